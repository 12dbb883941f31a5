package com.syvinor.spanishapp.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.speech.SpeechRecognizer;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.category.CategoryAdapter;
import app.ui.category.SearchViewAdapter;
import shared.common.app.data.ApiService;
import shared.common.app.data.ConfigFileManager;
import shared.common.app.data.search.SearchListener;
import activeinternet.dialog.DropDownMenuView;
import shared.common.app.listener.ActivityCallbacks;
import shared.common.app.listener.ButtonClickListener;
import shared.common.app.listener.DialogCallback;
import shared.common.app.listener.DownloadListener;
import shared.common.app.listener.PlayListListener;
import app.tasks.VideoDownloadTask;
import app.log.AppLogger;

import com.syvinor.spanishapp.R;
import com.syvinor.spanishapp.activity.CategoryActivity;
import com.syvinor.spanishapp.application.AppController;
import com.syvinor.spanishapp.constant.AppConstants;
import com.syvinor.spanishapp.customview.CustomButtonView;
import com.syvinor.spanishapp.customview.CustomDropDownTextView;
import com.syvinor.spanishapp.customview.CustomEditText;
import com.syvinor.spanishapp.customview.CustomPanelView;
import com.syvinor.spanishapp.customview.CustomTextView;
import com.syvinor.spanishapp.customview.RippleBackground;
import com.syvinor.spanishapp.kotlinFilterUtility.AppNavigationHelper;
import com.syvinor.spanishapp.kotlinFilterUtility.LayoutParamsHelper;
import com.syvinor.spanishapp.manager.ActivityNavigator;
import com.syvinor.spanishapp.manager.AppManager;
import com.syvinor.spanishapp.model.LanguageConfig;
import com.syvinor.spanishapp.model.VideoDataStore;
import com.syvinor.spanishapp.utility.CommonUtils;
import com.syvinor.spanishapp.utility.NetworkUtils;
import com.syvinor.spanishapp.utility.PreferenceData;
import com.syvinor.spanishapp.utility.ScreenMetrics;
import com.syvinor.spanishapp.utility.SoundPlayer;
import com.syvinor.spanishapp.utility.SubscriptionValidation;
import com.syvinor.spanishapp.utility.ViewUtils;
import java.util.ArrayList;
import java.util.HashMap;

