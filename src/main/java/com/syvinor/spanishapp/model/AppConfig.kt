package com.syvinor.spanishapp.model

/**
 * Fixed settings of this build: custom ad popup, player ads, HLS streaming and the highest
 * video quality per device type.
 */
object AppConfig {
    // The custom ad popup of the home and category screens is enabled
    val isCustomAdShown = true
    // The popup shows on every session whose count is a multiple of this number (callers parse it)
    val isCustomAdSessionCount = "3"
    val tabBlackAreaBannerAds = false
    // Progressive mp4 streaming; true streams the "<id>/<id>.m3u8" HLS files
    val isHlsEnable = false
    // Milliseconds the player waits for a VAST ad response
    val imaVastTimeout = 8000

    fun removeAdsScreenVideoPlayer() = false

    fun tabMaxHDSize() = "1080p"

    fun phoneMaxHDSize() = "720p"
}
