/*
 * Tests of the one-shot subscription expiry alarm that NotificationScheduler registers.
 * registerAndFire stores an expiry one hour ahead and a plan name, registers the alarm, checks
 * that it fires at the stored time, then sends its PendingIntent and idles the looper. It then
 * asserts that both subscription keys are gone, PreviousSessionPaid is written false and the paid
 * flag is off. Each case then checks how the expiry reached the user: a notification in the
 * background, a dialog over the home screen in front, and nothing when notifications are disabled.
 */
package com.syvinor.spanishapp.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.syvinor.spanishapp.Launcher;
import com.syvinor.spanishapp.constant.AppConstants;
import com.syvinor.spanishapp.constant.SubscriptionConstants;
import com.syvinor.spanishapp.utility.PreferenceData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.time.Duration;

import activeinternet.dialog.ActiveInternetDialog;

/** The one-shot expiry alarm and what LocalNotifyReceiver does when it fires [PAID CHECK 4]. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class SubscriptionExpiryTest {

    /**
     * The Robolectric application, whose system services expose the scheduled alarms and posted
     * notifications.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The expiry the app keeps in its prefs, the alarm registered for it, and that alarm going off. */
    private void registerAndFire() throws Exception {
        // 3,600,000 ms is one hour, so the alarm lies in the future when it is registered.
        long expiry = System.currentTimeMillis() + 3_600_000L;
        PreferenceData.getInstance().setTimeStamp("SubscriptionExpiryTimestamp", expiry);
        PreferenceData.getInstance().setStringData("SubscriptionCurrentPlan", "monthly");
        NotificationScheduler.getInstance().SubscriptionExpNotifyRegistration(app);

        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // The trigger time equals the stored timestamp exactly, with no offset added.
        assertEquals(expiry, alarm.triggerAtTime);
        // Sending the PendingIntent fires the alarm without advancing the clock; idling the looper
        // then lets the broadcast run.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        PreferenceData prefs = PreferenceData.getInstance();
        assertFalse(prefs.IsKeyContains("SubscriptionExpiryTimestamp"));
        assertFalse(prefs.IsKeyContains("SubscriptionCurrentPlan"));
        // The key must exist and hold false, not just be missing.
        assertTrue(prefs.IsKeyContains("PreviousSessionPaid"));
        assertFalse(prefs.getBooleanData("PreviousSessionPaid"));
        assertFalse(SubscriptionConstants.PaidSubscriptionIsAvailable);
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static void inTheBackgroundOfANewProcess() throws Exception {
        // Clearing the singleton makes the next getInstance open the prefs anew, as a new process
        // would.
        Field instance = PreferenceData.class.getDeclaredField("mInstance");  // prefs opened afresh
        instance.setAccessible(true);
        instance.set(null, null);
        // Marks the app as not in front, which is what routes the expiry to a notification.
        AppConstants.IsAppInForeground = false;
    }

    @Test
    public void inTheBackgroundTheExpiryIsANotification() throws Exception {
        inTheBackgroundOfANewProcess();

        registerAndFire();

        // Exactly one notification is posted, titled "Subscription".
        assertEquals(1, shadowOf(notifications()).size());
        Notification n = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("Subscription", n.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void inFrontTheExpiryIsADialogOverTheScreen() throws Exception {
        Activity home = Launcher.start(Duration.ofSeconds(40));

        registerAndFire();

        ActiveInternetDialog dialog = (ActiveInternetDialog) ((FragmentActivity) home).getSupportFragmentManager()
                .findFragmentByTag(ActiveInternetDialog.mInternetDialogTag);
        // The dialog over the home screen carries result code 1045 and is attached, and no
        // notification is posted.
        assertEquals(1045, dialog.getScreenResultCode());
        assertTrue(dialog.isAdded());
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void withNotificationsOffTheExpiryStillEndsThePaidState() throws Exception {
        inTheBackgroundOfANewProcess();
        shadowOf(notifications()).setNotificationsEnabled(false);
        // Set true first, so the paid-flag assert in registerAndFire shows that the expiry cleared
        // it even with notifications off.
        SubscriptionConstants.PaidSubscriptionIsAvailable = true;

        registerAndFire();
        assertEquals(0, shadowOf(notifications()).size());
    }
}
