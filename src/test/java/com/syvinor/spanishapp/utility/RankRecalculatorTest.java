/*
 * Loads the Spanish video data and a known set of watch counts, then checks three things: the
 * score RankRecalculator gives each video, the order RankDescComparator sorts ids in, and how
 * LocalRankUpdater changes one score after a watch. Scores land in VideoDataStore's
 * mRankAndLocalWatchCount map, which the tests read directly. Room work runs on a separate thread
 * and is waited for, because Room refuses main-thread database access by default.
 */
package com.syvinor.spanishapp.utility;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.syvinor.spanishapp.R;
import com.syvinor.spanishapp.RoomDb.WatchCountDb.WatchCountDao;
import com.syvinor.spanishapp.RoomDb.WatchCountDb.WatchCountDatabase;
import com.syvinor.spanishapp.RoomDb.WatchCountDb.WatchCountObject;
import com.syvinor.spanishapp.manager.FileManager;
import com.syvinor.spanishapp.model.LanguageData;
import com.syvinor.spanishapp.model.VideoDataStore;

import org.jetbrains.anko.AnkoAsyncContext;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/** The watch-count ranking: four shares per video, then the rank order the lists are sorted in. */
@RunWith(RobolectricTestRunner.class)
public class RankRecalculatorTest {

    /**
     * The receiver passed to each invoke call, wrapping RecommendedVideo.INSTANCE in a weak
     * reference.
     */
    private final AnkoAsyncContext<RecommendedVideo> context = new AnkoAsyncContext<>(new WeakReference<>(RecommendedVideo.INSTANCE));
    private Map<String, Float> scores;
    private WatchCountDao dao;

    @Before
    public void loadSpanishConfigAndWatchCounts() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        FileManager files = FileManager.getInstance();
        VideoDataStore.getInstance().clearInstance();
        VideoDataStore.getInstance().setPlistData(new PlistParser().getData(files.writePlistFile(app, R.raw.data, files.mPlistFileName)));
        LanguageData.getInstance().ResetCategories("spanish", app);   // popular: KS_ES_002, KS_ES_004, KS_ES_001
        scores = VideoDataStore.getInstance().mRankAndLocalWatchCount;
        dao = WatchCountDatabase.getINSTANCE().daoWatchCount();
        // get() blocks until the tables are cleared and refilled, and rethrows any failure, so
        // each test starts from the same two rows.
        Executors.newSingleThreadExecutor().submit(() -> {
            WatchCountDatabase.getINSTANCE().clearAllTables();
            // The local total is 3 + 1 = 4 views, so KS_ES_001 gets a local share of 75 and
            // KS_ES_005 a share of 25.
            dao.insertMultipleVideos(Arrays.asList(watched("KS_ES_001", 3), watched("KS_ES_005", 1)));
            return null;
        }).get();
    }

    private static WatchCountObject watched(String id, int views) {
        WatchCountObject o = new WatchCountObject();
        o.setVideoId(id);
        o.setViewCount(views);
        return o;
    }

    @Test
    public void scoreIsLocalShareGlobalTrendingAndPopularRank() throws Exception {
        // There are two trending ids: the first scores 100 and the second 50, as the assertions
        // below expect.
        VideoDataStore.getInstance().setTrendingList(new ArrayList<>(Arrays.asList("KS_ES_005", "KS_ES_001")));
        RecommendedVideo.INSTANCE.clearGlobalViewData();
        // The assertion below expects 75 for KS_ES_003, which is (200 - 50) / 200 * 100.
        RecommendedVideo.INSTANCE.setMGlobalViewDataCount(200);
        RecommendedVideo.INSTANCE.getMGlobalViewData().put("KS_ES_003", new RecommendedVideo.GlobalViewData(50));

        // The recalculation reads the Room tables, so it also runs off the main thread and is
        // waited for.
        Executors.newSingleThreadExecutor().submit(() -> { RankRecalculator.INSTANCE.invoke(context); return null; }).get();

        // KS_ES_001 adds up to about 158.33, the highest score here, which puts it first in the
        // sort below.
        assertEquals(75f + 50f + 100f / 3, scores.get("KS_ES_001"), 0.01f);  // local 3 of 4, trending 2nd of 2, popular 3rd of 3
        assertEquals(100f, scores.get("KS_ES_002"), 0.01f);                 // popular 1st
        assertEquals(75f, scores.get("KS_ES_003"), 0.01f);                  // global rank 50 of 200
        assertEquals(25f + 100f, scores.get("KS_ES_005"), 0.01f);           // local 1 of 4, trending 1st
        assertEquals(0f, scores.get("KS_ES_006"), 0.01f);

        // KS_ES_004's score is not asserted; the sort only places it between 75 and 0. The id
        // unscored has no map entry and sorts after KS_ES_006's score of 0.
        List<String> ids = new ArrayList<>(Arrays.asList("unscored", "KS_ES_006", "KS_ES_003", "KS_ES_002", "KS_ES_005", "KS_ES_001", "KS_ES_004"));
        ids.sort(new RankDescComparator<>());
        assertEquals(Arrays.asList("KS_ES_001", "KS_ES_005", "KS_ES_002", "KS_ES_003", "KS_ES_004", "KS_ES_006", "unscored"), ids);
    }

    @Test
    public void aWatchRescalesOnlyAScoredVideo() {
        // Seeds a score directly, without running the recalculation.
        scores.put("KS_ES_001", 15f);
        new LocalRankUpdater(watched("KS_ES_001", 3)).invoke(context);   // total 3 / 15 * 100 = 20; (3 + 1) / 20
        new LocalRankUpdater(watched("KS_ES_002", 3)).invoke(context);
        assertEquals(20f, scores.get("KS_ES_001"), 0.001f);
        // KS_ES_002 had no entry before the watch, and the watch leaves it without one.
        assertEquals(null, scores.get("KS_ES_002"));
    }
}
