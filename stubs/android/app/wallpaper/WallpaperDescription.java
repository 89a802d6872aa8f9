// Stand-in for the host, on the test class path only: Robolectric 4.18.1's WallpaperManager shadow
// names this class of SDK 36, which SDK 35 lacks, so WallpaperManager.getInstance(..) would fail.
package android.app.wallpaper;

/**
 * Has no members; only the class name needs to resolve for the shadow.
 */
public final class WallpaperDescription {
}
