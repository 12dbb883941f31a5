/*
 * Handles three broadcast actions. On boot it registers the stored local notifications and the
 * subscription-expiry alarm again. On the video action it posts a local video notification if the
 * scheduled weekday and hour match the present time. On subscription expiry it clears the stored
 * paid state and tells the user, with an in-app dialog when the app is in the foreground (pausing
 * the player first if the video screen is on top) and otherwise with a status bar notification.
 * The receiver passes itself as that dialog's callback, so OnCancelBtnClickListener resumes
 * playback when dialog 1045 is cancelled.
 */
package com.syvinor.spanishapp.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationManagerCompat;

import app.log.AppLogger;
import app.tasks.LocalNotifyTask;
import lib.core.app.listener.ActivityCallbacks;

import com.syvinor.spanishapp.R;
import com.syvinor.spanishapp.activity.ConfigDataActivity;
import com.syvinor.spanishapp.activity.SplashVideoActivity;
import com.syvinor.spanishapp.activity.VideoPlayerActivity;
import com.syvinor.spanishapp.application.AppController;
import com.syvinor.spanishapp.constant.AppConstants;
import com.syvinor.spanishapp.constant.SubscriptionConstants;
import com.syvinor.spanishapp.manager.AppManager;
import com.syvinor.spanishapp.manager.NotificationScheduler;
import com.syvinor.spanishapp.utility.CommonUtils;
import com.syvinor.spanishapp.utility.DateFormatter;
import com.syvinor.spanishapp.utility.NotificationHelper;
import com.syvinor.spanishapp.utility.PreferenceData;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Implements ActivityCallbacks so it can be passed as the expiry dialog's listener.
 */
public class LocalNotifyReceiver extends BroadcastReceiver implements ActivityCallbacks {

    private static final String TAG = "LocalNotifyReceiver";
    /**
     * Actions this receiver handles; ACTION_SYSTEM_BOOT is the platform's boot-completed action.
     */
    public static final String ACTION_VIDEO = "com.syvinor.spanishapp.service.video";
    public static final String ACTION_SUBSCRIPTION_EXPIRED = "com.syvinor.spanishapp.service.subs.expired";
    public static final String ACTION_SYSTEM_BOOT = "android.intent.action.BOOT_COMPLETED";

    @Override
    public void onReceive(Context context, Intent intent) {

        AppLogger.logDebug(TAG, "onReceive");
        // Created before the action checks so the video case can skip its work when the user has
        // turned off notifications for the app.
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        // A null intent or action is ignored, since switching on a null string would throw.
        if (intent == null || intent.getAction() == null)
            return;
        String action = intent.getAction();
        switch (action) {
            case ACTION_SYSTEM_BOOT:
                // Alarms do not survive a reboot: what was stored is registered again.
                new LocalNotifyTask(context, LocalNotifyTask.TYPE_SYNC_FILE).execute();
                NotificationScheduler.getInstance().SubscriptionExpNotifyRegistration(context);
                break;
            case ACTION_VIDEO:
                if (manager.areNotificationsEnabled())
                    callLocalVideoNotify(context, intent.getLongExtra("SubsExpTimeStamp", 0), intent);
                break;
            case ACTION_SUBSCRIPTION_EXPIRED:
                String mSubsCurrentPlanStr = intent.getStringExtra("SubsCurrentPlanStr");
                long mSubsExpTimeStamp = intent.getLongExtra("SubsExpTimeStamp", 0);
                // Runs even when notifications are disabled, because expiry clears the stored
                // subscription state and may show an in-app dialog; only the status bar path
                // checks the setting.
                callSubsNotification(context, mSubsCurrentPlanStr, mSubsExpTimeStamp, 1);
                break;
            default:
                break;
        }

    }

