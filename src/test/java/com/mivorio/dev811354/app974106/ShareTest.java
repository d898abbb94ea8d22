/*
 * Exercises the three share paths and reads each result back through the ContentResolver, as the
 * receiving app would. The grid shares an asset by a FileAssetProvider URI, the viewer shares a
 * copy kept in its files folder under the provider authority with a read grant, and the dashboard
 * shares plain text. The last test checks what FileAssetProvider answers for a stored asset and
 * for a path it does not hold.
 */
package com.mivorio.dev811354.app974106;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;

/** The three shares, read back as a receiving app would, and FileAssetProvider's rules. */
public class ShareTest extends AppTestSupport {
    /**
     * FileAssetProvider's content URI prefix; an asset path such as the gallery folder plus
     * photo_2.jpg is appended as it stands.
     */
    private static final String ASSETS = "content://com.mivorio.dev811354.app974106.provider.FileAssetProvider/";

    private static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    @Test
    public void gridShareSendsTheAssetThroughFileAssetProvider() throws Exception {
        Gallery202635 grid = Robolectric.buildActivity(Gallery202635.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) grid.findViewById(R.id.recycler)).getChildAt(1).performLongClick();
        // The context menu lists "Set as wallpaper", then "Share".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

        // The share goes out through a chooser, and chosen unwraps the ACTION_SEND inside it.
        Intent chooser = shadowOf(grid).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chosen(chooser);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Cell index 1 is photo_2.jpg, so the URI ends with that asset's path.
        assertEquals(ASSETS + GALLERY + "photo_2.jpg", stream.toString());
        // Reading through the resolver must give the asset's exact bytes.
        assertArrayEquals(asset(GALLERY + "photo_2.jpg"), read(resolver().openInputStream(stream)));
    }

    @Test
    public void viewerShareSendsACopyThroughFileProviderWrapper() throws Exception {
        // index_position 2 opens the third photo, photo_3.jpg.
        Intent intent = new Intent().putExtra("index_position", 2);
        Gallery202635_Content viewer = Robolectric.buildActivity(Gallery202635_Content.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(viewer).clickMenuItem(R.id.share);

        Intent send = chosen(shadowOf(viewer).getNextStartedActivity());
        // Without the read grant flag, the receiving app could not open the stream.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.mivorio.dev811354.app974106.provider", stream.getAuthority());
        assertArrayEquals(asset(GALLERY + "photo_3.jpg"), read(resolver().openInputStream(stream)));

        // A plain file where the files folder was: the copy fails and no share starts.
        File files = viewer.getFilesDir();
        for (File copy : files.listFiles()) {
            copy.delete();
        }
        // Replacing the files folder with a plain file makes any copy into it fail; the folder's
        // contents are deleted first because File.delete removes only an empty folder.
        assertTrue(files.delete() && files.createNewFile());
        shadowOf(viewer).clickMenuItem(R.id.share);
        // When the copy fails, no chooser is started.
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }

    @Test
    public void dashboardShareSendsTheAppsStoreAddress() {
        HomeDashboardActivity home = Robolectric.buildActivity(HomeDashboardActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.share);

        Intent send = chosen(shadowOf(home).getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // Only the end of the text is checked: the store query names this app's package.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=com.mivorio.dev811354.app974106"));
    }

    @Test
    public void providerReportsSizeOnlyForStoredAssetsAndRefusesMissingOnes() throws Exception {
        Cursor found = resolver().query(Uri.parse(ASSETS + GALLERY + "photo_1.jpg"), null, null, null, null);
        // A stored asset gives a row with its file name and its byte length as _size.
        assertTrue(found.moveToFirst());
        assertEquals("photo_1.jpg", found.getString(found.getColumnIndex("_display_name")));
        assertEquals(asset(GALLERY + "photo_1.jpg").length, found.getLong(found.getColumnIndex("_size")));
        found.close();

        Uri missing = Uri.parse(ASSETS + GALLERY + "missing.jpg");
        Cursor unknown = resolver().query(missing, null, null, null, null);
        // For a missing path the provider still returns a cursor, but it has no _size column, and
        // its columns come in this order.
        assertEquals(Arrays.asList("_display_name", "mime_type", "_data"), Arrays.asList(unknown.getColumnNames()));
        unknown.close();
        try {
            resolver().openInputStream(missing);
            fail();
        } catch (FileNotFoundException e) {
            // Opening a missing asset throws FileNotFoundException, and its message names the URI.
            assertEquals("Unable to open file: " + missing, e.getMessage());
        }
    }
}
