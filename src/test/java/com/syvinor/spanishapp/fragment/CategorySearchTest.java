/*
 * Opens the search category in the category screen, types a word and plays a result. It then
 * checks that the server counts the word and that the local table of unsent searches is cleared.
 * touchCategory and the field taps send raw down and up events, because the strip takes the
 * touches itself. suggestions reads the words the suggestion panel lists, or returns none while
 * the panel is hidden. Waits reuse CategoryDownloadTest.waitFor, because the filter and the count
 * request run off the main thread.
 */
package com.syvinor.spanishapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.syvinor.spanishapp.R;
import com.syvinor.spanishapp.ReplacementServer;
import com.syvinor.spanishapp.activity.CategoryActivity;
import com.syvinor.spanishapp.activity.CategoryActivityTest;
import com.syvinor.spanishapp.activity.VideoPlayerActivity;
import com.syvinor.spanishapp.utility.PreferenceData;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

/** A search in the search category, counted by the server once a result is played. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class CategorySearchTest {

    @After
    public void stopServer() {
        ReplacementServer.stop();
    }

    /** A finger on a category of the strip (the strip takes the touches itself). */
    static void touchCategory(CategoryActivity activity, int index) {
        ViewGroup strip = activity.findViewById(R.id.id_cat_items_rlyt);
        View category = strip.getChildAt(index);
        // Touches the centre of the child at index, in the strip's own coordinates; down and up
        // come 50 ms apart.
        float x = category.getLeft() + category.getWidth() / 2f, y = category.getTop() + category.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        CategoryActivityTest.idle(1);
    }

    /** The words the suggestion panel lists. */
    static List<String> suggestions(CategoryActivity activity) {
        List<String> words = new ArrayList<>();
        // Returns an empty list while the panel is hidden; otherwise, in row order, the text of
        // each shown row's first child.
        if (activity.findViewById(R.id.auto_complete_view).getVisibility() != View.VISIBLE)
            return words;
        ViewGroup list = activity.findViewById(R.id.id_search_recycler_view);
        for (int i = 0; i < list.getChildCount(); i++)
            words.add(((TextView) ((ViewGroup) list.getChildAt(i)).getChildAt(0)).getText().toString());
        return words;
    }

    @Test
    public void searchedWordIsSentToTheServerWhenAResultIsPlayed() throws Exception {
        CategoryActivity activity = CategoryActivityTest.open();
        ViewGroup strip = activity.findViewById(R.id.id_cat_items_rlyt);
        touchCategory(activity, strip.getChildCount() - 1);  // "search" comes last
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_cat_search_lyt).getVisibility());
        // The playlist size before typing, so a later wait can tell when the filter has narrowed
        // it.
        int all = activity.categoryFragment.mAdapter.getMyPlaylistId().size();

        // a finger on the field opens the search with the server's most searched words
        EditText search = activity.findViewById(R.id.id_search_edit_text1);
        long t = SystemClock.uptimeMillis();
        // A down and up on the field, not a click, opens the suggestion panel.
        search.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        search.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        CategoryActivityTest.idle(1);
        // The three suggestions come in the server's order.
        assertEquals(Arrays.asList("granja", "patitos", "colores"), suggestions(activity));

        search.setText("pato");
        Thread.sleep(400);  // the search waits for a pause in typing, in real time
        CategoryActivityTest.idle(1);
        // the grid keeps the matches ("La Granja" is tagged "pato"); the filter runs on its own thread
        CategoryDownloadTest.waitFor("the filter", () -> activity.categoryFragment.mAdapter.getMyPlaylistId().size() < all);
        assertTrue(activity.categoryFragment.mAdapter.getMyPlaylistId().contains("KS_ES_001"));
        // Once filtered, the suggestion panel lists titles of matching videos.
        assertTrue(suggestions(activity).contains("La Granja"));

        CategoryActivityTest.cell(activity, 0).itemView.performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());

        // reqId=2 returns the server's search counts as JSON, keyed by language.
        URL counts = new URL(ReplacementServer.start() + "/kidsong/languageytapirequest.php?reqId=2");
        CategoryDownloadTest.waitFor("the server's count", () -> {
            try (Scanner in = new Scanner(counts.openStream(), "UTF-8")) {
                JSONObject spanish = new JSONObject(in.useDelimiter("\\A").next()).optJSONObject("spanish");
                // The word must be counted exactly once under spanish.
                return spanish != null && spanish.optInt("pato") == 1;
            } catch (IOException | JSONException e) {
                // The AssertionError passes through the supplier and fails the test with the cause
                // attached.
                throw new AssertionError(e);
            }
        });
        // once sent, the local table of unsent searches is emptied
        CategoryDownloadTest.waitFor("the table cleared", () -> !PreferenceData.getInstance().IsKeyContains("searchTable"));
    }
}
