/*
 * Stand-in for the photo filter library, which no registry here serves (README): the members that
 * the app calls, each subfilter really changing the pixels by its own rule.
 */
package com.zomato.photofilters.geometry;

/** A point of a tone curve: input value x gives output value y, both 0 to 255. */
public class Point {

    public final float x;
    public final float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
