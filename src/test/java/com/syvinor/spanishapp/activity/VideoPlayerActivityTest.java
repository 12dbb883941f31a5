package com.syvinor.spanishapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.syvinor.spanishapp.Launcher;
import com.syvinor.spanishapp.R;
import com.syvinor.spanishapp.ReplacementServer;
import com.syvinor.spanishapp.RoomDb.WatchCountDb.WatchCountDatabase;
import com.syvinor.spanishapp.RoomDb.WatchCountDb.WatchCountObject;
import com.syvinor.spanishapp.customview.PlayerController;
import com.syvinor.spanishapp.fragment.VideoPlayerFragments;
import com.syvinor.spanishapp.manager.ActivityNavigator;
import com.syvinor.spanishapp.manager.FileManager;
import com.syvinor.spanishapp.model.LanguageConfig;
import com.syvinor.spanishapp.model.VideoDataStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Executors;

/**
 * The ExoPlayer screen and its Chromecast side, opened from the home screen the
 * way the download and playlist screens open it. Robolectric has no codecs: the player loads and
 * parses the video (duration from its header) and its clock runs, but nothing is decoded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class VideoPlayerActivityTest {
    private static final String VIDEOS = "http://videoapi.example/kidsong/videos/";
    @Before
    public void startServer() throws Exception {
        // the videos and the bandwidth probe go to the replacement server
        ReplacementServer.start();
    }

    @After
    public void stopServer() {
        ReplacementServer.stop();
    }

    /** Home screen, then ActivityNavigator.setVideoPlayerActivity with the bundle the callers build. */
    private static VideoPlayerActivity open(Activity home, String... playlist) {
        assertTrue("on screen: " + home, home instanceof HomeActivity);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("myPlaylist", new ArrayList<>(Arrays.asList(playlist)));
        bundle.putString("videoId", playlist[0]);
        bundle.putBoolean("isRecommendedList", false);
        bundle.putString("player_language", LanguageConfig.getLanguage());
        ActivityNavigator.getInstance().setVideoPlayerActivity(home, bundle, false);
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(20193, started.requestCode);
        return Robolectric.buildActivity(VideoPlayerActivity.class, started.intent).setup().get();
    }

    /** Leaves the server's video in the downloads folder, encrypted, as a finished download does. */
    private static void download(String videoId) throws Exception {
        File plain = File.createTempFile("download", ".mp4");
        Files.copy(Paths.get("stubs/server/data/videos/" + videoId + ".mp4"), plain.toPath(), StandardCopyOption.REPLACE_EXISTING);
        String name = VideoDataStore.getInstance().getVideoPropertyList(videoId).getmVideoUrl();
        FileManager.getInstance().fileEncrypt(plain, new File(FileManager.getInstance().getOriginalVideoDir(), name), true);
        VideoDataStore.getInstance().addDownloadedVideo(videoId);
    }

    /** Runs the screen until the player is ready with a parsed video; returns the video's URI. */
    private static String awaitReady(VideoPlayerFragments fragment, String expected) throws InterruptedException {
        String seen = null;
        // the player and the bandwidth probe run on real threads: a busy machine needs wall time
        for (long end = System.nanoTime() + 90_000_000_000L; System.nanoTime() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            SimpleExoPlayer player = fragment.exoPlayer;
            if (player != null && player.getPlaybackState() == Player.STATE_READY && player.getDuration() > 0) {
                seen = player.getCurrentMediaItem().localConfiguration.uri.toString();
                if (seen.equals(expected))
                    return seen;
            }
        }
        fail("player not ready with " + expected + ", last ready with " + seen);
        return null;
    }

    private static void click(Activity activity, int id) {
        assertTrue(activity.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void downloadedVideoPlaysDecryptedWithoutCastAndHomeReturnsResult() throws Exception {
        Activity home = Launcher.start(Duration.ofSeconds(40));
        Executors.newSingleThreadExecutor().submit(() -> WatchCountDatabase.getINSTANCE().clearAllTables()).get();
        download("KS_ES_001");
        VideoPlayerActivity activity = open(home, "KS_ES_001");
        VideoPlayerFragments fragment = activity.mVideoPlayerFragment;
        // the player read the file through the decrypting data source: the mp4 header gave the duration
        awaitReady(fragment, VideoDataStore.getInstance().getVideoPath(activity, "KS_ES_001"));
        assertEquals(1534, fragment.exoPlayer.getDuration());
        // the controller reports the position each second; the 1.5 s video cannot pass minimumSecs (2)
        for (long second = 1; second <= 5; second++) fragment.updateWatchDuration(second);
        // no Play services here: CastContext fails, the code hides the cast button and plays on
        assertEquals(View.GONE, activity.findViewById(R.id.id_media_route_button).getVisibility());
        assertFalse(activity.isFinishing());

        click(activity, R.id.id_home_img_btn);
        assertTrue(activity.isFinishing());
        assertEquals(20193, shadowOf(activity).getResultCode());
        // the watch is stored in the background
        WatchCountObject watched = null;
        for (int i = 0; i < 100 && watched == null; i++) {
            Thread.sleep(50);
            watched = Executors.newSingleThreadExecutor().submit(() -> WatchCountDatabase.getINSTANCE().daoWatchCount().fetchVideoById("KS_ES_001")).get();
        }
        assertEquals(1, watched.getViewCount());
        assertEquals(5L, watched.getSongWatchedDuration());
    }

    @Test
    public void streamingStartsAtProbedQualityAndFollowsTheQualityPanelAndNextArrow() throws Exception {
        VideoPlayerActivity activity = open(Launcher.start(Duration.ofSeconds(40)), "KS_ES_002", "KS_ES_003");
        VideoPlayerFragments fragment = activity.mVideoPlayerFragment;
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.horizontal_2)).getAdapter().getItemCount());
        // auto quality: the probe gives no bandwidth class here, so the edge (144p) base is used
        awaitReady(fragment, VIDEOS + "144p/KS_ES_002.mp4");

        // quality panel: BEST plays the 576p base from the current position
        View qualityPanel = activity.findViewById(R.id.id_quality_panel);
        assertEquals(View.GONE, qualityPanel.getVisibility());
        PlayerController controller = (PlayerController) ((ViewGroup) activity.findViewById(R.id.id_anchor_controller)).getChildAt(0);
        assertTrue(controller.mQualitySettingsButton.performClick());
        assertEquals(View.VISIBLE, qualityPanel.getVisibility());
        click(activity, R.id.id_quality_high);
        assertEquals(View.GONE, qualityPanel.getVisibility());
        awaitReady(fragment, VIDEOS + "576p/KS_ES_002.mp4");

        click(activity, R.id.id_vp_right_arrow);
        awaitReady(fragment, VIDEOS + "576p/KS_ES_003.mp4");
    }

    @Test
    public void videoMissingOnTheServerIsSkipped() throws Exception {
        VideoPlayerActivity activity = open(Launcher.start(Duration.ofSeconds(40)), "KS_ES_404", "KS_ES_003");
        // not in the config: id + ".mp4" is asked for, the server answers 404, the next video plays
        awaitReady(activity.mVideoPlayerFragment, VIDEOS + "144p/KS_ES_003.mp4");
    }

    @Test
    public void lockedPlayerIgnoresBackUntilLongPressUnlocks() throws Exception {
        Activity home = Launcher.start(Duration.ofSeconds(40));
        download("KS_ES_001");
        VideoPlayerActivity activity = open(home, "KS_ES_001");
        VideoPlayerFragments fragment = activity.mVideoPlayerFragment;
        awaitReady(fragment, VideoDataStore.getInstance().getVideoPath(activity, "KS_ES_001"));

        click(activity, R.id.id_fullscreen_lock_btn1);
        assertTrue(fragment.isLockEnabled);
        assertEquals(View.GONE, activity.findViewById(R.id.id_vp_right_arrow).getVisibility());
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.id_fullscreen_lock_btn_temp).performLongClick();
        assertFalse(fragment.isLockEnabled);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_vp_right_arrow).getVisibility());
    }

    @Test
    public void losingTheNetworkWhileStreamingShowsTheBlackLayer() throws Exception {
        VideoPlayerActivity activity = open(Launcher.start(Duration.ofSeconds(40)), "KS_ES_002");
        VideoPlayerFragments fragment = activity.mVideoPlayerFragment;
        awaitReady(fragment, VIDEOS + "144p/KS_ES_002.mp4");

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        TextView message = activity.findViewById(R.id.id_chrome_cast_msg_txt);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(activity.getString(R.string.vp_no_internet_msg), message.getText().toString());
        assertFalse(fragment.exoPlayer.getPlayWhenReady());
    }
}
