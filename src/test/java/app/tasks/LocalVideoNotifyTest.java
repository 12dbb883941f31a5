/*
 * End-to-end Robolectric tests of local video notifications on a small landscape screen, with the
 * local server stopped after each test. The first test serves a schedule for the current weekday
 * and hour, launches the app, opens the category screen so it fetches and stores the schedule, and
 * returns to that screen so a weekly alarm is registered. It then fires the alarm and checks the
 * posted text and where its tap leads. The other two tests fake a notification tap on the splash
 * screen and go through the parental gate into Settings. There they check that the pending video
 * plays, or that a video the parent locked starts no player and a dialog shows instead.
 */
package app.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;


import com.syvinor.spanishapp.Launcher;
import com.syvinor.spanishapp.ParentalGate;
import com.syvinor.spanishapp.R;
import com.syvinor.spanishapp.ReplacementServer;
import com.syvinor.spanishapp.activity.CategoryActivity;
import com.syvinor.spanishapp.activity.HomeActivity;
import com.syvinor.spanishapp.activity.SettingsActivity;
import com.syvinor.spanishapp.activity.SplashActivity;
import com.syvinor.spanishapp.activity.VideoPlayerActivity;
import com.syvinor.spanishapp.activity.YTHomeActivity;
import com.syvinor.spanishapp.activity.YTHomeActivityTest;
import com.syvinor.spanishapp.constant.AppConstants;
import com.syvinor.spanishapp.manager.FileManager;
import com.syvinor.spanishapp.model.VideoDataStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import activeinternet.dialog.ActiveInternetDialog;

