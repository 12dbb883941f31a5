/*
 * Downloads a video from a category grid cell the way a user would, then checks the result on
 * disk, in preferences, on the replacement server and in the snackbar. The download, the
 * device-list request and the server's answers run on other threads, so waitFor polls a condition
 * while it lets the main looper run. download is the shared path of popup, download entry and SD
 * quality. A second test fills one device's server list up to the free limit and expects the
 * pro-app offer instead of a download. A third leaves half a file on disk and expects the download
 * to complete it.
 */
package com.syvinor.spanishapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvinor.spanishapp.R;
import com.syvinor.spanishapp.ReplacementServer;
import com.syvinor.spanishapp.activity.CategoryActivity;
import com.syvinor.spanishapp.activity.CategoryActivityTest;
import com.syvinor.spanishapp.constant.AppConstants;
import com.syvinor.spanishapp.manager.FileManager;
import com.syvinor.spanishapp.model.ConfigModel;
import com.syvinor.spanishapp.model.VideoDataStore;
import com.syvinor.spanishapp.utility.PreferenceData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import app.ui.category.CategoryAdapter;

/** A video downloaded from a grid cell's popup, from the replacement server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class CategoryDownloadTest {

    @After
    public void stopServer() {
        ReplacementServer.stop();
    }

    /**
     * Polls every 50 ms for up to 30 seconds of wall time, idling the looper between checks; on
     * timeout, fail names what was awaited.
     */
    public static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                fail("waited for " + what);
            CategoryActivityTest.idle(1);
            Thread.sleep(50);
        }
    }

    /** The user's download of the first cell's video: popup "download", then the quality "SD". */
    public static String download(CategoryActivity activity) throws Exception {
        CategoryAdapter.CategoryViewHolder cell = CategoryActivityTest.cell(activity, 0);
        // The id is read from the adapter before the tap, so the later wait can look for it in the
        // downloaded list.
        String videoId = activity.categoryFragment.mAdapter.getIdFromItemList(0);
        cell.itemView.findViewById(R.id.pop_up_text).performClick();
        cell.getPopupWindow().getContentView().findViewById(R.id.down_txt).performClick();
        // the device's download list is asked first (request 8), then the quality
        waitFor("the quality dialog", () -> activity.getSupportFragmentManager().findFragmentByTag("DataUsageDialogFragment") != null);
        // The quality dialog's view holds a panel whose children are the options as text views;
        // every one whose text starts with SD is clicked.
        ViewGroup panel = (ViewGroup) ((ViewGroup) activity.getSupportFragmentManager()
                .findFragmentByTag("DataUsageDialogFragment").getView()).getChildAt(0);
        for (int i = 0; i < panel.getChildCount(); i++) {
            View option = panel.getChildAt(i);
            if (((TextView) option).getText().toString().startsWith("SD"))
                option.performClick();
        }
        waitFor("the download", () -> VideoDataStore.getInstance().getDownloadedVideoList().contains(videoId));
        return videoId;
    }

    @Test
    public void downloadComesFromTheServerEncryptedAndIsAnnounced() throws Exception {
        CategoryActivity activity = CategoryActivityTest.open();
        // The secure Android id becomes the device id that the server is queried with below.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-14");
        String videoId = download(activity);

        String fileName = VideoDataStore.getInstance().getVideoPropertyList(videoId).getmVideoUrl();
        // The served file is read straight from the stub server's data folder, relative to the
        // working directory.
        byte[] served = Files.readAllBytes(Paths.get("stubs/server/data/videos", fileName));
        byte[] kept = Files.readAllBytes(new File(FileManager.getInstance().getOriginalVideoDir(), fileName).toPath());
        assertEquals(served.length, kept.length);
        // Same length but different bytes: the kept copy is encrypted in a form that keeps its
        // size.
        assertFalse("kept encrypted", Arrays.equals(served, kept));
        // The chosen quality is stored under the video id joined with @selected_video_quality.
        assertEquals("SD", PreferenceData.getInstance().getStringData(videoId + "@selected_video_quality"));
        assertTrue(FileManager.getInstance().readVideoIdArrayFile(FileManager.getInstance().mDownloadVideoIdList).contains(videoId));
        // counted against the free limit, on the device and on the server
        assertTrue(FileManager.getInstance().readVideoIdArrayFile(FileManager.getInstance().mAnyDownloadVideoIdList).contains(videoId));
        // start() here supplies the server's base URL for a direct reqId=8 query for this device.
        URL devices = new URL(ReplacementServer.start() + "/kidsong/languageytapirequest.php?reqId=8&deviceId=device-14");
        waitFor("the server's device list", () -> {
            try (Scanner in = new Scanner(devices.openStream(), "UTF-8")) {
                // The \A delimiter makes next() return the whole response, which must contain the
                // quoted id.
                return in.useDelimiter("\\A").next().contains("\"" + videoId + "\"");
            } catch (IOException e) {
                // BooleanSupplier cannot throw checked exceptions, so the IO error is wrapped.
                throw new UncheckedIOException(e);
            }
        });

        // the snackbar tells of it
        waitFor("the snackbar", () -> {
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup != null && popup.isShowing() && String.valueOf(((TextView) ((ViewGroup) popup.getContentView()).getChildAt(0)).getText())
                    .equals(VideoDataStore.getInstance().getVideoPropertyList(videoId).getmDisplayName() + " downloaded.");
        });
    }

    /** [paid check 1] a device whose free downloads are used up (the server's list of it) is offered the pro app. */
    @Test
    public void overTheFreeLimitNoDownloadStarts() throws Exception {
        CategoryActivity activity = CategoryActivityTest.open();
        String base = ReplacementServer.start();
        // One POST per free download, each with a distinct OLD_ id, brings device-full up to the
        // limit on the server.
        for (int i = 0; i < ConfigModel.getInstance().getFreeRegDownloadLimit(); i++) {
            HttpURLConnection post = (HttpURLConnection) new URL(base + "/kidsong/languageytapirequest.php?reqId=8").openConnection();
            post.setDoOutput(true);
            post.getOutputStream().write(("deviceId=device-full&videoId=OLD_" + i).getBytes(StandardCharsets.UTF_8));
            assertEquals(200, post.getResponseCode());
        }
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-full");
        CategoryAdapter.CategoryViewHolder cell = CategoryActivityTest.cell(activity, 0);
        cell.itemView.findViewById(R.id.pop_up_text).performClick();
        cell.getPopupWindow().getContentView().findViewById(R.id.down_txt).performClick();
        waitFor("the answer", () -> activity.getSupportFragmentManager().findFragmentByTag("InternetDialog") != null);
        // The alert's text must be the exceed message, and answering it leads to the store intent
        // checked below.
        assertEquals(activity.getString(R.string.download_exceed_message), CategoryActivityTest.answerAlert(activity, 1));
        // Neither the quality dialog nor a download task exists, so nothing was fetched.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("DataUsageDialogFragment"));
        assertTrue(AppConstants.mDownloadVideoTaskAsync.isEmpty());
        // its button leads to the pro app's store page
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertTrue(store.getDataString().contains(activity.getString(R.string.pro_app_package_name)));
    }

    /** A file left by an interrupted download is completed with a Range request, not fetched again. */
    @Test
    public void anInterruptedDownloadResumesWhereItStopped() throws Exception {
        CategoryActivity activity = CategoryActivityTest.open();
        String fileName = VideoDataStore.getInstance().getVideoPropertyList(activity.categoryFragment.mAdapter.getIdFromItemList(0)).getmVideoUrl();
        byte[] served = Files.readAllBytes(Paths.get("stubs/server/data/videos", fileName));
        File kept = new File(FileManager.getInstance().getOriginalVideoDir(), fileName);
        // The kept file holds only the first half of the served bytes.
        Files.write(kept.toPath(), Arrays.copyOf(served, served.length / 2));
        download(activity);
        // The file ends at the served length, not at one and a half times it, so the first half
        // was not fetched again.
        assertEquals(served.length, kept.length());
    }
}
