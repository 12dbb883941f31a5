/*
 * Robolectric tests that drive the category (video) screen through its first-run help, its grid,
 * each cell's popup, the exit prompt, the My Downloads tab and the finishing of an interrupted
 * download. Every test first reaches HomeActivity through Launcher.start with ReplacementServer
 * running, then builds CategoryActivity with fixed extras; open() is exactly start(home()), and
 * the download test calls the two steps apart so it can place a file in between. The main looper
 * is paused, so each step idles a set amount of looper time before asserting. Download bookkeeping
 * in AppConstants is static and is reset in home(), and the server is stopped after every test.
 */
package com.syvinor.spanishapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.syvinor.spanishapp.Launcher;
import com.syvinor.spanishapp.ParentalGate;
import com.syvinor.spanishapp.R;
import com.syvinor.spanishapp.ReplacementServer;
import com.syvinor.spanishapp.constant.AppConstants;
import com.syvinor.spanishapp.customview.HelpOverlay;
import com.syvinor.spanishapp.fragment.CategoryDownloadTest;
import com.syvinor.spanishapp.manager.FileManager;
import com.syvinor.spanishapp.model.ConfigModel;
import com.syvinor.spanishapp.model.VideoDataStore;
import com.syvinor.spanishapp.utility.PreferenceData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import activeinternet.dialog.VideoHelpDialog;

import app.ui.category.CategoryAdapter;

