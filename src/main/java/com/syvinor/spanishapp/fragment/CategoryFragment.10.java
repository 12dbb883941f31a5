package com.syvinor.spanishapp.fragment;

import android.content.pm.ActivityInfo;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import androidx.core.view.MotionEventCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.category.CategoryAdapter;
import app.ui.category.SearchViewAdapter;
import activeinternet.dialog.DropDownMenuView;
import app.notification.VideoListUpdater;
import core.module.app.listener.ActivityCallbacks;
import core.module.app.listener.ButtonClickListener;
import core.module.app.listener.DownloadListener;
import core.module.app.listener.ListItemClickListener;
import core.module.app.listener.PlayListListener;
import core.module.app.network.ConnectivityChecker;
import core.module.app.network.WatchCountSender;
import app.tasks.EncryptionTask;
import app.tasks.VideoDownloadTask;
import app.log.AppLogger;

import com.syvinor.spanishapp.R;
import com.syvinor.spanishapp.activity.CategoryActivity;
import com.syvinor.spanishapp.application.AppController;
import com.syvinor.spanishapp.constant.AppConstants;
import com.syvinor.spanishapp.customview.CustomDropDownTextView;
import com.syvinor.spanishapp.customview.CustomEditText;
import com.syvinor.spanishapp.customview.CustomPanelView;
import com.syvinor.spanishapp.customview.RippleBackground;
import com.syvinor.spanishapp.manager.ActivityNavigator;
import com.syvinor.spanishapp.manager.AppManager;
import com.syvinor.spanishapp.manager.FileManager;
import com.syvinor.spanishapp.model.LanguageConfig;
import com.syvinor.spanishapp.model.VideoDataStore;
import com.syvinor.spanishapp.utility.BackgroundMusicPlayer;
import com.syvinor.spanishapp.utility.CommonUtils;
import com.syvinor.spanishapp.utility.NetworkUtils;
import com.syvinor.spanishapp.utility.PreferenceData;
import com.syvinor.spanishapp.utility.ScreenMetrics;
import com.syvinor.spanishapp.utility.ThreadUtility;
import com.syvinor.spanishapp.utility.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * Category screen: category selection, search, voice mode and download callbacks.
 */
public class CategoryFragment extends AppBaseFragment implements PlayListListener, DownloadListener, ActivityCallbacks, View.OnClickListener, View.OnTouchListener, WatchCountSender.VolleyCallback, ListItemClickListener, ConnectivityChecker.Callback, SearchViewAdapter.UserSearchClick, RippleBackground.OnTapListener, CustomEditText.EditTextCallback, DownloadSizeDialogFragment.PlaylistListener, ButtonClickListener, DropDownMenuView.Callback, CustomDropDownTextView.DropDownCallback {
    private final Handler handler;
    private boolean isDownloadingDisturbed;
    private final Runnable input_finish_checker;
    public CategoryAdapter mAdapter;
    public RelativeLayout mCatItemsLyt;
    private RelativeLayout mBackgroundView;
    public RecyclerView mRecyclerView;
    public boolean isSwipe;
    public boolean mVoiceMode;
    public ArrayList<ImageView> mCatImgList;
    public String mMyDownloadDeleteVideoId;
    private PopupWindow popupWindow;
    private com.syvinor.spanishapp.RoomDb.PlaylistViewModel viewModel;
    private boolean myDownloadSelected;
    /**
     * Either 2 or 3, set from the screen size in onViewCreated.
     */
    private int mRowCount;
    private boolean isInterstitialAdNeedToShow;
    private ArrayList<RectF> mRectList;
    /**
     * Index of the category currently under the finger; -1 means none.
     */
    private int tempId;
    private int mPrevClick;
    private boolean isPlayerCalled;
    private int languageSelectedPos;
    private CustomPanelView autoCompleteView;
    private CategoryFragmentListener onViewCreatedListener;
    private CategoryActivity categoryActivity;
    private CustomEditText mSearchEditText;
    private CustomDropDownTextView mCustomDropDownTxt;

    public interface CategoryFragmentListener {
        void onAddToPlaylistCallback(String videoId, String playlistName);

        void onCategoryFragmentViewCreated();
    }

    @Override
    public void onItemChanged(int position, int listener_index, String listener_string) {
        SoundPlayer.playSound(R.raw.gamebuttonclicked);
        AppLogger.logDebug("tesss", ">>> " + listener_string + "---" + listener_index);
        languageSelectedPos = listener_index;
        // listener_index indexes languageNamesWithAll, which holds the "all" entry too, and the
        // list is then rebuilt with an empty query.
        String mSelectedLang = LanguageConfig.getInstance().languageNamesWithAll[listener_index];
        mCustomDropDownTxt.setDrawableLeft(LanguageConfig.getInstance().getLangFlag(categoryActivity, mSelectedLang, "oval"));
        RefreshListFromBottomPop("");
    }

