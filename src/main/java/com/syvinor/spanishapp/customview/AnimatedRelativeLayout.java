/*
 * Shrinks the cell to 95% over 100 ms on touch down and restores it on up or cancel, always
 * passing the event on. The click sound plays before the click listener runs.
 */
package com.syvinor.spanishapp.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.syvinor.spanishapp.R;
import com.syvinor.spanishapp.utility.SoundPlayer;

/**
 * Cell root that sinks a little while pressed and plays a click sound when clicked; a sound
 * resource of 0 clicks silently.
 */
public class AnimatedRelativeLayout extends RelativeLayout {

    /**
     * Default sound; setClickSoundRes(0) silences clicks.
     */
    private int mClickSoundRes = R.raw.gamebuttonclicked;

    public AnimatedRelativeLayout(Context context) {
        super(context);
    }

    public AnimatedRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setClickSoundRes(int soundRes) {
        mClickSoundRes = soundRes;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                animate().scaleX(0.95f).scaleY(0.95f).setDuration(100).start();
                break;
            case MotionEvent.ACTION_UP:
            // Cancel restores the size too, so a gesture taken over by a parent does not leave the
            // cell shrunk.
            case MotionEvent.ACTION_CANCEL:
                animate().scaleX(1f).scaleY(1f).setDuration(100).start();
                break;
        }
        // The animation never consumes the touch, so clicks still fire.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        if (mClickSoundRes != 0)
            SoundPlayer.playSound(mClickSoundRes);
        return super.performClick();
    }
}
