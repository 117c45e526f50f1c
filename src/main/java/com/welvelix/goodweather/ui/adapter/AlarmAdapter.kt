/*
 * Binds alarm rows by mapping each alarm's signal type to AlarmTypeEnum, which supplies the icon
 * set, the title text and whether the red dot shows.
 */
package com.welvelix.goodweather.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvelix.common.AppContext
import com.welvelix.goodweather.R
import com.welvelix.goodweather.model.bean.Alarm
import com.welvelix.goodweather.model.bean.AlarmTypeEnum

class AlarmAdapter(data: MutableList<Alarm>) :
    BaseQuickAdapter<Alarm, BaseViewHolder>(R.layout.list_item_alarm, data) {
    override fun convert(holder: BaseViewHolder, item: Alarm) {
        val alarmTypeEnum = AlarmTypeEnum.fromValue(item.signal_type)
        // When the type has no enum entry, none of the row's views are set.
        if (alarmTypeEnum != null) {
            holder.setImageResource(
                R.id.iv_alarm_icon,
                alarmTypeEnum.iconDrawableResArray[item.signal_level.toInt() - 1]
            )
            // A non-pandemic title is the resolved description formatted with a fixed suffix. A
            // pandemic title is the description resource alone.
            if (item.signal_type != AlarmTypeEnum.PANDEMIC.alarmType) {
                holder.setText(
                    R.id.tv_alarm_title, String.format(
                        "%s预警", AppContext.get().getString(alarmTypeEnum.desc)
                    )
                )
            } else {
                holder.setText(R.id.tv_alarm_title, alarmTypeEnum.desc)
            }
            holder.setVisible(
                R.id.iv_red_dot,
                alarmTypeEnum.alarmType != AlarmTypeEnum.PANDEMIC.alarmType
            )
        }
    }
}
