/*
 * Drives the home screen's music panel end to end under Robolectric, with a local replacement
 * server answering the app's requests. Each test starts that server, sometimes with altered
 * playlist data, and launches home through Launcher. It then opens the panel by clicking the MUSIC
 * icon, passing the parental gate and feeding a sign-in code through SpotifyLoginActivity back
 * into home. A listener on the app's request queue counts requests in flight, so follow-button
 * checks run only after every answer has been applied. The @After step detaches that listener
 * before stopping the server.
 */
package com.syvinor.spanishapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;

import com.spotify.sdk.android.auth.LoginActivity;
import com.syvinor.spanishapp.Launcher;
import com.syvinor.spanishapp.ParentalGate;
import com.syvinor.spanishapp.R;
import com.syvinor.spanishapp.ReplacementServer;
import com.syvinor.spanishapp.service.MyAppService;
import com.syvinor.spanishapp.spotify.SpotifyFragment;
import com.syvinor.spanishapp.spotify.SpotifyLoginActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import activeinternet.dialog.ActiveInternetDialog;
import app.network.WatchCountSender;

/**
 * The Spotify music panel of the home screen. Its playlist and follow state come from the
 * replacement server; playback would need the Spotify app (the App Remote stand-in never connects).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class SpotifyPanelTest {

    /** The app's requests not yet answered (its one request queue). */
    private final AtomicInteger pending = new AtomicInteger();
    /**
     * Queued events add one and finished events subtract one. A request queued before the listener
     * was attached but finishing after it drives the count below zero, so waits test for <= 0
     * rather than == 0.
     */
    private final RequestQueue.RequestEventListener counter = (request, event) -> {
        if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) pending.incrementAndGet();
        if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) pending.decrementAndGet();
    };

    @Before
    public void countRequests() {
        // Attached before each test body so every request the test triggers is counted.
        WatchCountSender.getRequestQueue().addRequestEventListener(counter);
    }

    @After
    public void stopServer() {
        // Detached first so this instance's counter is not left on the queue returned by the
        // static getter.
        WatchCountSender.getRequestQueue().removeRequestEventListener(counter);
        ReplacementServer.stop();
    }

    /**
     * Polls at most 100 rounds, each advancing the main looper's clock 100 ms and sleeping 20 ms
     * of real time so network threads can progress. That allows up to 10 s of looper time. If done
     * is already true, nothing is idled. The final check asserts with the given label.
     */
    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(what, done.getAsBoolean());
    }

    /** MUSIC icon, parental gate, then Spotify sign-in with this code when no token is saved (null: none asked). */
    private static SpotifyFragment openPanel(HomeActivity home, String code) throws Exception {
        home.findViewById(R.id.icon_layout).findViewWithTag("MUSIC").performClick();
        // The gate fragment is added asynchronously, so the test waits for it before passing it.
        waitFor("gate", () -> home.getSupportFragmentManager().findFragmentByTag("ParentalControlFragment") != null);
        ParentalGate.pass(home);

        // Returns null when passing the gate started nothing for result, which is how the
        // null-code case confirms a saved token skipped sign-in.
        ShadowActivity.IntentForResult toLogin = shadowOf(home).getNextStartedActivityForResult();
        if (code != null) {
            assertEquals(SpotifyLoginActivity.class.getName(), toLogin.intent.getComponent().getClassName());
            // Home matches the sign-in result by this request code.
            assertEquals(20201, toLogin.requestCode);
            // Built from home's own intent so the login screen sees exactly the extras home sent.
            Activity login = Robolectric.buildActivity(SpotifyLoginActivity.class, toLogin.intent).setup().get();
            Intent spotifySignIn = shadowOf(login).getNextStartedActivityForResult().intent;
            // Plays the SDK login screen answering RESULT_OK with the auth code in EXTRA_CODE.
            shadowOf(login).receiveResult(spotifySignIn, Activity.RESULT_OK,
                    new Intent().putExtra(LoginActivity.EXTRA_CODE, code));
            assertTrue(login.isFinishing());
            // Hands the login screen's own result code and data to home, as the framework would
            // when it finishes.
            shadowOf(home).receiveResult(toLogin.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        } else {
            assertNull(toLogin);
        }
        // Lets home attach the panel fragment. The lookup returns null if no panel was added.
        shadowOf(Looper.getMainLooper()).idle();
        return (SpotifyFragment) home.getSupportFragmentManager().findFragmentByTag("SpotifyFragment");
    }

    /** Once the panel's requests are answered, its follow button shows text. */
    private void assertFollowText(SpotifyFragment panel, int text) throws InterruptedException {
        // Waiting on the request count rather than the text means an assertion of unchanged text
        // cannot pass before a late answer arrives.
        waitFor("requests answered", () -> pending.get() <= 0);
        assertEquals(panel.getString(text), ((TextView) panel.requireView().findViewById(R.id.btn_follow)).getText().toString());
    }

    /** A new sign-in and panel: the playlist as the server has it (two pages), with its follower count. */
    private static SpotifyFragment openPanelWithTracks(HomeActivity home, int followers) throws Exception {
        SpotifyFragment panel = openPanel(home, "local-auth-code");
        assertEquals(View.VISIBLE, home.findViewById(R.id.id_spotify_container).getVisibility());
        RecyclerView tracks = panel.requireView().findViewById(R.id.recycler);
        // 103 is the first page of 100 plus a second page of 3, so this waits for both pages.
        waitFor("tracks listed", () -> tracks.getAdapter() != null && tracks.getAdapter().getItemCount() == 103);
        TextView count = panel.requireView().findViewById(R.id.album_songs_count);
        // For example, after following once the label reads "103 tracks, 121 followers".
        assertEquals("103 tracks, " + followers + " followers", count.getText().toString());
        return panel;
    }

    private static void close(HomeActivity home, SpotifyFragment panel) throws Exception {
        panel.requireView().findViewById(R.id.id_close_btn).performClick();
        // Closing removes the fragment asynchronously, so the container's visibility is checked
        // only after it is gone.
        waitFor("panel removed", () -> home.getSupportFragmentManager().findFragmentByTag("SpotifyFragment") == null);
        assertEquals(View.GONE, home.findViewById(R.id.id_spotify_container).getVisibility());
    }

    /** The server's data with its playlist grown to 103 tracks. */
    private static String spotifyWith103Tracks() throws Exception {
        // The path is relative to the working directory and reads the JSON the server ships with.
        JSONObject spotify = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data/spotify.json")), StandardCharsets.UTF_8));
        JSONArray tracks = spotify.getJSONArray("playlists").getJSONObject(0).getJSONArray("tracks");
        // Appends from the current length plus one up to 103. A playlist of 3 tracks gains tracks
        // 4 to 103, and one already at 103 or more gains none.
        for (int i = tracks.length() + 1; i <= 103; i++)
            tracks.put(new JSONObject().put("uri", "spotify:track:local" + i).put("name", "Track " + i));
        return spotify.toString();
    }

    /** Home, with the server's playlist at 103 tracks and the Spotify app installed. */
    private static HomeActivity homeWithSpotifyApp() throws Exception {
        // The server answers with this modified content under the spotify.json name.
        ReplacementServer.startWith("spotify.json", spotifyWith103Tracks());
        HomeActivity home = (HomeActivity) Launcher.start(Duration.ofSeconds(40));
        PackageInfo spotifyApp = new PackageInfo();
        spotifyApp.packageName = "com.spotify.music";
        // Registering this package makes the Spotify app appear installed. The no-app test leaves
        // it out.
        shadowOf(home.getPackageManager()).installPackage(spotifyApp);
        return home;
    }

    @Test
    public void panelListsTheServersPlaylistAndTheServerKeepsFollowAndUnfollow() throws Exception {
        HomeActivity home = homeWithSpotifyApp();

        // a code the server refuses closes the panel; the next sign-in gets a new one
        openPanel(home, "refused-code");
        waitFor("panel removed", () -> home.getSupportFragmentManager().findFragmentByTag("SpotifyFragment") == null);
        // Starts at 120 followers before this account follows.
        SpotifyFragment panel = openPanelWithTracks(home, 120);
        // Opening the panel also starts MyAppService.
        assertEquals(MyAppService.class.getName(), shadowOf(home).getNextStartedService().getComponent().getClassName());
        assertFollowText(panel, R.string.follow_btn);
        panel.requireView().findViewById(R.id.btn_follow).performClick();
        assertFollowText(panel, R.string.following_btn);

        // minimised, the panel comes back without a new sign-in
        panel.requireView().findViewById(R.id.id_minimize_btn).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.id_spotify_container).getVisibility());
        // The null code asserts that no sign-in was started, and the same fragment instance comes
        // back.
        assertEquals(panel, openPanel(home, null));
        assertEquals(View.VISIBLE, home.findViewById(R.id.id_spotify_container).getVisibility());
        assertFollowText(panel, R.string.following_btn);

        close(home, panel);
        // 121 shows the server kept the earlier follow. The unfollow below brings the count back
        // to 120 on the next open.
        panel = openPanelWithTracks(home, 121);
        assertFollowText(panel, R.string.following_btn);
        panel.requireView().findViewById(R.id.btn_follow).performClick();
        assertFollowText(panel, R.string.follow_btn);

        close(home, panel);
        openPanelWithTracks(home, 120);
    }

    @Test
    public void followTappedBeforeTheFollowCheckAnswersStillListsTheWholePlaylist() throws Exception {
        HomeActivity home = homeWithSpotifyApp();
        // Follow is tapped while the follow check is on its way: the check waits on its network thread
        // (where it asks for its timeout) until the follow has answered
        CountDownLatch checkHeld = new CountDownLatch(1);
        // Swaps the follow check's retry policy. Volley asks for the timeout on its network
        // thread, so blocking there delays only that request while the main looper keeps running.
        RequestQueue.RequestEventListener holdCheck = (request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && request.getUrl().contains("/followers/contains"))
                request.setRetryPolicy(new DefaultRetryPolicy() {
                    @Override
                    public int getCurrentTimeout() {
                        try {
                            // Blocks the network thread until the test releases the latch after
                            // the follow has answered.
                            checkHeld.await();
                        } catch (InterruptedException e) {
                            // Restores the interrupt flag so the thread's owner still sees it.
                            Thread.currentThread().interrupt();
                        }
                        return super.getCurrentTimeout();
                    }
                });
        };
        WatchCountSender.getRequestQueue().addRequestEventListener(holdCheck);
        try {
            SpotifyFragment panel = openPanel(home, "local-auth-code");
            RecyclerView tracks = panel.requireView().findViewById(R.id.recycler);
            // Only the first page of 100 is listed while the check is held.
            waitFor("first page listed", () -> tracks.getAdapter() != null && tracks.getAdapter().getItemCount() == 100);
            TextView follow = panel.requireView().findViewById(R.id.btn_follow);
            follow.performClick();
            waitFor("followed", () -> panel.getString(R.string.following_btn).equals(follow.getText().toString()));
            // Releases the check so its answer lands after the follow. The final assertion shows
            // the late answer leaves the button reading following.
            checkHeld.countDown();
            waitFor("second page listed", () -> tracks.getAdapter().getItemCount() == 103);
            assertFollowText(panel, R.string.following_btn);
        } finally {
            // Counting down again on failure keeps a network thread from blocking forever. An
            // extra countDown at zero has no effect.
            checkHeld.countDown();
            WatchCountSender.getRequestQueue().removeRequestEventListener(holdCheck);
        }
    }

    @Test
    public void withoutTheSpotifyAppThePanelClosesWithTheConnectFailedMessage() throws Exception {
        // Default server data and no Spotify package, so connecting to the app fails.
        ReplacementServer.start();
        HomeActivity home = (HomeActivity) Launcher.start(Duration.ofSeconds(40));

        openPanel(home, "local-auth-code");
        waitFor("panel removed", () -> home.getSupportFragmentManager().findFragmentByTag("SpotifyFragment") == null);
        assertEquals(View.GONE, home.findViewById(R.id.id_spotify_container).getVisibility());
        ActiveInternetDialog dialog = (ActiveInternetDialog) home.getSupportFragmentManager()
                .findFragmentByTag(ActiveInternetDialog.mInternetDialogTag);
        assertNotNull("connect failed message", dialog);
        // The dialog carries 1029 as its screen result code.
        assertEquals(1029, dialog.getScreenResultCode());
        // The message is read from a static field of the dialog's text holder.
        assertEquals(home.getString(R.string.al_spotify_app_connect_failed_msg), ActiveInternetDialog.ActiveInternetText.mActiveInternetPlanContent);
        // the sign-in's answer still arrives for the closed panel: nothing breaks
        Thread.sleep(1000);
        // After the real sleep, advancing the looper a second delivers the late sign-in answer to
        // the closed panel.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(home.getSupportFragmentManager().findFragmentByTag("SpotifyFragment"));
    }
}
