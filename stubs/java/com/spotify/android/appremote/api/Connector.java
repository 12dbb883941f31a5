// Stand-in for the Spotify App Remote SDK (not served by any registry): the connection callback type.
package com.spotify.android.appremote.api;

public interface Connector {

    interface ConnectionListener {

        void onConnected(SpotifyAppRemote appRemote);

        void onFailure(Throwable error);
    }
}
