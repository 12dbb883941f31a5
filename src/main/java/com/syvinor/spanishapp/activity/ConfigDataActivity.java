/*
 * Runs the launch screen: it plays a bundled loading video while it loads the video catalogue
 * configuration, then returns result code 20181 through ActivityNavigator. onCreate calls
 * Initialize and then onPermissionsGranted, which leads to configPlistAPI. When online,
 * configPlistAPI asks the server for the config; otherwise, or when a request fails,
 * AccessDataFromSource reads the stored or bundled plist. Server replies come back through
 * OnSuccessResponse and OnErrorResponse, keyed by request code, and can start a download of a new
 * plist before ParsePlistData fills the VideoDataStore, ConfigModel, CustomAdHolder and
 * SpotifyDataHolder singletons. Parsing ends in CallNavigationToActivity, where isScreenON,
 * isCompletion and the dataFetched preference let either a delayed runnable or onResume navigate,
 * once per launch.
 */
package com.syvinor.spanishapp.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.facebook.network.connectionclass.ConnectionQuality;
import com.syvinor.spanishapp.model.LanguageConfig;
import base.core.shared.config.ConfigFileManager;
import app.network.WatchCountSender;
import app.core.feature.player.PlayerEvents;
import app.core.feature.player.VideoPlayer;
import base.common.app.security.AesEncryptor;
import app.notification.VideoListUpdater;
import app.log.AppLogger;
import app.resource.ResourceHelper;

import com.syvinor.spanishapp.R;
import com.syvinor.spanishapp.RoomDb.Playlist;
import com.syvinor.spanishapp.RoomDb.PlaylistViewModel;
import com.syvinor.spanishapp.application.AppController;
import com.syvinor.spanishapp.constant.AppConstants;
import com.syvinor.spanishapp.kotlinFilterUtility.LayoutParamsHelper;
import com.syvinor.spanishapp.manager.ActivityNavigator;
import com.syvinor.spanishapp.manager.FileManager;
import com.syvinor.spanishapp.manager.RawResourceLoader;
import com.syvinor.spanishapp.model.AppConfig;
import com.syvinor.spanishapp.model.ConfigModel;
import com.syvinor.spanishapp.model.LanguageData;
import com.syvinor.spanishapp.model.VideoDataStore;
import com.syvinor.spanishapp.model.VideoQualityPrefs;
import com.syvinor.spanishapp.utility.CustomAd;
import com.syvinor.spanishapp.utility.CustomAdHolder;
import com.syvinor.spanishapp.utility.CategoryNameUtils;
import com.syvinor.spanishapp.utility.CommonUtils;
import com.syvinor.spanishapp.utility.DateFormatter;
import com.syvinor.spanishapp.utility.JsonListConverter;
import com.syvinor.spanishapp.utility.NetworkUtils;
import com.syvinor.spanishapp.utility.NewVideoDetailsTask;
import com.syvinor.spanishapp.utility.PlistParser;
import com.syvinor.spanishapp.utility.PreferenceData;
import com.syvinor.spanishapp.utility.RecommendedVideo;
import com.syvinor.spanishapp.utility.SpotifyDataHolder;
import com.syvinor.spanishapp.utility.SpotifyMusic;
import com.syvinor.spanishapp.utility.StrictModeHelper;
import com.syvinor.spanishapp.utility.ThreadUtility;
import com.google.android.exoplayer2.ui.PlayerView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements three callbacks: the WatchCountSender callbacks carry network replies, the player
 * callbacks are left empty, and the NewVideoDetailsTask listener resumes loading from the stored
 * plist through VideosUpdatedToPlistFile.
 */
public class ConfigDataActivity extends AppBaseActivity implements WatchCountSender.VolleyCallback, PlayerEvents.PlayerCallback, NewVideoDetailsTask.TaskListener {
    private static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
    private static final String LOG = "SplashScreenActivity";
    /**
     * Static flag that onCreate sets to true; nothing in this class sets it back.
     */
    public static boolean isSessionStarted = false;
    private static String uniqueID = null;
    /**
     * Request codes passed with each WatchCountSender request. OnSuccessResponse and
     * OnErrorResponse switch on them to pick the next step; code 9 is only logged.
     */
    private final int CHECK_PLIST_UPDATED = 1, CHECK_PLIST_DOWNLOADED = 2, CHECK_GLOBAL_API = 5;
    private final int CHECK_YOUTUBE_API = 3;
    private final int CHECK_TRENDING_API = 7;
    private final int RequestTimeOutInMS = 1000;
    /**
     * JSON key names from the config reply. flag and zip_info sit inside information.list, while
     * data at the top level becomes the first part of the decryption key.
     */
    private final String mFlag = "flag", mInfo = "info", mJSONInfo = "json_info", mZIPInfo = "zip_info";
    private final String mList = "list", mSecretData = "data";
    private final String mVersion = "version", mVideo_Version = "new_video_version";
    /**
     * status_code must equal 200 for a reply to be used. BaseUrl and YTThumbUrl inside information
     * hold thumbnail base URLs that SetEncryptedUrlFromJsonResponse decrypts.
     */
    private final String mStatusCode = "status_code", mThumbnail = "BaseUrl", mPreviewVideo = "video_preview";
    private final String mVideoQualityEdge = "144p_url", mVideoQualityLow = "270p_url", mMobileVideo = "414p_url", mTabVideo = "576p_url";
    private final String mVideoQualityPro = "720p_url", mGameUrl = "game_url", mActivityCBUrl = "activities_cb_url";
    private final String mYT_thumb_url = "YTThumbUrl";
    private final String mHls_url = "hls_url";
    private final String mNotification_version = "notification_version";
    private final String mInformation = "information";
    /**
     * Preference that allows one navigation per launch: Initialize resets it to 0, and
     * CallNavigationToActivity or onResume set it to 1 just before navigating.
     */
    private final String PLIST_DATA_FETCHED_KEY = "dataFetched";
    /**
     * The more-apps list is written to its own file only when more_apps_flag is 1 and more_apps is
     * a non-empty array.
     */
    private final String mMoreAppsFlag = "more_apps_flag", mMoreApps = "more_apps";
    /**
     * One AES helper shared by every decrypt step and created in Initialize. SetEncryptedURL,
     * SetEncryptedUrlFromJsonResponse and ConfigAPIJSON each set their own key just before
     * decrypting, so each decrypt depends on the SetSecretKey call right before it.
     */
    private AesEncryptor mEncryptDecrypt = null;
    private PlayerView simpleExoPlayerView;
    private VideoPlayer player;
    private int mTries = 0;
    private ConnectionQuality mConnectionClass = ConnectionQuality.UNKNOWN;

    /**
     * onPause clears isScreenON; Initialize sets it, and so does CallNavigationToActivity when the
     * app is in the foreground. isCompletion turns true once parsing has finished, and onResume
     * uses both flags to navigate when loading ended while the screen was off.
     */
    private boolean isScreenON;
    private boolean isCompletion;

    /**
     * Filled in by Initialize, only on launches after the first.
     */
    private PackageInfo pInfo = null;

    private void AccessDataFromSource() {
        // Fallback and offline path. It uses the plist saved by an earlier run when FileManager
        // reports one; otherwise it uses the copy bundled in the raw resources, which is then
        // saved for later runs.
        if (FileManager.getInstance().checkPlistIsAvailable(ConfigDataActivity.this)) {
            AppLogger.logDebug(LOG, "AccessDataFromSource configPlistAPI from file " + isScreenON + ", " + isCompletion);
            ReadPlistFromFileFolder();
        } else {
            AppLogger.logDebug(LOG, "AccessDataFromSource configPlistAPI from raw folder " + isScreenON + ", " + isCompletion);
            ReadPlistFromRawFolder();
        }
    }


