// Stand-in for the Spotify App Remote SDK (not served by any registry): the remote drives playback in the installed Spotify app, which no stand-in can answer, so it never connects.
package com.spotify.android.appremote.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public class SpotifyAppRemote {

    private static final String SPOTIFY_PACKAGE = "com.spotify.music";

    private final PlayerApi mPlayerApi = new PlayerApi();
    private boolean mConnected;

    private SpotifyAppRemote() {
    }

    public static boolean isSpotifyInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(SPOTIFY_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Without the Spotify app there is nothing to bind to: the listener is told the failure on the
     * main thread. With it installed the answer would come from that app: none comes here.
     */
    public static void connect(Context context, ConnectionParams params, Connector.ConnectionListener listener) {
        if (isSpotifyInstalled(context))
            return;
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onFailure(new IllegalStateException("Spotify app not installed")));
    }

    public static void disconnect(SpotifyAppRemote appRemote) {
        if (appRemote != null) {
            appRemote.mConnected = false;
        }
    }

    public boolean isConnected() {
        return mConnected;
    }

    public PlayerApi getPlayerApi() {
        return mPlayerApi;
    }
}
