/*
 * Shows a grid of photo thumbnails bundled as app assets and lets the user open one in a detail
 * screen, share it, or set it as wallpaper. The adapter builds each cell from a string-array of
 * file names and loads thumbnails through a shared image cache. Long presses add menu items whose
 * id is the adapter position and whose group picks the action, which onContextItemSelected
 * handles. Setting wallpaper passes a storage-permission check, copies the asset into a public
 * Pictures folder, registers it with the media store and hands it to a system chooser, or writes
 * it directly as a fallback. A receiver registered in onCreate and unregistered in onDestroy
 * confirms when the wallpaper actually changes.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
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

public class Gallery118376 extends MivorioActivity {
    /**
     * One checker is shared by every instance of this activity; only isParentReachable consults
     * it.
     */
    private static ParentChecker parentChecker = new ParentChecker();

    // Request IDs for ActivityCompat.requestPermissions()
    private final static int REQUEST_PERMISSION_STORAGE = 2;

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter photoAdapter;

    /**
     * Minus one marks the colour as not loaded yet; onCreate replaces it with the configured theme
     * colour.
     */
    int themeColor = -1;
    /**
     * Request code passed to requestPermissions by the rationale dialog; it is set before the
     * dialog can appear, so the result reaches the storage branch of onRequestPermissionsResult.
     */
    int permissionRequestCode;


    /**
     * Adapter position of the photo waiting on a permission result; it must be written before any
     * request, because onRequestPermissionsResult reads it later.
     */
    private int pendingPosition;

    private final static int LAYOUT_LIST = 0;
    private final static int LAYOUT_GRID = 1;

    private int selectedIndex = -1;

    /**
     * Decided once per instance; when false, the wallpaper menu entry is not added and
     * setAsWallpaper returns at once.
     */
    private boolean canSetWallpaper = !DeviceCapabilities.isWallpaperUnsupported();
    private boolean canShare = true;

    /**
     * Raised just before a direct WallpaperManager write so the next wallpaper-changed broadcast
     * shows a success toast; cleared after the toast or on failure, so other wallpaper changes
     * show nothing.
     */
    private boolean awaitingWallpaperResult = false;
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();

    /**
     * Both start at zero and are computed from the display in onCreate before the adapter is
     * created, since each view holder sizes its thumbnail from thumbnailSize.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * Picks the layout manager in onCreate; grid is the default, and only the grid gets spacing
     * decoration.
     */
    private int layoutType = LAYOUT_GRID;



    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Supplies one square thumbnail cell per entry in the index file-name array and routes taps
     * and long presses to the activity.
     */
    public final class PhotoAdapter extends RecyclerView.Adapter {

        private Context context = null;

        private final LayoutInflater inflater;

        private ImageCache imageCache = null;

        /**
         * These field initializers run when the adapter is constructed, reading the index array
         * through the activity's resources; its length is the item count, and each entry is
         * appended to the gallery asset folder to form a thumbnail path.
         */
        int arrayResId = R.array.Gallery118376_photo_index_files;
        Resources resources = getResources();
        String[] photoNames = resources.getStringArray(arrayResId);

        /**
         * Each holder listens for its own taps and long presses and resolves its current adapter
         * position when they happen.
         */
        public final class PhotoViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener,View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            public PhotoViewHolder(View view) {
                super(view);
                view.setOnClickListener(this);

                // The long-press menu is only wired up when at least one of its actions is
                // available.
                if (canSetWallpaper || canShare) {
                    view.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView)view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Every thumbnail is a square of thumbnailSize pixels, which onCreate derived
                    // so that the column count times this size fills the display width.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public void onClick(View view) {
                int position = getAdapterPosition();

                Intent intent = null;
                try {
                    // The detail activity is loaded by class name at run time; if it cannot be
                    // found, the tap does nothing.
                    Class<?> pagerActivity = Class.forName("com.mivorio.dev530367.app718388.Gallery118376_Content");
                    intent = new Intent(Gallery118376.this, pagerActivity);
                    // CLEAR_TOP brings back an existing detail activity in the task instead of
                    // stacking a second one, and index_position carries the tapped position.
                    intent.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("index_position", position);
                    ActivityLauncher.launch(Gallery118376.this, intent);
                }
                catch (ClassNotFoundException e) {

                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {

                // The position becomes the menu item id and the group selects the action, 1 for
                // wallpaper and 3 for share; onContextItemSelected switches on these same values.
                int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {

            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.index_grid_entry, viewGroup, false);
            return new PhotoViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder photoHolder = (PhotoViewHolder)holder;
            if (photoHolder != null && photoHolder.thumbnail != null) {

                // For an entry such as photo.jpg the asset path is the gallery folder followed by
                // /photo.jpg; the same string keys the cache.
                String assetPath = "Gallery118376/gallery_718388_530367_118376/" + photoNames[position];
                ImageLoadCallback imageloadCallback = new ImageLoadCallback(photoHolder.thumbnail, assetPath);
                // The path is stored as the view's tag and handed to the callback along with the
                // view; when the cache returns a drawable at once, it is shown now and the tag is
                // cleared since nothing is left pending.
                photoHolder.thumbnail.setTag(assetPath);
                BitmapDrawable bitmapDrawable = imageCache.loadDrawable(assetPath, imageloadCallback);
                if (bitmapDrawable != null) {
                    photoHolder.thumbnail.setImageDrawable(bitmapDrawable);
                    photoHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public int getItemCount() {
            return photoNames.length;
        }

        /**
         * The image cache comes from ImageCache.getInstance with this context, so thumbnails are
         * loaded through it rather than by each holder.
         */
        public PhotoAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);

        }
    }

    // Broadcast receiver for wallpaper changes
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a wallpaper change made by this activity's direct write shows the toast; the
            // flag is cleared so one write produces one toast.
            if (awaitingWallpaperResult) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                awaitingWallpaperResult=false;
            }
        }
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared checker with the fixed key "material".
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery118376_activity_title);
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }
    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item){
        // The item id is the adapter position; -1 means the holder had no valid position, so the
        // base class handles the item.
        int position = item.getItemId();
        if (position == -1) {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {
            case 1:
                if (canSetWallpaper) {
                    // The code is stored for the rationale dialog's listener, which runs later and
                    // cannot see this method's locals.
                    permissionRequestCode = REQUEST_PERMISSION_STORAGE;
                    // Permission results arrive later in onRequestPermissionsResult, so the chosen
                    // photo is kept here for that callback.
                    pendingPosition = position;
                    // In Android 6+, verify if the permission needs to be granted by the user before calling the
                    // permission requiring methods
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        // If permission has not been granted, check if the user should be shown a rationale dialog
                        // for the permission
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // If the user was asked for this permission before and has denied it, then show a rationale
                            // to assist the user in making the correct decision

                            String message = getString(R.string.file_save_permission_request);
                            // One listener serves both buttons; only the positive button goes on
                            // to request the permission, while cancel just closes the dialog.
                            DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(
                                                    Gallery118376.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    permissionRequestCode
                                            );
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            };
                            AlertDialog dialog = new AlertDialog.Builder(this)
                                    .setMessage(message)
                                    .setPositiveButton(R.string.ok, positiveListener)
                                    .setNegativeButton(R.string.cancel, positiveListener)
                                    .create();
                            dialog.show();
                        } else {
                            // If permission has not been granted and the user has not denied it before,
                            // request permission
                            ActivityCompat.requestPermissions(
                                    Gallery118376.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    REQUEST_PERMISSION_STORAGE
                            );
                        }
                    } else {
                        // Permission is already held, so no result callback will follow and the
                        // wallpaper is set right away.
                        setAsWallpaper(position);
                    }
                }
                break;
            // Group 2 is never added by onCreateContextMenu, so it is consumed without action.
            case 2:
                break;
            case 3:
                if (canShare) {
                    Intent shareImageIntent = null;
                    if (canShare) {
                        shareImageIntent = new Intent(android.content.Intent.ACTION_SEND);
                        shareImageIntent.setType("image/jpeg");
                        // The stream is a content URI under the file asset provider's authority
                        // followed by the asset path, so the receiving app reads the bytes through
                        // that provider rather than from a copied file; an empty path sends
                        // nothing.
                        String assetPath = getAssetPath(position);
                        if (assetPath != "") {
                            shareImageIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev530367.app718388.provider.FileAssetProvider/" + assetPath));
                            shareImageIntent = Intent.createChooser(shareImageIntent, getString(R.string.share_using));
                        } else {
                            shareImageIntent = null;
                        }
                    }

                    if (shareImageIntent != null) {
                        startActivity(shareImageIntent);
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }
        // Returning true marks groups 1 to 3 as handled even when their action was skipped.
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Only grantResults[0] is checked because exactly one permission was requested; an
            // empty array means the request was interrupted, and nothing is set.
            case REQUEST_PERMISSION_STORAGE:
                // Request for storage permission
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission has been granted.
                    setAsWallpaper(pendingPosition);
                }
                break;
            default:
                // Codes this activity did not issue go to the base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void setAsWallpaper(int position) {
        // Any call path that reaches here without wallpaper support stops before copying anything.
        if (!canSetWallpaper) return;

        // Devices from Gingerbread on, or where the helper reports chooser support, use the
        // copy-and-chooser route; the else branch writes the wallpaper directly from the asset.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isChooserSupported() ) {
            if (canSetWallpaper) {
                String assetPath = getAssetPath(position);

                if (assetPath != "") {
                    // The copy is needed because other apps are given a media store entry pointing
                    // at a real file; a null URI means copying failed and ends with a failure
                    // toast.
                    Uri uri = copyAssetToPictures(position, canSetWallpaper);
                    if (uri == null) {
                        Toast.makeText(Gallery118376.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                    File file = new File(uri.getPath());
                    String imagePath = file.getAbsolutePath();
                    //Get image id
                    ContentResolver cr = this.getContentResolver();
                    String[] projection = new String[]{MediaStore.Images.ImageColumns._ID};
                    // The media store is searched by absolute file path so an existing row is
                    // reused; otherwise a row is inserted for the copied file, and either way a
                    // content URI results.
                    String selection = MediaStore.Images.ImageColumns.DATA + "=? ";
                    String[] selectionArgs = new String[]{imagePath};
                    Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
                    Uri uriImage = null;

                    if (cursor != null && cursor.moveToFirst()) {
                        //Exist
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        // Example: id 42 gives the external images URI with /42 appended.
                        uriImage = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
                    } else {
                        //Not exist
                        if (file.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, imagePath);
                            // Insert only runs if the file is on disk; a null result here skips
                            // the chooser entirely.
                            uriImage = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                    }
                    // The cursor is closed whether or not a row was found.
                    if (cursor != null) {
                        cursor.close();
                    }

                    if (uriImage != null) {
                        // ATTACH_DATA with an image type asks the user which app should use the
                        // picture, for example a wallpaper or contact-photo picker; the mimeType
                        // extra repeats the type for receivers that read it there.
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(uriImage, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        // NEW_TASK lets the chooser start as its own task.
                        chooserIntent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);

                        try {
                            getActivityTitleForAnalytics();

                            startActivity(chooserIntent);
                        }
                        catch (ActivityNotFoundException e) {
                            // With no app able to take the image, a helper fallback runs if one
                            // exists; otherwise the asset is written straight to the wallpaper.
                            if (WallpaperHelper.hasFallback()) {
                                WallpaperHelper.runFallback(Gallery118376.this);
                            } else {
                                try {
                                    if (assetPath != "") {
                                        try {
                                            // The flag goes up before the write because the
                                            // wallpaper-changed broadcast follows a successful
                                            // setStream.
                                            awaitingWallpaperResult = true;
                                            // Try-with-resources closes the asset stream even if
                                            // setStream throws; the IOException then clears the
                                            // flag and shows a failure toast.
                                            try (InputStream wallpaperStream = getResources().getAssets().open(assetPath)) {
                                                WallpaperManager wallpaperManager = WallpaperManager.getInstance(Gallery118376.this);
                                                wallpaperManager.setStream(wallpaperStream);
                                            }

                                            getActivityTitleForAnalytics();
                                        } catch (IOException e2) {
                                            awaitingWallpaperResult = false;
                                            Toast.makeText(Gallery118376.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                                catch (NullPointerException ne) {
                                }
                            }
                        }
                    }
                }
            }
        }
        else {
            // Direct write for devices outside the chooser route, with the same flag and failure
            // handling as the fallback above.
            if (canSetWallpaper) {
                String assetPath = getAssetPath(position);

                if (assetPath != "") {
                    try {
                        awaitingWallpaperResult = true;
                        try (InputStream wallpaperStream = getResources().getAssets().open(assetPath)) {
                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(Gallery118376.this);
                            wallpaperManager.setStream(wallpaperStream);
                        }

                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        awaitingWallpaperResult = false;
                        Toast.makeText(Gallery118376.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }

        }
    }

    /**
     * Copies the asset at a position into a fixed subfolder of the public Pictures directory and
     * returns its file URI, or null if there is no asset path or copying throws.
     */
    private Uri copyAssetToPictures(int position, boolean isWallpaper) {
        Uri fullPathUri = null;
        String assetPath = getAssetPath(position);

        if (assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                String assetName = assetUri.getLastPathSegment();
                String fileName = assetName;
                // The extension runs from the last dot onward, so photo.jpg gives .jpg.
                String fileExtension = assetName.substring(assetName.lastIndexOf("."));

                // Wallpaper copies are always named wallpaper plus the asset's extension; other
                // copies keep the asset's own name.
                if (isWallpaper) {
                    if (assetName != null && !"".equals(assetName)) {
                        fileName = "wallpaper";
                        fileExtension = assetName.substring(assetName.lastIndexOf("."));
                    }
                    else {
                        fileName = "wallpaper";
                        fileExtension = ".jpg";
                    }
                }
                else {
                    if (assetName == null || "".equals(assetName)) {
                        fileName = "image";
                        fileExtension = ".jpg";
                    }
                }

                File libraryFile = null;
                String extDirectory = Environment.DIRECTORY_PICTURES;
                // Before Froyo the public Pictures directory is built by hand from the external
                // storage root, since getExternalStoragePublicDirectory only exists from API 8.
                if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.FROYO) {
                    libraryFile = new File(Environment.getExternalStorageDirectory()
                            + java.io.File.separator + "Pictures"
                            + java.io.File.separator + "Estados de Whatsapp");
                }
                else {
                    libraryFile = new File(Environment.getExternalStoragePublicDirectory(extDirectory),
                            java.io.File.separator + "Estados de Whatsapp");
                }

                // Make sure the Pictures directory exists.
                if (!libraryFile.exists()) {
                    // mkdirs also creates any missing parent folders.
                    libraryFile.mkdirs();
                }

                String fullPath = null;
                String libraryPath = libraryFile.getAbsolutePath();
                if (null != libraryPath) {
                    // The name is made unique so earlier copies are not overwritten, for example
                    // wallpaper.jpg becomes wallpaper1.jpg when the first exists.
                    fullPath = uniqueFilePath(libraryPath, fileName, fileExtension);
                }

                File libraryFileWrite = null;
                if (fullPath != null) {
                    fullPathUri = Uri.parse(fullPath);
                    if (fullPathUri != null) {
                        String fullPathString = fullPathUri.getPath();
                        libraryFileWrite = new File(fullPathString);
                    }
                }

                if (libraryFileWrite != null) {
                    try {
                        // openFd only works for assets stored uncompressed; otherwise it throws an
                        // IOException, which makes this method return null.
                        AssetFileDescriptor afd = getResources().getAssets().openFd(assetPath);
                        copyAssetToFile(afd, libraryFileWrite);
                        // The broadcast asks the media scanner to index the new file so gallery
                        // apps can list it.
                        Intent intentNotifyMediaScanner = new Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fullPathUri);
                        sendBroadcast(intentNotifyMediaScanner);
                    } catch (IOException e) {
                        e.printStackTrace();
                        fullPathUri = null;
                    }
                }
            }
        }
        return fullPathUri;
    }

    /**
     * Streams an asset descriptor's bytes into a file, creating or overwriting it, and rethrows
     * any IOException after logging it.
     */
    private static void copyAssetToFile(AssetFileDescriptor sourceFile, File destFile) throws IOException{
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            in = new BufferedInputStream(sourceFile.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destFile));

            int n;
            // Reads in 8 KB chunks until read returns -1, writing only the n bytes actually read
            // each time, so a short final chunk is copied exactly.
            byte[] buffer = new byte[8192];
            while ( (n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Both streams are closed in the finally block; closing the output flushes its
            // buffered bytes, and a failure there propagates to the caller.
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

    private static String uniqueFilePath(String dirName, String baseName, String extName) {
        String fileName = baseName + extName;
        File fileTesting = new File(dirName, fileName);
        int counter = 0;
        while (fileTesting.exists()) {
            counter++;
            fileName = baseName + counter + extName;
            fileTesting = new File(dirName, fileName);
        }

        return "file://" + dirName + File.separator + fileName;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Builds the asset path for a position from the full-size file-name array, which is separate
     * from the index array the adapter shows; an empty entry gives an empty string, which callers
     * skip.
     */
    private String getAssetPath(int position) {
        String assetPath = "";
        int arrayResId = R.array.Gallery118376_photo_files;
        String photoNames[] = getResources().getStringArray(arrayResId);
        if (!"".equals(photoNames[position])) {
            assetPath = "Gallery118376/gallery_718388_530367_118376/" + photoNames[position];
        }
        return assetPath;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register the wallpaper changes receiver
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy so the receiver lives exactly as long as
        // the activity.
        registerReceiver(wallpaperChangeReceiver, filter);

        if (themeColor == -1) {
            themeColor = AdConfig.getThemeColor(this);
        }

        setToolbarTitle(R.string.Gallery118376_activity_title);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display defaultDisplay = ((WindowManager)Gallery118376.this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Sizing example: a 1000 by 1920 display gives min(333, 640) = 333, so 1000 / 333 = 3
            // columns.
            thumbnailSize = Math.min(defaultDisplay.getWidth() / 3, defaultDisplay.getHeight() / 3);
            columnCount = defaultDisplay.getWidth() / thumbnailSize;
            // The integer division is rounded up: 3 is below 1000 / 333.0 ≈ 3.003, so the grid
            // uses 4 columns.
            if (columnCount < (double)defaultDisplay.getWidth() / (double)thumbnailSize)
                columnCount++;

            // The size is then recomputed from the column count so the cells fill the width
            // exactly, here 1000 / 4 = 250 pixels.
            thumbnailSize = defaultDisplay.getWidth() / columnCount;

            // Safe only because the item count comes from a fixed resource array and cell sizes do
            // not depend on content.
            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
                case LAYOUT_LIST: layoutManager = new LinearLayoutManager(this);break;
                case LAYOUT_GRID: layoutManager = new GridLayoutManager(this, columnCount);break;
                default: layoutManager = new LinearLayoutManager(this);
            }

            recyclerView.setLayoutManager(layoutManager);

            photoAdapter = new PhotoAdapter(this);

            if (layoutType == LAYOUT_GRID) {
                // Spacing is added only to the grid; the list layout gets no decoration.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this));
            }

            recyclerView.setAdapter(photoAdapter);
        }

        LinearLayout contentAdLayout = (LinearLayout)findViewById(R.id.contentAdLayout);
        // The content ad is placed in its own layout below the grid, whether or not the recycler
        // view was found.
        AdLoader.loadAd(this, contentAdLayout, AdPlacement.CONTENT);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; skipping it would leave the receiver registered
        // after the activity is gone.
        unregisterReceiver(wallpaperChangeReceiver);

    }

}
