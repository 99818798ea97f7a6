/*
 * Walks from the home screen into the settings screen and the two screens it opens, following each
 * recorded intent as the system would. It checks that sliders and switches show first-launch
 * values and store changes, and that a picked image is copied and flagged while a cancelled pick
 * leaves no trace. It also checks that the name screen stores name and size and lists the fonts,
 * that tapping a font moves the highlight, and that the image sliders store their values. Native
 * graphics mode makes bitmaps encode and decode real pixels.
 */
package com.raltanor.edge.light.neon.screen.live.wallpaper;

import static com.raltanor.edge.light.neon.screen.live.wallpaper.HomeScreenTest.KEY;
import static com.raltanor.edge.light.neon.screen.live.wallpaper.HomeScreenTest.PREFS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.raltanor.edge.light.neon.screen.live.wallpaper.Activity.ImageSettingActivity;
import com.raltanor.edge.light.neon.screen.live.wallpaper.Activity.MainActivity;
import com.raltanor.edge.light.neon.screen.live.wallpaper.Activity.NameSettingActivity;
import com.raltanor.edge.light.neon.screen.live.wallpaper.Activity.SettingActivity;
import com.raltanor.edge.light.neon.screen.live.wallpaper.utils.ImageProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/** Jobs 7 to 9: the settings screen and the name and image settings it opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Robolectric gives each test a fresh application, so these preferences hold only what the
     * screens seed.
     */
    private final SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);

    /** Starts the screen that the given view opens, as the system would. */
    private static <T extends Activity> T open(Activity from, int id, Class<T> screen) {
        // performClick runs the handler at once, and the shadow records the intent instead of
        // launching it.
        from.findViewById(id).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Building from the recorded intent gives the new screen any extras the caller put in it.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static SettingActivity settings() {
        // Starting from a real home launch seeds the defaults that the settings screen then
        // displays.
        MainActivity home = HomeScreenTest.home(true);
        return open(home, R.id.card_setting, SettingActivity.class);
    }

    @Test
    public void settingsScreenStoresSlidersAndSwitchesAndOpensTheOtherScreens() {
        SettingActivity activity = settings();

        SeekBar border = activity.findViewById(R.id.seekBarBorderSize);
        assertEquals(20, border.getProgress());
        border.setProgress(35);
        // The slider writes on every change, with no save step.
        assertEquals(35, prefs.getInt(KEY + "bordersize", 0));

        SwitchCompat notch = activity.findViewById(R.id.switchNotch);
        assertTrue(notch.isChecked());
        notch.performClick();
        // The stored default was true, so reading false with a default of true proves the click
        // was written.
        assertFalse(prefs.getBoolean(KEY + "enablenotch", true));

        open(activity, R.id.tv_name_settings, NameSettingActivity.class);
        open(activity, R.id.tv_image_settings, ImageSettingActivity.class);
    }

    private static ShadowActivity.IntentForResult choose(SettingActivity activity) {
        activity.findViewById(R.id.tv_choose_image).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(ImageSettingActivity.PICK_IMAGE, pick.requestCode);
        return pick;
    }

    @Test
    public void pickedImageIsStoredForTheWallpaper() {
        SettingActivity activity = settings();
        ShadowActivity.IntentForResult pick = choose(activity);

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 30 by 20 PNG: getting those exact dimensions back shows the bytes reached the stored
        // file unchanged.
        Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // Makes openInputStream on this URI return the PNG bytes.
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        // Delivers the result to onActivityResult under the request code the pick was started
        // with.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));

        Bitmap stored = new ImageProvider().getImage(app);
        assertEquals(30, stored.getWidth());
        assertEquals(20, stored.getHeight());
        // The flag ends true after its false-then-true write.
        assertTrue(prefs.getBoolean(KEY + "hasnewimage", false));
    }

    @Test
    public void cancelledPickChangesNothing() {
        SettingActivity activity = settings();
        // A cancelled pick with no data intent, which the activity ignores.
        shadowOf(activity).receiveResult(choose(activity).intent, Activity.RESULT_CANCELED, null);

        assertNull(new ImageProvider().getImage(app));
        // Uses contains rather than getBoolean, so even a stored false would fail the test.
        assertFalse(prefs.contains(KEY + "hasnewimage"));
    }

    private NameSettingActivity nameSettings() {
        return open(settings(), R.id.tv_name_settings, NameSettingActivity.class);
    }

    private static RecyclerView fontList(NameSettingActivity activity) {
        RecyclerView list = activity.findViewById(R.id.rc_font);
        // Measured and laid out by hand so the RecyclerView creates its rows. The 4000 px height
        // lets all 12 rows exist at once.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    @Test
    public void nameSettingsStoreNameAndSizeAndListTheFonts() {
        NameSettingActivity activity = nameSettings();
        EditText name = activity.findViewById(R.id.et_name);
        TextView size = activity.findViewById(R.id.tv_size);
        // First-launch values: the name Border Light and size 80.
        assertEquals("Border Light", name.getText().toString());
        assertEquals("80", size.getText().toString());

        name.setText("Neon");
        assertEquals("Neon", prefs.getString(KEY + "name", null));
        ((SeekBar) activity.findViewById(R.id.seekBarTextSize)).setProgress(12);
        // The size is the progress times ten, so 12 is stored and shown as 120.
        assertEquals(120, prefs.getInt(KEY + "namesize", 0));
        assertEquals("120", size.getText().toString());

        RecyclerView list = fontList(activity);
        assertEquals(12, list.getChildCount());
        // The last of the 12 rows already shows the name typed above, because binding reads
        // et_name.
        assertEquals("Neon", ((TextView) list.getChildAt(11)).getText().toString());

        // Lets the ad request fail so the banner gets hidden.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.banner_ad).getVisibility());
        activity.findViewById(R.id.img_back).performClick();
        assertTrue(activity.isFinishing());
    }

    private int rowColor(RecyclerView list, int row) {
        // Rows get their background from setBackgroundColor, which leaves a ColorDrawable.
        return ((ColorDrawable) list.getChildAt(row).getBackground()).getColor();
    }

    @Test
    public void tappingAFontStoresItAndMarksItsRow() {
        NameSettingActivity activity = nameSettings();
        RecyclerView list = fontList(activity);
        int chosen = app.getColor(R.color.font_row_chosen);
        // No fonttype is stored yet, so the default of 1 marks row 0.
        assertEquals(chosen, rowColor(list, 0));

        list.getChildAt(2).performClick();
        assertEquals(3, prefs.getInt(KEY + "fonttype", 0));
        // Laid out again so that the rows read are the ones rebound after the tap.
        list = fontList(activity);
        assertEquals(chosen, rowColor(list, 2));
        assertEquals(app.getColor(R.color.font_row), rowColor(list, 0));
    }

    @Test
    public void imageSettingsShowAndStoreTheirSliders() {
        ImageSettingActivity activity = open(settings(), R.id.tv_image_settings, ImageSettingActivity.class);
        int[] ids = {R.id.seekBarVisibilityLocked, R.id.seekBarVisibilityUnlocked, R.id.seekBarDesaturationLocked, R.id.seekBarDesaturationUnlocked};
        // Values seeded by first launch, in the same order as ids.
        int[] seeded = {100, 40, 0, 50};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(seeded[i], ((SeekBar) activity.findViewById(ids[i])).getProgress());
        }
        ((SeekBar) activity.findViewById(R.id.seekBarDesaturationLocked)).setProgress(70);
        assertEquals(70, prefs.getInt(KEY + "imagedesaturationlocked", 0));
        // Moving one slider leaves the others at their seeded values.
        assertEquals(40, prefs.getInt(KEY + "imagevisibilityunlocked", 0));

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.fl_adplaceholder).getVisibility());
        activity.findViewById(R.id.img_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
