package com.syvinor.spanishapp.RoomDb;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface PlaylistDao {

    /**
     * Oldest playlist first; the LiveData emits again after every change of the table.
     */
    @Query("SELECT * FROM Playlist ORDER BY id")
    LiveData<List<Playlist>> getAllPlaylists();

    @Insert
    void insertPlaylist(Playlist playlist);

    /**
     * Matches on id; a playlist without a stored row changes nothing.
     */
    @Update
    void updatePlaylist(Playlist playlist);

    @Delete
    void deletePlaylist(Playlist playlist);
}
