/*
 * Follows each way in from the home screen on a phone-sized landscape display, touching controls
 * as a finger would and checking every screen and dialog reached. The test starts the app through
 * Launcher.start with the replacement server running, then opens settings, the video screens, the
 * promotion dialog and the music panel in turn. touch() sends a down and an up event at the centre
 * of a view's visible area through its window, so whichever view lies on top receives them.
 * check() draws the window into a bitmap and walks its views to test size, placement and text
 * contrast. started() consumes the intent a touch recorded and builds its activity. Touches must
 * therefore happen in the order their intents are read back.
 */
package com.syvinor.spanishapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.spotify.sdk.android.auth.LoginActivity;
import com.syvinor.spanishapp.activity.SettingsActivity;
import com.syvinor.spanishapp.activity.YTHomeActivity;
import com.syvinor.spanishapp.activity.YTSearchActivity;
import com.syvinor.spanishapp.constant.AppConstants;
import com.syvinor.spanishapp.model.VideoDataStore;
import com.syvinor.spanishapp.spotify.SpotifyLoginActivity;
import com.syvinor.spanishapp.youtube.YTDownloadActivity;
import com.syvinor.spanishapp.youtube.YTPlayerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * The screens on a phone of 360 by 740 dp (the app runs in landscape): from the launcher, each
 * way in is followed by touches on the middle of its control, and every screen and dialog on the
 * way is checked: each control and text shown has a size, lies on the screen, and each text
 * stands out from what is behind it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w740dp-h360dp-land-mdpi")
public class PhoneScreensTest {

    /**
     * Stops the server process and clears the base URL after each test, even one that fails.
     */
    @After
    public void stopServer() {
        ReplacementServer.stop();
    }

    /**
     * Advances the main looper's clock by ms, running every posted or delayed task that falls due
     * within it.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String name(View v) {
        // Resource ids whose top byte is 0x7f belong to the app's own package and resolve to an
        // entry name; for example 0x7f0a0012 >>> 24 is 0x7f. Ids set in code, such as 1012, are
        // printed as plain numbers because looking up their name would throw.
        String id = v.getId() == View.NO_ID ? "" : " #" + (v.getId() >>> 24 == 0x7f ? v.getResources().getResourceEntryName(v.getId()) : v.getId());
        return v.getClass().getSimpleName() + id
                + (v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "");
    }

    /** A finger's tap on the middle of v, through its window: what lies on top of v gets it. */
    private static void touch(View v) {
        Rect shown = new Rect();
        // Fails with the view's name when it is hidden or wholly clipped, rather than letting the
        // tap land on whatever covers that point.
        assertTrue(name(v) + " is not on the screen", v.isShown() && v.getGlobalVisibleRect(shown) && !shown.isEmpty());
        int[] window = new int[2];
        v.getRootView().getLocationOnScreen(window);
        // getGlobalVisibleRect is in screen coordinates, but the root view's dispatchTouchEvent
        // expects window coordinates, so the window's screen origin is subtracted. A clipped view
        // is tapped at the centre of its visible part.
        float x = shown.exactCenterX() - window[0], y = shown.exactCenterY() - window[1];
        long t = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The 700 ms idle lets click handlers, fragment transactions and started animations run
        // before the caller looks at the result.
        idle(700);
    }

    /** Each control and text of the window: more than 0 px, whole on the screen (lists may scroll), readable. */
    private static void check(View root) {
        check(root, root);
    }

