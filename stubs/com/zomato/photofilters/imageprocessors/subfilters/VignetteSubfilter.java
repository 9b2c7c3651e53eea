/*
 * Stand-in for the photo filter library, which no registry here serves (README): the members that
 * the app calls, each subfilter really changing the pixels by its own rule.
 */
package com.zomato.photofilters.imageprocessors.subfilters;

import android.content.Context;

/** Darkens towards the corners, where alpha/255 of the light is taken away. */
public class VignetteSubfilter extends PixelSubfilter {

    private final float mStrength;

    /**
     * Context is ignored here; the library loads its vignette image through it.
     */
    public VignetteSubfilter(Context context, int alpha) {
        mStrength = alpha / 255f;
    }

    @Override
    void apply(int[] rgb, float corner) {
        for (int c = 0; c < 3; c++) {
            rgb[c] = Math.round(rgb[c] * (1 - mStrength * corner));
        }
    }
}
