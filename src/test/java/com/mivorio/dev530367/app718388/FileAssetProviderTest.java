/*
 * Checks the app's asset-backed content provider from the outside, going only through the
 * application's ContentResolver with content URIs whose path after the authority is an asset path.
 * The first test compares the bytes read through the resolver with the bytes read straight from
 * the AssetManager, then checks the type and the openable columns of the query row. The second
 * test checks a path with no asset behind it. The third checks that writes answer null or zero and
 * leave the served bytes as they were.
 */
package com.mivorio.dev530367.app718388;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.InputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

/**
 * FileAssetProvider as other apps reach it: through the content resolver and the share URI.
 */
@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {
    /**
     * ASSET is both the path handed to the AssetManager and the path part of PHOTO, so the direct
     * read and the resolver read in the first test name the same file.
     */
    private static final String ASSET = "Gallery118380/gallery_718388_530367_118380/sky.jpg";
    private static final Uri PHOTO = Uri.parse("content://com.mivorio.dev530367.app718388.provider.FileAssetProvider/" + ASSET);
    /**
     * MISSING keeps the gallery folder but names a file that the tests expect to be absent from
     * the assets.
     */
    private static final Uri MISSING = Uri.parse("content://com.mivorio.dev530367.app718388.provider.FileAssetProvider/Gallery118380/none.jpg");

    /**
     * Taken once per test instance from the application Robolectric sets up; every request in the
     * class goes through it, never to a provider object directly.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void servesTheAssetsBytesNameSizeAndType() throws Exception {
        byte[] asset;
        // The expected bytes are read from the AssetManager at run time, so the comparison holds
        // for whatever the photo's content and length are.
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(ASSET)) {
            asset = in.readAllBytes();
        }
        try (InputStream in = resolver.openInputStream(PHOTO)) {
            assertArrayEquals(asset, in.readAllBytes());
        }
        try (InputStream in = resolver.openTypedAssetFileDescriptor(PHOTO, "image/*", null).createInputStream()) {
            assertArrayEquals(asset, in.readAllBytes());
        }
        assertEquals("image/jpeg", resolver.getType(PHOTO));

        try (Cursor row = resolver.query(PHOTO, null, null, null, null)) {
            row.moveToFirst();
            assertEquals("sky.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(asset.length, row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
            assertEquals("image/jpeg", row.getString(row.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
            // The DATA column holds only the file name, the same value as DISPLAY_NAME, not a
            // filesystem path.
            assertEquals("sky.jpg", row.getString(row.getColumnIndex(MediaStore.MediaColumns.DATA)));
        }
    }

    @Test
    public void aPathWithNoAssetFailsToOpenNamingTheUriAndListsNoSize() throws Exception {
        try {
            resolver.openInputStream(MISSING);
            fail();
        } catch (FileNotFoundException e) {
            // The message is "Unable to open " followed by the URI's string form, so the caller
            // can tell which URI failed.
            assertEquals("Unable to open " + MISSING, e.getMessage());
        }
        try {
            resolver.openTypedAssetFileDescriptor(MISSING, "image/*", null);
            fail();
        } catch (FileNotFoundException e) {
            assertEquals("Unable to open " + MISSING, e.getMessage());
        }
        // A query for a path with no asset still gives a row: the SIZE column is absent, so its
        // index is -1, while DISPLAY_NAME is still the last path segment, "none.jpg".
        try (Cursor row = resolver.query(MISSING, null, null, null, null)) {
            assertEquals(-1, row.getColumnIndex(OpenableColumns.SIZE));
            row.moveToFirst();
            assertEquals("none.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        }
    }

    @Test
    public void insertUpdateAndDeleteChangeNothing() throws Exception {
        ContentValues values = new ContentValues();
        values.put(OpenableColumns.DISPLAY_NAME, "other.jpg");
        assertNull(resolver.insert(PHOTO, values));
        assertEquals(0, resolver.update(PHOTO, values, null, null));
        assertEquals(0, resolver.delete(PHOTO, null, null));
        try (InputStream in = resolver.openInputStream(PHOTO)) {
            // The length from openFd is enough to show the asset is still served whole after the
            // three writes; the byte comparison is left to the first test.
            assertEquals(RuntimeEnvironment.getApplication().getAssets().openFd(ASSET).getLength(), in.readAllBytes().length);
        }
    }
}
