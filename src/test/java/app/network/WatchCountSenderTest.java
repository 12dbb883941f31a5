/*
 * Robolectric tests of WatchCountSender's request methods against a local server that
 * ReplacementServer starts once for the class and stops at its end. Each request gets a Result
 * that records the success or error callback with its request code. waitFor pumps the main looper
 * until an answer arrives or ten seconds pass, because Volley delivers responses on the main
 * thread. Effects on the server side are checked by reading its stored state back with a GET
 * carrying a reqId.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.provider.Settings;

import com.syvinor.spanishapp.ReplacementServer;
import com.syvinor.spanishapp.RoomDb.WatchCountDb.WatchCountDatabase;
import com.syvinor.spanishapp.RoomDb.WatchCountDb.WatchCountObject;
import com.syvinor.spanishapp.model.VideoDataStore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.URL;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/**
 * The app's server requests, sent through WatchCountSender to the local replacement server (the
 * code's hosts mapped onto it by the request queue).
 */
@RunWith(RobolectricTestRunner.class)
public class WatchCountSenderTest {
    private static final String API = "https://api.example/kidsong/languageytapirequest.php?";
    private static final String VIDEO_API = "http://videoapi.example/kidsong/languageytapirequest.php?";
    /**
     * The base address returned by start, on which stored builds its read-back requests.
     */
    private static String base;

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        base = ReplacementServer.start();
    }

    @AfterClass
    public static void stopServer() {
        ReplacementServer.stop();
    }

    /** What the server has stored, read back from it. */
    private static JSONObject stored(String reqId) throws Exception {
        try (Scanner in = new Scanner(new URL(base + "/kidsong/languageytapirequest.php?reqId=" + reqId).openStream(), "UTF-8")) {
            // The "\\A" delimiter matches only at the start of input, so next() returns the whole
            // body as one token.
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }

    /** Records what the sender calls back. */
    private static final class Result implements WatchCountSender.VolleyCallback {
        String body;
        /**
         * Both stay null until their callback runs, and await waits for either one.
         */
        Integer success, error;

        @Override
        public void OnSuccessResponse(String response, int requestCode) {
            body = response;
            success = requestCode;
        }

        @Override
        public void OnErrorResponse(int requestCode) {
            error = requestCode;
        }

        @Override
        public int OnTimeOutResponse() {
            return 5000;
        }

        Result await() {
            // Returning this lets a test chain result.await().success.
            waitFor(() -> success != null || error != null);
            return this;
        }
    }

    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                fail("no answer");
            // This delivers responses Volley has queued on the main looper, and the sleep gives
            // its network threads time to work.
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void configSendsOnlyVideosNewerThanTheAppsVideoVersion() throws Exception {
        Result result = new Result();
        // Request code 1 must come back on the success callback. The server's answer must hold
        // version 1.2 and exactly two video details, led by KS_ES_008.
        WatchCountSender.getInstance().StringRequest(API, "1.0", "1.1", result, 1);
        assertEquals(Integer.valueOf(1), result.await().success);
        JSONObject answer = new JSONObject(result.body);
        assertEquals(200, answer.getInt("status_code"));
        JSONObject information = answer.getJSONObject("information");
        assertEquals(0, information.getJSONObject("list").getInt("flag"));
        assertEquals("1.2", information.getString("new_video_version"));
        JSONArray details = information.getJSONArray("newvideodetails");
        assertEquals(2, details.length());
        assertEquals("KS_ES_008", details.getJSONObject(0).getJSONObject("video").getString("YoutubeId"));
    }

    @Test
    public void configWithAnUnreadableVersionFails() {
        Result result = new Result();
        WatchCountSender.getInstance().StringRequest(API, "abc", "1.0", result, 1);
        // A version string that can't be read gives the error callback, carrying the same request
        // code.
        assertEquals(Integer.valueOf(1), result.await().error);
    }

    @Test
    public void downloadListKeepsWhatTheDevicePostedAndBecomesTheFreeList() {
        // Two devices post different ids, and the get for device-a must return only its own id.
        WatchCountSender.getInstance().DownloadListDeviceBasedPostRequest(VIDEO_API, "device-a", "KS_ES_002");
        WatchCountSender.getInstance().DownloadListDeviceBasedPostRequest(VIDEO_API, "device-b", "KS_ES_005");
        // Volley sends requests in parallel: ask until the post has been stored.
        long end = System.currentTimeMillis() + 10_000;
        Result result;
        do {
            result = new Result();
            WatchCountSender.getInstance().DownloadListDeviceBasedGetRequest(context, VIDEO_API, "device-a", result);
            result.await();
        } while (!"[\"KS_ES_002\"]".equals(result.body) && System.currentTimeMillis() < end);
        assertEquals("[\"KS_ES_002\"]", result.body);
        // The test passes no request code, so the 8 comes from the sender itself for this request.
        assertEquals(Integer.valueOf(8), result.success);
        // As a side effect, the returned list becomes the store's free download list.
        assertTrue(VideoDataStore.getInstance().getFreeDownloadVideoList().contains("KS_ES_002"));
    }

    @Test
    public void downloadListWithoutADeviceIdFails() {
        // ANDROID_ID is blanked as well as the passed id, so the request has an empty device id
        // whichever source the sender uses.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "");
        Result result = new Result();
        WatchCountSender.getInstance().DownloadListDeviceBasedGetRequest(context, VIDEO_API, "", result);
        assertEquals(Integer.valueOf(8), result.await().error);
        assertNull(result.success);
    }

    @Test
    public void searchStatisticsAreCounted() throws Exception {
        JSONArray searches = new JSONArray()
                .put(new JSONObject().put("searchString", "Pato").put("searchResult", 2).put("searchLanguage", "spanish"));
        Result result = new Result();
        // The server counts the search under its lower-cased string per language, so reading back
        // reqId 2 gives "pato" with a count of 1.
        WatchCountSender.getInstance().StringSearchRequest("http://videoapp.example/kidsong/languageytapirequest.php?", searches, result, 2);
        assertEquals(Integer.valueOf(2), result.await().success);
        assertEquals(1, stored("2").getJSONObject("spanish").getInt("pato"));
    }

    @Test
    public void searchStatisticsToAnUnknownAddressFail() throws Exception {
        Result result = new Result();
        WatchCountSender.getInstance().StringSearchRequest("http://videoapp.example/kidsong/unknown.php?", new JSONArray().put(new JSONObject()), result, 2);
        // An unknown path on the same host gives the error callback with the request's code 2.
        assertEquals(Integer.valueOf(2), result.await().error);
    }

    @Test
    public void watchCountsOfTheDeviceAreStoredAndCounted() throws Exception {
        // The server stores the row's view count under the video id, and the test reads it back
        // with reqId 3.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-w");
        WatchCountObject row = new WatchCountObject();
        row.setVideoId("KS_ES_006");
        row.setViewCount(3);
        row.setSongWatchedDuration(120);
        // Room does not run on the main thread.
        Thread insert = new Thread(() -> WatchCountDatabase.getINSTANCE().daoWatchCount().insertOnlySingleVideo(row));
        insert.start();
        insert.join();
        // The send takes no callback, so the test polls the server. optInt gives 0 for a missing
        // key, so polling goes on until 3 is stored.
        WatchCountSender.getInstance().sendWatchCountToServer();
        waitFor(() -> {
            try {
                return stored("3").optInt("KS_ES_006") == 3;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }
}
