/*
 * Robolectric tests for the Settings screen, reached from the home screen's parent login and the
 * parental gate, or started for a result as the category screen's manage-videos button does.
 * Settings' grid buttons are found by the numeric ids held in the constants, and they act on touch
 * events, which tap and press send. Each page shows as a fragment in idSettingsViewContainer, and
 * page() returns null while the grid is showing. Other apps are faked in the shadow package
 * manager by install, so share, mail and more-apps intents resolve or fail as needed. waitFor
 * gives background threads real time while idling the main looper, and the server is stopped after
 * every test.
 */
package com.syvinor.spanishapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.syvinor.spanishapp.Launcher;
import com.syvinor.spanishapp.ParentalGate;
import com.syvinor.spanishapp.R;
import com.syvinor.spanishapp.ReplacementServer;
import com.syvinor.spanishapp.customview.HelpOverlay;
import com.syvinor.spanishapp.fragment.AboutFragment;
import com.syvinor.spanishapp.fragment.SoundFragment;
import com.syvinor.spanishapp.manager.ActivityNavigator;
import com.syvinor.spanishapp.manager.FileManager;
import com.syvinor.spanishapp.model.LanguageConfig;
import com.syvinor.spanishapp.model.VideoDataStore;
import com.syvinor.spanishapp.utility.CategoryNameUtils;
import com.syvinor.spanishapp.utility.PreferenceData;

