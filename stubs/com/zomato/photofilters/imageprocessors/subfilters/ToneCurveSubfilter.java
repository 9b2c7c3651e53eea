/*
 * Stand-in for the photo filter library, which no registry here serves (README): the members that
 * the app calls, each subfilter really changing the pixels by its own rule.
 */
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.geometry.Point;

/**
 * Maps each value through the curve through its points, straight between them: the rgb curve on
 * every channel, then each channel's own. A null curve leaves the values as they are.
 */
public class ToneCurveSubfilter extends PixelSubfilter {

    private final int[] mRgb, mRed, mGreen, mBlue;

    public ToneCurveSubfilter(Point[] rgbKnots, Point[] redKnots, Point[] greenKnots, Point[] blueKnots) {
        mRgb = table(rgbKnots);
        mRed = table(redKnots);
        mGreen = table(greenKnots);
        mBlue = table(blueKnots);
    }

    private static int[] table(Point[] knots) {
        int[] table = new int[256];
        for (int v = 0, k = 0; v < 256; v++) {
            if (knots == null || knots.length == 0) {
                table[v] = v;
                continue;
            }
            while (k < knots.length - 1 && knots[k + 1].x <= v) {
                k++;
            }
            Point from = knots[k];
            Point to = knots[Math.min(k + 1, knots.length - 1)];
            // Knots are joined by straight lines here, where the library fits a Bezier spline
            // through them, so curves of three or more knots bend sharply.
            float y = to.x == from.x ? from.y : from.y + (to.y - from.y) * (v - from.x) / (to.x - from.x);
            table[v] = Math.max(0, Math.min(255, Math.round(y)));
        }
        return table;
    }

    @Override
    void apply(int[] rgb, float corner) {
        rgb[0] = mRed[mRgb[rgb[0]]];
        rgb[1] = mGreen[mRgb[rgb[1]]];
        rgb[2] = mBlue[mRgb[rgb[2]]];
    }
}
