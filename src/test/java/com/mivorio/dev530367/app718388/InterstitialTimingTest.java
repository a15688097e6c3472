/*
 * Checks every pairing of the four interstitial timings with an ad loaded or not and a network
 * report of closed or failed, sixteen cases in all. The @Before step sets the timing on the
 * network and, when asked, gives it an ad. The single test then calls showInterstitial and checks
 * when the action runs and that a new ad is requested, both at the call and after the report.
 */
package com.mivorio.dev530367.app718388;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import adnetwork.AdNetwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The timing rules of the interstitial helper that the app creates, with the ad network's
 * closed and failed reports.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class InterstitialTimingTest {
    /**
     * timing holds one of the InterstitialTiming constants; the String constructor argument is
     * used only as the case's display name.
     */
    private final int timing;
    private final boolean loaded;
    private final boolean dismissed;

    public InterstitialTimingTest(String name, int timing, boolean loaded, boolean dismissed) {
        this.timing = timing;
        this.loaded = loaded;
        this.dismissed = dismissed;
    }

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> cases() {
        // names and timings are parallel arrays, so index i of each describes the same timing.
        String[] names = {"IMMEDIATE", "ON_SHOW", "ON_DISMISS", "ON_DISMISS_OR_FAIL"};
        int[] timings = {InterstitialTiming.IMMEDIATE, InterstitialTiming.ON_SHOW,
                InterstitialTiming.ON_DISMISS, InterstitialTiming.ON_DISMISS_OR_FAIL};
        List<Object[]> cases = new ArrayList<Object[]>();
        for (int i = 0; i < timings.length; i++) {
            for (boolean loaded : new boolean[]{false, true}) {
                for (boolean dismissed : new boolean[]{true, false}) {
                    // For example, ON_DISMISS with no ad and a failure report is named "ON_DISMISS
                    // none failed".
                    cases.add(new Object[]{names[i] + (loaded ? " loaded" : " none") + (dismissed ? " dismissed" : " failed"),
                            timings[i], loaded, dismissed});
                }
            }
        }
        return cases;
    }

    @Before
    public void network() {
        AdNetwork.setInterstitialTiming(timing);
        if (loaded) {
            AdNetwork.giveInterstitial();
        }
    }

    @Test
    public void runsTheActionOnceAsTheTimingSaysAndReloadsOnEveryPath() {
        InterstitialHelper helper = MivorioApplication.getInstance().interstitialHelper;
        int[] runs = new int[1];
        Runnable action = () -> runs[0]++;

        int requests = AdNetwork.interstitialRequests();
        // showInterstitial answers true exactly when an ad was loaded.
        assertEquals(loaded, helper.showInterstitial(action));
        // With no ad, and under IMMEDIATE or ON_SHOW even with one, the action must run during the
        // call; in the other cases it waits for the report.
        boolean atOnce = !loaded || timing == InterstitialTiming.IMMEDIATE || timing == InterstitialTiming.ON_SHOW;
        assertEquals(atOnce ? 1 : 0, runs[0]);
        // A new ad is requested during the call exactly when the action ran then; ON_DISMISS with
        // an ad loaded, for instance, must make no request until the report.
        assertEquals(atOnce, AdNetwork.interstitialRequests() > requests);

        requests = AdNetwork.interstitialRequests();
        if (dismissed) {
            AdNetwork.closeInterstitial();
        } else {
            AdNetwork.failInterstitial();
        }
        // Only ON_DISMISS_OR_FAIL runs on either report, and ON_DISMISS only on a close. When
        // atOnce is already true the expected count stays 1, so the action never runs twice.
        boolean afterReport = timing == InterstitialTiming.ON_DISMISS_OR_FAIL
                || (timing == InterstitialTiming.ON_DISMISS && dismissed);
        assertEquals(atOnce || afterReport ? 1 : 0, runs[0]);
        // Whatever the timing, each closed or failed report leads to at least one more ad request.
        assertTrue(AdNetwork.interstitialRequests() > requests);
    }
}
