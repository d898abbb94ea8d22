/*
 * Tests Set as wallpaper from the viewer's menu and from the grid's long-press dialog: the storage
 * permission request under code 2, the copy into a Motorcycle Wallpaper folder under the public
 * Pictures directory, the ACTION_ATTACH_DATA chooser pointing at the copy's MediaStore row, and
 * the direct write through WallpaperManager when no activity takes the chooser. A LegacyMediaStore
 * is registered under the media authority before each test, so the app's path lookups and inserts
 * land in its list, and row ids follow list positions. Restricted mode, set through AdPolicy's
 * preference key, removes the menu item and keeps the feature off even after a grant.
 */
package com.mivorio.dev811354.app974106;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupMenu;
import android.view.Menu;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Set as wallpaper from both screens: the permission, the copy, the chooser and the fallback. */
public class WallpaperTest extends AppTestSupport {
    /**
     * The one permission the feature asks for, as the array that onRequestPermissionsResult takes.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private Application app;
    private LegacyMediaStore mediaStore;
    private File folder;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Registering under the media authority sends the app's MediaStore calls to this provider,
        // whose paths list the tests read back.
        mediaStore = Robolectric.setupContentProvider(LegacyMediaStore.class, "media");
        // Where copies are expected: a folder inside the public Pictures directory.
        folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Motorcycle Wallpaper");
    }

    /**
     * Opens the viewer on the given page and drains the main looper.
     */
    private static Gallery202635_Content viewerAt(int position) {
        Intent intent = new Intent().putExtra("index_position", position);
        Gallery202635_Content viewer = Robolectric.buildActivity(Gallery202635_Content.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return viewer;
    }

    /** The chooser must offer the MediaStore row of the copy, whose bytes are the photo's. */
    private void assertChooserOffers(Intent chooser, String name, String photo) throws Exception {
        Intent attach = chosen(chooser);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        File copy = new File(folder, name);
        // Row ids are list positions plus one, so the URI's last segment must equal the copy's
        // index in paths plus one; the first copy inserted is row 1.
        assertEquals(attach.getData().getLastPathSegment(),
                String.valueOf(mediaStore.paths.indexOf(copy.getAbsolutePath()) + 1));
        // The copy holds the photo's bytes unchanged.
        assertArrayEquals(asset(GALLERY + photo), Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void viewerAsksForStorageThenOffersTheCopiedPhotoInAChooser() throws Exception {
        Gallery202635_Content viewer = viewerAt(1);
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        // Without the permission, the menu item requests it under code 2, and Robolectric records
        // that request as a started ACTION_REQUEST_PERMISSIONS intent.
        assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(viewer).getNextStartedActivity().getAction());

        shadowOf(app).grantPermissions(STORAGE);
        // The test both grants the permission on the app and delivers the result for code 2
        // itself.
        viewer.onRequestPermissionsResult(2, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED});
        // Viewer index 1 copies photo_2.jpg to wallpaper.jpg.
        assertChooserOffers(shadowOf(viewer).getNextStartedActivity(), "wallpaper.jpg", "photo_2.jpg");
    }

    @Test
    public void gridOffersTheCopyAndNumbersLaterCopies() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        Gallery202635 grid = Robolectric.buildActivity(Gallery202635.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView photos = grid.findViewById(R.id.recycler);

        photos.getChildAt(0).performLongClick();
        // Item 0 of the long-press dialog is Set as wallpaper.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertChooserOffers(shadowOf(grid).getNextStartedActivity(), "wallpaper.jpg", "photo_1.jpg");

        photos.getChildAt(3).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The second copy goes to wallpaper1.jpg, so the first file is kept; cell 3 is
        // photo_4.jpg.
        assertChooserOffers(shadowOf(grid).getNextStartedActivity(), "wallpaper1.jpg", "photo_4.jpg");
    }

    @Test
    public void rationaleLeadsToTheRequestAndADenialDoesNothing() {
        Gallery202635_Content viewer = viewerAt(0);
        // With a rationale due, the app first shows a dialog, and its positive button makes the
        // request.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);

        // Takes the recorded permission-request intent off the queue, so the check after the
        // denial sees only new starts.
        shadowOf(viewer).getNextStartedActivity();
        viewer.onRequestPermissionsResult(2, STORAGE, new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(viewer).getNextStartedActivity());
        // A denial starts nothing and creates no folder.
        assertFalse(folder.exists());
    }

    @Test
    public void withoutAChooserTheWallpaperIsWrittenDirectlyAndToastedOnce() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        // With checkActivities on, startActivity throws when nothing resolves the intent, which
        // leads the app to write the wallpaper directly.
        shadowOf(app).checkActivities(true);
        Gallery202635_Content viewer = viewerAt(2);
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        // The bitmap reaches WallpaperManager's system wallpaper slot.
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // Two change broadcasts still give only one toast.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());

        // Where the device forbids the write, the fallback tells the user instead.
        shadowOf(WallpaperManager.getInstance(app)).setIsSetWallpaperAllowed(false);
        // With writes disallowed, the same action ends in the failure toast.
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        assertEquals("Failed to set the wallpaper", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void restrictedModeSwitchesTheFeatureOff() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(AdPolicy.KEY_RESTRICTED, true).commit();
        Gallery202635_Content viewer = viewerAt(0);
        Menu menu = new PopupMenu(viewer, null).getMenu();
        // A fresh PopupMenu gives an empty Menu to inspect what onCreateOptionsMenu adds: share
        // stays, while set as wallpaper is left out.
        viewer.onCreateOptionsMenu(menu);
        assertNull(menu.findItem(R.id.set_as_wallpaper));
        assertNotNull(menu.findItem(R.id.share));

        shadowOf(app).grantPermissions(STORAGE);
        viewer.onRequestPermissionsResult(2, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED});
        // Even a granted result for code 2 starts no chooser while restricted.
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }
}
