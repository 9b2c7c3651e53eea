/*
 * Stand-in for the photo filter library, which no registry here serves (README): the members that
 * the app calls, each subfilter really changing the pixels by its own rule.
 */
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/** Runs its subfilters over a bitmap, in the order they were added. */
public class Filter {

    private final List<SubFilter> mSubFilters = new ArrayList<>();

    public void addSubFilter(SubFilter subFilter) {
        mSubFilters.add(subFilter);
    }

    /** Returns the filtered bitmap: inputImage itself when it is mutable, else a changed copy. */
    public Bitmap processFilter(Bitmap inputImage) {
        Bitmap output = inputImage;
        for (SubFilter subFilter : mSubFilters) {
            output = subFilter.process(output);
        }
        return output;
    }
}
