/*
 * Holds the current alarm level as LiveData. updateAlarmLevel writes it through setValue, so it
 * must run on the main thread, and each observer of updateAlarmLevel receives the latest level,
 * also when it subscribes later.
 */
package com.welvelix.goodweather.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.welvelix.goodweather.model.bean.AlarmLevelEnum
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class WeatherAlarmViewModel @Inject constructor() : ViewModel() {
    private var _updateAlarmLevel = MutableLiveData<AlarmLevelEnum>()

    private val mUpdateAlarmLevel: LiveData<AlarmLevelEnum> = _updateAlarmLevel
    val updateAlarmLevel: LiveData<AlarmLevelEnum> get() = mUpdateAlarmLevel

    fun updateAlarmLevel(enum: AlarmLevelEnum) {
        _updateAlarmLevel.value = enum
    }
}
