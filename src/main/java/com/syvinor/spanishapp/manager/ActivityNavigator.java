/*
 * Starts the app's screens and system settings pages from any Activity through one shared
 * instance; each method builds an Intent, adds any extras, launches it and then calls
 * overridePendingTransition(0, 0) where present to suppress the switch animation. Several methods
 * launch with startActivityForResult using fixed request codes, so the calling Activity's
 * onActivityResult must match those numbers. A few also set static AppConstants flags or
 * preference values before launching, which other screens read later. setTimeUpActivity and
 * setParentalActivity are coupled through AppConstants.isTimesUpScreenCalled: the first sets it
 * when the parental screen is on top, and the second then reuses that existing screen instead of
 * stacking a new one.
 */
package com.syvinor.spanishapp.manager;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.syvinor.spanishapp.activity.ConfigDataActivity;
import com.syvinor.spanishapp.activity.ForceUpdateActivity;
import com.syvinor.spanishapp.activity.HomeActivity;
import com.syvinor.spanishapp.activity.ProAppIntroActivity;
import com.syvinor.spanishapp.activity.SettingsActivity;
import com.syvinor.spanishapp.activity.SplashActivity;
import com.syvinor.spanishapp.activity.SplashVideoActivity;
import com.syvinor.spanishapp.activity.VideoPlayerActivity;
import com.syvinor.spanishapp.activity.YTHomeActivity;
import com.syvinor.spanishapp.activity.YTSearchActivity;
import com.syvinor.spanishapp.constant.AppConstants;
import com.syvinor.spanishapp.constant.ConstantKey;
import com.syvinor.spanishapp.model.VideoDataStore;
import com.syvinor.spanishapp.spotify.SpotifyLoginActivity;
import com.syvinor.spanishapp.timer.ParentalControlActivity;
import com.syvinor.spanishapp.timer.TimesUpActivity;
import com.syvinor.spanishapp.utility.BackgroundMusicPlayer;
import com.syvinor.spanishapp.utility.CommonUtils;
import com.syvinor.spanishapp.utility.PreferenceData;
import com.syvinor.spanishapp.youtube.YTDownloadActivity;
import com.syvinor.spanishapp.youtube.YTPlayerActivity;

/**
 * This is ActivityNavigator class and will be responsible for all activity call navigation
 */
public class ActivityNavigator {

    private static ActivityNavigator mInstance;

    /**
     * Lazily creates the one shared instance; the method is synchronized so two threads calling it
     * first cannot each build their own.
     */
    public static synchronized ActivityNavigator getInstance() {
        if (mInstance == null) {
            mInstance = new ActivityNavigator();
        }
        return mInstance;
    }

    /**
     * Opens the settings screen for a result under request code 20190; the selected key extra is
     * added only when non-null, so the receiving screen must handle its absence.
     */
    public synchronized void callFromCategoryFragment(Activity act, int referCode, String selectSettKey) {

        Intent intent = new Intent(act, SettingsActivity.class);
        intent.putExtra("refercode", referCode);

        if (selectSettKey != null) {
            intent.putExtra("manage_selected_key_from_category", selectSettKey);
        }

        act.startActivityForResult(intent, 20190);
        act.overridePendingTransition(0, 0);
    }

    /**
     * Reuses the caller's resumeIntent when one is given, otherwise targets the splash screen.
     */
    public synchronized void reDirectSplashActivity(Activity act, Intent resumeIntent) {

        Intent intent = null;

        if (resumeIntent == null) {
            intent = new Intent(act, SplashActivity.class);
        } else {
            intent = resumeIntent;
        }

        // Redirects only when the video store has no plist data yet; if the data is loaded,
        // nothing is started or finished and the caller carries on.
        if (VideoDataStore.getInstance().getPlistData() == null) {

            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // Clear-top with single-top brings an existing instance forward and removes the
            // screens above it, rather than stacking a duplicate.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

            act.startActivity(intent);
            // Finishing the caller keeps the user from returning to a screen that had no data to
            // show.
            act.finish();


        }
    }

