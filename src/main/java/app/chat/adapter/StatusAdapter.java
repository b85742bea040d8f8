/*
 * Shows status updates from a database cursor, one row per cursor row, with sender name, time, a
 * segmented ring and either a colored text preview or a thumbnail. Each bind also runs ChatDao
 * queries that count the sender's statuses and unseen ones to color the ring, and peeks at the
 * previous cursor row to decide whether to show the "muted" and "viewed" section headers. Taps and
 * long presses pass the adapter position to static StatusFragment methods through handleClick. The
 * adapter owns its cursor: swapCursor installs a new one and closes the old one, and binding also
 * toggles the fragment's shared recentUpdatesText view.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.devlomi.circularstatusview.CircularStatusView;
import com.midero.chat.R;
import com.midero.chat.fragment.StatusFragment;
import com.midero.chat.utils.AppLogger;
import com.midero.chat.utils.DateHelper;

import app.data.db.ChatDao;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.text.SimpleDateFormat;

import org.json.JSONObject;

public class StatusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    String tag = StatusAdapter.class.getSimpleName();
    /**
     * Shared by every bind, which moves its position, so each bind must reposition it before
     * reading.
     */
    Cursor cursor;
    /**
     * Rewritten on each bind: true when the bound row is at position 0 or has no previous row,
     * false otherwise. It is only logged here.
     */
    boolean allRead = false;

    public StatusAdapter(Context context, Cursor cursor) {
        this.context = context;
        this.cursor = cursor;
    }

    /**
     * The holder is its own click and long-click listener, set once in the constructor.
     */
    public class StatusViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        RelativeLayout statusLayout;
        CircularStatusView circularStatusView;
        CircleImageView profileImage;
        TextView statusText, timeText, nameText, viewedIndicator, mutedIndicator;

        public StatusViewHolder(View itemView) {
            super(itemView);
            statusLayout = (RelativeLayout) itemView.findViewById(R.id.my_status_layout);
            circularStatusView = (CircularStatusView) itemView.findViewById(R.id.circular_status_view);
            profileImage = (CircleImageView) itemView.findViewById(R.id.profile_status);
            statusText = (TextView) itemView.findViewById(R.id.status_tv);
            timeText = (TextView) itemView.findViewById(R.id.time);
            nameText = (TextView) itemView.findViewById(R.id.tv_status_name);
            viewedIndicator = (TextView) itemView.findViewById(R.id.viewedupdates);

            mutedIndicator = (TextView) itemView.findViewById(R.id.mutedupdates);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The current adapter position is passed on unchanged, so the fragment indexes the
            // same rows as the cursor.
            int position = getAdapterPosition();
            StatusAdapter.this.handleClick(0, position, 0);
        }

        @Override
        public boolean onLongClick(View view) {
            int position = getAdapterPosition();
            // Returning true consumes the long press so it is not also reported as a click.
            StatusAdapter.this.handleClick(0, position, 1);
            return true;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses type 0, which onViewRecycled checks before clearing the Glide request.
        return 0;
    }

    @Override
    public StatusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.status_row_layout_new, parent, false);

        if (viewType == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.status_row_layout_new, parent, false);
            return new StatusViewHolder(view);
        } else {
            return new StatusViewHolder(view);
        }
    }

    /**
     * Only the third argument picks the action: 0 opens the status at the position, any other
     * value shows the mute dialog; the first argument is only logged.
     */
    public void handleClick(int cliktype, int clickposition, int menuitemselected) {
        try {
            Log.i(this.tag, "clicktype:" + cliktype);
            Log.i(this.tag, "cursorposition:" + clickposition);
            Log.i(this.tag, "action:" + menuitemselected);

            if (menuitemselected == 0)
                StatusFragment.openStatusAt(clickposition);
            else
                StatusFragment.showMuteDialog(clickposition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void swapCursor(Cursor nxtcusor) {

        try {
            Cursor prevcursor = cursor;
            try {

                // Returning early keeps a cursor that is still in use from being closed below.
                if (cursor == nxtcusor) {
                    return;
                }
                this.cursor = nxtcusor;
                // A change is announced only for a non-null cursor; with null, getItemCount
                // reports 0.
                if (nxtcusor != null) {
                    notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The old cursor is closed after the new one is assigned, so later binds read only the
            // new cursor.
            if (prevcursor != null)
                prevcursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        try {
            // The row's tag points back to its holder.
            holder.itemView.setTag(holder);
            // Every column read below depends on this position, since the cursor is shared across
            // binds.
            cursor.moveToPosition(position);
            StatusViewHolder statusViewHolder = (StatusViewHolder) holder;
            int currentchatismuted = cursor.getInt(cursor.getColumnIndexOrThrow("chat_is_muted_number_or_group"));

            int prevstatusmuted = 0;
            String prevgrpname = "";
            // Peeks at the previous row, then moveToNext returns to the current one; without that
            // step the reads below would use the previous row. At position 0 prevstatusmuted stays
            // 0 and prevgrpname stays empty.
            if (cursor.getPosition() > 0 && cursor.moveToPrevious()) {
                prevstatusmuted = cursor.getInt(cursor.getColumnIndexOrThrow("chat_is_muted_number_or_group"));
                prevgrpname = cursor.getString(cursor.getColumnIndexOrThrow("groupchatsender"));

                cursor.moveToNext();
                allRead = false;
            } else {

                //current position 0
                allRead = true;

            }

            AppLogger.logger.info("Status test: allread:" + allRead);
            AppLogger.logger.info("Status test: Chat info muted:" + prevstatusmuted + "--" + currentchatismuted);

            // The muted indicator marks the first muted row after the non-muted ones
            if (prevstatusmuted == 0 && currentchatismuted == 1) {
                // At position 0 the previous value defaults to 0, so a muted first row also shows
                // the header.
                statusViewHolder.mutedIndicator.setVisibility(View.VISIBLE);
            } else {
                statusViewHolder.mutedIndicator.setVisibility(View.GONE);
            }

            int count = 0;
            String messageSender = cursor.getString(cursor.getColumnIndexOrThrow("groupchatsender"));

            try {

                // The number of statuses from this sender sets the number of ring segments.
                Cursor cursor1 = ChatDao.queryStatuses("groupchatsender", messageSender);
                count = cursor1.getCount();

                cursor1.close();
                statusViewHolder.circularStatusView.setPortionsCount(count);

                int nooftimesviewed = 0;


                AppLogger.logger.info("Status test: Chat info grpmessagesender:" + messageSender);
                AppLogger.logger.info("Status test: Chat info noofportions:" + count);

                // Unseen statuses for this sender, then for the previous row's sender, which is
                // the empty string at position 0.
                cursor1 = ChatDao.queryUnseenStatuses("groupchatsender", messageSender);
                nooftimesviewed = cursor1.getCount();
                cursor1.close();

                AppLogger.logger.info("Status test: Chat info noofportionstocolor:" + nooftimesviewed);


                cursor1 = ChatDao.queryUnseenStatuses("groupchatsender", prevgrpname);
                int prevnooftimesviewed = cursor1.getCount();
                AppLogger.logger.info("Status test: Chat info prevnoofportionstocolor:" + prevnooftimesviewed);

                cursor1.close();

                // The whole ring is first reset to the secondary color, since a reused holder may
                // carry other colors, then the first count minus unseen segments get the read
                // color. For example, 5 statuses with 2 unseen color indices 0 to 2 as read and
                // leave 3 and 4 in the secondary color.
                int actualgreycount = count - nooftimesviewed;

                statusViewHolder.circularStatusView.setPortionsColor(context.getResources().getColor(R.color.colorSecondary_circle));


                for (int ind = 0; ind < actualgreycount; ind++) {

                    statusViewHolder.circularStatusView.setPortionColorForIndex(ind, context.getResources().getColor(R.color.promotional_read));
                }
                // The "viewed" header shows on an unmuted row with no unseen statuses when either
                // the previous sender still has unseen ones or the row is at position 0. For
                // example, previous sender 1 unseen, current 0 unseen and unmuted shows it.
                if (((prevnooftimesviewed >= 1) && (nooftimesviewed == 0 && currentchatismuted != 1)) || ((cursor.getPosition() == 0) && (nooftimesviewed == 0 && currentchatismuted != 1))) {
                    statusViewHolder.viewedIndicator.setVisibility(View.VISIBLE);
                } else {
                    statusViewHolder.viewedIndicator.setVisibility(View.GONE);
                }

                // Counts unseen statuses whose muted flag is "0"; with none, the fragment's shared
                // recentUpdatesText is hidden. This runs on every bind.
                cursor1 = ChatDao.queryUnseenStatuses("chat_is_muted_number_or_group", "0");
                count = cursor1.getCount();
                cursor1.close();
                if (count == 0) {

                    //if chats are empty then must hide the recentupdatespopup
                    StatusFragment.recentUpdatesText.setVisibility(View.GONE);
                } else
                    StatusFragment.recentUpdatesText.setVisibility(View.VISIBLE);

            } catch (Exception e) {
                // A failed query leaves the ring and headers as they are, but binding still goes
                // on with name and time.
                e.printStackTrace();
            }

            // The time column is parsed from its string form only for the log lines; the display
            // below reads it as a long.
            long timeStamp = Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("time")));
            AppLogger.logger.info("Status test: Chat info KEY_CHAT_MESSAGE:" + cursor.getString(cursor.getColumnIndexOrThrow("message")));
            AppLogger.logger.info("Status test: Chat info KEY_CHAT_TIME::" + timeStamp + " formated date:" + new SimpleDateFormat("hh:mm:ss.SSS a").format(timeStamp));
            AppLogger.logger.info("Status test: Chat info grpmessagesender:" + messageSender);

            String sendername = cursor.getString(cursor.getColumnIndexOrThrow("groupchatsendername"));
            statusViewHolder.nameText.setText(sendername);
            AppLogger.logger.info("Status test: Chat info sendername:" + sendername);

            Long timemilisec = cursor.getLong(cursor.getColumnIndexOrThrow("time"));

            // Times today or yesterday read like "today at 03:15 PM"; older ones get the full
            // date, as "04-07-2023 03:15 PM".
            if (DateUtils.isToday(timemilisec)) {
                statusViewHolder.timeText.setText("today at " + new SimpleDateFormat("hh:mm a").format(timemilisec));
            } else if (DateHelper.isYesterday(timemilisec)) {
                statusViewHolder.timeText.setText("yesterday at " + new SimpleDateFormat("hh:mm a").format(timemilisec));
            } else {
                statusViewHolder.timeText.setText(new SimpleDateFormat("dd-MM-yyyy hh:mm a").format(timemilisec));
            }


            int msgType = cursor.getInt(cursor.getColumnIndexOrThrow("message_type"));
            // Type 1 is a text status and shows the preview text; every other type hides it.
            if (msgType == 1) {

                statusViewHolder.statusText.setVisibility(View.VISIBLE);
            } else
                statusViewHolder.statusText.setVisibility(View.GONE);
            if (msgType != 1) {
                // Types 4 and 5 load the thumbnail file into the profile image; all other non-text
                // types return here too, so only type 1 reaches the JSON parsing below.
                if (msgType == 4 || msgType == 5) {

                    String status = cursor.getString(cursor.getColumnIndexOrThrow("thumbfilepath"));
                    // The cache signature sums the file's length and last-modified time, so a
                    // rewritten thumbnail is loaded again instead of served from cache.
                    Glide.with(context)

                            .load(Uri.fromFile(new File(status)))
                            .apply(new RequestOptions().error(R.drawable.ic_contact_avatar))
                            .apply(RequestOptions.circleCropTransform())
                            .apply(new RequestOptions()

                                    .signature(new ObjectKey(String.valueOf(new File(status).length() + new File(status).lastModified()))))

                            .into((statusViewHolder).profileImage);


                    return;
                } else {
                    return;
                }
            }
            // The message column holds JSON with the text and two color values stored as integer
            // strings; an empty color string leaves that color unchanged.
            String messageorfilepath = cursor.getString(cursor.getColumnIndexOrThrow("message"));
            try {
                JSONObject jb = new JSONObject(messageorfilepath);
                String messagetxt = jb.getString("messageorfilepath");

                String backgroundColor = jb.getString("appparam1");
                String textColor = jb.getString("appparam2");

                messageorfilepath = messagetxt;
                statusViewHolder.statusText.setText(messageorfilepath);
                if (!textColor.equals(""))
                    statusViewHolder.statusText.setTextColor(Integer.parseInt(textColor));
                if (!backgroundColor.equals("")) {
                    Drawable d = context.getResources().getDrawable(R.drawable.round_tv1);
                    // mutate() keeps the tint from changing other drawables loaded from the same
                    // resource.
                    d.mutate().setColorFilter(Integer.parseInt(backgroundColor), PorterDuff.Mode.SRC_IN);

                    statusViewHolder.statusText.setBackground(d);
                }
            } catch (Exception e) {
                // Any failure here, such as a non-JSON message, a missing key or a non-integer
                // color, falls back to the secondary background with white text; the preview text
                // is not set in this path.
                AppLogger.logger.error("Unknown color");
                try {
                    Drawable d = context.getResources().getDrawable(R.drawable.round_tv1);
                    d.mutate().setColorFilter(context.getResources().getColor(R.color.colorSecondary), PorterDuff.Mode.SRC_IN);

                    statusViewHolder.statusText.setBackground(d);
                    statusViewHolder.statusText.setTextColor(context.getResources().getColor(R.color.white));
                } catch (Exception nopicexcept) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);

        // When holder.getItemViewType() is 0, the Glide request on profileImage is cleared, so a pending load
        // cannot land in a reused row.
        if (holder.getItemViewType() == 0) {
            StatusViewHolder privateChatViewHolder = (StatusViewHolder) holder;
            Glide.with(context).clear(privateChatViewHolder.profileImage);
        }
    }


}
