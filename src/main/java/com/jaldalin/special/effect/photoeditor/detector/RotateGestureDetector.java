/*
 * Takes the angle of the line from the first pointer to the second in each snapshot, subtracts the
 * current angle from the previous one, wraps the result into -180..180 and reports it. Moves with
 * other than two pointers are ignored and leave the last value in place.
 */
package com.jaldalin.special.effect.photoeditor.detector;

import android.content.Context;

/**
 * With two pointers, tells its listener how far the line through them turned since the last
 * event, in degrees: positive when it turned counter-clockwise on the screen.
 */
public class RotateGestureDetector extends BaseGestureDetector {

    public static class SimpleOnRotateGestureListener {
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }
    }

    private final SimpleOnRotateGestureListener mListener;
    private float mRotationDegreesDelta;

    public RotateGestureDetector(Context context, SimpleOnRotateGestureListener listener) {
        mListener = listener;
    }

    @Override
    void onMove(float[] previous, float[] current) {
        if (current.length != 4) {
            return;
        }
        // Screen y grows downward, so atan2 on screen coordinates grows clockwise; previous minus
        // current therefore makes a counter-clockwise turn positive.
        float delta = angle(previous) - angle(current);
        // The shorter way round, when the angle passes from 180 to -180.
        mRotationDegreesDelta = delta > 180 ? delta - 360 : delta < -180 ? delta + 360 : delta;
        mListener.onRotate(this);
    }

    private static float angle(float[] p) {
        return (float) Math.toDegrees(Math.atan2(p[3] - p[1], p[2] - p[0]));
    }

    public float getRotationDegreesDelta() {
        return mRotationDegreesDelta;
    }
}
