/*
 * Shows a parental gate: a random four-digit code is written out as words, and the user must tap
 * the matching digits on an on-screen keypad to pass. onCreate loads drawables and computes the
 * background size, finds the views, sizes every part as a fraction of that background, then
 * creates the code. The sizing methods read the computed dimensions, and the keypad is built from
 * the digit list filled while finding views, so this order matters. onClick sends tagged keypad
 * buttons to assignValue, which fills four display fields left to right and checks the code once
 * the fourth is filled. A match finishes with RESULT_OK; the close button either hands this
 * activity to the navigator when the times-up flag is set, or finishes with RESULT_CANCELED.
 */
package com.syvinor.spanishapp.timer;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import app.log.AppLogger;

import com.syvinor.spanishapp.R;
import com.syvinor.spanishapp.activity.AppBaseActivity;
import com.syvinor.spanishapp.application.AppController;
import com.syvinor.spanishapp.constant.AppConstants;
import com.syvinor.spanishapp.customview.CustomTextView;
import com.syvinor.spanishapp.kotlinFilterUtility.LayoutParamsHelper;
import com.syvinor.spanishapp.manager.ActivityNavigator;
import com.syvinor.spanishapp.manager.AppManager;
import com.syvinor.spanishapp.utility.CommonUtils;
import com.syvinor.spanishapp.utility.PreferenceData;
import com.syvinor.spanishapp.utility.ScreenMetrics;
import com.syvinor.spanishapp.utility.SoundPlayer;

import java.util.ArrayList;
import java.util.Map;
import java.util.Random;

