/*
 * A Fragment that builds its settings panel in code: a switch and a row of quality radio buttons,
 * each taking its starting state from PreferenceData and writing back on every change. A close
 * button in the top end corner reports to the listener set through setCloseButtonClickedListener.
 * All sizes come from one unit, a tenth of the shorter screen side.
 */
package shared.core.app.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.common.ui.listener.SettingsCallbackListener;

import com.syvinor.spanishapp.R;
import com.syvinor.spanishapp.utility.PreferenceData;

/**
 * Settings preferences for downloads: whether the quality is asked on every download
 * ("show_download_dialog_preference_key") and the quality used when it is not asked
 * ("@selected_video_quality": HD, SD or LD). The close button reports CLOSE (1000).
 */
public class PreferenceDialog extends Fragment {

    /** SettingsActivity.CLOSE */
    private static final int CLOSE = 1000;
    private static final String ASK_KEY = "show_download_dialog_preference_key";
    private static final String QUALITY_KEY = "@selected_video_quality";
    /**
     * The radio buttons are added in this order, left to right.
     */
    private static final String[] QUALITIES = {"HD", "SD", "LD"};

    /**
     * Null until set; close clicks are ignored while it is null.
     */
    private SettingsCallbackListener mListener;

    public static PreferenceDialog newInstance() {
        return new PreferenceDialog();
    }

    public void setCloseButtonClickedListener(SettingsCallbackListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On a 1080 x 1920 screen the unit is 108 px, so text is 54 px and the close button is 108
        // x 108 px.
        int unit = Math.min(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels) / 10;
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setBackgroundColor(Color.WHITE);
        // A clickable root takes every tap on the panel, so taps don't fall through to views
        // beneath the fragment.
        root.setClickable(true);

        LinearLayout content = new LinearLayout(inflater.getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        root.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        SwitchCompat ask = new SwitchCompat(inflater.getContext());
        ask.setText(getString(R.string.video_download_title) + " ?");
        ask.setTextSize(TypedValue.COMPLEX_UNIT_PX, unit * 0.5f);
        ask.setSwitchPadding(unit / 2);
        // The switch is set before its listener is attached, so restoring the stored value writes
        // nothing back.
        ask.setChecked(PreferenceData.getInstance().getBooleanData(ASK_KEY));
        ask.setOnCheckedChangeListener((button, isChecked) -> PreferenceData.getInstance().setBooleanData(ASK_KEY, isChecked));
        content.addView(ask);

        RadioGroup qualities = new RadioGroup(inflater.getContext());
        qualities.setOrientation(RadioGroup.HORIZONTAL);
        String saved = PreferenceData.getInstance().getStringData(QUALITY_KEY);
        for (String quality : QUALITIES) {
            RadioButton option = new RadioButton(inflater.getContext());
            // RadioGroup keeps a single selection through view ids, so each button needs a
            // distinct id.
            option.setId(View.generateViewId());
            option.setText(quality);
            option.setTextSize(TypedValue.COMPLEX_UNIT_PX, unit * 0.5f);
            qualities.addView(option);
            // This runs after addView, so the group records the checked button. If the stored
            // value matches no quality, for example when none was ever saved, no button starts
            // checked.
            option.setChecked(quality.equals(saved));
            option.setOnCheckedChangeListener((button, isChecked) -> {
                // When the group unchecks the previous button, that call arrives with false, so
                // only the newly checked quality is saved.
                if (isChecked)
                    PreferenceData.getInstance().setStringData(QUALITY_KEY, quality);
            });
        }
        content.addView(qualities);

        ImageButton close = new ImageButton(inflater.getContext());
        close.setBackground(ContextCompat.getDrawable(inflater.getContext(), R.drawable.selector_clear_btn));
        close.setOnClickListener(v -> {
            if (mListener != null)
                mListener.onButtonClicked(CLOSE);
        });
        // The button is added after the content, so it is drawn on top of it.
        root.addView(close, new FrameLayout.LayoutParams(unit, unit, Gravity.TOP | Gravity.END));
        return root;
    }
}
