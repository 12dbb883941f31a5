/*
 * Checks how AppController.getDeviceMetrics fills the static fields of ScreenMetrics. One test
 * reads a size stored in PreferenceData. The other stores nothing, so the display Robolectric
 * reports for the given qualifiers is measured instead.
 */
package com.syvinor.spanishapp.utility;

import static org.junit.Assert.assertEquals;

import com.syvinor.spanishapp.application.AppController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The size SplashActivity stores is what every screen is laid out from.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenMetricsTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void storedSizeIsUsedInLandscapeOrder() {
        // A portrait size is stored, and the larger side becomes the width.
        PreferenceData.getInstance().setData("device_width", 1080);
        PreferenceData.getInstance().setData("device_height", 2340);
        AppController.getInstance().getDeviceMetrics();
        assertEquals(2340, ScreenMetrics.Width);
        assertEquals(1080, ScreenMetrics.Height);
        // 2340 / 1080 = 2.1667.
        assertEquals(2.1667f, ScreenMetrics.DeviceRatio, 0.001f);
        assertEquals("normal", ScreenMetrics.DeviceScreenSize);
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void withoutStoredSizeTheDisplayIsMeasuredAndTabletsAreLarge() {
        // Nothing is stored in this test, so the metrics come from the display itself.
        AppController.getInstance().getDeviceMetrics();
        assertEquals(true, ScreenMetrics.Width >= ScreenMetrics.Height && ScreenMetrics.Height > 0);
        assertEquals("large", ScreenMetrics.DeviceScreenSize);
    }
}