public class ParentalControlActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * Digit source for generatePassword; a random index from 0 to 9 picks one character.
     */
    private static final String NUM = "0123456789";
    private final String log = "ParentalControlActivity";
    /**
     * The code the user must type; set by createFourDigit and compared with the concatenated
     * fields in assignValue, so it must exist before any digit tap.
     */
    private String mFourDigit = null;
    /**
     * Size of the background image in pixels, computed in InitializeDrawable; nearly every layout
     * size below is a fraction of these values.
     */
    private int mViewsBgWidth;
    /**
     * Word labels from a resource array, indexed by digit value, so createFourDigit needs at least
     * ten entries.
     */
    private String[] NUMBER;
    private int mViewsBgHeight, mRemainHeight;
    /**
     * Created with the activity on the main thread, so delayed clears posted here run on the UI
     * thread.
     */
    private Handler mHandler = new Handler();
    private ImageView mBgViewsImg;
    private LinearLayout mGrownUpsLayout, mAccessInfoTxtLayout, mTotalDigitsInnerLayout;
    private RelativeLayout mBgViewsLyt, mEnterTxtLayout, mTotalLockerLayout;
    private TextView mEditTxtOne, mEditTxtTwo, mEditTxtThree, mEditTxtFour;
    private RelativeLayout mEnterTxtInnerLyt;
    private LinearLayout mTotalDigitsLayout;
    private Drawable mFullBgDrawable, mDeleteDigitsDrawable;
    /**
     * Keypad order, 1 through 9 then 0; each entry becomes one button and its click tag.
     */
    private ArrayList<String> mDigitsList;
    private CustomTextView mHintTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parental_control_lyt);

        AppController.getInstance().getDeviceMetrics();
        NUMBER = getResources().getStringArray(R.array.zero_to_nine_num_text);

        // Must run before SetUpView, which applies mFullBgDrawable, and before setLayoutParams,
        // which reads the background size.
        InitializeDrawable();
        SetUpView();
        setLayoutParams();
        // Creates the first code; onResume replaces it when the times-up flag is set.
        createFourDigit();
    }

    private void InitializeDrawable() {
        mFullBgDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_parental_bg, null);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_parental_views_bg);
        mDeleteDigitsDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_delete_active, null);

        // When the device ratio exceeds the default ratio, the background fills the screen height
        // and its width follows the drawable's aspect; otherwise it fills the width. Example: a
        // 1080 px tall screen and an 800x600 drawable give height 1080 and width 1080/600*800 =
        // 1440.
        if (ScreenMetrics.mDefaultRatio < ScreenMetrics.DeviceRatio) {
            mViewsBgHeight = ScreenMetrics.Height;
            mViewsBgWidth = (int) (((float) mViewsBgHeight / (drawable != null ? drawable.getIntrinsicHeight() : 0)) * drawable.getIntrinsicWidth());
        } else {
            mViewsBgWidth = ScreenMetrics.Width;
            mViewsBgHeight = (int) (((float) mViewsBgWidth / (drawable != null ? drawable.getIntrinsicWidth() : 0)) * drawable.getIntrinsicHeight());
        }

        // Vertical space the background leaves free; clamped at zero so offsets built from it
        // never go negative when the width-filled height exceeds the screen.
        mRemainHeight = ScreenMetrics.Height - mViewsBgHeight;
        if (mRemainHeight < 0)
            mRemainHeight = 0;
    }

    private void SetUpView() {
        mTotalDigitsLayout = (LinearLayout) findViewById(R.id.id_total_digits_llyt);
        mTotalLockerLayout = (RelativeLayout) findViewById(R.id.id_total_locker_text_rlyt);
        mEnterTxtLayout = (RelativeLayout) findViewById(R.id.id_enter_txt__rlyt);

        findViewById(R.id.id_delete_digits_img_btn).setOnClickListener(this);
        findViewById(R.id.id_parental_close_btn).setOnClickListener(this);
        findViewById(R.id.id_parental_full_bg_rlyt).setBackground(mFullBgDrawable);
        mBgViewsLyt = (RelativeLayout) findViewById(R.id.id_parental_views_bg_lyt);
        mBgViewsImg = (ImageView) findViewById(R.id.id_parental_views_bg_img);
        mBgViewsImg.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_parental_views_bg, null));
        mBgViewsLyt.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_parental_views_bg, null));
        mGrownUpsLayout = (LinearLayout) findViewById(R.id.id_growns_ups_rlyt);
        mAccessInfoTxtLayout = (LinearLayout) findViewById(R.id.id_access_txt_rlyt);
        mEditTxtOne = (TextView) findViewById(R.id.id_edit_txt_one);
        mEditTxtTwo = (TextView) findViewById(R.id.id_edit_txt_two);
        mEditTxtThree = (TextView) findViewById(R.id.id_edit_txt_three);
        mEditTxtFour = (TextView) findViewById(R.id.id_edit_txt_four);
        mHintTxt = (CustomTextView) findViewById(R.id.id_numbers_txt);
        mEnterTxtInnerLyt = (RelativeLayout) findViewById(R.id.id_enter_txt_inner_lyt);
        mTotalDigitsInnerLayout = (LinearLayout) findViewById(R.id.id_total_digits_inner_llyt);

        // The list is only created when null, but the adds below always append, so each call adds
        // ten entries and setNumberButtonsParam builds one button per entry.
        if (mDigitsList == null) mDigitsList = new ArrayList<>();

        mDigitsList.add("1");
        mDigitsList.add("2");
        mDigitsList.add("3");
        mDigitsList.add("4");
        mDigitsList.add("5");
        mDigitsList.add("6");
        mDigitsList.add("7");
        mDigitsList.add("8");
        mDigitsList.add("9");
        mDigitsList.add("0");
    }

    private void clearText() {
        // Clears after 100 ms, so a wrong fourth digit stays visible briefly; taps in that window
        // find all four fields full and assignValue ignores them.
        mHandler.postDelayed(() -> {
            mEditTxtOne.setText("");
            mEditTxtTwo.setText("");
            mEditTxtThree.setText("");
            mEditTxtFour.setText("");
        }, 100);
    }

    /**
     * Example: generatePassword returns 3, 0, 7, 1, so mFourDigit becomes "3071" and the hint
     * reads NUMBER[3], NUMBER[0], NUMBER[7] and NUMBER[1] joined by commas; the user sees only the
     * words.
     */
    private void createFourDigit() {
        char[] randomChars = generatePassword();
        mFourDigit = new String(randomChars);
        String label = null;

        for (int i = 0; i < randomChars.length; i++) {
            // Every char comes from NUM, so the parsed value is 0 to 9 and a valid index into
            // NUMBER.
            int index = Integer.parseInt("" + randomChars[i]);
            if (i == 0) {
                label = NUMBER[index];

            } else {
                label += ", " + NUMBER[index];
            }
        }
        mHintTxt.setText(label);

        AppLogger.logDebug(log, "Len = " + randomChars.length + ", " + new String(randomChars) + ", " + label);
    }

    public static char[] generatePassword() {
        Random random = new Random();

        // random.nextInt(1) always returns 0, so the length is always 4, matching the four fill
        // passes below.
        int pwLen = 4 + random.nextInt(1);

        char[] pw = new char[pwLen];

        int index = 0;
        // Each pass fills a different empty slot, so after four passes every slot holds a digit;
        // digits may repeat.
        for (int i = 0; i < 4; i++) {

            // get an unfilled position
            index = getNextIndex(random, pwLen, pw);

            pw[index] = NUM.charAt(random.nextInt(10));
        }

        return pw;
    }

    /**
     * Draws random positions until one still holds the zero char a new array starts with; this
     * ends because it is called only while an unfilled slot remains.
     */
    private static int getNextIndex(Random random, int pwLen, char[] pw) {
        int index;
        while (true) {
            index = random.nextInt(pwLen);

            if (pw[index] == 0) {
                break;
            }
        }

        return index;
    }

    /**
     * Copies each download-progress entry into preferences under the same key; called from onPause
     * so the values persist beyond this screen.
     */
    private void saveConstantData2Preference() {
        for (Map.Entry<String, Integer> entry : AppConstants.mVideoDownloadProgressMap.entrySet()) {
            PreferenceData.getInstance().setData(entry.getKey(), entry.getValue().intValue());
        }
    }

    /**
     * Sizes the info panel to about half the background width and a third of its height. Screens
     * with DeviceRatio below 1.5 get auto-sized text and no padding, wider ones fixed sizes.
     * Example: background height 900 gives 45 px auto text, or 36 px info and 48 px hint text on
     * wider screens.
     */
    private void setAccessInfoLayoutParam() {

        LayoutParamsHelper.INSTANCE.setRelativeParams(mAccessInfoTxtLayout, (int) (mViewsBgWidth / 2.05f), (int) (mViewsBgHeight / 3f));

        CustomTextView mTxtAccessInfo = findViewById(R.id.id_info_access_txt);
        if (ScreenMetrics.DeviceRatio < 1.50) {
            mTxtAccessInfo.setPadding(0, 0, 0, 0);
            mTxtAccessInfo.setAutoTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (mViewsBgHeight / 4f * 0.2f));
            mHintTxt.setAutoTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (mViewsBgHeight / 4f * 0.2f));
        } else {
            mTxtAccessInfo.setPadding((int) (mViewsBgWidth * 0.01), 0, (int) (mViewsBgWidth * 0.01), 0);
            mTxtAccessInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (mViewsBgHeight / 3f * 0.12f));
            mHintTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (mViewsBgHeight / 3f * 0.16f));
        }

        LayoutParamsHelper.INSTANCE.initParams(mTxtAccessInfo, 0, 0, 0, (int) (mViewsBgHeight / 3f / 20f));
        LayoutParamsHelper.INSTANCE.initParams(mHintTxt, 0, 0, 0, (int) (mViewsBgHeight / 3f / 20f));
        mHintTxt.setPadding((int) (mViewsBgWidth * 0.02), 0, (int) (mViewsBgWidth * 0.02), 0);

    }

    /**
     * Example: a 1080 px tall screen gives a 91 px button, or 129 px when DeviceRatio exceeds 2;
     * the width keeps the selector drawable's aspect, and margins are 15% of the shared logo
     * height.
     */
    private void setCloseButtonLayoutParam() {

        Drawable drawable = ResourcesCompat.getDrawable(AppController.getInstance().getResources(), R.drawable.selector_clear_btn, null);
        ImageButton btnClose = (ImageButton) findViewById(R.id.id_parental_close_btn);

        int closeBtnHeight = (int) (0.085f * ScreenMetrics.Height);

        if (ScreenMetrics.DeviceRatio > 2) {
            closeBtnHeight = (int) (0.12f * ScreenMetrics.Height);
        }

        int closeBtnWidth = (int) (((float) closeBtnHeight / drawable.getIntrinsicHeight()) * drawable.getIntrinsicWidth());

        LayoutParamsHelper.INSTANCE.setRelativeParams(btnClose, closeBtnWidth, closeBtnHeight, 0, (int) (0.15f * AppConstants.mLogoHeight), (int) (0.15f * AppConstants.mLogoHeight), 0);
    }

    /**
     * The entry panel holds the digit display row and the delete button. Example: background width
     * 1440 gives a 702 px panel and a 320 px display row whose slots are 45 px wide at offsets 0,
     * 92, 184 and 276.
     */
    private void setEnterTextLayoutParam() {
        int enterTxtRlytWidth = (int) (mViewsBgWidth / 2.05f);
        int enterTxtRlytHeight = (int) (mViewsBgHeight / 3.21f);

        LayoutParamsHelper.INSTANCE.setRelativeParams(mEnterTxtLayout, enterTxtRlytWidth, enterTxtRlytHeight);

        int txtOneRlytWidth = (int) (enterTxtRlytWidth / 2.19f);
        int enterTxtOneRltHeight = (int) (enterTxtRlytHeight / 3.19f);

        LayoutParamsHelper.INSTANCE.setRelativeParams(mEnterTxtInnerLyt, txtOneRlytWidth, enterTxtOneRltHeight, (int) (enterTxtRlytWidth / 4.52f), (int) ((enterTxtRlytHeight - enterTxtOneRltHeight) / 2.10f));

        for (int i = 0; i < mEnterTxtInnerLyt.getChildCount(); i++) {
            LayoutParamsHelper.INSTANCE.setRelativeParams(mEnterTxtInnerLyt.getChildAt(i), (int) (txtOneRlytWidth / 7f), enterTxtOneRltHeight, (int) ((txtOneRlytWidth / 3.47f) * i), 0);
        }

        int DeleteBtnWidth = (int) (enterTxtRlytWidth / 8.81f);
        int DeleteBtnHeight = (int) (((float) DeleteBtnWidth / mDeleteDigitsDrawable.getIntrinsicWidth()) * mDeleteDigitsDrawable.getIntrinsicHeight());

        // Child index 1 of the entry panel is taken as the delete button, so this depends on the
        // layout file's child order; its height keeps the delete drawable's aspect.
        LayoutParamsHelper.INSTANCE.setRelativeParams(mEnterTxtLayout.getChildAt(1), DeleteBtnWidth, DeleteBtnHeight,
                (int) (enterTxtRlytWidth / 1.48f + (int) (DeleteBtnWidth / 2.4f)), (int) ((enterTxtRlytHeight - DeleteBtnHeight) / 2.25f));
    }

    /**
     * Finishes after 20 ms on a new main-thread Handler; callers set the result first.
     */
    private void setFinishScreen() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
                AppLogger.logDebug(log, "test parental control Activity test id_parental_close_btn ");

            }
        }, 20);
    }

    /**
     * The header is 80% of the background width and 1/4.37 of its height, offset by half the
     * leftover screen height; each text line gets 40% of that height.
     */
    private void setGrownupsLayoutParam() {

        int grownUpLytHeight = (int) (mViewsBgHeight / 4.37f);

        LayoutParamsHelper.INSTANCE.setRelativeParams(mGrownUpsLayout, (int) (mViewsBgWidth * 0.8f), grownUpLytHeight, 0, (int) (mRemainHeight / 2f));

        CustomTextView mLimitTxt = findViewById(R.id.id_limit_txt);
        LayoutParamsHelper.INSTANCE.setLinearLayoutParams(mLimitTxt, (int) (mViewsBgWidth * 0.8f), (int) (grownUpLytHeight / 2.5f));
        mLimitTxt.setAutoTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (grownUpLytHeight * 0.35f));

        CustomTextView mGrownUpTxt = findViewById(R.id.id_grownups_txt);
        LayoutParamsHelper.INSTANCE.setLinearLayoutParams(mLimitTxt, (int) (mViewsBgWidth * 0.8f), (int) (grownUpLytHeight / 2.5f));
        LayoutParamsHelper.INSTANCE.setLinearLayoutParams(mGrownUpTxt, 0, (int) (grownUpLytHeight / 2.5f));
        mGrownUpTxt.setAutoTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (grownUpLytHeight * 0.3f));

    }

    /**
     * Called once from onCreate after InitializeDrawable and SetUpView; setNumberButtonsParam adds
     * views, so a second call would add a second keypad.
     */
    private void setLayoutParams() {
        setGrownupsLayoutParam();
        setParentalControlBgParam();
        setNumberButtonsParam();
        setTotalLockerLayoutParam();
        setAccessInfoLayoutParam();
        setEnterTextLayoutParam();
        setCloseButtonLayoutParam();
    }

    /**
     * Builds the keypad in rows of three; ten entries give rows 1-3, 4-6, 7-9 and a centered row
     * holding only 0. Example: background width 1440 gives 105 px cells holding 84 px keys with 9
     * px margins on each side.
     */
    private void setNumberButtonsParam() {
        int mNumberBtnWidth = (int) (mViewsBgWidth / 4.54f / 3f);
        int mNumberBtnHeight = mNumberBtnWidth;

        LinearLayout mRlayTemp = null;

        for (int i = 0; i < mDigitsList.size(); i++) {
            // Starts a new row at indices 0, 3, 6 and 9.
            if (i % 3 == 0) {
                mRlayTemp = new LinearLayout(this);
                mRlayTemp.setOrientation(LinearLayout.HORIZONTAL);
                mRlayTemp.setGravity(Gravity.CENTER);
                mTotalDigitsInnerLayout.addView(mRlayTemp);
                LayoutParamsHelper.INSTANCE.initParams(mRlayTemp, ((mNumberBtnWidth) * 3), mNumberBtnHeight);
            }
            RelativeLayout layout = new RelativeLayout(this);
            layout.setBackground(ResourcesCompat.getDrawable(AppController.getInstance().getResources(), R.drawable.selector_parental_digits_bg, null));

            if (mRlayTemp != null) {
                mRlayTemp.addView(layout);
                LayoutParamsHelper.INSTANCE.setLinearLayoutParams(layout, (int) (mNumberBtnWidth * 0.80f), (int) (mNumberBtnWidth * 0.80f), (int) (mNumberBtnWidth * 0.09f), (int) (mNumberBtnWidth * 0.09f), (int) (mNumberBtnWidth * 0.09f), (int) (mNumberBtnWidth * 0.09f));
            }

            layout.setOnClickListener(this);
            // The tag carries the digit to onClick; these views get no id, so onClick's switch
            // takes its default branch for them.
            layout.setTag(mDigitsList.get(i));
            CustomTextView txtNumber = new CustomTextView(this);
            txtNumber.setText(mDigitsList.get(i));
            txtNumber.setTextColor(Color.WHITE);
            txtNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, mNumberBtnWidth * 0.40f);
            layout.addView(txtNumber);

            // -2 is WRAP_CONTENT, so the label keeps its text size and is centered in the key.
            LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(txtNumber, -2, -2, 0, 0, 0, 0, RelativeLayout.CENTER_IN_PARENT);

        }
    }

    private void setParentalControlBgParam() {
        //Set parental-control-bg dimens params
        LayoutParamsHelper.INSTANCE.setRelativeParams(mBgViewsLyt, mViewsBgWidth, mViewsBgHeight);

        LayoutParamsHelper.INSTANCE.setRelativeParams(mTotalDigitsLayout, (int) (mViewsBgWidth / 3.69f), (int) (mViewsBgHeight / 1.74f), (int) (mViewsBgWidth / 1.64f), (int) (mViewsBgHeight / 3.76f));

        // The cell width in setNumberButtonsParam is this inner width divided by three, so the two
        // must change together.
        LayoutParamsHelper.INSTANCE.initParams(mTotalDigitsInnerLayout, (int) (mViewsBgWidth / 4.54f), (int) (mViewsBgHeight / 1.91f), (int) ((mViewsBgWidth / 3.69f) / 13.19f), (int) ((mViewsBgHeight / 1.74f) / 21.37f));
    }

    private void setTotalLockerLayoutParam() {
        LayoutParamsHelper.INSTANCE.setRelativeParams(mTotalLockerLayout, (int) (mViewsBgWidth / 2.04f), (int) (mViewsBgHeight / 1.55f), (int) (mViewsBgWidth / 8.24f), (int) (mViewsBgHeight / 4.35f));
    }

    /**
     * Fills the first empty field; when all four are already full the digit is dropped, and an
     * empty string is ignored.
     */
    public void assignValue(String number) {
        if (!number.isEmpty()) {
            if (mEditTxtOne.length() == 0) {
                mEditTxtOne.setText(number);
            } else if (mEditTxtTwo.length() == 0) {
                mEditTxtTwo.setText(number);
            } else if (mEditTxtThree.length() == 0) {
                mEditTxtThree.setText(number);
            } else if (mEditTxtFour.length() == 0) {
                mEditTxtFour.setText(number);

                // Built only when this tap filled the fourth field, then compared exactly with
                // mFourDigit.
                String inputValue = mEditTxtOne.getText().toString().trim() + mEditTxtTwo.getText().toString().trim() + mEditTxtThree.getText().toString().trim() + mEditTxtFour.getText().toString().trim();
                // A match logs an event, sets RESULT_OK and finishes; a mismatch clears after a
                // delay and shakes the digit row.
                if (mFourDigit.equals(inputValue)) {
                    AppController.getInstance().trackFbEvent("UI_Action", "Timer Parental Lock Success", "Timer Parental Lock Success", "VideoPlayer", true);
                    setResult(RESULT_OK);
                    setFinishScreen();
                } else {
                    clearText();
                    mEnterTxtInnerLyt.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_shake));
                }
            }
        }
    }

    /**
     * Clears the last non-empty field, so repeated taps erase right to left; does nothing when all
     * are empty.
     */
    public void clearTextsOnClickDelete() {
        if (mEditTxtFour.length() > 0) {
            mEditTxtFour.setText("");
        } else if (mEditTxtThree.length() > 0) {
            mEditTxtThree.setText("");
        } else if (mEditTxtTwo.length() > 0) {
            mEditTxtTwo.setText("");
        } else if (mEditTxtOne.length() > 0) {
            mEditTxtOne.setText("");
        }
    }

    @Override
    public void finish() {
        AppLogger.logDebug(log, "Finish");
        super.finish();
        ActivityNavigator.getInstance().setCloseActivity(this);
    }

    @Override
    public void onBackPressed() {
        // Back is consumed when the subscription check reports its no-internet view as shown;
        // otherwise default handling applies.
        if (AppManager.getInstance().getSubscriptionValidation().checkActiveInternetViewShown(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Plays for every click, including keypad, delete and close.
        SoundPlayer.playSound(R.raw.gamebuttonclicked);

        // Only tagged views reach assignValue, which routes keypad digits there before the id
        // switch runs.
        if (v.getTag() != null) {
            assignValue(v.getTag().toString());
        }

        switch (v.getId()) {
            case R.id.id_delete_digits_img_btn:
                clearTextsOnClickDelete();
                break;
            case R.id.id_parental_close_btn:
                AppController.getInstance().trackFbEvent("UI_Action", "Timer Parental Lock Close", "Timer Parental Lock Close", "VideoPlayer", true);
                AppLogger.logDebug("Navigation manager", "ConstantData.isTimesUpScreenCalled Parent " + AppConstants.isTimesUpScreenCalled);
                // With the times-up flag set, the navigator gets this activity and it finishes at
                // once without setting a result; otherwise it cancels and finishes after the short
                // delay.
                if (AppConstants.isTimesUpScreenCalled) {
                    ActivityNavigator.getInstance().setTimeUpActivity(this);
                    finish();
                } else {
                    setResult(RESULT_CANCELED);
                    setFinishScreen();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        AppLogger.logDebug(log, "onDestroy");
        clearReferences();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppLogger.logDebug(log, "onPause");

        // Runs on every pause, not only when leaving for good.
        saveConstantData2Preference();

        AppConstants.IsAppInForeground = false;
        clearReferences();
    }

    @Override
    protected void onResume() {
        AppConstants.IsStartBgMusic = false;
        super.onResume();
        AppLogger.logDebug(log, "onResume");
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        AppController.getInstance().setCurrentActivity(this);
        AppConstants.IsAppInForeground = true;

        // With the times-up flag set, each resume makes a new code and clears entries, so an
        // earlier code stops working; on first launch this replaces the code from onCreate.
        if (AppConstants.isTimesUpScreenCalled) {
            clearText();
            createFourDigit();
        }

        // onResume already runs on the UI thread, so this executes immediately, resetting a
        // non-empty notification video id to null.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!CommonUtils.isNullOrEmpty(AppConstants.LocalNotificationVideoId)) {
                    AppConstants.LocalNotificationVideoId = null;
                }
            }
        });

        // Called last, after the foreground flag and current activity are set.
        TimesUpTrigger.PendingTrigger(this);

    }

    @Override
    protected void onStart() {
        super.onStart();
        AppLogger.logDebug(log, "onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppLogger.logDebug(log, "onStop");
    }

    /**
     * Called from both onPause and onDestroy, so anything placed here runs on every pause as well
     * as at teardown.
     */
    private void clearReferences() {
    }


}
