package com.syvinor.spanishapp.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.speech.SpeechRecognizer;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.log.AppLogger;
import app.notification.VideoListUpdater;
import app.tasks.VideoDownloadTask;
import app.ui.category.CategoryAdapter;
import app.ui.category.SearchViewAdapter;
import activeinternet.dialog.DropDownMenuView;
import lib.core.app.animation.AnimationHelper;
import lib.core.app.listener.ActivityCallbacks;
import lib.core.app.listener.ButtonClickListener;
import lib.core.app.listener.DownloadListener;
import lib.core.app.listener.ItemClickListener;
import lib.core.app.listener.PlayListListener;
import lib.core.app.listener.PublishListener;
import lib.core.app.config.LanguageConfig;
import lib.core.app.remote.ConfigFileManager;
import lib.core.app.remote.WatchCountSender;
import lib.core.app.remote.download.DownloadStatusListener;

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
import com.syvinor.spanishapp.manager.AppManager;
import com.syvinor.spanishapp.manager.FileManager;
import com.syvinor.spanishapp.model.LanguageData;
import com.syvinor.spanishapp.model.VideoDataStore;
import com.syvinor.spanishapp.utility.BackgroundMusicPlayer;
import com.syvinor.spanishapp.utility.CategoryNameUtils;
import com.syvinor.spanishapp.utility.NetworkUtils;
import com.syvinor.spanishapp.utility.SoundPlayer;
import com.syvinor.spanishapp.utility.ThreadUtility;
import com.syvinor.spanishapp.utility.ViewUtils;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * A simple {@link Fragment} subclass.
 */
public class CategoryFragment extends AppBaseFragment implements View.OnClickListener,ButtonClickListener, DownloadListener,  ActivityCallbacks, View.OnTouchListener, WatchCountSender.VolleyCallback,ItemClickListener, DownloadStatusListener, SearchViewAdapter.UserSearchClick, RippleBackground.RippleCallback, CustomEditText.EditTextCallback, DownloadSizeDialogFragment.PlaylistListener, PlayListListener, DropDownMenuView.MenuClickListener, CustomDropDownTextView.DropDownCallback {

    public RelativeLayout mCatItemsLyt;
    public String mCurrentCategoryName;
    public RecyclerView mRecyclerView;
    public CategoryAdapter mAdapter;
    public TextView mVideoNotFoundText;
    public boolean isSwipe;
    public boolean mVoiceMode;

    private CategoryActivity categoryActivity;
    private SpeechRecognizer sr;
    private RippleBackground rippleBackground;
    private ImageButton mMicImgBtn;
    private PopupWindow popupWindow;
    private PublishListener mPublishListener;
    private ArrayList<String> mPlayList;

    private CategoryFragmentListener onViewCreatedListener;
    private FrameLayout mViewContainer;
    private boolean mScrollUp;
    private CustomEditText mSearchEditText;
    private int mAnimHeaderHeight;
    private boolean mSearchOnOff;
    private RelativeLayout mBackgroundView;
    private boolean mKeyBoardMode;
    private CustomPanelView autoCompleteView;
    private boolean isPlayerCalled;
    private String mDownloadingVideoId;
    private boolean isDownloadStartFirstVideo;
    private final Handler handler;
    private long last_text_edit;
    private final Runnable input_finish_checker;
    private boolean partialResult;

    @Override
    public void onButtonClick(int id) {
        SoundPlayer.playSound(R.raw.gamebuttonclicked);
        switch (id) {
            case R.id.id_manage_play:
                // The store's list is copied into a local list before the first id is taken.
                ArrayList<String> mVideoNameList = new ArrayList<>();
                mVideoNameList.addAll(VideoDataStore.getInstance().getDownloadedVideoList());
                // isPlayerCalled stops repeated taps from starting playback twice. An empty
                // download list does nothing.
                if (!isPlayerCalled && mVideoNameList.size() > 0) {
                    AppController.getInstance().trackFbEvent("UI_Action", "Downloads Play All", "Downloads Play All", "My Downloads", true);
                    isPlayerCalled = true;
                    PlayDownloadedVideoList(mVideoNameList.get(0));
                }
                break;
            case R.id.id_manage_video_btn:
                callParentalDialog(R.id.id_manage_video_btn);
                break;
        }
    }

