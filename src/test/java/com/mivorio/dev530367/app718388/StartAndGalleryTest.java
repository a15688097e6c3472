/*
 * Follows the app from launch: the home list, then each gallery's index grid and content pager,
 * run once for each gallery in Gallery.all(). Each test first gets a new Glide, since thumbnails
 * and photos load through it, and Gallery.idleUntil waits for those loads to post their drawables.
 * Activities are built with Robolectric, and the intents they start are read back from their
 * shadows.
 */
package com.mivorio.dev530367.app718388;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app as it starts and joins its screens: the home, and each gallery's index and content.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class StartAndGalleryTest {
    private final Gallery gallery;

    public StartAndGalleryTest(Gallery gallery) {
        this.gallery = gallery;
    }

    @Before
    public void freshGlide() throws Exception {
        // A load left unfinished by an earlier test in the same sandbox could otherwise hold the
        // loads this test waits for.
        Gallery.freshGlide();
    }

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> galleries() {
        return Gallery.all();
    }

    @Test
    public void homeListsTheGalleryAndOpensIt() {
        // The launch intent comes from the package manager, so the activity built is the one a
        // launcher would start.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        ListView list = (ListView) home.findViewById(R.id.list);
        assertEquals(4, list.getCount());
        // The row at the gallery's position shows its title string, and a click on that row must
        // start its index activity.
        assertEquals(home.getString(gallery.title), list.getItemAtPosition(gallery.position));

        // performItemClick with a null view still calls the list's click listener with the
        // position.
        list.performItemClick(null, gallery.position, 0);
        assertEquals(gallery.index.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void indexShowsACellPerPhotoWithItsThumbnailAndATapOpensThatPhoto() throws Exception {
        Activity index = Robolectric.buildActivity(gallery.index).setup().get();
        final RecyclerView recycler = (RecyclerView) index.findViewById(R.id.recycler);
        int photos = index.getResources().getStringArray(gallery.files).length;
        assertEquals(photos, recycler.getAdapter().getItemCount());
        // The child count equal to the item count means every cell is laid out at once, none left
        // off screen.
        assertEquals(photos, recycler.getChildCount());
        // Thumbnails load on Glide's threads, so the test waits until every cell's thumbnail has a
        // drawable.
        Gallery.idleUntil(() -> {
            for (int i = 0; i < recycler.getChildCount(); i++) {
                if (((ImageView) recycler.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() == null) {
                    return false;
                }
            }
            return true;
        });

        recycler.getChildAt(1).performClick();
        Intent started = shadowOf(index).getNextStartedActivity();
        assertEquals(gallery.content.getName(), started.getComponent().getClassName());
        // The index passes the tapped cell's position in "index_position", and the content screen
        // reads that same extra.
        assertEquals(1, started.getIntExtra("index_position", -1));
    }

    @Test
    public void contentStartsAtTheGivenPhotoWithItsTitleAndCaption() throws Exception {
        // Starts at photo 2 through the extra the index sets, so the pager must open on page 2.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), gallery.content).putExtra("index_position", 2);
        Activity content = Robolectric.buildActivity(gallery.content, intent).setup().get();
        ViewPager pager = (ViewPager) content.findViewById(R.id.pager);
        assertEquals(2, pager.getCurrentItem());

        // The fragment for page 2 is taken from the pager's adapter, and its title and caption
        // must be entry 2 of the gallery's arrays.
        View page = ((PhotoViewerFragment) pager.getAdapter().instantiateItem(pager, 2)).getView();
        assertEquals(content.getResources().getStringArray(gallery.titles)[2],
                ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals(content.getResources().getStringArray(gallery.captions)[2],
                ((TextView) page.findViewById(R.id.caption)).getText().toString());
        ImageView photo = (ImageView) page.findViewById(R.id.photo);
        Gallery.idleUntil(() -> photo.getDrawable() != null);
        assertNull(photo.getTag());
    }
}
