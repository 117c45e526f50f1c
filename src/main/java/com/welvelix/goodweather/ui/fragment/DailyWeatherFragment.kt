/*
 * Shows one day's weather inside a parent weather fragment, built once from the DailyInfo passed
 * in its arguments. It fills in the summary (icon, temperature, condition and air quality badge),
 * sunrise and sunset, a horizontal hourly list and a three-column quality grid. It talks to the
 * parent through a WeatherViewModel taken from the parent fragment. App bar offset changes switch
 * refresh, the feeds return button and the date view animators, and edge scrolling in the hourly
 * list switches tab swiping. The binding exists only between onCreateView and onDestroyView.
 */
package com.welvelix.goodweather.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.transition.TransitionManager
import com.google.android.material.appbar.AppBarLayout
import com.welvelix.common.ThLog
import com.welvelix.common.util.DensityUtils
import com.welvelix.goodweather.R
import com.welvelix.goodweather.business.FeedsOwner
import com.welvelix.goodweather.common.CalendarUtils
import com.welvelix.goodweather.databinding.FragmentDailyWeatherBinding
import com.welvelix.goodweather.model.bean.AqiEnum
import com.welvelix.goodweather.model.bean.DailyInfo
import com.welvelix.goodweather.model.bean.Summary
import com.welvelix.goodweather.ui.activity.AirQualityActivity
import com.welvelix.goodweather.ui.adapter.DailyWeatherQualityAdapter
import com.welvelix.goodweather.ui.adapter.GridColorDividerItemDecoration
import com.welvelix.goodweather.ui.adapter.HoursWeatherAdapter
import com.welvelix.goodweather.ui.viewmodel.DailyWeatherViewModel
import com.welvelix.goodweather.ui.viewmodel.MainViewModel
import com.welvelix.goodweather.ui.viewmodel.WeatherViewModel
import com.welvelix.goodweather.ui.widget.ConflictRecyclerView
import com.welvelix.goodweather.ui.widget.NestedScrollingChild2View
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class DailyWeatherFragment : Hilt_DailyWeatherFragment(), FeedsOwner {

    companion object {

        private val sDebug = ThLog.fromClass(DailyWeatherFragment::class.java)

        /**
         * newInstance stores the DailyInfo under this key and mDailyInfo reads it back, so both
         * must use the same key.
         */
        private const val EXTRA_DAILY_INFO = "daily_info"

        /**
         * Putting the info in the arguments Bundle, not in a field, means the system restores it
         * when it recreates the fragment.
         */
        fun newInstance(info: DailyInfo): DailyWeatherFragment {
            val fragment = DailyWeatherFragment()
            val args = Bundle()
            args.putParcelable(EXTRA_DAILY_INFO, info)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Set in onCreateView and cleared in onDestroyView, so reading mBinding outside that window
     * throws a NullPointerException.
     */
    private var _binding: FragmentDailyWeatherBinding? = null

    private val mBinding: FragmentDailyWeatherBinding
        get() = _binding!!

    internal val mActivityViewModel: MainViewModel by activityViewModels()
    /**
     * Resolved from the parent fragment's ViewModelStore, so it is the same instance the parent
     * uses. If it is first read while there is no parent, the cached null makes every later update
     * a no-op.
     */
    private val mWeatherViewModel by lazy {
        parentFragment?.let {
            ViewModelProvider(it)[WeatherViewModel::class.java]
        }
    }
    private val mViewModel: DailyWeatherViewModel by viewModels()
    /**
     * Null when the arguments lack the key, and then initView builds none of the content views.
     */
    private val mDailyInfo by lazy {
        arguments?.getParcelable<DailyInfo>(EXTRA_DAILY_INFO)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentDailyWeatherBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        TransitionManager.beginDelayedTransition(mBinding.root)
        loadAd()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the binding is dropped to stop holding the
        // destroyed hierarchy.
        _binding = null
    }

    /**
     * Fully expanding the app bar scrolls the feeds back out of view, and the offset listener then
     * reports the bar as expanded.
     */
    override fun hideFeeds() {
        mBinding.ablDailyWeatherTopContainer.setExpanded(true, true)
    }

    private fun initView() {
        // An offset of 0 means fully expanded, and an offset of -totalScrollRange or lower means
        // fully collapsed. With a range of 600, an offset of -300 makes both false, so refresh is
        // disabled and the return button is hidden.
        mBinding.ablDailyWeatherTopContainer.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            val appBarTotalScrollRange = appBarLayout.totalScrollRange
            val isAppBarCollapsed = -verticalOffset >= appBarTotalScrollRange
            val isAppBarExpanded = verticalOffset == 0
            mWeatherViewModel?.let {
                it.updateEnableRefresh(isAppBarExpanded)
                it.updateShowFeedsReturnButton(isAppBarCollapsed)
                it.updateShowDateViewAnimator(isAppBarExpanded)
                it.updateHideDateViewAnimator(isAppBarCollapsed)
            }
            // Intercepting stays on in the feeds container unless the app bar is fully collapsed.
            mBinding.flDailyWeatherFeedsContainer.setEnableInterceptTouchEvent(!isAppBarCollapsed)
        })
        mDailyInfo?.let { dailyInfo ->
            initSummaryViews(dailyInfo)
            initHourViews(dailyInfo)
            initQualityList(dailyInfo.summary)
            // When a fling in the feeds container ends, scrollContentToTop may collapse the app
            // bar.
            mBinding.flDailyWeatherFeedsContainer.setNestedScrollingCallback(object : NestedScrollingChild2View.NestedScrollingCallback {
                override fun onCompleteFling() {
                    scrollContentToTop()
                }
            })
            mBinding.rvDailyWeatherHours.setScrollEdgeDetectionCallback(object : ConflictRecyclerView.ScrollEdgeDetectionCallback {
                override fun onScrollToHorizontalEdge(isStartEdge: Boolean, isFinal: Boolean) {
                    // Tab switching is allowed only on a final edge event and only when the hours
                    // list really shows its first or last item in full.
                    mWeatherViewModel?.updateEnableTabSwitch(isFinal && canEnableTabSwitchWithHours(isStartEdge))
                }

                override fun onScrollToVerticalEdge(isStartEdge: Boolean, isFinal: Boolean) {
                }
            })
        }
    }

    /**
     * Does nothing unless the parent is a WeatherFragment whose date view is hidden; then it
     * collapses the app bar with animation.
     */
    fun scrollContentToTop() {
        val parentFragment = parentFragment as? WeatherFragment ?: return
        if (parentFragment.checkDateViewIsHide()) {
            mBinding.ablDailyWeatherTopContainer.setExpanded(false, true)
        }
    }

    private fun initSummaryViews(dailyInfo: DailyInfo) {
        mBinding.ivDailyWeatherConditionIcon.setImageResource(
            mActivityViewModel.getAdjustedWeatherIcon(
                date = dailyInfo.summary.time,
                weather = dailyInfo.summary.weather
            )
        )
        mBinding.tvDailyWeatherTemperature.text = mViewModel.getCurrentDayTemperature(
            date = dailyInfo.summary.time,
            temperature = dailyInfo.summary.temperature
        )
        mBinding.tvDailyWeatherCondition.text = mActivityViewModel.getAdjustedWeatherDescription(
            date = dailyInfo.summary.time,
            weather = dailyInfo.summary.weather
        )
        mBinding.tvDailyWeatherQuality.apply {
            // A null anywhere in this chain, or an unknown value, leaves aqiEnum null, and the
            // badge then falls back to the excellent colours with "--" as text.
            val aqiEnum = dailyInfo.summary.quality?.aqi_detail?.quality?.let { AqiEnum.fromValue(it) }
            this.context?.let {
                setTextColor(
                    ContextCompat.getColor(it, aqiEnum?.textColorResId ?: R.color.aqi_excellent_dark)
                )
            }
            text = aqiEnum?.cnName ?: "--"
            setBackgroundResource(aqiEnum?.textBgResId ?: R.drawable.shape_aqi_excellent_text_bg)
            // The badge is clickable only when a level was found. A tap opens AirQualityActivity
            // with the area name and this fragment's DailyInfo.
            if (aqiEnum != null) {
                mDailyInfo?.let { dailyInfo ->
                    setOnClickListener {
                        context?.let {
                            AirQualityActivity.start(it, mActivityViewModel.getAreaName(), dailyInfo)
                        }
                    }
                }
            }
        }
    }

    private fun initHourViews(dailyInfo: DailyInfo) {
        // Index 0 is shown as sunrise and index 1 as sunset. A null result leaves both TextViews
        // empty.
        val sunriseAndSunsetTime = mViewModel.getSunriseAndSunsetTime(
            date = dailyInfo.summary.time,
            sunTime = dailyInfo.summary.quality?.sun_begin_end
        )
        mBinding.tvDailyWeatherSunriseTime.text = sunriseAndSunsetTime?.get(0)
        mBinding.tvDailyWeatherSunsetTime.text = sunriseAndSunsetTime?.get(1)
        initHoursList(dailyInfo)
    }

    private fun initQualityList(summary: Summary) {
        val rvQuality = mBinding.rvDailyWeatherQuality
        val qualityInfo = summary.quality
        // Without quality data, the grid's visibility is not changed here and it gets no adapter.
        if (qualityInfo != null) {
            rvQuality.visibility = View.VISIBLE
            rvQuality.context?.let { context ->
                rvQuality.layoutManager = GridLayoutManager(context, 3)
                val dailyWeatherQualityItemList =
                    mViewModel.getDailyWeatherQualityItemList(context, mActivityViewModel.checkTodayIsNight(), summary)
                // The guard stops decorations from stacking if this runs again on the same list.
                // The row count then stays as computed the first time.
                if (rvQuality.itemDecorationCount == 0) {
                    rvQuality.addItemDecoration(
                        GridColorDividerItemDecoration(
                            mDividerSize = DensityUtils.dpToPx(context, 8f),
                            mColumnCount = 3,
                            rowCount = dailyWeatherQualityItemList.size
                        )
                    )
                }
                rvQuality.adapter = DailyWeatherQualityAdapter(dailyWeatherQualityItemList)
            }
        }
    }

    private fun initHoursList(dailyInfo: DailyInfo) {
        // The hours container is hidden when hour24 is null or empty, but the adapter is still
        // set, with an empty list.
        mBinding.clDailyWeatherHoursContainer.visibility = if (dailyInfo.hour24.isNullOrEmpty().not()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        mBinding.rvDailyWeatherHours.apply {
            context?.let { context ->
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            }
            val hoursWeatherAdapterItemList = mutableListOf<HoursWeatherAdapter.HoursWeatherAdapterItem>()
            // Hours before the start of the current hour are dimmed as past. On any day after
            // today, no item is.
            val initialHourTimeOfDay = CalendarUtils.getInitialHourTimeOfDay(System.currentTimeMillis())
            // For example, if the current hour starts at 14:00 today, a 13:00 entry is marked
            // outdated and a 14:00 entry is not.
            dailyInfo.hour24?.forEach {
                hoursWeatherAdapterItemList.add(
                    HoursWeatherAdapter.HoursWeatherAdapterItem(
                        info = it,
                        isOutdated = it.time < initialHourTimeOfDay
                    )
                )
            }
            adapter = HoursWeatherAdapter(hoursWeatherAdapterItemList, mActivityViewModel)
        }
    }

    private fun loadAd() {
        activity?.let {

        }
    }

    /**
     * Checks whether the edge item is fully visible: position 0 for the start edge, or itemCount -
     * 1 for the end edge. With 24 hours, a last fully visible position of 23 gives true and 22
     * gives false. With no items, itemCount - 1 is -1, which equals RecyclerView.NO_POSITION, so
     * the end edge gives true.
     */
    private fun canEnableTabSwitchWithHours(isStartEdge: Boolean): Boolean {
        val itemCount = mBinding.rvDailyWeatherHours.adapter?.itemCount ?: 0
        (mBinding.rvDailyWeatherHours.layoutManager as? LinearLayoutManager)?.apply {
            if (isStartEdge) {
                return findFirstCompletelyVisibleItemPosition() == 0
            }
            val lastCompletelyVisibleItemPosition = findLastCompletelyVisibleItemPosition()
            return lastCompletelyVisibleItemPosition == itemCount - 1
        }
        // Reached only when the layout manager is not a LinearLayoutManager, so tab switching
        // stays disabled.
        return false
    }
}
