/*
 * Runs rotation, shake and zoom animations on views and registers the helper itself as the
 * listener of each one. A subclass learns of starts, ends, cancels and repeats by overriding the
 * empty callbacks at the bottom. The rotate and shake animations are kept in one shared field,
 * which releaseAnimation later detaches. The zoom animations build a local AnimatorSet that is not
 * stored, so releaseAnimation does not reach them.
 */
package app.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

public abstract class AnimationHelper implements Animator.AnimatorListener{

    /**
     * Holds only the most recent rotate or shake animation; each new call overwrites the
     * reference.
     */
    private ObjectAnimator anim;
    private void playRotateAnimation(View view) {
        // No duration is set, so the animator's default applies. With one repeat in the default
        // restart mode, the view turns 0 to 180 degrees twice and onAnimationRepeat fires once.
        anim = ObjectAnimator.ofFloat(view, "rotation", 0, 180);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(1);
        anim.addListener(this);

        anim.start();
    }

    protected void playAnimation(View view) {
        // Six keyframes spread evenly over 400 ms give five 80 ms swings between -15 and 15
        // degrees, ending back at 0.
        anim = ObjectAnimator.ofFloat(view, "rotation", 0, -15, 15, -15, 15, 0);
        anim.setInterpolator(new LinearInterpolator());
        anim.setDuration(400);
        anim.addListener(this);
        anim.start();
    }

    protected void playZoomAnimation(ImageView img, Rect startBounds, Rect finalBounds, float startScale, float final_size) {

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(ObjectAnimator.ofFloat(img,"translationX",
                startBounds.left, finalBounds.left))
                .with(ObjectAnimator.ofFloat(img,"translationY",
                        startBounds.top, finalBounds.top))
                .with(ObjectAnimator.ofFloat(img,"ScaleX",
                        startScale, final_size))
                .with(ObjectAnimator.ofFloat(img,"ScaleY",
                        startScale, final_size));

        animatorSet.setDuration(300);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.addListener(this);
        animatorSet.start();
    }

    protected void playZoomAnimation(View view, int finalStartBounds, float scale_x,
                                     float scale_y) {

        AnimatorSet animatorSet = new AnimatorSet();
        // Single-value ofFloat animates each property from its current value to the target, so
        // repeated calls continue from wherever the view already is.
        animatorSet.play(ObjectAnimator.ofFloat(view,"translationY",
                finalStartBounds))
                .with(ObjectAnimator.ofFloat(view,"ScaleX",
                        scale_x))
                .with(ObjectAnimator.ofFloat(view,"ScaleY",
                        scale_y));

        animatorSet.setDuration(300);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.addListener(this);
        animatorSet.start();
    }

    protected void releaseAnimation()
    {
        if(anim != null) {
            anim.removeAllListeners();
            anim = null;
        }
    }

    public void setStartAnim(View view) {
        playRotateAnimation(view);
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {



    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

}
