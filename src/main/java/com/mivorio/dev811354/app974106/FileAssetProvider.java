/*
 * Content provider that serves files from the app's assets, using the URI path minus its leading
 * slash as the asset name. query returns a one-row cursor describing the file. The asset-file open
 * methods return descriptors from AssetManager.openFd. Every type is reported as image/jpeg, and
 * insert, update and delete change nothing.
 */
package com.mivorio.dev811354.app974106;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    private AssetManager assetManager;

    public boolean onCreate() {
        assetManager = getContext().getAssets();
        return true;
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String fileName = uri.getPath().substring(1);
        long fileSize = 0L;

        if (fileName != null) {
            try {
                // openFd works only on assets stored uncompressed in the package; any IOException
                // here is swallowed and leaves the size at zero.
                AssetFileDescriptor afd = assetManager.openFd(fileName);
                if (afd != null) {
                    fileSize = afd.getLength();
                    try {
                        afd.close();
                    } catch (IOException ignored) {
                    }
                }
            } catch (IOException e) {
            }
        }
        // A zero size, whether from a failure or an empty file, drops the _size column, so clients
        // see no size rather than 0.
        String[] schema = fileSize == 0L ?
                new String[]{"_display_name", "mime_type", "_data"}
            : new String[]{"_display_name", "_size", "mime_type", "_data"};
        MatrixCursor cursor = new MatrixCursor(schema);
        if (fileSize == 0L) {
            // Display name and _data both hold the last path segment, not the full asset path.
            cursor.addRow(new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
        } else {
            cursor.addRow(new Object[]{uri.getLastPathSegment(), Long.valueOf(fileSize), "image/jpeg", uri.getLastPathSegment()});
        }
        return cursor;
    }

    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        String fileName = uri.getPath().substring(1);
        if (fileName == null) { throw new FileNotFoundException(getErrorMessage(uri)); }
        try {
            // The descriptor is returned open and the caller must close it; an IOException becomes
            // FileNotFoundException, the only checked exception this method may throw.
            return assetManager.openFd(fileName);
        }
        catch (IOException e) {
            throw new FileNotFoundException(getErrorMessage(uri));
        }
    }

    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        String fileName = uri.getPath().substring(1);
        if (fileName == null) { throw new FileNotFoundException(getErrorMessage(uri)); }
        try {
            return assetManager.openFd(fileName);
        }
        catch (IOException e) {
            throw new FileNotFoundException(getErrorMessage(uri));
        }
    }

    private static String getErrorMessage(Uri uri) {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException { return null; }

    public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }

    public String getType(Uri uri) { return "image/jpeg"; }

    public Uri insert(Uri uri, ContentValues values) { return null; }

    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
}
