/*
 * Runs the category screen: a strip of category icons above a grid of videos that switches between
 * categories, a search view with voice input and a downloads page, and it drives the queue of
 * video downloads started from the grid. Taps, swipes and lifts on the strip all end in
 * previousClick, which records the selection, recolors the strip, moves the indicator and calls
 * clickCategories to rebuild mPlayList and push it to the CategoryAdapter through setMyAdapter.
 * Downloads live in the shared AppConstants.mDownloadVideoTaskAsync map and are tracked per video
 * in cicularProgressBarKeyMap (0 not queued, 1 queued or running, 2 downloaded) and in
 * mVideoDownloadProgressMap. The queue moves on through scheduleNext whenever a task finishes,
 * pauses, fails or is deleted. onCreate must run before onViewCreated, because it loads the
 * category list and the sizes that every layout step reads.
 */
package com.syvinor.spanishapp.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.Editable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MotionEventCompat;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import activeinternet.dialog.DropDownMenuView;
import app.log.AppLogger;
import app.network.HostErrorDialog;
import app.network.WatchCountSender;
import app.notification.VideoListUpdater;
import app.resource.ResourceHelper;
import app.tasks.EncryptionTask;
import app.tasks.VideoDownloadTask;
import app.ui.category.CategoryAdapter;
import app.ui.category.SearchViewAdapter;
import base.core.shared.config.ConfigFileManager;
import base.shared.app.animation.AnimationHelper;
import com.google.gson.Gson;
import lib.core.app.listener.ActivityCallbacks;
import lib.core.app.listener.ButtonClickListener;
import lib.core.app.listener.CategoryEventListener;
import lib.core.app.listener.DownloadListener;
import lib.core.app.listener.PlayListListener;
import lib.core.app.listener.PublishListener;

