/*
 * Shows the gallery's bundled photo assets one per page in a swipeable pager, and lets the user
 * toggle captions, share the current photo or set it as wallpaper. The pager adapter builds a
 * viewer fragment for each position from three parallel string arrays. It also keeps weak
 * references to the fragments it instantiates, and the caption toggle walks these to update pages
 * that are not on screen. Sharing copies the asset into app-private storage and exposes it through
 * a file provider. Setting a wallpaper first needs storage permission; it then either streams the
 * asset to WallpaperManager on very old platforms, or exports it to a Pictures subfolder,
 * registers it with the media store and hands it to an external chooser. The captionsVisible flag
 * is shared by the pager callbacks, the menu and saved instance state, while wallpaperPending
 * links the direct-set path to the receiver's success toast.
 */
package com.mivorio.dev811354.app974106;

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
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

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

/**
 * Full-screen pager over the gallery's embedded photo assets, with caption toggling, sharing and
 * set-as-wallpaper. onCreate registers this activity as the pager's listener, so onPageScrolled,
 * onPageScrollStateChanged and onPageSelected receive its page events.
 */
public class Gallery202635_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Request code used when the rationale dialog asks for storage permission; setAsWallpaper
     * assigns 2 before any request, matching the case handled in onRequestPermissionsResult.
     */
    private int storagePermissionRequest;

    /**
     * Hosts one photo fragment per asset; its current item is the photo that every menu and
     * context-menu action works on.
     */
    PhotoViewPager pager;
    PhotoPagerAdapter pagerAdapter;
    int lastPosition = -1;
    /**
     * Gates onCreate's jump to the page index passed in the launching intent.
     */
    private boolean restorePosition = true;

    /**
     * True if setting as a wallpaper is enabled; false otherwise.
     */
    private boolean wallpaperSupported;

    /**
     * True if sharing a photo is supported.
     */
    private boolean shareEnabled;

    /**
     * True if the caption view is enabled by default showing on gallery view.
     */
    private boolean defaultCaptions;

    /**
     * Listens for status of the attempted setting of a new wallpaper.
     */
    private final BroadcastReceiver wallpaperReceiver;

    /**
     * A wallpaper attempt has started but not completed.
     */
    private boolean wallpaperPending;

    /**
     * The image captions are visible; otherwise false.
     */
    private boolean captionsVisible;

    /**
     * Application-specific settings.
     */
    private AppSettings settings;

    /**
     * Shared by all instances of the activity; isFeatureEnabled asks it about a fixed key for this
     * activity.
     */
    private static MivorioActivity.MivorioHelper helper = new MivorioActivity.MivorioHelper();

    /**
     * Wallpaper setting is off when AdPolicy reports a restriction, while sharing and default
     * captions are on. captionsVisible starts from defaultCaptions until onCreate or
     * onRestoreInstanceState replaces it, and settings stays null until onCreate loads it for the
     * adapter's fragments.
     */
    public Gallery202635_Content() {
        this.wallpaperSupported = !AdPolicy.isRestricted();
        this.shareEnabled = true;
        this.defaultCaptions = true;
        this.wallpaperReceiver = new WallpaperSetReceiver();
        this.wallpaperPending = false;
        this.captionsVisible = this.defaultCaptions;
        this.settings = null;
    }

    @Override
    protected final boolean isFeatureEnabled() {
        return helper.isEnabled(this, "none");
    }

    /**
     * Maps each of the two unpinned detail themes to its pinned counterpart and passes any other
     * theme through unchanged.
     */
    @Override
    protected final int getThemeId() {
        int themeId = super.getThemeId();

        // Use the pinned versions of the detail themes.
        if (themeId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            themeId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (themeId == R.style.DetailOverrides_UnpinnedNoImage) {
            themeId = R.style.DetailOverrides_PinnedNoImage;
        } else {
            // No adjustment.
        }

        return themeId;
    }
    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery202635_activity_title);
    }

    /**
     * Sets up views within this activity.
     */
    @Override
    protected final void setupLayout() {
        setContentView(R.layout.photo_main);
    }

    /**
     * Setup runs in a fixed order: the base setup and initActivity come first, then the caption
     * state and the settings that getItem needs. Only after these does it register the receiver,
     * attach the adapter and listener, move to an optional starting page and add the banner.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initActivity();

        // Retrieve any UI state to use now.
        if (savedInstanceState != null) {
            // A saved state without the key falls back to visible captions, not to
            // defaultCaptions.
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            this.captionsVisible = this.defaultCaptions;
        }

        this.settings = AppSettings.getInstance(this);

        final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy, so the receiver lives for the activity's
        // whole created lifetime; it toasts only while wallpaperPending is set.
        registerReceiver(this.wallpaperReceiver, filter);
        this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        this.pager = findViewById(R.id.pager);
        // Converts a 16dp gap between pages to pixels for the current display density, e.g. 32 px
        // at density 2.0.
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics()));
        pager.setAdapter(pagerAdapter);
        // Registers this activity so its onPage callbacks keep caption visibility in step as pages
        // move.
        pager.setOnPageChangeListener(this);

        if (this.restorePosition) {
            // Restore any saved position.
            int position = -1;
            final Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // -1 serves as the "no position" value both as the extra's default and in the
                // check below.
                position = extras.getInt("index_position", -1);
            }

            if (position != -1) {
                // The pager moves only when a position was supplied; without one it stays on its
                // initial page.
                pager.setPage(position, false);
            }
        }

        // Add ad banner view.
        AdBanner.addBanner(this, findViewById(R.id.contentAdLayout), AdPlacements.Slot.CONTENT);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate, so the receiver does not outlive the activity.
        unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public final void reloadAd() {
        // Re-adds the content banner after the base class has reloaded its ads.
        super.reloadAd();

        // Add ad banner view.
        AdBanner.addBanner(this, findViewById(R.id.contentAdLayout), AdPlacements.Slot.CONTENT);
    }

    /**
     * Creates a sharable intent for a photo.
     * @param position
     *      Zero-based position of the selected photo.
     * @return
     *      Intent object; null if an error occurred.
     */
    private Intent createShareIntent(final int position) {
        Intent intent = null;

        // With sharing disabled the method returns null without touching storage.
        if (this.shareEnabled) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");

            // Retrieve the photo filepath and copy the image.
            final String assetPath = getPhotoAssetPath(position);
            if (!assetPath.equals("")) {
                // The extension keeps its dot, e.g. ".png" from
                // "Gallery202635/gallery_0/bike.png". The copy is named with the current
                // millisecond time plus that extension, e.g. "12345.png".
                final String extension = assetPath.substring(assetPath.lastIndexOf("."));
                final String filename = System.currentTimeMillis() + extension;
                // The copy goes into the app's private files directory, and each share writes a
                // new file there.
                File newFile = new File(getFilesDir(), filename);
                InputStream in = null;
                FileOutputStream out = null;

                try {
                    in = getAssets().open(assetPath);
                    byte[] buf = new byte[1024];
                    int len;
                    out = new FileOutputStream(newFile);
                    // Copies in 1 KB chunks until read returns 0 or -1.
                    while ((len = in.read(buf, 0, 1024)) > 0) {
                        out.write(buf, 0, len);
                    }
                    // The streams are closed before the content URI is built so the copy is
                    // complete; the finally block repeats the close for the error path.
                    out.close();
                    in.close();

                    // The authority is the package name plus ".provider", which must match the
                    // app's declared file provider. The read grant lets the receiving app open the
                    // content URI.
                    final Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(),
                            getPackageName() + ".provider", newFile);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                } catch (Exception e) {
                    // Possible file operation error.
                    intent = null;
                } finally {
                    // A failure while closing is only logged, so the intent result decided above
                    // stands.
                    try {
                        if (in != null) in.close();
                        if (out != null) out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // An asset path was not retrieved.
                // Indicate that an image could not be shared.
                intent = null;
            }
        }

        return intent;
    }

    /**
     * Wraps the share intent in a system chooser titled share_using. It returns null when sharing
     * is off or the copy failed, and callers then do nothing.
     */
    private Intent createShareChooser(final int position) {
        Intent intent = null;

        if (shareEnabled) {
            intent = createShareIntent(position);
            if (intent != null) {
                intent = Intent.createChooser(intent, this.getString(R.string.share_using));
            }
        }

        return intent;
    }

    /**
     * Retrieves the asset file path for the photo at the specified position.
     * @param position
     *      Zero-based position of a valid photo.  Must be within the range of the contained array.
     * @return
     *      A non-null value indicating the file path; an empty string if unavailable.
     */
    private String getPhotoAssetPath(final int position) {
        // This is the same resource array that the adapter counts, so pager positions index it
        // directly.
        final String[] files = getResources().getStringArray(R.array.Gallery202635_photo_files);
        String filePath = "";

        // Validate access to the requested file.
        if ((position >= 0) && (position < files.length) && !"".equals(files[position])) {
            // The path is relative to the assets root, e.g. entry "bike.png" gives
            // "Gallery202635/gallery_0/bike.png". Out-of-range positions and empty entries leave
            // the empty string.
            filePath = "Gallery202635" + "/gallery_0" + "/" + files[position];
        }

        return filePath;
    }

    /**
     * instantiateItem returns the fragment already held for a position or creates one, and also
     * records it in m_fragmentRefs. The range check keeps stray positions, such as position + 1 on
     * the last page, away from the adapter.
     */
    private void applyCaptionState(final int position, final boolean visible, final boolean animate) {
        // Guard against pager events that occur before the pager is initialized.
        if ((position >= 0) && (position < pagerAdapter.getCount())) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
            if (fragment != null) {
                fragment.setCaptionVisibility(visible, animate);
            }
        }
    }

    /**
     * During a drag both the page at position and the one to its right can be visible, so both get
     * the current caption state without animation.
     */
    @Override
    public final void onPageScrolled(int position, float offset, int offsetPixels) {
        // Update overlay visibility of the fragments being transitioned.
        applyCaptionState(position, this.captionsVisible, false);
        // On the last page position + 1 equals getCount, and applyCaptionState rejects it.
        applyCaptionState(position + 1, this.captionsVisible, false);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {

    }

    /**
     * Clearing PhotoViewPager's cachedView on each selection, then re-applying the caption state
     * to the newly selected page.
     */
    @Override
    public final void onPageSelected(int position) {
        // Reset the pager's cached reference.
        pager.cachedView = null;

        // Open the overlay here again to guarantee it appears from the current position.
        applyCaptionState(position, this.captionsVisible, false);
    }

    /**
     * The captions item is removed when defaultCaptions is false and the wallpaper item when
     * wallpaper is unsupported. The share item is added in code as an always-shown action.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate menu items contained in the XML.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!this.defaultCaptions) {
                menu.removeItem(R.id.captions);
            }

            if (!this.wallpaperSupported) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (this.shareEnabled) {
            // Add a share icon.
            MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.captions:
                // Flips the shared flag, then applies it with animation to the current page and
                // without animation to every other tracked fragment.
                this.captionsVisible = !this.captionsVisible;

                // Set the caption visibility for the current and all other tracked fragments.
                final int position = pager.getCurrentItem();
                applyCaptionState(position, this.captionsVisible, true);
                // Walks positions 0 to count - 1. Positions never instantiated, or whose fragment
                // was destroyed or collected, have no live reference and are skipped.
                for (int i = 0; i < this.pagerAdapter.getCount(); i++) {
                    Fragment fragment = null;
                    // Entries are written by instantiateItem and cleared, not removed, by
                    // destroyItem.
                    WeakReference<Fragment> fragmentRef = this.pagerAdapter.m_fragmentRefs.get(i);
                    if (fragmentRef != null) {
                        fragment = fragmentRef.get();
                    }
                    PhotoViewerFragment photoFragment = (PhotoViewerFragment) fragment;
                    if ((i != position) && (photoFragment != null)) {
                        photoFragment.setCaptionVisibility(this.captionsVisible, false);
                    }
                }
                return true;


            case R.id.set_as_wallpaper:
                setAsWallpaper();
                return true;

            case R.id.share:
                // Shares the page shown now; a null chooser, as after a failed copy, does nothing.
                final Intent chooser = createShareChooser(pager.getCurrentItem());
                if (chooser != null) {
                    startActivity(chooser);
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Has three outcomes. With permission already granted it applies the wallpaper now. Otherwise
     * it either shows an explanation dialog when the platform asks for a rationale or requests the
     * permission directly; after a grant, onRequestPermissionsResult carries on.
     */
    private void setAsWallpaper() {

        // Permission to write to external storage is needed before saving the wallpaper.
        this.storagePermissionRequest = 2;
        int permissionState = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionState != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showPermissionRationale(getString(R.string.file_save_permission_request),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int button) {
                                // The negative button shares this listener, so only OK leads to a
                                // request.
                                if (button == DialogInterface.BUTTON_POSITIVE) {
                                    ActivityCompat.requestPermissions(Gallery202635_Content.this,
                                            new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                            storagePermissionRequest);
                                }
                            }
                        });
            } else {
                // The literal 2 equals the storagePermissionRequest value set above, so the result
                // reaches the same case.
                ActivityCompat.requestPermissions(this,
                        new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                        2);
            }
        } else {
            // Permissions present - proceed.
            applyWallpaper(pager.getCurrentItem());
        }
    }

    /**
     * Shows a rationale dialog for why storage access is needed.
     * @param message
     *      Explanation of permission being requested.
     * @param listener
     *      Event listener to handle the user's response.
     */
    private void showPermissionRationale(final String message,
                                         final DialogInterface.OnClickListener listener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, listener);
        builder.setNegativeButton(android.R.string.cancel, listener);
        builder.create().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case 2:
                // Only the first result is checked because one permission was requested; the
                // arrays are empty when the request was interrupted.
                if ((grantResults.length > 0) &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Uses the page that is current when the result arrives, which may differ from
                    // the page when the request began.
                    final int position = pager.getCurrentItem();
                    applyWallpaper(position);
                }
                break;

            default:
                // Other permissions do not need to be handled here.
                // Use default behavior of base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Items are told apart by group id, 1 for wallpaper and 3 for share; both use item id 0 and
     * order 0.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (this.wallpaperSupported) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if (this.shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final int position = pager.getCurrentItem();
        if (position != -1) {
            // Dispatches on the group ids set in onCreateContextMenu; other groups fall through to
            // the base class.
            switch (item.getGroupId()) {
                case 1:
                    if (this.wallpaperSupported) {
                        setAsWallpaper();
                    }
                    return true;

                case 2: // Undefined code.
                    return true;

                case 3:
                    if (this.shareEnabled) {
                        final Intent intent = createShareChooser(position);
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    return true;

                default:
                    break;
            }
        }

        return super.onContextItemSelected(item);
    }

    /**
     * The direct WallpaperManager path runs only below Gingerbread on devices CompatUtil does not
     * restrict. Newer platforms export the photo and ask another app to set it.
     */
    private void applyWallpaper(int position) {
        if (!wallpaperSupported) return;

        // Attempt to use direct setting of the wallpaper.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !CompatUtil.isRestrictedDevice()) {
            final String assetPath = getPhotoAssetPath(position);
            // An empty path means an invalid position, and then nothing happens and no toast
            // appears.
            if (!assetPath.equals("")) {
                try {
                    // Set before streaming so the WALLPAPER_CHANGED broadcast that follows shows
                    // the success toast. It is reset on failure so that a later, unrelated change
                    // shows none.
                    wallpaperPending = true;
                    final InputStream instream = getResources().getAssets().open(assetPath);
                    WallpaperManager manager = WallpaperManager.getInstance(this);
                    // The inner finally closes the asset stream whether or not setStream succeeds.
                    try {
                        manager.setStream(instream);
                    } finally {
                        instream.close();
                    }
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        } else {
            // Fallback to launching an external application to complete the wallpaper setting.
            openWallpaperChooser(position);
        }
    }

    /**
     * Exports the photo, looks up or creates its media-store entry and launches an
     * ACTION_ATTACH_DATA chooser. If no activity can take the chooser, it falls back to CompatUtil
     * or to setting the wallpaper directly.
     */
    private void openWallpaperChooser(int position) {

        if (!this.wallpaperSupported) return;

        final String assetPath = getPhotoAssetPath(position);
        if (!assetPath.equals("")) {
            // wallpaperSupported is true here because of the guard above, so the copy is named
            // "wallpaper" with the asset's extension, plus a number if that name is taken.
            final Uri uri = exportPhotoToPictures(position, wallpaperSupported);
            // The file URI's path is turned back into a File so that the media store can be
            // searched by absolute path.
            Uri mediaUri = findOrInsertMediaUri(this, new File(uri.getPath()));

            if (mediaUri != null) {
                // ACTION_ATTACH_DATA with an image type offers apps that can use the image, for
                // example as wallpaper; read and write grants go with the media URI.
                final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setDataAndType(mediaUri,"image/*");
                intent.putExtra("mimeType", "image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                final Intent chooserIntent = Intent.createChooser(intent,
                        getString(R.string.set_as_chooser_title));
                chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // Launch the selected application.
                try {
                    startActivity(chooserIntent);
                } catch (ActivityNotFoundException e) {
                    // When no activity handles the chooser, CompatUtil's fallback runs if one
                    // exists; otherwise the same direct WallpaperManager path as applyWallpaper is
                    // tried.
                    if (CompatUtil.hasFallback()) {
                        CompatUtil.runFallback(this);
                    } else {
                        // Retry with old technique.
                        try {
                            if (!assetPath.equals("")) {
                                try {
                                    wallpaperPending = true;
                                    final InputStream instream = getResources().getAssets().open(assetPath);
                                    WallpaperManager manager = WallpaperManager.getInstance(this);
                                    try {
                                        manager.setStream(instream);
                                    } finally {
                                        instream.close();
                                    }
                                } catch (IOException ex) {
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException ex) {
                            // Ignored.
                        }
                    }
                }
            }
        }
    }

    /**
     * Attempts to retrieve the specified image that has been previously saved to external storage.
     * If no such image exists then insert the specified file into the content resolver.
     * @param context
     *      Context object.
     * @param file
     *      File to be queried.
     * @return
     *      Media store entry reference; null if an error occurred.
     */
    private static Uri findOrInsertMediaUri(Context context, File file) {
        // Looks up a row whose DATA column equals the absolute path and appends the first match's
        // id to the external images URI, e.g. id 42 gives ".../images/media/42". With no row and
        // an existing file it inserts one; with neither it returns null.
        Uri uri = null;

        final String path = file.getAbsolutePath();
        final Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { path },
                null);

        if ((cursor != null) && cursor.moveToFirst()) {
            final int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else {
            // File does not exist in the media store.  Insert a reference for it now.
            if (file.exists()) {
                // The insert method adds the image to the media store.
                final ContentValues values = new ContentValues();
                // Only the DATA column is given, so the row just records where the file lives.
                values.put(MediaStore.Images.Media.DATA, path);
                uri = context.getContentResolver()
                        .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        }
        // The cursor is closed on both branches before returning.
        if (cursor != null) {
            cursor.close();
        }

        return uri;
    }

    /**
     * Copies the asset into the shared Pictures subfolder and returns its file URI. It returns
     * null when the asset path is empty. When isWallpaper is true, the base name becomes "wallpaper" and
     * the asset's extension is kept, so "bike.png" is saved as "wallpaper.png".
     */
    private Uri exportPhotoToPictures(final int position, final boolean isWallpaper) {

        Uri fileUri = null;
        final String assetFileString = getPhotoAssetPath(position);
        if (assetFileString != "") {
                // Build an ideal internal file to export to.
                File targetFile = null;
                // Parsing the relative asset path as a Uri yields its last segment as the
                // filename, e.g. "bike.png" from "Gallery202635/gallery_0/bike.png".
                final Uri uri = Uri.parse(assetFileString);
                if (uri != null) {

                String filename = uri.getLastPathSegment();
                // The extension keeps its dot, e.g. ".png".
                String extension = filename.substring(filename.lastIndexOf("."));

                if (isWallpaper) {
                    if ((filename == null) || ("".equals(filename))) {
                        filename = "wallpaper";
                        extension = ".jpg";
                    } else {
                        extension = filename.substring(filename.lastIndexOf("."));
                        filename = "wallpaper";
                    }
                } else {
                    // Outside wallpaper mode the original name and extension are kept.
                    if ((filename == null) || ("".equals(filename))) {
                        filename = "image";
                        extension = ".jpg";
                    }
                }

                File dir;
                // Uses the public Pictures directory on Froyo and later and otherwise builds the
                // same location by hand under the external storage root; both end in the same
                // subfolder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Motorcycle Wallpaper");
                } else {
                    dir = new File(Environment.getExternalStorageDirectory() +
                            File.separator + Environment.DIRECTORY_PICTURES +
                            File.separator + "Motorcycle Wallpaper");
                }

                if (!dir.exists()) {
                    // mkdirs also creates any missing parent folders.
                    dir.mkdirs();
                }

                String targetFileString = dir.getAbsolutePath();
                if (targetFileString != null) {
                    targetFileString = uniqueFileUri(targetFileString, filename, extension);
                }

                if (targetFileString != null) {
                    fileUri = Uri.parse(targetFileString);
                    targetFile = (fileUri != null) ? new File(fileUri.getPath()) : null;
                }

                if (targetFile != null)
                {
                    try {
                        // After the copy, a media scan broadcast asks the system to index the new
                        // file.
                        copyAssetToFile(getResources().getAssets().openFd(assetFileString), targetFile);
                        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
                        sendBroadcast(scanFileIntent);
                    } catch (IOException e) {
                        // After an IOException, the trace is printed and the partial file is
                        // removed, so the caller finds no media entry for the returned fileUri.
                        e.printStackTrace();
                        targetFile.delete();
                    }
                }
            }
        }


        return fileUri;
    }

    private static String uniqueFileUri(String parentPath, String baseName, String extension) {

        String fileName = baseName + extension;
        File file = new File(parentPath, fileName);

        int index = 0;
        while (file.exists()) {
            index++;
            fileName = baseName + index + extension;
            file = new File(parentPath, fileName);
        }

        return "file://" + parentPath + File.separator + fileName;
    }

    /**
     * Copies through 8 KB buffered streams until read returns -1. Errors are logged and rethrown,
     * so exportPhotoToPictures can delete the partial file.
     */
    private static void copyAssetToFile(AssetFileDescriptor fileDescriptor, File targetFile) throws IOException {

        InputStream input = null;
        OutputStream output = null;
        try {
            byte[] buffer = new byte[8192];
            input = new BufferedInputStream(fileDescriptor.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(targetFile));

            int bytesRead;
            while ((bytesRead = input.read(buffer)) != -1) {
                output.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (input != null) input.close();
                if (output != null) output.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * An inner class so it can read and clear the activity's wallpaperPending. It receives every
     * WALLPAPER_CHANGED broadcast while registered but toasts only for an attempt this activity
     * started, and only once per attempt.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver {

        private WallpaperSetReceiver() {

        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Stores the caption toggle under "CaptionState", which onCreate and onRestoreInstanceState
     * read back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putBoolean("CaptionState", this.captionsVisible);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Uses the same key and the same default of true as onCreate, and is set before the
            // base class restores its state.
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected final boolean hasCustomMenu() {
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected final String getScreenName() {
        return "Photo";
    }

    /**
     * A state-saving adapter, so fragments for distant pages can be destroyed and rebuilt. Each
     * position maps to the same index in the files, titles and captions arrays.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final int getCount() {
            Resources res = getResources();
            // The count comes from the files array on every call; titles and captions must be at
            // least as long or getItem fails with an index error.
            return res.getStringArray(R.array.Gallery202635_photo_files).length;
        }

        @Override
        public final Fragment getItem(int i) {
            Fragment fragment = null;

            Resources res = getResources();
            if (res != null) {
                final String[] embeddedFiles = res.getStringArray(R.array.Gallery202635_photo_files);
                final String[] titles = res.getStringArray(R.array.Gallery202635_photo_titles);
                final String[] captions = res.getStringArray(R.array.Gallery202635_photo_captions);
                if ((embeddedFiles != null) && (titles != null) && (captions != null)) {
                    // A new fragment receives captionsVisible as it is at creation, so pages
                    // created after a toggle start in the toggled state; settings is the instance
                    // loaded in onCreate.
                    fragment = PhotoViewerFragment.newInstance("Gallery202635" + "/gallery_0" +
                                    "/" + embeddedFiles[i], titles[i], captions[i],
                            captionsVisible,
                            settings);
                }
            }

            return fragment;
        }

        /**
         * References to the fragment objects.  Key is the adapter index position.
         */
        Map<Integer, WeakReference<Fragment>> m_fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

            // The reference is cleared but its map entry stays; the caption toggle then gets null
            // from it and skips that position.
            WeakReference<Fragment> fragmentRef = m_fragmentRefs.get(position);
            if (fragmentRef != null) {
                fragmentRef.clear();
            }
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The base class returns the fragment it already holds or one from getItem, and each
            // call replaces the tracked weak reference for that position.
            Object object = super.instantiateItem(container, position);
            if (object != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) object;

                // Replace any tracked reference for the new/replacement fragment.
                WeakReference<Fragment> fragmentRef = m_fragmentRefs.get(position);
                if (fragmentRef != null) {
                    fragmentRef.clear();
                }
                m_fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }

            return object;
        }
    }
}
