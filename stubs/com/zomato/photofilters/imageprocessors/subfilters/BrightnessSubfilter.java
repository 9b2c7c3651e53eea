/*
 * Stand-in for the photo filter library, which no registry here serves (README): the members that
 * the app calls, each subfilter really changing the pixels by its own rule.
 */
package com.zomato.photofilters.imageprocessors.subfilters;

/** Adds its brightness to each channel. */
public class BrightnessSubfilter extends PixelSubfilter {

    private final int mBrightness;

    public BrightnessSubfilter(int brightness) {
        mBrightness = brightness;
    }

    @Override
    void apply(int[] rgb, float corner) {
        for (int c = 0; c < 3; c++) {
            rgb[c] += mBrightness;
        }
    }
}
