/*
 * Plays a beep or an error sound through one SoundPool shared by the whole process, kept with its
 * sample ids in static fields. initSounds must run with a context before loadSounds, which uses
 * both that context and the pool. Until the samples are loaded, playSound does nothing.
 * getInstance returns a singleton that holds no state of its own.
 */
package com.bravodex.dinapaqlector.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import com.bravodex.dinapaqimplector.R;

/**
 * Plays the reading screens' sounds: 1 for a correct reading (beep), 2 for an error.
 */
public class SoundManager {

    private static SoundManager instance;
    private static SoundPool soundPool;
    private static Context context;
    /**
     * Slot 0 is unused, so sound numbers 1 and 2 index the array directly. A 0 id means not
     * loaded.
     */
    private static final int[] sonidos = new int[3];

    public static synchronized SoundManager getInstance() {
        if (instance == null) {
            instance = new SoundManager();
        }
        return instance;
    }

    public static void initSounds(Context pContext) {
        context = pContext;
        // The pool is built once. Later calls only replace the context.
        if (soundPool == null) {
            soundPool = new SoundPool.Builder().setMaxStreams(2)
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION).build())
                    .build();
        }
    }

    public static void loadSounds() {
        // The check on the beep slot keeps repeated calls from loading the samples twice. Loading
        // is asynchronous, so a play right after loading may be silent.
        if (sonidos[1] == 0) {
            sonidos[1] = soundPool.load(context, R.raw.beep, 1);
            sonidos[2] = soundPool.load(context, R.raw.error, 1);
        }
    }

    public static void playSound(int index, float speed) {
        // Out-of-range indices or unloaded slots are ignored silently instead of throwing.
        if (soundPool != null && index > 0 && index < sonidos.length && sonidos[index] != 0) {
            soundPool.play(sonidos[index], 1f, 1f, 1, 0, speed);
        }
    }
}
