/*
 * Turns air-quality data into row lists for two adapters. One list has a row per pollutant, with a
 * localized name, a description and the raw value taken from Aqi. The other has a row per
 * health-advice entry. Both methods build a new mutable list on each call and keep no state, so
 * they can be called in any order.
 */
package com.welvelix.goodweather.ui.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import com.welvelix.goodweather.R
import com.welvelix.goodweather.model.bean.Aqi
import com.welvelix.goodweather.model.bean.HealthAdvice
import com.welvelix.goodweather.ui.adapter.AirQualityDetailAdapter.AirQualityDetailAdapterItem
import com.welvelix.goodweather.ui.adapter.AirQualityHealthAdviceAdapter.AirQualityHealthAdviceAdapterItem
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class AirQualityViewModel @Inject constructor() : ViewModel() {

    /**
     * A null aqi gives an empty list. Otherwise the list always has exactly six rows, in the order
     * PM10, PM2.5, CO, NO2, SO2, O3. The adapter shows the rows in the order of these add calls,
     * and each value is passed on without formatting.
     */
    fun getDetailItemList(context: Context, aqi: Aqi?): MutableList<AirQualityDetailAdapterItem> {
        val itemList = mutableListOf<AirQualityDetailAdapterItem>()
        if (aqi != null) {
            itemList.add(
                AirQualityDetailAdapterItem(
                    context.getString(R.string.pm10_name),
                    context.getString(R.string.pm10_description),
                    aqi.pm10
                )
            )
            itemList.add(
                AirQualityDetailAdapterItem(
                    context.getString(R.string.pm2_5_name),
                    context.getString(R.string.pm2_5_description),
                    aqi.pm2_5
                )
            )
            itemList.add(
                AirQualityDetailAdapterItem(
                    context.getString(R.string.co_name),
                    context.getString(R.string.co_description),
                    aqi.co
                )
            )
            itemList.add(
                AirQualityDetailAdapterItem(
                    context.getString(R.string.no2_name),
                    context.getString(R.string.no2_description),
                    aqi.no2
                )
            )
            itemList.add(
                AirQualityDetailAdapterItem(
                    context.getString(R.string.so2_name),
                    context.getString(R.string.so2_description),
                    aqi.so2
                )
            )
            itemList.add(
                AirQualityDetailAdapterItem(
                    context.getString(R.string.o3_name),
                    context.getString(R.string.o3_description),
                    aqi.o3
                )
            )
        }

        return itemList
    }

    /**
     * Wraps each HealthAdvice one-to-one in input order, keeping duplicates. An empty input gives
     * an empty list.
     */
    fun getHealthAdviceItemList(list: List<HealthAdvice>): MutableList<AirQualityHealthAdviceAdapterItem> {
        val itemList = mutableListOf<AirQualityHealthAdviceAdapterItem>()
        for (healthAdvice in list) {
            itemList.add(AirQualityHealthAdviceAdapterItem(healthAdvice))
        }
        return itemList
    }
}