    /**
     * Navigates on after a short delay once the config data has been processed
     */
    private void CallNavigationToActivity() {
        // Clears the WatchCountSender singleton before this screen is left, then marks loading as
        // finished.
        WatchCountSender.getInstance().setClearInstance();
        isCompletion = true;
        // isScreenON is only raised here, never lowered. A paused activity therefore keeps it
        // false, the delayed check below skips navigation, and onResume takes over.
        if (AppConstants.IsAppInForeground)
            isScreenON = true;
        AppLogger.logDebug(LOG, "NavigationManager called while no internet connections1 isScreenON " + isScreenON);
        AppLogger.logDebug(LOG, "NavigationManager called while no internet connections1 PLIST_DATA_FETCHED_KEY " + PreferenceData.getInstance().getData(PLIST_DATA_FETCHED_KEY));
        ThreadUtility.invokeOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Initialize reset the dataFetched guard to 0. Setting it to 1 before navigating
                // makes this runnable and the onResume path exclusive, so result 20181 is set at
                // most once per launch even if parsing finishes more than once.
                if (isScreenON && PreferenceData.getInstance().getData(PLIST_DATA_FETCHED_KEY) == 0) {
                    PreferenceData.getInstance().setData(PLIST_DATA_FETCHED_KEY, 1);
                    AppLogger.logDebug(LOG, "NavigationManager called while no internet connections ");
                    releasePlayer();
                    ActivityNavigator.getInstance().setActivityResult(ConfigDataActivity.this, 20181, null);
                }
            }
        }, 1500L);
    }

    /**
     * Handles the config API reply. The raw reply is written to the API file first, whatever its
     * status, so ReadPlistApiFromFileFolder can look at it again on a later offline run.
     */
    private void ConfigAPIJSON(String response) throws IOException, JSONException {
        AppLogger.logDebug(LOG, "mConfigJsonObject response " + response);
        JSONObject mConfigJsonObject = new JSONObject(response);
        AppLogger.logDebug(LOG, "mConfigJsonObject " + mConfigJsonObject.toString());
        FileManager.getInstance().writePlistFile(ConfigDataActivity.this, response, FileManager.getInstance().mPlistAPIFileName);
        if (mConfigJsonObject.optInt(mStatusCode) == 200) {
            // This data value is the first part of the key used for the zip URL below and in
            // SetEncryptedUrlFromJsonResponse.
            ConfigFileManager.getInstance().setData(mConfigJsonObject.optString(mSecretData));
            JSONObject mInfoJsonObj = mConfigJsonObject.optJSONObject(mInformation);
            AppLogger.logDebug(LOG, "mConfigJsonObject mInfoJsonObj 000");
            ConfigFileManager.getInstance().setThumbnail(mInfoJsonObj.optString(mThumbnail));
            ConfigFileManager.getInstance().setYt_thumb_url(mInfoJsonObj.optString(mYT_thumb_url));
            AppLogger.logDebug(LOG, "mConfigJsonObject " + ConfigFileManager.getInstance().getThumbnail() + ", " + ConfigFileManager.getInstance().getYt_thumb_url());
            // latest_video_id is stored as JSON text only when it is a non-empty array. A missing
            // or empty array removes any value kept from an earlier reply, so stale IDs do not
            // survive.
            boolean isEmptyJson = true;
            if (mConfigJsonObject.has("latest_video_id")) {
                JSONArray mLatestVideoIdArray = mConfigJsonObject.optJSONArray("latest_video_id");
                if (mLatestVideoIdArray != null && mLatestVideoIdArray.length() > 0) {
                    isEmptyJson = false;
                    PreferenceData.getInstance().setStringData("latest_video_id", "" + mLatestVideoIdArray.toString());
                }
            }
            if (isEmptyJson && PreferenceData.getInstance().IsKeyContains("latest_video_id")) {
                PreferenceData.getInstance().removeKey("latest_video_id");
            }
            // search_key_words follows the same rule, except that any JSON object is stored, even
            // an empty one.
            isEmptyJson = true;
            if (mConfigJsonObject.has("search_key_words")) {
                JSONObject mSearchKeywordObj = mConfigJsonObject.optJSONObject("search_key_words");
                if (mSearchKeywordObj != null) {
                    isEmptyJson = false;
                    PreferenceData.getInstance().setStringData("search_key_words", "" + mSearchKeywordObj.toString());
                }
            }
            if (isEmptyJson && PreferenceData.getInstance().IsKeyContains("search_key_words")) {
                PreferenceData.getInstance().removeKey("search_key_words");
            }
            AppLogger.logDebug(LOG, "mConfigJsonObject mInfoJsonObj 111");
            // Both versions are stored as floats, and getServerUrl sends them on the next request.
            // A non-numeric value makes Float.parseFloat throw, and OnSuccessResponse catches that
            // by falling back to AccessDataFromSource.
            if (mInfoJsonObj.has(mVersion) && !CommonUtils.isNullOrEmpty(mInfoJsonObj.optString(mVersion))) {
                PreferenceData.getInstance().setVersionData("version_new", Float.parseFloat(mInfoJsonObj.optString(mVersion)));
            }
            AppLogger.logDebug(LOG, "mConfigJsonObject mInfoJsonObj 222");
            if (mInfoJsonObj.has(mVideo_Version) && !CommonUtils.isNullOrEmpty(mInfoJsonObj.optString(mVideo_Version))) {
                PreferenceData.getInstance().setVersionData("new_video_version", Float.parseFloat(mInfoJsonObj.optString(mVideo_Version)));
            }
            AppLogger.logDebug(LOG, "mConfigJsonObject mInfoJsonObj 3333");
            JSONObject mListObj = mInfoJsonObj.optJSONObject(mList);
            // A flag of 1 selects the branch that downloads a new plist; zip_info holds its
            // encrypted URL.
            ConfigFileManager.getInstance().setFlag(mListObj.optInt(mFlag));
            ConfigFileManager.getInstance().setZipInfo(mListObj.optString(mZIPInfo));
            AppLogger.logDebug(LOG, "mConfigJsonObject mInfoJsonObj 4444");
            if (mListObj.optInt(mMoreAppsFlag) == 1 && mListObj.optJSONArray(mMoreApps).length() > 0) {
                FileManager.getInstance().writePlistFile(ConfigDataActivity.this, mListObj.optString(mMoreApps), FileManager.getInstance().mMoreAppsFileName);
            }
            // The zip URL is decrypted with the server data plus a suffix as key. PlistZibRequest
            // answers with CHECK_PLIST_DOWNLOADED, and that success path reads the plist file back
            // and parses it.
            if (ConfigFileManager.getInstance().getFlag() == 1) {
                String mSecretKey = ConfigFileManager.getInstance().getData() + "YOUR_KEY_SUFFIX";
                mEncryptDecrypt.SetSecretKey(mSecretKey);
                String mZipInfoUrl =
                new String(mEncryptDecrypt.decrypt(ConfigFileManager.getInstance().getZipInfo()));
                AppLogger.logDebug(LOG, "ParsePlistData ConfigAPIJSON mZipInfoUrl " + mZipInfoUrl);
                WatchCountSender.getInstance().PlistZibRequest(mZipInfoUrl, this, CHECK_PLIST_DOWNLOADED);
            } else {
                AppLogger.logDebug(LOG, "ParsePlistData ConfigAPIJSON 200 flag not 1");
                // With no new plist to download, the newvideodetails entries go to
                // NewVideoDetailsTask, which reports back through VideosUpdatedToPlistFile.
                // Without such entries, the existing data is loaded at once.
                if (mInfoJsonObj.has("newvideodetails") && mInfoJsonObj.optJSONArray("newvideodetails").length() > 0) {
                    new NewVideoDetailsTask(false, this).execute(mInfoJsonObj);
                } else
                    AccessDataFromSource();
            }
        } else {
            AppLogger.logDebug(LOG, "ParsePlistData ConfigAPIJSON not 200");
            AccessDataFromSource();
        }
    }

    /**
     * Asks the server for the trending list when no update time is stored, or when
     * DateFormatter.compareTwoTimeStamps accepts the stored time with argument 1. A stored time of
     * 0 or less keeps the local copy. Both branches, and the error path, continue to
     * configPlistAPI afterwards.
     */
    private void GetTrendingList() {
        boolean isTrendingVideoListNeedToUpdate = true;
        if (PreferenceData.getInstance().IsKeyContains("trending_video_list_updated_time")) {
            long lastUpdatedTime = PreferenceData.getInstance().getTimeStamp("trending_video_list_updated_time");
            isTrendingVideoListNeedToUpdate = (lastUpdatedTime > 0 && DateFormatter.getInstance().compareTwoTimeStamps(lastUpdatedTime, 1));
        }
        AppLogger.logDebug(LOG, "isTrendingVideoListNeedToUpdate " + isTrendingVideoListNeedToUpdate);
        if (isTrendingVideoListNeedToUpdate) {
            // The reply arrives with CHECK_TRENDING_API and is handled by youTubeTrendingResponse.
            String todaysTrendingApi = "https://api.example/kidsong/languageytapirequest.php?reqId=7";
            WatchCountSender.getInstance().YoutubeStringRequest(todaysTrendingApi, this, CHECK_TRENDING_API);
        } else {
            getTrendingVideosListLocalData();
        }
    }

    /**
     * Initialize variable values
     **/
    private void Initialize() {

        // Sets per-launch state: the screen counts as on and loading as unfinished. The
        // dataFetched guard is reset to 0 so that CallNavigationToActivity may navigate once
        // during this launch.
        this.isScreenON = true;
        this.isCompletion = false;
        PreferenceData.getInstance().setData("partical", 0);
        PreferenceData.getInstance().setData(PLIST_DATA_FETCHED_KEY, 0);
        //FIND INSTALLLATION DATE
        if (!PreferenceData.getInstance().IsKeyContains("InstallationDate")) {
            // Written once, on the first launch, and never overwritten here.
            PreferenceData.getInstance().setTimeStamp("InstallationDate", System.currentTimeMillis());
        }
        PreferenceData.getInstance().setData("parental_control", 1);
        PreferenceData.getInstance().IsKeyContains("com.syvinor.spanishapp.app_localization_lang");
        LanguageConfig.getInstance().initTheme(this, LanguageConfig.getLanguage());
        if (!PreferenceData.getInstance().IsKeyContains("show_download_dialog_preference_key")) {
            PreferenceData.getInstance().setBooleanData("show_download_dialog_preference_key", true);
        }
        PreferenceData.getInstance().setBooleanData("choose_video_lag_home", true);
        // First launch only: marks the user as new with a session count of 1 and clears the
        // what's-new flags.
        if (!PreferenceData.getInstance().IsKeyContains("app_launch_first_time")) {
            PreferenceData.getInstance().setBooleanData("app_launch_first_time", true);
            PreferenceData.getInstance().setBooleanData("WhatsNew_lang_manage_list", false);
            PreferenceData.getInstance().setBooleanData("WhatsNewVideoShown", false);

            // update when app launch for first time
            PreferenceData.getInstance().setBooleanData("new_user_app", true);
            PreferenceData.getInstance().setData("session_count", 1);
            PreferenceData.getInstance().setBooleanData("app_launch_android_11_path", true);
        } else {
            try {
                pInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // The user stops counting as new once session_count reaches 10. This class itself only
            // ever sets session_count to 1.
            if (PreferenceData.getInstance().getData("session_count") >= 10)
                PreferenceData.getInstance().setBooleanData("new_user_app", false);

        }

        // Created here so it exists before onPermissionsGranted starts the load, because every
        // decryption path uses this instance.
        mEncryptDecrypt = new AesEncryptor();
    }

    /**
     * Turns plist text into an ordered map and passes it to each consumer in turn. The order
     * matters: playlists are pruned against the VideoDataStore data stored just before them, and
     * setCustomAdData adds the thumbnail URL set earlier. setSpotifyData ends the chain by
     * navigating.
     */
    private void ParsePlistData(String mData) {
        if (mData != null) {
            try {
                PlistParser mPlistParser = new PlistParser();
                LinkedHashMap<String, Object> mPlistDataList;
                mPlistDataList = mPlistParser.getData(mData);
                VideoDataStore.getInstance().setPlistData(mPlistDataList);
                LanguageData.getInstance().ResetCategories(LanguageConfig.getLanguage(), this);
                deleteVideFromPlayList();
                setFreeDownloadVideos(mPlistDataList);
                setConfigurationData(mPlistDataList);
                setCustomAdData(mData);
                setSpotifyData(mData);
            } catch (Exception e) {
                // A parse failure still leads to navigation, so the launch screen does not wait on
                // bad data.
                e.printStackTrace();
                CallNavigationToActivity();
            }
        } else {
            // A null plist starts a fresh server request instead of parsing.
            configPlistAPI();
        }
    }

    /**
     * Reuses the API reply that ConfigAPIJSON stored. With status 200 it restores the data key and
     * the encrypted thumbnail URLs and decrypts them. Any other status, a missing file or a read
     * or JSON error falls back to the built-in URLs from SetEncryptedURL.
     */
    private void ReadPlistApiFromFileFolder() {
        try {
            String mPlistApiData = FileManager.getInstance().readPlistDataFromFile(this, FileManager.getInstance().mPlistAPIFileName);
            if (mPlistApiData != null) {
                JSONObject mInfoJsonObj = new JSONObject(mPlistApiData);
                AppLogger.logDebug(LOG, "ReadPlistApiFromFileFolderInfoJsonObj " + mInfoJsonObj.toString());
                if (mInfoJsonObj.optInt(mStatusCode) == 200) {
                    ConfigFileManager.getInstance().setData(mInfoJsonObj.optString(mSecretData));
                    mInfoJsonObj = mInfoJsonObj.optJSONObject(mInformation);
                    AppLogger.logDebug(LOG, "mInfoJsonObj thumb urls " + mInfoJsonObj.toString());
                    ConfigFileManager.getInstance().setThumbnail(mInfoJsonObj.optString(mThumbnail));
                    ConfigFileManager.getInstance().setYt_thumb_url(mInfoJsonObj.optString(mYT_thumb_url));
                    SetEncryptedUrlFromJsonResponse();
                } else {
                    SetEncryptedURL();
                }
            } else {
                SetEncryptedURL();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            SetEncryptedURL();
        }
    }

    /**
     * read config file from device file system
     **/
    private void ReadPlistFromFileFolder() {
        // The stored API reply is processed before parsing, so VideoDataStore already has its
        // thumbnail URLs when setCustomAdData runs. When the file read returns null, nothing
        // further happens here.
        try {
            String mData;
            AppLogger.logDebug(LOG, "ReadPlistFromFileFolder Case II");
            mData = FileManager.getInstance().readPlistDataFromFile(this, FileManager.getInstance().mPlistFileName);
            if (mData != null) {
                ReadPlistApiFromFileFolder();
                ParsePlistData(mData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * read config file from device raw folder
     **/
    private void ReadPlistFromRawFolder() {
        try {
            AppLogger.logDebug(LOG, "ReadPlistFromRawFolder Case I");
            InputStream inputStream;
            // Multi-language builds read the shared bundled plist; single-language builds read
            // their own.
            if (LanguageConfig.IS_MULTIPLE_LANGUAGE)
                inputStream = getResources().openRawResource(R.raw.data);
            else
                inputStream = getResources().openRawResource(R.raw.data_spanish);
            // The resource is read in one call, into a buffer sized by available(), and the bytes
            // are decoded with the platform default charset.
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            String newString = new String(buffer);
            // Saved as the plist file, so AccessDataFromSource takes the file path on later runs.
            FileManager.getInstance().writePlistFile(this, newString, FileManager.getInstance().mPlistFileName);
            inputStream.close();
            // No API reply is involved on this path, so the URLs built into SetEncryptedURL are
            // set before parsing.
            SetEncryptedURL();
            ParsePlistData(newString);
            // A missing version defaults to 1.0, the same value getServerUrl sends when the stored
            // one is 0 or less.
            if (!PreferenceData.getInstance().IsKeyContains("version_new"))
                PreferenceData.getInstance().setVersionData("version_new", 1.0f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the fallback thumbnail base URLs: two ciphertexts held in this method are decrypted
     * with a key also held here, then stored in VideoDataStore. Any failure is only logged,
     * leaving the previous values.
     */
    private void SetEncryptedURL() {
        try {
            AppLogger.logDebug(LOG, "SetEncryptedURL ");
            String mHTTP_URL, mYT_thumb_url;
            String mSecretKey = "YOUR_SECRET_KEY";
            mEncryptDecrypt.SetSecretKey(mSecretKey);
            mHTTP_URL = new String(mEncryptDecrypt.decrypt("aa17115800f74e3b252ee7390f14f87cb916a44082e50bd554ed54b3f97bc4ca0246f6b3d1a107557ecc1ee132dd815948d22425f74127e5df054fb7c1d0cbc6"));
            mYT_thumb_url = new String(mEncryptDecrypt.decrypt("6f0660be7307dc7076ae9bd10373e7cd1b1ff0981025b68d778e5a7cb0b06e1b53c4251d00befcd54d9432a4febecc9d"));
            AppLogger.logDebug(LOG, "Remote thumb urls " + mYT_thumb_url + ", " + mHTTP_URL);
            VideoDataStore.getInstance().setmBaseThumbnailUrl(mHTTP_URL);
            VideoDataStore.getInstance().setmBaseYT_thumb_url(mYT_thumb_url);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Decrypts the thumbnail URLs stored in ConfigFileManager, using its data plus a suffix as
     * key. setData and the thumbnail setters must therefore run first, as they do in ConfigAPIJSON
     * and ReadPlistApiFromFileFolder.
     */
    private void SetEncryptedUrlFromJsonResponse() {
        try {
            String mHTTP_URL1, mYT_thumb_url1;
            mEncryptDecrypt.SetSecretKey(ConfigFileManager.getInstance().getData() + "YOUR_KEY_SUFFIX");
            mHTTP_URL1 = new String(mEncryptDecrypt.decrypt(ConfigFileManager.getInstance().getThumbnail()));
            mYT_thumb_url1 =
                    new String(mEncryptDecrypt.decrypt(ConfigFileManager.getInstance().getYt_thumb_url()));
            AppLogger.logDebug(LOG, "Local thumb urls mYT_thumb_url " + mYT_thumb_url1 + ", " + mHTTP_URL1);
            VideoDataStore.getInstance().setmBaseThumbnailUrl(mHTTP_URL1);
            VideoDataStore.getInstance().setmBaseYT_thumb_url(mYT_thumb_url1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Turns the list into JSON array text, so the IDs a and b become ["a","b"], and writes it
     * under the given file name. Errors are only logged.
     */
    private void StoreAsJsonArray(ArrayList<String> mDownloadArrayList, String mFileNameToStore) {
        try {
            JSONArray mDownloadArray = new JSONArray(mDownloadArrayList);
            AppLogger.logDebug(LOG, "StoreAsJsonArray " + mFileNameToStore + ", " + mDownloadArray.toString());
            FileManager.getInstance().writeVideoIdArrayFile(mDownloadArray.toString(), mFileNameToStore);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Checking for internet connection
    private boolean checkNetworkAvailable() {
        // Uses NetworkUtils rather than the public checkInternetConnection defined below.
        return (NetworkUtils.getInstance().checkInternetConnection(ConfigDataActivity.this));
    }

    // Launch API of Plist updated
    private void configPlistAPI() {
        // Entry point for loading. Online, the server request is posted to the UI thread after 1
        // ms; offline, stored or bundled data is used at once. The trending handlers call it
        // again, and so does ParsePlistData when it gets null.
        try {
            if (checkNetworkAvailable()) {
                AppLogger.logDebug(LOG, "configPlistAPI net on " + isScreenON + ", " + isCompletion);
                ThreadUtility.invokeOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // getServerUrl passes the stored plist and video versions to
                        // WatchCountSender together with this base URL.
                        String mConfigPlistUrl = "https://api.example/kidsong/languageytapirequest.php?";
                        getServerUrl(mConfigPlistUrl);
                    }
                }, 1L);
            } else
                AccessDataFromSource();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Removes videos of the current language that are no longer in the plist from saved playlists
     **/
    private void deleteVideFromPlayList() {
        // Observes all playlists for as long as this activity lives, so the pruning also runs
        // again when playlists change later.
        AppLogger.logDebug("deleteVideFromPlayList", "deleteVideFromPlayList");
        PlaylistViewModel playlistViewModel = ViewModelProviders.of(this).get(PlaylistViewModel.class);
        playlistViewModel.getAllPlaylists().observe(this, new Observer<List<Playlist>>() {
            @Override
            public void onChanged(@Nullable List<Playlist> playlists) {
                String currentPlayingLang = LanguageConfig.getLanguage();
                if (playlists != null && playlists.size() > 0) {
                    for (int i = 0; i < playlists.size(); i++) {
                        Playlist item = playlists.get(i);
                        // Removals go to this copy while the original list is iterated, which
                        // avoids a ConcurrentModificationException.
                        ArrayList<String> allVideolist = new ArrayList<>();
                        allVideolist.addAll(item.getVideoListName());
                        boolean isDataChanged = false;
                        for (String video_Id : item.getVideoListName()) {
                            // Only videos of the current language are checked. An ID counts as
                            // gone when VideoDataStore has no properties for it after the new
                            // plist is stored. Example: the list [a, b] with b missing becomes
                            // [a], and the playlist is updated.
                            if (currentPlayingLang.equals(LanguageData.getInstance().getLanguageFromVideoId(video_Id))) {
                                if (VideoDataStore.getInstance().getVideoPropertyList(video_Id) == null) {
                                    allVideolist.remove(video_Id);
                                    isDataChanged = true;
                                }
                            }
                        }
                        // The update delivers the playlists to onChanged again, but that second
                        // pass removes nothing, so updating only on change keeps it from looping.
                        if (isDataChanged) {
                            item.setVideoListName(allVideolist);
                            playlistViewModel.update(item);
                        }
                    }
                }
            }
        });
    }

    /**
     * Sends the stored plist version and video version as strings with request code
     * CHECK_PLIST_UPDATED. A stored value of 0 or less is replaced by 1.0, so a stored 0.0 is sent
     * as "1.0".
     */
    private void getServerUrl(String url) {
        try {
            AppLogger.logDebug(LOG, "getServerUrl Case III");
            float mVersion = PreferenceData.getInstance().getVersionData("version_new");
            mVersion = mVersion <= 0.0f ? 1.0f : mVersion;
            float mVideo_Version = PreferenceData.getInstance().getVersionData("new_video_version");
            mVideo_Version = mVideo_Version <= 0.0f ? 1.0f : mVideo_Version;
            AppLogger.logDebug(LOG, "mVersion " + mVersion);
            WatchCountSender.getInstance().StringRequest(url, String.valueOf(mVersion), String.valueOf(mVideo_Version), this, CHECK_PLIST_UPDATED);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Prefers the trending file saved by youTubeTrendingResponse and falls back to the bundled raw
     * JSON. It then continues to the config request, even when parsing found nothing.
     */
    private void getTrendingVideosListLocalData() {
        try {
            String jsonData = (FileManager.getInstance().checkPlistIsAvailable(this, FileManager.getInstance().mTrendingPopularIdList)) ?
                    FileManager.getInstance().readPlistDataFromFile(this, FileManager.getInstance().mTrendingPopularIdList)
                    : RawResourceLoader.INSTANCE.loadJSONFromRaw(this, R.raw.trend_popular_data);
            parseTrending(jsonData);
            AppLogger.logDebug(LOG, "isTrendingVideoListNeedToUpdate getTrendingVideosListLocalData : " + VideoDataStore.getInstance().getTrendingList().size());
            configPlistAPI();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sizes the video container to the full screen width at 16:9, so a width of 1920 gives (1920 /
     * 16) * 9 = 1080. It then plays the bundled loading video from the assets and registers this
     * activity for the player callbacks.
     */
    private void initExoPlayerView() {
        try {
            DisplayMetrics mDisplayMetrics = AppController.getInstance().getResources().getDisplayMetrics();
            int mVideoSurfaceWidth = mDisplayMetrics.widthPixels;
            int mVideoSurfaceHeight = (int) ((mVideoSurfaceWidth / 16.0f) * 9.0f);
            AppLogger.logDebug(LOG, "playVideo " + mVideoSurfaceWidth + ", " + mVideoSurfaceHeight);
            FrameLayout mRelativevideoSurfaceParent = findViewById(R.id.videoSurfaceContainer);
            LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mRelativevideoSurfaceParent, mVideoSurfaceWidth, mVideoSurfaceHeight);
            simpleExoPlayerView = findViewById(R.id.player_view);
            player = new VideoPlayer(this, simpleExoPlayerView);
            String url = "asset:///loadingvideo.mp4";
            AppLogger.logDebug(LOG, "playVideo path " + url);
            player.setCallBackListener(this);
            player.setVideoSourcePath(this, url, true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Returns an empty map for JSONObject.NULL; any other object gets a deep conversion through
     * toMap.
     */
    private LinkedHashMap<String, Object> jsonToMap(JSONObject json) throws JSONException {
        LinkedHashMap<String, Object> retMap = new LinkedHashMap<String, Object>();

        if (json != JSONObject.NULL) {
            retMap = toMap(json);
        }
        return retMap;
    }

    /**
     * Reads TrendingVideoList and stores it without duplicates through RecommendedVideo. Empty
     * input, a missing or empty array, or any parse error leaves the current trending list as it
     * was.
     */
    private void parseTrending(String jsonData) {
        try {
            if (CommonUtils.isNullOrEmpty(jsonData))
                return;

            ArrayList<String> mTrendingVideoList = new ArrayList<String>();
            JSONObject jsonObject = new JSONObject(jsonData);
            JSONArray jsonArray = jsonObject.optJSONArray("TrendingVideoList");
            if (null != jsonArray && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    mTrendingVideoList.add(jsonArray.get(i).toString());
                }
                VideoDataStore.getInstance().setTrendingList(RecommendedVideo.INSTANCE.removeDuplicate(mTrendingVideoList));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing when no player was created, for example when initExoPlayerView threw before
     * reaching it.
     */
    private void releasePlayer() {
        if (player != null)
            player.releasePlayer();
    }

    /**
     * The download limit falls back to 25 when the Configuration section lacks
     * MaxDeviceDownloadLimit, and to 30 when the section is absent. Configuration is enabled in
     * both cases.
     */
    private void setConfigurationData(LinkedHashMap<String, Object> data) {
        try {
            if (data.containsKey("Configuration")) {
                ConfigModel.getInstance().setIsConfigurationEnable(true);
                LinkedHashMap<String, Object> config = (LinkedHashMap<String, Object>) data.get("Configuration");
                if (config.containsKey("MaxDeviceDownloadLimit") && !CommonUtils.isNullOrEmpty(config.get("MaxDeviceDownloadLimit").toString()))
                    ConfigModel.getInstance().setFreeRegDownloadLimit(Integer.parseInt(config.get("MaxDeviceDownloadLimit").toString()));
                else
                    ConfigModel.getInstance().setFreeRegDownloadLimit(25);
                // Reset to false first so a value from an earlier parse does not persist. Only the
                // exact string YES turns it on.
                ConfigModel.getInstance().setVideoAnanlyticsBySession(false);
                if (config.containsKey("VideoAnanlyticsBySession")) {
                    String value = config.get("VideoAnanlyticsBySession").toString();
                    if (!CommonUtils.isNullOrEmpty(value) && value.equals("YES"))
                        ConfigModel.getInstance().setVideoAnanlyticsBySession(true);
                }
                // PrivacyUrl is read without a presence check. If it is missing, the exception is
                // caught below and DaysForSubscriptionExpiryDateWarning is left unset.
                ConfigModel.getInstance().setPrivacyUrl(config.get("PrivacyUrl").toString());
                if (config.containsKey("DaysForSubscriptionExpiryDateWarning") && !CommonUtils.isNullOrEmpty(config.get("DaysForSubscriptionExpiryDateWarning").toString()))
                    ConfigModel.getInstance().setDaysForSubscriptionExpiryDateWarning(Integer.parseInt(config.get("DaysForSubscriptionExpiryDateWarning").toString()));
            } else {
                ConfigModel.getInstance().setFreeRegDownloadLimit(30);
                ConfigModel.getInstance().setIsConfigurationEnable(true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Picks the custom ad to show from the plist data
     */
    private void setCustomAdData(String data) {
        // Does anything only when the data is valid JSON and AppConfig allows custom ads.
        try {
            if (CommonUtils.isJSONValid(data) && AppConfig.INSTANCE.isCustomAdShown()) {
                JSONObject json = new JSONObject(data);
                JSONArray customadArray = json.optJSONArray("CustomAdsPopup-Android");
                AppLogger.logDebug(LOG, "customadArrayafr " + customadArray.length());
                int size = customadArray.length();
                for (int i = 0; i < size; i++) {
                    JSONObject obj = customadArray.optJSONObject(i);
                    // Ads with priority 0 are dropped first. i and size step back after each
                    // removal, so the element that moves into slot i is also checked; priorities
                    // [0, 1, 0, 2] leave [1, 2].
                    if (obj.optString("AdPriority").equalsIgnoreCase("0")) {
                        customadArray.remove(i);
                        i--;
                        size--;
                    }

                }

                boolean sessioncheck;

                // sessioncheck is true when session_count_key is 0, and this method then sets the
                // key to 1. That run shows the priority 1 ad; later runs pick one at random.
                if (PreferenceData.getInstance().getData("session_count_key") == 0) {
                    sessioncheck = true;
                    PreferenceData.getInstance().setData("session_count_key", 1);
                } else {
                    sessioncheck = false;
                }
                AppLogger.logDebug(LOG, "customadArrayafr2:: type " + null);
                // On other runs, Spotify artist ads are dropped for users marked as already
                // following on Spotify.
                if (!sessioncheck && PreferenceData.getInstance().getBooleanData("IsUserFollowSpotify")) {
                    size = customadArray.length();
                    if (size > 0) {
                        for (int i = 0; i < size; i++) {
                            JSONObject obj = customadArray.optJSONObject(i);
                            if (obj.optString("SchemaName").equalsIgnoreCase("com.spotify.music") && obj.optString("Type").equalsIgnoreCase("artist")) {
                                customadArray.remove(i);
                                i--;
                                size--;
                            }
                        }
                    }
                }

                AppLogger.logDebug(LOG, "customadArrayafr2:: " + customadArray.length());
                String followedIdsList = PreferenceData.getInstance().getStringData("spotify_follow_playlist_key");
                AppLogger.logInfo(LOG, "customadArrayafr::followedIds " + followedIdsList);
                ArrayList<String> followedIds = new ArrayList<>();
                // On other runs, playlist ads whose DeepLink is among the stored followed playlist
                // IDs are removed as well, using the same step-back removal.
                if (!CommonUtils.isNullOrEmpty(followedIdsList) && followedIdsList.length() > 0) {
                    followedIds = JsonListConverter.getInstance().JSONArray2List(followedIdsList);
                    AppLogger.logInfo(LOG, "customadArrayafr::followedIds2 " + followedIds);

                    if (!sessioncheck && followedIds.size() > 0) {
                        size = customadArray.length();
                        if (size > 0) {
                            for (int i = 0; i < size; i++) {
                                JSONObject obj = customadArray.optJSONObject(i);
                                if (obj.optString("Type").equalsIgnoreCase("playlist") && followedIds.contains(obj.optString("DeepLink"))) {
                                    customadArray.remove(i);
                                    i--;
                                    size--;
                                }
                            }
                        }
                    }
                }
                AppLogger.logDebug(LOG, "customadArrayafr3:: " + customadArray.length());
                // Nothing is stored when every ad has been filtered out.
                if (customadArray.length() <= 0) {
                    return;
                }
                CustomAd customad = null;
                // On the sessioncheck run the first ad with priority 1 is taken. If there is none,
                // customad stays null and nothing is stored.
                if (sessioncheck) {
                    size = customadArray.length();
                    for (int i = 0; i < size; i++) {
                        JSONObject obj = customadArray.optJSONObject(i);
                        if (obj.optString("AdPriority").equalsIgnoreCase("1")) {
                            int placeIndex = i;
                            customad = new com.google.gson.Gson().fromJson(customadArray.get(placeIndex).toString(), CustomAd.class);
                            break;
                        }
                    }
                } else {
                    // On other runs, any remaining ad is picked at random. nextInt needs a
                    // positive bound, which the empty check above guarantees.
                    Random rand = new Random();
                    int randomnumber = rand.nextInt(customadArray.length());
                    AppLogger.logDebug(LOG, "customadArrayafr randomnumber:: " + randomnumber);
                    customad = new com.google.gson.Gson().fromJson(customadArray.get(randomnumber).toString(), CustomAd.class);
                }

                // Only ads with an image name, image link and priority are kept. The image name
                // becomes a full URL by adding the thumbnail base URL in front of it.
                if (customad != null && customad.getImageName() != null && customad.getImageLink() != null && customad.getAdPriority() != null) {
                    customad.setImageName(VideoDataStore.getInstance().getmBaseThumbnailUrl() + customad.getImageName());
                    CustomAdHolder.INSTANCE.setCustomadDetails(customad);
                    AppLogger.logDebug(LOG, "customadArrayafr " + customad.toString());
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Builds the free download list in VideoDataStore from the IDs the user has downloaded plus
     * the plist's FreeDownloadVideos.
     */
    private void setFreeDownloadVideos(LinkedHashMap<String, Object> data) {
        try {
            // Single-language builds take the list from VideoListUpdater and ignore the plist.
            // When that list is empty and a connection exists, they ask the server for a
            // device-based list.
            if (!LanguageConfig.IS_MULTIPLE_LANGUAGE) {
                ArrayList<String> mFreeDownloadVideosList = new ArrayList<String>();
                if (null != VideoListUpdater.INSTANCE.getAnyDownloadVideoListFromFile()) {
                    mFreeDownloadVideosList.addAll(VideoListUpdater.INSTANCE.getAnyDownloadVideoListFromFile());

                    mFreeDownloadVideosList = CategoryNameUtils.INSTANCE.removeDuplicateList(mFreeDownloadVideosList, LanguageConfig.getLanguage());
                    VideoDataStore.getInstance().setFreeDownloadVideoList(mFreeDownloadVideosList);
                }
                AppLogger.logDebug(LOG, "setFreeDownloadVideos ---> mAnyDownloadedVideoList " + mFreeDownloadVideosList.toString());
                if (mFreeDownloadVideosList.size() == 0 &&
                        NetworkUtils.getInstance().checkInternetConnection(this))
                    WatchCountSender.getInstance().DownloadListDeviceBasedGetRequest(this, "https://api.example/kidsong/languageytapirequest.php?", "", null);
                return;
            }

            ArrayList<String> mAnyDownloadedVideoList = new ArrayList<String>();
            ArrayList<String> mFreeDownloadVideosList = new ArrayList<String>();
            // The first run copies the download ID file into the pre-user file and sets
            // KeepPreUserDownloadVideos. Later runs read the copy written then, not the live
            // download file.
            if (PreferenceData.getInstance().IsKeyContains("KeepPreUserDownloadVideos")) {
                AppLogger.logDebug(LOG, "setFreeDownloadVideos ---> 2");
                if (FileManager.getInstance().readVideoIdArrayFile(FileManager.getInstance().mPreUserDownloadVideoIdList) != null)
                    mAnyDownloadedVideoList.addAll(FileManager.getInstance().readVideoIdArrayFile(FileManager.getInstance().mPreUserDownloadVideoIdList));
            } else {
                AppLogger.logDebug(LOG, "setFreeDownloadVideos ---> 1");
                if (FileManager.getInstance().readVideoIdArrayFile(FileManager.getInstance().mDownloadVideoIdList) != null) {
                    mAnyDownloadedVideoList.addAll(FileManager.getInstance().readVideoIdArrayFile(FileManager.getInstance().mDownloadVideoIdList));
                    FileManager.getInstance().writeVideoIdArrayFile(mAnyDownloadedVideoList.toString(), FileManager.getInstance().mPreUserDownloadVideoIdList);
                }
                PreferenceData.getInstance().setBooleanData("KeepPreUserDownloadVideos", true);
            }

            // MyDownloadFirstTime is written only once: false when the user already had downloads
            // at that point, true otherwise.
            if (mAnyDownloadedVideoList.size() > 0) {
                AppLogger.logDebug(LOG, "setFreeDownloadVideos ---> 3 " + mAnyDownloadedVideoList.size());
                mFreeDownloadVideosList.addAll(mAnyDownloadedVideoList);
                AppLogger.logDebug(LOG, "MYDOWNLOAD_FIRST_TIME_KEY 1 " + PreferenceData.getInstance().getBooleanData("MyDownloadFirstTime"));
                if (!PreferenceData.getInstance().IsKeyContains("MyDownloadFirstTime"))
                    PreferenceData.getInstance().setBooleanData("MyDownloadFirstTime", false);
                AppLogger.logDebug(LOG, "MYDOWNLOAD_FIRST_TIME_KEY 2 " + PreferenceData.getInstance().getBooleanData("MyDownloadFirstTime"));
            } else {
                AppLogger.logDebug(LOG, "MYDOWNLOAD_FIRST_TIME_KEY else 1 " + PreferenceData.getInstance().getBooleanData("MyDownloadFirstTime"));
                if (!PreferenceData.getInstance().IsKeyContains("MyDownloadFirstTime"))
                    PreferenceData.getInstance().setBooleanData("MyDownloadFirstTime", true);
                AppLogger.logDebug(LOG, "MYDOWNLOAD_FIRST_TIME_KEY else 2 " + PreferenceData.getInstance().getBooleanData("MyDownloadFirstTime"));

            }
            // Plist IDs are added only when not already in the list. When the downloaded list is
            // empty, they are copied as they are.
            if (data != null && data.containsKey("FreeDownloadVideos")) {
                if (mFreeDownloadVideosList.size() > 0) {
                    AppLogger.logDebug(LOG, "setFreeDownloadVideos ---> 4 mFreeDownloadVideosList " + mFreeDownloadVideosList.size());
                    for (String videoId : (ArrayList<String>) data.get("FreeDownloadVideos")) {
                        if (!mFreeDownloadVideosList.contains(videoId)) {
                            mFreeDownloadVideosList.add(videoId);
                        } else
                            AppLogger.logDebug(LOG, "setFreeDownloadVideos ---> 4-1 already contains " + videoId);
                    }
                } else {
                    mFreeDownloadVideosList.addAll((ArrayList<String>) data.get("FreeDownloadVideos"));
                    AppLogger.logDebug(LOG, "setFreeDownloadVideos ---> 5 mFreeDownloadVideosList " + mFreeDownloadVideosList.size());

                }
            }
            AppLogger.logDebug(LOG, "setFreeDownloadVideos ---> 6 mFreeDownloadVideosList " + mFreeDownloadVideosList.size());
            CategoryNameUtils.INSTANCE.removeDuplicateList(mFreeDownloadVideosList, LanguageConfig.getLanguage());
            VideoDataStore.getInstance().setFreeDownloadVideoList(mFreeDownloadVideosList);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Removes the saved refresh token, then stores the first SpotifyMusic-Android entry. A missing
     * array or a parse error is only logged. Navigation follows in every case, and that is how
     * ParsePlistData ends.
     */
    private void setSpotifyData(String data) {
        try {
            PreferenceData.getInstance().removeKey(ResourceHelper.INSTANCE.getString(this, Integer.valueOf(R.string.saved_refresh_token_key), "REFRESH_TOKEN_KEY"));
            JSONObject json = new JSONObject(data);
            JSONArray customadArray = json.optJSONArray("SpotifyMusic-Android");
            SpotifyMusic spotifyDataObj = new com.google.gson.Gson().fromJson(customadArray.get(0).toString(), SpotifyMusic.class);
            SpotifyDataHolder.INSTANCE.setSpotifyData(spotifyDataObj);
            AppLogger.logDebug(LOG, "SpotifyDataObj " + spotifyDataObj.toString());
        } catch (Exception e) {
            AppLogger.logDebug("saveViewCountResponse", "Exception>> " + e.getLocalizedMessage());
            e.printStackTrace();
        }
        CallNavigationToActivity();
    }

    /**
     * Ignores its argument and only navigates.
     */
    private void setSubscriptionData(String data) {
        CallNavigationToActivity();
    }

    /**
     * Converts nested arrays and objects recursively, so the result holds only lists, maps and
     * plain values.
     */
    private List<Object> toList(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<Object>();
        for (int i = 0; i < array.length(); i++) {
            Object value = array.get(i);
            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            list.add(value);
        }
        return list;
    }

    /**
     * Keys keep the order given by JSONObject.keys(), which the LinkedHashMap preserves. Nested
     * values go through toList and toMap.
     */
    private LinkedHashMap<String, Object> toMap(JSONObject object) throws JSONException {
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        Iterator<String> keysItr = object.keys();
        while (keysItr.hasNext()) {
            String key = keysItr.next();
            Object value = object.get(key);

            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            map.put(key, value);
        }
        return map;
    }

    /**
     * An empty reply falls back to local data. Otherwise the update time is stored, the list is
     * parsed, the reply is saved for getTrendingVideosListLocalData, and the config request
     * starts.
     */
    private void youTubeTrendingResponse(String response) {
        try {
            if (CommonUtils.isNullOrEmpty(response))
                getTrendingVideosListLocalData();
            else {
                PreferenceData.getInstance().setTimeStamp("trending_video_list_updated_time", System.currentTimeMillis());
                parseTrending(response);
                AppLogger.logDebug(LOG, "youTubeTrendingResponse " + response);
                AppLogger.logDebug(LOG, "isTrendingVideoListNeedToUpdate youTubeTrendingResponse : " + VideoDataStore.getInstance().getTrendingList().size());
                FileManager.getInstance().writePlistFile(this, response, FileManager.getInstance().mTrendingPopularIdList);
                configPlistAPI();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each failure falls back. A failed config or zip request loads stored or bundled plist data,
     * and a failed trending request uses local trending data. CHECK_GLOBAL_API goes on to
     * GetTrendingList, just as it does on success.
     */
    @Override
    public void OnErrorResponse(int request_code) {
        try {
            AppLogger.logDebug(LOG, "OnErrorResponse " + request_code);
            switch (request_code) {
                case CHECK_PLIST_UPDATED:
                case CHECK_PLIST_DOWNLOADED:
                    AccessDataFromSource();
                    break;
                case CHECK_GLOBAL_API:
                    GetTrendingList();
                    break;
                case CHECK_TRENDING_API:
                    getTrendingVideosListLocalData();
                    break;
                case 9:
                    AppLogger.logDebug(LOG, "response 9 error " + request_code);
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Any exception in the chosen step, including JSON or number errors from ConfigAPIJSON, falls
     * back to AccessDataFromSource.
     */
    @Override
    public void OnSuccessResponse(final String response, final int request_code) {
        try {
            AppLogger.logDebug(LOG, "OnSuccessResponse " + request_code + " ," + response);
            switch (request_code) {
                case CHECK_PLIST_UPDATED:
                    ConfigAPIJSON(response);
                    break;
                case CHECK_PLIST_DOWNLOADED:
                    // The downloaded plist is read back from the plist file rather than from the
                    // reply text. Its thumbnail URLs come from the config reply that ConfigAPIJSON
                    // stored.
                    String mData = FileManager.getInstance().readPlistDataFromFile(this, FileManager.getInstance().mPlistFileName);
                    SetEncryptedUrlFromJsonResponse();
                    ParsePlistData(mData);
                    break;
                case CHECK_GLOBAL_API:
                    GetTrendingList();
                    break;
                case CHECK_TRENDING_API:
                    youTubeTrendingResponse(response);
                    break;
                case 9:
                    AppLogger.logDebug(LOG, "response 9 success" + response);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AccessDataFromSource();
        }
    }

    /**
     * Called by NewVideoDetailsTask when it has finished; loading continues from the stored plist.
     */
    @Override
    public void VideosUpdatedToPlistFile() {
        AccessDataFromSource();
    }

    /**
     * Checking for all possible internet providers
     **/
    public Boolean checkInternetConnection(Context context) {
        // Returns true only when an active network exists and reports itself connected. The
        // loading path does not use it; it calls NetworkUtils instead.
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Always gives WatchCountSender the value 5000 for this callback.
     */
    @Override
    public int OnTimeOutResponse() {
        return 5000;
    }


    /**
     * The player state callbacks do nothing on this screen.
     */
    @Override
    public void OnPlayerStateIdle() {

    }

    @Override
    public void OnPlayerStateBuffering() {

    }

    @Override
    public void OnPlayerStateReady() {

    }

    @Override
    public void OnPlayerStateEnd() {

    }

    /**
     * The empty body ignores the back button while this screen is shown.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Keeps sensor landscape after any configuration change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        unregisterInternetEvents();
        StrictModeHelper.setStrictModeThreadPolicy();
        setContentView(R.layout.activity_splash_screen);
        isSessionStarted = true;
        AppController.getInstance().getDeviceMetrics();
        /**Initialize all required variables ans settigs*/
        Initialize();
        initExoPlayerView();
        if (AppConstants.PinPointBgRefresh)
            AppConstants.PinPointBgRefresh = false;

        // FIRST_TIME_CALL is false on the first creation in this process, so loading starts and
        // the flag is set. On later creations, a launch from the launcher icon (MAIN action with
        // LAUNCHER category) returns result 20181 at once without reloading; any other intent
        // reloads.
        if (AppConstants.FIRST_TIME_CALL) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                    && action != null
                    && action.equals(Intent.ACTION_MAIN)) {
                releasePlayer();
                WatchCountSender.getInstance().setClearInstance();
                ActivityNavigator.getInstance().setActivityResult(this, 20181, null);
            } else
                onPermissionsGranted();
        } else {
            AppConstants.FIRST_TIME_CALL = true;
            onPermissionsGranted();
        }
    }

    /**
     * Releases the player and empties its view so neither outlives the activity.
     */
    @Override
    protected void onDestroy() {
        AppLogger.logDebug(LOG, "onDestroy NavigationManager");
        releasePlayer();
        mEncryptDecrypt = null;
        mConnectionClass = null;
        if (simpleExoPlayerView != null)
            simpleExoPlayerView.removeAllViews();
        simpleExoPlayerView = null;
        super.onDestroy();
        AppLogger.logDebug(LOG, "onDestroy");
    }

    /**
     * Clearing isScreenON stops the delayed navigation in CallNavigationToActivity, and onResume
     * takes over.
     */
    @Override
    protected void onPause() {
        super.onPause();
        AppConstants.IsAppInForeground = false;
        isScreenON = false;
    }

    public void onPermissionsGranted() {
        // The APP_VERSION_15 key marks that the one-time reset below has run. When this method is
        // reached from onCreate, Initialize has already set app_launch_first_time, so the reset
        // runs on the first launch that lacks the key, a fresh install included.
        String versionCode = "APP_VERSION_" + 15;

        if (PreferenceData.getInstance().IsKeyContains("app_launch_first_time") && !PreferenceData.getInstance().IsKeyContains(versionCode)) {
            // The stored plist and trending files, their timestamps and the notification keys are
            // cleared, and both versions go back to 1.0. The next config request therefore starts
            // from scratch.
            FileManager.getInstance().deletePlistFile(this);
            FileManager.getInstance().DeleteVideoIdArrayFile("/trending");
            FileManager.getInstance().DeleteVideoIdArrayFile(FileManager.getInstance().mTrendingPopularIdList);
            PreferenceData.getInstance().removeKey("trending_video_list_updated_time");
            PreferenceData.getInstance().setBooleanData(versionCode, true);
            PreferenceData.getInstance().setVersionData("version_new", 1.0f);
            PreferenceData.getInstance().setVersionData("new_video_version", 1.0f);
            if (PreferenceData.getInstance().IsKeyContains("GlobalStock"))
                PreferenceData.getInstance().removeKey("GlobalStock");
            if (PreferenceData.getInstance().IsKeyContains("saved_local_video_notify_version"))
                PreferenceData.getInstance().removeKey("saved_local_video_notify_version");
            if (PreferenceData.getInstance().IsKeyContains("local_notify_video_updated_time"))
                PreferenceData.getInstance().removeKey("local_notify_video_updated_time");
            PreferenceData.getInstance().setBooleanData("new_user_app", false);
            PreferenceData.getInstance().setData("session_count", 1);
            // A stored "english" language is replaced by the first entry of
            // LanguageConfig.languageIdsList. An empty locale gets the first LocalizationCode.
            if (LanguageConfig.getLanguage().equalsIgnoreCase("english"))
                LanguageConfig.setLanguage(LanguageConfig.getInstance().languageIdsList[0]);
            if (LanguageConfig.getLocaleLanguage().equalsIgnoreCase(""))
                LanguageConfig.setLocaleLanguage(LanguageConfig.getInstance().LocalizationCode[0]);
            AppLogger.logInfo(LOG, "attachBaseContext:: " + LanguageConfig.getLanguage() + ", " + LanguageConfig.getLocaleLanguage());

        }
        // Clears data from any earlier load and the automatic video quality preference before the
        // new request.
        VideoDataStore.getInstance().clearInstance();
        if (PreferenceData.getInstance().IsKeyContains(VideoQualityPrefs.VIDEO_QUALITYAutoKey))
            PreferenceData.getInstance().removeKey(VideoQualityPrefs.VIDEO_QUALITYAutoKey);

        /**Configuration PList Data Checking *
         * Reloading for Plist*/
        configPlistAPI();
    }

    /**
     * Navigates here when loading finished while the activity was paused. CallNavigationToActivity
     * left isScreenON false in that case, and the dataFetched guard prevents a second navigation.
     */
    @Override
    protected void onResume() {
        /** to disable and enable auto load background music on app foreground*/
        AppConstants.IsStartBgMusic = false;
        super.onResume();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        // Keeps the screen on while the loading video plays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        AppController.getInstance().setCurrentActivity(this);
        AppLogger.logDebug(LOG, "onResume " + isScreenON + ", " + isCompletion);
        AppConstants.IsAppInForeground = true;
        if (!isScreenON && isCompletion) {
            if (PreferenceData.getInstance().getData(PLIST_DATA_FETCHED_KEY) == 0) {
                PreferenceData.getInstance().setData(PLIST_DATA_FETCHED_KEY, 1);
                releasePlayer();
                WatchCountSender.getInstance().setClearInstance();
                ActivityNavigator.getInstance().setActivityResult(this, 20181, null);
            }
        }
    }

    /**
     * Only logs, then calls the base class.
     */
    @Override
    protected void onStart() {
        AppLogger.logDebug(LOG, "onStart ");
        super.onStart();
    }
}