public class CategoryFragment extends AppBaseFragment implements PlayListListener, DownloadListener, ActivityCallbacks, View.OnClickListener,
        View.OnTouchListener, ApiService.VolleyCallback, DialogCallback, SearchListener, SearchViewAdapter.UserSearchClick, RippleBackground.AnimationListener, CustomEditText.EditTextCallback,
        DownloadSizeDialogFragment.PlaylistListener, ButtonClickListener, DropDownMenuView.SelectionListener, CustomDropDownTextView.DropDownCallback {

    private ImageView mCategoriesIndImg;
    public RecyclerView mRecyclerView;
    private CategoryActivity categoryActivity;
    private FrameLayout mViewContainer;
    public TextView mVideoNotFoundText, mDownloadVideoNotFoundText;
    public RelativeLayout mCatItemsLyt;
    private RelativeLayout mCatListRecyclerLyt, mCatIndicatorLyt;
    private CustomEditText mSearchEditText;

    private boolean isVideoDownloading, myDownloadSelected;
    private boolean isFlagIndicatorMargin;
    private int mPrevClick;

    public boolean mInprogressChoosed;
    public boolean isSwipe;

    public String mMyDownloadDeleteVideoId;
    private String mDownloadingVideoId;
    private String playVideoId;

    public CategoryAdapter mAdapter;
    private CustomButtonView mManageBtn;
    private RelativeLayout editLayout;

    private PopupWindow popupWindow;

    private final Handler handler;
    private final Runnable hide_search_Box;

    private RippleBackground rippleBackground;
    private SpeechRecognizer sr;

    private boolean mKeyBoardMode;
    public boolean mVoiceMode;
    public boolean isCategorpage;
    private CategoryAdapter.CategoryViewHolder viewHolder;
    private ImageButton mSearchBackButton;
    private CategoryFragmentListener onViewCreatedListener;
    private CustomPanelView autoCompleteView;
    private ArrayList<String> mPlayList;
    private ArrayList<String> mSortedPopular;
    private ArrayList<String> mSortedRecent;
    public String mCurrentCategoryName;

    private VideoDownloadTask mDownloadVideoTask;
    public DropDownMenuView mParentalControlFragment;
    private CustomTextView mManageMsg;

    /**
     * Sizes scale with the screen. With a height of 1080 px, the text is 54 px and the side
     * margins are 21 px. categoryActivity must be set before this runs.
     */
    private void setUpCategoryViews(View view) {

        mManageMsg = (CustomTextView) view.findViewById(R.id.id_manage_txt);
        mManageMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenMetrics.Height * 0.05f);
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mManageMsg, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT,
                (int) (ScreenMetrics.Height * 0.02f),
                (int) (ScreenMetrics.Height * 0.12f),
                (int) (ScreenMetrics.Height * 0.02f));
        Drawable mBtnDrawable = ContextCompat.getDrawable(AppController.getInstance().getApplicationContext(), R.drawable.ic_pink_normal);
        // On a 1920 px wide screen the button is 480 px wide. A 200x80 drawable then gives a
        // height of 192 px, with fractions dropped by the int cast.
        int mBtnWidth = (int) (ScreenMetrics.Width * 0.25f);
        // Button height keeps the drawable's aspect ratio
        int mBtnHeight = (int) ((float) mBtnWidth / CommonUtils.setDrawableWidth(mBtnDrawable) * CommonUtils.setDrawableHeight(mBtnDrawable));

        mManageBtn = (CustomButtonView) view.findViewById(R.id.id_manage_video_btn);

        mManageBtn.setAttributes(categoryActivity, mBtnWidth
                , mBtnHeight, this, getResources().getString(R.string.settings_manage_videos).toUpperCase(), R.array.pink_drawable, mBtnWidth * 0.09f);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view);


        mCatItemsLyt = (RelativeLayout) view.findViewById(R.id.id_cat_items_rlyt);
        mCatListRecyclerLyt = (RelativeLayout) view.findViewById(R.id.id_my_recycler_view_lyt);
        mCatIndicatorLyt = (RelativeLayout) view.findViewById(R.id.id_cat_ind_lyt);
        mCategoriesIndImg = (ImageView) view.findViewById(R.id.id_categories_Indicator_img);
        // Looked up in the activity, not in this fragment's view.
        mViewContainer = (FrameLayout) categoryActivity.findViewById(R.id.viewContainer_videos);


        editLayout = (RelativeLayout) view.findViewById(R.id.id_cat_search_lyt);
        mSearchEditText = (CustomEditText) view.findViewById(R.id.id_search_edit_text1);
        view.findViewById(R.id.id_search_back_btn).setOnClickListener(this);
        view.findViewById(R.id.id_mic_img_btn).setOnClickListener(this);
        rippleBackground = (RippleBackground) view.findViewById(R.id.id_speakView);
        rippleBackground.setListener(this);

        enableSearch(true);
        mSearchEditText.init(categoryActivity, this);

        mVideoNotFoundText = (TextView) view.findViewById(R.id.id_video_not_found_text);
        mVideoNotFoundText.setText(getString(R.string.search_no_results_msg) + "!");
        mVideoNotFoundText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenMetrics.Height * 0.05f);
        LayoutParamsHelper.INSTANCE.setRelativeParams(mVideoNotFoundText, 0,
                0, 0, (int) (ScreenMetrics.Height * 0.5f));

        mDownloadVideoNotFoundText = (TextView) view.findViewById(R.id.noVideosTxt);
        mDownloadVideoNotFoundText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenMetrics.Width * 0.03f);
        // On a 1920x1080 screen this text is 57.6 px high and at most 1824 px wide.
        LayoutParamsHelper.INSTANCE.setRelativeParams(mDownloadVideoNotFoundText,
                (int) (ScreenMetrics.Width * 0.95f),
                0,
                0, (int) (ScreenMetrics.Height * 0.5f));

        // Must come after mRecyclerView is looked up above.
        setUpItemTouchHelper();

    }

    private void setUpItemTouchHelper() {
        // The listener is added only if isCategorpage is already true when the views are set up.
        // Setting it later has no effect.
        if (isCategorpage) {
            mRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {

                @Override
                public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

                    // getActionMasked drops the pointer index, so multi-touch events still compare
                    // equal to the ACTION_ constants.
                    int action = e.getActionMasked();

                    if (isSwipe) {
                        OnSwipeHorizontal(action, e, 150);
                    } else {
                        // mCurrentCategoryName must be set before any touch arrives while not
                        // swiping. Lower-casing lets "Search" match too.
                        if (mCurrentCategoryName.toLowerCase().equals("search")) {
                            if (action == MotionEvent.ACTION_UP) {
                                // Removing before posting restarts the 600 ms timer. A run of taps
                                // hides the search box only once, 600 ms after the last finger
                                // lifts.
                                handler.removeCallbacks(hide_search_Box);
                                handler.postDelayed(hide_search_Box, 600);
                            }
                        }
                    }
                    // Returning false only observes the gesture; the RecyclerView still scrolls
                    // and handles item clicks.
                    return false;
                }

                @Override
                public void onTouchEvent(RecyclerView rv, MotionEvent e) {

                }

                @Override
                public void onRequestDisallowInterceptTouchEvent(boolean b) {

                }
            });
        }

    }

    @Override
    public void OnBaseAPIUpdated() {
        // The RecyclerView must already have an adapter.
        mRecyclerView.getAdapter().notifyDataSetChanged();
        AppManager.getInstance().getSubscriptionValidation()
                .setActiveInternetView(categoryActivity, "", "",
                        categoryActivity.getString(R.string.al_updating_base_url_msg),
                        categoryActivity.getString(R.string.al_ok_btn),
                        "", null, 1029);
    }

    /**
     * Without a connection the offline dialog is shown and the video does not play.
     */
    private void showDataUsageDialog(String videoId) {
        if (!NetworkUtils.getInstance().checkInternetConnection(categoryActivity)) {
            offLineDialog();
            return;
        }
        goToVideoPlayerActivity(videoId);
    }

    private void showRateThisDialog() {
        try {
            AppManager.getInstance().getSubscriptionValidation()
                    .setActiveInternetView(categoryActivity,
                            getString(R.string.settings_rate_us).toUpperCase(), "",
                            getString(R.string.al_rate_us_msg),
                            getString(R.string.al_rate_us_remind_later),
                            getString(R.string.al_rate_us_rate_now),
                            this, 211);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void OnCancelClicked() {
        popupWindow = null;
    }

    /**
     * comeFrom is the request code given when the dialog was opened: 201 from the delete
     * confirmation, 211 from the rate dialog, 201815 from the parental prompt.
     */
    @Override
    public void OnDialogDownloadBtnClickListener(int comeFrom) {
        switch (comeFrom) {
            case 900:
                // The same code is reused as the request code, so the result arrives under 900.
                startActivityForResult(ActivityNavigator.getInstance().settingsIntent(categoryActivity), comeFrom);
                break;
            case 201:
                // A stored value of 0 deletes at once. Any other value shows the parental dialog
                // first, with listener code 100. If no dialog is available, nothing is deleted.
                if (PreferenceData.getInstance().getData("parental_control") == 0)
                    onDeleteVideo();
                else {

                    mParentalControlFragment = AppManager.getInstance().getParentalControlDialog();
                    FragmentManager mFragmentManage = getFragmentManager();

                    if (mParentalControlFragment != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("ParentalControlType", "ParentalControlType");
                        mParentalControlFragment.setArguments(bundle);
                        mParentalControlFragment.setDialogListener(this, 100);
                        mParentalControlFragment.show(mFragmentManage, "ParentalControlFragment");
                    }
                }
                break;
            case 109:
                AppNavigationHelper.INSTANCE.openOrDownloadOtherAppNavigation(getActivity(),
                        categoryActivity.getResources().getString(R.string.pro_app_package_name));
                break;
            case 211:
                AppNavigationHelper.INSTANCE.rateIntentForUrl(categoryActivity, false);
                break;
            case 1036: {
                PreferenceData.getInstance().setBooleanData("show_data_usage_dialog_key", true);
                // playVideoId must have been stored before the dialog with code 1036 was shown.
                goToVideoPlayerActivity(playVideoId);
                break;
            }

            // Confirming leads to the parental dialog with 201817; cancelling leads to it with
            // 201816.
            case 201815:
                callParentalDialog(201817);
                break;

            case 1044: {
                // Progress entries are keyed by video id plus "-%-original". Without an entry for
                // mDownloadingVideoId nothing happens and viewHolder is kept.
                HashMap<String, Integer> mVideoDownloadProgressMap = AppConstants.mVideoDownloadProgressMap;
                if (mVideoDownloadProgressMap != null
                        && mVideoDownloadProgressMap.containsKey(mDownloadingVideoId + "-%-original")) {
                    int mDownloadProgress = AppConstants.mVideoDownloadProgressMap.get(mDownloadingVideoId + "-%-original");

                    final String ORIGINAL_KEY = mDownloadingVideoId + "@selected_video_quality";

                    // viewHolder must have been set before the dialog that reports code 1044 was
                    // shown.
                    AppLogger.logDebug("CategoryFragment", "DownloadingFileSize space " + viewHolder.getVideoTittleTxt().getText().toString());

                    // Ask for the quality first when none was chosen for this video yet
                    if (!PreferenceData.getInstance().IsKeyContains(ORIGINAL_KEY)
                            && PreferenceData.getInstance().getBooleanData("show_download_dialog_preference_key")) {
                        showDownloadDialog(mDownloadingVideoId, viewHolder.getVideoTittleTxt().getText().toString());
                        // Returning here keeps viewHolder, so a later call for the same video can
                        // still use it.
                        return;
                    }

                    setDownloadInitiate(viewHolder, 40002, mDownloadingVideoId, mDownloadProgress);
                    insertSearchText();
                    // Cleared after use so a later dialog cannot act on a recycled row.
                    viewHolder = null;
                }
                break;
            }
        }
    }

    public void FromSubscribeRefresh() {
        AppLogger.logDebug("CategoryFragment", "Category Activity FromSubscribeRefresh ---> ");
        try {
            if (mCatItemsLyt != null && mCatItemsLyt.getChildCount() > 0) {
                // Expects the second child of mCatItemsLyt to be a LinearLayout whose first child
                // holds the icon at index 0 and the label at index 1. A layout that differs throws
                // and lands in the catch below.
                LinearLayout mLinearLayout = (LinearLayout) mCatItemsLyt.getChildAt(1);
                LinearLayout mLinearLayoutChild = (LinearLayout) mLinearLayout.getChildAt(0);
                View mImgView = mLinearLayoutChild.getChildAt(0);
                mImgView.setBackground(setSelectorForCategory(1, true, getCatSelectPos() == 1));

                CustomTextView mTextView = (CustomTextView) mLinearLayoutChild.getChildAt(1);
                mTextView.setText(FreeOrRecentCategoryTxt());
                AppLogger.logDebug("CategoryFragment", "Category Activity FromSubscribeRefresh ---> ");

                // Only position 1 is rebuilt, and only while the downloads tab is not selected.
                if (getCatSelectPos() == 1 && !myDownloadSelected) {
                    mTextView.setTextColor(ContextCompat.getColor(this.categoryActivity, LanguageConfig.getInstance().mLangGradientColor));
                    // A non-empty free-user list replaces mPlayList. Otherwise the playlist is
                    // fetched again. mPlayList must not be null here.
                    if (VideoDataStore.getInstance().getmOnlyForFreeUserVideoList().size() > 0) {
                        if (mPlayList.size() > 0) {
                            mPlayList.clear();
                        }
                        mPlayList.addAll(VideoDataStore.getInstance().getmOnlyForFreeUserVideoList());
                        setMyAdapter();
                    } else
                        getMyPlaylist(false, false);
                    if (mAdapter != null)
                        mAdapter.notifyDataSetChanged();
                } else if (myDownloadSelected)
                    RefreshMyDownloadList();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void MicClicked() {
        // Code 8201 identifies this offline dialog in the callbacks.
        if (!NetworkUtils.getInstance().checkInternetConnection(categoryActivity)) {

            AppManager.getInstance().getSubscriptionValidation()
                    .setActiveInternetView(categoryActivity, categoryActivity.getString(R.string.al_act_internet_req_title), "",
                            categoryActivity.getString(R.string.offline_check_your_internet),
                            getString(R.string.al_ok_btn), "",
                            this, 8201);
        } else {
            // Search input is turned off while speech is being recognised.
            enableSearch(false);
            callSpeechMethod();
        }
    }

    @Override
    public void OnAdd2PlaylistClicked(String videoID, String videoTittle) {
        // The click sound plays even when no listener is set.
        SoundPlayer.playSound(R.raw.gamebuttonclicked);
        AppLogger.logDebug("onAttachFragment ", "onCategoryFragmentViewCreated");
        if (onViewCreatedListener != null) {
            onViewCreatedListener.onAddToPlaylistCallback(videoID, videoTittle);
            AppLogger.logDebug("onAttachFragment ", "onCategoryFragmentViewCreated");
        }
    }

    @Override
    public void OnCancelBtnClickListener(int comeFor) {
        switch (comeFor) {
            case 1034:
                navigatePlayScreen();
                break;
            case 1035:
                navigatePlayScreen();
                break;
            case 201:
                // Cancelling the delete confirmation resumes the download only from the
                // in-progress tab. In the downloaded tab it does nothing.
                if (mInprogressChoosed)
                    DownloadResumeDeleteBtnClickedVideo();
                break;
            case 201815:
                callParentalDialog(201816);
                break;
            case 210:
                if (PreferenceData.getInstance().IsKeyContains("Download_new_free_videos"))
                    PreferenceData.getInstance().setStringData("Download_new_free_videos", "NO");
                else
                    PreferenceData.getInstance().setStringData("Download_new_free_videos", "NO");
                break;

        }
    }

    /**
     * In the in-progress tab both map lookups unbox to int, so each map must hold an entry for
     * mDeleteVideoID before this method runs.
     */
    @Override
    public void OnDeleteBtnClickedListener(CategoryAdapter.CategoryViewHolder mHolderView, String mDeleteVideoID) {
        // An in-progress download that has almost finished can no longer be deleted
        if (mInprogressChoosed && AppConstants.cicularProgressBarKeyMap.get(mDeleteVideoID) == 1
                && AppConstants.mVideoDownloadProgressMap.get(mDeleteVideoID + "-%-original") >= 98) {
            return;
        }
        SoundPlayer.playSound(R.raw.gamebuttonclicked);
        if (mInprogressChoosed && AppConstants.mDownloadVideoTaskAsync.containsKey(mDeleteVideoID) && AppConstants.mDownloadVideoTaskAsync.get(mDeleteVideoID) != null) {
            // Keep a copy of the running task's settings before cancelling it
            mDownloadVideoTask = new VideoDownloadTask();
            mDownloadVideoTask.setListener(AppConstants.mDownloadVideoTaskAsync.get(mDeleteVideoID)
                    .getListener());
            mDownloadVideoTask.setViewHolder(AppConstants.mDownloadVideoTaskAsync.get(mDeleteVideoID).getViewHolder());
            mDownloadVideoTask.setVideoDisplayName(AppConstants.mDownloadVideoTaskAsync.get(mDeleteVideoID)
                    .getVideoDisplayName());
            mDownloadVideoTask.setUrl(AppConstants.mDownloadVideoTaskAsync.get(mDeleteVideoID).getBaseUrl());
            mDownloadVideoTask.setFileDir(AppConstants.mDownloadVideoTaskAsync.get(mDeleteVideoID).getVideoDir());
            mDownloadVideoTask.setFileName(AppConstants.mDownloadVideoTaskAsync.get(mDeleteVideoID).getFileName());
            mDownloadVideoTask.setVideoId(mDeleteVideoID);
            mDownloadVideoTask.setVideoSize(AppConstants.mDownloadVideoTaskAsync.get(mDeleteVideoID)
                    .getDownloadVideoFileSize());
            // The copy above must be taken before this cancel, while the running task's fields are
            // still read from the map.
            AppConstants.mDownloadVideoTaskAsync.get(mDeleteVideoID).cancel(true);
            // Clear the "currently downloading" marker only when it belongs to this video, so
            // another video's download state is left alone.
            if (AppConstants.OriginalVideoCurrentlyDownloading.equals(mDeleteVideoID)) {
                AppConstants.OriginalVideoCurrentlyDownloading = "";
                isVideoDownloading = false;
            }
            AppLogger.logDebug("CategoryFragment", "isVideoDownloading OnDeleteBtnClickedListener " + isVideoDownloading);
            AppLogger.logDebug("CategoryFragment", "ConstantData.mDownloadVideoTaskAsync " + AppConstants.mDownloadVideoTaskAsync.size()
                    + ", " + mDeleteVideoID + ", " + AppConstants.mDownloadVideoTaskAsync.get(mDeleteVideoID).getVideoId());
        }

        // Kept for the answer to the confirmation dialog: "yes" comes back as code 201 in
        // OnDialogDownloadBtnClickListener, and "no" as code 201 in OnCancelBtnClickListener.
        mMyDownloadDeleteVideoId = mDeleteVideoID;
        String TitleTxt = getString(mInprogressChoosed ? R.string.al_in_progress_delete_confirm_msg : R.string.al_downloaded_delete_confirm_msg);

        SubscriptionValidation subscription = AppManager.getInstance().getSubscriptionValidation();
        subscription.setActiveInternetView(categoryActivity,
                categoryActivity.getString(R.string.al_warning_title),
                "",
                TitleTxt,
                categoryActivity.getString(R.string.al_yes_btn),
                categoryActivity.getString(R.string.al_no_btn),
                this, 201);
    }

    /**
     * The recognizer is stopped, and destroyed when destroy is true, only while the ripple
     * animation runs. Otherwise sr is left as it is.
     */
    private void stopSpeech(boolean destroy) {
        if (sr != null) {
            if (rippleBackground != null && rippleBackground.isRippleAnimationRunning()) {
                try {
                    rippleBackground.stopRippleAnimation();
                    sr.stopListening();
                    if (destroy)
                        sr.destroy();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Voice mode hides the list and starts listening. Otherwise suggestions appear only when the
     * "no results" text is hidden and the most-searched list is not empty.
     */
    private void upScrollEnd() {
        if (mVoiceMode) {
            ViewUtils.showHideView(rippleBackground, true);
            mRecyclerView.setVisibility(View.INVISIBLE);
            callSpeechMethod();
        } else if (!ViewUtils.WidgetVisible(mVideoNotFoundText) && ConfigFileManager.getInstance().getMostSearchList().size() > 0) {
            ViewUtils.showHideView(autoCompleteView, true);
        }
        if (mKeyBoardMode) {
            mSearchEditText.requestFocus();
        }

        ViewUtils.showHideView(mSearchBackButton, true);
        ViewUtils.showHideView(mCategoriesIndImg, false);
        // Clears the category layout's touch listener for as long as search is open.
        mCatItemsLyt.setOnTouchListener(null);

        // An empty or blank query shows the most-searched list as its results.
        if (mSearchEditText.getText().toString().trim().length() == 0) {
            userSearchResult(ConfigFileManager.getInstance().getMostSearchList(), false);
        }
    }

    /**
     * mPrevClick of -1 means no category is selected yet. Each sorted list is cleared and set to
     * null only when it holds items; an empty list stays allocated.
     */
    public void ClearValue(boolean fromClearVal) {

        isFlagIndicatorMargin = true;
        mPrevClick = -1;

        if (mSortedPopular != null) {
            if (mSortedPopular.size() > 0) {
                mSortedPopular.clear();
                mSortedPopular = null;
            }
        }

        if (mSortedRecent != null) {
            if (mSortedRecent.size() > 0) {
                mSortedRecent.clear();
                mSortedRecent = null;
            }
        }

        refreshUiTxt();

    }

    /**
     * Implemented by the host to receive playlist additions and the view-created signal.
     */
    public interface CategoryFragmentListener {
        void onAddToPlaylistCallback(String videoId, String videoName);

        void onCategoryFragmentViewCreated();
    }

}
