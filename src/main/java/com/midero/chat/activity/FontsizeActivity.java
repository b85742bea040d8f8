/*
 * Lets the user pick one of three text scales (0.9, 1.1 or 1.4), saves the choice under "fontsize"
 * in PreferenceStore and applies it to this activity's resources. On start, onCreate reads the
 * saved scale, applies it and ticks the matching check box. Each tap saves the new scale, applies
 * it, and relaunches the screen with its own intent so the layout inflates again at the new size.
 * The back key opens HomeScreenActivity, while the toolbar arrow only closes this screen.
 */
package com.midero.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.midero.chat.R;
import com.midero.chat.utils.AppUtils;
import com.midero.chat.utils.PreferenceStore;

public class FontsizeActivity extends AppCompatActivity {

    CheckBox checkBox10, checkBox12, checkBox14;
    PreferenceStore prefs;
    /**
     * Boxed Float; the comparisons in onCreate unbox it, so it must be set before they run.
     */
    Float selectedFontScale;

    // Applies the font scale to the given configuration and refreshes the display metrics
    public void applyFontScale(Configuration configuration, float fontScale) {

        // Changes the passed configuration in place, then sets scaledDensity to match, e.g. scale
        // 1.1 on a density of 2.0 gives 2.2, which sp-based text sizes follow.
        configuration.fontScale = fontScale;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        metrics.scaledDensity = configuration.fontScale * metrics.density;
        // Pushes the changed configuration into the base context's resources so views inflated
        // afterwards use the new scale.
        getBaseContext().getResources().updateConfiguration(configuration, metrics);

    }

    @Override
    public void onBackPressed(){
        try {
            // Finishes this screen and starts HomeScreenActivity; any exception is only printed.
            finish();
            Intent intent = new Intent(FontsizeActivity.this, HomeScreenActivity.class);
            startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fontsize);
        checkBox10 = (CheckBox) findViewById(R.id.check_10);
        checkBox12 = (CheckBox) findViewById(R.id.check_12);
        checkBox14 = (CheckBox) findViewById(R.id.check_14);
        prefs = new PreferenceStore(getApplicationContext());
        Typeface typeface = AppUtils.getIconTypeface(getApplicationContext());
        TextView toolbar = (TextView) findViewById(R.id.tv_faqs_back_arrow);
        if (toolbar != null){
            toolbar.setTypeface(typeface);
        }
        selectedFontScale = Float.valueOf(prefs.getFloat("fontsize"));
        // A stored value of 0 means no scale has been chosen, so nothing is applied and no box is
        // ticked.
        if (selectedFontScale != 0.0f) {
            applyFontScale(getResources().getConfiguration(), selectedFontScale);

            // Exact float equality works because the click handlers store the same float literals;
            // any other stored value leaves all three boxes unticked.
            if (selectedFontScale == 0.9f) {
                checkBox10.setChecked(true);
            } else if (selectedFontScale == 1.1f) {
                checkBox12.setChecked(true);
            } else if (selectedFontScale == 1.4f) {
                checkBox14.setChecked(true);
            }
        }

        findViewById(R.id.check_10).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Save, apply, then finish and restart with getIntent(); the new instance's
                // onCreate reads the saved value back and ticks this box.
                prefs.putFloat("fontsize", (float) 0.9);
                applyFontScale(getResources().getConfiguration(), 0.9f);
                finish();
                startActivity(getIntent());
            }
        });
        findViewById(R.id.check_12).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                prefs.putFloat("fontsize", (float) 1.1);
                applyFontScale(getResources().getConfiguration(), 1.1f);
                finish();
                startActivity(getIntent());
            }
        });
        findViewById(R.id.check_14).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                prefs.putFloat("fontsize", (float) 1.4);
                applyFontScale(getResources().getConfiguration(), 1.4f);
                finish();
                startActivity(getIntent());
            }
        });
        // The back arrow only finishes, unlike the back key, which also opens the home screen.
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
