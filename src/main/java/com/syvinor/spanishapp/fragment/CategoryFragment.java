package com.syvinor.spanishapp.fragment;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.category.CategoryAdapter;
import app.ui.category.SearchViewAdapter;
import app.tasks.EncryptionTask;
import app.tasks.VideoDownloadTask;
import lib.core.app.language.AppLanguage;
import lib.core.app.listener.ActivityCallbacks;
import lib.core.app.listener.ButtonClickListener;
import lib.core.app.listener.DownloadListener;
import lib.core.app.listener.ItemListener;
import lib.core.app.listener.PlayListListener;
import lib.core.app.listener.PublishListener;
import activeinternet.dialog.DropDownMenuView;
import lib.core.app.network.WatchCountSender;
import lib.core.app.network.response.ResultListener;
import app.notification.VideoListUpdater;
import app.log.AppLogger;

import com.syvinor.spanishapp.R;
import com.syvinor.spanishapp.RoomDb.PlaylistViewModel;
import com.syvinor.spanishapp.activity.CategoryActivity;
import com.syvinor.spanishapp.application.AppController;
import com.syvinor.spanishapp.constant.AppConstants;
import com.syvinor.spanishapp.customview.CustomButtonView;
import com.syvinor.spanishapp.customview.CustomDropDownTextView;
import com.syvinor.spanishapp.customview.CustomEditText;
import com.syvinor.spanishapp.customview.CustomPanelView;
import com.syvinor.spanishapp.customview.CustomTextView;
import com.syvinor.spanishapp.customview.RippleBackground;
import com.syvinor.spanishapp.kotlinFilterUtility.LayoutParamsHelper;
import com.syvinor.spanishapp.kotlinFilterUtility.LockedVideoFilter;
import com.syvinor.spanishapp.manager.FileManager;
import com.syvinor.spanishapp.model.LanguageConfig;
import com.syvinor.spanishapp.model.VideoDataStore;
import com.syvinor.spanishapp.utility.CommonUtils;
import com.syvinor.spanishapp.utility.DateUtility;
import com.syvinor.spanishapp.utility.PreferenceData;
import com.syvinor.spanishapp.utility.ScreenMetrics;
import com.syvinor.spanishapp.utility.ViewUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows the category grid with per-category gradients, filters it from the search box and drives
 * the resume and finalisation of original-quality video downloads.
 */
public class CategoryFragment extends AppBaseFragment implements PlayListListener, DownloadListener, ActivityCallbacks, View.OnClickListener, View.OnTouchListener, WatchCountSender.VolleyCallback, ItemListener, ResultListener, SearchViewAdapter.UserSearchClick, RippleBackground.RippleListener, CustomEditText.EditTextCallback, DownloadSizeDialogFragment.PlaylistListener, ButtonClickListener, DropDownMenuView.ParentalControlListener, CustomDropDownTextView.DropDownCallback {

    private static final String LOG = "CategoryFragment";

    private PlaylistViewModel viewModel;

    private final long delay = 600;

    private final Handler handler = new Handler();

    private ArrayList<String> mSortedRecent;

    private ArrayList<String> mSortedPopular;

    private static final String log = "CategoryFragment";

    private final int SEARCH_API_REQ_CODE = 2;

    private final int WATCH_COUNT_POST_API_REQ_CODE = 3;

    private final int WATCH_COUNT_GET_API_REQ_CODE = 4;

    private final int SHOW_AD_AFTER_DOWNLOADED_VIDEO_COUNT = 5;

    public CategoryAdapter mAdapter = null;

    public RecyclerView mRecyclerView = null;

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

    public boolean isSwipe = true;

    public boolean isCategorpage = true;

    public boolean mInprogressChoosed = false;

    private RelativeLayout mCategoryLayout;

    private CustomDropDownTextView mCustomDropDownTxt;

    private CustomPanelView autoCompleteView;

    public int catSelectPos = 1;

    public boolean mVoiceMode = false;

    private SpeechRecognizer sr;

    private int count = 0;

    private boolean mScrollUp = false;

    private boolean myDownloadSelected = false;

    private RelativeLayout mDownLoadLayout;

    private CustomTextView mInProgressBtn;

    private CustomButtonView mManageBtn;

    private CustomTextView mManageMsg;

    private RelativeLayout mCatListRecyclerLyt;

    private LinearLayout mDownloadsTabLayout;

    private boolean searchListItemClicked = false;

