/*
 * Drives three dialogs of CategoryActivity under Robolectric: the what's-new release dialog, the
 * what's-new videos dialog and the video-language chooser. openCategory starts the screen from the
 * home activity with the same extras the navigator sets. call reaches a private no-argument
 * boolean method by reflection, so a dialog can be shown directly. Each test finds its dialog by
 * fragment tag, clicks a control and lets the main looper run. It then checks that the dialog is
 * gone and what it left behind: a started activity, a preference key or the chosen language.
 */
package com.syvinor.spanishapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.syvinor.spanishapp.R;
import com.syvinor.spanishapp.ReplacementServer;
import com.syvinor.spanishapp.model.LanguageConfig;
import com.syvinor.spanishapp.utility.PreferenceData;

import activeinternet.dialog.LanguageChooserDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * What's new and the video-language chooser, all shown by CategoryActivity:
 * showWhatsNewRelease has no caller in the sources, and the chooser is shown only in
 * multi-language builds, so the test calls them as CategoryActivity would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class WhatsNewJobsTest {

    /**
     * Runs after each test, pass or fail, so the replacement server is stopped before the next
     * test starts.
     */
    @After
    public void stopServer() {
        ReplacementServer.stop();
    }

    static CategoryActivity openCategory() throws Exception {
        Activity home = SettingsJobsTest.home();
        Intent intent = new Intent(home, CategoryActivity.class);  // as ActivityNavigator.setCategoryActivity builds it
        intent.putExtra("SelectedCatPos", 1);
        intent.putExtra("cat_lang_drop_down_key", false);
        // setup() takes the activity through create, start, resume and visible, so the fragments
        // it adds exist; the idle that follows gives queued and delayed work time to run.
        CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        SettingsJobsTest.idle(3000);
        return category;
    }

    /**
     * Looks up a declared method with no parameters, private ones included, and forces access to
     * it; a method that does not return a boolean fails at the cast.
     */
    static boolean call(CategoryActivity a, String method) throws Exception {
        Method m = CategoryActivity.class.getDeclaredMethod(method);
        m.setAccessible(true);
        boolean shown = (boolean) m.invoke(a);
        SettingsJobsTest.idle(500);
        return shown;
    }

    /**
     * Collects every TextView under v depth-first, a parent before its children, so the list
     * follows layout order.
     */
    static void texts(View v, List<TextView> out) {
        if (v instanceof TextView) out.add((TextView) v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void whatsNewReleaseLeadsToManageVideos() throws Exception {
        CategoryActivity category = openCategory();
        assertTrue(call(category, "showWhatsNewRelease"));
        Fragment dialog = category.getSupportFragmentManager().findFragmentByTag("WhatsNewReleaseDialogFragment");
        // requireView throws if the dialog has no view, so this also checks that the dialog was
        // shown.
        dialog.requireView().findViewById(R.id.id_whats_new_manage_videos).performClick();
        SettingsJobsTest.idle(500);
        // The same click that starts the next screen also dismisses the dialog.
        assertFalse(dialog.isAdded());
        ShadowActivity.IntentForResult started = shadowOf(category).getNextStartedActivityForResult();
        // 20190 appears both as the request code and as the refercode extra of the settings
        // intent.
        assertEquals(20190, started.requestCode);
        assertEquals(SettingsActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(20190, started.intent.getIntExtra("refercode", 0));
    }

    @Test
    public void whatsNewVideosShowsTheServersNewVideos() throws Exception {
        ReplacementServer.start();
        // a returning user (help seen): the screen's update check shows the new videos
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", 0).edit().putBoolean("CategoryFirstTime", false).commit();
        CategoryActivity category = openCategory();
        // No call() is needed here: this dialog appears during openCategory's idle without being
        // invoked.
        Fragment dialog = category.getSupportFragmentManager().findFragmentByTag("WhatsNewDialog");
        List<TextView> labels = new ArrayList<>();
        texts(dialog.requireView(), labels);
        // the server's new videos that this language has: KS_ES_008 (KS_US_005 is left out)
        assertEquals(2, labels.size());
        assertEquals("Los Días de la Semana", labels.get(1).getText().toString());
        ((View) labels.get(1).getParent()).performClick();  // its tile
        SettingsJobsTest.idle(500);
        assertFalse(dialog.isAdded());
        // Only the key's presence is checked, not its value.
        assertTrue(PreferenceData.getInstance().IsKeyContains("whats_new_video_dialog_shown_key"));
    }

    @Test
    @Config(qualifiers = "+xxhdpi")  // a divider over 1 px
    public void videoLanguageChooserSetsTheVideoLanguage() throws Exception {
        CategoryActivity category = openCategory();
        // Shown under the same tag that the lookups below use.
        LanguageChooserDialog.Companion.getInstance(LanguageChooserDialog.VIDEO_LANGUAGE).show(category.getSupportFragmentManager(), "LanguageChooserDialog");
        SettingsJobsTest.idle(500);
        Fragment dialog = category.getSupportFragmentManager().findFragmentByTag("LanguageChooserDialog");
        RecyclerView rows = dialog.requireView().findViewById(R.id.recycler);
        // Under xxhdpi the divider is wider than a pixel, yet the second cell's right edge equals
        // the list width, so the two columns still fill it.
        assertEquals(rows.getWidth(), rows.findViewHolderForAdapterPosition(1).itemView.getRight());  // two columns fill the list
        // Adapter position 4 is the Portuguese row in the chooser's order.
        rows.findViewHolderForAdapterPosition(4).itemView.performClick();  // Português
        SettingsJobsTest.tap(dialog.requireView().findViewById(R.id.done_btn));
        assertEquals("portuguese", LanguageConfig.getLanguage());
        // After done is tapped, the chooser is gone from the fragment manager as well as having
        // set the language.
        assertNull(category.getSupportFragmentManager().findFragmentByTag("LanguageChooserDialog"));
    }
}
