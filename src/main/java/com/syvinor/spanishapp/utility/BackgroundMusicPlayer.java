/*
 * Keeps one looping background-music MediaPlayer behind a lazily created singleton. resumeMusic
 * creates the player on demand and starts it from the saved position, but only while the
 * Game_music_key preference is true. pauseMusic records the position when it pauses. stopMusic
 * releases the player so that the next resume builds a new one, which seeks back to the static
 * saved position.
 */
package com.syvinor.spanishapp.utility;

import android.content.Context;
import android.media.MediaPlayer;

import app.log.AppLogger;

import com.syvinor.spanishapp.R;
import com.syvinor.spanishapp.constant.AppConstants;

public class BackgroundMusicPlayer implements MediaPlayer.OnCompletionListener {
    public static BackgroundMusicPlayer mInstance;
    private MediaPlayer mAppBackgroundMediaPlayer;
    /**
     * The last position saved by pauseMusic. It starts at 0, and stopMusic does not reset it.
     */
    private static int playbackPosition = 0;

    /**
     * Creates the shared instance on the first call, without any locking.
     */
    public static BackgroundMusicPlayer getInstance() {
        if (null == mInstance) {
            mInstance = new BackgroundMusicPlayer();
        }
        return mInstance;
    }


    @Override
    public void onCompletion(MediaPlayer mp) {
        try {
            mp.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pauseMusic(){
        AppLogger.logDebug("resumeMusic ", ">> pauseMusic "+playbackPosition);
        try {
            if (mAppBackgroundMediaPlayer != null && mAppBackgroundMediaPlayer.isPlaying()) {
                mAppBackgroundMediaPlayer.pause();
                // The position is read after pause, so the saved value matches where playback
                // stopped.
                playbackPosition = mAppBackgroundMediaPlayer.getCurrentPosition();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    public void resumeMusic(final Context context  ) {
        AppLogger.logDebug("resumeMusic ", ">> "+playbackPosition);
        // The work is handed to ThreadUtility.invokeOnUiThread with 10 as the second argument. The
        // preference is read inside that work, so its value at run time decides.
        ThreadUtility.invokeOnUiThread(() -> {
            if (PreferenceData.getInstance().getBooleanData("Game_music_key")?true:false) {
               try {
                if (mAppBackgroundMediaPlayer == null) {
                    // Created only on the first resume or after stopMusic has nulled the field.
                    // MediaPlayer.create returns null on failure, which the next check handles.
                    mAppBackgroundMediaPlayer =  MediaPlayer.create(context, R.raw.app_bg_music);
                    mAppBackgroundMediaPlayer.setLooping(true);
                }
                if (mAppBackgroundMediaPlayer != null && !mAppBackgroundMediaPlayer.isPlaying()) {

                    // Seeks to the saved position before start, so a paused or recreated player
                    // picks up where pauseMusic left off.
                    mAppBackgroundMediaPlayer.seekTo(playbackPosition);
                    mAppBackgroundMediaPlayer.start();
                    AppLogger.logDebug("resumeMusic ", ">> if ");
                }else {
                    AppLogger.logDebug("resumeMusic ", ">> else");
                }
                } catch (Exception ex) {
                AppLogger.logDebug("resumeMusic ", ">> "+ex.getLocalizedMessage());
                    ex.printStackTrace();
                }
            }
        },10);
    }
    public void stopMusic(){
        AppLogger.logDebug("resumeMusic ", ">> stopMusic "+playbackPosition);
        try {
            // The unpause flag is cleared even when there is no player to stop.
            AppConstants.mAppBgUnPause = false;
            if (mAppBackgroundMediaPlayer != null ) {
                mAppBackgroundMediaPlayer.stop();
                mAppBackgroundMediaPlayer.release();
                mAppBackgroundMediaPlayer = null;

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
