/*
 * Averages how far each pointer moved between two snapshots into one focus delta, stores it in a
 * PointF and calls the listener, which reads the value back through getFocusDelta during the
 * callback.
 */
package com.jaldalin.special.effect.photoeditor.detector;

import android.content.Context;
import android.graphics.PointF;

/**
 * Follows the focus, the mean of the pointers, and tells its listener how far it moved since the
 * last event.
 */
public class MoveGestureDetector extends BaseGestureDetector {

    public static class SimpleOnMoveGestureListener {
        public boolean onMove(MoveGestureDetector detector) {
            return false;
        }
    }

    private final SimpleOnMoveGestureListener mListener;
    /**
     * One object reused for every move, so a listener that keeps the returned PointF sees it
     * change on the next move.
     */
    private final PointF mFocusDelta = new PointF();

    public MoveGestureDetector(Context context, SimpleOnMoveGestureListener listener) {
        mListener = listener;
    }

    @Override
    void onMove(float[] previous, float[] current) {
        // Never zero here, since the base class only calls onMove with matching snapshots taken
        // during a gesture. Example: pointers moving by (10,0) and (20,4) give a focus delta of
        // (15,2).
        int pointers = current.length / 2;
        float dx = 0, dy = 0;
        for (int i = 0; i < current.length; i += 2) {
            dx += current[i] - previous[i];
            dy += current[i + 1] - previous[i + 1];
        }
        mFocusDelta.set(dx / pointers, dy / pointers);
        mListener.onMove(this);
    }

    public PointF getFocusDelta() {
        return mFocusDelta;
    }
}
