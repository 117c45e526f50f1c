/*
 * Carries the day and night wind direction and wind power strings as a Parcelable. writeToParcel
 * writes the four fields in one fixed order, and the Creator reads them back in that same order to
 * rebuild the object.
 */
package com.welvelix.goodweather.model.bean

import android.os.Parcel
import android.os.Parcelable

data class Wind(
    val day_wind_direction: String,
    val night_wind_direction: String,
    val day_wind_power: String,
    val night_wind_power: String
) : Parcelable {
    class Creator : Parcelable.Creator<Wind> {
        override fun createFromParcel(parcel: Parcel): Wind {
            // The order of arguments here must match the write order in writeToParcel, or the
            // fields are swapped. If a null string is read back, !! throws.
            return Wind(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Wind?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Wind> = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(day_wind_direction)
            writeString(night_wind_direction)
            writeString(day_wind_power)
            writeString(night_wind_power)
        }
    }
}
