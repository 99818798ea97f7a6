/*
 * Draws a live wallpaper: a gradient border traced around the screen edge, with an optional top
 * notch cut-out, background image and name text, and black fill outside the border.
 * onSurfaceChanged builds the paints, the shared gradient and the preferences listener, then the
 * border path, image and name; later settings changes rebuild only the path, the image or the
 * name. Drawing is a Handler loop: onVisibilityChanged records the show time and posts the frame
 * runnable, draw posts it again after each frame while visible, and hiding or onDestroy removes
 * it. The keyguard state drives blends between locked and unlocked border size and image settings.
 * draw uses the path, gradient and paints made in onSurfaceChanged, so it relies on that having
 * run first.
 */
package com.raltanor.edge.light.neon.screen.live.wallpaper.services;

import android.app.KeyguardManager;
import android.app.WallpaperColors;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import android.view.animation.OvershootInterpolator;

import com.raltanor.edge.light.neon.screen.live.wallpaper.R;
import com.raltanor.edge.light.neon.screen.live.wallpaper.utils.ImageProvider;

public class WallpaperServices extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        // Each call returns a fresh engine with its own timing, lock and drawing state.
        return new LightWallpaperEngine();
    }

    private class LightWallpaperEngine extends Engine {

        private SurfaceHolder holder;

        public SharedPreferences prefs;
        /**
         * Set by updateLockState from the keyguard; unlockProgress returns 0 while it is true.
         */
        private boolean locked;

        /**
         * colorMatrix is rebuilt each frame in draw from a saturation matrix followed by the
         * darken scale.
         */
        private ColorMatrix colorMatrix;
        private ColorMatrix darken;
        private ColorMatrixColorFilter colorFilter;

        /**
         * In landscape draw rotates the canvas and makePath leaves out the notch.
         */
        private boolean rotated;
        private int surfaceWidth;
        private int surfaceHeight;

        private boolean visible;

        private Bitmap backgroundImage;

        private Path path;
        private Path invPath;

        private Paint blackFillPaint;
        private Paint namepaint;
        private Paint borderPaint;
        private Paint imagePaint;

        private SweepGradient grad;

        private SharedPreferences.OnSharedPreferenceChangeListener listener;
        private  int Color1,Color2,Color3,Color4,Color5,Color6;
        private String nameStr;
        private int font;
        private int size;
        private int name_color;
        /**
         * showTime and unlockTime hold System.nanoTime values, while the constants below are in
         * milliseconds.
         */
        private long showTime = 0;
        private long unlockTime = 0;
        private static final int ANIMATION_MILLIS = 1000;
        private static final int ANIMATION_DELAY_MILLIS = 300;
        private static final int UNLOCK_ANIMATION_FAST_MILLIS = 120;
        private static final int UNLOCK_ANIMATION_MILLIS = 500;
        /**
         * True when the wallpaper became visible already unlocked, so unlockProgress jumps
         * straight to 1.
         */
        private boolean unlockedInstantly;

        public LightWallpaperEngine () {
        }

        @Override
        public WallpaperColors onComputeColors() {
            // The colors come from a bundled drawable decoded on each call, not from the
            // configured border colors.
            return WallpaperColors.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.like));
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // Kept so draw can lock and post this holder's surface.
            holder = surfaceHolder;
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);

            // In landscape the canvas is rotated, so the logical width is the surface height
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                rotated = true;
                this.surfaceWidth = height;
                this.surfaceHeight = width;
            } else {
                rotated = false;
                this.surfaceWidth = width;
                this.surfaceHeight = height;
            }


            // Paints are recreated on every surface change, replacing those from an earlier one.
            blackFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            namepaint = new Paint();
            blackFillPaint.setStyle(Paint.Style.FILL);
            blackFillPaint.setColor(Color.BLACK);

            borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(Color.WHITE);

            imagePaint = new Paint();
            imagePaint.setColor(Color.WHITE);

            // Both matrices start as identity, so the first filter leaves the image unchanged
            // until draw sets real values.
            colorMatrix = new ColorMatrix();
            darken = new ColorMatrix();
            colorMatrix.postConcat(darken);
            colorFilter = new ColorMatrixColorFilter(colorMatrix);
            imagePaint.setColorFilter(colorFilter);

            // All settings reads and the listener use this one private preferences file.
            prefs = getSharedPreferences("com.raltanor.edge.light.neon.screen.live.wallpaper", Context.MODE_PRIVATE);
            // The listener from an earlier surface change is replaced, not added to.
            prefs.unregisterOnSharedPreferenceChangeListener(listener);

            listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
                public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                    // Any geometry key rebuilds the border path; the border color keys are not
                    // handled here, so new colors apply only on the next surface change.
                    if (key.equals("com.freeborderlight.borderlight.enablenotch") ||
                            (key.equals("com.freeborderlight.borderlight.radiustop")) ||
                            (key.equals("com.freeborderlight.borderlight.radiusbottom")) ||
                            (key.equals("com.freeborderlight.borderlight.notchwidth")) ||
                            (key.equals("com.freeborderlight.borderlight.notchheight")) ||
                            (key.equals("com.freeborderlight.borderlight.notchradiustop")) ||
                            (key.equals("com.freeborderlight.borderlight.notchradiusbottom")) ||
                            (key.equals("com.freeborderlight.borderlight.notchfullnessbottom"))){
                        synchronized(this){
                            makePath();
                        }
                    }else if(key.equals("com.freeborderlight.borderlight.hasnewimage")) {
                        // The flag is cleared before reloading; clearing it fires this listener
                        // again with false, and this check then skips a second reload.
                        if (LightWallpaperEngine.this.prefs.getBoolean("com.freeborderlight.borderlight.hasnewimage", false)) {
                            LightWallpaperEngine.this.prefs.edit().putBoolean("com.freeborderlight.borderlight.hasnewimage", false).apply();
                            updateBackgroundImage();
                        }
                    }else if(key.equals("com.freeborderlight.borderlight.enablename")) {
                        // draw also calls makename every frame, so this mainly keeps the paint
                        // current between frames.
                        makename();
                    }
                }
            };

            Color1 = prefs.getInt("com.freeborderlight.borderlight.bordercolor1", Color.BLUE);
            Color2 = prefs.getInt("com.freeborderlight.borderlight.bordercolor2", Color.RED);
            Color3 = prefs.getInt("com.freeborderlight.borderlight.bordercolor3", Color.GREEN);
            Color4 = prefs.getInt("com.freeborderlight.borderlight.bordercolor4", Color.parseColor("#FF00FF"));
            Color5 = prefs.getInt("com.freeborderlight.borderlight.bordercolor5", Color.parseColor("#000080"));
            Color6 = prefs.getInt("com.freeborderlight.borderlight.bordercolor6", Color.parseColor("#FFFF00"));

            // Centred on the logical centre; with null positions the six colors are spread evenly
            // round the circle. The same shader is given to the border and name paints, so
            // rotating it in draw turns both.
            grad = new SweepGradient(surfaceWidth / 2, surfaceHeight / 2, new int[]{Color1, Color2, Color3, Color4, Color5, Color6}, null);
            borderPaint.setShader(grad);

            // Centred alignment makes nameX the middle of each text line.
            namepaint.setTextAlign(Paint.Align.CENTER);
            namepaint.setShader(grad);
            namepaint.setColor(Color.WHITE);

            prefs.registerOnSharedPreferenceChangeListener(listener);

            // Built after the logical width and height above are set, since the path is sized from
            // them.
            makePath();
            updateBackgroundImage();
            makename();
        }


        /**
         * Reads size, text and font index, loads the matching asset typeface for indices 1 to 12
         * with any other index using the last asset, and sets the text size to 0.6 of size in dp
         * converted to pixels. Example: size 80 gives 48 dp, which at density 2.0 becomes 96
         * pixels.
         */
        public void makename(){
            size = prefs.getInt("com.freeborderlight.borderlight.namesize", 80);
            nameStr = prefs.getString("com.freeborderlight.borderlight.name", "Edge");
            font = prefs.getInt("com.freeborderlight.borderlight.fonttype",1);

            if (font == 1) {
                namepaint.setTypeface(Typeface.createFromAsset(getAssets(),"A HandMade Font.otf"));
                namepaint.setTextSize(namesize((float) (size * .6)));

            } else if (font == 2) {
                namepaint.setTypeface(Typeface.createFromAsset(getAssets(),"A Sweet Melody My Lady.ttf"));
                namepaint.setTextSize(namesize((float) (size * .6)));

            } else if (font == 3) {
                namepaint.setTypeface(Typeface.createFromAsset(getAssets(),"abaddon.TTF"));
                namepaint.setTextSize(namesize((float) (size * .6)));

            } else if (font == 4) {
                namepaint.setTypeface(Typeface.createFromAsset(getAssets(),"adam_gorry_inline.otf"));
                namepaint.setTextSize(namesize((float) (size * .6)));

            } else if (font == 5) {
                namepaint.setTypeface(Typeface.createFromAsset(getAssets(),"adam_gorry_lights.otf"));
                namepaint.setTextSize(namesize((float) (size * .6)));

            } else if (font == 6) {
                namepaint.setTypeface(Typeface.createFromAsset(getAssets(),"Adore You.ttf"));
                namepaint.setTextSize(namesize((float) (size * .6)));

            } else if (font == 7) {
                namepaint.setTypeface(Typeface.createFromAsset(getAssets(),"Adventure Hollow.otf"));
                namepaint.setTextSize(namesize((float) (size * .6)));

            } else if (font == 8) {
                namepaint.setTypeface(Typeface.createFromAsset(getAssets(),"AfterWork.ttf"));
                namepaint.setTextSize(namesize((float) (size * .6)));

            } else if (font == 9) {
                namepaint.setTypeface(Typeface.createFromAsset(getAssets(),"Akodia.ttf"));
                namepaint.setTextSize(namesize((float) (size * .6)));

            } else if (font == 10) {
                namepaint.setTypeface(Typeface.createFromAsset(getAssets(),"SAMARN_.TTF"));
                namepaint.setTextSize(namesize((float) (size * .6)));

            } else if (font ==11) {
                namepaint.setTypeface(Typeface.createFromAsset(getAssets(),"OldLondon.ttf"));
                namepaint.setTextSize(namesize((float) (size * .6)));

            } else if (font == 12) {
                namepaint.setTypeface(Typeface.createFromAsset(getAssets(),"Sketch 3D.otf"));
                namepaint.setTextSize(namesize((float) (size * .6)));

            }else {
                namepaint.setTypeface(Typeface.createFromAsset(getAssets(),"Sketch 3D.otf"));
                namepaint.setTextSize(namesize((float) (size * .6)));
            }
        }

        /**
         * Builds the closed border outline in logical coordinates, one pixel beyond each screen
         * edge. Example: surfaceWidth 1080 gives width 1082, and the top edge runs from x = 1081
         * to x = -1. With radiusTop 40 and a notch width setting of 100, topWithoutNotch is 1002,
         * notchWidth 200 and spot (1002 - 200) / 2 = 401, so the notch sits centred with 401
         * pixels of straight edge on each side.
         */
        public void makePath() {
            float radiusTop = prefs.getInt("com.freeborderlight.borderlight.radiustop", 0);
            float radiusBottom = prefs.getInt("com.freeborderlight.borderlight.radiusbottom", 0);

            float notchHeight = prefs.getInt("com.freeborderlight.borderlight.notchheight", 0);
            // The setting is half the notch width, so it is doubled here.
            float notchWidth = prefs.getInt("com.freeborderlight.borderlight.notchwidth", 0) * 2;
            float notchRadiusTop = prefs.getInt("com.freeborderlight.borderlight.notchradiustop", 0);
            float notchRadiusBottom = prefs.getInt("com.freeborderlight.borderlight.notchradiusbottom", 0);

            float width = surfaceWidth + 2;
            float height = surfaceHeight + 2;

            float topWithoutNotch = width - radiusTop * 2;
            float spot = (topWithoutNotch - notchWidth) / 2f;

            // The fullness setting is a percentage that pulls in the control point of the lower
            // notch corners: 0 gives the full notchRadiusBottom, 100 gives 0. Example: radius 20
            // and fullness 25 give 0.75 * 20 = 15.
            float notchFullness = (1f - prefs.getInt("com.freeborderlight.borderlight.notchfullnessbottom", 0) / 100f) * notchRadiusBottom;

            path = new Path();

            // Start at the top-right corner and trace the border counter-clockwise
            path.moveTo(width - 1, -1 + radiusTop);
            path.rQuadTo(0f, -radiusTop, -radiusTop, -radiusTop);

            // Notch only in portrait and when enabled; both branches move left by topWithoutNotch
            // in total and return to the same height, so the rest of the outline lines up either
            // way.
            if (rotated || !prefs.getBoolean("com.freeborderlight.borderlight.enablenotch", false)) {
                path.rLineTo(-topWithoutNotch, 0f);
            } else {
                // Notch cut-out along the top edge
                path.rLineTo(-spot + notchRadiusTop, 0f);
                // The notch steps sum horizontally to -(2 * spot + notchWidth) = -topWithoutNotch,
                // and go down by notchHeight and back up.
                path.rQuadTo(-notchRadiusTop, 0f, -notchRadiusTop, notchRadiusTop);
                path.rLineTo(0f, notchHeight - notchRadiusTop - notchRadiusBottom);
                path.rQuadTo(-notchFullness, notchRadiusBottom - notchFullness, -notchRadiusBottom, notchRadiusBottom);
                path.rLineTo(-notchWidth + notchRadiusBottom + notchRadiusBottom, 0f);
                path.rQuadTo(notchFullness - notchRadiusBottom, -notchFullness, -notchRadiusBottom, -notchRadiusBottom);
                path.rLineTo(0f, -notchHeight + notchRadiusTop + notchRadiusBottom);
                path.rQuadTo(0f, -notchRadiusTop, -notchRadiusTop, -notchRadiusTop);
                path.rLineTo(-spot + notchRadiusTop, 0f);
            }

            path.rQuadTo(-radiusTop, 0f, -radiusTop, radiusTop);
            // The left edge runs down to y = surfaceHeight + 1 - radiusBottom, so with the corner
            // below it the bottom edge lies one pixel under the screen.
            path.rLineTo(0f, height - radiusTop - radiusBottom);
            path.rQuadTo(0f, radiusBottom, radiusBottom, radiusBottom);
            path.rLineTo(width - radiusBottom - radiusBottom, 0f);
            path.rQuadTo(radiusBottom, 0f, radiusBottom, -radiusBottom);
            path.rLineTo(0f, -height + radiusTop + radiusBottom);
            path.close();

            // Everything outside the border gets filled black
            invPath = new Path(path);
            // Inverse even-odd fill covers everything outside the outline, i.e. the rounded
            // corners and the notch.
            invPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
        }

        /**
         * draw posts this runnable again after each frame, which keeps the animation running while
         * visible.
         */
        private Runnable drawWallpaper = new Runnable() {
            @Override
            public void run() {
                draw();
            }
        };

        /**
         * The no-argument Handler runs posts on the Looper of the thread that constructs the
         * engine.
         */
        private Handler handler = new Handler();

        /**
         * Does nothing when not visible, and then does not repost, which ends the frame loop.
         */
        public void draw() {
            if (visible) {
                updateLockState();

                // Paired with unlockCanvasAndPost at the end of the frame.
                Canvas canvas = holder.getSurface().lockHardwareCanvas();

                if (rotated) {
                    // Rotating by -90 and shifting down by the logical width maps logical (x, y)
                    // to surface (y, surfaceWidth - x); logical (0, 0) lands at the bottom-left of
                    // the landscape surface.
                    Matrix m = new Matrix();
                    m.preRotate(-90);
                    m.postTranslate(0, surfaceWidth);
                    canvas.setMatrix(m);
                }

                // Milliseconds since the wallpaper became visible, minus the 300 ms delay, so the
                // value is negative during the delay. Example: 800 ms after showing,
                // elapsedMillis = 500.
                int elapsedMillis = (int) ((System.nanoTime() - showTime - ANIMATION_DELAY_MILLIS * 1000000) / 1000000);
                // unlockProgress 0 gives the lock-screen size and 1 the normal size. Example:
                // sizes 10 and 20 with progress 0.5 give 15.
                float border = lerp(
                        prefs.getInt("com.freeborderlight.borderlight.bordersizelockscreen", 20),
                        prefs.getInt("com.freeborderlight.borderlight.bordersize", 20),
                        unlockProgress());
                // The fraction is clamped to 0..1 over 1000 ms, so the border stays at zero during
                // the delay, then overshoots its target size and settles. At elapsedMillis = 500
                // the fraction fed in is 0.5.
                float introScale = new OvershootInterpolator().getInterpolation(Math.max(Math.min(elapsedMillis, ANIMATION_MILLIS), 0) / (float) ANIMATION_MILLIS);
                border *= introScale;

                // Clears the whole surface before each frame.
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                if (backgroundImage != null && prefs.getBoolean("com.freeborderlight.borderlight.enableimage", false)) {
                    // Centres the image; the int division happens before conversion, and a larger
                    // image gets a negative offset and is cropped evenly.
                    float x = (surfaceWidth - backgroundImage.getWidth()) / 2;
                    float y = (surfaceHeight - backgroundImage.getHeight()) / 2;
                    // Settings are percentages turned into saturation factors: 50 gives 0.5, 100
                    // gives 0 (grayscale).
                    float desaturationLocked = 1 - prefs.getInt("com.freeborderlight.borderlight.imagedesaturationlocked", 50) / 100f;
                    float desaturationUnlocked = 1 - prefs.getInt("com.freeborderlight.borderlight.imagedesaturationunlocked", 50) / 100f;
                    float visibilityLocked = prefs.getInt("com.freeborderlight.borderlight.imagevisibilitylocked", 50) / 100f;
                    float visibilityUnlocked = prefs.getInt("com.freeborderlight.borderlight.imagevisibilityunlocked", 50) / 100f;
                    float desaturation = lerp(desaturationLocked, desaturationUnlocked, unlockProgress());
                    float visibility = lerp(visibilityLocked, visibilityUnlocked, unlockProgress());
                    // setSaturation resets the matrix first, so the darken scale is applied once
                    // per frame, not compounded. The scale multiplies red, green and blue by
                    // visibility and keeps alpha; 0.5 halves each channel.
                    colorMatrix.setSaturation(desaturation);
                    darken.setScale(visibility, visibility, visibility, 1);
                    colorMatrix.postConcat(darken);
                    imagePaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));

                    canvas.drawBitmap(backgroundImage, x, y, imagePaint);
                }

                // Rotate the gradient over time; a higher cycle speed shortens the period
                float angle = (float) (elapsedMillis / Math.pow(21 - prefs.getInt("com.freeborderlight.borderlight.cyclespeed", 10), 1.3));
                Matrix localMatrix = new Matrix();
                // Rotates about the same logical centre the gradient was built with.
                localMatrix.preRotate(angle, surfaceWidth / 2, surfaceHeight / 2);
                grad.setLocalMatrix(localMatrix);

                borderPaint.setStrokeWidth(border);
                // Logical sizes, since the canvas matrix may be rotated.
                int nameX = surfaceWidth / 2;
                // ascent is negative and descent positive, so their half-sum is the offset of the
                // glyph middle from the baseline; subtracting it centres the first line
                // vertically.
                int nameY = (int) (surfaceHeight / 2 - ((namepaint.descent() + namepaint.ascent()) / 2));


                // Skips the border while it is effectively zero, as during the start delay, where
                // the interpolator gives 0.
                if (border > 0.001f) {
                    canvas.drawPath(path, borderPaint);
                }

                // Re-reading the settings each frame makes text, size and font changes show on the
                // next frame.
                makename();
                namepaint.setStrokeWidth(border);
                if (prefs.getBoolean("com.freeborderlight.borderlight.enablename", false)) {
                    // The first line is centred and each following line is drawn one line height
                    // (descent minus ascent) lower.
                    for (String s : nameStr.split("\n")) {

                        canvas.drawText(s, nameX, nameY, namepaint);
                        float yOffset = -namepaint.ascent() + namepaint.descent();
                        nameY = (int) (nameY + yOffset);
                    }
                }
                // Drawn last so the corners and notch stay black over the border, image and text.
                canvas.drawPath(invPath, blackFillPaint);

                holder.getSurface().unlockCanvasAndPost(canvas);
                // Posted straight away, so frames follow one another as fast as the Handler runs
                // them.
                handler.post(drawWallpaper);
            }
        }

        /**
         * May leave backgroundImage null, which draw checks before drawing.
         */
        public void updateBackgroundImage() {
            ImageProvider imageProvider = new ImageProvider();
            backgroundImage = imageProvider.getImage(getApplicationContext());
        }
        /**
         * Converts dp to pixels and truncates. Example: 48 at density 2.75 gives 132.
         */
        public int namesize(final float f) {
            return (int) (f * getResources().getDisplayMetrics().density);
        }

        /**
         * Ramps from 0 to 1 after an unlock. If the unlock came within 200 ms of becoming visible
         * the ramp lasts 120 ms, otherwise 500 ms. Example: 250 ms into the 500 ms ramp gives 0.5.
         */
        private float unlockProgress() {
            if (locked) {
                return 0;
            } else if (unlockedInstantly) {
                return 1;
            }
            if (unlockTime - showTime < 200 * 1000000) {
                return Math.min(1, (System.nanoTime() - unlockTime) / 1000000 / (float) UNLOCK_ANIMATION_FAST_MILLIS);
            } else {
                return Math.min(1, (System.nanoTime() - unlockTime) / 1000000 / (float) UNLOCK_ANIMATION_MILLIS);
            }
        }

        /**
         * unlockTime is set only on the change from locked to unlocked; staying unlocked keeps the
         * earlier value.
         */
        private void updateLockState() {
            KeyguardManager keyguardManager = (KeyguardManager) getApplicationContext().getSystemService(KEYGUARD_SERVICE);
            if (keyguardManager.inKeyguardRestrictedInputMode()) {
                locked = true;
            } else if (locked) {
                locked = false;
                unlockTime = System.nanoTime();
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // draw checks this flag before each frame.
            this.visible = visible;
            if (visible) {
                showTime = System.nanoTime();
                updateLockState();
                // Shown on the lock screen, a later unlock animates; shown unlocked, it does not.
                unlockedInstantly = !locked;
                if (unlockedInstantly) {
                    unlockTime = 0;
                }

                handler.post(drawWallpaper);
            } else {
                // Drops the pending frame so the loop stops while hidden.
                handler.removeCallbacks(drawWallpaper);
            }
        }


        @Override
        public void onDestroy() {
            super.onDestroy();
            // Stops the frame loop and settings callbacks once the engine is gone.
            handler.removeCallbacks(drawWallpaper);
            if (listener != null) {
                prefs.unregisterOnSharedPreferenceChangeListener(listener);
            }
        }

        /**
         * t = 0 gives a and t = 1 gives b, with a straight-line blend in between.
         */
        private float lerp(float a, float b, float t) {
            return a + t * (b - a);
        }
    }
}
