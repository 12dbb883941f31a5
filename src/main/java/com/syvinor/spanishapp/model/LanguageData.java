package com.syvinor.spanishapp.model;

import android.content.Context;

import com.syvinor.spanishapp.utility.CategoryNameUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Turns the per-language sections of the config document into the video data of VideoDataStore.
 * A section is keyed by the language id ("spanish", "english-us", ...) and holds "Categories"
 * (each with "Name", "DisplayName" and, for real categories, "Videos") and the id lists
 * "Popular", "Recent", "Classics" and "OnlyForFreeUser" (the free videos).
 */
public class LanguageData {

    private static LanguageData mInstance;

    public static LanguageData getInstance() {
        if (mInstance == null) {
            mInstance = new LanguageData();
        }
        return mInstance;
    }

    /**
     * Video ids carry a marker of their language: "_US_" english-us, "_ES_" spanish, "_PT_"
     * portuguese, "_FR_" french, "_TA_" tamil, "_HI_" hindi (languageVideoIdsCode lists the
     * languages of languageIdsList without english-in). An id without a marker is english-in.
     */
    public String getLanguageFromVideoId(String videoId) {
        String[] languages = LanguageConfig.getInstance().languageIdsList;
        String[] codes = LanguageConfig.getInstance().languageVideoIdsCode;
        for (int i = 0; i < codes.length; i++) {
            if (videoId.contains(codes[i]))
                return languages[i == 0 ? 0 : i + 1];
        }
        return languages[1];
    }

    /**
     * Registers the properties of every video of every language, collects the free videos of all
     * languages, then sets the values of the current language.
     */
    public void ResetCategories(String language, Context context) {
        VideoDataStore store = VideoDataStore.getInstance();
        for (String languageId : LanguageConfig.getInstance().languageIdsList) {
            ArrayList<String> categories = CategoryNameUtils.INSTANCE.getCategoryNameList(languageId);
            if (categories == null)
                continue;
            for (String category : categories) {
                List<HashMap<String, Object>> videos = CategoryNameUtils.INSTANCE.getCategoryListMap(languageId, category);
                if (videos == null)
                    continue;
                for (HashMap<String, Object> video : videos)
                    store.addVideoProperty(new VideoPropertyVO(video, category));
            }
            store.getTotalFreeVideoList().addAll(CategoryNameUtils.INSTANCE.getPopularRecentVideos(languageId, "OnlyForFreeUser"));
        }
        ReSetValue(language);
    }

    /**
     * Sets the values that depend on the current video language: its free videos.
     */
    public void ReSetValue(String language) {
        ArrayList<String> freeVideos = VideoDataStore.getInstance().getmOnlyForFreeUserVideoList();
        freeVideos.clear();
        freeVideos.addAll(CategoryNameUtils.INSTANCE.getPopularRecentVideos(language, "OnlyForFreeUser"));
    }
}
