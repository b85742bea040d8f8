/*
 * Shows three mutually exclusive checkboxes for one privacy item and checks the one matching the
 * stored choice. On a click it stores the new choice's ordinal under that item's key and calls
 * PrivacySettingsActivity.send.
 */
package com.midero.chat.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import androidx.databinding.DataBindingUtil;

import com.midero.chat.R;

import app.database.ChatDatabase;
import app.model.PrivacyOption;
import app.ui.databinding.PrivacyBinding;

/**
 * Who sees one of my privacy items (extra "option": 0 last seen, 1 profile photo, 2 about):
 * everyone, my contacts or nobody (activity_last_seen_seetings). The choice is kept and sent.
 */
public class LastSeenSettingsActivity extends ThemeActivity
{
    /**
     * Indexed by the "option" extra, like PrivacySettingsActivity.KEYS, so option must be 0, 1 or
     * 2.
     */
    private static final int[] TITLES = {R.string.binding_last_seen, R.string.privacy_profile_photo, R.string.privacy_about};

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        final PrivacyBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_last_seen_seetings);
        final int option = getIntent().getIntExtra("option", 0);
        binding.toolbar.setTitle(TITLES[option]);
        // Box order must match PrivacyOption.values(): box i stands for the value with ordinal i.
        final CheckBox[] boxes = {binding.everyoneCheckbox, binding.mycontactsCheck, binding.nobodyCheck};
        final int chosen = PrivacySettingsActivity.choice(option).ordinal();
        for (int i = 0; i < boxes.length; i++)
        {
            final PrivacyOption value = PrivacyOption.values()[i];
            boxes[i].setChecked(i == chosen);
            boxes[i].setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    for (CheckBox box : boxes)
                    {
                        // Unchecks every other box. Clicking the already-checked box toggles it
                        // off first, then this loop checks it again, and the same value is stored
                        // and sent once more.
                        box.setChecked(box == v);
                    }
                    ChatDatabase.setIntSetting(PrivacySettingsActivity.KEYS[option], value.ordinal());
                    PrivacySettingsActivity.send();
                }
            });
        }
    }
}
