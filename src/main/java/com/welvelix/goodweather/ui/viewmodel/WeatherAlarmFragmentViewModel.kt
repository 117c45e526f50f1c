/*
 * Formats an alarm time given in epoch milliseconds as a month, day, hour and minute string, using
 * one lazily built SimpleDateFormat kept by this view model.
 */
package com.welvelix.goodweather.ui.viewmodel

import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import java.text.SimpleDateFormat
import java.util.Locale
import javax.inject.Inject

@HiltViewModel
class WeatherAlarmFragmentViewModel @Inject constructor() : ViewModel() {

    private val mSimpleDateFormat: SimpleDateFormat by lazy {
        SimpleDateFormat("MM月dd日HH时mm分", Locale.getDefault())
    }

    fun formatAlarmDate(date: Long): String {
        return mSimpleDateFormat.format(date)
    }

}
