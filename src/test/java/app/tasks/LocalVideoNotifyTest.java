package app.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.syvinor.spanishapp.Launcher;
import com.syvinor.spanishapp.R;
import com.syvinor.spanishapp.ReplacementServer;
import com.syvinor.spanishapp.activity.HomeActivity;
import com.syvinor.spanishapp.activity.SettingsActivity;
import com.syvinor.spanishapp.activity.SplashActivity;
import com.syvinor.spanishapp.activity.VideoPlayerActivity;
import com.syvinor.spanishapp.constant.AppConstants;
import com.syvinor.spanishapp.manager.AppManager;
import com.syvinor.spanishapp.manager.FileManager;
import com.syvinor.spanishapp.model.VideoDataStore;
import com.syvinor.spanishapp.utility.PreferenceData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import activeinternet.dialog.ActiveInternetDialog;
import activeinternet.dialog.DropDownMenuView;

/** Job 24: the local video notification schedule, its weekly alarms, and the tap on a notification. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class LocalVideoNotifyTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void stopServer() {
        ReplacementServer.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void scheduleFromTheServerBecomesWeeklyAlarms() throws Exception {
        Field instance = PreferenceData.class.getDeclaredField("mInstance");  // a new process: prefs opened afresh
        instance.setAccessible(true);
        instance.set(null, null);
        ReplacementServer.start();
        FileManager files = FileManager.getInstance();

        new LocalNotifyTask(app, LocalNotifyTask.TYPE_SYNC_SERVER).execute();
        waitFor(() -> files.readPlistDataFromFile(app, files.mLocalNotifyFileName) != null);
        String stored = files.readPlistDataFromFile(app, files.mLocalNotifyFileName);
        // the request named the app's language: only its messages came back
        assertTrue(stored.contains("KS_ES_001"));
        assertFalse(stored.contains("KS_US_001"));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        new LocalNotifyTask(app, LocalNotifyTask.TYPE_SYNC_FILE).execute();
        waitFor(() -> alarms.getScheduledAlarms().size() == 6);  // 3 days x 2 times
        assertTrue(PreferenceData.getInstance().IsKeyContains("local_notify_video_updated_time"));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            assertEquals(AlarmManager.INTERVAL_DAY * 7, alarm.interval);
            Intent fire = shadowOf(alarm.operation).getSavedIntent();
            assertEquals("com.syvinor.spanishapp.service.video", fire.getAction());
            assertTrue(Arrays.asList("KS_ES_001", "KS_ES_004").contains(fire.getStringExtra("Videoid")));
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.triggerAtTime);
            assertTrue(Arrays.asList(Calendar.SUNDAY, Calendar.WEDNESDAY, Calendar.FRIDAY).contains(at.get(Calendar.DAY_OF_WEEK)));
            assertTrue(at.get(Calendar.HOUR_OF_DAY) == 10 || at.get(Calendar.HOUR_OF_DAY) == 18);
        }
    }

    /** The notification tap: SplashActivity with the notification's extras, over the running app. */
    private static HomeActivity tapNotification(String videoId) throws Exception {
        HomeActivity home = (HomeActivity) Launcher.start(Duration.ofSeconds(40));
        Intent tap = new Intent(home, SplashActivity.class)
                .putExtra("local_notify_video_id", videoId)
                .putExtra("local_notify_video_type", "1")
                .putExtra("Local_notify_lang_key", "spanish")
                .putExtra("notify_from_local", true);
        Robolectric.buildActivity(SplashActivity.class, tap).setup();
        assertEquals(videoId, AppConstants.LocalNotificationVideoId);
        // the splash goes on to the home screen, here the one already open
        assertEquals(HomeActivity.class.getName(), shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
        shadowOf(home).getNextStartedActivity();
        return home;
    }

    /** The parent login of the home screen, through the parental gate, opens Settings. */
    private static SettingsActivity openSettings(HomeActivity home) throws Exception {
        home.findViewById(R.id.id_ch_right).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        DropDownMenuView gate = (DropDownMenuView) home.getSupportFragmentManager().findFragmentByTag("ParentalControlFragment");
        List<String> words = Arrays.asList(home.getResources().getStringArray(R.array.zero_to_nine_num_text));
        for (String word : ((TextView) gate.requireView().findViewById(R.id.id_numbers_txt)).getText().toString().split(", "))
            gate.requireView().findViewWithTag(String.valueOf(words.indexOf(word))).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(SettingsActivity.class.getName(), settings.intent.getComponent().getClassName());
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class, settings.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return screen;
    }

    @Test
    public void tappedNotificationPlaysItsVideoOnTheNextScreen() throws Exception {
        HomeActivity home = tapNotification("KS_ES_001");
        SettingsActivity settings = openSettings(home);

        ShadowActivity.IntentForResult player = shadowOf(settings).getNextStartedActivityForResult();
        assertNotNull("player opened", player);
        assertEquals(VideoPlayerActivity.class.getName(), player.intent.getComponent().getClassName());
        Bundle property = player.intent.getBundleExtra("player_property");
        assertEquals("KS_ES_001", property.getString("videoId"));
        assertEquals("spanish", property.getString("player_language"));
        assertEquals(null, AppConstants.LocalNotificationVideoId);
    }

    @Test
    public void aVideoHiddenByTheParentIsNotPlayed() throws Exception {
        HomeActivity home = tapNotification("KS_ES_001");
        VideoDataStore.getInstance().addmLockedIDVideo("KS_ES_001");
        SettingsActivity settings = openSettings(home);

        for (Intent started; (started = shadowOf(settings).getNextStartedActivity()) != null; )
            assertFalse(VideoPlayerActivity.class.getName().equals(started.getComponent().getClassName()));
        ActiveInternetDialog oops = (ActiveInternetDialog) settings.getSupportFragmentManager()
                .findFragmentByTag(ActiveInternetDialog.mInternetDialogTag);
        assertNotNull("oops dialog shown", oops);
        assertEquals(30012018, oops.getScreenResultCode());
    }
}
