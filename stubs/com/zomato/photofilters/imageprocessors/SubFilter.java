/*
 * Stand-in for the photo filter library, which no registry here serves (README): the members that
 * the app calls, each subfilter really changing the pixels by its own rule.
 */
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

public interface SubFilter {

    Bitmap process(Bitmap inputImage);
}
