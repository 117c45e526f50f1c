/*
 * Hosts a horizontal date strip above a pager of per-day pages, both filled from the
 * activity-scoped daily forecast. Picking a date moves the pager, and paging moves and highlights
 * the strip. Scroll-edge callbacks from the strip and the day container decide, through the
 * activity view model, whether the main screen's tab switching may start. Observed flags from the
 * fragment view model lock or unlock paging, show the feeds return button and slide the strip in
 * or out by shifting the content container's translationY.
 */
package com.welvelix.goodweather.ui.fragment

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.welvelix.common.util.AndroidUtils
import com.welvelix.common.util.DensityUtils
import com.welvelix.goodweather.business.FeedsOwner
import com.welvelix.goodweather.databinding.FragmentWeatherBinding
import com.welvelix.goodweather.model.bean.DailyResponse
import com.welvelix.goodweather.ui.adapter.DailyWeatherFragmentAdapter
import com.welvelix.goodweather.ui.adapter.WeatherDateAdapter
import com.welvelix.goodweather.ui.viewmodel.MainViewModel
import com.welvelix.goodweather.ui.viewmodel.WeatherViewModel
import com.welvelix.goodweather.ui.widget.ColorDividerItemDecoration
import com.welvelix.goodweather.ui.widget.ConflictRecyclerView
import com.welvelix.goodweather.ui.widget.ConflictViewPagerContainer
import com.welvelix.goodweather.util.DateUtils
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class WeatherFragment : Hilt_WeatherFragment() {

    /**
     * Shared with the hosting activity; it supplies the forecast and receives every tab-switch
     * enable decision.
     */
    private val mActivityViewModel by activityViewModels<MainViewModel>()
    private val mViewModel by viewModels<WeatherViewModel>()

    /**
     * Non-null only between onCreateView and onDestroyView; mBinding throws if it is read outside
     * that window.
     */
    private var _binding: FragmentWeatherBinding? = null
    private val mBinding: FragmentWeatherBinding
        get() = _binding!!

    /**
     * Kept so that a new run can cancel the previous animator of the same kind before starting.
     */
    private var mShowDateViewAnimator: ValueAnimator? = null
    private var mHideDateViewAnimator: ValueAnimator? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentWeatherBinding.inflate(inflater, container, false)
        // Top padding equals the status bar height, so the content starts below the status bar.
        mBinding.root.setPadding(0, AndroidUtils.getStatusBarHeight(context), 0, 0)
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 点击返回按钮，收起当前页的信息流
        mBinding.ivWeatherFeedsReturn.setOnClickListener {
            (mBinding.vpWeatherDay.adapter as? DailyWeatherFragmentAdapter)?.getItem(mBinding.vpWeatherDay.currentItem)
                ?.let { (it as? FeedsOwner)?.hideFeeds() }
            // Paging is unlocked again once the current page's feeds are hidden.
            mBinding.vpWeatherDay.isUserInputEnabled = true
        }

        // 日期列表ScrollEdge回调
        mBinding.rvWeatherDate.setScrollEdgeDetectionCallback(object : ConflictRecyclerView.ScrollEdgeDetectionCallback {
            // Tab switching is enabled only when the strip reports it has reached an edge and its
            // first or last item, matching the direction, is fully visible.
            override fun onScrollToHorizontalEdge(isScrollToLeft: Boolean, isArrived: Boolean) {
                mActivityViewModel.updateEnableTabSwitch(
                    isArrived
                            && canEnableTabSwitchWithDate(isScrollToLeft)
                )
            }

            override fun onScrollToVerticalEdge(isScrollToTop: Boolean, isArrived: Boolean) {}
        })

        // VP初始化
        mBinding.vpWeatherDay.apply {
            context?.let { setPageTransformer(MarginPageTransformer(DensityUtils.dpToPx(it, 12f))) }
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // Keeps the strip in step with swipes and with jumps made by date clicks.
                    mBinding.rvWeatherDate.scrollToPosition(position)
                    (mBinding.rvWeatherDate.adapter as? WeatherDateAdapter)?.updateSelectedItemIndex(position)
                }
            })
        }

        // 天容器Scroll回调
        mBinding.cvpcWeatherDayContainer.scrollEdgeDetectionCallback = object : ConflictViewPagerContainer.ScrollEdgeDetectionCallback {
            override fun onScrollToHorizontalEdge(isScrollToLeft: Boolean, isArrived: Boolean) {
                // Same rule as the date strip, but checked against the pager's first or last page
                // and the return button being hidden.
                mActivityViewModel.updateEnableTabSwitch(isArrived && canEnableTabSwitchWithContent(isScrollToLeft))
            }

            // Vertical scrolling locks both paging and tab switching; nothing here unlocks them,
            // that is left to the other observers.
            override fun onScrollToVerticalEdge(isScrollToTop: Boolean, isArrived: Boolean, isVerticalScroll: Boolean) {
                if (isVerticalScroll) {
                    mBinding.vpWeatherDay.isUserInputEnabled = false
                    mActivityViewModel.updateEnableTabSwitch(false)
                }
            }
        }

        // Each non-null forecast rebuilds the strip and the pager adapter.
        mActivityViewModel.dailyResponse.observe(viewLifecycleOwner, {
            if (it != null) {
                initView(it)
            }
        })
        // Only true has an effect; false does not unlock paging.
        mViewModel.isEnableRefresh.observe(viewLifecycleOwner, {
            if (it) {
                mBinding.vpWeatherDay.isUserInputEnabled = false
            }
        })
        // While the return button shows, horizontal paging stays off.
        mViewModel.isShowFeedsReturnButton.observe(viewLifecycleOwner, {
            mBinding.ivWeatherFeedsReturn.visibility = if (it) View.VISIBLE else View.GONE
            mBinding.vpWeatherDay.isUserInputEnabled = !it
        })
        mViewModel.isShowDateViewAnimator.observe(viewLifecycleOwner, {
            if (it) {
                showDateViewAnimator()
            }
        })
        mViewModel.isHideDateViewAnimator.observe(viewLifecycleOwner, {
            if (it) {
                hideDateViewAnimator()
            }
        })
        // Null is ignored; otherwise paging and tab switching are set to the same value.
        mViewModel.isEnableTabSwitch.observe(viewLifecycleOwner, {
            if (it != null) {
                mBinding.vpWeatherDay.isUserInputEnabled = it
                mActivityViewModel.updateEnableTabSwitch(it)
            }
        })

        // Tied to the view lifecycle and created enabled, so while the view exists a back press
        // scrolls the current day to the top instead of reaching earlier-registered handlers.
        activity?.onBackPressedDispatcher?.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    (mBinding.vpWeatherDay.adapter as? DailyWeatherFragmentAdapter)?.getItem(mBinding.vpWeatherDay.currentItem)
                        ?.let { (it as? DailyWeatherFragment)?.scrollContentToTop() }
                }
            })
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the view hierarchy is not held after the view is destroyed.
        _binding = null
    }

    /**
     * 日期列表是否已隐藏
     */
    fun checkDateViewIsHide(): Boolean {
        // Counts as hidden once the content is shifted up by at least the list's height; for example,
        // with a 48 px tall list it is hidden at translationY -48 or lower.
        return mBinding.llWeatherContentContainer.translationY <= -mBinding.rvWeatherDate.height
    }

    private fun initView(dailyResponse: DailyResponse) {
        initDateList(dailyResponse.daily_data.size)
        mBinding.vpWeatherDay.apply {
            // A new adapter replaces any previous one, so the pager starts again from the data
            // given.
            adapter = DailyWeatherFragmentAdapter(this@WeatherFragment, dailyResponse.daily_data)
        }
    }

    private fun initDateList(size: Int) {
        val list = mutableListOf<WeatherDateAdapter.WeatherDateAdapterItem>()
        for (i in 0 until size) {
            // Missing entries fall back to time 0.
            val timeInMillis = mActivityViewModel.dailyResponse.value?.daily_data?.get(i)?.summary?.time ?: 0L
            list.add(
                WeatherDateAdapter.WeatherDateAdapterItem(
                    date = timeInMillis,
                    isSelected = DateUtils.checkIsToday(timeInMillis)
                )
            )
        }
        val adapter = WeatherDateAdapter(list)
        adapter.setOnItemClickListener(OnItemClickListener { _, _, position ->
            adapter.updateSelectedItemIndex(position)
            // Jumps without smooth scrolling; onPageSelected then scrolls the strip and sets the
            // selection again.
            mBinding.vpWeatherDay.setCurrentItem(position, false)
        })

        mBinding.rvWeatherDate.apply {
            context?.let {
                layoutManager = LinearLayoutManager(it, LinearLayoutManager.HORIZONTAL, false)
                // initDateList runs again on each new forecast, so the guard stops a second
                // divider from being stacked.
                if (itemDecorationCount == 0) {
                    addItemDecoration(
                        ColorDividerItemDecoration(
                            Color.TRANSPARENT,
                            DensityUtils.dpToPx(it, 16f),
                            1
                        )
                    )
                }
            }
            this.adapter = adapter
        }
    }

    private fun showDateViewAnimator() {
        // Already fully shown, so there is nothing to animate.
        if (mBinding.llWeatherContentContainer.translationY == 0f) {
            return
        }

        mShowDateViewAnimator?.cancel()

        // Always runs from fully hidden to shown over 380 ms; with a 48 px strip that is -48 to 0,
        // even if the container was partly moved.
        mShowDateViewAnimator = ObjectAnimator.ofFloat(
            mBinding.llWeatherContentContainer,
            "translationY",
            -mBinding.rvWeatherDate.height.toFloat(),
            0f
        ).apply {
            duration = 380
            start()
        }
    }

    private fun hideDateViewAnimator() {
        // Already fully hidden, so there is nothing to animate.
        if (mBinding.llWeatherContentContainer.translationY == -mBinding.rvWeatherDate.height.toFloat()) {
            return
        }

        mHideDateViewAnimator?.cancel()

        // Mirror of the show animation: 0 to minus the strip height, for example 0 to -48.
        mHideDateViewAnimator = ObjectAnimator.ofFloat(
            mBinding.llWeatherContentContainer,
            "translationY",
            0f,
            -mBinding.rvWeatherDate.height.toFloat()
        ).apply {
            duration = 380
            start()
        }
    }

    /**
     * 检查日期列表是否已滑到边缘，可启用主界面Tab切换
     */
    private fun canEnableTabSwitchWithDate(isScrollToLeft: Boolean): Boolean {
        // A layout manager that is not linear, or none at all, yields false.
        val layoutManager = mBinding.rvWeatherDate.layoutManager as? LinearLayoutManager
        if (layoutManager != null) {
            return if (isScrollToLeft) {
                layoutManager.findFirstCompletelyVisibleItemPosition() == 0
            } else {
                // With 10 items the last fully visible position must be 9; with no items both
                // sides are -1, which is also what the layout manager reports when nothing is
                // visible.
                layoutManager.findLastCompletelyVisibleItemPosition() == (mBinding.rvWeatherDate.adapter?.itemCount ?: 0) - 1
            }
        }
        return false
    }

    /**
     * 检查天容器是否已滑到首页或末页且未显示返回按钮，可启用主界面Tab切换
     */
    private fun canEnableTabSwitchWithContent(isScrollToLeft: Boolean): Boolean {
        // With 7 pages, a leftward edge needs page 0 and a rightward edge needs page 6, and in
        // both cases the return button must be gone.
        return ((isScrollToLeft && mBinding.vpWeatherDay.currentItem == 0)
                || (!isScrollToLeft && mBinding.vpWeatherDay.currentItem == (mBinding.vpWeatherDay.adapter?.itemCount ?: 0) - 1))
                && mBinding.ivWeatherFeedsReturn.visibility == View.GONE
    }
}
