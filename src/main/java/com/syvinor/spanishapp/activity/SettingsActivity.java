/*
 * Runs the settings screen: it sizes a header and a centred grid of eight buttons from the screen
 * metrics, then routes taps to actions that either open a page in idSettingsViewContainer (pushed
 * onto the back stack), open a dialog, send mail or open a browser. currentCatFragment records the
 * last page pushed, and onBackPress uses it together with ReferCode to decide whether to pop one
 * page or end the activity through finishScreen. State is shared through static AppConstants flags
 * and the PreferenceData key "SettingsFirstTime", which decides whether the help overlay is shown.
 * The download receiver is registered in onResume and unregistered in onPause, so completion
 * messages arrive only while the screen is resumed.
 */
package com.syvinor.spanishapp.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.transition.Fade;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.log.AppLogger;
import app.notification.LocalNotificationHandler;
import activeinternet.dialog.DropDownMenuView;
import activeinternet.dialog.LanguagePreferenceDialog;
import shared.core.app.dialog.PreferenceDialog;
import activeinternet.dialog.ShareDialogFragment;
import app.ui.manage.BrineNorFragment;
import lib.core.app.listener.ButtonClickListener;
import lib.common.ui.listener.ButtonClickListener2;
import lib.core.app.listener.ActivityCallbacks;
import app.common.ui.listener.SettingsCallbackListener;
import com.syvinor.spanishapp.model.LanguageConfig;

