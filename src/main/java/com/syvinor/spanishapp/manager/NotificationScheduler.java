/*
 * Schedules local alarms that broadcast to LocalNotifyReceiver: repeating weekly video reminders,
 * and a single subscription-expiry alarm read from stored preferences. Video reminders are keyed
 * by the caller's notifyId, while the expiry alarm always uses request code 1 with its own action.
 * The shared instance keeps the AlarmManager and PendingIntent of the last expiry alarm it set, so
 * a later registration can cancel the earlier alarm before scheduling a new one. When the stored
 * expiry is already past both the device clock and SubscriptionConstants.mCurrentTimeStamp, the
 * stored subscription keys are removed and no alarm is set.
 */
package com.syvinor.spanishapp.manager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import app.log.AppLogger;

import com.syvinor.spanishapp.constant.SubscriptionConstants;
import com.syvinor.spanishapp.kotlinFilterUtility.Message;
import com.syvinor.spanishapp.service.LocalNotifyReceiver;
import com.syvinor.spanishapp.utility.DateFormatter;
import com.syvinor.spanishapp.utility.PreferenceData;

import java.util.Calendar;
import java.util.TimeZone;

public class NotificationScheduler {

    private static NotificationScheduler mInstance;
    private final String logTag = "NotificationManager";
    /**
     * Non-null only after SubscriptionExpNotifyRegistration has scheduled an expiry alarm;
     * cancelSubsExpAlarm sets it back to null.
     */
    private AlarmManager SubsAlarmManager = null;
    private PendingIntent SubsPendingIntent = null;

    public NotificationScheduler() {
    }

    public static NotificationScheduler getInstance() {
        if (mInstance == null) {
            mInstance = new NotificationScheduler();
        }
        return mInstance;
    }

