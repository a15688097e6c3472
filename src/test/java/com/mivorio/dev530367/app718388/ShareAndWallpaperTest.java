/*
 * Runs each share and wallpaper path on every gallery's index and content screens, four galleries
 * times two screens. Before each test the copies in the pictures folder are deleted and a new
 * LegacyMediaStore is registered. The tests then open the screen, long-press a photo through photo
 * and choose, and check the started intents, copied files, media store rows, permission requests,
 * dialogs and toasts. nextStarted skips Robolectric's permission-request activities, and
 * assertSetAsChooser checks the attach-data chooser along with the copy's bytes and its row.
 */
package com.mivorio.dev530367.app718388;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Share and set as wallpaper from each of the eight gallery screens, as a person reaches them: a
 * long press on a thumbnail or a photo, and the content screens' options menu.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ShareAndWallpaperTest {
    /**
     * The array handed to onRequestPermissionsResult as the permissions that the result answers.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private final Gallery gallery;
    /**
     * True for the "content" parameter and false for "index"; it picks both the activity class and
     * how a photo view is found.
     */
    private final boolean contentScreen;
    /**
     * Null until open() first runs, then reused for the rest of the test.
     */
    private Activity activity;
    /**
     * The store registered for this test; its paths list maps returned ids back to file paths.
     */
    private LegacyMediaStore mediaStore;

    public ShareAndWallpaperTest(Gallery gallery, String screen) {
        this.gallery = gallery;
        this.contentScreen = screen.equals("content");
    }

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0} {1}")
    public static List<Object[]> screens() {
        List<Object[]> screens = new ArrayList<Object[]>();
        for (Object[] gallery : Gallery.all()) {
            screens.add(new Object[]{gallery[0], "index"});
            screens.add(new Object[]{gallery[0], "content"});
        }
        return screens;
    }

    @Before
    public void emptyPicturesAndMediaStore() {
        // listFiles gives null when the folder does not exist yet, which the loop condition allows
        // for. Files left by an earlier test would otherwise shift the copy names expected below.
        File[] copies = picturesFolder().listFiles();
        for (int i = 0; copies != null && i < copies.length; i++) {
            copies[i].delete();
        }
        // Each test gets a new provider instance under the media store authority, so the paths
        // list starts empty.
        mediaStore = Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
    }

    @Test
    public void sharesThePressedPhotoThroughTheProvider() throws Exception {
        // The chooser started by the share entry must wrap a send of photo 1's provider URI.
        choose(photo(1), R.string.photo_context_menu_share);
        assertSharesPhoto(1, nextStarted());

        if (contentScreen) {
            // The options menu's share acts on the page shown, which is still photo 1 after
            // photo() paged there.
            optionsMenu().performIdentifierAction(R.id.share, 0);
            assertSharesPhoto(1, nextStarted());
        }
    }

    @Test
    public void setsThePressedPhotoAsWallpaperThroughAChooserWithoutOverwriting() throws Exception {
        grantStorage();
        // The scanner has already found the second copy's path: its row is used, and the first
        // copy gets a row of its own.
        mediaStore.paths.add(new File(picturesFolder(), "wallpaper1.jpg").getAbsolutePath());
        choose(photo(1), R.string.photo_context_menu_wallpaper);
        // The first copy is named wallpaper.jpg. Its path has no row yet, so it is inserted and
        // gets id 2, after the pre-added path at id 1.
        assertEquals(2, ContentUris.parseId(assertSetAsChooser("wallpaper.jpg", 1)));

        if (contentScreen) {
            optionsMenu().performIdentifierAction(R.id.set_as_wallpaper, 0);
        } else {
            // The index screen has no options menu, so the second set comes from another long
            // press.
            choose(photo(1), R.string.photo_context_menu_wallpaper);
        }
        // With wallpaper.jpg already present, the second copy is named wallpaper1.jpg. The query
        // finds its path at id 1, and that row is used; a new insert would have given id 3.
        assertEquals(1, ContentUris.parseId(assertSetAsChooser("wallpaper1.jpg", 1)));
        // The first copy is still there: the second write took a new name instead of replacing it.
        assertTrue(new File(picturesFolder(), "wallpaper.jpg").exists());
    }

    @Test
    public void withoutThePermissionItIsRequestedAndAGrantSetsTheChosenPhoto() throws Exception {
        choose(photo(2), R.string.photo_context_menu_wallpaper);
        // Without the grant, storage is requested with code 2 and nothing else is started;
        // nextStarted skips the permission request itself.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertNull(nextStarted());

        grantStorage();
        // A granted result for code 2 carries on with photo 2, the photo last chosen.
        activity.onRequestPermissionsResult(2, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        assertSetAsChooser("wallpaper.jpg", 2);
    }

    @Test
    public void aDenialOrAnEmptyResultDoesNothing() throws Exception {
        choose(photo(1), R.string.photo_context_menu_wallpaper);
        // Both a denial and empty arrays must leave nothing started and no copy written.
        activity.onRequestPermissionsResult(2, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        activity.onRequestPermissionsResult(2, new String[0], new int[0]);
        assertNull(nextStarted());
        assertFalse(new File(picturesFolder(), "wallpaper.jpg").exists());
    }

    @Test
    public void aDueRationaleAsksFirstAndOnlyOkRequests() throws Exception {
        // With a rationale due, choosing the wallpaper entry shows the explanation dialog before
        // any request is made.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        choose(photo(1), R.string.photo_context_menu_wallpaper);
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.file_save_permission_request),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The negative button closes the dialog without requesting the permission.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getLastRequestedPermission());

        choose(photo(1), R.string.photo_context_menu_wallpaper);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's effect is posted, so the looper is idled before the request code
        // is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withNoAppForTheChooserTheFallbackRuns() throws Exception {
        grantStorage();
        // With activity checks on, Robolectric makes startActivity fail for an intent that no
        // activity resolves, so the set-as chooser cannot start.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo fallback = new ResolveInfo();
        fallback.activityInfo = new ActivityInfo();
        fallback.activityInfo.packageName = "wallpaper.picker";
        fallback.activityInfo.name = "wallpaper.picker.Picker";
        // Only ACTION_SET_WALLPAPER resolves, so that intent is the one that ends up started.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), fallback);

        choose(photo(1), R.string.photo_context_menu_wallpaper);
        assertEquals(Intent.ACTION_SET_WALLPAPER, nextStarted().getAction());
    }

    @Test
    public void withNoAppAtAllThePhotoIsWrittenAndItsChangeToastsOnce() throws Exception {
        grantStorage();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The screen is opened before any set so that a change broadcast it did not cause arrives
        // while it exists; that broadcast must not toast.
        open();
        sendWallpaperChanged();
        assertEquals("a change made elsewhere", 0, ShadowToast.shownToastCount());

        choose(photo(1), R.string.photo_context_menu_wallpaper);
        // With no activity for either intent, the bitmap is written straight through
        // WallpaperManager.
        assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        sendWallpaperChanged();
        // Two change broadcasts after one set give a single toast, so the success toast answers
        // one set and is not repeated.
        sendWallpaperChanged();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(shadows = UnreadableWallpaperManager.class)
    public void aPhotoThatCantBeReadShowsTheFailure() throws Exception {
        grantStorage();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        choose(photo(1), R.string.photo_context_menu_wallpaper);
        assertEquals(activity.getString(R.string.failed_to_set_wallpaper), ShadowToast.getTextOfLatestToast());
        sendWallpaperChanged();
        // The failure toast is the only one: the later change broadcast adds no success toast.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void aDeviceThatCantSetAWallpaperIsNotOfferedIt() throws Exception {
        shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication())).setIsWallpaperSupported(false);
        // The dialog is read directly because choose throws when the entry it looks for is
        // missing.
        photo(1).performLongClick();
        ListAdapter entries = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter();
        assertEquals(1, entries.getCount());
        assertEquals(activity.getString(R.string.photo_context_menu_share), entries.getItem(0).toString());

        if (contentScreen) {
            assertNull(optionsMenu().findItem(R.id.set_as_wallpaper));
            // captions is still in the menu, so the menu was built and only the wallpaper item is
            // missing.
            assertNotNull(optionsMenu().findItem(R.id.captions));
        }
    }

    /** A wallpaper manager whose every write fails, as it does for a photo that can't be read. */
    @Implements(WallpaperManager.class)
    public static class UnreadableWallpaperManager extends ShadowWallpaperManager {
        @Implementation
        @Override
        protected int setStream(InputStream stream, Rect visibleCropHint, boolean allowBackup, int which) {
            // The generic call lets the checked IOException leave a method that declares none, and
            // its int return type lets the throw sit in a return statement.
            return UnreadableWallpaperManager.<RuntimeException>rethrow(new IOException("unreadable"));
        }

        // Throws the checked exception that WallpaperManager.setStream declares.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> int rethrow(Throwable e) throws T {
            // T is erased, so the cast is not checked at run time and the original exception is
            // thrown as it is.
            throw (T) e;
        }
    }

    private void open() {
        // The first call in a test builds and sets up the activity; later calls do nothing.
        if (activity == null) {
            Class<? extends MivorioActivity> screen = contentScreen ? gallery.content : gallery.index;
            activity = Robolectric.buildActivity(screen).setup().get();
            // Idling lets queued layout work finish, so the recycler's children and the pager's
            // pages exist when they are looked up.
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
    }

    /** The photo at the position as the screen shows it; a content screen pages to it first. */
    private View photo(int position) {
        open();
        if (!contentScreen) {
            // getChildAt counts laid-out children, which match adapter positions only while the
            // list is unscrolled at the top.
            return ((RecyclerView) activity.findViewById(R.id.recycler)).getChildAt(position);
        }
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // false turns off smooth scrolling so the page is current at once.
        pager.setCurrentItem(position, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The page's fragment is taken from the pager's adapter, and the photo view from that
        // fragment's view.
        return ((PhotoViewerFragment) pager.getAdapter().instantiateItem(pager, position)).getView()
                .findViewById(R.id.photo);
    }

    /** Long-presses the view and picks the context menu's entry. */
    private void choose(View view, int entry) {
        view.performLongClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter entries = menu.getListView().getAdapter();
        for (int i = 0; i < entries.getCount(); i++) {
            // Entries are matched by label against the string resource rather than by index, since
            // the list can lack the wallpaper entry.
            if (entries.getItem(i).toString().equals(activity.getString(entry))) {
                shadowOf(menu).clickOnItem(i);
                // The click's effects are posted, so the looper is idled before the caller checks
                // what started.
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no entry " + activity.getString(entry));
    }

    private Menu optionsMenu() {
        // Idled first so a menu built or changed by queued work is current.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    private String assetPath(int position) {
        // The file name at the position in the gallery's files array is turned into its asset
        // path.
        return gallery.assetPath(RuntimeEnvironment.getApplication().getResources().getStringArray(gallery.files)[position]);
    }

    private void assertSharesPhoto(int position, Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.share_using), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // The stream extra must be the provider URI for the asset path, the same form that
        // FileAssetProviderTest opens.
        assertEquals(Uri.parse("content://com.mivorio.dev530367.app718388.provider.FileAssetProvider/" + assetPath(position)),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** Checks the set-as chooser for the copy of the photo, and returns the copy's media store URI. */
    private Uri assertSetAsChooser(String copyName, int position) throws IOException {
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.set_as_chooser_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
        assertTrue((chooser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());

        File copy = new File(picturesFolder(), copyName);
        try (InputStream asset = activity.getAssets().open(assetPath(position))) {
            // The copy in the pictures folder must match the asset byte for byte.
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(copy.toPath()));
        }
        long row = ContentUris.parseId(attach.getData());
        // Ids start at 1, so id n is paths index n - 1, and that row must hold the copy's absolute
        // path.
        assertEquals(copy.getAbsolutePath(), mediaStore.paths.get((int) row - 1));
        return attach.getData();
    }

    /** The next screen started, past the permission request that Robolectric starts. */
    private Intent nextStarted() {
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Robolectric records each permission request as a started activity with
        // ACTION_REQUEST_PERMISSIONS, so those are passed over; null means nothing else was
        // started.
        while (started != null && started.getAction().equals(PackageManager.ACTION_REQUEST_PERMISSIONS)) {
            started = shadowOf(activity).getNextStartedActivity();
        }
        return started;
    }

    private static File picturesFolder() {
        // Every copy goes in this one subfolder of the public Pictures directory, which the
        // @Before step also empties.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Estados de Whatsapp");
    }

    private static void grantStorage() {
        // The grant is made on the application's shadow, so later permission checks made through
        // the activity see it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static void sendWallpaperChanged() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // The broadcast is delivered on the main looper, so it is idled before toast counts are
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
