/*
 * Lists the user's blocked numbers from the Cursor returned by UserSession.getBlockedNumbers() and
 * rebuilds the list whenever a local ACTION_BLOCKED_UPDATED broadcast arrives. Each row shows the
 * saved contact name for its number when one is found, otherwise the raw number. Long-pressing a
 * row opens a confirmation dialog that asks ChatApiClient to unblock the number. The shared
 * receiver is registered in onResume and unregistered in onPause, so rebuilds happen only while
 * the screen is in the foreground. Each adapter holds one cursor: replacing the adapter closes the
 * previous cursor, and onDestroy closes the last one.
 */
package com.midero.chat.ContactsBlock;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.midero.chat.R;
import com.midero.chat.activity.HomeScreenActivity;
import com.midero.chat.utils.AppConstants;
import com.midero.chat.utils.AppLogger;
import com.midero.chat.utils.AppUtils;

import voip.sdk.constants.BroadcastActions;
import sdk.core.manager.ChatApiClient;
import sdk.core.manager.UserSession;

import java.util.ArrayList;
import java.util.List;

public class BlockedContactsActivity  extends AppCompatActivity {


    ProgressBar pb_subscribe_history;
    ListView packagesList;
    private BlockedContactsAdapter adapter;
    private String phoneNumber = "";
    private TextView emptyView,tv_subscribe_package_header;
    RecyclerView recyclerView;
    Handler handler = new Handler();
    List<Boolean> list = new ArrayList<>();
    /**
     * Kept as a field so that onPause unregisters the same object that onResume registered.
     */
    ContactsChangeReceiver receiver = new ContactsChangeReceiver();

