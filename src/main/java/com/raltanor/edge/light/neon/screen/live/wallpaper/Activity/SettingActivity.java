/*
 * Shows the wallpaper's border, notch and content settings as sliders and switches bound one to
 * one to keys in a private preferences file, and opens the name, image and image-pick screens.
 * onCreate runs find, init and listners in that order: find fills the view fields, init opens
 * prefs before any switch is bound, and listners attaches this activity as click handler to the
 * fields find filled. Sliders are bound by ImageSettingActivity.bindSeekBarToPref and switches by
 * bindSwitchToPref. A picked image is copied by ImageProvider and announced to the wallpaper
 * through the hasnewimage flag.
 */
package com.raltanor.edge.light.neon.screen.live.wallpaper.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.raltanor.edge.light.neon.screen.live.wallpaper.R;
import com.raltanor.edge.light.neon.screen.live.wallpaper.utils.ImageProvider;

import java.io.IOException;

/**
 * Screen for the border, the notch and what the wallpaper shows. Every change goes straight to
 * shared preferences, where the running wallpaper picks it up.
 */
public class SettingActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set in init before any binding; the switch listeners created in bindSwitchToPref read it
     * again on every toggle.
     */
    public SharedPreferences prefs;
    private ImageView img_back;
    private TextView tv_choose_image, tv_name_settings, tv_image_settings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // find must run before init, because init binds the views that find looks up.
        find();
        init();
        // Must follow find: if the fields were still null, setOnClickListener would throw a
        // NullPointerException.
        listners();
    }

    private void find() {
        img_back = findViewById(R.id.img_back);
        tv_choose_image = findViewById(R.id.tv_choose_image);
        tv_name_settings = findViewById(R.id.tv_name_settings);
        tv_image_settings = findViewById(R.id.tv_image_settings);
    }

    private void init() {
        // The tests open this same file name as PREFS, and every key below is written into it.
        prefs = getSharedPreferences("com.raltanor.edge.light.neon.screen.live.wallpaper", Context.MODE_PRIVATE);

        // Each slider opens at its stored value and stores each change. After the home screen's
        // first launch the border slider shows 20, and moving it to 35 stores 35 under bordersize.
        ImageSettingActivity.bindSeekBarToPref(this, prefs, R.id.seekBarBorderSize, "com.freeborderlight.borderlight.bordersize");
        ImageSettingActivity.bindSeekBarToPref(this, prefs, R.id.seekBarBorderSizeLockscreen, "com.freeborderlight.borderlight.bordersizelockscreen");
        ImageSettingActivity.bindSeekBarToPref(this, prefs, R.id.seekBarCycleSpeed, "com.freeborderlight.borderlight.cyclespeed");
        ImageSettingActivity.bindSeekBarToPref(this, prefs, R.id.seekBarRadiusTop, "com.freeborderlight.borderlight.radiustop");
        ImageSettingActivity.bindSeekBarToPref(this, prefs, R.id.seekBarRadiusBottom, "com.freeborderlight.borderlight.radiusbottom");
        ImageSettingActivity.bindSeekBarToPref(this, prefs, R.id.seekBarNotchWidth, "com.freeborderlight.borderlight.notchwidth");
        ImageSettingActivity.bindSeekBarToPref(this, prefs, R.id.seekBarNotchHeight, "com.freeborderlight.borderlight.notchheight");
        ImageSettingActivity.bindSeekBarToPref(this, prefs, R.id.seekBarNotchRadiusTop, "com.freeborderlight.borderlight.notchradiustop");
        ImageSettingActivity.bindSeekBarToPref(this, prefs, R.id.seekBarNotchRadiusBottom, "com.freeborderlight.borderlight.notchradiusbottom");
        ImageSettingActivity.bindSeekBarToPref(this, prefs, R.id.seekBarNotchFullnessBottom, "com.freeborderlight.borderlight.notchfullnessbottom");

        // Switches go through the local helper. enablenotch is on after first launch, so the notch
        // switch starts checked.
        bindSwitchToPref(R.id.switchNotch, "com.freeborderlight.borderlight.enablenotch");
        bindSwitchToPref(R.id.switchName, "com.freeborderlight.borderlight.enablename");
        bindSwitchToPref(R.id.switchImage, "com.freeborderlight.borderlight.enableimage");
    }

    private void listners() {
        img_back.setOnClickListener(this);
        tv_choose_image.setOnClickListener(this);
        tv_name_settings.setOnClickListener(this);
        tv_image_settings.setOnClickListener(this);
    }

    /**
     * The switch shows the stored value, or off if the key was never written, as the wallpaper
     * reads it.
     */
    private void bindSwitchToPref(int id, final String pref) {
        SwitchCompat switchCompat = findViewById(id);
        switchCompat.setChecked(prefs.getBoolean(pref, false));
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so readers in this process see the new value immediately.
                prefs.edit().putBoolean(pref, isChecked).apply();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;
            case R.id.tv_choose_image:
                // The picker's answer comes back to onActivityResult under the same PICK_IMAGE
                // code that ImageSettingActivity defines.
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                        ImageSettingActivity.PICK_IMAGE);
                break;
            case R.id.tv_name_settings:
                startActivity(new Intent(this, NameSettingActivity.class));
                break;
            case R.id.tv_image_settings:
                startActivity(new Intent(this, ImageSettingActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns no data and changes nothing.
        if (requestCode == ImageSettingActivity.PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                // Overwrites the single stored image file. An unreadable URI or a failed copy
                // throws IOException, which skips both flag writes.
                new ImageProvider().saveImage(this, data.getData());
                // The wallpaper reloads the image when hasnewimage changes to true, so it goes
                // false first in case no running wallpaper has reset it since the last pick.
                prefs.edit().putBoolean("com.freeborderlight.borderlight.hasnewimage", false).apply();
                prefs.edit().putBoolean("com.freeborderlight.borderlight.hasnewimage", true).apply();
            } catch (IOException e) {
                // No flag is written on this path, so no reload is signalled.
                Toast.makeText(this, "This image could not be read", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
