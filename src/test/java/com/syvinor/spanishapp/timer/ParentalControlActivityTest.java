/*
 * Drives the parental gate through Robolectric. A plain activity asks ActivityNavigator to open
 * the gate, and openStarted builds the gate from the start that request queued. The tests then
 * read the shown code and type digits through ParentalGate. One test types a wrong code and closes
 * the gate. The other puts the gate on top of the app's task, fires the time-up navigation and
 * closes it. The static time's-up flag in AppConstants is shared by both tests and is cleared
 * after each one.
 */
package com.syvinor.spanishapp.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.syvinor.spanishapp.ParentalGate;
import com.syvinor.spanishapp.R;
import com.syvinor.spanishapp.constant.AppConstants;
import com.syvinor.spanishapp.manager.ActivityNavigator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppTask;

import java.time.Duration;
import java.util.Collections;

/** The grown-ups gate before the time limit: the 4 digits written as words open it, nothing else. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class ParentalControlActivityTest {

    /**
     * The flag is static and outlives a test in the same process, so it is cleared after every
     * test.
     */
    @After
    public void reset() {
        AppConstants.isTimesUpScreenCalled = false;
    }

    /** Creates the gate that the app has just started from this activity. */
    public static ParentalControlActivity openStarted(Activity from) {
        // Takes the start the caller queued when the gate was requested, and fails here if that
        // start used a request code other than PARENTAL_RESULT. setup() then runs the gate through
        // create, start and resume with that intent.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(AppConstants.PARENTAL_RESULT, started.requestCode);
        return Robolectric.buildActivity(ParentalControlActivity.class, started.intent).setup().get();
    }

    /** The digits of the code, read back from the words the gate shows. */
    public static String shownCode(Activity gate) {
        return ParentalGate.shownCode(gate.getWindow().getDecorView());
    }

    /**
     * Enters the digits through ParentalGate on the gate's view tree.
     */
    public static void type(Activity gate, String digits) {
        ParentalGate.type(gate.getWindow().getDecorView(), digits);
    }

    @Test
    public void wrongDigitsShakeAndCloseCancels() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.getInstance().setParentalActivity(caller, true);
        ParentalControlActivity gate = openStarted(caller);
        String code = shownCode(gate);
        // Changes only the first digit, so the typed code always differs from the shown one: a
        // shown 1234 is typed as 2234, and a shown 5678 as 1678.
        type(gate, (code.charAt(0) == '1' ? "2" : "1") + code.substring(1));
        assertTrue(gate.findViewById(R.id.id_enter_txt_inner_lyt).getAnimation() != null);
        // Advancing the main looper 200 ms lets the delayed work after a wrong entry run. After
        // it, the gate must still be open and the fourth field empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(gate.isFinishing());
        assertEquals("", ((TextView) gate.findViewById(R.id.id_edit_txt_four)).getText().toString());

        gate.findViewById(R.id.id_parental_close_btn).performClick();
        // The close click's work may be posted, so the looper is advanced before finishing and the
        // result are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(gate.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(gate).getResultCode());
    }

    /** Time runs out while the gate is on top: closing the gate goes back to the time's-up screen. */
    @Test
    public void closeDuringTimesUpReturnsToTimesUp() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.getInstance().setParentalActivity(caller, true);
        ParentalControlActivity gate = openStarted(caller);
        // the device reports the gate as the top of the app's task
        ActivityManager.RecentTaskInfo top = new ActivityManager.RecentTaskInfo();
        // The shadow ActivityManager will return this single task from getAppTasks, with the gate
        // as its top activity.
        top.topActivity = gate.getComponentName();
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        shadowOf(task).setTaskInfo(top);
        shadowOf(gate.getSystemService(ActivityManager.class)).setAppTasks(Collections.singletonList(task));

        // A time-up while the gate is showing starts TimesUpActivity straight away from the gate.
        ActivityNavigator.getInstance().setTimeUpActivity(gate);
        assertEquals(TimesUpActivity.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
        gate.findViewById(R.id.id_parental_close_btn).performClick();
        // getNextStartedActivity removes each start it returns, so this reads a second start of
        // TimesUpActivity, the one made by the close, not the one checked above.
        Intent next = shadowOf(gate).getNextStartedActivity();
        assertEquals(TimesUpActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(gate.isFinishing());
    }
}
