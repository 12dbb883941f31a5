/*
 * Robolectric tests that drive VideoPlayerActivity's lock button through the parental gate into
 * the time-limit panel, then run the main looper's clock until the limit ends on TimesUpActivity.
 * openPlayer starts the ReplacementServer and the home screen, asks ActivityNavigator to launch
 * the player with a two-video Spanish playlist, and builds the player from the intent that was
 * started. passGate answers ParentalControlActivity for whichever screen opened it and hands the
 * OK result back. The limit lives in PreferenceData and the static AppConstants.Timer_started, so
 * the second case stops its timer before ending.
 */
package com.syvinor.spanishapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.syvinor.spanishapp.Launcher;
import com.syvinor.spanishapp.R;
import com.syvinor.spanishapp.ReplacementServer;
import com.syvinor.spanishapp.activity.VideoPlayerActivity;
import com.syvinor.spanishapp.constant.AppConstants;
import com.syvinor.spanishapp.manager.ActivityNavigator;
import com.syvinor.spanishapp.model.LanguageConfig;
import com.syvinor.spanishapp.timer.ParentalControlActivity;
import com.syvinor.spanishapp.timer.ParentalControlActivityTest;
import com.syvinor.spanishapp.timer.TimesUpActivity;
import com.syvinor.spanishapp.utility.PreferenceData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** The player's lock button: grown-ups gate, time limit, and the time's-up screen at the end. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class ParentalTimeLimitTest {

    @After
    public void stopServer() {
        // Runs after every case, even one that fails, so the server started in openPlayer never
        // carries over into the next case.
        ReplacementServer.stop();
    }

    /** Answers the gate the player opened and hands its result back. */
    private static void passGate(Activity from) {
        // Picks up the gate activity that `from` launched, using helpers shared with
        // ParentalControlActivityTest.
        ParentalControlActivity gate = ParentalControlActivityTest.openStarted(from);
        // Types back whatever code the gate displays, so the test needs no fixed answer.
        ParentalControlActivityTest.type(gate, ParentalControlActivityTest.shownCode(gate));
        // 100 ms of looper time lets the gate check the input and finish itself before the asserts
        // below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(gate.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gate).getResultCode());
        // Robolectric does not pass results between separately built activities, so the OK is
        // delivered to `from` by hand; without it the opener never learns that the gate passed.
        shadowOf(from).receiveResult(gate.getIntent(), Activity.RESULT_OK, null);
    }

    /** Opens the player on a Spanish video from the home screen, as a tap on a video does. */
    private static ActivityController<VideoPlayerActivity> openPlayer() throws Exception {
        // The extras below are the ones a tap on a video passes: a playlist of two Spanish ids,
        // starting at the first.
        ReplacementServer.start();
        Activity home = Launcher.start(Duration.ofSeconds(40));
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("myPlaylist", new ArrayList<>(Arrays.asList("KS_ES_001", "KS_ES_002")));
        bundle.putString("videoId", "KS_ES_001");
        bundle.putBoolean("isRecommendedList", false);
        bundle.putString("player_language", LanguageConfig.getLanguage());
        // The navigator starts the player for a result from the home screen; the next line takes
        // that intent and builds the activity through create, start and resume.
        ActivityNavigator.getInstance().setVideoPlayerActivity(home, bundle, false);
        ActivityController<VideoPlayerActivity> playerCtl = Robolectric.buildActivity(VideoPlayerActivity.class,
                shadowOf(home).getNextStartedActivityForResult().intent).setup();
        // Three seconds of looper time let the player finish its startup work before any view is
        // touched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return playerCtl;
    }

    @Test
    public void lockSetsALimitThatEndsInTheTimesUpScreen() throws Exception {
        ActivityController<VideoPlayerActivity> playerCtl = openPlayer();
        VideoPlayerActivity player = playerCtl.get();

        // The limits panel stays hidden until the gate has been passed, as the asserts on either
        // side of passGate check.
        View limits = player.findViewById(R.id.id_whole_set_limits_rlyt);
        player.findViewById(R.id.id_vp_lock_btn).performClick();
        assertEquals(View.GONE, limits.getVisibility());
        passGate(player);
        assertEquals(View.VISIBLE, limits.getVisibility());
        // Max, then start: previous_time becomes 2, and the 121 seconds of looper time below run
        // just past that limit (2 × 60 = 120 s).
        player.findViewById(R.id.id_progress_max_img_btn).performClick();
        player.findViewById(R.id.id_start_timer_img_btn).performClick();
        assertEquals(2, PreferenceData.getInstance().getData("previous_time"));
        assertTrue(AppConstants.Timer_started);
        assertEquals(View.GONE, limits.getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        // When time runs out, the player starts TimesUpActivity as an ordinary activity, not for a
        // result.
        Intent timesUp = shadowOf(player).getNextStartedActivity();
        assertEquals(TimesUpActivity.class.getName(), timesUp.getComponent().getClassName());
        TimesUpActivity screen = Robolectric.buildActivity(TimesUpActivity.class, timesUp).setup().get();
        // Back does not dismiss the times-up screen; only its lock button followed by a passed
        // gate closes it.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.id_times_up_lock_btn).performClick();
        passGate(screen);
        assertTrue(screen.isFinishing());

        // Coming back to the player after the times-up screen reopens the limits panel.
        playerCtl.pause().resume();
        assertEquals(View.VISIBLE, limits.getVisibility());
    }

    @Test
    public void reopenedLimitShowsTheMinutesLeft() throws Exception {
        VideoPlayerActivity player = openPlayer().get();
        player.findViewById(R.id.id_vp_lock_btn).performClick();
        passGate(player);
        player.findViewById(R.id.id_progress_max_img_btn).performClick();
        player.findViewById(R.id.id_start_timer_img_btn).performClick();
        // 61 s of a 120 s limit leaves 59 s, which the panel shows as "1" once it is reopened
        // below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));

        player.findViewById(R.id.id_vp_lock_btn).performClick();
        passGate(player);
        TextView left = player.findViewById(R.id.id_set_time_limit_txt);
        assertEquals("1", left.getText().toString());
        player.findViewById(R.id.id_start_timer_img_btn).performClick(); // Change
        player.findViewById(R.id.id_stop_timer_img_btn).performClick(); // Cancel
        // Cancelling a change leaves the running limit, and its minutes-left text, as they were.
        assertEquals("1", left.getText().toString());
        player.findViewById(R.id.id_stop_timer_img_btn).performClick(); // Stop, so no limit outlives the case
    }
}
