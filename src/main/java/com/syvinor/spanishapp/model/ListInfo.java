package com.syvinor.spanishapp.model;

/**
 *
 * ListInfo class is used for represent Playlist name and
 * Indicator to check playlist is default list or not
 */

public class ListInfo {

    private String mListName;
    private boolean isDefaultList;

    public ListInfo(String mListName, boolean mIsDefaultList) {
        this.mListName = mListName;
        isDefaultList = mIsDefaultList;
    }

    public String getmListName() {
        return mListName;
    }

    public boolean isDefaultList() {
        return isDefaultList;
    }
}
