/*
 * Shows a swipeable pager of photos bundled as app assets, listed by a string-array resource with
 * a matching title and caption for each, and lets the user toggle captions, share the current
 * photo or set it as wallpaper. onCreate builds a PhotoPagerAdapter, which creates
 * PhotoViewerFragment pages and keeps weak references to them so the caption toggle can reach
 * every live page. Wallpaper requests from either menu go through ensureStoragePermission and then
 * setAsWallpaper, which either streams the asset to WallpaperManager or copies it to public
 * picture storage and opens a set-as chooser. wallpaperSetPending is shared with a receiver for
 * wallpaper-changed broadcasts, which toasts success only after a direct stream.
 */
package com.mivorio.dev530367.app718388;

import android.Manifest;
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
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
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
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery118382_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Created in onCreate; its fragmentRefs map is what the caption toggle walks to reach pages
     * other than the current one.
     */
    PhotoPagerAdapter adapter;

    PhotoViewPager pager;

    int currentPosition = -1;

    /**
     * When true, onCreate opens the pager at the page given by the "index_position" intent extra.
     */
    private boolean restoreIndexEnabled = true;

    /**
     * False on devices that DeviceCapabilities reports as lacking wallpaper support; this hides
     * both wallpaper menu entries and makes setAsWallpaper do nothing.
     */
    private boolean wallpaperAllowed = !DeviceCapabilities.isWallpaperUnsupported();
    private boolean shareAllowed = true;

    /**
     * Caption state used when nothing was saved; when false, the captions toggle is also removed
     * from the options menu.
     */
    private boolean captionsDefault = true;

    /**
     * Set just before a direct WallpaperManager.setStream call, and cleared either when that call
     * fails or when WallpaperSetReceiver reacts to the change broadcast, so that each direct set
     * produces one success toast.
     */
    private boolean wallpaperSetPending = false;

    /**
     * Current caption state, saved under "CaptionState" and passed to every page fragment that
     * getItem creates.
     */
    private boolean captionsVisible = captionsDefault;

    /**
     * Obtained in onCreate and handed to each page fragment.
     */
    private ImageCache imageCache = null;

    private static ParentChecker parentChecker = new ParentChecker();

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery118382_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected int getDetailOverridesResId() {

        // Swaps each of the two unpinned detail styles for its pinned counterpart; any other style
        // passes through unchanged.
        int resId = super.getDetailOverridesResId();

        if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
            resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        else if (resId == R.style.DetailOverrides_UnpinnedNoImage)
            resId = R.style.DetailOverrides_PinnedNoImage;

        return resId;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // Asks the shared static checker, with the key "material", whether the parent screen can
        // be reached.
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

        boolean handled = false;

        if (pager.getCurrentItem() != -1)
        {
            // Group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share;
            // group 2 is consumed without any action.
            switch (item.getGroupId()) {
                case 1: // Wallpaper

                    // The permission check ends in setAsWallpaper once storage access is granted,
                    // either right away or later from onRequestPermissionsResult.
                    if (wallpaperAllowed)
                        ensureStoragePermission();

                    handled = true;
                    break;

                case 2:

                    handled = true;
                    break;

                case 3: // Share

                    if (shareAllowed) {
                        Intent shareIntent = createShareIntent(pager.getCurrentItem());

                        // createShareIntent returns null when sharing is off or the page has no
                        // asset path, so nothing is started.
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }

                    handled = true;
                    break;
            }
        }

        // Unknown groups fall through to the superclass, as does every item when the pager reports
        // no current page.
        return handled ? true : super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery118382_activity_title);

        if (savedInstanceState != null ) {
            // A missing key defaults to showing captions.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsVisible = captionsDefault;
        }

        imageCache = ImageCache.getInstance(this);

        // Register for wallpaper change notifications
        final IntentFilter wallpaperChangeFilter = new IntentFilter(
                Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy; the receiver instance is the field created
        // with the activity.
        registerReceiver(wallpaperReceiver, wallpaperChangeFilter);

        adapter = new PhotoPagerAdapter(getSupportFragmentManager());

        pager = (PhotoViewPager) findViewById(R.id.pager);

        // 16dp margin between pages
        float pageMargin = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 16, getResources()
                        .getDisplayMetrics());
        pager.setPageMargin((int) pageMargin);
        // The adapter must be set before setCurrentItem below, otherwise the pager has no pages to
        // move to.
        pager.setAdapter(adapter);

        pager.setOnPageChangeListener(this);

        // Restore the index state
        if (restoreIndexEnabled) {
            // -1 means "no index given"; in that case the pager stays on its first page, 0.
            int index = -1;

            Bundle extras = getIntent().getExtras();

            if (extras != null) {
                index = extras.getInt("index_position", -1);
            }

            if (index != -1) {
                // false jumps straight to the page without a scroll animation.
                pager.setCurrentItem(index, false);
            }
        }

        LinearLayout adContainer = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adContainer, AdPlacement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // Group ids 1 and 3 are the values that onContextItemSelected switches on.
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperAllowed)
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);

        if (shareAllowed)
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            if (!captionsDefault)
            {
                menu.removeItem(R.id.captions);
            }

            if (!wallpaperAllowed)
            {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareAllowed) {
            // The share action is added in code rather than inflated, and it is always shown in
            // the action bar.
            MenuItem menuItem = menu.add(0, R.id.share, 0,
                    R.string.options_menu_share);

            if (menuItem != null) {
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                menuItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        switch (item.getItemId()) {
            case R.id.share:
                // Opens a chooser for sharing the page that is currently visible.
                startActivity(createShareIntent(pager.getCurrentItem()));

                handled = true;
                break;

            case R.id.captions:
                captionsVisible = !captionsVisible;

                int currentItem = pager.getCurrentItem();

                // Only the visible page animates its caption change; the pages updated in the loop
                // below switch instantly.
                updatePageCaptions(currentItem, captionsVisible, true);

                // Apply the caption state to the other loaded pages
                for (int i = 0;i< adapter.getCount();i++)
                {
                    WeakReference<Fragment> itemFragment = adapter.fragmentRefs
                            .get(i);

                    final PhotoViewerFragment photoFragment = (PhotoViewerFragment) (itemFragment != null ? itemFragment.get() : null);

                    if (i != currentItem && photoFragment != null) {
                        photoFragment.setCaptionVisible(captionsVisible, false);
                    }
                }

                handled = true;
                break;

            case R.id.set_as_wallpaper:
                ensureStoragePermission();

                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

        // During a swipe, both the page being left and the page coming in are on screen, so both
        // get the current caption state. position + 1 past the last page is ignored by the range
        // check in updatePageCaptions.
        updatePageCaptions(position, captionsVisible, false);
        updatePageCaptions(position + 1, captionsVisible, false);
    }

    @Override
    public void onPageSelected(int position) {
        pager.pageChangeListener = null;

        updatePageCaptions(position, captionsVisible, false);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 2 is the code that ensureStoragePermission uses for the storage permission.
        switch (requestCode) {
            case 2:
            {
                // If request is cancelled, the result arrays are empty.

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // On a grant, the page current at this moment is set as wallpaper; a denial
                    // does nothing.
                    setAsWallpaper(pager.getCurrentItem());
                }

                break;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Set to 2 on every call to ensureStoragePermission and read by the rationale dialog's
     * listener when it requests the permission.
     */
    private int permissionRequestCode;

    private void ensureStoragePermission() {

        permissionRequestCode = 2;

        // If the permission is already granted, this skips the request entirely and goes straight
        // to setAsWallpaper.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                String requestMessage = getString(R.string.file_save_permission_request);

                // One listener serves both buttons; only the positive button requests the
                // permission, and the result arrives in onRequestPermissionsResult.
                DialogInterface.OnClickListener requestListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:
                                //Yes button clicked

                                ActivityCompat.requestPermissions(Gallery118382_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);

                                break;
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setMessage(requestMessage)
                        .setPositiveButton(R.string.ok, requestListener)
                        .setNegativeButton(R.string.cancel, requestListener)
                        .create()
                        .show();

            } else {

                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        },
                        2);
            }
        } else {
            setAsWallpaper(pager.getCurrentItem());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        // Reads the same key, with the same default, as onCreate.
        if (savedInstanceState != null ) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState",
                    true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            // Stored under the key that onCreate and onRestoreInstanceState read back.
            savedInstanceState.putBoolean("CaptionState", captionsVisible);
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

    /**
     * Out-of-range positions are ignored. instantiateItem returns the fragment the adapter already
     * holds for that position or creates a new one, and the override below records it in
     * fragmentRefs.
     */
    private void updatePageCaptions(int position, boolean showCaption,
                                    boolean animateScroll) {

        if (position >= 0 && position < adapter.getCount()) {
            final PhotoViewerFragment viewFragment = (PhotoViewerFragment) adapter
                    .instantiateItem(pager, position);

            if (viewFragment != null) {
                viewFragment.setCaptionVisible(showCaption, animateScroll);
            }
        }
    }

    private Uri exportPhotoToStorage(int position, boolean asWallpaper) {

        Uri copiedFileUri = null;

        String path = getPhotoPath(position);

        if (path != "") {
            Uri photoUri = Uri.parse(path);

            if (photoUri != null) {

                // The asset path is relative, so its last path segment is the asset's file name.
                String suggestedFileName = photoUri.getLastPathSegment();
                String fileExt = suggestedFileName.substring(suggestedFileName.lastIndexOf("."));

                if (asWallpaper) {

                    if (suggestedFileName == null || "".equals(suggestedFileName)) {
                        suggestedFileName = "wallpaper";
                        fileExt = ".jpg";
                    }
                    else {
                        fileExt = suggestedFileName.substring(suggestedFileName.lastIndexOf("."));
                        suggestedFileName = "wallpaper";
                    }
                }
                else {

                    if (suggestedFileName == null || "".equals(suggestedFileName)) {
                        suggestedFileName = "image";
                        fileExt = ".jpg";
                    }
                }

                File destinationFile = null;

                File picturesDir = null;

                // FROYO and later use the public Pictures directory from Environment; older builds
                // assemble the same location by hand under external storage.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO)
                    picturesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Estados de Whatsapp");
                else
                    picturesDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Estados de Whatsapp");

                // mkdirs also creates any missing parent directories.
                if (!picturesDir.exists())
                    picturesDir.mkdirs();

                String amendedPath;

                if (picturesDir != null) {

                    amendedPath = picturesDir.getAbsolutePath();

                    if (amendedPath != null) {

                        String destinationFileUri = uniqueFileUri(amendedPath,
                                suggestedFileName,
                                fileExt);

                        if ( destinationFileUri != null) {
                            copiedFileUri = Uri.parse(destinationFileUri);

                            if (copiedFileUri != null) {

                                destinationFile = new File(copiedFileUri.getPath());
                            }
                        }
                    }
                }

                if (destinationFile != null) {
                    try {
                        // openFd throws for assets stored compressed in the package; that
                        // IOException lands in the catch below and the method returns null.
                        AssetFileDescriptor pictureAssetFD = getResources().getAssets().openFd(path);
                        copyAssetToFile(pictureAssetFD, destinationFile);

                        // Let the media scanner pick up the new file
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, copiedFileUri));

                    } catch (IOException e) {
                        e.printStackTrace();
                        // A null result tells setAsWallpaper to show the failure toast.
                        copiedFileUri = null;
                    }
                }
            }
        }

        return copiedFileUri;
    }

    private static String uniqueFileUri(String parentPath,
                                        String fileName,
                                        String fileExt)
    {
        String suggestedFileName = fileName + fileExt;

        File destinationFile = new File(parentPath, suggestedFileName);

        int duplicateNumber = 0;

        while (destinationFile.exists()) {
            duplicateNumber++;
            suggestedFileName = fileName + duplicateNumber + fileExt;
            destinationFile = new File(parentPath, suggestedFileName);
        }

        // Returned as a string; the caller parses it back into a Uri and then into a File.
        return "file://" + parentPath + File.separator + suggestedFileName;
    }

    private static void copyAssetToFile(AssetFileDescriptor assetFile, File destinationFile)
            throws IOException {

        InputStream in = null;
        OutputStream out = null;

        try {
            // Copies in 8 KiB chunks. Read or write errors are printed and rethrown, so the caller
            // sees the failure.
            final byte[] copyBuffer = new byte[8192];
            int byteCount;

            in = new BufferedInputStream(assetFile.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(
                    destinationFile));

            // transfer bytes from in to out
            while ((byteCount = in.read(copyBuffer)) != -1) {
                // Writes only byteCount bytes, because the last read can fill the buffer only
                // partly.
                out.write(copyBuffer, 0, byteCount);
            }
        } catch (IOException e) {
            e.printStackTrace();

            throw e;
        } finally {
            try {
                if (in != null)
                    in.close();

                // Closing the buffered output also flushes its last chunk to the file.
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();

                throw e;
            }
        }
    }

    /**
     * Builds an ACTION_SEND intent for image/jpeg whose stream is the app's FileAssetProvider
     * content URI with the asset path appended, wrapped in a chooser. Returns null when sharing is
     * off or the position has no asset path.
     */
    private Intent createShareIntent(int position) {

        Intent shareIntent = null;

        if (shareAllowed) {

            // Intent to share the photo
            if (shareAllowed) {

                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");

                String path = getPhotoPath(position);

                if (path != "") {
                    shareIntent.putExtra(Intent.EXTRA_STREAM,
                            Uri.parse("content://com.mivorio.dev530367.app718388.provider.FileAssetProvider/" + path));
                }
                else {
                    shareIntent = null;
                }
            }

            if (shareIntent != null) {
                String shareChooserTitle = getString(R.string.share_using);
                shareIntent = Intent.createChooser(shareIntent, shareChooserTitle);
            }
        }

        return shareIntent;
    }

    /**
     * Maps a pager position to its asset path: if the array's first entry is "a.jpg", position 0
     * gives "Gallery118382/gallery_718388_530367_118382/a.jpg". Out-of-range positions and empty
     * entries give "".
     */
    @SuppressWarnings("deprecation")
    private String getPhotoPath(int position) {

        String path = "";

        Resources resources = getResources();

        String[] fileNames = resources.getStringArray(R.array.Gallery118382_photo_files);

        int fileCount = fileNames.length;

        if (position >= 0 && position < fileCount) {

            String file = fileNames[position];

            if (!"".equals(file)) {
                path = "Gallery118382/gallery_718388_530367_118382/" + file;
            }
        }

        return path;
    }

    /**
     * Takes one of two routes. Before GINGERBREAD, when WallpaperHelper reports no chooser
     * support, the asset is streamed straight into WallpaperManager. Otherwise the photo is
     * exported, given a MediaStore content URI, and offered through an ACTION_ATTACH_DATA chooser;
     * if nothing handles that and there is no device fallback, the asset is streamed directly as a
     * last resort.
     */
    @SuppressWarnings("deprecation")
    private void setAsWallpaper(int position) {

        if (wallpaperAllowed) {

            Uri imageUri = null;

            // Before Gingerbread, set the image directly unless the
            // set-as chooser is supported.

            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD
                    && !WallpaperHelper.isChooserSupported()) {

                if (wallpaperAllowed) {

                    String path = getPhotoPath(position);

                    if (path != "") {

                        try {
                            // Set before setStream, so the wallpaper-changed broadcast produced by
                            // this call is recognised by WallpaperSetReceiver and gets its toast.
                            wallpaperSetPending = true;

                            try (InputStream assetStream = getResources().getAssets().open(path)) {

                                WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                wallpaperManager.setStream(assetStream);
                            }

                            getActivityTitleForAnalytics();

                        } catch (java.io.IOException e) {
                            wallpaperSetPending = false;

                            Toast.makeText(this,
                                    R.string.failed_to_set_wallpaper,
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }
            } else {
                if (wallpaperAllowed) {

                    String path = getPhotoPath(position);

                    if (path != "") {
                        // wallpaperAllowed is true inside this branch, so the export uses the
                        // "wallpaper" base name.
                        Uri exportedUri = exportPhotoToStorage(position, wallpaperAllowed);
                        if (exportedUri == null) {
                            Toast.makeText(this,
                                    R.string.failed_to_set_wallpaper,
                                    Toast.LENGTH_LONG).show();
                            return;
                        }

                        File imageFile = new File(exportedUri.getPath());
                        String absoluteImagePath = imageFile.getAbsolutePath();

                        boolean setAsWallpaperTriggered = false;

                        // Get the image URI from the content provider

                        Cursor c = getContentResolver().query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[] {
                                        MediaStore.Images.ImageColumns._ID
                                },
                                MediaStore.Images.ImageColumns.DATA + "=? ",
                                new String[] {
                                        absoluteImagePath
                                },
                                null);

                        if (c != null && c.moveToFirst()) {
                            int imageId = c
                                    .getInt(c
                                            .getColumnIndex(MediaStore.Images.ImageColumns._ID));
                            // Builds the item URI from the row id; an id of 42 gives
                            // EXTERNAL_CONTENT_URI followed by "/42".
                            imageUri = Uri
                                    .withAppendedPath(
                                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                            String.valueOf(imageId));
                        }
                        else {
                            // When no row exists yet, a row holding only the file path is
                            // inserted; insert returns the new item's content URI, or null.
                            if (imageFile.exists()) {
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Images.Media.DATA,
                                        absoluteImagePath);

                                imageUri = getContentResolver()
                                        .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                                values);
                            }
                        }
                        if (c != null) {
                            c.close();
                        }

                        // Without a content URI, no further route is tried.
                        if (imageUri != null) {
                            Intent setAsIntent = new Intent(
                                    Intent.ACTION_ATTACH_DATA);
                            setAsIntent.setDataAndType(imageUri, "image/*");
                            setAsIntent.putExtra("mimeType", "image/*");

                            final Intent attachIntent = Intent.createChooser(
                                    setAsIntent,
                                    getString(R.string.set_as_chooser_title));

                            // Needed because the chooser is started as a new task.
                            attachIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            getActivityTitleForAnalytics();

                            // startActivity throws ActivityNotFoundException when no app handles
                            // the intent; the device-specific fallback is then tried.
                            try {
                                startActivity(attachIntent);

                                setAsWallpaperTriggered = true;
                            } catch (ActivityNotFoundException anfe) {
                                if (WallpaperHelper.hasFallback()) {
                                    // Device-specific wallpaper chooser
                                    WallpaperHelper.runFallback(this);

                                    setAsWallpaperTriggered = true;
                                }
                            }

                            // Reached only when neither the chooser nor the fallback could be
                            // started.
                            if (!setAsWallpaperTriggered)
                            {
                                // Fall back to setting the image bytes
                                // directly as wallpaper.

                                try {
                                    if (path != "") {

                                        try {
                                            wallpaperSetPending = true;

                                            try (InputStream assetStream = getResources().getAssets().open(path)) {

                                                WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                                wallpaperManager.setStream(assetStream);
                                            }

                                            getActivityTitleForAnalytics();

                                        } catch (java.io.IOException e) {
                                            wallpaperSetPending = false;

                                            Toast.makeText(this,
                                                    R.string.failed_to_set_wallpaper,
                                                    Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException npe) {

                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Receives ACTION_WALLPAPER_CHANGED broadcasts. It toasts only while a direct set is pending,
     * so changes made through the chooser or by other apps show nothing.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG)
                        .show();

                wallpaperSetPending = false;
            }
        }
    }

    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();

    /**
     * One page per entry of the photo-files array. Each page is a PhotoViewerFragment built from
     * the parallel file, title and caption arrays.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        // Maintain weak references to the fragments, so that we can easily
        // access them to toggle the captions.
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            // After the superclass removes the page, its reference is cleared so the caption
            // toggle skips it.
            super.destroyItem(container, position, object);

            WeakReference<Fragment> itemFragment = fragmentRefs.get(position);

            if (itemFragment != null) {
                Fragment fragment = itemFragment.get();

                if (fragment != null) {
                    itemFragment.clear();
                }
            }
        }

        @Override
        public final int getCount() {
            // Re-reads the resource array on every call; the array's length defines the valid
            // positions everywhere in this activity.
            return getResources()
                    .getStringArray(R.array.Gallery118382_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {
            Fragment fragment = null;

            Resources resources = getResources();

            if (resources != null) {

                // The three arrays are indexed in parallel, so titles and captions must be at
                // least as long as the file list; a shorter array throws
                // ArrayIndexOutOfBoundsException here.
                String[] fileNames = resources.getStringArray(R.array.Gallery118382_photo_files);
                String[] titles= resources.getStringArray(R.array.Gallery118382_photo_titles);
                String[] captions = resources.getStringArray(R.array.Gallery118382_photo_captions);

                if (fileNames != null && titles != null && captions != null) {
                    String file = "Gallery118382/gallery_718388_530367_118382/" + fileNames[position];

                    // The current captionsVisible is passed in, so a page created mid-session
                    // matches the toggle state.
                    fragment = PhotoViewerFragment.newInstance(file,
                            titles[position],
                            captions[position],
                            captionsVisible,
                            imageCache);
                }
            }

            return fragment;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns the fragment it already holds for this position, or creates
            // one through getItem.
            Object fragment = super.instantiateItem(container, position);

            if (fragment != null) {
                PhotoViewerFragment photoFragment = (PhotoViewerFragment) fragment;

                WeakReference<Fragment> itemFragment = fragmentRefs.get(position);

                if (itemFragment != null) {
                    Fragment weakRefFragment = itemFragment.get();

                    if (weakRefFragment != null) {
                        itemFragment.clear();
                    }
                }

                // Replaces any earlier reference for this position, so lookups always reach the
                // fragment most recently instantiated there.
                fragmentRefs.put(Integer.valueOf(position), new WeakReference<Fragment>(photoFragment));
            }

            return fragment;
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }
}
