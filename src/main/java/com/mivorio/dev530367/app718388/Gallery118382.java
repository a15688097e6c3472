/*
 * Shows a grid of photo thumbnails listed in string-array resources and read from app assets, and
 * lets the user open, share or set any photo as wallpaper. onCreate sizes the thumbnails from the
 * display and then builds the adapter, whose holders read that size. A tap starts the detail
 * activity with the position. A long press adds context-menu items whose group id picks the action
 * and whose item id carries the position. Setting a wallpaper first checks storage write
 * permission and stores the position in selectedItemId so the permission callback can resume the
 * action. A receiver registered in onCreate and removed in onDestroy shows a toast after a
 * wallpaper change that this activity made directly.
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
import java.io.OutputStream;

public class Gallery118382 extends MivorioActivity
{
	/**
	 * Static, so one checker is shared by every instance of this activity.
	 */
	private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();
	/**
	 * -1 means not yet loaded; onCreate fills it from AdConfig only in that case.
	 */
	int themeColor = -1;
	protected RecyclerView recyclerView;
	PhotoAdapter adapter;
	protected RecyclerView.LayoutManager layoutManager;
	private int lastIndex = -1;
	/**
	 * Evaluated once per instance at construction; when false, the wallpaper menu item is never
	 * added and setAsWallpaper does nothing.
	 */
	private boolean canSetWallpaper = !DeviceCapabilities.isWallpaperUnsupported();
	private boolean canShare = true;
	/**
	 * Set true only just before a direct WallpaperManager.setStream call, and cleared on failure
	 * or by the receiver, so wallpaper changes made through the chooser produce no toast from
	 * here.
	 */
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperReceiver();
	/**
	 * Request code for the permission request made from the rationale dialog; the wallpaper menu
	 * path sets it to 2, the code onRequestPermissionsResult handles.
	 */
	int pendingRequestCode;
	/**
	 * Position of the photo awaiting permission, kept so onRequestPermissionsResult can call
	 * setAsWallpaper after the grant.
	 */
	private int selectedItemId;
	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery118382_activity_title);
	}
	@Override
	protected String getActivityTypeForAnalytics() {return "Photo Index";}
	
	/**
	 * Listens for the system wallpaper-changed broadcast; the toast shows only while
	 * wallpaperPending is set, and clearing the flag keeps a second broadcast from repeating it.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(final Context context, Intent intent) {
			if(wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
	
	/**
	 * Binds one thumbnail per entry of the photo index array; its positions are the indexes later
	 * passed to getPhotoAssetPath and to the detail activity.
	 */
	public final class PhotoAdapter extends RecyclerView.Adapter
	{
		public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
		{
			ImageView thumbnail = null;
			/**
			 * Each holder sizes its thumbnail to a thumbnailSize square, so holders must be
			 * created after onCreate has computed it; the context-menu listener is attached only
			 * when at least one menu action is enabled.
			 */
			public PhotoViewHolder(View v)
			{
				super(v);
					v.setOnClickListener(this);
					if(canSetWallpaper || canShare) {
						v.setOnCreateContextMenuListener(this);
					}
				thumbnail = (ImageView) v.findViewById(R.id.thumbnail);
				if(thumbnail != null) {
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}
			}

			@Override
			public void onClick(View v)
			{
				// getAdapterPosition can return NO_POSITION (-1) if the holder is no longer bound,
				// and that value is passed on unchanged.
				int index = getAdapterPosition();
				try {
					// The detail activity is resolved by name at click time; if the class is
					// absent, the ClassNotFoundException below drops the click instead of
					// crashing.
					final Class<?> contentClass = Class.forName("com.mivorio.dev530367.app718388.Gallery118382_Content");
					final Intent intent = new Intent(Gallery118382.this, contentClass);
		        	// CLEAR_TOP brings back an existing detail activity in the task instead of
		        	// stacking another one.
		        	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        	intent.putExtra("index_position", index);
		        	ActivityLauncher.launch(Gallery118382.this, intent);
				} catch (final ClassNotFoundException e)
				{
					// No content activity: the click is ignored
				}
			}
			
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
			{
				// The item id carries the position and the group id the action (1 wallpaper, 3
				// share), which onContextItemSelected decodes.
				int index = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if(canSetWallpaper) {
					menu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
				}
				if(canShare) {
					menu.add(3, index, 0, R.string.photo_context_menu_share);
				}
			}
		}
		
		private final LayoutInflater inflater;
		private Context context;
		private ImageCache imageCache = null;
		int photoFilesResId = R.array.Gallery118382_photo_index_files;
		Resources resources = getResources();
		/**
		 * Field initialisers run once at adapter construction; getItemCount and onBindViewHolder
		 * both read this array.
		 */
		String[] photoFiles = resources.getStringArray(photoFilesResId);
		
		public PhotoAdapter(Context context)
		{
			this.context = context;
			inflater = LayoutInflater.from(context);
			imageCache = ImageCache.getInstance(context);
		}

		@Override
		public int getItemCount()
		{
			return photoFiles.length;
		}
		
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder h, final int position)
		{
			PhotoViewHolder holder = (PhotoViewHolder) h;
			if(holder != null) {
				if(holder.thumbnail != null) {
			
					// Same asset folder prefix that getPhotoAssetPath adds.
					String assetPath = "Gallery118382/gallery_718388_530367_118382/" + photoFiles[position];
					ImageLoadCallback loadCallback = new ImageLoadCallback(holder.thumbnail, assetPath);
					// The view is tagged before the load and the tag is cleared on a cache hit, so
					// it stays set only when the cache returned nothing and the callback holds the
					// path.
					holder.thumbnail.setTag(assetPath);
					// Returns the drawable at once when cached; otherwise null, and the callback
					// built above receives the view and path.
					BitmapDrawable cachedItem = imageCache.loadDrawable(assetPath, loadCallback);
					if(cachedItem != null) {
						holder.thumbnail.setImageDrawable(cachedItem);
						holder.thumbnail.setTag(null);
					}
				}
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType)
		{
			// The same entry layout serves both the list and the grid modes.
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new PhotoViewHolder(v);
		}
	}
	
	@Override
	protected boolean isParentReachable() {
		return parentChecker.isReachable(this, "material");
	}
	protected boolean isDetailActivity() {return false;}
	protected boolean isToolbarEnabled() {return true;}
	protected boolean getHandleCustomWindowColor() {return false;}
	
	// Copies the photo asset into the public pictures folder and returns its file URI
	private Uri copyAssetToPictures(int position, boolean isWallpaper) {
		// Returns null when the asset entry is empty or the copy fails. For example, asset
		// ".../beach.png" becomes "wallpaper.png" in the pictures subfolder when isWallpaper is
		// true, or "wallpaper1.png" if that already exists; when false it stays "beach.png".
		Uri retval = null;
		String assetPath = getPhotoAssetPath(position);
		if(assetPath != "") {
			Uri u = Uri.parse(assetPath);
			if(u != null) {
				String fileName = u.getLastPathSegment();
				// The extension keeps its leading dot, e.g. ".png", because uniqueFileUri appends
				// it straight after the name.
				String fileExt = fileName.substring(fileName.lastIndexOf("."));
				if(isWallpaper) {
					if(fileName != null && !"".equals(fileName)) {
						fileExt = fileName.substring(fileName.lastIndexOf("."));
						fileName = "wallpaper";
					} else {
						fileName = "wallpaper";
						fileExt = ".jpg";
					}
				} else {
					if(fileName == null || "".equals(fileName)) {
						fileName = "image";
						fileExt = ".jpg";
					}
				}
				File path = null;
				// getExternalStoragePublicDirectory exists from API 8; older devices build the
				// same Pictures path by hand.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Estados de Whatsapp");
				} else {
					path = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Estados de Whatsapp");
				}
				if (!path.exists()) {
					// The result of mkdirs is not checked, so a failure here shows up later as an
					// IOException from the copy.
					path.mkdirs(); 
				}
				String uri = path.getAbsolutePath();
				File targetFile = null;
				if(uri != null) {
					uri = uniqueFileUri(uri, fileName, fileExt);
				}
				if(uri != null) {
					retval = Uri.parse(uri);
					if(retval != null) {
						targetFile = new File(retval.getPath());
					}
				}
				if(targetFile != null) {
					try
					{
						copyAssetToFile(getResources().getAssets().openFd(assetPath), targetFile);
						// Asks the media scanner to index the new file so it appears in
						// MediaStore, which setAsWallpaper then queries by path.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, retval));
					} catch (IOException e) {
						e.printStackTrace();
						// Null tells callers the copy failed; any partly written file is not
						// removed.
						retval = null;
					}
				}
			}
		}
		return retval;
	}
	
	/**
	 * Reads R.array.Gallery118382_photo_files while the adapter counts
	 * Gallery118382_photo_index_files, so positions assume both arrays list the photos in the same
	 * order. An empty entry yields "", which callers treat as no photo.
	 */
	private String getPhotoAssetPath(int position) {
		String[] photoAssets = getResources().getStringArray(R.array.Gallery118382_photo_files);
		return !"".equals(photoAssets[position]) ? "Gallery118382/gallery_718388_530367_118382/" + photoAssets[position] : "";
	}
	
	// Appends a counter to the file name until no file with that name exists
	private static String uniqueFileUri(String targetDir, String targetFile, String fileExtension) {	
		java.io.File f = new java.io.File(targetDir, targetFile + fileExtension);
		int counter = 0;
		while(f.exists() == true) {
			counter++;
			f = new java.io.File(targetDir, targetFile + counter + fileExtension);
		}
		return "file://" + targetDir + java.io.File.separator + targetFile + (counter > 0 ? counter : "") + fileExtension;
	}
	
	/**
	 * Streams the asset through an 8 KiB buffer into targetFile, overwriting it. Errors are logged
	 * and rethrown so the caller can null its result. Both streams are closed in finally, input
	 * first, and a failure while closing is rethrown too.
	 */
	private static void copyAssetToFile(AssetFileDescriptor assetAFD, File targetFile) throws IOException {
	    InputStream in = null;
	    OutputStream  out = null;
	    try {
	      byte[] buffer = new byte[8 * 1024];
	      in = new BufferedInputStream(assetAFD.createInputStream());
	      out = new BufferedOutputStream(new FileOutputStream(targetFile));
	      int read = 0;
	      while((read = in.read(buffer)) != -1) {
	        out.write(buffer, 0, read);
	      }
	    } catch (IOException e) {     
			  e.printStackTrace();
			  throw e;
	    } finally {
	    	try {
		      if(in != null) {
		        in.close();
		      }
		      if(out != null) {
		        out.close();
		      }
	    	} catch(IOException cleanupFailed) {
	    		cleanupFailed.printStackTrace();
	    		throw cleanupFailed;
	    	}
	    }
	}
	
	/**
	 * Copies the asset to public pictures, finds or creates its MediaStore row, and offers an
	 * ACTION_ATTACH_DATA chooser; if no app handles it, the helper fallback or a direct
	 * WallpaperManager call is used.
	 */
	private void setAsWallpaper(int position) {
		if(canSetWallpaper) {
			// GINGERBREAD is API 9; older devices take this branch only when the helper reports
			// chooser support.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isChooserSupported()) {
				if(canSetWallpaper) {
					String assetPath = getPhotoAssetPath(position);
					if(assetPath != "") {
						// canSetWallpaper is true here, so the copy is named "wallpaper" with the
						// asset's extension.
						Uri imageFileUri = copyAssetToPictures(position, canSetWallpaper);
						if(imageFileUri == null) {
							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
							return;
						}
						File imageFile = new File(imageFileUri.getPath());
						String absfilename = imageFile.getAbsolutePath();
						// Looks up the copied file's row by its DATA path so the chooser is given
						// a content URI rather than the file URI.
						Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{ absfilename }, null);
						Uri contentURI = null;
						if(c != null && c.moveToFirst()) {
						    int id = c.getInt(c.getColumnIndex(MediaStore.Images.Media._ID));
						    contentURI = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
						} else {
							// When the scanner has not indexed the file yet, a row is inserted
							// with its path so a content URI exists at once.
							if(imageFile.exists()) {
								ContentValues values = new ContentValues();
						        values.put(MediaStore.Images.Media.DATA, absfilename);
						        contentURI = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
							}
						}
						if(c != null) {
							c.close();
						}
						if(contentURI != null) {
							Intent wpIntent = new Intent(Intent.ACTION_ATTACH_DATA);
							wpIntent.setDataAndType(contentURI, "image/*");
							wpIntent.putExtra("mimeType", "image/*");
							Intent chooser = Intent.createChooser(wpIntent, getString(R.string.set_as_chooser_title));
							// NEW_TASK lets the chosen app start in its own task.
							chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							getActivityTitleForAnalytics();
							try
							{
								startActivity(chooser);
							} catch (final ActivityNotFoundException ex)
							{
								// Reached when no app accepts the chooser intent; the helper
								// fallback, if present, takes precedence over setting the
								// wallpaper directly.
								if(WallpaperHelper.hasFallback()) {
									WallpaperHelper.runFallback(this);
								} else {
									try {
										if(assetPath != "") {
											try {
												// Set before setStream so the broadcast it triggers
												// finds the flag already true and shows the success
												// toast.
												wallpaperPending = true;
												try(InputStream is = getResources().getAssets().open(assetPath)) {
													WallpaperManager.getInstance(this).setStream(is);
												}
												getActivityTitleForAnalytics();
											} catch (IOException e)
											{
												wallpaperPending = false;
												Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}
										}
									} catch (NullPointerException npe2) {
										
									}
								}
							}
						}
					}
				}
			} else {
				// Devices below API 9 without chooser support skip the copy and set the wallpaper
				// straight from the asset stream, with the same flag handling as the fallback
				// above.
				if(canSetWallpaper) {
					String assetPath = getPhotoAssetPath(position);
					if(assetPath != "") {
							try {
								wallpaperPending = true;
								try(InputStream is = getResources().getAssets().open(assetPath)) {
									WallpaperManager.getInstance(this).setStream(is);
								}
								getActivityTitleForAnalytics();
							} catch (IOException e)
							{
								wallpaperPending = false;
								Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
							}
						}
					}
				
			}
		}
	}
	
	@Override
	public String[] getParentClassNamesArray()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id is the adapter position set in onCreateContextMenu; -1 goes straight to the
        // superclass.
        int index = item.getItemId();
        boolean retval = true;
		if(index != -1) {
			String assetPath = "";
	        switch (item.getGroupId()) {
	            case 1:
	        		if(canSetWallpaper) {
	        			pendingRequestCode = 2;
	        			selectedItemId = index;
    					// WRITE_EXTERNAL_STORAGE is checked because setAsWallpaper writes into
    					// public Pictures storage.
    					int permissionCheck = ContextCompat.checkSelfPermission(Gallery118382.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    					if(permissionCheck != PackageManager.PERMISSION_GRANTED) {
    						// After an earlier denial a dialog explains the request; only OK
    						// triggers it, and Cancel ends the flow with nothing done.
    						if(ActivityCompat.shouldShowRequestPermissionRationale(Gallery118382.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
    							String message = getString(R.string.file_save_permission_request);
    							final DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										switch(which) {
											case DialogInterface.BUTTON_POSITIVE:
												ActivityCompat.requestPermissions(Gallery118382.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, pendingRequestCode);
												break;
											default:
												break;
										}
									}
	        					
	        					};
	        					new AlertDialog.Builder(Gallery118382.this)
	        						.setMessage(message)
	        						.setPositiveButton(R.string.ok, clickListener)
	        						.setNegativeButton(R.string.cancel, clickListener)
	        						.create().show();
    						} else {
    							// Literal 2 matches the pendingRequestCode set above and the case
    							// in onRequestPermissionsResult.
    							ActivityCompat.requestPermissions(Gallery118382.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
    						}
    					} else {
			        		setAsWallpaper(index);
    					}
	        		retval = true;
	        		}
	                break;	
	            // Group 2 is never added to the menu; such an item is consumed and returns true.
	            case 2:
	                break;
	            case 3:
	        		if(canShare) {
	        			Intent shareIntent = null;
	        			if(canShare) {
	                		shareIntent = new Intent(android.content.Intent.ACTION_SEND);
	                		shareIntent.setType("image/jpeg");
	                		assetPath = getPhotoAssetPath(index);
	        				if(assetPath != "") {
	                		// The share target gets a content URI made of the provider authority
	                		// followed by the asset path, so nothing is copied for sharing; the
	                		// type is image/jpeg whatever the asset's extension.
	                		shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev530367.app718388.provider.FileAssetProvider/" + assetPath));
	                		shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
	        				} else {
	        					shareIntent = null;
	        				}
	        			}
	        			if(shareIntent != null) {
	        				startActivity(shareIntent);
	        			}
	        		retval = true;
	        		}
	        		break;
	            default:
	            	// Groups not handled here go to the superclass.
	            	retval = super.onContextItemSelected(item);
	        }
		} else {
			retval = super.onContextItemSelected(item);
		}
        return retval;
    }

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so the receiver covers the whole activity
		// lifetime.
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperChangedReceiver, intentFilter);
		if(themeColor == -1) {
			themeColor = AdConfig.getThemeColor(this);
		}
		setToolbarTitle(R.string.Gallery118382_activity_title);
		recyclerView = (RecyclerView) findViewById(R.id.recycler);
		if(recyclerView != null) {
			WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			// Example: on a 1000x1500 display, min(333, 500) = 333; 1000/333 gives 3 columns, but
			// 3 < 3.003 raises that to 4, and thumbnailSize becomes 1000/4 = 250. On 1080x1920,
			// 360 gives exactly 3 columns of 360.
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columnCount = (display.getWidth() / thumbnailSize);
			if(columnCount < ((double)display.getWidth() / (double)thumbnailSize)) {
				columnCount++;
			}
			thumbnailSize = display.getWidth() / columnCount;
			
			recyclerView.setHasFixedSize(true);
			// layoutMode is 1 unless changed, so the grid branch runs; the other cases give a
			// single-column list.
			switch(layoutMode) {
			case 0:
		        layoutManager = new LinearLayoutManager(this);
		        break;
			case 1:
				layoutManager = new GridLayoutManager(this, columnCount);
				break;
			default:
		        layoutManager = new LinearLayoutManager(this);
				break;
			}
			recyclerView.setLayoutManager(layoutManager);
	        // Created only after thumbnailSize is final, because each holder reads it when
	        // created.
	        adapter = new PhotoAdapter(this);
	        if(layoutMode == 1) {
				recyclerView.addItemDecoration(new GridSpacingDecoration(this));
	        }
	        recyclerView.setAdapter(adapter);
		}
		LinearLayout layout = (LinearLayout) findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, layout, AdPlacement.CONTENT);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu m) {
		return super.onCreateOptionsMenu(m);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Pairs with registerReceiver in onCreate; leaving it registered would leak the receiver
		// after the activity is gone.
		unregisterReceiver(wallpaperChangedReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
	    switch (requestCode) {
	        case 2:
	        	// An empty grantResults means the request was interrupted; only an explicit grant
	        	// resumes the wallpaper for the stored position.
	        	if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	        		setAsWallpaper(selectedItemId);
	        	}
	        	break;
	        default:
	        	super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	    }
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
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
	
	@Override
	protected void setContentView() {
		// photo_index_main supplies the recycler and contentAdLayout views that onCreate looks up
		// by id.
		setContentView(R.layout.photo_index_main);
	}

	/**
	 * Computed in onCreate; stays 0 if there is no recycler view, and in that case no adapter or
	 * holders are created.
	 */
	private int thumbnailSize = 0;
	private int columnCount = 0;
	/**
	 * 1 selects the grid layout and spacing decoration; 0 or any other value gives a vertical
	 * list.
	 */
	private int layoutMode = 1;

}
