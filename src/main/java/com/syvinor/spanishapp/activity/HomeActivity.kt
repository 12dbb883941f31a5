/*
 * Serves as the home screen. onCreate only opens the splash flow, and the icons, header and
 * background are built later when results arrive in onActivityResult. Icon taps and header taps
 * pass through parental-check and alert dialogs as integer codes, and those codes come back into
 * the when blocks here. The screen hosts an embedded Spotify player fragment, an audio controller
 * fragment and a background service. After the views are built, touches are blocked while a remote
 * update entry is read and a custom ad image may be loaded through Glide. The shared state is
 * mSelectedTag, the ad dialog reference and the companion flag canPlayBgMusic.
 */
package com.syvinor.spanishapp.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

import app.log.AppLogger
import app.core.common.callback.DialogDismissListener
import shared.core.app.view.CategoryView
import activeinternet.dialog.CustomAdsDisplayDialog
import activeinternet.dialog.DropDownMenuView
import lib.core.app.listener.ButtonClickListener
import lib.core.app.listener.ActivityCallbacks
import com.syvinor.spanishapp.model.LanguageConfig

import com.syvinor.spanishapp.R
import com.syvinor.spanishapp.customview.CircledBgLayout
import com.syvinor.spanishapp.customview.CommonHeader
import com.syvinor.spanishapp.customview.CustomAnimatedView
import com.syvinor.spanishapp.manager.AnalyticsManager
import com.syvinor.spanishapp.manager.ActivityNavigator
import com.syvinor.spanishapp.manager.AppManager
import com.syvinor.spanishapp.manager.LocaleManager
import com.syvinor.spanishapp.constant.AppConstants
import com.syvinor.spanishapp.kotlinFilterUtility.AppNavigationHelper
import com.syvinor.spanishapp.kotlinFilterUtility.LayoutParamsHelper
import com.syvinor.spanishapp.model.AppConfig
import com.syvinor.spanishapp.model.VideoDataStore
import com.syvinor.spanishapp.model.VideoQualityPrefs
import com.syvinor.spanishapp.application.AppController
import com.syvinor.spanishapp.service.MyAppService
import com.syvinor.spanishapp.spotify.SpotifyAudioController
import com.syvinor.spanishapp.spotify.SpotifyFragment
import com.syvinor.spanishapp.utility.CustomAdHolder
import com.syvinor.spanishapp.utility.PreferenceData
import com.syvinor.spanishapp.utility.RecommendedVideo
import com.syvinor.spanishapp.utility.CommonUtils
import com.syvinor.spanishapp.utility.ScreenMetrics
import com.syvinor.spanishapp.utility.ThreadUtility
import com.syvinor.spanishapp.utility.NetworkUtils
import com.syvinor.spanishapp.utility.SoundPlayer
import com.syvinor.spanishapp.utility.BackgroundMusicPlayer
import com.spotify.android.appremote.api.SpotifyAppRemote

import java.util.LinkedHashMap

/**
 * Callbacks arrive here from the icon view, the header, the parental and alert dialogs, the ad
 * dialog and Glide. Each code passed to callParentalDialog or setActiveInternetView returns
 * through OnSubmitBtnClickListener, OnDialogDownloadBtnClickListener or OnCancelBtnClickListener,
 * so the code must match the branch that handles it.
 */
class HomeActivity : AppBaseActivity(), ButtonClickListener, ActivityCallbacks, DropDownMenuView.DropDownListener, CommonHeader.CommonHeaderCallback, CategoryView.ItemClickListener, CustomAnimatedView.Callback, DialogDismissListener, View.OnClickListener, RecyclerView.OnItemTouchListener, RequestListener<Drawable>, CustomAdsDisplayDialog.CallBackListener {

    /**
     * Time of the last accepted onButtonClick, in SystemClock.elapsedRealtime milliseconds.
     */
    private var mLastClickTime: Long = 0
    private var mIconLayout: CustomAnimatedView? = null
    private var mBgLayout: CircledBgLayout? = null
    /**
     * Tag of the home icon whose action is pending. While it is non-empty, onIconAnimateEnd
     * ignores new taps. VIDEO, MUSIC, cancel, closing the ad, code 206 and any unmatched parental
     * code clear it.
     */
    private var mSelectedTag: String = "" ;

    private var commonHeaderView: CommonHeader? = null ;
    private var isThumbsDisabled = false ;
    /**
     * Intent for MyAppService. It is created on the first openSpotify and reused by stopService in
     * closeSpotify and onDestroy.
     */
    private var spotifyService: Intent? = null ;
    private var isButtonClicked = false ;

    /**
     * Set from the Glide callbacks and read by showCustomAdDialog before it opens the ad dialog.
     */
    private var isCustomAdsImageLoaded = false ;
    /**
     * Once true, showCustomAdDialog opens no further ad dialog for this activity instance.
     */
    private var isCustomAdsDisplayed = false ;
    private var customAdsDisplayDialog: CustomAdsDisplayDialog? = null ;

    /**
     * Milliseconds that setMediaPlayer waits before starting checkForUpdate.
     */
    private val BOTTOM_NOTIFY_TIME_DELAY = 600

    /**
     * The flag is copied before super.onResume(), so code the base class runs on resume already
     * sees it. canPlayBgMusic is false while the Spotify player is open.
     */
    override fun onResume() {
        AppConstants.IsStartBgMusic = canPlayBgMusic
        super.onResume()
        enableIcons(true)
        if (isButtonClicked)
            isButtonClicked = false
    }

