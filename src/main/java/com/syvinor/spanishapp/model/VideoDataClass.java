/*
 * Immutable card value: the constructor copies its arguments once, then grid code reads the id,
 * name, thumbnail and download progress from the public final fields and the free and new ribbon
 * flags through the two getters.
 */
package com.syvinor.spanishapp.model;

/**
 * One video card of the category grids: id, title, thumbnail URL, download progress and the
 * "free" and "new" ribbons.
 */
public class VideoDataClass {

    public final String mVideoId;
    public final String mDisplayName;
    public final String mThumbnailName;
    /**
     * Stored as given, with no range check or clamp applied here.
     */
    public final int mDownloadProgressVal;
    private final boolean isFreeVideo;
    private final boolean isNewVideo;

    public VideoDataClass(String videoId, String displayName, String categoryName, String thumbnailName,
                          String videoSizes, String compilationYoutubeId, String searchTag,
                          int downloadProgressVal, boolean isFreeVideo, boolean isNewVideo) {
        this.mVideoId = videoId;
        this.mDisplayName = displayName;
        this.mThumbnailName = thumbnailName;
        this.mDownloadProgressVal = downloadProgressVal;
        this.isFreeVideo = isFreeVideo;
        this.isNewVideo = isNewVideo;
    }

    public boolean isFreeVideo() {
        return isFreeVideo;
    }

    public boolean isNewVideo() {
        return isNewVideo;
    }
}
