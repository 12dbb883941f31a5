/*
 * Shows a grid of playlist tiles. The built-in ones (Recommended, Trending, Popular, Classics,
 * Favorites, each only when it has videos) come first, then the stored playlists from the
 * activity-scoped Room view model. setPanel sets up the grid and observes the playlists LiveData.
 * Each emission rebuilds myList from getDefaultPlayList plus the stored playlists and hands it to
 * the adapter. NonEditListCount, rebuilt by getDefaultPlayList, records how many leading entries
 * are built-in, and refreshAdapter relies on it to swap only those. The tile menu opens as a
 * drop-down on tablets and as a bottom popup on phones.
 */
package com.syvinor.spanishapp.fragment;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.log.AppLogger;
import app.ui.category.PlaylistAdapter2;
import app.ui.common.ItemMenuListener;

import com.syvinor.spanishapp.R;
import com.syvinor.spanishapp.RoomDb.Playlist;
import com.syvinor.spanishapp.RoomDb.PlaylistViewModel;
import com.syvinor.spanishapp.application.AppController;
import com.syvinor.spanishapp.kotlinFilterUtility.LayoutParamsHelper;
import com.syvinor.spanishapp.kotlinFilterUtility.LockedVideoFilter;
import com.syvinor.spanishapp.manager.DeviceHelper;
import com.syvinor.spanishapp.model.LanguageConfig;
import com.syvinor.spanishapp.model.PlaylistItem;
import com.syvinor.spanishapp.model.VideoDataStore;
import com.syvinor.spanishapp.utility.RecommendedVideo;
import com.syvinor.spanishapp.utility.ScreenMetrics;
import com.syvinor.spanishapp.utility.VideoListUtility;
import com.syvinor.spanishapp.utility.ViewUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class PlaylistFragment2 extends Fragment implements ItemMenuListener<View> {

    /**
     * Built only when null in setPanel, so the same adapter is reattached to each new RecyclerView
     * when the view is recreated.
     */
    private PlaylistAdapter2 adapter;
    /**
     * Built-in playlists first, then stored ones; the adapter is always given this same list
     * object.
     */
    private ArrayList<PlaylistItem> myList = new ArrayList<>();
    // Number of built-in (non-editable) playlists at the start of myList
    private int NonEditListCount = 0;


    private ArrayList<PlaylistItem> getDefaultPlayList() {
        // The count is rebuilt from zero on each call, so refreshAdapter sees only the newest set
        // of built-in tiles.
        if (NonEditListCount > 0)
            NonEditListCount = 0;
        ArrayList<PlaylistItem> list = new ArrayList<>();

        // One scratch list collects each category's ids in turn. It is cleared after each tile so
        // the next size check sees only that category's ids, and an empty category gets no tile.
        ArrayList videoIdList = new ArrayList<>(RecommendedVideo.INSTANCE.getLocalAvgList());

        if (videoIdList.size() > 0) {
            list.add(new PlaylistItem(new Playlist(setDefaultPlaylistTitle("Recommended".toUpperCase()), videoIdList, false, Calendar.getInstance().getTime()), true));
            NonEditListCount++;
            videoIdList.clear();
        }

        // A null result throws NullPointerException here; only the Classics lookup below is
        // wrapped in a try.
        videoIdList.addAll(Objects.requireNonNull(VideoListUtility.INSTANCE.getTrendingVideos(LanguageConfig.getLanguage())));
        if (videoIdList.size() > 0) {
            list.add(new PlaylistItem(new Playlist(setDefaultPlaylistTitle("Trending".toUpperCase()), videoIdList, false, Calendar.getInstance().getTime()), true));
            NonEditListCount++;
            videoIdList.clear();
        }

        videoIdList.addAll(Objects.requireNonNull(VideoListUtility.INSTANCE.getPopularListForPlayList(LanguageConfig.getLanguage())));
        if (videoIdList.size() > 0) {
            list.add(new PlaylistItem(new Playlist(setDefaultPlaylistTitle("Popular".toUpperCase()), videoIdList, false, Calendar.getInstance().getTime()), true));
            NonEditListCount++;
            videoIdList.clear();
        }
        // A failing Classics lookup is printed and leaves the scratch list empty, so the Classics
        // tile is skipped and Favorites is still built.
        try {
            videoIdList.addAll(Objects.requireNonNull(VideoListUtility.INSTANCE.getClassicVideos(LanguageConfig.getLanguage())));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (videoIdList.size() > 0) {
            list.add(new PlaylistItem(new Playlist(setDefaultPlaylistTitle("Classics".toUpperCase()), videoIdList, false, Calendar.getInstance().getTime()), true));
            NonEditListCount++;
            videoIdList.clear();
        }
        // Favorites is the last built-in tile and adds to NonEditListCount only when it is
        // non-null.
        PlaylistItem mPlayList = getFavoritePlayList();
        if (mPlayList != null) {
            NonEditListCount++;
            list.add(mPlayList);
        }

        return list;
    }

    private PlaylistItem getFavoritePlayList() {
        // Copied, so removing locked videos below leaves the data store's own list as it was.
        ArrayList favVideoIdList = new ArrayList<>(VideoDataStore.getInstance().getFavVideoList());

        if (favVideoIdList.size() > 0) {
            LockedVideoFilter.INSTANCE.removeLockedVideos(favVideoIdList);
            // Checked again after filtering: favourites made only of locked videos yield null and
            // no tile.
            if (favVideoIdList.size() > 0) {
                PlaylistItem mPlayList = new PlaylistItem(new Playlist(setDefaultPlaylistTitle("Favorites".toUpperCase()), favVideoIdList, false, Calendar.getInstance().getTime()), true);
                favVideoIdList.clear();

                return mPlayList;
            }
        }

        return null;
    }

    public static PlaylistFragment2 newInstance() {
        return new PlaylistFragment2();
    }


    private void setBind(TextView mTextBind, String string) {
        mTextBind.setText(string);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playlist, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NotNull View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        setPanel(v);
    }

    private void setPanel(View v) {
        try {
            RecyclerView recyclerView = v.findViewById(R.id.recyclerView);

            LayoutParamsHelper.INSTANCE.setRelativeParams(recyclerView, 0, 0, 0, (int) (ScreenMetrics.Height * 0.03f));

            // Devices under 4.0 inches get two columns, others three; e.g. DeviceInch 3.5 gives 2,
            // 7.0 gives 3.
            int mSpanCount = (ScreenMetrics.DeviceInch < 4.0) ? 2 : 3;
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), mSpanCount));
            if (adapter == null)
                adapter = new PlaylistAdapter2(this.getActivity(), this);
            recyclerView.setAdapter(adapter);

            // Scoped to the activity, so the playlists LiveData outlives this fragment's views.
            PlaylistViewModel viewModel = ViewModelProviders.of(getActivity()).get(PlaylistViewModel.class);

            // The observer below has the activity as owner, so it stays registered when the
            // fragment's view is destroyed; removing the old observers first keeps a recreated
            // view from stacking a second one.
            if(viewModel.getAllPlaylists().hasObservers()){
                viewModel.getAllPlaylists().removeObservers(getActivity());
            }

            viewModel.getAllPlaylists().observe(getActivity(), playlists -> {
                if (playlists != null) {
                    if (adapter != null) {
                        ArrayList<Playlist> list = (ArrayList<Playlist>) playlists;
                        if (myList.size() > 0)
                            myList.clear();
                        // Default tiles are recomputed on every emission, which also resets
                        // NonEditListCount; stored playlists follow as non-default items (flag
                        // false).
                        myList.addAll(getDefaultPlayList());
                        for (Playlist play : list) {
                            PlaylistItem playList = new PlaylistItem(play, false);
                            myList.add(playList);
                        }
                        adapter.filterMyPlayList(myList);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Looks up a localized "playlist_<name>_title" string, falling back to the given name
    private String setDefaultPlaylistTitle(String strName) {
        String mPackageName = AppController.getInstance().getPackageName();
        // E.g. "RECOMMENDED" looks up playlist_recommended_title; the result is uppercased whether
        // it comes from the resource or the given name.
        String mIdName = "playlist_" + strName.toLowerCase() + "_title";
        // getIdentifier returns 0 when no string resource has that name, which selects the
        // fallback.
        int mResID = Objects.requireNonNull(getActivity()).getResources().getIdentifier(mIdName, "string", mPackageName);
        return ((mResID != 0) ? getActivity().getString(mResID) : strName).toUpperCase();
    }

    @Override
    public void callFragment(@NotNull Fragment mFragment, @NotNull Playlist playlist) {

    }


    @Override
    public void OnItemMenuClicked(@NotNull PlaylistAdapter2.PlaylistViewHolder pHolder, @NotNull String id) {
        AppLogger.logDebug("PlaylistFragment", "OnItemMenuClicked " + id);
        PopupWindow mPopupWindow = pHolder.popupWindow;
        // The show and edit rows appear according to the holder's isShowPlaylist and
        // isEditPlaylist flags.
        ViewUtils.showHideView(pHolder.mDownloadTxt, pHolder.isShowPlaylist);
        ViewUtils.showHideView(pHolder.mFavTxt, pHolder.isEditPlaylist);
        setBind(pHolder.mDownloadTxt, getString(R.string.playlist_show_title));
        setBind(pHolder.mFavTxt, getString(R.string.playlist_edit_title));
        if (DeviceHelper.INSTANCE.isTablet()) {
            // The popup is lifted by a share of the panel height: 0.245 without the edit row, 0.46
            // with it, halved when the show row is hidden; e.g. panel 400 with both rows gives
            // 0.46 × -400 = -184 pixels.
            if (pHolder.mFavTxt.getVisibility() == View.GONE) {
                mPopupWindow.showAsDropDown(pHolder.imageView, 0, (int) (0.245 * (-pHolder.mVideoPanelHeight) * (pHolder.isShowPlaylist ? 1.0 : 0.5)), Gravity.END);
            } else {
                mPopupWindow.showAsDropDown(pHolder.imageView, 0, (int) (0.46 * (-pHolder.mVideoPanelHeight) * (pHolder.isShowPlaylist ? 1.0 : 0.5)), Gravity.END);
            }
            DeviceHelper.INSTANCE.setDimBackground(mPopupWindow, 0.5f);
        } else {
            // On phones the popup opens from the bottom with a cancel row and the id as its title.
            setBind(pHolder.mCancelTxt, getString(R.string.my_cancel));
            setBind(pHolder.mMenuTitleTxt, id);
            mPopupWindow.setAnimationStyle(R.style.Animation);

            if (pHolder.mFavTxt.getVisibility() == View.GONE) {
                // The height is 1.6 times the panel height without the edit row and 1.92 times
                // with it; e.g. panel 400 gives 640 or 768.
                mPopupWindow.setHeight((int) (pHolder.mVideoPanelHeight + (pHolder.mVideoPanelHeight * 0.6f)));
            } else {
                mPopupWindow.setHeight((int) (pHolder.mVideoPanelHeight + (pHolder.mVideoPanelHeight * 0.92f)));
            }

            mPopupWindow.showAtLocation(pHolder.itemView, Gravity.BOTTOM, 0, 0);
            DeviceHelper.INSTANCE.setDimBackground(mPopupWindow, 0.75f);
        }
    }

    @Override
    public void OnItemFavoriteClicked(@NotNull PlaylistAdapter2.PlaylistViewHolder pHolder, @NotNull String id) {

    }

    @Override
    public void OnItemShowClickedListener(@NotNull PlaylistAdapter2.PlaylistViewHolder pHolder, @NotNull String id) {

    }



    @Override
    public void onResume() {
        super.onResume();
        // Landscape is requested again on each resume and configuration change; requireNonNull
        // throws if the fragment is detached.
        Objects.requireNonNull(getActivity()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Objects.requireNonNull(getActivity()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    // Replaces the leading built-in playlists with freshly built ones
    public void refreshAdapter(){
        AppLogger.logDebug("PlaylistFragment ", "refreshAdapter ");
        if(adapter != null) {
            // Removes indices NonEditListCount-1 down to 0, stopping early if the list is shorter;
            // e.g. count 3 removes 2, 1 and 0, leaving the stored playlists at the front.
            if(NonEditListCount >= 1) {
                int mSize = NonEditListCount - 1;
                for (int i = mSize; myList.size() > i && i >=0; i--) {
                    myList.remove(i);
                }
            }
            ArrayList<PlaylistItem> list = getDefaultPlayList();
            if (list.size() > 0) {
                // Inserted in reverse at index 0 so they keep their order; e.g. [A, B] inserts B
                // then A, giving A, B, then the stored playlists.
                for (int i = list.size() -1; i >= 0; i--) {
                    myList.add(0, list.get(i));
                }
            }
            adapter.filterMyPlayList(myList);
        }
    }
}
