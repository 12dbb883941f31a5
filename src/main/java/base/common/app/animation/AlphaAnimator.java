package base.common.app.animation;

/**
 * Shared alpha animator handed out by AppManager.getAlphaAnimInstance(); nothing uses it yet.
 */
public class AlphaAnimator {
}
