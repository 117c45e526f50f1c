/*
 * Moves one day's summary and its hourly list through an Android Parcel. writeToParcel writes the
 * summary, then the list size, then each hour in order. The Parcel constructor reads them back in
 * that same order, so the two must change together.
 */
package com.welvelix.goodweather.model.bean

import android.os.Parcel
import android.os.Parcelable

data class DailyInfo(
    val summary: Summary,
    val hour24: MutableList<HourWeatherInfo>
) : Parcelable {
    constructor(parcel: Parcel) : this(
        Summary.CREATOR.createFromParcel(parcel),
        mutableListOf<HourWeatherInfo>().apply(fun MutableList<HourWeatherInfo>.() {
            // The count written by writeToParcel says how many hour entries follow: a count of 24
            // reads 24 entries, and a count of 0 reads none.
            val size = parcel.readInt()
            repeat(size) {
                val element = parcelizeCreator<HourWeatherInfo>().createFromParcel(parcel)
                this.add(element)
            }
        })
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        summary.writeToParcel(parcel, 0)
        parcel.writeInt(hour24.size)
        hour24.forEach {
            it.writeToParcel(parcel, 0)
        }
    }

    companion object CREATOR : Parcelable.Creator<DailyInfo> {
        override fun createFromParcel(parcel: Parcel): DailyInfo {
            return DailyInfo(parcel)
        }

        override fun newArray(size: Int): Array<DailyInfo?> {
            return arrayOfNulls(size)
        }
    }
}
