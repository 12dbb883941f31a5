package com.syvinor.spanishapp.fragment;

import android.graphics.RectF;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.log.AppLogger;
import app.ui.category.CategoryAdapter;
import app.ui.category.SearchViewAdapter;
import activeinternet.dialog.DropDownMenuView;
import base.core.app.listener.ActivityCallbacks;
import base.core.app.listener.ButtonClickListener;
import base.core.app.listener.CategoryListener;
import base.core.app.listener.DownloadListener;
import base.core.app.listener.PlayListListener;
import base.core.app.locale.LanguageConfig;
import base.core.app.config.ConfigFileManager;
import base.core.app.config.ConfigLoader;
import base.core.app.config.ConfigRequest;

import com.syvinor.spanishapp.R;
import com.syvinor.spanishapp.activity.CategoryActivity;
import com.syvinor.spanishapp.application.AppController;
import com.syvinor.spanishapp.constant.AppConstants;
import com.syvinor.spanishapp.customview.CustomDropDownTextView;
import com.syvinor.spanishapp.customview.CustomEditText;
import com.syvinor.spanishapp.customview.CustomPanelView;
import com.syvinor.spanishapp.customview.CustomTextView;
import com.syvinor.spanishapp.customview.RippleBackground;
import com.syvinor.spanishapp.manager.ActivityNavigator;
import com.syvinor.spanishapp.manager.FileManager;
import com.syvinor.spanishapp.model.ConfigModel;
import com.syvinor.spanishapp.model.VideoDataClass;
import com.syvinor.spanishapp.model.VideoDataStore;
import com.syvinor.spanishapp.model.VideoPropertyVO;
import com.syvinor.spanishapp.utility.BackgroundMusicPlayer;
import com.syvinor.spanishapp.utility.CategoryNameUtils;
import com.syvinor.spanishapp.utility.CommonUtils;
import com.syvinor.spanishapp.utility.PreferenceData;
import com.syvinor.spanishapp.utility.RecommendedVideo;
import com.syvinor.spanishapp.utility.ScreenMetrics;
import com.syvinor.spanishapp.utility.ViewUtils;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class CategoryFragment extends AppBaseFragment implements
        PlayListListener, DownloadListener, ActivityCallbacks,
        View.OnClickListener, View.OnTouchListener, ConfigRequest.VolleyCallback, CategoryListener,
        ConfigLoader.LoadCallback,
        SearchViewAdapter.UserSearchClick, RippleBackground.RippleListener,
        CustomEditText.EditTextCallback, PlaylistFragment.PlaylistListener, ButtonClickListener,
        DropDownMenuView.MenuListener,
        CustomDropDownTextView.DropDownCallback {
    private RelativeLayout editLayout;


    private CustomEditText mSearchEditText;

    private ImageButton mMicImgBtn;

    private ImageButton mSearchClearBtn;
    private CustomPanelView autoCompleteView;
    private RippleBackground rippleBackground;

    public String mCurrentCategoryName;
    private String playVideoId;
    private CategoryActivity categoryActivity;

    public boolean mVoiceMode;
    private ArrayList<String> mSortedRecent;

    private ArrayList<String> mSortedPopular;
    public String mCurrentCategoryDisplayName;

    public CategoryAdapter mAdapter;
    public RecyclerView mRecyclerView;

    public RelativeLayout mCatItemsLyt;
    public TextView mVideoNotFoundText;
    /**
     * A clicked position equal to this value selects the recommended list, not a category.
     */
    private int mTotalCategorySize;
    private ArrayList<String> mPlayList;
    private ArrayList<String> mTotalArrayList;
    private ArrayList<RectF> mRectList;
    private ArrayList<String> mCategoriesList;
    private boolean singleTimeChecked;


    /**
     * Ids without valid property data are skipped silently, so the result can be shorter than the
     * input. Thumbnails use the YouTube medium-quality image URL for the id.
     */
    private ArrayList<Object> getItemList(ArrayList<String> myplaylistId) {
        ArrayList<Object> mItemsList = new ArrayList<>();
        for (String id : myplaylistId
                ) {
            if (VideoDataStore.getInstance().
                    getVideoPropertyKeyValid(id)) {
                VideoPropertyVO videoPropertyVO = VideoDataStore.getInstance().getVideoPropertyList(id);
                String url = "https://i.ytimg.com/vi/" + id + "/mqdefault.jpg";

                boolean forFreeUser = VideoDataStore.getInstance().getmOnlyForFreeUserVideoList().contains(id);
                boolean isNotSubscribe = ConfigFileManager.getInstance().getLatest_Video().contains(id);

                // Download progress is keyed by the id plus "-%-original"; checkOfflineVideo
                // resets the same key.
                String videoId = id + "-%-original";
                int mAlreadyDownloadedPercentage = 0;
                if (PreferenceData.getInstance().IsKeyContains(videoId)) {

                    // The stored percentage seeds the shared map only when it has no entry yet, so
                    // live progress already in the map wins over the saved value.
                    if (!AppConstants.mVideoDownloadProgressMap.containsKey(videoId))
                        AppConstants.mVideoDownloadProgressMap.put(videoId, PreferenceData.getInstance().getData(videoId));
                    mAlreadyDownloadedPercentage = AppConstants.mVideoDownloadProgressMap.get(videoId);
                }
                mItemsList.add(
                        new VideoDataClass(id, videoPropertyVO.getmDisplayName(),
                                videoPropertyVO.getVideoCategoryName(),
                                url,
                                videoPropertyVO.getVideoSizes(),
                                videoPropertyVO.getmCompilationYoutubeId(),
                                videoPropertyVO.getSearchTag(),
                                mAlreadyDownloadedPercentage,
                                forFreeUser,
                                isNotSubscribe));
            }

        }
        return mItemsList;
    }

    /**
     * A video already in the free download list never counts against the limit. Otherwise the
     * limit is reached when that list's size is at least the configured limit; for example, limit
     * 3 with 3 other ids listed gives true. Only the free list is counted here; the downloaded and
     * in-progress sizes are just logged.
     */
    private boolean checkDownloadLimitReached(String videoId) {
        AppLogger.logDebug("CategoryFragment", "checkDownloadLimitReached getDownloadedVideoList " + VideoDataStore.getInstance().getDownloadedVideoList().size());
        AppLogger.logDebug("CategoryFragment", "checkDownloadLimitReached getInProgressVideoList " + VideoDataStore.getInstance().getInProgressVideoList().size());
        AppLogger.logDebug("CategoryFragment", "checkDownloadLimitReached getFreeRegDownloadLimit " + ConfigModel.getInstance().getFreeRegDownloadLimit());
        if (VideoDataStore.getInstance().getFreeDownloadVideoList().size() > 0 && VideoDataStore.getInstance().getFreeDownloadVideoList().contains(videoId))
            return false;

        int size = VideoDataStore.getInstance().getFreeDownloadVideoList().size();
        AppLogger.logDebug("CategoryFragment", "checkDownloadLimitReached getAnyDownloadVideoListFromFile " + size);
        return size >= ConfigModel.getInstance().getFreeRegDownloadLimit() ? true : false;
    }

    private void clickCategories(int pos, long id) {
        if (mCategoriesList != null && mCategoriesList.size() > 0 && pos < mCategoriesList.size()) {
            String displayName = mCategoriesList.get(pos);
            AppController.getInstance().
                    trackFbEvent("UI_Action", displayName, displayName, "Category Select", LanguageConfig.getLanguage());
        }

        // The index one past the last category selects the language-recommended list. Any typed
        // search text is re-applied as a filter on the new adapter.
        if (pos == mTotalCategorySize) {
            scaleSearchEditText(1, 1, 0, 1, false);
            getMyPlaylist(true, true);
            if (mSearchEditText.length() > 0 && mAdapter != null)
                mAdapter.getFilter().filter(mSearchEditText.getText());
        } else {
            if (editLayout.getVisibility()==View.VISIBLE) {
                // The text is cleared only when a search found nothing, so a failed search does
                // not carry over into the new category.
                if (mVideoNotFoundText.getVisibility() == View.VISIBLE && mSearchEditText.length() > 0) {
                    mSearchEditText.setText("");
                    setSearchIcon(true);
                }
                scaleSearchEditText(1, 1, 1, 0, true);
            }
            // Matching ignores spaces and case. "Popular" and "Recent" go to the cached sorted
            // lists; any other name goes to the rank-matched category videos.
            String catText = mCategoriesList.get(pos).replace(" ", "").toLowerCase();
            if ("Popular".toLowerCase().equals(catText))
                getMyPlaylist(false, true);
            else if ("Recent".toLowerCase().equals(catText))
                getMyPlaylist(false, false);
            else getVideoRelatedToCat(pos);
        }
        // The list starts fully transparent and fades in over 240 ms on every category change.
        mRecyclerView.setAlpha(0);
        mRecyclerView.animate().setDuration(240L).alpha(1);
        changeColor(pos);
    }

    private void getVideoRelatedToCat(int position) {
        try {
            String category = mCategoriesList.get(position);

            AppLogger.logDebug("CategoryFragment", "getVideoRelatedToCat :" + category);
            mPlayList.clear();
            mPlayList.addAll(RecommendedVideo.INSTANCE.getRankMatchedVideoCategory(category));
            checkOfflineVideo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void getMyPlaylist(boolean recommendedList, boolean popularList) {
        try {
            mPlayList.clear();

            // A recommended request ignores popularList and clears the adapter filter first.
            if (recommendedList) {
                if (mAdapter != null)
                    mAdapter.setFilterNull();

                mPlayList.addAll(RecommendedVideo.INSTANCE.getRankMatchedVideoLanguage(LanguageConfig.getLanguage()));
            } else
                mPlayList.addAll(getSortedYouTubeVideoList(popularList));

            checkOfflineVideo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ArrayList<String> getSortedYouTubeVideoList(boolean popularList) {

        // Cached lists are reused. Recent re-merges the config's latest videos on each call, so
        // changes to them show without a rebuild.
        if (mSortedRecent != null && !popularList && mSortedRecent.size() > 0) {
            if (ConfigFileManager.getInstance().getLatest_Video().size() > 0)
                return CategoryNameUtils.INSTANCE.recentRemoveDuplicate(ConfigFileManager.getInstance().getLatest_Video(), mSortedRecent);
            else
                return mSortedRecent;

        } else if (mSortedPopular != null && popularList && mSortedPopular.size() > 0) {
            return mSortedPopular;
        } else {

            // An empty or missing cache rebuilds both lists, even when only one was asked for.
            // Recent puts the config's latest videos first, then the language's recent list, with
            // duplicates removed.
            mSortedRecent = new ArrayList<>();

            if (ConfigFileManager.getInstance().getLatest_Video().size() > 0)
                mSortedRecent.addAll(ConfigFileManager.getInstance().getLatest_Video());

            mSortedRecent.addAll(CategoryNameUtils.INSTANCE.getPopularRecentVideos(LanguageConfig.getLanguage(), "Recent"));
            mSortedRecent = RecommendedVideo.INSTANCE.removeDuplicate(mSortedRecent);


            mSortedPopular = new ArrayList<>();
            mSortedPopular.addAll(CategoryNameUtils.INSTANCE.getPopularRecentVideos(LanguageConfig.getLanguage(), "Popular"));
            mSortedPopular = RecommendedVideo.INSTANCE.removeDuplicate(mSortedPopular);

            if (popularList)
                return mSortedPopular;

            else return mSortedRecent;
        }
    }


    private boolean freeUserWithRecent(int position) {
        // True only when the free-user-only list is non-empty and the category at this position is
        // "recent", ignoring case and surrounding spaces.
        if (VideoDataStore.getInstance().getmOnlyForFreeUserVideoList().size() > 0 && mCategoriesList.get(position).toLowerCase().trim().
                equals("recent"))
            return true;
        else return false;
    }

    // Re-queues once any downloaded video whose file is missing, then refreshes the list
    private void checkOfflineVideo() {
        // singleTimeChecked is set only when the filtered list is non-empty, so an empty list lets
        // the check run again on the next call.
        if (!singleTimeChecked) {
            ArrayList<String> mList = CategoryNameUtils.INSTANCE.getFilterDownload(LanguageConfig.getLanguage());
            if (mList.size() > 0) {
                singleTimeChecked = true;
                for (String mPlayListId : mList
                        ) {
                    if (!FileManager.getInstance().IsFileExist(VideoDataStore.getInstance().
                            getVideoPropertyList(mPlayListId).getmVideoUrl())) {
                        // The missing file is re-queued at index 0, ahead of other pending
                        // downloads. Its progress is reset to 0 and its stored size and quality
                        // keys are removed, so the download restarts from scratch and
                        // getVideoQuality picks a quality again.
                        VideoDataStore.getInstance().addPandingDownloadlistInIndex(0, mPlayListId);
                        AppConstants.cicularProgressBarKeyMap.put(mPlayListId, 0);
                        String videoId = mPlayListId + "-%-original";
                        AppConstants.mVideoDownloadProgressMap.put(videoId, 0);
                        PreferenceData.getInstance().removeKey(mPlayListId + "-%-downloading-mb-int");
                        PreferenceData.getInstance().removeKey(mPlayListId + "@selected_video_quality");

                        VideoDataStore.getInstance().getDownloadedVideoList().remove(mPlayListId);
                    }
                }
            }
        }
        // The adapter is refreshed on every call, even when the file check is skipped.
        setMyAdapter();
    }


    private void disableEditText(boolean editText) {
        // true only makes the field focusable in touch mode; false only clears focusable. Neither
        // touches the enabled state.
        if (editText)
            mSearchEditText.setFocusableInTouchMode(true);
        else {
            mSearchEditText.setFocusable(false);
        }
    }

    private void enableSearch(boolean enable) {
        if (enable) {
            mSearchEditText.setEnabled(true);
            mSearchEditText.setFocusable(true);
            mSearchEditText.setFocusableInTouchMode(true);
            // The clear button is shown or hidden together with search input.
            ViewUtils.showHideView(mSearchClearBtn, true);
        } else {
            mSearchEditText.setEnabled(false);
            mSearchEditText.setFocusable(false);
            mSearchEditText.clearFocus();
            ViewUtils.showHideView(mSearchClearBtn, false);
        }
    }



    private void keyboardMode(boolean keyboardMode) {
        // Voice mode is left for either argument: music resumes, speech stops and the ripple is
        // hidden.
        mVoiceMode = false;
        AppConstants.IsStartBgMusic=true;

        BackgroundMusicPlayer.getInstance().resumeMusic(categoryActivity);
        enableSearch(true);
        mMicImgBtn.setBackground(ContextCompat.getDrawable(categoryActivity, R.drawable.ic_mic));
        stopSpeech(true);
        rippleBackground.setVisibility(View.GONE);

        // Only false clears the text, and it shows suggestions only while the not-found message is
        // gone.
        if (!keyboardMode) {
            mSearchEditText.setFocusable(true);
            mSearchEditText.setText("");
        }
        if (mVideoNotFoundText.getVisibility() == View.GONE && !keyboardMode) {
            autoCompleteView.setVisibility(View.VISIBLE);
        }
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    private void languageselected(int color) {
        if(isNewCategoryAvailable()){
            if (mCatItemsLyt != null && mCatItemsLyt.getChildCount() > 0) {
                Log.d("OnlyForSubscribedUser", " languageselected ");
                // The layout is expected to be a LinearLayout at child 1 of mCatItemsLyt, whose
                // child 0 is a LinearLayout holding a CustomTextView at child 1. Any other layout
                // fails these casts.
                LinearLayout linearLayout=(LinearLayout)mCatItemsLyt.getChildAt(1);
                View view= ((LinearLayout)linearLayout.getChildAt(0)).getChildAt(1);
                if(view!=null)
                ((CustomTextView)view).setTextColor(color);
            }
        }
    }

    private void createBundleAndNavigatePlayerScreen(ArrayList<String> mDownloadIdArray, String playingFromKey,
                                                     boolean isRecommendedList) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("myPlaylist", mDownloadIdArray);
        // The start video comes from the playVideoId field, so it must be set before this is
        // called.
        bundle.putString("videoId", playVideoId);
        bundle.putString("playingFromKey", playingFromKey);
        bundle.putBoolean("isRecommendedList", false);
        bundle.putString("player_language", LanguageConfig.getLanguage());
        ActivityNavigator.getInstance().setVideoPlayerActivity(
                categoryActivity,
                bundle,
                false
        );
    }

    /**
     * The bounds are read on the first global layout, after the view has been measured. The
     * listener removes itself on its first call, so each call adds at most one rect, and none for
     * a view that is not visible.
     */
    private void getRect(LinearLayout mViewList) {
        mViewList
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                if (mViewList.getVisibility() == View.VISIBLE) {
                                    int[] location = new int[2];
                                    mViewList.getLocationOnScreen(location);
                                    int left = mViewList.getLeft();
                                    int right = mViewList.getRight();
                                    int top = mViewList.getTop();
                                    int bottom = mViewList.getBottom();
                                    // The rect uses the view's bounds within its parent, not
                                    // screen coordinates.
                                    RectF r = new RectF(left, top, right, bottom);
                                    mRectList.add(r);
                                    mViewList
                                            .getViewTreeObserver()
                                            .removeOnGlobalLayoutListener(this);
                                } else {
                                    mViewList
                                            .getViewTreeObserver()
                                            .removeOnGlobalLayoutListener(this);
                                }
                            }
                        });
    }

    private void navigatePlayScreen() {
        AppLogger.logDebug("CategoryFragment", "play button pressed navigatePlayScreen " + mCurrentCategoryName);
        navigatePlayerScreen(filterArray(mTotalArrayList));
    }

    // Sorts map entries by value, highest first
    private static <K, V extends Comparable<? super V>> List<Map.Entry<K, V>> entriesSortedByValues(Map<K, V> map) {
        // The entries are sorted in a new list and the map is left unchanged. Collections.sort is
        // stable, so equal values keep map iteration order; for example, {a=1, b=3} gives [b=3,
        // a=1].
        List<Map.Entry<K, V>> sortedEntries = new ArrayList<>(map.entrySet());
        Collections.sort(sortedEntries, new Comparator<Map.Entry<K, V>>() {
            @Override
            public int compare(Map.Entry<K, V> first, Map.Entry<K, V> second) {
                return second.getValue().compareTo(first.getValue());
            }
        });
        return sortedEntries;
    }

    private String getStringResourceByName(String resourceName) {
        Log.d("OnlyForSubscribedUser", " getStringResourceByName " + resourceName);
        String packageName = categoryActivity.getPackageName();
        // getIdentifier returns 0 for an unknown name, and getString(0) then throws
        // Resources.NotFoundException.
        return getString(getResources().getIdentifier(resourceName, "string", packageName));
    }

    // Resolves the base URL for a video's download quality, storing a default quality when none is saved yet
    private String getVideoQuality(String videoId, int percentage) {
        String qualityKey = videoId + "@selected_video_quality";
        AppLogger.logDebug("CategoryFragment", "getVideoQuality getVideoQuality " + qualityKey + ", mPercentageVal " + percentage);
        String baseUrl = null;
        if (PreferenceData.getInstance().IsKeyContains(qualityKey)) {
            String savedQuality = PreferenceData.getInstance().getStringData(qualityKey);
            AppLogger.logDebug("CategoryFragment", "getVideoQuality mAlreadyDownloadQualityUrl " + savedQuality);
            if (!CommonUtils.isNullOrEmpty(savedQuality)) {
                // A saved value other than HD, SD or LD leaves baseUrl null.
                switch (savedQuality) {
                    case "HD":
                        AppLogger.logDebug("CategoryFragment", "getVideoQuality SAVE_VIDEO_QUALITY_HD " + VideoDataStore.getInstance().getmBaseTabVideoUrl());
                        baseUrl = VideoDataStore.getInstance().getmBaseTabVideoUrl();
                        break;
                    case "SD":
                        AppLogger.logDebug("CategoryFragment", "getVideoQuality SAVE_VIDEO_QUALITY_SD " + VideoDataStore.getInstance().getmBaseMobileVideoUrl());
                        baseUrl = VideoDataStore.getInstance().getmBaseMobileVideoUrl();
                        break;
                    case "LD":
                        AppLogger.logDebug("CategoryFragment", "getVideoQuality SAVE_VIDEO_QUALITY_LD " + VideoDataStore.getInstance().getmBaseLowQualityUrl());
                        baseUrl = VideoDataStore.getInstance().getmBaseLowQualityUrl();
                        break;
                }
            }
        } else {
            // On large screens, a video whose download already has progress is pinned to HD
            // whatever the global default says.
            if (ScreenMetrics.DeviceScreenSize.equals("large") && percentage > 0) {
                PreferenceData.getInstance().setStringData(qualityKey, "HD");
                AppLogger.logDebug("CategoryFragment", "getVideoQuality SAVE_VIDEO_QUALITY_HD large old user " + VideoDataStore.getInstance().getmBaseTabVideoUrl());
                return VideoDataStore.getInstance().getmBaseTabVideoUrl();
            }
            String defaultQuality = PreferenceData.getInstance().getStringData("@selected_video_quality");
            // The chosen quality is saved under the per-video key, so later calls for this video
            // keep the same base URL even if the global default changes. An unrecognized default
            // saves nothing and returns null.
            switch (defaultQuality) {
                case "HD":
                    PreferenceData.getInstance().setStringData(qualityKey, "HD");
                    AppLogger.logDebug("CategoryFragment", "getVideoQuality SAVE_VIDEO_QUALITY_HD1 " + VideoDataStore.getInstance().getmBaseTabVideoUrl());
                    baseUrl = VideoDataStore.getInstance().getmBaseTabVideoUrl();
                    break;
                case "SD":
                    PreferenceData.getInstance().setStringData(qualityKey, "SD");
                    AppLogger.logDebug("CategoryFragment", "getVideoQuality SAVE_VIDEO_QUALITY_SD1 " + VideoDataStore.getInstance().getmBaseMobileVideoUrl());
                    baseUrl = VideoDataStore.getInstance().getmBaseMobileVideoUrl();
                    break;
                case "LD":
                    PreferenceData.getInstance().setStringData(qualityKey, "LD");
                    AppLogger.logDebug("CategoryFragment", "getVideoQuality SAVE_VIDEO_QUALITY_LD1 " + VideoDataStore.getInstance().getmBaseLowQualityUrl());
                    baseUrl = VideoDataStore.getInstance().getmBaseLowQualityUrl();
                    break;
            }
        }
        AppLogger.logDebug("CategoryFragment", "getVideoQuality mVideoQualityBaseUrl final " + baseUrl);
        return baseUrl;
    }

    private void goToVideoPlayerActivity(String videoId) {
        if (isSearchCat()) {
            AppController.getInstance().trackFbEvent("Play_Action", videoId, videoId, LanguageConfig.getLanguage(), "Search");
        } else {
            AppController.getInstance()
                    .trackFbEvent("Play_Action", videoId, videoId, LanguageConfig.getLanguage(), mCurrentCategoryDisplayName);
        }
        // && binds tighter than ||, so this reads as (search category and null list) or empty
        // list. With an empty adapter list the search text is cleared, the filter is reset and the
        // whole mPlayList is played instead.
        if (isSearchCat() && mAdapter.getMyPlaylistId() == null || mAdapter.getMyPlaylistId().size() == 0) {
            if (mAdapter != null) {
                mSearchEditText.setText("");
                mAdapter.getFilter().filter(mSearchEditText.getText().toString().trim());
            }
            navigatePlayerScreen(filterArray(mPlayList));
        } else {
            navigatePlayerScreen(filterArray(mAdapter.getMyPlaylistId()));
        }
        insertSearchText();
    }

    private void hideKeyBoard() {
        mSearchEditText.hideKeyboardLogic(-1, false);
    }

    private void insertSearchText() {
        insertSearchText("");
    }

    private boolean isSearchCat() {
        // Matches "search" ignoring case; a null category name is false.
        return mCurrentCategoryName != null && mCurrentCategoryName.toLowerCase().equals("search");
    }


}
