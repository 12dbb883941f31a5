/*
 * Callbacks from the category list adapter to its host. The row buttons report the row's
 * CategoryViewHolder together with its video id, while a plain row click reports only the
 * position. A search ends either with a suggestion list plus a flag saying whether the adapter
 * should refresh, or with the separate zero-result callback.
 */
package lib.core.app.listener;

import java.util.ArrayList;

import app.ui.category.CategoryAdapter;

/**
 * Item actions and search results of the category list adapter.
 */
public interface PlayListListener {

    void onListItemClicked(int position);

    void OnItemMenuClicked(CategoryAdapter.CategoryViewHolder holder, String videoId);

    void OnDownloadBtnClickedListener(CategoryAdapter.CategoryViewHolder holder, String videoId);

    void OnPlayBtnClickedListener(CategoryAdapter.CategoryViewHolder holder, String videoId);

    void OnAdd2PlaylistClicked(String videoId, String videoTitle);

    void OnDeleteBtnClickedListener(CategoryAdapter.CategoryViewHolder holder, String videoId);

    void OnItemFavoriteClicked(CategoryAdapter.CategoryViewHolder holder, String videoId);

    void OnCancelClicked();

    void userSearchResult(ArrayList<String> suggestions, boolean refreshAdapter);

    void userSearchResultZero();
}
