/*
 * Drives a countdown-limit dialog inside a layout the host has already inflated.
 * addDisplayTimerWindow stores that layout and callback, loads two drawables, then sizes and
 * places every child as fractions of the dialog background image, scaled down to fit the screen
 * height. setStartTimerButtonVisibility then picks a mode from the global
 * AppConstants.Timer_started flag: running mode (0) shows minutes left, refreshed by TriggerTick
 * from the LockCountdownTimer; editing mode (1) lets the seek bar and plus/minus buttons pick 1 to
 * 120. The two custom buttons start, change or stop the timer depending on the mode, save the
 * chosen value in preferences and report through TimerDialogCallback.
 */
package com.syvinor.spanishapp.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import lib.core.app.listener.ButtonClickListener;

import com.syvinor.spanishapp.R;
import com.syvinor.spanishapp.application.AppController;
import com.syvinor.spanishapp.constant.AppConstants;
import com.syvinor.spanishapp.kotlinFilterUtility.LayoutParamsHelper;
import com.syvinor.spanishapp.utility.CommonUtils;
import com.syvinor.spanishapp.utility.LockCountdownTimer;
import com.syvinor.spanishapp.utility.PreferenceData;
import com.syvinor.spanishapp.utility.ScreenMetrics;
import com.syvinor.spanishapp.utility.SoundPlayer;

/**
 * Implements TimerTickListener so the countdown can push remaining time here, and
 * ButtonClickListener because this view is passed as the click target to both CustomButtonViews in
 * setAttributes.
 */
public class TimerLimitView extends RelativeLayout implements LockCountdownTimer.TimerTickListener, ButtonClickListener {

    /**
     * Upper bound shared by the seek bar maximum and the plus button; values are shown with minute
     * labels and handed to startTimer as the limit.
     */
    public static final int TIMER_MAX_PROGRESS = 120;
    public TextView mTimeCountTxt;
    private TextView mMinuteTxt;
    public CustomTextView mTimeTitle;
    public CustomButtonView mStart;
    public CustomButtonView mStop;
    public RelativeLayout mFullLayout;
    public SeekBar mTimerSeekBar;
    private RelativeLayout mProgressBarLyt;
    private Drawable mSetLimitsDialogDrawable;
    private Drawable mCloseBtnDrawable;
    private int mSetLimitsDialogWidth;

