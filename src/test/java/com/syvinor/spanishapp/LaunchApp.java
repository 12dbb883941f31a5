package com.syvinor.spanishapp;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

/**
 * Starts the app as a launcher would: the manifest's MAIN/LAUNCHER activity, with the launch
 * intent, with its requests pointed at the replacement server of stubs/server, then prints what
 * is on screen and writes target/screenshots/launch.png.
 *   mvn -q test -Dtest=LaunchApp
 * (excluded from the plain `mvn test` run by the pom).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no MAIN/LAUNCHER activity in the manifest", intent);

        ReplacementServer.start();
        Activity activity = Launcher.start(Duration.ofSeconds(60));
        ReplacementServer.stop();

        File png = Screens.writePng(Screens.capture(activity), "target/screenshots/launch.png");
        System.out.println("=== launched " + intent.getComponent().flattenToShortString()
                + ", on screen: " + activity.getComponentName().flattenToShortString());
        System.out.print(Screens.dump(activity.getWindow().getDecorView()));
        System.out.println("=== screenshot: " + png);
    }
}
