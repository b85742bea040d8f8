/*
 * Lets the user choose which network chat backups may use and keeps the choice as an int under
 * "chatbackupprefnw" in PreferenceStore. Each of four rows writes its value and then calls
 * refreshSelection, which reads the value back and checks only the matching box, so the screen
 * reflects what was stored rather than what was tapped. The check boxes are disabled and act only
 * as indicators. onCreate must create prefs and find the boxes before refreshSelection can work.
 */
package com.midero.chat.Backup;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.CompoundButtonCompat;

import com.midero.chat.R;
import com.midero.chat.utils.PreferenceStore;

public class ChatbackupNwSettingsActivity extends AppCompatActivity {


    CheckBox wifiCheck;
    CheckBox dataCheck;
    CheckBox allCheck;
    CheckBox noneCheck;

    /**
     * Null until onCreate runs; a refreshSelection call before then throws, is caught and printed,
     * and leaves the boxes unchanged.
     */
    PreferenceStore prefs = null;

    // Stored value: 1 = Wi-Fi, 2 = mobile data, 0 = any network, 3 = none
    public void refreshSelection(){
        try {
            // Defaults to 0 when nothing is stored, so a first visit shows the any-network box
            // checked. A stored value outside 0 to 3, such as 5, matches no branch and leaves
            // every box as it was.
            int auto = prefs.getInt("chatbackupprefnw", 0);
            if(auto==1){
                wifiCheck.setChecked(true);
                dataCheck.setChecked(false);
                allCheck.setChecked(false);
                noneCheck.setChecked(false);
            }else if(auto==2){
                wifiCheck.setChecked(false);
                dataCheck.setChecked(true);
                allCheck.setChecked(false);
                noneCheck.setChecked(false);
            }else if(auto==0){
                wifiCheck.setChecked(false);
                dataCheck.setChecked(false);
                allCheck.setChecked(true);
                noneCheck.setChecked(false);
            }else if(auto==3){
                wifiCheck.setChecked(false);
                dataCheck.setChecked(false);
                allCheck.setChecked(false);
                noneCheck.setChecked(true);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.chatbackupnwsettings);

        // Any failure during setup, such as a missing view, is dropped silently and leaves the
        // later listeners unregistered.
        try {
            // Created before refreshSelection and the row listeners, which all read or write
            // through it.
            prefs = new PreferenceStore(getApplicationContext());
            final Toolbar menuToolbar = (Toolbar) findViewById(R.id.toolbar);
            menuToolbar.setTitle("Chat backup network settings");
            Switch sw = findViewById(R.id.switch1);
            RelativeLayout prefwifi = findViewById(R.id.prefwifi);
            RelativeLayout prefdata = findViewById(R.id.prefdata);
            RelativeLayout prefall = findViewById(R.id.prefall);
            RelativeLayout prefnone = findViewById(R.id.prefnone);
            wifiCheck = findViewById(R.id.checkBox2);
            dataCheck = findViewById(R.id.checkBox3);
            allCheck = findViewById(R.id.checkBox4);
            noneCheck = findViewById(R.id.checkBox5);
            CompoundButtonCompat.setButtonTintList(wifiCheck, ColorStateList.valueOf(getResources().getColor(R.color.theme_color)));
            CompoundButtonCompat.setButtonTintList(dataCheck, ColorStateList.valueOf(getResources().getColor(R.color.theme_color)));
            CompoundButtonCompat.setButtonTintList(allCheck, ColorStateList.valueOf(getResources().getColor(R.color.theme_color)));
            CompoundButtonCompat.setButtonTintList(noneCheck, ColorStateList.valueOf(getResources().getColor(R.color.theme_color)));
            setSupportActionBar(menuToolbar);
            // Works only after setSupportActionBar above; before that call getSupportActionBar
            // returns null.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            menuToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The up arrow just closes the screen; each choice is already saved when its
                    // row is tapped.
                    finish();
                }
            });
            // Disabled so the boxes cannot be toggled on their own and drift from the stored
            // value; selection goes only through the row listeners.
            wifiCheck.setEnabled(false);
            dataCheck.setEnabled(false);
            allCheck.setEnabled(false);
            noneCheck.setEnabled(false);
            // Syncs the boxes with the stored value once, before any row can be tapped.
            refreshSelection();
            prefwifi.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        // Write first, then refresh from the store; the empty catch drops any
                        // failure from either step, and the same pattern repeats for the other
                        // three rows.
                        prefs.putInt("chatbackupprefnw", 1);
                        refreshSelection();
                    }catch (Exception e){

                    }
                }
            });
            prefdata.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        prefs.putInt("chatbackupprefnw", 2);
                        refreshSelection();
                    }catch (Exception e){

                    }
                }
            });
            prefall.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        prefs.putInt("chatbackupprefnw", 0);
                        refreshSelection();
                    }catch (Exception e){

                    }
                }
            });
            prefnone.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        prefs.putInt("chatbackupprefnw", 3);
                        refreshSelection();
                    }catch (Exception e){

                    }
                }
            });
        }catch (Exception e){

        }
    }



    public void onPause(){
        super.onPause();
    }


    /**
     * No refresh here; the boxes are synced only in onCreate and after a row tap.
     */
    public void onResume(){
        super.onResume();
    }

}
