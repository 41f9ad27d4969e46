/*
 * Keeps one static Vibrator wrapper so any code can trigger a vibration of the configured length
 * with execute.
 */
package com.bravodex.dinapaqlector.utils;

import android.os.Vibrator;

public class Vibrate {

    private static Vibrate vibrate;
    private Vibrator vibrator;

    private Vibrate(Vibrator vibrator) {
        this.vibrator = vibrator;
    }

    public Vibrator getVibrator() {
        return vibrator;
    }

    public void setVibrator(Vibrator vibrator) {
        this.vibrator = vibrator;
    }

    public static void createInstance(Vibrator vibrator) {
        vibrate = new Vibrate(vibrator);
    }

    /**
     * Sets the wrapper only when none exists and returns nothing, unlike createInstance, which
     * always replaces it.
     */
    public static void getInstance(Vibrator vibrator) {
        if (vibrate == null) {
            vibrate = new Vibrate(vibrator);
        }
    }

    public static void execute() {
        // Does nothing until an instance with a non-null Vibrator has been set.
        if (vibrate != null && vibrate.getVibrator() != null) {
            vibrate.getVibrator().vibrate(Constantes.TIEMPO_DURACION_VIBRACION);
        }
    }
}
