/*
 * Checks the app's cold start from the launcher with the replacement server running and with it
 * off. Each test calls startToHome, which drives the app through Launcher.start until nothing
 * changes. It then requires the home screen with exactly three icons before inspecting the
 * singletons the start filled. With the server running, the preferences gain the search key words
 * and the video store knows the server's video KS_ES_007. With the server off, neither appears and
 * the bundled category names are used.
 */
package com.syvinor.spanishapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.syvinor.spanishapp.activity.HomeActivity;
import com.syvinor.spanishapp.model.VideoDataStore;
import com.syvinor.spanishapp.utility.CategoryNameUtils;
import com.syvinor.spanishapp.utility.PreferenceData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The app's start from the launcher: splash, config, intro video, home screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class AppStartTest {

    /**
     * Runs after every test, including a failing one, so a server process never outlives its test
     * and WatchCountSender's base URL is reset to null before the next test.
     */
    @After
    public void stopServer() {
        ReplacementServer.stop();
    }

    /**
     * Shared by both tests; the failure message carries the activity actually on top, so a start
     * that stalls on another screen shows which one.
     */
    private static Activity startToHome() throws Exception {
        Activity top = Launcher.start(Duration.ofSeconds(90));
        assertTrue("on screen: " + top, top instanceof HomeActivity);
        ViewGroup icons = top.findViewById(R.id.icon_layout);
        assertEquals(3, icons.getChildCount());
        return top;
    }

    @Test
    public void launcherReachesHomeWithTheServersConfig() throws Exception {
        ReplacementServer.start();
        startToHome();
        assertTrue(PreferenceData.getInstance().IsKeyContains("search_key_words"));
        // the server's new videos were added to the config document
        assertTrue(VideoDataStore.getInstance().getVideoPropertyKeyValid("KS_ES_007"));
    }

    @Test
    public void withoutTheServerTheBundledDataIsUsed() throws Exception {
        // Calling off() rather than just skipping start() points the app's requests at loopback
        // port 9, where nothing listens, so every fetch fails and the start must fall back to
        // bundled data.
        ReplacementServer.off();
        startToHome();
        assertFalse(PreferenceData.getInstance().IsKeyContains("search_key_words"));
        assertFalse(VideoDataStore.getInstance().getVideoPropertyKeyValid("KS_ES_007"));
        // The category list still has entries, so the fallback filled it from bundled data.
        assertTrue(CategoryNameUtils.INSTANCE.getCategoryNameList("spanish").contains("Animals"));
        // AesEncryptor decodes none of the hidden base URLs: the start goes on without them
        assertEquals("", VideoDataStore.getInstance().getmBaseThumbnailUrl());
    }
}
