/*
 * Binds daily weather-quality rows, each an icon plus a name and a value, in one chained holder
 * call.
 */
package com.welvelix.goodweather.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvelix.goodweather.R

class DailyWeatherQualityAdapter(data: MutableList<DailyWeatherQualityAdapterItem>?) :
    BaseQuickAdapter<DailyWeatherQualityAdapter.DailyWeatherQualityAdapterItem, BaseViewHolder>(R.layout.item_daily_weather_quality, data) {
    override fun convert(holder: BaseViewHolder, item: DailyWeatherQualityAdapterItem) {
        holder.setImageResource(R.id.iv_daily_weather_quality_item_icon, item.iconResId)
            .setText(R.id.tv_daily_weather_quality_item_type, item.name)
            .setText(R.id.tv_daily_weather_quality_item_value, item.value)
    }

    /**
     * iconResId is a drawable resource id passed straight to setImageResource. The name and value
     * are shown as given.
     */
    data class DailyWeatherQualityAdapterItem(
        val iconResId: Int,
        val name: String,
        val value: String,
    )
}
