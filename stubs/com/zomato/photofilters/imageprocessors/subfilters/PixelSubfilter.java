/*
 * Stand-in for the photo filter library, which no registry here serves (README): the members that
 * the app calls, each subfilter really changing the pixels by its own rule.
 */
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.SubFilter;

/** The part that the subfilters share: runs a rule over the red, green and blue of each pixel. */
abstract class PixelSubfilter implements SubFilter {

    /**
     * Changes rgb, values 0 to 255 that may leave that range (they are clamped). corner is the
     * pixel's squared distance from the centre, 0 there and 1 at the corners.
     */
    abstract void apply(int[] rgb, float corner);

    @Override
    public Bitmap process(Bitmap inputImage) {
        int width = inputImage.getWidth(), height = inputImage.getHeight();
        int[] pixels = new int[width * height];
        inputImage.getPixels(pixels, 0, width, 0, 0, width, height);
        float centreX = width / 2f, centreY = height / 2f;
        float corner = centreX * centreX + centreY * centreY;
        int[] rgb = new int[3];
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            rgb[0] = (pixel >> 16) & 0xFF;
            rgb[1] = (pixel >> 8) & 0xFF;
            rgb[2] = pixel & 0xFF;
            float dx = i % width + .5f - centreX, dy = i / width + .5f - centreY;
            apply(rgb, (dx * dx + dy * dy) / corner);
            pixels[i] = (pixel & 0xFF000000) | clamp(rgb[0]) << 16 | clamp(rgb[1]) << 8 | clamp(rgb[2]);
        }
        Bitmap output = inputImage.isMutable() ? inputImage : inputImage.copy(Bitmap.Config.ARGB_8888, true);
        output.setPixels(pixels, 0, width, 0, 0, width, height);
        return output;
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }
}
