package com.syvinor.spanishapp.utility;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView that scales its image to fit inside the view, keeping the aspect ratio.
 */
public class ScalingImageView extends AppCompatImageView {

    public ScalingImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        setAdjustViewBounds(true);
    }
}
