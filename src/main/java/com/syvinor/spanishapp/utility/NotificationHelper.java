/*
 * Builds and posts the app's notifications. Each public method first makes sure its channel exists
 * (API 26 and up) and then goes through post, which wraps the given intent in a PendingIntent to
 * SplashActivity and shows the notification at once. The time passed in is only the time the
 * notification displays; nothing here schedules a later post.
 */
package com.syvinor.spanishapp.utility;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.syvinor.spanishapp.R;
import com.syvinor.spanishapp.activity.SplashActivity;

/**
 * Posts the app's system notifications: a scheduled video (tapping it starts the app, which plays
 * that video) and the subscription expiry. On API 26+ each kind has its own channel.
 */
public class NotificationHelper {

    private static final String CHANNEL_VIDEO = "local_video";
    private static final String CHANNEL_SUBSCRIPTION = "subscription";
    /**
     * A fixed id, so a new expiry notice replaces the one already shown instead of stacking.
     */
    private static final int SUBSCRIPTION_NOTIFY_ID = 1;

    private final NotificationManagerCompat mManager;

    public NotificationHelper(Context context) {
        mManager = NotificationManagerCompat.from(context);
    }

    private void createChannel(Context context, String channelId, int nameRes) {
        // Creating a channel whose id already exists is allowed, so calling this before every post
        // is harmless and keeps the channel name in step with the string resource.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            manager.createNotificationChannel(new NotificationChannel(channelId, context.getString(nameRes),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    private void post(Context context, String channelId, int notifyId, String title, String message, long when, Intent intent) {
        // CLEAR_TOP closes any activities above an existing SplashActivity in the task, so the tap
        // starts from the splash flow.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // notifyId is also the request code, so each video keeps its own PendingIntent;
        // FLAG_UPDATE_CURRENT refreshes the extras only for the same id, and FLAG_IMMUTABLE is
        // required on Android 12 and up.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.img_logo)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setWhen(when)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // Posting with an id that is already showing replaces that notification.
        mManager.notify(notifyId, builder.build());
    }

    /**
     * A scheduled video: the tap hands its id, type ("2" = start at a random point) and language to
     * SplashActivity.
     */
    public void setLocalVideoNotifyManager(Context context, String videoId, long notifyMillis, String message,
                                           String title, String type, String language) {
        createChannel(context, CHANNEL_VIDEO, R.string.app_name);
        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra("local_notify_video_id", videoId);
        intent.putExtra("local_notify_video_type", type);
        intent.putExtra("Local_notify_lang_key", language);
        intent.putExtra("notify_from_local", true);
        // The id's hash gives a video the same id each time, so a repeat notice for that video
        // replaces the earlier one; a null id uses 0.
        post(context, CHANNEL_VIDEO, videoId == null ? 0 : videoId.hashCode(), title, message, notifyMillis, intent);
    }

    /**
     * The subscription has expired; the tap opens the app.
     */
    public void generateSubsNotification(Context context, String message, long when) {
        createChannel(context, CHANNEL_SUBSCRIPTION, R.string.al_sub_exp_notify_title);
        post(context, CHANNEL_SUBSCRIPTION, SUBSCRIPTION_NOTIFY_ID, context.getString(R.string.al_sub_exp_notify_title),
                message, when, new Intent(context, SplashActivity.class));
    }
}
