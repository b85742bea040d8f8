/*
 * Keeps the status-privacy choice in the contacts table. textOne saves an empty exception list.
 * textTwo opens the multi-select screen with the current exceptions, and the picked list is saved
 * when it returns. save clears the flag on every contact, sets it for each chosen number, sends
 * the setting with StatusUpdates.sendPrivacy and redraws the choice. showChoice highlights textOne
 * exactly when no contact is flagged.
 */
package com.midero.chat.Status;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.midero.chat.R;
import com.midero.chat.activity.ShowAppContactsMultiSelectActivity;

import java.util.ArrayList;

import app.chat.StatusUpdates;
import app.database.ChatDatabase;
import app.ui.databinding.ActivityStatusSettingsBinding;

/**
 * Status privacy: who sees the user's statuses, all contacts (textOne) or all but the ones picked
 * (textTwo, through ShowAppContactsMultiSelectActivity). The choice is kept as the contacts'
 * contact_previous_status_except_list flag and sent to the server for the statuses to come.
 */
public class StatusSettingsActivity extends AppCompatActivity {
    private static final int PICK_EXCEPT = 1;
    private ActivityStatusSettingsBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_status_settings);
        binding.toolbar.setNavigationOnClickListener(v -> finish());
        binding.textOne.setOnClickListener(v -> save(new ArrayList<>()));
        // The current exceptions are passed as "selected", the same key the result is read from.
        binding.textTwo.setOnClickListener(v -> startActivityForResult(new Intent(this, ShowAppContactsMultiSelectActivity.class)
                .putStringArrayListExtra("selected", except()), PICK_EXCEPT));
        showChoice();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the saved choice unchanged.
        if (requestCode == PICK_EXCEPT && resultCode == RESULT_OK) {
            save(data.getStringArrayListExtra("selected"));
        }
    }

    /** The numbers that don't see the user's statuses. */
    private static ArrayList<String> except() {
        ArrayList<String> numbers = new ArrayList<>();
        // Selects the contacts whose flag is "1"; every other contact sees the statuses.
        Cursor contacts = ChatDatabase.select("contacts", "contact_previous_status_except_list", "1");
        while (contacts.moveToNext()) {
            numbers.add(contacts.getString(contacts.getColumnIndexOrThrow("contact_number")));
        }
        contacts.close();
        return numbers;
    }

    private void save(ArrayList<String> numbers) {
        ContentValues values = new ContentValues();
        // Every row is cleared first so that numbers dropped from the list lose the flag, and then
        // each chosen number is flagged. A number with no contact row updates nothing.
        values.put("contact_previous_status_except_list", "");
        ChatDatabase.db().update("contacts", values, null, null);
        values.put("contact_previous_status_except_list", "1");
        for (String number : numbers) {
            ChatDatabase.db().update("contacts", values, "contact_number=?", new String[]{number});
        }
        StatusUpdates.sendPrivacy();
        showChoice();
    }

    private void showChoice() {
        // The highlight is derived from the table rather than a stored field, so it always shows
        // what was saved. Picking no one under textTwo therefore highlights textOne.
        boolean allContacts = except().isEmpty();
        int chosen = ContextCompat.getColor(this, R.color.status_privacy_chosen);
        binding.textOne.setBackgroundColor(allContacts ? chosen : Color.TRANSPARENT);
        binding.textTwo.setBackgroundColor(allContacts ? Color.TRANSPARENT : chosen);
    }
}
