/*
 * Lets the wallpaper engine draw into a plain Bitmap. BitmapSurface hands out a Canvas over the
 * bitmap for both lock calls and counts each post. Holder forwards its lock and unlock calls to
 * that surface and reports the bitmap's size as the frame. Tests compare posted before and after a
 * step to know whether a frame was drawn.
 */
package com.raltanor.edge.light.neon.screen.live.wallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

/** A Surface that draws into a Bitmap, and a SurfaceHolder around it. */
final class TestSurfaces {
    private TestSurfaces() {}

    static final class BitmapSurface extends Surface {
        final Bitmap bitmap;
        int posted;

        BitmapSurface(Bitmap bitmap) { this.bitmap = bitmap; }

        /**
         * Each lock returns a new Canvas over the same bitmap, so pixels left by one frame remain
         * unless the next frame draws over them.
         */
        @Override public Canvas lockHardwareCanvas() { return new Canvas(bitmap); }
        @Override public Canvas lockCanvas(Rect inOutDirty) { return new Canvas(bitmap); }
        @Override public void unlockCanvasAndPost(Canvas canvas) { posted++; }
        /**
         * Always valid, so the engine never finds the surface gone.
         */
        @Override public boolean isValid() { return true; }
    }

    static final class Holder implements SurfaceHolder {
        final BitmapSurface surface;

        Holder(BitmapSurface surface) { this.surface = surface; }

        /**
         * Callbacks are dropped because the tests call the engine's surface methods themselves.
         */
        @Override public void addCallback(Callback callback) {}
        @Override public void removeCallback(Callback callback) {}
        @Override public boolean isCreating() { return false; }
        @Override public void setType(int type) {}
        @Override public void setFixedSize(int width, int height) {}
        @Override public void setSizeFromLayout() {}
        @Override public void setFormat(int format) {}
        @Override public void setKeepScreenOn(boolean screenOn) {}
        @Override public Canvas lockCanvas() { return surface.lockCanvas(null); }
        @Override public Canvas lockCanvas(Rect dirty) { return surface.lockCanvas(dirty); }
        @Override public void unlockCanvasAndPost(Canvas canvas) { surface.unlockCanvasAndPost(canvas); }
        @Override public Rect getSurfaceFrame() {
            return new Rect(0, 0, surface.bitmap.getWidth(), surface.bitmap.getHeight());
        }
        @Override public Surface getSurface() { return surface; }
    }
}
