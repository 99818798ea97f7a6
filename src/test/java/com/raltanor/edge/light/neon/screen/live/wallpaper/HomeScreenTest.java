/*
 * Drives MainActivity under Robolectric to check the app object's ad state, the first-launch
 * defaults, the set-wallpaper card with and without storage permission, both permission-denial
 * paths, the rate-us link with its fallback toast, and the exit dialog. home builds a fully
 * started activity, optionally with storage granted. answer checks the latest dialog's title and
 * taps one of its buttons. PREFS, KEY and home are package-visible so the other test classes reuse
 * them.
 */
package com.raltanor.edge.light.neon.screen.live.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.Arrays;

import com.raltanor.edge.light.neon.screen.live.wallpaper.Activity.MainActivity;
import com.raltanor.edge.light.neon.screen.live.wallpaper.services.WallpaperServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 to 6: the app's start and its home screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * PREFS is the preferences file SettingActivity opens, and KEY is the prefix before each
     * setting name, as in KEY + "namesize".
     */
    static final String PREFS = "com.raltanor.edge.light.neon.screen.live.wallpaper";
    static final String KEY = "com.freeborderlight.borderlight.";
    /**
     * Order matters, because this array is compared as a list with the requested permissions.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Granting only READ_EXTERNAL_STORAGE is enough for the set-wallpaper card to open the
     * preview, as setWallpaperOpensTheLiveWallpaperPreview shows. setup takes the activity through
     * create, start and resume.
     */
    static MainActivity home(boolean storageGranted) {
        if (storageGranted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Checks the showing dialog's title, then taps one of its buttons. */
    private static void answer(String title, int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(title, ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        dialog.getButton(button).performClick();
        // Runs the work the click posted, such as dismissing the dialog or finishing the activity,
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void appStartsWithAdsThatNeverLoad() {
        assertSame(app, ApplicationClass.getInstance());
        // Neither ad flag is set, because no ad loads in the test environment.
        assertFalse(ApplicationClass.getInstance().reqInter());
        assertFalse(ApplicationClass.getInstance().isLoaded());
    }

    @Test
    public void homeScreenShowsTitleAndCardsAndFirstLaunchSeedsDefaults() {
        MainActivity activity = home(false);

        assertEquals(app.getString(R.string.app_name), ((TextView) activity.findViewById(R.id.gradient)).getText().toString());
        for (int id : new int[]{R.id.card_set_wallpaper, R.id.card_setting, R.id.card_rate_us}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Reading with a default of 0 proves that first launch wrote 80 and Color.MAGENTA rather
        // than leaving the keys unset.
        assertEquals(80, prefs.getInt(KEY + "namesize", 0));
        assertEquals(Color.MAGENTA, prefs.getInt(KEY + "bordercolor4", 0));
    }

    @Test
    public void setWallpaperOpensTheLiveWallpaperPreview() {
        MainActivity activity = home(true);
        activity.findViewById(R.id.card_set_wallpaper).performClick();

        // Pops the oldest started intent, so a second call returns the next one or null.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, started.getAction());
        assertEquals(new ComponentName(activity, WallpaperServices.class),
                started.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    @Test
    public void setWallpaperWithoutPermissionAsksForItAndStartsNothing() {
        MainActivity activity = home(false);
        activity.findViewById(R.id.card_set_wallpaper).performClick();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(STORAGE), Arrays.asList(request.requestedPermissions));
        // The only activity started is the system's permission request.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void permissionDeniedForGoodOffersTheAppDetailsSettings() {
        MainActivity activity = home(false);
        // The test feeds request code 1 and two denials with no rationale flag set, which is the
        // case MainActivity answers with the Permissions Required dialog.
        activity.onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        answer("Permissions Required", DialogInterface.BUTTON_POSITIVE);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        // The settings screen that opens is this app's own detail page.
        assertEquals(Uri.fromParts("package", app.getPackageName(), null), started.getData());
    }

    @Test
    public void permissionDeniedWithRationaleAsksAgain() {
        MainActivity activity = home(false);
        for (String permission : STORAGE) {
            // With a rationale flag set for both permissions, the same denial leads to a new
            // request rather than a dialog.
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        activity.onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        assertEquals(Arrays.asList(STORAGE), Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void rateUsOpensTheStoreLink() {
        MainActivity activity = home(false);
        activity.findViewById(R.id.card_rate_us).performClick();

        // The first link tried is the market URI for this package.
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void rateUsWithNothingToOpenEitherLinkSaysSo() {
        MainActivity activity = home(false);
        // From here startActivity throws ActivityNotFoundException for any intent that no
        // registered activity resolves, and none is registered.
        shadowOf(app).checkActivities(true);
        activity.findViewById(R.id.card_rate_us).performClick();

        assertEquals("You don't have any app that can open this link", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAsksToExitAndOnlyYesLeaves() {
        MainActivity activity = home(false);
        activity.onBackPressed();
        answer("Exit", DialogInterface.BUTTON_NEGATIVE);
        // The negative button dismisses the dialog and leaves the activity running.
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        answer("Exit", DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }
}