/** The legacy video screen: help, grid, cell popup, exit prompt, and its My Downloads tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class CategoryActivityTest {

    /**
     * Each test that reaches home() starts the server, so stopping it here lets the next test
     * begin with a fresh one.
     */
    @After
    public void stopServer() {
        ReplacementServer.stop();
    }

    /**
     * From the launcher to the home screen with the replacement server, then CategoryActivity
     * with the extras its callers give (no visible starter; the same extras as the home's video
     * screen).
     */
    public static CategoryActivity open() throws Exception {
        // The order matters: home() prepares the shared state and the server before
        // CategoryActivity is built on top of the home screen.
        return start(home());
    }

    static Activity home() throws Exception {
        // downloads of an earlier test in this process
        AppConstants.mDownloadVideoTaskAsync.clear();
        // The progress map and the circular-progress key map are cleared together with the task
        // list, so no cell shows progress left by a download from an earlier test.
        AppConstants.mVideoDownloadProgressMap.clear();
        AppConstants.cicularProgressBarKeyMap.clear();
        AppConstants.OriginalVideoCurrentlyDownloading = "";
        // Started before Launcher.start so that whatever the app loads while launching is answered
        // by the replacement server.
        ReplacementServer.start();
        // Launcher.start gets up to 60 s to settle and returns the activity it ends on; the
        // assertion message names that activity when it is not the home screen.
        Activity home = Launcher.start(Duration.ofSeconds(60));
        assertTrue("on screen: " + home, home instanceof HomeActivity);
        return home;
    }

    /**
     * Builds CategoryActivity from an intent whose context is the home activity, as a real start
     * from home would be.
     */
    static CategoryActivity start(Activity home) {
        Intent intent = new Intent(home, CategoryActivity.class);
        intent.putExtra("SelectedCatPos", 1);
        intent.putExtra("cat_lang_drop_down_key", false);
        // setup() runs create, start and resume, so the activity is in the foreground when it is
        // returned.
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        // Two seconds of looper time let the screen's posted work run before callers look for the
        // help overlay or the grid's cells.
        idle(2);
        return activity;
    }

    public static void idle(int seconds) {
        // Advances the paused main looper's clock and runs every task due within that time.
        // Background threads get no real time from this, which is why tests that wait on them also
        // sleep.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The view holder of a cell of the grid. */
    public static CategoryAdapter.CategoryViewHolder cell(CategoryActivity activity, int position) {
        RecyclerView grid = activity.findViewById(R.id.my_recycler_view);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // callers only ask for cells that are on screen.
        return (CategoryAdapter.CategoryViewHolder) grid.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void firstRunHelpThenTheGridAndTheCellPopupKeepsAFavourite() throws Exception {
        CategoryActivity activity = open();
        // first run: the screen's help, one step per tap, then the video section's help
        ViewGroup root = activity.findViewById(R.id.id_rootView);
        // The help overlay is added last to the root view, so it is its final child and is drawn
        // above the rest.
        View overlay = root.getChildAt(root.getChildCount() - 1);
        assertTrue(overlay instanceof HelpOverlay);
        List<String> hints = new ArrayList<>();
        // Each click on the panel shows the next hint or, after the last one, hides the overlay.
        // The collected texts must equal the string array in order, so the overlay and the array
        // have to keep the same steps.
        while (overlay.getVisibility() == View.VISIBLE) {
            // Child 1 of the overlay is the hint panel, and the panel's child 0 is the text of the
            // current step.
            ViewGroup panel = (ViewGroup) ((ViewGroup) overlay).getChildAt(1);
            hints.add(((TextView) panel.getChildAt(0)).getText().toString());
            panel.performClick();
            idle(1);
        }
        assertEquals(Arrays.asList(activity.getResources().getStringArray(R.array.category_help_content_single)), hints);
        // The video section's help appears in id_container only after the screen's help has ended;
        // clicking its id_video_help view removes it, leaving the container empty.
        Fragment videoHelp = activity.getSupportFragmentManager().findFragmentById(R.id.id_container);
        assertTrue(videoHelp instanceof VideoHelpDialog);
        videoHelp.requireView().findViewById(R.id.id_video_help).performClick();
        idle(1);
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.id_container));
        // The first-run flag is off once both helps are done, so a later start of the screen shows
        // neither.
        assertFalse(PreferenceData.getInstance().getBooleanData("CategoryFirstTime"));

        CategoryAdapter.CategoryViewHolder cell = cell(activity, 0);
        // The adapter's first id is looked up in VideoDataStore, and its display name must be the
        // title shown by cell 0.
        String videoId = activity.categoryFragment.mAdapter.getIdFromItemList(0);
        assertEquals(VideoDataStore.getInstance().getVideoPropertyList(videoId).getmDisplayName(),
                cell.getVideoTittleTxt().getText().toString());

        // pop_up_text opens the cell's PopupWindow; fav_txt in it stores the id in the favourites
        // file, which is read back from disk rather than from memory.
        cell.itemView.findViewById(R.id.pop_up_text).performClick();
        assertTrue(cell.getPopupWindow().isShowing());
        cell.getPopupWindow().getContentView().findViewById(R.id.fav_txt).performClick();
        idle(1);
        assertTrue(FileManager.getInstance().readVideoIdArrayFile(FileManager.getInstance().mFavVideoIdList).contains(videoId));

        // back on the category screen asks before leaving to the device's home screen (107)
        activity.onBackPressed();
        // Button 1 of the exit alert leaves the app. The started intent carries the HOME category,
        // which is the launcher's home screen and not HomeActivity.
        assertEquals(activity.getString(R.string.al_exit_msg), answerAlert(activity, 1));
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void aFreeVideoShowsItsRibbon() throws Exception {
        CategoryActivity activity = open();
        tap(activity.findViewById(R.id.id_cat_items_rlyt));  // the first category, Popular, holds free videos
        List<String> free = VideoDataStore.getInstance().getmOnlyForFreeUserVideoList();
        int pos = 0;
        // Stops at the first row whose id is in the free-user list, and the ribbon is checked on
        // that row's cell.
        while (!free.contains(activity.categoryFragment.mAdapter.getIdFromItemList(pos)))
            pos++;
        assertEquals(View.VISIBLE, cell(activity, pos).itemView.findViewById(R.id.id_bundle_new_ribbon).getVisibility());
    }

    /** The app's own buttons (CustomButtonView) act on a finger's touch events, not on clicks. */
    static void tap(View v) {
        // Both events share the same down time and land at (1, 1) within the view, 50 ms apart, so
        // the view sees one finished touch; meta state 0 means no modifier keys.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        idle(1);
    }

    /** The alert shown (ActiveInternetDialog): its message, then a press on button 1 or 2. */
    public static String answerAlert(CategoryActivity activity, int button) {
        // Idling first lets the alert's fragment transaction commit, because before that
        // findFragmentByTag does not find it.
        idle(1);
        View alert = activity.getSupportFragmentManager().findFragmentByTag("InternetDialog").requireView();
        String message = ((TextView) alert.findViewById(R.id.id_active_internet_inner_content_txt)).getText().toString();
        // Any value other than 1 presses the second button.
        alert.findViewById(button == 1 ? R.id.id_active_internet_connect_btn1 : R.id.id_active_internet_connect_btn2).performClick();
        idle(1);
        return message;
    }

    @Test
    public void myDownloadsOpenOnlyAfterADownloadThenPlayAllAndDeleteBehindTheGate() throws Exception {
        CategoryActivity activity = open();
        // The tab is found by the Integer tag 2. findViewWithTag compares with equals, so a String
        // "2" would not match.
        View tab = activity.findViewById(R.id.menuTxtHead).findViewWithTag(2);
        tab.performClick();
        // [paid check 3] before any download the tab is refused, naming the free limit
        assertEquals(String.format(activity.getString(R.string.downloads_access_message), "" + ConfigModel.getInstance().getFreeRegDownloadLimit()),
                answerAlert(activity, 1));
        // The total-views layout stays visible, which shows that the refused tab did not switch
        // the screen to downloads.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_total_views_lyt).getVisibility());

        // The download helper returns the id it downloaded; a second click on the tab now opens
        // the downloads view and hides the total-views layout.
        String videoId = CategoryDownloadTest.download(activity);
        tab.performClick();
        idle(1);
        assertEquals(View.GONE, activity.findViewById(R.id.id_total_views_lyt).getVisibility());
        // the "more videos" tile first, then the download
        assertEquals(videoId, activity.categoryFragment.mAdapter.getIdFromItemList(1));

        // The play-all button is a custom button, so it is tapped with touch events. It starts
        // VideoPlayerActivity, whose "player_property" bundle names the downloaded video.
        tap(activity.findViewById(R.id.id_manage_play));
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(videoId, player.getBundleExtra("player_property").getString("videoId"));

        CategoryAdapter.CategoryViewHolder cell = cell(activity, 1);
        cell.itemView.findViewById(R.id.pop_up_text).performClick();
        // Deleting goes through the cell popup's del_txt, the yes button of the alert and then the
        // parental gate. Only after all three is the id gone from the downloaded list and the file
        // gone from the original-video directory.
        cell.getPopupWindow().getContentView().findViewById(R.id.del_txt).performClick();
        answerAlert(activity, 1);  // "yes", then the parental gate
        ParentalGate.pass(activity);
        idle(1);
        assertFalse(VideoDataStore.getInstance().getDownloadedVideoList().contains(videoId));
        assertFalse(new File(FileManager.getInstance().getOriginalVideoDir(),
                VideoDataStore.getInstance().getVideoPropertyList(videoId).getmVideoUrl()).exists());
    }

    /** A download moved aside but not yet encrypted when the app stopped is finished on the next start. */
    @Test
    public void aDownloadLeftUnencryptedIsFinishedOnTheNextStart() throws Exception {
        // Only home() runs at first, so a file can be placed before CategoryActivity starts.
        Activity home = home();
        // The video bytes are read from the stub server's data folder, relative to the test's
        // working directory.
        byte[] video = Files.readAllBytes(Paths.get("stubs/server/data/videos/KS_ES_003.mp4"));
        File left = new File(FileManager.getInstance().getOriginalVideoTempDir(home), "KS_ES_003.mp4");
        // The bytes are written into the temp directory before the screen starts, just as an
        // interrupted download would leave them.
        Files.write(left.toPath(), video);
        start(home);
        // Polls until the temp copy is gone, giving background threads real time while it waits.
        CategoryDownloadTest.waitFor("the encryption", () -> !left.exists());
        // The file in the original-video directory must have as many bytes as the source video,
        // and the id must be recorded in the downloaded-ids file.
        assertEquals(video.length, new File(FileManager.getInstance().getOriginalVideoDir(), "KS_ES_003.mp4").length());
        assertTrue(FileManager.getInstance().readVideoIdArrayFile(FileManager.getInstance().mDownloadVideoIdList).contains("KS_ES_003"));
    }
}
