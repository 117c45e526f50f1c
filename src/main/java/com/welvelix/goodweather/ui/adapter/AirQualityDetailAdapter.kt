/*
 * Binds air-quality detail rows (a name, a description and a value) into list items. The value
 * text of every row is tinted with the single level colour given at construction.
 */
package com.welvelix.goodweather.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvelix.goodweather.R

class AirQualityDetailAdapter(
    private val mLevelColor: Int,
    data: MutableList<AirQualityDetailAdapterItem>?,
) : BaseQuickAdapter<AirQualityDetailAdapter.AirQualityDetailAdapterItem, BaseViewHolder>(R.layout.item_air_quality_detail, data) {
    /**
     * Sets all three texts in one chained call, then colours only the value view.
     */
    override fun convert(holder: BaseViewHolder, item: AirQualityDetailAdapterItem) {
        holder.setText(R.id.tv_air_quality_detail_item_name, item.name)
            .setText(R.id.tv_air_quality_detail_item_description, item.description)
            .setText(R.id.tv_air_quality_detail_item_value, item.value)
            .setTextColor(R.id.tv_air_quality_detail_item_value, mLevelColor)
    }

    data class AirQualityDetailAdapterItem(
        val name: String,
        val description: String,
        val value: String,
    )
}