    /**
     * A fresh layout manager is created on every call, so this also serves to swap adapters; the
     * RecyclerView then rebinds every row from the new adapter's cursor. Exceptions are printed
     * and swallowed.
     */
    private void setupRecyclerView(BlockedContactsAdapter adapter) {
        try {
            LinearLayoutManager layoutManager = new LinearLayoutManager(HomeScreenActivity.appContext);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The old adapter's cursor is closed only after the new adapter is attached, so the
     * RecyclerView never binds rows from a closed cursor in between. If building the new adapter
     * throws, the old adapter and its open cursor stay in place.
     */
    public void reloadBlockedContacts(){
        try{
            BlockedContactsAdapter oldAdapter = adapter;
            adapter = new BlockedContactsAdapter(BlockedContactsActivity.this, UserSession.getBlockedNumbers());
            setupRecyclerView(adapter);
            if (oldAdapter != null && oldAdapter.cursor != null) oldAdapter.cursor.close();


        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns true both when it shows the offline toast and when it shows the dialog; returns
     * false only if building or showing the dialog throws (for example a null contact_name). An
     * empty name falls back to the number, so ("", "123") gives "Do you want unblock 123 number
     * ?".
     */
    public boolean showUnblockDialog(String contact_name, final String contact_number){

        try{
            if (!AppUtils.isNetworkAvailable(BlockedContactsActivity.this)){
                Toast.makeText(BlockedContactsActivity.this, R.string.internet_unavailable, Toast.LENGTH_SHORT).show();
            }else {

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(contact_name.isEmpty()? "Do you want unblock " + contact_number + " number ?": "Do you want unblock " + contact_name + " number ?");
                builder.setCancelable(true);

                builder.setPositiveButton(
                        "Yes",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // The network is checked again at confirm time because it can drop
                                // while the dialog is open; the toast is only a warning and the
                                // unblock request is made in both cases.
                                if (!AppUtils.isNetworkAvailable(BlockedContactsActivity.this)) {
                                    Toast.makeText(BlockedContactsActivity.this, R.string.internet_unavailable, Toast.LENGTH_SHORT).show();
                                }
                                // Nothing here refreshes the list; rows change only through
                                // reloadBlockedContacts, which the receiver calls on
                                // ACTION_BLOCKED_UPDATED.
                                ChatApiClient apiClient = new ChatApiClient();
                                apiClient.unblockNumber( contact_number);


                            }
                        });

                // The empty listener is enough, because AlertDialog buttons dismiss the dialog on
                // their own.
                builder.setNegativeButton(
                        "Cancel",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();

            }

            return  true;
        }catch (Exception e){

            return  false;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blocked_contacts_acivity);

        final String TAG = getString(R.string.subscribe_package_tag);
        tv_subscribe_package_header = (TextView)findViewById(R.id.tv_subscribe_package_header);
        pb_subscribe_history = (ProgressBar)findViewById(R.id.pb_subscribe_history);

        Typeface typeface = AppUtils.getTypeface(getApplicationContext());
        LinearLayout ll_subscribe_package_back_arrow = (LinearLayout)findViewById(R.id.ll_subscribe_package_back_arrow);
        TextView tv_subscribe_package_back_arrow = (TextView)findViewById(R.id.tv_subscribe_package_back_arrow);
        // The back-arrow views are optional in the layout; when the container exists, tapping it
        // finishes the activity.
        if(tv_subscribe_package_back_arrow!=null)
            tv_subscribe_package_back_arrow.setTypeface(typeface);
        if(ll_subscribe_package_back_arrow!=null)
            ll_subscribe_package_back_arrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   finish();
                }
            });
          packagesList = (ListView) findViewById(R.id.packages_list);
         emptyView = (TextView)findViewById(R.id.emptyView);
        emptyView.setVisibility(View.GONE);


        phoneNumber = UserSession.getLoginId();
        // A literal '+' in a URL query string decodes as a space, so the login id is
        // percent-encoded as %2B before it goes into the query.
        phoneNumber = phoneNumber.replace("+", "%2B");
        String password = UserSession.getPassword();
        // The token is the hash of login id and password joined together; if hashing throws, the
        // token stays empty.
        String info = UserSession.getLoginId() + UserSession.getPassword();

        recyclerView = (RecyclerView)findViewById(R.id.chat_layout);


        String token = "";

        try {
            token = AppUtils.hash(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Requests the first page only: offset 0, up to 50 entries, with the hashed token sent as
        // the password parameter.
        String url = AppConstants.getMyPackagesUrl + "username=" + phoneNumber + "&password=" + token + "&packagename=" + "NULL" + "&offset=" + 0 + "&size=" + 50;

        // This first adapter has no earlier cursor to close, unlike the replacements made in
        // reloadBlockedContacts.
        adapter = new BlockedContactsAdapter(BlockedContactsActivity.this, UserSession.getBlockedNumbers());
        setupRecyclerView(adapter);


    }

    /**
     * An inner class, so it can call reloadBlockedContacts on the enclosing activity. It receives
     * both ACTION_CONTACTS_UPDATED and ACTION_BLOCKED_UPDATED, but only the second rebuilds the
     * list; the first is only logged.
     */
    public class ContactsChangeReceiver extends BroadcastReceiver
    {


        @Override
        public void onReceive(Context context, Intent intent)
        {
            try
            {


                AppLogger.logger.info("Yes Something receieved in RecentReceiver " + intent.getAction());


                // A null action throws here, and the empty catch drops the broadcast.
                if (intent.getAction().equals(BroadcastActions.ACTION_BLOCKED_UPDATED))
                {
                    reloadBlockedContacts();
                }



            }
            catch(Exception e)
            {
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        try {

            // One call removes both filter registrations made in onResume, because they share this
            // receiver; exceptions such as unregistering twice are ignored.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);

        } catch (Exception e) {
        }

    }



    @Override
    public void onResume() {
        super.onResume();


        new ContactsChangeReceiver();

        IntentFilter filter = new IntentFilter(BroadcastActions.ACTION_CONTACTS_UPDATED);
        IntentFilter filter1 = new IntentFilter(BroadcastActions.ACTION_BLOCKED_UPDATED);
        // Both filters register the same receiver object, so a single unregisterReceiver call in
        // onPause undoes both.
        LocalBroadcastManager.getInstance(HomeScreenActivity.appContext).registerReceiver(receiver, filter);
        LocalBroadcastManager.getInstance(HomeScreenActivity.appContext).registerReceiver(receiver, filter1);



    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the current adapter's cursor is still open here; earlier ones were closed in
        // reloadBlockedContacts.
        if (adapter != null && adapter.cursor != null) adapter.cursor.close();
    }


    /**
     * Binds rows by moving the one cursor it shares with every view holder to the row position and
     * reading its "blocked_numbers" column. The activity, not the adapter, closes that cursor.
     */
    public class BlockedContactsAdapter
            extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        Context context;
        Cursor cursor;

        public class BlockedContactViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnLongClickListener {
            TextView title, subtitle;
            ImageView avatar;
            RelativeLayout blockedLayout;

            public BlockedContactViewHolder(View v) {
                super(v);
                title = v.findViewById(R.id.text1);
                subtitle = v.findViewById(R.id.text2);
                avatar = v.findViewById(R.id.imageView6);
                blockedLayout = v.findViewById(R.id.blockedlayout);
                v.setOnClickListener(this);
                v.setOnLongClickListener(this);
                avatar.setOnClickListener(this);
                avatar.setOnLongClickListener(this);
            }

            /**
             * Taps do nothing; only a long press acts on a row.
             */
            @Override
            public void onClick(View v) {

            }

            @Override
            public boolean onLongClick(View v) {

                // The cursor is shared with binding, so it must be moved to this row before it is
                // read.
                int position = getAdapterPosition();

                cursor.moveToPosition(position);
                Cursor formattedContact = UserSession.findContactByNumber(cursor.getString(cursor.getColumnIndexOrThrow("blocked_numbers")));
                // When a saved contact matches, its stored contact_number is sent to the dialog,
                // so the unblock request uses that value rather than the raw blocked string.
                if(formattedContact.getCount() > 0)
                {
                    formattedContact.moveToNext();
                    String display_name = formattedContact.getString(formattedContact.getColumnIndex("contact_name"));
                    String display_name_unblock = formattedContact.getString(formattedContact.getColumnIndex("contact_number"));
                    showUnblockDialog( display_name,  display_name_unblock);

                }
                else
                {

                    outerActivity().showUnblockDialog("", cursor.getString(cursor.getColumnIndexOrThrow("blocked_numbers")));
                }
                // The lookup cursor is closed in both branches; returning true consumes the long
                // press.
                formattedContact.close();


                return true;
            }

        }

        /**
         * Gives the view holder a reference to the enclosing activity.
         */
        final BlockedContactsActivity outerActivity(){
            return BlockedContactsActivity.this;
        }

        @Override
        public BlockedContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.blocked_contact_row, parent, false);
            return new BlockedContactViewHolder(v);

        }

        /**
         * The row count is logged on creation, which requires a non-null cursor.
         */
        public BlockedContactsAdapter(Context context, Cursor cursor) {
            this.context = context;
            this.cursor = cursor;
            Log.e("cursor", "cursor--->" + this.cursor.getCount());


        }

        @Override
        public int getItemCount() {
            // A null cursor counts as zero rows.
            return cursor == null ? 0 : cursor.getCount();
        }

        @Override
        public int getItemViewType(int position) {
            // There is only one view type, 0, so the casts to BlockedContactViewHolder in binding
            // and recycling always apply.
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            try {

                holder.itemView.setTag(holder);

                cursor.moveToPosition(position);
                BlockedContactViewHolder contactsHolder;
                if (holder.getItemViewType() == 0) {
                    contactsHolder = (BlockedContactViewHolder) holder;
                } else {
                    contactsHolder = (BlockedContactViewHolder) holder;
                }
                // Looks up a saved contact by the raw blocked number and uses the first match's
                // contact_name as the title.
                Cursor formattedContact = UserSession.findContactByNumber(cursor.getString(cursor.getColumnIndexOrThrow("blocked_numbers")));

                if(formattedContact.getCount() > 0)
                {
                    formattedContact.moveToNext();
                    String display_name = formattedContact.getString(formattedContact.getColumnIndex("contact_name"));
                   contactsHolder.title.setText(display_name);

                }
                else
                {
                    //got blocked number, (non-saved , and simply used the original one without formatting)
                    contactsHolder.title.setText(cursor.getString(cursor.getColumnIndexOrThrow("blocked_numbers")));
                }
                // Each bind opens and closes its own lookup cursor. If anything above throws, the
                // title keeps whatever text the recycled holder had before.
                formattedContact.close();






            } catch (Exception e) {
                e.printStackTrace();

            }
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder){
            super.onViewRecycled(holder);

            if (holder.getItemViewType() == 0) {
                BlockedContactViewHolder localStatusHolder = (BlockedContactViewHolder) holder;
                // Clears any Glide load on the avatar, so an image meant for an earlier row does
                // not appear in the reused holder.
                Glide.with(context).clear(localStatusHolder.avatar);
            }


        }





    }

}
