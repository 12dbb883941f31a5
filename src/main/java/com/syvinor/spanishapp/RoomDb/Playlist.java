package com.syvinor.spanishapp.RoomDb;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.ArrayList;
import java.util.Date;

/**
 * A playlist the user made: its name, its video ids in play order, whether it holds videos that
 * are not free, and when it was last saved. The id is given by the database on insert.
 */
@Entity
public class Playlist {

    @PrimaryKey(autoGenerate = true)
    private int id;
    private String listName;
    private ArrayList<String> videoListName;
    private boolean containsSubVideos;
    private Date date;

    public Playlist(String listName, ArrayList<String> videoListName, boolean containsSubVideos, Date date) {
        this.listName = listName;
        // a copy: the built-in lists are made from one scratch list that the caller clears after
        this.videoListName = new ArrayList<>(videoListName);
        this.containsSubVideos = containsSubVideos;
        this.date = date;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getListName() {
        return listName;
    }

    public void setListName(String listName) {
        this.listName = listName;
    }

    public ArrayList<String> getVideoListName() {
        return videoListName;
    }

    public void setVideoListName(ArrayList<String> videoListName) {
        this.videoListName = videoListName;
    }

    public boolean getContainsSubVideos() {
        return containsSubVideos;
    }

    public void setContainsSubVideos(boolean containsSubVideos) {
        this.containsSubVideos = containsSubVideos;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
