// Stand-in for the particle library's ScaleModifier (not served by any registry): written from ForceUpdateActivity's calls.
package core.common.base.particle.modifier;

/**
 * Scales a particle from initialScale to finalScale between startMillis and endMillis of its
 * life; before the start it has initialScale, after the end finalScale.
 */
public class ScaleModifier {

    private final float mInitialScale, mFinalScale;
    private final long mStartMillis, mEndMillis;

    public ScaleModifier(float initialScale, float finalScale, long startMillis, long endMillis) {
        mInitialScale = initialScale;
        mFinalScale = finalScale;
        mStartMillis = startMillis;
        mEndMillis = endMillis;
    }

    public float scaleAt(long millis) {
        if (millis <= mStartMillis)
            return mInitialScale;
        if (millis >= mEndMillis)
            return mFinalScale;
        float f = (float) (millis - mStartMillis) / (mEndMillis - mStartMillis);
        return mInitialScale + (mFinalScale - mInitialScale) * f;
    }
}
