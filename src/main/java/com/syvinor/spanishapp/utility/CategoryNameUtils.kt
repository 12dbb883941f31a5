package com.syvinor.spanishapp.utility

import com.syvinor.spanishapp.model.LanguageConfig
import com.syvinor.spanishapp.model.LanguageData
import com.syvinor.spanishapp.model.VideoDataStore

/**
 * Reads the category names, category videos and id lists of one language from the config
 * document (see LanguageData for its layout). "Popular" and "Recent" are categories without
 * "Videos" of their own: their videos are the language's id lists of the same name. "Search" has
 * no videos.
 */
object CategoryNameUtils {

    private const val CATEGORIES = "Categories"
    private const val NAME = "Name"
    private const val DISPLAY_NAME = "DisplayName"
    private const val VIDEOS = "Videos"
    private const val VIDEO_ID = "YoutubeId"
    private const val POPULAR = "Popular"
    private const val RECENT = "Recent"

    private fun languageSection(language: String?): Map<*, *>? =
        VideoDataStore.getInstance().plistData?.get(language) as? Map<*, *>

    private fun categories(language: String?): List<Map<*, *>> =
        (languageSection(language)?.get(CATEGORIES) as? List<*>)?.filterIsInstance<Map<*, *>>() ?: emptyList()

    private fun category(language: String?, category: String?): Map<*, *>? =
        categories(language).firstOrNull { it[NAME] == category }

    /**
     * Category names of the language in config order; null when the config has no such language.
     */
    fun getCategoryNameList(language: String?): ArrayList<String>? =
        languageSection(language)?.let { categories(language).mapTo(ArrayList()) { it[NAME].toString() } }

    fun getCategoryDisplayName(language: String?, category: String?): String? =
        category(language, category)?.get(DISPLAY_NAME)?.toString()

    /**
     * The video entries ("YoutubeId", "DisplayName", ...) of a category; null for a category
     * without videos of its own.
     */
    @Suppress("UNCHECKED_CAST")
    fun getCategoryListMap(language: String?, category: String?): ArrayList<HashMap<String, Any>>? =
        category(language, category)?.get(VIDEOS) as? ArrayList<HashMap<String, Any>>

    fun getVideoWithCategory(language: String?, category: String?): ArrayList<String>? {
        if (category == POPULAR || category == RECENT)
            return getPopularRecentVideos(language, category)
        return getCategoryListMap(language, category)?.mapTo(ArrayList()) { it[VIDEO_ID].toString() }
    }

    /**
     * The language's id list of the given name ("Popular", "Recent", "Classics", ...).
     */
    fun getPopularRecentVideos(language: String?, listName: String): ArrayList<String> =
        (languageSection(language)?.get(listName) as? List<*>)?.mapTo(ArrayList()) { it.toString() } ?: ArrayList()

    /**
     * Every video id of the language, each once, in config order.
     */
    fun getVideosId(language: String?): ArrayList<String> {
        val ids = LinkedHashSet<String>()
        for (name in getCategoryNameList(language) ?: ArrayList())
            getCategoryListMap(language, name)?.forEach { ids.add(it[VIDEO_ID].toString()) }
        return ArrayList(ids)
    }

    /**
     * The popular list of the current video language as the config holds it.
     */
    fun getPopularVideoList(): List<*>? = languageSection(LanguageConfig.getLanguage())?.get(POPULAR) as? List<*>

    fun getPopularListFromSrc(source: List<*>?): ArrayList<String> = source?.mapTo(ArrayList()) { it.toString() } ?: ArrayList()

    /**
     * Downloaded videos of the language that the config still lists.
     */
    fun getFilterDownload(language: String?): ArrayList<String> =
        VideoDataStore.getInstance().downloadedVideoList.filterTo(ArrayList()) {
            LanguageData.getInstance().getLanguageFromVideoId(it) == language && VideoDataStore.getInstance().getVideoPropertyKeyValid(it)
        }

    /**
     * The categories to show: those with videos, and "Search".
     */
    fun getResetCategoriesList(language: String?, categoryNames: ArrayList<String>?): ArrayList<String>? =
        categoryNames?.filterTo(ArrayList()) { it.equals("Search", true) || !getVideoWithCategory(language, it).isNullOrEmpty() }

    /**
     * The boosted ("new" or downloaded) videos first, then the other matches.
     */
    fun newOrDownloadAddToFirst(first: ArrayList<String>, matches: ArrayList<String>): ArrayList<String> =
        ArrayList(first).apply { addAll(matches.filterNot { first.contains(it) }) }

    /**
     * The latest videos first, then the recent list without them; the recent list is not changed.
     */
    fun recentRemoveDuplicate(latest: List<String>, recent: ArrayList<String>): ArrayList<String> =
        ArrayList(latest).apply { addAll(recent.filterNot { latest.contains(it) }) }

    /**
     * Removes repeated ids in place. Ids of other languages stay: downloads of every language count
     * towards the one free download limit of the device.
     */
    fun removeDuplicateList(list: ArrayList<String>, language: String?): ArrayList<String> =
        RecommendedVideo.removeDuplicate(list)
}
