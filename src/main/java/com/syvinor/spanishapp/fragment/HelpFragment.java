/*
 * Builds the help screen entirely in code: a white FrameLayout holding a full-size ViewPager of
 * help images, with a square close button laid over its top end corner. The caller must hand in a
 * listener through setCloseButtonClickedListener for the close button to have any effect.
 */
package com.syvinor.spanishapp.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.common.ui.listener.SettingsCallbackListener;
import app.ui.category.HelpScreenPagerAdapter;

import com.syvinor.spanishapp.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Settings help: the help pages to swipe through, and a close button that reports CLOSE (1000)
 * to the settings screen.
 */
public class HelpFragment extends Fragment {

    /** SettingsActivity.CLOSE */
    private static final int CLOSE = 1000;

    /**
     * Null until setCloseButtonClickedListener is called, and while null a tap on the close button
     * does nothing.
     */
    private SettingsCallbackListener mListener;

    public static HelpFragment newInstance() {
        return new HelpFragment();
    }

    public void setCloseButtonClickedListener(SettingsCallbackListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setBackgroundColor(Color.WHITE);
        // A clickable root consumes touches, so they do not fall through to views under this
        // fragment.
        root.setClickable(true);

        ViewPager pager = new ViewPager(inflater.getContext());
        // The adapter gets a mutable list holding a single drawable id.
        pager.setAdapter(new HelpScreenPagerAdapter(inflater.getContext(),
                new ArrayList<>(Collections.singletonList(R.drawable.ic_help_home_spanish))));
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The button side is one eighth of the shorter screen side, so it stays the same size in
        // either orientation. For example, 1080x1920 gives 135.
        int size = Math.min(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels) / 8;
        ImageButton close = new ImageButton(inflater.getContext());
        close.setBackground(ContextCompat.getDrawable(inflater.getContext(), R.drawable.selector_clear_btn));
        close.setOnClickListener(v -> {
            if (mListener != null)
                mListener.onButtonClicked(CLOSE);
        });
        // The button is added after the pager, so it draws above the pager and gets touches first.
        root.addView(close, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
        return root;
    }
}
