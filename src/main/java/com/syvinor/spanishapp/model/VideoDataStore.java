package com.syvinor.spanishapp.model;

import android.content.Context;
import android.view.View;

import com.syvinor.spanishapp.manager.FileManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The video data the whole app reads: the parsed config document, the properties of every video,
 * the base URLs and the lists of downloaded, in-progress (pending download), favourite, locked,
 * free and trending videos. The downloaded, in-progress, favourite and locked lists start from
 * their files; callers write the files back after each change.
 */
public class VideoDataStore {

    private static VideoDataStore mInstance;

    private LinkedHashMap<String, Object> mPlistData;
    private final HashMap<String, VideoPropertyVO> mVideoPropertyList = new HashMap<>();

    private final ArrayList<String> mDownloadedVideoList;
    private ArrayList<String> mInProgressVideoList;
    private ArrayList<String> mFavVideoList;
    private final ArrayList<String> mLockedIDList;
    // Videos this device has downloaded; its size is checked against the free download limit
    private ArrayList<String> mFreeDownloadVideoList = new ArrayList<>();
    // Free videos of the current video language
    private final ArrayList<String> mOnlyForFreeUserVideoList = new ArrayList<>();
    // Free videos of every language
    private final ArrayList<String> mTotalFreeVideoList = new ArrayList<>();
    private ArrayList<String> mTrendingList = new ArrayList<>();
    private final ArrayList<View> mHelpView = new ArrayList<>();

    // Videos the player has already shown in second place of a recommended list
    public final ArrayList<String> mSecondPosShowedList = new ArrayList<>();
    // Rank score per video id; rebuilt off the UI thread
    public final Map<String, Float> mRankAndLocalWatchCount = new ConcurrentHashMap<>();

    private String mBaseThumbnailUrl = "", mBaseYT_thumb_url = "";
    private String mBaseEdgeQualityUrl = "", mBaseLowQualityUrl = "", mBaseMobileVideoUrl = "";
    private String mBaseTabVideoUrl = "", mBaseQualityProUrl = "", mBaseHlsUrl = "";

    private VideoDataStore() {
        FileManager files = FileManager.getInstance();
        mDownloadedVideoList = readList(files.mDownloadVideoIdList);
        mInProgressVideoList = readList(files.mInProgressVideoIdList);
        mFavVideoList = readList(files.mFavVideoIdList);
        mLockedIDList = readList(files.mLockedVideoFile);
    }

    public static VideoDataStore getInstance() {
        if (mInstance == null) {
            mInstance = new VideoDataStore();
        }
        return mInstance;
    }

    private static ArrayList<String> readList(String fileName) {
        ArrayList<String> list = FileManager.getInstance().readVideoIdArrayFile(fileName);
        return list == null ? new ArrayList<String>() : list;
    }

    /**
     * Drops everything; the next getInstance reads the lists from their files again.
     */
    public void clearInstance() {
        mInstance = null;
    }

    /**
     * Clears the values that belong to the current video language; LanguageData.ReSetValue fills
     * them again.
     */
    public void clearCategoryValue() {
        mOnlyForFreeUserVideoList.clear();
    }

    public LinkedHashMap<String, Object> getPlistData() {
        return mPlistData;
    }

    /**
     * Keeps the parsed config document and takes the video base URLs from it (keys "144p_url" to
     * "720p_url" and "hls_url"). The video properties are rebuilt by LanguageData.ResetCategories.
     */
    public void setPlistData(LinkedHashMap<String, Object> plistData) {
        mPlistData = plistData;
        mVideoPropertyList.clear();
        mTotalFreeVideoList.clear();
        mBaseEdgeQualityUrl = text(plistData.get("144p_url"));
        mBaseLowQualityUrl = text(plistData.get("270p_url"));
        mBaseMobileVideoUrl = text(plistData.get("414p_url"));
        mBaseTabVideoUrl = text(plistData.get("576p_url"));
        mBaseQualityProUrl = text(plistData.get("720p_url"));
        mBaseHlsUrl = text(plistData.get("hls_url"));
    }

    private static String text(Object value) {
        return value == null ? "" : value.toString();
    }

    void addVideoProperty(VideoPropertyVO video) {
        mVideoPropertyList.put(video.getmVideoId(), video);
    }

    public boolean getVideoPropertyKeyValid(String videoId) {
        return mVideoPropertyList.containsKey(videoId);
    }

    /**
     * Null for an id the config document does not list.
     */
    public VideoPropertyVO getVideoPropertyList(String videoId) {
        return mVideoPropertyList.get(videoId);
    }

    public String getVideoThumbUrl(String videoId) {
        VideoPropertyVO video = mVideoPropertyList.get(videoId);
        return video == null ? null : mBaseThumbnailUrl + video.getmThumbnailName();
    }

