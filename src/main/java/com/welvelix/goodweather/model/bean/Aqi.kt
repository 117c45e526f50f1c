/*
 * Holds one air-quality reading as twelve strings and lets Android pass it between components in a
 * Parcel. writeToParcel flattens the fields, and the Creator reached through CREATOR rebuilds an
 * Aqi by reading them back in the same order.
 */
package com.welvelix.goodweather.model.bean

import android.os.Parcel
import android.os.Parcelable

data class Aqi(val aqi: String,
    val num: String,
    val co: String,
    val so2: String,
    val area: String,
    val o3: String,
    val no2: String,
    val pm2_5: String,
    val pm10: String,
    val o3_8h: String,
    val primary_pollutant: String,
    val quality: String) : Parcelable {

  override fun describeContents(): Int {
    return 0
  }

  /**
   * Writes the fields in constructor order. createFromParcel reads them by position, so any added,
   * removed or reordered field needs the same change there, or values land in the wrong
   * properties.
   */
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(aqi)
    parcel.writeString(num)
    parcel.writeString(co)
    parcel.writeString(so2)
    parcel.writeString(area)
    parcel.writeString(o3)
    parcel.writeString(no2)
    parcel.writeString(pm2_5)
    parcel.writeString(pm10)
    parcel.writeString(o3_8h)
    parcel.writeString(primary_pollutant)
    parcel.writeString(quality)
  }

  class Creator : Parcelable.Creator<Aqi> {
    override fun newArray(size: Int): Array<Aqi?> {
      return arrayOfNulls(size)
    }

    override fun createFromParcel(parcel: Parcel): Aqi {
      val aqi = parcel.readString()
      val num = parcel.readString()
      val co = parcel.readString()
      val so2 = parcel.readString()
      val area = parcel.readString()
      val o3 = parcel.readString()
      val no2 = parcel.readString()
      val pm2_5 = parcel.readString()
      val pm10 = parcel.readString()
      val o3_8h = parcel.readString()
      val primary_pollutant = parcel.readString()
      val quality = parcel.readString()
      // A null read back here makes the !! throw a NullPointerException, so the parcel must hold
      // all twelve strings in this order.
      return Aqi(aqi!!, num!!, co!!, so2!!, area!!, o3!!, no2!!, pm2_5!!, pm10!!, o3_8h!!,primary_pollutant!!, quality!!)
    }
  }

  companion object {
    //必须这么写 名字也一样
    @JvmField
    val CREATOR: Parcelable.Creator<Aqi> = Creator()
  }
}
