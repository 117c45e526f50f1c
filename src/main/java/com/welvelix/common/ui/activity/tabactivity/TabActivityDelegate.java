/*
 * Builds a tabbed screen for a FragmentActivity: a descriptor supplies layout ids, the tab list
 * and colors, and the delegate links a ViewPager2 fragment adapter to a TabLayout through
 * TabLayoutMediator. The host forwards onCreate, onStart and onSaveInstanceState, and onCreate
 * must run first because it creates the adapter, handler list and TabLayout reference the other
 * methods use. Adding a tab appends to two parallel lists, the adapter's TabInfo list and the
 * resource-handler list, so one index reaches both its fragment class and its icons. Tab selection
 * restyles tabs, activates or deactivates fragments and updates the saved current position and
 * tag.
 */
package com.welvelix.common.ui.activity.tabactivity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LongSparseArray;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.adapter.ThFragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.android.material.tabs.TabLayoutMediator.TabConfigurationStrategy;
import com.welvelix.common.ThLog;
import com.welvelix.common.ui.R;
import com.welvelix.common.ui.UiResourceUtils;
import com.welvelix.common.ui.view.ThTabView;

import java.util.ArrayList;
import java.util.List;

public class TabActivityDelegate {

    @SuppressWarnings("FieldCanBeLocal")
    private static final ThLog gDebug = ThLog.createCommonLogger(ThLog.getDecryptedLogTag("330E0D253C131F11061B1D1B021A02080E103A"));
    /**
     * Bundle keys under which onSaveInstanceState stores, and onCreate reads back, the selected
     * tab's tag and position.
     */
    private static final String KEY_CURRENT_TAB_TAG = "current_tab_tag";
    private static final String KEY_CURRENT_TAB_POSITION = "current_tab_position";

    /**
     * Supplies what the delegate needs to build the screen. That is the resource ids looked up in
     * the activity's content view, the tab list handed to initTab, and the start tab used when no
     * position was restored. It also gives the switches for swipe, preload count, icon, indicator
     * line and title.
     */
    public interface TabDescriptor {
        int getMainContentViewResourceId();

        int getViewPagerResourceId();

        int getTabLayoutResourceId();

        List<SingleTab> buildTabs();

        int getStartTab();

        boolean isSwipeDisabled();

        int getOffscreenPageLimit();

        boolean showTabIcon();

        boolean showTabIndicatorLine();

        boolean showTabIndicatorTitle();
    }

    public interface DynamicTabDescriptor extends TabDescriptor {
        boolean isSupportDynamicUpdate();
    }

    /**
     * Adds the colors for the tab background, the selected and unselected icons and titles, and
     * the indicator line. shouldHintTabIcon decides whether icon color filters and bubble text are
     * applied at all.
     */
    public interface StyleableTabDescriptor extends TabDescriptor {
        int getTabBackgroundColor();

        int getHighlightColor();

        int getNormalColor();

        int getIndicatorColor();

        boolean shouldHintTabIcon();
    }

    /**
     * Held as the styleable type so color getters need no type checks. The second constructor
     * wraps a plain descriptor to reach this type.
     */
    private StyleableTabDescriptor mTabDescriptor;

    private FragmentActivity mActivity;
    /**
     * Parallel to the adapter's TabInfo list: index i holds the icons, title and bubble data for
     * adapter position i. It is created in onCreate and cleared in setNewTabs.
     */
    private List<TabContentResourceHandler> mTabResourceHandlers;
    /**
     * Replaced by setNewTabs, so fragment lookups always go through the adapter currently set on
     * the ViewPager2.
     */
    private TabsAdapter mTabsAdapter;

    private String mCurrentTabTag = null;
    /**
     * Updated in onTabSelected. A value of -1 means nothing is selected or restored yet, which
     * makes initTab fall back to the descriptor's start tab.
     */
    private int mCurrentTabPosition = -1;
    private TabLayout mTabLayout;

