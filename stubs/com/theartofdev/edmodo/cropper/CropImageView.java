/*
 * Stand-in for the image cropping library, which no registry here serves (README): the members that
 * the app calls. Its crop activity does the real work, without a crop window: it crops the image to
 * the requested aspect ratio, centred, and returns the crop as a file of the app.
 */
package com.theartofdev.edmodo.cropper;

/** Only the options that the app passes; the stand-in shows no crop window that they would set. */
public class CropImageView {

    public enum Guidelines {
        /**
         * Only ON; the library also has OFF and ON_TOUCH.
         */
        ON
    }

    public enum ScaleType {
        CENTER_INSIDE
    }
}
