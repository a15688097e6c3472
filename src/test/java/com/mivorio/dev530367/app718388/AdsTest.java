/*
 * Runs every test once per gallery from Gallery.all(). Each test drives the test ad network
 * directly: it hands over content ads, sets the interstitial timing, gives an interstitial, then
 * closes or fails it. Robolectric's activity shadows then show which start, if any, was recorded.
 */
package com.mivorio.dev530367.app718388;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import adnetwork.AdNetwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The content ads on every gallery screen, and the interstitial around the launches from the home
 * and from each index screen.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class AdsTest {
    private final Gallery gallery;

    public AdsTest(Gallery gallery) {
        this.gallery = gallery;
    }

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> galleries() {
        // Each row holds one gallery, and the {0} in the runner's name pattern shows it in each
        // test's name.
        return Gallery.all();
    }

    @Test
    public void indexAndContentShowTheContentAdOrHideItsLayout() {
        // No content ad has been given yet, so both screens hide the slot.
        assertEquals(View.GONE, adLayout(Robolectric.buildActivity(gallery.index).setup().get()).getVisibility());
        assertEquals(View.GONE, adLayout(Robolectric.buildActivity(gallery.content).setup().get()).getVisibility());

        View indexAd = new TextView(RuntimeEnvironment.getApplication());
        // The ad is given under the key AdLoader builds from AdPlacement.CONTENT.name(), before
        // the screen is built.
        AdNetwork.giveContentAd("CONTENT", indexAd);
        LinearLayout layout = adLayout(Robolectric.buildActivity(gallery.index).setup().get());
        assertEquals(View.VISIBLE, layout.getVisibility());
        // assertSame proves that the very view handed to the network sits first in the slot.
        assertSame(indexAd, layout.getChildAt(0));

        View contentAd = new TextView(RuntimeEnvironment.getApplication());
        // A separate view, so the content screen's slot is checked against an ad of its own.
        AdNetwork.giveContentAd("CONTENT", contentAd);
        layout = adLayout(Robolectric.buildActivity(gallery.content).setup().get());
        assertEquals(View.VISIBLE, layout.getVisibility());
        assertSame(contentAd, layout.getChildAt(0));
    }

    @Test
    public void theHomeStartsTheGalleryAtOnceWithNoAdAndAfterALoadedOneCloses() {
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView list = (ListView) home.findViewById(R.id.list);
        // With no interstitial loaded, the gallery's index screen starts straight away.
        list.performItemClick(null, gallery.position, 0);
        assertEquals(gallery.index.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        AdNetwork.setInterstitialTiming(InterstitialTiming.ON_DISMISS);
        AdNetwork.giveInterstitial();
        // Requests are counted after the ad is given, so the later comparison shows the close led
        // to a new load request.
        int requests = AdNetwork.interstitialRequests();
        list.performItemClick(null, gallery.position, 0);
        assertTrue(AdNetwork.isInterstitialShowing());
        // Under ON_DISMISS the start is held while the ad shows, so no activity is recorded yet.
        assertNull(shadowOf(home).getNextStartedActivity());

        AdNetwork.closeInterstitial();
        // Closing the ad releases the held start of the same index screen.
        assertEquals(gallery.index.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(AdNetwork.interstitialRequests() > requests);
    }

    @Test
    public void anIndexOpensThePhotoAfterTheInterstitialCloseOrFails() {
        Activity index = Robolectric.buildActivity(gallery.index).setup().get();
        RecyclerView recycler = (RecyclerView) index.findViewById(R.id.recycler);
        AdNetwork.setInterstitialTiming(InterstitialTiming.ON_DISMISS_OR_FAIL);
        AdNetwork.giveInterstitial();
        // The third cell is clicked, and its position must reach the content screen as the
        // index_position extra.
        recycler.getChildAt(2).performClick();
        assertNull(shadowOf(index).getNextStartedActivity());

        // Under ON_DISMISS_OR_FAIL, a failure also releases the held start.
        AdNetwork.failInterstitial();
        Intent started = shadowOf(index).getNextStartedActivity();
        assertEquals(gallery.content.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("index_position", -1));
    }

    private static LinearLayout adLayout(Activity screen) {
        // Runs pending main-looper tasks, so the screen's posted work is done before the slot is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return (LinearLayout) screen.findViewById(R.id.contentAdLayout);
    }
}
