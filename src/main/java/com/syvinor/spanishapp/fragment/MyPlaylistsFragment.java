package com.syvinor.spanishapp.fragment;

import androidx.fragment.app.Fragment;

/**
 * The "my playlists" screen that a single playlist goes back to: the playlist tiles of
 * PlaylistFragment2.
 */
public class MyPlaylistsFragment {

    public static Fragment newInstance() {
        return PlaylistFragment2.newInstance();
    }
}
