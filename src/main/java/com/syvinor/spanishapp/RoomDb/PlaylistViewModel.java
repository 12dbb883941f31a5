package com.syvinor.spanishapp.RoomDb;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The user's playlists for the playlist screens. Changes are written off the UI thread, one after
 * another; the list LiveData then emits the new contents.
 */
public class PlaylistViewModel extends AndroidViewModel {

    private static final ExecutorService mDbWriter = Executors.newSingleThreadExecutor();
    private final PlaylistDao mPlaylistDao;
    private final LiveData<List<Playlist>> allPlaylists;

    public PlaylistViewModel(@NonNull Application application) {
        super(application);
        mPlaylistDao = PlaylistDatabase.getINSTANCE(application).daoPlaylist();
        allPlaylists = mPlaylistDao.getAllPlaylists();
    }

    public LiveData<List<Playlist>> getAllPlaylists() {
        return allPlaylists;
    }

    /**
     * Stores a new playlist.
     */
    public void addPlaylist(Playlist playlist) {
        mDbWriter.execute(() -> mPlaylistDao.insertPlaylist(playlist));
    }

    /**
     * Stores a new playlist made from the Add to playlist panel.
     */
    public void addToPlaylistNew(Playlist playlist) {
        addPlaylist(playlist);
    }

    public void update(Playlist playlist) {
        mDbWriter.execute(() -> mPlaylistDao.updatePlaylist(playlist));
    }

    public void deleteItem(Playlist playlist) {
        mDbWriter.execute(() -> mPlaylistDao.deletePlaylist(playlist));
    }
}
