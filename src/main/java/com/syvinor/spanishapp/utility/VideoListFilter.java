/*
 * performFiltering, which the Filter base runs on a worker thread, builds the matching id list
 * from mCatVideoList. publishResults, run on the UI thread, hands that list to the listener.
 * UpdateCatVideoList swaps the source list for later filterings.
 */
package com.syvinor.spanishapp.utility;

import android.widget.Filter;

import com.syvinor.spanishapp.model.VideoDataStore;
import com.syvinor.spanishapp.model.VideoPropertyVO;

import java.util.ArrayList;

/**
 * Filters the videos of the Manage videos list by the typed text: a video stays when its title
 * contains the text, ignoring case. An empty text keeps every video.
 */
public class VideoListFilter extends Filter {

    private final VideoFilterListener mListener;
    private ArrayList<String> mCatVideoList;

    public VideoListFilter(VideoFilterListener listener, ArrayList<String> catVideoList) {
        this.mListener = listener;
        this.mCatVideoList = catVideoList;
    }

    public void UpdateCatVideoList(ArrayList<String> catVideoList) {
        this.mCatVideoList = catVideoList;
    }

    @Override
    protected FilterResults performFiltering(CharSequence text) {
        String query = text == null ? "" : text.toString().trim().toLowerCase();
        ArrayList<String> found = new ArrayList<>();
        // Loops over a copy of the list held at this moment, not over the field itself.
        for (String videoId : new ArrayList<>(mCatVideoList)) {
            VideoPropertyVO video = VideoDataStore.getInstance().getVideoPropertyList(videoId);
            // With an empty query, even ids that VideoDataStore does not know are kept; otherwise
            // a missing video is dropped. For example, the query "Sol" becomes "sol" and keeps the
            // title "El Sol".
            if (query.isEmpty() || (video != null && video.getmDisplayName().toLowerCase().contains(query)))
                found.add(videoId);
        }
        FilterResults results = new FilterResults();
        results.values = found;
        results.count = found.size();
        return results;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void publishResults(CharSequence text, FilterResults results) {
        // results.values is always the ArrayList built in performFiltering, so the cast holds.
        mListener.searchArray((ArrayList<String>) results.values);
    }

    public interface VideoFilterListener {
        void searchArray(ArrayList<String> mSearchedList);
    }
}
