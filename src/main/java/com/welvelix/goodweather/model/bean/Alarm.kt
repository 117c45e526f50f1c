/*
 * Weather warning record that can be passed through Android Parcels. writeToParcel and CREATOR
 * read and write the fields by position, so both must keep the same order and types.
 */
package com.welvelix.goodweather.model.bean

import android.os.Parcel
import android.os.Parcelable

data class Alarm(
    val city: String?,
    // 预警内容
    val issue_content: String,
    // 预警时间戳
    val issue_time: Long,
    // 省份
    val province: String,
    val signal_level: String,
    val signal_type: String
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(city)
        parcel.writeString(issue_content)
        parcel.writeLong(issue_time)
        parcel.writeString(province)
        parcel.writeString(signal_level)
        parcel.writeString(signal_type)
    }

    /**
     * Only city is read as nullable; the other strings use !!, so a parcel holding null in any of
     * those slots throws on read.
     */
    companion object CREATOR : Parcelable.Creator<Alarm> {
        override fun createFromParcel(parcel: Parcel): Alarm {
            return Alarm(
                parcel.readString(),
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        /**
         * Returns empty slots; the Parcelable framework fills them when it reads an array of
         * alarms.
         */
        override fun newArray(size: Int): Array<Alarm?> {
            return arrayOfNulls(size)
        }
    }
}
