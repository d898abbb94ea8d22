package com.mivorio.dev811354.app974106;

import android.app.Activity;
import android.app.WallpaperManager;
import android.os.Build;
import android.widget.Toast;

/**
 * Device differences around setting the wallpaper.
 */
public final class CompatUtil {
    private CompatUtil() {
    }

    /**
     * True on a device where this app may not write the wallpaper itself: it has no wallpaper,
     * or a policy forbids setting one.
     */
    public static boolean isRestrictedDevice() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        WallpaperManager manager = WallpaperManager.getInstance(MivorioApplication.getInstance());
        return !manager.isWallpaperSupported() || !manager.isSetWallpaperAllowed();
    }

    /**
     * Where the direct write is not allowed, only the chooser can set the wallpaper.
     */
    public static boolean useChooser() {
        return isRestrictedDevice();
    }

    /**
     * When no app takes the chooser: true where the direct write is not allowed either, so the
     * fallback runs instead.
     */
    public static boolean hasFallback() {
        return isRestrictedDevice();
    }

    /**
     * Tells the user that this device does not let the app set the wallpaper.
     */
    public static void runFallback(Activity activity) {
        Toast.makeText(activity, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
    }
}
