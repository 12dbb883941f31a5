/*
 * Promotes the pro app and lays out a scaled background, a header, two character images, a close
 * button and an install-or-open button. Sizes come from ScreenMetrics and drawable aspect ratios,
 * and most positions come from the bgWidth and bgHeight set first in initialize. The install
 * button goes through callParentalDialog with request code 100, and the gate, or its bypass, ends
 * in OnSubmitBtnClickListener, which logs an event and opens or downloads the app. The button
 * label is recomputed on resume, and the close button finishes with result code 20194.
 */
package com.syvinor.spanishapp.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import activeinternet.dialog.DropDownMenuView;
import lib.core.app.listener.ButtonClickListener;

import com.syvinor.spanishapp.R;
import com.syvinor.spanishapp.application.AppController;
import com.syvinor.spanishapp.constant.AppConstants;
import com.syvinor.spanishapp.customview.CustomButtonView;
import com.syvinor.spanishapp.kotlinFilterUtility.AppNavigationHelper;
import com.syvinor.spanishapp.kotlinFilterUtility.LayoutParamsHelper;
import com.syvinor.spanishapp.manager.ActivityNavigator;
import com.syvinor.spanishapp.manager.AppManager;
import com.syvinor.spanishapp.model.LanguageConfig;
import com.syvinor.spanishapp.utility.CommonUtils;
import com.syvinor.spanishapp.utility.PreferenceData;
import com.syvinor.spanishapp.utility.ScreenMetrics;
import com.syvinor.spanishapp.utility.SoundPlayer;

/**
 * Screen promoting the pro app, with a button that opens or installs it behind the parental gate.
 **/

public class ProAppIntroActivity extends AppBaseActivity implements View.OnClickListener, ButtonClickListener, DropDownMenuView.DropDownListener {

    private ImageView mTopText;

    private CustomButtonView mInstallButton;

    /**
     * Pixel size of the scaled background, set by setWelcomeBackground; the header and
     * install-button steps read it, so that call runs first.
     */
    private int bgHeight, bgWidth;

    /**
     * Package name filled from a resource in setInstallButton; it is used both for the installed
     * check and for navigation.
     */
    private String mProAppAppLink = "";

    private void callParentalDialog(int requestCode) {
        // A stored value of 0 skips the gate and submits directly. Otherwise the dialog is shown
        // only when it exists, the app is in the foreground and this activity is not finishing,
        // and nothing happens in any other case.
        if (PreferenceData.getInstance().getData("parental_control") == 0) {
            OnSubmitBtnClickListener(requestCode);
        } else {
            DropDownMenuView menuView = AppManager.getInstance().getParentalControlDialog();
            if (menuView != null && AppConstants.IsAppInForeground && !isFinishing()) {
                menuView.show(getSupportFragmentManager().beginTransaction(), "ParentalControlFragment");
                // The request code is handed to the dialog, which passes it back to
                // OnSubmitBtnClickListener on submit.
                menuView.setDialogListener(this, requestCode);
            }
        }
    }

    private String getOpenOrInstallText() {
        // Picks the open label when the package is installed and the install label otherwise.
        if (AppNavigationHelper.INSTANCE.appInstalledOrNot(mProAppAppLink, this)) {
            return getResources().getString(R.string.al_open_btn);
        } else {
            return getResources().getString(R.string.welcome_install);
        }
    }

    private void initialize() {

        mTopText = findViewById(R.id.id_top_welcome_txt);

        mInstallButton = findViewById(R.id.id_install);

        // Must run first because the header, character and install-button steps read bgWidth and
        // bgHeight.
        setWelcomeBackground();
        setTopTextParams();
        setCharacterParams();
        setCloseBtnParams();
        setInstallButton();
    }

    /**
     * Each character image gets half the background height, with its width scaled from what
     * CommonUtils.setDrawableHeight and setDrawableWidth return. A bgHeight of 1000 and a 400x500
     * drawable give 500x400.
     */
    private void setCharacterParams() {
        ImageView mChuchuImg = findViewById(R.id.id_chuchu);
        Drawable mChuchuImgDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.img_chuchu, null);

