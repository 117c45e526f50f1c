/*
 * Maps alarm-type keys to the Android resource ids needed to show an alarm: a title string, plus
 * per-level icons, images, meaning texts and guideline texts. Each constant carries its key and
 * four parallel resource-id arrays, all set in its constructor call. The companion builds one
 * key-to-constant map from every constant, and fromValue reads only from that map. A caller first
 * resolves a key through fromValue, which may return null. It then picks a slot in one of the
 * arrays by alarm level and loads that resource. Several constants share icon arrays, and some
 * slots hold 0 or are missing, so lookups by level need guarding.
 */
package com.welvelix.goodweather.model.bean

import com.welvelix.goodweather.R

/**
 * alarmType is the exact key fromValue matches, and desc is a string resource id for the title,
 * not the text itself. The four arrays are read by the same level index. Going by the resource
 * names, slots 0 to 3 run red, orange, yellow, blue, so GALE.imageDrawableResArray[2] is
 * R.drawable.ic_gale_yellow. A slot holding 0 has no resource for that level, such as FROST slot 0
 * in the last three arrays, so check for 0 before loading. PANDEMIC's last three arrays are empty,
 * and any index into them throws ArrayIndexOutOfBoundsException.
 */
enum class AlarmTypeEnum(
    val alarmType: String,
    val desc: Int,
    val iconDrawableResArray: IntArray,
    val imageDrawableResArray: IntArray,
    val meaningStringResArray: IntArray,
    val guidelinesStringResArray: IntArray
) {
    // 疫情
    PANDEMIC(
        "pandemic",
        R.string.title_realtime_pandemic,
        intArrayOf(R.drawable.ic_vector_alarm_pandemic, R.drawable.ic_vector_alarm_pandemic, R.drawable.ic_vector_alarm_pandemic, R.drawable.ic_vector_alarm_pandemic),
        intArrayOf(),
        intArrayOf(),
        intArrayOf()
    ),

    // 大风
    GALE(
        "gale",
        R.string.gale,
        intArrayOf(
            R.drawable.ic_vector_earlywarning_gale_red,
            R.drawable.ic_vector_earlywarning_gale_orange,
            R.drawable.ic_vector_earlywarning_gale_yellow,
            R.drawable.ic_vector_earlywarning_gale_blue
        ),
        intArrayOf(
            R.drawable.ic_gale_red,
            R.drawable.ic_gale_orange,
            R.drawable.ic_gale_yellow,
            R.drawable.ic_gale_blue
        ),
        intArrayOf(
            R.string.alarm_gale_red_meaning,
            R.string.alarm_gale_orange_meaning,
            R.string.alarm_gale_yellow_meaning,
            R.string.alarm_gale_blue_meaning
        ),
        intArrayOf(
            R.string.alarm_gale_red_prevention_guidelines,
            R.string.alarm_gale_orange_prevention_guidelines,
            R.string.alarm_gale_yellow_prevention_guidelines,
            R.string.alarm_gale_blue_prevention_guidelines
        )
    ),

    // 道路结冰
    ROAD_ICY(
        "road_icy",
        R.string.road_icy,
        intArrayOf(
            R.drawable.ic_vector_earlywarning_extreme_red,
            R.drawable.ic_vector_earlywarning_extreme_orange,
            R.drawable.ic_vector_earlywarning_extreme_yellow,
            R.drawable.ic_vector_earlywarning_extreme_blue
        ),
        intArrayOf(
            R.drawable.ic_road_icing_red,
            R.drawable.ic_road_icing_orange,
            R.drawable.ic_road_icing_yellow,
            0
        ),
        intArrayOf(
            R.string.alarm_road_icing_red_meaning,
            R.string.alarm_road_icing_orange_meaning,
            R.string.alarm_road_icing_yellow_meaning,
            0
        ),
        intArrayOf(
            R.string.alarm_road_icing_red_prevention_guidelines,
            R.string.alarm_road_icing_orange_prevention_guidelines,
            R.string.alarm_road_icing_yellow_prevention_guidelines,
            0
        )
    ),

    // 冰雹警报
    HAIL(
        "hail",
        R.string.hail,
        intArrayOf(
            R.drawable.ic_vector_earlywarning_hail_red,
            R.drawable.ic_vector_earlywarning_hail_orange,
            R.drawable.ic_vector_earlywarning_hail_yellow,
            R.drawable.ic_vector_earlywarning_hail_blue
        ),
        intArrayOf(
            R.drawable.ic_hail_red,
            R.drawable.ic_hail_orange,
            0,
            0
        ),
        intArrayOf(
            R.string.alarm_hail_red_meaning,
            R.string.alarm_hail_orange_meaning
        ),
        intArrayOf(
            R.string.alarm_hail_red_prevention_guidelines,
            R.string.alarm_hail_orange_prevention_guidelines,
            0, 0
        )
    ),

    // 大雪
    BLIZZARD(
        "blizzard",
        R.string.blizzard,
        intArrayOf(
            R.drawable.ic_vector_earlywarning_blizzard_red,
            R.drawable.ic_vector_earlywarning_blizzard_orange,
            R.drawable.ic_vector_earlywarning_blizzard_yellow,
            R.drawable.ic_vector_earlywarning_blizzard_blue
        ),
        intArrayOf(
            R.drawable.ic_snow_storm_red,
            R.drawable.ic_snow_storm_orange,
            R.drawable.ic_snow_storm_yellow,
            R.drawable.ic_snow_storm_blue
        ),
        intArrayOf(
            R.string.alarm_snow_storm_red_meaning,
            R.string.alarm_snow_storm_orange_meaning,
            R.string.alarm_snow_storm_yellow_meaning,
            R.string.alarm_snow_storm_blue_meaning
        ),
        intArrayOf(
            R.string.alarm_snow_storm_red_prevention_guidelines,
            R.string.alarm_snow_storm_orange_prevention_guidelines,
            R.string.alarm_snow_storm_yellow_prevention_guidelines,
            R.string.alarm_snow_storm_blue_prevention_guidelines
        )
    ),

    // 霾
    HAZE(
        "haze",
        R.string.haze,
        intArrayOf(
            R.drawable.ic_vector_earlywarning_haze_red,
            R.drawable.ic_vector_earlywarning_haze_orange,
            R.drawable.ic_vector_earlywarning_haze_yellow,
            R.drawable.ic_vector_earlywarning_haze_blue
        ),
        intArrayOf(
            R.drawable.ic_haze_red,
            R.drawable.ic_haze_orange,
            R.drawable.ic_haze_yellow,
            0
        ),
        intArrayOf(
            R.string.alarm_haze_red_meaning,
            R.string.alarm_haze_orange_meaning,
            R.string.alarm_haze_yellow_meaning,
            0
        ),
        intArrayOf(
            R.string.alarm_haze_red_prevention_guidelines,
            R.string.alarm_haze_orange_prevention_guidelines,
            R.string.alarm_haze_yellow_prevention_guidelines,
            0
        )
    ),

    // 暴雨警报
    RAIN_STORM(
        "rainstorm",
        R.string.rainstorm,
        intArrayOf(
            R.drawable.ic_vector_earlywarning_rainstorm_red,
            R.drawable.ic_vector_earlywarning_rainstorm_orange,
            R.drawable.ic_vector_earlywarning_rainstorm_yellow,
            R.drawable.ic_vector_earlywarning_rainstorm_blue
        ),
        intArrayOf(
            R.drawable.ic_rain_storm_red,
            R.drawable.ic_rain_storm_orange,
            R.drawable.ic_rain_storm_yellow,
            R.drawable.ic_rain_storm_blue
        ),
        intArrayOf(
            R.string.alarm_rain_storm_red_meaning,
            R.string.alarm_rain_storm_orange_meaning,
            R.string.alarm_rain_storm_yellow_meaning,
            R.string.alarm_rain_storm_blue_meaning
        ),
        intArrayOf(
            R.string.alarm_rain_storm_red_prevention_guidelines,
            R.string.alarm_rain_storm_orange_prevention_guidelines,
            R.string.alarm_rain_storm_yellow_prevention_guidelines,
            R.string.alarm_rain_storm_blue_prevention_guidelines
        )
    ),

    // 霜冻
    FROST(
        "frost",
        R.string.frost,
        intArrayOf(
            R.drawable.ic_vector_earlywarning_frost_red,
            R.drawable.ic_vector_earlywarning_frost_orange,
            R.drawable.ic_vector_earlywarning_frost_yellow,
            R.drawable.ic_vector_earlywarning_frost_blue
        ),
        intArrayOf(
            0,
            R.drawable.ic_frost_orange,
            R.drawable.ic_frost_yellow,
            R.drawable.ic_frost_blue
        ),
        intArrayOf(
            0,
            R.string.alarm_frost_orange_meaning,
            R.string.alarm_frost_yellow_meaning,
            R.string.alarm_frost_blue_meaning
        ),
        intArrayOf(
            0,
            R.string.alarm_frost_orange_prevention_guidelines,
            R.string.alarm_frost_yellow_prevention_guidelines,
            R.string.alarm_frost_blue_prevention_guidelines
        )
    ),

    // 冰冻
    COLD(
        "cold",
        R.string.cold,
        intArrayOf(
            R.drawable.ic_vector_earlywarning_freeze_red,
            R.drawable.ic_vector_earlywarning_freeze_orange,
            R.drawable.ic_vector_earlywarning_freeze_yellow,
            R.drawable.ic_vector_earlywarning_freeze_blue
        ),
        intArrayOf(
            0,
            R.drawable.ic_cold_orange,
            R.drawable.ic_cold_yellow,
            0
        ),
        intArrayOf(
            0,
            R.string.alarm_cold_orange_meaning,
            R.string.alarm_cold_yellow_meaning,
            0
        ),
        intArrayOf(
            0,
            R.string.alarm_cold_orange_prevention_guidelines,
            R.string.alarm_cold_yellow_prevention_guidelines,
            0
        )
    ),

    // 大雾天气
    HEAVY_FOG(
        "heavy_fog",
        R.string.heavy_fog,
        intArrayOf(
            R.drawable.ic_vector_earlywarning_heavyfog_red,
            R.drawable.ic_vector_earlywarning_heavyfog_orange,
            R.drawable.ic_vector_earlywarning_heavyfog_yellow,
            R.drawable.ic_vector_earlywarning_heavyfog_blue
        ),
        intArrayOf(
            R.drawable.ic_heavy_fog_red,
            R.drawable.ic_heavy_fog_orange,
            R.drawable.ic_heavy_fog_yellow,
            0
        ),
        intArrayOf(
            R.string.alarm_heavy_fog_red_meaning,
            R.string.alarm_heavy_fog_orange_meaning,
            R.string.alarm_heavy_fog_yellow_meaning,
            0
        ),
        intArrayOf(
            R.string.alarm_heavy_fog_red_prevention_guidelines,
            R.string.alarm_heavy_fog_orange_prevention_guidelines,
            R.string.alarm_heavy_fog_yellow_prevention_guidelines,
            0
        )
    ),

    // 寒潮警报
    COLD_WAVE(
        "cold_wave",
        R.string.cold_wave,
        intArrayOf(
            R.drawable.ic_vector_earlywarning_coldwave_red,
            R.drawable.ic_vector_earlywarning_coldwave_orange,
            R.drawable.ic_vector_earlywarning_coldwave_yellow,
            R.drawable.ic_vector_earlywarning_coldwave_blue
        ),
        intArrayOf(
            R.drawable.ic_cold_wave_red,
            R.drawable.ic_cold_wave_orange,
            R.drawable.ic_cold_wave_yellow,
            R.drawable.ic_cold_wave_blue
        ),
        intArrayOf(
            R.string.alarm_cold_wave_red_meaning,
            R.string.alarm_cold_wave_orange_meaning,
            R.string.alarm_cold_wave_yellow_meaning,
            R.string.alarm_cold_wave_blue_meaning
        ),
        intArrayOf(
            R.string.alarm_cold_wave_red_prevention_guidelines,
            R.string.alarm_cold_wave_orange_prevention_guidelines,
            R.string.alarm_cold_wave_yellow_prevention_guidelines,
            R.string.alarm_cold_wave_blue_prevention_guidelines
        )
    ),

    // 雷电警报
    THUNDER_LIGHTNING(
        "thunder_lightning",
        R.string.thunder_lightning,
        intArrayOf(
            R.drawable.ic_vector_earlywarning_thunder_red,
            R.drawable.ic_vector_earlywarning_thunder_orange,
            R.drawable.ic_vector_earlywarning_thunder_yellow,
            R.drawable.ic_vector_earlywarning_thunder_blue
        ),
        intArrayOf(
            R.drawable.ic_lightning_red,
            R.drawable.ic_lightning_orange,
            R.drawable.ic_lightning_yellow,
            0
        ),
        intArrayOf(
            R.string.alarm_lightning_red_meaning,
            R.string.alarm_lightning_orange_meaning,
            R.string.alarm_lightning_yellow_meaning,
            0
        ),
        intArrayOf(
            R.string.alarm_lightning_red_prevention_guidelines,
            R.string.alarm_lightning_orange_prevention_guidelines,
            R.string.alarm_lightning_yellow_prevention_guidelines,
            0
        )
    ),

    // 雷雨大风
    THUNDERSTORM_GALE(
        "thunderstorm_gale",
        R.string.thunderstorm_gale,
        intArrayOf(
            R.drawable.ic_vector_earlywarning_gale_red,
            R.drawable.ic_vector_earlywarning_gale_orange,
            R.drawable.ic_vector_earlywarning_gale_yellow,
            R.drawable.ic_vector_earlywarning_gale_blue
        ),
        intArrayOf(
            R.drawable.ic_thunder_gust_red,
            R.drawable.ic_thunder_gust_orange,
            R.drawable.ic_thunder_gust_yellow,
            R.drawable.ic_thunder_gust_blue
        ),
        intArrayOf(
            R.string.alarm_thunder_gust_red_meaning,
            R.string.alarm_thunder_gust_orange_meaning,
            R.string.alarm_thunder_gust_yellow_meaning,
            R.string.alarm_thunder_gust_blue_meaning
        ),
        intArrayOf(
            R.string.alarm_thunder_gust_red_prevention_guidelines,
            R.string.alarm_thunder_gust_orange_prevention_guidelines,
            R.string.alarm_thunder_gust_yellow_prevention_guidelines,
            R.string.alarm_thunder_gust_blue_prevention_guidelines
        )
    ),

    // 森林火警
    FOREST_FIRE(
        "forest_fire",
        R.string.forest_fire,
        intArrayOf(
            R.drawable.ic_vector_earlywarning_extreme_red,
            R.drawable.ic_vector_earlywarning_extreme_orange,
            R.drawable.ic_vector_earlywarning_extreme_yellow,
            R.drawable.ic_vector_earlywarning_extreme_blue
        ),
        intArrayOf(
            R.drawable.ic_wild_fire_red,
            R.drawable.ic_wild_fire_orange,
            R.drawable.ic_wild_fire_yellow,
            0
        ),
        intArrayOf(
            R.string.alarm_wild_fire_red_meaning,
            R.string.alarm_wild_fire_orange_meaning,
            R.string.alarm_wild_fire_yellow_meaning,
            0
        ),
        intArrayOf(
            R.string.alarm_wild_fire_red_prevention_guidelines,
            R.string.alarm_wild_fire_orange_prevention_guidelines,
            R.string.alarm_wild_fire_yellow_prevention_guidelines,
            0
        )
    ),

    // 沙尘暴
    SANDSTORM(
        "sandstorm",
        R.string.sandstorm,
        intArrayOf(
            R.drawable.ic_vector_earlywarning_extreme_red,
            R.drawable.ic_vector_earlywarning_extreme_orange,
            R.drawable.ic_vector_earlywarning_extreme_yellow,
            R.drawable.ic_vector_earlywarning_extreme_blue
        ),
        intArrayOf(
            R.drawable.ic_sand_storm_red,
            R.drawable.ic_sand_storm_orange,
            R.drawable.ic_sand_storm_yellow,
            0
        ),
        intArrayOf(
            R.string.alarm_sand_storm_red_meaning,
            R.string.alarm_sand_storm_orange_meaning,
            R.string.alarm_sand_storm_yellow_meaning,
            0
        ),
        intArrayOf(
            R.string.alarm_sand_storm_red_prevention_guidelines,
            R.string.alarm_sand_storm_orange_prevention_guidelines,
            R.string.alarm_sand_storm_yellow_prevention_guidelines,
            0
        )
    ),

    // 干旱
    DROUGHT(
        "drought",
        R.string.drought,
        intArrayOf(
            R.drawable.ic_vector_earlywarning_drought_red,
            R.drawable.ic_vector_earlywarning_drought_orange,
            R.drawable.ic_vector_earlywarning_drought_yellow,
            R.drawable.ic_vector_earlywarning_drought_blue
        ),
        intArrayOf(
            R.drawable.ic_drought_red,
            R.drawable.ic_drought_orange,
            0,
            0
        ),
        intArrayOf(
            R.string.alarm_drought_red_meaning,
            R.string.alarm_drought_orange_meaning,
            0,
            0
        ),
        intArrayOf(
            R.string.alarm_drought_red_prevention_guidelines,
            R.string.alarm_drought_orange_prevention_guidelines,
            0,
            0
        )
    ),

    // 高温
    HIGH_TEMPERATURE(
        "high_temperature",
        R.string.high_temperature,
        intArrayOf(
            R.drawable.ic_vector_earlywarning_megathermal_red,
            R.drawable.ic_vector_earlywarning_megathermal_orange,
            R.drawable.ic_vector_earlywarning_megathermal_yellow,
            R.drawable.ic_vector_earlywarning_megathermal_blue
        ),
        intArrayOf(
            R.drawable.ic_heat_wave_red,
            R.drawable.ic_heat_wave_orange,
            R.drawable.ic_heat_wave_yellow,
            0
        ),
        intArrayOf(
            R.string.alarm_heat_wave_red_meaning,
            R.string.alarm_heat_wave_orange_meaning,
            R.string.alarm_heat_wave_yellow_meaning,
            0
        ),
        intArrayOf(
            R.string.alarm_heat_wave_red_prevention_guidelines,
            R.string.alarm_heat_wave_orange_prevention_guidelines,
            R.string.alarm_heat_wave_yellow_prevention_guidelines,
            0
        )
    ),

    // 台风
    TYPHOON(
        "typhoon",
        R.string.typhoon,
        intArrayOf(
            R.drawable.ic_vector_earlywarning_typhoon_red,
            R.drawable.ic_vector_earlywarning_typhoon_orange,
            R.drawable.ic_vector_earlywarning_typhoon_yellow,
            R.drawable.ic_vector_earlywarning_typhoon_blue
        ),
        intArrayOf(
            R.drawable.ic_typhoon_red,
            R.drawable.ic_typhoon_orange,
            R.drawable.ic_typhoon_yellow,
            R.drawable.ic_typhoon_blue
        ),
        intArrayOf(
            R.string.alarm_typhoon_red_meaning,
            R.string.alarm_typhoon_orange_meaning,
            R.string.alarm_typhoon_yellow_meaning,
            R.string.alarm_typhoon_blue_meaning
        ),
        intArrayOf(
            R.string.alarm_typhoon_red_prevention_guidelines,
            R.string.alarm_typhoon_orange_prevention_guidelines,
            R.string.alarm_typhoon_yellow_prevention_guidelines,
            R.string.alarm_typhoon_blue_prevention_guidelines
        )
    ),

    // 极端天气
    EXTREME_WEATHER(
        "extreme_weather",
        R.string.extreme_weather,
        intArrayOf(
            R.drawable.ic_vector_earlywarning_extreme_red,
            R.drawable.ic_vector_earlywarning_extreme_orange,
            R.drawable.ic_vector_earlywarning_extreme_yellow,
            R.drawable.ic_vector_earlywarning_extreme_blue
        ),
        intArrayOf(
            R.drawable.ic_extreme_weather_red,
            R.drawable.ic_extreme_weather_orange,
            R.drawable.ic_extreme_weather_yellow,
            R.drawable.ic_extreme_weather_blue
        ),
        intArrayOf(
            R.string.alarm_extreme_weather_meaning,
            R.string.alarm_extreme_weather_meaning,
            R.string.alarm_extreme_weather_meaning,
            R.string.alarm_extreme_weather_meaning
        ),
        intArrayOf(
            R.string.alarm_extreme_weather_prevention_guidelines,
            R.string.alarm_extreme_weather_prevention_guidelines,
            R.string.alarm_extreme_weather_prevention_guidelines,
            R.string.alarm_extreme_weather_prevention_guidelines
        )
    ),
    /**
     * Kotlin needs this semicolon to close the constant list because the enum body goes on with a
     * companion object; without it the class does not compile. New constants go above it, and each
     * needs its own alarmType. Since the map is built from values(), a new constant becomes
     * reachable through fromValue with no other change. Icon arrays are not unique per type:
     * THUNDERSTORM_GALE reuses GALE's icons, and ROAD_ICY, FOREST_FIRE, SANDSTORM and
     * EXTREME_WEATHER share one icon set. An icon id therefore cannot be traced back to a single
     * constant.
     */
    ;

    /**
     * Holds the lookup state that all callers share. It is set up once, after the enum constants
     * exist, so values() already returns every constant when the map is built. Nothing else is
     * stored here, and no method changes the map after it is built.
     */
    companion object {
        /**
         * associateBy walks values() in declaration order and keys each constant by alarmType. If
         * two constants ever shared a key, the later one would replace the earlier one, and the
         * earlier constant could no longer be found. The 19 keys shown are all distinct. values()
         * returns a new array on every call, so building the map once means each later lookup is a
         * single hash lookup rather than a scan over all constants. The map is private, so
         * fromValue is the only way in.
         */
        private val map = AlarmTypeEnum.values().associateBy(AlarmTypeEnum::alarmType)
        /**
         * Matches the whole key exactly and with case, and returns null for any other string, so
         * the result type is nullable and callers must handle null before reading desc or the
         * arrays. Traced: "gale" gives GALE and "cold_wave" gives COLD_WAVE. "Gale" gives null
         * because case differs. "rain_storm" also gives null, because RAIN_STORM is keyed
         * "rainstorm" with no underscore. A non-null result still needs a bounds and zero check on
         * the chosen level slot, as described for the constructor arrays.
         */
        fun fromValue(value: String) = map[value]
    }
}
