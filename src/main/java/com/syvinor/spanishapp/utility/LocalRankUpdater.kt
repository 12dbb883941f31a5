/*
 * Rescales the stored score of one watched video in VideoDataStore.mRankAndLocalWatchCount after
 * its watch count changes, as a block with the Anko async signature. It does nothing when the
 * video has no stored score.
 */
package com.syvinor.spanishapp.utility

import app.log.AppLogger
import com.syvinor.spanishapp.RoomDb.WatchCountDb.WatchCountObject
import com.syvinor.spanishapp.model.VideoDataStore
import org.jetbrains.anko.AnkoAsyncContext
import kotlin.math.abs

internal class LocalRankUpdater(private val watchCountObject: WatchCountObject) :
        (AnkoAsyncContext<RecommendedVideo>) -> Unit {
    override fun invoke(refObj: AnkoAsyncContext<RecommendedVideo>) {

        if (VideoDataStore.getInstance().mRankAndLocalWatchCount.containsKey(
                        watchCountObject.videoId
                )
        ) {

            AppLogger.logDebug(
                    "tttcount",
                    "updateLocalRank>>before> ${abs(
                            VideoDataStore.getInstance()
                                    .mRankAndLocalWatchCount[watchCountObject.videoId]!!
                    )}"
            )

            AppLogger.logDebug("tttcount", "updateLocalRank>>watchCountObject.viewCount> ${watchCountObject.viewCount}")

            // Treats the stored score's absolute value as a percentage: viewCount 4 against a
            // stored 50 (or -50) gives round(4 / 50 * 100) = 8.
            val totalCount = Math.round(
                    ((watchCountObject.viewCount.toFloat() / abs(
                                    VideoDataStore.getInstance()
                                            .mRankAndLocalWatchCount[watchCountObject.videoId]!!
                            ) * 100)
                            )
            )

            AppLogger.logDebug(
                    "tttcount",
                    "updateLocalRank>>totalCount bfr $totalCount"
            )

            // The new score puts one more view over that figure: (4 + 1) / 8 * 100 = 62.5. A
            // result of 0, such as from viewCount 0, leaves the score unchanged and avoids
            // dividing by zero.
            if (totalCount != 0) VideoDataStore.getInstance()
                    .mRankAndLocalWatchCount[watchCountObject.videoId] =
                    ((watchCountObject.viewCount+1).toFloat() / totalCount) * 100
            AppLogger.logDebug(
                    "tttcount",
                    "updateLocalRank>>after> ${abs(
                            VideoDataStore.getInstance()
                                    .mRankAndLocalWatchCount[watchCountObject.videoId]!!
                    )}"
            )

        }
    }
}