    @Override
    public void onKeyboardHide(int setIMECodeId, int inputType) {
        // Code 6 closes the search through backMethod; any other code only hides the suggestion
        // panel.
        if (setIMECodeId != 6) {
            ViewUtils.showHideView(autoCompleteView, false);
        } else {
            backMethod();
        }
    }

    @Override
    public void onListItemClicked(int playListPosition) {
        // "MoreVideos" is a special item id in the My Downloads list that opens the pro-app intro
        // instead of a video. The keyboard is hidden on every click.
        if (myDownloadSelected && mAdapter.getIdFromItemList(playListPosition).equalsIgnoreCase("MoreVideos")) {
            SoundPlayer.playSound(R.raw.gamebuttonclicked);

            AppController.getInstance().trackFbEvent("UI_Action", "My Downloads More Apps", "My Downloads More Apps", "My Downloads", true);
            ActivityNavigator.getInstance().setProAppIntroActivity(getActivity(), false);
        }

        if (mSearchEditText != null) {
            mSearchEditText.hideKeyboardLogic(-1);
        }
    }

    @Override
    public void onNoSpaceException(String videoId, long updateAvail) {
        AppLogger.logDebug("CategoryFragment", "DownloadingFileSize onNoSpaceException");
        // Every in-flight download task is dropped here, not only videoId, and each entry's
        // progress-bar state is reset to 0. Removing through the iterator is what lets entries
        // leave the map mid-loop without a ConcurrentModificationException. The same drain appears
        // in the SSL, socket and unknown-host handlers.
        Iterator<Map.Entry<String, VideoDownloadTask>> iterator = AppConstants.mDownloadVideoTaskAsync.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, VideoDownloadTask> entry = iterator.next();
            AppConstants.cicularProgressBarKeyMap.put(entry.getKey(), 0);
            iterator.remove();
        }
        // Clearing this lets onResume refresh the list again, since it only notifies the adapter
        // while no original video is downloading.
        AppConstants.OriginalVideoCurrentlyDownloading = "";
        // Alerts only appear while the app is in the foreground; onPause and onResume flip this
        // flag.
        if (AppConstants.IsAppInForeground) {
            ThreadUtility.invokeOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // available space in megabytes
                    int spaceNeeded = (int) (updateAvail / (1024 * 1024));
                    AppLogger.logDebug("CategoryFragment", "DownloadingFileSize onNoSpaceException " + spaceNeeded);
                    if (categoryActivity != null && isAdded()) {
                        AppManager.getInstance().getSubscriptionValidation().setActiveInternetView(categoryActivity, categoryActivity.getResources().getString(R.string.al_low_space_title), "", String.format(categoryActivity.getString(R.string.al_low_storage_msg), spaceNeeded), categoryActivity.getResources().getString(R.string.al_ok_btn), "", null, 1029);
                    }
                    if (mRecyclerView != null && mRecyclerView.getAdapter() != null) {
                        mRecyclerView.getAdapter().notifyDataSetChanged();
                    }
                }
            }, 10);
        }
    }

    @Override
    public void onNumberFormatException(String videoId) {
        try {
            mMyDownloadDeleteVideoId = "";
            String fileKey =
                    videoId + "-%-original";
            int previousDownloadValue =  AppConstants.mVideoDownloadProgressMap.get(fileKey);
            AppLogger.logDebug("CategoryFragment", "ConstantData.mDownloadVideoTaskAsync resume " + videoId+", "+previousDownloadValue);

            // Recovery runs only when the saved progress is exactly PERCENTAGE_VALUE or lies
            // between 95 and PERCENTAGE_VALUE inclusive. A download stopped earlier is left as it
            // is.
            if (previousDownloadValue == AppConstants.PERCENTAGE_VALUE
                    || (previousDownloadValue <= AppConstants.PERCENTAGE_VALUE && previousDownloadValue >= 95)) {
                try {
                    File oldVideoFile = FileManager.getInstance().getOriginalVideoTempDir(AppController.getInstance().getApplicationContext());
                    // Only the first name in the temp directory is looked at, and it is encrypted
                    // into the original-video directory only if that name minus the mp4 extension
                    // equals videoId.
                    String[] videoFiles = oldVideoFile.list();
                    if (videoFiles != null && videoFiles.length > 0) {
                        String videoFileName = videoFiles[0];
                        String videoFIle = videoFileName.replace(categoryActivity.getString(R.string.txt_ext_mp4), "");
                        if (videoFIle.equals(videoId)) {
                            File fileToEncrypt = new File(FileManager.getInstance().getOriginalVideoTempDir(AppController.getInstance().getApplicationContext()) + "/" + videoFileName);
                            File encryptedFile = new File(FileManager.getInstance().getOriginalVideoDir(), videoFileName);
                            new EncryptionTask(fileToEncrypt, encryptedFile).
                                    executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            if (videoFileName.endsWith(getString(R.string.txt_ext_mp4))) {
                                videoFileName.replaceFirst("[.][^.]+$", "");
                                if (!CommonUtils.isNullOrEmpty(videoId)) {
                                    AppConstants.mVideoDownloadProgressMap.put(fileKey, AppConstants.PERCENTAGE_VALUE);
                                    PreferenceData.getInstance().setData(fileKey, AppConstants.PERCENTAGE_VALUE);
                                    VideoDataStore.getInstance().removePendingDownloadlist(videoId);
                                    if (!VideoDataStore.getInstance().getDownloadedVideoList().contains(videoId)) {
                                        VideoDataStore.getInstance().addDownloadedVideo(videoId);
                                    }
                                    AppLogger.logDebug("BasePermissionFragment", "PREFERENCE_DATA_PLAYLIST_KEY init " + VideoDataStore.getInstance().getDownloadedVideoList().size() + ", " + VideoDataStore.getInstance().getDownloadedVideoList().toString());

                                    if (VideoDataStore.getInstance().getDownloadedVideoList().size() > 0) {
                                        FileManager.getInstance().writeVideoIdArrayFile(VideoDataStore.getInstance().getDownloadedVideoList().toString(), FileManager.getInstance().mDownloadVideoIdList);
                                    }
                                }
                            }
                        }
                    }


                    // From here on the video is marked as downloaded whether or not a matching
                    // temp file was found. The task is cancelled before it leaves the map, and
                    // progress is forced to PERCENTAGE_VALUE in both memory and preferences.
                    if (AppConstants.mDownloadVideoTaskAsync.containsKey(videoId)) {
                        AppConstants.mDownloadVideoTaskAsync.get(videoId).cancel(true);
                        AppConstants.mDownloadVideoTaskAsync.remove(videoId);
                    }
                    VideoDataStore.getInstance().removePendingDownloadlist(videoId);
                    if (!VideoDataStore.getInstance().getDownloadedVideoList().contains(videoId)) {
                        VideoDataStore.getInstance().addDownloadedVideo(videoId);
                    }

                    VideoDataStore.getInstance().getInProgressVideoList().remove(videoId);
                    VideoListUpdater.INSTANCE.updateInProgressVideoList();

                    // The id list file is only written when the list is non-empty, so an empty
                    // list leaves the file as it was.
                    if (VideoDataStore.getInstance().getDownloadedVideoList().size() > 0) {
                        FileManager.getInstance().writeVideoIdArrayFile(VideoDataStore.getInstance().getDownloadedVideoList().toString(), FileManager.getInstance().mDownloadVideoIdList);
                    }

                    AppConstants.mVideoDownloadProgressMap.put(fileKey, AppConstants.PERCENTAGE_VALUE);
                    PreferenceData.getInstance().setData(fileKey, AppConstants.PERCENTAGE_VALUE);
                    // State 2 on the progress-bar map marks this video as finished, unlike the 0
                    // set by the error handlers.
                    AppConstants.cicularProgressBarKeyMap.put(videoId, 2);

                    ResetPlaylistAndWriteVideoQuality(videoId);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        AppConstants.IsAppInForeground = false;
        if (mSearchEditText != null) {
            mSearchEditText.hideKeyboardLogic(-1);
        }

        // Speech keeps running across a pause only in swipe mode.
        if (!isSwipe) {
            stopSpeech(false);
        }
    }

    @Override
    public void onPermissionsFailed(int _requestCode) {
        // Request code 900 is the same code that onPermissionsGranted reacts to. This fragment is
        // passed as the dialog's callback.
        if (_requestCode == 900) {
            AppManager.getInstance().getSubscriptionValidation().setActiveInternetView(categoryActivity, categoryActivity.getString(R.string.al_permission_title), "", categoryActivity.getString(R.string.al_permission_microphone_msg), categoryActivity.getString(R.string.cancel_btn), getString(R.string.al_enable_btn), this, 900);
        }
    }

    @Override
    public void onPermissionsGranted(int _requestCode) {
        // After 100 ms the mic button's own click handler is run again, so the action that needed
        // the permission continues.
        if (_requestCode == 900 && getView() != null && getView().findViewById(R.id.id_mic_img_btn) != null) {
            ThreadUtility.invokeOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getView().findViewById(R.id.id_mic_img_btn).callOnClick();
                }
            }, 100);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isPlayerCalled = false;
        // The screen is locked to landscape on every resume, turning with the sensor.
        categoryActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        AppConstants.IsAppInForeground = true;
        // While a pending ad is shown, the list refresh and voice mode restart are skipped for
        // this resume.
        if (isInterstitialAdNeedToShow && NetworkUtils.getInstance().checkInternetConnection(categoryActivity)) {
            isInterstitialAdNeedToShow = false;
            BackgroundMusicPlayer.getInstance().pauseMusic();
            Log.d("OnlyForSubscribedUser", " mPrevClick12345 " + mPrevClick);
            categoryActivity.findViewById(R.id.id_category_ad_view).setVisibility(View.VISIBLE);
        } else {
            if (CommonUtils.isNullOrEmpty(AppConstants.OriginalVideoCurrentlyDownloading)) {
                // The adapter is not refreshed while the CategoryFirstTime flag is still set.
                if(mRecyclerView != null && mRecyclerView.getAdapter() != null && !PreferenceData.getInstance().getBooleanData("CategoryFirstTime")) {
                    mRecyclerView.getAdapter().notifyDataSetChanged();
                }
            }

            if (mVoiceMode) {
                callSpeechMethod();
                // Music is paused 50 ms after speech starts, not before.
                ThreadUtility.invokeOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BackgroundMusicPlayer.getInstance().pauseMusic();
                    }
                }, 50);
            }
        }
    }

    @Override
    public void onSSLException(String videoId) {
        AppLogger.logDebug("CategoryFragment", "fileEncrypt Downloading onSSLException");
        Iterator<Map.Entry<String, VideoDownloadTask>> iterator = AppConstants.mDownloadVideoTaskAsync.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, VideoDownloadTask> entry = iterator.next();
            AppConstants.cicularProgressBarKeyMap.put(entry.getKey(), 0);
            iterator.remove();
        }
        AppConstants.OriginalVideoCurrentlyDownloading = "";
        if (AppConstants.IsAppInForeground) {
            ThreadUtility.invokeOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The dialog and refresh happen only if this fragment's activity is still the
                    // current one when the delayed runnable fires.
                    if (AppController.getInstance().getCurrentActivity() == categoryActivity) {
                        AppManager.getInstance().getSubscriptionValidation().setActiveInternetView(categoryActivity, categoryActivity.getResources().getString(R.string.al_act_internet_req_title), "", categoryActivity.getResources().getString(R.string.al_internet_req_try_again_msg), categoryActivity.getResources().getString(R.string.al_ok_btn), "", null, 1029);
                        mRecyclerView.getAdapter().notifyDataSetChanged();
                    }
                }
            }, 10);
        }
    }

    @Override
    public void onSocketException(String videoId) {
        AppLogger.logDebug("CategoryFragment", "fileEncrypt Downloading onSocketException");
        Iterator<Map.Entry<String, VideoDownloadTask>> iterator = AppConstants.mDownloadVideoTaskAsync.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, VideoDownloadTask> entry = iterator.next();
            AppConstants.cicularProgressBarKeyMap.put(entry.getKey(), 0);
            iterator.remove();
        }
        AppConstants.OriginalVideoCurrentlyDownloading = "";
        // This handler alone records that a download was interrupted.
        isDownloadingDisturbed = true;
        if (AppConstants.IsAppInForeground) {
            if (categoryActivity != null && isAdded()) {
                AppManager.getInstance().getSubscriptionValidation().setActiveInternetView(categoryActivity, categoryActivity.getResources().getString(R.string.al_act_internet_req_title), "", categoryActivity.getResources().getString(R.string.al_internet_req_try_again_msg), categoryActivity.getResources().getString(R.string.al_ok_btn), "", null, 1029);
            }

            ThreadUtility.invokeOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.getAdapter().notifyDataSetChanged();
                }
            }, 10);
        }
    }

    @Override
    public void onTapped(int _index) {
        SoundPlayer.playSound(R.raw.gamebuttonclicked);

    }

    @Override
    public void onTextChanged(View view, CharSequence s, int i, int i1, int i2) {
        // A query that begins with a space is wiped.
        if (s.toString().startsWith(" ")) {
            mSearchEditText.setText("");
        }
        if (isSwipe) {
            if (s.length() == 0) {
                setSearchIcon(true);
            }
        }
        // Every edit drops any pending run of input_finish_checker.
        handler.removeCallbacks(input_finish_checker);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int x = (int) event.getX();
                int y = (int) event.getY();
                // mRectList and mCatImgList are indexed in parallel, so index i must refer to the
                // same category in both. tempId keeps the category last entered, so its sound
                // plays once on entry and not on every move event inside it.
                for (int i = 0; i < mRectList.size(); i++) {
                    if (mRectList.get(i).contains(x, y)) {
                        if (tempId != i) {
                            if (mCatImgList != null && mCatImgList.size() > 0) {
                                mCatImgList.get(i).setBackground(setSelectorForCategory(i, true, true));
                            }
                            playCategorySound(i);
                        }
                        tempId = i;
                    } else {
                        if (mCatImgList != null && mCatImgList.size() > 0) {
                            mCatImgList.get(i).setBackground(setSelectorForCategory(i, true, false));
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // A stale index past the image list is discarded rather than used for a selection.
                if (tempId >= mCatImgList.size()) {
                    tempId = -1;
                    break;
                }

                // A lifted finger selects the category only in swipe mode, after which tempId goes
                // back to -1, meaning none.
                if (isSwipe) {
                    if (mCatImgList != null && mCatImgList.size() > 0 && tempId >= 0) {
                        mCatImgList.get(tempId).setBackground(setSelectorForCategory(tempId, true, true));
                    }
                    previousClick(tempId, 0L, false, true, false);
                    tempId = -1;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                tempId = -1;
                break;
            default:
                break;

        }
        // Returning true consumes every event, so the view keeps receiving MOVE and UP for the
        // whole gesture.
        return true;
    }

    @Override
    public void onUnknownHostException(String videoId) {
        AppLogger.logDebug("CategoryFragment", "fileEncrypt Downloading onConnectionTimeOut");
        Iterator<Map.Entry<String, VideoDownloadTask>> iterator = AppConstants.mDownloadVideoTaskAsync.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, VideoDownloadTask> entry = iterator.next();
            AppConstants.cicularProgressBarKeyMap.put(entry.getKey(), 0);
            iterator.remove();
        }
        AppConstants.OriginalVideoCurrentlyDownloading = "";
        // No alert is shown for this error; a connectivity check is started instead and reports
        // back through this fragment's callback.
        new ConnectivityChecker(categoryActivity, this);
    }

    @Override
    public void onVerified(CategoryAdapter.CategoryViewHolder holder,
                           int position,
                           String videoTag,
                           int status) {
        setDownloadInitiate(holder, position, videoTag, status);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The background view comes from the activity layout, not from this fragment's view.
        mBackgroundView = categoryActivity.findViewById(R.id.id_bg_view);
        mCatItemsLyt = view.findViewById(R.id.id_cat_items_rlyt);

        setMyDownloadLayout(view);
        SetSearchEditTxtParams(view);
        setUpCategoryViews(view);
        setPlaylistRecycleParams(false);
        setCategoriesParams(false);
        setGreyLineView(view);
        setCategorySearchParams(view);
        setRecyclerViewScroll();
        mBackgroundView.setOnClickListener(this);
        // Setup order matters: the background listener and fixed-size flag are applied only after
        // the setup calls above have bound mRecyclerView and the other views.
        mRecyclerView.setHasFixedSize(true);
        // small devices (under 4 inches) get two rows, larger ones three
        if (ScreenMetrics.DeviceInch < 4.0) {
            mRowCount = 2;
        } else {
            mRowCount = 3;
        }
        SetCategoryValue(false);
        refreshTheme();
        // Scoping the ViewModel to the activity shares one PlaylistViewModel with anything else in
        // that activity.
        viewModel = ViewModelProviders.of(categoryActivity).get(com.syvinor.spanishapp.RoomDb.PlaylistViewModel.class);

        if (onViewCreatedListener != null) {
            onViewCreatedListener.onCategoryFragmentViewCreated();
            AppLogger.logDebug("onAttachFragment ", "onCategoryFragmentViewCreated");
        }

        // Touch is enabled 600 ms later, and only if the fragment is still attached and not being
        // removed by then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null && !isRemoving() && !isDetached()) {
                    allowUserTouch();
                }
            }
        }, 600);
    }
}
