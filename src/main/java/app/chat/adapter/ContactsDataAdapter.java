/*
 * Binds a list of ContactItem rows to contacts_data_row views and sets a click listener on each
 * row as it is bound. The constructor stores the caller's list itself, so getCount and getView
 * read it as it stands at each call. favouritesMode decides which field is passed on as the number
 * to the screen a tap opens.
 */
package app.chat.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.midero.chat.R;
import com.midero.chat.activity.ChatAdvancedActivity;
import com.midero.chat.activity.DialpadActivity;
import com.midero.chat.activity.GroupChatAdvancedActivity;

import app.chat.ui.model.ContactItem;

import java.util.ArrayList;

/**
 * Rows of the Contacts tab: name, number and whether the contact is on the app. A tap opens the
 * group chat for a group, the chat for an app contact, and the dial pad for anyone else.
 */
public class ContactsDataAdapter extends BaseAdapter {

    private FragmentActivity activity;
    private ArrayList<ContactItem> contacts;
    /**
     * Set once in the constructor; it changes only which field getView passes on as the number,
     * not what the row shows.
     */
    private boolean favouritesMode;

    public ContactsDataAdapter(FragmentActivity activity, ArrayList<ContactItem> contacts, int mode, boolean favouritesMode) {
        this.activity = activity;
        this.contacts = contacts;
        this.favouritesMode = favouritesMode;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so a row's id shifts when the list above it changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled view is given; a reused row is rebound in full below,
        // visibility and listener included, so nothing from an earlier contact stays on it.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.contacts_data_row, parent, false);
        }
        final ContactItem contact = contacts.get(position);
        // In favourites mode the id column holds the number of a contact or the id of a group.
        final String number = favouritesMode ? contact.getId() : contact.getSubtitle();
        ((TextView) convertView.findViewById(R.id.contact_row_name)).setText(contact.getName());
        ((TextView) convertView.findViewById(R.id.contact_row_number)).setText(contact.getSubtitle());
        convertView.findViewById(R.id.contact_row_app).setVisibility("1".equals(contact.getAppContact()) ? View.VISIBLE : View.GONE);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // A group is checked before the app flag, so a group row opens the group chat
                // whatever its app flag holds.
                if (contact.isGroup()) {
                    intent = new Intent(activity, GroupChatAdvancedActivity.class);
                    intent.putExtra("Sender", number);
                    intent.putExtra("IS_GROUP", true);
                } else if ("1".equals(contact.getAppContact())) {
                    intent = new Intent(activity, ChatAdvancedActivity.class);
                    intent.putExtra("contactNumber", number);
                    intent.putExtra("contactName", contact.getName());
                    intent.putExtra("videoCallRunning", false);
                } else {
                    intent = new Intent(activity, DialpadActivity.class);
                    intent.putExtra("DialNumberFromAnotherApp", number);
                }
                activity.startActivity(intent);
            }
        });
        return convertView;
    }
}
