/*
 * Checks the app's sound in Robolectric. Every MediaPlayer the app creates is collected, and the
 * one whose source is the music resource is picked out. The home screen's click sound is read from
 * SoundPlayer's static SoundPool by reflection. Starting the video player through
 * ActivityNavigator must then release the music player.
 */
package com.syvinor.spanishapp.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;

import com.syvinor.spanishapp.Launcher;
import com.syvinor.spanishapp.R;
import com.syvinor.spanishapp.manager.ActivityNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The home screen plays the looped music, its clicks make a sound, and a video stops the music. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class BackgroundMusicTest {

    @Test
    public void homePlaysLoopedMusicUntilAVideoStarts() throws Exception {
        // the fake device can play the app's music resource
        DataSource music = DataSource.toDataSource("android.resource://"
                + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.app_bg_music);
        // MediaInfo(60_000, 0) describes the resource as a 60-second track with no preparation
        // delay, so the shadow player can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(music, new ShadowMediaPlayer.MediaInfo(60_000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Drops any music player kept by an earlier test, so the launch below creates a new one
        // that the listener sees.
        BackgroundMusicPlayer.mInstance = null;

        Activity home = Launcher.start(Duration.ofSeconds(40));
        MediaPlayer player = null;
        // If more than one collected player has the music source, the last one in creation order
        // is kept.
        for (MediaPlayer p : players)
            if (music.equals(shadowOf(p).getDataSource())) player = p;
        assertNotNull("music player created", player);
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());

        home.findViewById(R.id.id_ch_right).performClick();
        // soundPool is private and static, hence the reflection and get(null).
        Field field = SoundPlayer.class.getDeclaredField("soundPool");
        field.setAccessible(true);
        SoundPool sounds = (SoundPool) field.get(null);
        // Fires the pool's load-complete callback for the click sound, so a play that waits on
        // loading can go ahead before the shadow is asked whether the sound was played.
        shadowOf(sounds).notifyResourceLoaded(R.raw.gamebuttonclicked, true);
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.gamebuttonclicked));

        ActivityNavigator.getInstance().setVideoPlayerActivity(home, new Bundle(), false);
        // END is the state a MediaPlayer enters once it has been released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }
}
