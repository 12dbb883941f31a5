/*
 * Builds the whole dialog view in code: a title, a horizontally scrolling row with one tile for
 * each id in mVideoIds, and a close button laid over the top right of the root frame. Every size
 * comes from one unit, a tenth of the shorter screen side. Tile taps and the close button both go
 * through finish, which plays a click sound, dismisses the dialog and then reports to the listener
 * with mWhatsNewType as the request code. setWhatsNewListener must be called before the view is
 * created, because onCreateView reads the list once to build the tiles.
 */
package app.shared.core.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import activeinternet.dialog.FullScreenDialogFragment;
import com.syvinor.spanishapp.R;
import com.syvinor.spanishapp.customview.CustomTextView;
import com.syvinor.spanishapp.customview.GlideImageView;
import com.syvinor.spanishapp.model.VideoDataStore;
import com.syvinor.spanishapp.model.VideoPropertyVO;
import com.syvinor.spanishapp.utility.SoundPlayer;

import java.util.ArrayList;
import java.util.Collections;

/**
 * "What's new": the newly added videos as tiles. A tapped tile closes the dialog and reports
 * RESULT_OK with that video's id; the close button reports RESULT_CANCELED with the whole list.
 * The request code is the type set with setWhatsNewType.
 */
public class WhatsNewVideoDialog extends FullScreenDialogFragment {

    private WhatsNewListener mListener;
    private ArrayList<String> mVideoIds = new ArrayList<>();
    private int mWhatsNewType;

    public WhatsNewVideoDialog() {
        // Back presses and outside taps do not close the dialog, so the tiles and the close button
        // are the ways out that this class offers.
        setCancelable(false);
    }

    public void setWhatsNewListener(WhatsNewListener listener, ArrayList<String> videoIds) {
        mListener = listener;
        // The list is kept by reference and is the same object the close button hands back; if
        // this is never called, the empty default list gives a row with no tiles.
        mVideoIds = videoIds;
    }

    public void setWhatsNewType(int type) {
        mWhatsNewType = type;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Example: on a 1080 x 1920 screen the unit is min(1080, 1920) / 10 = 108 px.
        int unit = Math.min(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels) / 10;
        LinearLayout panel = panel(inflater.getContext(), unit, ViewGroup.LayoutParams.MATCH_PARENT);
        // The cast needs panel's parent to be a FrameLayout; the close button is added to that
        // frame after the panel, so it is drawn on top of it.
        FrameLayout root = (FrameLayout) panel.getParent();

        addText(panel, getString(R.string.whats_new_title), Color.DKGRAY, unit * 0.5f);

        LinearLayout tiles = new LinearLayout(inflater.getContext());
        // Tiles follow list order, and a duplicate id gives a duplicate tile.
        for (String videoId : mVideoIds)
            tiles.addView(tile(inflater, videoId, unit));
        HorizontalScrollView scroll = new HorizontalScrollView(inflater.getContext());
        scroll.addView(tiles);
        panel.addView(scroll);

        ImageButton close = new ImageButton(inflater.getContext());
        close.setBackground(ContextCompat.getDrawable(inflater.getContext(), R.drawable.selector_clear_btn));
        close.setOnClickListener(v -> finish(Activity.RESULT_CANCELED, mVideoIds));
        // A square of one unit (108 px in the example above), pinned to the top end corner of the
        // root.
        root.addView(close, new FrameLayout.LayoutParams(unit, unit, Gravity.TOP | Gravity.END));
        return root;
    }

    private View tile(LayoutInflater inflater, final String videoId, int unit) {
        LinearLayout tile = new LinearLayout(inflater.getContext());
        tile.setOrientation(LinearLayout.VERTICAL);
        tile.setPadding(unit / 6, unit / 6, unit / 6, unit / 6);
        GlideImageView thumb = new GlideImageView(inflater.getContext());
        // 3 by 27/16 units is a 16:9 box; with unit 108 that is 324 x 182 px, because 108 * 27 =
        // 2916 and 2916 / 16 = 182 in integer division.
        tile.addView(thumb, new LinearLayout.LayoutParams(unit * 3, unit * 27 / 16));
        thumb.load(VideoDataStore.getInstance().getVideoThumbUrl(videoId));
        CustomTextView name = new CustomTextView(inflater.getContext());
        VideoPropertyVO video = VideoDataStore.getInstance().getVideoPropertyList(videoId);
        // When the store has no properties for the id, the raw id is shown as the name.
        name.setText(video != null ? video.getmDisplayName() : videoId);
        name.setMaxLines(1);
        name.setTextColor(Color.DKGRAY);
        name.setTextSize(TypedValue.COMPLEX_UNIT_PX, unit * 0.3f);
        tile.addView(name, new LinearLayout.LayoutParams(unit * 3, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The listener takes an ArrayList, so the immutable singleton list is copied into one.
        tile.setOnClickListener(v -> finish(Activity.RESULT_OK, new ArrayList<>(Collections.singletonList(videoId))));
        return tile;
    }

    /**
     * The dialog is dismissed before the listener runs; with no listener set it only closes, and a
     * type that was never set is reported as 0.
     */
    private void finish(int resultCode, ArrayList<String> videoIds) {
        SoundPlayer.playSound(R.raw.gamebuttonclicked);
        dismiss();
        if (mListener != null)
            mListener.callbackResult(mWhatsNewType, resultCode, videoIds);
    }

    public interface WhatsNewListener {
        void callbackResult(int requestCode, int resultCode, ArrayList<String> videoIds);
    }
}
