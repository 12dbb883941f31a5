package com.syvinor.spanishapp.utility;

import com.syvinor.spanishapp.model.VideoDataStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The left panel of the playlist editor: the categories of a language with their videos, parent
 * locked videos left out, empty categories dropped.
 */
public class PlaylistDataProvider {

    public static LinkedHashMap<String, List<String>> getData(String language) {
        return categoryVideos(language, false);
    }

    /**
     * Only the downloaded videos of each category.
     */
    public static LinkedHashMap<String, List<String>> getDownloadList(String language) {
        return categoryVideos(language, true);
    }

    private static LinkedHashMap<String, List<String>> categoryVideos(String language, boolean downloadedOnly) {
        LinkedHashMap<String, List<String>> categories = new LinkedHashMap<>();
        ArrayList<String> names = CategoryNameUtils.INSTANCE.getCategoryNameList(language);
        if (names == null)
            return categories;
        for (String name : names) {
            // Popular, Recent and Search have no videos of their own
            if (CategoryNameUtils.INSTANCE.getCategoryListMap(language, name) == null)
                continue;
            ArrayList<String> videos = CategoryNameUtils.INSTANCE.getVideoWithCategory(language, name);
            videos.removeAll(VideoDataStore.getInstance().getmLockedIDList());
            if (downloadedOnly)
                videos.retainAll(VideoDataStore.getInstance().getDownloadedVideoList());
            if (!videos.isEmpty())
                categories.put(name, videos);
        }
        return categories;
    }
}
