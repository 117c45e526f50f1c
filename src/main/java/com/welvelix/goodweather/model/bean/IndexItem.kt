package com.welvelix.goodweather.model.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelable life index entry; type holds the key that LivingIndexEnum.fromValue resolves to a
 * label and icon.
 */
@Parcelize
data class IndexItem(
        //指数类型  示例：【相关枚举值见生活指数】
        val type: String,
        //指数标题  示例：cold
        val title: String,
        //指数描述  示例：您周围普遍有点不大爽哟！
        val desc: String
) : Parcelable
