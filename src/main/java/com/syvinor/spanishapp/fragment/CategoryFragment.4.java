package com.syvinor.spanishapp.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.ui.category.CategoryAdapter;
import app.ui.category.SearchViewAdapter;
import app.log.AppLogger;
import activeinternet.dialog.DropDownMenuView;
import shared.core.base.res.ResourceHelper;
import shared.core.app.listener.ActionListener;
import shared.core.app.listener.ActivityCallbacks;
import shared.core.app.listener.ButtonClickListener;
import shared.core.app.listener.DownloadListener;
import shared.core.app.listener.PlayListListener;
import shared.core.app.config.LanguageConfig;
import shared.core.app.network.WatchCountSender;
import shared.core.app.network.server.ServerResponseListener;

import com.syvinor.spanishapp.R;
import com.syvinor.spanishapp.activity.AppBaseActivity;
import com.syvinor.spanishapp.activity.CategoryActivity;
import com.syvinor.spanishapp.application.AppController;
import com.syvinor.spanishapp.constant.AppConstants;
import com.syvinor.spanishapp.customview.CustomDropDownTextView;
import com.syvinor.spanishapp.customview.CustomEditText;
import com.syvinor.spanishapp.customview.RippleBackground;
import com.syvinor.spanishapp.kotlinFilterUtility.AppNavigationHelper;
import com.syvinor.spanishapp.kotlinFilterUtility.LayoutParamsHelper;
import com.syvinor.spanishapp.manager.ActivityNavigator;
import com.syvinor.spanishapp.manager.AppManager;
import com.syvinor.spanishapp.manager.FileManager;
import com.syvinor.spanishapp.model.VideoDataStore;
import com.syvinor.spanishapp.utility.CommonUtils;
import com.syvinor.spanishapp.utility.DrawableUtils;
import com.syvinor.spanishapp.utility.PreferenceData;
import com.syvinor.spanishapp.utility.ScreenMetrics;
import com.syvinor.spanishapp.utility.SoundPlayer;

import java.util.ArrayList;
import java.util.Map;

/**
 * Category screen fragment: swipes between categories, runs the animated search bar, and updates
 * the download and in-progress lists when a downloaded video is deleted.
 */
