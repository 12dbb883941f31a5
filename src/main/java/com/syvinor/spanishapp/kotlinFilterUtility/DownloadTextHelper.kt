package com.syvinor.spanishapp.kotlinFilterUtility

import com.syvinor.spanishapp.constant.AppConstants
import com.syvinor.spanishapp.model.VideoDataStore
import java.util.Locale

object DownloadTextHelper {

    /** Size in MB of the video's first (highest) quality, 0 when unknown. */
    fun getDownloadVideoSize(videoId: String): Float {
        val sizes = VideoDataStore.getInstance().getVideoPropertyList(videoId)?.videoSizes ?: return 0f
        return Regex("[0-9]+(\\.[0-9]+)?").find(sizes)?.value?.toFloat() ?: 0f
    }

    /**
     * queueText while other downloads are running, else the MB still to fetch when `percent`
     * percent is done, e.g. "7.5 MB" for 10 MB at 25%.
     */
    fun getDownloadTxtStr(sizeMb: Float, percent: Int, queueText: String): String {
        if (AppConstants.mDownloadVideoTaskAsync.isNotEmpty()) return queueText
        return String.format(Locale.US, "%.1f MB", sizeMb * (100 - percent) / 100f)
    }
}
