/*
 * Builds the multi-day forecast list. Each row turns its summary timestamp into weekday and date
 * text through DateUtils, gets its description from MainViewModel, shows day and night
 * temperatures, and dims rows marked outdated.
 */
package com.welvelix.goodweather.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvelix.goodweather.R
import com.welvelix.goodweather.model.bean.DailyInfo
import com.welvelix.goodweather.ui.viewmodel.MainViewModel
import com.welvelix.goodweather.util.DateUtils

class DaysWeatherListAdapter(
    data: MutableList<DaysWeatherListAdapterItem>?,
    private val mViewModel: MainViewModel,
) : BaseQuickAdapter<DaysWeatherListAdapter.DaysWeatherListAdapterItem, BaseViewHolder>(R.layout.item_days_weather_list, data) {
    override fun convert(holder: BaseViewHolder, item: DaysWeatherListAdapterItem) {
        holder.setText(
            R.id.tv_days_weather_list_item_week,
            DateUtils.parseWeekdayFromTimestamp(item.info.summary.time)
        )
            .setText(
                R.id.tv_days_weather_list_item_date,
                DateUtils.parseDateFromTimestamp(item.info.summary.time)
            )
            .setText(
                R.id.tv_days_weather_list_item_condition,
                mViewModel.getAdjustedWeatherDescription(
                    item.info.summary.time,
                    item.info.summary.weather
                )
            )
            .setText(
                R.id.tv_days_weather_list_item_temperature,
                "${item.info.summary.temperature.day_temperature}°/${item.info.summary.temperature.night_temperature}°"
            )
        // Alpha is set on every bind, so a recycled view that last showed an outdated row returns
        // to full opacity for a current one.
        holder.itemView.alpha = if (item.isOutdated) 0.4f else 1f
    }

    data class DaysWeatherListAdapterItem(
        val info: DailyInfo,
        val isOutdated: Boolean,
    )
}
