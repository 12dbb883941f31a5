/*
 * Walks from the launcher to the home screen, taps the VIDEO icon and checks the video screen it
 * opens. The checks cover the category icon strip, the video grid, the drop-down label and the
 * intent a tile tap sends to the player. home and open are public helpers that other test classes
 * reuse, and title reads a grid tile's caption. Robolectric records started activities instead of
 * running them, so open takes the intent the home screen sent and builds the next activity from
 * it. idle advances the paused main looper by one second after each tap.
 */
package com.syvinor.spanishapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvinor.spanishapp.Launcher;
import com.syvinor.spanishapp.R;
import com.syvinor.spanishapp.ReplacementServer;
import com.syvinor.spanishapp.constant.AppConstants;
import com.syvinor.spanishapp.youtube.YTPlayerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;

/** The home VIDEO icon opens the category screen; a category icon and a video tap. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class YTHomeActivityTest {

    @After
    public void stopServer() {
        ReplacementServer.stop();
    }

    /**
     * Advances the main looper's clock by one second, running every task posted or delayed within
     * that time; a tap's effect shows only after this.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** From the launcher, with the server's config, to the home screen. */
    public static Activity home() throws Exception {
        ReplacementServer.start();
        // Waits up to 40 seconds for the app to settle on a screen; any screen other than the home
        // screen fails with its name in the message.
        Activity home = Launcher.start(Duration.ofSeconds(40));
        assertTrue("on screen: " + home, home instanceof HomeActivity);
        return home;
    }

    /** A tap on the home screen's VIDEO icon: the screen it starts. */
    public static YTHomeActivity open(Activity home) {
        // The drop-down position is a static field, so a value left by an earlier test in the same
        // JVM would otherwise choose the grid's list.
        AppConstants.dropDownItemPos = 0;  // as in a new process
        ViewGroup icons = home.findViewById(R.id.icon_layout);
        icons.findViewWithTag("VIDEO").performClick();
        idle();
        // getNextStartedActivity also removes the intent from Robolectric's queue, so each call
        // returns a newer one.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(YTHomeActivity.class.getName(), started.getComponent().getClassName());
        YTHomeActivity videos = Robolectric.buildActivity(YTHomeActivity.class, started).setup().get();
        idle();
        return videos;
    }

    /**
     * A holder exists only for a bound, laid-out position; for any other position this gets null
     * and throws.
     */
    public static String title(RecyclerView grid, int pos) {
        return ((TextView) grid.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.video_tittle_txt)).getText().toString();
    }

    @Test
    public void categoryIconChangesGridAndVideoTapOpensPlayerWithCategory() throws Exception {
        YTHomeActivity videos = open(home());
        RecyclerView grid = videos.findViewById(R.id.my_recycler_view);
        RecyclerView strip = videos.findViewById(R.id.recycler);
        // Popular and Recent have no icon: the first icon category (Animals) is shown
        assertEquals(2, strip.getAdapter().getItemCount());
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals("La Granja", title(grid, 0));

        // Tapping the second icon switches both the grid and the drop-down label to that category.
        strip.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iconImg).performClick();
        idle();
        assertEquals("Los Colores", title(grid, 2));
        ViewGroup dropDown = videos.findViewById(R.id.id_lang_drop_down_txt);
        assertEquals("Learning", ((TextView) ((ViewGroup) dropDown.getChildAt(0)).getChildAt(0)).getText().toString());

        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowActivity.IntentForResult player = shadowOf(videos).getNextStartedActivityForResult();
        assertEquals(YTPlayerActivity.class.getName(), player.intent.getComponent().getClassName());
        assertEquals(20193, player.requestCode);
        // The player gets its start video and the whole category playlist in player_property; the
        // tile at position 1 is KS_ES_005, the second of the four ids.
        Bundle property = player.intent.getBundleExtra("player_property");
        assertEquals("KS_ES_005", property.getString("videoId"));
        assertEquals(Arrays.asList("KS_ES_004", "KS_ES_005", "KS_ES_006", "KS_ES_008"), property.getStringArrayList("myPlaylist"));
    }

    @Test
    public void videoTapOpensTheTappedVideoWhenTheListNamesOneWithoutData() throws Exception {
        // the Popular list names a video no category holds: the grid has no tile for it
        HomeJobsTest.storeConfig("\"KS_ES_002\",\n   \"KS_ES_004\"", "\"KS_ES_002\", \"KS_ES_009\", \"KS_ES_004\"");
        YTHomeActivity videos = open(home());
        videos.findViewById(R.id.id_lang_drop_down_txt).performClick();
        // The drop-down opens a popup window whose first child holds one view per list entry.
        ViewGroup items = (ViewGroup) ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0);
        items.getChildAt(0).performClick();  // Popular
        idle();
        RecyclerView grid = videos.findViewById(R.id.my_recycler_view);
        assertEquals(3, grid.getAdapter().getItemCount());

        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Bundle property = shadowOf(videos).getNextStartedActivityForResult().intent.getBundleExtra("player_property");
        // The tap at position 1 must open KS_ES_004, the tile's own video, and not KS_ES_009,
        // which stands second in the list.
        assertEquals("KS_ES_004", property.getString("videoId"));
    }
}
