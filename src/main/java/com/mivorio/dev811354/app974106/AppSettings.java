package com.mivorio.dev811354.app974106;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * Application-wide state shared by the gallery screens: the cache of decoded photo drawables,
 * keyed by asset path.
 */
public final class AppSettings {
    private static AppSettings instance;

    private final LruCache<String, BitmapDrawable> drawables;

    private AppSettings() {
        // An eighth of the heap, counted in kilobytes.
        drawables = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
            @Override
            protected int sizeOf(String assetPath, BitmapDrawable drawable) {
                return drawable.getBitmap().getByteCount() / 1024;
            }
        };
    }

    public static synchronized AppSettings getInstance(Context context) {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    /**
     * Returns the cached drawable for the asset. On a miss it starts the task that loads it and
     * returns null; the task then caches the drawable and sets it on its view.
     */
    public BitmapDrawable getDrawable(String assetPath, ImageLoadTask task) {
        BitmapDrawable drawable = drawables.get(assetPath);
        if (drawable == null) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return drawable;
    }

    void putDrawable(String assetPath, BitmapDrawable drawable) {
        drawables.put(assetPath, drawable);
    }
}
