package com.welvelix.goodweather.model.bean

import android.os.Parcelable

/**
 * The CREATOR that @Parcelize generates for T. Kotlin source cannot name that generated field as
 * T.CREATOR, so the hand-written parcel code of DailyInfo and Summary reads it through this.
 */
@Suppress("UNCHECKED_CAST")
internal inline fun <reified T : Parcelable> parcelizeCreator(): Parcelable.Creator<T> =
    T::class.java.getField("CREATOR").get(null) as Parcelable.Creator<T>
