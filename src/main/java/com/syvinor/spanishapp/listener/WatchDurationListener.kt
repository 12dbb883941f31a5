package com.syvinor.spanishapp.listener

interface WatchDurationListener {

    /**
     * The playback position, in seconds, while a video plays.
     */
    fun updateWatchDuration(sec: Float)
}
