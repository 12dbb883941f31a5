/*
 * Hosts the landscape home screen: a tab header over two containers, one holding a
 * CategoryFragment video list and one holding playlist fragments, plus a stack of first-run help,
 * what's-new, update, language and custom-ad dialogs. Header taps record a tab id in
 * mHomeSelTabId, and navigateToFragment switches containers and fragments according to it.
 * currentCatFragment tracks which fragment the back key and the result handlers act on. Dialog
 * buttons come back through the listener callbacks with an integer request code, and each switch
 * routes that code to its action. Lifecycle methods register the download broadcast receiver and
 * keep foreground flags in AppConstants, which download publishing and ad display check.
 */
package com.syvinor.spanishapp.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;

import app.core.common.callback.DialogDismissListener;
import app.log.AppLogger;
import lib.core.app.listener.ActivityCallbacks;
import lib.common.ui.listener.ButtonClickListener2;
import lib.core.app.listener.PublishListener;
import lib.common.ui.listener.ScreenActionListener;
import base.core.shared.config.ConfigFileManager;
import app.network.WatchCountSender;
import activeinternet.dialog.CustomAdsDisplayDialog;
import activeinternet.dialog.DropDownMenuView;
import activeinternet.dialog.LanguageChooserDialog;
import activeinternet.dialog.VideoHelpDialog;
import activeinternet.dialog.WhatsNewDialogFragment;
import app.shared.core.dialog.WhatsNewVideoDialog;
import com.syvinor.spanishapp.model.LanguageConfig;
import app.notification.LocalNotificationHandler;
import app.notification.VideoListUpdater;
import app.tasks.EncryptionTask;
import app.tasks.LocalNotifyTask;

