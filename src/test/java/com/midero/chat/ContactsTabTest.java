/*
 * Robolectric tests for ContactsFragment, hosted in a plain FragmentActivity and fed rows inserted
 * straight into the contacts table. Each test grants READ_CONTACTS, inserts its rows, adds the
 * fragment with commitNow, idles the main looper, and only then checks the views. One test checks
 * the letter headers and where a tap leads: a chat for an app contact, the dial pad for anyone
 * else. The other checks the message shown when a search of the favourites finds nothing.
 */
package com.midero.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.midero.chat.activity.ChatAdvancedActivity;
import com.midero.chat.activity.DialpadActivity;
import com.midero.chat.fragment.ContactsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.database.ChatDatabase;

@RunWith(RobolectricTestRunner.class)
public class ContactsTabTest {

    /**
     * Writes one contact row; appContact is stored as "1" or "0" in isAppContact.
     */
    private static void contact(String id, String name, String number, String appContact) {
        ContentValues values = new ContentValues();
        values.put("contact_id", id);
        values.put("contact_name", name);
        values.put("contact_number", number);
        values.put("isAppContact", appContact);
        ChatDatabase.db().insert("contacts", null, values);
    }

    @Test
    public void contactsAreListedUnderTheirLetterAndATapOpensChatOrDialPad() {
        // Granted before the fragment is added, so its first load runs with the permission already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        contact("7", "Bob", "+15550003", "1");
        // Alice is inserted after Bob, but the list below expects "A", Alice, "B", Bob, so rows
        // are put in name order with a header before each letter.
        contact("9", "Alice", "+15550002", "0");

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ContactsFragment()).commitNow();
        // Runs work the fragment posted to the main looper while loading.
        ShadowLooper.idleMainLooper();

        ListView list = host.findViewById(R.id.lv_contacts);
        // The ListView has no children until it is measured and laid out.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("A", ((TextView) list.getChildAt(0).findViewById(R.id.listTextView)).getText().toString());
        assertEquals("Alice", ((TextView) list.getChildAt(1).findViewById(R.id.contact_row_name)).getText().toString());
        assertEquals("B", ((TextView) list.getChildAt(2).findViewById(R.id.listTextView)).getText().toString());

        // Child 3 is Bob, stored with isAppContact "1", so the tap should open a chat with his
        // number.
        list.getChildAt(3).performClick();
        Intent chat = shadowOf(host).getNextStartedActivity();
        assertEquals(ChatAdvancedActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("+15550003", chat.getStringExtra("contactNumber"));
        // Child 1 is Alice, stored with isAppContact "0", so the tap should open the dial pad with
        // her number instead.
        list.getChildAt(1).performClick();
        Intent dial = shadowOf(host).getNextStartedActivity();
        assertEquals(DialpadActivity.class.getName(), dial.getComponent().getClassName());
        assertEquals("+15550002", dial.getStringExtra("DialNumberFromAnotherApp"));
    }

    @Test
    public void aSearchOfTheFavouritesThatFindsNoneSaysSo() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        contact("9", "Alice", "+15550002", "1");

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ContactsFragment()).commitNow();
        ShadowLooper.idleMainLooper();

        // Alice is the only contact and is an app contact, yet after this click a search for "Ali"
        // is expected to show the empty message.
        host.findViewById(R.id.tv_flow_contacts).performClick();
        ((EditText) host.findViewById(R.id.et_contacts_search)).setText("Ali");
        TextView noContacts = host.findViewById(R.id.tv_nocontacts);
        assertEquals(View.VISIBLE, noContacts.getVisibility());
        assertEquals("No contacts found", noContacts.getText().toString());
    }
}