import activeinternet.dialog.ActiveInternetDialog;
import app.brinenor.BrineNorAdapter;
import app.ui.manage.BrineNorFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** Settings: from the home screen's parent login through the gate. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class SettingsJobsTest {
    // the grid's button ids (SettingsActivity) and the share page's (ShareDialogFragment)
    private static final int SOUND = 1003, SUPPORT = 1004, ABOUT = 1005, SHARE = 1007, PRIVACY = 1008,
            RATE_US = 1010, LANGUAGE = 1012, MOREAPPS = 1013, FACEBOOK = 1101, WHATSAPP = 1103, MAIL = 1104;

    /**
     * Only the more-apps test starts the server, but stopping it after each test keeps one test's
     * server out of the next.
     */
    @After
    public void stopServer() {
        ReplacementServer.stop();
    }

    /**
     * Runs the main looper's due tasks within the given milliseconds of looper time; background
     * threads get no time from this.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Idles (giving background threads real time) until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 100 rounds of 100 ms looper time and 50 ms real sleep, about 5 s of wall clock,
        // and then one last check that fails with "waited in vain".
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            idle(100);
            Thread.sleep(50);
        }
        assertTrue("waited in vain", condition.getAsBoolean());
    }

    /** A finger's tap: the app's custom buttons act on touch events, not on clicks. */
    static void tap(View v) {
        // Used for grid buttons and page buttons whose work should finish before the next
        // assertion.
        press(v);
        idle(700);  // the settings grid ignores a second tap within 600 ms
    }

    /** The touch alone: what it starts waits for the main thread. */
    static void press(View v) {
        // Down and up share the same down time and touch point and are 50 ms apart, so the button
        // sees one finished touch; nothing is idled afterwards.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    static Activity home() throws Exception {
        // A 120 s budget for the launch; the message names the screen reached when it is not home.
        Activity home = Launcher.start(Duration.ofSeconds(120));
        assertTrue("on screen: " + home, home instanceof HomeActivity);
        return home;
    }

    /** Home screen, "parent login", the gate answered, and the Settings screen it starts. */
    static SettingsActivity openSettings() throws Exception {
        return openSettings(home());
    }

    /**
     * Clicks parent login, idles half a second so the gate is up, passes it, and takes the started
     * intent from the home activity's queue of starts for a result.
     */
    static SettingsActivity openSettings(Activity home) throws Exception {
        home.findViewById(R.id.id_ch_right).performClick();
        idle(500);
        ParentalGate.pass((FragmentActivity) home);
        Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
        // The same start is also queued on the application shadow; popping it here leaves that
        // queue empty for later checks.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();  // the same start, seen app-wide
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
        // Settings is built from the exact intent home started, so it carries the same extras, and
        // 1.5 s of idling lets its grid and first-run help appear.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started).setup().get();
        idle(1500);
        return settings;
    }

    static Fragment page(FragmentActivity a) {
        // Returns null while the grid shows and no page fragment is in the container.
        return a.getSupportFragmentManager().findFragmentById(R.id.idSettingsViewContainer);
    }

    static Intent nextStarted(Activity a) {
        // Pops the next started intent, or null when nothing was started, as the share and support
        // tests rely on.
        return shadowOf(a).getNextStartedActivity();
    }

    /** The text of the alert (ActiveInternetDialog) on screen, or null. */
    static String alertText(FragmentActivity a) {
        ActiveInternetDialog alert = (ActiveInternetDialog) a.getSupportFragmentManager().findFragmentByTag(ActiveInternetDialog.mInternetDialogTag);
        // Returns null when no alert is present; otherwise it returns the text of the alert's
        // content view.
        return alert == null ? null : ((TextView) alert.requireView().findViewById(R.id.id_active_internet_inner_content_txt)).getText().toString();
    }

    /** Installs another app on the fake device: one activity answering the filter. */
    static void install(String pkg, IntentFilter filter) {
        // The fake app has one activity, named after its package plus ".Main", and it answers the
        // given filter, so intents matching that filter resolve to that package.
        ComponentName activity = new ComponentName(pkg, pkg + ".Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(activity);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(activity, filter);
    }

    /**
     * MAIN with the LAUNCHER category is the filter a launchable app's entry activity declares.
     */
    static IntentFilter launcher() {
        IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
        f.addCategory(Intent.CATEGORY_LAUNCHER);
        return f;
    }

    @Test
    public void gridPagesAndResultToTheCaller() throws Exception {
        SettingsActivity s = openSettings();
        // first run: the help overlay, once
        ViewGroup root = s.findViewById(R.id.id_rootView);
        // The help overlay is the root view's last child, and child 1 of its panel is the button
        // that ends its single step.
        HelpOverlay help = (HelpOverlay) root.getChildAt(root.getChildCount() - 1);
        tap(((ViewGroup) help.getChildAt(1)).getChildAt(1));  // "Got it" on its one step
        assertEquals(View.GONE, help.getVisibility());
        assertFalse(PreferenceData.getInstance().getBooleanData("SettingsFirstTime"));

        tap(s.findViewById(SOUND));
        assertTrue(page(s) instanceof SoundFragment);
        // The sound page's switch is child 1 of its root view; one click flips the stored
        // Game_sound_key value.
        SwitchCompat sounds = (SwitchCompat) ((ViewGroup) page(s).requireView()).getChildAt(1);
        boolean before = PreferenceData.getInstance().getBooleanData("Game_sound_key");
        sounds.performClick();
        assertEquals(!before, PreferenceData.getInstance().getBooleanData("Game_sound_key"));
        // The home button inside a page returns to the grid; 700 ms of idling clears it, the
        // container becomes empty and the button panel is visible again.
        s.findViewById(R.id.id_home_img_btn).performClick();  // back to the grid
        idle(700);
        assertNull(page(s));
        assertEquals(View.VISIBLE, s.findViewById(R.id.id_settings_btn_panel).getVisibility());

        tap(s.findViewById(PRIVACY));
        // The privacy button starts a view intent with the privacy page's address as its data.
        assertEquals("https://company.example/privacy", nextStarted(s).getDataString());

        tap(s.findViewById(ABOUT));
        assertTrue(page(s) instanceof AboutFragment);
        // Back on a page also returns to the grid, which the next tap on the grid needs.
        s.onBackPressed();
        idle(700);

        tap(s.findViewById(RATE_US));
        ActiveInternetDialog rate = (ActiveInternetDialog) s.getSupportFragmentManager().findFragmentByTag(ActiveInternetDialog.mInternetDialogTag);
        // The rate dialog is the ActiveInternetDialog; its second button opens this app's store
        // page.
        rate.requireView().findViewById(R.id.id_active_internet_connect_btn2).performClick();  // "rate now"
        assertEquals("market://details?id=" + s.getPackageName(), nextStarted(s).getDataString());

        // On the grid the home button finishes Settings with result code 203.
        s.findViewById(R.id.id_home_img_btn).performClick();  // leaves Settings
        assertTrue(s.isFinishing());
        assertEquals(203, shadowOf(s).getResultCode());
    }

    /** Manage videos on "Animals", as CategoryFragment's "manage videos" button starts it once its gate is passed. */
    static SettingsActivity manageVideos() throws Exception {
        Activity caller = home();
        // The call records a start for a result with request code 20190 and the "Animals"
        // category, and Settings built from it opens straight on the manage-videos page.
        ActivityNavigator.getInstance().callFromCategoryFragment(caller, 20190, "Animals");
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        // Pops the app-wide copy of the same start, as openSettings does.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(20190, started.requestCode);
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class, started.intent).setup().get();
        // One second of idling lets the BrineNorFragment page and its list appear.
        idle(1000);
        assertTrue(page(s) instanceof BrineNorFragment);
        return s;
    }

    /** Types into the Manage videos search box and waits for the list to show that many rows. */
    static void search(SettingsActivity s, String text, int rows) throws InterruptedException {
        // Setting the text triggers the search, and the result list is polled until it holds the
        // expected number of rows.
        RecyclerView list = s.findViewById(R.id.id_show_hide_recycler_view);
        ((TextView) s.findViewById(R.id.id_show_search_edit_text)).setText(text);
        Thread.sleep(400);  // the search runs once typing has paused 300 ms by the wall clock
        waitFor(() -> list.getAdapter().getItemCount() == rows);
        // The extra idle lets the rows lay out, so findViewHolderForAdapterPosition finds them.
        idle(100);
    }

    @Test
    public void manageVideosHidesAVideoAndTellsTheCaller() throws Exception {
        SettingsActivity s = manageVideos();
        RecyclerView list = s.findViewById(R.id.id_show_hide_recycler_view);
        // Before any search the list holds every video that CategoryNameUtils maps to "Animals"
        // for "spanish".
        int animals = CategoryNameUtils.INSTANCE.getCategoryListMap("spanish", "Animals").size();
        assertEquals(animals, list.getAdapter().getItemCount());

        search(s, "pat", 1);  // "Cinco Patitos"
        // The toggle on the one remaining row hides the video: its id becomes the first locked id
        // and is the only id in the locked-video file.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.id_show_list_toggle).performClick();  // hide it
        String hidden = VideoDataStore.getInstance().getmLockedIDList().get(0);
        assertEquals("Cinco Patitos", VideoDataStore.getInstance().getVideoPropertyList(hidden).getmDisplayName());
        assertEquals(Arrays.asList(hidden), FileManager.getInstance().readVideoIdArrayFile(FileManager.getInstance().mLockedVideoFile));
        // 1.1 s of looper time passes between the two toggles, the same delay after which the
        // other test sees a hidden row leave its list.
        idle(1100);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.id_show_list_toggle).performClick();  // and show it again
        // Showing the video again leaves nothing in the locked-video file, which reads back as
        // null.
        assertNull(FileManager.getInstance().readVideoIdArrayFile(FileManager.getInstance().mLockedVideoFile));

        s.onBackPressed();
        assertTrue(s.isFinishing());
        // Back finishes Settings, and the result intent's ManageReferCode extra tells the caller
        // that the hidden list changed.
        assertTrue(shadowOf(s).getResultIntent().getBooleanExtra("ManageReferCode", false));
    }

    @Test
    public void aVideoHiddenFromASearchLeavesTheShownList() throws Exception {
        SettingsActivity s = manageVideos();
        RecyclerView list = s.findViewById(R.id.id_show_hide_recycler_view);
        // The full row count is taken before any search, to compare after the search is cleared.
        int animals = list.getAdapter().getItemCount();
        // This button switches the list to shown videos only, so a video hidden in it drops out of
        // the list.
        s.findViewById(R.id.id_show_hide_btn).performClick();  // hidden videos off: the shown ones only
        idle(700);
        search(s, "granja", 1);  // the last of the three, alone
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.id_show_list_toggle).performClick();  // hide "La Granja"
        idle(1100);  // its row goes
        String hidden = VideoDataStore.getInstance().getmLockedIDList().get(0);
        // Clearing the search must give one row fewer than at the start, and the adapter's id list
        // must not contain the hidden id.
        search(s, "", animals - 1);
        assertFalse("the hidden video is listed", ((BrineNorAdapter) list.getAdapter()).getManageVideoIdList().contains(hidden));
    }

    @Test
    public void languageChoiceSwitchesTheAppLanguage() throws Exception {
        SettingsActivity s = openSettings();
        tap(s.findViewById(LANGUAGE));
        // The language dialog is the fragment tagged "LanguagePreferenceDialog"; its rows are
        // TextViews in a RecyclerView.
        Fragment dialog = s.getSupportFragmentManager().findFragmentByTag("LanguagePreferenceDialog");
        RecyclerView rows = dialog.requireView().findViewById(R.id.recyclerView);
        // single-language build: English and Español only
        assertEquals(View.GONE, ((TextView) rows.findViewHolderForAdapterPosition(1).itemView).getVisibility());
        TextView spanish = (TextView) rows.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Español", spanish.getText().toString());
        // A click on the Spanish row switches LanguageConfig's locale to "es" at once, and the
        // open dialog's title changes with it.
        spanish.performClick();
        assertEquals("es", LanguageConfig.getLocaleLanguage());
        assertEquals("IDIOMA", languageTitle(dialog));

        s.findViewById(R.id.id_home_img_btn).performClick();
        // Leaving Settings with the home button reports IsLanguageChanged in its result intent.
        assertTrue(shadowOf(s).getResultIntent().getBooleanExtra("IsLanguageChanged", false));

        // a new start under an English system keeps Spanish: home, the videos screen, Settings
        RuntimeEnvironment.setQualifiers("+en-rUS");
        Activity home = home();
        // The home screen's parent login label, the video screen's offline alert title and the
        // Settings language dialog all stay in Spanish.
        assertEquals("Padres", ((TextView) home.findViewById(R.id.id_ch_right_end_txt)).getText().toString());
        home.findViewById(R.id.icon_layout).findViewWithTag("VIDEO").performClick();
        idle(1000);
        Activity videos = Robolectric.buildActivity(YTHomeActivity.class, nextStarted(home)).setup().get();
        assertEquals("Sin Internet", videos.getString(R.string.al_act_internet_req_title));  // its offline alert
        // This overload opens Settings from the home screen already reached, so the app is not
        // launched again.
        s = openSettings(home);
        tap(s.findViewById(LANGUAGE));
        dialog = s.getSupportFragmentManager().findFragmentByTag("LanguagePreferenceDialog");
        assertEquals("IDIOMA", languageTitle(dialog));
        rows = dialog.requireView().findViewById(R.id.recyclerView);
        // Row 0 chooses English, and the dialog's title switches back at once.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("LANGUAGE", languageTitle(dialog));
    }

    private static String languageTitle(Fragment dialog) {
        return ((TextView) dialog.requireView().findViewById(R.id.id_language_pref_Whats_new_Text)).getText().toString();
    }

    @Test
    public void shareSendsTheStoreLinkToAnInstalledApp() throws Exception {
        // The fake share app is installed before Settings opens, so the share page can find it.
        install("com.whatsapp", launcher());
        SettingsActivity s = openSettings();
        tap(s.findViewById(SHARE));
        View share = page(s).requireView();

        tap(share.findViewById(WHATSAPP));
        Intent chooser = nextStarted(s);
        // The started intent is a chooser; the real send intent is in its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        // The shared text is the store link for this app's package.
        assertEquals("https://play.google.com/store/apps/details?id=" + s.getPackageName(), send.getStringExtra(Intent.EXTRA_TEXT));

        // For targets that are not installed nothing is started, and instead an alert names the
        // missing app.
        tap(share.findViewById(FACEBOOK));  // not on this device
        assertNull(nextStarted(s));
        assertEquals(s.getString(R.string.fb_not_installed_msg), alertText(s));

        tap(share.findViewById(MAIL));  // no mail app either
        assertNull(nextStarted(s));
        assertEquals(s.getString(R.string.mail_client_not_installed_msg), alertText(s));
    }

    @Test
    public void supportMailGoesToTheMailApp() throws Exception {
        // A SENDTO filter with the DEFAULT category and the mailto scheme makes the fake app
        // answer mail intents.
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        mailto.addDataScheme("mailto");
        install("org.example.mail", mailto);
        SettingsActivity s = openSettings();
        ConnectivityManager network = s.getSystemService(ConnectivityManager.class);
        // The current network info is kept so it can be put back after the offline check.
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network the app treats the device as offline, so support shows the
        // try-again alert and starts nothing.
        shadowOf(network).setActiveNetworkInfo(null);
        tap(s.findViewById(SUPPORT));  // offline: no mail, an alert
        assertNull(nextStarted(s));
        assertEquals(s.getString(R.string.al_internet_req_try_again_msg), alertText(s));

        shadowOf(network).setActiveNetworkInfo(online);
        tap(s.findViewById(SUPPORT));

        // Online again, support starts a chooser whose inner intent targets the fake mail app with
        // the support subject, address and a body holding the app version line.
        Intent mail = nextStarted(s).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("org.example.mail", mail.getPackage());
        assertEquals(s.getString(R.string.support_mail_subject) + ": Android - V1.6", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("support@company.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("App Version : Android - V1.6"));
    }

    @Test
    public void leavingMoreAppsBeforeItsListLoads() throws Exception {
        SettingsActivity s = openSettings();
        // press rather than tap: no idle follows, so the page's list is still loading.
        press(s.findViewById(MOREAPPS));
        s.getSupportFragmentManager().executePendingTransactions();  // the page is up, its list loading
        // The real sleep gives the background read time to finish, so its answer is queued on the
        // main thread while the page is still up.
        Thread.sleep(500);  // the list is read; its answer waits for the main thread
        s.onBackPressed();  // back to the grid at once
        // Back runs before the queued answer; after idling runs that answer the container must
        // stay empty, so a late answer does not bring the page back.
        s.getSupportFragmentManager().executePendingTransactions();
        idle(1000);
        assertNull(page(s));
    }

    @Test
    public void moreAppsListsTheOtherAppsAndOpensOrInstalls() throws Exception {
        ReplacementServer.start();  // its config carries the more-apps list, which the app keeps in a file
        // Only the first app in the list is installed, so its button reads "open" and the second
        // one's reads "install".
        install("com.syvinor.englishapp", launcher());
        SettingsActivity s = openSettings();
        tap(s.findViewById(MOREAPPS));
        View page = page(s).requireView();
        RecyclerView apps = page.findViewById(R.id.recycler);
        // The list is read in the background, so it is polled with real time until it has rows.
        waitFor(() -> apps.getAdapter().getItemCount() > 0);
        // the server's list (its icons are served by it), not the bundled one
        assertTrue(FileManager.getInstance().readPlistDataFromFile(s, FileManager.getInstance().mMoreAppsFileName).contains("kidsong"));
        assertEquals(2, apps.getAdapter().getItemCount());  // this app itself is left out
        TextView title = page.findViewById(R.id.id_apps_title), action = page.findViewById(R.id.action_btn);
        assertEquals("KIDS SONGS ENGLISH", title.getText().toString());
        assertEquals(s.getString(R.string.welcome_open), action.getText().toString());
        action.performClick();
        // Opening an installed app starts an activity in that app's package.
        assertEquals("com.syvinor.englishapp", nextStarted(s).getComponent().getPackageName());

        page.findViewById(R.id.next).performClick();
        idle(500);
        assertEquals("COMPTINES POUR ENFANTS", title.getText().toString());
        assertEquals(s.getString(R.string.welcome_install), action.getText().toString());
        action.performClick();
        // An app that is not installed gets its store details page instead.
        assertEquals("market://details?id=com.syvinor.frenchapp", nextStarted(s).getDataString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.prev).getVisibility());
        // Next on the last app wraps to the first, and prev is hidden again on the first.
        page.findViewById(R.id.next).performClick();  // after the last app comes the first again
        idle(500);
        assertEquals("KIDS SONGS ENGLISH", title.getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.prev).getVisibility());
    }
}
