/*
 * A small media store provider for the tests that keeps only a list of file paths, where a row's
 * id is the path's list position plus one. insert appends the DATA value and returns the given URI
 * with that id appended. query returns the _ID of every row whose path equals the first selection
 * argument. ShareAndWallpaperTest registers it under MediaStore.AUTHORITY and reads paths
 * directly.
 */
package com.mivorio.dev530367.app718388;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The media store as a device gives it to an app that targets SDK 28: rows carry the file path in
 * _data. Robolectric's own media store refuses _data, so the tests register this one.
 */
public class LegacyMediaStore extends ContentProvider {
    /**
     * Package-visible so a test can add a path as if a scanner had already found it, and can read
     * back which path a returned id stands for.
     */
    final List<String> paths = new ArrayList<String>();

    @Override
    public boolean onCreate() {
        return true;
    }

    /** Finds the rows whose _data is the one selection argument. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Only the _ID column is returned, whatever projection is asked for; the selection text is
        // not read.
        MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID});
        for (int i = 0; i < paths.size(); i++) {
            // selectionArgs must hold at least one entry. Duplicate paths give one row each: for
            // paths ["a", "b", "a"] and argument "a" the ids are 1 and 3.
            if (paths.get(i).equals(selectionArgs[0])) {
                rows.addRow(new Object[]{i + 1});
            }
        }
        return rows;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        paths.add(values.getAsString(MediaStore.MediaColumns.DATA));
        // After the add, size() equals the new path's index plus one, so the first insert returns
        // id 1.
        return ContentUris.withAppendedId(uri, paths.size());
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
