package lib.common.app.anim;

import android.view.animation.Interpolator;

/**
 * Damped oscillation ending at 1: 1 - e^(-t / amplitude) * cos(frequency * t). A small amplitude
 * settles fast; frequency 0 gives no overshoot.
 */
public class BounceInterpolator implements Interpolator {
    private final double amplitude;
    private final double frequency;

    public BounceInterpolator(double amplitude, double frequency) {
        this.amplitude = amplitude;
        this.frequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        return (float) (1 - Math.exp(-time / amplitude) * Math.cos(frequency * time));
    }
}
