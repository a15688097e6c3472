/*
 * Shows a swipeable gallery of photos bundled as app assets, with one PhotoViewerFragment per
 * page, and lets the user share a photo or set it as wallpaper. Pages are built from three
 * parallel string-array resources holding file names, titles and captions. A shared
 * captionsVisible flag is pushed to the current and cached pages whenever it is toggled, scrolled
 * or restored. Wallpaper requests pass through ensureStoragePermission to setAsWallpaper, which
 * either streams the asset straight to WallpaperManager or exports a copy, registers it with
 * MediaStore and opens a system chooser. A receiver registered in onCreate and unregistered in
 * onDestroy shows a success toast after a direct set.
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
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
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

@SuppressWarnings("Convert2Diamond")
public class Gallery118376_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{
    /**
     * Static, so every instance of this activity shares one checker; it is used only by
     * isParentReachable.
     */
    private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();

    PhotoViewPager viewPager;
    PhotoPagerAdapter pagerAdapter;

    int selectedIndex = -1;
    /**
     * When true, onCreate opens the pager at the page given by the launching intent's
     * "index_position" extra.
     */
    private boolean useIntentIndex = true;
    /**
     * Computed once, when the activity is constructed. It gates the wallpaper entries in both
     * menus and the whole body of setAsWallpaper.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;

    /**
     * Kept in a field so that onDestroy can unregister the same instance that onCreate registered.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Set to true just before a direct WallpaperManager.setStream call and cleared on IOException
     * or when the change broadcast arrives. As a result, the success toast appears only for
     * wallpapers this activity set itself.
     */
    private boolean wallpaperPending = false;

    /**
     * This is only the starting value; onCreate and onRestoreInstanceState overwrite it from the
     * "CaptionState" saved key.
     */
    private boolean captionsVisible = captionsEnabled;
    /**
     * Obtained in onCreate and handed to every fragment that getItem creates.
     */
    private ImageCache imageCache = null;

    @SuppressWarnings("deprecation")
    private Uri exportPhoto(int index, boolean useWallpaperName)
    {
        String photoPath = getPhotoPath(index);

        if (photoPath == "")
            return null;

        Uri assetImageUri = Uri.parse(photoPath);
        if (assetImageUri == null)
            return null;

        // Taken from the asset path, so an asset named "sunset.png" gives the file name
        // "sunset.png" and the extension ".png".
        String fileName = assetImageUri.getLastPathSegment();
        String fileExtension = fileName.substring(fileName.lastIndexOf("."));
        // With useWallpaperName the base name is replaced but the extension is kept, so
        // "sunset.png" is saved as "wallpaper.png", or as "wallpaper1.png" if that name is already
        // taken.
        if(useWallpaperName){
            if(fileName == null || "".equals(fileName)){
                fileName = "wallpaper";
                fileExtension = ".jpg";
            }else{
                fileExtension = fileName.substring(fileName.lastIndexOf("."));
                fileName = "wallpaper";
            }
        }else if( fileName == null || "".equals(fileName) ){
            fileName = "image";
            fileExtension = ".jpg";
        }

        File parentFileDir;
        // On API 8 and above the system's public Pictures directory is used; older versions build
        // the same path by hand under the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            parentFileDir = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES) + File.separator + "Estados de Whatsapp");
        } else {
            parentFileDir = new File(	android.os.Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Estados de Whatsapp"	);
        }

        // If the folder cannot be created, the FileOutputStream in copyAssetToFile throws, and the
        // method returns null through the catch below.
        if (!parentFileDir.exists()) {
            parentFileDir.mkdirs();
        }

        String fullPathname = parentFileDir.getAbsolutePath();
        if (fullPathname != null) {
            fullPathname = uniqueFileUri(fullPathname, fileName, fileExtension);
        }

        Uri outputUri = fullPathname == null ? null : Uri.parse(fullPathname);
        File destFile = outputUri == null ? null : new File(outputUri.getPath());
        if (destFile != null) {
            try {
                // AssetManager.openFd works only for assets stored uncompressed in the APK; for a
                // compressed asset it throws an IOException, which ends in a null result.
                AssetFileDescriptor desc = getResources().getAssets().openFd(photoPath);
                copyAssetToFile(desc, destFile);

                // Update into media database
                Intent tellMediaServer = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                        outputUri);
                // Asks the media scanner to index the new file so that it appears in MediaStore
                // and in gallery apps.
                sendBroadcast(tellMediaServer);
            } catch (IOException e) {
                e.printStackTrace();
                outputUri = null;
            }
        }
        return outputUri;
    }

    private static String uniqueFileUri(String basePath, String filenamePrefix, String filenameSuffix)
    {
        int tag = 0;
        String filename = filenamePrefix + filenameSuffix;
        File dest = new File(basePath, filename);
        while (dest.exists()) {
            tag += 1;
            filename = filenamePrefix + tag + filenameSuffix;
            dest = new File(basePath, filename);
        }
        return "file://" + basePath + File.separator + filename;
    }

    /**
     * Wallpaper export needs WRITE_EXTERNAL_STORAGE. If the permission is already granted, the
     * current page is set as wallpaper at once. Otherwise the permission is requested, first
     * behind a rationale dialog when the system says one should be shown. The result comes back to
     * onRequestPermissionsResult under code 2.
     */
    private void ensureStoragePermission()
    {
        // Stored in a field so the dialog listener can use it. It must match case 2 in
        // onRequestPermissionsResult.
        permissionRequestCode = 2;
        if (	android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED	) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(	Gallery118376_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode	);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                // Cancel closes the dialog without requesting the permission, so
                                // no wallpaper is set.
                                break;
                        }
                    }
                };
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                builder.setMessage(message).setPositiveButton(R.string.ok, dialogListener).setNegativeButton(R.string.cancel, dialogListener);
                builder.create().show();

            } else {
                // This literal is the same request code that permissionRequestCode holds.
                ActivityCompat.requestPermissions(	this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2	);
            }
        }else {
            setAsWallpaper(viewPager.getCurrentItem());
        }
    }

    /**
     * Pushes caption visibility to a single page's fragment. The range check lets callers pass
     * pageIndex + 1 beyond the last page without harm. The adapter's instantiateItem returns the
     * fragment it already holds for that position, or creates one, and in either case records a
     * weak reference in photoFragments.
     */
    @SuppressWarnings("unchecked")
    private void refreshFragment(int pageIndex, boolean showDetails, boolean animate)
    {
        if( pageIndex >=0 && pageIndex < pagerAdapter.getCount()){
            PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, pageIndex);
            if (fragment != null)
                fragment.setCaptionVisible(showDetails, animate);
        }
    }

    // Copy an asset to an actual file.
    private static void copyAssetToFile(AssetFileDescriptor desc, File destination) throws IOException
    {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            // Copies in 8 KB chunks until read returns -1; an existing destination file is
            // overwritten.
            byte[] buff = new byte[8192];
            in = new BufferedInputStream(desc.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destination));

            int read = 0;
            while ((read = in.read(buff)) != -1) {
                out.write(buff, 0, read);
            }
        } catch (IOException e){
            e.printStackTrace();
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

    /**
     * Wraps an ACTION_SEND of type image/jpeg in a chooser titled share_using. Its EXTRA_STREAM is
     * a content Uri made of the provider authority followed by the asset path, so the receiving
     * app reads the photo through that provider. The method returns null when sharing is off or
     * the index has no photo.
     */
    private Intent createShareIntent(int index)
    {
        Intent intent = null;
        if(shareEnabled) {
            Intent actionIntent = null;
            if(shareEnabled) {
                actionIntent = new Intent(Intent.ACTION_SEND);
                actionIntent.setType("image/jpeg");
                String photoPath = getPhotoPath(index);
                if (photoPath != "") {
                    actionIntent.putExtra(
                            android.content.Intent.EXTRA_STREAM,
                            Uri.parse("content://com.mivorio.dev530367.app718388.provider.FileAssetProvider/" + photoPath)
                    );
                }else
                    actionIntent = null;
            }

            if(actionIntent != null)
                intent = Intent.createChooser(actionIntent, getString(R.string.share_using));
        }
        return intent;
    }

    /**
     * Maps a page index to an asset-relative path. For example, index 0 with the array entry
     * "a.jpg" gives "Gallery118376/gallery_718388_530367_118376/a.jpg". An out-of-range index or
     * an empty entry yields "", which callers treat as "no photo".
     */
    private String getPhotoPath(int index){
        String[] photoNames =  getResources().getStringArray(R.array.Gallery118376_photo_files);
        if(index >= 0 && index < photoNames.length) {
            String photoName = photoNames[index];
            if (!"".equals(photoName)) {
                return "Gallery118376/gallery_718388_530367_118376/"
                        + photoName;
            }
        }
        return "";
    }

    /**
     * Uses one of two routes. On older devices without chooser support, the asset is streamed
     * straight into WallpaperManager, and the receiver confirms success. Otherwise a copy is
     * exported, a MediaStore row is found or created for it, and an ACTION_ATTACH_DATA chooser
     * lets the user pick an app to apply it. When no app can take that intent, WallpaperHelper's
     * fallback or a direct stream is used instead.
     */
    private void setAsWallpaper(int index)
    {
        Uri assetImageUri;

        if(wallpaperEnabled) {
            // The direct route is chosen only when both conditions hold: the API level is below
            // Gingerbread and WallpaperHelper reports no chooser support.
            boolean useOldScheme = (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !WallpaperHelper.isChooserSupported();
            if (useOldScheme) {
                String photoPath = getPhotoPath(index);
                if(photoPath != "") {
                    try {
                        // Set before setStream because setStream triggers the
                        // ACTION_WALLPAPER_CHANGED broadcast that produces the success toast.
                        wallpaperPending = true;
                        // try-with-resources closes the asset stream even if setStream throws.
                        try (InputStream photoStream = getResources().getAssets().open(photoPath)) {
                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                            wallpaperManager.setStream(photoStream);
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (wallpaperEnabled){
                String photoPath = getPhotoPath(index);
                if (photoPath == "")
                    return;

                // wallpaperEnabled is true on this path, so the exported copy is named "wallpaper"
                // with the asset's own extension.
                final Uri exportDataUri = exportPhoto(index, wallpaperEnabled);
                if (exportDataUri == null) {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }
                File outputFile = new File(exportDataUri.getPath());
                boolean imageFileReady = false;
                assetImageUri = null;

                final String imagePath = outputFile.getAbsolutePath();

                // Looks for an existing MediaStore row whose DATA column equals the exported path.
                // The scanner broadcast sent by exportPhoto may not have been processed yet, which
                // is why the insert branch below exists.
                Cursor cursor = getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media._ID},
                        MediaStore.Images.Media.DATA + "=? ", new String[]{imagePath}, null);

                if (cursor != null && cursor.moveToFirst()) {
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    assetImageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    imageFileReady = true;
                } else if (outputFile.exists()) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, imagePath);
                    assetImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    imageFileReady = true;
                }
                if (cursor != null) {
                    cursor.close();
                }

                // ACTION_ATTACH_DATA with an image content Uri offers the image to apps that can
                // use it, for example as wallpaper.
                if (imageFileReady && assetImageUri != null) {
                    Intent i = new Intent(Intent.ACTION_ATTACH_DATA);
                    i.setDataAndType(assetImageUri, "image/*");
                    i.putExtra("mimeType", "image/*");

                    Intent wallpaperIntent = Intent.createChooser(i, getString(R.string.set_as_chooser_title));
                    // The chooser is started in its own task.
                    wallpaperIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();
                    try {
                        startActivity(wallpaperIntent);
                    } catch (ActivityNotFoundException e) {
                        // Reached only when no activity can handle the chooser intent.
                        if(WallpaperHelper.hasFallback())
                            WallpaperHelper.runFallback(this);
                        else {
                            // Fall back to setting the wallpaper directly through WallpaperManager.setStream
                            try {
                                if(photoPath != "" ) {
                                    wallpaperPending = true;
                                    try (InputStream photoStream = getResources().getAssets().open(photoPath)) {
                                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                        wallpaperManager.setStream(photoStream);
                                    }
                                    getActivityTitleForAnalytics();
                                }
                            } catch (IOException ex) {
                                wallpaperPending = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            }catch(NullPointerException ex){}
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {

    }

    /**
     * During a swipe, both the page being left and the page coming in are on screen, so both
     * receive the current caption state without animation. An index past the last page is ignored
     * by refreshFragment.
     */
    @Override
    public void onPageScrolled(int pageIndex, float positionOffset, int positionOffsetPixels)
    {
        refreshFragment(pageIndex, captionsVisible, false);
        refreshFragment(pageIndex + 1, captionsVisible, false);
    }

    @Override
    public void onPageSelected(int pageIndex)
    {
        viewPager.pageChangeListener = null;
        // The newly selected page is synced without animation, in case it was created before the
        // last caption toggle.
        refreshFragment(pageIndex, captionsVisible, false);
    }

    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery118376_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics(){
        return "Photo";
    }

    /**
     * Replaces the base class's unpinned detail styles with their pinned counterparts; for
     * example, UnpinnedNoImage becomes PinnedNoImage. Any other style is returned unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        int resId =  super.getDetailOverridesResId();
        if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
            resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        else if (resId == R.style.DetailOverrides_UnpinnedNoImage)
            resId = R.style.DetailOverrides_PinnedNoImage;
        return resId;
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity()
    {
        return true;
    }

    /**
     * Delegates to the static checker shared by all instances, passing the key "material".
     */
    @Override
    protected boolean isParentReachable()
    {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * Items are identified by the group id set in onCreateContextMenu: 1 means wallpaper and 3
     * means share. Group 2 is consumed without any action. Any other group falls through to super.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        boolean handled = false;
        int index = viewPager.getCurrentItem();
        if(index != -1){
            switch (item.getGroupId()){
                case(1): { //Set as wallpaper
                    if(wallpaperEnabled)
                        ensureStoragePermission();
                    handled = true;
                    break;
                }
                case(2): {
                    handled = true;
                    break;
                }
                case(3): { //Share
                    if(shareEnabled)
                    {
                        Intent shareIntent = createShareIntent(index);
                        if(shareIntent != null){
                            startActivity(shareIntent);
                        }
                    }
                    handled = true;
                    break;
                }
            }
        }
        return handled || super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery118376_activity_title);

        // A restored state takes priority; the caption flag defaults to true when the key is
        // absent.
        if(savedInstanceState != null)
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        else
            captionsVisible = captionsEnabled;

        imageCache = ImageCache.getInstance(this);
		
		
        // Paired with unregisterReceiver in onDestroy. The receiver lives for the whole activity,
        // so a direct wallpaper set that finishes while the activity is in the background still
        // produces the toast.
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.viewPager = (PhotoViewPager) findViewById(R.id.pager);
        {
            // Converts 16 dp to pixels; on a screen with density 2.0 this leaves a 32 px gap
            // between pages.
            final float pageMargin = 16.f * getResources().getDisplayMetrics().density;
            viewPager.setPageMargin((int) pageMargin);
        }

        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setOnPageChangeListener(this);

        // The extra selects the starting page without animation. A missing extra, or the value -1,
        // keeps page 0.
        if(useIntentIndex) {
            final Bundle extras = getIntent().getExtras();
            final int selectedIndex = extras != null ? extras.getInt("index_position", -1) : -1;
            if(selectedIndex != -1)
                this.viewPager.setCurrentItem(selectedIndex, false);
        }
		// Fills the contentAdLayout container, which onCreate casts to LinearLayout.
		AdLoader.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);

    }

    /**
     * The group ids used here must match the switch in onContextItemSelected. Disabled features
     * are left out of the menu entirely.
     */
    @Override
    @SuppressWarnings("deprecation")
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if(wallpaperEnabled)
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        if(shareEnabled)
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
    }

    /**
     * Removes the captions and wallpaper items from the inflated menu when those features are off.
     * When sharing is on, it adds a share item, shown as a permanent toolbar action, with id
     * R.id.share; onOptionsItemSelected handles that id.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (captionsEnabled == false)
                menu.removeItem(R.id.captions);

            if( wallpaperEnabled == false)
                menu.removeItem(R.id.set_as_wallpaper);
        }

        if(shareEnabled){
            MenuItem allowShare = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if(allowShare != null){
                allowShare.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                allowShare.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Unregisters the receiver that onCreate registered; each registration must be matched by
     * exactly one unregister.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    /**
     * Handles share, the caption toggle and wallpaper directly, and passes every other item id to
     * super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled;
        switch (item.getItemId()) {
            case R.id.share: {
                startActivity(createShareIntent(viewPager.getCurrentItem()));
                handled = true;
                break;
            }
            case R.id.captions:
                handled = true;

                // The current page animates the change. Every other page still held in
                // photoFragments switches without animation, so neighbouring pages already match
                // when swiped in. Pages created later pick up the flag in getItem.
                captionsVisible = !captionsVisible;
                final int currentPageIndex = viewPager.getCurrentItem();
                refreshFragment(currentPageIndex, captionsVisible, true);
                PhotoViewerFragment fragment;
                // Do the off screen cached pages that are available
                for (int index = 0; index < pagerAdapter.getCount(); ++index) {
                    fragment = null;
                    WeakReference<Fragment> fragmentRef = pagerAdapter.photoFragments.get(index);
                    if (fragmentRef != null)
                        fragment = (PhotoViewerFragment) fragmentRef.get();
                    if (index != currentPageIndex && fragment != null)
                        fragment.setCaptionVisible(captionsVisible, false);
                }
                break;
            case R.id.set_as_wallpaper: {
                ensureStoragePermission();
                handled = true;
                break;
            }
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    /**
     * Written by ensureStoragePermission and read by its rationale dialog listener.
     */
    private int permissionRequestCode;
    /**
     * On grant, the page that is current when the result arrives is set as wallpaper. A denial, or
     * an empty result from a cancelled request, does nothing. Any other request code goes to
     * super.
     */
    @Override
    public void onRequestPermissionsResult (	int requestCode,
                                               String permissions[],
                                               int[] grantResults	)
    {
        switch (requestCode) {
            case (2): {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission granted and storage ready
                    setAsWallpaper(viewPager.getCurrentItem());
                }
                break;
            }

            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }

    /**
     * Reads the same key as onCreate, with the same default of true.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedState)
    {
        if(savedState != null)
            captionsVisible = savedState.getBoolean("CaptionState", true);
        super.onRestoreInstanceState(savedState);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    /**
     * Stores the flag that onCreate and onRestoreInstanceState read back.
     */
    @Override
    public void onSaveInstanceState(Bundle saveState)
    {
        super.onSaveInstanceState(saveState);
        if(saveState != null)
            saveState.putBoolean("CaptionState", captionsVisible);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    /**
     * The layout must contain R.id.pager as a PhotoViewPager and R.id.contentAdLayout as a
     * LinearLayout, because onCreate casts both after looking them up.
     */
    @Override
    protected void setContentView()
    {
        setContentView(R.layout.photo_main);
    }

    /**
     * Listens for ACTION_WALLPAPER_CHANGED, the filter set in onCreate. It shows the success toast
     * only when wallpaperPending is set, then clears the flag so that later wallpaper changes stay
     * silent.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent wallpaperIntent){
            if(wallpaperPending){
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Creates one PhotoViewerFragment per entry in the file-name array. It keeps weak references
     * by position so the activity can reach live pages without keeping destroyed ones in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
    {
        /**
         * Keyed by page position. References are cleared in destroyItem and replaced in
         * instantiateItem; a key may map to a reference whose get() returns null.
         */
        Map<Integer, WeakReference<Fragment>> photoFragments = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm){
            super(fm);
        }

        /**
         * Clears the weak reference but keeps the key, so later lookups find an empty reference
         * rather than null.
         */
        @Override
        public void destroyItem(final ViewGroup container, final int position, final Object object)
        {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> fragRef = photoFragments.get(position);
            if(fragRef != null)
            {
                fragRef.clear();
            }
        }

        /**
         * The page count is the length of the file-name array. The title and caption arrays must
         * be at least as long, because getItem reads them at the same index.
         */
        @Override
        public int getCount(){
            String[] photoNames = getResources().getStringArray(R.array.Gallery118376_photo_files);
            return photoNames.length;
        }

        /**
         * FragmentStatePagerAdapter calls this only when it has no fragment for the position. The
         * fragment receives the current captionsVisible value, so a new page matches the rest.
         */
        @Override
        public Fragment getItem(int index){
            PhotoViewerFragment fragment = null;
            final Resources res = getResources();
            if(res != null) {
                final String[] photoNames = res.getStringArray(R.array.Gallery118376_photo_files);
                final String[] photoTitles = res.getStringArray(R.array.Gallery118376_photo_titles);
                final String[] photoCaptions = res.getStringArray(R.array.Gallery118376_photo_captions);
                if(photoNames != null && photoTitles != null && photoCaptions != null) {
                    fragment =
                            PhotoViewerFragment.newInstance(
                                    "Gallery118376/gallery_718388_530367_118376/" + photoNames[index],
                                    photoTitles[index],
                                    photoCaptions[index],
                                    captionsVisible,
                                    imageCache
                            );
                }
            }
            return fragment;
        }

        /**
         * Clears any earlier reference for this position before storing the new one. The cast
         * requires every item this adapter produces to be a PhotoViewerFragment.
         */
        @Override
        public Object instantiateItem(final ViewGroup container, final int position)
        {
            final Object frag = super.instantiateItem(container, position);
            if(frag != null){
                final PhotoViewerFragment pvFrag = (PhotoViewerFragment) frag;

                final WeakReference<Fragment> fragRef = photoFragments.get(position);
                if(fragRef != null)
                    fragRef.clear();

                photoFragments.put(position, new WeakReference<Fragment>(pvFrag));
            }
            return frag;
        }
    }
}
