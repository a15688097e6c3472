/*
 * Shows the gallery's bundled photos in a swipeable pager, one PhotoViewerFragment per entry of
 * the photo file, title and caption string arrays, and offers sharing, caption toggling and
 * setting the current photo as wallpaper. The adapter builds fragments on demand and keeps weak
 * references to them by position so that a caption toggle can reach every live page. A wallpaper
 * request first passes a storage permission check. It then either streams the asset straight to
 * WallpaperManager, or copies it to a public pictures folder, finds or inserts it in the
 * MediaStore and offers an attach-data chooser. A receiver registered in onCreate and unregistered
 * in onDestroy shows a success toast when a wallpaper change follows a direct set, and caption
 * visibility survives recreation under one saved-state key.
 */
package com.mivorio.dev530367.app718388;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mivorio.dev530367.app718388.ads.AdPlacement;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery118379_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    /**
     * Listens for the system wallpaper-changed broadcast but only reacts while wallpaperSetPending
     * is set. That flag is raised just before a direct WallpaperManager write, so changes made by
     * other apps or through the chooser path produce no toast.
     */
    private class WallpaperChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                // Resetting the flag here means one direct set yields one toast, even if the
                // system sends further change broadcasts later.
                wallpaperSetPending = false;
            }
        }
    }

    // Class to provide photo fragments for insertion into pager
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Maps each page position to the fragment last instantiated there. Weak references let the
         * fragment manager free pages it destroys. Entries are cleared but never removed, so get()
         * can return null for a page that is absent, destroyed or collected.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

            // Clearing the reference here keeps the caption toggle loop in onOptionsItemSelected
            // from touching a fragment the pager has already dropped.
            WeakReference<Fragment> ref = fragmentRefs.get(position);
            if (ref != null) {
                ref.clear();
            }
        }

        @Override
        public int getCount() {
            // The page count is the length of the photo file array, read on every call. The title
            // and caption arrays must be at least this long, because getItem indexes all three
            // with the same position.
            Resources resources = getResources();
            return resources.getStringArray(R.array.Gallery118379_photo_files).length;
        }

        @Override
        public Fragment getItem(int position) {
            // Stays null if resources are unavailable. Otherwise the asset path is built with the
            // same folder prefix that getPhotoPath uses, so sharing and wallpaper export address
            // the same file as the viewer.
            Fragment retval = null;

            Resources resources = getResources();
            if (resources != null) {
                String[] photoFiles = resources.getStringArray(R.array.Gallery118379_photo_files);
                String[] photoTitles = resources.getStringArray(R.array.Gallery118379_photo_titles);
                String[] photoCaptions = resources.getStringArray(R.array.Gallery118379_photo_captions);
                if ((photoFiles != null) && (photoTitles != null) && (photoCaptions != null)) {
                    // New pages receive the current captionsVisible value, so a page created after
                    // a toggle already matches the others. All pages share the one imageCache.
                    retval = PhotoViewerFragment.newInstance(
                            "Gallery118379/gallery_718388_530367_118379/" + photoFiles[position],
                            photoTitles[position],
                            photoCaptions[position],
                            captionsVisible,
                            imageCache);
                }
            }

            return retval;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns the fragment the manager still holds for this position, or builds one
            // through getItem. The cast relies on getItem producing only PhotoViewerFragment
            // instances.
            Object ret = super.instantiateItem(container, position);
            if (ret != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment)ret;
                // Any older reference for this position is cleared before being replaced, so the
                // map holds at most one fragment per position.
                WeakReference<Fragment> ref = fragmentRefs.get(position);
                if (ref != null) {
                    ref.clear();
                }

                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }
            return ret;
        }
    }

    // Define a wrapper class to provide cross-checking of parent existence
    private static ParentChecker parentChecker = new ParentChecker();

    PhotoPagerAdapter pagerAdapter;

    PhotoViewPager pager;

    int selectedIndex = -1;
    /**
     * Gates the jump to the "index_position" intent extra in onCreate; nothing in this class
     * changes it.
     */
    private boolean scrollToExtraIndex = true;

    /**
     * Evaluated once when the activity is constructed. When false, the wallpaper entries are left
     * out of both menus and setAsWallpaper does nothing.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();

    private boolean shareEnabled = true;

    private boolean captionsDefault = true;
    private final BroadcastReceiver wallpaperReceiver = new Gallery118379_Content.WallpaperChangeReceiver();
    /**
     * Set only around a direct WallpaperManager write. It is cleared when that write fails or when
     * the receiver reports the change.
     */
    private boolean wallpaperSetPending = false;

    /**
     * Starts from captionsDefault. onCreate and onRestoreInstanceState overwrite it from saved
     * state when there is any.
     */
    private boolean captionsVisible = captionsDefault;

    private ImageCache imageCache = null;

    /**
     * Holds the request code used by the rationale dialog. It matches case 2 in
     * onRequestPermissionsResult.
     */
    private int permissionRequestCode;

    /**
     * Copies the image at the supplied position to a file, and returns
     * a Uri specifying its new file location. If there is no image at
     * that position, or the copy fails, the returned Uri is null
     *
     * @param photoIndex  Position of the image in the gallery
     * @param asWallpaper Whether the file is named as a wallpaper
     * @return            A Uri specifying the image as a file
     */
    private Uri exportPhotoToFile(int photoIndex, boolean asWallpaper) {
        File destFile = null;
        // getPhotoPath returns an empty string for an out-of-range index or a blank array entry.
        // In that case the method skips all work and returns null at the end.
        String photoUriString = getPhotoPath(photoIndex);
        if (photoUriString != "") {
            // Use the extension of the source image for the extension of the
            // new file
            Uri photoUri = Uri.parse(photoUriString);
            Uri destUri = null;
            if (photoUri != null) {
                // Example: for the entry "sea.jpg" the last path segment is "sea.jpg" and the
                // extension taken from the last dot is ".jpg", with the dot included.
                String lastPathSegment = photoUri.getLastPathSegment();
                int lastDotPos = lastPathSegment.lastIndexOf(".");
                String lastExtension = lastPathSegment.substring(lastDotPos);
                String fileName = lastPathSegment;

                // If we're exporting to a wallpaper file, replace the filename
                if (asWallpaper) {
                    if ((lastPathSegment != null) && !"".equals(lastPathSegment)) {
                        lastDotPos = lastPathSegment.lastIndexOf(".");
                        lastExtension = lastPathSegment.substring(lastDotPos);
                    }
                    else {
                        lastExtension = ".jpg";
                    }
                    // Wallpaper exports drop the photo's own name and keep only its extension.
                    // Repeated exports therefore become wallpaper.jpg, wallpaper1.jpg and so on
                    // through uniqueFileUri.
                    fileName = "wallpaper";
                }
                else {
                    if ((lastPathSegment == null) || "".equals(lastPathSegment)) {
                        fileName = "image";
                        lastExtension = ".jpg";
                    }
                }

                // Get application images directory
                File baseDir;
                // API 8 and later ask the platform for the public Pictures directory. Older builds
                // assemble the equivalent path from the external storage root, and both branches
                // use the same subfolder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    baseDir = new File(
                            Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES),
                            File.separator + "Estados de Whatsapp"
                        );
                }
                else {
                    baseDir = new File(
                            Environment.getExternalStorageDirectory() +
                                    File.separator +
                                    "Pictures" +
                                    File.separator +
                                    "Estados de Whatsapp"
                        );
                }

                // Create the directory if it doesn't exist
                if (!baseDir.exists()) {
                    // The result of mkdirs is not checked. If the folder can't be made, the copy
                    // below throws, is logged, and null is returned.
                    baseDir.mkdirs();
                }

                // Build a target Uri, avoiding any name clash
                String savePath = baseDir.getAbsolutePath();
                if (savePath != null) {
                    savePath = uniqueFileUri(
                            savePath,
                            fileName,
                            lastExtension);
                }

                if (savePath != null) {
                    destUri = Uri.parse(savePath);
                    if (destUri != null) {
                        destFile = new File(destUri.getPath());
                    }

                }

                // destFile is null only when no save path could be built, and then destUri is
                // returned as null.
                if (destFile != null) {
                    try {
                        // openFd works only on assets stored uncompressed in the package.
                        // Otherwise it throws, no file is written, and the caller receives null.
                        AssetFileDescriptor srcFile =
                                getResources().getAssets().openFd(photoUriString);

                        // The copy completes before the scan broadcast, so the scanner never sees
                        // a half-written file.
                        copyAssetToFile(srcFile, destFile);

                        // Inform the media scanner of the new file
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        // The scan runs asynchronously, so setAsWallpaper's MediaStore query may
                        // not find the row yet. In that case it inserts one itself.
                        intent.setData(destUri);
                        sendBroadcast(intent);

                    } catch (IOException e) {
                        e.printStackTrace();
                        // Nulling the Uri makes the caller treat the whole export as failed, which
                        // shows the failure toast in setAsWallpaper.
                        destUri = null;
                    }
                }

                return destUri;
            }
        }

        return null;
    }

    /**
     * Returns an Uri for the file specified by the supplied parent
     * directory and file name. If the file specified already exists,
     * a suitable numeric suffix is appended to the base name
     *
     * @param baseDir  The parent directory
     * @param baseName The base name for the file
     * @param extension The extension for the file
     * @return         An Uri for the file
     */
    private static String uniqueFileUri(String baseDir,
                                        String baseName,
                                        String extension) {

        // Start with base name
        String currentName = baseName.concat(extension);
        // Example: with base "wallpaper" and ".jpg", if wallpaper.jpg and wallpaper1.jpg exist,
        // the loop tries index 1 and then 2 and settles on wallpaper2.jpg. The number goes
        // directly before the extension, with no separator.
        File testFile = new File(baseDir, currentName);

        int index = 0;

        while (testFile.exists()) {
            index++;
            currentName = baseName.concat(Integer.toString(index)).concat(extension);
            testFile = new File(baseDir, currentName);
        }

        return "file://" + baseDir + File.separator + currentName;
    }

    private void requestWallpaperPermission() {
        // The rationale dialog's listener reads this field when the user confirms, so it must be
        // set before the dialog can be shown.
        permissionRequestCode = 2;
        int hasStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With the permission already granted, the wallpaper flow starts at once for the page on
        // screen.
        if (hasStoragePermission != PackageManager.PERMISSION_GRANTED) {
            // The platform returns true here after an earlier denial, so the user first sees an
            // explanation. OK launches the system request and Cancel leaves everything unchanged.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery118379_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };
                new android.support.v7.app.AlertDialog.Builder(this)
                        .setMessage(message)
                        .setPositiveButton(R.string.ok, listener)
                        .setNegativeButton(R.string.cancel, listener)
                        .create()
                        .show();
            }
            else {
                // This is a first request, or one after the user chose not to be asked again; in
                // the latter case the platform reports a denial without showing a prompt. The
                // result arrives in onRequestPermissionsResult under code 2.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        }
        else {
            setAsWallpaper(pager.getCurrentItem());
        }
    }

    private void applyCaptionState(int photoPosition, boolean showVisible, boolean animate) {
        // The bounds check matters because onPageScrolled also passes position + 1, which is past
        // the end while the last page is showing.
        if ((photoPosition >= 0) && (photoPosition < pagerAdapter.getCount())) {
            // Goes through the adapter rather than fragmentRefs, so it either returns the page the
            // adapter already holds or builds it through getItem. Either way fragmentRefs is
            // refreshed for this position.
            PhotoViewerFragment fragment =
                    (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, photoPosition);
            if (fragment != null) {
                fragment.setCaptionVisible(showVisible, animate);
            }
        }
    }

    private static void copyAssetToFile(AssetFileDescriptor sourceFile, File destFile)
        throws IOException {

        InputStream in = null;
        OutputStream out = null;

        try {
            // Use a 8 KB buffer
            byte[] buf = new byte[0x2000];

            in = new BufferedInputStream(sourceFile.createInputStream());
            // Buffered output is flushed by close() in the finally block, so the destination file
            // is complete only once both streams are closed.
            out = new BufferedOutputStream(new FileOutputStream(destFile));

            int len;
            // read returns -1 at end of stream. Only len bytes are written each pass, so a short
            // final read does not copy stale buffer contents.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }

        } catch (IOException e) {
            e.printStackTrace();
            // The exception is rethrown after logging, so exportPhotoToFile sees the failure and
            // returns null.
            throw e;

        } finally {
            try {
                if (in != null) {
                    in.close();
                }

                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    private Intent createShareIntent(int photoIndex) {
        // Returns null when sharing is off or the index has no photo, and callers must expect
        // that.
        Intent result = null;
        if (shareEnabled) {
            Intent shareIntent = null;
            if (shareEnabled) {
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");

                String photoPath = getPhotoPath(photoIndex);
                if (photoPath != "") {
                    // Shares the asset through the app's content provider, addressed by the
                    // provider authority followed by the asset path. No file is exported, and the
                    // declared MIME type is always image/jpeg.
                    Uri photoToShareUri = Uri.parse("content://com.mivorio.dev530367.app718388.provider.FileAssetProvider/" + photoPath);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, photoToShareUri);

                } else {
                    // Don't allow android to show chooser without data
                    shareIntent = null;
                }

            }
            if (shareIntent != null) {
                // Wrap the intent to add choice chooser text
                result  = Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return result;
    }

    private String getPhotoPath(int photoPosition) {
        // The array is reread on each call, so indexes stay consistent with getCount and getItem.
        String[] photoFiles = getResources().getStringArray(R.array.Gallery118379_photo_files);
        if ((photoPosition < 0) ||
                (photoPosition >= photoFiles.length) ||
                "".equals(photoFiles[photoPosition]))
        {
            // An empty string is the no-photo marker that every caller tests for before going on.
            return "";

        }
        return "Gallery118379/gallery_718388_530367_118379/" + photoFiles[photoPosition];
    }

    private void setAsWallpaper(int photoIndex) {
        if (wallpaperEnabled) {
            // The direct path runs only on pre-Gingerbread builds where WallpaperHelper reports no
            // chooser support. Every other device uses the export-and-chooser path below.
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !WallpaperHelper.isChooserSupported()) {
                // Prior to Gingerbread, set the wallpaper directly
                String photoPath = getPhotoPath(photoIndex);
                if (photoPath != "") {
                    try {
                        // The flag is raised before the write so that the broadcast triggered by
                        // setStream finds it set and shows the success toast. try-with-resources
                        // closes the asset stream even if setStream throws.
                        wallpaperSetPending = true;
                        try (InputStream imageInputStream =
                                getResources().getAssets().open(photoPath)) {
                            WallpaperManager wpm =  WallpaperManager.getInstance(this);
                            wpm.setStream(imageInputStream);
                        }

                        getActivityTitleForAnalytics();
                    } catch (IOException ioe) {
                        // The flag is reset so that a later, unrelated wallpaper change does not
                        // show a success toast.
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
            else {
                // Otherwise, construct and start a set as wallpaper intent
                if (wallpaperEnabled) {
                    String photoPath = getPhotoPath(photoIndex);
                    if (photoPath != "") {
                        // wallpaperEnabled is always true at this point, so the export is named as
                        // a wallpaper file.
                        Uri photoUri = exportPhotoToFile(photoIndex, wallpaperEnabled);
                        if (photoUri == null) {
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            return;
                        }
                        File photoFile = new File(photoUri.getPath());

                        Cursor cursor = null;
                        Uri imageContentUri = null;

                        String filePath = photoFile.getAbsolutePath();
                        ContentResolver cr = getContentResolver();
                        // Looks the exported file up in the MediaStore by its absolute path in the
                        // DATA column, because the attach-data intent below needs a content Uri
                        // rather than a file Uri.
                        cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.Media._ID},
                                MediaStore.Images.Media.DATA + "=? ",
                                new String[]{filePath}, null);
                        // Example: a matching row with _ID 42 yields the images external content
                        // Uri with "42" appended.
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                            imageContentUri = Uri.withAppendedPath(baseUri, String.valueOf(id));
                        } else if (photoFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, filePath);
                            imageContentUri = getContentResolver().insert(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        // The cursor is closed on both the found and the not-found paths before
                        // the intent is built.
                        if (cursor != null) {
                            cursor.close();
                        }

                        if (imageContentUri != null) {

                            // ACTION_ATTACH_DATA lets the user pick the app that will apply the
                            // image, for example a wallpaper or crop tool. The "mimeType" extra
                            // repeats the type for handlers that read it from there.
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(imageContentUri, "image/*");
                            intent.putExtra("mimeType", "image/*");

                            Intent chooserIntent =
                                    Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            // Starts the chooser in a new task.
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            getActivityTitleForAnalytics();

                            // Display the chooser
                            try {
                                startActivity(chooserIntent);

                            } catch (ActivityNotFoundException e) {
                                // When no activity can handle the chooser, WallpaperHelper's
                                // fallback runs if one is available. Otherwise the asset is
                                // streamed directly to WallpaperManager in the same way as the
                                // pre-Gingerbread path.
                                if (WallpaperHelper.hasFallback()) {
                                    // No activity handles the Set As Wallpaper intent
                                    WallpaperHelper.runFallback(this);
                                }
                                else {
                                    // Direct set wallpaper - best effort only
                                    try {
                                        if (photoPath != "") {
                                            try {
                                                wallpaperSetPending = true;
                                                try (InputStream imageInputStream =
                                                        getResources().getAssets().open(photoPath)) {
                                                    WallpaperManager wpm =  WallpaperManager.getInstance(this);
                                                    wpm.setStream(imageInputStream);
                                                }

                                                getActivityTitleForAnalytics();
                                            } catch (IOException ioe) {
                                                wallpaperSetPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }
                                    catch (NullPointerException npe) {
                                        // Ignore - wallpaper set was best effort
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While dragging, both the page at position and the one to its right can be visible, so
        // both receive the current caption state without animation. Passing position + 1 on the
        // last page is filtered out by applyCaptionState.
        applyCaptionState(position, captionsVisible, false);
        applyCaptionState(position + 1, captionsVisible, false);
    }

    @Override
    public void onPageSelected(int position) {
        pager.pageChangeListener = null;
        // The newly selected page is updated without animation, so a page reached through
        // setCurrentItem shows the current caption state at once.
        applyCaptionState(position, captionsVisible, false);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery118379_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected int getDetailOverridesResId() {
        // Swaps the unpinned detail styles for their pinned counterparts, so this screen always
        // uses a pinned style. Example: UnpinnedNoImage becomes PinnedNoImage, and any other style
        // id passes through unchanged.
        int baseRef = super.getDetailOverridesResId();
        if (baseRef == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            baseRef = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if (baseRef == R.style.DetailOverrides_UnpinnedNoImage) {
            baseRef = R.style.DetailOverrides_PinnedNoImage;
        }
        return baseRef;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        Resources res  = getResources();
        return res.getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared static ParentChecker, passing this activity and the "material"
        // argument.
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = true;
        int currPos = pager.getCurrentItem();
        // Group ids 1 and 3 match the items added in onCreateContextMenu. Group 2 is consumed with
        // no action, and any other group goes to the base class.
        if (currPos != -1) {
            switch (item.getGroupId()) {
                case 1: // Wallpaper group
                    if (wallpaperEnabled) {
                        // The permission check comes before the wallpaper flow, which starts
                        // either immediately or after the user grants the permission.
                        requestWallpaperPermission();
                    }
                    break;
                case 2:
                    break;
                case 3: // Share group
                    if (shareEnabled) {
                        Intent shareIntent = createShareIntent(currPos);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;
                default:
                    result = super.onContextItemSelected(item);
                    break;
            }
        }
        else {
            result = super.onContextItemSelected(item);
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery118379_activity_title);

        if (savedInstanceState != null) {
            // Restores the toggled caption state after recreation. A bundle without the key falls
            // back to visible.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        else {
            captionsVisible = captionsDefault;
        }


        // One shared cache instance is handed to every page fragment through getItem.
        imageCache = ImageCache.getInstance(this);


        // Register for set as wallpaper broadcasts
        IntentFilter wpFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // This registration is paired with unregisterReceiver in onDestroy. The receiver must stay
        // registered while a direct wallpaper set is pending for its success toast to appear.
        registerReceiver(wallpaperReceiver, wpFilter);

        // Create the photo pager
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = (PhotoViewPager)findViewById(R.id.pager);
        // Converts 16 dp to pixels for the gap between pages. Example: at a display density of 2.0
        // this gives 32 px.
        int pageMargin = (int)TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                16,
                getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        // The adapter is attached before the listener and before setCurrentItem, so the jump below
        // has pages to move to.
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        // Scroll to the saved index if requested
        if (scrollToExtraIndex) {
            Bundle extras = getIntent().getExtras();
            int index = -1;
            if (extras != null) {
                // A missing extra or missing extras bundle leaves the index at -1, and the pager
                // stays on the first page. ViewPager clamps an index past the end to the last
                // page.
                index = extras.getInt("index_position", -1);
            }
            if (index != -1) {
                pager.setCurrentItem(index, false);
            }
        }

        // Fills the contentAdLayout container from the activity's layout with the CONTENT ad
        // placement.
        AdLoader.loadAd(this,
                (LinearLayout) findViewById(R.id.contentAdLayout),
                AdPlacement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            // Group ids 1 for wallpaper and 3 for share are the values onContextItemSelected
            // switches on, so the two methods must be kept in step.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            // Remove options that are disabled
            if (!captionsDefault) {
                // The captions toggle is removed when captions are off by default. The wallpaper
                // item is removed on devices without wallpaper support, so its handler is never
                // reached there.
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            // The share item is added in code with id R.id.share, which onOptionsItemSelected
            // matches. It is always shown as a toolbar action with the share icon.
            MenuItem itemShare = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (itemShare != null) {
                itemShare.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                itemShare.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removing the receiver here balances the registration in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int menuItemId = item.getItemId();

        switch (menuItemId) {
            case R.id.share:
                Intent shareIntent = createShareIntent(pager.getCurrentItem());
                startActivity(shareIntent);
                break;

            case R.id.captions:
                // The page on screen animates its change. Other live pages reached through
                // fragmentRefs switch without animation, and pages built later pick up the new
                // value in getItem.
                captionsVisible = !captionsVisible;

                int currentPos = pager.getCurrentItem();
                applyCaptionState(currentPos, captionsVisible, true);

                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(i);
                    PhotoViewerFragment fragment = null;
                    if (ref != null) {
                        fragment = (PhotoViewerFragment)ref.get();
                    }

                    // The current page is skipped here because applyCaptionState above has already
                    // animated it.
                    if ((i != currentPos) && (fragment != null)) {
                        fragment.setCaptionVisible(captionsVisible, false);
                    }
                }

                break;

            case R.id.set_as_wallpaper:
                // The permission check runs first and only starts the wallpaper flow once the
                // permission is granted.
                requestWallpaperPermission();
                break;

            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Permission granted by user - show the set as wallpaper dialog
                    setAsWallpaper(pager.getCurrentItem());
                }
                break;
            }
            default:
                // Any request code other than 2 is passed to the base activity.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // This runs after onCreate, so it overrides the value read there with the same key and
            // default. Pages created afterwards use it through getItem.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Stored under "CaptionState", the key that onCreate and onRestoreInstanceState read.
            outState.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        // The layout must contain the pager and contentAdLayout views that onCreate looks up by
        // id.
        setContentView(R.layout.photo_main);
    }
}
