/*
 * Starts a screen through the app-wide interstitial helper. The helper receives the start as a
 * deferred action and reports whether an interstitial is loaded. The ad network is asked to show
 * the ad only when one is loaded and the helper also allows showing on this activity.
 */
package com.mivorio.dev530367.app718388;

import android.app.Activity;
import android.content.Intent;

import adnetwork.AdNetwork;

/**
 * Starts screens around an interstitial.
 */
public final class ActivityLauncher {
    private ActivityLauncher() {
    }

    /**
     * Hands the start of the screen to the app's interstitial helper, which runs it as its timing
     * says, and shows the interstitial when one is loaded.
     */
    public static void launch(final Activity activity, final Intent intent) {
        InterstitialHelper helper = MivorioApplication.getInstance().interstitialHelper;
        boolean adLoaded = helper.showInterstitial(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
        // Both parts must hold: canShowInterstitial also needs the ad to be ready and the activity
        // not to be finishing, so a loaded ad can still go unshown here.
        if (adLoaded && helper.canShowInterstitial(activity)) {
            AdNetwork.showInterstitial(activity);
        }
    }
}
