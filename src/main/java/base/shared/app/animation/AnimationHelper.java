package base.shared.app.animation;

import android.view.View;

/**
 * Moves the category strip of the video screen up out of view and back while the list scrolls.
 */
public class AnimationHelper {
    private static final long DURATION_MS = 600;
    private static AnimationHelper mInstance;

    public static synchronized AnimationHelper getInstance() {
        if (mInstance == null) {
            mInstance = new AnimationHelper();
        }
        return mInstance;
    }

    /** Lifts the container by translationY pixels (negative is up). */
    public void setTranslateAnim(View container, int translationY) {
        container.animate().translationY(translationY).setDuration(DURATION_MS).start();
    }

    /** Shrinks the view to the scale. */
    public void setScaleView(View view, float scale) {
        view.animate().scaleX(scale).scaleY(scale).setDuration(DURATION_MS).start();
    }

    /** Brings the container back down and the strip back to full size. */
    public void setAnimDown(View container, View strip) {
        container.animate().translationY(0).setDuration(DURATION_MS).start();
        strip.animate().scaleX(1f).scaleY(1f).setDuration(DURATION_MS).start();
    }

    /** The same end state as setAnimDown, at once. */
    public void setWithOutAnim(View container, View strip) {
        container.animate().cancel();
        strip.animate().cancel();
        container.setTranslationY(0);
        strip.setScaleX(1f);
        strip.setScaleY(1f);
    }

    /** Grows the strip from the scale to full size. */
    public void scaleTotalCatView(View strip, float fromScale) {
        strip.setScaleX(fromScale);
        strip.setScaleY(fromScale);
        strip.animate().scaleX(1f).scaleY(1f).setDuration(DURATION_MS).start();
    }
}
