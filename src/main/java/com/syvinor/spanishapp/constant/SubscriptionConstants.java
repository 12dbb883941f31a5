package com.syvinor.spanishapp.constant;

/**
 * Subscription state. It starts unpaid; only subscription code may change it.
 */
public class SubscriptionConstants {
    public static boolean PaidSubscriptionIsAvailable = false;
    /** Trusted current time in milliseconds; 0 until known. */
    public static long mCurrentTimeStamp = 0;
}
