/*
 * Shows a grid of bundled image assets as square thumbnails and lets the user open one, set it as
 * wallpaper or share it from a long-press menu. onCreate sizes the thumbnails from the display and
 * attaches GalleryAdapter, whose holders start the detail screen on tap and put the item's adapter
 * position into each context menu item id. onContextItemSelected routes by menu group: wallpaper
 * passes a storage-permission check (request code 2) into applyWallpaper, and share builds a
 * content URI for the asset. wallpaperPending is shared with WallpaperReceiver, which shows one
 * success toast when the system reports the wallpaper change that applyWallpaper started.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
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

public class Gallery118380 extends MivorioActivity {
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;
    GalleryAdapter adapter;
    int permissionRequestCode;

    /**
     * Fixed when the activity is constructed; it decides whether the wallpaper menu entry appears
     * and whether applyWallpaper does anything at all.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
	private boolean shareEnabled = true;
	/**
	 * Set to true just before a direct WallpaperManager.setStream call and cleared on IOException
	 * or by WallpaperReceiver once it has shown the success toast.
	 */
	private boolean wallpaperPending = false;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives as long as the activity.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

	/**
	 * Static, so one checker serves every instance of this activity.
	 */
	private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();

    /**
     * Remembers which item should become the wallpaper while the asynchronous permission request
     * is pending; onRequestPermissionsResult reads it back.
     */
    private int pendingItemId;

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery118380_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
      return false;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
	protected boolean isParentReachable() {
		return parentChecker.isReachable(this, "material");
	}

	@Override
	public String[] getParentClassNamesArray() {
	  return getResources().getStringArray(R.array.activity_000_classes);
	}

	/**
	 * Item count and thumbnail paths come from one string array. The context menu passes the
	 * adapter position as an index into the separate array R.array.Gallery118380_photo_files
	 * (through assetPath), so that array needs at least as many entries as this one, in the same
	 * order.
	 */
	public final class GalleryAdapter extends RecyclerView.Adapter {
		private final LayoutInflater inflater;
        int photoFilesArrayId = R.array.Gallery118380_photo_index_files;
        /**
         * These initializers run when the adapter is constructed and use the outer activity's
         * resources, so the file list is read only once per adapter.
         */
        Resources resources = getResources();
        String[] fileNames = resources.getStringArray(photoFilesArrayId);

        private Context context;
        public GalleryAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
        }
        /**
         * Field initializers run before the constructor body whatever their place in the source,
         * so this null is overwritten by the constructor's ImageCache.getInstance result.
         */
        private ImageCache imageCache = null;

        public final class ThumbnailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            public ThumbnailViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                // The listener is attached only when at least one action is enabled, so a long
                // press never opens a menu that has only a header.
                if (wallpaperEnabled || shareEnabled)
                  itemView.setOnCreateContextMenuListener(this);
                thumbnail = (ImageView)itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // thumbnailSize belongs to the activity and is computed in onCreate before the
                    // adapter is created, so every cell is a square of that many pixels.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View v) {
                // The position is read at click time rather than bind time, so it stays correct
                // after items move.
                int pos = getAdapterPosition();
                String activityClassName = "com.mivorio.dev530367.app718388.Gallery118380_Content";
                Class<?> activityClass;
                Intent intent;

                try {
                    // The detail activity is looked up by name; if the class is absent, the
                    // ClassNotFoundException is swallowed and the tap does nothing.
                    activityClass = Class.forName(activityClassName);
                    intent = new Intent(Gallery118380.this, activityClass);
                    // With CLEAR_TOP, if the detail activity is already in the task, the
                    // activities above it are removed instead of a second copy being stacked.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("index_position", pos);
                    ActivityLauncher.launch(Gallery118380.this, intent);
                } catch (ClassNotFoundException e) {
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the menu item id; groups 1 and 3 match the wallpaper and
                // share cases in onContextItemSelected. A NO_POSITION value of -1 is passed there
                // to the superclass.
                int index = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                  menu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                  menu.add(3, index, 0, R.string.photo_context_menu_share);
                }
            }
        }

        @Override
        public final int getItemCount() {
            return fileNames.length;
        }

        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            ThumbnailViewHolder thumbHolder = (ThumbnailViewHolder)holder;
            if (thumbHolder != null && thumbHolder.thumbnail != null) {
                // Thumbnails are loaded from the same asset folder that assetPath uses, but their
                // names come from the thumbnail array.
                String filename = "Gallery118380/gallery_718388_530367_118380" + "/" + fileNames[position];
                ImageLoadCallback loadCallback = new ImageLoadCallback(thumbHolder.thumbnail, filename);
                // The tag marks the view as waiting for this file; it is cleared below only when
                // the cache hands back a drawable at once.
                thumbHolder.thumbnail.setTag(filename);
                // When this returns null, nothing is set here, so a recycled view keeps its old
                // image until loadCallback is used by the cache.
                BitmapDrawable cachedDrawable = imageCache.loadDrawable(filename, loadCallback);
                if (cachedDrawable != null) {
                    thumbHolder.thumbnail.setImageDrawable(cachedDrawable);
                    thumbHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates from the parent's context; the adapter's own inflater field is not used
            // here.
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            final View view = inflater.inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailViewHolder(view);
        }
    }

    /**
     * -1 means not yet loaded; onCreate fetches the color once when it still holds this value.
     */
    int themeColor = -1;
    private int lastSelectedIndex = -1;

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

    /**
     * There are two routes. On devices below Gingerbread without chooser support, the asset is
     * streamed straight into WallpaperManager. Otherwise the asset is copied into public Pictures
     * storage, a MediaStore URI is found or created for it, and a "set as" chooser is shown. If no
     * app handles that, WallpaperHelper's fallback runs, or else the direct stream route.
     */
    private void applyWallpaper(int itemId) {
	    if (!wallpaperEnabled)
	        return;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserSupported()) {
            String assetPath = assetPath(itemId);
            if (assetPath != "") {
                try {
                    // Set before setStream so that the ACTION_WALLPAPER_CHANGED broadcast that
                    // follows finds it true and shows the success toast.
                    wallpaperPending = true;
                    // try-with-resources closes the asset stream even when setStream throws.
                    try (InputStream stream = getResources().getAssets().open(assetPath)) {
                        WallpaperManager.getInstance(this).setStream(stream);
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException ioe) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        } else if (wallpaperEnabled) {
                String assetPath = assetPath(itemId);
                if (assetPath != "") {
                    Uri uri = copyAssetToPictures(itemId, wallpaperEnabled);
                    if (uri == null) {
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }

                    File file = new File(uri.getPath());
                    String filePath = file.getAbsolutePath();

                    String[] projection = new String[] { MediaStore.Images.Media._ID };
                    String selection = MediaStore.Images.Media.DATA + "=? ";
                    String[] selectionArgs = new String[] { filePath };

                    // Looks up the media row whose DATA equals the copied file's path; for example
                    // a row with _ID 42 becomes EXTERNAL_CONTENT_URI/42.
                    Cursor mediaCursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);

                    Uri imageUri = null;
                    // The copy's scan broadcast may not have been processed yet, so when no row is
                    // found but the file exists, a row is inserted directly.
                    if (mediaCursor != null && mediaCursor.moveToFirst()) {
                        int id = mediaCursor.getInt(mediaCursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (file.exists()) {
                        // Not in the media database yet, so add the file to it
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, filePath);
                        imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    // The cursor is closed on both branches. If no URI was found or inserted, the
                    // method ends without any message.
                    if (mediaCursor != null) {
                        mediaCursor.close();
                    }

                    if (imageUri != null) {
                        // ACTION_ATTACH_DATA with an image type asks other apps to use the image,
                        // for example as wallpaper or a contact photo.
                        Intent setAs = new Intent(Intent.ACTION_ATTACH_DATA);
                        setAs.setDataAndType(imageUri, "image/*");
                        setAs.putExtra("mimeType", "image/*");

                        String setWith = getString(R.string.set_as_chooser_title);
                        Intent chooser = Intent.createChooser(setAs, setWith);
                        // NEW_TASK lets the chooser start in its own task.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        getActivityTitleForAnalytics();
                        try {
                            // ActivityNotFoundException means no installed app accepted the attach
                            // request.
                            startActivity(chooser);
                        } catch (ActivityNotFoundException e) {
                            if (WallpaperHelper.hasFallback()) {
                                WallpaperHelper.runFallback(this);
                            } else {
                                try {
                                    if (assetPath != "") {
                                        try {
                                            // This repeats the direct stream route so the
                                            // wallpaper can still be set when no app handles the
                                            // chooser.
                                            wallpaperPending = true;
                                            try (InputStream stream = getResources().getAssets().open(assetPath)) {
                                                WallpaperManager.getInstance(this).setStream(stream);
                                            }
                                            getActivityTitleForAnalytics();
                                        } catch (IOException ioe) {
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException e2) {
                                }
                            }
                        }
                    }
                }
        }
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      // Registered before any wallpaper can be applied, so the change broadcast from a direct
      // setStream is always received.
      IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
      registerReceiver(wallpaperReceiver, filter);

      if (themeColor == -1) themeColor = AdConfig.getThemeColor(this);
	    setToolbarTitle(R.string.Gallery118380_activity_title);

		recyclerView = (RecyclerView) findViewById(R.id.recycler);

        // Use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        if (recyclerView != null) {
            recyclerView.setHasFixedSize(true);

            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // Example for a 1080x1920 display: min(360, 640) = 360, columns = 3, 3 < 3.0 is false,
            // size = 360. For 1000x1500: min(333, 500) = 333, columns = 1000/333 = 3, 3 < 3.003 so
            // columns = 4, size = 1000/4 = 250. Rounding the columns up and then recomputing the
            // size makes the columns fill the width.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            if (columnCount < (double) display.getWidth() / thumbnailSize) {
                columnCount++;
            }
            thumbnailSize = display.getWidth() / columnCount;

            // layoutType is always LIST_TYPE_GRID here; the list and default branches give a
            // single column.
            switch (layoutType) {
                case LIST_TYPE_LIST :
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case LIST_TYPE_GRID :
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default :
                    layoutManager = new LinearLayoutManager(this);
            }
            recyclerView.setLayoutManager(layoutManager);

            adapter = new GalleryAdapter(this);

            // Spacing decoration is added only in grid mode.
            if (layoutType == LIST_TYPE_GRID)
                recyclerView.addItemDecoration(new GridSpacingDecoration(this));

            recyclerView.setAdapter(adapter);
        }

        // Load ads into the content ad layout
        AdLoader.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    return super.onOptionsItemSelected(item);
	}

    /**
     * Returns "" when the array entry is empty, otherwise the entry prefixed with the gallery
     * asset folder. index must be in range for R.array.Gallery118380_photo_files, or the array
     * access throws.
     */
    private String assetPath(int index) {
        Resources resources = getResources();
        String[] photoFiles = resources.getStringArray(R.array.Gallery118380_photo_files);
        String assetPath = "";

        String photoFile = photoFiles[index];
        if (!"".equals(photoFile)) {
            assetPath = "Gallery118380/gallery_718388_530367_118380" + "/" + photoFile;
        }
        return assetPath;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Code 2 matches the request made in onContextItemSelected; if permission is denied,
        // nothing happens and no message is shown.
        switch (requestCode) {
            case 2 :
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Uses the item remembered before the permission dialog appeared.
                    applyWallpaper(pendingItemId);
                }
                break;
            default :
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private Uri copyAssetToPictures(int index, boolean forWallpaper) {
        Uri result = null;
        String assetPath = assetPath(index);
        if (assetPath != "") {
            AssetFileDescriptor inputAsset = null;
            File file = null;

            result = Uri.parse(assetPath);
            if (result != null) {
                String dirPath = "";

                String filename = result.getLastPathSegment();
                String ext = filename.substring(filename.lastIndexOf("."));
                String prefix = filename;

                // For wallpaper the copy keeps only the asset's extension: an asset named
                // sunset.png becomes wallpaper.png, or wallpaper1.png if that file already exists.
                if (forWallpaper) {
                    if (filename == null || "".equals(filename)) {
                        prefix = "wallpaper";
                        ext = ".jpg";
                    } else {
                        prefix = "wallpaper";
                        ext = filename.substring(filename.lastIndexOf("."));
                    }

                } else if (filename == null || "".equals(filename)) {
                    prefix = "image";
                    ext = ".jpg";
                }

                // From Froyo on, the public Pictures directory comes from the platform; older
                // builds construct the same path under the external storage root. Both create the
                // subfolder when it is missing, and the result of mkdirs is not checked.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    File pictures = new File(
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                        File.separator + "Estados de Whatsapp");
                    if (!pictures.exists()) pictures.mkdirs();
                    dirPath = pictures.getAbsolutePath();
                } else {
                    File pictures = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Estados de Whatsapp");
                    if (!pictures.exists()) pictures.mkdirs();
                    dirPath = pictures.getAbsolutePath();
                }

                String targetAbsoluteFilePath = null;
                if (dirPath != null) {
                    targetAbsoluteFilePath = uniqueFilePath(dirPath, prefix, ext);
                }

                if (targetAbsoluteFilePath != null) {
                    result = Uri.parse(targetAbsoluteFilePath);
                    if (result != null) {
                        file = new File(result.getPath());
                    }
                } else {
                    result = null;
                }

                if (file != null) {
                    try {
                        // Assets are opened through a file descriptor; copyStream closes the
                        // streams it creates from it.
                        inputAsset = getResources().getAssets().openFd(assetPath);
                        copyStream(inputAsset, file);
                        // The scan request lets the media provider index the new file;
                        // applyWallpaper inserts the row itself if the scan has not finished.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                    } catch (IOException e) {
                        // A failed copy is logged, and no URI is returned.
                        e.printStackTrace();
                        result = null;
                    }
                }
            }
        }
        return result;
    }

    private static String uniqueFilePath(String dirPath, String filePrefix, String filePostfix) {
        int count = 0;
        String candidate = filePrefix + filePostfix;
        File file = new File(dirPath, candidate);
        while (file.exists()) {
            count++;
            candidate = filePrefix + count + filePostfix;
            file = new File(dirPath, candidate);
        }
        return "file://" + dirPath + File.separator + candidate;
    }

    /**
     * Copies in 8 KB chunks, closes both streams in finally, and rethrows any IOException after
     * printing it, so the caller can treat the copy as failed.
     */
    private static void copyStream(AssetFileDescriptor assetFileDescriptor, File file) throws IOException {
        BufferedOutputStream out = null;
        BufferedInputStream in = null;
        try {
            byte[] buffer = new byte[8192];

            in = new BufferedInputStream(assetFileDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(file));

            int count;
            // read returns -1 at end of stream; only count bytes are written, because the last
            // chunk is usually shorter than the buffer.
            while ((count = in.read(buffer)) != -1)
              out.write(buffer, 0, count);
        } catch (IOException e) {
          e.printStackTrace();
          throw e;
        } finally {
          try {
            if (in != null) in.close();
            if (out != null) out.close();
          } catch (IOException e) {
            e.printStackTrace();
            throw e;
          }
        }
    }

    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The toast appears only while a direct wallpaper set is pending; the flag is then
            // cleared so later changes don't repeat it.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Filled in by onCreate before the adapter is created, because the view holders read
     * thumbnailSize when they are constructed.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    private int layoutType = LIST_TYPE_GRID;
    private static final int LIST_TYPE_LIST = 0;
    private static final int LIST_TYPE_GRID = 1;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = true;

        int itemId = item.getItemId();
        // An id of -1 is NO_POSITION from getAdapterPosition, and there is no valid asset index to
        // act on.
        if (itemId != -1)
          switch (item.getGroupId()) {
              case 1: // wallpaper
                  if (wallpaperEnabled) {
                      // Stored on the activity so the rationale dialog's listener requests the
                      // permission with the same code that onRequestPermissionsResult checks.
                      permissionRequestCode = 2;
                      pendingItemId = itemId;
                      // Write access to external storage is needed because the wallpaper route
                      // copies the asset into public Pictures storage.
                      if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                          // Shows an explanation first; only the positive button requests the
                          // permission, because the listener's switch has no case for the negative
                          // one.
                          if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                              String message = getString(R.string.file_save_permission_request);
                              final DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
                                  @Override
                                  public void onClick(DialogInterface dialog, int which) {
                                      switch (which){
                                      case DialogInterface.BUTTON_POSITIVE:
                                          ActivityCompat.requestPermissions(Gallery118380.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                  permissionRequestCode);
                                          break;
                                      }
                                  }
                              };
                              new android.support.v7.app.AlertDialog.Builder(this)
                                  .setMessage(message)
                                  .setPositiveButton(R.string.ok, dialogListener)
                                  .setNegativeButton(R.string.cancel, dialogListener)
                                  .create()
                                  .show();
                          } else {
                              // The answer arrives in onRequestPermissionsResult, which calls
                              // applyWallpaper only if the permission was granted.
                              ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                      2);
                          }
                      } else {
                          // Permission is already granted, so the wallpaper is applied right away.
                          applyWallpaper(pendingItemId);
                      }
                  }
                  break;
              // onCreateContextMenu adds no items in group 2; such an item is consumed without any
              // action.
              case 2:
                  break;
              case 3: // share
                  if (shareEnabled) {
                      Intent intent = null;
                      if (shareEnabled) {
                          Intent shareIntent = new Intent(Intent.ACTION_SEND);
                          shareIntent.setType("image/jpeg");

                          String assetPath = assetPath(itemId);
                          if (assetPath != "") {
                              // The asset is shared through the app's FileAssetProvider authority
                              // with the asset path appended, so sharing copies nothing to storage
                              // and needs no storage permission.
                              shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev530367.app718388.provider.FileAssetProvider/" + assetPath));
                              String shareUsing = getString(R.string.share_using);
                              intent = Intent.createChooser(shareIntent, shareUsing);
                          }
                      }

                      // No chooser is shown when the asset path is empty.
                      if (intent != null) {
                          startActivity(intent);
                      }
                  }
                  break;
              default:
                  handled = super.onContextItemSelected(item);
          }
        else
          handled = super.onContextItemSelected(item);
        // true for every group handled here, including group 2; other groups and the -1 id return
        // whatever the superclass decides.
        return handled;
    }
}
