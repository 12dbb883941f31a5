package com.syvinor.spanishapp.customview

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.LinearInterpolator

import com.syvinor.spanishapp.utility.PreferenceData

internal class ScaleRunnable
/**
 * Runs after the hand has been scaled down. Scales the hand back up, showing it as the
 * scale-up starts, and then plays the pulse animation.
 *
 * @param doShowHandAnimation whether the first-time demo flag is cleared once the pulse ends
 */
    (private val animation: CustomHandAnimation, private val doShowHandAnimation: Boolean) : Runnable {

    /**
     * Scales the hand back to full size.
     */
    override fun run() {
        // The hand becomes visible as the 800 ms scale-up begins, and the pulse starts when it
        // ends.
        animation.handanim?.animate()?.scaleX(1f)?.scaleY(1f)?.setDuration(800)
            ?.withStartAction(ShowRunnable(this))
            ?.withEndAction(PulseRunnable(this))
    }

    /**
     * Makes the hand visible when the scale-up starts.
     */
    internal class ShowRunnable(private val scale: ScaleRunnable) : Runnable {
        override fun run() {
            scale.animation.handanim?.visibility = View.VISIBLE
        }
    }

    /**
     * Runs when the scale-up finishes. Makes a 'pulse' animation that ends with the hand shrunk away,
     * then calls the next handler.
     */
    internal class PulseRunnable(private val scale: ScaleRunnable) : Runnable {
        override fun run() {
            val scaler = AnimatorSet()
            // X and Y share keyframes so the hand keeps its shape. Over 1800 ms the five linear
            // steps take 360 ms each: two dips to 0.8, then a shrink to 0.
            scaler.play(
                ObjectAnimator.ofFloat(
                    scale.animation.handanim,
                    View.SCALE_X, 1f, 0.8f, 1f, 0.8f, 1f, 0f
                )
            ).with(
                ObjectAnimator.ofFloat(
                    scale.animation.handanim,
                    View.SCALE_Y, 1f, 0.8f, 1f, 0.8f, 1f, 0f
                )
            )
            scaler.interpolator = LinearInterpolator()
            scaler.duration = 1800

            scaler.addListener(object : Animator.AnimatorListener {

                override fun onAnimationStart(animation: Animator?) {
                }

                override fun onAnimationEnd(animator: Animator?) {
                    // The next cycle is requested only after the hand has shrunk to 0.
                    scale.animation.mCallContinously?.docontinousAnimWithDelay()

                    if (scale.doShowHandAnimation)
                    {
                        // Animator.cancel() also calls onAnimationEnd, so a cancelled pulse clears
                        // the flag too.
                        PreferenceData.getInstance().setBooleanData("DemoFirstTime", false)
                    }

                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationRepeat(animation: Animator?) {
                }
            })
            scaler.start()
        }
    }

}
