// Stand-in for the Spotify App Remote SDK (not served by any registry): playback commands; never reached, as no remote connects here.
package com.spotify.android.appremote.api;

public class PlayerApi {

    PlayerApi() {
    }

    public void skipToIndex(String contextUri, int index) {
    }

    public void pause() {
    }

    public void resume() {
    }
}
