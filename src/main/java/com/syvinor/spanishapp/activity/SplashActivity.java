/*
 * Counts app sessions, copies any local-notification video details from the launching intent into
 * shared AppConstants fields, and logs a launch event. It then makes sure the screen size is
 * stored before handing this activity to ActivityNavigator as the home screen. Each extra is
 * removed from the intent once read, so the same notification is not handled twice. When no size
 * has been stored yet, navigation waits until the content view has been laid out and measured;
 * otherwise it happens at once.
 */
package com.syvinor.spanishapp.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import app.log.AppLogger;

import com.syvinor.spanishapp.application.AppController;
import com.syvinor.spanishapp.constant.AppConstants;
import com.syvinor.spanishapp.manager.ActivityNavigator;
import com.syvinor.spanishapp.manager.AnalyticsManager;
import com.syvinor.spanishapp.model.LanguageData;
import com.syvinor.spanishapp.utility.CommonUtils;
import com.syvinor.spanishapp.utility.PreferenceData;

public class SplashActivity extends AppBaseActivity {
    private static final String LOG = "SplashActivity";

    /**
     * Each of the four extras is read only when its key is present, so a missing key leaves its
     * null or false default. Extras are null when the intent carries none, and then nothing is
     * read at all.
     */
    private void SetNavigation()
    {
        String mLocalNotifyVideoId = null;
        String mLocalNotifyVideoType = null;
        String mLocalNotifyLangKey = null;
        boolean isNotificationFromLocal = false;
        if(getIntent().getExtras()!=null) {
            if (getIntent().getExtras().containsKey("local_notify_video_id")) {
                mLocalNotifyVideoId = getIntent().getExtras().getString("local_notify_video_id");
                getIntent().removeExtra("local_notify_video_id");
            }
            if (getIntent().getExtras().containsKey("local_notify_video_type")) {
                mLocalNotifyVideoType = getIntent().getExtras().getString("local_notify_video_type");
                getIntent().removeExtra("local_notify_video_type");
            }
            if (getIntent().getExtras().containsKey("Local_notify_lang_key")) {
                mLocalNotifyLangKey = getIntent().getExtras().getString("Local_notify_lang_key");
                getIntent().removeExtra("Local_notify_lang_key");
            }
            if (getIntent().getExtras().containsKey("notify_from_local")) {
                isNotificationFromLocal = getIntent().getExtras().getBoolean("notify_from_local");
                getIntent().removeExtra("notify_from_local");
            }
        }
        AppLogger.logDebug(LOG,"mLocalNotifyVideoId " +mLocalNotifyVideoId);
        // Only a non-empty video id publishes the notification details; type and language are
        // copied as read, even when they are null.
        if(!CommonUtils.isNullOrEmpty(mLocalNotifyVideoId)) {
            AppConstants.LocalNotificationVideoId = mLocalNotifyVideoId;
            AppConstants.LocalNotificationVideoType = mLocalNotifyVideoType;
            AppConstants.LocalNotificationVideoLanguage = mLocalNotifyLangKey;
            AppLogger.logDebug(LOG,"isNotificationFromLocal " +isNotificationFromLocal);
            if(isNotificationFromLocal) {
                // The status stays "ApplicationStateInactive" until ConfigDataActivity has started
                // a session. After that it follows the foreground flag: for example, a started
                // session with the app in the background gives "ApplicationStateBackground".
                String eventStatus = "ApplicationStateInactive";
                if (ConfigDataActivity.isSessionStarted) {
                    eventStatus = AppConstants.IsAppInForeground ? "ApplicationStateActive" : "ApplicationStateBackground";
                }
                AppController.getInstance().trackFbEvent("LocalNotification",
                        "LaunchVideoPlayer", "LaunchVideoPlayer", eventStatus, true);
            }
        }
        // Metrics and navigation run whether or not a notification was found.
        initMetrics();
    }

    /**
     * A non-empty id is handled like a notification video with its type fixed to "1" and its
     * language looked up from LanguageData. A null or empty id only tracks a "Home" variant. Both
     * paths end in initMetrics, just as SetNavigation does.
     */
    private void handleIntent(String videoId)
    {
        AppLogger.logDebug(LOG,"videoId " +videoId);
        if(!CommonUtils.isNullOrEmpty(videoId)) {
            String lang = LanguageData.getInstance().getLanguageFromVideoId(videoId);
            AppConstants.LocalNotificationVideoId = videoId;
            AppConstants.LocalNotificationVideoType = "1";
            AppConstants.LocalNotificationVideoLanguage = lang;
            AppController.getInstance().trackFbEvent("DynamicLinks",
                    videoId, videoId, "VideoPlayer", true);
        }else {
            AnalyticsManager.Companion.getInstance().setEventName("DynamicLinks").setVariant("Home").startTracking();
        }
        initMetrics();
    }

    private void initMetrics()
    {
        // A default of 0 marks a size that has never been stored.
        int data_width = PreferenceData.getInstance().getData("device_width",0);
        int data_height = PreferenceData.getInstance().getData("device_height",0);
        // Measuring happens only when both values are 0; if just one of them is 0, the stored size
        // is treated as present.
        if(data_width == 0  && data_height ==0) {
            // The content view has no size until its first layout, so the read waits for a global
            // layout callback.
            final View rootView = findViewById(android.R.id.content);
                AppLogger.logInfo("getDeviceMetrics","initMetrics");
                rootView.getViewTreeObserver().
                        addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // While the activity is finishing or destroyed, nothing is saved
                                // and the listener stays registered.
                                if (!isDestroyed() && !isFinishing()) {
                                    int width = rootView.getWidth();
                                    int height = rootView.getHeight();
                                    AppLogger.logInfo("getDeviceMetrics", "initMetrics width:: " + width);
                                    AppLogger.logInfo("getDeviceMetrics", "initMetrics height:: " + height);
                                    // The larger side is always stored as width and the smaller as
                                    // height, whatever the current orientation: a 1080×2340 view
                                    // stores 2340 and 1080.
                                    PreferenceData.getInstance().setData("device_width", Math.max(width, height));
                                    PreferenceData.getInstance().setData("device_height", Math.min(width, height));
                                    ActivityNavigator.getInstance().setHomeScreenActivity(SplashActivity.this);
                                    // Removing the listener keeps later layout passes from saving
                                    // the size again and navigating a second time.
                                    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                }
                            }
                        });
        }else {
            ActivityNavigator.getInstance().setHomeScreenActivity(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The previous count is used when it exists, otherwise 0, so the first launch stores 1.
        int count  = PreferenceData.getInstance().IsKeyContains("app_session_count") ?
                PreferenceData.getInstance().getData("app_session_count") : 0;
        count = count + 1;
        PreferenceData.getInstance().setData("app_session_count", count);
        AppLogger.logDebug(LOG,"getDynamicLink:countcount " +count);

        unregisterInternetEvents();
        SetNavigation();
    }

    @Override
    protected void onResume() {
        // The flag is cleared before the base onResume runs, so the base class already sees it as
        // false.
        AppConstants.IsStartBgMusic = false;
        super.onResume();
    }
  }
