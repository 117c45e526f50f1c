/*
 * Shows the details of one weather alarm passed in through the fragment arguments: its icon, name,
 * issue date, description and prevention guidelines. Each time the fragment resumes, it also
 * reports that alarm's level to the view model shared with the host activity. The view binding
 * exists only between onCreateView and onDestroyView.
 */
package com.welvelix.goodweather.ui.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.welvelix.goodweather.R
import com.welvelix.goodweather.databinding.FragmentWeatherAlarmBinding
import com.welvelix.goodweather.model.bean.Alarm
import com.welvelix.goodweather.model.bean.AlarmLevelEnum
import com.welvelix.goodweather.model.bean.AlarmTypeEnum
import com.welvelix.goodweather.ui.viewmodel.WeatherAlarmFragmentViewModel
import com.welvelix.goodweather.ui.viewmodel.WeatherAlarmViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class WeatherAlarmFragment : Hilt_WeatherAlarmFragment() {

    companion object {
        private const val EXTRA_ALARM_INFO = "alarm_info"
        /**
         * The alarm is stored as a Parcelable in the arguments bundle, so it is kept when the
         * system recreates the fragment; mAlarm reads it back under the same key.
         */
        fun newInstance(alarm: Alarm): WeatherAlarmFragment {
            val fragment = WeatherAlarmFragment()
            val args = Bundle()
            args.putParcelable(EXTRA_ALARM_INFO, alarm)
            fragment.arguments = args
            return fragment
        }
    }

    private var _binding: FragmentWeatherAlarmBinding? = null
    /**
     * Throws if used before onCreateView or after onDestroyView, because _binding is null outside
     * that window.
     */
    private val mBinding: FragmentWeatherAlarmBinding get() = _binding!!
    /**
     * Null when the fragment has no arguments or the key is missing; initView then leaves the view
     * unfilled and onResume reports nothing.
     */
    private val mAlarm: Alarm? by lazy { arguments?.getParcelable<Alarm>(EXTRA_ALARM_INFO) }
    /**
     * Scoped to the activity, so every alarm fragment in that activity updates the same instance.
     */
    private val mActivityViewModel: WeatherAlarmViewModel by activityViewModels()
    private val mViewModel: WeatherAlarmFragmentViewModel by viewModels()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentWeatherAlarmBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onResume() {
        super.onResume()
        val alarm = mAlarm
        if (alarm != null) {
            // A signal level that AlarmLevelEnum does not recognise is skipped rather than
            // reported.
            val alarmLevelEnum = AlarmLevelEnum.fromValue(alarm.signal_level)
            if (alarmLevelEnum != null) {
                mActivityViewModel.updateAlarmLevel(alarmLevelEnum)
            }
        }

    }

    override fun onPause() {
        super.onPause()

    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }


    private fun initView() {
        if (mAlarm == null) return
        // mAlarm is a delegated property, so the null check above cannot smart-cast it.
        val alarm = mAlarm as Alarm
        val alarmTypeEnum = AlarmTypeEnum.fromValue(alarm.signal_type)
        // Levels are 1-based and the resource arrays are 0-based, so level 3 selects index 2. An
        // unknown alarm type falls back to the blue rain-storm icon.
        mBinding.ivWeatherAlarmIcon.setImageResource(
            alarmTypeEnum?.imageDrawableResArray?.get(alarm.signal_level.toInt() - 1)
                ?: R.drawable.ic_rain_storm_blue
        )

        // An unknown type or level falls back to the generic extreme-weather name and the level-1
        // colour text.
        mBinding.tvWeatherAlarmName.text = getString(
            R.string.fill_weather_alarm_name,
            getString(
                alarmTypeEnum?.desc ?: R.string.extreme_weather
            ),
            getString(
                AlarmLevelEnum.fromValue(alarm.signal_level)?.colorDesc ?: R.string.alarm_level_1
            )
        )
        mBinding.tvWeatherAlarmSource.text = getString(
            R.string.fill_weather_alarm_source,
            mViewModel.formatAlarmDate(alarm.issue_time)
        )
        mBinding.tvWeatherAlarmDescription.text = alarm.issue_content
        Log.e("vWeather", "initView: " + alarm)
        // Uses the same level-to-index rule as the icon, with generic extreme-weather guidelines
        // as the fallback.
        mBinding.tvWeatherAlarmPreventionGuidelinesContent.setText(
            alarmTypeEnum?.guidelinesStringResArray?.get(alarm.signal_level.toInt() - 1)
                ?: R.string.alarm_extreme_weather_prevention_guidelines
        )
    }
}
