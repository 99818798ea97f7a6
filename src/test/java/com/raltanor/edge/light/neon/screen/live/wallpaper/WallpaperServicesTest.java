/*
 * Runs the WallpaperServices engine by hand against a 400 by 800 bitmap surface and checks the
 * pixels it draws. Each test seeds settings in setUp and may change them. start then creates the
 * engine and feeds it the surface, its size and its visibility. frame waits out the start-up and
 * runs exactly one posted drawing task. The tests cover the border and notch, the straight top
 * without a notch, the name switch, the stored image and the one-time reload through hasnewimage.
 */
package com.raltanor.edge.light.neon.screen.live.wallpaper;

import static com.raltanor.edge.light.neon.screen.live.wallpaper.HomeScreenTest.KEY;
import static com.raltanor.edge.light.neon.screen.live.wallpaper.HomeScreenTest.PREFS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;

import com.raltanor.edge.light.neon.screen.live.wallpaper.Activity.MainActivity;
import com.raltanor.edge.light.neon.screen.live.wallpaper.services.WallpaperServices;
import com.raltanor.edge.light.neon.screen.live.wallpaper.utils.ImageProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/** Job 10: the live wallpaper, driven as the system drives its engine. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperServicesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private SharedPreferences prefs;
    private WallpaperService.Engine engine;
    private TestSurfaces.BitmapSurface surface;

    @Before
    public void firstLaunchSeedsTheSettings() {
        // Creating MainActivity runs the first-launch seeding of the defaults that the engine
        // reads.
        Robolectric.buildActivity(MainActivity.class).create();
        prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // A notch that fits a 400 px wide screen: 80 px wide, 60 px deep, centred on x = 200.
        prefs.edit().putInt(KEY + "notchwidth", 40).putInt(KEY + "notchheight", 60)
                .putInt(KEY + "notchradiustop", 10).putInt(KEY + "notchradiusbottom", 10).commit();
    }

    private void start() {
        engine = Robolectric.setupService(WallpaperServices.class).onCreateEngine();
        surface = new TestSurfaces.BitmapSurface(Bitmap.createBitmap(400, 800, Bitmap.Config.ARGB_8888));
        TestSurfaces.Holder holder = new TestSurfaces.Holder(surface);
        engine.onCreate(holder);
        // Same size as the bitmap, so the pixel coordinates below are screen coordinates.
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 400, 800);
        engine.onVisibilityChanged(true);
    }

    /** Draws one frame once the 300 ms delay and the 1 s intro of the border are over. */
    private Bitmap frame() throws InterruptedException {
        // 1400 ms leaves 100 ms beyond the 300 ms delay and the 1 s intro.
        Thread.sleep(1400);
        int posted = surface.posted;
        // Runs only the next posted task; the assertion checks that it posted exactly one frame.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(posted + 1, surface.posted);
        return surface.bitmap;
    }

    private static void storeImage(int color) {
        // A single flat colour, so any pixel drawn from the image has that colour wherever it
        // lands after scaling.
        Bitmap image = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        image.eraseColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/1");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        try {
            new ImageProvider().saveImage(app, uri);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static boolean isBorder(int pixel) {
        // The border is opaque and not black; outside it the frame is black, and inside it is
        // transparent.
        return Color.alpha(pixel) == 255 && pixel != Color.BLACK;
    }

    @Test
    public void drawsTheBorderAndTheNotchAndBlackOutsideUntilHidden() throws InterruptedException {
        start();
        Bitmap frame = frame();

        // These points lie 3 px from the left, right and bottom edges, halfway along each.
        assertTrue(isBorder(frame.getPixel(3, 400)));
        assertTrue(isBorder(frame.getPixel(396, 400)));
        assertTrue(isBorder(frame.getPixel(200, 796)));
        assertEquals(Color.BLACK, frame.getPixel(1, 1));
        // Inside the notch: 30 px down, in the middle of its 60 px depth, at x = 200.
        assertEquals(Color.BLACK, frame.getPixel(200, 30));
        // Inside the border and clear of the name, nothing is drawn.
        assertEquals(Color.TRANSPARENT, frame.getPixel(100, 200));
        assertNotNull(engine.onComputeColors());

        engine.onVisibilityChanged(false);
        int posted = surface.posted;
        // Once hidden, the engine posts no further frame, even after every queued task has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(posted, surface.posted);
    }

    @Test
    public void withoutTheNotchTheTopEdgeIsStraight() throws InterruptedException {
        prefs.edit().putBoolean(KEY + "enablenotch", false).commit();
        start();
        Bitmap frame = frame();

        // Without the notch the same point is inside the border, and the top edge runs through y =
        // 3.
        assertEquals(Color.TRANSPARENT, frame.getPixel(200, 30));
        assertTrue(isBorder(frame.getPixel(200, 3)));
    }

    private static int countNamePixels(Bitmap frame) {
        int count = 0;
        // Scans a 320 by 100 px band around the screen centre, where the name is drawn.
        for (int y = 350; y < 450; y++) {
            for (int x = 40; x < 360; x++) {
                if (frame.getPixel(x, y) != Color.TRANSPARENT) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void drawsTheNameOnlyWhenEnabled() throws InterruptedException {
        start();
        assertTrue(countNamePixels(frame()) > 100);

        prefs.edit().putBoolean(KEY + "enablename", false).commit();
        // The switch is read while drawing, so the next frame reflects it without restarting the
        // engine.
        assertEquals(0, countNamePixels(frame()));
    }

    @Test
    public void showsTheStoredImageInsideTheBorder() throws InterruptedException {
        storeImage(Color.RED);
        // Full visibility and no desaturation keep the image's red exact, and the name is off so
        // no text covers the centre.
        prefs.edit().putBoolean(KEY + "enableimage", true).putBoolean(KEY + "enablename", false)
                .putInt(KEY + "imagevisibilityunlocked", 100).putInt(KEY + "imagedesaturationunlocked", 0).commit();
        start();

        assertEquals(Color.RED, frame().getPixel(200, 400));
    }

    @Test
    public void aNewImageIsLoadedOnceAndTheFlagReset() throws InterruptedException {
        prefs.edit().putBoolean(KEY + "enableimage", true).putBoolean(KEY + "enablename", false)
                .putInt(KEY + "imagevisibilityunlocked", 100).putInt(KEY + "imagedesaturationunlocked", 0).commit();
        start();
        // Before any image is stored, the centre stays transparent.
        assertEquals(Color.TRANSPARENT, frame().getPixel(200, 400));

        storeImage(Color.BLUE);
        prefs.edit().putBoolean(KEY + "hasnewimage", true).commit();
        // The engine has already reset the flag by the time the commit returns, before the next
        // frame draws the blue image.
        assertFalse(prefs.getBoolean(KEY + "hasnewimage", true));
        assertEquals(Color.BLUE, frame().getPixel(200, 400));
    }
}
