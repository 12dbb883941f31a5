/*
 * Checks the watch-count DAO against the app's shared database instance. Every call runs off the
 * main thread through offMain, and the tables are cleared first because the instance outlives a
 * test. Three behaviours are checked: an update changes only existing rows, reads are ordered by
 * view count, and a single insert replaces a row with the same video id.
 */
package com.syvinor.spanishapp.RoomDb.WatchCountDb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class WatchCountDatabaseTest {

    /** Room refuses the main thread, as the app's callers do their work off it. */
    private static <T> T offMain(Callable<T> work) throws Exception {
        // Each call gets a new single-thread executor. get() blocks until the work ends and
        // rethrows its failure wrapped in an ExecutionException.
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    private static WatchCountObject video(String id, int views) {
        WatchCountObject o = new WatchCountObject();
        o.setVideoId(id);
        o.setViewCount(views);
        return o;
    }

    @Test
    public void insertUpdateAndReadBackThroughTheGeneratedDao() throws Exception {
        WatchCountDao dao = WatchCountDatabase.getINSTANCE().daoWatchCount();
        List<WatchCountObject> all = offMain(() -> {
            WatchCountDatabase.getINSTANCE().clearAllTables();   // the instance outlives a test
            dao.insertMultipleVideos(Arrays.asList(video("a", 1), video("b", 5)));
            WatchCountObject a = dao.fetchVideoById("a");
            a.setViewCount(9);
            a.setSongWatchedDuration(1234L);
            dao.updateWatchCount(a);
            // No row has this id, so the update changes nothing.
            dao.updateWatchCount(video("absent", 3));
            return dao.fetchAllVideos();
        });
        assertEquals(2, all.size());
        assertEquals("a", all.get(0).getVideoId());           // ordered by viewCount desc
        assertEquals(9, all.get(0).getViewCount());
        assertEquals(1234L, all.get(0).getSongWatchedDuration());
        assertNull(offMain(() -> dao.fetchVideoById("absent")));  // update inserts nothing

        // Inserting b again with 0 views tests the conflict rule on a key that already exists.
        offMain(() -> { dao.insertOnlySingleVideo(video("b", 0)); return null; });
        assertEquals(0, offMain(() -> dao.fetchVideoById("b")).getViewCount()); // REPLACE overwrites
    }
}
