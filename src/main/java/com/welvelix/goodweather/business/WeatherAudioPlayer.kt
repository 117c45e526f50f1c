/*
 * Plays a weather report as a chain of audio clips, one data source string per clip, through one
 * shared MediaPlayer. voicePlay stores the list, resets the index and prepares the first clip
 * asynchronously; the prepared listener starts playback. Each completion advances mIndex and
 * prepares the next clip, and after the last clip the player is released. As an object, it keeps a
 * single list and index for the process, so a new voicePlay replaces a report already in progress.
 */
package com.welvelix.goodweather.business

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import com.welvelix.common.ThLog
import com.welvelix.goodweather.model.bean.SpeechAudioEntity

object WeatherAudioPlayer : MediaPlayer.OnCompletionListener {

    private val sDebug = ThLog.fromClass(WeatherAudioPlayer::class.java)

    /**
     * This becomes null after the last clip releases the player; voicePlay creates a new one when
     * it finds null.
     */
    private var mMediaPlayer: MediaPlayer? = MediaPlayer()

    private var mSpeechContentList: List<String>? = null
    private var mIndex = 0

    fun voicePlay(speechAudioEntity: SpeechAudioEntity) {
        sDebug.d("==> voicePlay")

        mSpeechContentList = speechAudioEntity.speechContentList
        // A null list plays nothing. An empty list throws at index 0 inside the try below, is
        // silently caught, and also plays nothing.
        mSpeechContentList ?: return
        try {
            // The player is released after the last clip, so each report starts from the first
            // clip on a new one.
            mIndex = 0
            mMediaPlayer = mMediaPlayer ?: MediaPlayer()
            mMediaPlayer?.reset()
            mMediaPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)
            mMediaPlayer?.setDataSource(mSpeechContentList!![0])
            mMediaPlayer?.setOnPreparedListener {
                sDebug.d("onPrepared")
                it.start()
            }
            mMediaPlayer?.setOnErrorListener { mp, what, extra ->
                sDebug.d("onError")
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // onCompletion, and the chain stops at that clip.
                true
            }
            mMediaPlayer?.setOnCompletionListener(this)
            mMediaPlayer?.prepareAsync()
        } catch (_: Exception) {
        }
    }

    fun setStreamVolume(context: Context, volumeIndex: Int) {
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
            audioManager?.let {
                // An index above the stream maximum is ignored rather than clamped; flags 0
                // changes the volume without showing any volume UI.
                if (volumeIndex <= it.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) {
                    it.setStreamVolume(AudioManager.STREAM_MUSIC, volumeIndex, 0)
                }
            }
    }

    override fun onCompletion(mp: MediaPlayer?) {
        sDebug.d("onCompletion")
        mSpeechContentList ?: return
        try {
            mp?.reset()
            // With three clips, the completions move mIndex to 1 and then 2, and each prepares
            // that clip. The third completion moves it to 3, which equals the size, so the player
            // is released.
            mIndex++
            if (mIndex >= mSpeechContentList!!.size) {
                if (mMediaPlayer != null) {
                    mMediaPlayer?.release()
                    mMediaPlayer = null
                }
            } else {
                sDebug.d(
                    "MediaPlayerHelper->onCompletion()->voiceUrl:" + mSpeechContentList!![mIndex]
                )
                if (mMediaPlayer != null) {
                    mMediaPlayer?.setDataSource(mSpeechContentList!![mIndex])
                    mMediaPlayer?.prepareAsync()
                    mMediaPlayer?.setOnCompletionListener(this)
                }
            }
        } catch (e: Exception) {
            // A failing next clip is logged and ends the chain there, and the player is not
            // released.
            sDebug.e(e)
        }
    }

}
