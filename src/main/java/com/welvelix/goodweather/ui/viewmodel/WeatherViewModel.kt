/*
 * Shares five independent Boolean UI flags between observers as LiveData. Each update method
 * writes its own private MutableLiveData, and the matching is-prefixed property exposes that
 * through a read-only LiveData alias. A flag holds no value until its first update, so observers
 * receive nothing before then. Updates go through setValue, so callers must be on the main thread.
 */
package com.welvelix.goodweather.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class WeatherViewModel @Inject constructor() : ViewModel() {
    private val _enableRefresh = MutableLiveData<Boolean>()
    private val _showFeedsReturnButton = MutableLiveData<Boolean>()
    private val _showDateViewAnimator = MutableLiveData<Boolean>()
    /**
     * Kept apart from the show flag rather than derived from it, so a show request and a hide
     * request are each set and observed on their own.
     */
    private val _hideDateViewAnimator = MutableLiveData<Boolean>()
    private var _enableTabSwitch = MutableLiveData<Boolean>()

    private val mEnableRefresh: LiveData<Boolean> = _enableRefresh
    private val mShowFeedsReturnButton: LiveData<Boolean> = _showFeedsReturnButton
    private val mShowDateViewAnimator: LiveData<Boolean> = _showDateViewAnimator
    private val mHideDateViewAnimator: LiveData<Boolean> = _hideDateViewAnimator
    private val mEnableTabSwitch: LiveData<Boolean> = _enableTabSwitch

    val isEnableRefresh: LiveData<Boolean> get() = mEnableRefresh

    fun updateEnableRefresh(refresh: Boolean) {
        _enableRefresh.value = refresh
    }

    val isShowFeedsReturnButton: LiveData<Boolean> get() = mShowFeedsReturnButton

    fun updateShowFeedsReturnButton(show: Boolean) {
        _showFeedsReturnButton.value = show
    }

    val isShowDateViewAnimator: LiveData<Boolean> get() = mShowDateViewAnimator

    fun updateShowDateViewAnimator(show: Boolean) {
        _showDateViewAnimator.value = show
    }

    val isHideDateViewAnimator: LiveData<Boolean> get() = mHideDateViewAnimator

    fun updateHideDateViewAnimator(hide: Boolean) {
        _hideDateViewAnimator.value = hide
    }

    val isEnableTabSwitch: LiveData<Boolean> get() = mEnableTabSwitch

    fun updateEnableTabSwitch(isEnable: Boolean) {
        _enableTabSwitch.value = isEnable
    }

}
