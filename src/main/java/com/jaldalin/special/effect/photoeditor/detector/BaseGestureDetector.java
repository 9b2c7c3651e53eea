/*
 * Turns raw touch events into pairs of pointer snapshots, each packed as x0, y0, x1, y1 and so on.
 * Every event's snapshot is stored, and on a move it is passed to the subclass's onMove together
 * with the one before it. Subclasses only ever see moves where the pointer count did not change,
 * and the stored snapshot is cleared on up or cancel so a new gesture never compares against an
 * old one.
 */
package com.jaldalin.special.effect.photoeditor.detector;

import android.view.MotionEvent;

/**
 * The part that the detectors share: keeps the pointers of the last event of a gesture and hands
 * each move on with those of the event before it.
 */
abstract class BaseGestureDetector {

    /** x and y of each pointer at the last event, null between gestures. */
    private float[] mPrevious;

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // A pointer that is going up no longer counts.
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        // Example: ACTION_POINTER_UP with two pointers down gives an array of 2 floats, holding
        // only the pointer that stays.
        float[] current = new float[2 * (event.getPointerCount() - (skip < 0 ? 0 : 1))];
        for (int i = 0, j = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                current[j++] = event.getX(i);
                current[j++] = event.getY(i);
            }
        }
        // A move is handed on only when the pointers are the same ones as at the event before.
        if (action == MotionEvent.ACTION_MOVE && mPrevious != null && mPrevious.length == current.length) {
            onMove(mPrevious, current);
        }
        boolean ended = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
        // Storing the snapshot without the lifting pointer lets the next one-pointer move compare
        // like with like, so the values handed on do not jump when a finger lifts.
        mPrevious = ended ? null : current;
        // Always true, so the view keeps receiving the rest of the gesture after the down event.
        return true;
    }

    abstract void onMove(float[] previous, float[] current);
}