    /**
     * Posts only when the scheduled time and the current time fall on the same weekday and the
     * same hour of day in the device's default time zone. A schedule for Monday 18:00 posts at
     * Monday 18:40, but not at 19:05 or on a Tuesday at 18:00. The date itself is not compared, so
     * the two times may be whole weeks apart.
     */
    private void callLocalVideoNotify(Context context, long mNotifyMillis, Intent mIntent) {

        String mNotType = mIntent.getStringExtra("Type");
        String mVideoId = mIntent.getStringExtra("Videoid");
        String mVideoTitle = mIntent.getStringExtra("Title");
        String mVideoNotifyMsg = mIntent.getStringExtra("Message");
        String mVideoLanguage = mIntent.getStringExtra("language");

        TimeZone schdlDateTimeZone = TimeZone.getDefault();
        Calendar mScheduleTime = Calendar.getInstance(schdlDateTimeZone);
        mScheduleTime.setTimeInMillis(mNotifyMillis);

        TimeZone now = TimeZone.getDefault();
        Calendar mCurrentTime = Calendar.getInstance(now);
        mCurrentTime.setTimeInMillis(System.currentTimeMillis());
        // From here mNotifyMillis holds the current time, not the scheduled one, and that current
        // time is what the notification helper receives.
        mNotifyMillis = mCurrentTime.getTimeInMillis();

        // Check day & hour to show notify
        if (mScheduleTime.get(Calendar.DAY_OF_WEEK) == mCurrentTime.get(Calendar.DAY_OF_WEEK)) {
            if (mScheduleTime.get(Calendar.HOUR_OF_DAY) == mCurrentTime.get(Calendar.HOUR_OF_DAY)) {
                NotificationHelper notificationHelper = new NotificationHelper(context);
                notificationHelper.setLocalVideoNotifyManager(context, mVideoId, mNotifyMillis, mVideoNotifyMsg, mVideoTitle, mNotType, mVideoLanguage);
                AppLogger.logDebug(TAG, "LocalNotificationPlayVideoTask LocalVideoNotifyRegistration intendedTime message send notify------ ");
            }
        }
    }

