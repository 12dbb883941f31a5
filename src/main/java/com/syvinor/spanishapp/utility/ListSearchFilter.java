/*
 * An android.widget.Filter over category titles and their video-id lists that keeps the ids whose
 * display name contains the query. performFiltering builds a new ordered map on the Filter's
 * worker thread, and publishResults hands that map to the callback on the UI thread. Display names
 * come from VideoDataStore, and an id is used as its own name when the store has no entry for it.
 */
package com.syvinor.spanishapp.utility;

import android.widget.Filter;

import com.syvinor.spanishapp.model.VideoDataStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Filters category -> video-id lists by video display name (case-insensitive substring). An
 * empty query gives back the full lists; categories without a match are dropped.
 */
public class ListSearchFilter extends Filter {

    public interface SearchCallback {
        void searchArray(LinkedHashMap<String, List<String>> result);
    }

    private final SearchCallback callback;
    private final List<String> titles;
    private final LinkedHashMap<String, List<String>> details;

    public ListSearchFilter(SearchCallback callback, List<String> titles, LinkedHashMap<String, List<String>> details) {
        this.callback = callback;
        // The title list and the map are copied, so later changes to the caller's collections do
        // not alter the filter; the inner id lists are still the caller's own.
        this.titles = new ArrayList<>(titles);
        this.details = new LinkedHashMap<>(details);
    }

    /**
     * An id without valid properties is matched by its own text.
     */
    private static String displayName(String videoId) {
        VideoDataStore store = VideoDataStore.getInstance();
        if (store.getVideoPropertyKeyValid(videoId)) {
            return store.getVideoPropertyList(videoId).getmDisplayName();
        }
        return videoId;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        // A null constraint counts as empty. The query is trimmed and lower-cased with
        // Locale.ROOT, so "  Cat " becomes "cat" and matches "Cats Song".
        String query = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.ROOT);
        LinkedHashMap<String, List<String>> result = new LinkedHashMap<>();
        // Iterating titles rather than the map keeps the caller's category order; a title missing
        // from details is skipped.
        for (String title : titles) {
            List<String> ids = details.get(title);
            if (ids == null) {
                continue;
            }
            List<String> matches = new ArrayList<>();
            for (String id : ids) {
                String name = displayName(id);
                // With an empty query every id passes, so each non-empty category comes back
                // whole.
                if (query.isEmpty() || (name != null && name.toLowerCase(Locale.ROOT).contains(query))) {
                    matches.add(id);
                }
            }
            if (!matches.isEmpty()) {
                result.put(title, matches);
            }
        }
        FilterResults results = new FilterResults();
        results.values = result;
        // count is the number of categories kept, not the number of videos.
        results.count = result.size();
        return results;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void publishResults(CharSequence constraint, FilterResults results) {
        callback.searchArray((LinkedHashMap<String, List<String>>) results.values);
    }
}
