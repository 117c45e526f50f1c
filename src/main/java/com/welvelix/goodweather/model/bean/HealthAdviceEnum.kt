/*
 * Maps an advice value code to a label and a drawable resource; fromValue looks codes up in a
 * table built once from all entries.
 */
package com.welvelix.goodweather.model.bean

import com.welvelix.goodweather.R

enum class HealthAdviceEnum(
    val value: String,
    val desc: String,
    val drawableResId: Int
) {

    CLOTHES("kz", "口罩", R.drawable.ic__vector_air_pollution),
    SUN_CURE("sports", "运动", R.drawable.ic_vector_sports),
    COLD("cold", "感冒", R.drawable.ic_vector_allergy),
    ALLERGY("ac", "空调", R.drawable.ic_vector_air_conditioner),
    ;

    companion object {

        private val map: Map<String, HealthAdviceEnum> = values().associateBy(HealthAdviceEnum::value)
        /**
         * An unknown code, such as "xyz", returns null.
         */
        fun fromValue(value: String): HealthAdviceEnum? = map[value]
    }
}
