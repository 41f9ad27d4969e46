/*
 * Declares a single no-argument callback, onEnd, for implementers to be notified.
 */
package com.bravodex.dinapaqlector.listeners;

public interface PlayerEndListener {

    void onEnd();

}
