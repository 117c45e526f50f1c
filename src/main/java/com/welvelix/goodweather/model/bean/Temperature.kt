/*
 * Temperature record that writes its four strings in declaration order and reads them back in the
 * same order through Creator.
 */
package com.welvelix.goodweather.model.bean

import android.os.Parcel
import android.os.Parcelable

data class Temperature(
        val day_temperature: String,
        val night_temperature: String,
        // 最高气温和最低气温可能没有，所以要用可空类型
        val min_temperature: String?,
        val max_temperature: String?) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(day_temperature)
        parcel.writeString(night_temperature)
        // writeString accepts null, so a missing min or max value comes back as null.
        parcel.writeString(min_temperature)
        parcel.writeString(max_temperature)
    }

    class Creator : Parcelable.Creator<Temperature> {
        override fun createFromParcel(parcel: Parcel): Temperature {
            // Day and night values are asserted non-null, so a parcel holding null in either slot
            // throws NullPointerException here.
            return Temperature(parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<Temperature?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Temperature> = Creator()
    }
}
