/*
 * Maps each air-quality level string to a Chinese label and the string, color and drawable
 * resources used to show that level. Six levels run from most to least polluted, and fromValue
 * finds a level by its value string.
 */
package com.welvelix.goodweather.model.bean

import com.welvelix.goodweather.R

enum class AqiEnum(
  val value: String,
  val cnName: String,
  val descriptionResId: Int,
  val textColorResId: Int,
  val textBgResId: Int,
  val textWithLeafBgResId: Int,
  val bgResId: Int
) {
  HAZARDOUS("hazardous", "严重污染", R.string.aqi_serious_description,
      R.color.aqi_serious_dark, R.drawable.shape_aqi_serious_text_bg,
    R.drawable.shape_aqi_serious_text_with_leaf_bg, R.drawable.shape_aqi_serious_bg),

  VERY_POOR("very_poor", "重度污染", R.string.aqi_severe_description,
      R.color.aqi_severe_dark, R.drawable.shape_aqi_sereve_text_bg,
    R.drawable.shape_aqi_sereve_text_with_leaf_bg, R.drawable.shape_aqi_sereve_bg),

  UNHEALTHY("unhealthy", "中度污染", R.string.aqi_moderate_description,
      R.color.aqi_moderate_dark, R.drawable.shape_aqi_moderate_text_bg,
    R.drawable.shape_aqi_moderate_text_with_leaf_bg, R.drawable.shape_aqi_moderate_bg),

  MODERATE("moderate", "轻度污染", R.string.aqi_mild_description,
      R.color.aqi_mild_dark, R.drawable.shape_aqi_mild_text_bg,
    R.drawable.shape_aqi_mild_text_with_leaf_bg, R.drawable.shape_aqi_mild_bg),

  SATISFACTORY("satisfactory", "良", R.string.aqi_good_description,
      R.color.aqi_goode_dark, R.drawable.shape_aqi_good_text_bg,
    R.drawable.shape_aqi_good_text_with_leaf_bg, R.drawable.shape_aqi_good_bg),

  GOOD("good", "优", R.string.aqi_excellent_description,
      R.color.aqi_excellent_dark, R.drawable.shape_aqi_excellent_text_bg,
    R.drawable.shape_aqi_excellent_text_with_leaf_bg, R.drawable.shape_aqi_excellent_bg);

  companion object {
    /**
     * Built once from every constant, keyed on value. The value strings are all distinct, so no
     * entry overwrites another.
     */
    private val map = AqiEnum.values().associateBy(AqiEnum::value)
    /**
     * The match is exact and case-sensitive: "good" gives GOOD, while "Good" or an unknown string
     * gives null, which callers must handle.
     */
    fun fromValue(value: String) = map[value]

  }
}
