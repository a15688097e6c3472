/*
 * Shows a grid of photo thumbnails bundled as app assets and lets the user open a photo, share it,
 * or set it as wallpaper from a long-press context menu. onCreate sizes square thumbnails from the
 * display, builds the grid with GalleryAdapter, and registers a wallpaper-changed receiver that
 * onDestroy unregisters. Context menu items carry the photo position as the item id and the action
 * as the group id. A wallpaper request first passes a storage permission check, parking the
 * position in pendingPosition so onRequestPermissionsResult can resume it. setWallpaper copies the
 * asset to public pictures storage with exportImage, then either hands its media store Uri to an
 * attach-data chooser or writes the asset straight to WallpaperManager.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mivorio.dev530367.app718388.ads.AdPlacement;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Gallery118379 extends MivorioActivity {
    GalleryAdapter adapter;
    /**
     * Static, so it is shared by every instance of this activity; isParentReachable asks it with
     * the key "material".
     */
    private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * -1 means not loaded yet; onCreate fills it from AdConfig only while it still holds -1.
     */
    int themeColor = -1;
    private int savedPosition = -1;

    /**
     * Request code passed to requestPermissions from the rationale dialog; it is set to 2 so the
     * result lands in case 2 of onRequestPermissionsResult.
     */
    int storagePermissionRequest;
    /**
     * Photo position waiting on the storage permission result; read back by
     * onRequestPermissionsResult.
     */
    private int pendingPosition;
    /**
     * Gates the wallpaper menu item, the group 1 branch in onContextItemSelected and all of
     * setWallpaper.
     */
    private boolean wallpaperAllowed = !DeviceCapabilities.isWallpaperUnsupported();
    private boolean shareAllowed = true;
    /**
     * Set true just before a direct WallpaperManager.setStream, so the next WALLPAPER_CHANGED
     * broadcast shows the success toast; cleared on failure or after that toast.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Edge length in pixels of each square thumbnail, computed in onCreate before the adapter is
     * created and read by every view holder.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 0 gives a linear list, 1 a grid with spacing decoration; any other value falls back to a
     * linear list.
     */
    private int layoutMode = 1;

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
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(Gallery118379.this, "material");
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
        boolean handled = true;
        // The item id is the adapter position and the group id is the action (1 wallpaper, 3
        // share), as added in onCreateContextMenu.
        int position = item.getItemId();
        if (position != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (this.wallpaperAllowed) {
                        // Code 2 matches the case in onRequestPermissionsResult, which reads
                        // pendingPosition to finish the job.
                        this.storagePermissionRequest = 2;
                        this.pendingPosition = position;
                        // When the permission is already granted, the wallpaper is set at once.
                        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                            setWallpaper(position);
                            break;
                        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                            String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        // Only the positive button requests the permission.
                                        // Any other button dismisses the dialog.
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery118379.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, Gallery118379.this.storagePermissionRequest);
                                            return;
                                        default:
                                            return;
                                    }
                                }
                            };
                            new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(R.string.ok, dialogClickListener).setNegativeButton(R.string.cancel, dialogClickListener).create().show();
                            break;
                        } else {
                            // No rationale needed: request at once with the same code 2, so the
                            // result follows the same path.
                            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
                            break;
                        }
                    }
                    // With wallpaper disabled the item is ignored but still reported as handled.
                    break;
                case 2:
                    break;
                case 3:
                    // Stays null when the photo has no file name, in which case nothing is
                    // started.
                    Intent sendIntent = null;
                    if (this.shareAllowed) {
                        if (this.shareAllowed) {
                            Intent shareIntent = new Intent("android.intent.action.SEND");
                            shareIntent.setType("image/jpeg");
                            String uriString = getPhotoAssetPath(position);
                            if (uriString != "") {
                                // The stream Uri is the provider authority followed by the asset
                                // path, e.g. entry "a.jpg" gives
                                // ".../provider.FileAssetProvider/Gallery118379/gallery_718388_530367_118379/a.jpg".
                                shareIntent.putExtra("android.intent.extra.STREAM", Uri.parse("content://com.mivorio.dev530367.app718388.provider.FileAssetProvider/" + uriString));
                                sendIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            }
                        }
                        if (sendIntent != null) {
                            startActivity(sendIntent);
                        }
                    }
                    break;
                default:
                    handled = super.onContextItemSelected(item);
                    break;
            }
        } else {
            // An id of -1 carries no photo position, so the superclass handles the item.
            handled = super.onContextItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole activity lifetime and paired with the unregister in onDestroy;
        // removing either side leaks or crashes.
        IntentFilter wallpaperFilter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
        registerReceiver(this.wallpaperReceiver, wallpaperFilter);
        if (this.themeColor == -1) {
            this.themeColor = AdConfig.getThemeColor(this);
        }
        setToolbarTitle(R.string.Gallery118379_activity_title);
        this.recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (this.recyclerView != null) {
            Display display = ((WindowManager) getSystemService("window")).getDefaultDisplay();
            // Thumbnails start at a third of the shorter screen side. Example 1000x1920: min(333,
            // 640) = 333, columns = 1000 / 333 = 3; 3 < 3.003 so columns becomes 4, and the final
            // size is 1000 / 4 = 250.
            this.thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            this.columnCount = display.getWidth() / this.thumbnailSize;
            // Rounds the column count up when the width is not an exact multiple of the tile size;
            // an exact fit such as 1080 / 360 = 3 stays at 3.
            if (this.columnCount < ((double) display.getWidth()) / ((double) this.thumbnailSize)) {
                this.columnCount++;
            }
            // Tiles are shrunk so that the rounded-up column count spans the screen width.
            this.thumbnailSize = display.getWidth() / this.columnCount;
            this.recyclerView.setHasFixedSize(true);
            switch (this.layoutMode) {
                case 0:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    this.layoutManager = new GridLayoutManager(this, this.columnCount);
                    break;
                default:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
            }
            this.recyclerView.setLayoutManager(this.layoutManager);
            this.adapter = new GalleryAdapter(this);
            // Spacing decoration is added only in grid mode.
            if (this.layoutMode == 1) {
                this.recyclerView.addItemDecoration(new GridSpacingDecoration(this));
            }
            this.recyclerView.setAdapter(this.adapter);
        }
        // The content ad is requested whether or not the recycler view was found.
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // An empty result array is treated like a denial; on denial nothing happens and no
                // message is shown.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(this.pendingPosition);
                    return;
                }
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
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
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery118379_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        // Fixed label reported as the analytics activity type.
        return "Photo Index";
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    private Uri exportImage(int position, boolean forWallpaper) {
        Uri exportedImageUri = null;
        File exportedImageFile = null;
        String filePath = getPhotoAssetPath(position);
        if (filePath != "") {
            Uri assetFileUri = Uri.parse(filePath);
            if (assetFileUri != null) {
                String originalFileName = assetFileUri.getLastPathSegment();
                // The extension keeps its leading dot and is cut at the last "." in the file name.
                String extension = originalFileName.substring(originalFileName.lastIndexOf("."));
                String baseFileName = "image";
                if (forWallpaper) {
                    baseFileName = "wallpaper";
                    if (originalFileName == null || "".equals(originalFileName)) {
                        extension = ".jpg";
                    } else {
                        extension = originalFileName.substring(originalFileName.lastIndexOf("."));
                    }
                } else if (originalFileName == null || "".equals(originalFileName)) {
                    extension = ".jpg";
                } else {
                    baseFileName = originalFileName;
                }
                File outputDirectory = null;
                // FROYO and later use the platform pictures directory; older versions build the
                // same layout under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    outputDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Estados de Whatsapp");
                } else {
                    outputDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Estados de Whatsapp");
                }
                if (!outputDirectory.exists()) {
                    outputDirectory.mkdirs();
                }
                String newImagePath = outputDirectory.getAbsolutePath();
                if (newImagePath != null) {
                    // Picks the first free name in the output folder so earlier exports are never
                    // overwritten.
                    newImagePath = Gallery118379.uniqueFilePath(newImagePath, baseFileName, extension);
                }
                if (newImagePath != null) {
                    exportedImageUri = Uri.parse(newImagePath);
                    if (exportedImageUri != null) {
                        exportedImageFile = new File(exportedImageUri.getPath());
                    }
                }
                if (exportedImageFile != null) {
                    try {
                        Gallery118379.copyStream(getResources().getAssets().openFd(filePath), exportedImageFile);
                        // Asks the media scanner to index the copy so it appears in gallery apps;
                        // scanning runs asynchronously, which is why setWallpaper may still insert
                        // the row itself.
                        sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", exportedImageUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A null result makes setWallpaper show its failure toast.
                        exportedImageUri = null;
                    }
                }
            }
        }
        return exportedImageUri;
    }

    /**
     * Positions index this array while GalleryAdapter counts Gallery118379_photo_index_files, so
     * both arrays must line up entry for entry. An empty entry yields "", and a position past the
     * end throws ArrayIndexOutOfBoundsException.
     */
    private String getPhotoAssetPath(int position) {
        String[] photoFilenames = getResources().getStringArray(R.array.Gallery118379_photo_files);
        return !"".equals(photoFilenames[position]) ? "Gallery118379/gallery_718388_530367_118379/" + photoFilenames[position] : "";
    }

    private static String uniqueFilePath(String basePath, String baseName, String extension) {
        String newFilePath = basePath;
        String newFileName = baseName + extension;
        int counter = 0;
        File file = new File(newFilePath, newFileName);
        while (file.exists()) {
            counter++;
            newFileName = baseName + counter + extension;
            file = new File(newFilePath, newFileName);
        }
        return "file://" + newFilePath + File.separator + newFileName;
    }

    /**
     * Copies the asset bytes in 8 KB chunks until read returns -1, logs and rethrows any
     * IOException, and closes the input before the output in finally.
     */
    private static void copyStream(AssetFileDescriptor descriptor, File outputFile) throws IOException {
        BufferedInputStream inputStream = null;
        BufferedOutputStream outputStream = null;
        try {
            byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(descriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));
            while (true) {
                int count = inputStream.read(buffer);
                if (count == -1) {
                    break;
                }
                outputStream.write(buffer, 0, count);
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
            } catch (IOException e2) {
                e2.printStackTrace();
                throw e2;
            }
        }
    }

    /**
     * Sets the photo at the position as wallpaper. Where a chooser is usable, it goes through the
     * exported copy and its media store Uri; otherwise it streams the asset directly to
     * WallpaperManager. Failures that it catches show a toast.
     */
    private void setWallpaper(int position) {
        String path;
        if (this.wallpaperAllowed) {
            // Gingerbread and later, or any version WallpaperHelper reports as chooser-capable,
            // use the export and attach-data route.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isChooserSupported()) {
                Uri uri = null;
                String assetPath;
                if (this.wallpaperAllowed && (assetPath = getPhotoAssetPath(position)) != "") {
                    // wallpaperAllowed is true here, so the export is named "wallpaper" plus the
                    // extension.
                    Uri exportedImageUri = exportImage(position, this.wallpaperAllowed);
                    if (exportedImageUri == null) {
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                    File exportedImageFile = new File(exportedImageUri.getPath());
                    path = exportedImageFile.getAbsolutePath();
                    // Looks for an existing media store row whose _data column equals the exported
                    // path; the chooser needs a content Uri, not a file path.
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{path}, null);
                    // No row yet, e.g. because the scan has not finished: insert one holding only
                    // the path, if the file exists.
                    if (cursor == null || !cursor.moveToFirst()) {
                        if (exportedImageFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put("_data", path);
                            uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                    } else {
                        // An existing row gives a Uri built from its _id, e.g. id 42 becomes
                        // EXTERNAL_CONTENT_URI/42.
                        uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(cursor.getInt(cursor.getColumnIndex("_id"))));
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (uri != null) {
                        Intent intent = new Intent("android.intent.action.ATTACH_DATA");
                        intent.setDataAndType(uri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        // NEW_TASK lets the chosen app start in its own task.
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(chooserIntent);
                        } catch (ActivityNotFoundException e) {
                            // No app handles ATTACH_DATA: use WallpaperHelper's fallback if it has
                            // one, otherwise write the asset to WallpaperManager directly.
                            if (WallpaperHelper.hasFallback()) {
                                WallpaperHelper.runFallback(this);
                            } else {
                                try {
                                    if (assetPath != "") {
                                        try {
                                            // Set before setStream so the WALLPAPER_CHANGED
                                            // broadcast that follows produces the success toast.
                                            this.wallpaperPending = true;
                                            // try-with-resources closes the asset stream even when
                                            // setStream throws.
                                            try (InputStream is = getResources().getAssets().open(assetPath)) {
                                                WallpaperManager.getInstance(this).setStream(is);
                                            }
                                            getActivityTitleForAnalytics();
                                        } catch (IOException e2) {
                                            // Cleared on failure so a later unrelated wallpaper
                                            // change does not show the success toast.
                                            this.wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException e3) {
                                }
                            }
                        }
                    }
                }
            } else {
                // Platforms without chooser support write the asset straight to WallpaperManager.
                path = getPhotoAssetPath(position);
                if (path != "") {
                    try {
                        this.wallpaperPending = true;
                        try (InputStream is = getResources().getAssets().open(path)) {
                            WallpaperManager.getInstance(this).setStream(is);
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e4) {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Receives every WALLPAPER_CHANGED broadcast while registered, but shows a toast only when
     * wallpaperPending marks a change this activity made directly.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        private WallpaperSetReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Gallery118379.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery118379.this.wallpaperPending = false;
            }
        }
    }

    /**
     * Supplies one square thumbnail per entry of the photo index array; a tap opens the content
     * activity at that position, and a long press builds the wallpaper/share menu.
     */
    public final class GalleryAdapter extends android.support.v7.widget.RecyclerView.Adapter {
        private ImageCache imageCache = null;
        int photoFilesArrayId = R.array.Gallery118379_photo_index_files;
        Resources resources = Gallery118379.this.getResources();
        /**
         * Initializers run in order, so resources is ready before this array is read; the array
         * length is the item count.
         */
        String[] photoFiles = this.resources.getStringArray(this.photoFilesArrayId);
        private Context context;
        private final LayoutInflater inflater;

        public final class ThumbnailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            public ThumbnailViewHolder(View view) {
                super(view);
                view.setOnClickListener(this);
                // The context menu is attached only when at least one of its actions is enabled.
                if (Gallery118379.this.wallpaperAllowed || Gallery118379.this.shareAllowed) {
                    view.setOnCreateContextMenuListener(this);
                }
                this.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
                if (this.thumbnail != null) {
                    // Square layout params use the thumbnailSize computed in onCreate before this
                    // adapter was created.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Gallery118379.this.thumbnailSize, Gallery118379.this.thumbnailSize);
                    this.thumbnail.setLayoutParams(params);
                }
            }

            @Override
            public final void onClick(View v) {
                // Can be -1 when the holder is no longer bound; that value is passed on unchanged.
                int position = getAdapterPosition();
                try {
                    // The content activity is looked up by name; if it is absent the tap does
                    // nothing.
                    Class targetClass = Class.forName("com.mivorio.dev530367.app718388.Gallery118379_Content");
                    Intent intent = new Intent(Gallery118379.this, targetClass);
                    // CLEAR_TOP reuses an existing content activity instead of stacking another
                    // one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Tells the content activity which photo to show first.
                    intent.putExtra("index_position", position);
                    ActivityLauncher.launch(Gallery118379.this, intent);
                } catch (ClassNotFoundException e) {
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // Becomes the menu item id; -1 makes onContextItemSelected defer to the
                // superclass.
                int itemnum = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (Gallery118379.this.wallpaperAllowed) {
                    // Group 1 is wallpaper and group 3 is share, matching the switch in
                    // onContextItemSelected.
                    menu.add(1, itemnum, 0, R.string.photo_context_menu_wallpaper);
                }
                if (Gallery118379.this.shareAllowed) {
                    menu.add(3, itemnum, 0, R.string.photo_context_menu_share);
                }
            }
        }

        public GalleryAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            // One ImageCache is obtained through getInstance and reused for every bind.
            this.imageCache = ImageCache.getInstance(context);
        }

        @Override
        public final int getItemCount() {
            return this.photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ThumbnailViewHolder vh = (ThumbnailViewHolder) viewHolder;
            if (vh != null && vh.thumbnail != null) {
                // Same folder prefix as getPhotoAssetPath, but the name comes from the photo index
                // array.
                String assetName = "Gallery118379/gallery_718388_530367_118379/" + this.photoFiles[position];
                ImageLoadCallback callback = new ImageLoadCallback(vh.thumbnail, assetName);
                // The tag records which asset this view is waiting for.
                vh.thumbnail.setTag(assetName);
                BitmapDrawable image = this.imageCache.loadDrawable(assetName, callback);
                // When the cache returns a drawable at once, it is shown and the tag is cleared;
                // otherwise the view keeps its tag and its current image.
                if (image != null) {
                    vh.thumbnail.setImageDrawable(image);
                    vh.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself.
            return new ThumbnailViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false));
        }
    }
}
