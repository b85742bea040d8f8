package com.midero.chat.activity;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.midero.chat.utils.PreferenceStore;

/**
 * Base of the screens that follow the text size chosen in FontsizeActivity (pref "fontsize").
 */
public class ThemeActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        float fontScale = new PreferenceStore(getApplicationContext()).getFloat("fontsize");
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
