/*
 * Shows a list of alarm type names with one selected at a time. The selection lives in each item's
 * isSelected flag and is drawn through the name view's selected state, while mSelectedIndex
 * records which item to clear on the next change.
 */
package com.welvelix.goodweather.ui.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvelix.goodweather.R

/**
 * @desc 天气预警类型列表
 */
class WeatherAlarmTypeAdapter(data: MutableList<WeatherAlarmTypeAdapterItem>)
    : BaseQuickAdapter<WeatherAlarmTypeAdapter.WeatherAlarmTypeAdapterItem, BaseViewHolder>(R.layout.item_weather_alarm_type, data) {

    /**
     * Starts at 0, so the first call to updateSelectedItem clears item 0 whatever was flagged
     * before.
     */
    private var mSelectedIndex = 0

    override fun convert(holder: BaseViewHolder, item: WeatherAlarmTypeAdapterItem) {
        holder.setText(R.id.tv_weather_alarm_type_name, item.name)
        holder.getView<View>(R.id.tv_weather_alarm_type_name).isSelected = item.isSelected
    }

    /**
     * 刷新选中项
     * @param position Int 选中项的下标
     */
    fun updateSelectedItem(position:Int){
        // Out-of-range positions are ignored; passing the current index clears and then resets the
        // same item, leaving it selected.
        if (position in data.indices){
            data[mSelectedIndex].isSelected = false
            notifyItemChanged(mSelectedIndex)
            data[position].isSelected = true
            notifyItemChanged(position)
            mSelectedIndex = position
        }
    }

    /**
     * 适配器数据结构
     */
    data class WeatherAlarmTypeAdapterItem(
        val name:String,
        var isSelected:Boolean
    )
}
