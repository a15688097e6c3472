/*
 * Fills a screen's ad slot from the ad network, keyed by the placement's enum name, and asks the
 * shared interstitial helper to fetch the next interstitial.
 */
package com.mivorio.dev530367.app718388;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.mivorio.dev530367.app718388.ads.AdPlacement;

import adnetwork.AdNetwork;

/**
 * Puts the ad network's ads on the screens.
 */
public final class AdLoader {
    private AdLoader() {
    }

    /**
     * Shows the ad that the ad network gives for the placement in the layout, or hides the layout
     * when it gives none.
     */
    public static void loadAd(Activity activity, LinearLayout layout, AdPlacement placement) {
        // The key is the constant's name, so AdPlacement.CONTENT asks for "CONTENT", the key
        // AdsTest feeds the network.
        View ad = AdNetwork.contentAd(placement.name());
        if (ad == null) {
            layout.setVisibility(View.GONE);
        } else {
            // The ad view is appended with addView, and only then is the slot made visible.
            layout.addView(ad);
            layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads the next interstitial.
     */
    public static void reload() {
        // Relies on MivorioApplication.onCreate having run, since getInstance is null before that.
        MivorioApplication.getInstance().interstitialHelper.loadAd();
    }
}
