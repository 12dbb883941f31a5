package com.syvinor.spanishapp.model;

import com.syvinor.spanishapp.RoomDb.Playlist;

/**
 * A playlist as the playlist screens show it: the stored list and whether it is one of the
 * built-in lists (Recommended, Trending, Popular, Classics, Favorites), which cannot be edited.
 */
public class PlaylistItem {

    private final Playlist myListModel;
    private final boolean isDefaultList;

    public PlaylistItem(Playlist myListModel, boolean isDefaultList) {
        this.myListModel = myListModel;
        this.isDefaultList = isDefaultList;
    }

    public Playlist getMyListModel() {
        return myListModel;
    }

    public boolean isDefaultList() {
        return isDefaultList;
    }
}
