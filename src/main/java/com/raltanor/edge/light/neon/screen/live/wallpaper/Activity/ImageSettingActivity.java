/*
 * Settings screen with four seek bars that edit the image visibility and desaturation values in
 * the app's shared preferences, with separate values for the locked and unlocked states. onCreate
 * inflates the layout and then calls find(), which fetches the views and hands the placeholder
 * frame to NativeHelper.loadAd. It then calls init(), which opens the preferences and binds each
 * bar, so each bar shows its stored value and writes every change straight back. The back image
 * ends the screen through onBackPressed.
 */
package com.raltanor.edge.light.neon.screen.live.wallpaper.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.raltanor.edge.light.neon.screen.live.wallpaper.R;
import com.raltanor.edge.light.neon.screen.live.wallpaper.constant.NativeHelper;

public class ImageSettingActivity extends AppCompatActivity implements View.OnClickListener {

    public static final int PICK_IMAGE = 1;
    /**
     * Static handle to the running instance, set in onCreate and cleared in onDestroy if it still
     * refers to that instance.
     */
    public static Activity setting_activity;
    public SharedPreferences prefs;
    LinearLayout linearAdsBanner;
    private ImageView img_back;

    private FrameLayout fl_adplaceholder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagesettings);
        setting_activity = this;
        FirebaseAnalytics.getInstance(setting_activity);

        // find() must run before init(), because init() uses img_back for its click listener.
        find();
        init();
        listners();
    }


    private void init() {
        prefs = getSharedPreferences("com.raltanor.edge.light.neon.screen.live.wallpaper", Context.MODE_PRIVATE);

        img_back.setOnClickListener(this);
        bindSeekBarToPref(this, prefs, R.id.seekBarVisibilityLocked, "com.freeborderlight.borderlight.imagevisibilitylocked");
        bindSeekBarToPref(this, prefs, R.id.seekBarVisibilityUnlocked, "com.freeborderlight.borderlight.imagevisibilityunlocked");
        bindSeekBarToPref(this, prefs, R.id.seekBarDesaturationLocked, "com.freeborderlight.borderlight.imagedesaturationlocked");
        bindSeekBarToPref(this, prefs, R.id.seekBarDesaturationUnlocked, "com.freeborderlight.borderlight.imagedesaturationunlocked");


    }

    private void find() {

        img_back = findViewById(R.id.img_back);

        fl_adplaceholder = findViewById(R.id.fl_adplaceholder);
        NativeHelper.loadAd(this, fl_adplaceholder);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void listners() {

    }


    /**
     * Restores the bar from the key, using 0 if the key is absent, before attaching the listener,
     * so the restore doesn't write back. After that, every progress change is saved with apply(),
     * whether it comes from a drag or from code. For example, with the defaults seeded by
     * MainActivity, the locked-visibility bar starts at 100, and dragging it to 60 stores 60.
     */
    static void bindSeekBarToPref(Activity activity, final SharedPreferences prefs, int id, final String pref) {
        SeekBar seekBar = activity.findViewById(id);
        seekBar.setProgress(prefs.getInt(pref, 0));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                prefs.edit().putInt(pref, i).apply();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the destroyed screen and its views be freed.
        if (setting_activity == this) {
            // Cleared only while it still refers to this instance, so a newer screen's reference
            // is left alone.
            setting_activity = null;
        }
    }
}
