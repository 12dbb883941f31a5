// Stand-in for the particle library's ParticleSystem (not served by any registry): written from ForceUpdateActivity's calls.
package core.common.base.particle;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import core.common.base.particle.modifier.ScaleModifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Bursts of a bitmap drawn over a view of the activity (parentViewId). Each particle starts at
 * the burst point with a random speed in the given ranges (pixels per millisecond), is pulled by
 * the acceleration (pixels per ms², at an angle in degrees), turns, is scaled by the modifiers
 * and fades out from fadeOut milliseconds on until the end of its life. The direction argument
 * is kept by the caller's code but moves nothing here.
 */
public class ParticleSystem {

    private final Activity mActivity;
    private final int mMaxParticles;
    private final Bitmap mBitmap;
    private final long mTimeToLive;
    private final int mParentViewId;
    private final Random mRandom = new Random();
    private final List<ScaleModifier> mModifiers = new ArrayList<>();
    private float mSpeedMinX, mSpeedMaxX, mSpeedMinY, mSpeedMaxY;
    private float mAccelerationX, mAccelerationY;
    private int mRotationMin, mRotationMax;
    private float mRotationSpeed;
    private long mFadeOutStart = Long.MAX_VALUE;

    public ParticleSystem(Activity activity, int maxParticles, Bitmap bitmap, long timeToLive, int parentViewId, int direction) {
        mActivity = activity;
        mMaxParticles = maxParticles;
        mBitmap = bitmap;
        mTimeToLive = timeToLive;
        mParentViewId = parentViewId;
    }

    public ParticleSystem setSpeedByComponentsRange(float minX, float maxX, float minY, float maxY) {
        mSpeedMinX = minX;
        mSpeedMaxX = maxX;
        mSpeedMinY = minY;
        mSpeedMaxY = maxY;
        return this;
    }

    public ParticleSystem setAcceleration(float acceleration, int angle) {
        mAccelerationX = (float) (acceleration * Math.cos(Math.toRadians(angle)));
        mAccelerationY = (float) (acceleration * Math.sin(Math.toRadians(angle)));
        return this;
    }

    public ParticleSystem setInitialRotationRange(int min, int max) {
        mRotationMin = min;
        mRotationMax = max;
        return this;
    }

    /** Degrees per second. */
    public ParticleSystem setRotationSpeed(float degreesPerSecond) {
        mRotationSpeed = degreesPerSecond;
        return this;
    }

    public ParticleSystem setFadeOut(long fadeOutStartMillis) {
        mFadeOutStart = fadeOutStartMillis;
        return this;
    }

    public ParticleSystem addModifier(ScaleModifier modifier) {
        mModifiers.add(modifier);
        return this;
    }

    /** Emits numParticles (at most the system's maximum) at x, y of the parent view. */
    public void oneShot(int x, int y, int numParticles) {
        final ViewGroup parent = mActivity.findViewById(mParentViewId);
        if (parent == null || mBitmap == null)
            return;
        final ParticlesView view = new ParticlesView(mActivity);
        for (int i = 0; i < Math.min(numParticles, mMaxParticles); i++)
            view.particles.add(new Particle(x, y));
        parent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(mTimeToLive);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            view.millis = a.getCurrentPlayTime();
            view.invalidate();
            if (a.getAnimatedFraction() >= 1f)
                parent.removeView(view);
        });
        animator.start();
    }

    private float random(float min, float max) {
        return min + (max - min) * mRandom.nextFloat();
    }

    private class Particle {
        final float startX, startY, speedX, speedY, rotation;

        Particle(int x, int y) {
            startX = x;
            startY = y;
            speedX = random(mSpeedMinX, mSpeedMaxX);
            speedY = random(mSpeedMinY, mSpeedMaxY);
            rotation = random(mRotationMin, mRotationMax);
        }
    }

    private class ParticlesView extends View {
        final List<Particle> particles = new ArrayList<>();
        final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        final Matrix matrix = new Matrix();
        long millis;

        ParticlesView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float scale = 1f;
            for (ScaleModifier modifier : mModifiers)
                scale *= modifier.scaleAt(millis);
            int alpha = 255;
            if (millis > mFadeOutStart)
                alpha = (int) (255 * Math.max(0f, 1f - (float) (millis - mFadeOutStart) / Math.max(1, mTimeToLive - mFadeOutStart)));
            paint.setAlpha(alpha);
            for (Particle p : particles) {
                float px = p.startX + p.speedX * millis + mAccelerationX * millis * millis / 2f;
                float py = p.startY + p.speedY * millis + mAccelerationY * millis * millis / 2f;
                matrix.reset();
                matrix.postTranslate(-mBitmap.getWidth() / 2f, -mBitmap.getHeight() / 2f);
                matrix.postScale(scale, scale);
                matrix.postRotate(p.rotation + mRotationSpeed * millis / 1000f);
                matrix.postTranslate(px, py);
                canvas.drawBitmap(mBitmap, matrix, paint);
            }
        }
    }
}
