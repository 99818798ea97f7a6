/*
 * Screen that edits the name text setting: an edit field, a size bar and a font list, all backed
 * by the shared preferences file. init() loads the stored name, size and font type, fills the
 * views, and then attaches listeners that save each edit immediately with apply(). Typing also
 * refreshes the FontAdapter list, which is built from the font_array resource and given the edit
 * field and the preferences. Each resume requests a banner ad through ApplicationClass.
 */
package com.raltanor.edge.light.neon.screen.live.wallpaper.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.raltanor.edge.light.neon.screen.live.wallpaper.ApplicationClass;
import com.raltanor.edge.light.neon.screen.live.wallpaper.R;
import com.raltanor.edge.light.neon.screen.live.wallpaper.adapter.FontAdapter;

public class NameSettingActivity extends AppCompatActivity implements View.OnClickListener {

    public static Activity setting_activity;
    public SharedPreferences prefs;
    LinearLayout linearAdsBanner;
    int font_type;
    SeekBar fontSize;
    private FontAdapter fontAdapter;
    private TextView tv_size;
    private String name;
    private int font_size;
    private ImageView img_back;
    private RecyclerView rc_font;
    private AdView adView;
    public String inputText = "";
    public EditText et_name;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_name_settings);
        setting_activity = this;
        find();
        init();
        listner();

    }

    private void find() {
        img_back = findViewById(R.id.img_back);
        adView = findViewById(R.id.banner_ad);
        tv_size = findViewById(R.id.tv_size);
        et_name = findViewById(R.id.et_name);
        fontSize = findViewById(R.id.seekBarTextSize);
        rc_font = findViewById(R.id.rc_font);
    }

    private void init() {

        prefs = getSharedPreferences("com.raltanor.edge.light.neon.screen.live.wallpaper", Context.MODE_PRIVATE);

        font_size = prefs.getInt("com.freeborderlight.borderlight.namesize", 80);
        tv_size.setText(String.valueOf(font_size));

        name = prefs.getString("com.freeborderlight.borderlight.name", "Border Light");
        et_name.setText(name);
        // The bar works in steps of ten: a stored size of 80 becomes progress 8, and the listener
        // below saves progress 12 as 120. Integer division drops any remainder, so a stored 85
        // also shows as 8.
        fontSize.setProgress(font_size / 10);

        font_type = prefs.getInt("com.freeborderlight.borderlight.fonttype", 1);

        // seekbar listner
        fontSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                prefs.edit().putInt("com.freeborderlight.borderlight.namesize", progress * 10).apply();

                // Reading back right after apply() already returns the new value, because apply()
                // updates the in-memory preferences at once.
                font_size = prefs.getInt("com.freeborderlight.borderlight.namesize", 80);
                tv_size.setText(String.valueOf(font_size));
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // editext listener
        et_name.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                prefs.edit().putString("com.freeborderlight.borderlight.name", s.toString()).apply();
                fontAdapter.notifyDataSetChanged();

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        fontAdapter = new FontAdapter(et_name, this, getResources().getStringArray(R.array.font_array), prefs);
        rc_font.setLayoutManager(new LinearLayoutManager(this));
        rc_font.setAdapter(fontAdapter);

    }

    private void listner() {
        img_back.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new banner request is made on every resume, not only the first.
        ApplicationClass.loadAdsBanner(this, adView);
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
            // Cleared only while it still refers to this instance, leaving a newer screen's
            // reference in place.
            setting_activity = null;
        }
    }
}
