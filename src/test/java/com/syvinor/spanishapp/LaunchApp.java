package com.syvinor.spanishapp;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/**
 * Starts the app as a launcher would: the manifest's MAIN/LAUNCHER activity, with the launch
 * intent, then prints what is on screen and writes target/screenshots/launch.png.
 *   mvn -q test -Dtest=LaunchApp
 * (excluded from the plain `mvn test` run by the pom).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no MAIN/LAUNCHER activity in the manifest", intent);
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);

        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();

        File png = Screens.writePng(Screens.capture(activity), "target/screenshots/launch.png");
        System.out.println("=== launched " + intent.getComponent().flattenToShortString()
                + " (" + activity.getTitle() + ")");
        System.out.print(Screens.dump(activity.getWindow().getDecorView()));
        System.out.println("=== screenshot: " + png);
    }
}
