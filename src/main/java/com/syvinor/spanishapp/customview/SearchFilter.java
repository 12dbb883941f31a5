/*
 * Filters a list of video names against a search query and turns the surviving names into display
 * records for a callback. Android's Filter runs performFiltering off the UI thread and then
 * publishResults on it. performFiltering normalizes the query and asks RecommendedVideo for term
 * matches. When the query mentions "new" or "download", it puts the latest or downloaded videos
 * first, then appends common results and removes duplicates. publishResults drops locked videos,
 * builds a VideoDataClass for each name the VideoDataStore knows, and hands both lists to the
 * FilterCallback.
 */
package com.syvinor.spanishapp.customview;

import android.widget.Filter;

import com.syvinor.spanishapp.model.LanguageConfig;
import base.core.shared.config.ConfigFileManager;

import com.syvinor.spanishapp.constant.AppConstants;
import com.syvinor.spanishapp.kotlinFilterUtility.LockedVideoFilter;
import com.syvinor.spanishapp.model.VideoDataClass;
import com.syvinor.spanishapp.model.VideoDataStore;
import com.syvinor.spanishapp.model.VideoPropertyVO;
import com.syvinor.spanishapp.utility.CategoryNameUtils;
import com.syvinor.spanishapp.utility.PreferenceData;
import com.syvinor.spanishapp.utility.RecommendedVideo;

import java.util.ArrayList;

public class SearchFilter extends Filter {
    private ArrayList<String> filteredList;
    private final ArrayList<String> originalList;
    private ArrayList<String> splitList = new ArrayList<>();
    private ArrayList<String> container = new ArrayList<>();
    private FilterCallback userFilterCallback;

    public SearchFilter(ArrayList<String> originalList, FilterCallback callback) {
        // The caller's list is copied, so later changes to it do not alter what empty queries
        // return or what matching searches.
        this.originalList = new ArrayList<>(originalList);
        this.filteredList = new ArrayList<>();
        this.userFilterCallback = callback;
    }

    @Override
    protected FilterResults performFiltering(CharSequence data) {
        filteredList.clear();
        final FilterResults results = new FilterResults();

        // An empty query skips all matching and returns every original name in its original order.
        if (data.length() == 0) {
            filteredList.addAll(originalList);
        } else {
            // Lowercases, trims, collapses double spaces in one pass and strips parentheses; e.g.
            // "  Colors (New)  " becomes "colors (new)" and then "colors new".
            String filterPattern = data.toString().toLowerCase().trim()
                    .replaceAll("^\\s+|\\s+$", "").replace("  ", " ")
                    .replaceAll("\\(", "").replaceAll("\\)", "");

            splitList.clear();
            // splitList is a field reused across passes, so it is cleared before the new terms are
            // added.
            splitList.addAll(RecommendedVideo.INSTANCE.getAndConditionTerms(filterPattern));

            filteredList.addAll(RecommendedVideo.INSTANCE.getMatchingMaximum(originalList, splitList));

            container.clear();
            boolean isNew = false;

            // contains is a substring test, so any query containing "new" inside a longer word
            // also pulls in the latest videos.
            if (filterPattern.contains("new") && ConfigFileManager.getInstance().getLatest_Video().size() > 0) {
                isNew = true;
                container.addAll(ConfigFileManager.getInstance().getLatest_Video());
            }

            // The downloaded list is looked up for the current language and may be null, which the
            // next condition checks before using its size.
            ArrayList<String> data1 = CategoryNameUtils.INSTANCE.getFilterDownload(LanguageConfig.getLanguage());

            // Only tried when the "new" branch did not fill container, so latest and downloaded
            // videos are never merged into one promotion.
            if ((!isNew) && filterPattern.contains("download") && data1 != null ? data1.size() > 0 : 0 > 0) {
                isNew = true;
                container.addAll(data1);
            }

            if (isNew && container.size() > 0) {
                // With matches present, a new list from newOrDownloadAddToFirst replaces
                // filteredList; with none, the promoted videos become the whole result.
                if (filteredList.size() > 0)
                    filteredList = CategoryNameUtils.INSTANCE.newOrDownloadAddToFirst(container, filteredList);
                else filteredList.addAll(container);
            }
            filteredList.addAll(RecommendedVideo.INSTANCE.getCommonSearchList(splitList));
            // removeDuplicate is called on filteredList itself and its return value is not used.
            RecommendedVideo.INSTANCE.removeDuplicate(filteredList);

        }
        // results.values is a copy of the list filteredList holds at this point.
        final ArrayList<String> resultList = new ArrayList<>(filteredList);
        results.values = resultList;
        results.count = resultList.size();
        return results;
    }

    @Override
    protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

        ArrayList<Object> listVideoData = new ArrayList<>();
        ArrayList<String> mNoInternetSectionDataList = new ArrayList<>();

        if (filterResults != null) {

            // The cast matches the ArrayList<String> built in performFiltering; the unlocked names
            // kept here also go to the callback unchanged.
            mNoInternetSectionDataList.addAll(LockedVideoFilter.INSTANCE.removeLockedVideos((ArrayList<String>) filterResults.values));

            if (mNoInternetSectionDataList.size() > 0) {
                for (String videoName : mNoInternetSectionDataList) {
                    // Names without valid properties get no VideoDataClass but stay in
                    // mNoInternetSectionDataList, so the two lists passed on can differ in length.
                    if (VideoDataStore.getInstance().getVideoPropertyKeyValid(videoName)) {
                        VideoPropertyVO videoPropertyVO = VideoDataStore.getInstance().getVideoPropertyList(videoName);
                        String videoThum = VideoDataStore.getInstance().getVideoThumbUrl(videoName);
                        boolean isPaid = VideoDataStore.getInstance().getmOnlyForFreeUserVideoList().contains(videoName);
                        boolean isNew = ConfigFileManager.getInstance().getLatest_Video().contains(videoName);
                        // preference key under which the download progress of the original video is kept
                        final String key = videoName + "-%-original";

                        int downloadProgress = 0;

                        // Progress is copied from preferences into the shared AppConstants map
                        // only the first time, then always read from the map. Without a stored key
                        // it stays 0.
                        if (PreferenceData.getInstance().IsKeyContains(key)) {
                            if (!AppConstants.mVideoDownloadProgressMap.containsKey(key)) {
                                AppConstants.mVideoDownloadProgressMap.put(key, PreferenceData.getInstance().getData(key));
                            }
                            if (AppConstants.mVideoDownloadProgressMap.containsKey(key)) {
                                downloadProgress = AppConstants.mVideoDownloadProgressMap.get(key);
                            }
                        }

                        listVideoData.add(new VideoDataClass(
                                videoName, videoPropertyVO.getmDisplayName(), videoPropertyVO.getVideoCategoryName(),
                                videoThum, videoPropertyVO.getVideoSizes(), videoPropertyVO.getmCompilationYoutubeId(),
                                videoPropertyVO.getSearchTag(), downloadProgress, isPaid, isNew
                        ));
                    }
                }
            }
        }

        // Runs even when filterResults is null, in which case both lists are empty.
        userFilterCallback.filterPublishResult(listVideoData, mNoInternetSectionDataList);
    }

    public interface FilterCallback {
        void filterPublishResult(ArrayList<Object> listVideoData, ArrayList<String> mNoInternetSectionDataList);
    }
}
