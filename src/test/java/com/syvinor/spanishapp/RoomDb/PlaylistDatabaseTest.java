/*
 * Round-trips a Playlist through an in-memory Room database: insert, read back, update and delete.
 * Every read goes through the LiveData from getAllPlaylists. Each emission is appended to emitted,
 * and latest() drains the main looper first so it returns the newest list.
 */
package com.syvinor.spanishapp.RoomDb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.LiveData;
import androidx.room.Room;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlaylistDatabaseTest {

    private PlaylistDatabase database;
    private PlaylistDao dao;
    private final List<List<Playlist>> emitted = new ArrayList<>();

    @Before
    public void openDatabase() {
        // allowMainThreadQueries and the direct executors run each query and transaction on the
        // calling thread, so a DAO call has finished when it returns.
        database = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), PlaylistDatabase.class)
                .allowMainThreadQueries()
                .setQueryExecutor(Runnable::run)
                .setTransactionExecutor(Runnable::run)
                .build();
        dao = database.daoPlaylist();
        LiveData<List<Playlist>> playlists = dao.getAllPlaylists();
        // observeForever keeps the LiveData active without a lifecycle owner; the idle that
        // follows lets its first emission, the empty table, arrive.
        playlists.observeForever(emitted::add);
        ShadowLooper.idleMainLooper();
    }

    @After
    public void closeDatabase() {
        database.close();
    }

    private List<Playlist> latest() {
        ShadowLooper.idleMainLooper();
        // Relies on at least one emission, which the idle in openDatabase provides.
        return emitted.get(emitted.size() - 1);
    }

    @Test
    public void playlistIsStoredUpdatedAndDeleted() {
        Date saved = new Date(1_600_000_000_000L);
        dao.insertPlaylist(new Playlist("Songs", new ArrayList<>(Arrays.asList("KS_ES_002", "KS_ES_001")), true, saved));

        Playlist stored = latest().get(0);
        // The Playlist was built without an id, so a positive one shows the stored row received a
        // key.
        assertTrue(stored.getId() > 0);
        assertEquals("Songs", stored.getListName());
        assertEquals(Arrays.asList("KS_ES_002", "KS_ES_001"), stored.getVideoListName());
        assertTrue(stored.getContainsSubVideos());
        assertEquals(saved, stored.getDate());

        stored.setListName("Bedtime");
        stored.setVideoListName(new ArrayList<>(Arrays.asList("KS_ES_005")));
        // The object keeps the key it was read back with, so the update replaces that row and the
        // table still holds one playlist.
        dao.updatePlaylist(stored);
        assertEquals("Bedtime", latest().get(0).getListName());
        assertEquals(Arrays.asList("KS_ES_005"), latest().get(0).getVideoListName());
        assertEquals(1, latest().size());

        dao.deletePlaylist(stored);
        assertTrue(latest().isEmpty());
    }
}
