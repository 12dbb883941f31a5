package com.syvinor.spanishapp.kotlinFilterUtility

import com.syvinor.spanishapp.model.VideoDataStore

/**
 * Videos a parent has hidden (VideoDataStore's locked id list) must not be shown or played.
 */
object LockedVideoFilter {

    /** Removes the locked ids from the list itself and returns it (a new empty list for null). */
    fun removeLockedVideos(videoIds: ArrayList<String>?): ArrayList<String> {
        if (videoIds == null) return ArrayList()
        val locked = VideoDataStore.getInstance().getmLockedIDList()
        videoIds.removeAll { locked.contains(it) }
        return videoIds
    }

    /** A new list of only the locked ids of the list, in its order. */
    fun getLockedVideosFromArray(videoIds: ArrayList<String>): ArrayList<String> {
        val locked = VideoDataStore.getInstance().getmLockedIDList()
        return ArrayList(videoIds.filter { locked.contains(it) })
    }
}
