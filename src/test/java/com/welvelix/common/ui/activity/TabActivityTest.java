/*
 * Robolectric test of the tab screen that BaseActivity builds through TabActivityDelegate from a
 * TabDescriptor. TabHostActivity supplies a layout built in code and a descriptor with two tabs.
 * The delegate finds the pager and the tab strip by the ids the descriptor returns and creates a
 * custom view for each SingleTab. It also tracks which TabFragment is active. The test checks the
 * tab titles, the red dot driven by shouldShowRedDot, and that selecting a tab moves the active
 * state to it.
 */
package com.welvelix.common.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.welvelix.common.ui.R;
import com.welvelix.common.ui.activity.tabactivity.TabActivityDelegate;
import com.welvelix.common.ui.activity.tabactivity.TabFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TabActivityTest {
    /**
     * Public and static with an implicit no-argument constructor, as fragment classes must be when
     * they are created from a Class object. It shows an empty view.
     */
    public static class PlainTab extends TabFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new View(inflater.getContext());
        }
    }

    /**
     * Differs from PlainTab only in asking for the red dot, so the two tabs can be told apart by
     * it.
     */
    public static class NewsTab extends PlainTab {
        @Override
        public boolean shouldShowRedDot(Context context) {
            return true;
        }
    }

    /**
     * Gives each tab its indicator icons and title. Both tabs share the same icon pair and differ
     * only by title.
     */
    private static class Handler implements TabActivityDelegate.TabContentResourceHandler {
        private final String mTitle;

        Handler(String title) {
            mTitle = title;
        }

        @Override
        public int indicatorNormalIcon() {
            return R.drawable.th_ic_vector_unchecked;
        }

        @Override
        public int indicatorHighlightIcon() {
            return R.drawable.th_ic_vector_checked;
        }

        @Override
        public String indicatorTitle() {
            return mTitle;
        }
    }

    public static class TabHostActivity extends BaseActivity {
        /**
         * Generated once when the class loads, so the descriptor and the test's findViewById calls
         * see the same values.
         */
        static final int PAGER_ID = View.generateViewId();
        static final int TABS_ID = View.generateViewId();

        /** Stands in for the content layout a tab screen names. */
        @Override
        public void setContentView(int layoutResID) {
            // layoutResID is ignored: the descriptor returns 0 as the content id, and this builds
            // the pager and the tab strip by hand in its place.
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            ViewPager2 pager = new ViewPager2(this);
            pager.setId(PAGER_ID);
            // Height 0 with weight 1 makes the pager fill whatever height the tab strip leaves
            // below it.
            root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            TabLayout tabs = new TabLayout(this);
            tabs.setId(TABS_ID);
            root.addView(tabs);
            // Resolves to the View overload, not back to this int override, so there is no
            // recursion.
            setContentView(root);
        }

        @Override
        protected TabActivityDelegate.TabDescriptor getTabDescriptor() {
            return new TabActivityDelegate.TabDescriptor() {
                @Override
                public int getMainContentViewResourceId() {
                    // This 0 reaches setContentView(int), which the override above ignores.
                    return 0;
                }

                @Override
                public int getViewPagerResourceId() {
                    return PAGER_ID;
                }

                @Override
                public int getTabLayoutResourceId() {
                    return TABS_ID;
                }

                @Override
                public List<TabActivityDelegate.SingleTab> buildTabs() {
                    // The tags "home" and "news" are the keys that getCurrentTabTag and
                    // getFragmentByTag use in the test.
                    return Arrays.asList(
                            new TabActivityDelegate.SingleTab("home", new Handler("Home"), PlainTab.class),
                            new TabActivityDelegate.SingleTab("news", new Handler("News"), NewsTab.class));
                }

                @Override
                public int getStartTab() {
                    // Index 0 makes "home" the current tab right after setup.
                    return 0;
                }

                @Override
                public boolean isSwipeDisabled() {
                    return false;
                }

                @Override
                public int getOffscreenPageLimit() {
                    return 1;
                }

                @Override
                public boolean showTabIcon() {
                    return true;
                }

                @Override
                public boolean showTabIndicatorLine() {
                    return true;
                }

                @Override
                public boolean showTabIndicatorTitle() {
                    return true;
                }
            };
        }
    }

    @Test
    public void tabsShowTheirTitlesRedDotsAndFollowSelection() {
        TabHostActivity activity = Robolectric.buildActivity(TabHostActivity.class).setup().get();
        // Advances the clock so layout and tab setup posted during creation run before the views
        // are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TabActivityDelegate delegate = activity.getTabActivityDelegate();
        TabLayout tabs = activity.findViewById(TabHostActivity.TABS_ID);

        // One tab for each SingleTab returned by buildTabs.
        assertEquals(2, tabs.getTabCount());
        View home = tabs.getTabAt(0).getCustomView();
        View news = tabs.getTabAt(1).getCustomView();
        // Each custom tab view holds a tv_title and a v_red_dot, and the title comes from the
        // Handler.
        assertEquals("News", ((android.widget.TextView) news.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.v_red_dot).getVisibility());
        // PlainTab leaves the dot GONE, while NewsTab's true from shouldShowRedDot makes it
        // VISIBLE.
        assertEquals(View.VISIBLE, news.findViewById(R.id.v_red_dot).getVisibility());
        assertEquals("home", delegate.getCurrentTabTag());
        assertTrue(delegate.getFragmentByTag("home").isActive());

        // Selects by index. The looper is advanced again so the page change reaches the delegate
        // before the checks.
        delegate.selectTab(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("news", delegate.getCurrentTabTag());
        assertTrue(delegate.getFragmentByTag("news").isActive());
        // Only one tab is active at a time: moving to news turns home off.
        assertFalse(delegate.getFragmentByTag("home").isActive());
    }
}
