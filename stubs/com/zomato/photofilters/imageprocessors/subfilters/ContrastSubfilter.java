/*
 * Stand-in for the photo filter library, which no registry here serves (README): the members that
 * the app calls, each subfilter really changing the pixels by its own rule.
 */
package com.zomato.photofilters.imageprocessors.subfilters;

/** Scales each channel about the middle value 128 by its contrast. */
public class ContrastSubfilter extends PixelSubfilter {

    private final float mContrast;

    public ContrastSubfilter(float contrast) {
        mContrast = contrast;
    }

    @Override
    void apply(int[] rgb, float corner) {
        for (int c = 0; c < 3; c++) {
            rgb[c] = Math.round((rgb[c] - 128) * mContrast + 128);
        }
    }
}
