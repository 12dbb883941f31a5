/*
 * Reads the device's connection state and carrier through the system connectivity and telephony
 * services, behind one lazily created, synchronized singleton. Both connection checks share
 * activeNetwork, so "offline" means the same thing in each: there is no service, no active
 * network, or a network that is not connected.
 */
package com.syvinor.spanishapp.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtils {
    private static NetworkUtils mInstance;

    public static synchronized NetworkUtils getInstance() {
        if (mInstance == null) {
            mInstance = new NetworkUtils();
        }
        return mInstance;
    }

    /**
     * Returns null both when the service is missing and when no network is active; callers treat
     * either as offline.
     */
    private NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * True when the active network is connected. No network, or no connectivity service, is
     * offline.
     */
    public boolean checkInternetConnection(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** "Wifi", "Mobile", another transport name, or "No Network". */
    public String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that exists but is still connecting is reported as "No Network", matching
        // checkInternetConnection.
        if (info == null || !info.isConnected()) {
            return "No Network";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "Wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "Mobile";
            default:
                // Other transports, such as Ethernet, return the system's own name for the type.
                return info.getTypeName();
        }
    }

    /** The carrier name, or "" when unknown. */
    public String getNetworkOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The service may be absent, and the name may be null; both give an empty string, so
        // callers never get null.
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }
}
