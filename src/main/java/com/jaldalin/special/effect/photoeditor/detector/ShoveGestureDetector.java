/*
 * Compares the vertical change of the two pointers. Only when both changes have the same sign does
 * it store their mean and call the listener; otherwise the move is dropped and the last value
 * stays.
 */
package com.jaldalin.special.effect.photoeditor.detector;

import android.content.Context;

/**
 * With two pointers moving up or down together, tells its listener their mean vertical change
 * since the last event, in pixels.
 */
public class ShoveGestureDetector extends BaseGestureDetector {

    public static class SimpleOnShoveGestureListener {
        public boolean onShove(ShoveGestureDetector detector) {
            return false;
        }
    }

    private final SimpleOnShoveGestureListener mListener;
    private float mShovePixelsDelta;

    public ShoveGestureDetector(Context context, SimpleOnShoveGestureListener listener) {
        mListener = listener;
    }

    @Override
    void onMove(float[] previous, float[] current) {
        if (current.length != 4) {
            return;
        }
        float first = current[1] - previous[1];
        float second = current[3] - previous[3];
        // A product above zero means both moved the same way; if either pointer stayed still, the
        // product is zero and nothing is reported. Example: -10 and +10 give -100, which is
        // dropped, while -10 and -20 give a mean of -15.
        if (first * second > 0) {
            mShovePixelsDelta = (first + second) / 2;
            mListener.onShove(this);
        }
    }

    public float getShovePixelsDelta() {
        return mShovePixelsDelta;
    }
}
