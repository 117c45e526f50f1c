/*
 * Shows one area's weather alarms as a horizontal strip of type chips above a swipeable pager with
 * one page per alarm, and keeps the chips and pages in step. Callers launch it through start,
 * which packs the area name, the alarm list and the starting index into the intent; the lazy list
 * and initView read them back. onCreate lays the window out behind the system bars, builds the
 * chip list and the pager, then observes the view model's alarm level to repaint the background.
 * Tapping a chip moves the pager, and every page change scrolls to and highlights the matching
 * chip.
 */
package com.welvelix.goodweather.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.transition.TransitionManager
import androidx.viewpager2.widget.ViewPager2
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.welvelix.common.util.DensityUtils
import com.welvelix.goodweather.databinding.ActivityWeatherAlarmBinding
import com.welvelix.goodweather.model.bean.Alarm
import com.welvelix.goodweather.model.bean.AlarmTypeEnum
import com.welvelix.goodweather.ui.adapter.WeatherAlarmFragmentAdapter
import com.welvelix.goodweather.ui.adapter.WeatherAlarmTypeAdapter
import com.welvelix.goodweather.ui.viewmodel.WeatherAlarmViewModel
import com.welvelix.goodweather.ui.widget.ColorDividerItemDecoration
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class WeatherAlarmActivity : Hilt_WeatherAlarmActivity() {

    companion object {
        private const val EXTRA_AREA_NAME = "area_name"
        private const val EXTRA_ALARM_LIST = "alarm_list"
        private const val EXTRA_ITEM_POSITION = "alarm_item_position"

        /**
         * The list goes in as a parcelable extra, so Alarm must stay Parcelable; position is the
         * index of the page to open first.
         */
        fun start(context: Context, areaName: String, list: ArrayList<Alarm>, position: Int) {
            val intent = Intent(context, WeatherAlarmActivity::class.java).apply {
                putExtra(EXTRA_AREA_NAME, areaName)
                putParcelableArrayListExtra(EXTRA_ALARM_LIST, list)
                putExtra(EXTRA_ITEM_POSITION, position)
            }
            context.startActivity(intent)
        }
    }

    private val mBinding: ActivityWeatherAlarmBinding by lazy { ActivityWeatherAlarmBinding.inflate(layoutInflater) }

    /**
     * A missing extra gives an empty list, so both the chip strip and the pager then show nothing.
     */
    private val mAlarmList: ArrayList<Alarm> by lazy {
        intent?.getParcelableArrayListExtra(EXTRA_ALARM_LIST) ?: arrayListOf()
    }

    private val mViewModel: WeatherAlarmViewModel by viewModels()

    @SuppressLint("InlinedApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTransparentStatusAndControlNavigationLayout()
        setContentView(mBinding.root)

        initView()

        // Runs after setContentView and replaces the flags set at 67, swapping LAYOUT_STABLE for
        // HIDE_NAVIGATION so content also lays out under the navigation bar.
        window.decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION)
    }

    private fun setTransparentStatusAndControlNavigationLayout() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
    }

    private fun initView() {
        mBinding.run {
            tbWeatherAlarmBar.setNavigationOnClickListener {
                finish()
            }
            tvAirQualityArea.text = intent?.getStringExtra(EXTRA_AREA_NAME)
            initTypeList()
            initWeatherAlarmFragmentList()
        }

        // Each emitted level swaps the background drawable behind the whole screen.
        mViewModel.updateAlarmLevel.observe(this) {
            mBinding.run {
                vWeatherAlarmBg.setBackgroundResource(it.shapeDrawableResId)
                TransitionManager.beginDelayedTransition(root)
            }
        }
    }

    private fun initTypeList() {
        mBinding.rvWeatherAlarmType.run {
            layoutManager = LinearLayoutManager(this@WeatherAlarmActivity, LinearLayoutManager.HORIZONTAL, false)
            // Guards against stacking a second 8dp spacing decoration if this setup runs again on
            // the same RecyclerView.
            if (itemDecorationCount == 0) {
                val space = DensityUtils.dpToPx(this@WeatherAlarmActivity, 8f)
                addItemDecoration(ColorDividerItemDecoration(0, space, 1))
            }
            (itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false

            val adapterDataList = mutableListOf<WeatherAlarmTypeAdapter.WeatherAlarmTypeAdapterItem>()
            // Builds one chip per alarm in list order, so chip index equals page index. Only the
            // first chip starts selected, which covers opening at page 0, where no page-change
            // event may fire. An unknown signal_type falls back to the extreme weather label.
            mAlarmList.forEachIndexed { index, alarm ->
                adapterDataList.add(
                    WeatherAlarmTypeAdapter.WeatherAlarmTypeAdapterItem(
                        getString(
                            com.welvelix.goodweather.R.string.fill_weather_alarm_type,
                            getString(
                                AlarmTypeEnum.fromValue(alarm.signal_type)?.desc
                                    ?: com.welvelix.goodweather.R.string.extreme_weather
                            ),
                        ),
                        index == 0
                    )
                )
            }

            val typeAdapter = WeatherAlarmTypeAdapter(adapterDataList)
            typeAdapter.setOnItemClickListener(
                OnItemClickListener { _, _, position ->
                    typeAdapter.updateSelectedItem(position)
                    // Moving the pager fires onPageSelected, which selects the same chip again, so
                    // the strip ends in the same state whether the user taps or swipes.
                    mBinding.vpWeatherAlarm.setCurrentItem(position)
                }
            )
            adapter = typeAdapter
        }
    }

    private fun initWeatherAlarmFragmentList() {
        mBinding.vpWeatherAlarm.run {
            adapter = WeatherAlarmFragmentAdapter(this@WeatherAlarmActivity, mAlarmList)
            registerOnPageChangeCallback(
                object : ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) {
                        super.onPageSelected(position)
                        // Scrolls the strip so the chip for the current page stays on screen, then
                        // highlights it.
                        mBinding.rvWeatherAlarmType.run {
                            scrollToPosition(position)
                            (adapter as? WeatherAlarmTypeAdapter)?.updateSelectedItem(position)
                        }
                    }
                }
            )
            // Opens on the index passed to start, defaulting to 0. This runs after the callback is
            // registered, so a nonzero start index also highlights its chip.
            setCurrentItem(intent?.getIntExtra(EXTRA_ITEM_POSITION, 0) ?: 0)
        }
    }

}
