package com.welvelix.goodweather.model.bean

import com.welvelix.goodweather.R

/**
 * 生活指数枚举
 *
 * 说明：生活指数主要会有下面的6项
 *       穿衣指数 clothes
 *       晾晒指数 ls
 *       感冒指数 cold
 *       过敏指数 ag
 *       防晒指数 uv
 *       洗车指数 wash_car
 */
enum class LivingIndexEnum(val value: String, val desc: String, val drawableResId: Int) {
    //穿衣指数
    CLOTHES("clothes", "穿衣指数", R.drawable.ic_vector_living_index_clothes),
    //晾晒指数
    SUN_CURE("ls", "晾晒指数", R.drawable.ic_vector_living_index_sun_cure),
    //感冒指数
    COLD("cold", "感冒指数", R.drawable.ic_vector_living_index_cold),
    //过敏指数
    ALLERGY("ag", "过敏指数", R.drawable.ic_vector_living_index_allergy),
    //防晒指数
    SUN_BLOCK("uv", "防晒指数", R.drawable.ic_vector_living_index_sun_block),
    // 洗车指数
    CAR_WASH("wash_car", "洗车指数", R.drawable.ic_vector_living_index_car_wash);

    companion object {
        /**
         * Built once from every constant, keyed by its server code, so each lookup avoids a scan;
         * codes must stay unique or a later constant overwrites an earlier one.
         */
        private val map = LivingIndexEnum.values().associateBy(LivingIndexEnum::value)
        /**
         * Returns null for any code not listed here, so callers must handle or skip unknown index
         * types.
         */
        fun fromValue(value: String) = map[value]
    }

}
