/*
 * Checks that the timer panel clamps the limit: repeated plus taps stop at 120 minutes, and a seek
 * bar at zero still reports one minute. openPanel inflates the player layout, attaches the timer
 * window to it with a callback that records what the start button passes, and shows the start
 * button.
 */
package com.syvinor.spanishapp.customview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.syvinor.spanishapp.R;
import com.syvinor.spanishapp.utility.ScreenMetrics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The time limit is whole minutes from 1 to 120, however it is entered. */
@RunWith(RobolectricTestRunner.class)
public class TimerLimitViewTest {

    private TimerLimitView timer;
    private View panel;
    /**
     * A one-element array lets the anonymous callback store the value that the test then reads.
     */
    private final int[] started = {0};

    @Before
    public void openPanel() {
        // Screen metrics are set before the panel is inflated and the timer window is attached.
        ScreenMetrics.setMetrics(1920, 1080, 320f, 320f, Configuration.SCREENLAYOUT_SIZE_NORMAL);
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        panel = LayoutInflater.from(activity).inflate(R.layout.fragment_player, null);
        timer = new TimerLimitView(activity);
        timer.addDisplayTimerWindow(panel, new TimerLimitView.TimerDialogCallback() {
            @Override
            public void onSetTimerStartBtnPressed(int timerValue, String message) {
                started[0] = timerValue;
            }

            @Override
            public void onSetTimerStopBtnPressed() {
            }

            @Override
            public void onSetTimerCloseBtnPressed() {
            }
        });
        timer.setStartTimerButtonVisibility();
    }

    @Test
    public void plusStopsAtTheMaximum() {
        // Ten taps past the maximum, so the count must stop rather than keep rising.
        for (int i = 0; i < TimerLimitView.TIMER_MAX_PROGRESS + 10; i++)
            panel.findViewById(R.id.id_progress_max_img_btn).performClick();
        assertEquals("120", timer.mTimeCountTxt.getText().toString());
    }

    @Test
    public void seekBarAtZeroStartsOneMinute() {
        // Moving to 5 first makes the move to 0 a real change, so the seek bar's listener runs
        // even if the bar already sat at 0.
        timer.mTimerSeekBar.setProgress(5);
        timer.mTimerSeekBar.setProgress(0);
        assertEquals("1", timer.mTimeCountTxt.getText().toString());
        // The start button must pass 1, the clamped value, not the raw progress 0.
        timer.mStart.performClick();
        assertEquals(1, started[0]);
    }
}