    @Override
    public void onAfterTextChanged(View view, Editable s) {
        // Text changes are handled only once a category is set and it is the search category.
        if (mCurrentCategoryName != null) {
            if (isSearchCat()) {
                eraseCharacter(s.toString().trim());
                // Text with a leading space returns after eraseCharacter but before the icon
                // update and the timestamp.
                if (s.toString().startsWith(" ")) {
                    return;
                }

                if (mKeyBoardMode) {
                    if (s.length() > 0) {
                        setSearchIcon(false);
                    } else {
                        setSearchIcon(true);
                    }
                }
                last_text_edit = System.currentTimeMillis();
                // While partialResult is true the text is recorded but no delayed check is posted.
                // Text set during that state never starts the timed search by itself.
                if (partialResult) {
                    return;
                }
                // Each edit stamps last_text_edit and posts input_finish_checker 600 ms later.
                // Earlier posts stay queued, so a burst of typing queues one check per change, and
                // last_text_edit is what tells those checks apart.
                handler.postDelayed(input_finish_checker, 600);
            }
        }
    }

    public interface CategoryFragmentListener {
        void onAddToPlaylistCallback(String categoryName, String videoId);
        void onCategoryFragmentViewCreated();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host activity must implement both CategoryFragmentListener and PublishListener, or
        // attaching fails with a ClassCastException.
        try {
            onViewCreatedListener = (CategoryFragmentListener) activity;
            mPublishListener = (PublishListener) activity;

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnViewCreatedListener");
        }
    }


