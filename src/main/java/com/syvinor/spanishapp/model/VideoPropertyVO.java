package com.syvinor.spanishapp.model;

import java.util.Map;

/**
 * Properties of one video, read from its entry in a category's "Videos" list of the config
 * document. Every value is kept as text; a missing key gives an empty string.
 */
public class VideoPropertyVO {

    private final String mVideoId;
    private final String mDisplayName;
    private final String videoCategoryName;
    private final String mThumbnailName;
    private final String mVideoUrl;
    private final String mVideoLength;
    private final String videoSizes;
    private final String mCompilationYoutubeId;
    private final String searchTag;

    public VideoPropertyVO(Map<?, ?> video, String categoryName) {
        mVideoId = text(video, "YoutubeId");
        mDisplayName = text(video, "DisplayName");
        videoCategoryName = categoryName;
        mThumbnailName = text(video, "ThumbnailName");
        // File name of the video: appended to the quality base URLs and used as the local file name
        mVideoUrl = text(video, "VideoUrl");
        // Length in seconds
        mVideoLength = text(video, "VideoLength");
        videoSizes = text(video, "VideoSizes");
        mCompilationYoutubeId = text(video, "CompilationYoutubeId");
        searchTag = text(video, "SearchTag");
    }

    private static String text(Map<?, ?> video, String key) {
        Object value = video.get(key);
        return value == null ? "" : value.toString().trim();
    }

    public String getmVideoId() {
        return mVideoId;
    }

    public String getmDisplayName() {
        return mDisplayName;
    }

    public String getVideoCategoryName() {
        return videoCategoryName;
    }

    public String getmThumbnailName() {
        return mThumbnailName;
    }

    public String getmVideoUrl() {
        return mVideoUrl;
    }

    public String getmVideoLength() {
        return mVideoLength;
    }

    public String getVideoSizes() {
        return videoSizes;
    }

    public String getmCompilationYoutubeId() {
        return mCompilationYoutubeId;
    }

    public String getSearchTag() {
        return searchTag;
    }
}
