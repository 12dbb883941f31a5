/*
 * Stores the streaming quality choice in PreferenceData under two int keys, one for the auto
 * setting and one for the current level. The static getters and setters read and write straight
 * through on each call. Levels run from VIDEO_QUALITY_AUTO (0) to VIDEO_QUALITY_HIGH (4).
 */
package com.syvinor.spanishapp.model;

import com.syvinor.spanishapp.utility.PreferenceData;

/*
 * VideoQualityPrefs used for Save Streaming video quality
 */
public class VideoQualityPrefs {

    private static String VIDEO_QUALITY_KEY = "videoQualityKey";
    public static String VIDEO_QUALITYAutoKey = "videoQualityAuto";

    public static final int VIDEO_QUALITY_AUTO = 0;
    public static final int VIDEO_QUALITY_EDGE = 1;
    public static final int VIDEO_QUALITY_LOW = 2;
    public static final int VIDEO_QUALITY_MEDIUM = 3;
    public static final int VIDEO_QUALITY_HIGH = 4;

    /**
     * Static in-memory fields kept apart from the stored preferences; the getters below do not
     * read them.
     */
    public static int VIDEO_QUALITY_CURRENT;
    public static boolean mIsAutoStreamQuality = true;

    public static String mGoogleURL = "https://www.google.com";

    public static int getVideoQualityAuto() {
        return PreferenceData.getInstance().getData(VIDEO_QUALITYAutoKey);
    }

    public static int getVideoQualityCurrent() {
        return PreferenceData.getInstance().getData(VIDEO_QUALITY_KEY);
    }

    public static void setVideoQualityAuto(int videoQuality) {
        PreferenceData.getInstance().setData(VIDEO_QUALITYAutoKey, videoQuality);
    }

    public static void setVideoQualityCurrent(int videoQuality) {
        PreferenceData.getInstance().setData(VIDEO_QUALITY_KEY, videoQuality);
    }
}
