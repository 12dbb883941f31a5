/*
 * Robolectric tests of the Playlist tab of CategoryActivity, reached from the home screen that
 * Launcher opens. Before each case, the Room database singleton and the view model factory are
 * cleared by reflection. Lists are seeded through PlaylistViewModel, and an observer copies every
 * stored list into `stored` so the asserts can read what the database holds. waitFor alternates
 * looper time with short real sleeps, so work finishing on other threads has time to reach the UI.
 * The playlist container switches between the grid (PlaylistFragment2), one list
 * (PlaylistFragment) and the create/edit screen (CreatePlaylistFragment), and shown, list and tile
 * always read whichever of these is current.
 */
package com.syvinor.spanishapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.category.CategoryAdapter;
import app.ui.category.PlaylistAdapter;
import app.ui.category.PlaylistAdapter2;

import com.syvinor.spanishapp.Launcher;
import com.syvinor.spanishapp.ParentalGate;
import com.syvinor.spanishapp.R;
import com.syvinor.spanishapp.RoomDb.Playlist;
import com.syvinor.spanishapp.RoomDb.PlaylistDatabase;
import com.syvinor.spanishapp.RoomDb.PlaylistViewModel;
import com.syvinor.spanishapp.activity.CategoryActivity;
import com.syvinor.spanishapp.activity.HomeActivity;
import com.syvinor.spanishapp.activity.VideoPlayerActivity;
import com.syvinor.spanishapp.model.LanguageConfig;
import com.syvinor.spanishapp.model.VideoDataStore;
import com.syvinor.spanishapp.utility.VideoListUtility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The Playlist tab of CategoryActivity, its lists, making and changing them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class PlaylistJobsTest {

    /**
     * Set by openPlaylistTab; null until that has run.
     */
    private CategoryActivity activity;
    /**
     * Replaced wholesale on each database emission, so it always mirrors the latest stored lists.
     */
    private final List<Playlist> stored = new ArrayList<>();

    @Before
    public void freshDatabase() throws Exception {
        // the app's database singleton would outlive the test's application otherwise
        Field instance = PlaylistDatabase.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        // Setting a static field needs no target, hence the null first argument.
        instance.set(null, null);
        // and so would the view model factory that ViewModelProviders keeps, with the old application
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
    }

    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // At most 150 rounds, each giving 100 ms of looper time and 20 ms of real sleep: up to 15
        // s of looper time and about 3 s of wall time before giving up.
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // Checks once more so that a timeout fails with `what` as the message.
        assertTrue(what, condition.getAsBoolean());
    }

    private static Activity home() throws Exception {
        // A 90 s launch budget; the assert names the screen actually reached if it is not
        // HomeActivity.
        Activity home = Launcher.start(Duration.ofSeconds(90));
        assertTrue("on screen: " + home, home instanceof HomeActivity);
        return home;
    }

    private void watchStoredLists() {
        // observeForever needs no lifecycle owner, so the copy keeps running for the whole case;
        // it is registered after freshDatabase, so it watches the new database.
        new PlaylistViewModel(RuntimeEnvironment.getApplication()).getAllPlaylists().observeForever(list -> {
            stored.clear();
            stored.addAll(list);
        });
    }

    /** CategoryActivity with the extras ActivityNavigator gives it, then a tap on its Playlist tab. */
    private void openPlaylistTab(Activity home) throws Exception {
        Intent intent = new Intent(home, CategoryActivity.class);
        intent.putExtra("SelectedCatPos", 1);
        intent.putExtra("cat_lang_drop_down_key", false);
        activity = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        watchStoredLists();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The header's tabs carry their index as view id: 1 is Playlist here, and 0 is the videos
        // tab used in the add-to-playlist case.
        activity.findViewById(R.id.headerLyt).findViewById(1).performClick();
        // More than one child means the add tile plus at least one list tile has been drawn.
        waitFor("playlist grid", () -> shown() instanceof PlaylistFragment2 && list() != null && list().getChildCount() > 1);
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.viewContainer_playlist);
    }

    private RecyclerView list() {
        View view = shown() == null ? null : shown().getView();
        // The RecyclerView's id depends on the fragment: PlaylistFragment uses
        // id_playlist_recycler_list, the grid and the others use recyclerView; null while the
        // fragment has no view.
        return view == null ? null : view.findViewById(shown() instanceof PlaylistFragment ? R.id.id_playlist_recycler_list : R.id.recyclerView);
    }

    private View dialog(String tag) {
        // Idles first so that a dialog just shown has been committed; the tag must then be
        // present, or the cast and getView throw.
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getView();
    }

    /** The grid's tile with this name (the add tile for ""), once the stored lists have reached the grid. */
    private PlaylistAdapter2.PlaylistViewHolder tile(String name) throws InterruptedException {
        // A one-element array, because the lambda below cannot assign a local variable.
        PlaylistAdapter2.PlaylistViewHolder[] found = {null};
        waitFor("tile " + name, () -> {
            RecyclerView grid = shown() instanceof PlaylistFragment2 ? list() : null;
            for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
                PlaylistAdapter2.PlaylistViewHolder holder = (PlaylistAdapter2.PlaylistViewHolder) grid.getChildViewHolder(grid.getChildAt(i));
                // "" matches adapter position 0, the add tile; any other name matches the tile's
                // txtPlistName text, and a later match overwrites an earlier one.
                if (name.isEmpty() ? holder.getAdapterPosition() == 0 : name.contentEquals(((TextView) holder.itemView.findViewById(R.id.txtPlistName)).getText())) found[0] = holder;
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void playlistTabListsPlaysAndReordersAList() throws Exception {
        Activity home = home();
        ArrayList<String> popular = VideoListUtility.INSTANCE.getPopularListForPlayList(LanguageConfig.getLanguage());
        // The first three popular ids of the current language become the user's list "Songs".
        ArrayList<String> songs = new ArrayList<>(popular.subList(0, 3));
        new PlaylistViewModel(RuntimeEnvironment.getApplication()).addPlaylist(new Playlist("Songs", songs, false, new Date()));
        openPlaylistTab(home);

        // the built-in lists and the user's list; a tap on a tile plays the whole list
        assertEquals(popular.size() + " videos", ((TextView) tile("POPULAR").itemView.findViewById(R.id.txtPlistDesc)).getText().toString());
        tile("Songs").itemView.performClick();
        // The tile starts the player for a result, with the list under "myPlaylist" inside the
        // "player_property" bundle.
        ShadowActivity.IntentForResult player = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(VideoPlayerActivity.class.getName(), player.intent.getComponent().getClassName());
        assertEquals(songs, player.intent.getBundleExtra("player_property").getStringArrayList("myPlaylist"));

        // menu > View shows the list; a drag moves a video and back saves the new order
        PlaylistAdapter2.PlaylistViewHolder holder = tile("Songs");
        // mPopupTxt opens the tile's menu; mDownloadTxt is the entry that opens the list view
        // here.
        holder.mPopupTxt.performClick();
        assertTrue(holder.popupWindow.isShowing());
        holder.mDownloadTxt.performClick();
        waitFor("list view", () -> shown() instanceof PlaylistFragment && list() != null && list().getChildCount() == 3);
        ((PlaylistAdapter) list().getAdapter()).onItemMove(0, 1);
        activity.onBackPressed();
        waitFor("saved order", () -> stored.size() == 1
                && stored.get(0).getVideoListName().equals(Arrays.asList(songs.get(1), songs.get(0), songs.get(2))));
        waitFor("playlist grid again", () -> shown() instanceof PlaylistFragment2);
    }

    @Test
    public void playlistIsCreatedAndDeleted() throws Exception {
        openPlaylistTab(home());
        // The add tile, found by the "" name, opens the create screen.
        tile("").itemView.performClick();
        waitFor("create screen", () -> shown() instanceof CreatePlaylistFragment && shown().getView() != null);

        // a video of the first category on the left goes into the new list, which is saved
        ExpandableListView categories = shown().getView().findViewById(R.id.id_expandable_list_view);
        categories.expandGroup(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Child 0 of the expanded group 0 sits at flat position 1; with the list at its top, that
        // flat position is also the visible child index used on the next line.
        int child = categories.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        categories.performItemClick(categories.getChildAt(child), child, 0);
        // back with the change unsaved asks first; cancel stays
        activity.onBackPressed();
        // Button 1 of the confirm dialog is the cancel, so the create screen must still be shown.
        dialog("InternetDialog").findViewById(R.id.id_active_internet_connect_btn1).performClick();
        assertTrue(shown() instanceof CreatePlaylistFragment);
        shown().getView().findViewById(R.id.id_create_playlist).performClick();
        waitFor("stored list", () -> stored.size() == 1 && stored.get(0).getVideoListName().size() == 1);
        // An unnamed new list is stored as "Playlist 1".
        assertEquals("Playlist 1", stored.get(0).getListName());

        // menu > Edit, delete, confirm, pass the parental gate: the list is gone
        PlaylistAdapter2.PlaylistViewHolder holder = tile("Playlist 1");
        holder.mPopupTxt.performClick();
        // mFavTxt is the Edit entry of the menu here.
        holder.mFavTxt.performClick();
        waitFor("edit screen", () -> shown() instanceof CreatePlaylistFragment && shown().getView() != null);
        shown().getView().findViewById(R.id.id_delete_playlist).performClick();
        // Button 2 confirms the delete, which then asks for the parental gate.
        dialog("InternetDialog").findViewById(R.id.id_active_internet_connect_btn2).performClick();
        // Idles and checks that the gate fragment is attached; the returned view is not used.
        dialog("ParentalControlFragment");
        ParentalGate.pass(activity);
        waitFor("deleted", stored::isEmpty);
        waitFor("playlist grid again", () -> shown() instanceof PlaylistFragment2);
    }

    @Test
    public void videoIsAddedToAPlaylistFromItsCell() throws Exception {
        Activity home = home();
        // The list is seeded with one video, so the one added from the cell lands at index 1.
        String seed = VideoListUtility.INSTANCE.getPopularListForPlayList(LanguageConfig.getLanguage()).get(0);
        new PlaylistViewModel(RuntimeEnvironment.getApplication()).addPlaylist(new Playlist("Songs", new ArrayList<>(Arrays.asList(seed)), false, new Date()));
        openPlaylistTab(home);
        // Switches to the videos tab (id 0), whose CategoryFragment holds the cells.
        activity.findViewById(R.id.headerLyt).findViewById(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // the cell's menu > Add to Playlist, pick the list "Songs", save
        RecyclerView cells = ((CategoryFragment) activity.getSupportFragmentManager().findFragmentById(R.id.viewContainer_videos)).mRecyclerView;
        // The second visible cell; its title is checked later against the id that was added.
        CategoryAdapter.CategoryViewHolder cell = (CategoryAdapter.CategoryViewHolder) cells.getChildViewHolder(cells.getChildAt(1));
        String title = ((TextView) cell.itemView.findViewById(R.id.video_tittle_txt)).getText().toString();
        cell.itemView.findViewById(R.id.pop_up_text).performClick();
        cell.getPopupWindow().getContentView().findViewById(R.id.playlist_txt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View panel = activity.getSupportFragmentManager().findFragmentByTag("AddToPlaylistFragment").getView();
        RecyclerView lists = panel.findViewById(R.id.recyclerView);
        // Exactly one row, the seeded "Songs" list, is offered.
        waitFor("lists", () -> lists.getChildCount() == 1);
        lists.getChildAt(0).performClick();
        panel.findViewById(R.id.id_create_playlist).performClick();
        waitFor("stored", () -> stored.get(0).getVideoListName().size() == 2);
        // The new id is appended after the seed, so it is read at index 1.
        String added = stored.get(0).getVideoListName().get(1);
        assertEquals(title, VideoDataStore.getInstance().getVideoPropertyList(added).getmDisplayName());
        // The confirmation is looked up as the application's latest popup window, and texts
        // gathers all the text it holds.
        View snackbar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(texts(snackbar).contains(title + " added to Songs."));
    }

    @Test
    public void lockedVideosAreLeftOutWhenAListPlays() throws Exception {
        Activity home = home();
        ArrayList<String> songs = new ArrayList<>(VideoListUtility.INSTANCE.getPopularListForPlayList(LanguageConfig.getLanguage()).subList(0, 2));
        new PlaylistViewModel(RuntimeEnvironment.getApplication()).addPlaylist(new Playlist("Songs", songs, false, new Date()));
        // Locking the first of the two videos should leave only the second one in what the player
        // receives.
        VideoDataStore.getInstance().addmLockedIDVideo(songs.get(0));
        openPlaylistTab(home);
        tile("Songs").itemView.performClick();
        assertEquals(songs.subList(1, 2), shadowOf(activity).getNextStartedActivityForResult().intent
                .getBundleExtra("player_property").getStringArrayList("myPlaylist"));
    }

    @Test
    public void configLoadDropsVideosThatNoLongerExist() throws Exception {
        // of the current language only: a gone Portuguese id stays
        new PlaylistViewModel(RuntimeEnvironment.getApplication()).addPlaylist(new Playlist("Songs",
                new ArrayList<>(Arrays.asList("KS_ES_999", "KS_ES_001", "KS_PT_999")), false, new Date()));
        // The observer is registered before launch so that the pruning done while the app loads
        // its config is seen.
        watchStoredLists();
        home();
        // KS_ES_999 is dropped because the config has no such video; KS_ES_001 stays, and so does
        // KS_PT_999.
        waitFor("pruned", () -> stored.size() == 1 && stored.get(0).getVideoListName().equals(Arrays.asList("KS_ES_001", "KS_PT_999")));
    }

    private static String texts(View view) {
        // Depth-first: each TextView gives its text plus a newline, a ViewGroup gives its
        // children's text in order, and any other view gives "".
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }
}
