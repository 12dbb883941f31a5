/*
 * A lazily created singleton whose one job is to hand out AppManager's SubscriptionValidation, so
 * callers reach the same object through either manager.
 */
package com.syvinor.spanishapp.manager;

import com.syvinor.spanishapp.utility.SubscriptionValidation;

public class ApplicationManager {
    private static ApplicationManager mInstance;

    /**
     * The method is synchronized, so concurrent first calls cannot create two instances.
     */
    public static synchronized ApplicationManager getInstance() {
        if (mInstance == null) {
            mInstance = new ApplicationManager();
        }
        return mInstance;
    }

    /** The app's one SubscriptionValidation, shared with AppManager. */
    public SubscriptionValidation getSubscriptionValidation() {
        return AppManager.getInstance().getSubscriptionValidation();
    }
}
