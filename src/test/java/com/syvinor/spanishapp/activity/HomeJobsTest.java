/*
 * Robolectric tests for the home screen's jobs: its icons, parent login, the update screen, the ad
 * and promotion dialogs, the pro app intro and the rate-us and store links. A test either launches
 * straight to HomeActivity or first edits the stored config with storeConfig, which must run
 * before Launcher.start because the launch reads that file and the version flag. Actions are
 * clicks or touch events followed by paused-looper idling. Results are read from the shadow
 * activity's queue of started intents, where assertStorePage pops one and checks its store
 * address. Wherever the parental gate appears, ParentalGate.pass answers it after a short idle,
 * and the replacement server is stopped after every test.
 */
package com.syvinor.spanishapp.activity;

import static android.content.Context.MODE_PRIVATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;


import com.syvinor.spanishapp.Launcher;
import com.syvinor.spanishapp.ParentalGate;
import com.syvinor.spanishapp.R;
import com.syvinor.spanishapp.ReplacementServer;
import com.syvinor.spanishapp.customview.CustomButtonView;
import com.syvinor.spanishapp.manager.ActivityNavigator;
import com.syvinor.spanishapp.manager.FileManager;
import com.syvinor.spanishapp.utility.PreferenceData;
import com.syvinor.spanishapp.utility.SubscriptionValidation;

