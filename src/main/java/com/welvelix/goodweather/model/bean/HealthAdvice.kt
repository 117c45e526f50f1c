/*
 * Holds one health advice entry and moves it through an Android Parcel as three strings, written
 * and read in the order type, title, desc.
 */
package com.welvelix.goodweather.model.bean

import android.os.Parcel
import android.os.Parcelable

data class HealthAdvice(
    val type: String, //建议类型
    val title: String, //建议标题
    val desc: String //建议描述
) : Parcelable {
    /**
     * Reads the strings in the order writeToParcel wrote them. A null string makes the non-null
     * assertion throw.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(title)
        parcel.writeString(desc)
    }

    companion object CREATOR : Parcelable.Creator<HealthAdvice> {
        override fun createFromParcel(parcel: Parcel): HealthAdvice {
            return HealthAdvice(parcel)
        }

        override fun newArray(size: Int): Array<HealthAdvice?> {
            return arrayOfNulls(size)
        }
    }
}