    /**
     * Fixed at construction to 60% of the screen width, e.g. 1080 px gives 648 px.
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

    private boolean isOnClick = true;

    private final Runnable hide_search_Box = new Runnable() {


        @Override
        public void run() {
            // Does nothing once the activity is finishing, so views are not touched during
            // teardown.
            if (!getActivity().isFinishing()) {
                mSearchEditText.hideKeyboardLogic(-1);
                ViewUtils.showHideView(autoCompleteView, false);
                // Re-enables click handling that was turned off while the search box was open.
                if (!isOnClick) isOnClick = true;
            }
        }
    };

    private CategoryAdapter.CategoryViewHolder viewHolder;

    private boolean isCatLytVisible = true;

    private boolean keyboardShown = false;

    private boolean isGlideImageLoadError = false;
    private boolean isFlagIndicatorMargin = true;
    private int tempId = -1;

    private CategoryActivity categoryActivity;

    private int mCatIconLayoutWidth;

    private int mCateIconWidth;

    private int mCateIconHeight;

    private int mParentLytWidth;

    private int mPlayBtnHeight;

    private int mIndicatorTopMargin;

    private int mRowCount = 0;

    private int mPrevClick = -1;

    private int mCount;

    private int mTotalCategorySize = 0;

    private int mAnimHeaderHeight;

    private float mLastTouchX = 0;

    private float mLastTouchY = 0;

    private Drawable mIndicatorDrawable;

    private int mCatSearchLayoutHeight;

    private int mCatSearchHeight;

    private int CategoriesViewHeight;

    private long mLastClickTime = 0;

    private ArrayList<String> mPlayList = new ArrayList<>();

    private boolean isVideoDownloading;

    private ArrayList<String> mCategoriesList = new ArrayList<>();

    private ArrayList<String> mCurrentDownloadCollection = new ArrayList<>();

    private ArrayList<String> mTotalArrayList = new ArrayList<>();

    private ArrayList<String> mDownloadVideos = new ArrayList<>();

    private VideoDownloadTask mDownloadVideoTask;

    private String mDownloadingVideoId;

    public String mMyDownloadDeleteVideoId;

    private ArrayList<Integer> mCatIndicatorXPosList = new ArrayList<>();

    private ArrayList<RectF> mRectList = new ArrayList<>();

    public ArrayList<ImageView> mCatImgList = new ArrayList<>();


    private boolean isPlayerCalled = false;

    private boolean mSearchOnOff = true;

    private RelativeLayout editLayout;

    private boolean isDownloadingDisturbed = false;

    private DownloadSizeDialogFragment mDownloadSizeDialogFragment;

    private CategoryFragmentListener onViewCreatedListener;

    private boolean isDownloadStartFirstVideo;

    public DropDownMenuView mParentalControlFragment;

    private String noSearchFoundStr;

    private PopupWindow popupWindow;

    private RippleBackground rippleBackground;

    private long last_text_edit = 0;

    // Filters the category list once the user has paused typing in the search box
    private final Runnable input_finish_checker = new Runnable() {
        @Override
        public void run() {
            // Filters only once at least 300 ms have passed since the last edit (delay 600 minus
            // 300). For example, an edit at 10000 ms allows filtering only after 10300 ms.
            if (System.currentTimeMillis() > last_text_edit + delay - 300) {
                if (mAdapter != null && isCategorpage) {
                    String searchText = mSearchEditText.getText().toString().trim();
                    mAdapter.getFilter().filter(searchText);
                    if (!CommonUtils.isNullOrEmpty(searchText)) {
                        AppLanguage.getLanguage();
                    }
                    try {
                        // eraseCharacter runs 300 ms after the filter, with the trimmed text
                        // captured at filter time rather than the current box content.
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

    private boolean singleTimeChecked = false;

    private boolean partialResult = false;

    private int searchBackBtnClicked = 0;

    private boolean mSearchBannerDisabled = false;

    private int languageSelectedPos = 0;

    private String playVideoId = "";

    private boolean isInterstitialAdNeedToShow = false;

    private boolean isDeviceBasedDownloadVideoFetching = false;


    /**
     * Implemented by the host to learn when the view exists and when a video is added to a
     * playlist.
     */
    public interface CategoryFragmentListener  {
        void onCategoryFragmentViewCreated();
        void onAddToPlaylistCallback (String playlistId, String videoId);
    }

