/*
 * Shows a full-screen update prompt whose background is scaled to the screen, with the logo,
 * message, title and buttons positioned relative to that background, while two self-rescheduling
 * particle loops animate on one shared Handler. onCreate sets the locale and calls initialize,
 * which decodes the two bitmaps, lays out the views and starts both loops. onPause and onDestroy
 * clear the handler, which stops every loop, and onResume starts them again. The update-later
 * button finishes the activity, the update-now button opens the store link through
 * AppNavigationHelper, and the back key does nothing.
 */
package com.syvinor.spanishapp.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import lib.core.app.listener.ButtonClickListener;
import core.common.base.particle.ParticleSystem;
import core.common.base.particle.modifier.ScaleModifier;

import com.syvinor.spanishapp.R;
import com.syvinor.spanishapp.application.AppController;
import com.syvinor.spanishapp.constant.AppConstants;
import com.syvinor.spanishapp.customview.CustomButtonView;
import com.syvinor.spanishapp.customview.CustomTextView;
import com.syvinor.spanishapp.kotlinFilterUtility.AppNavigationHelper;
import com.syvinor.spanishapp.kotlinFilterUtility.LayoutParamsHelper;
import com.syvinor.spanishapp.manager.LocaleManager;
import com.syvinor.spanishapp.model.LanguageConfig;
import com.syvinor.spanishapp.utility.ScreenMetrics;
import com.syvinor.spanishapp.utility.SoundPlayer;

import java.util.Objects;
import java.util.Random;

public class ForceUpdateActivity extends AppBaseActivity implements ButtonClickListener {

    /**
     * One generator shared by both loops for start positions and bubble scale.
     */
    private Random rand = new Random();
    private CustomButtonView mPremium, mLite;
    private Handler handler;
    /**
     * Pixel size of the scaled background, set in setForceUpdateBackground; it stays 0 until then,
     * so every sizing step that reads it must run after that call.
     */
    private int bgHeight, bgWidth;

    private ImageView mTopText;
    /**
     * Decoded once in initialize, reused by every particle system the loops create, and recycled
     * in onDestroy.
     */
    private Bitmap bitmap, bitmapStar;

    public ForceUpdateActivity() {
        // Bound to the looper of the thread that constructs the activity; every loop posts here,
        // so one removeCallbacksAndMessages(null) stops them all.
        this.handler = new Handler();
    }

    // Re-schedules itself until the handler's callbacks are removed.
    private void EmitPArticles() {
        // Each pass spawns one bubble from each screen edge, then posts the next pass 500 ms
        // later.
        this.handler.postDelayed(() -> {
            randomCreation();
            EmitPArticles();
        }, 500);

    }

    /**
     * Same self-posting pattern as EmitPArticles but every 100 ms, spawning star sparkles over the
     * logo.
     */
    private void EmitStarPArticles() {
        this.handler.postDelayed(() -> {
            randomStarCreation();
            EmitStarPArticles();
        }, 100);
    }

    private void initialize() {
        mTopText = findViewById(R.id.id_top_welcome_txt);
        mLite = findViewById(R.id.id_lite_button);
        mPremium = findViewById(R.id.id_premium_button);
        // The extra defaults to 0 when absent; only the value 2 hides the update-later button,
        // which leaves update-now as the only button.
        int UpdateCode = getIntent().getIntExtra("UpdateCode", 0);
        if (UpdateCode == 2) {
            mLite.setVisibility(View.GONE);
        }

        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.round_50percent);
        bitmapStar = BitmapFactory.decodeResource(getResources(), R.drawable.rstar);
        // setTopTextParams reads only ScreenMetrics, but the three calls after
        // setForceUpdateBackground read bgWidth and bgHeight, so that call must come before them.
        setTopTextParams();
        setForceUpdateBackground();
        setVersionText();
        setTitleText();
        setButtonParams();

