package com.syvinor.spanishapp.kotlinFilterUtility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.syvinor.spanishapp.model.VideoDataStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Videos a parent has hidden never reach a list that is shown or played.
 */
@RunWith(RobolectricTestRunner.class)
public class LockedVideoFilterTest {

    @Test
    public void lockedVideosAreTakenOutOfTheListItself() {
        VideoDataStore.getInstance().clearInstance();
        VideoDataStore.getInstance().addmLockedIDVideo("KS_ES_002");
        ArrayList<String> favourites = new ArrayList<>(Arrays.asList("KS_ES_001", "KS_ES_002", "KS_ES_003"));

        ArrayList<String> shown = LockedVideoFilter.INSTANCE.removeLockedVideos(favourites);

        // Callers that ignore the result (the Favorites playlist) rely on the list being changed.
        assertSame(favourites, shown);
        assertEquals(Arrays.asList("KS_ES_001", "KS_ES_003"), favourites);
        assertEquals(Arrays.asList("KS_ES_002"), LockedVideoFilter.INSTANCE.getLockedVideosFromArray(
                new ArrayList<>(Arrays.asList("KS_ES_001", "KS_ES_002"))));
    }
}
