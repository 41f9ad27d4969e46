/*
 * Declares a single no-argument callback, onStart, for implementers to be notified.
 */
package com.bravodex.dinapaqlector.listeners;

public interface PlayerStartListener {

    void onStart();

}
