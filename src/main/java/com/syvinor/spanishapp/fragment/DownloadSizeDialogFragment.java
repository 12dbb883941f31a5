/*
 * Builds the quality dialog in code. onCreateView adds the title and one button for each entry in
 * QUALITIES to the panel. When the video's "VideoSizes" text lists sizes, each button label shows
 * the matching size in MB. A tap on a button goes to onQualityChosen, which plays a click, stores
 * the quality for that video, closes the dialog and hands the video to the PlaylistListener. A tap
 * outside the panel only dismisses.
 */
package com.syvinor.spanishapp.fragment;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import activeinternet.dialog.FullScreenDialogFragment;
import com.syvinor.spanishapp.R;
import com.syvinor.spanishapp.customview.CustomTextView;
import com.syvinor.spanishapp.model.VideoDataStore;
import com.syvinor.spanishapp.model.VideoPropertyVO;
import com.syvinor.spanishapp.utility.PreferenceData;
import com.syvinor.spanishapp.utility.SoundPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Asks in which quality a video is downloaded (arguments "videoId", "videoTitle"). The choice,
 * HD, SD or LD, is saved as "&lt;videoId&gt;@selected_video_quality" and the listener is told to
 * start the download. Closing the dialog starts nothing.
 */
public class DownloadSizeDialogFragment extends FullScreenDialogFragment {

    /**
     * The order matters: the i-th number found in the sizes text is shown on the i-th quality.
     */
    private static final String[] QUALITIES = {"HD", "SD", "LD"};

    private PlaylistListener mListener;

    public void setDownloadDialogListener(PlaylistListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final String videoId = requireArguments().getString("videoId");
        // Sizes are scaled from a tenth of the smaller screen side.
        int unit = Math.min(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels) / 10;

        LinearLayout panel = panel(inflater.getContext(), unit, unit * 6);
        // A clickable panel takes its own taps, so taps on the panel never reach the root's
        // dismiss listener.
        panel.setClickable(true);
        FrameLayout root = (FrameLayout) panel.getParent();
        root.setOnClickListener(v -> dismiss());

        addText(panel, getArguments().getString("videoTitle"), Color.DKGRAY, unit * 0.4f);

        VideoPropertyVO video = VideoDataStore.getInstance().getVideoPropertyList(videoId);
        // A video that is not found, or has no sizes, gives an empty list, and the buttons show
        // only the quality names.
        List<String> sizes = sizesOf(video != null ? video.getVideoSizes() : null);
        for (int i = 0; i < QUALITIES.length; i++) {
            final String quality = QUALITIES[i];
            CustomTextView option = new CustomTextView(inflater.getContext());
            // The size appears only when the list has an entry at this index. For example, sizes
            // "120.5, 60" give "HD  120.5 …" and "SD  60 …", and LD shows just "LD".
            option.setText(i < sizes.size() ? String.format(Locale.US, "%s  %s %s", quality, sizes.get(i), getString(R.string.txt_mega_bite)) : quality);
            option.setGravity(Gravity.CENTER);
            option.setTextColor(Color.WHITE);
            option.setTextSize(TypedValue.COMPLEX_UNIT_PX, unit * 0.4f);
            GradientDrawable optionBg = new GradientDrawable();
            optionBg.setColor(0xFF3F51B5);
            optionBg.setCornerRadius(unit / 4f);
            option.setBackground(optionBg);
            // Each listener captures its own quality, so the button's label text is never parsed
            // back.
            option.setOnClickListener(v -> onQualityChosen(videoId, quality));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, unit);
            // Each button is one unit tall, with a quarter unit of space above it.
            params.topMargin = unit / 4;
            panel.addView(option, params);
        }
        return root;
    }

    /** The sizes in MB listed in a video's "VideoSizes", highest quality first. */
    private static List<String> sizesOf(String videoSizes) {
        List<String> sizes = new ArrayList<>();
        if (videoSizes != null) {
            // Takes every run of digits, with an optional decimal part, in order of appearance.
            // Digits anywhere in the text count.
            Matcher matcher = Pattern.compile("[0-9]+(\\.[0-9]+)?").matcher(videoSizes);
            while (matcher.find())
                sizes.add(matcher.group());
        }
        return sizes;
    }

    private void onQualityChosen(String videoId, String quality) {
        SoundPlayer.playSound(R.raw.gamebuttonclicked);
        // Stored under "<videoId>@selected_video_quality", one value per video.
        PreferenceData.getInstance().setStringData(videoId + "@selected_video_quality", quality);
        dismiss();
        VideoPropertyVO video = VideoDataStore.getInstance().getVideoPropertyList(videoId);
        // The video is looked up again. If it is missing, the quality is still saved, but no
        // download is started.
        if (mListener != null && video != null)
            mListener.downloadInitiate(video);
    }

    /** Told to start the download of the video whose quality was just chosen. */
    public interface PlaylistListener {
        void downloadInitiate(VideoPropertyVO vo);
    }
}