    public void mVideoListScrollToPosision(boolean animateDown) {
        // Nothing happens without a recycler view and a non-empty playlist. animateDown also
        // clears mScrollUp before moving the header down.
        if (mRecyclerView != null && mPlayList != null && mPlayList.size() > 0) {
            if (animateDown) {
                mScrollUp = false;
                AnimationHelper.getInstance().setAnimDown(mViewContainer, mCatItemsLyt);
            }
            mRecyclerView.h(0);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without plist data, setup stops here. categoryActivity then stays null, and the window
        // is not locked against touch.
        if (VideoDataStore.getInstance().getPlistData() == null) {
            return;
        }

        AppController.getInstance().getDeviceMetrics();
        categoryActivity = (CategoryActivity) getActivity();
        SoundPlayer.getCategorySound(categoryActivity);


        /*
         * reset all data values store related to category.
         *  */

        VideoDataStore.getInstance().clearCategoryValue();

        // With no video ids for the current language, the splash screen is opened, but the setup
        // below still runs.
        if (CategoryNameUtils.INSTANCE.getVideosId(LanguageConfig.getLanguage()).size() == 0) {
            ActivityNavigator.getInstance().reDirectSplashActivity(categoryActivity , null);
        }

        // From here the window ignores all touch input until this flag is cleared.
        this.getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        LanguageData.getInstance().ReSetValue(LanguageConfig.getLanguage());
        ResetCategoryList();
        ResetSelectedCategoryPosition();
        InitializeDrawable();
        checkAndUpdateVideoWatchCountToServer();

    }


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_category, container, false);


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Activity categoryActivity = this.categoryActivity;
        if (categoryActivity != null) {
            // Landscape is requested again on every configuration change. categoryActivity is null
            // when onCreate returned early.
            categoryActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    @Override
    public void onCancel(String videoId) {
        AppLogger.logDebug("CategoryFragment", "fileEncrypt Downloading onCancel");
        // Every pending task is reset, not only videoId: each entry gets progress 0 and is removed
        // through the iterator, which keeps the map iteration valid.
        Iterator<Map.Entry<String, VideoDownloadTask>> iter1 = AppConstants.mDownloadVideoTaskAsync.entrySet().iterator();
        while (iter1.hasNext()) {
            Map.Entry<String, VideoDownloadTask> entry = iter1.next();
            AppConstants.cicularProgressBarKeyMap.put(entry.getKey(), 0);
            iter1.remove();
        }
        AppConstants.OriginalVideoCurrentlyDownloading = "";
        ThreadUtility.invokeOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!NetworkUtils.getInstance().checkInternetConnection(categoryActivity)) {
                    AppLogger.logDebug("CategoryFragment", "fileEncrypt Downloading onCancel2");
                } else {
                    // With a connection, the error dialog appears only in the foreground. Without
                    // one, the cancel is only logged. The list is refreshed in both cases unless
                    // the app is in the background with a connection.
                    if (!AppConstants.IsAppInForeground) {
                        return;
                    }
                    AppManager.getInstance().getSubscriptionValidation().setActiveInternetView(categoryActivity, categoryActivity.getString(R.string.al_network_error_title), "", categoryActivity.getString(R.string.al_network_timeout_msg), categoryActivity.getString(R.string.al_ok_btn), "", null, 1029);
                }
                mRecyclerView.getAdapter().notifyDataSetChanged();
            }
        }, 10);

    }

    @Override
    public void onConnectionTimeOut(String videoId) {
        AppLogger.logDebug("CategoryFragment", "fileEncrypt Downloading onConnectionTimeOut");
        Iterator<Map.Entry<String, VideoDownloadTask>> iter1 = AppConstants.mDownloadVideoTaskAsync.entrySet().iterator();
        while (iter1.hasNext()) {
            Map.Entry<String, VideoDownloadTask> entry = iter1.next();
            AppConstants.cicularProgressBarKeyMap.put(entry.getKey(), 0);
            iter1.remove();
        }
        AppConstants.OriginalVideoCurrentlyDownloading = "";
        // Unlike onCancel, this path checks the foreground state before posting anything, so a
        // background timeout also skips the list refresh.
        if (!AppConstants.IsAppInForeground) {
            return;
        }
        ThreadUtility.invokeOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The fragment may have detached during the 10 ms delay, and categoryActivity is
                // used below.
                if(!isAdded() || getActivity()==null)return;
                AppManager.getInstance().getSubscriptionValidation().setActiveInternetView(categoryActivity, categoryActivity.getString(R.string.al_network_error_title), "", categoryActivity.getString(R.string.al_network_timeout_msg), categoryActivity.getString(R.string.al_ok_btn), "", null, 1029);

                if (mRecyclerView != null && mRecyclerView.getAdapter() != null) {
                    mRecyclerView.getAdapter().notifyDataSetChanged();
                }
            }
        }, 10);

    }

    @Override
    public void onDownloadingStart(String videoId, CategoryAdapter.CategoryViewHolder mSingletonViewHolder) {
        // While isDownloadStartFirstVideo is set, download-start events do not refresh the list.
        if (isDownloadStartFirstVideo)
            return;
        // mPos starts at 0, so when the video is not in the playlist or no holder is passed, row 0
        // is refreshed.
        int mPos = 0;

        if (mAdapter != null) {
            if (mAdapter.getMyPlaylistId().contains(videoId) && mSingletonViewHolder != null) {
                mPos = mAdapter.getMyPlaylistId().indexOf(videoId);
            }
        }

        if (mPos == -1 && AppConstants.mSingletonViewHolder != null) {
            mPos = AppConstants.mSingletonViewHolder.getAdapterPosition();
        }

        RecyclerView.Adapter adapter = mAdapter;
        if (adapter != null) {
            // A position of -1 refreshes the whole list instead of one row.
            if (mPos == -1) {
                adapter.notifyDataSetChanged();
            } else {
                adapter.notifyItemChanged(mPos);
            }
        }
    }

    @Override
    public void onDownloaded(VideoDownloadTask videoDownloadTask, String videoId, final String videoDisplayName, final CategoryAdapter.CategoryViewHolder singletonViewHolder) {
        try {
            if (mDownloadingVideoId.equals(videoId)) {
                mDownloadingVideoId = "";
            }
            boolean isNeedToRefreshUI = VideoDataStore.getInstance().getVideoPropertyKeyValid(videoId);
            if (!LanguageConfig.IS_MULTIPLE_LANGUAGE && isNeedToRefreshUI) {
                DownloadedBounceAnimation(videoId, singletonViewHolder);
                int mPos = 0;
                if (mAdapter != null) {
                    if (mAdapter.getMyPlaylistId().contains(videoId) && singletonViewHolder != null) {
                        // Here the row is taken from the holder's adapter position, while the
                        // block below uses the id's index in the playlist ids.
                        mPos = singletonViewHolder.getAdapterPosition();
                    }
                }
                if (mAdapter != null) {
                    mAdapter.notifyItemChanged(mPos);
                }
            }

            // The finished task is cancelled, and any task still stored under this id is cancelled
            // and dropped as well.
            videoDownloadTask.cancel(true);

            if (AppConstants.mDownloadVideoTaskAsync.containsKey(videoId)) {
                AppConstants.mDownloadVideoTaskAsync.get(videoId).cancel(true);
                AppConstants.mDownloadVideoTaskAsync.remove(videoId);
            }
            VideoDataStore.getInstance().getInProgressVideoList().remove(videoId);
            VideoListUpdater.INSTANCE.updateInProgressVideoList();

            /* Store Downloaded Video Name Into Array List and Write it in Specific Location */
            if (!VideoDataStore.getInstance().getDownloadedVideoList().contains(videoId)) {
                VideoDataStore.getInstance().addDownloadedVideo(videoId);
            }

            if (VideoDataStore.getInstance().getDownloadedVideoList().size() > 0) {
                // The whole downloaded list is rewritten on every completion, not appended.
                FileManager.getInstance().writeVideoIdArrayFile(VideoDataStore.getInstance().getDownloadedVideoList().toString(), FileManager.getInstance().mDownloadVideoIdList);
            }
            AppLogger.logDebug("CategoryFragment", "onDownloaded isNeedToRefreshUI:: " + isNeedToRefreshUI);
            if (isNeedToRefreshUI) {
                if (popupWindow != null) {
                    // An open popup is closed only when its title equals this video's display
                    // name, ignoring case.
                    String popUpTittle = ((CustomTextView) popupWindow.getContentView().findViewById(R.id.title)).getText().toString();
                    AppLogger.logDebug("CategoryFragment", "popupWindow not null popUpTittle " + popUpTittle + ", " + videoDisplayName);
                    if (popUpTittle.equalsIgnoreCase(videoDisplayName)) {
                        AppLogger.logDebug("CategoryFragment", "popupWindow equalsIgnoreCase " + popUpTittle + ", " + videoDisplayName);
                        popupWindow.dismiss();
                        popupWindow = null;
                    }
                }
                DownloadedBounceAnimation(videoId, singletonViewHolder);
                FilterLockedVideos();
                int mPos = 0;

                if (mAdapter != null) {
                    if (mAdapter.getMyPlaylistId().contains(videoId) && singletonViewHolder != null) {
                        mPos = mAdapter.getMyPlaylistId().indexOf(videoId);
                    }
                }

                if (mPos == -1 && AppConstants.mSingletonViewHolder != null) {
                    mPos = AppConstants.mSingletonViewHolder.getAdapterPosition();
                }
                AppLogger.logDebug("CategoryFragment", "onDownloaded mPos:: " + mPos + ", mSingletonViewHolder:: " + AppConstants.mSingletonViewHolder.getAdapterPosition());
                if (mAdapter != null) {
                    if (mPos == -1) {
                        mAdapter.notifyDataSetChanged();
                    } else {
                        mAdapter.notifyItemChanged(mPos);
                    }
                }

            }

            // 2 is recorded for a finished download; the cancel and failure paths record 0.
            AppConstants.cicularProgressBarKeyMap.put(videoId, 2);
            // Playlist reset, the publish dialog and SetVideoCountAndLoadAd run 750 ms later on
            // the UI thread.
            ThreadUtility.invokeOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ResetPlaylistAndWriteVideoQuality(videoId);

                    if (mPublishListener != null) {
                        AppLogger.logDebug("CategoryFragment", "onDownloaded mPublishListener " + videoId + "," + videoDisplayName + ", " + singletonViewHolder.getVideoTittleTxt().getText().toString());
                        mPublishListener.PublishDialog(videoDisplayName, 0);
                    }
                    SetVideoCountAndLoadAd();
                }
            }, 750);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFileNotFound(String videoId) {
        AppLogger.logDebug("CategoryFragment", "fileEncrypt Downloading onFileNotFound");
        // Requires videoId to still have an entry in mDownloadVideoTaskAsync.
        AppConstants.mDownloadVideoTaskAsync.get(videoId).cancel(true);
        AppConstants.mDownloadVideoTaskAsync.remove(videoId);
        AppConstants.cicularProgressBarKeyMap.put(videoId, 0);
        AppConstants.OriginalVideoCurrentlyDownloading = "";
        // The key joins the id and a suffix, so id "abc" maps to "abc-%-original".
        AppConstants.mVideoDownloadProgressMap.put(videoId + "-%-original", 0);
        final String mDownloadedVideoTittle = VideoDataStore.getInstance().getVideoPropertyList(videoId).getmDisplayName();
        final String mDialogMsg = String.format(getString(R.string.al_download_prob_msg), mDownloadedVideoTittle);
        // Map and progress state are reset even when the app is in the background; only the dialog
        // is skipped.
        if (!AppConstants.IsAppInForeground) {
            return;
        }

        ThreadUtility.invokeOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppManager.getInstance().getSubscriptionValidation().setActiveInternetView(categoryActivity, categoryActivity.getString(R.string.al_sorry_title), "", mDialogMsg, categoryActivity.getString(R.string.al_ok_btn), "", null, 1029);
                mRecyclerView.getAdapter().notifyDataSetChanged();
            }
        }, 10);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.id_mic_img_btn:
                SoundPlayer.playSound(R.raw.gamebuttonclicked);

                // Without audio permission, the request is made with code 900 and voice mode is
                // not entered on this tap.
                if (!arePermissionsGranted(Manifest.permission.RECORD_AUDIO)) {
                    requestPermissions(900, new String[]{Manifest.permission.RECORD_AUDIO});
                } else {
                    if (!NetworkUtils.getInstance().checkInternetConnection(categoryActivity)) {
                        AppManager.getInstance().getSubscriptionValidation().setActiveInternetView(categoryActivity, getString(R.string.al_act_internet_req_title), "", getString(R.string.al_internet_req_msg), getString(R.string.al_ok_btn), "", this, 8201);
                    } else {
                        // Typed text is cleared before switching between voice and keyboard input.
                        if (mSearchEditText.length() > 0) {
                            mSearchEditText.setText("");
                            setSearchIcon(true);
                        }
                        // Leaving voice mode stops recognition, resumes background music and
                        // returns to keyboard input.
                        if (mVoiceMode) {
                            stopSpeech(true);
                            AppConstants.IsStartBgMusic = true;
                            BackgroundMusicPlayer.getInstance().resumeMusic(categoryActivity);
                            mKeyBoardMode = true;
                            keyboardMode(false);
                        } else {
                            // Entering voice mode pauses background music, hides suggestions and
                            // swaps the button to the keyboard icon.
                            AppConstants.IsStartBgMusic = false;
                            BackgroundMusicPlayer.getInstance().pauseMusic();
                            mKeyBoardMode = false;
                            ViewUtils.showHideView(autoCompleteView, false);
                            mMicImgBtn.setBackground(ContextCompat.getDrawable(categoryActivity, R.drawable.ic_keyboard));
                            mVoiceMode = true;
                            enableSearch(false);
                            // A new recognizer is created each time voice mode is entered.
                            sr = SpeechRecognizer.createSpeechRecognizer(categoryActivity);
                            sr.setRecognitionListener(new VoiceListener());

                            if (isSwipe) {
                                if (isSearchCat())
                                    editTextClick(mBackgroundView, mAnimHeaderHeight, true);
                            } else {
                                upScrollEnd();
                            }
                        }
                    }
                }
                break;

            case R.id.id_search_clear_img_btn:

                SoundPlayer.playSound(R.raw.gamebuttonclicked);
                // Length is read before the search-category check, so it reflects the text at the
                // moment of the tap.
                int length = mSearchEditText.getText().toString().length();
                if (!isSearchCat())
                    return;

                // A visible ripple means voice input is showing, so this tap switches to the
                // keyboard instead of clearing text.
                if (ViewUtils.WidgetVisible(rippleBackground)) {
                    keyboardMode(false);
                    mSearchEditText.SetShowKeyboard();
                } else {
                    if (isSwipe && mSearchOnOff) {
                        editTextClick(mBackgroundView, mAnimHeaderHeight, true);
                        mSearchEditText.requestFocus();
                        mSearchEditText.setCursorVisible(true);
                        mSearchEditText.SetShowKeyboard();
                    } else {
                        // Only non-empty text is passed to insertSearchText before the field is
                        // cleared.
                        if (length > 0) {
                            insertSearchText();
                            mSearchEditText.setText("");
                            setSearchIcon(true);
                            recyclerViewTouch(false);
                        }
                    }
                }

                break;

            case R.id.id_search_back_btn:
                SoundPlayer.playSound(R.raw.gamebuttonclicked);
                backMethod();
                break;
            case R.id.my_download_btn:
                SoundPlayer.playSound(R.raw.gamebuttonclicked);
                assignDownloadList();
                break;
            case R.id.in_progress_btn:
                SoundPlayer.playSound(R.raw.gamebuttonclicked);
                assignInProgress();
                break;
            default:
                // Any other clicked view hides the keyboard.
                mSearchEditText.hideKeyboardLogic(-1);
                break;
        }
    }

    @Override
    public void onEditTouched(View editorEnterListener) {

        // Taps on the field are ignored while the ripple animation runs in voice mode.
        if (!(rippleBackground != null && rippleBackground.isRippleAnimationRunning() && mVoiceMode)) {
            mKeyBoardMode = true;
            mVoiceMode = false;

            if (ViewUtils.WidgetVisible(rippleBackground)) {
                keyboardMode(false);
            } else {
                if (!isSwipe) {
                    enableSearch(true);
                    // Suggestions show only when the not-found text is hidden and the
                    // most-searched list has entries.
                    if (!ViewUtils.WidgetVisible(mVideoNotFoundText) && ConfigFileManager.getInstance().getMostSearchList().size() > 0) {
                        ViewUtils.showHideView(autoCompleteView, true);
                    }
                } else {
                    if (isSearchCat())
                        editTextClick(mBackgroundView, mAnimHeaderHeight, true);
                }
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean isFocusedInEditText) {

        AppLogger.logDebug("CustomCognitoEditTexView", "onFocusChange " + isFocusedInEditText);
        // Losing focus changes nothing. Gaining focus sets keyboard mode, and leaves voice display
        // only when not swiped.
        if (isFocusedInEditText) {
            mKeyBoardMode = true;
            if (isSwipe) {
                if (isSearchCat())
                    editTextClick(mBackgroundView, mAnimHeaderHeight, true);
            }

            if (!isSwipe) {
                if (ViewUtils.WidgetVisible(rippleBackground)) {
                    keyboardMode(false);
                }
            }
        }
    }

}
