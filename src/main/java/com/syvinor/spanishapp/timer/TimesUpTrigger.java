/*
 * Launches the times-up screen once a deferred request is pending. When WaitingForTimesUp is set,
 * the flag is cleared first, so repeated calls launch only once. Any active subscription dialog is
 * then closed before navigating.
 */
package com.syvinor.spanishapp.timer;

import android.app.Activity;

import app.log.AppLogger;

import com.syvinor.spanishapp.constant.AppConstants;
import com.syvinor.spanishapp.manager.ActivityNavigator;
import com.syvinor.spanishapp.manager.AppManager;

public class TimesUpTrigger {

    public static void PendingTrigger(Activity mContext) {
        AppLogger.logDebug("TimesUpPendingUtil", "ConstantData.WaitingForTimesUp " + AppConstants.WaitingForTimesUp);
        if (AppConstants.WaitingForTimesUp) {
            AppConstants.WaitingForTimesUp = false;
            AppManager.getInstance().getSubscriptionValidation().closeActiveDialogView(mContext);
            ActivityNavigator.getInstance().setTimeUpActivity(mContext);
        }
    }
}