import activeinternet.dialog.ActiveInternetDialog;
import activeinternet.dialog.CustomAdsDisplayDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * Home screen jobs: icons and parent login (4), update screen (5), ad popup and pro-app promotion
 * (6), pro app intro screen (7), rate us and store links (32).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class HomeJobsTest {

    @After
    public void stopServer() {
        // Stops the server the ad test starts, so it does not outlive that test.
        ReplacementServer.stop();
    }

    static void idle(long ms) {
        // Runs the main looper's tasks that fall due within the given milliseconds of looper time;
        // no real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static HomeActivity startToHome() throws Exception {
        // A 40 s budget for the launch to reach the screen it settles on; the assertion message
        // names that screen when it is not home.
        Activity top = Launcher.start(Duration.ofSeconds(40));
        assertTrue("on screen: " + top, top instanceof HomeActivity);
        return (HomeActivity) top;
    }

    static void assertStorePage(Activity activity, String packageName) {
        // Removes the next started intent from the activity's queue, so two calls in a row check
        // two starts in the order they happened.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing opened", store);
        // The data must be the store's details address for exactly the given package name.
        assertEquals("market://details?id=" + packageName, store.getDataString());
    }

    /**
     * The config file the app keeps from its last load: the bundled one with texts replaced,
     * as after the one-time migration (which would drop it) has run.
     */
    static void storeConfig(String... fromTo) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String data;
        // Starts from the bundled config resource, decoded as UTF-8, so unchanged keys keep the
        // values the app ships with.
        try (InputStream in = app.getResources().openRawResource(R.raw.data_spanish)) {
            data = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The arguments come in pairs: an even index holds text that must appear in the config,
        // and the next index holds its replacement. An odd number of arguments makes fromTo[i + 1]
        // throw.
        for (int i = 0; i < fromTo.length; i += 2) {
            // The assertion fails with the missing text as its message when the config no longer
            // contains it, so the change never silently does nothing.
            assertTrue(fromTo[i], data.contains(fromTo[i]));
            // String.replace changes every occurrence, not just the first.
            data = data.replace(fromTo[i], fromTo[i + 1]);
        }
        FileManager.getInstance().writePlistFile(app, data, FileManager.getInstance().mPlistFileName);
        // commit() writes synchronously, so the APP_VERSION_15 flag is on disk before the launch
        // reads the preferences.
        app.getSharedPreferences("MyPref", MODE_PRIVATE).edit().putBoolean("APP_VERSION_15", true).commit();
    }

    private static void tapIcon(HomeActivity home, String tag) {
        // Icons are found by their String tag within icon_layout, and one second of looper time
        // lets the click's work and any start run.
        home.findViewById(R.id.icon_layout).findViewWithTag(tag).performClick();
        idle(1000);
    }

    @Test
    public void iconsOpenTheirScreensAndParentLoginPassesTheGateToSettings() throws Exception {
        HomeActivity home = startToHome();
        ViewGroup icons = home.findViewById(R.id.icon_layout);
        // Exactly three icons, each with one of the three tags checked below.
        assertEquals(3, icons.getChildCount());
        for (String tag : new String[]{"VIDEO", "MUSIC", "PRO_APP"})
            assertNotNull(tag, icons.findViewWithTag(tag));

        tapIcon(home, "VIDEO");
        // The video icon starts YTHomeActivity.
        assertEquals(YTHomeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Parent login shows the gate after half a second of idling; once it is passed, Settings
        // is started for a result with request code 203.
        home.findViewById(R.id.id_ch_right).performClick();
        idle(500);
        ParentalGate.pass(home);
        ShadowActivity.IntentForResult settings = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(SettingsActivity.class.getName(), settings.intent.getComponent().getClassName());
        assertEquals(203, settings.requestCode);
    }

    @Test
    public void aNewerVersionInTheConfigOpensTheUpdateScreen() throws Exception {
        // The stored config now names version 16 where the bundled one says 15, which the launch
        // must treat as newer.
        storeConfig("\"CurrentAppVersion\": \"15\"", "\"CurrentAppVersion\": \"16\"");
        // frames come as time passes (the update screen's particles never stop)
        ShadowChoreographer.setPaused(true);
        Activity top = Launcher.start(Duration.ofSeconds(40));
        assertTrue("on screen: " + top, top instanceof ForceUpdateActivity);
        // The update screen is given a VersionName extra of "1.7".
        assertEquals("1.7", top.getIntent().getStringExtra("VersionName"));
        // CurrentAppForceUpdate "no": the update may wait
        View later = top.findViewById(R.id.id_lite_button);
        assertEquals(View.VISIBLE, later.getVisibility());

        // The premium button opens this app's own store page, while the later button just finishes
        // the screen.
        top.findViewById(R.id.id_premium_button).performClick();
        assertStorePage(top, top.getPackageName());
        later.performClick();
        assertTrue(top.isFinishing());
    }

    @Test
    public void aForcedUpdateHasNoLaterButton() throws Exception {
        // Two pairs: a newer version, and the forced-update value switched from "no" to "yes".
        storeConfig("\"CurrentAppVersion\": \"15\"", "\"CurrentAppVersion\": \"16\"",
                "\"CurrentAppForceUpdate\": \"no\"", "\"CurrentAppForceUpdate\": \"yes\"");
        ShadowChoreographer.setPaused(true);
        Activity top = Launcher.start(Duration.ofSeconds(40));
        assertTrue("on screen: " + top, top instanceof ForceUpdateActivity);
        // When the update is forced, the later button is GONE and the user cannot skip it.
        assertEquals(View.GONE, top.findViewById(R.id.id_lite_button).getVisibility());
    }

    @Test
    public void aDottedVersionInTheConfigLeavesHomeUpAndTouchable() throws Exception {
        // A dotted version string in the config still lets the launch reach home.
        storeConfig("\"CurrentAppVersion\": \"15\"", "\"CurrentAppVersion\": \"1.7\"");
        HomeActivity home = startToHome();
        // The AND with FLAG_NOT_TOUCHABLE must be 0, that is, the window was not left blocked
        // against touches.
        assertEquals(0, home.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    @Test
    public void proAppIconShowsThePromotionWhoseButtonPassesTheGateToTheStore() throws Exception {
        HomeActivity home = startToHome();
        tapIcon(home, "PRO_APP");
        // closed with back, the icons respond again
        ((CustomAdsDisplayDialog) home.getSupportFragmentManager().findFragmentByTag("HomeActivity")).requireDialog().onBackPressed();
        // After the dialog closes, a video tap must still start YTHomeActivity, which proves the
        // icons respond again.
        tapIcon(home, "VIDEO");
        assertEquals(YTHomeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        tapIcon(home, "PRO_APP");
        CustomAdsDisplayDialog promo = (CustomAdsDisplayDialog) home.getSupportFragmentManager().findFragmentByTag("HomeActivity");
        assertNotNull("promotion shown", promo);
        View button = promo.requireView().findViewById(R.id.id_download_app);
        // The promotion's download button is visible, and pressing it leads through the gate to
        // the pro app's store page.
        assertEquals(View.VISIBLE, button.getVisibility());

        button.performClick();
        idle(500);
        ParentalGate.pass(home);
        assertStorePage(home, home.getString(R.string.pro_app_package_name));
    }

    @Test
    public void everyThirdSessionShowsTheAdOfTheConfig() throws Exception {
        // ReplacementServer.start returns the server's base address; the ad image name becomes a
        // full address served by it.
        String image = ReplacementServer.start() + "/kidsong/images/ad_music_playlist.png";
        storeConfig("\"ImageName\": \"ad_music_playlist.png\"", "\"ImageName\": \"" + image + "\"");
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", MODE_PRIVATE).edit()
                .putBoolean("app_launch_first_time", true).putInt("session_count", 3).commit();
        HomeActivity home = startToHome();
        // The ad image is fetched off the main thread, so each of up to 100 rounds gives 100 ms of
        // looper time and 100 ms of real sleep, about 20 s at most.
        for (int i = 0; i < 100 && home.getSupportFragmentManager().findFragmentByTag("HomeActivity") == null; i++) {
            idle(100);
            Thread.sleep(100);
        }
        CustomAdsDisplayDialog ad = (CustomAdsDisplayDialog) home.getSupportFragmentManager().findFragmentByTag("HomeActivity");
        assertNotNull("ad shown", ad);
        // After the ad is shown the stored session count is 1.
        assertEquals(1, home.getSharedPreferences("MyPref", MODE_PRIVATE).getInt("session_count", 0));

        // A click on the ad's image frame goes through the gate to the pro app's store page.
        ad.requireView().findViewById(R.id.frame).performClick();
        idle(500);
        ParentalGate.pass(home);
        assertStorePage(home, home.getString(R.string.pro_app_package_name));
    }

    @Test
    public void proAppIntroInstallButtonPassesTheGateToTheStoreAndCloseReturns() throws Exception {
        // the screen sends back to the splash while no config is loaded
        HomeActivity home = startToHome();
        // setProAppIntroActivity with false starts the intro for a result with request code 20194;
        // the intro is then built from that intent.
        ActivityNavigator.getInstance().setProAppIntroActivity(home, false);
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(20194, started.requestCode);
        ProAppIntroActivity intro = Robolectric.buildActivity(ProAppIntroActivity.class, started.intent).setup().get();
        CustomButtonView install = intro.findViewById(R.id.id_install);
        // The install button is a CustomButtonView whose text is the install string.
        assertEquals(intro.getString(R.string.welcome_install), install.getText());

        install.performClick();
        idle(500);
        ParentalGate.pass(intro);
        assertStorePage(intro, intro.getString(R.string.pro_app_package_name));
        intro.findViewById(R.id.id_close_btn).performClick();
        // The close button finishes the intro and sets 20194 as its result code.
        assertTrue(intro.isFinishing());
        assertEquals(20194, shadowOf(intro).getResultCode());
    }

    @Test
    public void rateUsInSettingsOpensThisAppsStorePage() throws Exception {
        HomeActivity home = startToHome();
        ActivityNavigator.getInstance().setSettingsActivity(home);
        // setSettingsActivity only records the start, so Settings is built from the intent it
        // queued.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        // Settings is given 1.5 s of looper time to lay out its grid before the touch.
        idle(1500);
        View rateUs = settings.findViewById(1010);  // SettingsActivity.RATE_US
        long t = SystemClock.uptimeMillis();
        // The rate-us button reacts to a down and up touch pair rather than to performClick.
        rateUs.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        rateUs.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        idle(500);
        ActiveInternetDialog dialog = (ActiveInternetDialog) settings.getSupportFragmentManager().findFragmentByTag(ActiveInternetDialog.mInternetDialogTag);
        assertNotNull("rate dialog shown", dialog);

        // The dialog's second button opens this app's store page.
        dialog.requireView().findViewById(R.id.id_active_internet_connect_btn2).performClick();
        assertStorePage(settings, settings.getPackageName());
    }

    @Test
    public void dontShowAgainBoxShowsTheStoredChoice() throws Exception {
        HomeActivity home = startToHome();
        // This call shows an ActiveInternetDialog with a "don't show again" box and "OK" as a
        // button text; the other strings are left empty.
        new SubscriptionValidation().setActiveInternetView(home, "", "", "", "OK", "", home, 22052017);
        idle(500);
        ActiveInternetDialog dialog = (ActiveInternetDialog) home.getSupportFragmentManager().findFragmentByTag(ActiveInternetDialog.mInternetDialogTag);
        View box = dialog.requireView().findViewById(R.id.id_preference_check_box_img_btn);
        box.performClick();
        // One click stores true for DontShowSubsExpDialog and switches the box to the active
        // check-box drawable.
        assertTrue(PreferenceData.getInstance().getBooleanData("DontShowSubsExpDialog"));
        assertEquals(R.drawable.ic_preference_check_box_active, shadowOf(box.getBackground()).getCreatedFromResId());

        // A new dialog built by the same call must read the stored choice and start with the box
        // already checked.
        new SubscriptionValidation().setActiveInternetView(home, "", "", "", "OK", "", home, 22052017);  // shown again
        idle(500);
        dialog = (ActiveInternetDialog) home.getSupportFragmentManager().findFragmentByTag(ActiveInternetDialog.mInternetDialogTag);
        box = dialog.requireView().findViewById(R.id.id_preference_check_box_img_btn);
        assertEquals(R.drawable.ic_preference_check_box_active, shadowOf(box.getBackground()).getCreatedFromResId());
    }
}
