package com.syvinor.spanishapp.service;

import android.content.Context;

import com.syvinor.spanishapp.utility.SoundPlayer;

/**
 * Button sounds for screens that may already be detached: without a context nothing plays.
 */
public class SoundService {

    private SoundService() {
    }

    public static void playSound(Context context, int rawRes) {
        if (context != null) {
            SoundPlayer.playSound(rawRes);
        }
    }
}
