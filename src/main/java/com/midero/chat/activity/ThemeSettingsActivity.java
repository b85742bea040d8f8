/*
 * Checks the light or dark box from the stored ThemeName at start. A tap on either box stores the
 * choice, sets the app's night mode and rechecks the boxes so exactly one stays checked. Back
 * closes the screen.
 */
package com.midero.chat.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.databinding.DataBindingUtil;

import com.midero.chat.R;
import com.midero.chat.utils.PreferenceStore;

import app.ui.databinding.ActivityThemeBinding;

/**
 * The settings' theme (activity_theme): light or dark, kept under "ThemeName" as
 * LanguageSupportActivity keeps it, and set at once as the app's night mode, as there.
 */
public class ThemeSettingsActivity extends ThemeActivity
{
    private ActivityThemeBinding binding;
    private PreferenceStore prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_theme);
        prefs = new PreferenceStore(getApplicationContext());
        // Only DarkTheme, in any letter case, counts as dark; an empty or other value shows light,
        // as ThemeActivity also reads it.
        show(prefs.getString("ThemeName").equalsIgnoreCase("DarkTheme"));
        binding.backArrowLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        binding.lightCheck.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                choose(false);
            }
        });
        binding.darkCheck.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                choose(true);
            }
        });
    }

    private void show(boolean dark)
    {
        binding.lightCheck.setChecked(!dark);
        binding.darkCheck.setChecked(dark);
    }

    private void choose(boolean dark)
    {
        prefs.putString("ThemeName", dark ? "DarkTheme" : "LightMode");
        // Setting the night mode here applies the choice now rather than at the next
        // ThemeActivity.onCreate, which reads the same preference.
        AppCompatDelegate.setDefaultNightMode(dark ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
        // Rechecking both boxes keeps them exclusive, even after a tap on the one already chosen.
        show(dark);
    }
}
