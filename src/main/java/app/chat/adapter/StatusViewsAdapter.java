/*
 * Lists status entries from a cursor, each row showing how many people read it, when it was
 * posted, and either its text on a tinted bubble or a thumbnail. Each row reads the adapter's
 * cursor at its position and gets its read count from a separate ChatDao.query on the group chat
 * rows for that chat_id, closed right after counting. The row's more button repeats that query:
 * when there are readers it opens a bottom sheet listing them, otherwise a popup menu. Both paths
 * can delete the status through StatusUpdates and ChatDao and then hand a fresh
 * ChatDao.queryChats(true) cursor to swapCursor, which closes the cursor it replaces.
 */
package app.chat.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.StatusUpdates;
import app.data.db.ChatDao;
import sdk.core.manager.UserSession;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.midero.chat.R;
import com.midero.chat.Status.StatusItem;
import com.midero.chat.utils.AppLogger;
import com.midero.chat.utils.DateHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class StatusViewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    String tag = StatusViewsAdapter.class.getSimpleName();
    /**
     * Cursor over status rows with the columns chat_id, time, message_type, message and
     * thumbfilepath; it is replaced only through swapCursor, which closes the previous one.
     */
    Cursor cursor;

    public StatusViewsAdapter(Context context, Cursor cursor) {
        this.context = context;
        this.cursor = cursor;
    }

    /**
     * The menu's delete entry removes the status for chat_id from StatusUpdates and from the chat
     * table, then reloads the list; any other entry does nothing, but true is still returned, so
     * the click counts as handled.
     */
    private void showPopupMenu(View view, final String chat_id) {
        final PopupMenu menu = new PopupMenu(view.getContext(), view);
        MenuInflater menuInflater = menu.getMenuInflater();
        menuInflater.inflate(R.menu.popup_menu, menu.getMenu());
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.delete) {
                    StatusUpdates.delete(chat_id);
                    ChatDao chatDao = new ChatDao();
                    chatDao.delete("chat_id", chat_id, true, true);
                    // Handing over a new query result closes the cursor the list was bound to and
                    // rebinds every row from the new one.
                    swapCursor(ChatDao.queryChats(true));
                    menu.dismiss();
                }
                return true;
            }
        });
        menu.show();
    }

    /**
     * The viewType 0 branch and the default branch inflate the same layout, and getItemViewType
     * always returns 0, so every row gets a StatusViewHolder on status_row_self_layout_new.
     */
    @Override
    public StatusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.status_row_self_layout_new, parent, false);

        switch (viewType) {
            case 0:
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.status_row_self_layout_new, parent, false);
                return new StatusViewHolder(view);
            default:
                return new StatusViewHolder(v);
        }
    }

    /**
     * Writes click type, cursor position and action to Logcat under the class name; the holder
     * passes action 0 for a tap and 1 for a long press, with click type 0 in both cases.
     */
    public void logClick(int clickType, int cursorPosition, int action) {
        try {
            Log.i(tag, "clicktype:" + clickType);
            Log.i(tag, "cursorposition:" + cursorPosition);
            Log.i(tag, "action:" + action);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and shows a bottom sheet titled "Viewed by " plus count that lists every reader of
     * chatId, returning true once it is shown and false if any step threw.
     */
    public boolean showViewedByDialog(final String count, final String chatId) {
        try {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final List<StatusItem> items = new ArrayList<>();
            final BottomSheetDialog dialog = new BottomSheetDialog(context);
            dialog.setCancelable(true);
            View view1 = inflater.inflate(R.layout.payment_selection_dialog, null);
            ImageView deleteSelection = view1.findViewById(R.id.delete);
            ListView nameList = view1.findViewById(R.id.name_list);
            TextView viewedBy = view1.findViewById(R.id.viewedby);
            viewedBy.setText("Viewed by " + count);
            dialog.setContentView(view1);
            // This is the same query onBindViewHolder uses for the row's count, so the list has as
            // many entries as the number in the title unless the data changed in between.
            Cursor chatCursor = ChatDao.query("group_chat_chatid", chatId, "group_chat_read_time", 0);
            Cursor contactCursor = null;
            while (chatCursor.moveToNext()) {
                String name = chatCursor.getString(chatCursor.getColumnIndexOrThrow("group_chat_destination_number"));
                String destinationNumber = chatCursor.getString(chatCursor.getColumnIndexOrThrow("group_chat_destination_number"));
                // name starts as the destination number; when a contact row exists for it, that
                // row's contact_name replaces it, otherwise the bare number is shown.
                contactCursor = UserSession.findContactByNumber(name);
                if (contactCursor.moveToNext())
                    name = contactCursor.getString(contactCursor.getColumnIndexOrThrow("contact_name"));
                contactCursor.close();
                String filepath = "";
                Long time = chatCursor.getLong(chatCursor.getColumnIndexOrThrow("group_chat_read_time"));
                String date = "";
                // Read times from today show as "today at" plus 12-hour time, yesterday's as
                // "yesterday at" plus the time, and older ones as day-month-year with the same
                // 12-hour time.
                if (DateUtils.isToday(time))
                    date = "today at " + new SimpleDateFormat("hh:mm a").format(time);
                else if (DateHelper.isYesterday(time))
                    date = "yesterday at " + new SimpleDateFormat("hh:mm a").format(time);
                else
                    date = new SimpleDateFormat("dd-MM-yyyy hh:mm a").format(time);
                // A second lookup by destination number fetches the profile picture id, which
                // UserSession.getProfilePicPath turns into a file path; with no match, filepath
                // stays "" and the row later falls to the default avatar, because
                // File("").exists() is false.
                contactCursor = UserSession.getContactCursor("allsmobilenumber", destinationNumber);
                if(contactCursor.getCount() > 0) {
                    contactCursor.moveToNext();
                    filepath = contactCursor.getString(contactCursor.getColumnIndexOrThrow("allsProfilePicId"));
                    filepath = UserSession.getProfilePicPath(filepath);
                    AppLogger.logger.info("getProfile filepath:" + filepath);
                }
                contactCursor.close();
                StatusItem item = new StatusItem();
                item.setName(name);
                item.setTime("read: " + date);
                item.setImagePath(filepath);
                items.add(item);
            }
            chatCursor.close();
            if(contactCursor != null)
            contactCursor.close();
            ArrayAdapter adapter;
            // Each list row reuses convertView when one is given and fills the name, the "read: "
            // time and a circle-cropped picture from the StatusItem at that position.
            adapter = new ArrayAdapter<StatusItem>(context, R.layout.spinner_text, items) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = convertView;
                    if (null == view) {
                        view = inflater.inflate(R.layout.spinner_text, null);
                    }
                    TextView status_name = (TextView) view
                            .findViewById(R.id.tv_status_name);
                    TextView status_time = (TextView) view
                            .findViewById(R.id.status_time);
                    ImageView image = (ImageView) view
                            .findViewById(R.id.profile_status);
                    status_time.setText(items.get(position).getTime());
                    status_name.setText(items.get(position).getName());
                    Log.e("value","value-->"+items.get(position).getImagePath());
                    File f = new File(items.get(position).getImagePath());
                    if (f.exists()) {
                        // The Glide signature is the sum of the file's length and last-modified
                        // time, so a picture replaced at the same path gets a new cache key and is
                        // loaded again instead of coming from cache.
                        Glide.with(StatusViewsAdapter.this.context).load(Uri.fromFile(new File(items.get(position).getImagePath())))
                                .apply(new RequestOptions().error(R.drawable.ic_contact_avatar).apply(RequestOptions.circleCropTransform()))
                                .apply(new RequestOptions().signature(new ObjectKey(String.valueOf(new File(items.get(position).getImagePath()).length() + new File(items.get(position).getImagePath()).lastModified()))))
                                .into(image);
                    } else {
                        // Clearing first cancels any load still pending for this reused ImageView,
                        // so a late result can't overwrite the default avatar set next.
                        Glide.with(StatusViewsAdapter.this.context).clear(image);
                        image.setImageResource(R.drawable.ic_contact_avatar);
                    }
                    return view;
                }


            };
            nameList.setAdapter(adapter);
            // The sheet's delete icon performs the same deletion and reload as the popup menu,
            // then closes the sheet.
            deleteSelection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatusUpdates.delete(chatId);
                    ChatDao chatDao = new ChatDao();
                    chatDao.delete("chat_id", chatId, true, true);
                    swapCursor(ChatDao.queryChats(true));
                    dialog.dismiss();
                }
            });
            dialog.show();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Passing the cursor already held returns at once, so it is never closed while still in use.
     * Otherwise the new cursor is installed, the list is refreshed only if it is non-null, and the
     * old cursor is closed last. A null cursor makes getItemCount report 0 without a refresh.
     */
    public void swapCursor(Cursor cursor) {
        try {
            if (this.cursor == cursor) {
                return;
            }
            Cursor oldCursor = this.cursor;
            try {
                this.cursor = cursor;
                if (cursor != null) {
                    notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (oldCursor != null) {
                oldCursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        // A single view type, so onCreateViewHolder, onBindViewHolder and onViewRecycled only ever
        // see case 0.
        return 0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position1) {
        try {
            holder.itemView.setTag(holder);
            switch (holder.getItemViewType()) {
                case 0: {
                    // The adapter position maps one-to-one onto the cursor row, so the cursor must
                    // be moved before any column is read.
                    cursor.moveToPosition(position1);
                    StatusViewHolder transactionHolder = (StatusViewHolder) holder;
                    final String chatId = cursor.getString(cursor.getColumnIndexOrThrow("chat_id"));
                    AppLogger.logger.info("Status test: Chat info chatid:" + chatId);
                    // The reader count is queried on every bind and its cursor closed at once;
                    // only the int is kept for the title and the click listener. Three matching
                    // rows, for example, give "3 Views".
                    final Cursor chatCursor = ChatDao.query("group_chat_chatid", chatId, "group_chat_read_time", 0);
                    final int count = chatCursor.getCount();
                    chatCursor.close();
                    transactionHolder.nameText.setText(count + " Views");
                    Long time = cursor.getLong(cursor.getColumnIndexOrThrow("time"));
                    // Posting time uses the same three formats as the readers' list: today,
                    // yesterday, or a full day-month-year date with 12-hour time.
                    if (DateUtils.isToday(time))
                        transactionHolder.timeText.setText("today at " + new SimpleDateFormat("hh:mm a").format(time));
                    else if (DateHelper.isYesterday(time))
                        transactionHolder.timeText.setText("yesterday at " + new SimpleDateFormat("hh:mm a").format(time));
                    else
                        transactionHolder.timeText.setText(new SimpleDateFormat("dd-MM-yyyy hh:mm a").format(time));
                    int type = cursor.getInt(cursor.getColumnIndexOrThrow("message_type"));
                    String message = "";
                    String filepath = "";
                    // Only message_type 1 shows the text view; every other type hides it so a
                    // reused row doesn't show the text of a previous status.
                    if (type != 1) {
                        transactionHolder.statusText.setVisibility(View.GONE);
                    } else {
                        transactionHolder.statusText.setVisibility(View.VISIBLE);
                    }
                    switch (type) {
                        case 1:
                            // A type 1 message is JSON whose messageorfilepath holds the text,
                            // appparam1 the background color and appparam2 the text color. A
                            // missing key makes getString throw, which the outer catch absorbs, so
                            // the rest of the bind, including the click listener, is skipped.
                            String json = cursor.getString(cursor.getColumnIndexOrThrow("message"));
                            JSONObject jsonObject = new JSONObject(json);
                            message = jsonObject.getString("messageorfilepath");
                            String backgroundColor = jsonObject.getString("appparam1");
                            String textColor = jsonObject.getString("appparam2");
                            transactionHolder.statusText.setText(message);
                            try {
                                // Colors are decimal ARGB ints for Integer.parseInt, for example
                                // "-16777216" is opaque black. An empty string leaves that color
                                // as it is, and a non-numeric one throws and falls to the defaults
                                // below.
                                if (!textColor.equals(""))
                                    transactionHolder.statusText.setTextColor(Integer.parseInt(textColor));
                                if (!backgroundColor.equals("")) {
                                    Drawable mDrawable = context.getResources().getDrawable(R.drawable.round_tv1);
                                    // mutate() gives this row its own drawable state, so tinting
                                    // it doesn't recolor other users of round_tv1 that share the
                                    // same constant state.
                                    mDrawable.mutate().setColorFilter(Integer.parseInt(backgroundColor), PorterDuff.Mode.SRC_IN);
                                    transactionHolder.statusText.setBackground(mDrawable);
                                }
                            } catch (Exception e) {
                                // After a bad color the bubble falls back to colorSecondary with
                                // white text; if even that fails, the error is dropped and the row
                                // keeps whatever it had.
                                AppLogger.logger.error("Unknown color");
                                try {
                                    Drawable mDrawable = context.getResources().getDrawable(R.drawable.round_tv1);
                                    mDrawable.mutate().setColorFilter(context.getResources().getColor(R.color.colorSecondary), PorterDuff.Mode.SRC_IN);
                                    transactionHolder.statusText.setBackground(mDrawable);
                                    transactionHolder.statusText.setTextColor(context.getResources().getColor(R.color.white));
                                } catch (Exception e1) {

                                }
                            }
                            break;
                        // Types 4 and 5 load the stored thumbnail into the circular image, keyed
                        // by the same length-plus-modified-time signature, with the contact avatar
                        // as the error image.
                        case 4:
                        case 5:
                            filepath = cursor.getString(cursor.getColumnIndexOrThrow("thumbfilepath"));
                            Glide.with(context).load(Uri.fromFile(new File(filepath)))
                                    .apply(new RequestOptions().error(R.drawable.ic_contact_avatar))
                                    .apply(RequestOptions.circleCropTransform())
                                    .apply(new RequestOptions().signature(new ObjectKey(String.valueOf(new File(filepath).length() + new File(filepath).lastModified()))))
                                    .into(transactionHolder.profileImage);
                            break;
                    }
                    // The click repeats the reader query so the choice reflects reads made after
                    // binding, while the count passed on is the one captured at bind time.
                    transactionHolder.selfMoreButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Cursor c1 = ChatDao.query("group_chat_chatid", chatId, "group_chat_read_time", 0);
                            if (c1.getCount() > 0) {
                                showViewedByDialog(String.valueOf(count), chatId);
                            } else {
                                showPopupMenu(v, chatId);
                            }
                            c1.close();
                        }
                    });
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing the Glide request when a row is recycled keeps a pending thumbnail load for the old
     * status from landing in the reused view.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        switch (holder.getItemViewType()) {
            case 0: {
                StatusViewHolder viewHolder = (StatusViewHolder) holder;
                Glide.with(context).clear(viewHolder.profileImage);
                break;
            }
        }
    }

    /**
     * Holds one row's views and logs taps and long presses through logClick; onLongClick returns
     * true, so a long press is consumed and no tap follows it.
     */
    public class StatusViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        RelativeLayout statusLayout;
        ImageView selfMoreButton;
        TextView timeText;
        TextView nameText;
        TextView statusText;
        CircleImageView profileImage;

        public StatusViewHolder(View view) {
            super(view);
            statusLayout = view.findViewById(R.id.my_status_layout);
            selfMoreButton = view.findViewById(R.id.selfmore);
            profileImage = view.findViewById(R.id.profile_status);
            statusText = view.findViewById(R.id.status_tv);
            timeText = view.findViewById(R.id.time);
            nameText = view.findViewById(R.id.tv_status_name);

            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being
            // removed; here the value is only logged.
            final int position = getAdapterPosition();
            logClick(0, position, 0);
        }

        @Override
        public boolean onLongClick(View view) {
            int position = getAdapterPosition();
            logClick(0, position, 1);
            return true;
        }
    }

}
