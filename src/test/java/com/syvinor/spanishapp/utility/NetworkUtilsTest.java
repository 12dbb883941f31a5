/*
 * Sets the active network that the shadow ConnectivityManager reports, then checks what
 * NetworkUtils derives from it: whether the device is online, and the name given to the network
 * type.
 */
package com.syvinor.spanishapp.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.robolectric.Shadows.shadowOf;

/**
 * Downloads, streaming and the support mail decide by these answers.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Whatever is set here is what getActiveNetworkInfo returns; null stands for no active network
     * at all.
     */
    private void setNetwork(NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    @Test
    public void wifiIsOnlineAndNamedWifi() {
        // The arguments are detailed state, type, subtype, availability and state, describing a
        // connected, available Wi-Fi network.
        setNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(NetworkUtils.getInstance().checkInternetConnection(context));
        assertEquals("Wifi", NetworkUtils.getInstance().getNetworkType(context));
    }

    @Test
    public void noActiveOrUnconnectedNetworkIsOffline() {
        setNetwork(null);
        assertFalse(NetworkUtils.getInstance().checkInternetConnection(context));
        // A mobile network that is available but disconnected also counts as offline, and its type
        // is named No Network rather than after the mobile type.
        setNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(NetworkUtils.getInstance().checkInternetConnection(context));
        assertEquals("No Network", NetworkUtils.getInstance().getNetworkType(context));
    }
}
