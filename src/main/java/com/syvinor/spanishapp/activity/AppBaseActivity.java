package com.syvinor.spanishapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.syvinor.spanishapp.application.AppController;
import com.syvinor.spanishapp.constant.AppConstants;
import com.syvinor.spanishapp.kotlinFilterUtility.LayoutParamsHelper;
import com.syvinor.spanishapp.manager.LocaleManager;
import com.syvinor.spanishapp.model.LanguageConfig;
import com.syvinor.spanishapp.utility.BackgroundMusicPlayer;
import com.syvinor.spanishapp.utility.NetworkUtils;
import com.syvinor.spanishapp.utility.SnackBarHelper;

import app.log.AppLogger;

/**
 * Base of every screen. It makes the resumed screen the current activity, plays or pauses the
 * background music by AppConstants.IsStartBgMusic (set by each screen before super.onResume()),
 * and reports connectivity and clock changes through OnNetworkChanged / OnDateTimeChanged.
 * Screens that do not want those reports call unregisterInternetEvents() after super.onCreate().
 */
public class AppBaseActivity extends AppCompatActivity {
    private static final String TAG = "AppBaseActivity";
    private BroadcastReceiver mInternetReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved UI language, also after the app is started again (the system's otherwise).
        LocaleManager.refreshLocale(this, LanguageConfig.getLocaleLanguage(), 1);
        // Screens size their views from these in onCreate; the logo is 90% of the header.
        AppController.getInstance().getDeviceMetrics();
        AppConstants.mMenuHeaderHeight = LayoutParamsHelper.INSTANCE.headerHeight();
        AppConstants.mLogoHeight = (int) (AppConstants.mMenuHeaderHeight * 0.9f);
        mInternetReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                    // The broadcast is sticky: the state at registration is not a change.
                    if (!isInitialStickyBroadcast()) {
                        OnNetworkChanged(NetworkUtils.getInstance().checkInternetConnection(context));
                    }
                } else {
                    OnDateTimeChanged();
                }
            }
        };
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // System broadcasts still reach a receiver that other apps cannot use.
            registerReceiver(mInternetReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mInternetReceiver, filter);
        }
    }

    /** Stops the connectivity and clock reports for this screen. */
    public void unregisterInternetEvents() {
        if (mInternetReceiver != null) {
            unregisterReceiver(mInternetReceiver);
            mInternetReceiver = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppController.getInstance().setCurrentActivity(this);
        AppConstants.IsAppInForeground = true;
        // A move between screens that keeps the music playing is over once this screen shows.
        AppConstants.mAppBgUnPause = false;
        if (AppConstants.IsStartBgMusic) {
            BackgroundMusicPlayer.getInstance().resumeMusic(this);
        } else {
            BackgroundMusicPlayer.getInstance().pauseMusic();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppConstants.IsAppInForeground = false;
        // Leaving for another screen flagged mAppBgUnPause keeps the music playing.
        if (!AppConstants.mAppBgUnPause) {
            BackgroundMusicPlayer.getInstance().pauseMusic();
        }
    }

    @Override
    protected void onDestroy() {
        unregisterInternetEvents();
        if (AppController.getInstance().getCurrentActivity() == this) {
            AppController.getInstance().setCurrentActivity(null);
        }
        super.onDestroy();
    }

    public void OnNetworkChanged(boolean isOnline) {
        AppLogger.logDebug(TAG, getClass().getSimpleName() + " OnNetworkChanged " + isOnline);
    }

    public void OnDateTimeChanged() {
        AppLogger.logDebug(TAG, getClass().getSimpleName() + " OnDateTimeChanged");
    }

    /** Phones are screens under 600 dp on their short side. */
    public boolean isMobile() {
        return getResources().getConfiguration().smallestScreenWidthDp < 600;
    }

    public void showSnackBar(String msg, int bgColor) {
        SnackBarHelper.Companion.createAndShowSnackBar(this, msg, bgColor);
    }

    /** In the language's gradient colour. */
    public void showSnackBar(String msg) {
        showSnackBar(msg, ContextCompat.getColor(this, LanguageConfig.getInstance().mLangGradientColor));
    }
}
