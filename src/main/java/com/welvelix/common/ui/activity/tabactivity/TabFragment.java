/*
 * Base fragment for one page of a tabbed activity. It reads its tag and position from its
 * arguments, and once the host activity exists it registers itself by position with the host's tab
 * delegate. The host must be a BaseActivity. onActive and onDeActive set the flag that isActive
 * reports.
 */
package com.welvelix.common.ui.activity.tabactivity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.welvelix.common.ui.activity.BaseActivity;

public class TabFragment extends Fragment {

    public static final String ARG_KEY_FRAGMENT_TAG = "FragmentTag";
    public static final String ARG_KEY_FRAGMENT_POSITION = "FragmentPosition";

    private BaseActivity mTabFragmentActivity;
    private boolean mIsActive = false;
    private String mFragmentTag;
    private int mFragmentPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments bundle must be set before the fragment is created. A missing position key
        // reads as 0, which is Bundle's default for getInt.
        mFragmentTag = getArguments().getString(ARG_KEY_FRAGMENT_TAG);
        mFragmentPosition = getArguments().getInt(ARG_KEY_FRAGMENT_POSITION);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FragmentActivity activity = getActivity();
        // Any host that is not a BaseActivity stops here, before the fragment registers with a
        // delegate.
        if (!(activity instanceof BaseActivity)) {
            throw new IllegalStateException("The hosting activity must be ThinkTabActivity!");
        }

        mTabFragmentActivity = (BaseActivity) activity;
        // getTabFragmentActivity returns null until this point is reached.
        mTabFragmentActivity.getTabActivityDelegate().onTabFragmentReady(this, mFragmentPosition);

        Log.d("", mFragmentTag + ", " + mFragmentPosition);
    }

    /**
     * Returns null before the view is created or after it is destroyed. The cast is unchecked, so
     * a wrong type T fails only at the caller's assignment.
     */
    public final <T extends View> T findViewById(int id) {
        View view = getView();
        if (view != null) {
            return (T) view.findViewById(id);
        }
        return null;
    }

    /**
     * Subclasses that override onActive or onDeActive must call super, or isActive keeps its old
     * value.
     */
    public void onActive() {
        mIsActive = true;
    }

    public void onDeActive() {
        mIsActive = false;
    }

    public final boolean isActive() {
        return mIsActive;
    }

    protected final BaseActivity getTabFragmentActivity() {
        return mTabFragmentActivity;
    }

    public boolean shouldShowRedDot(Context context) {
        return false;
    }

    public final String getFragmentTag() {
        return mFragmentTag;
    }

    public final int getFragmentPosition() {
        return mFragmentPosition;
    }
}
