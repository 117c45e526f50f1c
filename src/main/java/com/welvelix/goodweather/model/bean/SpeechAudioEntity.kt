/*
 * Pairs a background path with the text lines read aloud.
 */
package com.welvelix.goodweather.model.bean

data class SpeechAudioEntity(
        //语音朗读的背景
        val speechBackgroundPath: String,
        //语音朗读的文本内容
        val speechContentList: List<String>)
