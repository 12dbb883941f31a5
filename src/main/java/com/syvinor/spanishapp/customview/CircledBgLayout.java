/*
 * Paints a background in onDraw from colours and circles set beforehand. The setters only store
 * values, so refresh() must follow them, while drawDefaultBg fills both and redraws itself. One
 * colour fills flat, two or more make a vertical gradient, and each circle is scaled to the
 * current size and drawn over it with an optional shadow. Children are drawn afterwards, on top.
 */
package com.syvinor.spanishapp.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen background: a top-to-bottom gradient of the given colours with circles drawn over it.
 * Circle centres are fractions of the width and height, radii fractions of the height.
 */
public class CircledBgLayout extends RelativeLayout {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] mBgColors;
    private List<CircleSpec> mCircles = new ArrayList<>();
    private int mShadowColor;

    public CircledBgLayout(Context context) {
        this(context, null);
    }

    public CircledBgLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips onDraw by default; without this nothing would be painted.
        setWillNotDraw(false);
    }

    public CircledBgLayout setBgColors(int[] colors) {
        mBgColors = colors;
        return this;
    }

    public CircledBgLayout setCircleObjs(List<CircleSpec> circles) {
        mCircles = circles;
        return this;
    }

    public void refresh() {
        invalidate();
    }

    /**
     * The plain background of screens without a theme: one colour and the standard circles in
     * circleColor, each with a soft shadow below it.
     */
    public void drawDefaultBg(int bgColor, int shadowColor, int circleColor) {
        // Two equal colours go through the gradient path and paint one flat colour.
        mBgColors = new int[]{bgColor, bgColor};
        // A shadow colour of 0 draws no shadows.
        mShadowColor = shadowColor;
        mCircles = new ArrayList<>();
        // For example, in a 1080×600 view this circle has centre (304.6, 528) and radius 144.
        mCircles.add(new CircleSpec(0.282f, 0.880f, 0.240f, circleColor));
        mCircles.add(new CircleSpec(0.000f, 0.129f, 0.129f, circleColor));
        mCircles.add(new CircleSpec(0.900f, 0.350f, 0.175f, circleColor));
        mCircles.add(new CircleSpec(0.940f, 0.975f, 0.135f, circleColor));
        mCircles.add(new CircleSpec(0.660f, 0.143f, 0.191f, circleColor));
        mCircles.add(new CircleSpec(0.225f, 0.463f, 0.180f, circleColor));
        refresh();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        if (mBgColors != null && mBgColors.length > 0) {
            if (mBgColors.length == 1) {
                canvas.drawColor(mBgColors[0]);
            } else {
                // Null positions space the colours evenly from top to bottom.
                mPaint.setShader(new LinearGradient(0, 0, 0, h, mBgColors, null, Shader.TileMode.CLAMP));
                canvas.drawRect(0, 0, w, h, mPaint);
                mPaint.setShader(null);
            }
        }
        for (CircleSpec circle : mCircles) {
            // Radius comes from the height only, so circles stay round whatever the aspect ratio.
            float radius = circle.radius * h;
            if (mShadowColor != 0) {
                mPaint.setColor(mShadowColor);
                // The shadow sits 6% of the radius lower and is drawn first, so the circle covers
                // all but its lower edge.
                canvas.drawCircle(circle.x * w, circle.y * h + radius * 0.06f, radius, mPaint);
            }
            mPaint.setColor(circle.color);
            canvas.drawCircle(circle.x * w, circle.y * h, radius, mPaint);
        }
        super.onDraw(canvas);
    }

    public static class CircleSpec {
        final float x, y, radius;
        final int color;

        public CircleSpec(float x, float y, float radius, int color) {
            this.x = x;
            this.y = y;
            this.radius = radius;
            this.color = color;
        }
    }
}
