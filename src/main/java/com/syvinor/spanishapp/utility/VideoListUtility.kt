package com.syvinor.spanishapp.utility

import com.syvinor.spanishapp.model.LanguageData
import com.syvinor.spanishapp.model.VideoDataStore

/**
 * Video lists of the built-in playlists (Trending, Popular, Classics) of one language, limited to
 * the videos the config lists.
 */
object VideoListUtility {

    private fun listed(videoIds: List<String>): ArrayList<String> =
        videoIds.filterTo(ArrayList()) { VideoDataStore.getInstance().getVideoPropertyKeyValid(it) }

    /** The server's trending list (all languages) reduced to the language. */
    fun getTrendingVideos(language: String?): ArrayList<String>? =
        listed(VideoDataStore.getInstance().trendingList.filter { LanguageData.getInstance().getLanguageFromVideoId(it) == language })

    fun getPopularListForPlayList(language: String?): ArrayList<String>? =
        listed(CategoryNameUtils.getPopularRecentVideos(language, "Popular"))

    fun getClassicVideos(language: String?): ArrayList<String>? =
        listed(CategoryNameUtils.getPopularRecentVideos(language, "Classics"))
}