    /**
     * Sets the result before finish so the previous Activity receives it in onActivityResult.
     */
    public synchronized void setActivityResult(Activity act, int resultCode, Intent resultIntent) {
        act.setResult(resultCode, resultIntent);
        act.overridePendingTransition(0, 0);
        act.finish();
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers registered in this app for the same
     * action see it; the message travels in the downloaded_video_name extra.
     */
    public synchronized void setBroadcastDialog(Activity act, String msg) {

        Intent broadcastIntent = new Intent(ConstantKey.BROAD_CAST_RECEIVER_ACTION_CODE);

        broadcastIntent.putExtra("downloaded_video_name", msg);
        broadcastIntent.putExtra("local_broad_msg", "local_broad_msg");
        LocalBroadcastManager.getInstance(act).sendBroadcast(broadcastIntent);
    }

    public synchronized void setCategoryActivity(Activity act, int catPos, boolean langDropDownKey) {

        // Sets the static unpause flag before the category screen starts.
        AppConstants.mAppBgUnPause = true;

        Intent intent = new Intent(act, YTHomeActivity.class);
        intent.putExtra("SelectedCatPos", catPos);
        intent.putExtra("cat_lang_drop_down_key", langDropDownKey);
        act.startActivity(intent);
        act.overridePendingTransition(0, 0);

    }

    /**
     * Only suppresses the transition animation; the Activity is not finished here.
     */
    public synchronized void setCloseActivity(Activity act) {
        act.overridePendingTransition(0, 0);
    }

    public synchronized void setDownloadScreenActivity(Activity currentActivity) {
        currentActivity.startActivity(new Intent(currentActivity, YTDownloadActivity.class));
        currentActivity.overridePendingTransition(0, 0);

    }

    /**
     * The update code, version name, message and title are passed as extras, and the result comes
     * back under request code 20191.
     */
    public synchronized void setForceUpdateActivity(Activity act, int updateCode, String verName, String currAppUpdateMsg, String currAppUpdateTitle) {

        Intent intent = new Intent(act, ForceUpdateActivity.class);
        intent.putExtra("UpdateCode", updateCode);
        intent.putExtra("VersionName", verName);
        intent.putExtra("CurrentAppUpdateMessage", currAppUpdateMsg);
        intent.putExtra("CurrentAppUpdateTitle", currAppUpdateTitle);
        act.startActivityForResult(intent, 20191);
        act.overridePendingTransition(0, 0);

    }

    /**
     * Finishes the caller so home replaces it instead of sitting above it on the back stack.
     */
    public synchronized void setHomeScreenActivity(Activity act) {
        act.startActivity(new Intent(act, HomeActivity.class));
        act.overridePendingTransition(0, 0);
        act.finish();
    }

    public synchronized void setNavigation2AccountSettings(Activity act) {

        // Opens the system add-account screen limited to the Google account type; the new-task
        // flag starts it in its own task.
        Intent intent = (new Intent("android.settings.ADD_ACCOUNT_SETTINGS")).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("account_types", new String[]{"com.google"});
        act.startActivity(intent);
    }

    public synchronized void setNavigation2wifiSettings(Activity act) {

        act.startActivity(new Intent(android.net.wifi.WifiManager.ACTION_PICK_WIFI_NETWORK));
    }

    public synchronized void setParentalActivity(Activity act, boolean isFromVideoChange) {

        Intent intent = new Intent(act, ParentalControlActivity.class);

        // Set by setTimeUpActivity when the parental screen was on top, so the existing parental
        // screen is brought back rather than a new copy opened.
        if (AppConstants.isTimesUpScreenCalled) {

            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // The result returns under AppConstants.PARENTAL_RESULT.
        act.startActivityForResult(intent, AppConstants.PARENTAL_RESULT);
        act.overridePendingTransition(0, 0);

    }

    public synchronized void setProAppIntroActivity(Activity act, boolean isAlreadyExists) {

        Intent intent = new Intent(act, ProAppIntroActivity.class);
        intent.putExtra("isAlreadyExists", isAlreadyExists);

        act.startActivityForResult(intent, 20194);
        act.overridePendingTransition(0, 0);
    }

    public synchronized void setSearchScreenActivity(Activity act) {

        act.startActivity(new Intent(act, YTSearchActivity.class));
        act.overridePendingTransition(0, 0);
    }

    public synchronized void setSettingsActivity(Activity act) {

        // Resets the background-settings preference to 0 and sets the unpause flag before the
        // settings screen starts under request code 203.
        PreferenceData.getInstance().setData("IsAppFromBackgroundSettings", 0);
        AppConstants.mAppBgUnPause = true;

        Intent intent = new Intent(act, SettingsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        act.startActivityForResult(intent, 203);
        act.overridePendingTransition(0, 0);
    }

    public synchronized void setSplashScreenActivity(Activity act) {

        act.startActivityForResult(new Intent(act, ConfigDataActivity.class), 20181);
        act.overridePendingTransition(0, 0);
    }

    public synchronized void setSplashVideoActivity(Activity act) {

        act.startActivityForResult(new Intent(act, SplashVideoActivity.class), 20182);
        act.overridePendingTransition(0, 0);
    }

    public synchronized void setSpotifyLoginActivity(Activity act) {
        act.startActivityForResult(new Intent(act, SpotifyLoginActivity.class), 20201);
    }

    /**
     * Reads the class name of the top activity in the app's task to decide whether the time-up
     * screen covers the parental screen.
     */
    public synchronized void setTimeUpActivity(Activity act) {

        String activityName = null;

        try {
            ActivityManager am = (ActivityManager)
                    act.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                // From API 23 the first app task is read; older versions ask for one running task.
                // Any exception, such as an empty task list, is caught and leaves activityName
                // null, so the flag below stays unchanged.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    ActivityManager.AppTask task = am.getAppTasks().get(0);
                    activityName = task.getTaskInfo().topActivity.getClassName();
                } else {
                    // for < SDK 23
                    ActivityManager.RunningTaskInfo info = am.getRunningTasks(1).get(0);
                    activityName = info.topActivity.getClassName();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Matched by substring, so any top class name containing ParentalControlActivity sets the
        // flag.
        if (!CommonUtils.isNullOrEmpty(activityName) && activityName.contains("ParentalControlActivity")) {
            AppConstants.isTimesUpScreenCalled = true;
        }

        Intent intent = new Intent(act, TimesUpActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        act.startActivity(intent);
        act.overridePendingTransition(0, 0);
    }

    public synchronized void setVideoPlayerActivity(Activity act, Bundle bun, Boolean isYoutubePlayer) {

        // Background music is stopped before either player starts so the two do not play together.
        BackgroundMusicPlayer.getInstance().stopMusic();

        // A true flag picks the YouTube player, a false one the local video player; both receive
        // the same bundle under player_property and return under request code 20193.
        Class cls = (isYoutubePlayer) ? YTPlayerActivity.class : VideoPlayerActivity.class;

        Intent intent = new Intent(act, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("player_property", bun);

        act.startActivityForResult(intent, 20193);
        act.overridePendingTransition(0, 0);
    }

    /**
     * Builds, but does not start, an intent for this app's system details page, using a package:
     * URI with the running package name; the caller launches it.
     */
    public Intent settingsIntent(Activity currentActivity) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + currentActivity.getPackageName());
        intent.setData(uri);
        return intent;
    }
}
