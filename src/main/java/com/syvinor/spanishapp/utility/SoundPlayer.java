package com.syvinor.spanishapp.utility;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.util.SparseIntArray;

import com.syvinor.spanishapp.R;
import com.syvinor.spanishapp.application.AppController;

/**
 * Short UI sounds (button clicks, category changes). They play only while the "Game_sound_key"
 * preference is on; a missing key reads as off.
 */
public class SoundPlayer {
    private static SoundPool soundPool;
    /** Raw resource id to loaded sound id. */
    private static final SparseIntArray loaded = new SparseIntArray();
    /** Sound ids whose load is still running and that should play once it ends. */
    private static final SparseIntArray pending = new SparseIntArray();

    private static synchronized SoundPool pool() {
        if (soundPool == null) {
            soundPool = new SoundPool.Builder().setMaxStreams(4)
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_GAME)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build())
                    .build();
            soundPool.setOnLoadCompleteListener((pool, sampleId, status) -> {
                synchronized (SoundPlayer.class) {
                    if (status == 0 && pending.get(sampleId) == 1) {
                        pool.play(sampleId, 1f, 1f, 1, 0, 1f);
                    }
                    pending.delete(sampleId);
                }
            });
        }
        return soundPool;
    }

    private static synchronized int load(Context context, int rawRes) {
        int id = loaded.get(rawRes);
        if (id == 0) {
            id = pool().load(context, rawRes, 1);
            loaded.put(rawRes, id);
            pending.put(id, 0);
        }
        return id;
    }

    private static boolean isSoundOn() {
        return PreferenceData.getInstance().getBooleanData("Game_sound_key");
    }

    /** Plays the raw sound; the first call loads it and plays when loading ends. */
    public static synchronized void playSound(int rawRes) {
        if (!isSoundOn()) {
            return;
        }
        int id = load(AppController.getInstance(), rawRes);
        if (pending.indexOfKey(id) >= 0) {
            pending.put(id, 1);
        } else {
            pool().play(id, 1f, 1f, 1, 0, 1f);
        }
    }

    /** Loads the category-change sound ahead of use. */
    public static void getCategorySound(Context context) {
        if (context != null) {
            load(context.getApplicationContext(), R.raw.game_pack_select_pack);
        }
    }

    /** The sound for selecting a category; every category uses the same one. */
    public static void playCategorySound(int position, Context context) {
        playSound(R.raw.game_pack_select_pack);
    }
}
