/*
 * Describes each of the four galleries as one value that the parameterised tests receive: its row
 * on the home list, its id, its index and content activity classes, and the resource ids of its
 * title string and of its photo file, title and caption arrays. all() wraps each value in a
 * one-element Object[], the shape the parameterised runner expects, and toString gives the id that
 * the runners' "{0}" names show. assetPath builds asset paths from the id. The two static helpers
 * reset Glide and wait on the main looper for its loads.
 */
package com.mivorio.dev530367.app718388;

import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.RequestManagerRetriever;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * One gallery's screens and resources, for the tests parameterised over the four galleries.
 */
final class Gallery {
    /**
     * The gallery's row in the home list, 0 to 3, in the order all() gives.
     */
    final int position;
    final String id;
    final Class<? extends MivorioActivity> index;
    final Class<? extends MivorioActivity> content;
    final int title;
    /**
     * files, titles and captions are array resource ids read with getStringArray; the same index
     * in each of the three names one photo.
     */
    final int files;
    final int titles;
    final int captions;

    private Gallery(int position, String id, Class<? extends MivorioActivity> index, Class<? extends MivorioActivity> content,
                    int title, int files, int titles, int captions) {
        this.position = position;
        this.id = id;
        this.index = index;
        this.content = content;
        this.title = title;
        this.files = files;
        this.titles = titles;
        this.captions = captions;
    }

    /**
     * Each row is an Object[] of length one, so a test constructor takes a single Gallery;
     * ShareAndWallpaperTest reads gallery[0] and adds a screen name beside it.
     */
    static List<Object[]> all() {
        return Arrays.asList(new Object[][]{
                {new Gallery(0, "118376", Gallery118376.class, Gallery118376_Content.class, R.string.Gallery118376_activity_title,
                        R.array.Gallery118376_photo_files, R.array.Gallery118376_photo_titles, R.array.Gallery118376_photo_captions)},
                {new Gallery(1, "118379", Gallery118379.class, Gallery118379_Content.class, R.string.Gallery118379_activity_title,
                        R.array.Gallery118379_photo_files, R.array.Gallery118379_photo_titles, R.array.Gallery118379_photo_captions)},
                {new Gallery(2, "118380", Gallery118380.class, Gallery118380_Content.class, R.string.Gallery118380_activity_title,
                        R.array.Gallery118380_photo_files, R.array.Gallery118380_photo_titles, R.array.Gallery118380_photo_captions)},
                {new Gallery(3, "118382", Gallery118382.class, Gallery118382_Content.class, R.string.Gallery118382_activity_title,
                        R.array.Gallery118382_photo_files, R.array.Gallery118382_photo_titles, R.array.Gallery118382_photo_captions)},
        });
    }

    /** The asset path of the gallery's photo. */
    String assetPath(String file) {
        // For id "118380" and file "sky.jpg" this gives
        // "Gallery118380/gallery_718388_530367_118380/sky.jpg", the ASSET that
        // FileAssetProviderTest opens.
        return "Gallery" + id + "/gallery_718388_530367_" + id + "/" + file;
    }

    @Override
    public String toString() {
        return id;
    }

    /**
     * Gives the test a new Glide. Glide keeps one engine for all the tests that share a sandbox,
     * and a load that an earlier test left with its result unposted would hold every later load
     * of that photo.
     */
    static void freshGlide() throws Exception {
        // tearDown is not public, so it is reached by reflection and invoked with a null receiver
        // as a static method.
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        // The retriever caches an application-level request manager; setting the field to null
        // makes the next request create a new one instead of reusing the one made before tearDown.
        Field applicationManager = RequestManagerRetriever.class.getDeclaredField("applicationManager");
        applicationManager.setAccessible(true);
        applicationManager.set(RequestManagerRetriever.get(), null);
    }

    /** Runs the main looper until the condition holds, while Glide decodes on its own threads. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds. Each round sleeps first so Glide's
        // threads can post their results, then runs whatever they queued on the main looper.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition is checked once more after the loop, so a timeout fails the test instead
        // of returning quietly.
        assertTrue(condition.getAsBoolean());
    }
}
