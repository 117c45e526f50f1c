/*
 * Shows air-quality health-advice rows. Each item's advice type is looked up in HealthAdviceEnum,
 * which picks the row's icon and label, and the advice title fills the value text.
 */
package com.welvelix.goodweather.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvelix.goodweather.R
import com.welvelix.goodweather.model.bean.HealthAdvice
import com.welvelix.goodweather.model.bean.HealthAdviceEnum

class AirQualityHealthAdviceAdapter(
    data: MutableList<AirQualityHealthAdviceAdapterItem>?,
) : BaseQuickAdapter<AirQualityHealthAdviceAdapter.AirQualityHealthAdviceAdapterItem, BaseViewHolder>(
    R.layout.item_air_quality_health_advice,
    data
) {
    override fun convert(holder: BaseViewHolder, item: AirQualityHealthAdviceAdapterItem) {
        // fromValue may return null for a type with no enum entry. In that case the icon falls
        // back to a fixed drawable and the label to "--", so the row still shows content.
        val healthAdviceEnum = HealthAdviceEnum.fromValue(item.healthAdvice.type)
        holder.setImageResource(
            R.id.iv_air_quality_health_advice_item_icon,
            healthAdviceEnum?.drawableResId ?: R.drawable.ic_vector_sports
        )
            .setText(
                R.id.tv_air_quality_health_advice_item_name,
                healthAdviceEnum?.desc ?: "--"
            )
            .setText(R.id.tv_air_quality_health_advice_item_value, item.healthAdvice.title)
    }

    data class AirQualityHealthAdviceAdapterItem(
        val healthAdvice: HealthAdvice,
    )
}
