/*
 * Fills each row of the multi-day forecast list from a DailyInfo summary and relies on
 * MainViewModel for every value that needs interpreting. The weather description and icon come
 * back as pairs: the first member is used for day and the second for night. The wind icon and wind
 * power are worked out from the summary's time together with its wind. Dates, temperatures and air
 * quality are read directly, and rows flagged as outdated are faded.
 */
package com.welvelix.goodweather.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvelix.goodweather.R
import com.welvelix.goodweather.model.bean.AqiEnum
import com.welvelix.goodweather.model.bean.DailyInfo
import com.welvelix.goodweather.ui.viewmodel.MainViewModel
import com.welvelix.goodweather.util.DateUtils

/**
 * @desc 天气页多天天气趋势布局
 */
class DaysWeatherTendencyAdapter(data: MutableList<DaysWeatherTendencyAdapterItem>,private val mViewModel: MainViewModel)
    : BaseQuickAdapter<DaysWeatherTendencyAdapter.DaysWeatherTendencyAdapterItem, BaseViewHolder>(R.layout.item_days_weather_tendency,data){

    override fun convert(holder: BaseViewHolder, item: DaysWeatherTendencyAdapterItem) {
        // Each pair is fetched once and then split across the day and night views below.
        val descriptionPair = mViewModel.getAdjustedWeatherDescriptionPair(item.info.summary.weather)
        val iconPair = mViewModel.getAdjustedWeatherIconPair(item.info.summary.weather)
        holder.setText(R.id.tv_days_weather_tendency_item_week, DateUtils.parseWeekdayFromTimestamp(item.info.summary.time))
            .setText(R.id.tv_days_weather_tendency_item_date, DateUtils.parseDateFromTimestamp(item.info.summary.time))
            .setText(R.id.tv_days_weather_tendency_item_day_condition,descriptionPair.first)
            .setImageResource(R.id.iv_days_weather_tendency_item_day_icon,iconPair.first)
            .setText(R.id.tv_days_weather_tendency_item_night_condition,descriptionPair.second)
            .setImageResource(R.id.iv_days_weather_tendency_item_night_icon,iconPair.second)
            .setText(R.id.tv_days_weather_tendency_item_day_temperature,item.info.summary.temperature.day_temperature)
            .setText(R.id.tv_days_weather_tendency_item_night_temperature,item.info.summary.temperature.night_temperature)
            .setImageResource(R.id.iv_days_weather_tendency_item_wind_direction,mViewModel.getAdjustedWindDirectionIcon(item.info.summary.time,item.info.summary.wind))
            .setText(R.id.tv_days_weather_tendency_item_wind_power,mViewModel.getAdjustedWindPower(item.info.summary.time,item.info.summary.wind))
            .setText(R.id.tv_days_weather_tendency_item_quality,item.info.summary.quality?.aqi_detail?.quality?.let {
                // Quality text goes through AqiEnum; a missing quality block, or a null from
                // fromValue, ends as "--" through the elvis below.
                AqiEnum.fromValue(it)?.cnName
            }?:"--")
        // Alpha is set in both branches because views are recycled, so a faded row reused for a
        // current day must be reset to full opacity.
        holder.itemView.alpha = if (item.isOutdated) 0.4F else 1.0F
    }


    /**
     * 适配器数据结构
     */
    data class DaysWeatherTendencyAdapterItem(
        val info:DailyInfo,
        val isOutdated:Boolean
    )

}
