/*
 * Stand-in for the ad service's SDK, which no registry here serves (README). An ad service is not
 * rebuilt: no ad ever loads, so the app carries out each click at once.
 */
package com.facebook.ads;

import android.content.Context;

/** Keeps the listener that the app gives it; with no ad loaded, show() is never reached. */
public class InterstitialAd implements Ad {

    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
    }

    /**
     * Always false here; the SDK reports true once an ad has loaded.
     */
    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }

    /** Lets go of the listener, and with it the activity that gave it. */
    public void destroy() {
        listener = null;
    }
}
