package com.syvinor.spanishapp.utility;

import com.syvinor.spanishapp.RoomDb.WatchCountDb.WatchCountDao;
import com.syvinor.spanishapp.RoomDb.WatchCountDb.WatchCountDatabase;
import com.syvinor.spanishapp.RoomDb.WatchCountDb.WatchCountObject;

/**
 * Records watching in the local watch-count database. Callers run it off the UI thread.
 */
public class VideoWatchStore {

    /**
     * One more view of the video, with the seconds watched and the number of times it was watched
     * through added to its totals.
     */
    public static void insertData(String videoId, long watchedSeconds, int watchCount) {
        if (CommonUtils.isNullOrEmpty(videoId))
            return;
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
}
