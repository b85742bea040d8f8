/*
 * Switches the app between light and dark mode through AppCompatDelegate night mode and keeps the
 * choice under "ThemeName" in PreferenceStore. onCreate applies the saved mode and ticks the
 * matching check box. Each box click saves its value, sets both boxes so only one is ticked, and
 * applies the mode. Tapping the toolbar closes the screen.
 */
package com.midero.chat.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.midero.chat.R;
import com.midero.chat.utils.AppUtils;
import com.midero.chat.utils.PreferenceStore;

public class LanguageSupportActivity extends AppCompatActivity {

    LinearLayout lightLayout;
    LinearLayout darkLayout;
    CheckBox lightCheckBox;
    CheckBox darkCheckBox;

    String themeName;
    PreferenceStore prefs;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_support);
        lightLayout = (LinearLayout) findViewById(R.id.light_layout);
        darkLayout = (LinearLayout) findViewById(R.id.drak_layout);
        lightCheckBox = (CheckBox) findViewById(R.id.light_checkbox);
        darkCheckBox = (CheckBox) findViewById(R.id.drak_check);
        prefs = new PreferenceStore(getApplicationContext());
        Typeface typeface = AppUtils.getIconTypeface(getApplicationContext());
        TextView toolbar = (TextView) findViewById(R.id.toolbar);
        if (toolbar != null){
            toolbar.setTypeface(typeface);
        }

        // Only "DarkTheme" (ignoring case) selects dark; anything else, including the "LightMode"
        // value saved below, selects light.
        themeName = prefs.getString("ThemeName");
        if (themeName.equalsIgnoreCase("DarkTheme")) {
            // setDefaultNightMode is process-wide, so the mode also applies to the app's other
            // activities.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            lightCheckBox.setChecked(false);
            darkCheckBox.setChecked(true);
        } else {
            lightCheckBox.setChecked(true);
            darkCheckBox.setChecked(false);
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        }

        findViewById(R.id.light_checkbox).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prefs.putString("ThemeName", "LightMode");
                // Both boxes are set by hand because a plain CheckBox does not untick its partner;
                // a tap on a ticked box re-ticks it.
                lightCheckBox.setChecked(true);
                darkCheckBox.setChecked(false);
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

            }
        });
        findViewById(R.id.drak_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prefs.putString("ThemeName", "DarkTheme");
                lightCheckBox.setChecked(false);
                darkCheckBox.setChecked(true);
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);

            }
        });
        // Closes the screen; the theme change needs no result because it is already saved and
        // applied.
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
