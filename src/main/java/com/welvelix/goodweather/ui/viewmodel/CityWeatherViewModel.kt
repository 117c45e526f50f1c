/*
 * Speaks a city's weather aloud. The daily response's city info and the first day's summary go to
 * the audio repository, which assembles a voice model, and that model is handed to the audio
 * player.
 */
package com.welvelix.goodweather.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welvelix.goodweather.business.WeatherAudioPlayer
import com.welvelix.goodweather.model.bean.DailyResponse
import com.welvelix.goodweather.model.repository.AudioRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@HiltViewModel
class CityWeatherViewModel @Inject constructor(private val audioRepository: AudioRepository) :
    ViewModel() {

    fun playSpeechAudio(dailyResponse: DailyResponse) {
        // The work runs on the IO dispatcher inside viewModelScope, so it is cancelled when the
        // view model is cleared.
        viewModelScope.launch(Dispatchers.IO) {
            audioRepository.assembleVoiceInformation(
                dailyResponse.city_info,
                dailyResponse.daily_data[0].summary
            )?.let { voiceModel ->
                WeatherAudioPlayer.voicePlay(voiceModel)
            }
        }
    }

}
