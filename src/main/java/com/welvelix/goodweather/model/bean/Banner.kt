/*
 * Carries one banner's title, image path, link URL, ordering and flags as plain values.
 */
package com.welvelix.goodweather.model.bean

data class Banner(
    val desc: String,
    val id: Int,
    val imagePath: String,
    val isVisible: Int,
    val order: Int,
    val title: String,
    val type: Int,
    val url: String
)
