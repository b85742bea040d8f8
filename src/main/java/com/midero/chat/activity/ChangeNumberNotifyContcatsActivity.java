/*
 * Shows the notify-contacts screen for a number change. A switch shows or hides the
 * contacts-notification section, and tapping the select-contacts radio button opens
 * AppContactsActivity with "isForChat" set to true. The views are looked up once in onCreate,
 * after the layout is set, and both listeners are attached there.
 */
package com.midero.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import com.midero.chat.R;

public class ChangeNumberNotifyContcatsActivity extends AppCompatActivity {
    Switch contactsSwitch;
    LinearLayout notifyContactsLayout;
    RadioButton selectContactsRadio;

    @Override
    protected void onCreate(final Bundle updatedInstanceState){
        super.onCreate(updatedInstanceState);
        setContentView(R.layout.activity_change_mobile_number_notify);

        // These lookups must come after setContentView, because before a layout is attached
        // findViewById has nothing to search and returns null.
        contactsSwitch = findViewById(R.id.contactsSwitch);
        notifyContactsLayout = findViewById(R.id.notify_contancts);
        selectContactsRadio = findViewById(R.id.select_contacts);

        contactsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Log.v("Switch State=", ""+b);
                // A checked switch shows the section. An unchecked one uses GONE rather than
                // INVISIBLE, so the hidden section leaves no empty gap in the layout.
                notifyContactsLayout.setVisibility(b?View.VISIBLE:View.GONE);
            }
        });
        selectContactsRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(ChangeNumberNotifyContcatsActivity.this, AppContactsActivity.class);
                intent.putExtra("isForChat",true);
                startActivity(intent);
            }
        });
    }
}
