/*
 * Shows a list of contacts in a RecyclerView, each row with a name, the number cut at its first
 * "@", a fixed avatar and an add/close icon. Selection state lives on the ContactItem objects in
 * the list, which the adapter holds by reference. Tapping a row flips that item's flag, swaps the
 * icon in place and reports the contact's full number to the ContactSelectionListener.
 * updateContacts replaces the whole list and rebinds every row.
 */
package app.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.midero.chat.R;

import app.chat.listener.ContactSelectionListener;
import app.chat.ui.model.ContactItem;

import java.util.ArrayList;

public class AppContactsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives the unshortened number of each toggled contact, including any "@" suffix.
     */
    ContactSelectionListener listener;
   /**
    * The constructor replaces this empty list with its argument, and getItemCount reads its size,
    * so the list passed in must not be null.
    */
   ArrayList<ContactItem> contacts =new ArrayList<>();
    public AppContactsAdapter(Context context, ContactSelectionListener listener, ArrayList<ContactItem> contacts) {
        this.listener=listener;
        this.contacts = contacts;
    }

    /**
     * Takes the new list by reference and rebinds all rows; there is no per-item diff, so the
     * selection flags shown come from the new items.
     */
    public void updateContacts(ArrayList<ContactItem> contacts)
    {
        this.contacts=contacts;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_app_contacts, parent, false);
        return new AppContactViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof AppContactViewHolder){
            AppContactViewHolder holder1=(AppContactViewHolder) holder;
            ContactItem data= contacts.get(position);
            holder1.checkBox.setVisibility(View.VISIBLE);
            holder1.nameView.setText(data.getName());
            // split("@")[0] keeps the text before the first "@": "12345@host" shows as "12345",
            // while a number with no "@" is shown unchanged.
            String devisNumber=(data.getNumber().contains("@")) ? data.getNumber().split("@")[0] : data.getNumber();
            holder1.numberView.setText(devisNumber);
            holder1.avatarView.setImageResource(R.drawable.ic_contact_avatar);
            // The close icon marks a selected contact (a tap will remove it) and the add icon
            // marks an unselected one.
            if(data.isSelected())
            {
                holder1.checkBox.setImageResource(R.drawable.ic_close);
            }
            else
            {
                holder1.checkBox.setImageResource(R.drawable.ic_add);
            }

            // Flips the stored flag and swaps the icon directly, without a rebind, then passes the
            // full number, such as "12345@host" rather than "12345", to the listener.
            holder1.parentLayout.setOnClickListener(v-> {

                if(contacts.get(position).isSelected())
                {
                    contacts.get(position).setSelected(false);
                    data.setSelected(false);
                    holder1.checkBox.setImageResource(R.drawable.ic_add);
                }
                else
                {
                    data.setSelected(true);
                    holder1.checkBox.setImageResource(R.drawable.ic_close);
                    contacts.get(position).setSelected(true);
                }
                    listener.onContactToggled(data.getNumber());
            });
        }
    }

    /**
     * Looks up the row's views once per inflated row so binding only sets their contents.
     */
    private class AppContactViewHolder extends RecyclerView.ViewHolder{
        ConstraintLayout parentLayout;
        ImageView avatarView;
        TextView nameView,numberView;
        ImageView checkBox;

        public AppContactViewHolder(View itemView) {
            super(itemView);
            parentLayout=itemView.findViewById(R.id.contacts_item_parent_layout);
            avatarView=itemView.findViewById(R.id.app_contact_iv);
            nameView=itemView.findViewById(R.id.app_contact_name_tv);
            numberView=itemView.findViewById(R.id.app_contact_number_tv);

            checkBox=itemView.findViewById(R.id.selectedCheckBox);
        }
    }
}
