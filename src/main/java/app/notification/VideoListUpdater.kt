/*
 * Keeps two video id lists held by VideoDataStore, any-download and in-progress, saved to files
 * managed by FileManager. The getters read each file back. The update methods write the store's
 * list as its toString text, or delete the file once the list is empty, so an empty list leaves no
 * file behind. updateAnyDownloadVideoList can also add a single id and report it remotely, and it
 * can replace the whole list with a deduplicated copy of a given list.
 */
package app.notification

import android.annotation.SuppressLint
import android.content.Context

import com.syvinor.spanishapp.model.VideoDataStore
import com.syvinor.spanishapp.manager.FileManager
import com.syvinor.spanishapp.utility.RecommendedVideo

import app.log.AppLogger
import app.network.WatchCountSender

import java.io.IOException

object VideoListUpdater {

    const val logTag = "UpdateVideosStatus"

    @Throws(IOException::class)
    fun getAnyDownloadVideoListFromFile(): ArrayList<String>? {
        return FileManager.getInstance().readVideoIdArrayFile(FileManager.getInstance()
                .mAnyDownloadVideoIdList)
    }

    @Throws(IOException::class)
    fun getInProgressVideoListFromFile(): ArrayList<String>? {
        return FileManager.getInstance().readVideoIdArrayFile(FileManager.getInstance()
                .mInProgressVideoIdList)
    }

    /**
     * Order matters. A non-empty id that is already stored returns at once, so videoList is
     * ignored as well. A new id is added and posted. After that, a non-empty videoList replaces
     * the stored list outright. For example, store [a], id "b" and videoList [c] first give [a,
     * b], and then the list is replaced by removeDuplicate([c]).
     */
    @SuppressLint("HardwareIds")
    fun updateAnyDownloadVideoList(context: Context, mVideoId: String, videoList: ArrayList<String>) {

        if (mVideoId.isNotEmpty()) {

            if (VideoDataStore.getInstance().freeDownloadVideoList.contains(mVideoId)) {
                AppLogger.logDebug(logTag, "updateAnyDownloadVideoList Already added $mVideoId")
                return
            }
        }

        if (mVideoId.isNotEmpty()) {

            AppLogger.logDebug(logTag,
                    "updateAnyDownloadVideoList individual videoId $mVideoId")

            VideoDataStore.getInstance().addFreeDownloadVideoList(mVideoId)
            // Reports the newly added id in a POST request, with an empty second argument.
            WatchCountSender.getInstance()
                    .DownloadListDeviceBasedPostRequest("http://videoapi.example/kidsong/languageytapirequest.php?",
                            "",
                            mVideoId)
        }

        if (videoList.isNotEmpty() && videoList.size > 0) {
            AppLogger.logDebug(logTag,
                    "updateAnyDownloadVideoList videoList " + videoList)
            AppLogger.logDebug(logTag,
                    "updateAnyDownloadVideoList videoList " + videoList)
            VideoDataStore.getInstance().freeDownloadVideoList = RecommendedVideo.removeDuplicate(
                    videoList)
        }

        AppLogger.logDebug(logTag, "setFreeDownloadVideos ---> freeDownloadVideoList "
                + VideoDataStore.getInstance().freeDownloadVideoList.toString())

        // A non-empty list is saved as its toString text. An empty one deletes the file rather
        // than writing an empty list.
        if (VideoDataStore.getInstance().freeDownloadVideoList.size > 0) {
            FileManager.getInstance()
                    .writeVideoIdArrayFile(VideoDataStore.getInstance().freeDownloadVideoList.toString(),
                            FileManager.getInstance().mAnyDownloadVideoIdList)
        } else {
            FileManager.getInstance().DeleteVideoIdArrayFile(FileManager.getInstance()
                    .mAnyDownloadVideoIdList)
        }
    }

    /**
     * Saves the in-progress list in the same way as the any-download list: text when it is
     * non-empty, and the file is deleted when it is empty.
     */
    fun updateInProgressVideoList() {
        if (VideoDataStore.getInstance().inProgressVideoList.size > 0) {
            AppLogger.logDebug(logTag, "updateInProgressVideoList " + VideoDataStore.getInstance().inProgressVideoList.toString())
            FileManager.getInstance()
                    .writeVideoIdArrayFile(VideoDataStore.getInstance().inProgressVideoList.toString(),
                            FileManager.getInstance().mInProgressVideoIdList)
        } else {
            FileManager.getInstance().DeleteVideoIdArrayFile(FileManager.getInstance()
                    .mInProgressVideoIdList)
        }

    }


}
