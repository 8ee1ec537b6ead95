package android.app.wallpaper;

/**
 * Robolectric 4.18.1's WallpaperManager shadow names this class of Android 16 in methods that
 * Android 15 never calls, and fails to load on the SDK 35 runtime without it. It stays empty.
 */
public final class WallpaperDescription {
}