    /**
     * Created lazily by getCountDownTimer; other code should go through that method, because this
     * field stays null until then.
     */
    public LockCountdownTimer countDownTimer;
    /**
     * -1 until setStartTimerButtonVisibility runs, 0 while a running timer's remaining time is
     * shown, 1 while a limit is being picked; onButtonClick only acts in 0 or 1.
     */
    private int mode = -1;
    /**
     * Last remaining-minutes value shown in running mode, restored when an edit started from
     * running mode is cancelled.
     */
    private int previousTime = 0;
    /**
     * Preference key under which the last started limit is stored and read back as the starting
     * selection.
     */
    private String PREVIOUS_TIME = "previous_time";
    private int mTitleSize;
    private View view;
    /**
     * Currently selected limit; the plus/minus buttons keep it between 1 and TIMER_MAX_PROGRESS,
     * and the seek bar listener maps progress 0 to 1.
     */
    private int tempProgress = 1;
    private TimerDialogCallback timerDialogCallback;
    /**
     * True when the dialog opened on a running timer, so starting again is logged and reported as
     * a change, not a fresh start.
     */
    private boolean isUpdateTxt = false;
    /**
     * Returning true consumes every touch on the full-screen container, so taps on empty dialog
     * space never reach views underneath.
     */
    private View.OnTouchListener mFullLayoutOnTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    };

    /**
     * None of the constructors inflates or wires children; all setup waits for
     * addDisplayTimerWindow.
     */
    public TimerLimitView(Context context) {
        super(context);
    }

    public TimerLimitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimerLimitView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Must run before InitializeLayoutParams, which reads both drawables' intrinsic sizes and
     * clears the close-button drawable when it finishes.
     */
    private void initializeDrawable() {

        mSetLimitsDialogDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_set_the_limits_dialog);
        mCloseBtnDrawable = ContextCompat.getDrawable(getContext(), R.drawable.selector_clear_btn);
    }

    /**
     * Looks up every child from the stored view and sizes it from the background drawable. Needs
     * addDisplayTimerWindow's view and fresh drawables, so calling it again requires
     * initializeDrawable first.
     */
    public void InitializeLayoutParams() {

        mSetLimitsDialogWidth = mSetLimitsDialogDrawable.getIntrinsicWidth();

        int mSetLimitsDialogHeight = mSetLimitsDialogDrawable.getIntrinsicHeight();

        // Keeps the aspect ratio when the image is taller than the screen: a 900x1200 image on a
        // 1000-pixel screen becomes 750x1000.
        if (mSetLimitsDialogHeight > ScreenMetrics.Height) {

            float tempHeightValue = ScreenMetrics.Height;
            mSetLimitsDialogHeight = (int) tempHeightValue;
            float tempRatio = tempHeightValue / mSetLimitsDialogDrawable.getIntrinsicHeight();

            float tempWidthValue = tempRatio * mSetLimitsDialogDrawable.getIntrinsicWidth();
            mSetLimitsDialogWidth = (int) tempWidthValue;
        }

        // Centres the dialog; with the 750x1000 example on a 1800x1000 screen this gives a top
        // margin of 0 and a left margin of 525.
        int topTempMargin = (int) ((ScreenMetrics.Height - mSetLimitsDialogHeight) / 2.0F);
        int leftTempMargin = (int) ((ScreenMetrics.Width - mSetLimitsDialogWidth) / 2.0F);


         mTimeCountTxt = view.findViewById(R.id.id_set_time_limit_txt);
         mMinuteTxt = view.findViewById(R.id.id_timer_minutes_txt);

         mTimeTitle =  view.findViewById(R.id.id_time_is_up_tittle_txt);

         mStart =   view.findViewById(R.id.id_start_timer_img_btn);

        mStop =   view.findViewById(R.id.id_stop_timer_img_btn);

         mFullLayout = (RelativeLayout) view.findViewById(R.id.id_whole_set_limits_rlyt);
        // * Prevent Click Event on Background Layout

        view.findViewById(R.id.id_whole_set_limits_rlyt).setOnTouchListener(mFullLayoutOnTouchListener);

         // Both buttons step tempProgress by one within the 1..TIMER_MAX_PROGRESS range.
         view.findViewById(R.id.id_progress_min_img_btn).setOnClickListener(decrementBtnClicked);
         view.findViewById(R.id.id_progress_max_img_btn).setOnClickListener(incrementBtnClicked);

        mTimerSeekBar =  view.findViewById(R.id.id_timer_seekbar);
        mTimerSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        // Progress starts at 1 here; the saved value is applied later by
        // setStartTimerButtonVisibility.
        mTimerSeekBar.setMax(TIMER_MAX_PROGRESS);
        mTimerSeekBar.setProgress(1);

        ImageView set_limits_dialog_img_bg =  view.findViewById(R.id.id_set_limits_bg_dialog_img);

        LayoutParamsHelper.INSTANCE.setRelativeParams(set_limits_dialog_img_bg, mSetLimitsDialogWidth, mSetLimitsDialogHeight, leftTempMargin, topTempMargin, 0, 0);

        // Title row is a fixed fraction of dialog height and its text 40% of that row: a
        // 1000-pixel dialog gives a 148-pixel row and text size 59.
        float tempTittleHeight = mSetLimitsDialogHeight / 6.75F;
        float tempRatio = tempTittleHeight;

        float temp = tempTittleHeight * 0.40F;

        int tempTxtSize = (int) temp;

        mTitleSize = tempTxtSize;

        float tempValue = mSetLimitsDialogWidth / 1.24F;
        int settingsTittleWidth = (int) tempValue;
        float settingsTittleHeight = tempRatio;

        float tempMarginWidth = mSetLimitsDialogWidth / 10.35F;
        int tempLeftMargin = (int) tempMarginWidth;
        float tempMarginHeight = mSetLimitsDialogHeight / 8.60F;
        int tempTopMargin = (int) tempMarginHeight;

        // Margins combine the offset inside the dialog image with the dialog's own centring
        // offset, so children line up with the scaled background.
        int leftMargin = tempLeftMargin + (int) ((ScreenMetrics.Width - mSetLimitsDialogWidth) / 2.0F);

        int topMargin = tempTopMargin + (int) ((ScreenMetrics.Height - mSetLimitsDialogHeight) / 2.0F);

        LayoutParamsHelper.INSTANCE.setRelativeParams(mTimeTitle, settingsTittleWidth, (int) settingsTittleHeight, leftMargin, topMargin, 0, 0);

        mTimeTitle.setVisibility(View.VISIBLE);
        RelativeLayout mTimeRlUp =  view.findViewById(R.id.id_time_up_rlyt);
        int timeColorBgWidth = mSetLimitsDialogWidth;
        float timeColorBgHeight = mSetLimitsDialogHeight / 10.59F;
        // Despite its name, this value is built from the dialog width plus the horizontal offset
        // and goes in the slot that received leftTempMargin for the background image; the paired
        // LeftMargin value is likewise the vertical one.
        int timeColorBgTopMargin = (int) ((mSetLimitsDialogWidth / 10.50F) + leftTempMargin);
        int timeColorBgLeftMargin = (int) ((mSetLimitsDialogHeight / 3.53F) + topTempMargin);

        LayoutParamsHelper.INSTANCE.setRelativeParams(mTimeRlUp, (int) (timeColorBgWidth / 1.26F), (int) timeColorBgHeight, timeColorBgTopMargin, timeColorBgLeftMargin, 0, 0);
        CustomTextView timeUpTxt =  view.findViewById(R.id.id_time_is_up_txt);

        float timuUpTxtTempTxtSize = mSetLimitsDialogHeight;

        temp = timuUpTxtTempTxtSize * 0.093F;
        // Text size in pixels is 9.3% of dialog height, with 9% of dialog width as side padding on
        // each side.
        timeUpTxt.setAutoTextSize(TypedValue.COMPLEX_UNIT_PX, temp);
        float timeUpTxtTempWidth = mSetLimitsDialogWidth;
        int timeUpTxtTempLeftPadding = (int) (timeUpTxtTempWidth * 0.09);

        int timeUpTxtTempRightPadding = (int) (timeUpTxtTempWidth * 0.09);

        timeUpTxt.setPadding(timeUpTxtTempLeftPadding, 0, timeUpTxtTempRightPadding, 0);

        LayoutParamsHelper.INSTANCE.setRelativeParams(timeUpTxt, 0, (int) timeColorBgHeight);

        RelativeLayout mTimeTxtRlyt =  view.findViewById(R.id.id_time_txt_rlyt);
        int timeTxtWidth = mSetLimitsDialogWidth;
        float timeTxtHeight =  mSetLimitsDialogHeight / 6.60F;
        int timeTxtTempTopMargin = (int) ((mSetLimitsDialogWidth / 10.50F) + leftTempMargin);
        int timeTxtTempLeftMargin = (int) ((mSetLimitsDialogHeight / 2.63F) + topTempMargin);

        LayoutParamsHelper.INSTANCE.setRelativeParams(mTimeTxtRlyt, (int) (timeTxtWidth / 1.23F), (int) timeTxtHeight, timeTxtTempTopMargin, timeTxtTempLeftMargin, 0, 0);

        Drawable seekTempMinDrawable;

         mProgressBarLyt = (RelativeLayout) view.findViewById(R.id.id_progress_bar_rlyt);

        int progressBarLytWidth = mSetLimitsDialogWidth;
        float progressBarLytHeight = mSetLimitsDialogHeight / 7.5F;
        int progressBarLytTopMargin = (int) ((mSetLimitsDialogWidth / 10.50F) + leftTempMargin);
        int progressBarLytLeftMargin = (int) ((mSetLimitsDialogHeight / 1.92F) + topTempMargin);

        LayoutParamsHelper.INSTANCE.setRelativeParams(mProgressBarLyt, (int) (progressBarLytWidth / 1.23F), (int) progressBarLytHeight, progressBarLytTopMargin, progressBarLytLeftMargin, 0, 0);

        LinearLayout mProgressBarLlyt = (LinearLayout) view.findViewById(R.id.id_progress_bar_llyt);

        int progressBarLlytWidth = (int) (mSetLimitsDialogWidth / 1.5F);
        float progressBarLlytHeight = mSetLimitsDialogHeight / 7.96F;

        LayoutParamsHelper.INSTANCE.setRelativeParams(mProgressBarLlyt, progressBarLlytWidth, (int) progressBarLlytHeight);

        // The max-button selector's aspect ratio sizes both plus and minus buttons, so the two
        // come out the same size.
        seekTempMinDrawable = ContextCompat.getDrawable(view.getContext(), R.drawable.selector_max_progress_btn);

        ImageButton mProgressMinImgBtn = (ImageButton) view.findViewById(R.id.id_progress_min_img_btn);

        // Buttons take 70% of the row height, and their width keeps the drawable's proportions.
        float temptSeekWidth = (int) ((int) progressBarLlytHeight * 0.70F);

        float tempTimePlusHeight = (int) ((int) progressBarLlytHeight * 0.70F);
        int seekTempWidthValue = (int) ((temptSeekWidth / CommonUtils.setDrawableHeight(seekTempMinDrawable) * CommonUtils.setDrawableWidth(seekTempMinDrawable)));

        LayoutParamsHelper.INSTANCE.initParams(mProgressMinImgBtn, seekTempWidthValue, (int) tempTimePlusHeight);

        ImageButton mProgressMaxImgBtn = (ImageButton) view.findViewById(R.id.id_progress_max_img_btn);

        LayoutParamsHelper.INSTANCE.initParams(mProgressMaxImgBtn, seekTempWidthValue, (int) tempTimePlusHeight);

        RelativeLayout mSeekOuterLayout = (RelativeLayout) view.findViewById(R.id.id_seek_bar_bg);

        // Track width is two thirds of the dialog minus a 3.4th of that: a 750-pixel dialog gives
        // 500 - 147 = 353 pixels.
        int seekOuterWidth = (int) (mSetLimitsDialogWidth / 1.5F - (mSetLimitsDialogWidth / 1.5F / 3.4F ));
        float seekOuterHeight = progressBarLlytHeight / 2.85F;

        LayoutParamsHelper.INSTANCE.setRelativeParams(mSeekOuterLayout, seekOuterWidth, (int) seekOuterHeight);

        mSeekOuterLayout.setBackgroundColor(Color.TRANSPARENT);

        LinearLayout mBtnLlyt =  view.findViewById(R.id.id_cancel_start_timer_llyt);
        int buttonsLlytWidth = mSetLimitsDialogWidth;
        float buttonsLlytHeight = mSetLimitsDialogHeight / 5.14F;
        int buttonsLlytTopMargin = (int) ((mSetLimitsDialogWidth / 10.50F) + leftTempMargin);
        int buttonsLlytLeftMargin = (int) ((mSetLimitsDialogHeight / 1.459F) + topTempMargin);

        LayoutParamsHelper.INSTANCE.setRelativeParams(mBtnLlyt, (int) (buttonsLlytWidth / 1.23F), (int) buttonsLlytHeight, buttonsLlytTopMargin, buttonsLlytLeftMargin, 0, 0);

        Drawable circleDrawable = ContextCompat.getDrawable(view.getContext(), R.drawable.ic_pink_normal);

        int buttonsWidth = (int) (buttonsLlytWidth / 1.23F);

        int tempButtonRatioWidth = (int) (buttonsWidth * 0.41F);

        // Each button is 41% of the row width, with height taken from the circle drawable's
        // proportions: a 750-pixel dialog gives a 609-pixel row, a 249-pixel button width and, for
        // a 200x180 circle, a height of 224.
        int circleRatioHeight = (int) ((float) tempButtonRatioWidth / (float) circleDrawable.getIntrinsicWidth() * (float) (circleDrawable.getIntrinsicHeight()));

        int circleHeight = circleRatioHeight;

        // Passing this makes onButtonClick receive both buttons' clicks; button text is 12% of
        // button width.
        mStart.setAttributes(view.getContext(), tempButtonRatioWidth, circleHeight, this, view.getContext().getString(R.string.timer_start_btn), R.array.blue_drawable, tempButtonRatioWidth * 0.12F);

        mStop.setAttributes(view.getContext(), tempButtonRatioWidth, circleHeight, this, view.getContext().getString(R.string.timer_stop_btn), R.array.pink_drawable, tempButtonRatioWidth * 0.12F);

        int topMarginClearBtn = (int) ((mSetLimitsDialogHeight / 8.7F) + topTempMargin);

        int leftMarginClearBtn = (int) ((mSetLimitsDialogWidth / 1.1F) + leftTempMargin);

        // Close button height is 10% of screen height, or 7% when ScreenMetrics.DeviceRatio is
        // under 1.5; width follows the drawable's proportions.
        int clearBtnHeight = (int) (ScreenMetrics.Height * 0.10F);
        if (ScreenMetrics.DeviceRatio < 1.5F)
            clearBtnHeight = (int) (ScreenMetrics.Height * 0.07F);

        int closeBtnWidth = (int) ((float) clearBtnHeight / CommonUtils.setDrawableHeight(mCloseBtnDrawable) * CommonUtils.setDrawableWidth(mCloseBtnDrawable));

        ImageButton btnCloseBtnContinue = (ImageButton) view.findViewById(R.id.id_limts_dialog_close_btn);

        view.findViewById(R.id.id_limts_dialog_close_btn).setOnClickListener(CloseBtnClicked);

        // Subtracting part of the button's width and height shifts it left and up so it straddles
        // the dialog's top-right corner.
        LayoutParamsHelper.INSTANCE.setRelativeParams(btnCloseBtnContinue, closeBtnWidth, clearBtnHeight, leftMarginClearBtn - (int) (closeBtnWidth / 1.5F), topMarginClearBtn - (int) (clearBtnHeight / 2.6F), 0, 0);

        mTimeCountTxt.setText(String.valueOf(tempProgress));

        mCloseBtnDrawable = null;

    }

    /**
     * Custom button call which is onClick
     */
    @Override
    public void onButtonClick(int ButtonResId) {

        // Both branches play the click sound first, then act only when mode is 0 or 1.
        switch (ButtonResId) {
            case R.id.id_start_timer_img_btn:
                SoundPlayer.playSound(R.raw.gamebuttonclicked);
                // Start pressed in running mode switches to editing: shows the picker, relabels
                // the buttons Save/Cancel and preselects the stored limit.
                if (mode == 0) {
                    mode = 1;

                    mProgressBarLyt.setVisibility(View.VISIBLE);
                    mStart.setText(getContext().getString(R.string.save_btn));
                    mStop.setText(getContext().getString(R.string.cancel_btn));

                    int previousTimeValue = PreferenceData.getInstance().getData(PREVIOUS_TIME);
                    tempProgress = previousTimeValue;
                    mTimerSeekBar.setProgress(tempProgress);
                    mTimeCountTxt.setText(String.valueOf(tempProgress));

                    minuteSetText(tempProgress, false);

                } else if (mode == 1) {

                    // Called only to make sure countDownTimer exists before it is cancelled or
                    // started below.
                    getCountDownTimer();
                    // A timer already running is cancelled first, so a changed limit replaces it
                    // instead of running alongside it.
                    if (AppConstants.Timer_started) {

                        AppConstants.Timer_started = false;
                        countDownTimer.cancelTimer();
                    }

                    countDownTimer.startTimer(tempProgress, AppController.getInstance().getCurrentActivity());

                    // Stored so the next edit opens on the limit that was just started.
                    PreferenceData.getInstance().setData(PREVIOUS_TIME, tempProgress);

                    String timerTxt = null;

                    // isUpdateTxt picks both the analytics label and the message passed to the
                    // callback.
                    if (isUpdateTxt) {
                        AppController.getInstance()
                                .trackFbEvent("UI_Action",
                                "Player Update lock Time Limit",
                                "Player Update lock Time Limit",
                                "VideoPlayer", true);
                        timerTxt = getContext().getString(R.string.timer_changed);
                    } else {
                        AppController.getInstance()
                                .trackFbEvent("UI_Action",
                                "Player Start lock Time Limit",
                                "Player Start lock Time Limit",
                                "VideoPlayer", true);
                        timerTxt = getContext().getString(R.string.timer_started);
                    }

                    timerDialogCallback.onSetTimerStartBtnPressed(tempProgress, timerTxt);

                }
                break;

            case R.id.id_stop_timer_img_btn:

                SoundPlayer.playSound(R.raw.gamebuttonclicked);
                // Stop in running mode ends the timer: selection resets to 1, the global flag is
                // cleared and the host is told.
                if (mode == 0) {

                    tempProgress = 1;
                    mTimerSeekBar.setProgress(tempProgress);

                    if (AppConstants.Timer_started) {
                        AppConstants.Timer_started = false;
                    }

                    if (countDownTimer != null) {
                        countDownTimer.cancelTimer();
                    }

                    AppController.getInstance()
                            .trackFbEvent("UI_Action",
                            "Player Stop lock Time Limit",
                            "Player Stop lock Time Limit",
                            "VideoPlayer", true);
                    timerDialogCallback.onSetTimerStopBtnPressed();

                } else if (mode == 1) {
                    // Stop in editing mode acts as Cancel: it goes back to running mode and shows
                    // the last remaining time again, leaving the timer untouched.
                    mode = 0;

                    mProgressBarLyt.setVisibility(View.GONE);

                    mTimeCountTxt.setText(String.valueOf(previousTime));
                    minuteSetText(previousTime, true);

                    mStart.setText(getContext().getString(R.string.timer_change_btn));
                    mStop.setText(getContext().getString(R.string.timer_stop_btn));

                }

                break;
        }
    }

    /**
     * Sets up the dialog to match AppConstants.Timer_started; must be called after
     * addDisplayTimerWindow and before the buttons can do anything.
     */
    public void setStartTimerButtonVisibility() {

        if (AppConstants.Timer_started) {

            // Displayed value is one more than REMAIN_VALUE, the same offset TriggerTick uses, so
            // 0 shows as "1 minute left".
            previousTime = AppConstants.REMAIN_VALUE + 1;
            mTimeCountTxt.setText(String.valueOf(previousTime));
            minuteSetText(previousTime, true);

            // Registers for ticks so the remaining time keeps updating while the dialog is open.
            getCountDownTimer().setListener(this);

            mTimeTitle.setText(getContext().getString(R.string.al_timer_running_title));
            mTimeTitle.setAutoTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize);

            mStart.setText(getContext().getString(R.string.timer_change_btn));
            mStop.setText(getContext().getString(R.string.timer_stop_btn));

            mStop.setVisibility(View.VISIBLE);
            isUpdateTxt = true;

            mode = 0;
            mProgressBarLyt.setVisibility(View.GONE);

        } else {

            mode = 1;
            mTimeTitle.setText(getContext().getString(R.string.set_time_limit));
            mTimeTitle.setAutoTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize);
            mProgressBarLyt.setVisibility(View.VISIBLE);
            mStart.setText(getContext().getString(R.string.timer_start_btn));

            mStop.setVisibility(View.GONE);

            // Falls back to 1 when no limit has been stored yet.
            int previousTimeValue = 1;

            if (PreferenceData.getInstance().IsKeyContains(PREVIOUS_TIME))
                previousTimeValue = PreferenceData.getInstance().getData(PREVIOUS_TIME);

            tempProgress = previousTimeValue;
            mTimerSeekBar.setProgress(tempProgress);
            mTimeCountTxt.setText(String.valueOf(tempProgress));

            minuteSetText(tempProgress, false);
            isUpdateTxt = false;

        }
    }

    /**
     * Stops at TIMER_MAX_PROGRESS; the seek bar and labels are kept in step with tempProgress.
     */
    private View.OnClickListener incrementBtnClicked = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            SoundPlayer.playSound(R.raw.gamebuttonclicked);
            if (tempProgress < TIMER_MAX_PROGRESS) {
                tempProgress = tempProgress + 1;
                mTimerSeekBar.setProgress(tempProgress);
                mTimeCountTxt.setText(String.valueOf(tempProgress));
                minuteSetText(tempProgress, false);
            }
        }
    };
    /**
     * Stops at 1, so the minus button can never select zero.
     */
    private View.OnClickListener decrementBtnClicked = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            SoundPlayer.playSound(R.raw.gamebuttonclicked);
            if (tempProgress > 1) {
                tempProgress = tempProgress - 1;
                mTimerSeekBar.setProgress(tempProgress);
                mTimeCountTxt.setText(String.valueOf(tempProgress));
                minuteSetText(tempProgress, false);
            }
        }
    };
    /**
     * Clears the texts and detaches the tick listener before notifying the host; the countdown
     * itself is not cancelled here.
     */
    private View.OnClickListener CloseBtnClicked = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            SoundPlayer.playSound(R.raw.gamebuttonclicked);

            mTimeCountTxt.setText("");
            mMinuteTxt.setText("");

            getCountDownTimer().setListenerNull();
            timerDialogCallback.onSetTimerCloseBtnPressed();
        }
    };

    /**
     * Also fires for the setProgress calls in this class, not only for user drags, so it keeps the
     * labels in step either way.
     */
    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int currentProgress, boolean fromUser) {

            // Progress 0 counts as 1 minute, so tempProgress never drops below 1 even though the
            // bar shows 0.
            if (currentProgress == 0) {

                tempProgress = 1;
                mTimeCountTxt.setText(String.valueOf(1));
                mMinuteTxt.setText(getContext().getString(R.string.timer_minute));

            } else if (currentProgress > 1) {

                mTimeCountTxt.setText(String.valueOf(currentProgress));
                mMinuteTxt.setText(getContext().getString(R.string.timer_minutes));
                tempProgress = currentProgress;

            } else {
                mTimeCountTxt.setText(String.valueOf(currentProgress));
                mMinuteTxt.setText(getContext().getString(R.string.timer_minute));
                tempProgress = currentProgress;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Updates only in running mode, so ticks never overwrite a limit being edited; like
     * setStartTimerButtonVisibility it adds one, so a tick of 2 shows "3 minutes left".
     */
    @Override
    public void TriggerTick(int timer) {
        if (mode == 0) {
            int leftMinutes = timer + 1;
            previousTime = leftMinutes;
            mTimeCountTxt.setText(String.valueOf(leftMinutes));

            minuteSetText(leftMinutes, true);
        }
    }

    /**
     * Picks singular or plural minute labels, with a "left" form while a timer is running: 1 gives
     * the singular form, any larger value the plural.
     */
    private void minuteSetText(int timerValue, boolean isRunning) {
        if (isRunning) {
            if (timerValue > 1)
                mMinuteTxt.setText(getContext().getString(R.string.timer_minutes_left));
            else
                mMinuteTxt.setText(getContext().getString(R.string.timer_minute_left));
        } else {
            if (timerValue > 1)
                mMinuteTxt.setText(getContext().getString(R.string.timer_minutes));
            else
                mMinuteTxt.setText(getContext().getString(R.string.timer_minute));
        }
    }

    /**
     * Entry point: stores the inflated dialog view and callback, then loads drawables and lays
     * everything out, in that order.
     */
    public void addDisplayTimerWindow(View view, TimerDialogCallback timerDialogCallback) {

        this.view = view;
        this.timerDialogCallback = timerDialogCallback;
        initializeDrawable();
        InitializeLayoutParams();

    }

    /**
     * Creates the timer on first use and returns the same instance afterwards.
     */
    public LockCountdownTimer getCountDownTimer() {

        return (this.countDownTimer == null ? (this.countDownTimer = new LockCountdownTimer()) : this.countDownTimer);
    }


    /**
     * Host-side hooks: start reports the chosen limit and the started-or-changed message, stop
     * follows a Stop press in running mode, and close follows the close button.
     */
    public interface TimerDialogCallback {

        void onSetTimerStartBtnPressed(int timerValue, String message);

        void onSetTimerStopBtnPressed();

        void onSetTimerCloseBtnPressed();
    }
}