    /** The part of the window that is on top. */
    private static void check(View root, View part) {
        // The whole window is drawn even when only a part is checked, so text is compared against
        // everything painted behind it, including a parent's background.
        idle(300);
        Bitmap pixels = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(pixels));
        check(root, part, pixels, false);
    }

    private static void check(View root, View v, Bitmap pixels, boolean inList) {
        // GONE and INVISIBLE views are skipped together with all their children.
        if (v.getVisibility() != View.VISIBLE) return;
        boolean text = v instanceof TextView && ((TextView) v).getText().length() > 0;
        if (v.isClickable() || text) {
            assertTrue(name(v) + " is 0 px", v.getWidth() > 0 && v.getHeight() > 0);
            Rect shown = new Rect();
            boolean onScreen = v.getGlobalVisibleRect(shown);
            // Reads as inList || (onScreen && whole size shown). Inside a RecyclerView or
            // ScrollView a view may legitimately be scrolled partly or fully out, so only its size
            // is required there. Elsewhere a 200x48 button whose visible rect is 200x30 fails as
            // cut off.
            assertTrue(name(v) + " is off the screen", inList || onScreen && shown.width() == v.getWidth() && shown.height() == v.getHeight());
            if (text && onScreen) assertReadable((TextView) v, pixels, root);
        }
        if (v instanceof ViewGroup) {
            // Once any ancestor scrolls, inList stays true for every descendant.
            boolean list = inList || v instanceof RecyclerView || v instanceof ScrollView;
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) check(root, ((ViewGroup) v).getChildAt(i), pixels, list);
        }
    }

    /** Within the text's own area: the drawn colour that stands out most from the one most of it shows. */
    private static void assertReadable(TextView t, Bitmap pixels, View root) {
        int[] at = new int[2], window = new int[2];
        t.getLocationOnScreen(at);
        root.getLocationOnScreen(window);
        // The sampled area is the view's window position inset by compound padding, so it covers
        // only the text box and not padding or compound drawables.
        Rect area = new Rect(at[0] - window[0] + t.getCompoundPaddingLeft(), at[1] - window[1] + t.getCompoundPaddingTop(),
                at[0] - window[0] + t.getWidth() - t.getCompoundPaddingRight(), at[1] - window[1] + t.getHeight() - t.getCompoundPaddingBottom());
        // The area is clipped to the bitmap. If nothing is left there is nothing to sample;
        // otherwise the intersection is non-empty, so the max below always finds a colour.
        if (!area.intersect(0, 0, pixels.getWidth(), pixels.getHeight())) return;
        Map<Integer, Integer> counts = new HashMap<>();
        for (int y = area.top; y < area.bottom; y++)
            for (int x = area.left; x < area.right; x++) counts.merge(pixels.getPixel(x, y), 1, Integer::sum);
        // The most frequent colour is taken as the background. best starts at 1, the lowest
        // possible contrast ratio.
        double background = luminance(counts.entrySet().stream().max(Map.Entry.comparingByValue()).get().getKey()), best = 1;
        for (int color : counts.keySet()) {
            double l = luminance(color);
            // Contrast ratio (lighter + 0.05) / (darker + 0.05). White (1.0) on black (0) gives
            // 1.05 / 0.05 = 21. Text drawn in exactly the background colour gives 1 and fails the
            // check against 2.
            best = Math.max(best, (Math.max(l, background) + 0.05) / (Math.min(l, background) + 0.05));
        }
        assertTrue(name(t) + " does not stand out from its background", best >= 2);
    }

    /**
     * Relative luminance of an sRGB colour: each channel is scaled to 0..1, linearised, and then
     * weighted. Channels at or below 0.03928 use the linear segment. For example, white gives 1.0
     * and grey 128 gives about 0.216, since 0.502 becomes ((0.557 / 1.055)^2.4).
     */
    private static double luminance(int color) {
        double l = 0;
        int[] channel = {Color.red(color), Color.green(color), Color.blue(color)};
        double[] weight = {0.2126, 0.7152, 0.0722};
        for (int i = 0; i < 3; i++) {
            double c = channel[i] / 255.0;
            l += weight[i] * (c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4));
        }
        return l;
    }

    private static View dialog(FragmentActivity host, String tag) {
        DialogFragment dialog = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag + " not shown", dialog);
        // A DialogFragment draws in its own window, so its decor view is checked and touched
        // rather than the host's.
        return dialog.requireDialog().getWindow().getDecorView();
    }

    /** The screen the touch started, as the system would start it. */
    private static <T extends Activity> T started(Activity from, Class<T> type) {
        // Reading the next started intent removes it from the shadow's queue, so each touch's
        // start can be read exactly once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getLocalClassName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The new screen is built and set up directly. It is not placed on a back stack, and
        // finishing it later only marks it finishing.
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        idle(1500);
        check(screen.getWindow().getDecorView());
        return screen;
    }

    private static void passGate(FragmentActivity host) {
        View gate = dialog(host, "ParentalControlFragment");
        check(gate);
        // The keys are pressed through touch() rather than performClick, so each digit key must
        // also be visible and on top to pass.
        for (char digit : ParentalGate.shownCode(gate).toCharArray()) touch(gate.findViewWithTag(String.valueOf(digit)));
    }

    @Test
    public void everyWayInFromTheStartCanBeTouched() throws Exception {
        ReplacementServer.start();
        // The music path below needs an installed package named com.spotify.music and a downloaded
        // KS_ES_005 to be in place.
        FragmentActivity home = (FragmentActivity) Launcher.start(Duration.ofSeconds(60));
        PackageInfo spotifyApp = new PackageInfo();
        spotifyApp.packageName = "com.spotify.music";
        shadowOf(home.getPackageManager()).installPackage(spotifyApp);
        VideoDataStore.getInstance().addDownloadedVideo("KS_ES_005");
        // AppConstants.dropDownItemPos is static state, which Robolectric keeps from one test to
        // the next, so it is set to 0 explicitly.
        AppConstants.dropDownItemPos = 0;
        check(home.getWindow().getDecorView());
        ViewGroup icons = home.findViewById(R.id.icon_layout);

        // parent login, its gate, Settings with its help, grid and language dialog
        touch(home.findViewById(R.id.id_ch_right));
        passGate(home);
        SettingsActivity settings = started(home, SettingsActivity.class);
        ViewGroup root = settings.findViewById(R.id.id_rootView);
        // The help block is the root's last child; the second child of its second child is the
        // control that is touched.
        ViewGroup help = (ViewGroup) root.getChildAt(root.getChildCount() - 1);
        touch(((ViewGroup) help.getChildAt(1)).getChildAt(1));
        check(settings.getWindow().getDecorView());
        touch(settings.findViewById(1012));
        check(dialog(settings, "LanguagePreferenceDialog"));
        // Finishing the screen here keeps the remaining touches aimed at home.
        settings.finish();

        // videos: categories, downloads, search, a video
        touch(icons.findViewWithTag("VIDEO"));
        YTHomeActivity videos = started(home, YTHomeActivity.class);
        touch(videos.findViewById(R.id.id_lang_drop_down_txt));
        // The language drop-down opens a PopupWindow, which is found through the shadow
        // application and checked on its own root.
        check(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().getRootView());
        touch(((ViewGroup) ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0)).getChildAt(1));
        touch(videos.findViewById(R.id.id_download_icon));
        started(videos, YTDownloadActivity.class).finish();
        touch(videos.findViewById(R.id.id_search_icon));
        started(videos, YTSearchActivity.class).finish();
        // The player is started for a result, so its intent comes from
        // getNextStartedActivityForResult; started() reads only plain starts.
        touch(((RecyclerView) videos.findViewById(R.id.my_recycler_view)).getChildAt(0));
        Intent player = shadowOf(videos).getNextStartedActivityForResult().intent;
        check(Robolectric.buildActivity(YTPlayerActivity.class, player).setup().get().getWindow().getDecorView());

        // the pro app's promotion
        touch(icons.findViewWithTag("PRO_APP"));
        // The promotion dialog's fragment is shown under the tag "HomeActivity".
        View promotion = dialog(home, "HomeActivity");
        check(promotion);
        touch(promotion.findViewById(R.id.id_close_btn));

        // music: gate, sign-in, the playlist panel
        touch(icons.findViewWithTag("MUSIC"));
        passGate(home);
        Intent toLogin = shadowOf(home).getNextStartedActivityForResult().intent;
        Activity login = Robolectric.buildActivity(SpotifyLoginActivity.class, toLogin).setup().get();
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        // Stands in for the SDK's sign-in screen by returning RESULT_OK with an authorisation
        // code. Login's own result is then handed back to home, as the system would pass it to the
        // caller.
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra(LoginActivity.EXTRA_CODE, "local-auth-code"));
        shadowOf(home).receiveResult(toLogin, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        idle(100);
        RecyclerView tracks = home.getSupportFragmentManager().findFragmentByTag("SpotifyFragment").requireView().findViewById(R.id.recycler);
        // Waits at most 100 rounds of 50 ms of looper time plus 20 ms of real time for the track
        // list to get items, stopping as soon as it has any.
        for (int i = 0; i < 100 && (tracks.getAdapter() == null || tracks.getAdapter().getItemCount() == 0); i++) {
            idle(50);
            Thread.sleep(20);
        }
        // Only the music container is walked, but the whole window is drawn behind it for the
        // contrast check.
        check(home.getWindow().getDecorView(), home.findViewById(R.id.id_spotify_container));
    }
}
