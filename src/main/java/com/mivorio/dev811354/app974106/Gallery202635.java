/*
 * Shows a scrollable grid of photo thumbnails loaded from bundled assets. Tapping a thumbnail
 * opens a detail screen, and a long press opens a context menu to set the photo as wallpaper or
 * share it. onCreate sizes square grid cells from the display and builds ThumbnailAdapter, whose
 * holders report taps back through PhotoSelectListener. Context menu items carry the adapter
 * position as item id and the action as group id. The wallpaper path may wait on a storage
 * permission (selectedPosition bridges the request and its result). It then copies the asset into
 * public Pictures storage, resolves a MediaStore Uri and launches an ATTACH_DATA chooser, setting
 * the wallpaper directly when no chooser target exists; wallpaperPending links WallpaperManager
 * calls to the toast shown by WallpaperReceiver.
 */
package com.mivorio.dev811354.app974106;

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

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery202635 extends MivorioActivity implements PhotoSelectListener {

    /**
     * Computed once when the class loads, as the negation of AdPolicy.isRestricted(). Being
     * static, the nested ThumbnailHolder reads it directly to decide whether to attach a context
     * menu and add the wallpaper entry.
     */
    private
    static
    boolean wallpaperEnabled = !AdPolicy.isRestricted();
    /**
     * Gates both the share menu entry and the share action; nothing in this class changes it.
     */
    private
    static
    boolean shareEnabled = true;
    /**
     * Set to 2 just before a wallpaper permission request; the rationale dialog passes it as the
     * request code, and case 2 of onRequestPermissionsResult matches it.
     */
    int permissionRequestCode;
    /**
     * -1 means the theme is not resolved yet; onCreate resolves it before calling initActivity.
     */
    int themeId = -1;


    /**
     * One helper instance shared by every instance of this activity.
     */
    private static MivorioActivity.MivorioHelper helper = new MivorioActivity.MivorioHelper();

    @Override
    protected final boolean isFeatureEnabled() {
        return helper.isEnabled(this, "none");
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery202635_activity_title);
    }


    @Override
    protected final void setupLayout() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected final boolean hasCustomMenu() {
        return false;
    }

    @Override
    protected final String getScreenName() {
        return "Photo Index";
    }

    /**
     * Declared as an inner, non-static class so it can read and clear the activity's
     * wallpaperPending flag.
     */
    private final
    class WallpaperReceiver
            extends BroadcastReceiver {
        @Override
        public final
        void onReceive(Context context,
                       Intent intent) {
            // ACTION_WALLPAPER_CHANGED arrives for any wallpaper change, so the flag limits the
            // toast to changes this activity started. Clearing it makes the toast appear once per
            // attempt.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    private int pendingIndex = -1;
    /**
     * Set to true just before WallpaperManager.setStream and reset on failure, so only a
     * successful direct set leads to the success toast.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * columnWidth and spanCount are both derived from the display in onCreate. layoutType 1
     * selects the grid; 0 and any other value select a vertical list.
     */
    private int columnWidth = 0;
    private int spanCount = 0;
    private int layoutType = 1;

    @Override
    public
    void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy; the pair must stay matched, because
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);
        if (themeId == -1) {
            themeId = ThemeResolver.getThemeId(this);
        }
        initActivity();

        recycler = findViewById(R.id.recycler);
        if (recycler != null) {
            Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Columns start at most a third of the shorter side wide, and the span is rounded up
            // so none is wider. For 1080x1920: min(360,640)=360, 1080/360=3, and 3<3.0 is false,
            // so 3 columns. For 1000x1920: min(333,640)=333, 1000/333=3, and 3<3.003 is true, so 4
            // columns. In landscape 1920x1080: 360, 1920/360=5, and 5<5.33 is true, so 6 columns.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / columnWidth;
            if (spanCount < (double) display.getWidth() / columnWidth) {
                spanCount++;
            }
            // Spreads the width evenly over the final span. The examples above give 360, 250 and
            // 320 pixel columns.
            columnWidth = display.getWidth() / spanCount;

            recycler.setHasFixedSize(true);
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recycler.setLayoutManager(layoutManager);

            // columnWidth becomes the square thumbnail size in each holder, and the activity is
            // the listener that receives taps.
            adapter = new ThumbnailAdapter(this, columnWidth, this);
            if (layoutType == 1) {
                // Spacing decoration is only added in grid mode.
                recycler.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recycler.setAdapter(adapter);
        }

        AdBanner.show(this, findViewById(R.id.contentAdLayout));

    }

    @Override
    public
    void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public
    void onStart() {
        super.onStart();
    }

    @Override
    public
    void onStop() {
        super.onStop();
    }

    @Override
    public
    void onPause() {
        super.onPause();
    }

    @Override
    public
    void onResume() {
        super.onResume();
    }

    @Override
    public
    void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public
    void reloadAd() {
        super.reloadAd();
        // Shows the banner again after the superclass reloads the ad.
        AdBanner.show(this, findViewById(R.id.contentAdLayout));
    }

    /**
     * Stores the position across the asynchronous permission request so onRequestPermissionsResult
     * can set the right photo.
     */
    private int selectedPosition;


    @Override
    public
    boolean onContextItemSelected(MenuItem item) {
        // The item id carries the adapter position set in onCreateContextMenu. NO_POSITION is
        // returned when the holder was not bound, so such items go to the superclass.
        int position = item.getItemId();
        if (position == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }

        // The group ids match those added in ThumbnailHolder.onCreateContextMenu: 1 for wallpaper
        // and 3 for share.
        switch (item.getGroupId()) {
            case 1:
                if (wallpaperEnabled) {
                    permissionRequestCode = 2;
                    selectedPosition = position;
                    // Without the permission, the code requests it and breaks out; the wallpaper
                    // is set later in onRequestPermissionsResult only if the user grants it. With
                    // the permission already granted, it falls through to setAsWallpaper directly.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // True when the user has declined before. A dialog explains the need
                        // first, and both of its buttons share one listener.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                @Override
                                public
                                void onClick(DialogInterface dialog, int which) {
                                    // Only the positive button leads to the system permission
                                    // request.
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        ActivityCompat.requestPermissions(Gallery202635.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                    }
                                }

                            };
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);

                            builder.setMessage(message);
                            builder.setPositiveButton(android.R.string.ok, listener);
                            builder.setNegativeButton(android.R.string.cancel, listener);
                            builder.create().show();
                        } else {
                            // Uses the literal 2, the same code that permissionRequestCode holds
                            // and that onRequestPermissionsResult matches.
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                        }
                        break;
                    }
                    setAsWallpaper(selectedPosition);
                }
                break;

            case 2:
                // Group 2 is consumed without any action and still returns true.
                break;

            case 3:
                if (shareEnabled) {
                    Intent shareIntent = null;
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    // The MIME type is fixed as image/jpeg whatever the file's extension.
                    intent.setType("image/jpeg");

                    String photoPath = getPhotoPath(position);
                    if (photoPath != "") {
                        // The stream Uri is the provider authority followed by the asset-relative
                        // path, such as "Gallery202635/gallery_0/" plus the file entry. With an
                        // empty path no chooser is built and nothing starts.
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev811354.app974106.provider.FileAssetProvider/" + photoPath));
                        shareIntent = Intent.createChooser(intent, getString(R.string.share_using));
                    }

                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }


        // Returning true marks the menu item as handled.
        return true;
    }

    @Override
    public
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            default:
                // Java matches case labels regardless of where default sits, so only codes other
                // than 2 reach the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            case 2:
                // An empty result array means the request was cancelled.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    setAsWallpaper(selectedPosition);
                }
                break;
        }
    }

    @Override
    public
    boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public
    boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("all")
    private
    String getPhotoPath(int position) {
        // The array is read on every call. Adapter positions index it as well as the thumbnail
        // array, so both must have matching length and order; a position outside the array throws
        // ArrayIndexOutOfBoundsException. An empty entry yields "".
        String[] photoFiles = getResources().getStringArray(R.array.Gallery202635_photo_files);

        if (!"".equals(photoFiles[position])) {
            return "Gallery202635/gallery_0/" + photoFiles[position];
        } else {
            return "";
        }
    }

    private
    void setAsWallpaper(int position) {
        if (!wallpaperEnabled) {
            return;
        }

        // On GINGERBREAD and later, or whenever CompatUtil.useChooser() is true, the photo goes
        // through the "set as" chooser. Otherwise the asset is streamed straight into
        // WallpaperManager.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || (CompatUtil.useChooser())) {
            openSetAsDialog(position);
        } else {
            String photo = getPhotoPath(position);
            if (photo != "") {
                try {
                    wallpaperPending = true;
                    InputStream is = getResources().getAssets().open(photo);
                    try {
                        WallpaperManager.getInstance(this).setStream(is);
                    } finally {
                        // Closing in finally releases the asset stream whether setStream returns
                        // or throws.
                        is.close();
                    }
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /*
     * opens a "setAs..." chooser dialog
     * with fallback to setting the wallpaper directly when no activity handles it
     */
    private
    void openSetAsDialog(int position) {
        if (!wallpaperEnabled) {
            return;
        }

        String photoPath = getPhotoPath(position);
        if (photoPath == "") {
            return;
        }

        // The asset is first copied to a file in public Pictures storage. That file is then
        // resolved to a MediaStore content Uri, which is what the ATTACH_DATA intent carries.
        Uri imageUri = copyAssetToPictures(position, wallpaperEnabled);
        Uri mediaUri = getMediaStoreUri(this, new File(imageUri.getPath()));

        // Null when the file was neither found in MediaStore nor inserted; no chooser is shown
        // then.
        if (mediaUri == null) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.setDataAndType(mediaUri, "image/*");
        intent.putExtra("mimeType", "image/*");
        // Grants the chosen app access to the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Intent chooserIntent = Intent.createChooser(intent,
                getString(R.string.set_as_chooser_title));

        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            startActivity(chooserIntent);
        } catch (ActivityNotFoundException e) {
            if (CompatUtil.hasFallback()) {
                CompatUtil.runFallback(this);
            } else {
                try {
                    if (photoPath != "") {
                        try {
                            wallpaperPending = true;
                            InputStream is = getResources().getAssets().open(photoPath);
                            try {
                                WallpaperManager.getInstance(this).setStream(is);
                            } finally {
                                is.close();
                            }
                        } catch (IOException error) {
                            wallpaperPending = false;
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (NullPointerException e2) {
                }
            }
        }
    }

    /*
     * @return A Uri corresponding to the image file, or null if it is neither in the MediaStore nor on disk
     */
    private static
    Uri getMediaStoreUri(Context context, File file) {
        // Looks up the row whose DATA column equals the absolute path and appends its _ID to
        // EXTERNAL_CONTENT_URI, so id 42 gives ".../images/media/42". When no row matches but the
        // file exists, a new row holding only the path is inserted, and the insert result is
        // returned. The cursor is closed on both paths.
        String imagePath = file.getAbsolutePath();
        ContentResolver contentResolver = context.getContentResolver();
        String[] projection = new String[]{
                MediaStore.Images.ImageColumns._ID
        };
        String selection =
                MediaStore.Images.ImageColumns.DATA + "=? ";
        String[] selectionArgs = new String[]{imagePath};

        Uri imageUri = null;
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                selection,
                selectionArgs,
                null);
        if (cursor != null && cursor.moveToFirst()) {
            int idIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
            // find corresponding Uri based on _ID:
            int id = cursor.getInt(idIndex);
            imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else {
            if (file.exists()) {
                // this file wasn't in the MediaStore, but still exists on disk... let's insert it!
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, imagePath);
                imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return imageUri;
    }


    /*
 * Performs copying file to public Pictures directory. Modifies file name in order to avoid
 * existing filename collisions.
 */

    private
    Uri copyAssetToPictures(int position, boolean isWallpaper) {
        Uri downloadedFileUri = null;
        File downloadedFile = null;
        String fileName;
        String fileNameWithoutExtension;
        String extension;

        // Set the file name
        String photoPath = getPhotoPath(position);
        if (photoPath != "") {
            final Uri uri = Uri.parse(photoPath);
            if (uri != null) {
                fileName = uri.getLastPathSegment();
                extension = fileName.substring(fileName.lastIndexOf("."));

                // For wallpaper the base name is always "wallpaper" with the asset's extension, so
                // "bike.png" becomes "wallpaper.png", or "wallpaper1.png" if that name is taken.
                if (isWallpaper) {
                    if (fileName != null && !"".equals(fileName)) {
                        fileNameWithoutExtension = "wallpaper";
                        extension = fileName.substring(fileName.lastIndexOf("."));
                    } else {
                        fileNameWithoutExtension = "wallpaper";
                        extension = ".jpg";
                    }
                } else {
                    if (fileName != null && !"".equals(fileName)) {
                        fileNameWithoutExtension = fileName;
                    } else {
                        fileNameWithoutExtension = "image";
                        extension = ".jpg";
                    }
                }


                // Create the folder in the public Pictures directory
                File path;
                // getExternalStoragePublicDirectory exists from FROYO on; older versions build the
                // Pictures path by hand under external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Motorcycle Wallpaper");
                } else {
                    path = new File(Environment.getExternalStorageDirectory() + File.separator
                                   + "Pictures" + File.separator + "Motorcycle Wallpaper");
                }

                // The folder is created the first time it is needed.
                if (!path.exists()) {
                    path.mkdirs();
                }

                String baseDirName = path.getAbsolutePath();
                String fileUrl = null;

                if (baseDirName != null) {
                    fileUrl = uniqueFileUrl(baseDirName,
                                            fileNameWithoutExtension, extension);
                }

                if (fileUrl != null) {
                    downloadedFileUri = Uri.parse(fileUrl);
                    if (downloadedFileUri != null) {
                        downloadedFile = new File(downloadedFileUri.getPath());
                    }
                }

                if (downloadedFile != null) {
                    try {
                        AssetFileDescriptor afd = getResources().getAssets().openFd(photoPath);
                        copyStream(afd, downloadedFile);
                        // Asks the media scanner to index the new file so the MediaStore lookup
                        // can find it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, downloadedFileUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A partial copy is removed, so getMediaStoreUri finds no file to offer.
                        downloadedFile.delete();
                    }
                }
            }
        }

        return downloadedFileUri;
    }

    private static
    String uniqueFileUrl(String baseDir,
                         String baseName,
                         String extension) {
        // Tries the plain name, then appends 1, 2, and so on before the extension until a free
        // name is found. With wallpaper.jpg and wallpaper1.jpg present, it returns wallpaper2.jpg.
        String fileName = baseName + extension;
        File file = new File(baseDir, fileName);
        int i = 0;
        while (file.exists()) {
            i++;
            fileName = baseName + i + extension;
            file = new File(baseDir, fileName);
        }
        return "file://" + baseDir + File.separator + fileName;
    }

    /*
     * copy file from assets to @to
     */
    private static
    void copyStream(AssetFileDescriptor afd,
                    File to) throws IOException {
        InputStream from = null;
        OutputStream out = null;
        try {
            // Copies in 8192-byte chunks. read returns -1 at end of stream, and only len bytes are
            // written each pass, so the last short chunk is not padded.
            byte[] buf = new byte[8192];
            from = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(to));
            int len;
            while ((len = from.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The exception is logged and rethrown so the caller can delete the partial file.
            throw e;
        } finally {
            try {
                if (from != null)
                    from.close();
                // Closing the buffered output also flushes its remaining bytes to the file.
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    @Override
    public
    void onPhotoClicked(int position) {
        try {
            // The detail activity is looked up by name at run time; if the class is absent, the
            // tap does nothing.
            Class contentClass = Class.forName("com.mivorio.dev811354.app974106.Gallery202635_Content");
            Intent i = new Intent(this, contentClass);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The detail screen receives the tapped position under "index_position". CLEAR_TOP
            // brings an existing instance back to the top rather than stacking a new one.
            i.putExtra("index_position", position);
            ActivityLauncher.launch(this, i);
        } catch (ClassNotFoundException e) {

        }
    }


    /**
     * recycler, layoutManager and adapter are assigned in onCreate only when the layout contains
     * the recycler view; otherwise they stay null.
     */
    protected
    RecyclerView recycler;
    protected
    RecyclerView.LayoutManager layoutManager;
    ThumbnailAdapter adapter;

    /*
     * Adapter that provides the Views with which to populate the RecyclerView with thumbnails
     */
    public static final
    class ThumbnailAdapter
            extends RecyclerView.Adapter
    {
        private AppSettings imageCache = null;
        /**
         * Thumbnails come from this array, while actions use Gallery202635_photo_files, and both
         * are indexed by the same position.
         */
        int photoArrayRes = R.array.Gallery202635_photo_index_files;
        String[] photoFiles;
        Resources resources;
        private final LayoutInflater inflater;
        private int thumbSize;
        private PhotoSelectListener listener;

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder,
                                     final int position) {
            // The cast holds because onCreateViewHolder only creates ThumbnailHolder instances.
            ThumbnailAdapter.ThumbnailHolder thumbnailHolder = (ThumbnailAdapter.ThumbnailHolder) holder;
            if ((thumbnailHolder != null) && (thumbnailHolder.thumbnailView != null)) {
                String photoThumbnail = "Gallery202635/gallery_0/" + photoFiles[position];
                ImageLoadTask task = new ImageLoadTask(thumbnailHolder.thumbnailView, photoThumbnail);
                // The view is tagged with the asset path before the lookup. If getDrawable returns
                // a drawable, it is shown at once and the tag is cleared. If it returns null, the
                // tag keeps the path handed to ImageLoadTask with the view.
                thumbnailHolder.thumbnailView.setTag(photoThumbnail);

                BitmapDrawable thumbnail = imageCache.getDrawable(photoThumbnail, task);
                if (thumbnail != null) {
                    thumbnailHolder.thumbnailView.setImageDrawable(thumbnail);
                    thumbnailHolder.thumbnailView.setTag(null);
                }
            }
        }

        public ThumbnailAdapter(Context c, int size, PhotoSelectListener listener) {
            inflater = LayoutInflater.from(c);
            imageCache = AppSettings.getInstance(c);
            resources = c.getResources();
            photoFiles = resources.getStringArray(photoArrayRes);
            thumbSize = size;
            this.listener = listener;
        }

        @Override
        public final
        int getItemCount() {
            // One grid cell per entry in the thumbnail array.
            return photoFiles.length;
        }

        public final static
        class ThumbnailHolder
                extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnailView = null;
            private PhotoSelectListener clickListener;

            public ThumbnailHolder(View view, int thumbSize, PhotoSelectListener listener) {
                super(view);
                clickListener = listener;
                view.setOnClickListener(this);
                // A context menu is attached only when at least one action is enabled; the static
                // flags are read when each holder is built.
                if (wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }
                thumbnailView = view.findViewById(R.id.thumbnail);
                if (thumbnailView != null) {
                    // Makes each thumbnail a square thumbSize pixels on a side; the params type
                    // matches a LinearLayout parent.
                    thumbnailView.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
                }
            }

            @Override
            public final
            void onClick(View v) {
                if (clickListener != null) {
                    // getAdapterPosition reflects the holder's current position in the adapter,
                    // not the one it was first bound to.
                    int position = getAdapterPosition();
                    clickListener.onPhotoClicked(position);
                }
            }

            @Override
            public final
            void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // Each item encodes the action as its group id and the position as its item id.
                // onContextItemSelected decodes both and treats NO_POSITION as not handled.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }

        @Override
        public final
        RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the view itself; parent is
            // passed so the layout params resolve.
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(view, thumbSize, listener);
        }
    }
}
