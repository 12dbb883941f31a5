/*
 * Follows a downloaded video from the videos screen to the player. YTHomeActivityTest's helpers
 * open the home and videos screens, and a download is recorded in VideoDataStore. The download
 * icon then starts YTDownloadActivity, and a tap on its one grid item starts VideoPlayerActivity
 * for a result. ReplacementServer is stopped after the test.
 */
package com.syvinor.spanishapp.youtube;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.syvinor.spanishapp.R;
import com.syvinor.spanishapp.ReplacementServer;
import com.syvinor.spanishapp.activity.VideoPlayerActivity;
import com.syvinor.spanishapp.activity.YTHomeActivity;
import com.syvinor.spanishapp.activity.YTHomeActivityTest;
import com.syvinor.spanishapp.model.VideoDataStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

/** The download icon of the videos screen lists the downloaded videos; a tap plays one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class YTDownloadActivityTest {

    @After
    public void stopServer() {
        ReplacementServer.stop();
    }

    @Test
    public void downloadIconListsDownloadsAndTapOpensLocalPlayer() throws Exception {
        Activity home = YTHomeActivityTest.home();
        // as a finished download records it
        VideoDataStore.getInstance().addDownloadedVideo("KS_ES_005");
        YTHomeActivity videos = YTHomeActivityTest.open(home);

        videos.findViewById(R.id.id_download_icon).performClick();
        // This is a plain start, not one for a result.
        Intent started = shadowOf(videos).getNextStartedActivity();
        assertEquals(YTDownloadActivity.class.getName(), started.getComponent().getClassName());
        YTDownloadActivity downloads = Robolectric.buildActivity(YTDownloadActivity.class, started).setup().get();
        // Lets the posted work that fills the grid run before the grid is read.
        YTHomeActivityTest.idle();
        RecyclerView grid = downloads.findViewById(R.id.my_recycler_view);
        assertEquals(1, grid.getAdapter().getItemCount());
        // The title shown is the one the loaded data gives KS_ES_005.
        assertEquals("Las Vocales", YTHomeActivityTest.title(grid, 0));

        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowActivity.IntentForResult player = shadowOf(downloads).getNextStartedActivityForResult();
        assertEquals(VideoPlayerActivity.class.getName(), player.intent.getComponent().getClassName());
        // The player's settings travel in the player_property bundle: the tapped id, and a
        // playlist made of the downloads only.
        Bundle property = player.intent.getBundleExtra("player_property");
        assertEquals("KS_ES_005", property.getString("videoId"));
        assertEquals(Collections.singletonList("KS_ES_005"), property.getStringArrayList("myPlaylist"));
    }
}
