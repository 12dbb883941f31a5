package com.syvinor.spanishapp.fragment;

import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.log.AppLogger;
import app.ui.category.CategoryAdapter;
import app.ui.category.SearchViewAdapter;
import base.core.app.animation.AnimationHelper;
import base.core.app.config.AppConfig;
import activeinternet.dialog.DropDownMenuView;
import base.core.app.listener.ButtonClickListener;
import base.core.app.listener.DownloadListener;
import base.core.app.listener.VideoActionListener;
import base.core.app.listener.ActivityCallbacks;
import base.core.app.listener.PlayListListener;
import base.core.app.network.WatchCountSender;
import base.core.app.network.response.ResponseCallback;

import com.syvinor.spanishapp.R;
import com.syvinor.spanishapp.activity.CategoryActivity;
import com.syvinor.spanishapp.constant.AppConstants;
import com.syvinor.spanishapp.customview.CustomButtonView;
import com.syvinor.spanishapp.customview.CustomDropDownTextView;
import com.syvinor.spanishapp.customview.CustomEditText;
import com.syvinor.spanishapp.customview.CustomPanelView;
import com.syvinor.spanishapp.customview.CustomTextView;
import com.syvinor.spanishapp.customview.RippleBackground;
import com.syvinor.spanishapp.kotlinFilterUtility.AppNavigationHelper;
import com.syvinor.spanishapp.kotlinFilterUtility.LayoutParamsHelper;
import com.syvinor.spanishapp.manager.AppManager;
import com.syvinor.spanishapp.model.VideoDataStore;
import com.syvinor.spanishapp.model.LanguageConfig;
import com.syvinor.spanishapp.model.VideoPropertyVO;
import com.syvinor.spanishapp.utility.BackgroundMusicPlayer;
import com.syvinor.spanishapp.utility.CategoryNameUtils;
import com.syvinor.spanishapp.utility.CommonUtils;
import com.syvinor.spanishapp.utility.PreferenceData;
import com.syvinor.spanishapp.utility.SoundPlayer;
import com.syvinor.spanishapp.utility.ThreadUtility;
import com.syvinor.spanishapp.utility.ViewUtils;
import java.util.ArrayList;