import com.syvinor.spanishapp.R;
import com.syvinor.spanishapp.RoomDb.PlaylistViewModel;
import com.syvinor.spanishapp.activity.AppBaseActivity;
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
import com.syvinor.spanishapp.kotlinFilterUtility.DownloadTextHelper;
import com.syvinor.spanishapp.kotlinFilterUtility.LayoutParamsHelper;
import com.syvinor.spanishapp.kotlinFilterUtility.LockedVideoFilter;
import com.syvinor.spanishapp.manager.ActivityNavigator;
import com.syvinor.spanishapp.manager.AppManager;
import com.syvinor.spanishapp.manager.DeviceHelper;
import com.syvinor.spanishapp.manager.FileManager;
import com.syvinor.spanishapp.manager.LocaleManager;
import com.syvinor.spanishapp.model.ConfigModel;
import com.syvinor.spanishapp.model.LanguageConfig;
import com.syvinor.spanishapp.model.LanguageData;
import com.syvinor.spanishapp.model.VideoDataClass;
import com.syvinor.spanishapp.model.VideoDataStore;
import com.syvinor.spanishapp.model.VideoPropertyVO;
import com.syvinor.spanishapp.utility.BackgroundMusicPlayer;
import com.syvinor.spanishapp.utility.CategoryNameUtils;
import com.syvinor.spanishapp.utility.CommonUtils;
import com.syvinor.spanishapp.utility.DateUtility;
import com.syvinor.spanishapp.utility.DrawableUtils;
import com.syvinor.spanishapp.utility.GlideImageLoader;
import com.syvinor.spanishapp.utility.MemoryChecker;
import com.syvinor.spanishapp.utility.NetworkUtils;
import com.syvinor.spanishapp.utility.PreferenceData;
import com.syvinor.spanishapp.utility.RecommendedVideo;
import com.syvinor.spanishapp.utility.ScreenMetrics;
import com.syvinor.spanishapp.utility.SearchEntry;
import com.syvinor.spanishapp.utility.SearchHistory;
import com.syvinor.spanishapp.utility.SoundPlayer;
import com.syvinor.spanishapp.utility.SubscriptionValidation;
import com.syvinor.spanishapp.utility.ThreadUtility;
import com.syvinor.spanishapp.utility.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryFragment extends AppBaseFragment implements PlayListListener, DownloadListener, ActivityCallbacks, View.OnClickListener, View.OnTouchListener, WatchCountSender.VolleyCallback, CategoryEventListener, HostErrorDialog.NetworkErrorListener, SearchViewAdapter.UserSearchClick, RippleBackground.RippleListener, CustomEditText.EditTextCallback, DownloadSizeDialogFragment.PlaylistListener, ButtonClickListener, DropDownMenuView.DropDownListener, CustomDropDownTextView.DropDownCallback {

    private static final String LOG = "CategoryFragment";

    private PlaylistViewModel viewModel;

    /**
     * Quiet period for input_finish_checker in milliseconds. The checker is posted 600 ms after an
     * edit but only needs now > last_text_edit + delay - 300, so the text counts as settled once
     * 300 ms have passed since the last edit.
     */
    private final long delay = 600;

    /**
     * Built with no Looper argument, so it posts to the looper of the thread that constructs the
     * fragment. It carries hide_search_Box, input_finish_checker and the runnable that unblocks
     * touches, and onDestroy removes hide_search_Box from it.
     */
    private final Handler handler = new Handler();

    /**
     * Cached recent list built by getSortedYouTubeVideoList. A null or empty value makes that
     * method rebuild both caches, and ClearValue nulls a non-empty cache after a language change.
     */
    private ArrayList<String> mSortedRecent;

    /**
     * Cached popular list, built in the same pass as mSortedRecent and cleared by ClearValue in
     * the same way.
     */
    private ArrayList<String> mSortedPopular;

    private static final String log = "CategoryFragment";

    /**
     * Same value that searchAPI passes as its request code and that OnSuccessResponse handles in
     * case 2.
     */
    private final int SEARCH_API_REQ_CODE = 2;

    private final int WATCH_COUNT_POST_API_REQ_CODE = 3;

    private final int WATCH_COUNT_GET_API_REQ_CODE = 4;

    private final int SHOW_AD_AFTER_DOWNLOADED_VIDEO_COUNT = 5;

    /**
     * Created by setMyAdapter on the first list load and refreshed in place through
     * refreshPlaylistAdapter after that. Many callers check it for null because events can arrive
     * before the first load.
     */
    public CategoryAdapter mAdapter = null;

    /**
     * The video grid. It is looked up in setUpCategoryViews, and its touch listener is swapped by
     * recyclerViewTouch depending on whether swipes should pass through it.
     */
    public RecyclerView mRecyclerView = null;

    /**
     * Raw, untranslated name from mCategoriesList at the selected position, set in setSelectedCat.
     * Comparisons against "search", "Recent" and "Popular" choose how lists load and how the
     * player is labeled, so it must not hold the display name.
     */
    public String mCurrentCategoryName = null;

    public String mCurrentCategoryDisplayName;

    private CustomTextView mDownloadBtn;

    private ImageButton mMicImgBtn;

    private CustomEditText mSearchEditText;

    private ImageButton mSearchBackButton;

    private ImageButton mSearchClearBtn;

    private CustomButtonView mCustomButtonView;

    public TextView mVideoNotFoundText;

    public TextView mDownloadVideoNotFoundText;

    private RelativeLayout mBackgroundView;

    /**
     * True while the strip is in browse mode. playIconVisibility sets it false when search opens,
     * which turns off swipe detection and changes what the mic, clear and edit-text callbacks do.
     */
    public boolean isSwipe = true;

    /**
     * True on the category page and false on the downloads page. setCategoryPage keeps
     * myDownloadSelected equal to its opposite, and the swipe and scroll listeners check it so
     * they only act on categories.
     */
    public boolean isCategorpage = true;

    public boolean mInprogressChoosed = false;

    private RelativeLayout mCategoryLayout;

    private CustomDropDownTextView mCustomDropDownTxt;

    private CustomPanelView autoCompleteView;

    /**
     * Selected category index that outlives view rebuilds. ResetSelectedCategoryPosition sets it
     * to 1 when a Recent category exists and to 0 otherwise, and previousClick updates it on every
     * real selection change.
     */
    public int catSelectPos = 1;

    /**
     * True while voice search is active. onClick for the mic turns it on, and keyboardMode or
     * closing the search view turns it off.
     */
    public boolean mVoiceMode = false;

    private SpeechRecognizer sr;

    private int count = 0;

    /**
     * True once the grid has scrolled down and the strip has been slid up and shrunk. The scroll
     * listener and every reset path test it, so the strip is animated back down exactly once.
     */
    private boolean mScrollUp = false;

    /**
     * Always the opposite of isCategorpage after setCategoryPage runs. It selects downloads
     * behavior in play, menu and refresh paths.
     */
    private boolean myDownloadSelected = false;

    private RelativeLayout mDownLoadLayout;

    private CustomTextView mInProgressBtn;

    private CustomButtonView mManageBtn;

    private CustomTextView mManageMsg;

    private RelativeLayout mCatListRecyclerLyt;

    private LinearLayout mDownloadsTabLayout;

    private boolean searchListItemClicked = false;

    /**
     * Set to 60 percent of the screen width when the fragment is constructed, so
     * ScreenMetrics.Width must already be filled by then. For example, a 1920 px wide screen gives
     * 1152 px.
     */
    private int mCatSearchWidth = (int) (ScreenMetrics.Width * 0.6F);

    private ImageView mCategoriesIndImg;

    private View mCatIndBottomGreyLineView;

    private RelativeLayout mCatIndicatorLyt;

    private SearchViewAdapter searchTxtAdapter;

    private RecyclerView searchTxtRecyclerView;

    public RelativeLayout mCatItemsLyt;

    private DateUtility searchDbHelper;

    private PublishListener mPublishListener = null;

    private GridLayoutManager mLayoutManager = null;

    private FrameLayout mViewContainer = null;

    //swipe detection
    private boolean isOnClick = true;

    /**
     * Posted 600 ms after a lift in the search grid or a play tap, and removed first so that only
     * the latest post survives. It hides the keyboard and the suggestion panel unless the activity
     * is finishing. It also sets isOnClick back to true, re-arming play taps that a swipe had
     * blocked.
     */
    private final Runnable hide_search_Box = new Runnable() {


        @Override
        public void run() {
            // The activity may be gone by the time the delay runs, so every step here is skipped
            // in that case.
            if (getActivity() != null && !getActivity().isFinishing()) {
                mSearchEditText.hideKeyboardLogic(-1);
                ViewUtils.showHideView(autoCompleteView, false);
                if (!isOnClick) isOnClick = true;
            }
        }
    };

    /**
     * Row holder from the last download tap, kept for the paths that finish later: the low-storage
     * continue button (code 1044), the device-list response (method 8) and the quality dialog
     * (downloadInitiate). Each of these passes it to setDownloadInitiate, and most then clear it.
     */
    private CategoryAdapter.CategoryViewHolder viewHolder;

    private boolean isCatLytVisible = true;

    private boolean keyboardShown = false;

    /**
     * Set on the first image host error, so only one HostErrorDialog is ever created for this
     * fragment.
     */
    private boolean isGlideImageLoadError = false;
    private boolean isFlagIndicatorMargin = true;
    /**
     * Index of the strip icon under the finger during a touch on mCatItemsLyt, or -1 when no touch
     * is in progress. onTouch uses it to play each icon's sound only once on entering it, and to
     * select that icon on lift.
     */
    private int tempId = -1;

    private CategoryActivity categoryActivity;

    private int mCatIconLayoutWidth;

    private int mCateIconWidth;

    private int mCateIconHeight;

    private int mParentLytWidth;

    private int mPlayBtnHeight;

    private int mIndicatorTopMargin;

    /**
     * Grid span count, set in onViewCreated to 2 on devices under 4 inches and 3 otherwise.
     * setMyAdapter reads it when it creates the GridLayoutManager, and to decide whether the grid
     * itself should detect swipes.
     */
    private int mRowCount = 0;

    /**
     * Selected strip position, or -1 when nothing is selected. previousClick only reloads when the
     * new position differs from this value, so setting it to -1 forces the next selection to
     * reload.
     */
    private int mPrevClick = -1;

    private int mCount;

    /**
     * A clicked position equal to this value selects the recommended list, not a category.
     * mTotalCategorySize holds the last valid index of mCategoriesList, not its size.
     */
    private int mTotalCategorySize = 0;

    private int mAnimHeaderHeight;

    private float mLastTouchX = 0;

    private float mLastTouchY = 0;

    private Drawable mIndicatorDrawable;

    private int mCatSearchLayoutHeight;

    private int mCatSearchHeight;

    private int CategoriesViewHeight;

    /**
     * Shared by the download handler (200 ms window) and the play handler (500 ms window). A play
     * tap within 500 ms of a download tap is therefore also ignored.
     */
    private long mLastClickTime = 0;

    /**
     * Video ids for the selected category. It is rebuilt by getMyPlaylist or getVideoRelatedToCat,
     * stripped of locked videos in setMyAdapter, and handed to the adapter as rows.
     */
    private ArrayList<String> mPlayList = new ArrayList<>();

    private boolean isVideoDownloading;

    /**
     * Raw category names for the current language, filled in ResetCategoryList. A position in it
     * is also the position in the strip, in mCatImgList, in mCatIndicatorXPosList and in the strip
     * row ids.
     */
    private ArrayList<String> mCategoriesList = new ArrayList<>();

    private ArrayList<String> mCurrentDownloadCollection = new ArrayList<>();

    /**
     * Ids the grid is showing, copied from mPlayList or from a downloads list. navigatePlayScreen
     * sends this list to the player.
     */
    private ArrayList<String> mTotalArrayList = new ArrayList<>();

    private ArrayList<String> mDownloadVideos = new ArrayList<>();

    /**
     * Unstarted copy of a running task, built in OnDeleteBtnClickedListener before the original is
     * cancelled. If the delete is declined, DownloadResumeDeleteBtnClickedVideo queues this copy
     * again, because a cancelled AsyncTask cannot be executed a second time.
     */
    private VideoDownloadTask mDownloadVideoTask;

    private String mDownloadingVideoId;

    /**
     * Id waiting for delete confirmation, or empty. checNextkDownloadQueue skips it, so a video
     * pending deletion is never restarted, and both outcomes of the dialog clear it.
     */
    public String mMyDownloadDeleteVideoId;

    /**
     * x translation of the indicator for each category, filled in setCategoriesParams and read by
     * setIndAnimation.
     */
    private ArrayList<Integer> mCatIndicatorXPosList = new ArrayList<>();

    /**
     * Bounds of each strip row relative to mCatItemsLyt, gathered once per layout by getRect and
     * hit-tested in onTouch.
     */
    private ArrayList<RectF> mRectList = new ArrayList<>();

    public ArrayList<ImageView> mCatImgList = new ArrayList<>();


    /**
     * Blocks a second Play All launch until onResume sets it back to false.
     */
    private boolean isPlayerCalled = false;

    /**
     * Which icon the clear button currently shows: true for the search icon, false for the clear
     * icon. setSearchIcon only swaps the drawable when this flag changes.
     */
    private boolean mSearchOnOff = true;

    private RelativeLayout editLayout;

    /**
     * Set by onSocketException and read and cleared by triggerRateDialogBox, which shows the
     * offline dialog in that case.
     */
    private boolean isDownloadingDisturbed = false;

    private DownloadSizeDialogFragment mDownloadSizeDialogFragment;

    private CategoryFragmentListener onViewCreatedListener;

    /**
     * True right after setDownloadInitiate starts the only queued task, which makes
     * onDownloadingStart skip its row refresh. scheduleNext clears it when it starts any later
     * task.
     */
    private boolean isDownloadStartFirstVideo;

    public DropDownMenuView mParentalControlFragment;

    /**
     * Last query that produced no results, kept by eraseCharacter to detect when one character has
     * been erased from it.
     */
    private String noSearchFoundStr;

    private PopupWindow popupWindow;

    private RippleBackground rippleBackground;

    /**
     * Time of the last text change in milliseconds, stamped in onAfterTextChanged and compared by
     * input_finish_checker.
     */
    private long last_text_edit = 0;

    // Filters the category list once the user has paused typing in the search box
    private final Runnable input_finish_checker = new Runnable() {
        @Override
        public void run() {
            // Only the latest post reaches this check, because onTextChanged removes pending
            // checkers. For example, an edit at t=1000 posts the checker for t=1600, and 1600 >
            // 1000+600-300 = 1300 passes.
            if (System.currentTimeMillis() > last_text_edit + delay - 300) {
                if (mAdapter != null && isCategorpage) {
                    String searchText = mSearchEditText.getText().toString().trim();
                    mAdapter.getFilter().filter(searchText);
                    if (!CommonUtils.isNullOrEmpty(searchText)) {
                        LanguageConfig.getLanguage();
                    }
                    try {
                        // eraseCharacter runs 300 ms later and reads mVideoNotFoundText's
                        // visibility at that moment, after the filter started above.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                eraseCharacter(searchText);
                            }
                        }, 300);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    private boolean mDownloadChoosed = false;

    private boolean mKeyBoardMode = false;

    /**
     * Set once checkOfflineVideo finds downloads for the language, so the file-existence check
     * runs at most once per fragment instance.
     */
    private boolean singleTimeChecked = false;

    /**
     * True while speech recognition is delivering partial results. onAfterTextChanged then skips
     * scheduling the filter until the final result resets it.
     */
    private boolean partialResult = false;

    /**
     * A 0/1 flag that makes ScrollDown's immediate steps and its 250 ms delayed steps each run
     * once per close. userSearchResult also keeps the suggestion panel shut while it is 1.
     */
    private int searchBackBtnClicked = 0;

    /**
     * Set when an empty list disabled search and the mic. setMyAdapter re-enables both the next
     * time a non-empty list loads.
     */
    private boolean mSearchBannerDisabled = false;

    /**
     * Index into languageNamesWithAll for the downloads language dropdown. 0 means all languages,
     * and a value n above 0 maps to languageIdsList[n-1].
     */
    private int languageSelectedPos = 0;

    /**
     * Video the user asked to play, read by the player navigation methods, which clear it to empty
     * after launching.
     */
    private String playVideoId = "";

    private boolean isInterstitialAdNeedToShow = false;

    /**
     * True while the device download-list request is in flight. Download taps and downloadInitiate
     * return early until a response handler for method 8 clears it.
     */
    private boolean isDeviceBasedDownloadVideoFetching = false;

    private CustomTextView mMostWatchedTxt;

    /**
     * The host activity must implement this. onAttach casts the activity to it and throws
     * ClassCastException if it does not.
     */
    public interface CategoryFragmentListener {
        void onAddToPlaylistCallback(String videoId, String videoName);

        void onCategoryFragmentViewCreated();
    }

    /**
     * Paints the grid container with a top-to-bottom gradient picked by the normalized category
     * name, with spaces removed and lower case, so "Nursery Rhymes" becomes "nurseryrhymes".
     * Recent takes the language theme colors. An out-of-range index throws inside the try and
     * leaves the previous background unchanged.
     */
    private void ChangeSelectedCategoryBackground(int codeNum) {
        try {
            String selectedCategory = mCategoriesList.get(codeNum);
            selectedCategory = selectedCategory.replace(" ", "");
            selectedCategory = selectedCategory.toLowerCase();
            // A name with no matching case keeps both colors at 0, which gives a fully transparent
            // gradient.
            int startColor = 0x0;
            int endColor = 0x0;
            switch (selectedCategory) {
                case "popular":
                    startColor = 0xFFECB03D;
                    endColor = 0xFFE58C37;
                    break;
                case "recent":
                    startColor = ContextCompat.getColor(categoryActivity, LanguageConfig.getInstance().mLangGradientColor);
                    endColor = ContextCompat.getColor(categoryActivity, LanguageConfig.getInstance().mLangPrimaryColor);
                    break;
                case "nurseryrhymes":
                    startColor = 0xFF4A91FF;
                    endColor = 0xFF276FDE;
                    break;
                case "surpriseeggs":
                    startColor = 0xFF5EC86D;
                    endColor = 0xFF30AB41;
                    break;
                case "police":
                    startColor = 0xFF516AFF;
                    endColor = 0xFF2C45DC;
                    break;
                case "cartoonshows":
                    startColor = 0xFFF162CF;
                    endColor = 0xFFD32FAC;
                    break;
                case "funzone":
                    startColor = 0xFFFF7E69;
                    endColor = 0xFFED4A2F;
                    break;
                case "search":
                    startColor = 0xFF4EC2C1;
                    endColor = 0xFF139897;
                    break;
            }
            GradientDrawable categoryLytBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{startColor, endColor});

            mCatListRecyclerLyt.setBackground(categoryLytBg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores an in-progress video after its delete confirmation (code 201) is answered with
     * cancel, or after OnSubmitBtnClickListener receives code 0. It uses the unstarted copy saved
     * by OnDeleteBtnClickedListener. Below 98 percent, or above PERCENTAGE_VALUE, the copy is
     * queued again. Otherwise the download is treated as complete. Clearing
     * mMyDownloadDeleteVideoId lets checNextkDownloadQueue consider this video again.
     */
    private void DownloadResumeDeleteBtnClickedVideo() {
        if (mDownloadVideoTask != null) {
            String videoId = mDownloadVideoTask.getmVideoId();
            mMyDownloadDeleteVideoId = "";
            String item = videoId + "-%-" + "original";
            // No stored progress means there is nothing to resume. The saved copy then stays in
            // mDownloadVideoTask.
            if (!AppConstants.mVideoDownloadProgressMap.containsKey(item)) return;
            int progress = AppConstants.mVideoDownloadProgressMap.get(item);
            AppLogger.logDebug(LOG, "ConstantData.mDownloadVideoTaskAsync resume " + videoId + ", " + progress);
            // Resume the download unless it is already complete or nearly complete
            if (progress != AppConstants.PERCENTAGE_VALUE && (progress > AppConstants.PERCENTAGE_VALUE || progress < 98)) {
                // The old, cancelled task is replaced by the fresh copy. An AsyncTask can run only
                // once, so only the copy can be executed later.
                AppConstants.mDownloadVideoTaskAsync.remove(videoId);
                if (!AppConstants.mDownloadVideoTaskAsync.containsValue(videoId)) {
                    AppConstants.mDownloadVideoTaskAsync.put(videoId, mDownloadVideoTask);
                    mDownloadVideoTask = null;
                }
                AppLogger.logDebug(LOG, "ConstantData.mDownloadVideoTaskAsync resume " + isVideoDownloading + ", " + AppConstants.OriginalVideoCurrentlyDownloading);
                // Nothing is downloading: the video moves to the front of the in-progress list,
                // its copy starts now, and it becomes the current download.
                if (CommonUtils.isNullOrEmpty(AppConstants.OriginalVideoCurrentlyDownloading)) {
                    VideoDataStore.getInstance().getInProgressVideoList().remove(videoId);
                    VideoDataStore.getInstance().addInProgressVideoList(0, videoId);
                    try {
                        VideoListUpdater.INSTANCE.updateInProgressVideoList();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    (AppConstants.mDownloadVideoTaskAsync.get(videoId)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    AppConstants.OriginalVideoCurrentlyDownloading = videoId;
                    isVideoDownloading = true;
                } else if (VideoDataStore.getInstance().getInProgressVideoList().indexOf(videoId) != 0) {
                    VideoDataStore.getInstance().getInProgressVideoList().remove(videoId);
                    VideoDataStore.getInstance().addInProgressVideoList(1, videoId);
                    try {
                        VideoListUpdater.INSTANCE.updateInProgressVideoList();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                try {
                    // Near-complete case. If the first file in the temp directory is named after
                    // this video, it is encrypted into the video directory in the background and
                    // the video is stored as complete.
                    String[] files = FileManager.getInstance().getOriginalVideoTempDir(AppController.getInstance().getApplicationContext()).list();
                    if (files != null && files.length > 0) {
                        String fileName = files[0];
                        if (fileName.replace(getString(R.string.txt_ext_mp4), "").equals(videoId)) {
                            File file = new File(FileManager.getInstance().getOriginalVideoTempDir(AppController.getInstance().getApplicationContext()) + "/" + fileName);
                            new EncryptionTask(file, new File(FileManager.getInstance().getOriginalVideoDir(), fileName)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            if (fileName.endsWith(getString(R.string.txt_ext_mp4))) {
                                // Drops the last extension, so "abc.mp4" becomes "abc".
                                fileName = fileName.replaceFirst("[.][^.]+$", "");
                                if (!CommonUtils.isNullOrEmpty(videoId)) {
                                    AppConstants.mVideoDownloadProgressMap.put(item, AppConstants.PERCENTAGE_VALUE);
                                    PreferenceData.getInstance().setData(item, AppConstants.PERCENTAGE_VALUE);
                                    VideoDataStore.getInstance().removePendingDownloadlist(videoId);
                                    if (!VideoDataStore.getInstance().getDownloadedVideoList().contains(videoId))
                                        VideoDataStore.getInstance().addDownloadedVideo(videoId);
                                    AppLogger.logDebug("BasePermissionFragment", "PREFERENCE_DATA_PLAYLIST_KEY init " + VideoDataStore.getInstance().getDownloadedVideoList().size() + ", " + VideoDataStore.getInstance().getDownloadedVideoList().toString());
                                    if (VideoDataStore.getInstance().getDownloadedVideoList().size() > 0)
                                        FileManager.getInstance().writeVideoIdArrayFile(VideoDataStore.getInstance().getDownloadedVideoList().toString(), FileManager.getInstance().mDownloadVideoIdList);
                                }
                            }
                        }
                    }

                    // Whether or not a temp file matched, any task for the id is cancelled and
                    // removed, and the video is recorded as downloaded, with state 2 and full
                    // progress.
                    if (AppConstants.mDownloadVideoTaskAsync.containsKey(videoId)) {
                        AppConstants.mDownloadVideoTaskAsync.get(videoId).cancel(true);
                        AppConstants.mDownloadVideoTaskAsync.remove(videoId);
                    }

                    VideoDataStore.getInstance().removePendingDownloadlist(videoId);
                    if (!VideoDataStore.getInstance().getDownloadedVideoList().contains(videoId))
                        VideoDataStore.getInstance().addDownloadedVideo(videoId);
                    VideoDataStore.getInstance().getInProgressVideoList().remove(videoId);
                    VideoListUpdater.INSTANCE.updateInProgressVideoList();
                    if (VideoDataStore.getInstance().getDownloadedVideoList().size() > 0)
                        FileManager.getInstance().writeVideoIdArrayFile(VideoDataStore.getInstance().getDownloadedVideoList().toString(), FileManager.getInstance().mDownloadVideoIdList);
                    AppConstants.mVideoDownloadProgressMap.put(item, AppConstants.PERCENTAGE_VALUE);
                    PreferenceData.getInstance().setData(item, AppConstants.PERCENTAGE_VALUE);
                    AppConstants.cicularProgressBarKeyMap.put(videoId, 2);
                    // Persists the video's quality choice and drops it from the current-download
                    // set, then scheduleNext starts the next queued task.
                    ResetPlaylistAndWriteVideoQuality(videoId);
                    scheduleNext();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Hides the progress bar on the shared singleton holder once its video is finished. The match
     * uses the display name of videoId against the given holder's title text, not ids.
     */
    private void DownloadedBounceAnimation(String videoId, CategoryAdapter.CategoryViewHolder holder) {
        if (AppConstants.mSingletonViewHolder != null && VideoDataStore.getInstance().getVideoPropertyList(videoId).getmDisplayName().
                equals(holder.getVideoTittleTxt().getText().toString())) {
            AppConstants.mSingletonViewHolder.getProgressBar().setVisibility(View.GONE);
        }
    }

    /**
     * Shows the empty state of a downloads tab. Multi-language builds hand this to the activity's
     * videosClicked. Otherwise, isBounceStopped true picks the no-downloads text (all languages at
     * position 0, or the per-language text), false picks the nothing-queued text, and Play All is
     * hidden.
     */
    private void EmptyDownloadMessage(boolean isBounceStopped) {
        if (categoryActivity != null) {
            if (LanguageConfig.IS_MULTIPLE_LANGUAGE) {
                categoryActivity.videosClicked();
            } else {
                String txt = (isBounceStopped) ? languageSelectedPos == 0 ?
                        getString(R.string.no_downloaded_video_list) : getString(R.string.downloads_no_videos_for_language)
                        : getString(R.string.no_video_download_in_queue);
                mDownloadVideoNotFoundText.setText(txt);
                mDownloadVideoNotFoundText.setTextColor(ContextCompat.getColor(categoryActivity, LanguageConfig.getInstance().mLangTxtColor));
                ViewUtils.showHideView(mDownloadVideoNotFoundText, true);
                ViewUtils.showHideView(mCustomButtonView, false);

            }
        }
    }

    /**
     * Rebuilds mDownloadVideos. It takes the downloaded ids minus locked ones, appends free
     * download ids not already present, then filters locked ones again. On the downloads page, the
     * header row shows only when there are unlocked downloads.
     */
    private void FilterLockedVideos() {
        ArrayList<String> mNewDownloadFilter = new ArrayList<>();
        mNewDownloadFilter.addAll(VideoDataStore.getInstance().getDownloadedVideoList());
        AppLogger.logDebug("CategoryFragment", "setFreeDownloadVideos ---> 1 mNewDownloadFilter " + mNewDownloadFilter.size());
        mNewDownloadFilter = LockedVideoFilter.INSTANCE.removeLockedVideos(mNewDownloadFilter);
        AppLogger.logDebug("CategoryFragment", "setFreeDownloadVideos ---> 2 mNewDownloadFilter " + mNewDownloadFilter.size() + ", " + VideoDataStore.getInstance().getFreeDownloadVideoList());
        if (myDownloadSelected) {
            ViewUtils.showHideView(mDownLoadLayout, mNewDownloadFilter.size() > 0);
            LayoutParamsHelper.INSTANCE.setRelativeParams(mCatListRecyclerLyt, 0, 0, 0,
                    (mNewDownloadFilter.size() > 0) ? (int) (CategoriesViewHeight / 1.7F) : 1);
        }
        // Free download ids are appended after the downloaded ones, so they appear later in the
        // list and never twice.
        for (String videoId : VideoDataStore.getInstance().getFreeDownloadVideoList()) {
            if (!mNewDownloadFilter.contains(videoId)) {
                mNewDownloadFilter.add(videoId);
            }
        }
        AppLogger.logDebug("CategoryFragment", "setFreeDownloadVideos ---> 3 mNewDownloadFilter " + mNewDownloadFilter.size());
        mDownloadVideos.clear();
        mDownloadVideos.addAll(LockedVideoFilter.INSTANCE.removeLockedVideos(mNewDownloadFilter));
        AppLogger.logDebug("CategoryFragment", "setFreeDownloadVideos ---> 4 mDownloadVideos " + mDownloadVideos.size());
    }



    /**
     * Label for strip position 1. When free-only videos exist it is the free label for the current
     * language, otherwise the display name of category 1. freeTxtNames must be ordered like
     * languageIdsList; an unknown language gives index -1 and get throws.
     */
    private String FreeOrRecentCategoryTxt() {
        List<String> usersTxt = new ArrayList<>();
        usersTxt.addAll(Arrays.asList(categoryActivity.getResources().getStringArray(R.array.freeTxtNames)));
        List<String> ids = Arrays.asList(LanguageConfig.getInstance().languageIdsList);
        // Position of the current language in the configured id list, which selects the entry from
        // freeTxtNames.
        int pos = ids.indexOf(LanguageConfig.getLanguage());
        return ((VideoDataStore.getInstance().getmOnlyForFreeUserVideoList().size() > 0) ? usersTxt.get(pos)
                : CategoryNameUtils.INSTANCE.getCategoryDisplayName(LanguageConfig.getLanguage(),  mCategoriesList.get(1)));
    }

    /**
     * Derives every strip size from the screen width, so ScreenMetrics must be filled first
     * (onCreate calls getDeviceMetrics). Example: width 1920 with a 200x160 icon gives 240*0.95 =
     * 228 layout width, 228/1.4 = 162 icon width, 162/200*160 = 129 icon height, and a strip
     * height of 129 + 0.9*129 = 245.
     */
    private void InitializeDrawable() {
        mIndicatorDrawable = ResourcesCompat.getDrawable(AppController.getInstance().getResources(), R.drawable.ic_category_indicator, null);
        mCatIconLayoutWidth = (int) (ScreenMetrics.Width / 8f);

        mCatIconLayoutWidth = (int) (mCatIconLayoutWidth * 0.95f);

        int[] iconSize = GlideImageLoader.getInstance().getDrawableSize(categoryActivity, R.drawable.surpriseeggs_active);

        mCateIconWidth = (int) (mCatIconLayoutWidth / 1.4f);

        mCateIconHeight = (int) (mCateIconWidth / (float) iconSize[0] * (float) iconSize[1]);

        CategoriesViewHeight = (int) (mCateIconHeight + (0.90 * (double) mCateIconHeight));

        // mAnimHeaderHeight is computed from the strip height before the indicator trim below, so
        // moving this line after that trim would change it.
        mAnimHeaderHeight = (int) (AppConstants.mMenuHeaderHeight + (0.95 * (double) CategoriesViewHeight));

        AppLogger.logDebug("CategoryFragment", " ColorConstantData.mMenuHeaderHeight " + AppConstants.mMenuHeaderHeight + " CategoriesViewHeight " + CategoriesViewHeight + " mAnimHeaderHeight " + mAnimHeaderHeight);

        // The strip loses 1/4.5 of the indicator height, and the indicator top sits 1/4.4 of its
        // height above the strip bottom. For a 90 px indicator: 245 - 20 = 225, then 225 - 20.45 =
        // 204.
        CategoriesViewHeight = (int) (CategoriesViewHeight - (mIndicatorDrawable.getIntrinsicHeight() / 4.5f));

        mIndicatorTopMargin = (int) (CategoriesViewHeight - (mIndicatorDrawable.getIntrinsicHeight() / 4.4f));

        // The search row is 13 percent of the screen height, for example 140 px on a 1080 px tall
        // screen.
        mCatSearchLayoutHeight = (int) ((ScreenMetrics.Height) * 0.13);

    }

    /**
     * Opens the player on the unlocked downloads. It starts with videoId when that id is among
     * them, and with the first download otherwise. When every download is locked, or none exist,
     * nothing opens.
     */
    private void PlayDownloadedVideoList(String videoId) {
        ArrayList<String> arrayList = new ArrayList<String>();
        arrayList.addAll(VideoDataStore.getInstance().getDownloadedVideoList());
        arrayList = LockedVideoFilter.INSTANCE.removeLockedVideos(arrayList);
        Bundle bundle = new Bundle();
        if (arrayList.size() >= 1) {
            String decodeVideoId;
            if (arrayList.contains(videoId)) {
                decodeVideoId = videoId;
            } else {
                decodeVideoId = arrayList.get(0);
            }
            bundle.putStringArrayList("myPlaylist", arrayList);
            bundle.putString("videoId", decodeVideoId);
            bundle.putString("playingFromKey", "\"" + getActivity().getString(R.string.menu_my_downloads) + "\"");
            bundle.putBoolean("isRecommendedList", false);
            bundle.putString("player_language", LanguageConfig.getLanguage());
            ActivityNavigator.getInstance().setVideoPlayerActivity(categoryActivity, bundle, false);
        }
    }

    /**
     * Copies the video's saved quality into the JSON file kept by FileManager, keyed by the bare
     * id, which is the part before "@". For example, id "abc" with quality "HD" adds "abc":"HD". A
     * JSON parse error is caught and leaves the file as it was.
     */
    private void ReadAndWriteVideoQuality(String videoId) {
        try {
            String tempVideoId = videoId + "@selected_video_quality";
            String quality = PreferenceData.getInstance().getStringData(videoId + "@selected_video_quality");
            AppLogger.logDebug("VIDEO_QUALITY 1 ", tempVideoId + ", " + quality + ", " + videoId);
            // Splitting "abc@selected_video_quality" on "@" gives "abc" at index 0, which becomes
            // the JSON key.
            String[] data = tempVideoId.split("@");
            if (FileManager.getInstance().readFile(categoryActivity) != null) {
                JSONObject jsonObject = new JSONObject(FileManager.getInstance().readFile(categoryActivity));
                jsonObject.put(data [0], quality);
                FileManager.getInstance().writeFile(jsonObject.toString());
            } else {
                // When the file cannot be read, it is replaced by a new object that holds only
                // this entry.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(data [0], quality);
                AppLogger.logDebug("VIDEO_QUALITY 2 ", jsonObject.toString());
                FileManager.getInstance().writeFile(jsonObject.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cleanup once a video is done: removes it from the current-download set and the task map,
     * then persists its quality choice.
     */
    private void ResetPlaylistAndWriteVideoQuality(String videoId) {
        try {
            {
                if (mCurrentDownloadCollection.size() > 0) {
                    if (mCurrentDownloadCollection.contains(videoId)) {
                        mCurrentDownloadCollection.remove(videoId);
                    }
                }
                AppConstants.mDownloadVideoTaskAsync.remove(videoId);
                ReadAndWriteVideoQuality(videoId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sizes the suggestion panel from mCatSearchWidth, with height = width/2.85. For 1152 px that
     * gives 404 px, with a padding of 0.085*404 = 34 px that is also used as the title text size.
     * It needs mCatSearchLayoutHeight, so InitializeDrawable must run first.
     */
    private void SetSearchEditTxtParams(View view) {
        mCatSearchHeight = (int) (mCatSearchWidth / 2.85f);
        int mCommonPadding = (int) (0.085f * mCatSearchHeight);
        autoCompleteView = (CustomPanelView) view.findViewById(R.id.auto_complete_view);
        autoCompleteView.setAttributes(mCatSearchWidth, mCatSearchHeight, -1, -1);
        // Shifts the panel up by a fraction of the search row height: 0.4 on screens with a ratio
        // under 1.5, else 0.35. For example, a 140 px row gives -49 px.
        LayoutParamsHelper.INSTANCE.setRelativeParams(autoCompleteView, 0, 0, 0, (int) (-mCatSearchLayoutHeight * (((ScreenMetrics.DeviceRatio < 1.5) ? 0.4f : 0.35f))));

        mMostWatchedTxt = (CustomTextView) view.findViewById(R.id.id_most_watched_txt);
        mMostWatchedTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, mCommonPadding);
        // Title band height is 13 percent of the panel height, for example 52 px. The suggestion
        // list is inset by half and a quarter of that band.
        int mMostWatchTxtHeight = (int) (0.13f * mCatSearchHeight);
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mMostWatchedTxt, mCatSearchWidth - mMostWatchTxtHeight, mMostWatchTxtHeight, mMostWatchTxtHeight / 2, mMostWatchTxtHeight / 3);

        searchTxtRecyclerView = (RecyclerView) view.findViewById(R.id.id_search_recycler_view);
        LayoutParamsHelper.INSTANCE.setRelativeParams(searchTxtRecyclerView, mCatSearchWidth - mMostWatchTxtHeight, (int) (mCatSearchHeight - (0.16f * mCatSearchHeight)), mMostWatchTxtHeight / 2, mMostWatchTxtHeight / 4);
        AppLogger.logDebug("CategoryFragment", "userSearchResult SetSearchEditTxtParams " + mCatSearchHeight + ", "
                + "searchTxtRecyclerView " + searchTxtRecyclerView.getHeight() + ", " + mMostWatchedTxt.getHeight());

        searchTxtRecyclerView.setLayoutManager(new LinearLayoutManager(categoryActivity));
        searchTxtAdapter = new SearchViewAdapter(categoryActivity,this, mCommonPadding, mMostWatchTxtHeight);
        searchTxtRecyclerView.setAdapter(searchTxtAdapter);
    }
    /**
     * Only advances the download queue through scheduleNext.
     */
    private void SetVideoCountAndLoadAd() {
        scheduleNext();
    }

    /**
     * Refreshes the in-progress tab from the cleaned in-progress list. In multi-language builds an
     * empty list shows the empty message instead. Single-language builds always pass the list on,
     * and setMyDownloadList hides Play All for this tab.
     */
    private void UserPauseOrDownload() {
        ArrayList<String> dummyList = FilterLockedVideosFromInProgress();
        if (LanguageConfig.IS_MULTIPLE_LANGUAGE) {
            if (dummyList != null && dummyList.size() > 0) {
                setMyDownloadList(dummyList, false);
            } else {
                EmptyDownloadMessage(false);
            }
        } else {
            setMyDownloadList(dummyList, false);
        }
    }

    /**
     * Lifts the FLAG_NOT_TOUCHABLE that onCreate and editTextClick put on the activity window.
     */
    private void allowUserTouch() {
        categoryActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * Saves the current search text before the search view collapses, so the query is recorded
     * even when the user backs out.
     */
    private void backMethod() {
        insertSearchText();
        ScrollDown();
        mBackgroundView.clearFocus();
    }

    /**
     * Shows the advertisement notice with code 201815. Its confirm path calls
     * callParentalDialog(201817), and its cancel path calls callParentalDialog(201816).
     */
    private void callAdvertisementDialog() {
        AppManager.getInstance().getSubscriptionValidation().setActiveInternetView(categoryActivity, categoryActivity.getResources().getString(R.string.al_advertisement_tittle),
                "", categoryActivity.getResources().getString(R.string.al_advertisement_content_category), getResources().getString(R.string.al_advertisement_pro_btn),
                categoryActivity.getResources().getString(R.string.al_advertisement_i_agree), this, 201815);
    }

    /**
     * Plays playVideoId once the advertisement step is done. A downloaded video plays from the
     * downloads list on the downloads page, from the filtered results in search, or from the whole
     * category otherwise. Any other video goes through showDataUsageDialog, which first checks the
     * connection.
     */
    private void callFromAdAlertAndPlayVideo() {
        if (VideoDataStore.getInstance().getDownloadedVideoList().contains(playVideoId)) {
            if (myDownloadSelected) {
                PlayDownloadedVideoList(mDownloadingVideoId);
            } else {
                if (isSearchCat()) {
                    insertSearchText();
                    navigatePlayerScreen(filterArray(mAdapter.getMyPlaylistId()));
                } else {
                    navigatePlayScreen();
                }
            }
        } else if (VideoDataStore.getInstance().getDownloadedVideoList().contains(playVideoId)) {
            goToVideoPlayerActivity(playVideoId);
        } else {
            showDataUsageDialog(playVideoId);
        }
    }

    /**
     * Codes 201816 and 201817 always show the parental dialog. Any other code shows it only when
     * the "parental_control" preference is non-zero, and otherwise goes straight to
     * parentalResult. OnSubmitBtnClickListener sends these same codes on to parentalResult.
     */
    private void callParentalDialog(int which) {
        mParentalControlFragment = AppManager.getInstance().getParentalControlDialog();
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.beginTransaction().commitAllowingStateLoss();
        // The dialog is registered with the code it was opened for, so its result can be routed
        // back to the matching action.
        switch (which) {
            case 201816:
            case 201817:
                if (mParentalControlFragment != null) {
                    mParentalControlFragment.setDialogListener(this, which);
                    mParentalControlFragment.show(fragmentManager, "ParentalControlFragment");
                }
                break;
            default:
                // With parental control off, stored as 0, the action runs without a dialog.
                if (PreferenceData.getInstance().getData("parental_control") == 0) {
                    parentalResult(which);
                } else {
                    if (mParentalControlFragment != null) {
                        mParentalControlFragment.setDialogListener(this, which);
                        mParentalControlFragment.show(fragmentManager, "ParentalControlFragment");
                    }
                }
                break;
        }
    }

    /**
     * Starts listening with the recognizer that onClick created for the mic button, asking for
     * free-form speech, partial results and a single result. The ripple animation that starts here
     * is what stopSpeech later checks.
     */
    private void callSpeechMethod() {
        Intent speechIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        speechIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, CategoryFragment.class.getPackage().getName());
        speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

        // Finds the current language's index in languageIdsList, which picks its speech code. It
        // stays 0 when the language is not in the list.
        int languagePos = LanguageConfig.getInstance().languageIdsList.length;
        int voiceSearchPos = 0;
        for (int i = 0; i < languagePos; i++) {
            if (LanguageConfig.getLanguage().equals(LanguageConfig.getInstance().languageIdsList[i])) {
                voiceSearchPos = i;
                break;
            }
        }

        // When the device language equals the first two letters of the speech code, the full
        // device tag is sent instead. For example, code "es-ES" on a device set to "es-MX" sends
        // "es-MX".
        String languageLocale = Locale.getDefault().getLanguage();
        if (languageLocale.equals(LanguageConfig.getInstance().languageSpeechCode[voiceSearchPos].substring(0, 2))) {
            speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
        } else {
            speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, LanguageConfig.getInstance().languageSpeechCode[voiceSearchPos]);
        }

        // Partial results feed onPartialResults. The two extras ask for at least 3 s of input and
        // 3 s of silence before the recognizer ends.
        speechIntent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
        speechIntent.putExtra("android.speech.extras.SPEECH_INPUT_MINIMUM_LENGTH_MILLIS", 3000);
        speechIntent.putExtra("android.speech.extras.SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS", 3000);
        speechIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
        sr.startListening(speechIntent);
        rippleBackground.setText(false);
        rippleBackground.startRippleAnimation();
    }

    /**
     * Colors each strip label. The selected one takes the string resource named "<name>_color",
     * for example "funzone_color", parsed as a color. The others take a fixed grey. Position 1's
     * label is then recolored by languageselected.
     */
    private void changeColor(int clickedId) {
        if (mCatItemsLyt != null && mCatItemsLyt.getChildCount() > 0) {
            for (int i = 0; i < mCatItemsLyt.getChildCount(); i++) {
                LinearLayout mTabLayout = (LinearLayout) mCatItemsLyt.getChildAt(i);
                LinearLayout mTabSubLayout = (LinearLayout) mTabLayout.getChildAt(0);
                TextView mTextView = (TextView) mTabSubLayout.getChildAt(1);
                Log.d("OnlyForSubscribedUser", " freeUserWithRecent " + freeUserWithRecent(clickedId) + ", " + clickedId + ", " + i);
                if (clickedId == i) {
                    // An unknown resource name makes getStringResourceByName throw, so every
                    // category needs a matching "_color" string.
                    mTextView.setTextColor(Color.parseColor(getStringResourceByName(mCategoriesList.get(clickedId).toString().trim().replace(" ", "").toLowerCase() + "_color")));
                } else {
                    mTextView.setTextColor(Color.parseColor("#B7B1CB"));
                }
            }
        }
        Log.d("OnlyForSubscribedUser", " mPrevClick12345 " + mPrevClick + ", " + mCategoriesList.get(clickedId));
        // Position 1 keeps the theme gradient color only while Recent itself is selected.
        if (mCategoriesList != null && mCategoriesList.get(clickedId).toString().trim().equalsIgnoreCase("Recent")) {
            languageselected(ContextCompat.getColor(getActivity(), LanguageConfig.getInstance().mLangGradientColor));
        } else {
            languageselected(Color.parseColor("#B7B1CB"));
        }
    }

    /**
     * Picks the next id to download. It takes the first in-progress id that still has a task and
     * is not pending deletion, or, when the in-progress list is empty, the first task key in map
     * order other than the pending one. It returns "" when nothing qualifies, and scheduleNext
     * then finds no task for that key.
     */
    private String checNextkDownloadQueue() {
        String videoId = "";
        // The in-progress list sets the user's order, so it is preferred over the map's iteration
        // order.
        if (VideoDataStore.getInstance().getInProgressVideoList().size() > 0) {
            AppLogger.logDebug("CategoryFragment", "checNextkDownloadQueue from inProgress " + AppConstants.mDownloadVideoTaskAsync.size() + ", " + mMyDownloadDeleteVideoId);
            for (String id : VideoDataStore.getInstance().getInProgressVideoList()) {
                if (AppConstants.mDownloadVideoTaskAsync.containsKey(id)) {
                    if (!CommonUtils.isNullOrEmpty(mMyDownloadDeleteVideoId) && mMyDownloadDeleteVideoId.equals(id)) {
                        continue;
                    } else {
                        videoId = id;
                        break;
                    }
                }
            }
        } else {
            // Fallback when the in-progress list is empty: the map's iteration order decides.
            AppLogger.logDebug("CategoryFragment", "checNextkDownloadQueue from hashmap " + AppConstants.mDownloadVideoTaskAsync.size() + ", " + mMyDownloadDeleteVideoId);
            for (Map.Entry<String, VideoDownloadTask> entry : AppConstants.mDownloadVideoTaskAsync.entrySet()) {
                if (!CommonUtils.isNullOrEmpty(mMyDownloadDeleteVideoId) && mMyDownloadDeleteVideoId.equals(entry.getKey())) {
                    continue;
                } else {
                    videoId = entry.getKey();
                    break;
                }
            }
        }
        return videoId;
    }

    // Sends the watch count at most once a day unless analytics run by session
    private void checkAndUpdateVideoWatchCountToServer() {
        // Nothing is sent offline, and the daily timestamp is not touched.
        if (NetworkUtils.getInstance().checkInternetConnection(categoryActivity)) {
            // In session mode the count is sent at most once per session; see
            // sendDataToMostViewedCountServerBySession.
            if (ConfigModel.getInstance().isVideoAnanlyticsBySession()) {
                sendDataToMostViewedCountServerBySession();
            } else {
                boolean mAllowedToSend = false;
                if (PreferenceData.getInstance().IsKeyContains("***viewedcounttimestamkey*&&&*")) {
                    long diff = System.currentTimeMillis() - PreferenceData.getInstance().getTimeStamp("***viewedcounttimestamkey*&&&*");
                    // Elapsed time in whole days. 30 hours gives 1 and a send, 23 hours gives 0
                    // and no send; the timestamp only moves when a send is allowed.
                    long diffInDays = diff / (1000 * 60 * 60 * 24);
                    if (diffInDays > 0) {
                        mAllowedToSend = true;
                        PreferenceData.getInstance().setTimeStamp("***viewedcounttimestamkey*&&&*", System.currentTimeMillis());
                    }
                } else {
                    // The first run has no timestamp, so it stores one and sends right away.
                    mAllowedToSend = true;
                    PreferenceData.getInstance().setTimeStamp("***viewedcounttimestamkey*&&&*", System.currentTimeMillis());
                }
                if (mAllowedToSend) {
                    WatchCountSender.getInstance().sendWatchCountToServer();
                }
            }
        }
    }

    /**
     * Starts the device download-list request when no free download list is loaded, and returns
     * true so the caller stops. A response handler for method 8 then clears
     * isDeviceBasedDownloadVideoFetching and continues the download for mDownloadingVideoId.
     */
    private boolean checkDeviceBasedDownloadListIsEmpty(String videoId) {
        if (VideoDataStore.getInstance().getFreeDownloadVideoList().size() == 0) {
            AppLogger.logDebug("BasePermissionFragment", "mVideoIdmVideoId OnDownloadBtnClickedListener OnNetworkChanged mVideoId " + videoId);
            isDeviceBasedDownloadVideoFetching = true;
            WatchCountSender.getInstance().DownloadListDeviceBasedGetRequest(getActivity(), "http://videoapi.example/kidsong/languageytapirequest.php?", "", this);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the in-progress ids to show on the in-progress tab, after writing the cleaned list
     * back to VideoDataStore and refreshing its stored copy.
     */
    private ArrayList<String> FilterLockedVideosFromInProgress() {
        ArrayList<String> mVideoIds = new ArrayList<>();
        // Collect unique in-progress ids, drop downloaded ones and store the list back
        for (String id : VideoDataStore.getInstance().getInProgressVideoList()) {
            // Ids of one character or fewer are dropped, and kept ids have spaces removed.
            if (id.length() > 1) {
                if (!CommonUtils.isNullOrEmpty(id)) {
                    if (!mVideoIds.contains(id)) {
                        mVideoIds.add(id.trim().replaceAll(" ", ""));
                    }
                }
            }
        }
        AppLogger.logDebug("setCategoryPage1", "1  " + mVideoIds.toString());
        // Videos that are already downloaded are no longer in progress.
        for (String id : VideoDataStore.getInstance().getDownloadedVideoList()) {
            if (mVideoIds.contains(id)) {
                mVideoIds.remove(id);
            }
        }
        // The cleaned list replaces the stored one before any language filter, so other screens
        // see every language.
        VideoDataStore.getInstance().setInProgressVideoList(mVideoIds);
        AppLogger.logDebug("setCategoryPage1", "3  " + VideoDataStore.getInstance().getInProgressVideoList().toString());
        try {
            VideoListUpdater.INSTANCE.updateInProgressVideoList();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With a language chosen in the dropdown (position above 0), the result is that language's
        // in-progress videos at languageIdsList[pos-1] instead. In both cases locked videos are
        // removed.
        mVideoIds = ((languageSelectedPos == 0) ?
                LockedVideoFilter.INSTANCE.removeLockedVideos(mVideoIds) :
                LockedVideoFilter.INSTANCE.removeLockedVideos(VideoDataStore.getInstance().getCurrentInProgressVideos(LanguageConfig.getInstance().languageIdsList[languageSelectedPos - 1])));
        AppLogger.logDebug("setCategoryPage2", "5  " + mVideoIds.toString());
        return mVideoIds;
    }


    /**
     * Turns ids into VideoDataClass rows and skips ids with no valid property entry. Each row gets
     * a thumbnail URL built from the id, free-only and latest flags, and its stored download
     * percentage.
     */
    private ArrayList<Object> getItemList(ArrayList<String> myplaylistId) {
        ArrayList<Object> mItemsList = new ArrayList<>();
        for (String id : myplaylistId
                ) {
            if (VideoDataStore.getInstance().
                    getVideoPropertyKeyValid(id)) {
                VideoPropertyVO videoPropertyVO = VideoDataStore.getInstance().getVideoPropertyList(id);
                // The thumbnail address is built from the id, so it needs no lookup.
                String url = "https://i.ytimg.com/vi/" + id + "/mqdefault.jpg";

                // forFreeUser marks free-only videos, and the latest flag marks ids in the config
                // file's latest list.
                boolean forFreeUser = VideoDataStore.getInstance().getmOnlyForFreeUserVideoList().contains(id);
                boolean isNotSubscribe = ConfigFileManager.getInstance().getLatest_Video().contains(id);

                String videoId = id + "-%-original";
                int mAlreadyDownloadedPercentage = 0;
                // The first time a stored percentage is found, it seeds the in-memory progress
                // map. Later reads then use the map, which running downloads update.
                if (PreferenceData.getInstance().IsKeyContains(videoId)) {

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
     * limit is reached when that list's size is at least getFreeRegDownloadLimit.
     */
    private boolean checkDownloadLimitReached(String videoId) {
        AppLogger.logDebug("CategoryFragment", "checkDownloadLimitReached getDownloadedVideoList " + VideoDataStore.getInstance().getDownloadedVideoList().size());
        AppLogger.logDebug("CategoryFragment", "checkDownloadLimitReached getInProgressVideoList " + VideoDataStore.getInstance().getInProgressVideoList().size());
        AppLogger.logDebug("CategoryFragment", "checkDownloadLimitReached getFreeRegDownloadLimit " + ConfigModel.getInstance().getFreeRegDownloadLimit());
        // Re-downloading a video that is already in the free list is always allowed.
        if (VideoDataStore.getInstance().getFreeDownloadVideoList().size() > 0 && VideoDataStore.getInstance().getFreeDownloadVideoList().contains(videoId))
            return false;

        int size = VideoDataStore.getInstance().getFreeDownloadVideoList().size();
        AppLogger.logDebug("CategoryFragment", "checkDownloadLimitReached getAnyDownloadVideoListFromFile " + size);
        // For example, 5 entries with a limit of 5 returns true, and 4 entries returns false.
        return size >= ConfigModel.getInstance().getFreeRegDownloadLimit() ? true : false;
    }

    /**
     * Logs the category selection event, loads that category's list, fades the grid in over 240 ms
     * and recolors the labels. The id argument is not read here.
     */
    private void clickCategories(int pos, long id) {
        if (mCategoriesList != null && mCategoriesList.size() > 0 && pos < mCategoriesList.size()) {
            String displayName = mCategoriesList.get(pos);
            AppController.getInstance().
                    trackFbEvent("UI_Action", displayName, displayName, "Category Select", LanguageConfig.getLanguage());
        }

        // The last position opens the search bar by scaling it in from zero height, then reapplies
        // any typed text as a filter on the new list.
        if (pos == mTotalCategorySize) {
            scaleSearchEditText(1, 1, 0, 1, false);
            getMyPlaylist(true, true);
            if (mSearchEditText.length() > 0 && mAdapter != null)
                mAdapter.getFilter().filter(mSearchEditText.getText());
        } else {
            // Other positions close an open search bar. A query that found nothing is cleared
            // first, so the no-results text does not carry over.
            if (editLayout.getVisibility()==View.VISIBLE) {
                if (mVideoNotFoundText.getVisibility() == View.VISIBLE && mSearchEditText.length() > 0) {
                    mSearchEditText.setText("");
                    setSearchIcon(true);
                }
                scaleSearchEditText(1, 1, 1, 0, true);
            }
            // Popular and Recent load the sorted lists. Any other name loads the videos ranked for
            // that category.
            String catText = mCategoriesList.get(pos).replace(" ", "").toLowerCase();
            if ("Popular".toLowerCase().equals(catText))
                getMyPlaylist(false, true);
            else if ("Recent".toLowerCase().equals(catText))
                getMyPlaylist(false, false);
            else getVideoRelatedToCat(pos);
        }
        // The grid starts fully transparent, so the new list fades in.
        mRecyclerView.setAlpha(0);
        mRecyclerView.animate().setDuration(240L).alpha(1);
        changeColor(pos);
    }

    /**
     * Loads the videos ranked for the category at this position, then validates downloads and
     * refreshes the adapter through checkOfflineVideo.
     */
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


    /**
     * With recommendedList true, loads the language-ranked videos after clearing the adapter's
     * filter. Otherwise popularList picks the popular or recent list. checkOfflineVideo then
     * validates downloads and refreshes the adapter.
     */
    private void getMyPlaylist(boolean recommendedList, boolean popularList) {
        try {
            mPlayList.clear();

            // The adapter's filter is cleared first, so the new recommended list is not narrowed
            // by an old query.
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

    /**
     * Builds both lists together on the first call, or after ClearValue, then serves them from
     * cache. Recent puts the latest config videos first, then the language's recent list, with
     * duplicates removed.
     */
    private ArrayList<String> getSortedYouTubeVideoList(boolean popularList) {

        // Cached recent is merged with the current latest list on every call through
        // recentRemoveDuplicate.
        if (mSortedRecent != null && !popularList && mSortedRecent.size() > 0) {
            if (ConfigFileManager.getInstance().getLatest_Video().size() > 0)
                return CategoryNameUtils.INSTANCE.recentRemoveDuplicate(ConfigFileManager.getInstance().getLatest_Video(), mSortedRecent);
            else
                return mSortedRecent;

        } else if (mSortedPopular != null && popularList && mSortedPopular.size() > 0) {
            return mSortedPopular;
        } else {

            // Rebuild path. Both caches are replaced, whichever list was asked for.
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


    /**
     * True when free-only videos exist and this position is Recent. That position is then labeled
     * with the free text and drawn with the "free" icons.
     */
    private boolean freeUserWithRecent(int position) {
        if (VideoDataStore.getInstance().getmOnlyForFreeUserVideoList().size() > 0 && mCategoriesList.get(position).toLowerCase().trim().
                equals("recent"))
            return true;
        else return false;
    }

    // Re-queues once any downloaded video whose file is missing, then refreshes the list
    private void checkOfflineVideo() {
        // Only the first call that finds downloads for the language does the check.
        if (!singleTimeChecked) {
            ArrayList<String> mList = CategoryNameUtils.INSTANCE.getFilterDownload(LanguageConfig.getLanguage());
            if (mList.size() > 0) {
                singleTimeChecked = true;
                for (String mPlayListId : mList
                        ) {
                    // A download whose file is missing is put at the front of the pending list,
                    // marked 0, and has its size and quality keys removed, so its next download
                    // starts clean.
                    if (!FileManager.getInstance().IsFileExist(VideoDataStore.getInstance().
                            getVideoPropertyList(mPlayListId).getmVideoUrl())) {
                        VideoDataStore.getInstance().addPandingDownloadlistInIndex(0, mPlayListId);
                        AppConstants.cicularProgressBarKeyMap.put(mPlayListId, 0);
                        String videoId = mPlayListId + "-%-original";
                        AppConstants.mVideoDownloadProgressMap.put(videoId, 0);
                        PreferenceData.getInstance().removeKey(mPlayListId + "-%-downloading-mb-int");
                        PreferenceData.getInstance().removeKey(mPlayListId + "@selected_video_quality");

                        // It also leaves the downloaded list, so the row no longer shows as
                        // playable offline.
                        VideoDataStore.getInstance().getDownloadedVideoList().remove(mPlayListId);
                    }
                }
            }
        }
        // The adapter is refreshed on every call, whether or not the check ran.
        setMyAdapter();
    }


    private void disableEditText(boolean editText) {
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
            ViewUtils.showHideView(mSearchClearBtn, true);
        } else {
            mSearchEditText.setEnabled(false);
            mSearchEditText.setFocusable(false);
            mSearchEditText.clearFocus();
            ViewUtils.showHideView(mSearchClearBtn, false);
        }
    }



    /**
     * Leaves voice mode. It resumes background music, re-enables the field, restores the mic icon,
     * and stops and destroys the recognizer. The layout is left in keyboard search.
     */
    private void keyboardMode(boolean keyboardMode) {
        mVoiceMode = false;
        AppConstants.IsStartBgMusic=true;

        BackgroundMusicPlayer.getInstance().resumeMusic(categoryActivity);
        enableSearch(true);
        mMicImgBtn.setBackground(ContextCompat.getDrawable(categoryActivity, R.drawable.ic_mic));
        stopSpeech(true);
        rippleBackground.setVisibility(View.GONE);

        // With keyboardMode false the text is cleared. True keeps the text a voice result filled
        // in.
        if (!keyboardMode) {
            mSearchEditText.setFocusable(true);
            mSearchEditText.setText("");
        }
        if (mVideoNotFoundText.getVisibility() == View.GONE && !keyboardMode) {
            autoCompleteView.setVisibility(View.VISIBLE);
        }
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Only when a Recent category exists, sets the label color of strip position 1.
     */
    private void languageselected(int color) {
        if(isNewCategoryAvailable()){
            if (mCatItemsLyt != null && mCatItemsLyt.getChildCount() > 0) {
                Log.d("OnlyForSubscribedUser", " languageselected ");
                // Row layout, then its first child, then that child's second child is the label,
                // matching the category_inflate_lyt structure.
                LinearLayout linearLayout=(LinearLayout)mCatItemsLyt.getChildAt(1);
                View view= ((LinearLayout)linearLayout.getChildAt(0)).getChildAt(1);
                if(view!=null)
                ((CustomTextView)view).setTextColor(color);
            }
        }
    }

    /**
     * Packs the list, playVideoId, the label and the language into the bundle the player activity
     * reads, then starts it.
     */
    private void createBundleAndNavigatePlayerScreen(ArrayList<String> mDownloadIdArray, String playingFromKey,
                                                     boolean isRecommendedList) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("myPlaylist", mDownloadIdArray);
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
     * Records this row's bounds once, on its first layout pass. The bounds come from getLeft,
     * getTop and so on, relative to mCatItemsLyt, the same space as the touch coordinates onTouch
     * receives.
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
                                    // Only the row's own left, top, right and bottom go into the
                                    // rectangle.
                                    int left = mViewList.getLeft();
                                    int right = mViewList.getRight();
                                    int top = mViewList.getTop();
                                    int bottom = mViewList.getBottom();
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
        List<Map.Entry<K, V>> sortedEntries = new ArrayList<>(map.entrySet());
        Collections.sort(sortedEntries, new Comparator<Map.Entry<K, V>>() {
            @Override
            public int compare(Map.Entry<K, V> first, Map.Entry<K, V> second) {
                return second.getValue().compareTo(first.getValue());
            }
        });
        return sortedEntries;
    }

    /**
     * Looks up a string resource by name at runtime. An unknown name yields id 0, and getString
     * then throws Resources.NotFoundException.
     */
    private String getStringResourceByName(String resourceName) {
        Log.d("OnlyForSubscribedUser", " getStringResourceByName " + resourceName);
        String packageName = categoryActivity.getPackageName();
        // The identifier is resolved in this app's package, taken from the activity.
        return getString(getResources().getIdentifier(resourceName, "string", packageName));
    }

    // Resolves the base URL for a video's download quality, storing a default quality when none is saved yet
    private String getVideoQuality(String videoId, int percentage) {
        String qualityKey = videoId + "@selected_video_quality";
        AppLogger.logDebug("CategoryFragment", "getVideoQuality getVideoQuality " + qualityKey + ", mPercentageVal " + percentage);
        String baseUrl = null;
        // A saved HD, SD or LD maps to the tab, mobile or low-quality base URL. Any other value
        // leaves baseUrl null.
        if (PreferenceData.getInstance().IsKeyContains(qualityKey)) {
            String savedQuality = PreferenceData.getInstance().getStringData(qualityKey);
            AppLogger.logDebug("CategoryFragment", "getVideoQuality mAlreadyDownloadQualityUrl " + savedQuality);
            if (!CommonUtils.isNullOrEmpty(savedQuality)) {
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
            // On large screens a video that already has progress is saved as HD, and the tab URL
            // is returned at once.
            if (ScreenMetrics.DeviceScreenSize.equals("large") && percentage > 0) {
                PreferenceData.getInstance().setStringData(qualityKey, "HD");
                AppLogger.logDebug("CategoryFragment", "getVideoQuality SAVE_VIDEO_QUALITY_HD large old user " + VideoDataStore.getInstance().getmBaseTabVideoUrl());
                return VideoDataStore.getInstance().getmBaseTabVideoUrl();
            }
            // Otherwise the global default quality is copied to this video's key and its URL is
            // returned. An unknown default returns null.
            String defaultQuality = PreferenceData.getInstance().getStringData("@selected_video_quality");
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

    /**
     * Logs a play event tagged with Search or the category display name, then opens the player
     * with either the full mPlayList or the adapter's current ids. The search text is saved last.
     */
    private void goToVideoPlayerActivity(String videoId) {
        if (isSearchCat()) {
            AppController.getInstance().trackFbEvent("Play_Action", videoId, videoId, LanguageConfig.getLanguage(), "Search");
        } else {
            AppController.getInstance()
                    .trackFbEvent("Play_Action", videoId, videoId, LanguageConfig.getLanguage(), mCurrentCategoryDisplayName);
        }
        // When the adapter's list is empty, the query is cleared and the full mPlayList is played
        // instead.
        if (isSearchCat() && mAdapter.getMyPlaylistId() == null || mAdapter.getMyPlaylistId().size() == 0) {
            if (mAdapter != null) {
                mSearchEditText.setText("");
                mAdapter.getFilter().filter(mSearchEditText.getText().toString().trim());
            }
            navigatePlayerScreen(filterArray(mPlayList));
        } else {
            navigatePlayerScreen(filterArray(mAdapter.getMyPlaylistId()));
        }
        // Saving after navigation records the query that led to the play.
        insertSearchText();
    }

    private void hideKeyBoard() {
        mSearchEditText.hideKeyboardLogic(-1, false);
    }

    private void insertSearchText() {
        insertSearchText("");
    }

    /**
     * Lower-cases the raw name and compares it with "search", so any casing matches.
     */
    private boolean isSearchCat() {
        return mCurrentCategoryName != null && mCurrentCategoryName.toLowerCase().equals("search");
    }

     /**
      * Recent passes no list and flags the player to use its recommended list. Other categories
      * pass the given list, labeled with the search results title or the category display name.
      * playVideoId is cleared after each launch.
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
             playVideoId = "";
         }else {
             if (isSearchCat()) {
                 createBundleAndNavigatePlayerScreen(myPlaylist, String.format(AppController.getInstance().
                         getString(R.string.txt_string_quotes), categoryActivity.getString(R.string.search_results)),true);
             } else {
                 createBundleAndNavigatePlayerScreen(myPlaylist, String.format(AppController.getInstance().
                         getString(R.string.txt_certain_category), mCurrentCategoryDisplayName),true);
             }
             playVideoId="";
         }
    }

    /**
     * Shows the no-connection dialog only while the app is in the foreground.
     */
    private void offLineDialog() {
        if (AppConstants.IsAppInForeground)
            AppManager.getInstance().getSubscriptionValidation().setActiveInternetView(categoryActivity, categoryActivity.getResources().getString(R.string.al_act_internet_req_title),
                    "", categoryActivity.getResources().getString(R.string.al_internet_req_try_again_msg),
                    categoryActivity.getResources().getString(R.string.al_ok_btn), "", null, 1029);
    }

     /**
      * Logs the delete event, deletes the video pending in mMyDownloadDeleteVideoId, and confirms
      * with a snackbar when the host is an AppBaseActivity.
      */
     private void onDeleteVideo() {
         VideoDataStore.getInstance().getVideoPropertyList(mMyDownloadDeleteVideoId).getVideoCategoryName();
         AppController.getInstance().trackFbEvent("Delete_Action", mMyDownloadDeleteVideoId, mMyDownloadDeleteVideoId, "Downloads", "Downloads");
         saveDeletedVideoInManageList();
         if (getActivity() != null && getActivity() instanceof AppBaseActivity) {
             ((AppBaseActivity) getActivity()).showSnackBar(getString(R.string.al_video_deleted_msg));
         }
    }

    /**
     * Only acts on the category page. A left swipe (isSwipeNext true) moves to the next category
     * and a right swipe to the previous one, stopping at 0 and at mTotalCategorySize. For example,
     * at position 3 a left swipe selects 4 and plays its sound.
     */
    private void onSwipeListener(boolean isSwipeNext) {
       if (!isCategorpage)
           return;
        if (isSwipeNext) {
            if(mPrevClick == mTotalCategorySize)return;
            swipeCategorySelector(mPrevClick + 1);
            previousClick(mPrevClick + 1 , 0, true,true,true);
        } else {
            if(mPrevClick == 0)return;
            swipeCategorySelector(mPrevClick - 1);
            previousClick(mPrevClick- 1 , 0, true,true,true);
        }
    }

    /**
     * Runs after the parental check passes or is skipped. 201816 opens or offers the app named by
     * pro_app_package_name, 201817 records the advertisement agreement and plays, and the manage
     * button opens manage videos.
     */
    private void parentalResult(int requestCode) {
        switch (requestCode) {
            case 201816:
                AppNavigationHelper.INSTANCE.openOrDownloadOtherAppNavigation(getActivity(), categoryActivity.getResources().getString(R.string.pro_app_package_name));
                break;
            case 201817:
                PreferenceData.getInstance().setBooleanData("ads_i_agree_selected_on_play", true);
                callFromAdAlertAndPlayVideo();
                break;
            // Search, Recent, Popular and Free open manage videos without a category. Other
            // categories pass their raw name.
            case R.id.id_manage_video_btn:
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
     * Shows the search or clear icon depending on whether text exists. It sets browse mode
     * (isSwipe true, cursor hidden) or search mode (false, cursor shown).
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
        try {
            saveConstantData2Preference();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes every in-memory progress entry to preferences.
     */
    private void saveConstantData2Preference() {
        for (Map.Entry entry : AppConstants.mVideoDownloadProgressMap.entrySet()) {
            PreferenceData.getInstance().setData((String) entry.getKey(), (Integer) entry.getValue());
            AppLogger.logDebug("CategoryFragment", "fileEncrypt mOriginalVideoDownloadProgressMap " + entry.getKey() + ", " + entry.getValue());
        }
    }


    /**
     * Deletes the video held in mMyDownloadDeleteVideoId. It resets its progress and keys, removes
     * its task, rewrites or deletes the downloaded-ids file, removes the file, and puts the id at
     * the front of the pending list. Then it refreshes whichever downloads tab is open.
     */
    private void saveDeletedVideoInManageList() {
        try {
            // The id is copied and cleared first, so checNextkDownloadQueue stops skipping it.
            String mDeletedVideoId = mMyDownloadDeleteVideoId;
            mMyDownloadDeleteVideoId = "";
            AppLogger.logDebug("CategoryFragment", "saveDeletedVideoInManageList mVideoId " + mDeletedVideoId + ", " + VideoDataStore.getInstance().getVideoPropertyList(mDeletedVideoId).getmDisplayName());
            AppConstants.cicularProgressBarKeyMap.put(mDeletedVideoId, 0);
            AppConstants.mVideoDownloadProgressMap.put(mDeletedVideoId + "-%-original", 0);
            PreferenceData.getInstance().removeKey(mDeletedVideoId + "-%-original");
            PreferenceData.getInstance().removeKey(mDeletedVideoId + "-%-downloading-mb-int");
            PreferenceData.getInstance().removeKey(mDeletedVideoId + "@selected_video_quality");
            // Deleting the running video frees the current-download slot.
            if (AppConstants.OriginalVideoCurrentlyDownloading.equalsIgnoreCase(mDeletedVideoId))
                AppConstants.OriginalVideoCurrentlyDownloading = "";
            if (AppConstants.mDownloadVideoTaskAsync.containsKey(mDeletedVideoId))
                AppConstants.mDownloadVideoTaskAsync.remove(mDeletedVideoId);
            // The ids file is rewritten while entries remain, and deleted when none are left.
            if (VideoDataStore.getInstance().getDownloadedVideoList().contains(mDeletedVideoId)) {
                VideoDataStore.getInstance().getDownloadedVideoList().remove(mDeletedVideoId);
                if (VideoDataStore.getInstance().getDownloadedVideoList().size() > 0)
                    FileManager.getInstance().writeVideoIdArrayFile(VideoDataStore.getInstance().getDownloadedVideoList().toString(), FileManager.getInstance().mDownloadVideoIdList);
                else
                    FileManager.getInstance().DeleteVideoIdArrayFile(FileManager.getInstance().mDownloadVideoIdList);
            }
            FileManager.getInstance().IsFileExistOnDeleteOrgVideo(categoryActivity, VideoDataStore.getInstance().getVideoPropertyList(mDeletedVideoId).getmVideoUrl());
            // Front of the pending list, so the video is first in line if downloaded again.
            VideoDataStore.getInstance().addPandingDownloadlistInIndex(0, mDeletedVideoId);
            // The downloaded tab refilters and may show the empty message. The in-progress tab
            // rebuilds its list.
            if (mDownloadChoosed) {
                FilterLockedVideos();
                mAdapter.refreshPlaylistAdapter(getItemList(mDownloadVideos), true, false, languageSelectedPos, 3);
                if (!LanguageConfig.IS_MULTIPLE_LANGUAGE) {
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
                // A non-empty in-progress list with nothing downloading means the deleted video
                // was the running one, so the queue moves on.
                if (ip_list.size() > 0 && CommonUtils.isNullOrEmpty(AppConstants.OriginalVideoCurrentlyDownloading))
                    scheduleNext();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Scales the search bar vertically from its top edge over 200 ms. Callers use (1,1,0,1,false)
     * to open it and (1,1,1,0,true) to close it.
     */
    private void scaleSearchEditText(int fromX, int toX, final int fromY, final int toY, final boolean isAlpha) {
        Animation animation = new ScaleAnimation(fromX, toX, fromY, toY, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // When opening, the grid is moved down to make room and the bar is shown as the
                // animation starts.
                if (!isAlpha) {
                    setRecyclerViewParams(mCatSearchLayoutHeight);
                    editLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When closing, the bar stays visible for the whole shrink and is hidden, with the
                // grid moved back up, only at the end.
                if (isAlpha) {
                    setRecyclerViewParams((int) (mIndicatorDrawable.getIntrinsicHeight() / 2.2f));
                    editLayout.setVisibility(View.GONE);
                }
            }
        });
        editLayout.startAnimation(animation);
    }

    /**
     * Sends the count once per session: AppConstants.mEverySessionWatchCountUpdated is set before
     * sending, and a send only happens when the local stock key exists.
     */
    private void sendDataToMostViewedCountServerBySession() {
        try {
            if (!AppConstants.mEverySessionWatchCountUpdated && PreferenceData.getInstance().IsKeyContains("LocalStockUpload")) {
                AppLogger.logDebug("CategoryFragment", "sendDataToMostViewedCountServer called from category" );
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

    /**
     * Sizes the search row. The bar is 60 percent of mCatSearchLayoutHeight (55 percent on ratios
     * under 1.5), so 140 gives 84. Icon widths keep each drawable's aspect ratio at that height,
     * and the text is 52 percent of the bar height (40 percent on low ratios).
     */
    private void setCategorySearchParams(View view_) {
        RelativeLayout lyt = view_.findViewById(R.id.id_cat_edit_text_lyt);
        mSearchClearBtn = view_.findViewById(R.id.id_search_clear_img_btn);
        mSearchClearBtn.setOnClickListener(this);
        mMicImgBtn = view_.findViewById(R.id.id_mic_img_btn);
        mSearchBackButton = view_.findViewById(R.id.id_search_back_btn);
        // Without speech recognition on the device, the mic is hidden and its click listener
        // removed.
        if (!SpeechRecognizer.isRecognitionAvailable(categoryActivity)) {
            mMicImgBtn.setVisibility(View.GONE);
            mMicImgBtn.setOnClickListener(null);
        }
        // The search row is placed below the strip by CategoriesViewHeight plus half this bar
        // height.
        int height = (int) (mCatSearchLayoutHeight * 0.60f);
        float width = mCatSearchWidth;
        if (ScreenMetrics.DeviceRatio < 1.5) {
            height = (int) (mCatSearchLayoutHeight * 0.55f);
        }
        LayoutParamsHelper.INSTANCE.setRelativeParams(editLayout, LayoutParams.MATCH_PARENT, mCatSearchLayoutHeight, 0, (int) (CategoriesViewHeight + (height * 0.5f)));
        LayoutParamsHelper.INSTANCE.setRelativeParams(lyt, (int) width, height, 0, 0);
        Drawable mSearchBackImg = ContextCompat.getDrawable(categoryActivity, R.drawable.ic_category_search_new);
        // icon width keeps the drawable's aspect ratio at the search bar height
        int icon_width = (int) (((float) height / (mSearchBackImg != null ? mSearchBackImg.getIntrinsicHeight() : 0) * mSearchBackImg.getIntrinsicWidth()));
        mSearchEditText.setPadding((int) (width * 0.02f), 0, 0, 0);
        LayoutParamsHelper.INSTANCE.setRelativeParams(mSearchClearBtn, icon_width, height);
        // For example, an 84 px bar gives about 43 px text, or 33 px on screens with a ratio under
        // 1.5.
        mSearchEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, height * 0.52f);
        if (ScreenMetrics.DeviceRatio < 1.5) {
            mSearchEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, height * 0.4f);
        }
        Drawable mMicIcon = ContextCompat.getDrawable(categoryActivity, R.drawable.ic_mic);
        int mic_width = (int) (((float) height / (mMicIcon != null ? mMicIcon.getIntrinsicHeight() : 0) * mMicIcon.getIntrinsicWidth()));
        LayoutParamsHelper.INSTANCE.setRelativeParams(mMicImgBtn, height, mic_width, (int) (mic_width * 0.3), 0);
        mMicImgBtn.setBackground(mMicIcon);
        LayoutParamsHelper.INSTANCE.setRelativeParams(mSearchBackButton, mic_width, height, (int) (mic_width * 1.6), 0);
        lyt.setBackground(DrawableUtils.cornered(Color.WHITE, (int) (height * 0.25f)));
        mSearchClearBtn.setOnClickListener(this);
    }

    /**
     * Queues a download, and starts it when it is the only task. Every caller in this class passes
     * 40002, the only key that does anything. Single-language builds first update the any-download
     * list, and return while the device list is still being fetched.
     */
    private void setDownloadInitiate(CategoryAdapter.CategoryViewHolder mSingletonViewHolder, int returnKey, String mVideoId, int mPosition) {
        // Skipped while the device list request is running, because its response starts the
        // download.
        if(!LanguageConfig.IS_MULTIPLE_LANGUAGE){
            if(isDeviceBasedDownloadVideoFetching){
                return;
            }
            try{
                VideoListUpdater.INSTANCE.updateAnyDownloadVideoList(categoryActivity,mVideoId, new ArrayList<String>());
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // The queue setup below only runs for key 40002.
        if (returnKey == 40002) {
            // the video will download to your device
            float mVideoSize = DownloadTextHelper.INSTANCE.getDownloadVideoSize(mVideoId);
            DownloadTextHelper.INSTANCE.getDownloadTxtStr(mVideoSize, mPosition,
                    categoryActivity.getString(R.string.video_download_in_queue));

            // The shared holder is replaced only when nothing is downloading, so progress keeps
            // going to the running row.
            if (CommonUtils.isNullOrEmpty(AppConstants.OriginalVideoCurrentlyDownloading)) {
                AppConstants.mSingletonViewHolder = mSingletonViewHolder;
            }
            AppConstants.cicularProgressBarKeyMap.put(mVideoId, 1);

            // download task
            VideoDownloadTask mDownloadVideoTask = VideoDownloadTask.getInstance();
            mDownloadVideoTask.setListener(this);
            mDownloadVideoTask.setViewHolder(mSingletonViewHolder);
            mDownloadVideoTask.setVideoDisplayName(VideoDataStore.getInstance().getVideoPropertyList(mVideoId).getmDisplayName());
            // URL = quality base URL + the video's file path. A null base URL yields a string
            // starting with "null".
            String mOriginalUrlNew = getVideoQuality(mVideoId, mPosition);
            mOriginalUrlNew = mOriginalUrlNew + VideoDataStore.getInstance().getVideoPropertyList(mVideoId).getmVideoUrl();
            mDownloadVideoTask.setUrl(mOriginalUrlNew);
            mDownloadVideoTask.setFileDir(FileManager.getInstance().getOriginalVideoDir());
            mDownloadVideoTask.setFileName(VideoDataStore.getInstance().getVideoPropertyList(mVideoId).getmVideoUrl());
            mDownloadVideoTask.setVideoId(mVideoId);
            mDownloadVideoTask.setVideoSize(mVideoSize);
            // Queue size before this insert, used as the position in the in-progress list. For
            // example, with 2 tasks queued the new video goes to index 2.
            int mInProgressQueue = AppConstants.mDownloadVideoTaskAsync.size() >= 1 ? AppConstants.mDownloadVideoTaskAsync.size() : 0;
            AppLogger.logDebug("CategoryFragment","InProgressQueueInt "+mInProgressQueue);
            AppConstants.mDownloadVideoTaskAsync.put(mVideoId, mDownloadVideoTask);
            AppLogger.logDebug("CategoryFragment", "ConstantData.mDownloadVideoTaskAsync " + AppConstants.mDownloadVideoTaskAsync.size() + ", " + mVideoId);
            // If the map now holds one task, this video is the only one, so it goes first and
            // starts at once.
            if (AppConstants.mDownloadVideoTaskAsync.size() == 1) {
                VideoDataStore.getInstance().addInProgressVideoList(0, mVideoId);

                isDownloadStartFirstVideo = true;

                isVideoDownloading = true;
                AppLogger.logDebug("CategoryFragment", "isVideoDownloading setDownloadInitiate " + isVideoDownloading);
                mDownloadVideoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                // Otherwise it waits. Its row shows a bar at the stored progress.
                AppLogger.logDebug("CategoryFragment", "Download button pressed nothing to do " + mVideoId);
                // Needs a progress map entry for the id. OnDownloadBtnClickedListener creates one
                // before it calls this method.
                mSingletonViewHolder.getProgressBar().setVisibility(View.VISIBLE);
                mSingletonViewHolder.getProgressBar().setProgress((int) AppConstants.mVideoDownloadProgressMap.get(mVideoId + "-%-original"));
                AppLogger.logDebug("CategoryFragment", "getInProgressVideoList mDownloadVideoTaskAsync size " + AppConstants.mDownloadVideoTaskAsync.size() + ", " + AppConstants.mDownloadVideoTaskAsync.keySet());
                AppLogger.logDebug("CategoryFragment", "getInProgressVideoList getInProgressVideoList size " + VideoDataStore.getInstance().getInProgressVideoList().size() + ", " + VideoDataStore.getInstance().getInProgressVideoList().toString());
                // mInProgressQueue is 0 only when the map was empty, and that case took the branch
                // above.
                if (mInProgressQueue > 0) {
                    VideoDataStore.getInstance().addInProgressVideoList(mInProgressQueue, mVideoId);
                } else {
                    VideoDataStore.getInstance().addInProgressVideoList(mVideoId);
                }
            }
            AppLogger.logDebug("CategoryFragment", "getInProgressVideoList " + VideoDataStore.getInstance().getInProgressVideoList().toString());
            try{
                VideoListUpdater.INSTANCE.updateInProgressVideoList();
            }catch (Exception e){
                e.printStackTrace();
            }
            // If my download is selected then start the in progress related
            // video download task stuff/ view and logic.
            if (myDownloadSelected && mInprogressChoosed) {
                // Keeps an open in-progress tab in step with the new queue.
                UserPauseOrDownload();
            }
            if(getActivity()!=null && getActivity() instanceof AppBaseActivity){
                ((AppBaseActivity)getActivity()).showSnackBar(categoryActivity.getString(R.string.video_downloading_progress_msg));
            }
        }
    }


    private void setGreyLineView(View device_based_view) {
        mCatIndBottomGreyLineView = device_based_view.findViewById(R.id.id_grey_line);

        LayoutParamsHelper.INSTANCE.setRelativeParams(mCatIndBottomGreyLineView, ViewGroup.LayoutParams.MATCH_PARENT
                , (int) ((mIndicatorDrawable.getIntrinsicHeight() / 11.0f)), 0, (int) (CategoriesViewHeight - (mIndicatorDrawable.getIntrinsicHeight() / 11.0f)));
        mCatIndBottomGreyLineView.setBackgroundColor(Color.parseColor("#E0D9E8"));
    }


    /**
     * Shows a downloads tab's ids. isShow is true for the downloaded tab, which shows Play All
     * (single-language builds only when non-empty), and false for in-progress. mTotalArrayList
     * takes the list for playback.
     */
    private void setMyDownloadList(ArrayList<String> inProgressVideoList, boolean isShow) {
        // Set the status if no video found
        if(LanguageConfig.IS_MULTIPLE_LANGUAGE){
            ViewUtils.showHideView(mDownloadVideoNotFoundText, false);
            ViewUtils.showHideView(mCustomButtonView, isShow);
        }else{
            ViewUtils.showHideView(mDownloadVideoNotFoundText, false);
            ViewUtils.showHideView(mCustomButtonView,isShow && inProgressVideoList.size() > 0);
        }
        ViewUtils.showHideView(mRecyclerView, true);
        recyclerViewTouch(false);
        // The adapter's third flag is the opposite of isShow, so it is true on the in-progress
        // tab.
        mAdapter.refreshPlaylistAdapter(getItemList(inProgressVideoList), true, !isShow, languageSelectedPos, 6);
        if (mTotalArrayList.size() > 0) {
            mTotalArrayList.clear();
        }
        mTotalArrayList.addAll(inProgressVideoList);
    }

    /**
     * Slides the indicator to the x stored for this position, with an overshoot over 500 ms. With
     * change_text_color it also pulses the icon to 1.1x and back, 200 ms each way, unless the
     * strip is scrolled away.
     */
    private void setIndAnimation(int mIndicatorPos, boolean change_text_color) {
        //noinspection Convert2Lambda
        mCategoriesIndImg.animate().translationX(mCatIndicatorXPosList.get(mIndicatorPos)).setDuration(500).withEndAction(new Runnable() {
            @Override
            public void run() {
                //do nothing
            }
        }).setInterpolator(new OvershootInterpolator()).start();

        try {
            mCategoriesIndImg.setBackground(ContextCompat.getDrawable(categoryActivity, R.drawable.ic_category_indicator));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only swipes pass true here, so tap selections skip the icon pulse.
        if (!change_text_color) return;
        int mCatChildCount = mCatItemsLyt.getChildCount();
        if (mCatChildCount > 0 && mCatChildCount >= mIndicatorPos) {
            // While the strip is slid up and shrunk, the pulse is not played.
            if (!mScrollUp) {
                LinearLayout mLinearLyt = (LinearLayout) mCatItemsLyt.getChildAt(mIndicatorPos);
                mLinearLyt = (LinearLayout) mLinearLyt.getChildAt(0);
                final ImageView mImageView = (ImageView) mLinearLyt.getChildAt(0);
                mImageView.animate().scaleX(1.1f).scaleY(1.1f).setDuration(200).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        mImageView.animate().scaleX(1.0f).scaleY(1.0f).setDuration(200);
                    }
                });
            }
        }
    }

    /**
     * Filters locked ids out of mPlayList, creates or refreshes the adapter, and scrolls to the
     * top. It then decides whether the grid itself detects swipes. An empty list shows the manage
     * message and button on the category page, and disables search and the mic.
     */
    private void setMyAdapter() {
        try{
            if(mPlayList!=null && mPlayList.size() > 0){
                mPlayList = LockedVideoFilter.INSTANCE.removeLockedVideos(mPlayList);
            }

            // isVisible is true when the list is empty, and it drives the empty-state views below.
            boolean isVisible = mPlayList != null && mPlayList.size() > 0 ? false : true;
            // The layout manager needs mRowCount, which onViewCreated sets before the first
            // selection.
            if (mAdapter == null) {
                mLayoutManager = new GridLayoutManager(categoryActivity, mRowCount);
                mRecyclerView.setLayoutManager(mLayoutManager);
                mTotalArrayList.addAll(mPlayList);
                mAdapter = new CategoryAdapter(getActivity(), this, getItemList(mPlayList),mVideoNotFoundText,false);
                mRecyclerView.setAdapter(mAdapter);
            } else {
                mAdapter.refreshPlaylistAdapter(getItemList(mPlayList), false, false, languageSelectedPos, 1);
                if (mTotalArrayList.size() > 0) {
                    mTotalArrayList.clear();
                }
                mTotalArrayList.addAll(mPlayList);
            }
            mVideoListScrollToPosision(false);

            // A list longer than one span scrolls, so the grid treats short presses as taps. A
            // shorter list lets the grid detect swipes itself (recyclerViewTouch(true)).
            if (mRowCount < mPlayList.size()) {
                recyclerViewTouch(false);
            } else {
                recyclerViewTouch(true);
            }

            if (isCategorpage) {
                ViewUtils.showHideView(mManageMsg, isVisible);
                ViewUtils.showHideView(mManageBtn, isVisible);
            }
            if (isSearchCat() && isVisible) {
                scaleSearchEditText(1, 1, 1, 0, true);
            }
            // Search stays disabled until a later non-empty list re-enables it through
            // mSearchBannerDisabled.
            if (isVisible){
                enableSearch(false);
                mMicImgBtn.setOnClickListener(null);
                mSearchBannerDisabled = true;
            }else{
                // The mic listener is restored only if this method had removed it.
                if(mSearchBannerDisabled){
                    mSearchBannerDisabled = false;
                    enableSearch(true);
                    mMicImgBtn.setOnClickListener(this);
                }
            }
        }catch (Exception ex){ex.printStackTrace();}
    }


    /**
     * Swaps the clear button between the search icon (true) and the clear icon (false).
     * mSearchOnOff avoids reloading the same drawable.
     */
    private void setSearchIcon(boolean isSearch) {
        if (isSearch) {
            if (!mSearchOnOff) {
                mSearchOnOff = true;
                mSearchClearBtn.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_category_search_new, null));
            }
        } else {
            if (mSearchOnOff) {
                mSearchOnOff = false;
                mSearchClearBtn.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_category_search_clear, null));
            }
        }
    }
    /**
     * Places the grid container below the strip, or at 1 px when isAnimatedScroll is true, and
     * offsets the grid by indicatorHeight/1.4.
     */
    private void setPlaylistRecycleParams(boolean isAnimatedScroll) {
        LayoutParamsHelper.INSTANCE.setRelativeParams(mCatListRecyclerLyt, 0, 0, 0, isAnimatedScroll ? 1 : (CategoriesViewHeight));
        setRecyclerViewParams((int) (mIndicatorDrawable.getIntrinsicHeight()/1.4f));
    }


    /**
     * Returns the drawable named "<name>_active" or "<name>_normal" depending on
     * isTabletWithClicked, with "free" replacing a Recent position for free users. For example,
     * "Surprise Eggs" in normal state gives surpriseeggs_normal. A negative index, a missing
     * resource or a bad index returns null.
     */
    private Drawable setSelectorForCategory(int poSel, boolean isSelected, boolean isTabletWithClicked){
        if(poSel<0){
            return null;
        }
        Drawable drawable = null;
        int selectorId ;
        String nameSelector = "";

        try {
            // Spaces are removed and the name lower-cased so it can be used as a resource name.
            String categoryName = freeUserWithRecent(poSel) ? "free" : mCategoriesList.get(poSel).toLowerCase().replace(" ","").trim();
            if(isTabletWithClicked){
                nameSelector = categoryName+"_active";
                selectorId = getResources().getIdentifier(nameSelector+"",
                        "drawable", AppController.getInstance().getPackageName());
                drawable =  ResourcesCompat.getDrawable(getResources(), selectorId , null);
            }else{
                nameSelector = categoryName + "_normal";
                selectorId = getResources().getIdentifier(nameSelector+"",
                        "drawable", AppController.getInstance().getPackageName());
                drawable =  ResourcesCompat.getDrawable(getResources(), selectorId , null);
            }
        }catch (Exception ex){
        }
        return drawable;
    }

    private void setRecyclerViewParams(int mSearchHeight) {
        LayoutParamsHelper.INSTANCE.setRelativeParams(mRecyclerView, 0, 0, 0, mSearchHeight);
    }

    /**
     * On the category page with the strip shown, scrolling down past the first item slides the
     * container up and shrinks the strip to 0.1. Scrolling up while the first item is visible
     * brings it back. mScrollUp makes each change fire once.
     */
    private void setRecyclerViewScroll() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int mVerticalOffset = mLayoutManager.findFirstVisibleItemPosition();
                if (isCatLytVisible && isCategorpage) {
                    // The strip comes back only when scrolling up with the first row visible.
                    if (dy < 0 && mVerticalOffset == 0 && mScrollUp) {
                        mScrollUp = false;
                        AnimationHelper.getInstance().setAnimDown(mViewContainer, mCatItemsLyt);
                    } else if (dy > 0 && !mScrollUp && mVerticalOffset > 0) {
                        // The slide is iconWidth/1.15, for example 162/1.15 = 140 px.
                        mScrollUp = true;
                        AnimationHelper.getInstance().setTranslateAnim(mViewContainer, -(int) (mCateIconWidth / 1.15f));
                        mViewContainer.animate().translationY(-(int) (mCateIconWidth / 1.15f)).setDuration(600)
                                .withStartAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        AnimationHelper.getInstance().setScaleView(mCatItemsLyt, 0.1f);
                                    }
                                }).start();
                    }
                }
            }
        });
    }

    /**
     * Returns early on an empty list. Otherwise it sets the raw name and its display name, falling
     * back to the raw name when no translation exists.
     */
    private void setSelectedCat(int pos) {
        if(mCategoriesList.size()==0){
            return;
        }
        mCurrentCategoryName = mCategoriesList.get(pos);
        if(CommonUtils.isNullOrEmpty(CategoryNameUtils.INSTANCE.getCategoryDisplayName(LanguageConfig.getLanguage(),mCurrentCategoryName))){
            mCurrentCategoryDisplayName = mCurrentCategoryName;
        }else{
            mCurrentCategoryDisplayName = CategoryNameUtils.INSTANCE.getCategoryDisplayName(LanguageConfig.getLanguage(),mCurrentCategoryName);
        }
        AppLogger.logDebug("mCurrentCategoryName "," mCurrentCategoryName "+mCurrentCategoryName+", "+mCategoriesList.toString()+", "+mCurrentCategoryDisplayName);
    }

    /**
     * Builds the downloads header: layout, Play All and the tab buttons, in that order, because
     * each step sizes from the one before it.
     */
    private void setMyDownloadLayout(View view) {
        mDownLoadLayout = view.findViewById(R.id.id_parent_play_all_lyt);
        mCategoryLayout = view.findViewById(R.id.id_total_views_lyt);
        mDownLoadLayout.setVisibility(View.INVISIBLE);
        // The header starts invisible, and a posted runnable hides it through ViewUtils after the
        // first layout pass.
        mDownLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                ViewUtils.showHideView(mDownLoadLayout, false);
            }
        });
        // Width must be set before setPlayAllBtn, and Play All's height before
        // setDownloadInprogressBtn.
        setParentLyt(view);
        setPlayAllBtn(view);
        setDownloadInprogressBtn(view);
    }

    /**
     * Header width is 97 percent of the screen minus the larger of 10 percent of that and the nav
     * bar size plus one. For example, 1920 gives 1862 - 186 = 1676 px. Height is 12 percent of the
     * screen height below ratio 1.5, else 17 percent.
     */
    private void setParentLyt(View view) {
        double screenWidthPixel = ScreenMetrics.Width;
        mParentLytWidth = (int)(screenWidthPixel * 0.97);
        double parentWidthDouble = mParentLytWidth;
        int mParentLytWidthCalculated = (int)(parentWidthDouble * 0.10);
        int navBarSize = CommonUtils.getNavBarSize(categoryActivity);
        // A navigation bar wider than the margin widens the margin, so the header never sits under
        // it.
        if(mParentLytWidthCalculated < navBarSize){
            mParentLytWidthCalculated = navBarSize+1;
        }
        mParentLytWidth = mParentLytWidth - mParentLytWidthCalculated;
        int mLayoutHeight;
        // For example, a 1080 px tall screen gives 129 px below ratio 1.5, else 183 px.
        if(ScreenMetrics.DeviceRatio < 1.5){
            double parentHeightDouble = ScreenMetrics.Height;
            mLayoutHeight = (int)(parentHeightDouble * 0.12);
        }else{
            double parentHeightDouble = ScreenMetrics.Height;
            mLayoutHeight = (int)(parentHeightDouble * 0.17);
        }
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mDownLoadLayout, mParentLytWidth, mLayoutHeight);
    }

    /**
     * Play All is 19 percent of the header width, for example 318 px for 1676, with its height
     * keeping the pink drawable's aspect ratio.
     */
    private void setPlayAllBtn(View view) {
        mCustomButtonView = view.findViewById(R.id.id_manage_play);
        Drawable pinkDrawable = ContextCompat.getDrawable(AppController.getInstance().getApplicationContext(), R.drawable.ic_pink_normal);
        double parentWidthDouble = mParentLytWidth;
        int btnWidth = (int)(parentWidthDouble * 0.19);

        // Height = width / drawable width * drawable height. This is also the tab height used by
        // setDownloadInprogressBtn.
        mPlayBtnHeight = (int)((btnWidth/(float) (pinkDrawable!=null ? pinkDrawable.getIntrinsicWidth() : 0))*(pinkDrawable!=null ? pinkDrawable.getIntrinsicHeight() : 0));
        mCustomButtonView.setAttributes(categoryActivity, btnWidth,
                mPlayBtnHeight, this, getString(R.string.play_all_btn),
                R.array.white_drawable, (btnWidth*0.1f));
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mCustomButtonView, btnWidth,
                mPlayBtnHeight);
        mCustomButtonView.setColorFilter(ContextCompat.getColor(categoryActivity,
                LanguageConfig.getInstance().mLangAccentColor));
    }

    /**
     * When set up, the tab buttons take their size and text size from mPlayBtnHeight, so
     * setPlayAllBtn must have run first.
     */
    private void setDownloadInprogressBtn(View view) {
        mDownloadsTabLayout = view.findViewById(R.id.downloads_tab_layout);
        if(!LanguageConfig.IS_MULTIPLE_LANGUAGE && LanguageConfig.IS_MULTIPLE_LANGUAGE){
            mDownloadsTabLayout.setBackground(DrawableUtils.draw(ContextCompat.getDrawable(categoryActivity, R.drawable.ic_download_normal),
                    null,
                    ContextCompat.getDrawable(categoryActivity, R.drawable.ic_download_active)));

            Drawable downloadDrawableTOget_ratio = ContextCompat.getDrawable(categoryActivity,R.drawable.ic_download_normal);
            int mDownloadWidth = (int)((mPlayBtnHeight/(float) (downloadDrawableTOget_ratio!=null ? downloadDrawableTOget_ratio.getIntrinsicHeight() : 0))*(downloadDrawableTOget_ratio!=null ? downloadDrawableTOget_ratio.getIntrinsicWidth() : 0));
            LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mDownloadsTabLayout, mDownloadWidth, mPlayBtnHeight);

            mDownloadBtn = view.findViewById(R.id.my_download_btn);
            mDownloadBtn.setOnClickListener(this);
            mDownloadBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(mPlayBtnHeight*(0.35f)));

            mInProgressBtn = view.findViewById(R.id.in_progress_btn);
            mInProgressBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(mPlayBtnHeight*(0.35f)));
            mInProgressBtn.setOnClickListener(this);
        }else{
            mDownloadsTabLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the grid, strip, search and empty-state views and sizes them from the screen. Texts
     * are 5 percent of the screen height. For example, a 320 px wide screen... the no-results
     * texts sit half the screen height down.
     */
    private void setUpCategoryViews(View view) {

        mManageMsg = (CustomTextView) view.findViewById(R.id.id_manage_txt);
        mManageMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenMetrics.Height * 0.05f);
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mManageMsg, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT,
                (int) (ScreenMetrics.Height * 0.02f),
                (int) (ScreenMetrics.Height * 0.12f),
                (int) (ScreenMetrics.Height * 0.02f));
        Drawable mBtnDrawable = ContextCompat.getDrawable(AppController.getInstance().getApplicationContext(), R.drawable.ic_pink_normal);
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
        // mViewContainer comes from the activity layout, not this fragment's view.
        mViewContainer = (FrameLayout) categoryActivity.findViewById(R.id.viewContainer_videos);


        editLayout = (RelativeLayout) view.findViewById(R.id.id_cat_search_lyt);
        mSearchEditText = (CustomEditText) view.findViewById(R.id.id_search_edit_text1);
        view.findViewById(R.id.id_search_back_btn).setOnClickListener(this);
        view.findViewById(R.id.id_mic_img_btn).setOnClickListener(this);
        rippleBackground = (RippleBackground) view.findViewById(R.id.id_speakView);
        rippleBackground.setListener(this);

        // The field starts enabled, and init wires this fragment as its text, focus and keyboard
        // callback.
        enableSearch(true);
        mSearchEditText.init(categoryActivity, this);

        mVideoNotFoundText = (TextView) view.findViewById(R.id.id_video_not_found_text);
        mVideoNotFoundText.setText(getString(R.string.search_no_results_msg) + "!");
        mVideoNotFoundText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenMetrics.Height * 0.05f);
        LayoutParamsHelper.INSTANCE.setRelativeParams(mVideoNotFoundText, 0,
                0, 0, (int) (ScreenMetrics.Height * 0.5f));

        mDownloadVideoNotFoundText = (TextView) view.findViewById(R.id.noVideosTxt);
        mDownloadVideoNotFoundText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenMetrics.Width * 0.03f);
        LayoutParamsHelper.INSTANCE.setRelativeParams(mDownloadVideoNotFoundText,
                (int) (ScreenMetrics.Width * 0.95f),
                0,
                0, (int) (ScreenMetrics.Height * 0.5f));

        // Must follow the mRecyclerView lookup above, because it adds a listener to the grid.
        setUpItemTouchHelper();

    }

    /**
     * Only registered if the fragment is on the category page when the view is created. It watches
     * grid touches without consuming them.
     */
    private void setUpItemTouchHelper() {
        if (isCategorpage) {
            mRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {

                @Override
                public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

                    int action = e.getActionMasked();

                    // In browse mode, every grid touch feeds swipe detection with a 150 px slop.
                    if (isSwipe) {
                        OnSwipeHorizontal(action, e, 150);
                    } else {
                        // In search, each finger lift pushes hide_search_Box 600 ms out, so the
                        // panel hides after the last touch.
                        if (mCurrentCategoryName.toLowerCase().equals("search")) {
                            if (action == MotionEvent.ACTION_UP) {
                                handler.removeCallbacks(hide_search_Box);
                                handler.postDelayed(hide_search_Box, 600);
                            }
                        }
                    }
                    // Never intercepts, so item clicks and scrolling still reach the grid.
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

    /**
     * Redraws rows after the base URL changes and tells the user the update happened.
     */
    @Override
    public void OnBaseAPIUpdated() {
        mRecyclerView.getAdapter().notifyDataSetChanged();
        AppManager.getInstance().getSubscriptionValidation()
                .setActiveInternetView(categoryActivity, "", "",
                        categoryActivity.getString(R.string.al_updating_base_url_msg),
                        categoryActivity.getString(R.string.al_ok_btn),
                        "", null, 1029);
    }

    /**
     * Shows the offline dialog when there is no connection, otherwise opens the player.
     */
    private void showDataUsageDialog(String videoId) {
        if (!NetworkUtils.getInstance().checkInternetConnection(categoryActivity)) {
            offLineDialog();
            return;
        }
        goToVideoPlayerActivity(videoId);
    }

    /**
     * Rate dialog with code 211. Its confirm button reaches case 211 in
     * OnDialogDownloadBtnClickListener.
     */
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

    /**
     * Lets OnItemMenuClicked start from no popup next time.
     */
    @Override
    public void OnCancelClicked() {
        popupWindow = null;
    }

    /**
     * Confirm-button handler, dispatched on the code the dialog was opened with. 900 opens
     * settings after a refused microphone permission, 201 deletes, 109 follows the pro app link,
     * 211 rates, 1036 plays, 201815 passes through the parental check, and 1044 continues a
     * download despite low storage.
     */
    @Override
    public void OnDialogDownloadBtnClickListener(int comeFrom) {
        switch (comeFrom) {
            case 900:
                startActivityForResult(ActivityNavigator.getInstance().settingsIntent(categoryActivity), comeFrom);
                break;
            // With parental control on, the delete waits for the parental dialog, which returns
            // code 100 to OnSubmitBtnClickListener.
            case 201:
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
            // Remembers that the data-usage notice was accepted, then plays.
            case 1036: {
                PreferenceData.getInstance().setBooleanData("show_data_usage_dialog_key", true);
                goToVideoPlayerActivity(playVideoId);
                break;
            }

            // Confirm on the advertisement notice leads to the play path after the parental step.
            case 201815:
                callParentalDialog(201817);
                break;

            // Continue on the low-storage dialog for the video in mDownloadingVideoId. It needs
            // that video's progress entry and the row stored in viewHolder.
            case 1044: {
                HashMap<String, Integer> mVideoDownloadProgressMap = AppConstants.mVideoDownloadProgressMap;
                if (mVideoDownloadProgressMap != null
                        && mVideoDownloadProgressMap.containsKey(mDownloadingVideoId + "-%-original")) {
                    int mDownloadProgress = AppConstants.mVideoDownloadProgressMap.get(mDownloadingVideoId + "-%-original");

                    final String ORIGINAL_KEY = mDownloadingVideoId + "@selected_video_quality";

                    AppLogger.logDebug("CategoryFragment", "DownloadingFileSize space " + viewHolder.getVideoTittleTxt().getText().toString());

                    // Ask for the quality first when none was chosen for this video yet
                    if (!PreferenceData.getInstance().IsKeyContains(ORIGINAL_KEY)
                            && PreferenceData.getInstance().getBooleanData("show_download_dialog_preference_key")) {
                        showDownloadDialog(mDownloadingVideoId, viewHolder.getVideoTittleTxt().getText().toString());
                        return;
                    }

                    // Passes the stored progress, which getVideoQuality uses to keep HD on large
                    // screens for partly downloaded videos.
                    setDownloadInitiate(viewHolder, 40002, mDownloadingVideoId, mDownloadProgress);
                    insertSearchText();
                    viewHolder = null;
                }
                break;
            }
        }
    }

    /**
     * Called after a subscription change. It redraws strip position 1 (icon and free or recent
     * label). If that position is selected on the category page it reloads it; on the downloads
     * page the downloads list is reloaded instead.
     */
    public void FromSubscribeRefresh() {
        AppLogger.logDebug("CategoryFragment", "Category Activity FromSubscribeRefresh ---> ");
        try {
            if (mCatItemsLyt != null && mCatItemsLyt.getChildCount() > 0) {
                // Position 1 is the Recent or free slot, so only that row is redrawn.
                LinearLayout mLinearLayout = (LinearLayout) mCatItemsLyt.getChildAt(1);
                LinearLayout mLinearLayoutChild = (LinearLayout) mLinearLayout.getChildAt(0);
                View mImgView = mLinearLayoutChild.getChildAt(0);
                mImgView.setBackground(setSelectorForCategory(1, true, getCatSelectPos() == 1));

                CustomTextView mTextView = (CustomTextView) mLinearLayoutChild.getChildAt(1);
                mTextView.setText(FreeOrRecentCategoryTxt());
                AppLogger.logDebug("CategoryFragment", "Category Activity FromSubscribeRefresh ---> ");

                // Free-only videos are shown when there are any; otherwise the recent list is
                // used.
                if (getCatSelectPos() == 1 && !myDownloadSelected) {
                    mTextView.setTextColor(ContextCompat.getColor(this.categoryActivity, LanguageConfig.getInstance().mLangGradientColor));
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

    /**
     * Without a connection, shows a dialog with code 8201. Otherwise it disables the field and
     * starts listening.
     */
    @Override
    public void MicClicked() {
        if (!NetworkUtils.getInstance().checkInternetConnection(categoryActivity)) {

            AppManager.getInstance().getSubscriptionValidation()
                    .setActiveInternetView(categoryActivity, categoryActivity.getString(R.string.al_act_internet_req_title), "",
                            categoryActivity.getString(R.string.offline_check_your_internet),
                            getString(R.string.al_ok_btn), "",
                            this, 8201);
        } else {
            enableSearch(false);
            callSpeechMethod();
        }
    }

    /**
     * Plays the click sound and passes the video to the activity's add-to-playlist callback.
     */
    @Override
    public void OnAdd2PlaylistClicked(String videoID, String videoTittle) {
        SoundPlayer.playSound(R.raw.gamebuttonclicked);
        AppLogger.logDebug("onAttachFragment ", "onCategoryFragmentViewCreated");
        if (onViewCreatedListener != null) {
            onViewCreatedListener.onAddToPlaylistCallback(videoID, videoTittle);
            AppLogger.logDebug("onAttachFragment ", "onCategoryFragmentViewCreated");
        }
    }

    /**
     * Cancel-button handler for the same dialog codes. 1034 and 1035 play the whole category, 201
     * restores an in-progress video whose delete was declined, 201815 goes to the parental step
     * for 201816, and 210 stores "NO".
     */
    @Override
    public void OnCancelBtnClickListener(int comeFor) {
        switch (comeFor) {
            case 1034:
                navigatePlayScreen();
                break;
            case 1035:
                navigatePlayScreen();
                break;
            // Only the in-progress tab saved a task copy that needs restoring.
            case 201:
                if (mInprogressChoosed)
                    DownloadResumeDeleteBtnClickedVideo();
                break;
            case 201815:
                callParentalDialog(201816);
                break;
            // Both branches store "NO", whether or not the key existed.
            case 210:
                if (PreferenceData.getInstance().IsKeyContains("Download_new_free_videos"))
                    PreferenceData.getInstance().setStringData("Download_new_free_videos", "NO");
                else
                    PreferenceData.getInstance().setStringData("Download_new_free_videos", "NO");
                break;

        }
    }

    @Override
    public void OnDeleteBtnClickedListener(CategoryAdapter.CategoryViewHolder mHolderView, String mDeleteVideoID) {
        // An in-progress download that has almost finished can no longer be deleted
        if (mInprogressChoosed && AppConstants.cicularProgressBarKeyMap.get(mDeleteVideoID) == 1
                && AppConstants.mVideoDownloadProgressMap.get(mDeleteVideoID + "-%-original") >= 98) {
            return;
        }
        SoundPlayer.playSound(R.raw.gamebuttonclicked);
        // An in-progress video with a live task has that task copied and cancelled first, so the
        // download stops while the dialog is open and can be restored from the copy.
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
            // The cancelled task stays in the map until the delete or restore finishes.
            // checNextkDownloadQueue skips it meanwhile through mMyDownloadDeleteVideoId.
            AppConstants.mDownloadVideoTaskAsync.get(mDeleteVideoID).cancel(true);
            if (AppConstants.OriginalVideoCurrentlyDownloading.equals(mDeleteVideoID)) {
                AppConstants.OriginalVideoCurrentlyDownloading = "";
                isVideoDownloading = false;
            }
            AppLogger.logDebug("CategoryFragment", "isVideoDownloading OnDeleteBtnClickedListener " + isVideoDownloading);
            AppLogger.logDebug("CategoryFragment", "ConstantData.mDownloadVideoTaskAsync " + AppConstants.mDownloadVideoTaskAsync.size()
                    + ", " + mDeleteVideoID + ", " + AppConstants.mDownloadVideoTaskAsync.get(mDeleteVideoID).getVideoId());
        }

        // The pending id is read by saveDeletedVideoInManageList on confirm, or cleared by the
        // restore path on cancel.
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
     * Only acts while the ripple animation is running, that is, while listening started by
     * callSpeechMethod is under way. With destroy true the recognizer is released too, and onClick
     * creates a new one next time.
     */
    private void stopSpeech(boolean destroy) {
        if (sr != null) {
            // The ripple state is the only record of whether listening was started.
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
     * Finishes opening search. In voice mode it hides the grid and starts listening; otherwise the
     * suggestion panel opens when there are most-searched entries and no no-results text. The
     * strip stops taking touches while search is open.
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
        // Removing the strip's touch listener blocks category changes during search. editTextClick
        // restores it on close.
        mCatItemsLyt.setOnTouchListener(null);

        // An empty field fills the panel with the most-searched list.
        if (mSearchEditText.getText().toString().trim().length() == 0) {
            userSearchResult(ConfigFileManager.getInstance().getMostSearchList(), false);
        }
    }

    /**
     * Resets the selection and the sorted caches, so the next category load rebuilds them, then
     * reloads the translated texts. The argument is not read.
     */
    public void ClearValue(boolean fromClearVal) {

        isFlagIndicatorMargin = true;
        mPrevClick = -1;

        // A cache that is already empty is left as it is; getSortedYouTubeVideoList rebuilds it
        // anyway because it checks size.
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
	 * Handles a row's download button. For a video not yet downloaded, its state decides what
	 * happens: 0 runs the checks and queues it, 1 pauses it, and anything else drops it from the
	 * in-progress list. A downloaded video at full progress plays. viewHolder keeps the row for
	 * the asynchronous paths.
	 */
	@Override
	public void OnDownloadBtnClickedListener(
			CategoryAdapter.CategoryViewHolder holder,
			String videoId) {

		int mPersentage ;
		AppLogger.logDebug("CategoryFragment",
				"mVideoIdmVideoId OnDownloadBtnClickedListener stream play button " + videoId + ", isDeviceBasedDownloadVideoFetching = " +
						isDeviceBasedDownloadVideoFetching);
		if(isDeviceBasedDownloadVideoFetching){
			return;
		}
        viewHolder = holder;
		if(holder.getVideoTittleTxt().getText() == null && CommonUtils.isNullOrEmpty(videoId)){
			return;
		}
		// Taps are ignored while a finished file is being encrypted.
		if(AppConstants.isDownloadVideoEncryption)
			return;
        // A second tap within 200 ms is ignored.
        if(SystemClock.elapsedRealtime() - mLastClickTime < 200){
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
		SoundPlayer.playSound(R.raw.gamebuttonclicked);
		// In search with the keyboard up, a tap is ignored (it only closes input).
		if (isSearchCat() && !isSwipe && keyboardShown) {
			return;
		}
		mDownloadingVideoId = videoId;
		playVideoId = videoId;
		AppLogger.logDebug("CategoryFragment",
				"mVideoId " + videoId+", freeid... Name "+VideoDataStore.getInstance().getmOnlyForFreeUserVideoList());
		AppLogger.logDebug("CategoryFragment",
				"mVideoId " + videoId);
		// Seeds the progress entry from preferences, or 0, so the lookups below never miss.
		if(!AppConstants.mVideoDownloadProgressMap.containsKey(videoId+"-%-original")){
			if(PreferenceData.getInstance().IsKeyContains(videoId+"-%-original")) {
				AppConstants.mVideoDownloadProgressMap.put(videoId+"-%-original", PreferenceData.getInstance().getData(videoId+"-%-original"));
			}else{
				AppConstants.mVideoDownloadProgressMap.put(videoId+"-%-original", 0);
			}
		}
		mPersentage = AppConstants.mVideoDownloadProgressMap.get(videoId+"-%-original");
		AppLogger.logDebug("CategoryFragment",
				"mPercentageVal  "+mPersentage+", "+videoId+", "+AppConstants.cicularProgressBarKeyMap.get(videoId));
		if (!VideoDataStore.getInstance().getDownloadedVideoList().contains(videoId)) {
			// The running video with state 0 is set to 1, so this tap takes the pause branch.
			if( AppConstants.OriginalVideoCurrentlyDownloading.equals(videoId)  &&
					AppConstants.cicularProgressBarKeyMap.get(videoId)==0){
				AppConstants.cicularProgressBarKeyMap.put(videoId, 1);
				
			}else{
				// Otherwise a queued video is 1, which pauses, and an unqueued one is 0, which
				// starts.
				if (AppConstants.mDownloadVideoTaskAsync.containsKey(videoId)) {
					AppConstants.cicularProgressBarKeyMap.put(videoId, 1);
				} else {
					AppConstants.cicularProgressBarKeyMap.put(videoId, 0);
				}
			}
			// State 0: after the connection check, free builds check the device list and the
			// limit, then storage, then whether a quality must be chosen, before queuing.
			if (AppConstants.cicularProgressBarKeyMap.get(videoId) == 0) {
				if(!NetworkUtils.getInstance().checkInternetConnection(categoryActivity)) {
					AppManager.getInstance().getSubscriptionValidation().setActiveInternetView(categoryActivity,
							getString(R.string.al_act_internet_req_title),
							"",
							getString(R.string.al_internet_req_try_again_msg),
							getString(R.string.al_ok_btn),
							"",
							null,
							1029);
				}else {

					// Without a loaded free list, the request starts here and the download
					// continues from its response handler.
					if(!LanguageConfig.IS_MULTIPLE_LANGUAGE &&
							checkDeviceBasedDownloadListIsEmpty(mDownloadingVideoId))
						return ;

					//Check download limit reached for current video.
					if(!LanguageConfig.IS_MULTIPLE_LANGUAGE &&
							checkDownloadLimitReached(mDownloadingVideoId)) {
						// The button text depends on whether the pro app is already installed.
						String freeLimitReachedBtnMsg;
						if(AppNavigationHelper.INSTANCE.appInstalledOrNot(categoryActivity.getString(R.string.pro_app_package_name),categoryActivity)){
							freeLimitReachedBtnMsg = getResources().getString(R.string.open_pro_app);
						} else {
							freeLimitReachedBtnMsg = getResources().getString(R.string.download_pro_app);
						}
						AppManager.getInstance().getSubscriptionValidation().setActiveInternetView(categoryActivity,
								getString(R.string.download_exceed_title),
								getString(R.string.al_limit_exceed_title), getString(R.string.download_exceed_message),
								freeLimitReachedBtnMsg,
								"",
								this,
								109);
						return;
					}

					// When the storage check flags low space, a dialog appears instead of starting
					// the download.
					if(MemoryChecker.getInstance().checkForStorageLocation(categoryActivity)){
						// Bytes to whole megabytes, for example 52428800 gives 50.
						int availableSpaceInMB = (int) (MemoryChecker.getInstance().getAvailableMemory()/(1024L * 1024L));
                        if(availableSpaceInMB <= 0){
                            String errorMsg = String.format(getString(R.string.al_low_storage_msg), availableSpaceInMB);
                            AppManager.getInstance().getSubscriptionValidation().setActiveInternetView(categoryActivity,
                                    getString(R.string.al_low_space_title),
                                    "",
                                    errorMsg,
                                    getString(R.string.al_ok_btn),
                                    "",
                                    null,
                                    1029);
                            return;
                        }
						// With some space left, the user may continue; code 1044 resumes in
						// OnDialogDownloadBtnClickListener.
						String errorMsg = String.format(getString(R.string.al_low_storage_msg), availableSpaceInMB);
						AppManager.getInstance().getSubscriptionValidation().setActiveInternetView(categoryActivity,
								getString(R.string.al_low_space_title),
								"",
								errorMsg,
								getString(R.string.cancel_btn),
								getString(R.string.al_continue_btn),
								this,
								1044);
					} else {
				       /* Set Download quality options. */
				        String mVideoQualityKey = mDownloadingVideoId + "@selected_video_quality";
				        AppLogger.logDebug("CategoryFragment", "OnDownloadBtnClickedListener mVideoQualityKey  " + mVideoQualityKey);
                        // Without a saved quality, and with the dialog preference on, the choice
                        // dialog opens and downloadInitiate continues after it.
                        if(!PreferenceData.getInstance().IsKeyContains(mVideoQualityKey) &&
                                PreferenceData.getInstance().getBooleanData("show_download_dialog_preference_key")){
                            showDownloadDialog(mDownloadingVideoId,
                                    VideoDataStore.getInstance().getVideoPropertyList(mDownloadingVideoId).getmDisplayName());
                            return;
                        }
						// The stored progress is passed so a partial download is treated the same
						// way in getVideoQuality.
						setDownloadInitiate(holder, 40002, mDownloadingVideoId, mPersentage);
						insertSearchText();
					}
				}
			} else if(AppConstants.cicularProgressBarKeyMap.get(videoId) == 1){
				// State 1: pausing cancels and removes the task, since a cancelled AsyncTask
				// cannot be reused.
				if (AppConstants.mDownloadVideoTaskAsync.containsKey(videoId)
						&& AppConstants.mDownloadVideoTaskAsync.get(videoId) != null) {
					AppConstants.mDownloadVideoTaskAsync.get(videoId).cancel(true);
					AppConstants.mDownloadVideoTaskAsync.remove(videoId);
				}
				// Clearing mDownloadingVideoId lets OnUpdatingProgressBar adopt the next video.
				mDownloadingVideoId = "";
				VideoDataStore.getInstance().getInProgressVideoList().remove(videoId);
				// Inserting at index size moves the paused video to the end of the in-progress
				// list.
				VideoDataStore.getInstance().addInProgressVideoList(VideoDataStore.getInstance().getInProgressVideoList().size(),
						videoId);
				try {
					VideoListUpdater.INSTANCE.updateInProgressVideoList();
				} catch (Exception e) {
					e.printStackTrace();
				}
				AppLogger.logDebug("CategoryFragment",
						"Download video paused, mAdapter.mMyPlaylistId.indexOf(mVideoId) "+videoId+", Adapter Pos "+holder.getAdapterPosition());
				// The in-progress tab redraws all of its rows, other views only the tapped one.
				if(myDownloadSelected && mInprogressChoosed){
					if(languageSelectedPos==0)
						mAdapter.notifyItemRangeChanged(0, VideoDataStore.getInstance().getInProgressVideoList().size());
					else
						mAdapter.notifyItemRangeChanged(0, VideoDataStore.getInstance().getCurrentInProgressVideos(LanguageConfig.getInstance().languageIdsList[languageSelectedPos-1]).size());
				}
				else
					mAdapter.notifyItemChanged(holder.getAdapterPosition());
				// State 0 means the next tap on this row starts the download again.
				AppConstants.cicularProgressBarKeyMap.put(videoId, 0);

				// If the paused row is the one receiving progress, the current download and shared
				// holder are cleared so scheduleNext can start another.
				if(holder.getVideoTittleTxt() != null && AppConstants.mSingletonViewHolder != null &&
						holder.getVideoTittleTxt().getText().toString().equals(AppConstants.mSingletonViewHolder.getVideoTittleTxt().getText().toString())){
					AppConstants.OriginalVideoCurrentlyDownloading = "";
					AppConstants.mSingletonViewHolder = null;
				}

				// isVideoDownloading only stays true while another video is still marked as
				// running.
				if(CommonUtils.isNullOrEmpty(AppConstants.OriginalVideoCurrentlyDownloading))
					isVideoDownloading = false;
				scheduleNext();                
			} else {
				// Any other state just drops the video from the in-progress list.
				VideoDataStore.getInstance().getInProgressVideoList().remove(videoId);

			}
		} else {
			// Downloaded and at PERCENTAGE_VALUE, the value stored for a finished download, the
			// video plays. A lower value does nothing.
			if (mPersentage == AppConstants.PERCENTAGE_VALUE) {
				// On the in-progress tab, play taps are ignored.
				if(myDownloadSelected && mInprogressChoosed){
					return ;
				}
				AppLogger.logDebug("CategoryFragment","play button pressed play video");
				AppConstants.cicularProgressBarKeyMap.put(videoId, 2);
				VideoDataStore.getInstance().getInProgressVideoList().remove(videoId);
				if (myDownloadSelected) {
					PlayDownloadedVideoList(mDownloadingVideoId);
				} else {
					if (isSearchCat()) {
						insertSearchText();
						ArrayList<String> tempList = filterArray(mAdapter.getMyPlaylistId());
						navigatePlayerScreen(tempList);
					} else {
						navigatePlayScreen();
					}
				}
			}else {
				AppLogger.logDebug("CategoryFragment","play button pressed nothing to do");

			}
		}

	}

	/**
	 * Response failure. Method 8 clears the device-list flag and continues the pending download
	 * exactly as the success path does: limit check, quality dialog, then a start at progress 0.
	 */
	@Override
	public void OnErrorResponse(int method) {
        // The sender's shared instance is cleared for every error before the method is checked.
        WatchCountSender.getInstance().setClearInstance();
		AppLogger.logDebug("CategoryFragment",
				"OnErrorResponse ");
		// Only method 8 continues a download. Other failures end here.
		if (method == 8) {
			isDeviceBasedDownloadVideoFetching = false;
			if(checkDownloadLimitReached(mDownloadingVideoId)){
				String freeLimitReachedBtnMsg;
				if(AppNavigationHelper.INSTANCE.appInstalledOrNot(categoryActivity.getString(R.string.pro_app_package_name),categoryActivity)){
					freeLimitReachedBtnMsg = getResources().getString(R.string.open_pro_app);
				} else {
					freeLimitReachedBtnMsg = getResources().getString(R.string.download_pro_app);
				}
				AppManager.getInstance().getSubscriptionValidation().setActiveInternetView(categoryActivity,
						getString(R.string.download_exceed_title),
						getString(R.string.al_limit_exceed_title), getString(R.string.download_exceed_message),
						freeLimitReachedBtnMsg,
						"",
						this,
						109);
				return;
			}
			/* Set Download quality options. */
			String mVideoQualityKey = mDownloadingVideoId + "@selected_video_quality";
			AppLogger.logDebug("CategoryFragment", "OnDownloadBtnClickedListener mVideoQualityKey  " + mVideoQualityKey);
			if(!PreferenceData.getInstance().IsKeyContains(mVideoQualityKey) &&
					PreferenceData.getInstance().getBooleanData("show_download_dialog_preference_key")){
				showDownloadDialog(mDownloadingVideoId,
						VideoDataStore.getInstance().getVideoPropertyList(mDownloadingVideoId).getmDisplayName());
				return;
			}

			setDownloadInitiate(viewHolder, 40002, mDownloadingVideoId, 0);
			viewHolder = null;
		}


	}

	@Override
	public void OnGlideImageLoadUnKnownHostError() {
		if(!isGlideImageLoadError) {
			isGlideImageLoadError = true;
			new HostErrorDialog(categoryActivity, this);
		}

	}

	/**
	 * Toggles the video's favorite state, rewrites the favorites file (or deletes it when empty)
	 * and shows the matching snackbar.
	 */
	@Override
	public void OnItemFavoriteClicked(CategoryAdapter.CategoryViewHolder holder, String videoId) {
		AppLogger.logDebug("CategoryFragment",
				"OnItemFavoriteClicked CATEGORY_FIRST_TIME_KEY "+PreferenceData.getInstance().getBooleanData("CategoryFirstTime"));
		SoundPlayer.playSound(R.raw.gamebuttonclicked);
		String toastMsg;
		toastMsg = String.format(getString(R.string.video_add_favorites_success), holder.getVideoTittleTxt().getText().toString());

		// The add message is prepared first and replaced only on removal.
		if(VideoDataStore.getInstance().getFavVideoList().contains(videoId)){
			VideoDataStore.getInstance().removeFavVideo(videoId);
			toastMsg = String.format(getString(R.string.video_remove_favorites_success), holder.getVideoTittleTxt().getText().toString());
		} else {
			VideoDataStore.getInstance().addFavVideo(videoId);
		}
		AppLogger.logDebug("CategoryFragment",
				"OnItemFavoriteClicked getFavVideoList size = "+VideoDataStore.getInstance().getFavVideoList().size());
		try {
			// An empty list deletes the file instead of writing "[]".
			if(VideoDataStore.getInstance().getFavVideoList().size() > 0)
				FileManager.getInstance().writeVideoIdArrayFile(VideoDataStore.getInstance().getFavVideoList().toString(),
						FileManager.getInstance().mFavVideoIdList);
			else {
				FileManager.getInstance().DeleteVideoIdArrayFile(FileManager.getInstance().mFavVideoIdList);
			}
		}catch (Exception e){
			e.printStackTrace();
			AppLogger.logDebug("CategoryFragment",
					"OnItemFavoriteClicked <>"+VideoDataStore.getInstance().getFavVideoList().size());
		}

		if(getActivity() != null && getActivity() instanceof AppBaseActivity){
			((AppBaseActivity)getActivity()).showSnackBar(toastMsg);
		}
	}

	/**
	 * Fills and shows the row's popup menu. The download entry reads pause, resume or download
	 * depending on state, and is hidden for downloaded videos. Delete shows only on the downloads
	 * page for downloaded videos. Tablets anchor the menu to the card; phones show it at the
	 * bottom.
	 */
	@Override
	public void OnItemMenuClicked(CategoryAdapter.CategoryViewHolder holder, String videoId) {
		// The locale is refreshed first, so the menu strings come out in the app language.
		LocaleManager.refreshLocale(getActivity(),
				LanguageConfig.getLocaleLanguage(), 4);
		SoundPlayer.playSound(R.raw.gamebuttonclicked);
		// Only one popup is open at a time; an open one is dismissed first.
		if(popupWindow != null && popupWindow.isShowing()){
			popupWindow.dismiss();
			popupWindow = null;
		}
		boolean isDownloadedVideo = VideoDataStore.getInstance().getDownloadedVideoList().contains(videoId);
		boolean isInProgressVideo = VideoDataStore.getInstance().getInProgressVideoList().contains(videoId);
		boolean isFavVideo = VideoDataStore.getInstance().getFavVideoList().contains(videoId);
		boolean isAVideo = VideoDataStore.getInstance().getFreeDownloadVideoList().contains(videoId);
		AppLogger.logDebug("CategoryFragment",
			"OnItemMenuClicked "+videoId+", isDownloadedVideo = "+isDownloadedVideo+
					",isInProgressVideo = "+ isInProgressVideo + ", isFavVideo = " +isFavVideo);

		// The popup belongs to the row holder, and this fragment only fills and shows it.
		popupWindow = holder.getPopupWindow();
		//Download video option
        CustomTextView downVideoTxt = (CustomTextView) popupWindow.getContentView().findViewById(R.id.down_txt);
        CustomTextView delVideoTxt = (CustomTextView) popupWindow.getContentView().findViewById(R.id.del_txt);
        CustomTextView cancelTxt = (CustomTextView) popupWindow.getContentView().findViewById(R.id.cancel_txt);
        CustomTextView favVideoTxt = (CustomTextView) popupWindow.getContentView().findViewById(R.id.fav_txt);
        CustomTextView playListTxt = (CustomTextView) popupWindow.getContentView().findViewById(R.id.playlist_txt);
		View divShareV = (View) popupWindow.getContentView().findViewById(R.id.div2);
		//Set binding data here..
        int mIconWidth = (int) (0.09f*popupWindow.getWidth());
		AppLogger.logDebug("CategoryFragment",
				"OnItemMenuClicked mIconWidth "+mIconWidth+", "+popupWindow.getWidth());
		if(isDownloadedVideo){
			ViewUtils.showHideView(downVideoTxt,false);
		}else {

            if(isInProgressVideo){
                // A queued or running video (state 1) offers pause, a waiting one offers resume.
                if (AppConstants.cicularProgressBarKeyMap.get(videoId) == 1) {
                    setBind(downVideoTxt, getString(R.string.video_download_pause), R.drawable.menu_pause,mIconWidth,mIconWidth);
                } else {
                    setBind(downVideoTxt, getString(R.string.video_download_resume), R.drawable.popup_download,mIconWidth,mIconWidth);
                }
            } else {
                setBind(downVideoTxt, getString(R.string.video_download_title), R.drawable.popup_download,mIconWidth,mIconWidth);
            }

			// In multi-language builds, only videos in the free download list offer downloading.
			if(!isAVideo && LanguageConfig.IS_MULTIPLE_LANGUAGE) {
				ViewUtils.showHideView(downVideoTxt, false);
			}
			else {
				ViewUtils.showHideView(downVideoTxt, true);
			}
		}

		// View for Delete video option
		if( myDownloadSelected && isDownloadedVideo) {
			// The divider follows the delete entry's visibility.
			delVideoTxt.setVisibility(View.VISIBLE);
			divShareV.setVisibility(View.VISIBLE);
            setBind(delVideoTxt, getString(R.string.video_delete), R.drawable.popup_delete,mIconWidth,mIconWidth);
		}else{
			delVideoTxt.setVisibility(View.GONE);
			divShareV.setVisibility(View.GONE);
		}
		setBind(playListTxt, getString(R.string.video_add_playlist), R.drawable.popup_add_playlist,mIconWidth,mIconWidth);
        String mFavMsg = isFavVideo ? getString(R.string.video_remove_favorites) :
            getString(R.string.video_add_favorites);
        int mResourceId = isFavVideo ? R.drawable.remove_favourite : R.drawable.popup_favourite;
		setBind(favVideoTxt, mFavMsg, mResourceId,mIconWidth,mIconWidth);

		// Tablets drop the menu up from the card. A download or delete entry makes it taller, so
		// the offset grows.
		if(DeviceHelper.INSTANCE.isTablet()){
			if(downVideoTxt.getVisibility() == View.VISIBLE || delVideoTxt.getVisibility() == View.VISIBLE) {
				// For example, a 40 px title bar not in progress gives 99, and the menu is shifted
				// up by 99*1.47 = 145 px.
				int dropDownOffset = (int) (holder.getTittleBarHeight() * (isInProgressVideo ? 2.6f : 2.475f));
				popupWindow.showAsDropDown(
						holder.getCardView(),
						0, (int) (-dropDownOffset * 1.47),
						Gravity.END);
			}
			else
				popupWindow.showAsDropDown(
					holder.getCardView(),
					0, (int) (-2.73f * holder.getTittleBarHeight()),
					Gravity.END);
			DeviceHelper.INSTANCE.setDimBackground(popupWindow,0.5f);
		}else {
            // Phones get a cancel entry and a bottom sheet: 1.7 panel heights without a download
            // entry off the downloads page, 2 otherwise.
            setBind(cancelTxt, getString(R.string.my_cancel), 0,0,0);
            popupWindow.setAnimationStyle(R.style.Animation);
			// Condition for the shorter sheet: the download entry is hidden and the downloads page
			// is not showing.
			if(downVideoTxt.getVisibility() == View.GONE && !myDownloadSelected)
				popupWindow.setHeight((int) (holder.getMPanelViewHeight() + (holder.getMPanelViewHeight() * 0.7)));
			else
				popupWindow.setHeight(holder.getMPanelViewHeight() + (holder.getMPanelViewHeight() * 1));
			popupWindow.showAtLocation(holder.getCardView(), Gravity.BOTTOM, 0, 0);
			DeviceHelper.INSTANCE.setDimBackground(popupWindow,0.75f);
		}
	}

    /**
     * Handles a row's play button. It ignores taps that end a swipe and repeated taps, schedules
     * hide_search_Box, then plays downloaded videos directly and others after a connection check.
     */
    @Override
    public void OnPlayBtnClickedListener(CategoryAdapter.CategoryViewHolder holder, String playVideoId) {
        AppLogger.logDebug("CategoryFragment", "mVideoIdmVideoIdisOnClick " + isOnClick);
        // isOnClick is false when this touch turned into a swipe.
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

        // In search with the keyboard up, the tap only closes input.
        if (isSearchCat() && !isSwipe && keyboardShown) {
            return;
        }

        // The panel and keyboard hide 600 ms after the tap.
        handler.removeCallbacks(hide_search_Box);
        handler.postDelayed(hide_search_Box, 600L);

        this.playVideoId = playVideoId;
        // checkAdIAgreeEnabled returns true, so this always takes the direct path.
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

    /**
     * Result of the parental dialog and similar submit actions. 0 restores an in-progress video,
     * 100 deletes after the parental check opened from case 201, and the manage button, 201816 and
     * 201817 continue in parentalResult.
     */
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

    /**
     * Successful request responses. Method 8 continues the pending download as in OnErrorResponse.
     * Case 2 answers searchAPI.
     */
    @Override
    public void OnSuccessResponse(String response, int methodCode) {
        AppLogger.logDebug("CategoryFragment", "OnSuccessResponse " + response);
        // The sender's shared instance is cleared before handling any method.
        WatchCountSender.getInstance().setClearInstance();

        switch (methodCode) {
            case 8:
                isDeviceBasedDownloadVideoFetching = false;

                if (checkDownloadLimitReached(mDownloadingVideoId)) {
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

                String mVideoQualityKey = mDownloadingVideoId + "@selected_video_quality";
                AppLogger.logDebug("CategoryFragment", "OnDownloadBtnClickedListener mVideoQualityKey  " + mVideoQualityKey);
                if (!PreferenceData.getInstance().IsKeyContains(mVideoQualityKey)
                        && PreferenceData.getInstance().getBooleanData("show_download_dialog_preference_key")) {
                    showDownloadDialog(mDownloadingVideoId, VideoDataStore.getInstance().getVideoPropertyList(mDownloadingVideoId).getmDisplayName());
                    return;
                }

                setDownloadInitiate(viewHolder, 40002, mDownloadingVideoId, 0);
                viewHolder = null;
                break;

            // The uploaded search history is removed, so the next upload only carries newer
            // searches.
            case 2:
                PreferenceData.getInstance().removeKey("searchTable");
                break;
        }
    }

    /**
     * Tracks a gesture from ACTION_DOWN. The first move that passes the test fires one swipe and
     * clears isOnClick, so the same gesture cannot fire again.
     */
    @Override
    public void OnSwipeHorizontal(int action, MotionEvent event, int touchSlop) {
        if (!isSwipe) {
            return;
        }

        // ACTION_DOWN re-arms taps and stores the start point in screen coordinates.
        if (action == MotionEvent.ACTION_DOWN) {
            isOnClick = true;
            mLastTouchX = event.getRawX();
            mLastTouchY = event.getRawY();
        } else if (action == MotionEvent.ACTION_UP) {
            // Only the x start is reset on lift. The next ACTION_DOWN sets both again.
            mLastTouchX = 0.0F;
        } else if (action == MotionEvent.ACTION_MOVE) {
            // For example, with slop 150: dx -200 and dy 40 counts as a swipe to the next
            // category, while dx -200 and dy 160 does not.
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

    /**
     * Progress callback from the running task. If the shared holder's title matches this video's
     * display name, its bar is updated and the size text stored. Otherwise the reporting video may
     * become the current download, with its holder as the shared one.
     */
    @Override
    public void OnUpdatingProgressBar(String progress, String downloadedSize, String videoId,
                                      CategoryAdapter.CategoryViewHolder mSingletonViewHolder) {
        try {
            if (VideoDataStore.getInstance().getVideoPropertyList(videoId) == null) {
                return;
            }

            String displayName = VideoDataStore.getInstance().getVideoPropertyList(videoId).getmDisplayName();
            // The first report installs the task's holder when none is set.
            if (AppConstants.mSingletonViewHolder == null) {
                AppConstants.mSingletonViewHolder = mSingletonViewHolder;
            }

            // Matching is by display name, because holders are recycled between rows.
            if (AppConstants.mSingletonViewHolder.getVideoTittleTxt().getText().toString().equals(displayName)) {
                AppConstants.mSingletonViewHolder.getProgressBar().setVisibility(View.VISIBLE);
                AppConstants.mSingletonViewHolder.getProgressBar().setProgress(Integer.parseInt(progress));
                AppConstants.downloadingDataSizeStrMap.put(videoId + "-%-downloading-mb", downloadedSize);
            } else {
                // While downloads run with no current id, the reporting video becomes the current
                // one.
                if (isVideoDownloading && AppConstants.OriginalVideoCurrentlyDownloading.equals("")) {
                    AppConstants.OriginalVideoCurrentlyDownloading = videoId;
                    AppConstants.mSingletonViewHolder = mSingletonViewHolder;
                }

                // For the current video, the shared holder is moved to the holder the task
                // reports.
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
            // Even after an exception, a holder is installed when none was set.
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

    /**
     * Reloads the selected category on the category page without changing the selection.
     */
    public void RefreshAdapterWhen() {
        if (isCategorpage) {
            clickCategories(mPrevClick, 100L);
        }
    }

    /**
     * Redraws position 1's icon and label, for example after free-only videos appear. The label
     * takes the theme color only when Recent is the selected category on the category page.
     */
    public void RefreshFreeCategoryLabel() {
        if (mCategoriesList.size() == 0) return;

        LinearLayout mFreeLyt = (LinearLayout) mCatItemsLyt.getChildAt(1);
        LinearLayout mFreeLytTag = (LinearLayout) mFreeLyt.getChildAt(0);
        mFreeLytTag.getChildAt(0).setBackground(setSelectorForCategory(1, true, catSelectPos == 1));

        CustomTextView catText = (CustomTextView) mFreeLytTag.getChildAt(1);
        catText.setText(FreeOrRecentCategoryTxt());

        AppLogger.logDebug("CategoryFragment", "Category Activity FromSubscribeRefresh ---> ");
        // Any other selection, or the downloads page, keeps the label's current color.
        if (!mCategoriesList.get(catSelectPos).toString().trim().equalsIgnoreCase("Recent")
                || myDownloadSelected) {
            return;
        }

        catText.setTextColor(ContextCompat.getColor(getActivity(), LanguageConfig.getInstance().mLangGradientColor));
    }

    /**
     * On the downloads page, forces the open tab to reload. assignDownloadList and
     * assignInProgress do nothing while their flag is set, so it is cleared first. The argument is
     * not read.
     */
    public void RefreshListFromBottomPop(String from) {
        if (!myDownloadSelected) {
            return;
        }

        // mDownloadChoosed decides which tab is reopened.
        if (mDownloadChoosed) {
            mDownloadChoosed = false;
            assignDownloadList();
        } else {
            mInprogressChoosed = false;
            assignInProgress();
        }
    }

    /**
     * Closes any open parental or alert dialog, then forces the open downloads tab to reload as
     * RefreshListFromBottomPop does.
     */
    public void RefreshMyDownloadList() {
        if (mParentalControlFragment != null) {
            if (mParentalControlFragment.isVisible()) {
                mParentalControlFragment.dismiss();
            }
        }

        // The active alert is closed, since its code may refer to a list that is about to change.
        AppManager.getInstance().getSubscriptionValidation().closeActiveDialogView(categoryActivity);
        if (mDownloadChoosed) {
            mDownloadChoosed = false;
            assignDownloadList();
        } else {
            mInprogressChoosed = false;
            assignInProgress();
        }
    }

    /**
     * Sends the watch count if it is due, then does nothing else.
     */
    public void RefreshPlaylistAdapter() {
        AppLogger.logDebug("CategoryFragment", "CategoryActivity RefreshPlaylistAdapter ---> ");
        checkAndUpdateVideoWatchCountToServer();
    }

    /**
     * Reloads mCategoriesList for the current language and sets mTotalCategorySize to its last
     * index; for example, 8 names give 7. When the new list is empty the old size stays. Then it
     * resets the theme for the language.
     */
    public void ResetCategoryList() {
        //All category list clear
        if (mCategoriesList != null) {
            mCategoriesList.clear();
        }

        ArrayList<String> categoryNameList =
                CategoryNameUtils.INSTANCE.getCategoryNameList(LanguageConfig.getLanguage());

        //Category list refresh and assign it
        ArrayList<String> mUpdatedCategoryList =
                CategoryNameUtils.INSTANCE.getResetCategoriesList(LanguageConfig.getLanguage(),
                        categoryNameList);

        if (mUpdatedCategoryList != null && mUpdatedCategoryList.size() > 0) {
            AppLogger.logDebug("onLanguageClick", "called ResetCategoryList:: " + mUpdatedCategoryList.toString());
            // The last index doubles as the position of the search and recommended entry, as
            // clickCategories expects.
            mTotalCategorySize = mUpdatedCategoryList.size() - 1;
            mCategoriesList.addAll(mUpdatedCategoryList);
        }

        //If catSelectPos is higher than mTotalCategorySize it is changed to the default selected category position
        if (catSelectPos > mTotalCategorySize) {
            ResetSelectedCategoryPosition();
        }

        //Theme value is reset according to language selected
        if (isNewCategoryAvailable() && LanguageConfig.getLanguage()
                .equalsIgnoreCase(LanguageConfig.getInstance().languageIdsList[1])) {
            // With a Recent category and the second configured language, the theme is set with the
            // fixed name "tamil"; otherwise with the language id.
            LanguageConfig.getInstance().initTheme(getActivity(), "tamil");

            AppLogger.logDebug("ResetCategoryList", "languageIdsList:: " + (LanguageConfig.getLanguage().equalsIgnoreCase(LanguageConfig.getInstance().languageIdsList[1])));
        } else {
            LanguageConfig.getInstance().initTheme(getActivity(), LanguageConfig.getLanguage());
            AppLogger.logDebug("ResetCategoryList", "languageIdsList else:: " + LanguageConfig.getLanguage());
        }
    }

    /**
     * Selects Recent at position 1 when present, else position 0.
     */
    public void ResetSelectedCategoryPosition() {
        int temp = catSelectPos;
        if (mCategoriesList.contains("Recent")) {
            if (catSelectPos != 1) {
                catSelectPos = 1;
            }
        } else {
            if (catSelectPos != 0) {
                catSelectPos = 0;
            }
        }
        AppLogger.logDebug("ResetCategories", "ResetSelectedCategoryPosition ---> catSelectPos:: " + catSelectPos + ", tempPos:: " + temp);
    }

    /**
     * Closes search in two steps. It stops speech right away, clears voice text, resumes music,
     * and hides the panel and keyboard. 250 ms later it restores the header and browse mode.
     */
    public void ScrollDown() {
        stopSpeech(true);

        if (mVoiceMode && rippleBackground != null && ViewUtils.WidgetVisible(rippleBackground)
                && mSearchEditText.length() > 0) {
            mSearchEditText.setText("");
            setSearchIcon(true);
        }

        // The flag stops repeated calls from redoing the first step before the delayed step runs.
        if (searchBackBtnClicked == 0) {
            searchBackBtnClicked = 1;
            if (!AppConstants.IsStartBgMusic) {
                AppConstants.IsStartBgMusic = true;
                BackgroundMusicPlayer.getInstance().resumeMusic(categoryActivity);
            }
            ViewUtils.showHideView(autoCompleteView, false);

            hideKeyBoard();
        }

        // The delay lets the keyboard hide before the header animates back.
        ThreadUtility.invokeOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (searchBackBtnClicked == 1) {
                    searchBackBtnClicked = 0;
                    editTextClick(mBackgroundView, mAnimHeaderHeight, false);
                    playIconVisibility(true);

                    // A no-results query that still has text keeps swipe detection on the grid;
                    // otherwise the grid treats short presses as taps.
                    if (mVideoNotFoundText.getVisibility() == View.VISIBLE && mSearchEditText.length() > 0) {
                        recyclerViewTouch(true);
                    } else {
                        recyclerViewTouch(false);
                    }
                }
            }
        }, 250L);
    }

    /**
     * Shows catSelectPos, as on first display. isManageVideoClick true with isToPlay false resets
     * mPrevClick when it equals the position, so the category reloads, and its icon is drawn
     * active.
     */
    public void SetCategoryValue(boolean clearSearch) {
        if (mCategoriesList != null && mCategoriesList.size() > getCatSelectPos()) {
            previousClick(getCatSelectPos(), 0L, false, false, true);
            mCatImgList.get(mPrevClick).setBackground(setSelectorForCategory(mPrevClick, true, true));
        }

        if (clearSearch && mSearchEditText.getText().length() > 0) {
            mSearchEditText.setText("");
        }
    }

    /**
     * True once the strip layout has been looked up in onViewCreated.
     */
    public boolean ValueIsAvailable() {
        return mCatItemsLyt != null;
    }

    /**
     * Opens the player on one video from the what's-new list after a connection check. The list
     * argument is not read.
     */
    public void WhatsNewVideoListOpenCalled(String videoId, ArrayList<String> videoList) {
        playVideoId = videoId;
        showDataUsageDialog(videoId);
    }

    /**
     * Switches to the downloaded tab. It does nothing when that tab is already chosen.
     */
    public void assignDownloadList() {
        if (!mDownloadChoosed) {
            mDownloadChoosed = true;
            mInprogressChoosed = false;
            FilterLockedVideos();

            if (LanguageConfig.IS_MULTIPLE_LANGUAGE) {
                if (mDownloadVideos.size() == 0) {
                    ViewUtils.showHideView(mManageBtn, false);
                }

                setMyDownloadList(mDownloadVideos, true);
            } else {
                setMyDownloadList(mDownloadVideos, true);
            }
        }
    }

    /**
     * Switches to the in-progress tab, recoloring the tab labels in single-language builds. It
     * does nothing when that tab is already chosen.
     */
    public void assignInProgress() {
        if (!mInprogressChoosed) {
            if (!LanguageConfig.IS_MULTIPLE_LANGUAGE) {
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

    /**
     * DownloadSizeDialogFragment calls this after a quality is chosen; showDownloadDialog
     * registers this fragment for it. The download starts on the remembered row at progress 0.
     */
    @Override
    public void downloadInitiate(VideoPropertyVO vo) {
        AppLogger.logDebug("CategoryFragment", "OnDownloadBtnClickedListener downloadInitiate  " + vo.getmVideoId());
        if (isDeviceBasedDownloadVideoFetching) {
            return;
        }
        setDownloadInitiate(viewHolder, 40002, vo.getmVideoId(), 0);
    }

    /**
     * Opens (isSearchOpen true) or closes the search layout. The window ignores touches while the
     * header moves, and touches are allowed again in the same call.
     */
    public void editTextClick(RelativeLayout layout, int headerHeight, boolean isSearchOpen) {
        // Block touches while the header moves
        categoryActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        // Opening restores a scrolled-away strip without animation, hides the grey line, lifts the
        // layout by headerHeight, and calls upScrollEnd.
        if (isSearchOpen) {
            if (mScrollUp) {
                mScrollUp = false;
                AnimationHelper.getInstance().setWithOutAnim(mViewContainer, mCatItemsLyt);
            }
            mCatIndBottomGreyLineView.setVisibility(View.GONE);
            // A negative headerHeight pushes the header off screen.
            LayoutParamsHelper.INSTANCE.setRelativeParams(layout, 0, 0, 0, -headerHeight);
            allowUserTouch();
            upScrollEnd();
            isCatLytVisible = false;
            playIconVisibility(false);
        } else {
            // Closing leaves voice mode. It restores the grid and mic icon, re-enables the field,
            // and lets the strip take touches again.
            if (mVoiceMode) {
                mVoiceMode = false;
                rippleBackground.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                mMicImgBtn.setBackground(ContextCompat.getDrawable(categoryActivity, R.drawable.ic_mic));
                enableSearch(true);
            }
            mCatIndBottomGreyLineView.setVisibility(View.VISIBLE);
            allowUserTouch();
            // The strip takes touches again, since upScrollEnd removed its listener.
            mCatItemsLyt.setOnTouchListener(this);
            LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(layout).topMargin = 0;
            ViewUtils.showHideView(mCategoriesIndImg, true);
            ViewUtils.showHideView(mSearchBackButton, false);
            isCatLytVisible = true;
            mScrollUp = false;
            AnimationHelper.getInstance().setAnimDown(mViewContainer, mCatItemsLyt);
            if (mPlayList != null && mPlayList.size() > 0) {
                mVideoListScrollToPosision(false);
            }
        }
    }

    /**
     * Tracks the last query that found nothing in noSearchFoundStr. When one character is erased
     * from it, the longer query is saved as a search. For example, "spidr" stored and "spid"
     * typed: 5 - 4 = 1, so "spidr" is saved.
     */
    public void eraseCharacter(String searchText) {
        if (mVideoNotFoundText.getVisibility() == View.VISIBLE && searchText.length() > 0) {
            // A new query that is not a prefix-style part of the stored one replaces it.
            if (!CommonUtils.isNullOrEmpty(noSearchFoundStr) && !noSearchFoundStr.contains(searchText)) {
                noSearchFoundStr = searchText;
            }
            // One character was erased from the last text that found nothing
            if (!CommonUtils.isNullOrEmpty(noSearchFoundStr)
                    && noSearchFoundStr.length() - searchText.length() == 1) {
                insertSearchText(noSearchFoundStr);
            }
            // The first no-result query is simply stored.
            if (CommonUtils.isNullOrEmpty(noSearchFoundStr)) {
                noSearchFoundStr = searchText;
            }
        } else {
            // Once results show, or the field is empty, tracking resets.
            noSearchFoundStr = null;
        }
    }

    public int getCatSelectPos() {
        return catSelectPos;
    }

    /**
     * True when the language's category list has a Recent entry, which occupies position 1.
     */
    public boolean isNewCategoryAvailable() {
        return mCategoriesList.contains("Recent");
    }

    /**
     * Play All plays the first downloaded video once, guarded by isPlayerCalled. The manage button
     * goes through the parental check.
     */
    @Override
    public void onButtonClick(int id) {
        SoundPlayer.playSound(R.raw.gamebuttonclicked);
        switch (id) {
            case R.id.id_manage_play:
                ArrayList<String> mVideoNameList = new ArrayList<>();
                mVideoNameList.addAll(VideoDataStore.getInstance().getDownloadedVideoList());
                // The first downloaded id starts playback, and PlayDownloadedVideoList falls back
                // to the first unlocked one if it is locked.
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

    /**
     * In search only: it tracks erased characters, ignores text starting with a space
     * (onTextChanged clears it), updates the icon in keyboard mode, stamps the edit time, and
     * schedules input_finish_checker in 600 ms.
     */
    @Override
    public void onAfterTextChanged(View view, Editable s) {
        if (mCurrentCategoryName != null) {
            if (isSearchCat()) {
                eraseCharacter(s.toString().trim());
                // onTextChanged clears a leading space, and that clearing triggers this method
                // again.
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
                // During partial voice results the filter is not scheduled.
                if (partialResult) {
                    return;
                }
                // onTextChanged removed the previous post, so only the latest edit is pending.
                handler.postDelayed(input_finish_checker, 600);
            }
        }
    }

    /**
     * Stores the activity as both listeners. An activity that does not implement them stops the
     * attach with ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            onViewCreatedListener = (CategoryFragmentListener) activity;
            mPublishListener = (PublishListener) activity;

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnViewCreatedListener");
        }
    }


    /**
     * Scrolls the grid to the top when it has items. With animateDown true, it also brings a
     * slid-up strip back.
     */
    public void mVideoListScrollToPosision(boolean animateDown) {
        if (mRecyclerView != null && mPlayList != null && mPlayList.size() > 0) {
            if (animateDown) {
                mScrollUp = false;
                AnimationHelper.getInstance().setAnimDown(mViewContainer, mCatItemsLyt);
            }
            mRecyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Sets the fragment up before its view exists. With no plist data it returns, leaving every
     * size unset. It blocks touches until onViewCreated's 600 ms runnable lifts the block.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onViewCreated reads the activity and sizes set below, so this early return leaves them
        // null or 0.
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

        // With no videos for the language, the splash screen is opened.
        if (CategoryNameUtils.INSTANCE.getVideosId(LanguageConfig.getLanguage()).size() == 0) {
            ActivityNavigator.getInstance().reDirectSplashActivity(categoryActivity , null);
        }

        // Touches stay blocked until the view is built and 600 ms have passed.
        this.getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        LanguageData.getInstance().ReSetValue(LanguageConfig.getLanguage());
        ResetCategoryList();
        // Must follow ResetCategoryList, since it checks for Recent in the new list.
        ResetSelectedCategoryPosition();
        InitializeDrawable();
        checkAndUpdateVideoWatchCountToServer();

    }


    /**
     * Inflates fragment_category without attaching it; onViewCreated does all setup.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_category, container, false);


    }

    /**
     * Removes the pending search-hide runnable and releases the recognizer.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(hide_search_Box);
        if (sr != null) {
            sr.destroy();
            sr = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Keeps the screen locked to sensor landscape after any configuration change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Activity categoryActivity = this.categoryActivity;
        if (categoryActivity != null) {
            categoryActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    /**
     * A cancelled download empties the whole queue. Every queued video goes to 0 and the current
     * download is cleared. After 10 ms it shows a timeout dialog when online and in the
     * foreground, and then refreshes the grid.
     */
    @Override
    public void onCancel(String videoId) {
        AppLogger.logDebug("CategoryFragment", "fileEncrypt Downloading onCancel");
        // Entries are removed through the iterator, which avoids ConcurrentModificationException
        // while emptying the map.
        Iterator<Map.Entry<String, VideoDownloadTask>> iter1 = AppConstants.mDownloadVideoTaskAsync.entrySet().iterator();
        while (iter1.hasNext()) {
            Map.Entry<String, VideoDownloadTask> entry = iter1.next();
            AppConstants.cicularProgressBarKeyMap.put(entry.getKey(), 0);
            iter1.remove();
        }
        AppConstants.OriginalVideoCurrentlyDownloading = "";
        // Dialog and redraw are posted to the UI thread.
        ThreadUtility.invokeOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!NetworkUtils.getInstance().checkInternetConnection(categoryActivity)) {
                    AppLogger.logDebug("CategoryFragment", "fileEncrypt Downloading onCancel2");
                } else {
                    if (!AppConstants.IsAppInForeground) {
                        return;
                    }
                    AppManager.getInstance().getSubscriptionValidation().setActiveInternetView(categoryActivity, categoryActivity.getString(R.string.al_network_error_title), "", categoryActivity.getString(R.string.al_network_timeout_msg), categoryActivity.getString(R.string.al_ok_btn), "", null, 1029);
                }
                mRecyclerView.getAdapter().notifyDataSetChanged();
            }
        }, 10);

    }

    /**
     * Same queue reset as onCancel. The dialog shows only in the foreground and after checking
     * that the fragment is still attached.
     */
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
        if (!AppConstants.IsAppInForeground) {
            return;
        }
        ThreadUtility.invokeOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The fragment may have been detached during the 10 ms delay.
                if(!isAdded() || getActivity()==null)return;
                AppManager.getInstance().getSubscriptionValidation().setActiveInternetView(categoryActivity, categoryActivity.getString(R.string.al_network_error_title), "", categoryActivity.getString(R.string.al_network_timeout_msg), categoryActivity.getString(R.string.al_ok_btn), "", null, 1029);

                if (mRecyclerView != null && mRecyclerView.getAdapter() != null) {
                    mRecyclerView.getAdapter().notifyDataSetChanged();
                }
            }
        }, 10);

    }

    /**
     * Redraws the row of a video that just started, for example when scheduleNext starts it.
     */
    @Override
    public void onDownloadingStart(String videoId, CategoryAdapter.CategoryViewHolder mSingletonViewHolder) {
        // The first video's row was already set up by setDownloadInitiate.
        if (isDownloadStartFirstVideo)
            return;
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
            if (mPos == -1) {
                adapter.notifyDataSetChanged();
            } else {
                adapter.notifyItemChanged(mPos);
            }
        }
    }

    /**
     * Finishes a download. It clears mDownloadingVideoId if it matches, ends the task, drops the
     * id from the queue and in-progress list, and records it as downloaded. When the id has
     * property data, the row is redrawn. After 750 ms it persists the quality, shows the publish
     * dialog and starts the next download.
     */
    @Override
    public void onDownloaded(VideoDownloadTask videoDownloadTask, String videoId, final String videoDisplayName, final CategoryAdapter.CategoryViewHolder singletonViewHolder) {
        try {
            // The finished id is no longer the one being downloaded.
            if (mDownloadingVideoId.equals(videoId)) {
                mDownloadingVideoId = "";
            }
            // Videos without property data are still recorded, but no UI is refreshed.
            boolean isNeedToRefreshUI = VideoDataStore.getInstance().getVideoPropertyKeyValid(videoId);
            if (!LanguageConfig.IS_MULTIPLE_LANGUAGE && isNeedToRefreshUI) {
                DownloadedBounceAnimation(videoId, singletonViewHolder);
                int mPos = 0;
                if (mAdapter != null) {
                    if (mAdapter.getMyPlaylistId().contains(videoId) && singletonViewHolder != null) {
                        mPos = singletonViewHolder.getAdapterPosition();
                    }
                }
                if (mAdapter != null) {
                    mAdapter.notifyItemChanged(mPos);
                }
            }

            // Both this task and any task stored for the id are cancelled, and the id is removed
            // from the map.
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
                FileManager.getInstance().writeVideoIdArrayFile(VideoDataStore.getInstance().getDownloadedVideoList().toString(), FileManager.getInstance().mDownloadVideoIdList);
            }
            AppLogger.logDebug("CategoryFragment", "onDownloaded isNeedToRefreshUI:: " + isNeedToRefreshUI);
            if (isNeedToRefreshUI) {
                // A popup open for this same title is closed, because its download entry is out of
                // date.
                if (popupWindow != null) {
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
                AppLogger.logDebug("CategoryFragment", "onDownloaded mPos:: " + mPos + ", mSingletonViewHolder:: " + (AppConstants.mSingletonViewHolder != null ? AppConstants.mSingletonViewHolder.getAdapterPosition() : -1));
                if (mAdapter != null) {
                    if (mPos == -1) {
                        mAdapter.notifyDataSetChanged();
                    } else {
                        mAdapter.notifyItemChanged(mPos);
                    }
                }

            }

            // State 2 marks the video as downloaded.
            AppConstants.cicularProgressBarKeyMap.put(videoId, 2);
            // The queue moves on only after the delay, on the UI thread.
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

    /**
     * The task's file was not found. The task is cancelled and its state and progress reset to 0.
     * A sorry dialog naming the video is shown only in the foreground.
     */
    @Override
    public void onFileNotFound(String videoId) {
        AppLogger.logDebug("CategoryFragment", "fileEncrypt Downloading onFileNotFound");
        AppConstants.mDownloadVideoTaskAsync.get(videoId).cancel(true);
        AppConstants.mDownloadVideoTaskAsync.remove(videoId);
        AppConstants.cicularProgressBarKeyMap.put(videoId, 0);
        AppConstants.OriginalVideoCurrentlyDownloading = "";
        AppConstants.mVideoDownloadProgressMap.put(videoId + "-%-original", 0);
        final String mDownloadedVideoTittle = VideoDataStore.getInstance().getVideoPropertyList(videoId).getmDisplayName();
        final String mDialogMsg = String.format(getString(R.string.al_download_prob_msg), mDownloadedVideoTittle);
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

    /**
     * Click handler. The mic needs RECORD_AUDIO and a connection, then toggles voice mode. The
     * clear button either opens search, switches from voice to keyboard, or clears the text. Back
     * closes search, and the two tab buttons switch the downloads tab.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.id_mic_img_btn:
                SoundPlayer.playSound(R.raw.gamebuttonclicked);

                // Without permission, request 900 asks for it, and onPermissionsGranted clicks the
                // mic again.
                if (!arePermissionsGranted(Manifest.permission.RECORD_AUDIO)) {
                    requestPermissions(900, new String[]{Manifest.permission.RECORD_AUDIO});
                } else {
                    if (!NetworkUtils.getInstance().checkInternetConnection(categoryActivity)) {
                        AppManager.getInstance().getSubscriptionValidation().setActiveInternetView(categoryActivity, getString(R.string.al_act_internet_req_title), "", getString(R.string.al_internet_req_msg), getString(R.string.al_ok_btn), "", this, 8201);
                    } else {
                        if (mSearchEditText.length() > 0) {
                            mSearchEditText.setText("");
                            setSearchIcon(true);
                        }
                        // Already in voice mode: stops listening, resumes music and switches to
                        // keyboard mode with empty text.
                        if (mVoiceMode) {
                            stopSpeech(true);
                            AppConstants.IsStartBgMusic = true;
                            BackgroundMusicPlayer.getInstance().resumeMusic(categoryActivity);
                            mKeyBoardMode = true;
                            keyboardMode(false);
                        } else {
                            // Entering voice mode pauses music, hides the panel, shows the
                            // keyboard icon and disables the field.
                            AppConstants.IsStartBgMusic = false;
                            BackgroundMusicPlayer.getInstance().pauseMusic();
                            mKeyBoardMode = false;
                            ViewUtils.showHideView(autoCompleteView, false);
                            mMicImgBtn.setBackground(ContextCompat.getDrawable(categoryActivity, R.drawable.ic_keyboard));
                            mVoiceMode = true;
                            enableSearch(false);
                            // A fresh recognizer is created each time, and any old one is
                            // destroyed first.
                            if (sr != null)
                                sr.destroy();
                            sr = SpeechRecognizer.createSpeechRecognizer(categoryActivity);
                            sr.setRecognitionListener(new VoiceListener());

                            // From browse mode, search opens first; upScrollEnd then starts
                            // listening because mVoiceMode is set. With search already open,
                            // listening starts directly.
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

            // Outside the search category the clear button does nothing beyond the click sound.
            case R.id.id_search_clear_img_btn:

                SoundPlayer.playSound(R.raw.gamebuttonclicked);
                int length = mSearchEditText.getText().toString().length();
                if (!isSearchCat())
                    return;

                // During voice mode, the clear button switches to keyboard input.
                if (ViewUtils.WidgetVisible(rippleBackground)) {
                    keyboardMode(false);
                    mSearchEditText.SetShowKeyboard();
                } else {
                    // In browse mode the button shows the search icon and opens search with the
                    // keyboard up.
                    if (isSwipe && mSearchOnOff) {
                        editTextClick(mBackgroundView, mAnimHeaderHeight, true);
                        mSearchEditText.requestFocus();
                        mSearchEditText.setCursorVisible(true);
                        mSearchEditText.SetShowKeyboard();
                    } else {
                        // In search it clears the query, saving it first.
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
            // Any other view, such as the background view, just hides the keyboard.
            default:
                mSearchEditText.hideKeyboardLogic(-1);
                break;
        }
    }

    /**
     * A touch on the field switches to keyboard input, unless voice recognition is actively
     * listening.
     */
    @Override
    public void onEditTouched(View editorEnterListener) {

        // While listening in voice mode, a touch on the field is ignored.
        if (!(rippleBackground != null && rippleBackground.isRippleAnimationRunning() && mVoiceMode)) {
            mKeyBoardMode = true;
            mVoiceMode = false;

            if (ViewUtils.WidgetVisible(rippleBackground)) {
                keyboardMode(false);
            } else {
                if (!isSwipe) {
                    enableSearch(true);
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

    /**
     * Gaining focus opens search in browse mode, or leaves voice mode when search is already open.
     */
    @Override
    public void onFocusChange(View v, boolean isFocusedInEditText) {

        AppLogger.logDebug("CustomCognitoEditTexView", "onFocusChange " + isFocusedInEditText);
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

    /**
     * Language dropdown on the downloads page. It stores the index (0 means all), updates the flag
     * icon, and reloads the open tab.
     */
    @Override
    public void onItemChanged(int position, int listener_index, String listener_string) {
        SoundPlayer.playSound(R.raw.gamebuttonclicked);
        AppLogger.logDebug("tesss", ">>> " + listener_string + "---" + listener_index);
        // The index selects languageIdsList[index-1] when filtering in-progress videos.
        languageSelectedPos = listener_index;
        String mSelectedLang = LanguageConfig.getInstance().languageNamesWithAll[listener_index];
        mCustomDropDownTxt.setDrawableLeft(LanguageConfig.getInstance().getLangFlag(categoryActivity, mSelectedLang, "oval"));
        RefreshListFromBottomPop("");
    }

    /**
     * Code 6 closes the search view through backMethod. Any other code only hides the suggestion
     * panel.
     */
    @Override
    public void onKeyboardHide(int setIMECodeId, int inputType) {
        if (setIMECodeId != 6) {
            ViewUtils.showHideView(autoCompleteView, false);
        } else {
            backMethod();
        }
    }

    /**
     * On the downloads page, the "MoreVideos" row opens the pro app intro. Any row tap hides the
     * keyboard.
     */
    @Override
    public void onListItemClicked(int playListPosition) {
        if (myDownloadSelected && mAdapter.getIdFromItemList(playListPosition).equalsIgnoreCase("MoreVideos")) {
            SoundPlayer.playSound(R.raw.gamebuttonclicked);

            AppController.getInstance().trackFbEvent("UI_Action", "My Downloads More Apps", "My Downloads More Apps", "My Downloads", true);
            ActivityNavigator.getInstance().setProAppIntroActivity(getActivity(), false);
        }

        if (mSearchEditText != null) {
            mSearchEditText.hideKeyboardLogic(-1);
        }
    }

    /**
     * Out of space. It empties the queue, marks every video 0, clears the current download, and in
     * the foreground shows a dialog with the reported space in megabytes.
     */
    @Override
    public void onNoSpaceException(String videoId, long updateAvail) {
        AppLogger.logDebug("CategoryFragment", "DownloadingFileSize onNoSpaceException");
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

    /**
     * Handles a progress parse failure by treating a video at 95 percent or more, or exactly
     * PERCENTAGE_VALUE, as finished: the matching temp file is encrypted and the video recorded as
     * downloaded. Below that nothing changes.
     */
    @Override
    public void onNumberFormatException(String videoId) {
        try {
            mMyDownloadDeleteVideoId = "";
            String fileKey =
                    videoId + "-%-original";
            int previousDownloadValue =  AppConstants.mVideoDownloadProgressMap.get(fileKey);
            AppLogger.logDebug("CategoryFragment", "ConstantData.mDownloadVideoTaskAsync resume " + videoId+", "+previousDownloadValue);

            // For example, a stored 96 passes, as long as PERCENTAGE_VALUE is at least 96.
            if (previousDownloadValue == AppConstants.PERCENTAGE_VALUE
                    || (previousDownloadValue <= AppConstants.PERCENTAGE_VALUE && previousDownloadValue >= 95)) {
                try {
                    File oldVideoFile = FileManager.getInstance().getOriginalVideoTempDir(AppController.getInstance().getApplicationContext());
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


                    // Whether or not a temp file matched, the task is removed and the video
                    // recorded as downloaded with state 2.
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

                    if (VideoDataStore.getInstance().getDownloadedVideoList().size() > 0) {
                        FileManager.getInstance().writeVideoIdArrayFile(VideoDataStore.getInstance().getDownloadedVideoList().toString(), FileManager.getInstance().mDownloadVideoIdList);
                    }

                    AppConstants.mVideoDownloadProgressMap.put(fileKey, AppConstants.PERCENTAGE_VALUE);
                    PreferenceData.getInstance().setData(fileKey, AppConstants.PERCENTAGE_VALUE);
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

    /**
     * Dismisses the popup, marks the app as in the background, hides the keyboard, and stops
     * listening in search without releasing the recognizer.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        // Download callbacks read this flag to avoid showing dialogs in the background.
        AppConstants.IsAppInForeground = false;
        if (mSearchEditText != null) {
            mSearchEditText.hideKeyboardLogic(-1);
        }

        // The recognizer is kept, so onResume can start listening again in voice mode.
        if (!isSwipe) {
            stopSpeech(false);
        }
    }

    /**
     * A refused microphone permission shows a dialog with code 900; its enable button opens
     * settings in OnDialogDownloadBtnClickListener.
     */
    @Override
    public void onPermissionsFailed(int _requestCode) {
        if (_requestCode == 900) {
            AppManager.getInstance().getSubscriptionValidation().setActiveInternetView(categoryActivity, categoryActivity.getString(R.string.al_permission_title), "", categoryActivity.getString(R.string.al_permission_microphone_msg), categoryActivity.getString(R.string.cancel_btn), getString(R.string.al_enable_btn), this, 900);
        }
    }

    /**
     * Once the microphone is granted, repeats the mic click after 100 ms so voice search starts.
     */
    @Override
    public void onPermissionsGranted(int _requestCode) {
        if (_requestCode == 900 && getView() != null && getView().findViewById(R.id.id_mic_img_btn) != null) {
            ThreadUtility.invokeOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getView().findViewById(R.id.id_mic_img_btn).callOnClick();
                }
            }, 100);
        }
    }

    /**
     * Restores the foreground flag and landscape lock. It either shows a pending ad view, or
     * redraws rows and resumes voice listening.
     */
    @Override
    public void onResume() {
        super.onResume();
        // A new Play All is allowed after returning from the player.
        isPlayerCalled = false;
        categoryActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        AppConstants.IsAppInForeground = true;
        // A pending ad is shown only online, and music pauses while it shows.
        if (isInterstitialAdNeedToShow && NetworkUtils.getInstance().checkInternetConnection(categoryActivity)) {
            isInterstitialAdNeedToShow = false;
            BackgroundMusicPlayer.getInstance().pauseMusic();
            Log.d("OnlyForSubscribedUser", " mPrevClick12345 " + mPrevClick);
            categoryActivity.findViewById(R.id.id_category_ad_view).setVisibility(View.VISIBLE);
        } else {
            // With no download running, rows are redrawn to reflect changes made on other screens.
            if (CommonUtils.isNullOrEmpty(AppConstants.OriginalVideoCurrentlyDownloading)) {
                if(mRecyclerView != null && mRecyclerView.getAdapter() != null && !PreferenceData.getInstance().getBooleanData("CategoryFirstTime")) {
                    mRecyclerView.getAdapter().notifyDataSetChanged();
                }
            }

            // Voice mode resumes listening, and music is paused again 50 ms later.
            if (mVoiceMode) {
                callSpeechMethod();
                ThreadUtility.invokeOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BackgroundMusicPlayer.getInstance().pauseMusic();
                    }
                }, 50);
            }
        }
    }

    /**
     * SSL failure. It resets the queue as onCancel does, and shows the retry dialog only while
     * this fragment's activity is the current one.
     */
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
                    // Skips the dialog when another activity is in front.
                    if (AppController.getInstance().getCurrentActivity() == categoryActivity) {
                        AppManager.getInstance().getSubscriptionValidation().setActiveInternetView(categoryActivity, categoryActivity.getResources().getString(R.string.al_act_internet_req_title), "", categoryActivity.getResources().getString(R.string.al_internet_req_try_again_msg), categoryActivity.getResources().getString(R.string.al_ok_btn), "", null, 1029);
                        mRecyclerView.getAdapter().notifyDataSetChanged();
                    }
                }
            }, 10);
        }
    }

    /**
     * Socket failure. It resets the queue and marks the download as disturbed;
     * triggerRateDialogBox later reads that flag.
     */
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
        // Read and cleared by triggerRateDialogBox to show the offline notice.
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

    /**
     * A leading space clears the whole field. In browse mode an empty field shows the search icon.
     */
    @Override
    public void onTextChanged(View view, CharSequence s, int i, int i1, int i2) {
        if (s.toString().startsWith(" ")) {
            mSearchEditText.setText("");
        }
        if (isSwipe) {
            if (s.length() == 0) {
                setSearchIcon(true);
            }
        }
        // Cancels the pending filter on every change; onAfterTextChanged posts a new one
        // afterwards.
        handler.removeCallbacks(input_finish_checker);
    }

    /**
     * Touch handling for the strip, attached to mCatItemsLyt. While the finger moves, the icon
     * under it is drawn active and its sound plays once on entering. On lift in browse mode that
     * icon is selected. The event is always consumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int x = (int) event.getX();
                int y = (int) event.getY();
                for (int i = 0; i < mRectList.size(); i++) {
                    if (mRectList.get(i).contains(x, y)) {
                        // The sound plays only on entering a new icon, not on every move.
                        if (tempId != i) {
                            if (mCatImgList != null && mCatImgList.size() > 0) {
                                mCatImgList.get(i).setBackground(setSelectorForCategory(i, true, true));
                            }
                            playCategorySound(i);
                        }
                        tempId = i;
                    } else {
                        // Icons not under the finger are drawn normal.
                        if (mCatImgList != null && mCatImgList.size() > 0) {
                            mCatImgList.get(i).setBackground(setSelectorForCategory(i, true, false));
                        }
                    }
                }
                break;
            // On lift, the icon under the finger becomes the selection through previousClick, with
            // the manage-click flag off.
            case MotionEvent.ACTION_UP:
                // An index beyond the icon list is discarded.
                if (tempId >= mCatImgList.size()) {
                    tempId = -1;
                    break;
                }

                // With search open the strip does not change selection.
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
        // Consuming the event keeps the move and lift events coming to this listener.
        return true;
    }

    /**
     * Unknown host. It resets the queue as onCancel does and opens a HostErrorDialog.
     */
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
        new HostErrorDialog(categoryActivity, this);
    }

    /**
     * Passes the holder, key, id and percentage straight to setDownloadInitiate.
     */
    @Override
    public void onVerified(CategoryAdapter.CategoryViewHolder holder,
                           int position,
                           String videoTag,
                           int status) {
        setDownloadInitiate(holder, position, videoTag, status);
    }

    /**
     * Builds the view in dependency order: downloads header, suggestion panel, core views, grid
     * and strip layout, grey line, search row, scroll listener. mRowCount is set before
     * SetCategoryValue triggers the first load. Touches are allowed again 600 ms later if the
     * fragment is still attached.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The background view lives in the activity layout.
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
        mRecyclerView.setHasFixedSize(true);
        // small devices (under 4 inches) get two rows, larger ones three
        if (ScreenMetrics.DeviceInch < 4.0) {
            mRowCount = 2;
        } else {
            mRowCount = 3;
        }
        // First selection. It loads the list, which creates the adapter with mRowCount.
        SetCategoryValue(false);
        refreshTheme();
        viewModel = ViewModelProviders.of(categoryActivity).get(com.syvinor.spanishapp.RoomDb.PlaylistViewModel.class);

        if (onViewCreatedListener != null) {
            onViewCreatedListener.onCategoryFragmentViewCreated();
            AppLogger.logDebug("onAttachFragment ", "onCategoryFragmentViewCreated");
        }

        // Ends the touch block set in onCreate, unless the fragment is leaving.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null && !isRemoving() && !isDetached()) {
                    allowUserTouch();
                }
            }
        }, 600);
    }

    /*-------------------Category Search implementation methods--------------*/
    public void recyclerViewTouch(final boolean isTrue) {
        AppLogger.logDebug("CategoryFragment", "getVideoRelatedToCatrecyclerViewTouch :" + isTrue);
        // Replaces any earlier listener on the grid. With true it runs swipe detection with slop
        // 100. With false a press shorter than the tap timeout hides the keyboard. It never
        // consumes events, so scrolling and item clicks still work.
        mRecyclerView.setOnTouchListener(new android.view.View.OnTouchListener() {
            long actionDownTime = 0;

            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                // Swipe detection on the grid, used when the list is short enough that it does not
                // scroll.
                if (isTrue) {
                    final int action = MotionEventCompat.getActionMasked(ev);

                    OnSwipeHorizontal(action, ev, 100);
                } else {
                    final int action = MotionEventCompat.getActionMasked(ev);
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            actionDownTime = System.currentTimeMillis();
                            break;

                        case MotionEvent.ACTION_UP:

                            final long currentTime = System.currentTimeMillis();
                            // a short tap on the list hides the search keyboard
                            if (currentTime - actionDownTime < ViewConfiguration.getTapTimeout()) {
                                // Only a focused field needs hiding.
                                if (mSearchEditText.isFocused)
                                    mSearchEditText.hideKeyboardLogic(-1);
                            }

                            break;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Central selection path, synchronized on the fragment. It brings a slid-up strip back and
     * plays the category sound when isToPlay is set. It then reloads only when position is not
     * negative and differs from mPrevClick.
     */
    public synchronized void previousClick(int position, long time, boolean isToPlay, boolean isFromSwipe, boolean isManageVideoClick) {
        if (mScrollUp) {
            mScrollUp = false;
            AnimationHelper.getInstance().setAnimDown(mViewContainer, mCatItemsLyt);
        }

        // With isToPlay false and isManageVideoClick true, a repeated position clears mPrevClick,
        // which forces the reload below.
        if (isToPlay)
            playCategorySound(position);
        else if (mPrevClick == position && isManageVideoClick)
            mPrevClick = -1;

        // A negative position, for example from a lift outside every icon, changes nothing.
        if (mPrevClick != position && position >= 0) {
            // setSelectedCat runs first, because isSearchCat below reads the new name.
            setSelectedCat(position);
            if (isSearchCat())
                disableEditText(true);
            else
                disableEditText(false);
            mPrevClick = position;
            catSelectPos = position;

            AppLogger.logDebug("CategoryFragment", "catSelectPos " + getCatSelectPos());

            // Background, indicator and list update in this order for the new position.
            ChangeSelectedCategoryBackground(position);
            setIndAnimation(position, isFromSwipe);
            clickCategories(position, time);
        }
    }

    public void refreshTheme() {
        if (mCustomButtonView != null) {
            mCustomButtonView.setColorFilter(ContextCompat.getColor(categoryActivity, LanguageConfig.getInstance().mLangAccentColor));
        }
    }

    public void refreshUiTxt() {

        mSearchEditText.setHint(getActivity().getString(R.string.category_search_placeholder));
        mMostWatchedTxt.setText(getActivity().getString(R.string.search_most_searched_title));
        mVideoNotFoundText.setText(getActivity().getString(R.string.search_no_results_msg));

        mManageMsg.setText(getActivity().getString(R.string.manage_hide_all_video_msg));
        mManageBtn.setText(getActivity().getString(R.string.settings_manage_videos).toUpperCase());
    }

    /**
     * Starts the next queued task, if any, and refreshes the in-progress tab. With an empty queue
     * it redraws the grid when the size dialog exists but is hidden, and clears
     * isVideoDownloading.
     */
    public void scheduleNext() {
        AppLogger.logDebug("CategoryFragment", "isVideoDownloading scheduleNext " + AppConstants.mDownloadVideoTaskAsync.size() + ", " + mMyDownloadDeleteVideoId);
        if (AppConstants.mDownloadVideoTaskAsync.size() > 0) {
            isDownloadStartFirstVideo = false;
            // An empty id finds no task, and nothing starts.
            String video = checNextkDownloadQueue();
            VideoDownloadTask task = AppConstants.mDownloadVideoTaskAsync.get(video);

            // start the next queued download only if it is not already running or done
            if (task != null) {
                if (!task.getStatus().equals(AsyncTask.Status.RUNNING) && !task.getStatus().equals(AsyncTask.Status.FINISHED)) {

                    // The started video moves to the front of the in-progress list, unless a
                    // delete is pending.
                    if(CommonUtils.isNullOrEmpty(mMyDownloadDeleteVideoId)) {
                        VideoDataStore.getInstance().getInProgressVideoList().remove(video);
                        VideoDataStore.getInstance().addInProgressVideoList(0, video);
                    }

                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    mDownloadingVideoId = video;
                    isVideoDownloading = true;
                    AppLogger.logDebug("CategoryFragment", "isVideoDownloading scheduleNext " + isVideoDownloading);
                }
            }

            // The in-progress tab closes its popup and rebuilds.
            if (myDownloadSelected && mInprogressChoosed) {
                if (popupWindow != null)
                    popupWindow.dismiss();
                UserPauseOrDownload();
            }
        } else {
            if (myDownloadSelected && mInprogressChoosed) {
                UserPauseOrDownload();
            }

            // Redraws rows only when the size dialog has been created and is not showing.
            if (mDownloadSizeDialogFragment != null && !mDownloadSizeDialogFragment.isVisible()) {
                if (mRecyclerView != null && mRecyclerView.getAdapter() != null) {
                    mRecyclerView.getAdapter().notifyDataSetChanged();
                }
            }
            // An empty queue means nothing is downloading.
            isVideoDownloading = false;
            AppLogger.logDebug("CategoryFragment", "isVideoDownloading scheduleNext else " + isVideoDownloading);


        }
    }

    /**
     * Uploads the search history as a JSON array of string, result count and language, with
     * request code 2. OnSuccessResponse case 2 removes the stored history afterwards. An empty or
     * missing history sends nothing.
     */
    public void searchAPI(SearchHistory searchhistory) {
        try {

            JSONArray jsonArray = new JSONArray();

            if (searchhistory != null) {

                if (searchhistory.searchObjects.size() > 0) {

                    for (String key : searchhistory.searchObjects.keySet()) {

                        SearchEntry entry = searchhistory.searchObjects.get(key);

                        JSONObject obj = new JSONObject();
                        obj.put("searchString", entry.getSearchString());
                        obj.put("searchResult", entry.getSearchResult());
                        obj.put("searchLanguage", entry.getSearchLanguage());
                        jsonArray.put(obj);
                    }
                }
            }

            // Nothing to send, so no request is made.
            if (jsonArray.length() == 0) {
                return;
            }

            AppLogger.logDebug("CategoryFragment", "sendDataToMostViewedCountServer Search " + jsonArray.toString());

            WatchCountSender.getInstance().StringSearchRequest("http://videoapp.example/kidsong/languageytapirequest.php?", jsonArray, this,
                    2);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setCatSelectPos(int page) {
        this.catSelectPos = page;
    }

    /**
     * Rebuilds the strip: one inflated row per category, placed at mCatIconLayoutWidth * i, with
     * view ids equal to the index. The indicator base offset is (layoutWidth/2 - indicatorWidth/2)
     * * 0.48; for example, (114 - 30) * 0.48 = 40, so category 2 sits at 456 + 40 = 496.
     */
    public void setCategoriesParams(boolean isFromOrientation) {
        LayoutParamsHelper.INSTANCE.setRelativeParams(mCatItemsLyt, 0, CategoriesViewHeight);
        mCatItemsLyt.setOnTouchListener(this);
        LayoutParamsHelper.INSTANCE.setRelativeParams(mCatIndicatorLyt, mCatIconLayoutWidth * mCategoriesList.size(), mIndicatorDrawable.getIntrinsicHeight(), 0, mIndicatorTopMargin);
        // x offset of the indicator under the first category icon
        int indZeroOffset = (int) ((mCatIconLayoutWidth / 2.0f) - (mIndicatorDrawable.getIntrinsicWidth() / 2));
        indZeroOffset = (int) (indZeroOffset * 0.48f);
        LayoutParamsHelper.INSTANCE.setRelativeParams(mCategoriesIndImg, mIndicatorDrawable.getIntrinsicWidth(), mIndicatorDrawable.getIntrinsicHeight(), indZeroOffset, 0);


        ViewUtils.showHideView(mVideoNotFoundText, false);

        // Old rows and their lists are cleared, so index i always matches category i.
        if (mCatItemsLyt.getChildCount() > 0) {
            mCatItemsLyt.removeAllViews();
        }

        // All three lists are refilled in step in the loop below.
        if (mCatImgList.size() > 0) mCatImgList.clear();
        if (mRectList.size() > 0) mRectList.clear();
        if (mCatIndicatorXPosList.size() > 0) mCatIndicatorXPosList.clear();
        if (mCatIndicatorXPosList.size() > 0) mCatIndicatorXPosList.clear();

        // After rotation the indicator hides for 400 ms while the strip is laid out again.
        if (isFromOrientation) {
            mCategoriesIndImg.setVisibility(View.INVISIBLE);
            ThreadUtility.invokeOnUiThread(new Runnable() {
                public void run() {
                    mCategoriesIndImg.setVisibility(View.VISIBLE);
                }
            }, 400);
        }

        mCount = 0;
        for (int i = 0; i < mCategoriesList.size(); i++) {
            LinearLayout mViewList = (LinearLayout) categoryActivity.getLayoutInflater().inflate(R.layout.category_inflate_lyt, null, false);
            // Row ids equal the index, and the row children get the same id.
            mViewList.setId(i);

            AppCompatImageView cateImageView = (AppCompatImageView) mViewList.findViewById(R.id.id_categories_img);
            LinearLayout mCatlyt = (LinearLayout) mViewList.findViewById(R.id.id_cat_lyt);
            CustomTextView CategoriesTxt = (CustomTextView) mViewList.findViewById(R.id.id_categories_txt);
            cateImageView.setId(i);
            CategoriesTxt.setId(i);
            CategoriesTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (CategoriesViewHeight * 0.14f));
            LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) CategoriesTxt.getLayoutParams();
            double getDeartion = CategoriesViewHeight;
            mLayoutParams.topMargin = (int) (getDeartion * 0.02);
            mCatItemsLyt.addView(mViewList);

            // Rows sit side by side, each one layout width wide, starting at x = width * i.
            LayoutParamsHelper.INSTANCE.setRelativeParams(mViewList, mCatIconLayoutWidth, CategoriesViewHeight, mCatIconLayoutWidth * i, 0);
            LayoutParamsHelper.INSTANCE.initParams(cateImageView, mCateIconWidth, mCateIconHeight);
            mCatImgList.add(cateImageView);
            Drawable drawable = setSelectorForCategory(i, true, false);

            // A Recent slot for free users is labeled with the free text.
            if (freeUserWithRecent(i)) {
                CategoriesTxt.setText(FreeOrRecentCategoryTxt());
            } else {
                CategoriesTxt.setText(CategoryNameUtils.INSTANCE.getCategoryDisplayName(LanguageConfig.getLanguage(), mCategoriesList.get(i)));
            }

            String scat = mCategoriesList.get(i).replace(" ", "").toLowerCase();
            // Recent takes the theme gradient color; others take the "<name>_color" string, which
            // must exist.
            CategoriesTxt.setTextColor(scat.equals("Recent".toLowerCase()) ? ContextCompat.getColor(getActivity(), LanguageConfig.getInstance().mLangGradientColor) : Color.parseColor(getStringResourceByName(mCategoriesList.get(i).toString().trim().replace(" ", "").toLowerCase() + "_color")));

            cateImageView.setBackground(drawable);

            // The Recent icon is tinted with the language theme.
            if (scat.equals("Recent".toLowerCase()))
                cateImageView.setSupportBackgroundTintList(ContextCompat.getColorStateList(getActivity(), LanguageConfig.getInstance().mLangGradientColor));

            // Category 0 sits at the base offset; later ones add i layout widths.
            if (i == 0) {
                mCatIndicatorXPosList.add(indZeroOffset);
            } else {
                mCatIndicatorXPosList.add((mCatIconLayoutWidth * i) + indZeroOffset);
            }
            // Bounds are recorded once each row is laid out.
            getRect(mViewList);
        }
        // Rows 2 and the last one are handed to addHelpView. getChildAt returns null for an index
        // that does not exist.
        VideoDataStore.getInstance().addHelpView(mCatItemsLyt.getChildAt(2));
        VideoDataStore.getInstance().addHelpView(mCatItemsLyt.getChildAt(mCatImgList.size() - 1));
    }

    /**
     * After a disturbed download while offline, shows the no-connection dialog 100 ms later, and
     * clears the flag either way. When the view count is a multiple of 5 (0, 5, 10 and so on), it
     * resets the count to 1 and shows the rate dialog after 500 ms.
     */
    public void triggerRateDialogBox() {
        if (!NetworkUtils.getInstance().checkInternetConnection(categoryActivity)) {
            if (isDownloadingDisturbed) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (categoryActivity != null && isAdded())
                            AppManager.getInstance().getSubscriptionValidation().setActiveInternetView(categoryActivity, getString(R.string.al_act_internet_req_title), "", getString(R.string.al_internet_req_try_again_msg), getString(R.string.al_ok_btn), "", null, 1029);
                    }
                }, 100);
            }
        }
        isDownloadingDisturbed = false;
        AppLogger.logDebug("CategoryFragment", "dismiss from stream play button " + PreferenceData.getInstance().getData("NO_OF_TIMES_VIEWED"));
        // For example, a count of 10 triggers the dialog and 11 does not.
        if (PreferenceData.getInstance().getData("NO_OF_TIMES_VIEWED") % 5 == 0) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    PreferenceData.getInstance().setData("NO_OF_TIMES_VIEWED", 1);
                    showRateThisDialog();
                }
            }, 500);
        }

    }

    /**
     * Does nothing in the background. Otherwise it opens DownloadSizeDialogFragment for the video
     * and registers this fragment for its choice, which arrives in downloadInitiate.
     */
    public void showDownloadDialog(String getVideoId, String getTitle) {
        if (!AppConstants.IsAppInForeground)
            return;

        Bundle mbundle = new Bundle();
        AppLogger.logDebug("durls", "->" + VideoDataStore.getInstance().getmBaseLowQualityUrl() + "," + VideoDataStore.getInstance().getmBaseMobileVideoUrl() + "," + VideoDataStore.getInstance().getmBaseTabVideoUrl());
        AppLogger.logDebug("mvideoid", "->" + getVideoId + ", videotitle->" + getTitle);
        mbundle.putString("videoId", getVideoId);
        mbundle.putString("videoTitle", getTitle);
        mDownloadSizeDialogFragment = new DownloadSizeDialogFragment();
        mDownloadSizeDialogFragment.setArguments(mbundle);
        FragmentManager ft = getFragmentManager();
        ft.beginTransaction().commitAllowingStateLoss();
        mDownloadSizeDialogFragment.show(ft, "DataUsageDialogFragment");
        mDownloadSizeDialogFragment.setDownloadDialogListener(CategoryFragment.this);
    }

    /**
     * Switches between the category page and the downloads page. Going to downloads hides the
     * strip, resets the dropdown to all languages and reopens the tab that was open, or the
     * downloaded tab by default.
     */
    public void setCategoryPage(boolean isCategorpage) {
        AppLogger.logDebug("setCategoryPage", ">>>" + isCategorpage);

        this.isCategorpage = isCategorpage;
        // The two page flags always end up opposite.
        this.myDownloadSelected = !isCategorpage;

        if (isCategorpage) {
            mDownloadChoosed = false;
            mInprogressChoosed = false;
            ViewUtils.showHideView(mDownLoadLayout, false);
            ViewUtils.showHideView(mCategoryLayout, true);
            ViewUtils.showHideView(mDownloadVideoNotFoundText, false);
            ViewUtils.showHideView(mRecyclerView, true);
            setPlaylistRecycleParams(false);

        } else {
            ViewUtils.showHideView(mDownLoadLayout, true);
            ViewUtils.showHideView(mCategoryLayout, false);

            mCatListRecyclerLyt.setBackground(null);
            ViewUtils.showHideView(mManageMsg, false);
            ViewUtils.showHideView(mManageBtn, false);

            if (isSearchCat())
                setRecyclerViewParams((int) (mIndicatorDrawable.getIntrinsicHeight() / 2.2f));

            if (mScrollUp) {
                mScrollUp = false;
                AnimationHelper.getInstance().setAnimDown(mViewContainer, mCatItemsLyt);
            }

            // The dropdown goes back to all languages on every entry to downloads.
            if (languageSelectedPos != 0) {
                languageSelectedPos = 0;
                mCustomDropDownTxt.setTextAtPos(languageSelectedPos).setDrawableLeft(LanguageConfig.getInstance().getLangFlag(categoryActivity, LanguageConfig.getInstance().languageNamesWithAll[languageSelectedPos], "oval")).refresh();
            }

            // The chosen flag is cleared before reassigning, because the assign methods skip a tab
            // that is already chosen.
            if (mDownloadChoosed && !mInprogressChoosed) {
                mDownloadChoosed = false;
                assignDownloadList();
            } else if (!mDownloadChoosed && mInprogressChoosed) {
                mInprogressChoosed = false;
                assignInProgress();
            } else {
                assignDownloadList();
            }

            // With downloads present, the grid starts at the top.
            if (VideoDataStore.getInstance().getDownloadedVideoList().size() > 0 && mRecyclerView != null) {
                mVideoListScrollToPosision(false);
            }
        }
    }

    /**
     * Refreshes the tab and Play All labels, then reloads the open downloads tab.
     */
    public void setDownloadProgressTextColors() {
        if (mDownloadBtn != null && mInProgressBtn != null) {
            if (!LanguageConfig.IS_MULTIPLE_LANGUAGE) {
                mDownloadBtn.setText(categoryActivity.getString(R.string.playlist_tab_downloaded));
                mInProgressBtn.setText(categoryActivity.getString(R.string.in_progress));
            }
        }
        mCustomButtonView.setText(categoryActivity.getString(R.string.play_all_btn));
        RefreshListFromBottomPop("");
    }

    /**
     * Scales the strip to 0 after 100 ms, unless it is already slid up.
     */
    public void setScaleAnim() {
        if (!mScrollUp) {
            ThreadUtility.invokeOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AnimationHelper.getInstance().scaleTotalCatView(mCatItemsLyt, 0.0f);
                }
            }, 100);
        }
    }

    /**
     * Draws the current icon normal and the target active. Targets out of range are ignored.
     * mPrevClick must still hold the old position, so this runs before previousClick.
     */
    public void swipeCategorySelector(int swiperPos) {
        if (mCatImgList != null && mCatImgList.size() > 0 && swiperPos >= 0 && swiperPos < mCatImgList.size()) {
            AppLogger.logDebug("CategoryFragment", " swipeCategorySelector   ");
            mCatImgList.get(mPrevClick).setBackground(setSelectorForCategory(mPrevClick, true, false));
            mCatImgList.get(swiperPos).setBackground(setSelectorForCategory(swiperPos, true, true));
        }
    }

    /**
     * Updates the suggestion panel. In search keyboard mode it opens when closed, unless a
     * suggestion was just picked, voice mode is on, or a back action is in progress. An empty
     * query shows the most-searched list with its title; a query shows the given suggestions at 95
     * percent of the height.
     */
    @Override
    public void userSearchResult(ArrayList<String> suggestions, boolean refreshAdapter) {
        if (!isSwipe) {
            if (mKeyBoardMode) {
                if (autoCompleteView.getVisibility() == View.GONE
                        && !searchListItemClicked && !mVoiceMode
                        && searchBackBtnClicked == 0) {
                    ViewUtils.showHideView(autoCompleteView, true);
                }
                // The picked-suggestion flag is consumed here, so the panel stays shut only once.
                if(searchListItemClicked){
                    searchListItemClicked = false;
                }
            }
        }
        String searchKeyword = mSearchEditText.getText().toString().trim();
        int searchLength = searchKeyword.length();

        if (ViewUtils.WidgetVisible(mVideoNotFoundText) && searchLength > 0) {
            ViewUtils.showHideView(autoCompleteView, false);
        }

        // Empty query: the most-searched list with its title, or no panel if the list is empty.
        if (searchLength == 0) {

            if(!mSearchOnOff){
                setSearchIcon(true);
            }

            ArrayList<String> mostSearchList = ConfigFileManager.getInstance().getMostSearchList();
            if (mostSearchList.size() > 0) {
                mMostWatchedTxt.setVisibility(View.VISIBLE);
                searchTxtAdapter.addItem(ConfigFileManager.getInstance().getMostSearchList(),false);
                // List height = search height - 2 * 13 percent of it, for example 404 - 2*52 =
                // 300.
                int mostSearchHeight = (int) (mCatSearchHeight - ((int) (mCatSearchHeight * 0.130f) * 2.0f));
                LayoutParamsHelper.INSTANCE.setRelativeParams(searchTxtRecyclerView,0,mostSearchHeight);
                AppLogger.logDebug("CategoryFragment", "userSearchResult Mostsearched show " + mCatSearchHeight
                        + ", searchTxtRecyclerView " + searchTxtRecyclerView.getHeight() + ", " + mMostWatchedTxt.getHeight());
            } else {
                ViewUtils.showHideView(autoCompleteView, false);
            }
        } else {
            // A query fills the list with the suggestions and hides the title.
            searchTxtAdapter.addItem(suggestions,true);
            float autoViewHeight = (float) mCatSearchHeight*0.95f;
            LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(searchTxtRecyclerView,0,(int) autoViewHeight);
            mMostWatchedTxt.setVisibility(View.GONE);
            AppLogger.logDebug("CategoryFragment", "userSearchResult Mostsearched hide " + autoCompleteView.getHeight()
                    + ", " + searchTxtRecyclerView.getHeight());
        }
    }

    @Override
    public void userSearchResultZero() {
        ViewUtils.showHideView(autoCompleteView, false);
    }

    /**
     * Puts the picked suggestion into the field with the cursor at the start, shows the clear
     * icon, and hides the keyboard and panel.
     */
    @Override
    public void userSearchTextClicked(String searchKeyword) {
        mSearchEditText.setText(searchKeyword);
        mSearchEditText.setSelection(0);
        if(mSearchOnOff){
            setSearchIcon(false);
        }
        hideKeyBoard();
        autoCompleteView.setVisibility(View.GONE);
        // Stops userSearchResult from reopening the panel for this pick.
        searchListItemClicked = true;
    }

    /**
     * Saves the searched keyword to preferences and the local db for the most searched list.
     * An empty argument falls back to the text of the search field.
     * */
    private void insertSearchText(String userSearchedText) {

        // Only searches made in the search category are saved.
        if (!isSearchCat()) {
            return;
        }
        if (mSearchEditText != null) {
            String searchKey;
            // An empty argument uses the field's trimmed text.
            if (CommonUtils.isNullOrEmpty(userSearchedText)) {
                searchKey = mSearchEditText.getText().toString().trim();
            } else {
                searchKey = userSearchedText;
            }

            if (!CommonUtils.isNullOrEmpty(searchKey)) {
                Gson parser = new Gson();
                String LanguageCode = LanguageConfig.getLanguage();
                // The key joins the text, a fixed separator and the language code, so the same
                // words in two languages make two entries.
                String searchLanguageSetKey = searchKey + "_ukihc_" + LanguageCode;
                boolean isNewEntry;
                SearchHistory searchTable;
                // The preference table is created on first use, otherwise parsed from JSON with
                // Gson.
                if (!PreferenceData.getInstance().IsKeyContains("searchTable")) {
                    isNewEntry = true;
                    searchTable = new SearchHistory();
                } else {
                    String searchVideoJson = PreferenceData.getInstance().getStringData("searchTable");
                    searchTable = parser.fromJson(searchVideoJson, SearchHistory.class);
                    isNewEntry = !searchTable.searchObjects.containsKey(searchLanguageSetKey);
                }

                // Only a key not yet in the table is saved. A repeat search changes nothing here.
                if (isNewEntry) {
                    int nbrVideoFound = 0;
                    if (mAdapter != null && mAdapter.getMyPlaylistId() != null && mAdapter.getMyPlaylistId().size() > 0) {
                        nbrVideoFound = mAdapter.getMyPlaylistId().size();
                    }
                    SearchEntry tmpSearch = new SearchEntry();
                    tmpSearch.setSearchString(searchKey);
                    tmpSearch.setSearchLanguage(LanguageCode);
                    tmpSearch.setSearchResult(nbrVideoFound);
                    tmpSearch.setSearchCount(1);
                    searchTable.searchObjects.put(searchLanguageSetKey, tmpSearch);
                    String searchDataGson = parser.toJson(searchTable);
                    PreferenceData.getInstance().setStringData("searchTable", searchDataGson);

                    if (searchDbHelper == null) {
                        searchDbHelper = new DateUtility(categoryActivity);
                    }

                    String oldKey = searchLanguageSetKey;
                    // The local database keeps a count per key and the best result count. An
                    // existing row gets +1 and its result raised if higher; for example, stored 3
                    // and now 5 becomes 5.
                    if (searchDbHelper.getKeyExist(oldKey)) {
                        SearchEntry dbSearch = searchDbHelper.getSearchRow(oldKey);
                        int dbVideoFound = dbSearch.getSearchResult();
                        if (dbVideoFound < nbrVideoFound) {
                            dbSearch.setSearchResult(nbrVideoFound);
                        }
                        dbSearch.setSearchCount(dbSearch.getSearchCount() + 1);
                        searchDbHelper.updateSearch(oldKey, dbSearch.getSearchResult(), dbSearch.getSearchCount());
                    } else {
                        searchDbHelper.insertSearch(searchLanguageSetKey, tmpSearch.getSearchResult(), LanguageCode);
                    }
                    if (NetworkUtils.getInstance().checkInternetConnection(categoryActivity)) {
                        // the search API is called at most once a day
                        boolean isValidTime = false;
                        if (PreferenceData.getInstance().IsKeyContains("***searchvideotimestamkey*&&&*")) {
                            long _diff = System.currentTimeMillis() - PreferenceData.getInstance().getTimeStamp("***searchvideotimestamkey*&&&*");
                            // Whole days since the last upload. For example, 25 hours sends and 5
                            // hours does not.
                            long diffDays = _diff / (24 * 60 * 60 * 1000);
                            if (diffDays > 0) {
                                isValidTime = true;
                                PreferenceData.getInstance().setTimeStamp("***searchvideotimestamkey*&&&*", System.currentTimeMillis());
                            }
                        } else {
                            PreferenceData.getInstance().setTimeStamp("***searchvideotimestamkey*&&&*", System.currentTimeMillis());
                            isValidTime = true;
                        }

                        if (isValidTime) {
                            searchAPI(searchTable);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onBeforeTextChanged(View view, CharSequence sequence, int start, int count, int after) {
    }

    @Override
    public void onStateChange(int orientation, boolean isShow) {
    }

    @Override
    public void onKeyboardShow(int keyHeight, int keyboardHeight) {
    }

    /**
     * Always reports 0 for a timeout.
     */
    @Override
    public int OnTimeOutResponse() {
        return 0;
    }

    /**
     * Always true, so OnPlayBtnClickedListener goes straight to playback.
     */
    private boolean checkAdIAgreeEnabled() {
        return true;
    }

    /**
     * Returns the same list instance, unchanged.
     */
    private ArrayList<String> filterArray(ArrayList<String> playListId) {
        return playListId;
    }

    /**
     * Fills the search field from speech. Partial results set partialResult, so onAfterTextChanged
     * does not schedule the filter until the final result arrives.
     */
    class VoiceListener implements RecognitionListener {

        @Override
        public void onReadyForSpeech(Bundle params) {

        }

        @Override
        public void onBeginningOfSpeech() {
        }

        @Override
        public void onRmsChanged(float rmsdB) {

        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onEndOfSpeech() {
        }

        /**
         * On any recognizer error, stops the ripple, shows its text and re-enables the field.
         */
        @Override
        public void onError(int error) {
            if (partialResult) {
                partialResult = false;
            }
            rippleBackground.setText(true);
            rippleBackground.stopRippleAnimation();
            enableSearch(true);
        }

        /**
         * Final result. Only while search is open (isSwipe false) is the first match lower-cased
         * into the field.
         */
        @Override
        public void onResults(Bundle results) {
            ArrayList<String> data = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            // An empty or missing result is ignored.
            if (!isSwipe && (data != null && data.size() > 0 && data.get(0).length() > 0)) {
                partialResult = false;
                String searchData = data.get(0);
                setStringFromVoice(searchData.toLowerCase());
                // After 1 s the view switches to keyboard mode, keeping the text, and shows the
                // clear icon.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        keyboardMode(true);
                        if(!isSwipe){
                            setSearchIcon(false);
                        }
                    }
                }, 1000);
            }
        }

        /**
         * Partial result. It fills the field as the user speaks and marks partialResult.
         */
        @Override
        public void onPartialResults(Bundle partialResults) {
            ArrayList<String> partialData = partialResults.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            if (!isSwipe && (partialData != null && partialData.size() > 0 && partialData.get(0).length() > 0)) {
                // Set before setText, because setText triggers onAfterTextChanged at once.
                partialResult = true;
                String searchData = partialData.get(0);
                setStringFromVoice(searchData.toLowerCase());
            }
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
            AppLogger.logDebug("CategoryFragment", "onEvent " + eventType);
        }

        // corrects words the recognizer commonly mishears before filling the search field
        private void setStringFromVoice(String searchData) {

            // For example, "old mcdonald had a form" becomes "old macdonald had a farm".
            if (searchData.contains("johnny")) {
                searchData = searchData.replace("johnny", "johny");
            }
            if (searchData.contains("jaani")) {
                searchData = searchData.replace("jaani", "johny");
            }
            if (searchData.contains("form")) {
                searchData = searchData.replace("form", "farm");
            }
            if (searchData.contains("spyder")) {
                searchData = searchData.replace("spyder", "spider");
            }
            if (searchData.contains("mcdonald")) {
                searchData = searchData.replace("mcdonald", "macdonald");
            }
            AppLogger.logDebug("robin", ">> " + searchData);
            // Setting the text runs the normal text-change callbacks.
            mSearchEditText.setText(searchData);
        }
    }

}
