/*
 * Serves files from the app's bundled assets as a content provider, using the URI path minus its
 * leading slash as the asset name. The open methods return the asset's descriptor from the
 * AssetManager cached in onCreate and turn any IOException into FileNotFoundException with a
 * localized message. query builds a one-row cursor of name, optional size, a fixed JPEG type and
 * the last path segment. Insert, update and delete change nothing.
 */
package com.mivorio.dev530367.app718388;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    /**
     * Set in onCreate; every open and query reads through it, so they depend on onCreate having
     * run first.
     */
    private AssetManager assets;

    @Override
    public boolean onCreate() {
        assets = getContext().getAssets();
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    /**
     * Fills the URI into the localized "unable to open" string resource.
     */
    private static String errorMessage(Uri uri) {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        // Dropping the first character turns "/images/a.jpg" into "images/a.jpg", the relative
        // name AssetManager looks up.
        String assetPath = uri.getPath().substring(1);

        if (assetPath == null)
            throw new FileNotFoundException(errorMessage(uri));

        try {
            return assets.openFd(assetPath);
        } catch (IOException ignore) {
            throw new FileNotFoundException(errorMessage(uri));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        final String assetPath = uri.getPath().substring(1);

        // Stays 0 when the asset cannot be opened, and a zero-length asset ends up the same way.
        long size = 0;

        if (assetPath != null) {
            try {
                final AssetFileDescriptor assetDescriptor = assets.openFd(assetPath);

                if (assetDescriptor != null) {
                    size = assetDescriptor.getLength();
                    // Only the length is needed, so the descriptor is closed at once.
                    assetDescriptor.close();
                }
            } catch (IOException ignore) {

            }
        }

        // When size is 0 the SIZE column is left out entirely, giving three columns instead of
        // four.
        final String[] cols = size == 0 ? new String[]{OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA} :
                new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};

        MatrixCursor matrixCursor = new MatrixCursor(cols);

        // Values follow the chosen column order; for ".../photos/cat.jpg" of 2048 bytes the row is
        // cat.jpg, 2048, image/jpeg, cat.jpg.
        if (size == 0)
            matrixCursor.addRow(new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
        else
            matrixCursor.addRow(new Object[]{uri.getLastPathSegment(), size, "image/jpeg", uri.getLastPathSegment()});

        return matrixCursor;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        String assetPath = uri.getPath().substring(1);

        if (assetPath == null)
            throw new FileNotFoundException(errorMessage(uri));

        try {
            // The mode argument plays no part in the lookup.
            return assets.openFd(assetPath);
        } catch (IOException ignore) {
            throw new FileNotFoundException(errorMessage(uri));
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values,
                      String selection, String[] selectionArgs) {
        return 0;
    }
}
