/*
 * Stand-in for the photo filter library, which no registry here serves (README): the members that
 * the app calls, each subfilter really changing the pixels by its own rule.
 */
package com.zomato.photofilters.imageprocessors.subfilters;

/** Scales each channel away from the pixel's grey by its level: 0 gives grey, 1 leaves it. */
public class SaturationSubfilter extends PixelSubfilter {

    private final float mLevel;

    public SaturationSubfilter(float level) {
        mLevel = level;
    }

    @Override
    void apply(int[] rgb, float corner) {
        float grey = .299f * rgb[0] + .587f * rgb[1] + .114f * rgb[2];
        for (int c = 0; c < 3; c++) {
            rgb[c] = Math.round(grey + (rgb[c] - grey) * mLevel);
        }
    }
}
