/*
 * Holds a day and a night weather string and lets Android pass it between components as a
 * Parcelable: writeToParcel writes both strings, and the Creator reads them back in the same
 * order.
 */
package com.welvelix.goodweather.model.bean

import android.os.Parcel
import android.os.Parcelable

data class Weather(
    val day_weather: String,
    val night_weather: String
) : Parcelable {
    class Creator : Parcelable.Creator<Weather> {
        override fun createFromParcel(parcel: Parcel): Weather {
            // Strings are read in the order writeToParcel wrote them; if a null string is read
            // back, !! throws.
            return Weather(
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Weather?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Weather> = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(day_weather)
            writeString(night_weather)
        }
    }
}