    /**
     * Path of the downloaded (encrypted) file of the video.
     */
    public String getVideoPath(Context context, String videoId) {
        return new File(FileManager.getInstance().getOriginalVideoDir(), mVideoPropertyList.get(videoId).getmVideoUrl()).getPath();
    }

    public ArrayList<String> getDownloadedVideoList() {
        return mDownloadedVideoList;
    }

    public void addDownloadedVideo(String videoId) {
        mDownloadedVideoList.add(videoId);
    }

    public ArrayList<String> getInProgressVideoList() {
        return mInProgressVideoList;
    }

    public void setInProgressVideoList(ArrayList<String> inProgressVideoList) {
        mInProgressVideoList = new ArrayList<>(inProgressVideoList);
    }

    public void addInProgressVideoList(String videoId) {
        mInProgressVideoList.add(videoId);
    }

    public void addInProgressVideoList(int index, String videoId) {
        mInProgressVideoList.add(Math.min(index, mInProgressVideoList.size()), videoId);
    }

    /**
     * The pending downloads are the in-progress list: a video goes back into it (once) at the
     * given place, for example when its downloaded file was deleted or is missing.
     */
    public void addPandingDownloadlistInIndex(int index, String videoId) {
        if (!mInProgressVideoList.contains(videoId))
            addInProgressVideoList(index, videoId);
    }

    public void removePendingDownloadlist(String videoId) {
        mInProgressVideoList.remove(videoId);
    }

    /**
     * In-progress videos of one video language.
     */
    public ArrayList<String> getCurrentInProgressVideos(String language) {
        ArrayList<String> videos = new ArrayList<>();
        for (String videoId : mInProgressVideoList) {
            if (language.equals(LanguageData.getInstance().getLanguageFromVideoId(videoId)))
                videos.add(videoId);
        }
        return videos;
    }

    public ArrayList<String> getFavVideoList() {
        return mFavVideoList;
    }

    public void setFavVideoList(ArrayList<String> favVideoList) {
        mFavVideoList = new ArrayList<>(favVideoList);
    }

    public void addFavVideo(String videoId) {
        mFavVideoList.add(videoId);
    }

    public void removeFavVideo(String videoId) {
        mFavVideoList.remove(videoId);
    }

    public ArrayList<String> getmLockedIDList() {
        return mLockedIDList;
    }

    public void addmLockedIDVideo(String videoId) {
        mLockedIDList.add(videoId);
    }

    public void removeLockedIdVideo(String videoId) {
        mLockedIDList.remove(videoId);
    }

    public ArrayList<String> getFreeDownloadVideoList() {
        return mFreeDownloadVideoList;
    }

    public void setFreeDownloadVideoList(ArrayList<String> freeDownloadVideoList) {
        mFreeDownloadVideoList = new ArrayList<>(freeDownloadVideoList);
    }

    public void addFreeDownloadVideoList(String videoId) {
        mFreeDownloadVideoList.add(videoId);
    }

    public ArrayList<String> getmOnlyForFreeUserVideoList() {
        return mOnlyForFreeUserVideoList;
    }

    public ArrayList<String> getTotalFreeVideoList() {
        return mTotalFreeVideoList;
    }

    public ArrayList<String> getTrendingList() {
        return mTrendingList;
    }

    public void setTrendingList(ArrayList<String> trendingList) {
        mTrendingList = trendingList;
    }

    public ArrayList<View> getmHelpView() {
        return mHelpView;
    }

    public void addHelpView(View view) {
        mHelpView.add(view);
    }

    public void addHelpView(int index, View view) {
        mHelpView.add(index, view);
    }

    public String getmBaseThumbnailUrl() {
        return mBaseThumbnailUrl;
    }

    public void setmBaseThumbnailUrl(String baseThumbnailUrl) {
        mBaseThumbnailUrl = baseThumbnailUrl;
    }

    public String getmBaseYT_thumb_url() {
        return mBaseYT_thumb_url;
    }

    public void setmBaseYT_thumb_url(String baseYTThumbUrl) {
        mBaseYT_thumb_url = baseYTThumbUrl;
    }

    // 144p
    public String getmBaseEdgeQualityUrl() {
        return mBaseEdgeQualityUrl;
    }

    // 270p, the "LD" download
    public String getmBaseLowQualityUrl() {
        return mBaseLowQualityUrl;
    }

    // 414p, the "SD" download
    public String getmBaseMobileVideoUrl() {
        return mBaseMobileVideoUrl;
    }

    // 576p, the "HD" download
    public String getmBaseTabVideoUrl() {
        return mBaseTabVideoUrl;
    }

    // 720p, sent to Chromecast
    public String getmBaseQualityProUrl() {
        return mBaseQualityProUrl;
    }

    public String getmBaseHlsUrl() {
        return mBaseHlsUrl;
    }
}
