/*
 * Test-only shim. Robolectric 4.18.1's WallpaperManager shadow names this SDK 36 class in its
 * method signatures; the SDK 35 that the tests run on lacks it, so WallpaperManager could not load.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