        // Loops start only after the bitmaps exist, because every pass draws with them.
        EmitPArticles();
        EmitStarPArticles();
    }

    /**
     * Launches four single bubbles per pass, one just beyond each edge of the screen, all sharing
     * one random scale.
     */
    private void randomCreation() {
        int direction = 1;
        int burstRate = 1;
        int particleid = 1;


        // Width and -Width cancel inside the bound, leaving (int)(Width/19.2f); with Width 1920
        // this is nextInt(100)+1920, so x falls in 1920..2019, just past the right edge.
        // Random.nextInt needs a positive bound, which holds while Width is at least 20.
        int startX = rand.nextInt(ScreenMetrics.Width + (int) (ScreenMetrics.Width / 19.2f) - ScreenMetrics.Width) + ScreenMetrics.Width;
        int startY = rand.nextInt(ScreenMetrics.Height);
        // Scale falls in [0.1, 1.0) and is reused by all four bubbles of this pass.
        float scalefactor = 0.1f + ((0.9f) * rand.nextFloat());
        ParticleSystem particleSystem01 = new ParticleSystem(this, particleid, this.bitmap, 5000, R.id.background_hook, direction).setSpeedByComponentsRange(-0.1f, 0.02f, -0.1f, 0.02f)
                .setAcceleration(0.000001f, 10)
                .setInitialRotationRange(0, 360)
                .setRotationSpeed(120)
                .setFadeOut(3000)
                .addModifier(new ScaleModifier(scalefactor, scalefactor, 0L, 1500L));

        particleSystem01.oneShot(startX, startY, burstRate);

        startY = rand.nextInt(ScreenMetrics.Height);

        ParticleSystem particleSystem02 = new ParticleSystem(this, particleid, this.bitmap, 5000, R.id.background_hook, direction).setSpeedByComponentsRange(-0.1f, 0.06f, -0.1f, 0.03f)
                .setAcceleration(0.000001f, 30)
                .setInitialRotationRange(0, 360)
                .setRotationSpeed(120)
                .setFadeOut(3000)
                .addModifier(new ScaleModifier(scalefactor, scalefactor, 0L, 1500L));

        // Left edge: x is the negative of the same margin, -100 for Width 1920, with a fresh
        // random y.
        particleSystem02.oneShot(-(int) (ScreenMetrics.Width / 19.2f), startY, burstRate);

        startX = rand.nextInt(ScreenMetrics.Width);
        ParticleSystem particleSystem03 = new ParticleSystem(this, particleid, this.bitmap, 5000, R.id.background_hook, direction).setSpeedByComponentsRange(-0.1f, 0.02f, 0.02f, 0.06f)
                .setAcceleration(0.000001f, 30)
                .setInitialRotationRange(0, 360)
                .setRotationSpeed(120)
                .setFadeOut(3000)
                .addModifier(new ScaleModifier(scalefactor, scalefactor, 0L, 1500L));

        // Top edge: y = -(Height/10.8), -100 for Height 1080, with a random x across the width.
        particleSystem03.oneShot(startX, -(int) (ScreenMetrics.Height / 10.8f), burstRate);

        startX = rand.nextInt(ScreenMetrics.Width);
        startY = rand.nextInt(ScreenMetrics.Height + (int) (ScreenMetrics.Height / 10.8f) - ScreenMetrics.Height) + ScreenMetrics.Height;
        ParticleSystem particleSystem04 = new ParticleSystem(this, particleid, this.bitmap, 5000, R.id.background_hook, direction).setSpeedByComponentsRange(-0.1f, 0.02f, -0.1f, 0.02f)
                .setAcceleration(0.000001f, 30)
                .setInitialRotationRange(0, 360)
                .setRotationSpeed(120)
                .setFadeOut(3000)
                .addModifier(new ScaleModifier(scalefactor, scalefactor, 0L, 1500L));

        particleSystem04.oneShot(startX, startY, burstRate);
    }

    /**
     * Emits two stars at a random point along the logo's horizontal span, at its vertical centre.
     */
    private void randomStarCreation() {
        int direction = 1;
        int burstRate = 2;
        int particleid = 2;

        float scalefactor = 0.8f;
        // getWidth() is 0 before the first layout pass; falling back to 1 keeps nextInt's bound
        // positive, so x is then just getLeft(). With width 300 and left 50, x falls in 50..349.
        int starLeftRange = (mTopText.getWidth() > 0) ? mTopText.getWidth() : 1;
        int startX = rand.nextInt(starLeftRange) + mTopText.getLeft();
        ParticleSystem particleSystem01 = new ParticleSystem(this, particleid, this.bitmapStar, 1000, R.id.background_hook, direction).setSpeedByComponentsRange(-0.1f, 0.1f, -0.1f, 0.1f)
                .setAcceleration(0.000001f, 90)
                .setInitialRotationRange(0, 360)
                .setRotationSpeed(120)
                .setFadeOut(2000)
                .addModifier(new ScaleModifier(scalefactor, 0.1f, 0L, 1000L));

        particleSystem01.oneShot(startX, mTopText.getHeight() / 2 + mTopText.getTop(), burstRate);
    }

    /**
     * Sizes the button row and both buttons from bgWidth and the pink drawable's aspect ratio.
     */
    private void setButtonParams() {

        Drawable buttonDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_pink_normal, null);
        int drawableWidth = buttonDrawable != null ? buttonDrawable.getIntrinsicWidth() : 0;
        int drawableHeight = buttonDrawable != null ? buttonDrawable.getIntrinsicHeight() : 0;

        LinearLayout buttonParent = findViewById(R.id.id_button_parent);
        int buttonParentWidth = (int) (bgWidth / 2.21f);
        // Uses float math. With bgWidth 1800 and a 200x100 drawable, this gives 400/200*100 = 200,
        // and the parent width above is 814, roughly two 400 px buttons.
        int buttonParentHeight = (int) ((bgWidth / 4.5f) / drawableWidth * drawableHeight);
        // Adds (Height - bgHeight)/2, which is the top of a vertically centred background. With
        // Height 1080 and bgHeight 1000, this gives 675.67 + 40, truncated to 715.
        int buttonTop = (int) ((bgHeight / 1.48f) + ((ScreenMetrics.Height - bgHeight) / 2));

        LayoutParamsHelper.INSTANCE.setRelativeParams(buttonParent, buttonParentWidth, buttonParentHeight, 0, buttonTop);

        int liteBtnWidth = (int) (bgWidth / 4.5f);
        int liteBtnHeight = (int) ((float) liteBtnWidth / drawableWidth * drawableHeight);
        // Both buttons share one size and a text size of 9% of their width, so 36 for 400 px.
        mLite.setAttributes(this, liteBtnWidth, liteBtnHeight, this, getString(R.string.app_update_later_btn), R.array.purple_drawable, liteBtnWidth * 0.09f);
        mPremium.setAttributes(this, liteBtnWidth, liteBtnHeight, this, getString(R.string.app_update_now_btn), R.array.pink_drawable, liteBtnWidth * 0.09f);
    }

    /**
     * When ScreenMetrics.DeviceRatio exceeds mDefaultRatio, the height fills the screen and the
     * width follows the drawable's aspect ratio; otherwise the width fills and the height follows.
     * A 1920x1080 drawable on Height 1080 gives width 1920.
     */
    private void setForceUpdateBackground() {
        Drawable backgroundDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.bg_force_update, null);
        int drawableWidth = backgroundDrawable != null ? backgroundDrawable.getIntrinsicWidth() : 0;
        int drawableHeight = backgroundDrawable != null ? backgroundDrawable.getIntrinsicHeight() : 0;
        if (ScreenMetrics.DeviceRatio > ScreenMetrics.mDefaultRatio) {
            bgHeight = ScreenMetrics.Height;
            bgWidth = (int) ((float) bgHeight / drawableHeight * drawableWidth);
        } else {
            bgWidth = ScreenMetrics.Width;
            bgHeight = (int) ((float) bgWidth / drawableWidth * drawableHeight);
        }

        ImageView welcomeImageView = findViewById(R.id.id_welcome_bg);
        LayoutParamsHelper.INSTANCE.setRelativeParams(welcomeImageView, bgWidth, bgHeight);
    }

    private void setTitleText() {
        // Same anchor as the version box, which is bgHeight/2.16 below a centred background top;
        // the margin below uses two thirds of it.
        int titleTop = (int) ((bgHeight / 2.16f) + ((ScreenMetrics.Height - bgHeight) / 2));
        CustomTextView mTitleText = findViewById(R.id.force_update_title);

        RelativeLayout.LayoutParams mTitlelp = LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mTitleText);
        mTitlelp.setMargins(0, (int) (titleTop / 1.5d), 0, 0);

        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (bgHeight * 0.07));

        // requireNonNull throws NullPointerException when the intent carries no extras at all.
        String upadteTitle = Objects.requireNonNull(getIntent().getExtras()).getString("CurrentAppUpdateTitle", "");

        // A title of fewer than two space-separated words falls back to the resource title,
        // because the next line needs a second word.
        if (upadteTitle == null || upadteTitle.split(" ").length < 2) {
            upadteTitle = getString(R.string.app_update_title);
        }
        // The second word of the title is highlighted.
        String highlight = upadteTitle.split(" ")[1];

        Spannable spann = new SpannableString(upadteTitle);

        spann.setSpan(
                new ForegroundColorSpan(ContextCompat.getColor(this, R.color.pinkone)),
                upadteTitle.indexOf(highlight),
                upadteTitle.indexOf(highlight) + highlight.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        mTitleText.setText(spann);
    }

    private void setTopTextParams() {
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.img_force_chuchu_logo, null);
        int topTextWidth = (int) (ScreenMetrics.Width / 3.34f);
        // With Width 1920 the logo is 574 px wide, and its height follows the drawable's aspect
        // ratio.
        int topTextHeight = (int) ((float) topTextWidth / (drawable != null ? drawable.getIntrinsicWidth() : 0)
                * (drawable != null ? drawable.getIntrinsicHeight() : 0));
        LayoutParamsHelper.INSTANCE.setRelativeParams(mTopText, topTextWidth, topTextHeight);
    }

    private void setVersionText() {
        RelativeLayout versionParent = findViewById(R.id.id_version_text_parent);
        int RlParentWidth = (int) (bgWidth / 2.12f);
        int RlParentHeight = (int) (bgHeight / 5.4f);
        int RlParentTop = (int) ((bgHeight / 2.16f) + ((ScreenMetrics.Height - bgHeight) / 2));

        LayoutParamsHelper.INSTANCE.setRelativeParams(versionParent, RlParentWidth, RlParentHeight, 0, RlParentTop);
        String versionName = getIntent().getStringExtra("VersionName");
        // The key's presence decides; a present key is used as it is, and only an absent key falls
        // back to the default message.
        String versionText1 = Objects.requireNonNull(getIntent().getExtras()).containsKey("CurrentAppUpdateMessage") ?
                getIntent().getStringExtra("CurrentAppUpdateMessage") :
                getString(R.string.app_update_msg1);

        CustomTextView versionText = findViewById(R.id.id_version_text);
        // Text size is a quarter of the box height, so 50 px for a box height of 200.
        versionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) RlParentHeight * 0.25f);

        String versionText2 = " version " + versionName;

        SpannableString spanString = new SpannableString(versionText2);
        // Only the " version X" suffix is coloured; concat keeps the span when it joins the suffix
        // to the plain message.
        spanString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.clr_force_update_version)), 0, versionText2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        versionText.setText(TextUtils.concat(versionText1, spanString), TextView.BufferType.SPANNABLE);
    }

    @Override
    public void onButtonClick(int id) {

        switch (id) {
            case R.id.id_lite_button:
                SoundPlayer.playSound(R.raw.gamebuttonclicked);
                // Update-later closes this screen only; the handler is cleared in onPause and
                // onDestroy.
                finish();
                break;

            case R.id.id_premium_button:
                SoundPlayer.playSound(R.raw.gamebuttonclicked);
                AppController.getInstance().trackFbEvent("App_Update_Notification ", "Open Play Store", "Open Play Store");
                // Update-now keeps this screen open, so it is still here when the user returns
                // from the store.
                AppNavigationHelper.INSTANCE.rateIntentForUrl(this, false);
                break;
        }
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_force_update);

        // Localises with the first configured localisation code before any strings are loaded in
        // initialize.
        LocaleManager.refreshLocale(this, LanguageConfig.getInstance().LocalizationCode[0], 5);
        unregisterInternetEvents();
        // Called before initialize, whose sizing reads ScreenMetrics.
        AppController.getInstance().getDeviceMetrics();
        initialize();
        AppController.getInstance().trackFbEvent("App_Update_Notification ", "Impression", "Impression");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycled here because no particle system is created after this point: the next lines
        // clear every pending loop post.
        bitmap.recycle();
        bitmapStar.recycle();

        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops both loops and any pending passes while the screen is not visible.
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onResume() {
        AppConstants.IsStartBgMusic = true;
        super.onResume();
        // Restarts both loops that onPause cleared.
        EmitPArticles();
        EmitStarPArticles();
    }
}