import com.syvinor.spanishapp.R;
import com.syvinor.spanishapp.application.AppController;
import com.syvinor.spanishapp.constant.AppConstants;
import com.syvinor.spanishapp.constant.ConstantKey;
import com.syvinor.spanishapp.constant.SubscriptionConstants;
import com.syvinor.spanishapp.customview.CircledBgLayout;
import com.syvinor.spanishapp.customview.CircledBgLayout.CircleSpec;
import com.syvinor.spanishapp.customview.CustomDropDownTextView;
import com.syvinor.spanishapp.customview.CustomHomeTabHeader;
import com.syvinor.spanishapp.customview.CustomTextView;
import com.syvinor.spanishapp.customview.HelpOverlay;
import com.syvinor.spanishapp.fragment.AddToPlaylistFragment;
import com.syvinor.spanishapp.fragment.CategoryFragment;
import com.syvinor.spanishapp.fragment.CreatePlaylistFragment;
import com.syvinor.spanishapp.fragment.PlaylistFragment;
import com.syvinor.spanishapp.fragment.PlaylistFragment2;
import com.syvinor.spanishapp.fragment.VideoPlayerFragments;
import com.syvinor.spanishapp.kotlinFilterUtility.AppNavigationHelper;
import com.syvinor.spanishapp.kotlinFilterUtility.LayoutParamsHelper;
import com.syvinor.spanishapp.manager.ActivityNavigator;
import com.syvinor.spanishapp.manager.AnalyticsManager;
import com.syvinor.spanishapp.manager.AppManager;
import com.syvinor.spanishapp.manager.FileManager;
import com.syvinor.spanishapp.manager.LocaleManager;
import com.syvinor.spanishapp.model.AppConfig;
import com.syvinor.spanishapp.model.ConfigModel;
import com.syvinor.spanishapp.model.LanguageData;
import com.syvinor.spanishapp.model.VideoDataStore;
import com.syvinor.spanishapp.RoomDb.Playlist;
import com.syvinor.spanishapp.service.DownloadNotifyReceiver;
import com.syvinor.spanishapp.utility.CategoryNameUtils;
import com.syvinor.spanishapp.utility.CommonUtils;
import com.syvinor.spanishapp.utility.CustomAd;
import com.syvinor.spanishapp.utility.CustomAdHolder;
import com.syvinor.spanishapp.utility.DateFormatter;
import com.syvinor.spanishapp.utility.NetworkUtils;
import com.syvinor.spanishapp.utility.PreferenceData;
import com.syvinor.spanishapp.utility.RecommendedVideo;
import com.syvinor.spanishapp.utility.SoundPlayer;
import com.syvinor.spanishapp.utility.SubscriptionValidation;
import com.syvinor.spanishapp.utility.ThreadUtility;
import com.syvinor.spanishapp.utility.VideoWatchStore;
import com.syvinor.spanishapp.utility.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class CategoryActivity extends AppBaseActivity implements PublishListener, DropDownMenuView.DropDownListener, ActivityCallbacks,
        ButtonClickListener2,
        ScreenActionListener, CategoryFragment.CategoryFragmentListener,
        DownloadNotifyReceiver.RequestReceiverListener, WhatsNewDialogFragment.NewReleaseCallback, WhatsNewVideoDialog.WhatsNewListener, VideoHelpDialog.OnHelpDoneListener, View.OnClickListener, CustomAdsDisplayDialog.CallBackListener, RequestListener<Drawable>, DialogDismissListener {

    /**
     * Log tag used by most debug output in this activity.
     */
    private static final String TAG = "CategoryActivity";
    /**
     * The single CategoryFragment created in VideosContainer; it stays referenced even while a
     * playlist fragment is current, so the videos tab can be restored without rebuilding it.
     */
    public CategoryFragment categoryFragment;
    private CustomHomeTabHeader mHeaderViewGroup;
    /**
     * Id of the selected header tab, compared against HOME, VIDEOS, PLAYLIST, MY_DOWNLOADS,
     * SETTINGS and the extra tag 201826; several paths reset it to previousHomeTapId when
     * navigation is refused.
     */
    private int mHomeSelTabId;
    private FrameLayout mVideosContainer, mPlayListContainer;
    /**
     * Tab ids that header views carry as their tags; onHeaderTabClick reads the tag and
     * navigateToFragment switches on the stored value.
     */
    private final int HOME = -10, VIDEOS = 0, PLAYLIST = 1, MY_DOWNLOADS = 2, SETTINGS = 3;
    /**
     * Fragment the back key and activity results act on; the code checks it with instanceof before
     * each cast because it can hold a CategoryFragment, CreatePlaylistFragment, PlaylistFragment
     * or PlaylistFragment2.
     */
    private Fragment currentCatFragment;
    private View adFreeLyt = null;
    private CustomTextView adFreeTxt = null;
    /**
     * Tab that was selected before the latest header tap, restored when a dialog cancels or blocks
     * the switch.
     */
    private int previousHomeTapId = -1;
    /**
     * isShownTmpPlaylistChangePopup lets navigateToFragment skip the unsaved-playlist alert once,
     * after the user has chosen to continue.
     */
    private boolean myDownloadSelected = false, isShownTmpPlaylistChangePopup = false;
    /**
     * Holds the language the video list was built for, or "languageModified" once LanguageChanged
     * sees a different language; videosClicked compares it with the current language to choose
     * between a full reload and a simple reselect.
     */
    private String mVideoLanguageChangedKey;
    private CustomDropDownTextView mCustomDropDownTxt;
    /**
     * Receiver registered in onResume and unregistered in onPause; it reports finished downloads
     * through OnRequestReceiver.
     */
    private DownloadNotifyReceiver mRequestReceiver = new DownloadNotifyReceiver();
    /**
     * Non-null while the video-section help is on screen; onBackPressed ignores the back key
     * during that time, and onDoAfterHelpScreen clears it.
     */
    private VideoHelpDialog videoSectionHelpDialog;
    /**
     * isVideoNeedToRefresh makes the next videosClicked reload the list; isPublishDownloadedNotify
     * makes onResume show a delayed download dialog.
     */
    private boolean isVideoNeedToRefresh = false, isPublishDownloadedNotify;
    private AnimatorSet adAnimatorSet = null;
    private ObjectAnimator inAdAnim = null, outAdAnim = null;
    private boolean isAdFreeAnimEnd = true, isRemoveAdsMode = SubscriptionConstants.PaidSubscriptionIsAvailable;
    /**
     * Set once the custom ad dialog has been shown and never cleared in this class, so each
     * activity instance shows it at most once.
     */
    private boolean isCustomAdsDisplayed = false;
    /**
     * Set by the Glide listener callbacks; showCustomAdDialog does nothing until the ad image has
     * been preloaded.
     */
    private boolean isCustomAdsImageLoaded = false;
    private CustomAdsDisplayDialog customAdsDisplayDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Without the plist data nothing here can be built, so the splash screen is opened and
        // onCreate returns before setContentView.
        super.onCreate(savedInstanceState);
        if (VideoDataStore.getInstance().getPlistData() == null) {
            ActivityNavigator.getInstance().reDirectSplashActivity(this, null);
            return;
        }
        if (myDownloadSelected)
            myDownloadSelected = false;
        AppController.getInstance().getDeviceMetrics();

        // Clears help views gathered by an earlier instance, because this activity rebuilds them
        // through addDropDownForHelp and onDialogDismissed.
        VideoDataStore.getInstance().getmHelpView().clear();
        // Theme selection: with no category list the current language's theme is used; when the
        // reset list contains "Recent" and the current language is the second entry of
        // languageIdsList, the "tamil" theme is used instead.
        ArrayList<String> mCategoryNameList = CategoryNameUtils.INSTANCE.getCategoryNameList(LanguageConfig.getLanguage());
        if (mCategoryNameList == null) {
            LanguageConfig.getInstance().initTheme(this, LanguageConfig.getLanguage());
        } else {
            ArrayList<String> mResetCategoriesList = CategoryNameUtils.INSTANCE.getResetCategoriesList(LanguageConfig.getLanguage(), mCategoryNameList);
            if (mResetCategoriesList != null && mResetCategoriesList.size() > 0 && mResetCategoriesList.contains("Recent") && LanguageConfig.getLanguage().equalsIgnoreCase(LanguageConfig.getInstance().languageIdsList[1])) {
                LanguageConfig.getInstance().initTheme(this, "tamil");
            } else {
                LanguageConfig.getInstance().initTheme(this, LanguageConfig.getLanguage());
            }
        }
        // Orientation is also forced in onResume and onConfigurationChanged, so the screen stays
        // in sensor landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        setContentView(R.layout.category_main);
        ActivityNavigator.getInstance().reDirectSplashActivity(this, null);

        // Order matters: setHomeTabView assigns mHeaderViewGroup, which VideosContainer and
        // refreshBg both use, and refreshBg also calls into the categoryFragment that
        // VideosContainer creates.
        init();
        setHomeTabView();
        VideosContainer();
        refreshBg();

        // Written only when the key is absent, so the video help flag starts true on the first
        // launch only and is not reset on later launches; onDoAfterHelpScreen turns it off.
        if (!PreferenceData.getInstance().IsKeyContains("CategoryVideoFirstTime")) {
            PreferenceData.getInstance().setBooleanData("CategoryVideoFirstTime", true);
        }

        disableAdViewLoaderClick();

        // Watch data left over from a player session that ended with the app cleared is reported
        // off the UI thread, then removed from preferences so it is sent once, then stored locally
        // through VideoWatchStore.
        if (PreferenceData.getInstance().IsKeyContains("BG_FROM_VP_AND_CLR_THE_APP")) {
            new Thread(() -> {
                String data = PreferenceData.getInstance().getStringData("BG_FROM_VP_AND_CLR_THE_APP");
                RecommendedVideo.WatchDataFromQuitApp watchDataFromQuitApp = new Gson().fromJson(data, RecommendedVideo.WatchDataFromQuitApp.class);
                AppLogger.logDebug("CategoryActivity", "sendDataToMostViewedCountServer from home screen");
                AnalyticsManager.Companion.getInstance().setEventName("Videos_Watched_History").setId(watchDataFromQuitApp.getVideoId()).setCategory(LanguageConfig.getLanguage()).setSource(watchDataFromQuitApp.getItemSrc()).setMedium(watchDataFromQuitApp.getMedium()).setValue(watchDataFromQuitApp.getSongWatchedDuration()).startTracking();
                PreferenceData.getInstance().removeKey("BG_FROM_VP_AND_CLR_THE_APP");
                VideoWatchStore.insertData(watchDataFromQuitApp.getVideoId(), watchDataFromQuitApp.getSongWatchedDuration(), watchDataFromQuitApp.getOptimizedVideoWatchCount());
            }).start();
        }
        // The schedule is fetched and stored here; checkAndResetLocalVideoNotify registers it.
        new LocalNotifyTask(this, LocalNotifyTask.TYPE_SYNC_SERVER).execute();
    }

    /**
     * Builds a copy of the language drop-down, made of the current menu icon plus a down arrow,
     * tagged "help", so the help overlay can highlight it; it does nothing for single-language
     * builds. Sizes follow the header height: with mMenuHeaderHeight 100 the copy is 70 px tall
     * and the arrow 30 x 30 px, placed after the icon width plus two item paddings.
     */
    private void addDropDownForHelp() {
        if (!LanguageConfig.IS_MULTIPLE_LANGUAGE) {
            return;
        }
        // Reaches the CustomTextView that holds the menu icon as the first child of the
        // drop-down's first RelativeLayout; its left compound drawable is reused.
        CustomTextView menuDrawableView = (CustomTextView) ((RelativeLayout) mCustomDropDownTxt.getChildAt(0)).getChildAt(0);
        if (menuDrawableView != null) {
            final Drawable currMenuDrawable = menuDrawableView.getCompoundDrawables()[0];
            Rect bounds = currMenuDrawable.getBounds();
            final RelativeLayout view = new RelativeLayout(this);
            view.setTag("help");
            mHeaderViewGroup.addView(view);
            LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(view, mHeaderViewGroup.mDdBgWidth, (int) (AppConstants.mMenuHeaderHeight * .7), (int) (mHeaderViewGroup.mDdBgMargin * .99F), 0, 0, 0, RelativeLayout.CENTER_VERTICAL);
            // Positioned just before the menu header text so it sits where the real drop-down is
            // drawn.
            LayoutParamsHelper.INSTANCE.addRule(view, RelativeLayout.START_OF, R.id.menuTxtHead);

            View iconView = new View(this);
            view.addView(iconView);
            iconView.setBackground(currMenuDrawable);
            LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(iconView, bounds.width(), bounds.height(), mHeaderViewGroup.mItemPadding, 0, 0, 0, RelativeLayout.CENTER_VERTICAL);

            ImageView drawableDownArrow = new ImageView(this);
            drawableDownArrow.setImageResource(R.drawable.ic_show_dropdown_arrow);
            view.addView(drawableDownArrow);
            LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(drawableDownArrow, ((int) (AppConstants.mMenuHeaderHeight * .3)), (int) (AppConstants.mMenuHeaderHeight * .3), bounds.width() + (mHeaderViewGroup.mItemPadding * 2), 0, 0, 0, RelativeLayout.CENTER_VERTICAL);

            // The help list is rebuilt in this order: the header's own help view first, then this
            // copy inserted at index 0 so the overlay shows it first.
            VideoDataStore.getInstance().getmHelpView().clear();
            if (mHeaderViewGroup.getHeadertHelpView() != null) {
                VideoDataStore.getInstance().addHelpView(mHeaderViewGroup.getHeadertHelpView());
            }
            VideoDataStore.getInstance().addHelpView(0, view);

        }
    }

    /**
     * Sets up the videos tab at creation: empties and hides the playlist container, shows the
     * videos container and the language drop-down, and puts a new CategoryFragment in place
     * through a back-stack transaction.
     */
    private void VideosContainer() {
        mHomeSelTabId = VIDEOS;
        mVideosContainer = findViewById(R.id.viewContainer_videos);
        mPlayListContainer = findViewById(R.id.viewContainer_playlist);
        if (mPlayListContainer.getChildCount() > 0) {
            mPlayListContainer.removeAllViews();
        }
        mPlayListContainer.setVisibility(View.GONE);
        if (mVideosContainer.getChildCount() > 0) {
            mVideosContainer.removeAllViews();
        }
        mVideosContainer.setVisibility(View.VISIBLE);
        mHeaderViewGroup.setDropDownVisibility(true);
        myDownloadSelected = false;
        categoryFragment = new CategoryFragment();
        currentCatFragment = categoryFragment;
        // Records the language the list is built for; videosClicked compares against it later.
        mVideoLanguageChangedKey = LanguageConfig.getLanguage();
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = supportFragmentManager.beginTransaction();
        ft.addToBackStack(null);
        ft.replace(R.id.viewContainer_videos, currentCatFragment);
        ft.commit();

        // Any "SelectedCatPos" extra in the launch intent selects position 1; the extra's value is
        // not read.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("SelectedCatPos")) {
                categoryFragment.setCatSelectPos(1);
            }
        }
    }

    /**
     * Help texts for the overlay; single-language builds use a separate array because the
     * drop-down help step is not added for them.
     */
    private ArrayList<String> getHelpContent() {
        return new ArrayList<>(Arrays.asList(getResources().getStringArray(!LanguageConfig.IS_MULTIPLE_LANGUAGE
                ? R.array.category_help_content_single : R.array.category_help_content)));
    }

    /**
     * Replaces id_container with the video help dialog; state-loss commit lets this run from
     * delayed posts even after the state has been saved.
     */
    private void callVideoSectionHelp() {
        videoSectionHelpDialog = new VideoHelpDialog();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.id_container, videoSectionHelpDialog);
        ft.commitAllowingStateLoss();
    }

    /**
     * Adds the help overlay on top of the root layout, pointing at the views collected in
     * VideoDataStore's help list, with this activity as its listener.
     */
    private void mCallHelpScreen() {
        ViewGroup rootLyt = findViewById(R.id.id_rootView);
        HelpOverlay helpOverlay = new HelpOverlay(this, VideoDataStore.getInstance().getmHelpView(), this, getHelpContent());
        rootLyt.addView(helpOverlay);
    }


    /**
     * Only a CreatePlaylistFragment can report unsaved edits; every other current fragment counts
     * as unchanged.
     */
    public boolean isPlaylistChanged() {
        if (currentCatFragment instanceof CreatePlaylistFragment) {
            return ((CreatePlaylistFragment) currentCatFragment).isPlaylistChanged;
        }
        return false;
    }

    public void setPlaylistChanged(boolean b) {
        if (currentCatFragment instanceof CreatePlaylistFragment) {
            ((CreatePlaylistFragment) currentCatFragment).isPlaylistChanged = b;
        }
    }

    /**
     * Called when the help overlay finishes: marks the category help as seen for multi-language
     * builds, removes the drop-down copies, reselects category position 1 in the fragment, may
     * open the video help, unblocks touches, and then checks for an update after 100 ms.
     */
    @Override
    public void mDoAfterHelpScreen() {
        if (LanguageConfig.IS_MULTIPLE_LANGUAGE) {
            PreferenceData.getInstance().setBooleanData("CategoryFirstTime", false);
        }

        if (mHeaderViewGroup != null) {
            // Each call removes the first remaining view tagged "help"; two calls take down up to
            // two copies, since addDropDownForHelp can run both in onCreate and after a language
            // choice.
            mHeaderViewGroup.removeView(mHeaderViewGroup.findViewWithTag("help"));
            mHeaderViewGroup.removeView(mHeaderViewGroup.findViewWithTag("help"));
        }
        if (currentCatFragment instanceof CategoryFragment) {
            if (((CategoryFragment) currentCatFragment).mRecyclerView != null && ((CategoryFragment) currentCatFragment).mRecyclerView.getAdapter() != null) {
                ((CategoryFragment) currentCatFragment).mRecyclerView.getAdapter().notifyDataSetChanged();
                ((CategoryFragment) currentCatFragment).swipeCategorySelector(1);
                ((CategoryFragment) currentCatFragment).previousClick(1, 0, true, true, true);
            }
            // Single-language builds show video help straight after the overlay; multi-language
            // builds show it on the first visit to downloads instead.
            if (PreferenceData.getInstance().getBooleanData("CategoryVideoFirstTime") && !LanguageConfig.IS_MULTIPLE_LANGUAGE) {
                callVideoSectionHelp();
            }
            ((CategoryFragment) currentCatFragment).setCatSelectPos(((CategoryFragment) currentCatFragment).isNewCategoryAvailable() ? 1 : 0);
        }
        // Clears FLAG_NOT_TOUCHABLE so the window takes touches again once help is done.
        setViewClickable();

        final CategoryActivity thisObj = this;
        new Handler().postDelayed(() -> thisObj.checkForUpdate(), 100);

    }

    /**
     * The update check runs here only when the category help has already been seen; otherwise
     * mDoAfterHelpScreen starts it after the overlay closes, so the update screen never covers the
     * help.
     */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        if (!PreferenceData.getInstance().getBooleanData("CategoryFirstTime")) {
            final CategoryActivity thisObj = this;
            new Handler().postDelayed(() -> thisObj.checkForUpdate(), 10);
        }
    }

    /**
     * Schedules the local video notification from the stored file when notifications are on. With
     * no stored time it always runs; with one, it runs only if the time is positive and
     * DateFormatter's comparison against 7 passes.
     */
    private void checkAndResetLocalVideoNotify() {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
        if (!notificationManagerCompat.areNotificationsEnabled()) {
            return;
        }
        boolean isNotificationNeedToSet = true;
        if (PreferenceData.getInstance().IsKeyContains("local_notify_video_updated_time")) {
            long timeStamp = PreferenceData.getInstance().getTimeStamp("local_notify_video_updated_time");
            isNotificationNeedToSet = timeStamp > 0 && DateFormatter.getInstance().compareTwoTimeStamps(timeStamp, 7);
        }
        AppLogger.logDebug(TAG, "checkAndResetLocalVideoNotify 7 days meet isNotificationNeedToSet " + isNotificationNeedToSet);
        if (isNotificationNeedToSet) {
            LocalNotifyTask localNotify = new LocalNotifyTask(this, LocalNotifyTask.TYPE_SYNC_FILE);
            localNotify.execute();
        }
    }

    /**
     * Repaints the themed background for the current language: white plus the primary colour at
     * alpha 10 and 15 out of 255 (about 4% and 6% opacity), nine circles given as fractions of the
     * layout, then the header drop-down and the fragment theme. A sound plays on every call,
     * including the first one in onCreate.
     */
    private void refreshBg() {
        int primaryColor = ContextCompat.getColor(this, LanguageConfig.getInstance().mLangPrimaryColor);
        int primaryTransparentDarkColor = ColorUtils.setAlphaComponent(primaryColor, 10);
        int primaryTransparentLightColor = ColorUtils.setAlphaComponent(primaryColor, 15);
        int white = Color.WHITE;

        CircledBgLayout framelayout = findViewById(R.id.id_rootView);
        List<CircleSpec> circleSpecList = new ArrayList<>();
        circleSpecList.add(new CircleSpec(.282f, .88f, .24f, white));
        circleSpecList.add(new CircleSpec(0f, .129f, .129f, white));
        circleSpecList.add(new CircleSpec(.9f, .35f, .175f, primaryTransparentLightColor));
        circleSpecList.add(new CircleSpec(.94f, .975f, .135f, white));
        circleSpecList.add(new CircleSpec(0.595f, .7f, .067f, primaryTransparentLightColor));
        circleSpecList.add(new CircleSpec(0f, 0f, .124f, primaryTransparentLightColor));
        circleSpecList.add(new CircleSpec(0.978f, .35f, 0.067f, primaryTransparentLightColor));
        circleSpecList.add(new CircleSpec(.66f, .143f, 0.191f, primaryTransparentLightColor));
        circleSpecList.add(new CircleSpec(.225f, .463f, 0.18f, primaryTransparentLightColor));


        framelayout.setBgColors(new int[]{Color.WHITE, primaryTransparentDarkColor}).setCircleObjs(circleSpecList).refresh();

        mHeaderViewGroup.refreshLangDD(primaryColor);

        if (categoryFragment != null)
            categoryFragment.refreshTheme();

        SoundPlayer.playSound(R.raw.game_pack_select_pack);
    }

    private void refreshTheme() {
        refreshBg();
    }

    /**
     * Reloads the current category after settings: with values loaded it clears them and reselects
     * the saved position; otherwise it only resets currentCatFragment. It casts without checking,
     * so callers make sure a CategoryFragment is current.
     */
    private void refreshVideosFromSettings() {
        if (((CategoryFragment) currentCatFragment).ValueIsAvailable()) {
            ((CategoryFragment) currentCatFragment).ClearValue(true);
            ((CategoryFragment) currentCatFragment).previousClick(categoryFragment.getCatSelectPos(), 0, false, false, true);
        } else
            currentCatFragment = categoryFragment;
    }

    /**
     * Removes any click handler from the ad view container.
     */
    private void disableAdViewLoaderClick() {
        findViewById(R.id.id_category_ad_view).setOnClickListener(null);
    }

    private void allowUserTouch() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    private void setViewClickable() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * Wires the header tabs and the language drop-down; during first-run help it also adds the
     * drop-down copy. After one second the drop-down opens by itself when the launching intent
     * carried "cat_lang_drop_down_key" set to true.
     */
    private void setHomeTabView() {
        mHeaderViewGroup = findViewById(R.id.headerLyt);
        mHeaderViewGroup.setMenuHeaders(this, this);
        mCustomDropDownTxt = findViewById(R.id.id_lang_drop_down_txt);
        if (PreferenceData.getInstance().getBooleanData("CategoryFirstTime"))
            addDropDownForHelp();
        mVideosContainer = findViewById(R.id.viewContainer_videos);
        mPlayListContainer = findViewById(R.id.viewContainer_playlist);
        ThreadUtility.invokeOnUiThread(() -> {
            boolean isCallLogClicked = getIntent().getBooleanExtra("cat_lang_drop_down_key", false);
            if (mCustomDropDownTxt != null && isCallLogClicked)
                mCustomDropDownTxt.showDD();
        }, 1000);
    }


    /**
     * Logs a header menu event with the same label used as both the action and the label.
     */
    private void HomeEvent(String event) {
        AppController.getInstance().trackFbEvent("UI_Action", event, event, "HeaderMenu", "Home");
    }

    /**
     * Refreshes after returning from the player: in videos mode it may trigger the rate dialog and
     * refreshes the list, in downloads mode it refreshes the download list.
     */
    private void RefreshCategoryFromPlayer() {
        if (currentCatFragment instanceof CategoryFragment) {
            CategoryFragment catFragment = (CategoryFragment) currentCatFragment;
            if (!myDownloadSelected) {
                catFragment.triggerRateDialogBox();
                catFragment.FromSubscribeRefresh();

            } else {
                categoryFragment.RefreshMyDownloadList();
            }
        }
    }

    /**
     * Back handling runs in priority order: an open custom ad dialog is dismissed; the video help
     * dialog swallows the key; an attached AddToPlaylistFragment is popped; an edited playlist
     * asks before leaving (code 201814); a playlist view returns to the playlist list; a category
     * list that is not in swipe state scrolls down; in any other case the exit alert (code 107) is
     * shown.
     */
    @Override
    public void onBackPressed() {

        if (customAdsDisplayDialog != null && customAdsDisplayDialog.isVisible()) {
            customAdsDisplayDialog.dismiss();
        } else if (videoSectionHelpDialog != null) {
            return;
        } else {
            Fragment fragPlaylist = getSupportFragmentManager().findFragmentByTag("AddToPlaylistFragment");
            if (fragPlaylist == null || !fragPlaylist.isAdded()) {
                if (currentCatFragment instanceof CreatePlaylistFragment) {
                    AppLogger.logDebug("CategoryActivity", "onBackPressed 1  ConstantData. isPlayListEditTextAnimated " + AppConstants.isPlayListEditTextAnimated);
                    // While the playlist name field is animating, back is ignored.
                    if (AppConstants.isPlayListEditTextAnimated) {
                        return;
                    }
                    if (isPlaylistChanged()) {
                        AppManager.getInstance().getSubscriptionValidation().setActiveInternetView(this,
                                getString(R.string.al_alert_title), "", getString(R.string.al_playlist_unsaved_msg),
                                getString(R.string.cancel_btn), getString(R.string.al_continue_btn),
                                CategoryActivity.this,
                                201814);
                    } else {
                        // Leaving an unchanged playlist editor pops it and points
                        // currentCatFragment at a fresh PlaylistFragment2, matching what the
                        // 201814 continue button does.
                        setPlaylistChanged(false);
                        getSupportFragmentManager().popBackStack();
                        currentCatFragment = PlaylistFragment2.newInstance();
                    }
                } else if (currentCatFragment instanceof PlaylistFragment) {
                    ((PlaylistFragment) currentCatFragment).updateMyPlayListDb();
                    getSupportFragmentManager().popBackStack();
                    currentCatFragment = PlaylistFragment2.newInstance();
                } else {
                    if (currentCatFragment instanceof CategoryFragment) {
                        if (!((CategoryFragment) currentCatFragment).isSwipe) {
                            ((CategoryFragment) currentCatFragment).ScrollDown();
                        } else {
                            AppManager.getInstance().getSubscriptionValidation().setActiveInternetView(this,
                                    getString(R.string.al_exit_app_title), "", getString(R.string.al_exit_msg),
                                    getString(R.string.al_yes_btn), getString(R.string.al_no_btn),
                                    CategoryActivity.this,
                                    107);
                        }
                    } else {
                        AppManager.getInstance().getSubscriptionValidation().setActiveInternetView(this,
                                getString(R.string.al_exit_app_title), "", getString(R.string.al_exit_msg),
                                getString(R.string.al_yes_btn), getString(R.string.al_no_btn),
                                CategoryActivity.this,
                                107);
                    }
                    AppLogger.logDebug("CategoryActivity", "onBackPressed checkActiveInternetViewShown");
                }
            } else {
                getSupportFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public void callbackResult(int requestCode, int resultCode, ArrayList<String> mDownloadedVideoIdList) {
    }

    /**
     * Request codes are handled first, each returning early: 20190 (started by
     * newReleaseCallbackResult) refreshes videos outside downloads mode, 20195 shows a success
     * snackbar on RESULT_OK, and 204 with RESULT_OK refreshes the native ad. All other results
     * fall through to the switch on resultCode.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Marks this activity current again, because showCustomAdDialog and PublishDialog check
        // the current activity.
        AppController.getInstance().setCurrentActivity(this);
        if (requestCode == 20190) {
            if (currentCatFragment instanceof CategoryFragment) {
                if (!myDownloadSelected)
                    refreshVideosFromSettings();
            }
            return;
        } else if (requestCode == 20195) {
            if (resultCode == RESULT_OK) {
                String text = getString(R.string.txt_spotify_sucessfully_followed);
                showSnackBar(text, ContextCompat.getColor(this, LanguageConfig.getInstance().mLangGradientColor));
            }
            return;
        } else if (requestCode == 204 && resultCode == RESULT_OK) {
            refreshNativeVideoAd();
            return;
        }
        switch (resultCode) {
            // Result from the player: the category view refreshes and may show the custom ad; the
            // playlist list may send watch counts, once per session, when session analytics are on
            // and local data exists.
            case 20193:
                if (currentCatFragment != null) {
                    if (currentCatFragment instanceof CategoryFragment) {
                        RefreshCategoryFromPlayer();
                        if (categoryFragment != null) {
                            categoryFragment.RefreshPlaylistAdapter();
                        }
                        showCustomAdDialog();
                    } else if (currentCatFragment instanceof PlaylistFragment2) {
                        if (ConfigModel.getInstance().isVideoAnanlyticsBySession()) {
                            if (!AppConstants.mEverySessionWatchCountUpdated && PreferenceData.getInstance().IsKeyContains("LocalStockUpload")) {
                                // The flag is set before sending so later results in the same
                                // session skip the send.
                                AppConstants.mEverySessionWatchCountUpdated = true;
                                WatchCountSender.getInstance().sendWatchCountToServer();
                            }
                        }
                    }
                }
                break;
            case 20194:
                // Another screen changed video data, so the next videosClicked reloads the list.
                isVideoNeedToRefresh = true;
                break;
            // Result from settings. It always flags a video reload, reapplies the locale if the
            // resource language differs, and on a language or refer-code change refreshes
            // whichever tab is open; without such a change an edited or opened playlist goes back
            // to the playlist list.
            case 203:
                boolean isLanguageChange = data.getBooleanExtra("IsLanguageChanged",
                        false);
                boolean isReferCode = data.getBooleanExtra("ManageReferCode", false);
                AppLogger.logDebug(TAG, " SETTINGS_REQUEST_CODE isLanguageChanged 203 mHomeSelTabId " + mHomeSelTabId + " resultCode " + resultCode + " requestCode " + requestCode);
                AppLogger.logDebug(TAG, " isLanguageChanged  " + isLanguageChange + " manageReferCode " + isReferCode + " mPreviousLocalLang " + mVideoLanguageChangedKey);
                isVideoNeedToRefresh = true;
                if (!getString(R.string.lang_ref).equals(LanguageConfig.getLocaleLanguage())) {
                    LocaleManager.refreshLocale(getBaseContext(), LanguageConfig.getLocaleLanguage(), 3);
                }
                if (isReferCode || isLanguageChange) {
                    // The tag 201826 is handled like the videos tab here.
                    if (mHomeSelTabId == VIDEOS || mHomeSelTabId == 201826) {
                        refreshVideosFromSettings();
                        if (currentCatFragment instanceof CategoryFragment)
                            ((CategoryFragment) currentCatFragment).setDownloadProgressTextColors();
                    } else if (mHomeSelTabId == MY_DOWNLOADS) {
                        isVideoNeedToRefresh = true;
                        ((CategoryFragment) currentCatFragment).setDownloadProgressTextColors();
                    } else if (mHomeSelTabId == PLAYLIST) {
                        if (currentCatFragment == null)
                            return;
                        if (currentCatFragment instanceof CreatePlaylistFragment || currentCatFragment instanceof PlaylistFragment) {
                            if (categoryFragment != null) {
                                categoryFragment.setDownloadProgressTextColors();
                            }
                            callFragment(PlaylistFragment2.newInstance(), null);

                        } else if (currentCatFragment instanceof PlaylistFragment2) {
                            if (categoryFragment != null) {
                                categoryFragment.setDownloadProgressTextColors();
                            }
                            ((PlaylistFragment2) currentCatFragment).refreshAdapter();
                        }
                    }
                    // Rebuilds the header so its labels follow the new language.
                    mHeaderViewGroup.setMenuHeaders(this, this);
                } else {
                    if (currentCatFragment instanceof CreatePlaylistFragment && isPlaylistChanged() || currentCatFragment instanceof PlaylistFragment) {
                        callFragment(PlaylistFragment2.newInstance(), null);
                    }
                }
                if (currentCatFragment instanceof CategoryFragment) {
                    AppLogger.logDebug("addMoreAds", ">>  ${categorydddd}");
                    refreshNativeVideoAd();
                    showCustomAdDialog();
                }
                break;

        }
    }

    /**
     * Makes the fragment current and shows it in the playlist container on the back stack.
     * Existing arguments are kept and "MyListModel" is added with the playlist serialised to JSON,
     * also when playlist is null.
     */
    public void callFragment(Fragment fragment, Playlist playlist) {
        currentCatFragment = null;
        currentCatFragment = fragment;
        Bundle bundle = new Bundle();
        if (currentCatFragment.getArguments() != null && !currentCatFragment.getArguments().isEmpty())
            bundle.putAll(currentCatFragment.getArguments());
        bundle.putString("MyListModel", CommonUtils.getGsonParser().toJson(playlist));
        // A fragment being removed gets the values merged into its existing argument bundle
        // instead of a new one.
        if (fragment.isRemoving())
            fragment.getArguments().putAll(bundle);
        else
            fragment.setArguments(bundle);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = supportFragmentManager.beginTransaction();
        ft.replace(R.id.viewContainer_playlist, fragment);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void OnRequestReceiver(String downloadNotifyMessage) {
        AppConstants.IsDownloading = false;
        AppConstants.mDownloadedVideoCount = 0;
        showSnackBar(downloadNotifyMessage, ContextCompat.getColor(this, LanguageConfig.getInstance().mLangGradientColor));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The ad-free button goes through the parental check with code 201866, which opens
            // nothing further when parental control is off.
            case R.id.ad_free_layout:
                SoundPlayer.playSound(R.raw.gamebuttonclicked);
                callParentalDialog(201866);
                break;
        }
    }

    @Override
    public void PublishDialog(String mDownloadedVideoName, int progressPercentage) {
        AppConstants.DownloadedVideoName = mDownloadedVideoName;
        AppLogger.logDebug(TAG, "onDownloaded PublishDialog " + mDownloadedVideoName);
        AppConstants.IsDownloading = true;
        isPublishDownloadedNotify = true;
        if (AppController.getInstance().getCurrentActivity() != null && AppController.getInstance().getCurrentActivity() instanceof VideoPlayerActivity) {
            AppConstants.mDownloadedVideoCount++;
            AppLogger.logDebug(TAG, "PublishDialog DownloadNotifyReceiver 2 " + AppConstants.IsAppInForeground + ", " + AppConstants.mDownloadedVideoCount);
            return;
        } else {
            AppLogger.logDebug(TAG, "ConstantData.IsAppInForeground DownloadNotifyReceiver " + AppConstants.IsAppInForeground);
            if (AppConstants.IsHomeButtonPressed && !AppConstants.IsAppInForeground) {
                AppConstants.mDownloadedVideoCount++;
                AppLogger.logDebug(TAG, "onDownloaded PublishDialog not foreground " + mDownloadedVideoName);
                return;
            }
        }
        AppLogger.logDebug(TAG, "mVideoName onResume NavigationManager " + AppConstants.IsDownloading);
        AppLogger.logDebug(TAG, "onDownloaded PublishDialog foreground publish dialog " + mDownloadedVideoName);
        ActivityNavigator.getInstance().setBroadcastDialog(this, mDownloadedVideoName);

    }


    @Override
    public void OnNetworkChanged(boolean connected) {
        super.OnNetworkChanged(connected);
        AppLogger.logDebug(TAG, "OnNetworkChanged b " + connected);
    }

    @Override
    public void onHeaderTabClick(View v) {
        if ((int) v.getTag() != 201826) {
            if (mHomeSelTabId == ((int) v.getTag()))
                return;
        }
        previousHomeTapId = mHomeSelTabId;
        mHomeSelTabId = ((int) v.getTag());
        SoundPlayer.playSound(R.raw.gamebuttonclicked);
        LocaleManager.refreshLocale(this, LanguageConfig.getLocaleLanguage(), 4);
        switch (((int) v.getTag())) {
            case HOME:
                myDownloadSelected = false;
                break;
            case MY_DOWNLOADS:
                break;
            case PLAYLIST:
                break;
            case VIDEOS:
                break;
            case SETTINGS:
                break;
            default:
                return;
        }
        navigateToFragment();
    }

    @Override
    public void OnSubmitBtnClickListener(int requestCode) {
        switch (requestCode) {
            case 201827:
                openProApp();
                break;
            case 20186:
                onSettingsClicked();
                break;
            case 201818:
            case 201819: {
                if (CustomAdHolder.INSTANCE.getCustomadDetails() == null) {
                    if (customAdsDisplayDialog != null && customAdsDisplayDialog.isVisible())
                        customAdsDisplayDialog.dismiss();
                    return;
                }
                CustomAd customadDetails = CustomAdHolder.INSTANCE.getCustomadDetails();
                if (customadDetails != null && customadDetails.getImageLink() != null && customadDetails.getImageName() != null && customadDetails.getType() != null && customadDetails.getBrandID() != null) {
                    AppLogger.logInfo("CategoryActivity", "customadlink " + customadDetails.getImageLink() + "<<" + customadDetails.getSchemaName());
                    AppNavigationHelper.INSTANCE.openOrNavigateToBrowser(this, customadDetails.getSchemaName(), customadDetails.getImageLink());
                    if (customadDetails.getAdID() != null && customadDetails.getType() != null) {
                        AnalyticsManager.Companion.getInstance().setEventName("MoreAppAd").setId(CustomAdHolder.INSTANCE.getCustomadDetails().getAdID()).setCategory(CustomAdHolder.INSTANCE.getCustomadDetails().getType()).setVariant("Home").startTracking();
                    }
                    if (customAdsDisplayDialog != null && customAdsDisplayDialog.isVisible())
                        customAdsDisplayDialog.dismiss();
                    break;
                } else {
                    if (customAdsDisplayDialog != null && customAdsDisplayDialog.isVisible())
                        customAdsDisplayDialog.dismiss();
                    return;
                }
            }
        }
    }

    @Override
    public void OnDialogDownloadBtnClickListener(int requestCode) {
        switch (requestCode) {
            case 107:
                quitRunningApp();
                break;
            case 201827:
                if ((PreferenceData.getInstance().getData("parental_control") == 0)) {
                    openProApp();
                } else {
                    callParentalDialog(201827);
                }
                break;
            case 22052017:
                try {
                    startActivity(rateIntentForUrl());
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case 201813:
                BackToHomeScreen();
                break;
            case 201810:
                isShownTmpPlaylistChangePopup = true;
                navigateToFragment();
                break;
            case 201814:
                setPlaylistChanged(false);
                getSupportFragmentManager().popBackStack();
                currentCatFragment = PlaylistFragment2.newInstance();
                break;
        }
    }

    /**
     * Sends the user to the launcher home screen; this activity is not finished.
     */
    private void quitRunningApp() {
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    @Override
    public void OnCancelBtnClickListener(int requestCode) {

        switch (requestCode) {
            case 201810:
                mHomeSelTabId = previousHomeTapId;
                if (!mCustomDropDownTxt.canShowDDOnTapped()) {
                    mCustomDropDownTxt.setShowDDOnTapped(true);
                }
                break;
            case 201827:
                mHomeSelTabId = MY_DOWNLOADS;
                CallDownloadFunction();
                break;
            case 1045:
                if (AppController.getInstance().getCurrentActivity() instanceof VideoPlayerActivity) {
                    VideoPlayerFragments videoPlayer = ((VideoPlayerActivity) AppController.getInstance().getCurrentActivity()).mVideoPlayerFragment;
                    if (videoPlayer != null && videoPlayer.exoPlayer != null) {
                        videoPlayer.exoPlayer.setPlayWhenReady(true);
                    }
                }
                break;
        }
    }

    /**
     * Builds a view intent for the store subscriptions page with this package as the id. The page
     * keeps no history entry and opens in its own task: a new document on API 21 and later, or one
     * cleared on task reset on older versions.
     */
    private Intent rateIntentForUrl() {
        final String url = String.format("%s?id=%s", "https://play.google.com/store/account/subscriptions", getApplicationContext().getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            flags |= Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
        } else {
            //noinspection deprecation
            flags |= Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET;
        }
        intent.addFlags(flags);
        return intent;
    }

    /**
     * Shows the videos tab. When a reload is pending and the language differs from the stored key,
     * it does a full RefreshCategory; with a pending reload and the same language it reselects the
     * saved category and refreshes free labels; with no pending reload it only scrolls the list.
     */
    public void videosClicked() {
        mHomeSelTabId = VIDEOS;
        AppLogger.logDebug("videos clicked", "called " + mVideoLanguageChangedKey + " ---- " + LanguageConfig.getLanguage() + " _________ " + myDownloadSelected + ", " + isVideoNeedToRefresh);
        hideKeyboardWhileTabChanged();
        HomeEvent("Videos");
        mHeaderViewGroup.SetSelectedHeader(this, VIDEOS);
        mHeaderViewGroup.setTabChuChuLogoParams();
        mHeaderViewGroup.setDropDownVisibility(true);
        if (mPlayListContainer.getChildCount() > 0) {
            mPlayListContainer.removeAllViews();
        }

        mPlayListContainer.setVisibility(View.GONE);
        // Returns the videos tab to the kept CategoryFragment when a playlist fragment was
        // current.
        if (!(currentCatFragment instanceof CategoryFragment))
            currentCatFragment = categoryFragment;
        myDownloadSelected = false;
        if (isVideoNeedToRefresh) {
            isVideoNeedToRefresh = false;
            AppLogger.logDebug("videos clicked", "mVideoLanguageChangedKey " + mVideoLanguageChangedKey);
            if (!CommonUtils.isNullOrEmpty(mVideoLanguageChangedKey) && !mVideoLanguageChangedKey.equals(LanguageConfig.getLanguage())) {
                mVideoLanguageChangedKey = LanguageConfig.getLanguage();
                ((CategoryFragment) currentCatFragment).setCategoryPage(true);
                RefreshCategory();
            } else {
                ((CategoryFragment) currentCatFragment).setCategoryPage(true);
                ((CategoryFragment) currentCatFragment).previousClick(categoryFragment.getCatSelectPos(), 0,
                        false, false, true);

                ((CategoryFragment) currentCatFragment).RefreshFreeCategoryLabel();
            }
        } else {
            categoryFragment.mVideoListScrollToPosision(true);
        }
        mVideosContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Full category reload: clears values, resets the category list and the selected position,
     * then rebuilds parameters and values.
     */
    private void RefreshCategory() {
        if (currentCatFragment != null) {
            if (currentCatFragment instanceof CategoryFragment) {
                ((CategoryFragment) currentCatFragment).ClearValue(false);
                ((CategoryFragment) currentCatFragment).ResetCategoryList();
                ((CategoryFragment) currentCatFragment).ResetSelectedCategoryPosition();
                ((CategoryFragment) currentCatFragment).setCategoriesParams(true);
                ((CategoryFragment) currentCatFragment).SetCategoryValue(true);
            }
        }
    }

    /**
     * Before a tab switch, hides the keyboard and clears focus from whichever playlist editor
     * field has it, checking the name field first.
     */
    private void hideKeyboardWhileTabChanged() {
        if (currentCatFragment != null && currentCatFragment instanceof CreatePlaylistFragment) {
            CreatePlaylistFragment currentFragment = ((CreatePlaylistFragment) currentCatFragment);
            if (currentFragment.mPlayListNameET.isFocused) {
                currentFragment.mPlayListNameET.hideKeyboardLogic(-1);
                currentFragment.mPlayListNameET.clearFocus();
            } else if (currentFragment.mSearchEditText.isFocused) {
                currentFragment.mSearchEditText.hideKeyboardLogic(-1);
                currentFragment.mSearchEditText.clearFocus();
            }
        }
    }

    /**
     * Closes any open alert before opening or installing the pro app.
     */
    private void openProApp() {
        AppManager.getInstance().getSubscriptionValidation().closeActiveDialogView(this);
        AppNavigationHelper.INSTANCE.openOrDownloadOtherAppNavigation(this, getResources().getString(R.string.pro_app_package_name));
    }

    /**
     * Switches the videos container into downloads mode: hides the drop-down, resets the search,
     * marks a reload for the next videos tab visit, and calls setCategoryPage(false), where
     * videosClicked passes true. Multi-language builds show video help on the first visit.
     */
    private void CallDownloadFunction() {
        AppLogger.logDebug("setCategoryPage", "CallDownloadFunction >>> ");
        isVideoNeedToRefresh = true;
        mHeaderViewGroup.setDropDownVisibility(false);
        if (currentCatFragment instanceof CategoryFragment) {
            categoryFragment.ReSetSearchValue();
        }
        try {
            hideKeyboardWhileTabChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
        myDownloadSelected = true;
        mHeaderViewGroup.SetSelectedHeader(this, MY_DOWNLOADS);
        HomeEvent("My Downloads");
        if (mPlayListContainer.getChildCount() > 0) {
            mPlayListContainer.removeAllViews();
        }
        ViewUtils.showHideView(mPlayListContainer, false);
        mVideosContainer.setVisibility(View.VISIBLE);
        if (PreferenceData.getInstance().getBooleanData("CategoryVideoFirstTime") && LanguageConfig.IS_MULTIPLE_LANGUAGE) {
            callVideoSectionHelp();
        }
        // Falls back to the kept CategoryFragment when the current one is another type or has no
        // values loaded.
        if (!(currentCatFragment instanceof CategoryFragment) || !((CategoryFragment) currentCatFragment).ValueIsAvailable())
            currentCatFragment = categoryFragment;
        ((CategoryFragment) currentCatFragment).setCategoryPage(false);
    }

    /**
     * With parental control off (stored 0) the action runs directly, which is settings for every
     * code except 201866. Otherwise the parental dialog is shown and reports back with the same
     * request code.
     */
    private void callParentalDialog(int requestCode) {
        if (PreferenceData.getInstance().getData("parental_control") == 0) {
            if (requestCode != 201866)
                onSettingsClicked();
        } else {

            DropDownMenuView dialogFragment = AppManager.getInstance().getParentalControlDialog();
            FragmentManager fm = getSupportFragmentManager();
            if (dialogFragment != null) {
                dialogFragment.show(fm, "ParentalControlFragment");
                dialogFragment.setDialogListener(this, requestCode);
            }
        }
    }

    /**
     * Reads "Update-Android" from plist data. forceUpdate is 2 unless "CurrentAppForceUpdate" is
     * "no" (any case), which gives 1. A "CurrentAppVersion" of "16" parses to 16, which is above
     * 15, so the update screen opens; "15" or lower goes on to the what's-new check. A missing or
     * non-numeric version throws, is caught, and nothing is shown.
     */
    private void checkForUpdate() {
        try {
            if (VideoDataStore.getInstance().getPlistData() == null || !VideoDataStore.getInstance().getPlistData().containsKey("Update-Android")) {
                return;
            }
            LinkedHashMap mUpdate = (LinkedHashMap) VideoDataStore.getInstance().getPlistData().get("Update-Android");
            int forceUpdate = 2;
            if (mUpdate.containsKey("CurrentAppForceUpdate") && Objects.requireNonNull((String) mUpdate.get("CurrentAppForceUpdate")).toLowerCase().equals("no")) {
                forceUpdate = 1;
            }

            String versionNameStr = (String) mUpdate.get("CurrentAppVersion");
            int versionName = Integer.parseInt(versionNameStr);
            // The display version only replaces the text passed to the update screen; the
            // comparison uses the parsed value.
            if (mUpdate.containsKey("CurrentAppStoreDisplayVersion"))
                versionNameStr = (String) mUpdate.get("CurrentAppStoreDisplayVersion");
            AppLogger.logDebug(TAG, "App versionCode " + versionNameStr + ", 15, " + versionName + ", 1.6, 3");
            String description = (String) mUpdate.get("CurrentAppUpdateMessage");
            String message = (String) mUpdate.get("CurrentAppUpdateTitle");
            if (versionName > 15) {
                ActivityNavigator.getInstance().setForceUpdateActivity(this, forceUpdate, versionNameStr, description, message);
            } else {
                checkWhatsNew();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void checkWhatsNew() {
        ThreadUtility.invokeOnUiThread(() -> {
            showWhatsNew();
        }, 100L);
    }

    /**
     * Decides whether the custom ad is due and, if so, preloads its image; the dialog itself opens
     * from onResourceReady. With customAdSessionCount 3 and a stored session_count of 6, 6 % 3 is
     * 0, so the count resets to 0, the ad is due, and 1 is saved. Users flagged "new_user_app"
     * skip the check but the count still goes up; a count setting of 0 throws and is caught in
     * showWhatsNew.
     */
    private boolean showKinderAppDialog() {
        boolean showKindersAppDialog = false;
        if (AppConstants.IsAppInForeground && AppConfig.INSTANCE.isCustomAdShown()) {

            if (NetworkUtils.getInstance().checkInternetConnection(this)) {
                int session_count = PreferenceData.getInstance().getData("session_count");

                if (!(PreferenceData.getInstance().getBooleanData("new_user_app"))) {
                    int customAdSessionCount = Integer.parseInt(AppConfig.INSTANCE.isCustomAdSessionCount());
                    if (session_count % customAdSessionCount == 0) {
                        AppLogger.logDebug("KidsApp", "showDialog:" + session_count);
                        session_count = 0;
                        showKindersAppDialog = true;
                    }
                }

                session_count++;
                PreferenceData.getInstance().setData("session_count", session_count);

                if (showKindersAppDialog && CustomAdHolder.INSTANCE.getCustomadDetails() != null) {
                    AppLogger.logDebug("CustomAdsDisplayDialog", "ImageLink:: " + CustomAdHolder.INSTANCE.getCustomadDetails().getImageName());
                    // fetching image from server
                    RequestBuilder<Drawable> requestBuilder = Glide.with(this)
                            .load(CustomAdHolder.INSTANCE.getCustomadDetails().getImageName())
                            .skipMemoryCache(true);
                    requestBuilder.listener(this);
                    requestBuilder.preload();
                }
            }
        }

        return showKindersAppDialog;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        isCustomAdsImageLoaded = false;
        // Returning false lets Glide carry on with its normal handling.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        isCustomAdsImageLoaded = true;
        showCustomAdDialog();
        return false;
    }

    /**
     * Shows the custom ad dialog only when the image has loaded, it has not already been shown,
     * this activity is current and in the foreground, ads are enabled, and ad details exist. It is
     * also called after player and settings results and on the videos tab, so the first call that
     * meets every condition shows it.
     */
    private void showCustomAdDialog() {
        AppLogger.logDebug("CustomAdsDisplayDialog", "showCustomAdDialog:");
        if (!isCustomAdsImageLoaded || isCustomAdsDisplayed) {
            return;
        }

        if (!(AppController.getInstance().getCurrentActivity() instanceof CategoryActivity)) {
            return;
        }

        if (!AppConstants.IsAppInForeground) {
            return;
        }

        if (!AppConfig.INSTANCE.isCustomAdShown()) {
            return;
        }

        if (CustomAdHolder.INSTANCE.getCustomadDetails() != null) {
            customAdsDisplayDialog = new CustomAdsDisplayDialog();
            FragmentManager fm = getSupportFragmentManager();
            fm.beginTransaction().commitAllowingStateLoss();
            customAdsDisplayDialog.show(fm, CustomAdsDisplayDialog.Companion.getTAG());
            isCustomAdsDisplayed = true;
        }
    }

    @Override
    public void OnCustomAdsBtnClicked(boolean isCloseClicked, @NotNull CustomAdsDisplayDialog dialog) {
        customAdsDisplayDialog = dialog;
        if (isCloseClicked) {
            customAdsDisplayDialog = null;
            return;
        }
        if (NetworkUtils.getInstance().checkInternetConnection(this)) {
            DropDownMenuView dialogFragment = AppManager.getInstance().getParentalControlDialog();
            FragmentManager fm = getSupportFragmentManager();
            if (dialogFragment != null) {
                dialogFragment.show(fm, "ParentalControlFragment");
                dialogFragment.setDialogListener(this, 201819);
            }
        } else
            AppManager.getInstance().getSubscriptionValidation().setActiveInternetView(this,
                    getString(R.string.al_act_internet_req_title), "", getString(R.string.al_internet_req_try_again_msg),
                    getString(R.string.al_ok_btn), "", null, 1029);
    }

    /**
     * Logs the subscription flags and returns; nothing else happens here.
     */
    private void refreshNativeVideoAd() {
        AppLogger.logDebug(TAG, "removeAndRefreshNativeAds ---> refreshNativeVideoAd " + SubscriptionConstants.PaidSubscriptionIsAvailable + ", " + isRemoveAdsMode);
        if (categoryFragment == null) return;
    }

    /**
     * Shows the release notes dialog with this activity as its listener; it returns true unless
     * showing it throws.
     */
    private boolean showWhatsNewRelease() {
        boolean showWhatsNew = false;
        try {

            WhatsNewDialogFragment whatsNewDialogFragment = new WhatsNewDialogFragment();
            FragmentManager fm = getSupportFragmentManager();
            fm.beginTransaction().commitAllowingStateLoss();
            whatsNewDialogFragment.setWhatsNewReleaseListener(this);
            whatsNewDialogFragment.show(fm, "WhatsNewReleaseDialogFragment");
            showWhatsNew = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return showWhatsNew;
    }

    @Override
    public void newReleaseCallbackResult(int willRateUS) {
        if (willRateUS == 0) {
            ActivityNavigator.getInstance().callFromCategoryFragment(CategoryActivity.this, 20190, null);
        } else if (willRateUS == 1) {
            if (mCustomDropDownTxt != null) mCustomDropDownTxt.showDD();
            // language change dialog here
        }
    }

    /**
     * Collects configured latest video names that have video properties with a thumbnail. If any
     * remain, the what's-new video dialog (type 1) is shown and its time stored; otherwise the
     * custom ad path runs. It returns whether something was shown or due.
     */
    private boolean showWhatsNew() {
        boolean showWhatsNew = false;
        try {
            boolean isLatestVideoDialogShown = false;
            ArrayList<String> latestVideoList = new ArrayList<>();
            if (ConfigFileManager.getInstance().getLatest_Video() != null && ConfigFileManager.getInstance().getLatest_Video().size() > 0) {
                for (String mVideoName : ConfigFileManager.getInstance().getLatest_Video()) {
                    if (!CommonUtils.isNullOrEmpty(mVideoName) && VideoDataStore.getInstance().getVideoPropertyList(mVideoName) != null && VideoDataStore.getInstance().getVideoPropertyList(mVideoName).getmThumbnailName() != null) {
                        latestVideoList.add(mVideoName);
                    }
                }
                AppLogger.logDebug(TAG, "isWhatsNewDialogShown " + latestVideoList.toString());
                if (latestVideoList.size() > 0) {
                    isLatestVideoDialogShown = true;
                }
                AppLogger.logDebug(TAG, "isWhatsNewDialogShown 1 " + isLatestVideoDialogShown);
            }
            AppLogger.logDebug(TAG, "isWhatsNewDialogShown 2 " + isLatestVideoDialogShown);
            if (isLatestVideoDialogShown) {
                WhatsNewVideoDialog whatsNewFragment = new WhatsNewVideoDialog();

                FragmentManager fm = getSupportFragmentManager();
                fm.beginTransaction().commitAllowingStateLoss();
                whatsNewFragment.setWhatsNewListener(this, latestVideoList);
                whatsNewFragment.show(fm, "WhatsNewDialog");
                whatsNewFragment.setWhatsNewType(1);
                showWhatsNew = true;
                PreferenceData.getInstance().setTimeStamp("whats_new_video_dialog_shown_key", System.currentTimeMillis());
            } else
                showWhatsNew = showKinderAppDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return showWhatsNew;
    }

    @Override
    public void onAddToPlaylistCallback(String videoId, String videoTitle) {
        AppLogger.logDebug("AddToPlaylistFragment", ":: args ->" + videoId + ", videoname->" + videoTitle);
        Bundle args = new Bundle();
        args.putString("videoId", videoId);
        args.putString("videoTitle", videoTitle);
        FrameLayout backgroundLyt = findViewById(R.id.id_container);
        @SuppressLint("ClickableViewAccessibility") View.OnTouchListener customOnTouchListener = (v, event) -> true;
        backgroundLyt.setOnTouchListener(customOnTouchListener);

        // Instantiate a new fragment
        Fragment newFragment = new AddToPlaylistFragment();
        // Add the fragment to the activity, pushing this transaction
        // on to the back stack.
        FragmentManager fm = getSupportFragmentManager();
        newFragment.setArguments(args);
        FragmentTransaction ft = fm.beginTransaction();
        ft.addToBackStack("AddToPlaylistFragment");
        ft.replace(R.id.id_container, newFragment, "AddToPlaylistFragment");
        ft.commitAllowingStateLoss();
    }


    // callback for category fragment onViewCreated
    @Override
    public void onCategoryFragmentViewCreated() {

        if (LanguageConfig.IS_MULTIPLE_LANGUAGE && !PreferenceData.getInstance().getBooleanData("choose_video_lag_home")) {
            AppLogger.logDebug(TAG, "onCategoryFragmentViewCreated::3 ");
            // A zero delay still posts the dialog to run after the current UI work finishes.
            new Handler().postDelayed(() -> {
                LanguageChooserDialog languageChooserDialog = LanguageChooserDialog.Companion.getInstance(1);
                languageChooserDialog.show(getSupportFragmentManager(), "LanguageChooserDialog");
            }, 0);
        } else {
            AppLogger.logDebug(TAG, "onCategoryFragmentViewCreated::2 ");
            if (PreferenceData.getInstance().getBooleanData("CategoryFirstTime")) {
                ThreadUtility.invokeOnUiThread(this::mCallHelpScreen, 500);
            } else {
                if (PreferenceData.getInstance().getBooleanData("CategoryVideoFirstTime") && !LanguageConfig.IS_MULTIPLE_LANGUAGE) {
                    new Handler().postDelayed(this::callVideoSectionHelp, 1000);
                }
            }
        }

    }

    // callback for dialog dismiss
    @Override
    public void onDialogDismissed(boolean isPositive, @Nullable String tag, @Nullable Object data) {
        // After the language chooser closes, a positive result reloads data for the chosen
        // language, refreshes theme and drop-down, and registers help views. In both cases the
        // first-run chain runs again, unless the drop-down view is missing on a positive result,
        // which returns first.
        AppLogger.logDebug(TAG, "onCategoryFragmentViewCreated:: onDialogDismissed ");
        switch (tag) {
            case "LanguageChooserDialog": {
                if (isPositive) {
                    RecommendedVideo.INSTANCE.clearGlobalViewData();
                    RecommendedVideo.INSTANCE.mergeGlobalAndLocalRank();
                    // Index of the chosen language in languageIdsList; an unknown language falls
                    // back to 0.
                    int selectedLanguageIndex = Arrays.asList(LanguageConfig.getInstance().languageIdsList).indexOf(LanguageConfig.getLanguage());
                    if (selectedLanguageIndex == -1) {
                        selectedLanguageIndex = 0;
                    }
                    VideoDataStore.getInstance().clearCategoryValue();
                    LanguageData.getInstance().ReSetValue(LanguageConfig.getLanguage());
                    RecommendedVideo.INSTANCE.clearGlobalViewData();
                    RecommendedVideo.INSTANCE.mergeGlobalAndLocalRank();
                    categoryFragment.setCatSelectPos(1);
                    if (currentCatFragment instanceof CategoryFragment) {
                        if (categoryFragment.ValueIsAvailable()) {
                            if (!myDownloadSelected) {
                                categoryFragment.mRecyclerView.setAdapter(null);
                                categoryFragment.mAdapter = null;
                                RefreshCategory();
                            }
                        } else {
                            if (categoryFragment.mAdapter != null)
                                categoryFragment.mAdapter.notifyDataSetChanged();
                        }
                    }
                    refreshTheme();
                    if (mCustomDropDownTxt == null) {
                        return;
                    }
                    mCustomDropDownTxt.setTextAtPos(selectedLanguageIndex).refresh();
                    if (PreferenceData.getInstance().getBooleanData("CategoryFirstTime"))
                        addDropDownForHelp();
                    // With the selected position just set to 1, this registers child 1 when a new
                    // category exists, or child 2 otherwise, and then the last category item, as
                    // help targets.
                    VideoDataStore.getInstance().addHelpView(categoryFragment.mCatItemsLyt.getChildAt(categoryFragment.getCatSelectPos() + (categoryFragment.isNewCategoryAvailable() ? 0 : 1)));
                    VideoDataStore.getInstance().addHelpView(categoryFragment.mCatItemsLyt.getChildAt(categoryFragment.mCatImgList.size() - 1));
                }
                onCategoryFragmentViewCreated();
                break;
            }
            default:
                break;
        }

    }


    /**
     * On the first downloads tap, shows a one-time alert with the free download count instead of
     * navigating and restores the previous tab; the alert's buttons come back as code 201827. It
     * returns true when the alert was shown.
     */
    private boolean isMyDownloadsFirstTime() {
        AppLogger.logDebug("CategoryActivity", "MYDOWNLOAD_FIRST_TIME_KEY " + PreferenceData.getInstance().getBooleanData("MyDownloadFirstTime"));
        if (PreferenceData.getInstance().getBooleanData("MyDownloadFirstTime")) {
            mHomeSelTabId = previousHomeTapId;
            PreferenceData.getInstance().setBooleanData("MyDownloadFirstTime", false);
            String kidsAppInstalledMsg;

            // The button text depends on whether the pro app is installed: open it or download it.
            if (AppNavigationHelper.INSTANCE.appInstalledOrNot(getString(R.string.pro_app_package_name), this)) {
                kidsAppInstalledMsg = getResources().getString(R.string.al_advertisement_open_pro);
            } else {
                kidsAppInstalledMsg = getResources().getString(R.string.al_advertisement_download_pro);
            }

            AppManager.getInstance().getSubscriptionValidation().setActiveInternetView(this, getString(R.string.al_mydownload_title),
                    "", String.format(getString(R.string.al_mydownload_content), VideoDataStore.getInstance().getFreeDownloadVideoList().size()),
                    kidsAppInstalledMsg, getString(R.string.al_mydownload_ok), CategoryActivity.this, 201827);

            return true;
        }
        return false;
    }

    private void onSettingsClicked() {
        HomeEvent("Settings");
        ActivityNavigator.getInstance().setSettingsActivity(CategoryActivity.this);
    }

    /**
     * Applies mHomeSelTabId. An edited playlist first asks with code 201810; continuing sets the
     * skip flag and calls back in here, and the flag is cleared straight away so the next tab
     * switch asks again.
     */
    private void navigateToFragment() {
        if (currentCatFragment instanceof CreatePlaylistFragment && isPlaylistChanged() && !isShownTmpPlaylistChangePopup) {
            AppManager.getInstance().getSubscriptionValidation().setActiveInternetView(this, getString(R.string.al_alert_title), "",
                    getString(R.string.al_playlist_unsaved_msg), getString(R.string.cancel_btn), getString(R.string.al_continue_btn),
                    CategoryActivity.this, 201810);
            return;
        }
        isShownTmpPlaylistChangePopup = false;
        switch (mHomeSelTabId) {
            case HOME: {
                mHeaderViewGroup.SetSelectedHeader(this, mHomeSelTabId);
                BackToHomeScreen();
                break;
            }
            case VIDEOS: {
                videosClicked();
                showCustomAdDialog();
                break;
            }
            case PLAYLIST: {
                // Tapping the playlist tab while it is already visible does nothing.
                if (mPlayListContainer.getVisibility() == View.VISIBLE)
                    return;
                if (currentCatFragment instanceof CategoryFragment)
                    categoryFragment.ReSetSearchValue();
                AppLogger.logDebug("videos clicked", "PLAYLIST " + mVideoLanguageChangedKey + " ---- " + LanguageConfig.getLanguage() + " _________ " + myDownloadSelected);
                myDownloadSelected = false;
                // Marks the stored language key as changed if the language moved, so returning to
                // videos forces a full reload.
                LanguageChanged();
                HomeEvent("Playlist");
                mPlayListContainer.setVisibility(View.VISIBLE);
                mVideosContainer.setVisibility(View.GONE);
                mHeaderViewGroup.SetSelectedHeader(this, mHomeSelTabId);
                mHeaderViewGroup.setDropDownVisibility(false);
                callFragment(PlaylistFragment2.newInstance(), null);
                break;
            }
            case MY_DOWNLOADS: {
                // Single-language builds need a download list file and at least one free download
                // video. Without them the tab is not opened: the previous tab is restored, an
                // alert shows the free download limit, and 300 ms later an edited playlist editor
                // is replaced by the playlist list.
                if (!LanguageConfig.IS_MULTIPLE_LANGUAGE) {
                    try {
                        boolean isFreeDownload = true;
                        if (VideoListUpdater.INSTANCE.getAnyDownloadVideoListFromFile() == null) {
                            isFreeDownload = false;
                        } else if (new ArrayList<>(VideoDataStore.getInstance().getFreeDownloadVideoList()).isEmpty()) {
                            isFreeDownload = false;
                        }
                        if (!isFreeDownload) {
                            isVideoNeedToRefresh = false;
                            mHomeSelTabId = previousHomeTapId;
                            String str = String.format(getResources().getString(R.string.downloads_access_message), "" + ConfigModel.getInstance().getFreeRegDownloadLimit());
                            AppManager.getInstance().getSubscriptionValidation().setActiveInternetView(this,
                                    getString(R.string.al_action_take_title), "", str, getString(R.string.al_ok_btn),
                                    "", null, 1029);
                            ThreadUtility.invokeOnUiThread(() -> {
                                if (currentCatFragment instanceof CreatePlaylistFragment && isPlaylistChanged())
                                    callFragment(new PlaylistFragment2(), null);
                            }, 300L);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // if it first time we dont navigate ot the downloads page
                if (isMyDownloadsFirstTime())
                    return;


                CallDownloadFunction();
                break;
            }
            case SETTINGS: {
                // Settings opens elsewhere, so the selected tab falls back at once; nothing
                // happens while another dialog is showing.
                mHomeSelTabId = previousHomeTapId;
                if (SubscriptionValidation.checkIsDialogShowing(CategoryActivity.this))
                    return;
                callParentalDialog(20186);
                break;
            }
            case 201826: {
                // Opens the language drop-down when taps had been blocked, and shows the playlist
                // list.
                if (!mCustomDropDownTxt.canShowDDOnTapped()) {
                    mCustomDropDownTxt.setShowDDOnTapped(true);
                    mCustomDropDownTxt.showDD();
                }
                if (mPlayListContainer.getVisibility() != View.VISIBLE) {
                    mPlayListContainer.setVisibility(View.VISIBLE);
                }
                callFragment(PlaylistFragment2.newInstance(), null);
            }
        }
    }

    /**
     * Returns to the caller with result 20187 and the selected category position, then finishes.
     */
    private void BackToHomeScreen() {
        myDownloadSelected = false;
        Intent intent = new Intent();
        intent.putExtra("SelectedCatPos", categoryFragment.getCatSelectPos());
        setResult(20187, intent);
        finish();
    }


    @Override
    public void onLanguageClick(int clickPos) {
        String clickedLanguage = LanguageConfig.getInstance().languageIdsList[clickPos];
        if (!clickedLanguage.equals(LanguageConfig.getLanguage())) {
            LanguageConfig.setLanguage(clickedLanguage);
            AppController.getInstance().trackFbEvent("VideoLanguage", LanguageConfig.getLanguage(), LanguageConfig.getLanguage(), "Home", true);
            LanguageConfig.getInstance().initTheme(this, clickedLanguage);
            VideoDataStore.getInstance().clearCategoryValue();
            LanguageData.getInstance().ReSetValue(clickedLanguage);
            RecommendedVideo.INSTANCE.clearGlobalViewData();
            RecommendedVideo.INSTANCE.mergeGlobalAndLocalRank();
            categoryFragment.setCatSelectPos(1);
            // With values loaded, the adapter is dropped and the list rebuilt unless downloads
            // mode is on; without them only the adapter is notified.
            if (((CategoryFragment) currentCatFragment).ValueIsAvailable()) {
                if (!myDownloadSelected) {
                    ((CategoryFragment) currentCatFragment).mRecyclerView.setAdapter(null);
                    ((CategoryFragment) currentCatFragment).mAdapter = null;
                    AppLogger.logDebug("onLanguageClick", "called language2:: " + clickedLanguage);
                    RefreshCategory();
                    ((CategoryFragment) currentCatFragment).ResetSelectedCategoryPosition();
                }
            } else {
                AppLogger.logDebug("onLanguageClick", "called language3:: " + clickedLanguage);
                ((CategoryFragment) currentCatFragment).mAdapter.notifyDataSetChanged();
                currentCatFragment = categoryFragment;
            }
            refreshTheme();
        }
    }

    /**
     * Replaces the key with the "languageModified" marker when the language changed; because that
     * marker is not a language id, the next videosClicked sees a difference and reloads fully.
     */
    private void LanguageChanged() {
        if (!CommonUtils.isNullOrEmpty(mVideoLanguageChangedKey)) {
            if (!mVideoLanguageChangedKey.equals(LanguageConfig.getLanguage())) {
                mVideoLanguageChangedKey = "languageModified";
            }
        }
    }


    @Override
    protected void onPause() {
        // Download progress is saved before pausing, because the map lives only in memory.
        saveConstantData2Preference();
        super.onPause();
        AppLogger.logDebug(TAG, "mVideoDownloadProgressMap onPause");
        // Marks the app as backgrounded by the home button; PublishDialog then defers download
        // dialogs.
        AppConstants.IsAppInForeground = false;
        AppConstants.IsHomeButtonPressed = true;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRequestReceiver);

    }

    /**
     * Copies each video id to progress entry into preferences under the same key.
     */
    private void saveConstantData2Preference() {
        if (AppConstants.mVideoDownloadProgressMap != null && AppConstants.mVideoDownloadProgressMap.size() > 0) {
            for (Map.Entry<String, Integer> encryptEntry : AppConstants.mVideoDownloadProgressMap.entrySet()) {
                PreferenceData.getInstance().setData(encryptEntry.getKey(), encryptEntry.getValue());
                AppLogger.logDebug(TAG, "fileEncrypt mVideoDownloadProgressMap " + encryptEntry.getKey() + ", " + encryptEntry.getValue());
            }
        }
    }

    /**
     * Runs once per creation. View counters: NO_OF_TIMES_VIEWED starts at 0 and
     * FREE_AD_TIMES_VIEWED at 1, so the second creation stores 1 and 2. Then the first file left
     * in the temporary video directory is encrypted into the video directory in the background,
     * and if it is an mp4 with a known video id it is recorded as fully downloaded.
     */
    private void init() {
        try {
            if (PreferenceData.getInstance().IsKeyContains("NO_OF_TIMES_VIEWED")) {
                int viewedCount = PreferenceData.getInstance().getData("NO_OF_TIMES_VIEWED");
                viewedCount++;
                PreferenceData.getInstance().setData("NO_OF_TIMES_VIEWED", viewedCount);

            } else {
                PreferenceData.getInstance().setData("NO_OF_TIMES_VIEWED", 0);
            }

            if (PreferenceData.getInstance().IsKeyContains("FREE_AD_TIMES_VIEWED")) {
                int viewedTime = PreferenceData.getInstance().getData("FREE_AD_TIMES_VIEWED");
                viewedTime++;
                PreferenceData.getInstance().setData("FREE_AD_TIMES_VIEWED", viewedTime);
            } else {
                PreferenceData.getInstance().setData("FREE_AD_TIMES_VIEWED", 1);
            }
            String[] files = FileManager.getInstance().getOriginalVideoTempDir(AppController.getInstance().getApplicationContext()).list();
            if (files != null && files.length > 0) {
                // Only files[0] is handled; other files wait for later creations.
                String fileName = files[0];
                File decryptFile = new File(FileManager.getInstance().getOriginalVideoTempDir(AppController.getInstance().getApplicationContext()) + "/" + fileName);
                File encryptFile = new File(FileManager.getInstance().getOriginalVideoDir(), fileName);
                new EncryptionTask(decryptFile, encryptFile).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                String video_id = null;
                if (fileName.endsWith(getString(R.string.txt_ext_mp4))) {

                    // Strips the last extension, so "song.mp4" becomes "song" for the property
                    // lookup.
                    String displayed_Name_Without_ext = fileName.replaceFirst("[.][^.]+$", "");
                    if (VideoDataStore.getInstance().getVideoPropertyList(displayed_Name_Without_ext.trim()) != null)
                        video_id = VideoDataStore.getInstance().getVideoPropertyList(displayed_Name_Without_ext.trim()).getmVideoId();
                    if (!CommonUtils.isNullOrEmpty(video_id)) {
                        AppConstants.mVideoDownloadProgressMap.put(video_id + "-%-original", AppConstants.PERCENTAGE_VALUE);
                        PreferenceData.getInstance().setData(video_id + "-%-original", AppConstants.PERCENTAGE_VALUE);
                        VideoDataStore.getInstance().removePendingDownloadlist(video_id);
                        // Added only once, so the list holds no duplicate ids.
                        if (!VideoDataStore.getInstance().getDownloadedVideoList().contains(video_id)) {
                            VideoDataStore.getInstance().addDownloadedVideo(video_id);
                        }
                        AppLogger.logDebug(TAG, "PREFERENCE_DATA_PLAYLIST_KEY init " + VideoDataStore.getInstance().getDownloadedVideoList().size() + ", " + VideoDataStore.getInstance().getDownloadedVideoList().toString());
                        if (VideoDataStore.getInstance().getDownloadedVideoList().size() > 0) {
                            // The list is written as its toString form, such as "[id1, id2]"; an
                            // empty list deletes the file instead.
                            FileManager.getInstance().writeVideoIdArrayFile(VideoDataStore.getInstance().getDownloadedVideoList().toString(), FileManager.getInstance().mDownloadVideoIdList);
                        } else {
                            FileManager.getInstance().DeleteVideoIdArrayFile(FileManager.getInstance().mDownloadVideoIdList);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAnimationEnd() {

    }


    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // The power key marks the app as not in the foreground and is consumed here.
        if (event.getKeyCode() == KeyEvent.KEYCODE_POWER) {
            AppConstants.IsAppInForeground = false;
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDoAfterHelpScreen() {
        PreferenceData.getInstance().setBooleanData("CategoryFirstTime", false);
        PreferenceData.getInstance().setBooleanData("CategoryVideoFirstTime", false);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = supportFragmentManager.beginTransaction();
        ft.remove(videoSectionHelpDialog);
        ft.commit();
        videoSectionHelpDialog.clearObject();
        videoSectionHelpDialog = null;
    }

    @Override
    protected void onResume() {
        // Set before super.onResume so it is in place while the resume runs.
        AppConstants.IsStartBgMusic = true;
        super.onResume();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        ActivityNavigator.getInstance().reDirectSplashActivity(this, null);
        AppController.getInstance().setCurrentActivity(this);
        AppLogger.logDebug(TAG, "onResume 1");
        // The listener is set before registering so the first broadcast already reaches
        // OnRequestReceiver.
        mRequestReceiver.SetReceiverListener(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(mRequestReceiver, new IntentFilter(ConstantKey.BROAD_CAST_RECEIVER_ACTION_CODE));
        AppConstants.IsAppInForeground = true;
        AppConstants.IsHomeButtonPressed = false;

        AppLogger.logDebug(TAG, "isPublishDownloadedNotify " + isPublishDownloadedNotify);
        // A download dialog deferred by PublishDialog shows two seconds after resuming, only if a
        // download is still marked in progress.
        if (isPublishDownloadedNotify) {
            ThreadUtility.invokeOnUiThread(() -> {
                AppLogger.logDebug(TAG, "ConstantData.IsDownloading " + AppConstants.IsDownloading);
                if (AppConstants.IsDownloading) {
                    isPublishDownloadedNotify = false;
                    ActivityNavigator.getInstance().setBroadcastDialog(CategoryActivity.this, AppConstants.DownloadedVideoName);
                }
            }, 2000);
        }

        // play local notify video
        new Handler().postDelayed(() -> {
            AppLogger.logDebug(TAG, "mLocalNotifyVideoId ");
            // The id is cleared before playing so the notification video plays once.
            if (!CommonUtils.isNullOrEmpty(AppConstants.LocalNotificationVideoId)) {
                String videoId = AppConstants.LocalNotificationVideoId;
                AppConstants.LocalNotificationVideoId = null;
                LocalNotificationHandler.Companion.getInstance().LocalVideoNotifyPlayVideo(videoId, false);
            }
        }, 10);

        // A pending background refresh flag is consumed once while the category list is current.
        if (AppConstants.PinPointBgRefresh && currentCatFragment instanceof CategoryFragment) {
            AppLogger.logDebug(TAG, "OnPinPointPushMessage onResume 1 " + AppConstants.PinPointBgRefresh);
            AppConstants.PinPointBgRefresh = false;
            ((CategoryFragment) currentCatFragment).RefreshAdapterWhen();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppLogger.logDebug(TAG, "onStart");
        // Runs on every start, so notification scheduling is rechecked each time the screen
        // becomes visible.
        checkAndResetLocalVideoNotify();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the kept CategoryFragment's views, which may not be the current fragment.
        if (categoryFragment != null) {
            categoryFragment.onDestroyView();
        }
        AppLogger.logDebug(TAG, "onDestroy");
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppLogger.logDebug(TAG, "onStop");
    }


    @Override
    public void onConfigurationChanged(@NotNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forces sensor landscape again after any configuration change.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

}
