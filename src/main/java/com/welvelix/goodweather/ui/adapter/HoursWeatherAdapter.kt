/*
 * Binds each hour of the hourly forecast row. The time is formatted from the timestamp, and the
 * weather is resolved once into a WeatherEnum that supplies both the text and the icon. The icon's
 * day or night variant is chosen by asking MainViewModel whether that time falls at night today,
 * and outdated hours are faded.
 */
package com.welvelix.goodweather.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvelix.goodweather.R
import com.welvelix.goodweather.model.bean.HourWeatherInfo
import com.welvelix.goodweather.model.bean.WeatherEnum
import com.welvelix.goodweather.ui.viewmodel.MainViewModel
import com.welvelix.goodweather.util.DateUtils

/**
 * @desc 天气页逐小时天气趋势布局
 */
class HoursWeatherAdapter(data: MutableList<HoursWeatherAdapterItem>,private val mViewModel: MainViewModel)
    : BaseQuickAdapter<HoursWeatherAdapter.HoursWeatherAdapterItem, BaseViewHolder>(R.layout.item_hours_weather,data) {

    override fun convert(holder: BaseViewHolder, item: HoursWeatherAdapterItem) {
        // May be null; the description then shows "--" and the icon falls back to the lock-screen
        // weather drawable.
        val weatherEnum = WeatherEnum.fromValue(item.info.weather)
        holder.setText(R.id.tv_hours_weather_item_time, DateUtils.parseHourFromTimestamp(item.info.time))
            .setImageResource(R.id.iv_hours_weather_item_icon,getWeatherIconResId(item.info.time,weatherEnum))
            .setText(R.id.tv_hours_weather_item_condition, weatherEnum?.desc ?: "--")
            .setText(R.id.tv_hours_weather_item_temperature, "${item.info.temperature}°")
        holder.itemView.alpha = if (item.isOutdated) 0.4F else 1.0F
    }

    /**
     * 获取天气图标，判断时间是否是晚上
     * @param time Long 时间
     * @param weatherEnum WeatherEnum? 天气枚举值
     * @return Int 天气图标
     */
    private fun getWeatherIconResId(time:Long,weatherEnum: WeatherEnum?):Int{
        val isNight = mViewModel.checkTodayTimeIsNight(time)
        // The fallback covers both a null enum and an enum that gives no drawable for the chosen
        // period.
        return (if (isNight) weatherEnum?.nightDrawableResId else weatherEnum?.dayDrawableResId) ?: R.drawable.ic_lock_screen_weather
    }

    /**
     * 逐小时适配器数据结构
     */
    data class HoursWeatherAdapterItem(
        val info:HourWeatherInfo,
        var isOutdated:Boolean
    )

}
