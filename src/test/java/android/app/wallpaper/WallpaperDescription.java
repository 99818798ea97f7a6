// Test-only stand-in: Robolectric 4.18.1's ShadowWallpaperManager names this API 36 class in its
// members, which the SDK 35 jar lacks, so WallpaperManager cannot load without it. Nothing uses it.
package android.app.wallpaper;

public final class WallpaperDescription {
}