public class CategoryFragment extends AppBaseFragment implements PlayListListener, DownloadListener,
        ActivityCallbacks, View.OnClickListener, View.OnTouchListener, WatchCountSender.VolleyCallback,
        VideoActionListener, ResponseCallback, SearchViewAdapter.UserSearchClick, RippleBackground.RippleListener,
        CustomEditText.EditTextCallback, DownloadSizeDialogFragment.PlaylistListener, ButtonClickListener,
        DropDownMenuView.DropDownMenuListener, CustomDropDownTextView.DropDownCallback {

    private CustomPanelView autoCompleteView;
    private CategoryActivity categoryActivity;
    private boolean isVideoDownloading;
    private int mAnimHeaderHeight;
    private RelativeLayout mBackgroundView;
    private View mCatIndBottomGreyLineView;
    public RelativeLayout mCatItemsLyt;
    private ImageView mCategoriesIndImg;
    private CustomTextView mInProgressBtn, mDownloadBtn;
    private String mDownloadingVideoId;
    private LinearLayout mDownloadsTabLayout;
    private CustomButtonView mManageBtn;
    private ImageButton mSearchBackButton, mMicImgBtn;
    public DropDownMenuView mParentalControlFragment;
    private CustomEditText mSearchEditText;
    public TextView mVideoNotFoundText;
    private String noSearchFoundStr;
    private RippleBackground rippleBackground;
    private CategoryAdapter.CategoryViewHolder viewHolder;
    private final Handler handler;
    public RecyclerView mRecyclerView;
    public boolean isCategorpage, mInprogressChoosed, isSwipe;
    public int catSelectPos;
    public boolean mVoiceMode;
    private boolean mScrollUp;
    private boolean myDownloadSelected;
    private FrameLayout mViewContainer;
    private final Runnable hide_search_Box;
    private boolean isCatLytVisible;
    private boolean keyboardShown;
    private int mPrevClick;
    private int mTotalCategorySize;
    private long mLastClickTime;
    /**
     * mTotalCategorySize holds the last valid index of mCategoriesList, not its size.
     */
    private ArrayList<String> mPlayList, mCategoriesList, mCurrentDownloadCollection, mDownloadVideos;
    public ArrayList<ImageView> mCatImgList;
    private boolean mDownloadChoosed;
    /**
     * Only 0 or 1. It is set to 1 while the search box is being closed.
     */
    private int searchBackBtnClicked;
    private String playVideoId;
    private boolean isDeviceBasedDownloadVideoFetching;
    //swipe detection
    private boolean isOnClick;
    private float mLastTouchX;
    private float mLastTouchY;

    /**
     * Plays only on a tap. A swipe clears isOnClick first, so the tap that ends a swipe is
     * ignored. Taps within 500 ms of the last accepted one are dropped.
     */
    @Override
    public void OnPlayBtnClickedListener(CategoryAdapter.CategoryViewHolder holder, String playVideoId) {
        AppLogger.logDebug("CategoryFragment", "mVideoIdmVideoIdisOnClick " + isOnClick);
        if (!isOnClick) {
            return;
        }

        AppLogger.logDebug("CategoryFragment", "mVideoIdmVideoId from stream play button " + playVideoId);

        // Ignore repeated taps within half a second
        if (SystemClock.elapsedRealtime() - mLastClickTime < 500L) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        SoundPlayer.playSound(R.raw.gamebuttonclicked);
        AppLogger.logDebug("CategoryFragment", "OnPlayBtnClickedListener mVideoId " + playVideoId);

        if (isSearchCat() && !isSwipe && keyboardShown) {
            return;
        }

        // Removing the pending hide before posting keeps only one hide queued, 600 ms after the
        // latest accepted tap.
        handler.removeCallbacks(hide_search_Box);
        handler.postDelayed(hide_search_Box, 600L);

        this.playVideoId = playVideoId;
        // Downloaded videos open straight away. Others go through the data usage dialog first,
        // with the id saved in playVideoId.
        if (checkAdIAgreeEnabled()) {
            if (VideoDataStore.getInstance().getDownloadedVideoList().contains(playVideoId)) {
                goToVideoPlayerActivity(playVideoId);
            } else {
                showDataUsageDialog(playVideoId);
            }
            AppLogger.logDebug("CategoryFragment", "OnPlayBtnClickedListener getDownloadedVideoList " + playVideoId);
        } else {
            callAdvertisementDialog();
        }
    }

    @Override
    public void OnSubmitBtnClickListener(int screenCode) {
        AppLogger.logDebug(" OnSubmitBtnClickListener ", " screenCode");

        if (screenCode == 0) {
            if (mInprogressChoosed) {
                DownloadResumeDeleteBtnClickedVideo();
            }
        } else if (screenCode == 100) {
            AppLogger.logDebug(" Download", " delete::OnSubmitBtnClickListener");
            onDeleteVideo();
        } else if (screenCode == R.id.id_manage_video_btn || screenCode == 201816 || screenCode == 201817) {
            parentalResult(screenCode);
        }
    }

    @Override
    public void OnSuccessResponse(String response, int methodCode) {
        AppLogger.logDebug("CategoryFragment", "OnSuccessResponse " + response);
        // The watch count sender instance is cleared on every success, whatever the method code.
        WatchCountSender.getInstance().setClearInstance();

        switch (methodCode) {
            case 8:
                // Clearing this flag lets downloadInitiate start downloads again.
                isDeviceBasedDownloadVideoFetching = false;

                if (checkDownloadLimitReached(mDownloadingVideoId)) {
                    // The action label depends on whether the pro app is already installed on the
                    // device.
                    String actionText = AppNavigationHelper.INSTANCE.appInstalledOrNot(
                            categoryActivity.getString(R.string.pro_app_package_name), categoryActivity)
                            ? getResources().getString(R.string.open_pro_app)
                            : getResources().getString(R.string.download_pro_app);

                    AppManager.getInstance().getSubscriptionValidation()
                            .setActiveInternetView(categoryActivity,
                                    getString(R.string.download_exceed_title),
                                    getString(R.string.al_limit_exceed_title),
                                    getString(R.string.download_exceed_message),
                                    actionText, "", this, 109);
                    return;
                }

                // For video id "v12" the key is "v12@selected_video_quality".
                String mVideoQualityKey = mDownloadingVideoId + "@selected_video_quality";
                AppLogger.logDebug("CategoryFragment", "OnDownloadBtnClickedListener mVideoQualityKey  " + mVideoQualityKey);
                // Without a saved quality, and with the dialog preference on, the choice is left
                // to the download dialog. viewHolder is kept so downloadInitiate can use it later.
                if (!PreferenceData.getInstance().IsKeyContains(mVideoQualityKey)
                        && PreferenceData.getInstance().getBooleanData("show_download_dialog_preference_key")) {
                    showDownloadDialog(mDownloadingVideoId, VideoDataStore.getInstance().getVideoPropertyList(mDownloadingVideoId).getmDisplayName());
                    return;
                }

                setDownloadInitiate(viewHolder, 40002, mDownloadingVideoId, 0);
                // The holder is released only after the download has started here.
                viewHolder = null;
                break;

            case 2:
                PreferenceData.getInstance().removeKey("searchTable");
                break;
        }
    }

    /**
     * Horizontal swipe detection runs only when isSwipe is set. The first qualifying move in a
     * gesture clears isOnClick, so one gesture fires at most one swipe.
     */
    @Override
    public void OnSwipeHorizontal(int action, MotionEvent event, int touchSlop) {
        if (!isSwipe) {
            return;
        }

        if (action == MotionEvent.ACTION_DOWN) {
            isOnClick = true;
            mLastTouchX = event.getRawX();
            mLastTouchY = event.getRawY();
        } else if (action == MotionEvent.ACTION_UP) {
            mLastTouchX = 0.0F;
        } else if (action == MotionEvent.ACTION_MOVE) {
            float deltaX = event.getRawX() - mLastTouchX;
            float deltaY = event.getRawY() - mLastTouchY;
            if (isOnClick) {
                float slop = touchSlop;
                // A mostly horizontal move beyond the slop counts as a swipe
                if (Math.abs(deltaX) > slop && Math.abs(deltaY) < slop) {
                    isOnClick = false;
                    onSwipeListener(deltaX <= 0.0F);
                }
            }
        }
    }

    @Override
    public void OnUpdatingProgressBar(String progress, String downloadedSize, String videoId,
                                      CategoryAdapter.CategoryViewHolder mSingletonViewHolder) {
        try {
            if (VideoDataStore.getInstance().getVideoPropertyList(videoId) == null) {
                return;
            }

            String displayName = VideoDataStore.getInstance().getVideoPropertyList(videoId).getmDisplayName();
            // The first update adopts the given holder as the shared one. Later updates compare
            // against it by title.
            if (AppConstants.mSingletonViewHolder == null) {
                AppConstants.mSingletonViewHolder = mSingletonViewHolder;
            }

            if (AppConstants.mSingletonViewHolder.getVideoTittleTxt().getText().toString().equals(displayName)) {
                AppConstants.mSingletonViewHolder.getProgressBar().setVisibility(View.VISIBLE);
                // progress must parse as an integer. A parse failure lands in the catch below and
                // skips the size entry.
                AppConstants.mSingletonViewHolder.getProgressBar().setProgress(Integer.parseInt(progress));
                // For id "v12" the size is stored under "v12-%-downloading-mb".
                AppConstants.downloadingDataSizeStrMap.put(videoId + "-%-downloading-mb", downloadedSize);
            } else {
                // The first update for another video while a download runs records that video and
                // its holder.
                if (isVideoDownloading && AppConstants.OriginalVideoCurrentlyDownloading.equals("")) {
                    AppConstants.OriginalVideoCurrentlyDownloading = videoId;
                    AppConstants.mSingletonViewHolder = mSingletonViewHolder;
                }

                if (AppConstants.OriginalVideoCurrentlyDownloading.equals(videoId)) {
                    if (!mDownloadingVideoId.equals(AppConstants.OriginalVideoCurrentlyDownloading)
                            && !mCurrentDownloadCollection.contains(videoId)) {
                        mCurrentDownloadCollection.add(videoId);
                        AppConstants.OriginalVideoCurrentlyDownloading = videoId;
                    }
                    AppConstants.mSingletonViewHolder = mSingletonViewHolder;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Even after a failure, the shared holder is never left null when a holder was passed
            // in.
            if (AppConstants.mSingletonViewHolder == null) {
                AppConstants.mSingletonViewHolder = mSingletonViewHolder;
            }
        }
    }

    public void ReSetSearchValue() {
        if (mVideoNotFoundText.getVisibility() == View.VISIBLE && mSearchEditText.getText().length() > 0) {
            mSearchEditText.setText("");
        }
    }

    public void RefreshAdapterWhen() {
        if (isCategorpage) {
            clickCategories(mPrevClick, 100L);
        }
    }

    public void RefreshFreeCategoryLabel() {
        if (mCategoriesList.size() == 0) return;

        // Expects the second child of mCatItemsLyt to be an item whose first child holds an image
        // at index 0 and a text at index 1.
        LinearLayout mFreeLyt = (LinearLayout) mCatItemsLyt.getChildAt(1);
        LinearLayout mFreeLytTag = (LinearLayout) mFreeLyt.getChildAt(0);
        mFreeLytTag.getChildAt(0).setBackground(setSelectorForCategory(1, true, catSelectPos == 1));

        CustomTextView catText = (CustomTextView) mFreeLytTag.getChildAt(1);
        catText.setText(FreeOrRecentCategoryTxt());

        AppLogger.logDebug("CategoryFragment", "Category Activity FromSubscribeRefresh ---> ");
        // The accent color applies only when the selected category is "Recent" and the downloads
        // view is not selected.
        if (!mCategoriesList.get(catSelectPos).toString().trim().equalsIgnoreCase("Recent")
                || myDownloadSelected) {
            return;
        }

        catText.setTextColor(ContextCompat.getColor(getActivity(), LanguageConfig.getInstance().mLangGradientColor));
    }

    public void RefreshListFromBottomPop(String from) {
        if (!myDownloadSelected) {
            return;
        }

        // The assign methods skip when their flag is already set. Clearing it first forces the
        // list to rebuild.
        if (mDownloadChoosed) {
            mDownloadChoosed = false;
            assignDownloadList();
        } else {
            mInprogressChoosed = false;
            assignInProgress();
        }
    }

    public void RefreshMyDownloadList() {
        if (mParentalControlFragment != null) {
            if (mParentalControlFragment.isVisible()) {
                mParentalControlFragment.dismiss();
            }
        }

        AppManager.getInstance().getSubscriptionValidation().closeActiveDialogView(categoryActivity);
        // The flag is cleared first so the assign call below rebuilds the list even if that tab is
        // already chosen.
        if (mDownloadChoosed) {
            mDownloadChoosed = false;
            assignDownloadList();
        } else {
            mInprogressChoosed = false;
            assignInProgress();
        }
    }

    public void RefreshPlaylistAdapter() {
        AppLogger.logDebug("CategoryFragment", "CategoryActivity RefreshPlaylistAdapter ---> ");
        checkAndUpdateVideoWatchCountToServer();
    }

    public void ResetCategoryList() {
        //All category list clear
        if (mCategoriesList != null) {
            mCategoriesList.clear();
        }

        ArrayList<String> categoryNameList =
                CategoryNameUtils.INSTANCE.getCategoryNameList(AppConfig.getLanguage());

        //Category list refresh and assign it
        ArrayList<String> mUpdatedCategoryList =
                CategoryNameUtils.INSTANCE.getResetCategoriesList(AppConfig.getLanguage(),
                        categoryNameList);

        if (mUpdatedCategoryList != null && mUpdatedCategoryList.size() > 0) {
            AppLogger.logDebug("onLanguageClick", "called ResetCategoryList:: " + mUpdatedCategoryList.toString());
            // Stores the last index, not the count. Five categories give 4. An empty result keeps
            // the old value.
            mTotalCategorySize = mUpdatedCategoryList.size() - 1;
            mCategoriesList.addAll(mUpdatedCategoryList);
        }

        //If catSelectPos is higher than mTotalCategorySize it is changed to the default selected category position
        if (catSelectPos > mTotalCategorySize) {
            ResetSelectedCategoryPosition();
        }

        //Theme value is reset according to language selected
        if (isNewCategoryAvailable() && AppConfig.getLanguage()
                .equalsIgnoreCase(LanguageConfig.getInstance().languageIdsList[1])) {
            LanguageConfig.getInstance().initTheme(getActivity(), "tamil");

            AppLogger.logDebug("ResetCategoryList", "languageIdsList:: " + (AppConfig.getLanguage().equalsIgnoreCase(LanguageConfig.getInstance().languageIdsList[1])));
        } else {
            LanguageConfig.getInstance().initTheme(getActivity(), AppConfig.getLanguage());
            AppLogger.logDebug("ResetCategoryList", "languageIdsList else:: " + AppConfig.getLanguage());
        }
    }

    public void ResetSelectedCategoryPosition() {
        int temp = catSelectPos;
        // Without "Recent" in the list, any selection other than 0 goes back to the first
        // category.
        if (mCategoriesList.contains("Recent")) {
            if (catSelectPos == 1) {
                catSelectPos = 1;
            }
        } else {
            if (catSelectPos != 0) {
                catSelectPos = 0;
            }
        }
        AppLogger.logDebug("ResetCategories", "ResetSelectedCategoryPosition ---> catSelectPos:: " + catSelectPos + ", tempPos:: " + temp);
    }

    public void ScrollDown() {
        stopSpeech(true);

        if (mVoiceMode && rippleBackground != null && ViewUtils.WidgetVisible(rippleBackground)
                && mSearchEditText.length() > 0) {
            mSearchEditText.setText("");
            setSearchIcon(true);
        }

        // searchBackBtnClicked works as a 0/1 step flag. Repeated calls before the delayed step
        // runs hide the search box only once. Only the first runnable that still sees 1 restores
        // the header.
        if (searchBackBtnClicked == 0) {
            searchBackBtnClicked = 1;
            if (!AppConstants.IsStartBgMusic) {
                AppConstants.IsStartBgMusic = true;
                BackgroundMusicPlayer.getInstance().resumeMusic(categoryActivity);
            }
            ViewUtils.showHideView(autoCompleteView, false);

            hideKeyBoard();
        }

        ThreadUtility.invokeOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This runs on the UI thread 250 ms after the search box and keyboard were hidden.
                if (searchBackBtnClicked == 1) {
                    searchBackBtnClicked = 0;
                    editTextClick(mBackgroundView, mAnimHeaderHeight, false);
                    playIconVisibility(true);

                    // List touch is turned on only when the "not found" text shows and text is
                    // entered.
                    if (mVideoNotFoundText.getVisibility() == View.VISIBLE && mSearchEditText.length() > 0) {
                        recyclerViewTouch(true);
                    } else {
                        recyclerViewTouch(false);
                    }
                }
            }
        }, 250L);
    }

    public void SetCategoryValue(boolean clearSearch) {
        // The selected position must be within the list before it is reapplied.
        if (mCategoriesList != null && mCategoriesList.size() > getCatSelectPos()) {
            previousClick(getCatSelectPos(), 0L, false, false, true);
            mCatImgList.get(mPrevClick).setBackground(setSelectorForCategory(mPrevClick, true, true));
        }

        if (clearSearch && mSearchEditText.getText().length() > 0) {
            mSearchEditText.setText("");
        }
    }

    public boolean ValueIsAvailable() {
        return mCatItemsLyt != null;
    }

    public void WhatsNewVideoListOpenCalled(String videoId, ArrayList<String> videoList) {
        playVideoId = videoId;
        showDataUsageDialog(videoId);
    }

    public void assignDownloadList() {
        // Runs only when switching from another tab. Setting the flag first makes repeat calls do
        // nothing.
        if (!mDownloadChoosed) {
            mDownloadChoosed = true;
            mInprogressChoosed = false;
            FilterLockedVideos();

            if (AppConfig.IS_MULTIPLE_LANGUAGE) {
                // The manage button is hidden for an empty list only in multiple-language builds.
                if (mDownloadVideos.size() == 0) {
                    ViewUtils.showHideView(mManageBtn, false);
                }

                setMyDownloadList(mDownloadVideos, true);
            } else {
                setMyDownloadList(mDownloadVideos, true);
            }
        }
    }

    public void assignInProgress() {
        if (!mInprogressChoosed) {
            // The tab colors are restyled here only in single-language builds.
            if (!AppConfig.IS_MULTIPLE_LANGUAGE) {
                mDownloadsTabLayout.setSelected(false);

                mDownloadBtn.setTextColor(
                        ContextCompat.getColor(categoryActivity, LanguageConfig.getInstance().mLangAccentColor));

                mInProgressBtn.setTextColor(ContextCompat.getColor(categoryActivity, android.R.color.white));
            }

            mDownloadChoosed = false;
            mInprogressChoosed = true;
            UserPauseOrDownload();
        }
    }

    @Override
    public void downloadInitiate(VideoPropertyVO vo) {
        AppLogger.logDebug("CategoryFragment", "OnDownloadBtnClickedListener downloadInitiate  " + vo.getmVideoId());
        // Ignored while a device-based download fetch is pending. The flag is cleared in
        // OnSuccessResponse for method code 8.
        if (isDeviceBasedDownloadVideoFetching) {
            return;
        }
        setDownloadInitiate(viewHolder, 40002, vo.getmVideoId(), 0);
    }

    public void editTextClick(RelativeLayout layout, int headerHeight, boolean isSearchOpen) {
        // Block touches while the header moves
        categoryActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        // Opening the search moves the layout by the negative header height, e.g. 120 becomes
        // -120, and hides the play icons.
        if (isSearchOpen) {
            if (mScrollUp) {
                mScrollUp = false;
                AnimationHelper.getInstance().setWithOutAnim(mViewContainer, mCatItemsLyt);
            }
            mCatIndBottomGreyLineView.setVisibility(View.GONE);
            LayoutParamsHelper.INSTANCE.setRelativeParams(layout, 0, 0, 0, -headerHeight);
            allowUserTouch();
            upScrollEnd();
            isCatLytVisible = false;
            playIconVisibility(false);
        } else {
            // Closing the search also ends voice mode, so the list and the mic icon come back
            // before search is re-enabled.
            if (mVoiceMode) {
                mVoiceMode = false;
                rippleBackground.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                mMicImgBtn.setBackground(ContextCompat.getDrawable(categoryActivity, R.drawable.ic_mic));
                enableSearch(true);
            }
            mCatIndBottomGreyLineView.setVisibility(View.VISIBLE);
            allowUserTouch();
            mCatItemsLyt.setOnTouchListener(this);
            LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(layout).topMargin = 0;
            ViewUtils.showHideView(mCategoriesIndImg, true);
            ViewUtils.showHideView(mSearchBackButton, false);
            isCatLytVisible = true;
            mScrollUp = false;
            AnimationHelper.getInstance().setAnimDown(mViewContainer, mCatItemsLyt);
            // Scrolling back is skipped for an empty or null playlist.
            if (mPlayList != null && mPlayList.size() > 0) {
                mVideoListScrollToPosision(false);
            }
        }
    }

    public void eraseCharacter(String searchText) {
        // noSearchFoundStr tracks the last text that found nothing. It is reset to null once the
        // "not found" text is hidden or the text is empty.
        if (mVideoNotFoundText.getVisibility() == View.VISIBLE && searchText.length() > 0) {
            if (!CommonUtils.isNullOrEmpty(noSearchFoundStr) && !noSearchFoundStr.contains(searchText)) {
                noSearchFoundStr = searchText;
            }
            // One character was erased from the last text that found nothing
            if (!CommonUtils.isNullOrEmpty(noSearchFoundStr)
                    && noSearchFoundStr.length() - searchText.length() == 1) {
                insertSearchText(noSearchFoundStr);
            }
            if (CommonUtils.isNullOrEmpty(noSearchFoundStr)) {
                noSearchFoundStr = searchText;
            }
        } else {
            noSearchFoundStr = null;
        }
    }

    public int getCatSelectPos() {
        return catSelectPos;
    }

    public boolean isNewCategoryAvailable() {
        // The new category layout is detected by the presence of a "Recent" entry.
        return mCategoriesList.contains("Recent");
    }
}
