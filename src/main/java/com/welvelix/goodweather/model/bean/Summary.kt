/*
 * Weather summary that Android can pass between components by writing its fields into a Parcel and
 * reading them back. writeToParcel writes temperature, weather and wind, then a 1 or 0 flag before
 * the optional quality, then each list as a size followed by its items, and the time last. Creator
 * reads in exactly that order, so a change to one side must be matched on the other.
 */
package com.welvelix.goodweather.model.bean

import android.os.Parcel
import android.os.Parcelable

data class Summary(
        val temperature: Temperature,
        val weather: Weather,
        val wind: Wind,
        val quality: Quality?,
        val alarm_list: List<Alarm>,
        val index: List<IndexItem>, /**生活质量指数*/
        val health_advice: List<HealthAdvice>,
        val time: Long) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        temperature.writeToParcel(parcel, 0)
        weather.writeToParcel(parcel, 0)
        wind.writeToParcel(parcel, 0)
        // The 1 or 0 marker tells the reader whether a quality block follows, since a null quality
        // has nothing of its own to write.
        if (quality != null) {
            parcel.writeInt(1)
            quality.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        // Each size goes before its items so the reader knows how many to read; an empty list
        // writes just 0.
        parcel.writeInt(alarm_list.size)
        for (alarm in alarm_list) {
            alarm.writeToParcel(parcel, 0)
        }
        parcel.writeInt(index.size)
        for (item in index) {
            item.writeToParcel(parcel, 0)
        }
        parcel.writeInt(health_advice.size)
        for (advice in health_advice) {
            advice.writeToParcel(parcel, 0)
        }
        parcel.writeLong(time)
    }

    class Creator : Parcelable.Creator<Summary> {
        override fun createFromParcel(parcel: Parcel): Summary {
            val temperature = Temperature.CREATOR.createFromParcel(parcel)
            val weather = Weather.CREATOR.createFromParcel(parcel)
            val wind = Wind.CREATOR.createFromParcel(parcel)
            // A nonzero flag means quality was written; if the flag is 0, nothing is read, so the
            // next int is taken as the alarm count.
            val quality = if (parcel.readInt() != 0) parcelizeCreator<Quality>().createFromParcel(parcel) else null
            val alarmListSize = parcel.readInt()
            val alarmList = mutableListOf<Alarm>()
            // For example, a stored size of 2 reads two Alarm records before the index size is
            // read.
            for (i in 0 until alarmListSize) {
                alarmList.add(Alarm.CREATOR.createFromParcel(parcel))
            }
            /**生活质量指数*/
            val indexSize = parcel.readInt()
            val indexArray = mutableListOf<IndexItem>()
            for (i in 0 until indexSize) {
                indexArray.add(parcelizeCreator<IndexItem>().createFromParcel(parcel))
            }
            val healthAdviceSize = parcel.readInt()
            val healthAdviceList = mutableListOf<HealthAdvice>()
            for (i in 0 until healthAdviceSize) {
                healthAdviceList.add(HealthAdvice.CREATOR.createFromParcel(parcel))
            }
            // time was written after all three lists, so it is read only once they are fully
            // consumed.
            val time = parcel.readLong()
            return Summary(temperature, weather, wind, quality, alarmList, indexArray, healthAdviceList, time)
        }

        override fun newArray(size: Int): Array<Summary?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Summary> = Creator()
    }
}