    /**
     * Cancels both the scheduled alarm and the PendingIntent itself; any exception is caught and
     * printed.
     */
    private void cancelSubsExpAlarm() {
        try {
            if (SubsAlarmManager != null) {
                AppLogger.logDebug(logTag, "mSubsExpTimeStamp cancelSubsExpAlarm");
                SubsAlarmManager.cancel(SubsPendingIntent);
                SubsPendingIntent.cancel();
                SubsAlarmManager = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Repeats every seven days from mNotifyMillis using an inexact alarm, so delivery may drift. A
     * distinct notifyId gives a separate alarm, while reusing one replaces the extras of the
     * existing PendingIntent because of FLAG_UPDATE_CURRENT.
     */
    public void LocalVideoNotifyRegistration(Context context,
                                             long mNotifyMillis,
                                             Message messageData,
                                             int notifyId) {

        String currentPlan = "localVideo";

        Intent intent = new Intent(context, LocalNotifyReceiver.class);
        intent.setAction("com.syvinor.spanishapp.service.video");
        intent.putExtra("Type", messageData.getType());
        intent.putExtra("SubsExpTimeStamp", mNotifyMillis);
        intent.putExtra("SubsCurrentPlanStr", currentPlan);
        intent.putExtra("Videoid", messageData.getVideoid());
        intent.putExtra("Title", messageData.getTitle());
        intent.putExtra("Message", messageData.getMessage());
        intent.putExtra("language", messageData.getLanguage());
        PendingIntent pending = PendingIntent.getBroadcast(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, mNotifyMillis, AlarmManager.INTERVAL_DAY * 7, pending);
        }

    }

    /**
     * Needs the SubscriptionExpiryTimestamp preference; without it nothing is scheduled, though
     * any earlier alarm is still cancelled first.
     */
    public void SubscriptionExpNotifyRegistration(Context context) {

        AppLogger.logDebug(logTag, "mSubsExpTimeStamp SubscriptionExpNotifyRegistration");

        if (SubsAlarmManager != null) {
            cancelSubsExpAlarm();
        }
        if (PreferenceData.getInstance().IsKeyContains("SubscriptionExpiryTimestamp")) {

            long mSubsExpTimeStamp = PreferenceData.getInstance().getTimeStamp("SubscriptionExpiryTimestamp");
            AppLogger.logDebug(logTag, "mSubsExpTimeStamp " + mSubsExpTimeStamp);

            Calendar mCurrentTimeInMillis = Calendar.getInstance(TimeZone.getDefault());

            long mCurrentTimeStamp = mCurrentTimeInMillis.getTimeInMillis(); // timestamp in millisecond
            AppLogger.logDebug(logTag, "mCurrentTimeInMillis1 " + mCurrentTimeStamp + ", " + System.currentTimeMillis());
            AppLogger.logDebug(logTag, "mCurrentTimeInMillis1 " + DateFormatter.getInstance().convertTimeStampToDate(mCurrentTimeStamp, 2));

            mCurrentTimeInMillis.setTimeInMillis(mSubsExpTimeStamp);
            AppLogger.logDebug(logTag, "mCurrentTimeInMillis2 subs exp " + mCurrentTimeInMillis.getTimeInMillis());
            AppLogger.logDebug(logTag, "mCurrentTimeInMillis2 subs exp " + DateFormatter.getInstance().convertTimeStampToDate(mCurrentTimeInMillis.getTimeInMillis(), 2));

            // Positive means the expiry is still ahead of the device clock. For example, an expiry
            // of 1,000 ms before now gives -1000, which leads to the second check against the
            // stored reference time.
            long diffMillis = mCurrentTimeInMillis.getTimeInMillis() - mCurrentTimeStamp;
            AppLogger.logDebug(logTag, "diffMillis " + diffMillis);

            if (diffMillis < 0) {

                AppLogger.logDebug(logTag, "mCurrentTimeInMillis2 subs exp mCurrentTimeStamp " + System.currentTimeMillis());
                AppLogger.logDebug(logTag, "mCurrentTimeInMillis2 subs exp mCurrentTimeStamp " + DateFormatter.getInstance().convertTimeStampToDate(SubscriptionConstants.mCurrentTimeStamp, 2));
                // A negative value here means the expiry has passed by both clocks, so the
                // subscription keys are cleared and the method returns. Otherwise the alarm is
                // still set for the past expiry time, which AlarmManager fires straight away.
                long diffMillis2 = mCurrentTimeInMillis.getTimeInMillis() - SubscriptionConstants.mCurrentTimeStamp;
                AppLogger.logDebug(logTag, "diffMillis2 " + diffMillis2);

                if (diffMillis2 < 0) {
                    PreferenceData.getInstance().removeKey("SubscriptionExpiryTimestamp");
                    PreferenceData.getInstance().removeKey("SubscriptionCurrentPlan");
                    return;
                }
            }

            long mNotifyMillis = mCurrentTimeInMillis.getTimeInMillis();

            String currentPlan = PreferenceData.getInstance().getStringData("SubscriptionCurrentPlan");
            AppLogger.logDebug(logTag, "mNotifyMillis " + mNotifyMillis + "\n" + DateFormatter.getInstance().convertTimeStampToDate(mNotifyMillis, 2) + "\n" + currentPlan);

            Intent intent = new Intent(context, LocalNotifyReceiver.class);
            intent.setAction("com.syvinor.spanishapp.service.subs.expired");
            intent.putExtra("id", 1);
            intent.putExtra("SubsExpTimeStamp", mSubsExpTimeStamp);
            intent.putExtra("SubsCurrentPlanStr", currentPlan);
            // The fixed request code 1 together with the expired action always refers to the same
            // PendingIntent, so FLAG_UPDATE_CURRENT updates its extras. It does not clash with
            // video reminders because their action differs.
            SubsPendingIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            SubsAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // set() schedules a one-shot wakeup alarm at the expiry time, which the system may
            // deliver slightly late on newer API levels.
            SubsAlarmManager.set(AlarmManager.RTC_WAKEUP, mCurrentTimeInMillis.getTimeInMillis(), SubsPendingIntent);
        }
    }

}
