/*
 * Keeps one Room database, named playlist_db, for the whole process and builds it on the first
 * call; daoPlaylist hands out its DAO.
 */
package com.syvinor.spanishapp.RoomDb;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

/**
 * The user's playlists. The version must stay equal to the one in PlaylistDatabase_Impl.
 */
@Database(entities = {Playlist.class}, version = 1, exportSchema = false)
@TypeConverters(PlaylistConverters.class)
public abstract class PlaylistDatabase extends RoomDatabase {

    private static final String DATABASE_NAME = "playlist_db";
    private static PlaylistDatabase INSTANCE = null;

    public static synchronized PlaylistDatabase getINSTANCE(Context context) {
        if (INSTANCE == null) {
            // Using the application context keeps no Activity alive, and the synchronized method
            // prevents two threads from building two instances.
            INSTANCE = Room.databaseBuilder(context.getApplicationContext(), PlaylistDatabase.class, DATABASE_NAME).build();
        }
        return INSTANCE;
    }

    public abstract PlaylistDao daoPlaylist();
}