import com.syvinor.spanishapp.R;
import com.syvinor.spanishapp.application.AppController;
import com.syvinor.spanishapp.constant.AppConstants;
import com.syvinor.spanishapp.constant.ConstantKey;
import com.syvinor.spanishapp.customview.CircledBgLayout;
import com.syvinor.spanishapp.customview.CustomButtonView2;
import com.syvinor.spanishapp.customview.CustomDropDownTextView;
import com.syvinor.spanishapp.customview.CustomHomeTabHeader;
import com.syvinor.spanishapp.customview.CustomTextDesign;
import com.syvinor.spanishapp.customview.HelpOverlay;
import com.syvinor.spanishapp.fragment.AboutFragment;
import com.syvinor.spanishapp.fragment.HelpFragment;
import com.syvinor.spanishapp.fragment.SoundFragment;
import com.syvinor.spanishapp.fragment.moreapps.MoreAppsFragment;
import com.syvinor.spanishapp.kotlinFilterUtility.AppNavigationHelper;
import com.syvinor.spanishapp.kotlinFilterUtility.LayoutParamsHelper;
import com.syvinor.spanishapp.manager.ActivityNavigator;
import com.syvinor.spanishapp.manager.LocaleManager;
import com.syvinor.spanishapp.manager.AppManager;
import com.syvinor.spanishapp.model.ConfigModel;
import com.syvinor.spanishapp.model.VideoDataStore;
import com.syvinor.spanishapp.service.DownloadNotifyReceiver;
import com.syvinor.spanishapp.utility.CommonUtils;
import com.syvinor.spanishapp.utility.MailUtility;
import com.syvinor.spanishapp.utility.NetworkUtils;
import com.syvinor.spanishapp.utility.PreferenceData;
import com.syvinor.spanishapp.utility.ScreenMetrics;
import com.syvinor.spanishapp.utility.SoundPlayer;
import com.syvinor.spanishapp.utility.ThreadUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SettingsActivity extends AppBaseActivity implements SettingsCallbackListener, ActivityCallbacks, DownloadNotifyReceiver.RequestReceiverListener, View.OnClickListener, ButtonClickListener2, DropDownMenuView.DropDownListener, ButtonClickListener{
    private static final String log = "SettingsActivity";
    /**
     * Button ids from here to PRIVACY_HOME are handed to the button views as their ids and matched
     * in onButtonClick or onButtonClicked, so each value must be unique among them.
     */
    private final int MANAGE_VIDEOS = 1001;
    private final int REMOVE_ADS = 1014;
    private final int PREFERENCE = 1002;
    private final int SOUND = 1003;
    private final int SUPPORT = 1004;
    private final int ABOUT = 1005;
    private final int HELP = 1006;
    private final int SHARE = 1007;
    private final int PRIVACY = 1008;
    private final int RATE_US = 1010;
    private final int LANGUAGE = 1012;
    private final int MOREAPPS = 1013;
    /**
     * CLOSE and PRIVACY_HOME are public so that other screens can pass them to onButtonClicked.
     */
    public static final int CLOSE = 1000;
    public static final int PRIVACY_HOME = 1009;
    /**
     * Set from outside this class; when ReferCode is 20190 it decides between RESULT_OK and
     * RESULT_CANCELED, and it is always sent back as the "ManageReferCode" extra.
     */
    public boolean isModified = false;
    private DownloadNotifyReceiver mRequestReceiver = new DownloadNotifyReceiver();
    /**
     * Only assigned when a page is pushed and never cleared when one is popped, so after a back
     * press it still points at the page just removed.
     */
    private Fragment currentCatFragment;
    private int mSettingsWidth;
    private int mSettingsHeight;
    private int mSettingsBtnHeight;
    private int mSettingsBtnWidth;
    private ImageButton mSettingsHomeImgBtn;
    private CustomTextDesign mSettingsTextImg;
    /**
     * One timestamp shared by onClick and onButtonClick, so a tap on either path blocks taps on
     * both for 600 ms.
     */
    private long mLastClickTime = 0;
    private boolean isNetworkDialogNeedToClose = false;
    public static boolean IsShownDialog = false;
    /**
     * Stays -1 until onCreate reads the "refercode" extra, which defaults to 0 when the intent has
     * none.
     */
    private int ReferCode = -1;
    private boolean IsLanguageChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before any findViewById call below and in onPostCreate.
        setContentView(R.layout.activity_settings);

        if (VideoDataStore.getInstance().getPlistData() == null) {
            finish();
        }


        AppController.getInstance().getDeviceMetrics();

        // The help-view list is cleared before the grid is built, because building the grid adds
        // the MOREAPPS button to it and showHelpScreen then hands that list to the overlay; this
        // order must be kept.
        VideoDataStore.getInstance().getmHelpView().clear();

        // The key is written only when it is missing, so the overlay shows on the first visit and
        // on every later visit until mDoAfterHelpScreen sets the key to false.
        if (!PreferenceData.getInstance().IsKeyContains("SettingsFirstTime")) {
            PreferenceData.getInstance().setBooleanData("SettingsFirstTime", true);
        }

        disableHeaderMenus();
        setHeaderParams();
        setButtonParentParams();
        showHelpScreen();

        ReferCode = getIntent().getIntExtra("refercode", 0);
        // A launch with refercode 20190 opens straight on BrineNorFragment, and onBackPress then
        // treats back as leaving the activity instead of popping a page.
        if (ReferCode == 20190){
            callManageFragment();
        }
    }

    @Override
    protected void onDestroy() {
        AppLogger.logDebug(log, "onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        AppLogger.logDebug(log, "onPause ");
        // Download progress is saved before the app is marked as backgrounded, so it persists
        // while this screen is paused.
        saveConstantData2Preference();
        AppConstants.IsAppInForeground = false;
        AppConstants.IsHomeButtonPressed = true;

        // Balances the registerReceiver in onResume; pause and resume always come in pairs, so the
        // receiver is never registered twice.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRequestReceiver);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate, once the root CircledBgLayout from the layout exists.
        initBackground();
    }

    private void initBackground() {
        int color = ContextCompat.getColor(this, LanguageConfig.getInstance().mLangPrimaryColor);
        // Alpha 10 out of 255 is about 4% opacity and 15 is about 6%, so the language colour shows
        // only as a faint tint over white.
        int bg = ColorUtils.setAlphaComponent(color, 10);
        int bgcolor = ColorUtils.setAlphaComponent(color, 15);

        CircledBgLayout circledBgLayout = findViewById(R.id.id_rootView);
        List<CircledBgLayout.CircleSpec> circleSpecs = new ArrayList<>();
        circleSpecs.add(new CircledBgLayout.CircleSpec(0.282f, 0.880f, 0.240f, Color.WHITE));
        circleSpecs.add(new CircledBgLayout.CircleSpec(0.000f, 0.129f, 0.129f, Color.WHITE));
        circleSpecs.add(new CircledBgLayout.CircleSpec(0.900f, 0.350f, 0.175f, bgcolor));
        circleSpecs.add(new CircledBgLayout.CircleSpec(0.940f, 0.975f, 0.135f, Color.WHITE));
        circleSpecs.add(new CircledBgLayout.CircleSpec(0.595f, 0.700f, 0.067f, bgcolor));
        circleSpecs.add(new CircledBgLayout.CircleSpec(0.000f, 0.000f, 0.124f, bgcolor));
        circleSpecs.add(new CircledBgLayout.CircleSpec(0.978f, 0.350f, 0.067f, bgcolor));
        circleSpecs.add(new CircledBgLayout.CircleSpec(0.660f, 0.143f, 0.191f, bgcolor));
        circleSpecs.add(new CircledBgLayout.CircleSpec(0.225f, 0.463f, 0.180f, bgcolor));

        // The two background colours are white and the 4% tint, and refresh() applies the colours
        // and circles that were set through the chained calls.
        circledBgLayout.setBgColors(new int[]{Color.WHITE, bg})
                .setCircleObjs(circleSpecs)
                .refresh();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppLogger.logDebug(log, "onConfigurationChanged orientation : " + ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        // The screen is put back to sensor landscape on every configuration change, so it can turn
        // between the two landscape sides but never into portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    @Override
    protected void onResume() {
        // The flag is set before super.onResume(), so any resume logic in the base class already
        // reads it as true.
        AppConstants.IsStartBgMusic = true;
        super.onResume();
        AppLogger.logDebug(log, "onResume ");

        if(VideoDataStore.getInstance().getPlistData()==null){
            finish();
        }

        AppConstants.IsAppInForeground = true;
        AppController.getInstance().setCurrentActivity(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        mRequestReceiver.SetReceiverListener(SettingsActivity.this);
        // The action string has to match the one DownloadNotifyReceiver broadcasts with, or
        // OnRequestReceiver is never called.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRequestReceiver, new IntentFilter(ConstantKey.BROAD_CAST_RECEIVER_ACTION_CODE));

        // The one-second delay lets the screen settle before a download-progress dialog is
        // attached to whichever activity is current at that moment.
        ThreadUtility.invokeOnUiThread(() -> {
            if (AppConstants.IsDownloading) {
                ActivityNavigator.getInstance().setBroadcastDialog(AppController.getInstance().getCurrentActivity(), AppConstants.DownloadedVideoName);
            }
        },1000);

        // This check runs only after the help overlay has been dismissed, so it cannot close a
        // view while the overlay is still up.
        if (!PreferenceData.getInstance().getBooleanData("SettingsFirstTime")) {
            ThreadUtility.invokeOnUiThread(() -> {
                if (isNetworkDialogNeedToClose) {
                    isNetworkDialogNeedToClose = false;
                    AppManager.getInstance().getSubscriptionValidation().closeActiveInternetView(this);
                }
            },1000);
        }

        runOnUiThread(() -> {
            // The static id is read and cleared before the video is played, so a notification is
            // acted on only once even if onResume runs again.
            if (!CommonUtils.isNullOrEmpty(AppConstants.LocalNotificationVideoId)) {
                String videoId = AppConstants.LocalNotificationVideoId;
                AppConstants.LocalNotificationVideoId = null;
                LocalNotificationHandler.Companion.getInstance().LocalVideoNotifyPlayVideo(videoId, false);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppLogger.logDebug(log, "onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppLogger.logDebug(log, "onStop ");
    }

    private void disableHeaderMenus() {
        LinearLayout transparent_panel = findViewById(R.id.menuTxtHead);
        transparent_panel.setVisibility(View.GONE);
        CustomDropDownTextView mLanguageDropDownText = findViewById(R.id.id_lang_drop_down_txt);
        mLanguageDropDownText.setVisibility(View.GONE);
    }

    private void setHeaderParams() {
        CustomHomeTabHeader mCircleHeader = findViewById(R.id.headerLyt);
        mCircleHeader.setMenuHeadParams();
        mCircleHeader.setTabChuChuLogoParams();
        mCircleHeader.refreshLogo(0);

        // The logo is picked with language id index 0 when several languages are on and index 2
        // otherwise, so languageIdsList must have at least three entries in single-language
        // builds.
        Drawable mChuChuLogo = ContextCompat.getDrawable(this, LanguageConfig.getInstance().getChuChuLogo(this, LanguageConfig.getInstance().languageIdsList[LanguageConfig.IS_MULTIPLE_LANGUAGE ? 0 : 2]));
        // For example, a 120 px header gives a 108 px logo, or 90 px on screens whose DeviceRatio
        // is under 1.5; the width is then scaled to keep the drawable's aspect ratio.
        int mLogoHeight = (int) (AppConstants.mMenuHeaderHeight * 0.9f);
        if (ScreenMetrics.DeviceRatio < 1.5) {
            mLogoHeight = (int) (AppConstants.mMenuHeaderHeight * 0.75f);
        }
        int mLogoWidth = (int) ((mLogoHeight / (float) mChuChuLogo.getIntrinsicHeight()) * mChuChuLogo.getIntrinsicWidth());

        Drawable mHomeBtn = ContextCompat.getDrawable(getApplicationContext(), R.drawable.selector_clear_btn);

        // The home button is 80% of the header height, and its width follows the drawable's
        // proportions: a 100x80 drawable in a 120 px header gives 96x120.
        int mHomeBtnHeight = (int) (AppConstants.mMenuHeaderHeight * 0.8f);
        int mHomeBtnWidth = (int) ((mHomeBtnHeight / (float) mHomeBtn.getIntrinsicHeight()) * mHomeBtn.getIntrinsicWidth());
        mSettingsHomeImgBtn = findViewById(R.id.id_home_img_btn);
        mSettingsHomeImgBtn.setVisibility(View.VISIBLE);
        mSettingsHomeImgBtn.setOnClickListener(this);
        // The offset passed here is 18% of the button height, so it grows with the button.
        LayoutParamsHelper.INSTANCE.setRelativeParams(mSettingsHomeImgBtn, mHomeBtnWidth, mHomeBtnHeight, 0, 0, (int) (mHomeBtnHeight * 0.180f), 0);

        double mHomeBtnRight = AppConstants.mMenuHeaderHeight * 0.450;
        mSettingsTextImg = findViewById(R.id.id_settings_text_img);
        mSettingsTextImg.setVisibility(View.VISIBLE);
        // The title view starts at an offset equal to the logo width, placing it just past the
        // logo.
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mSettingsTextImg, 0, AppConstants.mMenuHeaderHeight, mLogoWidth);
        mSettingsTextImg.SetAttributes(getApplicationContext(), (int) mHomeBtnRight, getString(R.string.al_settings_btn).toUpperCase(), Color.parseColor("#ac0d80"));
        mSettingsTextImg.setTextAttributes(mSettingsTextImg, getString(R.string.al_settings_btn).toUpperCase());
    }

    private void setButtonParentParams() {
        mSettingsWidth = ScreenMetrics.Width;
        // The panel fills the screen below the header, for example 1080 - 120 = 960 px tall, and
        // is pushed down by the header height.
        mSettingsHeight = ScreenMetrics.Height - AppConstants.mMenuHeaderHeight;
        RelativeLayout mButtonParent = findViewById(R.id.id_settings_btn_panel);
        LayoutParamsHelper.INSTANCE.setRelativeParams(mButtonParent, mSettingsWidth, mSettingsHeight, 0, AppConstants.mMenuHeaderHeight);
        Drawable mSettingsBtn = ContextCompat.getDrawable(getBaseContext(), R.drawable.ic_settings_btn_blue);
        // Large screens divide the height by 7.5 and others by 5.8; with 960 px that is 165 px,
        // and scaling by 0.9 gives 148 px, so a 240x200 drawable comes out 177 px wide.
        if (ScreenMetrics.DeviceScreenSize.equals("large")) {
            mSettingsBtnHeight = (int) (mSettingsHeight / 7.5f);
        }
        else {
            mSettingsBtnHeight = (int) (mSettingsHeight / 5.80f);
        }
        mSettingsBtnHeight = (int) (mSettingsBtnHeight * 0.9f);
        mSettingsBtnWidth = (int) ((mSettingsBtnHeight / (float) mSettingsBtn.getIntrinsicHeight()) * mSettingsBtn.getIntrinsicWidth());
        setButtonsLayoutParam();
    }

    public void setButtonsLayoutParam() {
        RelativeLayout mSettingsBtnPanel = findViewById(R.id.id_settings_btn_panel);
        // Old children are removed first, so a repeated call rebuilds the grid instead of adding a
        // second one.
        if (mSettingsBtnPanel.getChildCount() > 0) {
            mSettingsBtnPanel.removeAllViews();
        }

        // Each row is {id, icon, help flag}; the row order must match settings_button_names,
        // because names are taken by the same position.
        int buttonsArray[][] = {
                //{ID,IMG,HELP}
                {SOUND, R.drawable.ic_settings_audio, 0},
                {SHARE, R.drawable.ic_settings_share, 0},
                {SUPPORT, R.drawable.ic_settings_support, 0},
                {PRIVACY, R.drawable.ic_settings_privacy, 0},
                {ABOUT, R.drawable.ic_about_icon, 0},
                {RATE_US, R.drawable.ic_setting_rate_us, 0},
                {LANGUAGE, R.drawable.ic_setting_language, 0},
                {MOREAPPS, R.drawable.ic_setting_moreapps, 1},
        };

        ArrayList<String> mButtonsNames = getButtonNames();

        LinearLayout mButtonTotalParent = new LinearLayout(this);
        mButtonTotalParent.setOrientation(LinearLayout.VERTICAL);
        mButtonTotalParent.setGravity(Gravity.CENTER);
        mSettingsBtnPanel.addView(mButtonTotalParent);
        LayoutParamsHelper.INSTANCE.addRule(mButtonTotalParent, RelativeLayout.CENTER_IN_PARENT, -1);

        // With 8 entries, integer division gives 2 full rows and the remainder of 2 adds a third
        // row, which holds only two buttons.
        int mRowCount = (int) Math.ceil(buttonsArray.length / 3);
        int mRowLeftOver = buttonsArray.length % 3;
        if (mRowLeftOver > 0) {
            mRowCount += 1;
        }

        // position runs on across rows, so row r, column c shows entry 3r + c; columns past the
        // last entry are skipped without adding any view.
        for (int row = 0, position = 0; row < mRowCount; row++) {
            LinearLayout mButtonParent = new LinearLayout(this);
            mButtonTotalParent.addView(mButtonParent);
            mButtonParent.setOrientation(LinearLayout.HORIZONTAL);
            mButtonParent.setGravity(Gravity.CENTER_HORIZONTAL);
            LayoutParamsHelper.INSTANCE.initParams(mButtonParent, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            int mTopRowMargin = 0;
            if (row > 0) {
                // Rows after the first are spaced by 1/25.5 of the panel height, for example 960 /
                // 25.5 gives 37 px.
                mTopRowMargin = (int) (mSettingsHeight / 25.5f);

            }
            LayoutParamsHelper.INSTANCE.initParams(mButtonParent, 0, 0, 0, mTopRowMargin);

            for (int col = 0; col < 3; col++, position++) {
                if (position < buttonsArray.length) {
                    CustomButtonView2 mSettingsButtonView = new CustomButtonView2(this);
                    mButtonParent.addView(mSettingsButtonView);

                    // Only buttons flagged 1 (here MOREAPPS) are registered with the help overlay
                    // as items it points at.
                    if (buttonsArray[position][2] == 1) {
                        VideoDataStore.getInstance().addHelpView(mSettingsButtonView);
                    }

                    int marginLeft = 0;
                    if (col > 0) {
                        // Buttons after the first in a row are spaced by 1/32.52 of the width, for
                        // example 1920 / 32.52 gives 59 px.
                        marginLeft = (int) (mSettingsWidth / 32.52f);
                    }

                    // The same object is passed twice, as context and as listener, so this
                    // activity's callbacks receive the button's id; if the name array is shorter
                    // than buttonsArray, the get call throws.
                    mSettingsButtonView.setAttributes(this, mSettingsBtnWidth, mSettingsBtnHeight, this, buttonsArray[position][1], buttonsArray[position][0], mButtonsNames.get(position).toUpperCase(), R.array.settings_blue_drawable, marginLeft, 0, 0, 0);
                }
            }

        }
    }

    private ArrayList<String> getButtonNames() {
        ArrayList<String> mButtonsNames = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.settings_button_names)));

        return mButtonsNames;
    }

    private void showHelpScreen()
    {
        // The overlay is added only while "SettingsFirstTime" is true, which stays so until
        // mDoAfterHelpScreen resets it.
        if (PreferenceData.getInstance().getBooleanData("SettingsFirstTime"))
        {
            RelativeLayout mRootView = findViewById(R.id.id_rootView);
            HelpOverlay mHelp = new HelpOverlay(this, VideoDataStore.getInstance().getmHelpView(), this, getHelpContent());
            mRootView.addView(mHelp);
        }
    }

    private void callManageFragment()
    {
        Fragment mFragment = new BrineNorFragment();

        if(getIntent().getExtras() != null){
            // The category key is passed on to the manage page as an argument, and the cast
            // requires the extra to be a String.
            if(getIntent().getExtras().get("manage_selected_key_from_category") != null) {
                String manage_selected_key = (String) getIntent().getExtras().get("manage_selected_key_from_category");
                Bundle bundle = new Bundle();
                bundle.putString("manage_selected_key_from_category", manage_selected_key);
                mFragment.setArguments(bundle);
            }
        }

        FragmentTransaction mManageFragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The page is put on the back stack so that back or the home button pops it and shows the
        // button grid again.
        mManageFragmentTransaction.addToBackStack(null);
        mManageFragmentTransaction.replace(R.id.idSettingsViewContainer, mFragment);
        mManageFragmentTransaction.commit();
        currentCatFragment = mFragment;
    }

    private ArrayList<String> getHelpContent() {
        ArrayList<String> mHelpContent = new ArrayList<>();

        String[] mSampleHelpArray;

        // Multi-language builds use settings_help_content, while single-language builds use
        // settings_help_content_single.
        if (LanguageConfig.IS_MULTIPLE_LANGUAGE) {
            mSampleHelpArray = getResources().getStringArray(R.array.settings_help_content);
        }
        else {
            mSampleHelpArray = getResources().getStringArray(R.array.settings_help_content_single);
        }

        for (String mHelpText : mSampleHelpArray) {
            mHelpContent.add(mHelpText);
        }

        return mHelpContent;
    }

    @Override
    public void onClick(View mCurrentView) {
        // Taps less than 600 ms after the last accepted tap are dropped, so a double tap cannot
        // push the same page twice.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 600) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        // The view's own resource id is forwarded, which is how the home button reaches the
        // R.id.id_home_img_btn case in onButtonClicked.
        onButtonClicked(mCurrentView.getId());
    }

    private void closeButtonClicked() {
        getSupportFragmentManager().popBackStack();
    }

    private void mDoAfterPrivacyScreen()
    {
        IsShownDialog = false;
    }

    private boolean checkInternet() {
        NetworkUtils mNetworkUtils = NetworkUtils.getInstance();
        // When offline, an info view with only an OK button and no listener is shown, and false
        // stops the caller.
        if (!mNetworkUtils.checkInternetConnection(this)) {

            AppManager.getInstance().getSubscriptionValidation().setActiveInternetView(this,
                    getString(R.string.al_act_internet_req_title),
                    "",
                    getString(R.string.al_internet_req_try_again_msg),
                    getString(R.string.al_ok_btn), "", null, 1029);
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        onBackPress();
    }

    private void onBackPress(){
        // Pages are popped one at a time unless the screen was opened with refercode 20190, in
        // which case back always leaves the activity.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0 && ReferCode != 20190) {
            // Reapply the selected locale when leaving the About screen
            if(currentCatFragment != null && currentCatFragment instanceof AboutFragment && !getString(R.string.lang_ref).equals(LanguageConfig.getLocaleLanguage())) {
                LocaleManager.refreshLocale(this, LanguageConfig.getLocaleLanguage(), 8);
            }

            // Undoes the title changes that ABOUT and MOREAPPS make when they open.
            mSettingsHomeImgBtn.setBackgroundResource(R.drawable.selector_clear_btn);
            mSettingsTextImg.setTextAttributes(mSettingsTextImg, getString(R.string.al_settings_btn).toUpperCase());

            // The manage page's root is hidden before the pop so its content does not stay on
            // screen during the removal.
            if (currentCatFragment != null && currentCatFragment instanceof BrineNorFragment && currentCatFragment.getView()!= null && currentCatFragment.getView().findViewById(R.id.id_total_manage_parent) != null) {
                currentCatFragment.getView().findViewById(R.id.id_total_manage_parent).setVisibility(View.GONE);
            }

            getSupportFragmentManager().popBackStack();

            // A 50 ms fade is set up before the panel is made visible, so the button grid fades
            // back in.
            Transition transition = new Fade();
            transition.setDuration(50);
            transition.addTarget(R.id.id_settings_btn_panel);
            TransitionManager.beginDelayedTransition((ViewGroup) findViewById(R.id.id_settings_btn_panel), transition);
            findViewById(R.id.id_settings_btn_panel).setVisibility(View.VISIBLE);
        }
        else {
            if (ReferCode == 20190) {
                // RESULT_OK is set only when the manage page is current and marked as modified;
                // its page is popped first if it is still on the stack.
                if (currentCatFragment != null && currentCatFragment instanceof BrineNorFragment && isModified) {
                    if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                        getSupportFragmentManager().popBackStack();
                    }
                    setResult(Activity.RESULT_OK);
                }
                else {
                    setResult(Activity.RESULT_CANCELED);
                }
            }
            finishScreen();
        }
    }

    @Override
    public void onButtonClick(int mCurrentId) {
        // This path has its own 600 ms check but shares mLastClickTime with onClick, and it plays
        // the click sound only for taps that pass.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 600) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        SoundPlayer.playSound(R.raw.gamebuttonclicked);

        switch (mCurrentId) {
            case MANAGE_VIDEOS:
                AppController.getInstance().trackFbEvent("UI_Action", "Settings Manage Videos", "Settings Manage Videos", "Settings", true);
                callManageFragment();
                break;
            case PREFERENCE:
                AppController.getInstance().trackFbEvent("UI_Action", "Settings Preferences", "Settings Preferences", "Settings", true);
                Fragment mPreferencesFragment = PreferenceDialog.newInstance();
                ((PreferenceDialog) mPreferencesFragment).setCloseButtonClickedListener(this);
                FragmentTransaction mTransaction = SettingsActivity.this.getSupportFragmentManager().beginTransaction();
                mTransaction.addToBackStack(null);
                mTransaction.replace(R.id.idSettingsViewContainer, mPreferencesFragment);
                mTransaction.commit();
                currentCatFragment = mPreferencesFragment;
                break;
            case SOUND:
                AppController.getInstance().trackFbEvent("UI_Action", "Settings Sound", "Settings Sound", "Settings", true);
                FragmentTransaction mSoundTransaction = SettingsActivity.this.getSupportFragmentManager().beginTransaction();
                Fragment mSoundFragment = new SoundFragment();
                mSoundTransaction.addToBackStack(null);
                mSoundTransaction.replace(R.id.idSettingsViewContainer, mSoundFragment);
                mSoundTransaction.commit();
                currentCatFragment = mSoundFragment;
                break;
            case SUPPORT:
                AppController.getInstance().trackFbEvent("UI_Action", "Settings Support", "Settings Support", "Settings", true);
                // Support mail needs a connection; checkInternet has already shown the notice when
                // it returns false.
                if (!checkInternet()) {
                    break;
                }
                MailUtility.Companion.sendSupportMail(this);
                break;
            case ABOUT:
                AppController.getInstance().trackFbEvent("UI_Action", "Settings About", "Settings About", "Settings", true);
                mSettingsHomeImgBtn.setBackgroundResource(R.drawable.selector_clear_btn);
                // The header title is changed to the page name here and set back to the settings
                // title by onBackPress.
                mSettingsTextImg.setTextAttributes(mSettingsTextImg, getString(R.string.settings_about).toUpperCase());
                Fragment mAboutFragment = AboutFragment.Companion.newInstance();
                FragmentTransaction mAboutFragmentTransaction = getSupportFragmentManager().beginTransaction();
                mAboutFragmentTransaction.addToBackStack(null);
                mAboutFragmentTransaction.replace(R.id.idSettingsViewContainer, mAboutFragment);
                mAboutFragmentTransaction.commit();
                currentCatFragment = mAboutFragment;
                break;
            case HELP:
                AppController.getInstance().trackFbEvent("UI_Action", "Settings Help", "Settings Help", "Settings", true);
                Fragment mHelpFragment = HelpFragment.newInstance();
                ((HelpFragment) mHelpFragment).setCloseButtonClickedListener(this);
                FragmentTransaction mFragmentTransaction = SettingsActivity.this.getSupportFragmentManager().beginTransaction();
                mFragmentTransaction.addToBackStack(null);
                mFragmentTransaction.replace(R.id.idSettingsViewContainer, mHelpFragment);
                mFragmentTransaction.commit();
                currentCatFragment = mHelpFragment;
                break;
            case SHARE:
                AppController.getInstance().trackFbEvent("UI_Action", "Settings Share", "Settings Share", "Settings", true);
                Fragment mShareFragment = ShareDialogFragment.newInstance();
                ((ShareDialogFragment) mShareFragment).setCloseButtonClickedListener(this);
                FragmentTransaction mShareFragmentTransaction = this.getSupportFragmentManager().beginTransaction();
                mShareFragmentTransaction.addToBackStack(null);
                mShareFragmentTransaction.replace(R.id.idSettingsViewContainer, mShareFragment);
                mShareFragmentTransaction.commit();
                currentCatFragment = mShareFragment;
                break;
            case PRIVACY:
                // If opening the privacy URL throws ActivityNotFoundException, the stack trace is
                // printed and the screen stays as it is.
                try {
                    AppController.getInstance().trackFbEvent("UI_Action", "Settings Privacy", "Settings Privacy", "Settings", true);
                    AppNavigationHelper.INSTANCE.openBrowser(this, ConfigModel.getInstance().getPrivacyUrl());
                } catch (ActivityNotFoundException anfe) {
                    anfe.printStackTrace();
                }
                break;
            case RATE_US:
                AppController.getInstance().trackFbEvent("UI_Action", "Settings Rate Us", "Settings Rate Us", "Settings", true);
                showRateThisDialog();
                break;
            case LANGUAGE:
                AppController.getInstance().trackFbEvent("UI_Action", "Settings Language", "Settings Language", "Settings", true);
                LanguagePreferenceDialog languagePreferenceDialog = new LanguagePreferenceDialog();
                // The language picker is shown as a dialog and not pushed onto the back stack, so
                // back does not pop it as a page.
                languagePreferenceDialog.show(getSupportFragmentManager(), "LanguagePreferenceDialog");
                break;
            case MOREAPPS:
                AppController.getInstance().trackFbEvent("UI_Action", "Settings More Apps", "Settings More Apps", "Settings", true);
                mSettingsHomeImgBtn.setBackgroundResource(R.drawable.selector_clear_btn);
                mSettingsTextImg.setTextAttributes(mSettingsTextImg, getString(R.string.settings_moreapps).toUpperCase());
                MoreAppsFragment moreAppsFrag = new MoreAppsFragment();
                FragmentTransaction moreTransaction = getSupportFragmentManager().beginTransaction();
                moreTransaction.addToBackStack(null);
                moreTransaction.replace(R.id.idSettingsViewContainer, moreAppsFrag);
                moreTransaction.commit();
                currentCatFragment = moreAppsFrag;
                break;
        }
    }

    private void showRateThisDialog() {
        AppController.getInstance().trackFbEvent("App_Rating_Notification", "Impression", "Impression");
        // This activity is passed as the listener and 211 as the id, and
        // OnDialogDownloadBtnClickListener checks for that id.
        AppManager.getInstance().getSubscriptionValidation().setActiveInternetView(this,
                getString(R.string.settings_rate_us).toUpperCase(),
                "",
                getString(R.string.al_rate_us_msg),
                getString(R.string.al_rate_us_remind_later),
                getString(R.string.al_rate_us_rate_now),
                this, 211);
    }

    private void saveConstantData2Preference() {
        // Each progress entry is stored under its key's string form; the value must be an Integer,
        // or the int cast throws.
        Iterator mIteratorHashAccess = AppConstants.mVideoDownloadProgressMap.entrySet().iterator();
        while (mIteratorHashAccess.hasNext()) {
            Map.Entry accessMapHash = (Map.Entry) mIteratorHashAccess.next();
            PreferenceData.getInstance().setData(accessMapHash.getKey().toString(), (int) accessMapHash.getValue());
        }
    }

    private void finishScreen() {
        AppLogger.logDebug(log, "finishScreen IsLanguageChanged " + IsLanguageChanged + " isModified " + isModified);
        // Both flags travel back in the result, for example IsLanguageChanged true and
        // ManageReferCode false after a language change with no edits on the manage page.
        AppConstants.mAppBgUnPause = true;
        Intent mIntent = new Intent();
        mIntent.putExtra("IsLanguageChanged",IsLanguageChanged);
        mIntent.putExtra("ManageReferCode",isModified);
        ActivityNavigator.getInstance().setActivityResult(this, 203, mIntent);
    }

    @Override
    //For download complete
    public void OnRequestReceiver(String msg) {
        // The snackbar and flag resets happen only while the app is in the foreground, so a
        // completion that arrives in the background leaves IsDownloading unchanged.
        if (AppConstants.IsAppInForeground) {
            AppConstants.IsDownloading = false;
            AppConstants.mDownloadedVideoCount = 0;
            showSnackBar(msg, ContextCompat.getColor(this, LanguageConfig.getInstance().mLangGradientColor));
        }
    }

    @Override
    public void onButtonClicked(int childGroup) {
        // The sound plays before the switch, so it plays even for ids that match no case, and this
        // path has no 600 ms check.
        SoundPlayer.playSound(R.raw.gamebuttonclicked);
        AppLogger.logDebug(" childGroup", " viewId=" + childGroup);

        switch (childGroup) {
            case CLOSE:
                // Pops only the top page, unlike the home button, which goes through onBackPress
                // and also restores the header and the button grid.
                closeButtonClicked();
                break;
            case R.id.id_home_img_btn:
                onBackPress();
                break;
            case PRIVACY_HOME:
                mDoAfterPrivacyScreen();
                break;
        }
    }

    @Override
    public void mDoAfterHelpScreen() {
        // From now on showHelpScreen adds no overlay, and the delayed check in onResume can close
        // the network view.
        PreferenceData.getInstance().setBooleanData("SettingsFirstTime", false);
    }

    @Override
    public void OnDialogDownloadBtnClickListener(int btnId) {
        // 211 matches the id given in showRateThisDialog, so only the rate-now choice opens the
        // store page.
        if (btnId == 211) {
            AppController.getInstance().trackFbEvent("App_Rating_Notification", "Open Play Store", "Open Play Store");
            AppNavigationHelper.INSTANCE.rateIntentForUrl(this, false);
        }
    }

    @Override
    public void OnCancelBtnClickListener(int btnId) {

    }

    @Override
    public void OnSubmitBtnClickListener(int btnId) {

    }

    public void setLanguageChanged(boolean isLanguageChanged) {
        // Stored here and sent back as the "IsLanguageChanged" extra when finishScreen runs.
        IsLanguageChanged = isLanguageChanged;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
