package com.midero.chat.activity;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.midero.chat.utils.PreferenceStore;

/**
 * Base of the screens that follow the text size chosen in FontsizeActivity (pref "fontsize")
 * and the light or dark theme chosen in ThemeSettingsActivity (pref "ThemeName").
 */
public class ThemeActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        PreferenceStore prefs = new PreferenceStore(getApplicationContext());
        AppCompatDelegate.setDefaultNightMode(prefs.getString("ThemeName").equalsIgnoreCase("DarkTheme")
                ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
        float fontScale = prefs.getFloat("fontsize");
        if (fontScale > 0)
        {
            applyFontScale(getResources().getConfiguration(), fontScale);
        }
        super.onCreate(savedInstanceState);
    }

    public void applyFontScale(Configuration config, float fontScale)
    {
        config.fontScale = fontScale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }
}