/** The local video notification schedule, its weekly alarms, and the tap on a notification. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class LocalVideoNotifyTest {

    /**
     * Gives the system services and files the assertions read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void stopServer() {
        ReplacementServer.stop();
    }

    /**
     * Runs up to 100 rounds of 100 ms of looper time plus a 20 ms real sleep, then asserts the
     * condition one last time, so a timeout fails the test.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void scheduleFromTheServerIsRegisteredPostedAndItsTapPlaysFromTheVideoIcon() throws Exception {
        while (Calendar.getInstance().get(Calendar.MINUTE) >= 58) Thread.sleep(1000);  // the slot stays this hour
        // DAY_OF_WEEK counts Sunday as 1, so a Tuesday at 14:35 gives days ["3"] and time
        // ["14:00"]. The single quotes are turned into double quotes to make the text JSON.
        Calendar now = Calendar.getInstance();
        // the server's data with a schedule of this test: today at this hour, a message per language
        ReplacementServer.startWith("notifications.json", String.format("[{'days':['%d'],'time':['%02d:00'],'messages':["
                + "{'id':'1','type':'1','videoid':'KS_ES_001','title':'A cantar','message':'La Granja','language':'spanish'},"
                + "{'id':'3','type':'1','videoid':'KS_US_001','title':'Sing','message':'Farm','language':'english-us'}]}]",
                now.get(Calendar.DAY_OF_WEEK), now.get(Calendar.HOUR_OF_DAY)).replace('\'', '"'));
        // Launcher.start is given up to 60 seconds and returns the running activity, which later
        // intents use as their context.
        HomeActivity home = (HomeActivity) Launcher.start(Duration.ofSeconds(60));

        // the category screen, with the extras of ActivityNavigator.setCategoryActivity, fetches the schedule
        ActivityController<CategoryActivity> category = Robolectric.buildActivity(CategoryActivity.class,
                new Intent(home, CategoryActivity.class).putExtra("SelectedCatPos", 1).putExtra("cat_lang_drop_down_key", false)).setup();
        FileManager files = FileManager.getInstance();
        // The schedule counts as fetched once FileManager can read its stored file back.
        waitFor(() -> files.readPlistDataFromFile(app, files.mLocalNotifyFileName) != null);
        // back on it, the stored schedule becomes a weekly alarm
        category.pause().stop().restart().start().resume();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        waitFor(() -> alarms.getScheduledAlarms().size() == 1);
        // The alarm must repeat every seven days.
        assertEquals(AlarmManager.INTERVAL_DAY * 7, alarms.getScheduledAlarms().get(0).interval);

        // Sending the alarm's PendingIntent stands in for the alarm firing, and idling runs
        // whatever it targets, which posts the notification.
        alarms.getScheduledAlarms().get(0).operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        // the request named the app's language: its message, not the one of the default language
        Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        // The Spanish entry is expected, not the english-us one listed beside it.
        assertEquals("A cantar", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("La Granja", posted.extras.getString(Notification.EXTRA_TEXT));

        // its tap: the splash over the running app, then the home screen's VIDEO icon
        Robolectric.buildActivity(SplashActivity.class, shadowOf(posted.contentIntent).getSavedIntent()).setup();
        assertEquals(HomeActivity.class.getName(), shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // Drops the same start from the plain started-activity queue, so later reads see only
        // newer starts.
        shadowOf(home).getNextStartedActivity();
        YTHomeActivity videos = YTHomeActivityTest.open(home);
        ShadowActivity.IntentForResult player = shadowOf(videos).getNextStartedActivityForResult();
        assertEquals(VideoPlayerActivity.class.getName(), player.intent.getComponent().getClassName());
        // The video id reaches the player inside the player_property bundle.
        assertEquals("KS_ES_001", player.intent.getBundleExtra("player_property").getString("videoId"));
    }

    /** The notification tap: SplashActivity with the notification's extras, over the running app. */
    private static HomeActivity tapNotification(String videoId) throws Exception {
        HomeActivity home = (HomeActivity) Launcher.start(Duration.ofSeconds(40));
        // These extras must match the keys the splash reads, including the capital L of
        // Local_notify_lang_key.
        Intent tap = new Intent(home, SplashActivity.class)
                .putExtra("local_notify_video_id", videoId)
                .putExtra("local_notify_video_type", "1")
                .putExtra("Local_notify_lang_key", "spanish")
                .putExtra("notify_from_local", true);
        Robolectric.buildActivity(SplashActivity.class, tap).setup();
        // The splash keeps the pending video id in a static field, where it stays until a later
        // screen uses it.
        assertEquals(videoId, AppConstants.LocalNotificationVideoId);
        // the splash goes on to the home screen, here the one already open
        assertEquals(HomeActivity.class.getName(), shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
        shadowOf(home).getNextStartedActivity();
        return home;
    }

    /** The parent login of the home screen, through the parental gate, opens Settings. */
    private static SettingsActivity openSettings(HomeActivity home) throws Exception {
        home.findViewById(R.id.id_ch_right).performClick();
        // Half a second of looper time lets the gate appear before it is answered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ParentalGate.pass(home);
        ShadowActivity.IntentForResult settings = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(SettingsActivity.class.getName(), settings.intent.getComponent().getClassName());
        // Robolectric records started activities without launching them, so Settings is built from
        // the recorded intent.
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class, settings.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return screen;
    }

    @Test
    public void tappedNotificationPlaysItsVideoOnTheNextScreen() throws Exception {
        HomeActivity home = tapNotification("KS_ES_001");
        SettingsActivity settings = openSettings(home);

        // Simply opening Settings must start the player for the pending id.
        ShadowActivity.IntentForResult player = shadowOf(settings).getNextStartedActivityForResult();
        assertNotNull("player opened", player);
        assertEquals(VideoPlayerActivity.class.getName(), player.intent.getComponent().getClassName());
        Bundle property = player.intent.getBundleExtra("player_property");
        assertEquals("KS_ES_001", property.getString("videoId"));
        assertEquals("spanish", property.getString("player_language"));
        // The static id is cleared once the video is played, so it can't play a second time.
        assertEquals(null, AppConstants.LocalNotificationVideoId);
    }

    @Test
    public void aVideoHiddenByTheParentIsNotPlayed() throws Exception {
        HomeActivity home = tapNotification("KS_ES_001");
        // The video is locked after the tap but before Settings opens, so the lock takes effect at
        // the moment the player would start.
        VideoDataStore.getInstance().addmLockedIDVideo("KS_ES_001");
        SettingsActivity settings = openSettings(home);

        // Drains every recorded start and asserts that none of them is the player.
        for (Intent started; (started = shadowOf(settings).getNextStartedActivity()) != null; )
            assertFalse(VideoPlayerActivity.class.getName().equals(started.getComponent().getClassName()));
        ActiveInternetDialog oops = (ActiveInternetDialog) settings.getSupportFragmentManager()
                .findFragmentByTag(ActiveInternetDialog.mInternetDialogTag);
        assertNotNull("oops dialog shown", oops);
        // The dialog must carry this result code, which the test compares exactly as given.
        assertEquals(30012018, oops.getScreenResultCode());
    }
}
