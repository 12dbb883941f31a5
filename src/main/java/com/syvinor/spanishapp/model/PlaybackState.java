/*
 * Holds the playback flow's shared state in one lazily created object: three streaming flags that
 * start false, the playing video's duration, and the local and remote playback positions. Callers
 * read and write it through getInstance, and clearInstance drops the object so that the next
 * getInstance call starts again with default values.
 */
package com.syvinor.spanishapp.model;

/**
 *
 * PlaybackState class used to store State of Video playback flow
 */

public class PlaybackState {

    /**
     * Static, so the state persists across screens until clearInstance is called.
     */
    private static PlaybackState mInstance;
    private boolean isStreamingVideoQualityChange = false;
    private boolean isStreamingUrl = false;
    private boolean isStreamingProgress = false;



    private long mPlayingVideoDuration;
    private long mRemoteVideoCurrentPos;
    private int mVideoCurrentPos;

    public static PlaybackState getInstance() {
        if (mInstance == null) {
            mInstance = new PlaybackState();
        }
        return mInstance;
    }

    /**
     * Only clears the static reference; a caller still holding the old object keeps its values,
     * and that object is not the one getInstance returns next.
     */
    public void clearInstance() {
        mInstance = null;
    }

    public long getPlayingVideoDuration() {
        return mPlayingVideoDuration;
    }

    public long getRemoteVideoCurrentPos() {
        return mRemoteVideoCurrentPos;
    }

    public int getVideoCurrentPos() {
        return mVideoCurrentPos;
    }

    public boolean isStreamingProgress() {
        return isStreamingProgress;
    }

    public boolean isStreamingUrl() {
        return isStreamingUrl;
    }

    public boolean isStreamingVideoQualityChange() {
        return isStreamingVideoQualityChange;
    }

    public void setIsStreamingProgress(boolean isStreamingProgress) {
        this.isStreamingProgress = isStreamingProgress;
    }

    public void setIsStreamingUrl(boolean isStreamingUrl) {
        this.isStreamingUrl = isStreamingUrl;
    }

    public void setIsStreamingVideoQualityChange(boolean isStreamingVideoQualityChange) {
        this.isStreamingVideoQualityChange = isStreamingVideoQualityChange;
    }

    public void setPlayingVideoDuration(long playingVideoDuration) {
        this.mPlayingVideoDuration = playingVideoDuration;
    }

    public void setRemoteVideoCurrentPos(long remoteVideoCurrentPos) {
        this.mRemoteVideoCurrentPos = remoteVideoCurrentPos;
    }

    public void setVideoCurrentPos(int videoCurrentPos, int mItem) {
        this.mVideoCurrentPos = videoCurrentPos;
    }
}
