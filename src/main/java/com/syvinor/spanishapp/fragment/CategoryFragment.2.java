package com.syvinor.spanishapp.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.log.AppLogger;
import app.notification.VideoListUpdater;
import app.tasks.VideoDownloadTask;
import app.ui.category.CategoryAdapter;
import app.ui.category.SearchViewAdapter;
import shared.common.app.config.LanguageConfig;
import activeinternet.dialog.DropDownMenuView;
import shared.common.app.listener.ActivityCallbacks;
import shared.common.app.listener.ButtonClickListener;
import shared.common.app.listener.ContentListener;
import shared.common.app.listener.DownloadListener;
import shared.common.app.listener.PlayListListener;
import shared.common.app.network.ApiRequest;
import shared.common.app.network.WatchCountSender;

import com.syvinor.spanishapp.R;
import com.syvinor.spanishapp.activity.CategoryActivity;
import com.syvinor.spanishapp.application.AppController;
import com.syvinor.spanishapp.constant.AppConstants;
import com.syvinor.spanishapp.customview.CustomDropDownTextView;
import com.syvinor.spanishapp.customview.CustomEditText;
import com.syvinor.spanishapp.customview.CustomPanelView;
import com.syvinor.spanishapp.customview.CustomTextView;
import com.syvinor.spanishapp.customview.RippleBackground;
import com.syvinor.spanishapp.kotlinFilterUtility.LayoutParamsHelper;
import com.syvinor.spanishapp.kotlinFilterUtility.LockedVideoFilter;
import com.syvinor.spanishapp.manager.ActivityNavigator;
import com.syvinor.spanishapp.manager.AppManager;
import com.syvinor.spanishapp.manager.FileManager;
import com.syvinor.spanishapp.model.AppSettingsModel;
import com.syvinor.spanishapp.model.LanguageModel;
import com.syvinor.spanishapp.model.VideoListModel;
import com.syvinor.spanishapp.utility.GlideImageLoader;
import com.syvinor.spanishapp.utility.PreferenceData;
import com.syvinor.spanishapp.utility.ScreenMetrics;
import com.syvinor.spanishapp.utility.NetworkUtils;
import com.syvinor.spanishapp.utility.CategoryNameUtils;
import com.syvinor.spanishapp.utility.TextUtility;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryFragment extends AppBaseFragment implements PlayListListener, DownloadListener, ActivityCallbacks,
        View.OnClickListener, View.OnTouchListener, WatchCountSender.VolleyCallback, ContentListener, ApiRequest.RequestCallback,
        SearchViewAdapter.UserSearchClick, RippleBackground.RippleCallback, CustomEditText.EditTextCallback, PlaylistFragment.PlaylistListener, ButtonClickListener, DropDownMenuView.DropDownMenuCallback, CustomDropDownTextView.DropDownCallback {
    private String mDownloadingVideoId;
    private int CategoriesViewHeight;

    private int mPrevClick;

    public String mMyDownloadDeleteVideoId;
    public RelativeLayout mCatItemsLyt;
    public CategoryAdapter mAdapter;
    public DropDownMenuView mParentalControlFragment;
    private Drawable mIndicatorDrawable;
    private int mIndicatorTopMargin;
    private int mCatSearchHeight;
    private int mCatIconLayoutWidth;
    private int mCateIconWidth;
    private int mCateIconHeight;
    private int mCatSearchWidth;
    private int mCatSearchLayoutHeight;
    private int mAnimHeaderHeight;
    private RippleBackground rippleBackground;
    private RecyclerView searchTxtRecyclerView;
    private CustomTextView mMostWatchedTxt;
    private CustomPanelView autoCompleteView;
    private SearchViewAdapter searchTxtAdapter;
    private SpeechRecognizer sr;
    private RelativeLayout mBackgroundView;
    private boolean myDownloadSelected;
    private boolean isDeviceBasedDownloadVideoFetching;
    private String playVideoId;
    private ArrayList<String> mCategoriesList ;
    private ArrayList<String> mCurrentDownloadCollection;

    private int languageSelectedPos;

    private CategoryActivity categoryActivity;



    private String FreeOrRecentCategoryTxt() {
        List<String> usersTxt = new ArrayList<>();
        usersTxt.addAll(Arrays.asList(categoryActivity.getResources().getStringArray(R.array.freeTxtNames)));
        List<String> ids = Arrays.asList(LanguageModel.getInstance().languageIdsList);
        // freeTxtNames is indexed by the same position as languageIdsList. With no free-user
        // videos, the display name of the category at index 1 is shown instead.
        int pos = ids.indexOf(LanguageConfig.getLanguage());
        return ((VideoListModel.getInstance().getmOnlyForFreeUserVideoList().size() > 0) ? usersTxt.get(pos)
                : CategoryNameUtils.INSTANCE.getCategoryDisplayName(LanguageConfig.getLanguage(),  mCategoriesList.get(1)));
    }

    private void InitializeDrawable() {
        mIndicatorDrawable = ResourcesCompat.getDrawable(AppController.getInstance().getResources(), R.drawable.ic_category_indicator, null);
        // The icon cell is an eighth of the screen width, reduced by 5%. For a width of 1600 that
        // is 200, then 190, which gives an icon width of 190 / 1.4 = 135.
        mCatIconLayoutWidth = (int) (ScreenMetrics.Width / 8f);

        mCatIconLayoutWidth = (int) (mCatIconLayoutWidth * 0.95f);

        int[] iconSize = GlideImageLoader.getInstance().getDrawableSize(categoryActivity, R.drawable.surpriseeggs_active);

        mCateIconWidth = (int) (mCatIconLayoutWidth / 1.4f);

        // Icon height keeps the drawable's aspect ratio: a 100x120 icon at width 135 gives 162.
        mCateIconHeight = (int) (mCateIconWidth / (float) iconSize[0] * (float) iconSize[1]);

        // The category strip is the icon height plus 90% of it, so 162 gives 307.
        CategoriesViewHeight = (int) (mCateIconHeight + (0.90 * (double) mCateIconHeight));

        // The header height must be computed before the indicator trim below, because it uses the
        // untrimmed category height. With a height of 307 it adds 291 to the menu header height.
        mAnimHeaderHeight = (int) (AppConstants.mMenuHeaderHeight + (0.95 * (double) CategoriesViewHeight));

        AppLogger.logDebug("CategoryFragment", " ColorConstantData.mMenuHeaderHeight " + AppConstants.mMenuHeaderHeight + " CategoriesViewHeight " + CategoriesViewHeight + " mAnimHeaderHeight " + mAnimHeaderHeight);

        CategoriesViewHeight = (int) (CategoriesViewHeight - (mIndicatorDrawable.getIntrinsicHeight() / 4.5f));

        // The indicator's top margin is taken from the already trimmed height, so these two lines
        // must stay in this order.
        mIndicatorTopMargin = (int) (CategoriesViewHeight - (mIndicatorDrawable.getIntrinsicHeight() / 4.4f));

        mCatSearchLayoutHeight = (int) ((ScreenMetrics.Height) * 0.13);

    }

    /**
     * If every downloaded video is locked, nothing is launched. An id that is not in the playable
     * list falls back to the first downloaded video.
     */
    private void PlayDownloadedVideoList(String videoId) {
        ArrayList<String> arrayList = new ArrayList<String>();
        arrayList.addAll(VideoListModel.getInstance().getDownloadedVideoList());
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
            // The source label is wrapped in double quotes.
            bundle.putString("playingFromKey", "\"" + getActivity().getString(R.string.menu_my_downloads) + "\"");
            bundle.putBoolean("isRecommendedList", false);
            bundle.putString("player_language", LanguageConfig.getLanguage());
            ActivityNavigator.getInstance().setVideoPlayerActivity(categoryActivity, bundle, false);
        }
    }

    private void ReadAndWriteVideoQuality(String videoId) {
        try {
            String tempVideoId = videoId + "@selected_video_quality";
            String quality = PreferenceData.getInstance().getStringData(videoId + "@selected_video_quality");
            AppLogger.logDebug("VIDEO_QUALITY 1 ", tempVideoId + ", " + quality + ", " + videoId);
            // Splitting on "@" gives the plain video id back as data[0], as long as the id itself
            // holds no "@".
            String[] data = tempVideoId.split("@");
            // The file holds a JSON object that maps video id to quality. Other entries are kept,
            // and only this id's value is replaced. A JSON error leaves the file unchanged.
            if (FileManager.getInstance().readFile(categoryActivity) != null) {
                JSONObject jsonObject = new JSONObject(FileManager.getInstance().readFile(categoryActivity));
                jsonObject.put(data [0], quality);
                FileManager.getInstance().writeFile(jsonObject.toString());
            } else {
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
     * Removing the id from the local collection and from the shared task map comes first, then its
     * quality is saved. Any exception is only printed.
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

    private void SetSearchEditTxtParams(View view) {
        // mCatSearchWidth must be set before this call. A width of 700 gives a height of 245, text
        // padding 20 and a "most watched" row of 31.
        mCatSearchHeight = (int) (mCatSearchWidth / 2.85f);
        int mCommonPadding = (int) (0.085f * mCatSearchHeight);
        autoCompleteView = (CustomPanelView) view.findViewById(R.id.auto_complete_view);
        autoCompleteView.setAttributes(mCatSearchWidth, mCatSearchHeight, -1, -1);
        // The panel is pulled up by 40% of the search layout height on screens with a ratio below
        // 1.5, and by 35% on others.
        LayoutParamsHelper.INSTANCE.setRelativeParams(autoCompleteView, 0, 0, 0, (int) (-mCatSearchLayoutHeight * (((ScreenMetrics.DeviceRatio < 1.5) ? 0.4f : 0.35f))));

        mMostWatchedTxt = (CustomTextView) view.findViewById(R.id.id_most_watched_txt);
        mMostWatchedTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, mCommonPadding);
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
    private void SetVideoCountAndLoadAd() {
        scheduleNext();
    }

    private void UserPauseOrDownload() {
        ArrayList<String> dummyList = FilterLockedVideosFromInProgress();
        // With several languages, an empty list shows the empty message. With one language, the
        // list is passed on even when empty.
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

    private void allowUserTouch() {
        // Clearing FLAG_NOT_TOUCHABLE lets the window receive touches again.
        categoryActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    private void backMethod() {
        insertSearchText();
        ScrollDown();
        mBackgroundView.clearFocus();
    }

    private void callAdvertisementDialog() {
        AppManager.getInstance().getSubscriptionValidation().setActiveInternetView(categoryActivity, categoryActivity.getResources().getString(R.string.al_advertisement_tittle),
                "", categoryActivity.getResources().getString(R.string.al_advertisement_content_category), getResources().getString(R.string.al_advertisement_pro_btn),
                categoryActivity.getResources().getString(R.string.al_advertisement_i_agree), this, 201815);
    }

    private void callFromAdAlertAndPlayVideo() {
        // A downloaded video in My Downloads starts the downloaded playlist at
        // mDownloadingVideoId. A video that is not downloaded goes through the data usage dialog
        // first.
        if (VideoListModel.getInstance().getDownloadedVideoList().contains(playVideoId)) {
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
        } else if (VideoListModel.getInstance().getDownloadedVideoList().contains(playVideoId)) {
            goToVideoPlayerActivity(playVideoId);
        } else {
            showDataUsageDialog(playVideoId);
        }
    }

    private void callParentalDialog(int which) {
        mParentalControlFragment = AppManager.getInstance().getParentalControlDialog();
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.b().b();
        // Codes 201816 and 201817 always show the dialog. Other codes skip it when
        // parental_control is 0 and go straight to the result. If no dialog is available, nothing
        // happens.
        switch (which) {
            case 201816:
            case 201817:
                if (mParentalControlFragment != null) {
                    mParentalControlFragment.setDialogListener(this, which);
                    mParentalControlFragment.show(fragmentManager, "ParentalControlFragment");
                }
                break;
            default:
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

    private void callSpeechMethod() {
        Intent speechIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        speechIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, CategoryFragment.class.getPackage().getName());
        speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

        // If the current language is not found, the first speech code is used.
        int languagePos = LanguageModel.getInstance().languageIdsList.length;
        int voiceSearchPos = 0;
        for (int i = 0; i < languagePos; i++) {
            if (LanguageConfig.getLanguage().equals(LanguageModel.getInstance().languageIdsList[i])) {
                voiceSearchPos = i;
                break;
            }
        }

        String languageLocale = Locale.getDefault().getLanguage();
        // The device locale is passed when its two-letter language matches the first two
        // characters of the speech code. Otherwise the full speech code is sent.
        if (languageLocale.equals(LanguageModel.getInstance().languageSpeechCode[voiceSearchPos].substring(0, 2))) {
            speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        } else {
            speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, LanguageModel.getInstance().languageSpeechCode[voiceSearchPos]);
        }

        speechIntent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
        speechIntent.putExtra("android.speech.extras.SPEECH_INPUT_MINIMUM_LENGTH_MILLIS", 3000);
        speechIntent.putExtra("android.speech.extras.SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS", 3000);
        // Only one result is asked for, with partial results on and 3000 ms limits for minimum
        // input and trailing silence.
        speechIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
        sr.startListening(speechIntent);
        rippleBackground.setText(false);
        rippleBackground.startRippleAnimation();
    }

    private void changeColor(int clickedId) {
        if (mCatItemsLyt != null && mCatItemsLyt.getChildCount() > 0) {
            for (int i = 0; i < mCatItemsLyt.getChildCount(); i++) {
                // Each tab is expected to be a LinearLayout whose first child is a LinearLayout
                // holding the label TextView at index 1. Any other structure throws a
                // ClassCastException.
                LinearLayout mTabLayout = (LinearLayout) mCatItemsLyt.getChildAt(i);
                LinearLayout mTabSubLayout = (LinearLayout) mTabLayout.getChildAt(0);
                TextView mTextView = (TextView) mTabSubLayout.getChildAt(1);
                Log.d("OnlyForSubscribedUser", " freeUserWithRecent " + freeUserWithRecent(clickedId) + ", " + clickedId + ", " + i);
                if (clickedId == i) {
                    // The colour resource name comes from the category name with spaces removed
                    // and lower-cased, plus "_color". "Most Watched" gives "mostwatched_color".
                    mTextView.setTextColor(Color.parseColor(getStringResourceByName(mCategoriesList.get(clickedId).toString().trim().replace(" ", "").toLowerCase() + "_color")));
                } else {
                    mTextView.setTextColor(Color.parseColor("#B7B1CB"));
                }
            }
        }
        Log.d("OnlyForSubscribedUser", " mPrevClick12345 " + mPrevClick + ", " + mCategoriesList.get(clickedId));
        // Only the "Recent" category gets the language gradient colour on the language selector.
        if (mCategoriesList != null && mCategoriesList.get(clickedId).toString().trim().equalsIgnoreCase("Recent")) {
            languageselected(ContextCompat.getColor(getActivity(), LanguageModel.getInstance().mLangGradientColor));
        } else {
            languageselected(Color.parseColor("#B7B1CB"));
        }
    }

    /**
     * This returns an empty string when no other download is queued. A non-empty in-progress list
     * decides the order, and only ids that have a task in the map count. Otherwise the first key
     * of the map's iteration order is used. The video being deleted is always skipped.
     */
    private String checNextkDownloadQueue() {
        String videoId = "";
        if (VideoListModel.getInstance().getInProgressVideoList().size() > 0) {
            AppLogger.logDebug("CategoryFragment", "checNextkDownloadQueue from inProgress " + AppConstants.mDownloadVideoTaskAsync.size() + ", " + mMyDownloadDeleteVideoId);
            for (String id : VideoListModel.getInstance().getInProgressVideoList()) {
                if (AppConstants.mDownloadVideoTaskAsync.containsKey(id)) {
                    if (!TextUtility.isNullOrEmpty(mMyDownloadDeleteVideoId) && mMyDownloadDeleteVideoId.equals(id)) {
                        continue;
                    } else {
                        videoId = id;
                        break;
                    }
                }
            }
        } else {
            AppLogger.logDebug("CategoryFragment", "checNextkDownloadQueue from hashmap " + AppConstants.mDownloadVideoTaskAsync.size() + ", " + mMyDownloadDeleteVideoId);
            for (Map.Entry<String, VideoDownloadTask> entry : AppConstants.mDownloadVideoTaskAsync.entrySet()) {
                if (!TextUtility.isNullOrEmpty(mMyDownloadDeleteVideoId) && mMyDownloadDeleteVideoId.equals(entry.getKey())) {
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
        if (NetworkUtils.getInstance().checkInternetConnection(categoryActivity)) {
            if (AppSettingsModel.getInstance().isVideoAnanlyticsBySession()) {
                sendDataToMostViewedCountServerBySession();
            } else {
                boolean mAllowedToSend = false;
                if (PreferenceData.getInstance().IsKeyContains("***viewedcounttimestamkey*&&&*")) {
                    long diff = System.currentTimeMillis() - PreferenceData.getInstance().getTimeStamp("***viewedcounttimestamkey*&&&*");
                    // Integer division counts whole days only, so 23 hours 59 minutes gives 0. A
                    // send needs at least 24 hours since the last stored time.
                    long diffInDays = diff / (1000 * 60 * 60 * 24);
                    if (diffInDays > 0) {
                        mAllowedToSend = true;
                        // The timestamp moves only when a send is allowed, so skipped checks do
                        // not push the next send further away.
                        PreferenceData.getInstance().setTimeStamp("***viewedcounttimestamkey*&&&*", System.currentTimeMillis());
                    }
                } else {
                    // With no stored timestamp, the first check always sends.
                    mAllowedToSend = true;
                    PreferenceData.getInstance().setTimeStamp("***viewedcounttimestamkey*&&&*", System.currentTimeMillis());
                }
                if (mAllowedToSend) {
                    WatchCountSender.getInstance().sendWatchCountToServer();
                }
            }
        }
    }

    private boolean checkDeviceBasedDownloadListIsEmpty(String videoId) {
        if (VideoListModel.getInstance().getFreeDownloadVideoList().size() == 0) {
            AppLogger.logDebug("BasePermissionFragment", "mVideoIdmVideoId OnDownloadBtnClickedListener OnNetworkChanged mVideoId " + videoId);
            // This flag lets the response handler tell this device-based list fetch apart from
            // other requests. The method returns true only when the fetch was started.
            isDeviceBasedDownloadVideoFetching = true;
            WatchCountSender.getInstance().DownloadListDeviceBasedGetRequest(getActivity(), "http://videoapi.example/kidsong/languageytapirequest.php?", "", this);
            return true;
        } else {
            return false;
        }
    }

    private ArrayList<String> FilterLockedVideosFromInProgress() {
        ArrayList<String> mVideoIds = new ArrayList<>();
        // Collect unique in-progress ids, drop downloaded ones and store the list back
        for (String id : VideoListModel.getInstance().getInProgressVideoList()) {
            // Ids of zero or one character are dropped. Kept ids have all spaces removed before
            // they are stored.
            if (id.length() > 1) {
                if (!TextUtility.isNullOrEmpty(id)) {
                    if (!mVideoIds.contains(id)) {
                        mVideoIds.add(id.trim().replaceAll(" ", ""));
                    }
                }
            }
        }
        AppLogger.logDebug("setCategoryPage1", "1  " + mVideoIds.toString());
        for (String id : VideoListModel.getInstance().getDownloadedVideoList()) {
            if (mVideoIds.contains(id)) {
                mVideoIds.remove(id);
            }
        }
        // The stored in-progress list is deduplicated and has downloaded ids removed, but it still
        // holds locked videos. Only the returned list has locked videos filtered out.
        VideoListModel.getInstance().setInProgressVideoList(mVideoIds);
        AppLogger.logDebug("setCategoryPage1", "3  " + VideoListModel.getInstance().getInProgressVideoList().toString());
        try {
            VideoListUpdater.INSTANCE.updateInProgressVideoList();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Position 0 filters the list built above. Any other position n reads the in-progress
        // videos of languageIdsList[n - 1], so selector positions are one ahead of the language id
        // list.
        mVideoIds = ((languageSelectedPos == 0) ?
                LockedVideoFilter.INSTANCE.removeLockedVideos(mVideoIds) :
                LockedVideoFilter.INSTANCE.removeLockedVideos(VideoListModel.getInstance().getCurrentInProgressVideos(LanguageModel.getInstance().languageIdsList[languageSelectedPos - 1])));
        AppLogger.logDebug("setCategoryPage2", "5  " + mVideoIds.toString());
        return mVideoIds;
    }
}
