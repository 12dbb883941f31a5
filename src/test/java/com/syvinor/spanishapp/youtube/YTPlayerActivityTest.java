/*
 * Opens the YouTube player from the second video of the videos screen, with the test standing in
 * for the iframe page. The WebView holding the page is found in the view tree, and the library's
 * YouTubePlayerBridge is taken from its JavaScript interfaces. Page events are sent through that
 * bridge, and player commands are read as the last javascript: URL loaded into the WebView. One
 * test follows a video to its end, the next video and the home button, then checks the stored
 * watch time and its upload to ReplacementServer. The other test checks the control panel, next,
 * previous and the screen lock.
 */
package com.syvinor.spanishapp.youtube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge;
import com.syvinor.spanishapp.R;
import com.syvinor.spanishapp.ReplacementServer;
import com.syvinor.spanishapp.RoomDb.WatchCountDb.WatchCountDatabase;
import com.syvinor.spanishapp.RoomDb.WatchCountDb.WatchCountObject;
import com.syvinor.spanishapp.activity.YTHomeActivity;
import com.syvinor.spanishapp.activity.YTHomeActivityTest;
import com.syvinor.spanishapp.constant.AppConstants;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/**
 * The YouTube player screen. The iframe page of youtube.com cannot load here: the test
 * plays its part, calling the library's JavaScript bridge as the page would, and reads the
 * commands the player sends to the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class YTPlayerActivityTest {

    private Activity home;
    private YTPlayerActivity player;
    private WebView page;
    private YouTubePlayerBridge bridge;

    @After
    public void stopServer() {
        ReplacementServer.stop();
    }

    /**
     * Depth-first search of the view tree that returns the first WebView found, or null if there
     * is none; a view that is neither a WebView nor a ViewGroup ends its branch.
     */
    private static WebView webView(View v) {
        if (v instanceof WebView) return (WebView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = webView(((ViewGroup) v).getChildAt(i));
            if (w != null) return w;
        }
        return null;
    }

    /**
     * Runs the work on a new thread and waits for it, rethrowing its failure; used for Room calls
     * the main thread may not make.
     */
    private static <T> T offMain(Callable<T> work) throws Exception {
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    /** The second video of the first category (Animals: 001, 002, 003, 007) tapped; the page ready. */
    private void startPlayer() throws Exception {
        home = YTHomeActivityTest.home();
        YTHomeActivity videos = YTHomeActivityTest.open(home);
        RecyclerView grid = videos.findViewById(R.id.my_recycler_view);
        // Position 1 is the second video, KS_ES_002.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The tap starts the player for a result, and that intent builds the player below.
        Intent started = shadowOf(videos).getNextStartedActivityForResult().intent;
        player = Robolectric.buildActivity(YTPlayerActivity.class, started).setup().get();
        // the system's connectivity broadcast lets the player view load its page
        player.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        YTHomeActivityTest.idle();
        page = webView(player.getWindow().getDecorView());
        // The library registers the bridge under this name; the test keeps it so it can call it as
        // the page would.
        bridge = (YouTubePlayerBridge) shadowOf(page).getJavascriptInterface("YouTubePlayerBridge");
        // The page's events are sent in order, API ready before player ready, with the main looper
        // idled after each so the work they post runs before the next step.
        bridge.sendYouTubeIFrameAPIReady();
        YTHomeActivityTest.idle();
        bridge.sendReady();
        YTHomeActivityTest.idle();
    }

    /** The custom UI is inflated into the player's view, which takes the taps on the video. */
    private View panel() {
        // Two levels above the play/pause button is the view that takes taps on the video.
        return (View) player.findViewById(R.id.play_pause_button).getParent().getParent();
    }

    private String sentToPage() {
        // Each player command is loaded into the WebView as a javascript: URL, so the last URL
        // loaded is the latest command.
        return shadowOf(page).getLastLoadedUrl();
    }

    @Test
    public void playsTappedVideoThenNextOnEndAndRecordsWatchTimeOnHome() throws Exception {
        offMain(() -> { WatchCountDatabase.getINSTANCE().clearAllTables(); return null; });
        AppConstants.mEverySessionWatchCountUpdated = false;  // as in a new process
        startPlayer();
        // Four thumbnails: the videos of the tapped category.
        assertEquals(4, ((RecyclerView) player.findViewById(R.id.thumb_recyclerview)).getAdapter().getItemCount());
        assertEquals("javascript:loadVideo('KS_ES_002', 0.0)", sentToPage());

        bridge.sendStateChange("UNSTARTED");
        // Sends time reports of 1 to 5 seconds; the stored watch time checked below matches the
        // last of them.
        for (int second = 1; second <= 5; second++) bridge.sendVideoCurrentTime(String.valueOf(second));
        // The end makes the player load KS_ES_001 from 0.0.
        bridge.sendStateChange("ENDED");
        YTHomeActivityTest.idle();
        assertEquals("javascript:loadVideo('KS_ES_001', 0.0)", sentToPage());

        // The tap leaves full screen, bringing the controls, the home button among them, into
        // view.
        panel().performClick();
        player.findViewById(R.id.home_btn).performClick();
        assertTrue(player.isFinishing());
        assertEquals(20193, shadowOf(player).getResultCode());
        // The record is written off the main thread, so it is polled up to 100 times, 50 ms apart,
        // about 5 s in all. If it never appears, watched stays null and the next line fails.
        WatchCountObject watched = null;
        for (int i = 0; i < 100 && watched == null; i++) {
            Thread.sleep(50);
            watched = offMain(() -> WatchCountDatabase.getINSTANCE().daoWatchCount().fetchVideoById("KS_ES_002"));
        }
        assertEquals(5L, watched.getSongWatchedDuration());
        assertEquals(1, watched.getViewCount());

        // the next open of the videos screen sends the device's totals (once a session) to the server
        Settings.Secure.putString(home.getContentResolver(), Settings.Secure.ANDROID_ID, "device-yt");
        YTHomeActivityTest.open(home);
        // start() gives the server's base address, and this request returns the views the server
        // received as a JSON object keyed by video id.
        URL views = new URL(ReplacementServer.start() + "/kidsong/languageytapirequest.php?reqId=3");
        int sent = 0;
        // The upload is asynchronous, so it is polled the same way; optInt gives 0 while the id is
        // absent, which keeps the loop going.
        for (int i = 0; i < 100 && sent == 0; i++) {
            Thread.sleep(50);
            try (Scanner in = new Scanner(views.openStream(), "UTF-8")) {
                // The \A delimiter matches only at the start of input, so the whole response comes
                // back as one token.
                sent = new JSONObject(in.useDelimiter("\\A").next()).optInt("KS_ES_002");
            }
        }
        assertEquals(1, sent);
    }

    @Test
    public void panelTapShowsControlsAndLockHoldsTheScreen() throws Exception {
        startPlayer();
        // The player opens full screen, with the controls hidden.
        assertFalse(player.findViewById(R.id.next_button).isShown());
        panel().performClick();   // leaves full screen: the controls show
        assertTrue(player.findViewById(R.id.next_button).isShown());
        // Next loads KS_ES_001, and previous goes back to KS_ES_002.
        player.findViewById(R.id.next_button).performClick();
        YTHomeActivityTest.idle();
        assertEquals("javascript:loadVideo('KS_ES_001', 0.0)", sentToPage());
        player.findViewById(R.id.prev_button).performClick();
        YTHomeActivityTest.idle();
        assertEquals("javascript:loadVideo('KS_ES_002', 0.0)", sentToPage());

        // The lock hides the controls and shows a separate button that only a long press releases;
        // while it is locked, back does not close the player.
        player.findViewById(R.id.lock_btn).performClick();
        assertEquals(View.VISIBLE, player.findViewById(R.id.lock_btn_long_press).getVisibility());
        assertFalse(player.findViewById(R.id.next_button).isShown());
        player.onBackPressed();
        assertFalse(player.isFinishing());
        player.findViewById(R.id.lock_btn_long_press).performLongClick();
        // After the long press the controls are back, and back closes the screen.
        assertTrue(player.findViewById(R.id.next_button).isShown());
        player.onBackPressed();
        assertTrue(player.isFinishing());
    }
}
