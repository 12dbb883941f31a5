/*
 * Refills RecommendedVideo.mLocalAvgList with the getWatchedDeviceList results for the given
 * language, clearing it first so earlier entries don't remain.
 */
package com.syvinor.spanishapp.utility

internal class LocalAvgRefresher(private val languageName: String) : Runnable {
    override fun run() {
        if (RecommendedVideo.mLocalAvgList.size > 0) {
            RecommendedVideo.mLocalAvgList.clear()
        }
        RecommendedVideo.mLocalAvgList.addAll(
                RecommendedVideo.getWatchedDeviceList(
                        languageName
                )
        )
    }

}
