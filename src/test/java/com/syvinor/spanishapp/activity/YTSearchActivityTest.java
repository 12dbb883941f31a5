/*
 * Opens the video search screen through the home and video screens, then checks typed search and
 * voice search. A typed query is filtered only after a pause measured on the wall clock, and the
 * filtering finishes off the main thread. pass therefore sleeps in real time and advances the
 * paused looper before it polls the grid's count. The voice test registers a speech recognition
 * service with the package manager so a recognizer can be created. It then checks the permission
 * request, the recognizer's language and the text a result leaves in the field.
 */
package com.syvinor.spanishapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognitionService;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.syvinor.spanishapp.R;
import com.syvinor.spanishapp.ReplacementServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

/** The search screen; typed text filters all videos of the language; voice search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class YTSearchActivityTest {

    @After
    public void stopServer() {
        ReplacementServer.stop();
    }

    /** Lets the time pass (the check reads the wall clock), then waits for the filter's thread. */
    private static void pass(long millis, RecyclerView grid, int expectedCount) throws InterruptedException {
        // The sleep moves the wall clock and idleFor moves the looper clock by the same amount.
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        // Polls up to 200 times, 50 ms apart, about ten seconds in all, then asserts on whatever
        // count is reached.
        for (int i = 0; i < 200 && grid.getAdapter().getItemCount() != expectedCount; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(expectedCount, grid.getAdapter().getItemCount());
    }

    /** The search icon of the videos screen. */
    private static YTSearchActivity openSearch() throws Exception {
        YTHomeActivity videos = YTHomeActivityTest.open(YTHomeActivityTest.home());
        videos.findViewById(R.id.id_search_icon).performClick();
        Intent started = shadowOf(videos).getNextStartedActivity();
        assertEquals(YTSearchActivity.class.getName(), started.getComponent().getClassName());
        YTSearchActivity search = Robolectric.buildActivity(YTSearchActivity.class, started).setup().get();
        YTHomeActivityTest.idle();
        return search;
    }

    @Test
    public void typedTextFiltersAfterPauseAndResultOpensPlayer() throws Exception {
        YTSearchActivity search = openSearch();
        RecyclerView grid = search.findViewById(R.id.my_recycler_view);
        int all = grid.getAdapter().getItemCount();
        // All eight videos of the language are listed before anything is typed.
        assertEquals(8, all);

        EditText field = search.findViewById(R.id.id_yt_search_edit);
        field.setText("patitos");
        // 200 ms after typing, the grid is still unfiltered; after 600 ms more, 800 ms in all, it
        // holds the one match, so the screen's pause lies between the two.
        pass(200, grid, all);
        pass(600, grid, 1);
        assertEquals("Cinco Patitos", YTHomeActivityTest.title(grid, 0));

        field.setText("zzzz");
        // A query with no match empties the grid and shows the no-result view; typing a match
        // again hides that view.
        pass(800, grid, 0);
        assertEquals(View.VISIBLE, search.findViewById(R.id.id_no_result_found).getVisibility());

        field.setText("patitos");
        pass(800, grid, 1);
        assertEquals(View.GONE, search.findViewById(R.id.id_no_result_found).getVisibility());
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowActivity.IntentForResult player = shadowOf(search).getNextStartedActivityForResult();
        // Only the end of the class name is compared.
        assertTrue(player.intent.getComponent().getClassName().endsWith("youtube.YTPlayerActivity"));
        assertEquals("KS_ES_002", player.intent.getBundleExtra("player_property").getString("videoId"));
    }

    @Test
    public void micAsksForTheMicrophoneThenListensInTheVideoLanguage() throws Exception {
        // the device's speech service
        ComponentName service = new ComponentName("com.example.speech", "com.example.speech.Recognizer");
        // Without a service answering RecognitionService.SERVICE_INTERFACE there is no recognizer
        // to bind, so both the service and its intent filter are registered.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addIntentFilterForService(service, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        YTSearchActivity search = openSearch();
        View mic = search.findViewById(R.id.id_yt_mic_img_btn);

        // The first tap, without the microphone permission, only asks for it, with request code
        // 900.
        mic.performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(search).getLastRequestedPermission();
        assertEquals(900, asked.requestCode);
        assertEquals(Manifest.permission.RECORD_AUDIO, asked.requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Once the permission is granted, the same tap creates a recognizer and starts listening.
        mic.performClick();
        ShadowSpeechRecognizer recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        // Listening uses es_ES, the locale of the Spanish video language.
        assertEquals("es_ES", recognizer.getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        Bundle heard = new Bundle();
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Collections.singletonList("Johnny form")));
        recognizer.triggerOnResults(heard);
        // The field holds lowercase text with different words than the raw result, so the screen
        // rewrites what it hears before filling the field.
        assertEquals("johny farm", ((EditText) search.findViewById(R.id.id_yt_search_edit)).getText().toString());
    }
}
