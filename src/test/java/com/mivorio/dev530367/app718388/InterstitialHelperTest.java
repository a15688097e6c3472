/*
 * Exercises the InterstitialHelper that the app builds, reached through
 * MivorioApplication.getInstance(), together with the ad network's test controls. One test shows
 * that only the latest pending action runs when the ad closes. The other drives the audio receiver
 * by setting the static fields of InterstitialHelperBase, sending a broadcast on the application
 * and idling the main looper so that it is delivered.
 */
package com.mivorio.dev530367.app718388;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import adnetwork.AdNetwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * The interstitial helper that the app creates: a pending action and the audio receiver it
 * registers on the app context.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialHelperTest {
    @Test
    public void aNewerCallReplacesAPendingOne() {
        // ON_DISMISS with an ad ready holds each action until the ad is closed, so both calls
        // leave an action pending instead of running it.
        AdNetwork.setInterstitialTiming(InterstitialTiming.ON_DISMISS);
        AdNetwork.giveInterstitial();
        InterstitialHelper helper = MivorioApplication.getInstance().interstitialHelper;
        List<String> runs = new ArrayList<String>();
        helper.showInterstitial(() -> runs.add("first"));
        helper.showInterstitial(() -> runs.add("second"));
        // Closing the ad runs the pending action once; the list holding only "second" shows the
        // first action was dropped, not queued.
        AdNetwork.closeInterstitial();
        assertEquals(Arrays.asList("second"), runs);
    }

    @Test
    public void aPausedBroadcastIsRecordedOnlyWhenAPauseWasExpected() {
        AudioItem before = new AudioItem();
        // The command and the item share the receiver's extra name, so the item that a Paused
        // broadcast carries there is none.
        Intent paused = new Intent("").putExtra("", AudioPlayerService.Command.Paused.name());

        // Both statics are set by hand before each broadcast, so the receiver starts from a known
        // state.
        InterstitialHelperBase.currentAudioItem = before;
        InterstitialHelperBase.audioWasPaused = false;
        RuntimeEnvironment.getApplication().sendBroadcast(paused);
        // Broadcasts reach receivers through the main looper, so it is idled before the fields are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(before, InterstitialHelperBase.currentAudioItem);

        InterstitialHelperBase.audioWasPaused = true;
        RuntimeEnvironment.getApplication().sendBroadcast(paused);
        shadowOf(Looper.getMainLooper()).idle();
        // With a pause expected, the item is replaced by the one the broadcast carries, none here,
        // and the flag is cleared, so a later Paused broadcast is ignored as in the first half.
        assertNull(InterstitialHelperBase.currentAudioItem);
        assertFalse(InterstitialHelperBase.audioWasPaused);
    }
}
