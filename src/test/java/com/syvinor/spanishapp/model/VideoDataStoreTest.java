/*
 * Tests that load the bundled R.raw.data through FileManager, PlistParser and VideoDataStore, then
 * query the result through CategoryNameUtils, PlaylistDataProvider, RecommendedVideo and
 * LanguageData. load clears the store, writes the raw resource to the plist file, parses and
 * stores it, and then resets categories for Spanish. Each case therefore starts from the same
 * data, and id files written before load (locked and downloaded) are read as part of it. The
 * in-progress download list and the language of a video id are checked on their own.
 */
package com.syvinor.spanishapp.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.syvinor.spanishapp.R;
import com.syvinor.spanishapp.manager.FileManager;
import com.syvinor.spanishapp.utility.CategoryNameUtils;
import com.syvinor.spanishapp.utility.PlaylistDataProvider;
import com.syvinor.spanishapp.utility.PlistParser;
import com.syvinor.spanishapp.utility.RecommendedVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The bundled multi-language config document (R.raw.data) loaded the way ConfigDataActivity
 * loads it: parsed, stored, categories reset for the current language.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoDataStoreTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final FileManager files = FileManager.getInstance();

    private VideoDataStore load() throws Exception {
        VideoDataStore.getInstance().clearInstance();
        // writePlistFile returns the document's text, which is parsed and stored on the next line.
        String document = files.writePlistFile(context, R.raw.data, files.mPlistFileName);
        VideoDataStore.getInstance().setPlistData(new PlistParser().getData(document));
        // Categories are reset only after the data is stored, since they are built from it.
        LanguageData.getInstance().ResetCategories("spanish", context);
        return VideoDataStore.getInstance();
    }

    @Test
    public void configDocumentGivesCategoriesAndVideosPerLanguage() throws Exception {
        VideoDataStore store = load();
        // Spanish categories come in config order, ending with "Search".
        assertEquals(Arrays.asList("Popular", "Recent", "Animals", "Learning", "Search"),
                CategoryNameUtils.INSTANCE.getCategoryNameList("spanish"));
        assertEquals("Aprender", CategoryNameUtils.INSTANCE.getCategoryDisplayName("spanish", "Learning"));
        assertEquals("Learning", store.getVideoPropertyList("KS_ES_004").getVideoCategoryName());
        assertEquals("KS_ES_004.mp4", store.getVideoPropertyList("KS_ES_004").getmVideoUrl());
        assertEquals(Arrays.asList("KS_ES_006", "KS_ES_003"), CategoryNameUtils.INSTANCE.getVideoWithCategory("spanish", "Recent"));
        // The english-us videos are counted across all its categories: four.
        assertEquals(4, CategoryNameUtils.INSTANCE.getVideosId("english-us").size());
        // A language with no entry in the config gives null, not an empty list.
        assertNull(CategoryNameUtils.INSTANCE.getCategoryNameList("hindi"));
        assertEquals("http://videoapi.example/kidsong/videos/576p/", store.getmBaseTabVideoUrl());
    }

    @Test
    public void freeVideosFollowTheVideoLanguage() throws Exception {
        VideoDataStore store = load();
        // The free videos follow the language set through LanguageData: Spanish ids here, US ids
        // after ReSetValue.
        assertEquals(Arrays.asList("KS_ES_001", "KS_ES_004"), store.getmOnlyForFreeUserVideoList());
        LanguageData.getInstance().ReSetValue("english-us");
        assertEquals(Arrays.asList("KS_US_001", "KS_US_003"), store.getmOnlyForFreeUserVideoList());
        // The total free list holds free videos of every language at once.
        assertTrue(store.getTotalFreeVideoList().containsAll(Arrays.asList("KS_ES_004", "KS_US_003", "KS_FR_001")));
    }

    @Test
    public void lockedAndDownloadedListsComeFromTheirFiles() throws Exception {
        // Written as a list's toString (Manage videos) and as a JSON array (ConfigDataActivity)
        files.writeVideoIdArrayFile("[KS_ES_001, KS_ES_004]", files.mLockedVideoFile);
        files.writeVideoIdArrayFile("[\"KS_ES_002\",\"KS_US_001\",\"KS_ES_999\"]", files.mDownloadVideoIdList);
        VideoDataStore store = load();

        assertEquals(Arrays.asList("KS_ES_001", "KS_ES_004"), store.getmLockedIDList());
        // Only KS_ES_002 survives: KS_US_001 belongs to another language, and KS_ES_999 is not in
        // the config.
        assertEquals(Collections.singletonList("KS_ES_002"), CategoryNameUtils.INSTANCE.getFilterDownload("spanish"));

        LinkedHashMap<String, List<String>> online = PlaylistDataProvider.getData("spanish");
        // Locked ids are left out of the category lists: Learning lacks KS_ES_004 even though the
        // store lists that video under Learning.
        assertEquals(Arrays.asList("KS_ES_002", "KS_ES_003"), online.get("Animals"));
        assertEquals(Arrays.asList("KS_ES_005", "KS_ES_006"), online.get("Learning"));
        assertEquals(Collections.singletonMap("Animals", Collections.singletonList("KS_ES_002")),
                PlaylistDataProvider.getDownloadList("spanish"));
        // The watch list built from KS_ES_002 leaves out the locked KS_ES_001.
        assertFalse(RecommendedVideo.INSTANCE.watchListConcatenation("KS_ES_002", "spanish").contains("KS_ES_001"));
    }

    @Test
    public void pendingDownloadGoesBackOnceAndListsPerLanguage() throws Exception {
        VideoDataStore store = load();
        store.addInProgressVideoList("KS_US_002");
        store.addPandingDownloadlistInIndex(0, "KS_ES_005");
        // The same id inserted twice at index 0 is kept once, ahead of the earlier KS_US_002.
        store.addPandingDownloadlistInIndex(0, "KS_ES_005");
        assertEquals(Arrays.asList("KS_ES_005", "KS_US_002"), store.getInProgressVideoList());
        // The current in-progress list keeps only Spanish ids.
        assertEquals(Collections.singletonList("KS_ES_005"), store.getCurrentInProgressVideos("spanish"));
        store.removePendingDownloadlist("KS_ES_005");
        assertEquals(Collections.singletonList("KS_US_002"), store.getInProgressVideoList());
    }

    @Test
    public void videoIdsTellTheirLanguage() {
        // The language is read from the code after "KS_"; an id with no code, as in "KS_001",
        // gives english-in.
        assertEquals("english-us", LanguageData.getInstance().getLanguageFromVideoId("KS_US_001"));
        assertEquals("spanish", LanguageData.getInstance().getLanguageFromVideoId("KS_ES_001"));
        assertEquals("hindi", LanguageData.getInstance().getLanguageFromVideoId("KS_HI_001"));
        assertEquals("english-in", LanguageData.getInstance().getLanguageFromVideoId("KS_001"));
    }
}