    public TabActivityDelegate(FragmentActivity activity, StyleableTabDescriptor tabDescriptor) {
        mActivity = activity;
        mTabDescriptor = tabDescriptor;
    }

    /**
     * A descriptor without colors is wrapped in DefaultStyleableTabDescriptor, so themed default
     * colors from the activity are used.
     */
    public TabActivityDelegate(FragmentActivity activity, TabDescriptor tabDescriptor) {
        mActivity = activity;

        if (tabDescriptor instanceof StyleableTabDescriptor) {
            mTabDescriptor = (StyleableTabDescriptor) tabDescriptor;
        } else {
            mTabDescriptor = new DefaultStyleableTabDescriptor(tabDescriptor);
        }
    }

    /**
     * Must be called from the activity's onCreate before any other method, and the order of steps
     * matters. The content view is set before views are looked up, and the listener is set before
     * the adapter is attached so that every fragment creation triggers a red-dot refresh. Saved
     * state is read before initTab, so a restored position wins over getStartTab(). Example:
     * recreated while on tab 2, the bundle gives 2, and initTab highlights and selects tab 2.
     */
    public void onCreate(@Nullable Bundle savedInstanceState) {
        mTabResourceHandlers = new ArrayList<>();

        mActivity.setContentView(mTabDescriptor.getMainContentViewResourceId());

        final ViewPager2 viewPager2 = mActivity.findViewById(mTabDescriptor.getViewPagerResourceId());
        // Blocks only swiping between pages; tapping a tab still changes the page through the
        // mediator.
        viewPager2.setUserInputEnabled(!mTabDescriptor.isSwipeDisabled());
        // 设置要预加载tab
        viewPager2.setOffscreenPageLimit(mTabDescriptor.getOffscreenPageLimit());
        // 设置每一页的 Fragment
        mTabsAdapter = new TabsAdapter(mActivity);
        mTabsAdapter.setTabsAdapterListener(new TabsAdapter.TabsAdapterListener() {

            @Override
            public void onFragmentInstantiated(TabFragment thinkFragment, int tabPosition) {
                refreshRedDot(thinkFragment, tabPosition);
            }
        });

        viewPager2.setAdapter(mTabsAdapter);

        // 设置合理左右 padding 以展示角标(否则会被裁切)
        mTabLayout = mActivity.findViewById(mTabDescriptor.getTabLayoutResourceId());
        // Child 0 of the TabLayout is the strip holding the tab views. Turning off clipping on it
        // and on each tab view lets red dots and badges draw outside their bounds.
        ViewGroup tabStrip = (ViewGroup) mTabLayout.getChildAt(0);
        tabStrip.setClipChildren(false);
        tabStrip.setClipToPadding(false);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            ViewGroup tabView = (ViewGroup) tabStrip.getChildAt(i);
            tabView.setClipToPadding(false);
            tabView.setClipChildren(false);
        }

        // 隐藏 TabLayout 指示器
        if (!mTabDescriptor.showTabIndicatorLine()) {
            // Zero height hides the line under the selected tab; the indicator color set below
            // then has no visible effect.
            mTabLayout.setSelectedTabIndicatorHeight(0);
        }

