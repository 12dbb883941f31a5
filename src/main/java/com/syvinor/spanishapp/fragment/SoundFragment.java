/*
 * Builds the sound settings page in code as a centred vertical column: a title and then two
 * switches, all sized from one unit taken from the screen. Each switch starts from the boolean
 * that PreferenceData stores under its key, and it writes every change back under that same key.
 * Each change also plays the button click sound. Only the switch with the music key also drives
 * BackgroundMusicPlayer. The other switch only stores its value, and other parts of the app read
 * it.
 */
package com.syvinor.spanishapp.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.syvinor.spanishapp.R;
import com.syvinor.spanishapp.customview.CustomTextView;
import com.syvinor.spanishapp.utility.BackgroundMusicPlayer;
import com.syvinor.spanishapp.utility.PreferenceData;
import com.syvinor.spanishapp.utility.SoundPlayer;

/**
 * Settings > Sound: one switch for the button sounds ("Game_sound_key") and one for the
 * background music ("Game_music_key"); the music resumes or pauses at once.
 */
public class SoundFragment extends Fragment {

    private static final String SOUND_KEY = "Game_sound_key";
    private static final String MUSIC_KEY = "Game_music_key";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The unit is one tenth of the shorter screen side. For example, 1080 gives 108, so the
        // text is 64.8 px and the switch padding is 54 px.
        int unit = Math.min(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels) / 10;
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.WHITE);
        // A clickable root consumes touches, so they do not reach views under this page.
        root.setClickable(true);
        // the whole page, so the switches sit clear of the header
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        CustomTextView title = new CustomTextView(inflater.getContext());
        // The title is the first entry of settings_button_names, and it throws if that array is
        // empty.
        title.setText(getResources().getStringArray(R.array.settings_button_names)[0]);
        title.setTextColor(Color.DKGRAY);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, unit * 0.6f);
        root.addView(title, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        root.addView(soundSwitch(inflater, "🔊", SOUND_KEY, unit), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        root.addView(soundSwitch(inflater, "♪", MUSIC_KEY, unit), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return root;
    }

    /**
     * The switch is built with the same text size as the title, and the emoji or symbol label
     * stands beside the switch track.
     */
    private SwitchCompat soundSwitch(LayoutInflater inflater, String label, final String key, int unit) {
        SwitchCompat toggle = new SwitchCompat(inflater.getContext());
        toggle.setText(label);
        toggle.setTextSize(TypedValue.COMPLEX_UNIT_PX, unit * 0.6f);
        toggle.setSwitchPadding(unit / 2);
        toggle.setChecked(PreferenceData.getInstance().getBooleanData(key));
        // The listener is attached after setChecked, so setting the stored state does not save it
        // again, play a sound or change the music.
        toggle.setOnCheckedChangeListener((button, isChecked) -> {
            PreferenceData.getInstance().setBooleanData(key, isChecked);
            SoundPlayer.playSound(R.raw.gamebuttonclicked);
            // The key decides the behaviour, so only MUSIC_KEY resumes or pauses the player.
            // requireContext throws if the fragment is detached.
            if (MUSIC_KEY.equals(key)) {
                if (isChecked)
                    BackgroundMusicPlayer.getInstance().resumeMusic(requireContext());
                else
                    BackgroundMusicPlayer.getInstance().pauseMusic();
            }
        });
        return toggle;
    }
}
