package androidx.viewpager2.adapter;

import androidx.collection.LongSparseArray;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * A FragmentStateAdapter that exposes the fragments it holds, keyed by item id. It lives in the
 * adapter's package to reach that package-private map.
 */
public abstract class ThFragmentStateAdapter extends FragmentStateAdapter {

    public ThFragmentStateAdapter(FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    /**
     * Returns the adapter's own field, not a copy, so changes made through it reach the adapter
     * itself.
     */
    public LongSparseArray<Fragment> getFragments() {
        return mFragments;
    }
}
