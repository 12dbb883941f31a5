/*
 * Computes a score for every video ID of each language in LanguageConfig and stores it in
 * VideoDataStore.mRankAndLocalWatchCount, which the rank comparators read when sorting. The score
 * adds four shares: position in RecommendedVideo.mGlobalViewData, the video's part of all local
 * watch counts from the Room database, and its positions in the trending and popular lists. Its
 * signature matches an Anko async block, and it reads the database on whatever thread invokes it.
 */
package com.syvinor.spanishapp.utility

import app.log.AppLogger
import com.syvinor.spanishapp.RoomDb.WatchCountDb.WatchCountDatabase
import com.syvinor.spanishapp.RoomDb.WatchCountDb.WatchCountObject
import com.syvinor.spanishapp.model.LanguageConfig
import com.syvinor.spanishapp.model.VideoDataStore
import org.jetbrains.anko.AnkoAsyncContext

@Suppress("NAME_SHADOWING")
internal object RankRecalculator : (AnkoAsyncContext<RecommendedVideo>) -> Unit {
    override fun invoke(p1: AnkoAsyncContext<RecommendedVideo>) {

        val watchCountDao = WatchCountDatabase.getINSTANCE().daoWatchCount()
        var localWatchCountList: List<WatchCountObject>? = watchCountDao?.fetchAllVideos()
        var mLocalWatchCountTotal = 0
        // A missing DAO or an empty table leaves the total at 0, which turns off the local share
        // for every video.
        if (localWatchCountList != null && localWatchCountList.size > 0) {
            mLocalWatchCountTotal = localWatchCountList.map { it.viewCount }.sum()
        }
        AppLogger.logDebug(
            "tttcount",
            "mLocalWatchCountTotal>>> $mLocalWatchCountTotal"
        )

        val mGlobalViewDataCount = RecommendedVideo.mGlobalViewDataCount

        val mTrendingList = VideoDataStore.getInstance().trendingList!!
        var mTrendingListCount = 0
        if (mTrendingList.isNotEmpty()) {
            mTrendingListCount = mTrendingList.size
        }

        val mPopularList =
            CategoryNameUtils.getPopularListFromSrc(CategoryNameUtils.getPopularVideoList())!!

        var mPopularListCount = 0
        if (mPopularList.isNotEmpty()) {
            mPopularListCount = mPopularList.size
        }
        /*Score of each video: global rank + local watch share + trending position + popular position*/
        LanguageConfig.getInstance().languageIdsList.forEach {
            val videoIdList = CategoryNameUtils.getVideosId(it)
            videoIdList?.let {

                for (videoId in videoIdList) {
                    var mLocalWatchCount = 0.0f
                    var mGlobalWatchData = 0.0f
                    var mTrendingRank = 0.0f
                    var mPopularRank = 0.0f
                    if (RecommendedVideo.mGlobalViewData.containsKey(videoId)) {
                        val rankData = RecommendedVideo.mGlobalViewData[videoId]
                        // Lower rank values score higher: with 10 global entries, rank 0 gives 100
                        // and rank 9 gives 10.
                        mGlobalWatchData =
                            ((mGlobalViewDataCount - rankData!!.rank).toFloat() / mGlobalViewDataCount) * 100

                    }
                    val videoObj = watchCountDao.fetchVideoById(videoId)
                    // Share of all local views, e.g. 3 of 12 views gives 25; the total check keeps
                    // the division away from zero.
                    if (mLocalWatchCountTotal > 0 && videoObj != null && videoObj.videoId == videoId) {
                        mLocalWatchCount =
                            (videoObj.viewCount.toFloat() / mLocalWatchCountTotal) * 100
                    }
                    // Lists with fewer than two entries contribute nothing; in a list of 4, index
                    // 0 gives 100 and index 3 gives 25.
                    if (mTrendingListCount > 1 && mTrendingList.contains(videoId)) {
                        val trendingIndex = mTrendingList.indexOf(videoId)
                        mTrendingRank =
                            ((mTrendingListCount - trendingIndex).toFloat() / mTrendingListCount) * 100
                    }
                    // Popular position uses the same scale as trending.
                    if (mPopularListCount > 1 && mPopularList.contains(videoId)) {
                        val popularIndex = mPopularList.indexOf(videoId)
                        mPopularRank =
                            ((mPopularListCount - popularIndex).toFloat() / mPopularListCount) * 100
                    }
                    // The map is not cleared here, so IDs absent from every language list keep
                    // their earlier scores, and an ID listed under several languages is just
                    // rewritten with the same sum.
                    VideoDataStore.getInstance().mRankAndLocalWatchCount.put(
                        videoId,
                        mLocalWatchCount + mGlobalWatchData + mTrendingRank + mPopularRank
                    )

                }
            }
        }
        AppLogger.logDebug(
            "tttcount",
            "sortttt>>before> ${VideoDataStore.getInstance().mRankAndLocalWatchCount.entries}"
        )
    }
}
