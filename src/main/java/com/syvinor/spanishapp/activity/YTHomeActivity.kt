package com.syvinor.spanishapp.activity

import android.os.Bundle
import app.notification.LocalNotificationHandler
import com.syvinor.spanishapp.constant.AppConstants
import com.syvinor.spanishapp.fragment.YoutubeHomeFragment
import com.syvinor.spanishapp.utility.CommonUtils

/**
 * The videos screen of the home "VIDEO" icon: it shows YoutubeHomeFragment, which keeps the chosen
 * category in AppConstants.dropDownItemPos.
 */
class YTHomeActivity : AppBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 6 is ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE.
        requestedOrientation = 6
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, YoutubeHomeFragment(), YoutubeHomeFragment.TAG)
                .commit()
        }
    }

    override fun onResume() {
        // Set ahead of super.onResume(), as on the other video screens.
        AppConstants.IsStartBgMusic = true
        super.onResume()
        // The video of a tapped local notification (set by SplashActivity) plays from here too.
        if (!CommonUtils.isNullOrEmpty(AppConstants.LocalNotificationVideoId))
            LocalNotificationHandler.getInstance().LocalVideoNotifyPlayVideo(AppConstants.LocalNotificationVideoId, false)
    }
}