    /**
     * Picks the gradient for the category at codeNum. Spaces are removed and the name is
     * lower-cased, so "Nursery Rhymes" matches "nurseryrhymes". An unmatched name keeps both
     * colours at 0x0, which is fully transparent. A bad index is caught and leaves the background
     * unchanged.
     */
    private void ChangeSelectedCategoryBackground(int codeNum) {
        try {
            String selectedCategory = mCategoriesList.get(codeNum);
            selectedCategory = selectedCategory.replace(" ", "");
            selectedCategory = selectedCategory.toLowerCase();
            int startColor = 0x0;
            int endColor = 0x0;
            switch (selectedCategory) {
                case "popular":
                    startColor = 0xFFECB03D;
                    endColor = 0xFFE58C37;
                    break;
                case "recent":
                    // Recent follows the current language's colours instead of a fixed pair.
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

    private void DownloadResumeDeleteBtnClickedVideo() {
        if (mDownloadVideoTask != null) {
            String videoId = mDownloadVideoTask.getmVideoId();
            mMyDownloadDeleteVideoId = "";
            // The progress map and the preferences share this key: video id "abc" gives
            // "abc-%-original". With no progress entry there is nothing to resume or finalise.
            String item = videoId + "-%-" + "original";
            if (!AppConstants.mVideoDownloadProgressMap.containsKey(item)) return;
            int progress = AppConstants.mVideoDownloadProgressMap.get(item);
            AppLogger.logDebug(LOG, "ConstantData.mDownloadVideoTaskAsync resume " + videoId + ", " + progress);
            // Resume the download unless it is already complete or nearly complete
            if (progress != AppConstants.PERCENTAGE_VALUE && (progress > AppConstants.PERCENTAGE_VALUE || progress < 98)) {
                AppConstants.mDownloadVideoTaskAsync.remove(videoId);
                if (!AppConstants.mDownloadVideoTaskAsync.containsValue(videoId)) {
                    // The shared map takes over the task and the local reference is cleared, so
                    // this fragment no longer owns it.
                    AppConstants.mDownloadVideoTaskAsync.put(videoId, mDownloadVideoTask);
                    mDownloadVideoTask = null;
                }
                AppLogger.logDebug(LOG, "ConstantData.mDownloadVideoTaskAsync resume " + isVideoDownloading + ", " + AppConstants.OriginalVideoCurrentlyDownloading);
                // Only one original-quality download runs at a time. If none is running, this
                // video moves to the front of the in-progress list and starts now. Otherwise it is
                // queued at index 1, so it runs right after the current one.
                if (CommonUtils.isNullOrEmpty(AppConstants.OriginalVideoCurrentlyDownloading)) {
                    VideoDataStore.getInstance().getInProgressVideoList().remove(videoId);
                    VideoDataStore.getInstance().addInProgressVideoList(0, videoId);
                    try {
                        VideoListUpdater.INSTANCE.updateInProgressVideoList();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    (AppConstants.mDownloadVideoTaskAsync.get(videoId)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    // Marking the id as current makes any later resume take the queue branch
                    // instead of starting a second download.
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
                    // Only the first file in the temp directory is checked. It is encrypted into
                    // the original-video directory only when its name minus the mp4 extension
                    // equals this video id.
                    String[] files = FileManager.getInstance().getOriginalVideoTempDir(AppController.getInstance().getApplicationContext()).list();
                    if (files != null && files.length > 0) {
                        String fileName = files[0];
                        if (fileName.replace(getString(R.string.txt_ext_mp4), "").equals(videoId)) {
                            File file = new File(FileManager.getInstance().getOriginalVideoTempDir(AppController.getInstance().getApplicationContext()) + "/" + fileName);
                            new EncryptionTask(file, new File(FileManager.getInstance().getOriginalVideoDir(), fileName)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            if (fileName.endsWith(getString(R.string.txt_ext_mp4))) {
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

                    // Any task still registered for this id is cancelled and dropped, so it cannot
                    // write into the finished file.
                    if (AppConstants.mDownloadVideoTaskAsync.containsKey(videoId)) {
                        AppConstants.mDownloadVideoTaskAsync.get(videoId).cancel(true);
                        AppConstants.mDownloadVideoTaskAsync.remove(videoId);
                    }

                    // From here the video is recorded as downloaded even when no matching temp
                    // file was found above.
                    VideoDataStore.getInstance().removePendingDownloadlist(videoId);
                    if (!VideoDataStore.getInstance().getDownloadedVideoList().contains(videoId))
                        VideoDataStore.getInstance().addDownloadedVideo(videoId);
                    VideoDataStore.getInstance().getInProgressVideoList().remove(videoId);
                    VideoListUpdater.INSTANCE.updateInProgressVideoList();
                    // The id list file is rewritten only when the downloaded list is non-empty, so
                    // an empty list never overwrites it.
                    if (VideoDataStore.getInstance().getDownloadedVideoList().size() > 0)
                        FileManager.getInstance().writeVideoIdArrayFile(VideoDataStore.getInstance().getDownloadedVideoList().toString(), FileManager.getInstance().mDownloadVideoIdList);
                    AppConstants.mVideoDownloadProgressMap.put(item, AppConstants.PERCENTAGE_VALUE);
                    PreferenceData.getInstance().setData(item, AppConstants.PERCENTAGE_VALUE);
                    AppConstants.cicularProgressBarKeyMap.put(videoId, 2);
                    ResetPlaylistAndWriteVideoQuality(videoId);
                    // Moves on to the next queued item only after every bookkeeping step above has
                    // finished.
                    scheduleNext();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * The shared singleton holder's progress bar is hidden only when the given holder currently
     * shows this video's title. A recycled holder showing another video leaves it alone.
     */
    private void DownloadedBounceAnimation(String videoId, CategoryAdapter.CategoryViewHolder holder) {
        if (VideoDataStore.getInstance().getVideoPropertyList(videoId).getmDisplayName().
                equals(holder.getVideoTittleTxt().getText().toString())) {
            AppConstants.mSingletonViewHolder.getProgressBar().setVisibility(View.GONE);
        }
    }

    /**
     * With several languages the activity handles the empty state. Otherwise, when bouncing
     * stopped, language position 0 shows "no downloaded videos" and any other position shows "none
     * for this language"; when bouncing continues, it shows "nothing in the queue".
     */
    private void EmptyDownloadMessage(boolean isBounceStopped) {
        if (categoryActivity != null) {
            if (AppLanguage.IS_MULTIPLE_LANGUAGE) {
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
     * Rebuilds mDownloadVideos from the downloaded list minus locked videos, plus free download
     * videos, without duplicates. The copy keeps the store's own list unchanged.
     */
    private void FilterLockedVideos() {
        ArrayList<String> mNewDownloadFilter = new ArrayList<>();
        mNewDownloadFilter.addAll(VideoDataStore.getInstance().getDownloadedVideoList());
        AppLogger.logDebug("CategoryFragment", "setFreeDownloadVideos ---> 1 mNewDownloadFilter " + mNewDownloadFilter.size());
        mNewDownloadFilter = LockedVideoFilter.INSTANCE.removeLockedVideos(mNewDownloadFilter);
        AppLogger.logDebug("CategoryFragment", "setFreeDownloadVideos ---> 2 mNewDownloadFilter " + mNewDownloadFilter.size() + ", " + VideoDataStore.getInstance().getFreeDownloadVideoList());
        // Visibility is decided before free videos are added. A list holding only free videos
        // therefore leaves the download layout hidden and the last parameter at 1.
        if (myDownloadSelected) {
            ViewUtils.showHideView(mDownLoadLayout, mNewDownloadFilter.size() > 0);
            // When unlocked downloads exist, the last parameter is CategoriesViewHeight / 1.7,
            // e.g. 850 gives 500; otherwise it is 1.
            LayoutParamsHelper.INSTANCE.setRelativeParams(mCatListRecyclerLyt, 0, 0, 0,
                    (mNewDownloadFilter.size() > 0) ? (int) (CategoriesViewHeight / 1.7F) : 1);
        }
        for (String videoId : VideoDataStore.getInstance().getFreeDownloadVideoList()) {
            if (!mNewDownloadFilter.contains(videoId)) {
                mNewDownloadFilter.add(videoId);
            }
        }
        AppLogger.logDebug("CategoryFragment", "setFreeDownloadVideos ---> 3 mNewDownloadFilter " + mNewDownloadFilter.size());
        mDownloadVideos.clear();
        // Filtered a second time because free download videos were appended after the first pass.
        mDownloadVideos.addAll(LockedVideoFilter.INSTANCE.removeLockedVideos(mNewDownloadFilter));
        AppLogger.logDebug("CategoryFragment", "setFreeDownloadVideos ---> 4 mDownloadVideos " + mDownloadVideos.size());
    }

}
