/*
 * Turns a download broadcast into a user message and hands it to the listener set through
 * SetReceiverListener. The listener is called without a null check, so SetReceiverListener has to
 * be called before any broadcast is handled. The text is built with the current activity's context
 * when there is one. The shared download counter chooses between the single-video and the
 * multiple-video wording.
 */
package com.syvinor.spanishapp.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.log.AppLogger;

import com.syvinor.spanishapp.R;
import com.syvinor.spanishapp.application.AppController;
import com.syvinor.spanishapp.constant.AppConstants;

/**
 *
 * DownloadNotifyReceiver broadcast receiver class updates user regard video downloaded status
 */

public class DownloadNotifyReceiver extends BroadcastReceiver {

    private RequestReceiverListener mRequestReceiverListener;

    public void SetReceiverListener(RequestReceiverListener requestReceiverListener) {
        mRequestReceiverListener = requestReceiverListener;
    }
    public void UnregisterListener() {
        if (mRequestReceiverListener != null)
            mRequestReceiverListener = null;
    }
    public interface RequestReceiverListener {
        public void OnRequestReceiver(String messages);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String videoName = intent.getStringExtra("downloaded_video_name");

        if (AppController.getInstance().getCurrentActivity() != null) {
            context = AppController.getInstance().getCurrentActivity();
        }
        if (context == null)
            return;

        String newStrMsg;

        // With a count of 3 the multiple-video text gets AppConstants.DownloadedVideoName and 2,
        // the number of other videos; at 1 or less only the name from the intent extra is used.
        if (AppConstants.mDownloadedVideoCount > 1) {
            newStrMsg = String.format(context.getString(R.string.multiple_video_downloaded_notify), AppConstants.DownloadedVideoName, (AppConstants.mDownloadedVideoCount - 1));
        } else
            newStrMsg = String.format(context.getString(R.string.single_video_downloaded_notify), videoName);


        AppLogger.logDebug("DownloadNotifyReceiver", "newStrMsg " + newStrMsg + ", " + AppConstants.mDownloadedVideoCount);

        mRequestReceiverListener.OnRequestReceiver(newStrMsg);
    }
}