        // tab 跟 fragment 滑动联动
        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(mTabLayout, viewPager2, new TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull final TabLayout.Tab tab, int position) {
                viewPager2.setCurrentItem(tab.getPosition(), true);
            }
        });
        // Attaching keeps the TabLayout's tabs in step with the adapter, rebuilding them whenever
        // the adapter's data changes.
        tabLayoutMediator.attach();

        // TabLayout tab 切换监听
        mTabLayout.addOnTabSelectedListener(mOnTabSelectedListener);

        // 动态设置一些UI的颜色
        mTabLayout.setBackgroundColor(mTabDescriptor.getTabBackgroundColor());
        mTabLayout.setSelectedTabIndicatorColor(mTabDescriptor.getIndicatorColor());

        // Without saved state the fields keep null and -1.
        if (savedInstanceState != null) {
            mCurrentTabTag = savedInstanceState.getString(KEY_CURRENT_TAB_TAG);
            mCurrentTabPosition = savedInstanceState.getInt(KEY_CURRENT_TAB_POSITION);
        }


        initTab(mCurrentTabPosition, mTabDescriptor == null ? new ArrayList<SingleTab>() : mTabDescriptor.buildTabs());
    }

    /**
     * Refreshes every tab's red dot, then activates the current tab's fragment if it has been
     * created. Before any selection the tag is null, the lookup returns null and nothing is
     * activated.
     */
    public void onStart() {
        gDebug.d("onStart");
        refreshRedDot();

        // 激活当前 tab 对应的 Fragment
        TabFragment tabFragment = mTabsAdapter.getThinkTabFragment(mCurrentTabTag);
        if (tabFragment != null) {
            tabFragment.onActive();
        }
    }

    /**
     * Reapplies only the highlight color filter on the selected tab's view. With position -1 or
     * out of range, getTabAt returns null and nothing happens.
     */
    public void refreshTabHighlight() {
        TabLayout.Tab tab = mTabLayout.getTabAt(mCurrentTabPosition);
        if (tab == null) {
            return;
        }
        ThTabView tabView = (ThTabView) tab.getCustomView();
        if (tabView != null) {
            tabView.setIconColorFilter(mTabDescriptor.getHighlightColor());
        }
    }

    /**
     * Replaces all tabs at runtime. A fresh adapter starts with an empty TabInfo list, and the
     * TabLayout and handler list are emptied so the two lists stay aligned. A new mediator then
     * links the new adapter. The position is reset to 0, so initTab highlights and selects the
     * first tab rather than the descriptor's start tab.
     */
    public void setNewTabs(List<SingleTab> singleTabList) {
        final ViewPager2 viewPager2 = mActivity.findViewById(mTabDescriptor.getViewPagerResourceId());
        viewPager2.setUserInputEnabled(!mTabDescriptor.isSwipeDisabled());
        // 设置要预加载tab
        viewPager2.setOffscreenPageLimit(mTabDescriptor.getOffscreenPageLimit());
        // 设置每一页的 Fragment
        mTabsAdapter = new TabsAdapter(mActivity);
        mTabsAdapter.setTabsAdapterListener(new TabsAdapter.TabsAdapterListener() {

            @Override
            public void onFragmentInstantiated(TabFragment thinkFragment, int tabPosition) {
                refreshRedDot(thinkFragment, tabPosition);
            }
        });

        viewPager2.setAdapter(mTabsAdapter);

        mTabLayout.removeAllTabs();
        // Null only when onCreate has not run.
        if (mTabResourceHandlers != null) {
            mTabResourceHandlers.clear();
        }
        mCurrentTabPosition = 0;

        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(mTabLayout, viewPager2, new TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull final TabLayout.Tab tab, int position) {
                viewPager2.setCurrentItem(tab.getPosition(), true);
            }
        });
        tabLayoutMediator.attach();
        initTab(mCurrentTabPosition, singleTabList);
    }

    /**
     * Walks every tab. Tabs whose fragment has not been created pass null and are skipped by the
     * per-tab overload.
     */
    public void refreshRedDot() {
        for (int i = 0, n = mTabLayout.getTabCount(); i < n; i++) {
            refreshRedDot(getFragmentByPosition(i), i);
        }
    }

    /**
     * Shows or hides one tab's red dot as the fragment decides, passing the activity as context.
     * It returns early when the position has no tab, the tab has no ThTabView yet, or the fragment
     * is null. This lets it be called for fragments created before the tabs are decorated.
     */
    private void refreshRedDot(TabFragment thinkFragment, int position) {
        gDebug.d("refreshRedDot, " + (thinkFragment == null ? "thinkFragment is null" : thinkFragment.getClass().getSimpleName()) + ", position: " + position);

        TabLayout.Tab tab = mTabLayout.getTabAt(position);
        if (tab == null) {
            return;
        }

        ThTabView tabView = (ThTabView) tab.getCustomView();
        if (thinkFragment == null || tabView == null) {
            return;
        }

        if (thinkFragment.shouldShowRedDot(mActivity)) {
            tabView.showRedDot();
            gDebug.d("showRedDot, " + thinkFragment.getClass().getSimpleName());
        } else {
            tabView.hideRedDot();
            gDebug.d("hideRedDot, " + thinkFragment.getClass().getSimpleName());
        }
    }

    /**
     * Fills both parallel lists and notifies the adapter so the mediator creates the TabLayout
     * tabs. It then gives each tab a ThTabView styled as selected or normal and selects the start
     * tab. Styling compares against mCurrentTabPosition, not startTabPosition: on a first launch
     * that field is -1, so every tab starts normal and the highlight comes from onTabSelected.
     */
    private void initTab(int startTabPosition, List<SingleTab> singleTabs) {

        for (SingleTab singleTab : singleTabs) {
            addTab(singleTab.tag, singleTab.tabContentResourceHandler, singleTab.reflectClass);
        }


        // Must come before the loop below, because the tabs it iterates exist only after the
        // attached mediator reacts to this change.
        mTabsAdapter.notifyDataSetChanged();

        // 给每个 Tab 设置默认自定义的 View
        for (int i = 0, n = mTabLayout.getTabCount(); i < n; i++) {
            final TabLayout.Tab tab = mTabLayout.getTabAt(i);

            if (tab != null) {
                ThTabView tabView = new ThTabView(mActivity);

                if (!mTabDescriptor.showTabIcon()) {
                    tabView.hideIcon();
                }

                // Index i is valid because addTab appended one handler per adapter tab, in the
                // same order.
                final TabContentResourceHandler tabContentResourceHandler = mTabResourceHandlers.get(i);

                // 隐藏 TabLayout Title
                if (!mTabDescriptor.showTabIndicatorTitle()) {
                    tabView.hideTitle();
                } else {
                    tabView.setTitleText(tabContentResourceHandler.indicatorTitle());
                }

                // Selected styling uses the highlight icon and color and hides any bubble. The
                // else branch mirrors it with the normal icon, the normal color and the bubble
                // text.
                if (mCurrentTabPosition == i) {
                    tabView.setIcon(tabContentResourceHandler.indicatorHighlightIcon());
                    int color = mTabDescriptor.getHighlightColor();

                    // With hinting off, icons keep their own colors, bubble text is never touched,
                    // and only the title color changes. For bubble handlers the filter is applied
                    // only when showColorFilter() is true; for other handlers it is always
                    // applied.
                    if (mTabDescriptor.shouldHintTabIcon()) {
                        if (tabContentResourceHandler instanceof BubbleTabContentResourceHandler) {
                            BubbleTabContentResourceHandler bubbleTabContentResourceHandler = ((BubbleTabContentResourceHandler) tabContentResourceHandler);

                            if (bubbleTabContentResourceHandler.showBubble()) {
                                tabView.hideBubbleText();
                            }

                            if (bubbleTabContentResourceHandler.showColorFilter()) {
                                tabView.setIconColorFilter(color);
                            }
                        } else {
                            tabView.setIconColorFilter(color);
                        }
                    }

                    tabView.setTitleTextColor(color);
                } else {
                    tabView.setIcon(mTabResourceHandlers.get(i).indicatorNormalIcon());
                    int color = mTabDescriptor.getNormalColor();

                    if (mTabDescriptor.shouldHintTabIcon()) {
                        if (tabContentResourceHandler instanceof BubbleTabContentResourceHandler) {
                            BubbleTabContentResourceHandler bubbleTabContentResourceHandler = ((BubbleTabContentResourceHandler) tabContentResourceHandler);

                            if (bubbleTabContentResourceHandler.showBubble()) {
                                tabView.setBubbleText(bubbleTabContentResourceHandler.getBubbleText());
                            }

                            if (bubbleTabContentResourceHandler.showColorFilter()) {
                                tabView.setIconColorFilter(color);
                            }
                        } else {
                            tabView.setIconColorFilter(color);
                        }
                    }

                    tabView.setTitleTextColor(color);
                }

                tab.setCustomView(tabView);
            }
        }

        // Example: a restored position of 3 selects tab 3, while -1 selects getStartTab(). A
        // position past the last tab finds no tab and selects nothing.
        int startTab = startTabPosition < 0 ? mTabDescriptor.getStartTab() : startTabPosition;
        TabLayout.Tab startTabLayout = mTabLayout.getTabAt(startTab);
        if (startTabLayout != null) {
            startTabLayout.select();
        }
    }


    /**
     * Out-of-range positions are ignored because getTabAt returns null. An actual change of tab is
     * handled by mOnTabSelectedListener.
     */
    public void selectTab(int tabPosition) {
        TabLayout.Tab tab = mTabLayout.getTabAt(tabPosition);
        if (tab != null) {
            tab.select();
        }
    }

    /**
     * Appends to both lists together, so position i in the adapter and in mTabResourceHandlers
     * describe the same tab.
     */
    private void addTab(String tag, TabContentResourceHandler tabContentResourceHandler, Class<?> clazz) {
        mTabResourceHandlers.add(tabContentResourceHandler);
        mTabsAdapter.addTab(tag, clazz);
    }

    /**
     * Null until the adapter has created that fragment, or when no created fragment has this tag.
     */
    public TabFragment getFragmentByTag(String tag) {
        return mTabsAdapter.getThinkTabFragment(tag);
    }

    public String getCurrentTabTag() {
        return mCurrentTabTag;
    }

    private TabFragment getFragmentByPosition(int position) {
        return mTabsAdapter.getThinkTabFragment(position);
    }

    /**
     * Activates the fragment when its tag matches the current tab, then updates its red dot. This
     * covers a fragment that did not exist yet when its tab was selected, since onTabSelected
     * activates only fragments that were already created.
     */
    public void onTabFragmentReady(TabFragment thinkFragment, int position) {
        gDebug.d("onTabFragmentReady, " + thinkFragment.getClass().getSimpleName() + ", position: " + position);
        // 标识某个 Fragment
        String fragmentTag = thinkFragment.getFragmentTag();
        if (fragmentTag != null && fragmentTag.equals(mCurrentTabTag)) {
            thinkFragment.onActive();
        }

        // 更新该 Fragment 的红点
        refreshRedDot(thinkFragment, position);
    }

    /**
     * Stores the values read back in onCreate; before any selection these are null and -1.
     */
    public void onSaveInstanceState(Bundle outState) {
        // 保存当前tab tag 与 position
        outState.putString(KEY_CURRENT_TAB_TAG, mCurrentTabTag);
        outState.putInt(KEY_CURRENT_TAB_POSITION, mCurrentTabPosition);
    }

    /**
     * Keeps tab styling, fragment activation and the current-tab fields in step with the
     * TabLayout's selection.
     */
    private TabLayout.OnTabSelectedListener mOnTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            int position = tab.getPosition();
            gDebug.d("==> onTabSelected, position: " + position);

            // Null for a tab that initTab has not yet given a ThTabView. Styling is then skipped,
            // but fragment activation and the current fields are still updated.
            final ThTabView tabView = (ThTabView) tab.getCustomView();

            if (tabView != null) {
                final TabContentResourceHandler tabContentResourceHandler = mTabResourceHandlers.get(position);

                tabView.setIcon(tabContentResourceHandler.indicatorHighlightIcon());
                int color = mTabDescriptor.getHighlightColor();

                if (mTabDescriptor.shouldHintTabIcon()) {
                    if (tabContentResourceHandler instanceof BubbleTabContentResourceHandler) {
                        BubbleTabContentResourceHandler bubbleTabContentResourceHandler = ((BubbleTabContentResourceHandler) tabContentResourceHandler);

                        if (bubbleTabContentResourceHandler.showBubble()) {
                            tabView.hideBubbleText();
                        }

                        if (bubbleTabContentResourceHandler.showColorFilter()) {
                            tabView.setIconColorFilter(color);
                        }
                    } else {
                        tabView.setIconColorFilter(color);
                    }
                }

                tabView.setTitleTextColor(color);
            }

            // A page whose fragment is not created yet is skipped here and activated later through
            // onTabFragmentReady when its tag matches.
            final TabFragment thinkFragment = getFragmentByPosition(position);
            if (thinkFragment != null) {
                thinkFragment.onActive();
            }

            // Recorded last. The tag comes from the adapter's TabInfo at the same index, so
            // onStart and saved state can find this fragment again.
            mCurrentTabPosition = position;
            mCurrentTabTag = mTabsAdapter.getTabInfo(mCurrentTabPosition).tag;
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            int position = tab.getPosition();
            gDebug.d("==> onTabUnselected, position: " + position);

            final ThTabView tabView = (ThTabView) tab.getCustomView();

            if (tabView != null) {
                final TabContentResourceHandler tabContentResourceHandler = mTabResourceHandlers.get(position);

                tabView.setIcon(tabContentResourceHandler.indicatorNormalIcon());
                int color = mTabDescriptor.getNormalColor();

                if (mTabDescriptor.shouldHintTabIcon()) {
                    if (tabContentResourceHandler instanceof BubbleTabContentResourceHandler) {
                        BubbleTabContentResourceHandler bubbleTabContentResourceHandler = ((BubbleTabContentResourceHandler) tabContentResourceHandler);

                        if (bubbleTabContentResourceHandler.showBubble()) {
                            tabView.setBubbleText(bubbleTabContentResourceHandler.getBubbleText());

                            // 否则因为需要一直展示气泡所以 Y 会被裁切
                            ViewGroup tabStrip = (ViewGroup) tabView.getParent();
                            tabStrip.setClipChildren(false);
                            tabStrip.setClipToPadding(false);
                        }

                        if (bubbleTabContentResourceHandler.showColorFilter()) {
                            tabView.setIconColorFilter(color);
                        }
                    } else {
                        tabView.setIconColorFilter(color);
                    }
                }

                tabView.setTitleTextColor(color);
            }

            // Mirror of onTabSelected: if the fragment has been created, it is told it is no
            // longer active.
            final TabFragment tabFragment = getFragmentByPosition(position);
            if (tabFragment != null) {
                tabFragment.onDeActive();
            }
        }

        // Reselecting the current tab changes nothing.
        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    /**
     * Fragment adapter whose pages come from an ordered TabInfo list. ViewPager2 creates the
     * fragments from the stored class when it needs them, and each fragment receives its tag and
     * position as arguments. setNewTabs creates a new instance, so its data always starts empty.
     */
    private static class TabsAdapter extends ThFragmentStateAdapter {

        private final List<TabInfo> mTabInfoList = new ArrayList<>();
        private FragmentManager mFragmentManager;
        private TabsAdapterListener mTabsAdapterListener;

        /**
         * Instantiates the tab's class through the activity's FragmentFactory, so the class must
         * be a TabFragment the factory can construct, or the cast fails. The listener is called
         * before ViewPager2 receives the fragment, so its red-dot refresh can run before the
         * fragment is attached.
         */
        @Override
        public Fragment createFragment(int position) {
            gDebug.d("createFragment. position: " + position);
            TabInfo tabInfo = mTabInfoList.get(position);

            Bundle args = new Bundle();
            args.putString(TabFragment.ARG_KEY_FRAGMENT_TAG, tabInfo.tag);
            args.putInt(TabFragment.ARG_KEY_FRAGMENT_POSITION, position);

            TabFragment tabFragment = (TabFragment) mFragmentManager.getFragmentFactory().instantiate(TabFragment.class.getClassLoader(), tabInfo.clazz.getName());

            tabFragment.setArguments(args);
            if (mTabsAdapterListener != null) {
                mTabsAdapterListener.onFragmentInstantiated(tabFragment, position);
            }
            return tabFragment;

        }

        @Override
        public int getItemCount() {
            return mTabInfoList.size();
        }

        public TabsAdapter(FragmentActivity fragmentActivity) {
            super(fragmentActivity);
            mFragmentManager = fragmentActivity.getSupportFragmentManager();
        }

        public void setTabsAdapterListener(TabsAdapterListener tabsAdapterListener) {
            mTabsAdapterListener = tabsAdapterListener;
        }

        public void addTab(String tag, Class<?> clazz) {
            final TabInfo info = new TabInfo(tag, clazz);
            mTabInfoList.add(info);
        }

        public TabInfo getTabInfo(int position) {
            return mTabInfoList.get(position);
        }

        /**
         * 当 Fragment 未初始化时会返回空，因此使用时注意不要空指针
         */
        @Nullable
        public TabFragment getThinkTabFragment(int position) {
            // The position is used directly as the key into the created-fragment array, so this
            // lookup matches only while item ids equal positions.
            LongSparseArray<Fragment> fragments = getFragments();
            if (fragments == null) {
                return null;
            }

            return (TabFragment) fragments.get(position);
        }

        /**
         * 当 Fragment 未初始化时会返回空，因此使用时注意不要空指针
         */
        @Nullable
        public TabFragment getThinkTabFragment(String tag) {
            LongSparseArray<Fragment> fragments = getFragments();
            if (tag == null || fragments == null) {
                return null;
            }

            // Linear scan over the created fragments. The first whose tag equals the argument is
            // returned, so duplicate tags resolve to the lower key.
            for (int i = 0, n = fragments.size(); i < n; i++) {
                final TabFragment fragment = (TabFragment) fragments.get(fragments.keyAt(i));
                if (fragment != null && tag.equals(fragment.getFragmentTag())) {
                    return fragment;
                }
            }

            return null;
        }

        public List<TabInfo> getData() {
            return mTabInfoList;
        }

        private int getItemPositionOfList(String tag) {
            if (TextUtils.isEmpty(tag)) {
                return -1;
            }

            for (int i = 0, n = mTabInfoList.size(); i < n; i++) {
                TabInfo tabInfo = mTabInfoList.get(i);
                if (tabInfo != null && tag.equals(tabInfo.tag)) {
                    return i;
                }
            }
            return -1;
        }

        public interface TabsAdapterListener {
            void onFragmentInstantiated(TabFragment tabFragment, int position);
        }

        /**
         * Immutable pairing of a tab tag with the fragment class created for it.
         */
        final class TabInfo {
            private final String tag;
            private final Class<?> clazz;

            TabInfo(String tag, Class<?> clazz) {
                this.tag = tag;
                this.clazz = clazz;
            }
        }
    }

    /**
     * Per-tab display data: the unselected and selected icon resources and the title, read each
     * time a tab is styled.
     */
    public interface TabContentResourceHandler {

        int indicatorNormalIcon();

        int indicatorHighlightIcon();

        String indicatorTitle();
    }

    /**
     * Adds bubble text, shown while the tab is unselected and hidden while it is selected, and a
     * switch that lets the icon keep its own colors. Both are read only when shouldHintTabIcon()
     * is true.
     */
    public interface BubbleTabContentResourceHandler extends TabContentResourceHandler {

        boolean showColorFilter();

        boolean showBubble();

        String getBubbleText();
    }

    /**
     * One entry of the tab list. The tag goes into TabInfo and is matched against fragment tags,
     * the handler drives the tab's look, and the class is instantiated by createFragment.
     */
    public static class SingleTab {
        String tag;
        TabContentResourceHandler tabContentResourceHandler;
        Class<?> reflectClass;

        public SingleTab(String tag, TabContentResourceHandler tabContentResourceHandler, Class<?> reflectClass) {
            this.tag = tag;
            this.tabContentResourceHandler = tabContentResourceHandler;
            this.reflectClass = reflectClass;
        }
    }

    /**
     * Asks UiResourceUtils for a color resource id from the colorThTabIconHighlight attribute and
     * the th_tab_highlight color. Callers pass the result to ContextCompat.getColor.
     */
    private static int getTabHighlightFilterColorResId(Context context) {
        return UiResourceUtils.getColorResIdOfAttr(context, R.attr.colorThTabIconHighlight, R.color.th_tab_highlight);
    }

    /**
     * Wraps a plain TabDescriptor: structural getters forward to it, and colors come from
     * resources resolved against the enclosing delegate's activity, which is why this class is not
     * static. Highlight and indicator share the same themed color, and hinting is on.
     */
    public class DefaultStyleableTabDescriptor implements StyleableTabDescriptor {

        private TabDescriptor mTabDescriptor;

        public DefaultStyleableTabDescriptor(TabDescriptor tabDescriptor) {
            mTabDescriptor = tabDescriptor;
        }

        @Override
        public int getTabBackgroundColor() {
            return ContextCompat.getColor(mActivity, R.color.th_tab_bg);
        }

        @Override
        public int getHighlightColor() {
            return ContextCompat.getColor(mActivity, getTabHighlightFilterColorResId(mActivity));
        }

        @Override
        public int getNormalColor() {
            return ContextCompat.getColor(mActivity, R.color.th_tab_icon);
        }

        @Override
        public int getIndicatorColor() {
            return ContextCompat.getColor(mActivity, getTabHighlightFilterColorResId(mActivity));
        }

        @Override
        public boolean shouldHintTabIcon() {
            return true;
        }

        @Override
        public int getMainContentViewResourceId() {
            return mTabDescriptor.getMainContentViewResourceId();
        }

        @Override
        public int getViewPagerResourceId() {
            return mTabDescriptor.getViewPagerResourceId();
        }

        @Override
        public int getTabLayoutResourceId() {
            return mTabDescriptor.getTabLayoutResourceId();
        }

        @Override
        public List<SingleTab> buildTabs() {
            return mTabDescriptor.buildTabs();
        }

        @Override
        public int getStartTab() {
            return mTabDescriptor.getStartTab();
        }

        @Override
        public boolean isSwipeDisabled() {
            return mTabDescriptor.isSwipeDisabled();
        }

        @Override
        public int getOffscreenPageLimit() {
            return mTabDescriptor.getOffscreenPageLimit();
        }

        @Override
        public boolean showTabIcon() {
            return mTabDescriptor.showTabIcon();
        }

        @Override
        public boolean showTabIndicatorLine() {
            return mTabDescriptor.showTabIndicatorLine();
        }

        @Override
        public boolean showTabIndicatorTitle() {
            return mTabDescriptor.showTabIndicatorTitle();
        }
    }

    /**
     * Base for descriptors that define their own tabs but want the same default colors and hinting
     * as DefaultStyleableTabDescriptor, resolved against the context given to the constructor.
     * Subclasses implement the remaining TabDescriptor methods.
     */
    public static abstract class BaseStyleableTabDescriptor implements StyleableTabDescriptor {
        Context mContext;

        public BaseStyleableTabDescriptor(Context context) {
            mContext = context;
        }

        @Override
        public int getTabBackgroundColor() {
            return ContextCompat.getColor(mContext, R.color.th_tab_bg);
        }

        @Override
        public int getHighlightColor() {
            return ContextCompat.getColor(mContext, getTabHighlightFilterColorResId(mContext));
        }

        @Override
        public int getNormalColor() {
            return ContextCompat.getColor(mContext, R.color.th_tab_icon);
        }

        @Override
        public int getIndicatorColor() {
            return ContextCompat.getColor(mContext, getTabHighlightFilterColorResId(mContext));
        }

        @Override
        public boolean shouldHintTabIcon() {
            return true;
        }
    }
}
