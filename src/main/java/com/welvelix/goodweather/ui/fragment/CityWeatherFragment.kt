/*
 * Fills one city's weather page from data handed to its internal init methods: an hour strip
 * scrolled to the current hour, a day section that switches between a horizontal tendency strip
 * and a vertical list, and a three-column grid of living indices whose items open a detail dialog.
 * Observers and click handlers reach views only through the binding, so they are registered in
 * onViewCreated against the view lifecycle. The view model is scoped to the activity, so the
 * detail dialog reads the same instance as this page.
 */
package com.welvelix.goodweather.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.welvelix.goodweather.R
import com.welvelix.goodweather.common.CalendarUtils
import com.welvelix.goodweather.databinding.FragmentCityWeatherBinding
import com.welvelix.goodweather.model.bean.DailyInfo
import com.welvelix.goodweather.model.bean.IndexItem
import com.welvelix.goodweather.ui.adapter.DaysWeatherListAdapter
import com.welvelix.goodweather.ui.adapter.DaysWeatherTendencyAdapter
import com.welvelix.goodweather.ui.adapter.HoursWeatherAdapter
import com.welvelix.goodweather.ui.adapter.LivingIndexAdapter
import com.welvelix.goodweather.ui.viewmodel.MainViewModel
import dagger.hilt.android.AndroidEntryPoint

/**
 * 首页城市天气页: shows the activity's dailyResponse through CityWeatherObserver; pulling the page asks
 * the view model for the data again.
 */
@AndroidEntryPoint
class CityWeatherFragment : Hilt_CityWeatherFragment() {

    companion object {
        // A refresh whose request fails posts nothing, so the pull is closed after this at the latest.
        private const val REFRESH_TIMEOUT_MS = 5000
    }

    /**
     * Non-null only between onCreateView and onDestroyView; clearing it lets the destroyed view
     * tree be released.
     */
    private var _binding: FragmentCityWeatherBinding? = null

    /**
     * Throws NullPointerException before onCreateView or after onDestroyView, so every caller must
     * run while the view exists.
     */
    internal val binding: FragmentCityWeatherBinding
        get() = _binding!!

    internal val mainViewModel: MainViewModel by activityViewModels()

    // The fifteen days last shown, for switching between the tendency and the list view.
    private var mDailyInfoList: List<DailyInfo> = emptyList()
    /**
     * False at start, so the tendency strip shows first; new data keeps the chosen layout because
     * initDaysWeatherTendencyAdapter only replaces the list.
     */
    private var mShowDaysAsList = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentCityWeatherBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.srlWeatherRefresh.setOnRefreshListener {
            // The pull only starts a new request; the page changes when dailyResponse posts, which
            // also closes the pull through the second observer.
            mainViewModel.requestDailyResponse()
            it.finishRefresh(REFRESH_TIMEOUT_MS)
        }
        binding.tvDaysWeatherTendency.setOnClickListener {
            mShowDaysAsList = false
            showDays()
        }
        binding.tvDaysWeatherList.setOnClickListener {
            mShowDaysAsList = true
            showDays()
        }
        mainViewModel.dailyResponse.observe(viewLifecycleOwner, CityWeatherObserver(this))
        // Separate observer that ends the pull animation whenever dailyResponse posts, whatever
        // the value.
        mainViewModel.dailyResponse.observe(viewLifecycleOwner) {
            binding.srlWeatherRefresh.finishRefresh()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * 逐小时天气: the hours of the day, those before the current hour dimmed; the list starts at the
     * current hour. Sunrise and sunset come from the day's "HH:mm|HH:mm" sun_begin_end.
     */
    internal fun initHoursList(dailyInfo: DailyInfo) {
        // Items whose time is below this start-of-hour value are dimmed: at 14:25, the 13:00 entry
        // is outdated and the 14:00 entry is not, since 14:00 is not below 14:00.
        val currentHour = CalendarUtils.getInitialHourTimeOfDay(System.currentTimeMillis())
        val items = dailyInfo.hour24.map {
            HoursWeatherAdapter.HoursWeatherAdapterItem(it, it.time < currentHour)
        }.toMutableList()
        binding.rvDailyWeatherHours.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = HoursWeatherAdapter(items, mainViewModel)
            val firstCurrent = items.indexOfFirst { !it.isOutdated }
            // indexOfFirst gives -1 when every hour is past and 0 when none is, and both leave the
            // strip at its start; in the 14:25 example a strip beginning at 0:00 scrolls to index
            // 14.
            if (firstCurrent > 0) {
                scrollToPosition(firstCurrent)
            }
        }
        // A missing quality or sun_begin_end leaves both times blank; "06:12|18:40" gives 06:12
        // and 18:40, and a value without a bar shows whole as sunrise with an empty sunset.
        val sunTimes = dailyInfo.summary.quality?.sun_begin_end?.split("|")
        binding.tvDailyWeatherSunriseTime.text = sunTimes?.getOrNull(0) ?: ""
        binding.tvDailyWeatherSunsetTime.text = sunTimes?.getOrNull(1) ?: ""
    }

    /**
     * 多天天气趋势: the days, those before today dimmed, shown as the tendency strip or as the list.
     */
    internal fun initDaysWeatherTendencyAdapter(dailyInfoList: List<DailyInfo>) {
        // Stored so a tab tap can rebuild the section without the caller passing the days again.
        mDailyInfoList = dailyInfoList
        showDays()
    }

    private fun showDays() {
        // Recomputed on each rebuild, so switching tabs after midnight dims the day that has just
        // ended.
        val today = CalendarUtils.getInitialDateTimeOfDay(System.currentTimeMillis())
        binding.rvFifteenDays.apply {
            if (mShowDaysAsList) {
                layoutManager = LinearLayoutManager(context)
                adapter = DaysWeatherListAdapter(mDailyInfoList.map {
                    DaysWeatherListAdapter.DaysWeatherListAdapterItem(it, it.summary.time < today)
                }.toMutableList(), mainViewModel)
            } else {
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                adapter = DaysWeatherTendencyAdapter(mDailyInfoList.map {
                    DaysWeatherTendencyAdapter.DaysWeatherTendencyAdapterItem(it, it.summary.time < today)
                }.toMutableList(), mainViewModel)
            }
        }
        // The chosen view's tab is marked.
        val (selected, other) = if (mShowDaysAsList) {
            binding.tvDaysWeatherList to binding.tvDaysWeatherTendency
        } else {
            binding.tvDaysWeatherTendency to binding.tvDaysWeatherList
        }
        selected.setBackgroundResource(R.drawable.shape_city_weather_tab_bg)
        other.background = null
    }

    /**
     * 生活指数: three to a row; an item opens its detail dialog.
     */
    internal fun initLivingIndexList(indexList: List<IndexItem>) {
        binding.rvLivingIndex.apply {
            layoutManager = GridLayoutManager(context, 3)
            adapter = LivingIndexAdapter(indexList.map {
                LivingIndexAdapter.LivingIndexAdapterItem(it)
            }.toMutableList(), mainViewModel).apply {
                // The adapter's items are built from indexList in the same order, so the clicked
                // position indexes indexList directly; using the child fragment manager ties the
                // dialog to this page.
                setOnItemClickListener { _, _, position ->
                    LivingIndexDetailDialogFragment.newInstance(indexList[position])
                        .show(childFragmentManager, "LivingIndexDetailDialogFragment")
                }
            }
        }
    }
}
