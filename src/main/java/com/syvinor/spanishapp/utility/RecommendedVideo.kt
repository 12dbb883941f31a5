package com.syvinor.spanishapp.utility

import com.syvinor.spanishapp.RoomDb.WatchCountDb.WatchCountDatabase
import com.syvinor.spanishapp.model.LanguageConfig
import com.syvinor.spanishapp.model.LanguageData
import com.syvinor.spanishapp.model.VideoDataStore
import org.jetbrains.anko.doAsync
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Ranking and recommendation of videos: rank scores (RankRecalculator), the device's most watched
 * videos (the Recommended playlist), rank-ordered category and language lists, search matching
 * and the list the player continues with.
 */
object RecommendedVideo {

    /** Global rank of a video among mGlobalViewDataCount ranked videos (1 = most viewed). */
    class GlobalViewData(val rank: Int)

    val mGlobalViewData = HashMap<String, GlobalViewData>()
    var mGlobalViewDataCount = 0

    /** Videos of the current language watched on this device at least as often as their average. */
    val mLocalAvgList: MutableList<String> = CopyOnWriteArrayList()

    /** Watch record of a player that was left by quitting the app; stored as JSON in preferences. */
    data class WatchDataFromQuitApp(
        val videoId: String,
        val songWatchedDuration: Int,
        val optimizedVideoWatchCount: Int,
        val language: String?,
        val itemSrc: String?,
        val medium: String?
    )

    fun clearGlobalViewData() {
        mGlobalViewData.clear()
        mGlobalViewDataCount = 0
    }

    /**
     * Rebuilds the rank scores and the Recommended list of the current language off the UI thread.
     */
    fun mergeGlobalAndLocalRank() {
        val language = LanguageConfig.getLanguage()
        doAsync {
            RankRecalculator(this)
            LocalAvgRefresher(language).run()
        }
    }

    fun getLocalAvgList(): List<String> = mLocalAvgList

    /**
     * Ids of the language that the config lists and that were watched at least as often as the
     * average of those videos, most watched first.
     */
    fun getWatchedDeviceList(language: String): ArrayList<String> {
        val watched = WatchCountDatabase.getINSTANCE().daoWatchCount().fetchAllVideos().filter {
            LanguageData.getInstance().getLanguageFromVideoId(it.videoId) == language &&
                    VideoDataStore.getInstance().getVideoPropertyKeyValid(it.videoId)
        }
        if (watched.isEmpty()) return ArrayList()
        val average = watched.sumOf { it.viewCount } / watched.size.toFloat()
        return watched.filter { it.viewCount >= average }.mapTo(ArrayList()) { it.videoId }
    }

    private fun rankSorted(videoIds: List<String>?): ArrayList<String> =
        ArrayList(videoIds ?: emptyList()).apply { sortWith(RankDescComparator()) }

    fun getRankMatchedVideoCategory(category: String): ArrayList<String> =
        rankSorted(CategoryNameUtils.getVideoWithCategory(LanguageConfig.getLanguage(), category))

    fun getRankMatchedVideoLanguage(language: String?): ArrayList<String> =
        rankSorted(CategoryNameUtils.getVideosId(language))

    /**
     * The played video, then the best ranked videos of its category and of its language that were
     * not yet shown in second place, then the ones that were. Locked videos are left out.
     */
    fun watchListConcatenation(videoId: String, language: String): ArrayList<String> {
        val candidates = ArrayList<String>()
        VideoDataStore.getInstance().getVideoPropertyList(videoId)?.let {
            candidates.addAll(rankSorted(CategoryNameUtils.getVideoWithCategory(language, it.videoCategoryName)))
        }
        candidates.addAll(getRankMatchedVideoLanguage(language))
        candidates.removeAll(VideoDataStore.getInstance().getmLockedIDList())
        val (fresh, shown) = candidates.partition { !VideoDataStore.getInstance().mSecondPosShowedList.contains(it) }
        return removeDuplicate(arrayListOf(videoId).apply { addAll(fresh); addAll(shown) })
    }

    /** The words of a search text; a video matches on each word separately. */
    fun getAndConditionTerms(pattern: String): ArrayList<String> =
        pattern.split(" ").filterTo(ArrayList()) { it.isNotBlank() }

    /**
     * Videos of the list whose title or search tags contain at least one of the words, the ones
     * matching most words first.
     */
    fun getMatchingMaximum(videoIds: ArrayList<String>, terms: ArrayList<String>): ArrayList<String> {
        val matches = LinkedHashMap<String, Int>()
        for (videoId in videoIds) {
            val video = VideoDataStore.getInstance().getVideoPropertyList(videoId) ?: continue
            val text = "${video.getmDisplayName()} ${video.searchTag}".lowercase()
            val count = terms.count { text.contains(it) }
            if (count > 0) matches[videoId] = count
        }
        return matches.entries.sortedWith(ValueDescComparator).mapTo(ArrayList()) { it.key }
    }

    /**
     * Videos the server lists for common search words (preference "search_key_words": a JSON
     * object from word to an array of video ids).
     */
    fun getCommonSearchList(terms: ArrayList<String>): ArrayList<String> {
        val result = ArrayList<String>()
        val keywords = PreferenceData.getInstance().getStringData("search_key_words") ?: return result
        val keywordMap = try {
            JSONObject(keywords)
        } catch (e: JSONException) {
            return result
        }
        for (term in terms) {
            val videoIds = keywordMap.optJSONArray(term) ?: continue
            for (i in 0 until videoIds.length()) result.add(videoIds.optString(i))
        }
        return result
    }

    /** Removes repeated ids in place, keeping the first of each, and returns the same list. */
    fun removeDuplicate(list: ArrayList<String>): ArrayList<String> {
        val unique = LinkedHashSet(list)
        list.clear()
        list.addAll(unique)
        return list
    }
}