        ImageView mChikaImg = findViewById(R.id.id_chika);
        Drawable mChikaImgDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.img_chika, null);

        // The existing params are changed in place rather than replaced.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mChuchuImg.getLayoutParams();
        lp.height = (int) (bgHeight / 2.0f);
        lp.width = (int) (((float) lp.height / CommonUtils.setDrawableHeight(mChuchuImgDrawable)) * CommonUtils.setDrawableWidth(mChuchuImgDrawable));

        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) mChikaImg.getLayoutParams();
        lp1.height = (int) (bgHeight / 2.0f);
        lp1.width = (int) (((float) lp1.height / CommonUtils.setDrawableHeight(mChikaImgDrawable)) * CommonUtils.setDrawableWidth(mChikaImgDrawable));

    }

    /**
     * The close button is sized from the img_logo aspect ratio. With Width 1920 and a 600x200
     * logo, logoWidth is 1286, logoHeight is 428 and the button height is 214.
     */
    private void setCloseBtnParams() {
        Drawable closeDrawable = ContextCompat.getDrawable(this, R.drawable.img_logo);
        int logoWidth = (int) (ScreenMetrics.Width * 0.67f);
        int logoHeight = (int) ((float) (closeDrawable != null ? closeDrawable.getIntrinsicHeight() : 0)
                / (closeDrawable != null ? closeDrawable.getIntrinsicWidth() : 0) * logoWidth);

        Drawable buttonDrawable = ResourcesCompat.getDrawable(AppController.getInstance().getResources(), R.drawable.selector_clear_btn, null);

        int mLReferenceParam = (int) (logoHeight * 0.5f);
        int buttonWidth = (int) ((float) mLReferenceParam / CommonUtils.setDrawableHeight(buttonDrawable) * CommonUtils.setDrawableWidth(buttonDrawable));

        ImageButton closeBtn = findViewById(R.id.id_close_btn);
        closeBtn.setOnClickListener(this);

        // The offsets are 8% and 7% of logoHeight, 34 and 29 for 428.
        LayoutParamsHelper.INSTANCE.setRelativeParams(closeBtn, buttonWidth, mLReferenceParam, 0, (int) (0.08 * logoHeight),
                (int) (logoHeight * 0.07), 0);
    }

    private void setInstallButton() {

        mProAppAppLink = getResources().getString(R.string.pro_app_package_name);

        String mBtnText = getOpenOrInstallText();

        Drawable drawable = ContextCompat.getDrawable(AppController.getInstance().getApplicationContext(), R.drawable.white_button_normal);
        // The width is 23% of the screen, 441 for 1920, and the height follows the drawable's
        // aspect ratio. The text size is 15% of the width.
        int buttonWidth = (int) (ScreenMetrics.Width * 0.23f);
        int buttonHeight = (int) ((float) buttonWidth / CommonUtils.setDrawableWidth(drawable) * CommonUtils.setDrawableHeight(drawable));

        mInstallButton.setAttributes(this, buttonWidth, buttonHeight, this, mBtnText, R.array.white_drawable, buttonWidth * 0.15f);

        // The top margin is bgHeight/1.19 below the top of a vertically centred background,
        // measured the same way as the header offset.
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mInstallButton, 0, 0, 0, (int) ((bgHeight / 1.19f) + ((ScreenMetrics.Height - bgHeight) / 2)));

        // The button is tinted with the accent colour of the current language configuration.
        mInstallButton.setColorFilter(ContextCompat.getColor(this, LanguageConfig.getInstance().mLangAccentColor));
    }

    private void setTopTextParams() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTopText.getLayoutParams();

        lp.width = (int) (bgWidth / 1.6f);
        lp.height = (int) (bgHeight / 20.0f);
        // Height 1000 on a 1080 screen gives 18.5 + 40, truncated to 58.
        lp.topMargin = (int) (bgHeight / 54.0f + ((ScreenMetrics.Height - bgHeight) / 2));

    }

    private void setWelcomeBackground() {
        Drawable drawable;
        // The Spanish background is chosen only for a single-language build with a non-empty
        // locale language; every other case uses the default image.
        if (!LanguageConfig.IS_MULTIPLE_LANGUAGE && !LanguageConfig.getLocaleLanguage().isEmpty()) {
            drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.img_welcom_bg_spanish, null);

        } else {
            drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.img_welcom_bg, null);
        }

        // Fits height or width by comparing ScreenMetrics.DeviceRatio with mDefaultRatio, then
        // derives the other side from the drawable's aspect ratio.
        if (ScreenMetrics.DeviceRatio > ScreenMetrics.mDefaultRatio) {
            bgHeight = ScreenMetrics.Height;
            bgWidth = (int) (((float) bgHeight / CommonUtils.setDrawableHeight(drawable)) * CommonUtils.setDrawableWidth(drawable));
        } else {
            bgWidth = ScreenMetrics.Width;
            bgHeight = (int) (((float) bgWidth / CommonUtils.setDrawableWidth(drawable)) * CommonUtils.setDrawableHeight(drawable));
        }

        ImageView welcomeImageView = findViewById(R.id.id_welcome_bg);
        welcomeImageView.setBackground(drawable);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) welcomeImageView.getLayoutParams();
        lp.width = bgWidth;
        lp.height = bgHeight;

    }

    @Override
    public void OnSubmitBtnClickListener(int requestcode) {
        // Only request code 100, the one the install button uses, triggers navigation.
        if (requestcode == 100) {

            String eventParam = "Open Play Store";

            // The event label records whether the app was opened or the store was sent to.
            if (AppNavigationHelper.INSTANCE.appInstalledOrNot(mProAppAppLink, this)) {
                eventParam = "Open App";
            }

            AppController.getInstance().trackFbEvent("Pro_app_upgrade_screen", eventParam, eventParam);
            AppNavigationHelper.INSTANCE.openOrDownloadOtherAppNavigation(this, mProAppAppLink);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onButtonClick(int id) {
        // The id is ignored because the install button is the only view registered with this
        // listener; the close button goes through onClick.
        SoundPlayer.playSound(R.raw.gamebuttonclicked);
        callParentalDialog(100);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_close_btn:
                SoundPlayer.playSound(R.raw.gamebuttonclicked);
                // Passing 0 for both animations removes the exit transition, and 20194 is the
                // result code the caller receives.
                overridePendingTransition(0, 0);
                setResult(20194);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcomscreen);
        // Called before the layout is built.
        ActivityNavigator.getInstance().reDirectSplashActivity(this, null);
        AppController.getInstance().trackFbEvent("Pro_app_upgrade_screen", "Impression", "Impression");
        // Called before initialize, whose sizing reads ScreenMetrics.
        AppController.getInstance().getDeviceMetrics();
        initialize();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mInstallButton != null) {
            // Recomputes the label on each return, so it changes to the open label once the app
            // has been installed from the store.
            mInstallButton.setText(getOpenOrInstallText());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
