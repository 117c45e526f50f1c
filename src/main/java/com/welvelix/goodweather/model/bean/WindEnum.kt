/*
 * Maps each wind direction code to a display label and a direction drawable. Codes are found
 * through fromValue, which looks them up in a map built once from all constants and returns null
 * for unknown codes.
 */
package com.welvelix.goodweather.model.bean

import androidx.annotation.DrawableRes
import com.welvelix.goodweather.R

enum class WindEnum(
    val value: String,
    val desc: String,
    @DrawableRes val drawableResId: Int,
) {
    EAST_WIND("east_wind", "东风", R.drawable.ic_vector_wind_east),
    NORTH_WIND("north_wind", "北风", R.drawable.ic_vector_wind_north),
    SOUTH_WIND("south_wind", "南风", R.drawable.ic_vector_wind_south),
    WEST_WIND("west_wind", "西风", R.drawable.ic_vector_wind_west),
    NORTHWEST_WIND("northwest_wind", "西北风", R.drawable.ic_vector_wind_north_west),
    SOUTHWEST("southwest_wind", "西南风", R.drawable.ic_vector_wind_south_west),
    NORTHEAST_WIND("northeast_wind", "东北风", R.drawable.ic_vector_wind_north_east),
    SOUTHEAST("southeast_wind", "东南风", R.drawable.ic_vector_wind_south_east),
    /**
     * NONE has drawable id 0, which names no resource, so it has no icon to show.
     */
    NONE("none", "无风向", 0);

    companion object {
        private val map = values().associateBy { it.value }
        fun fromValue(value: String) = map[value]
    }
}
