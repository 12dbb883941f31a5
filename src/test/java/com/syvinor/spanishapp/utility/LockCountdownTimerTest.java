/*
 * Runs LockCountdownTimer on Robolectric's paused main looper, moving the clock forward with
 * idleMainLooper instead of waiting. The foreground flag set before each start decides what
 * happens when the time is up. In front, TimesUpActivity is started at once. Away,
 * WaitingForTimesUp is set and nothing starts until TimesUpTrigger.PendingTrigger is called.
 */
package com.syvinor.spanishapp.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.syvinor.spanishapp.application.AppController;
import com.syvinor.spanishapp.constant.AppConstants;
import com.syvinor.spanishapp.timer.TimesUpActivity;
import com.syvinor.spanishapp.timer.TimesUpTrigger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LockCountdownTimerTest {

    /** The parental limit runs out while the app is in front: the time's-up screen opens. */
    @Test
    public void timeLimitReachedOpensTimesUpScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppController.getInstance().setCurrentActivity(activity);
        AppConstants.IsAppInForeground = true;
        LockCountdownTimer timer = new LockCountdownTimer();
        // A one-element array lets the lambda keep the latest value it receives.
        int[] lastTick = {-1};
        timer.setListener(minutes -> lastTick[0] = minutes);

        // The timings here show the limit in minutes: after 61 s of this limit of 2, the
        // listener's last value is 0, and a limit of 1 runs out within 61 s.
        timer.startTimer(2, activity);
        assertTrue(AppConstants.Timer_started);
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertEquals(0, lastTick[0]);

        // Another 60 s brings the total to 121 s, past the 120 s limit.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertFalse(AppConstants.Timer_started);
        assertFalse(AppConstants.WaitingForTimesUp);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TimesUpActivity.class.getName(), started.getComponent().getClassName());
    }

    /** Running out while the app is away waits; the time's-up screen opens when the player is back. */
    @Test
    public void timeLimitReachedInBackgroundWaitsForReturn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // AppConstants flags are static and are not reset between these tests, so each test sets
        // the foreground state it needs.
        AppConstants.IsAppInForeground = false;
        new LockCountdownTimer().startTimer(1, activity);
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertTrue(AppConstants.WaitingForTimesUp);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Called as it would be on return to the app: it clears the waiting flag and starts the
        // screen from the given activity.
        TimesUpTrigger.PendingTrigger(activity);
        assertFalse(AppConstants.WaitingForTimesUp);
        assertEquals(TimesUpActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
