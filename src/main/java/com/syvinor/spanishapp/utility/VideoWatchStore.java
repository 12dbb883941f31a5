package com.syvinor.spanishapp.utility;

import com.google.gson.Gson;
import com.syvinor.spanishapp.RoomDb.WatchCountDb.WatchCountDao;
import com.syvinor.spanishapp.RoomDb.WatchCountDb.WatchCountDatabase;
import com.syvinor.spanishapp.RoomDb.WatchCountDb.WatchCountObject;
import com.syvinor.spanishapp.model.LanguageConfig;
import com.syvinor.spanishapp.model.VideoDataStore;

/**
 * Records watching in the local watch-count database. insertData runs off the UI thread.
 */
public class VideoWatchStore {

    /**
     * One more view of the video, with the seconds watched and the number of times it was watched
     * through added to its totals. Pref "LocalStockUpload" then lets the screens upload the totals.
     */
    public static void insertData(String videoId, long watchedSeconds, int watchCount) {
        if (CommonUtils.isNullOrEmpty(videoId))
            return;
        PreferenceData.getInstance().setBooleanData("LocalStockUpload", true);
        WatchCountDao dao = WatchCountDatabase.getINSTANCE().daoWatchCount();
        WatchCountObject video = dao.fetchVideoById(videoId);
        if (video == null) {
            video = new WatchCountObject();
            video.setVideoId(videoId);
        }
        video.setViewCount(video.getViewCount() + 1);
        video.setSongWatchedDuration(video.getSongWatchedDuration() + watchedSeconds);
        video.setOptimizedVideoWatchCount(video.getOptimizedVideoWatchCount() + watchCount);
        dao.insertOnlySingleVideo(video);
    }

    /**
     * Times watched through: one, unless the watched time exceeds one video length plus
     * minimumSecs. The remainder decides rounding: length 120, minimumSecs 10, watched 250 gives
     * rem 10, not above 10, so floor(2.08) = 2; watched 260 gives rem 20, so ceil(2.17) = 3.
     */
    public static int watchCount(String videoId, long watchedSeconds, long minimumSecs) {
        String length = VideoDataStore.getInstance().getVideoPropertyKeyValid(videoId)
                ? VideoDataStore.getInstance().getVideoPropertyList(videoId).getmVideoLength() : null;
        // A length that is not a number throws NumberFormatException here.
        long videoDuration = CommonUtils.isNullOrEmpty(length) ? 0 : Long.parseLong(length);
        if (videoDuration <= 0 || videoDuration + minimumSecs >= watchedSeconds)
            return 1;
        float times = (float) watchedSeconds / videoDuration;
        return (int) (watchedSeconds % videoDuration > minimumSecs ? Math.ceil(times) : Math.floor(times));
    }

    /** Stores, in the background, a finished watch; one of minimumSecs or less is not stored. */
    public static void insertWatch(String videoId, long watchedSeconds, long minimumSecs) {
        if (watchedSeconds > minimumSecs)
            new Thread(() -> insertData(videoId, watchedSeconds, watchCount(videoId, watchedSeconds, minimumSecs))).start();
    }

    /**
     * Keeps the current watch in pref "BG_FROM_VP_AND_CLR_THE_APP", overwriting any earlier one, so
     * CategoryActivity.onCreate stores it if the app is closed from the background.
     */
    public static void setPendingWatch(String videoId, int watchedSeconds, long minimumSecs) {
        RecommendedVideo.WatchDataFromQuitApp watch = new RecommendedVideo.WatchDataFromQuitApp(videoId, watchedSeconds,
                watchCount(videoId, watchedSeconds, minimumSecs), LanguageConfig.getLanguage(), "Streaming", "VideoPlayer");
        PreferenceData.getInstance().setStringData("BG_FROM_VP_AND_CLR_THE_APP", new Gson().toJson(watch));
    }
}
