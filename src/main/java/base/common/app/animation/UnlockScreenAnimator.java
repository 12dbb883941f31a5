package base.common.app.animation;

import android.view.View;
import android.view.animation.TranslateAnimation;

public class UnlockScreenAnimator {
    private static final long DURATION_MS = 300;

    /** Slides the view vertically from fromY to toY pixels (relative to its place) in 300 ms. */
    public void setTransitionAnim(View view, float fromY, float toY) {
        TranslateAnimation animation = new TranslateAnimation(0, 0, fromY, toY);
        animation.setDuration(DURATION_MS);
        view.startAnimation(animation);
    }
}
