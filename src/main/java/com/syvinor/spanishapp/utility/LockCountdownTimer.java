package com.syvinor.spanishapp.utility;

import android.app.Activity;
import android.os.CountDownTimer;

import com.syvinor.spanishapp.application.AppController;
import com.syvinor.spanishapp.constant.AppConstants;
import com.syvinor.spanishapp.timer.TimesUpTrigger;

/**
 * The parental time limit. It counts down whole minutes, keeps the minutes left in
 * AppConstants.REMAIN_VALUE for the timer dialog, and at zero raises the time's-up screen: at
 * once when the app is in front, otherwise when the player comes back (TimesUpTrigger).
 */
public class LockCountdownTimer {

    private static final long MINUTE_MS = 60 * 1000L;
    private static final long TICK_MS = 1000L;

    private CountDownTimer mCountDownTimer;
    private TimerTickListener mListener;
    private Activity mActivity;

    public void setListener(TimerTickListener listener) {
        mListener = listener;
    }

    public void setListenerNull() {
        mListener = null;
    }

    public void startTimer(int minutes, Activity activity) {
        cancelTimer();
        mActivity = activity;
        AppConstants.REMAIN_VALUE = minutes - 1;
        AppConstants.Timer_started = true;
        mCountDownTimer = new CountDownTimer(minutes * MINUTE_MS, TICK_MS) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole minutes left below the current one: the dialog shows this value + 1.
                AppConstants.REMAIN_VALUE = (int) (millisUntilFinished / MINUTE_MS);
                if (mListener != null) {
                    mListener.TriggerTick(AppConstants.REMAIN_VALUE);
                }
            }

            @Override
            public void onFinish() {
                timesUp();
            }
        };
        mCountDownTimer.start();
    }

    public void cancelTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        AppConstants.Timer_started = false;
    }

    private void timesUp() {
        mCountDownTimer = null;
        AppConstants.Timer_started = false;
        AppConstants.REMAIN_VALUE = 0;
        AppConstants.WaitingForTimesUp = true;
        if (AppConstants.IsAppInForeground) {
            Activity current = AppController.getInstance().getCurrentActivity();
            TimesUpTrigger.PendingTrigger(current != null ? current : mActivity);
        }
    }

    /**
     * Told every tick the whole minutes left below the current one.
     */
    public interface TimerTickListener {

        void TriggerTick(int timer);
    }
}
