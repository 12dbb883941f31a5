package com.syvinor.spanishapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.syvinor.spanishapp.model.VideoDataStore;
import com.syvinor.spanishapp.utility.PreferenceData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Test helper that plays the part of the system's activity manager: it starts the manifest's
 * LAUNCHER activity with the launch intent, creates every activity that is started after it,
 * runs each one started for a result until it finishes, and hands its result back to the caller.
 */
public final class Launcher {
    private Launcher() {}

    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final Intent request;      // the intent it was started with
        final int requestCode;     // -1 when not started for a result

        Entry(ActivityController<? extends Activity> controller, Intent request, int requestCode) {
            this.controller = controller;
            this.request = request;
            this.requestCode = requestCode;
        }
    }

    /**
     * Runs the app from its launcher until nothing changes for a while; returns the top activity.
     * As in a new process, the app's singletons start empty (Robolectric keeps static state from
     * one test to the next).
     */
    public static Activity start(Duration limit) throws Exception {
        for (Class<?> type : new Class<?>[]{PreferenceData.class, VideoDataStore.class}) {
            Field instance = type.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Deque<Entry> stack = new ArrayDeque<>();
        stack.push(new Entry(build(launch).setup(), launch, -1));

        long end = System.nanoTime() + limit.toNanos();
        // quiet: nothing changed for 10 s of the app's clock and 3 s of real time (a slow machine's threads)
        long quietSince = System.nanoTime();
        int quietSteps = 0;
        while (System.nanoTime() < end && (quietSteps < 100 || System.nanoTime() - quietSince < Duration.ofSeconds(3).toNanos())) {
            quietSteps++;
            // lets posted and delayed work run; real threads (network, player) get wall time too
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            Entry top = stack.peek();
            ShadowActivity shadow = shadowOf(top.controller.get());
            ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
            Intent started = forResult != null ? forResult.intent : shadow.getNextStartedActivity();
            if (forResult != null) shadowOf(app).getNextStartedActivity();  // the same start, seen app-wide
            if (started != null && started.getComponent() != null) {
                quietSince = System.nanoTime();
                quietSteps = 0;
                System.out.println("--- started " + started.getComponent().flattenToShortString()
                        + (forResult != null ? " for result " + forResult.requestCode : ""));
                if (!top.controller.get().isFinishing()) top.controller.pause().stop();
                stack.push(new Entry(build(started).setup(), started,
                        forResult != null ? forResult.requestCode : -1));
            } else if (top.controller.get().isFinishing() && stack.size() > 1) {
                quietSince = System.nanoTime();
                quietSteps = 0;
                System.out.println("--- finished " + top.controller.get().getComponentName().flattenToShortString()
                        + " with result " + shadow.getResultCode());
                stack.pop();
                Entry caller = stack.peek();
                if (top.requestCode >= 0) {
                    shadowOf(caller.controller.get()).receiveResult(top.request, shadow.getResultCode(), shadow.getResultIntent());
                }
                top.controller.pause().stop().destroy();
                if (!caller.controller.get().isFinishing()) caller.controller.restart().start().resume();
            }
        }
        return stack.peek().controller.get();
    }

    private static ActivityController<? extends Activity> build(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent);
    }
}
