package lib.core.app.listener;

import com.syvinor.spanishapp.youtube.ThumbItemClickListener;

/**
 * The video player screen: taps on its thumbnail list (the same adapter serves the YouTube
 * player) and the end of a base API update.
 */
public interface ViewActionListener extends ThumbItemClickListener {

    void OnBaseAPIUpdated();
}
