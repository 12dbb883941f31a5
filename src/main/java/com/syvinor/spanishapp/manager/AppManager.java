/*
 * Hands out shared helpers from one process-wide AppManager that getInstance creates on first use.
 * The animator and SubscriptionValidation getters each build their object on first request and
 * return that same object afterwards, while the dialog getter builds a new one on every call.
 */
package com.syvinor.spanishapp.manager;

import base.common.app.animation.AlphaAnimator;
import base.common.app.animation.UnlockScreenAnimator;
import activeinternet.dialog.DropDownMenuView;

import com.syvinor.spanishapp.utility.SubscriptionValidation;

public class AppManager {
    private static AppManager mInstance;
    private SubscriptionValidation subscriptionValidationInstance;
    /**
     * Stays null until the first getAlphaAnimInstance call; that getter is synchronized on this
     * AppManager, so concurrent first calls through it create only one AlphaAnimator.
     */
    private AlphaAnimator mAlphaAnimInstance = null;
    private UnlockScreenAnimator mUnlockScreenAnimInstance = null;

    public static AppManager getInstance() {
        if(mInstance == null)
            mInstance = new AppManager();

        return mInstance;
    }

    public synchronized AlphaAnimator getAlphaAnimInstance(){
        if(mAlphaAnimInstance == null)
            mAlphaAnimInstance = new AlphaAnimator();
        return mAlphaAnimInstance;
    }

    /**
     * Caches nothing: each call returns a new DropDownMenuView, so callers never receive the same
     * dialog object.
     */
    public synchronized DropDownMenuView getParentalControlDialog(){
        return new DropDownMenuView();
    }

    public synchronized SubscriptionValidation getSubscriptionValidation(){
        if(subscriptionValidationInstance == null)
            subscriptionValidationInstance = new SubscriptionValidation();
        return subscriptionValidationInstance;
    }

    public UnlockScreenAnimator getUnlockScreenAnimInstance(){
        if(mUnlockScreenAnimInstance == null)
            mUnlockScreenAnimInstance = new UnlockScreenAnimator();
        return mUnlockScreenAnimInstance;
    }
}
