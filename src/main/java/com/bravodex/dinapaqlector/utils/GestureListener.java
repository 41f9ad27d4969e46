/*
 * Turns swipes and long presses into activity launches: each gesture fires an Intent for an action
 * string set through the setter methods, with the shared extras attached as strings. The setters
 * return the listener itself so it can be handed straight to a GestureDetector, which calls
 * onDown, onFling and onLongPress as touches arrive; onFling decides between the left and right
 * handlers.
 */
package com.bravodex.dinapaqlector.utils;

import android.content.Context;
import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.List;

public class GestureListener extends GestureDetector.SimpleOnGestureListener {

    private Context context;
    private Intent intent;
    private String actionLeft;
    private String actionRight;
    private String actionLongPress;
    /**
     * One list and one context serve all three gestures, so whichever setter ran last decides the
     * extras and context every gesture uses.
     */
    private List<TipoParametro> extras;
    private static final int SWIPE_MIN_DISTANCE = 50;
    private static final int SWIPE_MAX_OFF_PATH = 200;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;


    @Override
    public boolean onDown(MotionEvent e) {
        e.getX();
        e.getY();
        // Returning true reports the down event as handled; the coordinate reads do not affect the
        // result.
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        e.getX();
        e.getY();
        return true;
    }

    /**
     * Does nothing without a context or with a null or blank action; otherwise each extra is added
     * under its id with its value's toString.
     */
    public void onLeftSwipe() {
        if (context != null) {
            if (actionLeft != null && !actionLeft.trim().equals("")) {
                intent = new Intent(actionLeft);
                if (extras != null && extras.size() > 0)
                    for (int i = 0; i < extras.size(); i++) {
                        intent.putExtra(extras.get(i).getId(), extras.get(i).getValor().toString());
                    }
                context.startActivity(intent);
            }
        }
    }

    public void onRightSwipe() {
        if (context != null) {
            if (actionRight != null && !actionRight.trim().equals("")) {
                intent = new Intent(actionRight);
                if (extras != null && extras.size() > 0)
                    for (int i = 0; i < extras.size(); i++) {
                        intent.putExtra(extras.get(i).getId(), extras.get(i).getValor().toString());
                    }
                context.startActivity(intent);
            }
        }
    }

    @Override
    public void onLongPress(MotionEvent e) {
        super.onLongPress(e);
        if (context != null) {
            if (actionLongPress != null && !actionLongPress.trim().equals("")) {
                intent = new Intent(actionLongPress);
                if (extras != null && extras.size() > 0)
                    for (int i = 0; i < extras.size(); i++) {
                        intent.putExtra(extras.get(i).getId(), extras.get(i).getValor().toString());
                    }
                context.startActivity(intent);
            }
        }
    }


    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        try {
            // A drag that moves more than 200 pixels vertically is not treated as a horizontal
            // swipe. Example: start (300,100), end (200,130), velocityX -800: vertical drift is
            // 30, horizontal travel 100 exceeds 50 and speed 800 exceeds 200, so onLeftSwipe runs.
            if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                return false;
            if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                onLeftSwipe();
            } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                onRightSwipe();
            }
        } catch (Exception e) {
            // Exceptions from the swipe handlers, such as a failed startActivity, are logged here
            // rather than propagated.
            LogManager.getInstance().logError("Error on gestures", e);
        }
        // Always returns false, even after a swipe was handled.
        return false;
    }

    public GestureDetector.OnGestureListener setEventSwipeLeft(Context context, String actionLeft, List<TipoParametro> extras) {
        this.context = context;
        this.actionLeft = actionLeft;
        this.extras = extras;
        return this;
    }

    public GestureDetector.OnGestureListener setEventSwipeRight(Context context, String actionRight, List<TipoParametro> extras) {
        this.context = context;
        this.actionRight = actionRight;
        this.extras = extras;
        return this;
    }

    public GestureDetector.OnGestureListener setEventLongPress(Context context, String actionLongPress, List<TipoParametro> extras) {
        this.context = context;
        this.actionLongPress = actionLongPress;
        this.extras = extras;
        return this;
    }
}
