package com.syvinor.spanishapp.constant;

import java.util.HashMap;
import java.util.LinkedHashMap;

import app.tasks.VideoDownloadTask;
import app.ui.category.CategoryAdapter;

/**
 * Process-wide state shared between screens. Everything is static, so values live as long as the
 * process and are lost when it is killed.
 */
public class AppConstants {
    /** Request code of the parental gate activity. */
    public static final int PARENTAL_RESULT = 20192;
    /** Progress value of a finished download. */
    public static final int PERCENTAGE_VALUE = 100;

    /** Set by each activity before super.onResume(); AppBaseActivity resumes or pauses music by it. */
    public static boolean IsStartBgMusic = false;
    public static boolean mAppBgUnPause = false;
    public static boolean IsAppInForeground = false;
    public static boolean IsHomeButtonPressed = false;
    public static boolean FIRST_TIME_CALL = false;
    public static boolean PinPointBgRefresh = false;
    public static boolean mEverySessionWatchCountUpdated = false;
    public static boolean mCurrentSessionPlayerCalled = false;
    public static boolean isLocalNotificationLanguageModified = false;
    public static boolean isPlayListEditTextAnimated = false;
    public static boolean isNetworkDialogOpened = false;

    /** Header and logo heights in pixels, set by AppBaseActivity.onCreate. */
    public static int mMenuHeaderHeight = 0;
    public static int mLogoHeight = 0;

    public static int catSelectPos = 0;
    public static int dropDownItemPos = 0;

    // Local-notification video request, consumed by the resumed screen.
    public static String LocalNotificationVideoId = null;
    public static String LocalNotificationVideoType = null;
    public static String LocalNotificationVideoLanguage = null;

    // Downloads
    public static boolean IsDownloading = false;
    public static boolean isDownloadVideoEncryption = false;
    public static String DownloadedVideoName = "";
    public static String OriginalVideoCurrentlyDownloading = "";
    public static int mDownloadedVideoCount = 0;
    /** "<id>-%-original" to percent done. */
    public static HashMap<String, Integer> mVideoDownloadProgressMap = new HashMap<>();
    /** Video id to 0 (idle), 1 (downloading) or 2 (done). */
    public static HashMap<String, Integer> cicularProgressBarKeyMap = new HashMap<>();
    /** "<id>-%-downloading-mb" to the downloaded size text. */
    public static HashMap<String, String> downloadingDataSizeStrMap = new HashMap<>();
    /** Running and queued download tasks by video id, in the order they were started. */
    public static LinkedHashMap<String, VideoDownloadTask> mDownloadVideoTaskAsync = new LinkedHashMap<>();
    public static CategoryAdapter.CategoryViewHolder mSingletonViewHolder = null;

    // Parental time limit
    public static boolean Timer_started = false;
    public static boolean Times_up = false;
    public static boolean WaitingForTimesUp = false;
    public static boolean isTimesUpScreenCalled = false;
    /** Whole minutes left on the running timer. */
    public static int REMAIN_VALUE = 0;
}
