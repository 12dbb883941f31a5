/*
 * Holds one video's watch statistics and maps field by field onto a row of the WatchCountObject
 * table, keyed by video id. The DAO fills a new instance through the setters when it reads rows
 * and reads the getters when it writes them.
 */
package com.syvinor.spanishapp.RoomDb.WatchCountDb;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class WatchCountObject {

    /**
     * Primary key and NonNull: there is at most one row per videoId, and the column rejects null.
     */
    @PrimaryKey
    @NonNull
    private String videoId;
    private int viewCount;
    private long songWatchedDuration;
    private int optimizedVideoWatchCount;

    public int getOptimizedVideoWatchCount() {
        return optimizedVideoWatchCount;
    }

    public long getSongWatchedDuration() {
        return songWatchedDuration;
    }

    @NonNull
    public String getVideoId() {
        return videoId;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setOptimizedVideoWatchCount(int optimizedVideoWatchCount) {
        this.optimizedVideoWatchCount = optimizedVideoWatchCount;
    }

    public void setSongWatchedDuration(long songWatchedDuration) {
        this.songWatchedDuration = songWatchedDuration;
    }

    public void setVideoId(@NonNull String videoId) {
        this.videoId = videoId;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }
}