    /**
     * Any exception is caught and printed, so a failure while clearing state or building the
     * dialog ends the method quietly, and the steps already done stay applied.
     */
    private void callSubsNotification(Context context, String mSubsCurrentPlanStr, long mSubsExpTimeStamp, int mType) {

        try {
            AppLogger.logDebug(TAG, "mNotifyMillis mSubsExpTimeStamp SubsCurrentPlanStr " + mSubsCurrentPlanStr);
            AppLogger.logDebug(TAG, "mNotifyMillis SubsExpTimeStamp " + mSubsExpTimeStamp + ", " + DateFormatter.getInstance().convertTimeStampToDate(mSubsExpTimeStamp, 2));
            AppLogger.logDebug(TAG, "mNotifyMillis mCurrentTimeStamp " + System.currentTimeMillis() + ", " + DateFormatter.getInstance().convertTimeStampToDate(System.currentTimeMillis(), 2));

            // A null or empty plan only registers the expiry alarm again and returns, leaving the
            // stored subscription state and the user untouched.
            if (CommonUtils.isNullOrEmpty(mSubsCurrentPlanStr)) {
                NotificationScheduler.getInstance().SubscriptionExpNotifyRegistration(context);
                return;
            }

            TimeZone mSubsExpTimeStampTimeZone = TimeZone.getDefault();
            Calendar mCSubsExpTimeStamp = Calendar.getInstance(mSubsExpTimeStampTimeZone);
            mCSubsExpTimeStamp.setTimeInMillis(mSubsExpTimeStamp);

            TimeZone mCurrentTimeStampTimeZone = TimeZone.getDefault();
            Calendar mCCurrentTimeStamp = Calendar.getInstance(mCurrentTimeStampTimeZone);
            mCCurrentTimeStamp.setTimeInMillis(System.currentTimeMillis());

            AppLogger.logDebug(TAG, "mNotifyMillis mSubsExpTimeStamp SubsCurrentPlanStr2 " + mSubsCurrentPlanStr);

            // Clears the paid flag in memory and in PreferenceData and resets the timer flags
            // before any UI is shown, so the dialog or notification meets the app already in the
            // unpaid state.
            SubscriptionConstants.PaidSubscriptionIsAvailable = false;
            PreferenceData.getInstance().removeKey("SubscriptionExpiryTimestamp");
            PreferenceData.getInstance().removeKey("SubscriptionCurrentPlan");
            PreferenceData.getInstance().setBooleanData("PreviousSessionPaid", false);
            AppConstants.Timer_started = false;
            AppConstants.WaitingForTimesUp = false;

            //-----Show Subscription expired dialog in App---
            if (AppConstants.IsAppInForeground) {
                // Pauses playback behind the dialog by clearing playWhenReady; the cancel callback
                // sets it back to true.
                if (AppController.getInstance().getCurrentActivity() instanceof VideoPlayerActivity) {

                    VideoPlayerActivity mVideoPlayerActivity = (VideoPlayerActivity) AppController.getInstance().getCurrentActivity();
                    if (mVideoPlayerActivity != null) {
                        if (mVideoPlayerActivity.mVideoPlayerFragment != null)
                            if (mVideoPlayerActivity.mVideoPlayerFragment.exoPlayer != null) {
                                mVideoPlayerActivity.mVideoPlayerFragment.exoPlayer.setPlayWhenReady(false);
                            }
                    }
                }

                // No dialog appears on ConfigDataActivity or SplashVideoActivity; the state above
                // is still cleared, so in that case the user gets no message at all.
                if ((!(AppController.getInstance().getCurrentActivity() instanceof ConfigDataActivity)) && (!(AppController.getInstance().getCurrentActivity() instanceof SplashVideoActivity))) {

                    String message = context.getString(R.string.al_sub_exp_notify_msg);
                    // Passes this receiver as the callback with request id 1045, which
                    // OnCancelBtnClickListener checks before resuming playback.
                    AppManager.getInstance().getSubscriptionValidation().setActiveInternetView(AppController.getInstance().getCurrentActivity(), context.getString(R.string.al_sub_exp_notify_title), "", message, context.getString(R.string.al_cancel_btn), context.getString(R.string.al_subscribe_btn), this, 1045);

                } else {
                    AppLogger.logDebug(TAG, "mSubsExpTimeStamp not shown subs exp dialog here");
                }
                AppLogger.logDebug(TAG, "mSubsExpTimeStamp not subs screen ");
            } else {

                // ----Show notification in notification bar----
                String message = context.getString(R.string.al_sub_exp_notify_info_msg);
                NotificationHelper notificationHelper = new NotificationHelper(context);
                // Only this background path checks the notification setting; when it is off, the
                // expiry takes effect without any message.
                if (NotificationManagerCompat.from(context).areNotificationsEnabled())
                    notificationHelper.generateSubsNotification(context, message, System.currentTimeMillis());
                AppLogger.logDebug(TAG, "mSubsExpTimeStamp IsAppInForeground false " + AppConstants.IsAppInForeground);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void OnCancelBtnClickListener(int i) {
        AppLogger.logDebug(TAG, "mSubsExpTimeStamp OnCancelBtnClickListener " + i);
        // Other ids are ignored; only the expiry dialog uses 1045 here.
        if (i == 1045)
            if (AppController.getInstance().getCurrentActivity() instanceof VideoPlayerActivity) {
                VideoPlayerActivity mVideoPlayerActivity = (VideoPlayerActivity) AppController.getInstance().getCurrentActivity();
                if (mVideoPlayerActivity != null) {
                    if (mVideoPlayerActivity.mVideoPlayerFragment != null) {
                        if (mVideoPlayerActivity.mVideoPlayerFragment.exoPlayer != null) {
                            mVideoPlayerActivity.mVideoPlayerFragment.exoPlayer.setPlayWhenReady(true);
                            mVideoPlayerActivity.mVideoPlayerFragment.onPlayerStateUsingPlayModeFlag();
                        }
                    }
                }
            }
    }

    @Override
    public void OnDialogDownloadBtnClickListener(int i) {
        // Logs only; nothing else happens in this receiver for this button.
        AppLogger.logDebug(TAG, "mSubsExpTimeStamp OnDialogDownloadBtnClickListener " + i + ", " + AppController.getInstance().getCurrentActivity().getLocalClassName());
        AppLogger.logDebug(TAG, "mSubsExpTimeStamp OnDialogDownloadBtnClickListener " + i + ", " + AppController.getInstance().getCurrentActivity().getClass().getName());
    }


}
