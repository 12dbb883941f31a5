/*
 * Search filter for the YouTube video list that follows the same two-step flow as SearchFilter.
 * Matches come from RecommendedVideo terms plus common search results, without promoting new or
 * downloaded videos. Locked videos are then removed and each known name becomes a VideoDataClass
 * for the YoutubeFilterCallback. The thumbnail comes from the property's thumbnail name rather
 * than a store URL.
 */
package com.syvinor.spanishapp.customview;

import android.widget.Filter;

import base.core.shared.config.ConfigFileManager;

import com.syvinor.spanishapp.constant.AppConstants;
import com.syvinor.spanishapp.kotlinFilterUtility.LockedVideoFilter;
import com.syvinor.spanishapp.model.VideoDataClass;
import com.syvinor.spanishapp.model.VideoDataStore;
import com.syvinor.spanishapp.model.VideoPropertyVO;
import com.syvinor.spanishapp.utility.PreferenceData;
import com.syvinor.spanishapp.utility.RecommendedVideo;

import java.util.ArrayList;

public class YoutubeSearchFilter extends Filter {
    private ArrayList<String> filteredList;
    private final ArrayList<String> originalList;
    private ArrayList<String> splitList = new ArrayList<>();
    private ArrayList<String> container = new ArrayList<>();
    private YoutubeFilterCallback YTUserFilterCallback;

    public YoutubeSearchFilter(ArrayList<String> originalList, YoutubeFilterCallback callback) {
        // Copied, so the caller's later edits do not change empty-query results or matching.
        this.originalList = new ArrayList<>(originalList);
        this.filteredList = new ArrayList<>();
        this.YTUserFilterCallback = callback;
    }

    @Override
    protected FilterResults performFiltering(CharSequence data) {
        // A fresh list is built instead of clearing the old one, because the previous pass handed
        // its list out directly as results.values.
        filteredList = new ArrayList<>();
        final FilterResults results = new FilterResults();
        // An empty query returns every original name in order.
        if (data.length() == 0) {
            filteredList.addAll(originalList);
        } else {
            // Same normalization as SearchFilter: "  Song (Live)  " becomes "song live".
            String filterPattern = data.toString().toLowerCase().trim()
                    .replaceAll("^\\s+|\\s+$", "").replace("  ", " ")
                    .replaceAll("\\(", "").replaceAll("\\)", "");

            splitList.clear();
            splitList.addAll(RecommendedVideo.INSTANCE.getAndConditionTerms(filterPattern));
            filteredList.addAll(RecommendedVideo.INSTANCE.getMatchingMaximum(originalList, splitList));
            // Common search results are appended after the term matches, and then duplicates are
            // removed from filteredList in place.
            filteredList.addAll(RecommendedVideo.INSTANCE.getCommonSearchList(splitList));
            RecommendedVideo.INSTANCE.removeDuplicate(filteredList);

        }
        // This is the same list object as filteredList. The next filtering pass builds a new
        // list.
        results.values = filteredList;
        results.count = filteredList.size();
        return results;
    }

    @Override
    protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
        ArrayList<Object> listVideoData = new ArrayList<>();
        ArrayList<String> mNoInternetSectionDataList = new ArrayList<>();
        if (filterResults != null) {
            // Keeps only unlocked names; this list is passed to the callback as is.
            mNoInternetSectionDataList.addAll(LockedVideoFilter.INSTANCE.removeLockedVideos((ArrayList<String>) filterResults.values));
            if (mNoInternetSectionDataList.size() > 0) {
                for (String stringVideoId : mNoInternetSectionDataList) {
                    // Unknown ids are skipped for display records but remain in
                    // mNoInternetSectionDataList.
                    if (VideoDataStore.getInstance().getVideoPropertyKeyValid(stringVideoId)) {
                        VideoPropertyVO videoPropertyVO = VideoDataStore.getInstance().getVideoPropertyList(stringVideoId);
                        boolean isPaid = VideoDataStore.getInstance().getmOnlyForFreeUserVideoList().contains(stringVideoId);
                        boolean isNew = ConfigFileManager.getInstance().getLatest_Video().contains(stringVideoId);
                        // preference key under which the download progress of the original video is kept
                        final String key = stringVideoId + "-%-original";
                        int downloadProgress = 0;
                        // The preference value is cached once in the shared progress map, and
                        // later reads come from the map; without the key, progress is 0.
                        if (PreferenceData.getInstance().IsKeyContains(key)) {
                            if (!AppConstants.mVideoDownloadProgressMap.containsKey(key)) {
                                AppConstants.mVideoDownloadProgressMap.put(key, PreferenceData.getInstance().getData(key));
                            }
                            if (AppConstants.mVideoDownloadProgressMap.containsKey(key)) {
                                downloadProgress = AppConstants.mVideoDownloadProgressMap.get(key);
                            }
                        }

                        // Unlike SearchFilter, the thumbnail argument is the property's thumbnail
                        // name.
                        listVideoData.add(new VideoDataClass(
                                stringVideoId, videoPropertyVO.getmDisplayName(), videoPropertyVO.getVideoCategoryName(),
                                videoPropertyVO.getmThumbnailName(), videoPropertyVO.getVideoSizes(), videoPropertyVO.getmCompilationYoutubeId(),
                                videoPropertyVO.getSearchTag(), downloadProgress, isPaid, isNew
                        ));
                    }
                }
            }
        }
        // Called even when filterResults is null, with two empty lists.
        YTUserFilterCallback.filterPublishResult(listVideoData, mNoInternetSectionDataList);
    }

    public interface YoutubeFilterCallback {
        void filterPublishResult(ArrayList<Object> listVideoData, ArrayList<String> mNoInternetSectionDataList);
    }
}
