/*
 * Stand-in for the ad service's SDK, which no registry here serves (README). An ad service is not
 * rebuilt: no ad ever loads, so the app carries out each click at once.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** An empty view where the banner ad would show. */
public class AdView extends View implements Ad {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    /**
     * Empty here; the SDK's loadAd requests a banner ad.
     */
    public void loadAd() {
    }

    /** No ad is held, so there is nothing to release. */
    public void destroy() {
    }
}
