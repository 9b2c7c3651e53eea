/*
 * Stand-in for the photo filter library, which no registry here serves (README): the members that
 * the app calls, each subfilter really changing the pixels by its own rule.
 */
package com.zomato.photofilters.imageprocessors.subfilters;

/** Blends its colour (red, green and blue 0 to 1) into each pixel by depth/255. */
public class ColorOverlaySubfilter extends PixelSubfilter {

    private final float mDepth;
    private final float[] mColor;

    public ColorOverlaySubfilter(int depth, float red, float green, float blue) {
        mDepth = depth / 255f;
        mColor = new float[]{red * 255, green * 255, blue * 255};
    }

    @Override
    void apply(int[] rgb, float corner) {
        for (int c = 0; c < 3; c++) {
            rgb[c] = Math.round(rgb[c] * (1 - mDepth) + mColor[c] * mDepth);
        }
    }
}
