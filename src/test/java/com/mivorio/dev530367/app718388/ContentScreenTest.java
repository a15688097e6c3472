/*
 * Runs every test once per gallery. Gallery.freshGlide runs before each test, and the shared
 * texture size is put back to 2048 after each. open builds the content screen and idles the main
 * looper. page reaches a page's view through the pager's adapter, and pressCaptions fires the
 * toolbar's captions action. assertCaptions checks visibility and whether a fade was started.
 */
package com.mivorio.dev530367.app718388;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each gallery's content screen: captions, saved state, paging, Up, the detail style and the
 * decoded images.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ContentScreenTest {
    private final Gallery gallery;
    /**
     * Set by open and read by pager, page and pressCaptions, so those helpers need open to have
     * run first.
     */
    private ActivityController<? extends MivorioActivity> controller;

    public ContentScreenTest(Gallery gallery) {
        this.gallery = gallery;
    }

    @Before
    public void freshGlide() throws Exception {
        Gallery.freshGlide();
    }

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> galleries() {
        return Gallery.all();
    }

    @After
    public void textureSizeAsBefore() {
        // MaxTextureSize is static and shared by all tests, so a 100-pixel bound set by one test
        // would otherwise shape every later load.
        MaxTextureSize.maxWidth = 2048;
        MaxTextureSize.maxHeight = 2048;
    }

    @Test
    public void captionsHideFadingOnTheCurrentPageAtOnceOnTheOthersAndShowAgain() {
        open();
        pressCaptions();
        // The press fades the current page, page 0, while page 1 switches without animation.
        assertCaptions(0, View.GONE, true);
        assertCaptions(1, View.GONE, false);

        pager().setCurrentItem(2, false);
        idle();
        // Page 2 takes the hidden state from its arguments, with no fade.
        assertCaptions(2, View.GONE, false);
        pressCaptions();
        assertCaptions(2, View.VISIBLE, true);
        // Showing again fades only the current page, now page 2.
        assertCaptions(1, View.VISIBLE, false);
    }

    @Test
    public void aRecreatedScreenKeepsItsCaptionStateAndANewOneShowsThem() {
        open();
        assertCaptions(0, View.VISIBLE, false);
        pressCaptions();
        // recreate rebuilds the fragments from saved state. Their arguments carry the hidden
        // captions, and their cache falls back to the application's.
        controller.recreate();
        idle();
        assertCaptions(0, View.GONE, false);
        assertCaptions(1, View.GONE, false);

        // A newly built screen, not a recreated one, starts with captions shown.
        open();
        assertCaptions(0, View.VISIBLE, false);
    }

    @Test
    public void swipingShowsThatPagesPhotoTitleAndCaptionInTheCaptionState() throws Exception {
        open();
        pressCaptions();
        // A smooth scroll, which the idle below lets settle on page 1.
        pager().setCurrentItem(1, true);
        idle();
        assertEquals(1, pager().getCurrentItem());
        View page = page(1);
        assertEquals(RuntimeEnvironment.getApplication().getResources().getStringArray(gallery.titles)[1],
                ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals(RuntimeEnvironment.getApplication().getResources().getStringArray(gallery.captions)[1],
                ((TextView) page.findViewById(R.id.caption)).getText().toString());
        assertCaptions(1, View.GONE, false);
        ImageView photo = (ImageView) page.findViewById(R.id.photo);
        // The photo may arrive later through the cache callback, so the test waits, via
        // Gallery.idleUntil, until a drawable is set.
        Gallery.idleUntil(() -> photo.getDrawable() != null);
    }

    @Test
    public void upFromTheIndexAndTheContentScreenOpensTheHome() {
        for (Class<? extends MivorioActivity> screen : java.util.Arrays.asList(gallery.index, gallery.content)) {
            AppCompatActivity activity = Robolectric.buildActivity(screen).setup().get();
            ActionBar bar = activity.getSupportActionBar();
            // Up shows because each screen's parent list names a class that loads.
            assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
            // Clicking home must start HomeActivity and finish the screen.
            shadowOf(activity).clickMenuItem(android.R.id.home);
            Intent up = shadowOf(activity).getNextStartedActivity();
            assertEquals(HomeActivity.class.getName(), up.getComponent().getClassName());
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void theContentScreenAppliesThePinnedDetailStyle() {
        int pinned = RuntimeEnvironment.getApplication().getColor(R.color.detail_pinned);
        int unpinned = RuntimeEnvironment.getApplication().getColor(R.color.detail_unpinned);
        // The content screen's window background must equal the pinned colour.
        assertEquals(pinned, windowBackground(open()));
        int index = windowBackground(Robolectric.buildActivity(gallery.index).setup().get());
        // The index screen must match neither detail colour, so no detail style of either kind
        // reaches it.
        assertNotEquals(pinned, index);
        assertNotEquals(unpinned, index);
    }

    @Test
    public void thumbnailsAndPhotosAreDecodedAsArgb8888NoLargerThanTheTextureSize() throws Exception {
        // Set before either screen is built, since ImageCache reads the bound for each new load.
        MaxTextureSize.maxWidth = 100;
        MaxTextureSize.maxHeight = 100;
        RecyclerView recycler = (RecyclerView) Robolectric.buildActivity(gallery.index).setup().get().findViewById(R.id.recycler);
        assertDecoded((ImageView) recycler.getChildAt(0).findViewById(R.id.thumbnail));

        open();
        assertDecoded((ImageView) page(0).findViewById(R.id.photo));
    }

    private static void assertDecoded(ImageView view) throws Exception {
        Gallery.idleUntil(() -> view.getDrawable() != null);
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(Bitmap.Config.ARGB_8888, bitmap.getConfig());
        // The bound is inclusive: a 100x100 bitmap passes, and one 101 pixels wide fails.
        assertTrue(bitmap.getWidth() <= 100 && bitmap.getHeight() <= 100);
    }

    private MivorioActivity open() {
        controller = Robolectric.buildActivity(gallery.content).setup();
        // Idling runs posted work, so the pager has made its first pages.
        idle();
        return controller.get();
    }

    private ViewPager pager() {
        return (ViewPager) controller.get().findViewById(R.id.pager);
    }

    private View page(int position) {
        // Goes through the adapter, so the page's fragment is reached by position; getView is null
        // if that fragment's view isn't built.
        return ((PhotoViewerFragment) pager().getAdapter().instantiateItem(pager(), position)).getView();
    }

    /**
     * performIdentifierAction runs the captions item through the toolbar's menu, as a tap would.
     */
    private void pressCaptions() {
        ((Toolbar) controller.get().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.captions, 0);
    }

    /** Checks the page's title and caption, and whether they fade. */
    private void assertCaptions(int position, int visibility, boolean faded) {
        for (int id : new int[]{R.id.title, R.id.caption}) {
            View view = page(position).findViewById(id);
            assertEquals(visibility, view.getVisibility());
            // A fade leaves an animation set on the view, and an instant change leaves none.
            if (faded) {
                assertNotNull(view.getAnimation());
            } else {
                assertNull(view.getAnimation());
            }
        }
    }

    private static int windowBackground(MivorioActivity activity) {
        TypedValue value = new TypedValue();
        // References are followed, so data holds the colour when the theme's windowBackground
        // resolves to one.
        activity.getTheme().resolveAttribute(android.R.attr.windowBackground, value, true);
        return value.data;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