public class CategoryFragment extends AppBaseFragment implements PlayListListener, DownloadListener,
       ActivityCallbacks, View.OnClickListener, View.OnTouchListener, WatchCountSender.VolleyCallback,
        ActionListener, ServerResponseListener, SearchViewAdapter.UserSearchClick, RippleBackground.RippleListener,
        CustomEditText.EditTextCallback, DownloadSizeDialogFragment.PlaylistListener, ButtonClickListener,
        DropDownMenuView.DropDownListener, CustomDropDownTextView.DropDownCallback {

    private int CategoriesViewHeight;
    private RelativeLayout editLayout;
    private int mCatSearchLayoutHeight;
    private Drawable mIndicatorDrawable;
    private ImageButton mMicImgBtn;
    public String mMyDownloadDeleteVideoId;
    private ImageButton mSearchBackButton;
    private ImageButton mSearchClearBtn;
    private CustomEditText mSearchEditText;
    public String mCurrentCategoryName;
    public boolean isSwipe;
    public boolean mInprogressChoosed;
    private int mCatSearchWidth;
    private int mPrevClick;
    private int mTotalCategorySize;
    private boolean mDownloadChoosed;

    public CategoryAdapter mAdapter;
    private CategoryActivity categoryActivity;
    public String mCurrentCategoryDisplayName;
    private ArrayList<String> mDownloadVideos;
    private int languageSelectedPos;
    public boolean isCategorpage;

    private String playVideoId;

     /**
      * The Recent category is sent to the player with no playlist and flagged as a recommended
      * list. Every other category, and search, goes through createBundleAndNavigatePlayerScreen.
      */
     private void navigatePlayerScreen(final ArrayList<String> myPlaylist) {
         if (mCurrentCategoryName.equals("Recent")) {
             Bundle bundle = new Bundle();
             bundle.putStringArrayList("myPlaylist", null);
             bundle.putString("videoId", playVideoId);
             bundle.putString("playingFromKey", String.format(AppController.getInstance().getString(R.string.txt_certain_category), mCurrentCategoryDisplayName));
             bundle.putBoolean("isRecommendedList", true);
             bundle.putString("player_language", LanguageConfig.getLanguage());
             ActivityNavigator.getInstance().setVideoPlayerActivity(categoryActivity, bundle, false);
             // Cleared after navigating so a later navigation does not reuse the video just
             // played.
             playVideoId = "";
         }else {
             if (isSearchCat()) {
                 createBundleAndNavigatePlayerScreen(null, String.format(AppController.getInstance().
                         getString(R.string.txt_string_quotes), categoryActivity.getString(R.string.search_results)),true);
             } else {
                 createBundleAndNavigatePlayerScreen(null, String.format(AppController.getInstance().
                         getString(R.string.txt_certain_category), mCurrentCategoryDisplayName),true);
             }
             // Cleared here too, so both branches leave playVideoId empty.
             playVideoId="";
         }
    }

    private void offLineDialog() {
        // The dialog is shown only while the app is in the foreground, otherwise nothing happens.
        if (AppConstants.IsAppInForeground)
            AppManager.getInstance().getSubscriptionValidation().setActiveInternetView(categoryActivity, categoryActivity.getResources().getString(R.string.al_act_internet_req_title),
                    "", categoryActivity.getResources().getString(R.string.al_internet_req_try_again_msg),
                    categoryActivity.getResources().getString(R.string.al_ok_btn), "", null, 1029);
    }

     private void onDeleteVideo() {
         VideoDataStore.getInstance().getVideoPropertyList(mMyDownloadDeleteVideoId).getVideoCategoryName();
         // This must run before saveDeletedVideoInManageList, which empties
         // mMyDownloadDeleteVideoId.
         AppController.getInstance().trackFbEvent("Delete_Action", mMyDownloadDeleteVideoId, mMyDownloadDeleteVideoId, "Downloads", "Downloads");
         saveDeletedVideoInManageList();
         if (getActivity() != null && getActivity() instanceof AppBaseActivity) {
             ((AppBaseActivity) getActivity()).showSnackBar(getString(R.string.al_video_deleted_msg));
         }
    }

    /**
     * Swiping only works on the category page. The index stays between 0 and mTotalCategorySize
     * inclusive, and a swipe at either end is ignored.
     */
    private void onSwipeListener(boolean isSwipeNext) {
       if (!isCategorpage)
           return;
        if (isSwipeNext) {
            if(mPrevClick == mTotalCategorySize)return;
            swipeCategorySelector(mPrevClick + 1);
            // The selector moves first, then previousClick loads the category at the same new
            // index.
            previousClick(mPrevClick + 1 , 0, true,true,true);
        } else {
            if(mPrevClick == 0)return;
            swipeCategorySelector(mPrevClick - 1);
            previousClick(mPrevClick- 1 , 0, true,true,true);
        }
    }

    private void parentalResult(int requestCode) {
        // Each case is a request code. The manage-video button's view id is used as one of the
        // codes.
        switch (requestCode) {
            case 201816:
                AppNavigationHelper.INSTANCE.openOrDownloadOtherAppNavigation(getActivity(), categoryActivity.getResources().getString(R.string.pro_app_package_name));
                break;
            case 201817:
                PreferenceData.getInstance().setBooleanData("ads_i_agree_selected_on_play", true);
                callFromAdAlertAndPlayVideo();
                break;
            case R.id.id_manage_video_btn:
                // Search results and the Recent, Popular and Free listings pass null instead of
                // the current category name.
                if (isSearchCat() || mCurrentCategoryName.equalsIgnoreCase("Recent") || mCurrentCategoryName.equalsIgnoreCase("Popular") || mCurrentCategoryName.equalsIgnoreCase("Free"))
                    ActivityNavigator.getInstance().callFromCategoryFragment(categoryActivity, 20190, null);
                else
                    ActivityNavigator.getInstance().callFromCategoryFragment(categoryActivity, 20190, mCurrentCategoryName);
                break;
        }
    }

     private void playCategorySound(int position) {
         SoundPlayer.playCategorySound(position,categoryActivity);
    }

    /**
     * The search icon shows only while the field is empty. The parameter hides the field of the
     * same name, so the field is set through this.
     */
    private void playIconVisibility(Boolean isSwipe) {
        if (mSearchEditText.length() > 0)
            setSearchIcon(false);
        else
            setSearchIcon(true);

        if (isSwipe) {
            mSearchEditText.setCursorVisible(false);
            this.isSwipe = true;
        } else {
            mSearchEditText.setCursorVisible(true);
            this.isSwipe = false;
        }
    }


     private void saveData2preference() {
        // A failure while saving is only printed, so callers are never interrupted by it.
        try {
            saveConstantData2Preference();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveConstantData2Preference() {
        // The raw entries are cast, so keys must be String and values Integer. A
        // ClassCastException ends the loop and is swallowed by saveData2preference.
        for (Map.Entry entry : AppConstants.mVideoDownloadProgressMap.entrySet()) {
            PreferenceData.getInstance().setData((String) entry.getKey(), (Integer) entry.getValue());
            AppLogger.logDebug("CategoryFragment", "fileEncrypt mOriginalVideoDownloadProgressMap " + (String) entry.getKey() + ", " + entry.getValue());
        }
    }


    private void saveDeletedVideoInManageList() {
        try {
            // The id is copied before the field is emptied, and every step below uses the copy.
            String mDeletedVideoId = mMyDownloadDeleteVideoId;
            mMyDownloadDeleteVideoId = "";
            AppLogger.logDebug("CategoryFragment", "saveDeletedVideoInManageList mVideoId " + mDeletedVideoId + ", " + VideoDataStore.getInstance().getVideoPropertyList(mDeletedVideoId).getmDisplayName());
            // In-memory progress is reset to 0 rather than removed, while the stored preference
            // keys for the video are removed.
            AppConstants.cicularProgressBarKeyMap.put(mDeletedVideoId, 0);
            AppConstants.mVideoDownloadProgressMap.put(mDeletedVideoId + "-%-original", 0);
            PreferenceData.getInstance().removeKey(mDeletedVideoId + "-%-original");
            PreferenceData.getInstance().removeKey(mDeletedVideoId + "-%-downloading-mb-int");
            PreferenceData.getInstance().removeKey(mDeletedVideoId + "@selected_video_quality");
            // Clearing the marker lets scheduleNext start another download further down.
            if (AppConstants.OriginalVideoCurrentlyDownloading.equalsIgnoreCase(mDeletedVideoId))
                AppConstants.OriginalVideoCurrentlyDownloading = "";
            if (AppConstants.mDownloadVideoTaskAsync.containsKey(mDeletedVideoId))
                AppConstants.mDownloadVideoTaskAsync.remove(mDeletedVideoId);
            if (VideoDataStore.getInstance().getDownloadedVideoList().contains(mDeletedVideoId)) {
                VideoDataStore.getInstance().getDownloadedVideoList().remove(mDeletedVideoId);
                // The id list file is rewritten while ids remain, and deleted once the list is
                // empty.
                if (VideoDataStore.getInstance().getDownloadedVideoList().size() > 0)
                    FileManager.getInstance().writeVideoIdArrayFile(VideoDataStore.getInstance().getDownloadedVideoList().toString(), FileManager.getInstance().mDownloadVideoIdList);
                else
                    FileManager.getInstance().DeleteVideoIdArrayFile(FileManager.getInstance().mDownloadVideoIdList);
            }
            FileManager.getInstance().IsFileExistOnDeleteOrgVideo(categoryActivity, VideoDataStore.getInstance().getVideoPropertyList(mDeletedVideoId).getmVideoUrl());
            // The deleted video goes back to the front of the pending download list.
            VideoDataStore.getInstance().addPandingDownloadlistInIndex(0, mDeletedVideoId);
            if (mDownloadChoosed) {
                FilterLockedVideos();
                mAdapter.refreshPlaylistAdapter(getItemList(mDownloadVideos), true, false, languageSelectedPos, 3);
                if (!LanguageConfig.IS_MULTIPLE_LANGUAGE) {
                    // The empty-downloads message is shown here only when there is a single
                    // language.
                    if (mDownloadVideos.size() == 0)
                        EmptyDownloadMessage(true);
                }
            } else if (mInprogressChoosed) {
                VideoDataStore.getInstance().getInProgressVideoList().remove(mDeletedVideoId);
                ArrayList<String> ip_list = FilterLockedVideosFromInProgress();
                if (LanguageConfig.IS_MULTIPLE_LANGUAGE) {
                    if (ip_list.size() > 0) {
                        mAdapter.refreshPlaylistAdapter(getItemList(ip_list), true, true, languageSelectedPos, 4);
                    } else
                        EmptyDownloadMessage(false);
                } else {
                    mAdapter.refreshPlaylistAdapter(getItemList(ip_list), true, true, languageSelectedPos, 5);
                    if (ip_list.size() == 0)
                        EmptyDownloadMessage(false);
                }
                // The next download is scheduled only if videos are still in progress and nothing
                // is currently downloading.
                if (ip_list.size() > 0 && CommonUtils.isNullOrEmpty(AppConstants.OriginalVideoCurrentlyDownloading))
                    scheduleNext();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Scales the search bar from its top-left corner over 200 ms. isAlpha true collapses the bar,
     * and false expands it.
     */
    private void scaleSearchEditText(int fromX, int toX, final int fromY, final int toY, final boolean isAlpha) {
        Animation animation = new ScaleAnimation(fromX, toX, fromY, toY, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                if (!isAlpha) {
                    // The bar is sized and shown at the start, so it is visible while it grows.
                    setRecyclerViewParams(mCatSearchLayoutHeight);
                    editLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (isAlpha) {
                    // The bar is hidden only at the end, so the shrink is visible. The list is
                    // resized to the indicator height divided by 2.2; for example, 110 px gives 50
                    // px.
                    setRecyclerViewParams((int) (mIndicatorDrawable.getIntrinsicHeight() / 2.2f));
                    editLayout.setVisibility(View.GONE);
                }
            }
        });
        editLayout.startAnimation(animation);
    }

    private void sendDataToMostViewedCountServerBySession() {
        try {
            // Sends at most once per session, and only if the "LocalStockUpload" key has been
            // stored.
            if (!AppConstants.mEverySessionWatchCountUpdated && PreferenceData.getInstance().IsKeyContains("LocalStockUpload")) {
                AppLogger.logDebug("CategoryFragment", "sendDataToMostViewedCountServer called from category" );
                // The flag is set before sending, so a repeated call in the same session does not
                // send again.
                AppConstants.mEverySessionWatchCountUpdated = true;
                WatchCountSender.getInstance().sendWatchCountToServer();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void setBind(TextView view, String text, int fontRes, int width, int height) {
        view.setText(text);
        Drawable d_back = ResourceHelper.IconCompoundHelper.getDrawable(categoryActivity, fontRes, width, height);
        ResourceHelper.IconCompoundHelper.setCompoundDrawables(view, d_back,null,null,null);

    }

    private void setCategorySearchParams(View view_) {
        RelativeLayout lyt = view_.findViewById(R.id.id_cat_edit_text_lyt);
        mSearchClearBtn = view_.findViewById(R.id.id_search_clear_img_btn);
        mSearchClearBtn.setOnClickListener(this);
        mMicImgBtn = view_.findViewById(R.id.id_mic_img_btn);
        mSearchBackButton = view_.findViewById(R.id.id_search_back_btn);
        // The mic button is hidden and loses its listener when the device has no speech
        // recognizer.
        if (!SpeechRecognizer.isRecognitionAvailable(categoryActivity)) {
            mMicImgBtn.setVisibility(View.GONE);
            mMicImgBtn.setOnClickListener(null);
        }
        // The bar is 60% of the search layout height, or 55% on devices with DeviceRatio below
        // 1.5. For example, a layout height of 100 px gives 60 px, or 55 px.
        int height = (int) (mCatSearchLayoutHeight * 0.60f);
        float width = mCatSearchWidth;
        if (ScreenMetrics.DeviceRatio < 1.5) {
            height = (int) (mCatSearchLayoutHeight * 0.55f);
        }
        // The top margin is the category view height plus half the bar height.
        LayoutParamsHelper.INSTANCE.setRelativeParams(editLayout, LayoutParams.MATCH_PARENT, mCatSearchLayoutHeight, 0, (int) (CategoriesViewHeight + (height * 0.5f)));
        LayoutParamsHelper.INSTANCE.setRelativeParams(lyt, (int) width, height, 0, 0);
        Drawable mSearchBackImg = ContextCompat.getDrawable(categoryActivity, R.drawable.ic_category_search_new);
        // icon width keeps the drawable's aspect ratio at the search bar height
        int icon_width = (int) (((float) height / (mSearchBackImg != null ? mSearchBackImg.getIntrinsicHeight() : 0) * mSearchBackImg.getIntrinsicWidth()));
        mSearchEditText.setPadding((int) (width * 0.02f), 0, 0, 0);
        LayoutParamsHelper.INSTANCE.setRelativeParams(mSearchClearBtn, icon_width, height);
        // Text is 52% of the bar height, or 40% on devices with DeviceRatio below 1.5. For
        // example, a 60 px bar gives 31.2 px, or 24 px.
        mSearchEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, height * 0.52f);
        if (ScreenMetrics.DeviceRatio < 1.5) {
            mSearchEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, height * 0.4f);
        }
        Drawable mMicIcon = ContextCompat.getDrawable(categoryActivity, R.drawable.ic_mic);
        // This keeps the mic drawable's aspect ratio at the bar height. For example, a 60 px bar
        // and a 48×24 icon give a width of 30 px.
        int mic_width = (int) (((float) height / (mMicIcon != null ? mMicIcon.getIntrinsicHeight() : 0) * mMicIcon.getIntrinsicWidth()));
        LayoutParamsHelper.INSTANCE.setRelativeParams(mMicImgBtn, height, mic_width, (int) (mic_width * 0.3), 0);
        mMicImgBtn.setBackground(mMicIcon);
        LayoutParamsHelper.INSTANCE.setRelativeParams(mSearchBackButton, mic_width, height, (int) (mic_width * 1.6), 0);
        // The corner radius is a quarter of the bar height.
        lyt.setBackground(DrawableUtils.cornered(Color.WHITE, (int) (height * 0.25f)));
        mSearchClearBtn.setOnClickListener(this);
    }

}
