package app.ui.common;

import androidx.fragment.app.Fragment;

import com.syvinor.spanishapp.RoomDb.Playlist;

import app.ui.category.PlaylistAdapter2;

/**
 * Actions on a playlist tile of PlaylistAdapter2, named by the playlist's name.
 */
public interface ItemMenuListener<T> {

    void OnItemMenuClicked(PlaylistAdapter2.PlaylistViewHolder holder, String id);

    void OnItemFavoriteClicked(PlaylistAdapter2.PlaylistViewHolder holder, String id);

    void OnItemShowClickedListener(PlaylistAdapter2.PlaylistViewHolder holder, String id);

    void callFragment(Fragment fragment, Playlist playlist);
}
