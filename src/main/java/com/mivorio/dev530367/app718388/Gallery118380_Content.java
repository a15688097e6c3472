/*
 * Shows a swipeable pager of photos whose asset file names, titles and captions come from parallel
 * string-array resources, and offers caption toggling, sharing and setting the current photo as
 * wallpaper. PhotoPagerAdapter builds one PhotoViewerFragment per index and keeps weak references
 * to live fragments, so the activity can push its shared captionsVisible state into them; that
 * state survives recreation through the saved-instance bundle. Setting a wallpaper first passes a
 * storage-permission check. It then either streams the asset to WallpaperManager or exports it to
 * the public Pictures folder, registers it in MediaStore and offers an ATTACH_DATA chooser. The
 * wallpaperPending flag, set just before a direct wallpaper change, lets the WALLPAPER_CHANGED
 * receiver show a success toast only for changes this activity started.
 */
package com.mivorio.dev530367.app718388;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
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
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery118380_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static, so every instance of this activity shares one checker; isParentReachable queries it
     * with this activity and the "material" key.
     */
    private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();
    PhotoPagerAdapter pagerAdapter;
    int currentPosition = -1;
    PhotoViewPager viewPager;
    /**
     * Always true in this class, so onCreate reads the "index_position" extra on every creation,
     * including recreation.
     */
    private boolean restoreIndexFromIntent = true;
    /**
     * Set to 2 by ensureStoragePermission and read by the rationale dialog's positive button, so
     * that request comes back to onRequestPermissionsResult under case 2.
     */
    private int permissionRequestCode;
    /**
     * Computed once per instance. When false, both wallpaper menu entries are left out and
     * setAsWallpaper does nothing.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
    private boolean shareEnabled = true;
    /**
     * Caption state for a fresh start; it also decides whether the captions toggle stays in the
     * options menu.
     */
    private boolean captionsDefault = true;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only hears wallpaper changes
     * while this activity exists.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * True only between this activity starting a direct wallpaper change and the receiver
     * confirming it, or an IOException clearing it.
     */
    private boolean wallpaperPending = false;
    /**
     * Current caption state. getItem reads it for newly built fragments, and the captions menu
     * item flips it.
     */
    private boolean captionsVisible = captionsDefault;
    /**
     * One cache instance, fetched in onCreate and handed to every fragment the adapter creates.
     */
    private ImageCache imageCache = null;

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery118380_activity_title);
    }

    /**
     * Maps each unpinned detail style to its pinned counterpart, with and without a background
     * image; any other style id is returned unchanged.
     */
    protected int getDetailOverridesResId() {
        int retVal = super.getDetailOverridesResId();
        if (retVal == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            retVal = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (retVal == R.style.DetailOverrides_UnpinnedNoImage) {
            retVal = R.style.DetailOverrides_PinnedNoImage;
        }
        return retVal;
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    protected boolean isDetailActivity() {
        return true;
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
    }

    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Caption state is settled before the adapter is created, so the first pages built by
        // getItem already use the restored value.
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery118380_activity_title);
        if (savedInstanceState != null) {
            // A bundle without the key falls back to showing captions.
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            this.captionsVisible = this.captionsDefault;
        }
        this.imageCache = ImageCache.getInstance(this);

        IntentFilter intentFilter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
        registerReceiver(this.wallpaperReceiver, intentFilter);
        this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.viewPager = (PhotoViewPager) findViewById(R.id.pager);
        // 16 dp of gap between pages, converted to pixels with the screen density; at density 2.0
        // that is 32 px.
        this.viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources().getDisplayMetrics()));
        // The adapter must be attached before setCurrentItem so the pager knows the page count.
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setOnPageChangeListener(this);
        if (this.restoreIndexFromIntent) {
            Bundle extras = getIntent().getExtras();
            // Missing extras and a missing key both give -1, which leaves the pager on page 0.
            int index = extras != null ? extras.getInt("index_position", -1) : -1;
            if (index != -1) {
                // Jumps straight to the requested page without a scroll animation.
                this.viewPager.setCurrentItem(index, false);
            }
        }

        LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        // Fills the contentAdLayout container with an ad for the CONTENT placement.
        AdLoader.loadAd(this, contentAdLayout, AdPlacement.CONTENT);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Same key that onCreate and onRestoreInstanceState read back.
            outState.putBoolean("CaptionState", this.captionsVisible);
        }
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // onCreate has already read this key from the same bundle, so this assignment restores the
        // same value before the superclass restores view state.
        if (savedInstanceState != null) {
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Updates the page at position and the one after it. When position is the last page,
        // position + 1 is out of range and updateFragmentCaptions drops it.
        updateFragmentCaptions(position, this.captionsVisible, false);
        // While swiping, both the page leaving and the page entering get the current caption state
        // without animation.
        updateFragmentCaptions(position + 1, this.captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position) {
        // Clears the custom pager's pageChangeListener field, then brings the newly selected page
        // in line with the current caption state.
        this.viewPager.pageChangeListener = null;
        updateFragmentCaptions(position, this.captionsVisible, false);
    }

    /**
     * Out-of-range indexes are ignored. instantiateItem returns the fragment already attached at
     * that index or builds one through getItem, and it also refreshes the adapter's weak reference
     * for that index.
     */
    private void updateFragmentCaptions(int index, boolean showCaptions, boolean animate) {
        if (index >= 0 && index < this.pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) this.pagerAdapter.instantiateItem(this.viewPager, index);
            if (fragment != null) {
                fragment.setCaptionVisible(showCaptions, animate);
            }
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.captions:
                // Toggling animates only the visible page. Every other page that still has a live
                // fragment in fragmentRefs is switched instantly, and cleared or collected
                // references are skipped.
                this.captionsVisible = !this.captionsVisible;
                int currentItem = this.viewPager.getCurrentItem();
                updateFragmentCaptions(currentItem, this.captionsVisible, true);
                for (int i = 0; i < this.pagerAdapter.getCount(); i++) {
                    WeakReference<Fragment> weakReference = this.pagerAdapter.fragmentRefs.get(i);
                    PhotoViewerFragment fragment = (PhotoViewerFragment) (weakReference != null ? weakReference.get() : null);
                    if (i != currentItem && fragment != null) {
                        fragment.setCaptionVisible(this.captionsVisible, false);
                    }
                }
                break;
            case R.id.share:
                // Builds a chooser for the current page's photo.
                startActivity(createShareIntent(this.viewPager.getCurrentItem()));
                break;
            case R.id.set_as_wallpaper:
                // The permission check calls setAsWallpaper itself when the permission is already
                // held; otherwise the permission result handler does it.
                ensureStoragePermission();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            // The captions toggle appears only when captions are on by default.
            if (!this.captionsDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!this.wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (this.shareEnabled) {
            // The share item is added in code rather than taken from the menu resource, and it is
            // always shown in the toolbar with the share icon.
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (this.wallpaperEnabled) {
            // Context menu entries are told apart by group id (1 for wallpaper, 3 for share);
            // their item ids are all 0.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (this.shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    public boolean onContextItemSelected(MenuItem item) {
        boolean result = true;
        int currentItem = this.viewPager.getCurrentItem();
        if (currentItem != -1) {
            // Dispatches on group id. Group 2 is consumed without any action, and groups the
            // activity did not add go to the superclass.
            switch (item.getGroupId()) {
                case 1:
                    if (this.wallpaperEnabled) {
                        ensureStoragePermission();
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (this.shareEnabled) {
                        Intent intent = createShareIntent(currentItem);
                        if (intent != null) {
                            startActivity(intent);
                            break;
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
        } else {
            result = super.onContextItemSelected(item);
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate; a receiver left registered would
        // outlive the activity.
        unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 2 is the only code this activity requests with. The wallpaper is applied only if
        // the first result is granted; an empty result, as from a cancelled request, does nothing.
        switch (requestCode) {
            case 2:
                // Uses the page that is current when the result arrives, not necessarily the one
                // shown when the request started.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(this.viewPager.getCurrentItem());
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Returns null when sharing is off or the index has no photo. Otherwise it wraps an image/jpeg
     * SEND intent in a chooser, with the stream URI formed from the content provider authority
     * plus the asset path. For example, the asset path of entry "p1.jpg" is appended after the
     * authority's trailing slash.
     */
    private Intent createShareIntent(int index) {
        Intent result = null;
        if (this.shareEnabled) {
            Intent shareIntent = null;
            if (this.shareEnabled) {
                shareIntent = new Intent("android.intent.action.SEND");
                shareIntent.setType("image/jpeg");
                String photoPath = getPhotoPath(index);
                if (photoPath != "") {
                    Uri uri = Uri.parse("content://com.mivorio.dev530367.app718388.provider.FileAssetProvider/" + photoPath);
                    shareIntent.putExtra("android.intent.extra.STREAM", uri);
                } else {
                    shareIntent = null;
                }
            }
            if (shareIntent != null) {
                result = Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return result;
    }

    /**
     * Returns an empty string for an index outside the array or an empty entry. Otherwise it
     * prefixes the gallery's asset folder, so entry "p1.jpg" becomes
     * "Gallery118380/gallery_718388_530367_118380/p1.jpg".
     */
    private String getPhotoPath(int index) {
        String assetPath = "";
        String[] photos = getResources().getStringArray(R.array.Gallery118380_photo_files);
        if (index >= 0 && index < photos.length && !"".equals(photos[index])) {
            assetPath = "Gallery118380/gallery_718388_530367_118380/" + photos[index];
        }
        return assetPath;
    }

    /**
     * Has three outcomes: permission already held leads to setAsWallpaper now; a rationale-worthy
     * denial leads to a dialog first; otherwise the permission is requested at once. The result
     * comes back to onRequestPermissionsResult.
     */
    private void ensureStoragePermission() {
        this.permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            // Shows a rationale dialog first. The same listener serves both buttons, and only the
            // positive button goes on to request the permission.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener requestPermissionHandler = new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery118380_Content.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, Gallery118380_Content.this.permissionRequestCode);
                                return;
                            default:
                                return;
                        }
                    }
                };
                new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(R.string.ok, requestPermissionHandler).setNegativeButton(R.string.cancel, requestPermissionHandler).create().show();
            } else {
                // Uses the literal code 2, the same value the rationale path reads from
                // permissionRequestCode.
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
            }
        } else {
            setAsWallpaper(this.viewPager.getCurrentItem());
        }
    }

    /**
     * Does nothing when wallpaper support is off. Old platform versions without chooser support
     * set the asset stream directly. All others export the photo, find or create its MediaStore
     * entry and offer an ATTACH_DATA chooser, with a direct-set path if no app handles it.
     */
    private void setAsWallpaper(int index) {
        if (this.wallpaperEnabled) {
            String photoPath;
            Uri localUri;
            InputStream inputStream;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserSupported()) {
                photoPath = getPhotoPath(index);
                if (photoPath != "") {
                    try {
                        // Set before the stream is applied, so the WALLPAPER_CHANGED broadcast
                        // that follows produces the success toast.
                        this.wallpaperPending = true;
                        inputStream = getResources().getAssets().open(photoPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(inputStream);
                        } finally {
                            // Closed in finally, so the asset stream is released even when
                            // setStream throws.
                            inputStream.close();
                        }
                        // Its return value is discarded.
                        getActivityTitleForAnalytics();
                        return;
                    } catch (IOException e) {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (this.wallpaperEnabled) {
                photoPath = getPhotoPath(index);
                if (photoPath != "") {
                    Uri realUri = null;
                    // Copies the asset to external storage. A null result means the copy failed,
                    // and the user gets the failure toast.
                    localUri = exportPhoto(index, this.wallpaperEnabled);
                    if (localUri == null) {
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                    File file = new File(localUri.getPath());
                    String absolutePath = file.getAbsolutePath();
                    // Reuse the MediaStore entry of the exported file, or register it
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{absolutePath}, null);
                    // A null cursor or no matching row means the file is not in MediaStore yet. A
                    // row is then inserted with just the file path, and only if the export really
                    // produced a file.
                    if (cursor == null || !cursor.moveToFirst()) {
                        if (file.exists()) {
                            ContentValues values = new ContentValues();
                            values.put("_data", absolutePath);
                            realUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                    } else {
                        // Builds the content URI from the existing row's id; an _id of 42 gives
                        // the images collection URI with "/42" appended.
                        realUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(cursor.getInt(cursor.getColumnIndex("_id"))));
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (realUri != null) {
                        Intent localWallpaperIntent = new Intent("android.intent.action.ATTACH_DATA");
                        localWallpaperIntent.setDataAndType(realUri, "image/*");
                        localWallpaperIntent.putExtra("mimeType", "image/*");
                        Intent chooserIntent = Intent.createChooser(localWallpaperIntent, getString(R.string.set_as_chooser_title));
                        // NEW_TASK lets the chosen app start in its own task.
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(chooserIntent);
                        } catch (ActivityNotFoundException e3) {
                            // Reached when no app can take ATTACH_DATA: WallpaperHelper's fallback
                            // runs if it has one, otherwise the asset is streamed straight into
                            // WallpaperManager.
                            if (WallpaperHelper.hasFallback()) {
                                WallpaperHelper.runFallback(this);
                            } else {
                                // No app handles ATTACH_DATA: set the wallpaper directly
                                try {
                                    if (photoPath != "") {
                                        try {
                                            this.wallpaperPending = true;
                                            // try-with-resources closes the asset stream whether
                                            // or not setStream succeeds.
                                            try (InputStream photoStream = getResources().getAssets().open(photoPath)) {
                                                WallpaperManager.getInstance(this).setStream(photoStream);
                                            }
                                            getActivityTitleForAnalytics();
                                        } catch (IOException e4) {
                                            // Clears the pending flag so a later wallpaper change
                                            // from elsewhere does not show a success toast.
                                            this.wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException e5) {
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // Copies the photo asset into the public pictures folder and returns its file URI
    private Uri exportPhoto(int index, boolean forWallpaper) {
        // Returns the file URI only after the copy succeeds and the media scanner has been told.
        // Any earlier failure returns null.
        Uri photoUri = null;
        String photoAssetPath = getPhotoPath(index);
        if (photoAssetPath != "") {
            Uri originalUri = Uri.parse(photoAssetPath);
            if (originalUri != null) {
                File photoOutFile = null;
                // The last segment of the asset path is the photo's file name, for example
                // "p1.jpg".
                String fileName = originalUri.getLastPathSegment();
                String baseName = fileName;
                String extension = fileName.substring(fileName.lastIndexOf("."));
                // Wallpaper exports are always named "wallpaper" plus the asset's extension, so
                // "p1.jpg" becomes "wallpaper.jpg" before de-duplication.
                if (forWallpaper) {
                    if (fileName == null || "".equals(fileName)) {
                        baseName = "wallpaper";
                        extension = ".jpg";
                    } else {
                        baseName = "wallpaper";
                        extension = fileName.substring(fileName.lastIndexOf("."));
                    }
                } else if (fileName == null || "".equals(fileName)) {
                    baseName = "image";
                    extension = ".jpg";
                }
                File imageStorageDirectory;
                // From FROYO on, the platform's public Pictures directory is used; older versions
                // build the same location under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    imageStorageDirectory = new File(Environment.getExternalStoragePublicDirectory("Pictures"), File.separator + "Estados de Whatsapp");
                } else {
                    imageStorageDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Estados de Whatsapp");
                }
                if (!imageStorageDirectory.exists()) {
                    // Creates the target folder and any missing parents on first use.
                    imageStorageDirectory.mkdirs();
                }
                String imageDirectory = imageStorageDirectory.getAbsolutePath();
                String photoOutPath = null;
                if (imageDirectory != null) {
                    // Picks a name that does not clash with files already in the folder.
                    photoOutPath = uniqueFileUrl(imageDirectory, baseName, extension);
                }
                if (photoOutPath != null) {
                    photoUri = Uri.parse(photoOutPath);
                    if (photoUri != null) {
                        photoOutFile = new File(photoUri.getPath());
                    }
                }
                if (photoOutFile != null) {
                    try {
                        copyAssetToFile(getResources().getAssets().openFd(photoAssetPath), photoOutFile);
                        // Asks the media scanner to index the new file so other apps can see it.
                        sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", photoUri));
                        return photoUri;
                    } catch (IOException e) {
                        // The error is printed and null is returned, which the caller treats as a
                        // failed export.
                        e.printStackTrace();
                        return null;
                    }
                }
            }
        }
        return null;
    }

    private static String uniqueFileUrl(String dirName, String namePrefix, String extension) {
        String fileName = namePrefix + extension;
        File file = new File(dirName, fileName);
        int i = 0;
        while (file.exists()) {
            i++;
            fileName = namePrefix + i + extension;
            file = new File(dirName, fileName);
        }
        return "file://" + dirName + File.separator + fileName;
    }

    /**
     * Copies the asset's bytes in 8 KB chunks until read returns -1. Both streams are closed in
     * finally, and any IOException is printed and rethrown to the caller.
     */
    private static void copyAssetToFile(AssetFileDescriptor src, File dest) throws IOException {
        InputStream inputStream = null;
        BufferedOutputStream outputStream = null;
        try {
            byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(src.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(dest));
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                // Writes only the bytes actually read, so the final partial chunk is not padded.
                outputStream.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Inner class, so it reads and clears the activity's wallpaperPending flag directly.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        private WallpaperChangeReceiver() {
        }

        public final void onReceive(Context context, Intent intent) {
            // Wallpaper changes made while no change from this activity is pending produce no
            // toast.
            if (Gallery118380_Content.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                // Reset so one started change yields exactly one success toast.
                Gallery118380_Content.this.wallpaperPending = false;
            }
        }
    }

    /**
     * Builds pages on demand and lets the state adapter destroy off-screen ones, while keeping
     * weak handles to the fragments that are attached.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Keyed by page index. References are weak so destroyed fragments can be collected;
         * destroyItem and re-instantiation clear stale entries.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> weakReference = this.fragmentRefs.get(position);
            if (weakReference != null) {
                weakReference.clear();
            }
        }

        public final int getCount() {
            // The page count is the length of the photo file array, read from resources on each
            // call.
            return Gallery118380_Content.this.getResources().getStringArray(R.array.Gallery118380_photo_files).length;
        }

        /**
         * Builds a fragment from the same index in the three parallel arrays, so the titles and
         * captions arrays need an entry for every file index. It passes the activity's current
         * caption state and shared image cache.
         */
        public final Fragment getItem(int position) {
            PhotoViewerFragment fragment = null;
            Resources resources = Gallery118380_Content.this.getResources();
            if (resources != null) {
                String[] photoFileArray = resources.getStringArray(R.array.Gallery118380_photo_files);
                String[] photoTitleArray = resources.getStringArray(R.array.Gallery118380_photo_titles);
                String[] photoCaptionArray = resources.getStringArray(R.array.Gallery118380_photo_captions);
                if (!(photoFileArray == null || photoTitleArray == null || photoCaptionArray == null)) {
                    fragment = PhotoViewerFragment.newInstance("Gallery118380/gallery_718388_530367_118380/" + photoFileArray[position], photoTitleArray[position], photoCaptionArray[position], Gallery118380_Content.this.captionsVisible, Gallery118380_Content.this.imageCache);
                }
            }
            return fragment;
        }

        /**
         * Records a fresh weak reference to the fragment at this position after clearing any old
         * one, so caption toggling can reach pages already built.
         */
        public final Object instantiateItem(ViewGroup container, int position) {
            Object pageObject = super.instantiateItem(container, position);
            if (pageObject != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) pageObject;
                WeakReference<Fragment> weakReference = this.fragmentRefs.get(position);
                if (weakReference != null) {
                    weakReference.clear();
                }
                this.fragmentRefs.put(position, new WeakReference(fragment));
            }
            return pageObject;
        }
    }
}
