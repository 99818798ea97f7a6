/*
 * Launcher screen with three cards: set the live wallpaper, open settings, and rate the app. On
 * creation it looks up the cards and wires them to onClick. If this app's wallpaper isn't the
 * active live wallpaper, it also writes a full set of default preferences under the keys the
 * settings screens use. The wallpaper and settings cards act only once storage permission is held.
 * A refused request is handled in onRequestPermissionsResult, which either asks again or points
 * the user to system settings. Back presses go through a confirmation dialog.
 */
package com.raltanor.edge.light.neon.screen.live.wallpaper.Activity;

import android.Manifest;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.raltanor.edge.light.neon.screen.live.wallpaper.R;
import com.raltanor.edge.light.neon.screen.live.wallpaper.services.WallpaperServices;
import com.mursaat.extendedtextview.AnimatedGradientTextView;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "MainActivity";
    private CardView cv_setWallpaper, cv_setting, card_rate_us;
    private MainActivity mainActivity;
    private AnimatedGradientTextView gradientTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mainActivity = this;
        findViews();
        initViews();
        inintListner();
        // initData runs on every creation of this screen, including recreation after a
        // configuration change such as rotation.
        initData();

    }

    private void findViews() {
        gradientTextView = findViewById(R.id.gradient);
        cv_setting = findViewById(R.id.card_setting);
        cv_setWallpaper = findViewById(R.id.card_set_wallpaper);
        card_rate_us = findViewById(R.id.card_rate_us);
    }

    private void initViews() {
        cv_setWallpaper.setOnClickListener(this);
        cv_setting.setOnClickListener(this);
        card_rate_us.setOnClickListener(this);
    }


    /**
     * Seeds every border, notch, image, name and color preference with fixed defaults, but only
     * when there is no live wallpaper (info is null) or the active one belongs to another package.
     * In that case it writes unconditionally, so values changed in the settings screens are
     * replaced on any launch while this app's wallpaper isn't active. Once it is active, nothing
     * is written.
     */
    private void initData() {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
        WallpaperInfo info = wallpaperManager.getWallpaperInfo();
        if (info == null || !info.getPackageName().equals(getPackageName())) {
            SharedPreferences prefs = getSharedPreferences("com.raltanor.edge.light.neon.screen.live.wallpaper", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();

            editor.putInt("com.freeborderlight.borderlight.cyclespeed", 10);
            editor.putInt("com.freeborderlight.borderlight.bordersize", 20);
            editor.putInt("com.freeborderlight.borderlight.bordersizelockscreen", 20);
            editor.putInt("com.freeborderlight.borderlight.radiusbottom", 76);
            editor.putInt("com.freeborderlight.borderlight.radiustop", 96);
            editor.putBoolean("com.freeborderlight.borderlight.enablenotch", true);
            editor.putBoolean("com.freeborderlight.borderlight.enableimage", false);
            editor.putBoolean("com.freeborderlight.borderlight.enablename", true);
            editor.putInt("com.freeborderlight.borderlight.notchwidth", 158);
            editor.putInt("com.freeborderlight.borderlight.notchheight", 80);
            editor.putInt("com.freeborderlight.borderlight.notchradiustop", 28);
            editor.putInt("com.freeborderlight.borderlight.notchradiusbottom", 50);
            editor.putInt("com.freeborderlight.borderlight.notchfullnessbottom", 82);
            // The four image values here are where ImageSettingActivity's bars start. Name size 80
            // and font type 1 match the fallbacks NameSettingActivity uses when a key is absent.
            editor.putInt("com.freeborderlight.borderlight.imagevisibilitylocked", 100);
            editor.putInt("com.freeborderlight.borderlight.imagevisibilityunlocked", 40);
            editor.putInt("com.freeborderlight.borderlight.imagedesaturationlocked", 0);
            editor.putInt("com.freeborderlight.borderlight.imagedesaturationunlocked", 50);
            editor.putString("com.freeborderlight.borderlight.name", "Border Light");
            editor.putInt("com.freeborderlight.borderlight.namesize", 80);
            editor.putInt("com.freeborderlight.borderlight.fonttype", 1);

            // Colors are stored as packed ARGB ints, and parseColor turns each #RRGGBB string into
            // an opaque int.
            editor.putInt("com.freeborderlight.borderlight.bordercolor1", Color.BLUE);
            editor.putInt("com.freeborderlight.borderlight.bordercolor2", Color.RED);
            editor.putInt("com.freeborderlight.borderlight.bordercolor3", Color.GREEN);
            editor.putInt("com.freeborderlight.borderlight.bordercolor4", Color.parseColor("#FF00FF"));
            editor.putInt("com.freeborderlight.borderlight.bordercolor5", Color.parseColor("#000080"));
            editor.putInt("com.freeborderlight.borderlight.bordercolor6", Color.parseColor("#FFFF00"));
            // apply() makes all these keys visible in memory together and writes them to disk in
            // the background.
            editor.apply();

        }
    }

    private void inintListner() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Tries the store app's market: link first. If no activity can handle it, it falls
            // back to the same page over http, and if that also fails it shows a toast instead of
            // crashing.
            case R.id.card_rate_us:
                try {
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException e) {

                    try {
                        startActivity(new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id="
                                        + getPackageName())));

                    } catch (ActivityNotFoundException e2) {
                        Toast.makeText(
                                this,
                                "You don't have any app that can open this link",
                                Toast.LENGTH_SHORT).show();
                    }

                }

                break;

            case R.id.card_set_wallpaper:
                // This card and the settings card go ahead only if storage permission is already
                // held. Otherwise the request dialog is shown and the tap does nothing more, so
                // the user must tap again after granting.
                if (permissionStorage(1)) {
                    // Opens the system live-wallpaper change screen with WallpaperServices passed
                    // as the preselected component.
                    Intent i = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    i.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                            new ComponentName(this, WallpaperServices.class));
                    startActivity(i);
                }
                break;

            case R.id.card_setting:
                if (permissionStorage(1)) {
                    startActivity(new Intent(this, SettingActivity.class));
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving needs confirmation: "Yes" runs the inherited back handling, while "No" only
        // closes the dialog.
        new AlertDialog.Builder(this).setTitle("Exit")
                .setMessage("Are you sure you want to exit.?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        MainActivity.super.onBackPressed();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }


    /**
     * Returns true if either storage permission, write or read, is already granted. Otherwise it
     * asks for both under the given request code and returns false, leaving the outcome to
     * onRequestPermissionsResult.
     */
    private boolean permissionStorage(int code) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, code);
            return false;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // An empty permissions array means the request was interrupted, so there is nothing to act
        // on.
        if (permissions.length == 0) {
            return;
        }
        boolean allPermissionsGranted = true;
        // With no grant results at all, the request is treated as fully granted.
        if (grantResults.length > 0) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    allPermissionsGranted = false;
                    break;
                }
            }
        }
        if (!allPermissionsGranted) {
            boolean somePermissionsForeverDenied = false;
            // For each permission: if the system would still show a rationale, both permissions
            // are requested again. If not, and the permission is still denied, it counts as set to
            // "never ask again".
            for (String permission : permissions) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {

                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                } else {
                    if (ActivityCompat.checkSelfPermission(this, permission)
                            != PackageManager.PERMISSION_GRANTED) {
                        Log.e("set to never ask again", permission);
                        somePermissionsForeverDenied = true;
                    }
                }
            }
            // Permissions set to "never ask again" can't be requested from the app, so the dialog
            // offers to open this app's system details page, where the user can grant them by
            // hand. Because it isn't cancelable, a tap outside or the back key doesn't dismiss it.
            if (somePermissionsForeverDenied) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Permissions Required")
                        .setMessage("please allow permission for storage.")
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);


                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show();

            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

}