    /**
     * Only the content view is set here. The header, icons and background stay unset until a
     * splash result reaches ActivityResultOpenHomeActivity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        NavigateSplashConfigActivity()
    }

    /**
     * Pauses and disconnects the Spotify controller if one is attached, and stops the service if
     * it was started, before the base class is torn down.
     */
    override fun onDestroy() {
        if (commonHeaderView != null) {
            commonHeaderView!!.removeAllViews()
        }
        val spyAudioCont = supportFragmentManager.findFragmentByTag(SpotifyAudioController.TAG) as SpotifyAudioController?
        if (spyAudioCont != null) {
            spyAudioCont.pauseSpotify()
            spyAudioCont.disconnectSpotify()
        }
        if (spotifyService != null)
            stopService(spotifyService!!)
        super.onDestroy()
    }

    /**
     * Sizes the animated icon area and the scroll row under it from ScreenMetrics. The icon area
     * takes 65% of the height when is_mobile is true and 50% otherwise. Any exception is printed
     * and the remaining layout steps are skipped.
     */
    private fun setIconContainer() {
        try {
            val i_homepageHeight: Int
            val i_homepageMarginTop: Int

            if (resources.getBoolean(R.bool.is_mobile)) {
                i_homepageHeight = (ScreenMetrics.Height.toFloat() * 0.65f).toInt()
                i_homepageMarginTop = LayoutParamsHelper.heightProportional(this, R.drawable.img_logo, ScreenMetrics.Width.toFloat() * 0.67f) ;
                AppLogger.logDebug("HomeActivity", "SpotifyMedia iconTopMargin:" + (i_homepageMarginTop * 0.9f).toInt())
            } else {
                i_homepageHeight = (ScreenMetrics.Height.toFloat() * 0.5f).toInt()
                i_homepageMarginTop = LayoutParamsHelper.heightProportional(this, R.drawable.img_logo, ScreenMetrics.Width.toFloat() * 0.67f) ;
                AppLogger.logDebug("HomeActivity", "SpotifyMedia iconTopMargin:" + (i_homepageMarginTop * 0.9f).toInt())
            }


            val iconHeight = i_homepageHeight ;
            val iconTopMarginLogo = i_homepageMarginTop

            mIconLayout = findViewById(R.id.icon_layout)
            LayoutParamsHelper.initParams(mIconLayout, 0, iconHeight, 0, 0)

            // The gap under the icons is 90% of the logo height computed above.
            val bottomMarginIcon = (iconTopMarginLogo * 0.9f).toInt() ;
            if (mIconLayout != null) {
                // The callback has to be set so that onIconAnimateStart and onIconAnimateEnd reach
                // this activity. Items, height and refresh follow in that order.
                mIconLayout!!.setCallback(this)
            }
            if (mIconLayout != null) {
                mIconLayout!!.setItems(CustomAnimatedView.getHomeIcons(this))
            }
            if (mIconLayout != null) {
                mIconLayout!!.setViewHeight(iconHeight)
            }
            if (mIconLayout != null) {
                mIconLayout!!.refresh(CustomAnimatedView.FROM_SCREEN_HOME)
            }

            // The scroll row is 15.3% of the screen height, or 45.3% when DeviceRatio exceeds 2.
            var horizontalScrollHeight = (ScreenMetrics.Height * 0.153f).toInt()
            if (ScreenMetrics.DeviceRatio > 2) {
                horizontalScrollHeight = (ScreenMetrics.Height * 0.453f).toInt()
            }
            // Example: a height of 2000 on mobile gives iconHeight 1300. If the logo helper
            // returns 200, bottomMarginIcon is 180 and availableHeight is 520. A 306 px row fits,
            // so bottomMargin is 180 + (2000 − 1786) / 2 = 287. With DeviceRatio above 2 the row
            // is 906 px, which does not fit, so bottomMargin stays 180.
            val availableHeight = ScreenMetrics.Height - (iconHeight + bottomMarginIcon)
            // Centre the scroll area in the space left below the icons when it fits
            val bottomMargin = if (horizontalScrollHeight <= availableHeight)
                bottomMarginIcon + ((ScreenMetrics.Height - (iconHeight + bottomMarginIcon + horizontalScrollHeight)) / 2f)
                        .toInt()
            else
                bottomMarginIcon

            LayoutParamsHelper.initParams(findViewById<RelativeLayout>(R.id.horizontalScroll), 0, horizontalScrollHeight, 0, bottomMargin)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Shows the logo and the parent-login icon in the header, then sizes the right-end icon from
     * 0.9 × iconSize and its container from 1.85 × iconSize. The header callback sends taps to
     * onRightEndIconClicked. It runs again after result 203 and after the welcome result, so the
     * label follows the current locale.
     */
    private fun setLogoImage() {
        commonHeaderView = findViewById(R.id.header)
        if (commonHeaderView != null) {
            commonHeaderView!!.setLogoVisibility(true)
        }
        if (commonHeaderView != null) {
            commonHeaderView!!.setRightIconVisibility(R.drawable.login_home_btn, getString(R.string.parent_login), 0, "")
        }
        LayoutParamsHelper.initParams(
                findViewById<ImageView>(R.id.id_ch_right_end),
                0,
                (LayoutParamsHelper.iconSize() * 0.9f).toInt()
        )

        LayoutParamsHelper.initParams(
                findViewById<LinearLayout>(R.id.id_ch_right),
                (LayoutParamsHelper.iconSize() * 1.85f).toInt()
        )

        if (commonHeaderView != null) {
            commonHeaderView!!.callback = this
        }
    }

    private fun initBg() {
        // mBgLayout also gates ActivityResultOpenHomeActivity, which builds the home screen only
        // while this field is still null.
        mBgLayout = findViewById(R.id.id_bg)
        if (mBgLayout != null) {
            mBgLayout!!.drawDefaultBg(ContextCompat.getColor(this, R.color.bg_default), ContextCompat.getColor(this, R.color.drop_shadow_color), ContextCompat.getColor(this, R.color.bg_circles_default))
        }
    }

    private fun setMediaPlayer() {
        // The window ignores touches from here until the update or ad check finishes. Every exit
        // of checkForUpdate and showKinderAppDialog must reach allowUserTouch, or the home screen
        // stays frozen. On the ad path it is released from onLoadFailed or when no ad dialog is
        // shown, or later from OnCustomAdsBtnClicked once the ad dialog is used.
        window.setFlags(android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        // The check runs after BOTTOM_NOTIFY_TIME_DELAY (600 ms), and only when the activity is
        // neither finishing nor destroyed.
        ThreadUtility.invokeOnUiThread(object : Runnable {
            override fun run() {
                if (!isFinishing && !isDestroyed) {
                    AppLogger.logDebug("CHOOSE_VIDEO_LANG_HOME_KEY", "->" + PreferenceData.getInstance().getBooleanData("choose_video_lag_home"))
                    checkForUpdate()
                }

            }
        }, BOTTOM_NOTIFY_TIME_DELAY.toLong())
    }

    /**
     * Reads the "Update-Android" map from the plist data. If the data or the key is absent,
     * touches are released and no ad is attempted. Otherwise the flow goes either to the
     * force-update screen or to showKinderAppDialog.
     */
    private fun checkForUpdate() {
        if (VideoDataStore.getInstance().plistData == null) {
            allowUserTouch()
            return
        }
        if (!VideoDataStore.getInstance().plistData.containsKey("Update-Android") ) {
            allowUserTouch()
            return
        }
        val androidInfo: LinkedHashMap<String, Any?>? = VideoDataStore.getInstance().plistData["Update-Android"] as LinkedHashMap<String, Any?>?
        val appCurrentVersionForce = androidInfo?.get("CurrentAppForceUpdate")?.toString()

        // "no" in CurrentAppForceUpdate, in any letter case, gives 1. Any other value, including
        // an absent key, gives 2. The value is passed on to setForceUpdateActivity.
        var appForceUpdateVal = 2
        if (appCurrentVersionForce.equals("no", ignoreCase = true))
            appForceUpdateVal = 1

        // versionName starts as CurrentAppVersion and is replaced by CurrentAppStoreDisplayVersion
        // when that key exists. A display value that is not a String becomes null through as?.
        var versionName: String? = (androidInfo?.get("CurrentAppVersion")).toString()
        // An absent entry becomes the text "null", and toIntOrNull turns that into 0. So "16"
        // gives 16, while "1.6" or an absent key gives 0.
        val versionCode = (androidInfo?.get("CurrentAppVersion")).toString().toIntOrNull() ?: 0
        if (androidInfo != null && androidInfo.containsKey("CurrentAppStoreDisplayVersion")) {
            versionName = androidInfo["CurrentAppStoreDisplayVersion"] as? String
        }

        AppLogger.logDebug("HomeActivity", "App versionCode " + versionName + ", 15, " + versionCode + ", 1.6, 3")
        val appCurrentVersionMsg = (androidInfo?.get("CurrentAppUpdateMessage")).toString()

        val appCurrentVersionTitle = (androidInfo?.get("CurrentAppUpdateTitle")).toString()

        // Example: CurrentAppVersion "16" gives 16 > 15, so touches are released and then the
        // force-update screen opens. "15" or 0 goes to showKinderAppDialog, which releases touches
        // on each of its own paths.
        if (versionCode > 15) {
            allowUserTouch()
            ActivityNavigator.getInstance().setForceUpdateActivity(this, appForceUpdateVal, versionName, appCurrentVersionMsg, appCurrentVersionTitle)
        } else {
            showKinderAppDialog()
        }
    }

    /**
     * Sets game sound and music to on only when their keys are absent, so a saved off setting is
     * kept.
     */
    private fun checkSoundMusicKeys(){
        if (!PreferenceData.getInstance().IsKeyContains("Game_sound_key")) {
            PreferenceData.getInstance().setBooleanData("Game_sound_key", true)
        }
        if (!PreferenceData.getInstance().IsKeyContains("Game_music_key")) {
            PreferenceData.getInstance().setBooleanData("Game_music_key", true)
        }
    }

    /**
     * Back first closes or collapses an open Spotify player. The activity finishes only when
     * checkSpotifyIsOpen returns false.
     */
    override fun onBackPressed() {
        AppLogger.logDebug("HomeActivity", "Home Screen onBackPressed")
        enableIcons(true)
        if (checkSpotifyIsOpen()) {
            return
        }
        finish()
    }

    /**
     * Returns true, meaning back was consumed, when the SpotifyFragment is visible and its
     * container is shown. A closed flag of 1 or an error code above 100 tears the player down.
     * Error code 100 tears it down and shows the connect-failed alert with code 1029 and no
     * listener. Otherwise only the player view is hidden and the audio controller stays.
     */
    private fun checkSpotifyIsOpen(): Boolean {
        val fragment = supportFragmentManager.findFragmentByTag("SpotifyFragment") as SpotifyFragment?
        if (fragment != null && fragment.isVisible) {
            if (findViewById<FrameLayout>(R.id.id_spotify_container) != null && findViewById<FrameLayout>(R.id.id_spotify_container).visibility == View.VISIBLE) {
                // Fragment is open
                val spyAudioCont = supportFragmentManager.findFragmentByTag(SpotifyAudioController.TAG) as SpotifyAudioController?
                // A refused token or request (101, 102) closes it too, so the next sign-in builds a new one.
                if (fragment.isSpotifyClosed == 1 || fragment.getErrorCode() > 100) {
                    fragment.isSpotifyClosed = 0
                    pauseResumeSpotifyMusic(true)
                    closeSpotify(fragment, spyAudioCont)
                    return true
                } else if (fragment.getErrorCode() == 100) {
                    fragment.setErrorCode(0)
                    closeSpotify(fragment, spyAudioCont)

                    AppManager.getInstance().subscriptionValidation.setActiveInternetView(this, getString(R.string.al_spotify_app_connect_failed_title), "",
                            getString(R.string.al_spotify_app_connect_failed_msg), getString(R.string.al_temp_ok_btn), "", null, 1029)

                    return true
                }


                findViewById<FrameLayout>(R.id.id_spotify_container).visibility = View.GONE
                // Space left below the icon view. Example: a height of 2000 with the icons ending
                // at 1700 leaves 300. The player strip is 2000 × 0.175 = 350, which is larger, so
                // the scroll row moves to y = −156.
                val height = ScreenMetrics.Height - (findViewById<CustomAnimatedView>(R.id.icon_layout).height +
                        findViewById<CustomAnimatedView>(R.id.icon_layout).top)
                val playerHeight = (ScreenMetrics.Height * 0.175f).toInt()
                AppLogger.logDebug("HomeActivity", "SpotifyMedia PlayerHeight:" + playerHeight + " mIconHeight:" + height)
                if (playerHeight > height) {
                    findViewById<RelativeLayout>(R.id.horizontalScroll).y = ScreenMetrics.Height * -0.078f
                }

                // If the controller strip is still shown, homeScreenController is called on it
                // after the player view is hidden.
                if (spyAudioCont != null && spyAudioCont.isVisible) {
                    if (findViewById<FrameLayout>(R.id.id_spotify_controller_container).visibility == View.VISIBLE) {
                        spyAudioCont.homeScreenController()
                    }
                }
                return true
            }
        }
        return false
    }

    /**
     * Restores canPlayBgMusic and hides both containers at once. The fragments are paused,
     * disconnected and removed 300 ms later. commitAllowingStateLoss lets the removal commit even
     * after the activity state has been saved. The service is stopped immediately, and
     * spotifyService keeps its value.
     */
    private fun closeSpotify(fragment: SpotifyFragment?, spyAudioCont: SpotifyAudioController?) {
        canPlayBgMusic = true
        if (findViewById<FrameLayout>(R.id.id_spotify_container) != null) {
            findViewById<FrameLayout>(R.id.id_spotify_container).visibility = View.GONE
        }
        if (findViewById<FrameLayout>(R.id.id_spotify_controller_container) != null) {
            findViewById<FrameLayout>(R.id.id_spotify_controller_container).visibility = View.GONE
        }
        ThreadUtility.invokeOnUiThread(object : Runnable {
            override fun run() {
                if (spyAudioCont != null) {
                    spyAudioCont.pauseSpotify()
                    spyAudioCont.onDisconnected()
                    SpotifyAppRemote.disconnect(spyAudioCont.spotifyAppRemote)
                    val fragmentTransaction = supportFragmentManager.beginTransaction()
                    fragmentTransaction.remove(spyAudioCont)
                    fragmentTransaction.commitAllowingStateLoss()
                }
                if (fragment != null) {
                    val fragmentTransaction = supportFragmentManager.beginTransaction()
                    fragmentTransaction.remove(fragment)
                    fragmentTransaction.commitAllowingStateLoss()
                }
            }
        }, 300)
        if (spotifyService != null)
            stopService(spotifyService!!)
    }

    /**
     * true pauses and false resumes. Nothing happens when no controller fragment carries
     * SpotifyAudioController.TAG.
     */
    fun pauseResumeSpotifyMusic(isPauseOrResume: Boolean) {
        val spyAudioCont = supportFragmentManager.findFragmentByTag(SpotifyAudioController.TAG) as SpotifyAudioController?
        if (spyAudioCont != null) {
            if (isPauseOrResume)
                spyAudioCont.pauseSpotify()
            else
                spyAudioCont.resumeSpotify()
        }
    }

    override fun onClick(view: View) {
        SoundPlayer.playSound(R.raw.gamebuttonclicked)
    }

    /**
     * Example: taps at 5000 and 5600 ms drop the second one. A tap at 6100 ms is accepted because
     * 1100 ≥ 1000. Dropped taps do not update mLastClickTime.
     */
    override fun onButtonClick(mViewId: Int) {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return
        }
        mLastClickTime = SystemClock.elapsedRealtime()
        SoundPlayer.playSound(R.raw.gamebuttonclicked)
    }

    private fun setHandAnimation() {

    }

    /**
     * The parent-login icon requests the parental check with 20186. On success, parentalResult
     * pauses Spotify and opens settings.
     */
    override fun onRightEndIconClicked() {
        enableIcons(false)
        SoundPlayer.playSound(R.raw.gamebuttonclicked)
        callParentalDialog(20186)
    }

    override fun onRightStartIconClicked() {}

    /**
     * Either button releases the touch block first. Close clears the tag and the dialog reference.
     * The other button keeps the reference and asks for the parental check with 206, which
     * dismisses the dialog and opens the pro app.
     */
    override fun OnCustomAdsBtnClicked(isClose: Boolean, customAdsDisplayDialog: CustomAdsDisplayDialog) {
        allowUserTouch()
        this.customAdsDisplayDialog = customAdsDisplayDialog
        if (isClose) {
            mSelectedTag = ""
            this.customAdsDisplayDialog = null
        } else {
            callParentalDialog(206);
        }
    }

    override fun onLeftStartIconClicked() {}

    /**
     * A "parental_control" value of 0 skips the dialog and calls parentalResult directly with the
     * same code. Otherwise the shared dialog is shown, and OnSubmitBtnClickListener returns the
     * code. If AppManager holds no dialog, nothing happens.
     */
    private fun callParentalDialog(mCallFromValue: Int) {
        if (PreferenceData.getInstance().getData("parental_control") == 0) {
            parentalResult(mCallFromValue)
        } else {
            val parentalControlDialog = AppManager.getInstance().parentalControlDialog
            if (parentalControlDialog != null) {
                parentalControlDialog.show(supportFragmentManager, "ParentalControlFragment")
                parentalControlDialog.setDialogListener(this, mCallFromValue)
            }
        }
    }

    private fun enableIcons(enable: Boolean) {
        AppLogger.logDebug("enableIcons", "->isThumbsDisabled:: " + isThumbsDisabled + ", b:: " + enable)
    }

    /**
     * Without a saved refresh token, the Spotify login screen is opened. onActivityResult handles
     * requestCode 20201 by passing its accessCode extra to openSpotify. With a token, the player
     * opens directly.
     */
    private fun LoginSpotify() {
        enableIcons(false)
        val mRefreshToken = PreferenceData.getInstance().getStringData(this.getString(R.string.saved_refresh_token_key))
        if (mRefreshToken == null) {
            ActivityNavigator.getInstance().setSpotifyLoginActivity(this)
        } else {
            openSpotify("")
        }
    }


    override fun OnSubmitBtnClickListener(screenCode: Int) {
        parentalResult(screenCode)
    }

    /**
     * Acts on the code the parental check was opened with. 206 opens the pro app, 20186 opens
     * settings, 20200 starts the Spotify login, and 201819 follows the custom ad link. Any other
     * code only clears mSelectedTag.
     */
    private fun parentalResult(mCallFromValue: Int) {
        when (mCallFromValue) {
            206 -> {
                mSelectedTag = ""
                if (customAdsDisplayDialog != null && customAdsDisplayDialog!!.isVisible) {
                    if (customAdsDisplayDialog != null)
                        customAdsDisplayDialog!!.dismiss()
                }
                AppNavigationHelper.openOrDownloadProAppNavigation(this, getString(R.string.pro_app_package_name))
            }
            20186 -> {
                pauseResumeSpotifyMusic(true)
                NavigateSettingsActivity()
            }
            20200 -> LoginSpotify()
            201819 -> {
                // For 201819, absent ad details, or a null imageLink, imageName, type or brandID,
                // only dismiss a visible ad dialog. Otherwise the link opens, a MoreAppAd event is
                // tracked when adID and type are present, and the dialog is dismissed.
                if (CustomAdHolder.customadDetails == null) {
                    if (customAdsDisplayDialog != null && customAdsDisplayDialog!!.isVisible) {
                        if (customAdsDisplayDialog != null)
                            customAdsDisplayDialog!!.dismiss()
                    }
                    return
                }
                if (CustomAdHolder.customadDetails!!.imageLink == null
                        || CustomAdHolder.customadDetails!!.imageName == null
                        || CustomAdHolder.customadDetails!!.type == null
                        || CustomAdHolder.customadDetails!!.brandID == null
                ) {
                    if (customAdsDisplayDialog != null && customAdsDisplayDialog!!.isVisible) {
                        if (customAdsDisplayDialog != null)
                            customAdsDisplayDialog!!.dismiss()
                    }
                    return
                }

                AppNavigationHelper.openOrNavigateToBrowser(this, CustomAdHolder.customadDetails!!.schemaName, CustomAdHolder.customadDetails!!.imageLink)

                if (CustomAdHolder.customadDetails!!.adID != null && CustomAdHolder.customadDetails!!.type != null) {
                    AnalyticsManager.getInstance().setEventName("MoreAppAd")
                            .setId(CustomAdHolder.customadDetails!!.adID)
                            .setCategory(CustomAdHolder.customadDetails!!.type)
                            .setVariant("Home")
                            .startTracking()
                }
                if (customAdsDisplayDialog != null && customAdsDisplayDialog!!.isVisible) {
                    if (customAdsDisplayDialog != null)
                        customAdsDisplayDialog!!.dismiss()
                }

            }
            else -> mSelectedTag = ""
        }
    }

    /**
     * Positive-button codes from alert dialogs. 20202 opens or downloads the Spotify app. 22052017
     * opens the store subscriptions page, and an ActivityNotFoundException is only printed. 107
     * sends the user to the device home screen. 20203 resumes the icon action that
     * onIconAnimateEnd held back.
     */
    override fun OnDialogDownloadBtnClickListener(type: Int) {
        if (type == 20202) {
            AppNavigationHelper.openOrDownloadOtherAppNavigation(this, resources.getString(R.string.spotify_app_package_name))
        } else if (type == 22052017) {
            try {
                startActivity(rateIntentForUrl())
            } catch (anfe: ActivityNotFoundException) {
                anfe.printStackTrace()
            }

        } else if (type == 107) {
            val startMain = Intent(Intent.ACTION_MAIN)
            startMain.addCategory(Intent.CATEGORY_HOME)
            startMain.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(startMain)
        } else if (type == 20203) {
            clickHomeIcons(mSelectedTag)
        }
    }


    /**
     * Builds the store subscriptions URL with id set to this package name. NO_HISTORY keeps the
     * opened page out of the history stack. MULTIPLE_TASK is combined with NEW_DOCUMENT on API 21
     * and above, and with CLEAR_TASK below that.
     */
    private fun rateIntentForUrl(): Intent {
        val url = String.format("%s?id=%s", "https://play.google.com/store/account/subscriptions", applicationContext.packageName) ;
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        var flags = Intent.FLAG_ACTIVITY_NO_HISTORY or
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            flags = flags or Intent.FLAG_ACTIVITY_NEW_DOCUMENT
        } else {
            flags = flags or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        intent.addFlags(flags)
        return intent
    }

    /**
     * A cancel of any type clears mSelectedTag, so the next icon tap is accepted.
     */
    override fun OnCancelBtnClickListener(type: Int) {
        mSelectedTag = ""
        enableIcons(true)
    }

    /**
     * Proceeds only when the app is in the foreground, custom ads are enabled and a network
     * connection exists. Each failed condition releases touches and returns false. When the
     * session counter selects this session and ad details exist, the ad image is loaded, and the
     * dialog opens later from onResourceReady. Returns true whenever the session was selected.
     */
    private fun showKinderAppDialog(): Boolean {
        AppLogger.logDebug("HomeActivity", "showDialog 0: "+AppConstants.IsAppInForeground+ ", " + AppConfig.isCustomAdShown)
        if (AppConstants.IsAppInForeground && AppConfig.isCustomAdShown) {
            if (NetworkUtils.getInstance().checkInternetConnection(this)) {
                var launch = 1
                var sessionCount = PreferenceData.getInstance().getData("session_count")
                AppLogger.logDebug("HomeActivity", "showDialog 1: $sessionCount")
                if (!PreferenceData.getInstance().getBooleanData("new_user_app")) {
                    AppLogger.logDebug("HomeActivity", "showDialog 2: $sessionCount")
                    // Example with isCustomAdSessionCount "3": a stored 6 gives 6 % 3 == 0, so
                    // launch is 0 and the count resets, storing 1. A stored 7 stores 8 and shows
                    // no ad. Users with "new_user_app" true are never selected, but they still
                    // count. The setting must parse as a non-zero integer.
                    if (sessionCount % Integer.parseInt(AppConfig.isCustomAdSessionCount) == 0) {
                        AppLogger.logDebug("HomeActivity", "showDialog 3: $sessionCount")
                        launch = 0
                        sessionCount = 0
                    }
                }

                PreferenceData.getInstance().setData("session_count", sessionCount + 1)
                if ((launch == 0) && (CustomAdHolder.customadDetails != null)) {
                    AppLogger.logDebug("HomeActivity", "ImageLink:: " + CustomAdHolder.customadDetails?.imageName)

                    // submit() loads with no view target and skips the memory cache. The outcome
                    // is used only through this activity's RequestListener callbacks.
                    Glide.with(this)
                            .load(CustomAdHolder.customadDetails?.imageName)
                            .skipMemoryCache(true)
                            .addListener(this)
                            .submit()
                } else {
                    allowUserTouch()
                }
                return launch == 0
            } else {
                allowUserTouch()
                return false
            }
        } else {
            allowUserTouch()
            return false
        }
    }

    /**
     * The icon is disabled and a sound plays when its animation starts. The action itself waits
     * for onIconAnimateEnd.
     */
    override fun onIconAnimateStart(pos: Int, tag: String) {
        enableIcons(false)
        SoundPlayer.playSound(R.raw.game_click_memory)
    }

    /**
     * Ignored while another icon's action is pending. With more than two icons, a non-MUSIC tap
     * while the Spotify controller is shown and playing first raises a continue/cancel alert with
     * code 20203. mSelectedTag keeps the tag until Continue runs clickHomeIcons or Cancel clears
     * it.
     */
    override fun onIconAnimateEnd(viewID: Int, tag: String) {
        if (mSelectedTag != "") return
        AppLogger.logDebug("onIconAnimateEnd home_activity", "::on icon clicked " + viewID + ", tagval ->" + tag)
        mSelectedTag = tag
        val spyAudioCont = supportFragmentManager.findFragmentByTag(SpotifyAudioController.TAG) as SpotifyAudioController?
        if ((mIconLayout?.childCount?:0) > 2 && tag != "MUSIC") {
            if (findViewById<FrameLayout>(R.id.id_spotify_controller_container) != null && findViewById<FrameLayout>(R.id.id_spotify_controller_container).visibility == View.VISIBLE && spyAudioCont != null && spyAudioCont.isPlayerStatePlaying) {
                AppManager.getInstance().subscriptionValidation.setActiveInternetView(this, getString(R.string.al_spotify_other_activity_title), "",
                        getString(R.string.al_spotify_other_activity_msg), getString(R.string.al_temp_cancel_btn), getString(R.string.al_temp_continue_btn), this, 20203)
                return
            }
        }
        clickHomeIcons(tag)
    }

    /**
     * VIDEO pauses Spotify and opens categories at AppConstants.catSelectPos. MUSIC goes through
     * parental check 20200 toward Spotify. PRO_APP pauses Spotify and shows the ad dialog with
     * isSpotifyAdFlag 1, unless the activity is finishing. Other tags do nothing and leave
     * mSelectedTag set.
     */
    private fun clickHomeIcons(tag: String) {
        AppLogger.logDebug("onIconAnimateEnd home_activity", "::on icon clicked " + mSelectedTag + ", tagval ->" + tag)
        when (tag) {
            "VIDEO" -> {
                mSelectedTag = ""
                pauseResumeSpotifyMusic(true)
                NavigateCategoryActivity(false)
            }
            "MUSIC" -> {
                mSelectedTag = ""
                callParentalDialog(20200)
            }
            "PRO_APP" -> {
                pauseResumeSpotifyMusic(true)
                if (isFinishing || isDestroyed) return
                customAdsDisplayDialog = CustomAdsDisplayDialog()
                val args = Bundle()
                args.putInt("isSpotifyAdFlag", 1)
                if (customAdsDisplayDialog != null)
                    customAdsDisplayDialog!!.arguments = args
                val fragmentManager: FragmentManager = supportFragmentManager
                val ft = fragmentManager.beginTransaction()
                ft.commitAllowingStateLoss()
                if (customAdsDisplayDialog != null)
                    customAdsDisplayDialog!!.show(fragmentManager, TAG)
            }
        }
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {

    }

    /**
     * Returning true while isThumbsDisabled is set sends the gesture to onTouchEvent here, so the
     * RecyclerView items receive no touches.
     */
    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        return isThumbsDisabled
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {

    }


    override fun OnItemClick(pos: Int) {

    }

    override fun onPointerCaptureChanged(hasCapture: Boolean) {

    }

    private fun NavigateCategoryActivity(dropDownNeedToShow: Boolean) {
        ActivityNavigator.getInstance().setCategoryActivity(this, AppConstants.catSelectPos, false)
    }

    private fun NavigateSettingsActivity() {
        ActivityNavigator.getInstance().setSettingsActivity(this)
    }

    /**
     * Result handling drives startup: 20181 leads to the splash video, and 20182 builds the home
     * screen. requestCode 20201 is handled first and returns. A resultCode of 20184 from any other
     * request goes to the welcome handler before the requestCode switch. enableIcons runs for
     * every result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        AppLogger.logDebug("HomeActivity", "ActivityResultFor requestCode = $requestCode, resultCode = $resultCode")
        enableIcons(true)
        if (20201 == requestCode) {
            if (resultCode == RESULT_OK) {
                if (data != null && data.extras != null) {
                    val extras = data.extras
                    if (extras != null && extras.containsKey("accessCode")) {
                        val accessCode = data.extras
                        openSpotify(accessCode?.getString("accessCode"))
                    }
                }
            }
            return
        } else if (resultCode == 20184) {
            ActivityResultForWelcome(data)
            return
        }
        when (requestCode) {
            203 -> {
                // 203 refreshes the locale and then rebuilds the header and icons, so their labels
                // use the new language. 20191 only refreshes the locale.
                LocaleManager.refreshLocale(baseContext, LanguageConfig.getLocaleLanguage(), 14)
                setLogoImage()
                setIconContainer()
            }
            20191 -> LocaleManager.refreshLocale(baseContext, LanguageConfig.getLocaleLanguage(), 14)
            // 20193 re-runs the touch block and update check only when no local notification video
            // id is set.
            20193 -> if (CommonUtils.isNullOrEmpty(AppConstants.LocalNotificationVideoId))
                setMediaPlayer()
            20181 -> {
                if (data != null && data.extras != null) {
                    val extras = data.extras
                    if (extras != null && extras.containsKey("app_permission_cancel")) {
                        // Permission request was cancelled: close the app
                        if (extras.getBoolean("app_permission_cancel")) {
                            finish()
                            // killProcess after finish ends the whole app process, not just this
                            // screen.
                            android.os.Process.killProcess(android.os.Process.myPid())
                        }
                        return
                    }
                }
                NavigateSplashVideoActivity()
            }
            20182 -> {
                ActivityResultForSplashVideo()
            }
        }

    }

    /**
     * Resets video quality to 0 and sets "PreviousSessionPaid" to false only if it is absent. It
     * then allows background music, sets the game sound defaults and builds the home screen.
     */
    private fun ActivityResultForSplashVideo() {
        VideoQualityPrefs.setVideoQualityCurrent(0)
        if (!PreferenceData.getInstance().IsKeyContains("PreviousSessionPaid")) {
            PreferenceData.getInstance().setBooleanData("PreviousSessionPaid", false)
        }
        canPlayBgMusic = true
        checkSoundMusicKeys()
        ActivityResultOpenHomeActivity()
    }

    /**
     * Only a NextScreen value of 20185 builds the home screen. Other values or absent extras
     * change nothing.
     */
    private fun ActivityResultForWelcome(data: Intent?) {
        var screenToLaunch = 0
        if (data != null && data.extras != null) {
            val extras = data.extras
            if (extras != null && extras.containsKey("NextScreen")) {
                extras.getBoolean("ScreenOpenFrom")
                screenToLaunch = extras.getInt("NextScreen")
            }
        }
        if (screenToLaunch == 20185) {

            setLogoImage()
            ActivityResultOpenHomeActivity()
        }
    }

    /**
     * The mBgLayout null check means only the first result builds the screen. That first build
     * also sets the CategoryFirstTime flags to true when they are absent, then runs initialize.
     */
    private fun ActivityResultOpenHomeActivity() {
        AppLogger.logDebug("HomeActivity", "Home Screen ActivityResultOpenHomeActivity ConstantData.isAppLaunching3 ")
        if (mBgLayout == null) {
            initBg()
            AppLogger.logDebug("HomeActivity", "Home Screen ActivityResultOpenHomeActivity ConstantData.isAppLaunching4 ")
            if (!PreferenceData.getInstance().IsKeyContains("CategoryFirstTime")) {
                PreferenceData.getInstance().setBooleanData("CategoryFirstTime", true)
            }
            if (!PreferenceData.getInstance().IsKeyContains("CategoryVideoFirstTime")) {
                PreferenceData.getInstance().setBooleanData("CategoryVideoFirstTime", true)
            }
            initialize()
        }
    }

    private fun NavigateSplashVideoActivity() {
        ActivityNavigator.getInstance().setSplashVideoActivity(this)
    }

    private fun NavigateSplashConfigActivity() {
        ActivityNavigator.getInstance().setSplashScreenActivity(this)
    }

    /**
     * The header and icon layout are set up before setMediaPlayer, which blocks touches and
     * schedules the update and ad check.
     */
    private fun initialize() {
        setLogoImage()
        setIconContainer()
        setMediaPlayer()
    }

    fun callbackResult(mWhatsNewTag: Int) {

    }

    /**
     * Stops background music and keeps it off through both flags. Adds a SpotifyFragment when none
     * is visible, but validateFollowPlaylist reaches only a fragment found before the transaction.
     * Returns early if the controller strip is already shown. Otherwise it shows the strip, adds a
     * SpotifyAudioController if needed and starts MyAppService only while spotifyService is null.
     */
    private fun openSpotify(accessCode: String?) {
        AppLogger.logDebug("openSpotify", "SpotifyPlayerController openSpotify1 accessCode $accessCode")
        AppConstants.IsStartBgMusic = false
        canPlayBgMusic = AppConstants.IsStartBgMusic
        BackgroundMusicPlayer.getInstance().pauseMusic()

        val spotifyFragment = supportFragmentManager.findFragmentByTag("SpotifyFragment") as SpotifyFragment?
        if (spotifyFragment == null || !spotifyFragment.isVisible) {
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.replace(R.id.id_spotify_container, SpotifyFragment.newInstance(accessCode), "SpotifyFragment")
            fragmentTransaction.commitAllowingStateLoss()
        }

        spotifyFragment?.validateFollowPlaylist()

        findViewById<FrameLayout>(R.id.id_spotify_container)!!.visibility = View.VISIBLE

        if (findViewById<FrameLayout>(R.id.id_spotify_controller_container) != null && findViewById<FrameLayout>(R.id.id_spotify_controller_container).visibility == View.VISIBLE) {
            return
        }
        val spyAudioCont = supportFragmentManager.findFragmentByTag(SpotifyAudioController.TAG) as SpotifyAudioController?

        if (findViewById<FrameLayout>(R.id.id_spotify_controller_container) != null)
            findViewById<FrameLayout>(R.id.id_spotify_controller_container).visibility = View.VISIBLE
        AppLogger.logDebug("openSpotify", "SpotifyPlayerController openSpotify2")
        if (spyAudioCont == null || !spyAudioCont.isVisible || !spyAudioCont.isAdded) {
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.replace(R.id.id_spotify_controller_container, SpotifyAudioController(), SpotifyAudioController.TAG)
            fragmentTransaction.commitAllowingStateLoss()
        }
        AppLogger.logDebug("openSpotify", "SpotifyPlayerController openSpotify3")

        if (spotifyService == null) {
            spotifyService = Intent(baseContext, MyAppService::class.java)
            startService(spotifyService!!)
        }
    }

    /**
     * Returning false lets Glide continue its normal handling of the loaded image.
     */
    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable?>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        isCustomAdsImageLoaded = true
        showCustomAdDialog()
        return false
    }

    /**
     * A failed load means no dialog, so touches are released. runOnUiThread runs the block at once
     * on the main thread and posts it otherwise.
     */
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable?>?, isFirstResource: Boolean): Boolean {
        isCustomAdsImageLoaded = false
        runOnUiThread(object : Runnable {
            override fun run() {
                allowUserTouch()
            }
        })

        return false
    }

    /**
     * Opens the dialog only if the image loaded, no ad was shown yet in this instance,
     * HomeActivity is still the current activity in the foreground, ads are enabled and details
     * exist. isSpotifyAdFlag is 0 here and 1 on the PRO_APP path. Touches are released here only
     * when no dialog opens.
     */
    private fun showCustomAdDialog() {
        AppLogger.logDebug("HomeActivity", "showCustomAdDialog:")
        var dialogShown = false
        if (isCustomAdsImageLoaded && !isCustomAdsDisplayed) {
            if (AppController.getInstance().currentActivity is HomeActivity) {
                if (AppConstants.IsAppInForeground) {
                    if (AppConfig.isCustomAdShown) {
                        if (CustomAdHolder.customadDetails != null) {
                            customAdsDisplayDialog = CustomAdsDisplayDialog()
                            val args = Bundle()
                            args.putInt("isSpotifyAdFlag", 0)
                            if (customAdsDisplayDialog != null)
                                customAdsDisplayDialog!!.arguments = args
                            val fragmentManager: FragmentManager = supportFragmentManager
                            val ft = fragmentManager.beginTransaction()
                            ft.commitAllowingStateLoss()
                            if (customAdsDisplayDialog != null)
                                customAdsDisplayDialog!!.show(fragmentManager, TAG)
                            isCustomAdsDisplayed = true
                            dialogShown = true
                        }
                    }
                }
            }
        }
        if (!dialogShown) {
            runOnUiThread { allowUserTouch() }
        }
    }

    private fun allowUserTouch() {
        window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    /**
     * Every dismissal re-runs checkForUpdate, so the version check, session counting and a
     * possible ad load repeat. A successful LanguageChooserDialog also resets the recommended
     * video data and selects category 1.
     */
    override fun onDialogDismissed(isSuccess: Boolean, tag: String?, args: Any?) {
        checkForUpdate()
        when (tag) {
            "LanguageChooserDialog" -> {
                if (isSuccess) {
                    RecommendedVideo.clearGlobalViewData()
                    RecommendedVideo.mergeGlobalAndLocalRank()
                    AppConstants.catSelectPos = 1
                }
            }
        }
    }

    /**
     * canPlayBgMusic belongs to the class, so every HomeActivity instance in the process shares
     * it. TAG also serves as the fragment tag of the ad dialog.
     */
    companion object {
        private const val TAG = "HomeActivity" ;
        var canPlayBgMusic = false
    }
}
