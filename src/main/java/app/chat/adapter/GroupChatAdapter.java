/*
 * Binds the rows of a chat conversation, read from a database Cursor, into a RecyclerView,
 * choosing among seven view types from each row's message type, sender flag and multi-device flag.
 * onBindViewHolder moves the one shared cursor to a position and fills date headers, reply
 * previews, mentions, search highlights, transfer progress and audio state. The holders' click
 * handlers route back through onItemAction, which manages multi-selection, opens files, maps and
 * contacts, and starts or cancels transfers through MessageSender. Transfers, audio start and
 * stop, and a one-second progress timer all reload the chat list through UserSession.getChats and
 * swapCursor, which redraws every row and closes the previous cursor, while one MediaPlayer and
 * playingChatId hold the audio state for all rows.
 */
package app.chat.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.midero.chat.R;
import com.midero.chat.activity.ContactViewActivity;
import com.midero.chat.activity.GroupChatAdvancedActivity;
import com.midero.chat.utils.AppConstants;
import com.midero.chat.utils.AppLogger;
import com.midero.chat.utils.AppUtils;

import app.chat.listener.ChatScrollCallback;
import app.core.data.MessageSender;
import sdk.core.manager.UserSession;
import app.core.model.LocationPayload;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every bind, click handler and seek callback repositions the same cursor field, so any code that
 * reads a column must first call moveToPosition for its own row rather than rely on where another
 * method left the cursor.
 */
public class GroupChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Actions that can be triggered on a chat item
     */
    private enum ChatAction {
        /**
         * DEFAULT marks a tap or long press on the row body; the other values come from the play,
         * pause, transfer and cancel controls, and DOWNLOAD is also raised from inside the adapter
         * when a file to open or play is not on disk yet.
         */
        DEFAULT,
        AUDIOPLAY,
        AUDIOPAUSE,
        UPLOAD,
        UPLOADCANCEL,
        DOWNLOAD,
        DOWNLOADCANCEL
    }

    String logTag = GroupChatAdapter.class.getSimpleName();
    /**
     * Receives scrollToPosition when a quoted reply block is tapped; the index it gets is a
     * position in the full chat list returned by UserSession.getChats.
     */
    ChatScrollCallback callback;
    Context context;
    /**
     * One instance per adapter, used to start and cancel uploads and downloads, to report read
     * status for received rows and to fetch stored location payloads.
     */
    MessageSender transferManager = new MessageSender();
    /**
     * Source of every row; swapCursor replaces it and closes the previous one, so the adapter owns
     * whatever cursor it holds and callers should not close it themselves.
     */
    Cursor cursor;
    /**
     * Adapter positions of rows picked in multi-select mode; while it is non-empty every tap is
     * handled as a long press. It holds boxed Integers, so removal must pass an Integer object and
     * not an int, which would be taken as a list index.
     */
    ArrayList<Integer> selectedPositions = new ArrayList<>();
    /**
     * Chat ids whose download was started through handleTransfer. It is static, so it outlives any
     * one adapter and is shared by every instance; an incomplete row in it shows the cancel icon,
     * and binding a finished row removes its id.
     */
    public static ArrayList<String> downloadingIds = new ArrayList<String>();
    /**
     * Chat ids of sent files whose overlay should show the cancel icon on the next bind even when
     * the auto-send column is not 1; binding consumes the entry. Nothing in this class adds to it,
     * so it is filled from outside.
     */
    public static ArrayList<String> pendingAutoIds = new ArrayList<String>();
    /**
     * Last progress reported by any seek bar, including the progress that binding sets, not only
     * user drags.
     */
    public int seekPosition;
    /**
     * chat_id of the voice message now playing, or empty when none; each audio bind compares it
     * with the row's chat_id to choose between the play and pause button and to show live
     * progress.
     */
    public String playingChatId = "";
    /**
     * Non-null only between playAudio and stopAudio or a playback failure; progressUpdater keeps
     * rescheduling itself only while it is set.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Built with the no-argument constructor, so progressUpdater runs on the Looper of the thread
     * that created the adapter.
     */
    private Handler handler = new Handler();
    /**
     * Value matched against chatColumn whenever the chat list is reloaded, and the group key used
     * to fetch members for mention highlighting.
     */
    String destinationGroupId = "";
    /** The column that holds destinationGroupId: destination_number for a one-to-one chat. */
    public String chatColumn = "destination_groupid";
    /**
     * Text to colour in rows while highlightSearch is true; only swapCursor changes it.
     */
    String searchText = "";
    /**
     * Runs no queries; the cursor passed in becomes the adapter's and is closed by the first
     * swapCursor that brings a different one.
     */
    public GroupChatAdapter(Context context, Cursor cursor, String destinationGroupId, ChatScrollCallback callback) {
        this.destinationGroupId = destinationGroupId;
        this.cursor = cursor;
        this.context = context;
        this.callback = callback;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public int getItemCount() {
        // A null cursor counts as an empty list, so the adapter can exist before any data is
        // loaded.
        return cursor == null ? 0 : cursor.getCount();
    }

    // View types: 0 empty, 1 sent text, 2 sent media, 3 received text, 4 received media,
    // 5 media sent from another device, 6 notice
    @Override
    public int getItemViewType(int position) {
        // Moves the shared cursor as a side effect; onBindViewHolder repositions before reading,
        // so binding is not affected by where this leaves it.
        cursor.moveToPosition(position);
        int chatType = cursor.getInt(cursor.getColumnIndex("message_type"));
        int isSender = cursor.getInt(cursor.getColumnIndex("isSender"));
        int isMultiDevice = cursor.getInt(cursor.getColumnIndex("ismultidevicemessage"));
        // Starts at 5 so a media row sent by this user with ismultidevicemessage non-zero falls
        // through the inner test unchanged. Example: message_type 4, isSender 1,
        // ismultidevicemessage 1 stays 5; the same row with ismultidevicemessage 0 becomes 2, and
        // with isSender 0 becomes 4.
        int viewType = 5;
        // Message types 0, 1, 2 and 6 use text bubbles, where 6 is bound as a contact card; types
        // 3, 4, 5, 7 and 8 use media bubbles, bound as location, image, video, document and voice.
        if (chatType == 0 || chatType == 1 || chatType == 2 || chatType == 6) {
            viewType = isSender == 1 ? 1 : 3;
        } else if (chatType == 3 || chatType == 4 || chatType == 5 || chatType == 7 || chatType == 8) {
            if (isSender == 1) {
                if (isMultiDevice == 0) {
                    viewType = 2;
                }
            } else {
                viewType = 4;
            }
        } else {
            // Types 9, 10 and 11 become notice rows; any other message_type gets the empty layout,
            // so an unknown type shows nothing instead of reaching a branch that expects other
            // columns.
            viewType = (chatType == 9 || chatType == 10 || chatType == 11) ? 6 : 0;
        }
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated up front as the fallback returned when inflation below throws or the view type
        // matches no case.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_grp_item_empty, parent, false);
        View itemView;
        try {
            switch (viewType) {

                case 0:
                    itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_grp_item_empty, parent, false);
                    return new EmptyViewHolder(itemView);
                case 1:
                    itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_grp_item1, parent, false);
                    return new SentTextViewHolder(itemView);
                case 2:
                    itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_grp_item2, parent, false);
                    return new SentMediaViewHolder(itemView);
                case 5:
                    itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_grp_item2_multidevice_chat, parent, false);
                    return new MultiDeviceSentViewHolder(itemView);
                case 3:
                    itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_grp_item3, parent, false);
                    return new ReceivedTextViewHolder(itemView);
                case 4:
                    itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_grp_item4, parent, false);
                    return new ReceivedMediaViewHolder(itemView);
                case 6:
                    itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_grp_item6, parent, false);
                    return new NoticeViewHolder(itemView);
            }
        } catch (Exception e) {
            // Inflation errors are logged and dropped so the list still receives a holder, the
            // empty one created above.
            e.printStackTrace();
        }
        return new EmptyViewHolder(view);
    }

    /**
     * Maps a delivery status to a background: 0 timer, 1 send tick, 4 sent tick, 5 read tick.
     * Status 7 instead writes the word failed into the TextView passed in, which every caller
     * passes as the timestamp, so it replaces the time set just before; any other status leaves
     * the icon as it was.
     */
    private void setStatusIcon(ImageView imageView, int status, TextView view) {
        switch (status) {
            case 0: //timer icon
                imageView.setBackgroundResource(R.drawable.ic_chat_timer);
                break;
            case 5://read icon
                imageView.setBackgroundResource(R.drawable.ic_read_tick);
                break;
            case 1://send icon
                imageView.setBackgroundResource(R.drawable.ic_send_tick);
                break;
            case 4://sent icon
                imageView.setBackgroundResource(R.drawable.ic_sent_tick);
                break;
            case 7://failed
                view.setText("failed");
                break;
        }

    }

    /**
     * Cancels Glide requests on the image views of the three media holders so a recycled holder
     * cannot receive a late image for the row it showed before; text, notice and empty holders
     * load no images and need no cleanup.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        switch (holder.getItemViewType()) {
            case 0:
                EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
                break;
            case 1:
                SentTextViewHolder sentTextViewHolder = (SentTextViewHolder) holder;
                break;
            case 2:
                SentMediaViewHolder sentMediaViewHolder = (SentMediaViewHolder) holder;
                Glide.with(context).clear(sentMediaViewHolder.sentImage);

                break;
            case 5:
                MultiDeviceSentViewHolder multiDeviceSentViewHolder = (MultiDeviceSentViewHolder) holder;
                Glide.with(context).clear(multiDeviceSentViewHolder.sentImage);
                break;
            case 3:
                ReceivedTextViewHolder receivedTextViewHolder = (ReceivedTextViewHolder) holder;
                break;
            case 4:
                ReceivedMediaViewHolder receivedMediaViewHolder = (ReceivedMediaViewHolder) holder;
                Glide.with(context).clear(receivedMediaViewHolder.receivedImage);

                break;
            case 6:
                NoticeViewHolder noticeViewHolder = (NoticeViewHolder) holder;
                break;
        }

    }

    /**
     * Fills a holder from the cursor row at the same position in three stages: selection
     * background, date header data from this row and the one before it, then a branch per view
     * type that reads only the columns that layout needs. Any exception, such as a missing column
     * or malformed JSON in the message column, is caught at the end, so that row is left partly
     * filled while the rest of the list still draws.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        try {

            // The background is set on every bind because a recycled holder may still carry the
            // highlight of a row selected earlier.
            if (selectedPositions.size() > 0) {
                if (selectedPositions.contains(position)) {
                    holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.chat_options_color));
                } else {
                    holder.itemView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                }
            } else {
                holder.itemView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            }

            holder.itemView.setTag(holder);
            // Must precede every column read, since getItemViewType, a click handler or a seek
            // callback may have left the cursor on another row.
            cursor.moveToPosition(position);
            String previousDate = null;

            // Epoch milliseconds, as the value goes straight to Date, Calendar and DateUtils.
            Long time = cursor.getLong(cursor.getColumnIndexOrThrow("time"));
            String chatDate = formatDate(time);
            String chatTime = formatTime(time);
            // Peeks at the previous row's date, then steps forward again so the reads below come
            // from this row. Position 0 skips the peek and leaves previousDate null, which forces
            // a header on the first row.
            if (cursor.getPosition() > 0 && cursor.moveToPrevious()) {
                previousDate = formatDate(cursor.getLong(cursor.getColumnIndexOrThrow("time")));
                cursor.moveToNext();
            }
            // Icon font applied where reply previews prefix a glyph string resource to the label.
            final Typeface iconTypeface = AppUtils.getIconTypeface(context);
            switch (holder.getItemViewType()) {
                case 0: {
                    EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
                    break;
                }
                case 1: {
                    SentTextViewHolder sentTextViewHolder = (SentTextViewHolder) holder;
                    // Statuses 10, 11, 12 and 13 draw the text in the recents_missed_call colour
                    // and hide the delivery icon; every other status restores black and shows it,
                    // which a recycled holder needs.
                    int chatStatus = cursor.getInt(cursor.getColumnIndex("status"));
                    Log.e("statues", "statues-->" + chatStatus);
                    if (chatStatus == 13 || chatStatus == 10 || chatStatus == 11 || chatStatus == 12) {
                        sentTextViewHolder.messageText.setTextColor(context.getResources().getColor(R.color.recents_missed_call));
                        sentTextViewHolder.statusIcon.setVisibility(View.GONE);
                    } else {
                        sentTextViewHolder.messageText.setTextColor(context.getResources().getColor(R.color.color_black));
                        sentTextViewHolder.statusIcon.setVisibility(View.VISIBLE);
                    }
                    // A header appears only where the formatted date changes. Example: three rows
                    // from days A, A and B show headers on the first and third only; a header for
                    // the current day reads Today and one for the day before reads Yesterday.
                    if (previousDate != null && previousDate.equals(chatDate)) {
                        sentTextViewHolder.dateText.setVisibility(View.GONE);
                    } else {
                        sentTextViewHolder.dateText.setVisibility(View.VISIBLE);
                        if (DateUtils.isToday(time))
                            sentTextViewHolder.dateText.setText("Today");
                        else if (isYesterday(time))
                            sentTextViewHolder.dateText.setText("Yesterday");
                        else
                            sentTextViewHolder.dateText.setText(chatDate);
                    }

                    // Set before setStatusIcon so a failed status can overwrite it with its own
                    // text.
                    sentTextViewHolder.timestampText.setText(chatTime);

                    int chatstatus1 = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
                    setStatusIcon(sentTextViewHolder.statusIcon, chatstatus1, sentTextViewHolder.timestampText);
                    // The column must hold a string; empty means this message is not a reply and
                    // the quoted block is hidden.
                    String originalchatId = cursor.getString(cursor.getColumnIndexOrThrow("replychatid"));
                    if (originalchatId.isEmpty()) {
                        sentTextViewHolder.originalLayout.setVisibility(View.GONE);
                    } else {
                        sentTextViewHolder.originalLayout.setVisibility(View.VISIBLE);
                    }
                    int rep_type = cursor.getInt(cursor.getColumnIndexOrThrow("chatreplytype"));
                    Log.e("case1 ", "case1-->" + rep_type);
                    // Reply types 3 and above pass chatreplymessage to Glide as an image source
                    // for the thumbnail; types 6, 7 and 8 hide it again below, so only location,
                    // photo and video replies keep one.
                    if (rep_type >= 3) {
                        sentTextViewHolder.originalMedia.setVisibility(View.VISIBLE);
                        loadImage(sentTextViewHolder.originalMedia, cursor.getString(cursor.getColumnIndexOrThrow("chatreplymessage")));
                    } else {
                        sentTextViewHolder.originalMedia.setVisibility(View.GONE);
                    }

                    String rep_nameCase1 = cursor.getString(cursor.getColumnIndexOrThrow("chatreplyname"));
                    sentTextViewHolder.originalNameText.setText(rep_nameCase1);
                    // Reset to the default face on every bind because reply types 6 to 8 switch to
                    // the icon font and the holder may be reused.
                    sentTextViewHolder.originalContentText.setTypeface(Typeface.DEFAULT);
                    // Reply types below 3 quote the original text; higher types show a fixed label
                    // instead.
                    if (rep_type < 3) {
                        String rep_message = cursor.getString(cursor.getColumnIndexOrThrow("chatreplymessage"));
                        sentTextViewHolder.originalContentText.setText(rep_message);
                    } else if (rep_type == 3) {
                        sentTextViewHolder.originalContentText.setText("Location");
                    } else if (rep_type == 4) {
                        sentTextViewHolder.originalContentText.setText("Photo");
                    } else if (rep_type == 5) {
                        sentTextViewHolder.originalContentText.setText("Video");
                    } else if (rep_type == 6) {
                        sentTextViewHolder.originalContentText.setTypeface(iconTypeface);
                        sentTextViewHolder.originalContentText.setText(context.getResources().getString(R.string.icon_profile) + " " + "Contact");
                        sentTextViewHolder.originalMedia.setVisibility(View.GONE);
                    } else if (rep_type == 7) {
                        sentTextViewHolder.originalContentText.setTypeface(iconTypeface);
                        sentTextViewHolder.originalContentText.setText(context.getResources().getString(R.string.chat_file_transfer) + " " + "Document");
                        sentTextViewHolder.originalMedia.setVisibility(View.GONE);
                    } else if (rep_type == 8) {
                        sentTextViewHolder.originalContentText.setTypeface(iconTypeface);
                        sentTextViewHolder.originalContentText.setText(context.getResources().getString(R.string.chat_voice_transfer) + " " + "Voice Message");
                        sentTextViewHolder.originalMedia.setVisibility(View.GONE);
                    }

                    // chat_isedit 1 reuses the reply block as an edit marker: the block is shown,
                    // the quoted content hidden and the name line replaced, whatever the reply
                    // columns hold. The name is written again just below so that rows which are
                    // not edited keep the reply author.
                    int rec_edit_message = cursor.getInt(cursor.getColumnIndexOrThrow("chat_isedit"));
                    Log.e("rec_edit_chat", "rec_edit_chat-->" + rec_edit_message);
                    sentTextViewHolder.originalNameText.setText(cursor.getString(cursor.getColumnIndexOrThrow("chatreplyname")));
                    if (rec_edit_message == 1) {
                        sentTextViewHolder.originalLayout.setVisibility(View.VISIBLE);
                        sentTextViewHolder.originalContentText.setVisibility(View.GONE);
                        sentTextViewHolder.originalNameText.setText(" Edited Message");
                    } else {
                        sentTextViewHolder.originalContentText.setVisibility(View.VISIBLE);
                    }

                    // Message types 0, 1 and 2 are plain text; type 6 is a contact card stored as
                    // JSON.
                    if (cursor.getInt(cursor.getColumnIndex("message_type")) == 1 || cursor.getInt(cursor.getColumnIndex("message_type")) == 2 || cursor.getInt(cursor.getColumnIndex("message_type")) == 0) {
                        String messageText = cursor.getString(cursor.getColumnIndexOrThrow("message"));
                        // A message flagged with mentions gets every group member turned into an
                        // @-string and each occurrence coloured; otherwise links are made
                        // clickable. The two paths are exclusive, so a message with mentions gets
                        // no Linkify.
                        if (cursor.getInt(cursor.getColumnIndexOrThrow("had_name_mention")) == 1) {
                            List<String> mentionStrings = new ArrayList<>();
                            // Member query for this group; the received-text branch passes true as
                            // the last argument where this one passes false.
                            Cursor currentCur = UserSession.getGroupMembers("cgroup_id", destinationGroupId, false);
                            if (currentCur.getCount() > 0) {
                                while (currentCur.moveToNext()) {
                                    String groupcontactname = currentCur.getString(currentCur.getColumnIndexOrThrow("groupcontactname"));
                                    String groupcontactNumber = currentCur.getString(currentCur.getColumnIndexOrThrow("groupcontact"));
                                    // Uses the stored contact name and falls back to the number
                                    // when the name is empty. Example: a member whose name is N
                                    // gives @N, an unnamed member gives @ followed by the number.
                                    String defaultMentionString = groupcontactname.equals("") ? ("@" + groupcontactNumber) : ("@" + groupcontactname);
                                    // For the logged-in user the profile user name replaces the
                                    // contact entry; an empty profile name, giving just @, or no
                                    // profile row, giving an empty string, falls back to the
                                    // number.
                                    if (groupcontactNumber.equals(UserSession.getLoginId())) {
                                        Cursor c = UserSession.getProfileCursor();
                                        String myPreferredMentionString = "";
                                        if (c.getCount() > 0) {
                                            c.moveToNext();
                                            myPreferredMentionString = "@" + c.getString(c.getColumnIndexOrThrow("sUserName"));
                                        }
                                        c.close();
                                        defaultMentionString = (myPreferredMentionString.equals("@") || myPreferredMentionString.equals("")) ? ("@" + groupcontactNumber) : myPreferredMentionString;
                                    }
                                    // add mentions strings to list
                                    mentionStrings.add(defaultMentionString);
                                }
                            }
                            // Both helper cursors are opened per bind and closed here, so each
                            // bind of a mentioned message runs these queries again.
                            currentCur.close();
                            String[] mentionStringsArray = mentionStrings.toArray(new String[mentionStrings.size()]);
                            // BufferType SPANNABLE keeps the colour spans from highlightMentions
                            // on the view.
                            sentTextViewHolder.messageText.setText(highlightMentions(messageText, mentionStringsArray), TextView.BufferType.SPANNABLE);
                        } else {
                            sentTextViewHolder.messageText.setText(messageText);
                            Linkify.addLinks(sentTextViewHolder.messageText, Linkify.ALL);
                        }


                        sentTextViewHolder.contactIcon.setVisibility(View.GONE);
                        // In search mode highlightSearchText sets the text again from the plain
                        // string, so mention colours and links on this row give way to the search
                        // colour.
                        if (highlightSearch) {
                            highlightSearchText(sentTextViewHolder.messageText, messageText);
                        }
                    } else if (cursor.getInt(cursor.getColumnIndex("message_type")) == 6) {
                        sentTextViewHolder.contactIcon.setVisibility(View.VISIBLE);
                        String contactData = cursor.getString(cursor.getColumnIndexOrThrow("message"));
                        // The contact payload is JSON with name, numbers and labels. labels is
                        // only read, but getJSONArray throws when it is absent, and the outer
                        // catch then ends this bind.
                        JSONObject contactJson = new JSONObject(contactData);
                        JSONArray numbersArray = contactJson.getJSONArray("numbers");
                        contactJson.getJSONArray("labels");
                        String name = contactJson.getString("name");
                        String chatNumber = "";
                        if (numbersArray.length() >= 1) {
                            chatNumber = numbersArray.get(0).toString();
                        }
                        // Pads the first number with spaces so the second line is 25 characters
                        // wide. Example: a 10-character number gets a space for each i from 10 to
                        // 24, fifteen in all, making 25; a number of 24 or more characters is left
                        // as it is.
                        if (chatNumber.length() < 24) {
                            for (int i = chatNumber.length(); i <= 24; i++) { //adding spaces to show name completely if no. of digits is less
                                chatNumber += " ";
                            }
                        }
                        String contactchatnamenumber = name + "\n" + chatNumber;
                        sentTextViewHolder.messageText.setText(contactchatnamenumber);
                        if (highlightSearch) {
                            highlightSearchText(sentTextViewHolder.messageText, contactchatnamenumber);
                        }
                    }
                    // chatisforward is read as a string; exactly 0 hides the forwarded label and
                    // any other value shows it.
                    if (cursor.getString(cursor.getColumnIndexOrThrow("chatisforward")).equals("0")) {
                        sentTextViewHolder.forwardLayout.setVisibility(View.GONE);
                    } else {
                        sentTextViewHolder.forwardLayout.setVisibility(View.VISIBLE);

                    }
                    break;
                }
                case 2: {
                    // Bubble for location, image, video, document and voice rows sent from this
                    // device, with upload progress read from upload_file_path.
                    SentMediaViewHolder sentMediaViewHolder = (SentMediaViewHolder) holder;

                    if (previousDate != null && previousDate.equals(chatDate)) {
                        sentMediaViewHolder.dateText.setVisibility(View.GONE);
                    } else {
                        sentMediaViewHolder.dateText.setVisibility(View.VISIBLE);
                        if (DateUtils.isToday(time))
                            sentMediaViewHolder.dateText.setText("Today");
                        else if (isYesterday(time))
                            sentMediaViewHolder.dateText.setText("Yesterday");
                        else
                            sentMediaViewHolder.dateText.setText(chatDate);
                    }
                    if (cursor.getString(cursor.getColumnIndexOrThrow("replychatid")).isEmpty()) {
                        sentMediaViewHolder.originalLayout.setVisibility(View.GONE);
                    } else {
                        sentMediaViewHolder.originalLayout.setVisibility(View.VISIBLE);

                    }
                    sentMediaViewHolder.timestampText.setText(chatTime);

                    int chatstatus2 = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
                    setStatusIcon(sentMediaViewHolder.statusIcon, chatstatus2, sentMediaViewHolder.timestampText);

                    // Every optional part is reset to the image layout before the type branches
                    // switch on what they need, since the holder may last have shown another media
                    // type.
                    sentMediaViewHolder.sentImage.setVisibility(View.VISIBLE);
                    sentMediaViewHolder.documentIcon.setVisibility(View.GONE);
                    sentMediaViewHolder.videoPlayIcon.setVisibility(View.GONE);
                    sentMediaViewHolder.sentImageLayout.setVisibility(View.VISIBLE);
                    sentMediaViewHolder.audioLayout.setVisibility(View.GONE);
                    sentMediaViewHolder.transferLayout.setVisibility(View.GONE);
                    // Unlike the text bubbles, this branch labels reply types 6 to 8 with plain
                    // words, keeps the thumbnail visible for them and does not reset the typeface.
                    int rep_Type = cursor.getInt(cursor.getColumnIndex("chatreplytype"));
                    if (rep_Type >= 3) {
                        sentMediaViewHolder.originalMedia.setVisibility(View.VISIBLE);
                        loadImage(sentMediaViewHolder.originalMedia, cursor.getString(cursor.getColumnIndexOrThrow("chatreplymessage")));

                    } else {
                        sentMediaViewHolder.originalMedia.setVisibility(View.GONE);
                    }
                    String rep_nameCase2 = cursor.getString(cursor.getColumnIndexOrThrow("chatreplyname"));
                    sentMediaViewHolder.originalNameText.setText(rep_nameCase2);
                    if (rep_Type < 3) {
                        String rep_message = cursor.getString(cursor.getColumnIndexOrThrow("chatreplymessage"));
                        sentMediaViewHolder.originalContentText.setText(rep_message);
                    } else if (rep_Type == 3) {
                        sentMediaViewHolder.originalContentText.setText("Location");
                    } else if (rep_Type == 4) {
                        sentMediaViewHolder.originalContentText.setText("Photo");
                    } else if (rep_Type == 5) {
                        sentMediaViewHolder.originalContentText.setText("Video");
                    } else if (rep_Type == 6) {
                        sentMediaViewHolder.originalContentText.setText("Contact");
                    } else if (rep_Type == 7) {
                        sentMediaViewHolder.originalContentText.setText("Document");
                    } else if (rep_Type == 8) {
                        sentMediaViewHolder.originalContentText.setText("Voice Message");
                    }
                    if (cursor.getString(cursor.getColumnIndexOrThrow("chatisforward")).equals("0")) {
                        sentMediaViewHolder.forwardLayout.setVisibility(View.GONE);
                    } else {
                        sentMediaViewHolder.forwardLayout.setVisibility(View.VISIBLE);

                    }
                    Log.e("CAPTION", "CAPTION-->" + cursor.getString(cursor.getColumnIndexOrThrow("caption_name_mention_message")));
                    // Visibility depends on caption_had_name_mention being empty, while the text
                    // shown comes from caption_name_mention_message; both columns must hold
                    // strings.
                    String getCaption = (cursor.getString(cursor.getColumnIndexOrThrow("caption_had_name_mention")));
                    if (getCaption.isEmpty()) {
                        sentMediaViewHolder.captionText.setVisibility(View.GONE);
                    } else {
                        sentMediaViewHolder.captionText.setVisibility(View.VISIBLE);
                        sentMediaViewHolder.captionText.setText(cursor.getString(cursor.getColumnIndexOrThrow("caption_name_mention_message")));
                    }

                    // Location row: the message column holds JSON with lat and lon strings and an
                    // optional address.
                    if (cursor.getInt(cursor.getColumnIndex("message_type")) == 3) {
                        sentMediaViewHolder.rootView.setBackground(context.getResources().getDrawable(R.drawable.chat_r));
                        String messageData = cursor.getString(cursor.getColumnIndexOrThrow("message"));
                        JSONObject locationJson = new JSONObject(messageData);
                        String lat = locationJson.getString("lat");
                        String lon = locationJson.getString("lon");
                        // A missing address makes getString throw; the empty catch keeps the map
                        // image loading without the address line.
                        try {
                            String address = locationJson.getString("address");
                            if (address != null) {
                                sentMediaViewHolder.sentImageText.setText(address);
                                sentMediaViewHolder.sentImageText.setVisibility(View.VISIBLE);
                                if (highlightSearch) {
                                    highlightSearchText(sentMediaViewHolder.sentImageText, address);
                                }
                            }
                        } catch (Exception ex) {

                        }

                        // Builds a static map request centred on the point with a blue marker,
                        // zoom 16 and a 200 by 200 pixel image, inserting lat and lon exactly as
                        // stored in the JSON.
                        String googleStaticMap = "https://maps.google.com/maps/api/staticmap?center=" + lat + "," + lon + "&zoom=16&size=200x200&sensor=false&markers=color:blue%7C" + lat + "," + lon;
                        Log.i(logTag, "onBindViewHolder: location URL " + googleStaticMap);

                        // Glide fetches the map over the network and shows the placeholder until
                        // it arrives or if it fails.
                        Glide.with(context)
                                .load(googleStaticMap + "&key=YOUR_GOOGLE_MAPS_API_KEY")
                                .apply(new RequestOptions().placeholder(R.drawable.imageplaceholder))
                                .into(sentMediaViewHolder.sentImage);
                    } else if (cursor.getInt(cursor.getColumnIndex("message_type")) == 4) {
                        sentMediaViewHolder.rootView.setBackground(context.getResources().getDrawable(R.drawable.chat_r));
                        // Image row: the upload overlay appears only while the local source file
                        // exists and transfer_percentage is not 100.
                        String chatIdString = cursor.getString(cursor.getColumnIndexOrThrow("chat_id"));
                        String remoteAinalKey = cursor.getString(cursor.getColumnIndexOrThrow("thumbainalkey"));
                        int remoteAinalKeyStatus = cursor.getInt(cursor.getColumnIndexOrThrow("thumbainalstatus"));
                        //Update transfer view or hide it depending on whether transfer is completed.
                        String uploadPath = cursor.getString(cursor.getColumnIndexOrThrow("upload_file_path"));
                        int transferPercent = cursor.getInt(cursor.getColumnIndexOrThrow("transfer_percentage"));
                        File uploadFile = new File(uploadPath);
                        if (uploadFile.exists()) {
                            if (transferPercent != 100) {                        //Transfer not complete
                                sentMediaViewHolder.transferLayout.setVisibility(View.VISIBLE);
                                long fileSize = cursor.getLong(cursor.getColumnIndexOrThrow("file_size"));
                                // Bytes sent are estimated from the percentage. Example: file_size
                                // 2,560,000 at 40 percent gives 2,560,000 / 100 = 25,600, times 40
                                // = 1,024,000 bytes, shown as 1000.00 Kb/2.44 Mb. The integer
                                // division comes first, so up to 99 bytes of the size are dropped
                                // before multiplying.
                                String uploadedSize = formatFileSize((transferPercent * (fileSize / 100)));
                                String totalSize = formatFileSize(fileSize);
                                sentMediaViewHolder.fileSizeText.setText(uploadedSize + "/" + totalSize);
                                sentMediaViewHolder.progressBar.setProgress(transferPercent);

                                // The cancel icon shows for files flagged in
                                // chatfileautosendorrecv or queued in pendingAutoIds, and the id
                                // is removed so a queue entry counts for one bind; otherwise the
                                // upload icon offers a manual start.
                                if (cursor.getInt(cursor.getColumnIndexOrThrow("chatfileautosendorrecv")) == 1 || pendingAutoIds.contains(chatIdString)) {
                                    pendingAutoIds.remove(chatIdString);
                                    sentMediaViewHolder.transferIcon.setVisibility(View.GONE);
                                    sentMediaViewHolder.cancelIcon.setVisibility(View.VISIBLE);
                                } else {
                                    sentMediaViewHolder.cancelIcon.setVisibility(View.GONE);
                                    sentMediaViewHolder.transferIcon.setVisibility(View.VISIBLE);
                                }

                            }
                        }

                        // Picture source order: the local upload file; else a thumbnail file, when
                        // thumbainalkey is non-empty, thumbainalstatus is 1 and that file exists.
                        // When neither qualifies no load is started, so the view keeps whatever it
                        // held after onViewRecycled.
                        if (uploadFile.exists()) {
                            //Fetch from upload path
                            Uri uploadUri = Uri.fromFile(new File(uploadPath));
                            Glide.with(context)
                                    .load(uploadUri)
                                    .apply(new RequestOptions().placeholder(R.drawable.imageplaceholder))
                                    .into(sentMediaViewHolder.sentImage);
                        } else {
                            //Fetch from thumb path
                            if (remoteAinalKey != null && !remoteAinalKey.equals("") && remoteAinalKeyStatus == 1) {

                                String thumbpath = cursor.getString(cursor.getColumnIndexOrThrow("thumbfilepath"));
                                File thumb = new File(thumbpath);
                                if (thumb.exists()) {
                                    Uri uploadUri = Uri.fromFile(new File(thumbpath));
                                    Glide.with(context)
                                            .load(uploadUri)
                                            .apply(new RequestOptions().placeholder(R.drawable.imageplaceholder))
                                            .into(sentMediaViewHolder.sentImage);
                                }
                            }
                        }

                        String fileName = cursor.getString(cursor.getColumnIndexOrThrow("chatfilename"));
                        sentMediaViewHolder.sentImageText.setVisibility(View.GONE);

                    } else if (cursor.getInt(cursor.getColumnIndex("message_type")) == 5) {
                        // Video row: the same overlay and picture rules as images, with the play
                        // icon laid over the preview.
                        sentMediaViewHolder.rootView.setBackground(context.getResources().getDrawable(R.drawable.chat_r));
                        String uploadPath = cursor.getString(cursor.getColumnIndexOrThrow("upload_file_path"));
                        String chatIdString = cursor.getString(cursor.getColumnIndexOrThrow("chat_id"));
                        String remoteAinalKey = cursor.getString(cursor.getColumnIndexOrThrow("thumbainalkey"));
                        int remoteAinalKeyStatus = cursor.getInt(cursor.getColumnIndexOrThrow("thumbainalstatus"));
                        sentMediaViewHolder.videoPlayIcon.setVisibility(View.VISIBLE);
                        //Update transfer view or hide it depending on whether transfer is completed.
                        String uploadPathCode = cursor.getString(cursor.getColumnIndexOrThrow("upload_file_path"));
                        int transferPercent = cursor.getInt(cursor.getColumnIndexOrThrow("transfer_percentage"));
                        File uploadFile = new File(uploadPathCode);
                        if (uploadFile.exists()) {
                            if (transferPercent != 100) {                        //Transfer not complete
                                sentMediaViewHolder.transferLayout.setVisibility(View.VISIBLE);
                                long fileSize = cursor.getLong(cursor.getColumnIndexOrThrow("file_size"));
                                String uploadedSize = formatFileSize((transferPercent * (fileSize / 100)));
                                String totalSize = formatFileSize(fileSize);
                                sentMediaViewHolder.fileSizeText.setText(uploadedSize + "/" + totalSize);
                                sentMediaViewHolder.progressBar.setProgress(transferPercent);


                                if (cursor.getInt(cursor.getColumnIndexOrThrow("chatfileautosendorrecv")) == 1 || pendingAutoIds.contains(chatIdString)) {
                                    pendingAutoIds.remove(chatIdString);
                                    sentMediaViewHolder.transferIcon.setVisibility(View.GONE);
                                    sentMediaViewHolder.cancelIcon.setVisibility(View.VISIBLE);
                                } else {
                                    sentMediaViewHolder.cancelIcon.setVisibility(View.GONE);
                                    sentMediaViewHolder.transferIcon.setVisibility(View.VISIBLE);
                                }

                            }
                        }

                        if (new File(uploadPath).exists()) {
                            //Fetch from upload path
                            Uri uploadUri = Uri.fromFile(new File(uploadPath));
                            Glide.with(context)
                                    .load(uploadUri)
                                    .apply(new RequestOptions().placeholder(R.drawable.imageplaceholder))
                                    .into(sentMediaViewHolder.sentImage);
                        } else {
                            //Fetch from thumb path
                            if (remoteAinalKey != null && !remoteAinalKey.equals("") && remoteAinalKeyStatus == 1) {
                                String thumbpath = cursor.getString(cursor.getColumnIndexOrThrow("thumbfilepath"));
                                File thumb = new File(thumbpath);
                                if (thumb.exists()) {
                                    Uri uploadUri = Uri.fromFile(new File(thumbpath));
                                    Glide.with(context)
                                            .load(uploadUri)
                                            .apply(new RequestOptions().placeholder(R.drawable.imageplaceholder))
                                            .into(sentMediaViewHolder.sentImage);
                                }
                            }
                        }
                        String fileName = cursor.getString(cursor.getColumnIndexOrThrow("chatfilename"));
                        sentMediaViewHolder.sentImageText.setVisibility(View.GONE);


                    } else if (cursor.getInt(cursor.getColumnIndex("message_type")) == 7) {
                        // Document row: the document icon replaces the picture, the file name is
                        // shown as text, and the reply preview line is overwritten with the word
                        // Document.
                        sentMediaViewHolder.rootView.setBackground(context.getResources().getDrawable(R.drawable.chat_r));
                        sentMediaViewHolder.originalContentText.setText("Document");
                        sentMediaViewHolder.documentIcon.setVisibility(View.VISIBLE);
                        sentMediaViewHolder.sentImage.setVisibility(View.GONE);
                        String chatIdString = cursor.getString(cursor.getColumnIndexOrThrow("chat_id"));
                        //Update transfer view or hide it depending on whether transfer is completed.
                        String uploadPathCode = cursor.getString(cursor.getColumnIndexOrThrow("upload_file_path"));
                        int transferPercent = cursor.getInt(cursor.getColumnIndexOrThrow("transfer_percentage"));
                        File uploadFile = new File(uploadPathCode);
                        if (uploadFile.exists()) {
                            if (transferPercent != 100) {                        //Transfer not complete
                                sentMediaViewHolder.transferLayout.setVisibility(View.VISIBLE);
                                long fileSize = cursor.getLong(cursor.getColumnIndexOrThrow("file_size"));
                                String uploadedSize = formatFileSize((transferPercent * (fileSize / 100)));
                                String totalSize = formatFileSize(fileSize);
                                sentMediaViewHolder.fileSizeText.setText(uploadedSize + "/" + totalSize);
                                sentMediaViewHolder.progressBar.setProgress(transferPercent);

                                if (cursor.getInt(cursor.getColumnIndexOrThrow("chatfileautosendorrecv")) == 1 || pendingAutoIds.contains(chatIdString)) {
                                    pendingAutoIds.remove(chatIdString);
                                    sentMediaViewHolder.transferIcon.setVisibility(View.GONE);
                                    sentMediaViewHolder.cancelIcon.setVisibility(View.VISIBLE);
                                } else {
                                    sentMediaViewHolder.cancelIcon.setVisibility(View.GONE);
                                    sentMediaViewHolder.transferIcon.setVisibility(View.VISIBLE);
                                }

                            }
                        }

                        String fileName = cursor.getString(cursor.getColumnIndexOrThrow("chatfilename"));
                        sentMediaViewHolder.sentImageText.setText(fileName);
                        sentMediaViewHolder.sentImageText.setVisibility(View.VISIBLE);
                        if (highlightSearch) {
                            highlightSearchText(sentMediaViewHolder.sentImageText, fileName);
                        }


                    } else if (cursor.getInt(cursor.getColumnIndex("message_type")) == 8) {
                        // Voice row: the player layout replaces the picture layout, and the upload
                        // overlay follows the same rules as the other media.
                        sentMediaViewHolder.rootView.setBackground(context.getResources().getDrawable(R.drawable.chat_r));

                        sentMediaViewHolder.sentImageLayout.setVisibility(View.GONE);
                        sentMediaViewHolder.audioLayout.setVisibility(View.VISIBLE);
                        //Update transfer view or hide it depending on whether transfer is completed.
                        String chatIdString = cursor.getString(cursor.getColumnIndexOrThrow("chat_id"));
                        String uploadPathCode = cursor.getString(cursor.getColumnIndexOrThrow("upload_file_path"));
                        int transferPercent = cursor.getInt(cursor.getColumnIndexOrThrow("transfer_percentage"));
                        File uploadFile = new File(uploadPathCode);
                        if (uploadFile.exists()) {
                            if (transferPercent != 100) {                        //Transfer not complete
                                sentMediaViewHolder.transferLayout.setVisibility(View.VISIBLE);
                                long fileSize = cursor.getLong(cursor.getColumnIndexOrThrow("file_size"));
                                String uploadedSize = formatFileSize((transferPercent * (fileSize / 100)));
                                String totalSize = formatFileSize(fileSize);
                                sentMediaViewHolder.fileSizeText.setText(uploadedSize + "/" + totalSize);
                                sentMediaViewHolder.progressBar.setProgress(transferPercent);

                                if (cursor.getInt(cursor.getColumnIndexOrThrow("chatfileautosendorrecv")) == 1 || pendingAutoIds.contains(chatIdString)) {
                                    pendingAutoIds.remove(chatIdString);
                                    sentMediaViewHolder.transferIcon.setVisibility(View.GONE);
                                    sentMediaViewHolder.cancelIcon.setVisibility(View.VISIBLE);
                                } else {
                                    sentMediaViewHolder.cancelIcon.setVisibility(View.GONE);
                                    sentMediaViewHolder.transferIcon.setVisibility(View.VISIBLE);
                                }

                            }
                        }

                        String fileName = cursor.getString(cursor.getColumnIndexOrThrow("chatfilename"));


                        // Duration and playback position come from the local file; without it the
                        // row shows 00:00 and a seek bar with a zero range.
                        if (uploadFile.exists()) {
                            String uploadPath = cursor.getString(cursor.getColumnIndexOrThrow("upload_file_path"));
                            sentMediaViewHolder.audioLengthText.setText(getAudioDuration(uploadPath));
                            int duration = getAudioDurationMillis(uploadPath);
                            // The seek bar range is the clip length in milliseconds, so
                            // MediaPlayer positions can be used as progress directly. Example: a
                            // 65,000 ms clip gives max 65000 and label 01:05; 30,000 ms into
                            // playback the label reads 00:30/01:05.
                            sentMediaViewHolder.audioSeekBar.setMax(duration);
                            // Only the row whose chat_id equals playingChatId shows the pause
                            // button and live progress; progressUpdater rebinds every second so
                            // that progress advances.
                            if (playingChatId.equals(chatIdString)) {
                                sentMediaViewHolder.playButton.setVisibility(View.INVISIBLE);
                                sentMediaViewHolder.pauseButton.setVisibility(View.VISIBLE);

                                if (mediaPlayer != null) {
                                    sentMediaViewHolder.audioSeekBar.setProgress(mediaPlayer.getCurrentPosition());
                                    String remainingTime = formatDuration(mediaPlayer.getCurrentPosition()) + "/" + getAudioDuration(uploadPath);
                                    sentMediaViewHolder.audioLengthText.setText(remainingTime);
                                }
                            } else {
                                sentMediaViewHolder.pauseButton.setVisibility(View.INVISIBLE);
                                sentMediaViewHolder.playButton.setVisibility(View.VISIBLE);
                                sentMediaViewHolder.audioSeekBar.setProgress(0);

                            }
                        } else {
                            sentMediaViewHolder.audioLengthText.setText("00:00");
                            sentMediaViewHolder.audioSeekBar.setMax(0);
                        }


                        sentMediaViewHolder.sentImageText.setVisibility(View.GONE);


                    }
                    break;
                }

                case 5: {
                    // Media sent by this user from another device: it uses download_file_path and
                    // download controls, like received media, but keeps the delivery status icon.
                    MultiDeviceSentViewHolder multiDeviceSentViewHolder = (MultiDeviceSentViewHolder) holder;

                    if (previousDate != null && previousDate.equals(chatDate)) {
                        multiDeviceSentViewHolder.dateText.setVisibility(View.GONE);
                    } else {
                        multiDeviceSentViewHolder.dateText.setVisibility(View.VISIBLE);
                        if (DateUtils.isToday(time))
                            multiDeviceSentViewHolder.dateText.setText("Today");
                        else if (isYesterday(time))
                            multiDeviceSentViewHolder.dateText.setText("Yesterday");
                        else
                            multiDeviceSentViewHolder.dateText.setText(chatDate);
                    }


                    // Hidden up front; each media branch below shows the overlay again only while
                    // its download is incomplete.
                    multiDeviceSentViewHolder.transferLayout.setVisibility(View.GONE);

                    multiDeviceSentViewHolder.timestampText.setText(chatTime);
                    int chatstatus3 = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
                    setStatusIcon(multiDeviceSentViewHolder.statusIcon, chatstatus3, multiDeviceSentViewHolder.timestampText);

                    multiDeviceSentViewHolder.sentImage.setVisibility(View.VISIBLE);
                    multiDeviceSentViewHolder.documentIcon.setVisibility(View.GONE);
                    multiDeviceSentViewHolder.videoPlayIcon.setVisibility(View.GONE);
                    multiDeviceSentViewHolder.sentImageLayout.setVisibility(View.VISIBLE);
                    multiDeviceSentViewHolder.audioLayout.setVisibility(View.GONE);

                    // This location branch builds the map URL like the sent bubble but does not
                    // change the bubble background.
                    if (cursor.getInt(cursor.getColumnIndex("message_type")) == 3) {

                        String mediaidString = cursor.getString(cursor.getColumnIndexOrThrow("chat_id"));
                        String messageData = cursor.getString(cursor.getColumnIndexOrThrow("message"));
                        JSONObject locationJson = new JSONObject(messageData);
                        String lat = locationJson.getString("lat");
                        String lon = locationJson.getString("lon");
                        try {
                            String address = locationJson.getString("address");
                            if (address != null) {
                                multiDeviceSentViewHolder.sentImageText.setVisibility(View.VISIBLE);
                                multiDeviceSentViewHolder.sentImageText.setText(address);
                                if (highlightSearch) {
                                    highlightSearchText(multiDeviceSentViewHolder.sentImageText, address);
                                }
                            }
                        } catch (Exception ex) {
                        }

                        String googleStaticMap = "https://maps.google.com/maps/api/staticmap?center=" + lat + "," + lon + "&zoom=16&size=200x200&sensor=false&markers=color:blue%7C" + lat + "," + lon + "&key=YOUR_GOOGLE_MAPS_API_KEY";

                        Glide.with(context)
                                .load(googleStaticMap)
                                .apply(new RequestOptions().placeholder(R.drawable.imageplaceholder))
                                .into(multiDeviceSentViewHolder.sentImage);
                    } else if (cursor.getInt(cursor.getColumnIndex("message_type")) == 4) {
                        String remoteAinalKey = cursor.getString(cursor.getColumnIndexOrThrow("thumbainalkey"));
                        int remoteAinalKeyStatus = cursor.getInt(cursor.getColumnIndexOrThrow("thumbainalstatus"));
                        String mediaIdString = cursor.getString(cursor.getColumnIndexOrThrow("chat_id"));
                        //Update transfer view or hide it depending on whether transfer is completed.
                        String downloadPath = cursor.getString(cursor.getColumnIndexOrThrow("download_file_path"));
                        int transferPercent = cursor.getInt(cursor.getColumnIndexOrThrow("transfer_percentage"));
                        File downloadedFile = new File(downloadPath);
                        // Complete means the downloaded file exists and transfer_percentage is
                        // exactly 100, and reaching it removes the id from downloadingIds.
                        // Anything else, including 100 percent with the file deleted, shows the
                        // overlay.
                        if (downloadedFile.exists() && transferPercent == 100) {      //Transfer completed
                            if (downloadingIds.contains(mediaIdString)) {
                                downloadingIds.remove(mediaIdString);
                            }
                        } else {   //Transfer not complete
                            multiDeviceSentViewHolder.transferLayout.setVisibility(View.VISIBLE);
                            long fileSize = cursor.getLong(cursor.getColumnIndexOrThrow("file_size"));
                            String downloadedSize = formatFileSize((transferPercent * (fileSize / 100)));
                            String totalSize = formatFileSize(fileSize);
                            multiDeviceSentViewHolder.fileSizeText.setText(downloadedSize + "/" + totalSize);
                            multiDeviceSentViewHolder.progressBar.setProgress(transferPercent);

                            // The cancel icon shows only for ids in downloadingIds, meaning
                            // downloads started through handleTransfer; otherwise the download
                            // icon is offered.
                            if (downloadingIds.contains(mediaIdString)) {
                                multiDeviceSentViewHolder.transferIcon.setVisibility(View.GONE);
                                multiDeviceSentViewHolder.cancelIcon.setVisibility(View.VISIBLE);
                            } else {
                                multiDeviceSentViewHolder.cancelIcon.setVisibility(View.GONE);
                                multiDeviceSentViewHolder.transferIcon.setVisibility(View.VISIBLE);
                            }

                        }

                        // The full image is loaded only when complete; a partial file is never
                        // loaded, and the thumbnail is used instead when available.
                        if (downloadedFile.exists() && transferPercent == 100) { //Fetch from download path
                            Uri uploadUri = Uri.fromFile(new File(downloadPath));
                            Glide.with(context)
                                    .load(uploadUri)
                                    .apply(new RequestOptions().placeholder(R.drawable.imageplaceholder))
                                    .into(multiDeviceSentViewHolder.sentImage);

                        } else {          //Fetch from thumb path
                            if (remoteAinalKey != null && !remoteAinalKey.equals("") && remoteAinalKeyStatus == 1) {
                                String thumbpath = cursor.getString(cursor.getColumnIndexOrThrow("thumbfilepath"));
                                File thumb = new File(thumbpath);
                                if (thumb.exists()) {
                                    Uri uploadUri = Uri.fromFile(new File(thumbpath));
                                    Glide.with(context)
                                            .load(uploadUri)
                                            .apply(new RequestOptions().placeholder(R.drawable.imageplaceholder))
                                            .into(multiDeviceSentViewHolder.sentImage);
                                }
                            }
                        }
                        multiDeviceSentViewHolder.sentImageText.setVisibility(View.GONE);

                    } else if (cursor.getInt(cursor.getColumnIndex("message_type")) == 5) {
                        // Video rows follow the image rules above and add the play icon over the
                        // preview.
                        multiDeviceSentViewHolder.videoPlayIcon.setVisibility(View.VISIBLE);
                        String remoteAinalKey = cursor.getString(cursor.getColumnIndexOrThrow("thumbainalkey"));
                        int remoteAinalKeyStatus = cursor.getInt(cursor.getColumnIndexOrThrow("thumbainalstatus"));
                        String mediaIdString = cursor.getString(cursor.getColumnIndexOrThrow("chat_id"));
                        //Update transfer view or hide it depending on whether transfer is completed.
                        String downloadPath = cursor.getString(cursor.getColumnIndexOrThrow("download_file_path"));
                        int transferPercent = cursor.getInt(cursor.getColumnIndexOrThrow("transfer_percentage"));
                        File downloadedFile = new File(downloadPath);
                        if (downloadedFile.exists() && transferPercent == 100) {      //Transfer completed
                            if (downloadingIds.contains(mediaIdString)) {
                                downloadingIds.remove(mediaIdString);
                            }
                        } else {   //Transfer not complete
                            multiDeviceSentViewHolder.transferLayout.setVisibility(View.VISIBLE);
                            long fileSize = cursor.getLong(cursor.getColumnIndexOrThrow("file_size"));
                            String downloadedSize = formatFileSize((transferPercent * (fileSize / 100)));
                            String totalSize = formatFileSize(fileSize);
                            multiDeviceSentViewHolder.fileSizeText.setText(downloadedSize + "/" + totalSize);
                            multiDeviceSentViewHolder.progressBar.setProgress(transferPercent);

                            if (downloadingIds.contains(mediaIdString)) {
                                multiDeviceSentViewHolder.transferIcon.setVisibility(View.GONE);
                                multiDeviceSentViewHolder.cancelIcon.setVisibility(View.VISIBLE);
                            } else {
                                multiDeviceSentViewHolder.cancelIcon.setVisibility(View.GONE);
                                multiDeviceSentViewHolder.transferIcon.setVisibility(View.VISIBLE);
                            }

                        }

                        if (downloadedFile.exists() && transferPercent == 100) { //Fetch from download path
                            Uri uploadUri = Uri.fromFile(new File(downloadPath));
                            Glide.with(context)
                                    .load(uploadUri)
                                    .apply(new RequestOptions().placeholder(R.drawable.imageplaceholder))
                                    .into(multiDeviceSentViewHolder.sentImage);

                        } else {          //Fetch from thumb path
                            if (remoteAinalKey != null && !remoteAinalKey.equals("") && remoteAinalKeyStatus == 1) {
                                String thumbpath = cursor.getString(cursor.getColumnIndexOrThrow("thumbfilepath"));
                                File thumb = new File(thumbpath);
                                if (thumb.exists()) {
                                    Uri uploadUri = Uri.fromFile(new File(thumbpath));
                                    Glide.with(context)
                                            .load(uploadUri)
                                            .apply(new RequestOptions().placeholder(R.drawable.imageplaceholder))
                                            .into(multiDeviceSentViewHolder.sentImage);
                                }
                            }
                        }
                        // The file name is written but the view stays hidden for video rows, so a
                        // search match in it is not visible.
                        String fileName = cursor.getString(cursor.getColumnIndexOrThrow("chatfilename"));
                        multiDeviceSentViewHolder.sentImageText.setText(fileName);
                        multiDeviceSentViewHolder.sentImageText.setVisibility(View.GONE);
                        if (highlightSearch) {
                            highlightSearchText(multiDeviceSentViewHolder.sentImageText, fileName);
                        }

                    } else if (cursor.getInt(cursor.getColumnIndex("message_type")) == 7) {
                        // Documents have no preview: the icon replaces the picture and only the
                        // overlay reports download progress.
                        multiDeviceSentViewHolder.documentIcon.setVisibility(View.VISIBLE);
                        multiDeviceSentViewHolder.sentImage.setVisibility(View.GONE);
                        String mediaIdString = cursor.getString(cursor.getColumnIndexOrThrow("chat_id"));
                        //Update transfer view or hide it depending on whether transfer is completed.
                        String downloadPath = cursor.getString(cursor.getColumnIndexOrThrow("download_file_path"));
                        int transferPercent = cursor.getInt(cursor.getColumnIndexOrThrow("transfer_percentage"));
                        File downloadedFile = new File(downloadPath);
                        if (downloadedFile.exists() && transferPercent == 100) {      //Transfer completed
                            if (downloadingIds.contains(mediaIdString)) {
                                downloadingIds.remove(mediaIdString);
                            }
                        } else {   //Transfer not complete
                            multiDeviceSentViewHolder.transferLayout.setVisibility(View.VISIBLE);
                            long fileSize = cursor.getLong(cursor.getColumnIndexOrThrow("file_size"));
                            String downloadedSize = formatFileSize((transferPercent * (fileSize / 100)));
                            String totalSize = formatFileSize(fileSize);
                            multiDeviceSentViewHolder.fileSizeText.setText(downloadedSize + "/" + totalSize);
                            multiDeviceSentViewHolder.progressBar.setProgress(transferPercent);

                            if (downloadingIds.contains(mediaIdString)) {
                                multiDeviceSentViewHolder.transferIcon.setVisibility(View.GONE);
                                multiDeviceSentViewHolder.cancelIcon.setVisibility(View.VISIBLE);
                            } else {
                                multiDeviceSentViewHolder.cancelIcon.setVisibility(View.GONE);
                                multiDeviceSentViewHolder.transferIcon.setVisibility(View.VISIBLE);
                            }

                        }

                        // Documents always show their file name, whether or not the download has
                        // finished.
                        multiDeviceSentViewHolder.sentImageText.setVisibility(View.VISIBLE);
                        String fileName = cursor.getString(cursor.getColumnIndexOrThrow("chatfilename"));
                        multiDeviceSentViewHolder.sentImageText.setText(fileName);
                        if (highlightSearch) {
                            highlightSearchText(multiDeviceSentViewHolder.sentImageText, fileName);
                        }

                    } else if (cursor.getInt(cursor.getColumnIndex("message_type")) == 8) {
                        // Voice rows here play only the downloaded copy; an incomplete download
                        // shows 00:00 and an empty seek bar.
                        multiDeviceSentViewHolder.sentImageLayout.setVisibility(View.GONE);
                        multiDeviceSentViewHolder.audioLayout.setVisibility(View.VISIBLE);
                        String mediaIdString = cursor.getString(cursor.getColumnIndexOrThrow("chat_id"));
                        //Update transfer view or hide it depending on whether transfer is completed.
                        String downloadPath = cursor.getString(cursor.getColumnIndexOrThrow("download_file_path"));
                        int transferPercent = cursor.getInt(cursor.getColumnIndexOrThrow("transfer_percentage"));
                        File downloadedFile = new File(downloadPath);
                        if (downloadedFile.exists() && transferPercent == 100) {      //Transfer completed
                            if (downloadingIds.contains(mediaIdString)) {
                                downloadingIds.remove(mediaIdString);
                            }
                        } else {   //Transfer not complete
                            multiDeviceSentViewHolder.transferLayout.setVisibility(View.VISIBLE);
                            long fileSize = cursor.getLong(cursor.getColumnIndexOrThrow("file_size"));
                            String downloadedSize = formatFileSize((transferPercent * (fileSize / 100)));
                            String totalSize = formatFileSize(fileSize);
                            multiDeviceSentViewHolder.fileSizeText.setText(downloadedSize + "/" + totalSize);
                            multiDeviceSentViewHolder.progressBar.setProgress(transferPercent);

                            if (downloadingIds.contains(mediaIdString)) {
                                multiDeviceSentViewHolder.transferIcon.setVisibility(View.GONE);
                                multiDeviceSentViewHolder.cancelIcon.setVisibility(View.VISIBLE);
                            } else {
                                multiDeviceSentViewHolder.cancelIcon.setVisibility(View.GONE);
                                multiDeviceSentViewHolder.transferIcon.setVisibility(View.VISIBLE);
                            }

                        }
                        String fileName = cursor.getString(cursor.getColumnIndexOrThrow("chatfilename"));


                        // Mirrors the sent voice row but reads download_file_path and needs the
                        // 100 percent mark as well as the file.
                        if (downloadedFile.exists() && transferPercent == 100) {
                            String downloadedFilePath = cursor.getString(cursor.getColumnIndexOrThrow("download_file_path"));
                            multiDeviceSentViewHolder.audioLengthText.setText(getAudioDuration(downloadedFilePath));
                            int duration = getAudioDurationMillis(downloadedFilePath);
                            multiDeviceSentViewHolder.audioSeekBar.setMax(duration);
                            if (playingChatId.equals(mediaIdString)) {
                                multiDeviceSentViewHolder.playButton.setVisibility(View.INVISIBLE);
                                multiDeviceSentViewHolder.pauseButton.setVisibility(View.VISIBLE);

                                if (mediaPlayer != null) {
                                    multiDeviceSentViewHolder.audioSeekBar.setProgress(mediaPlayer.getCurrentPosition());
                                    int cd = mediaPlayer.getCurrentPosition();
                                    String remainingTime = formatDuration(cd) + "/" + getAudioDuration(downloadedFilePath);
                                    multiDeviceSentViewHolder.audioLengthText.setText(remainingTime);
                                }

                            } else {
                                multiDeviceSentViewHolder.pauseButton.setVisibility(View.INVISIBLE);
                                multiDeviceSentViewHolder.playButton.setVisibility(View.VISIBLE);
                                multiDeviceSentViewHolder.audioSeekBar.setProgress(0);


                            }
                        } else {
                            multiDeviceSentViewHolder.audioLengthText.setText("00:00");
                            multiDeviceSentViewHolder.audioSeekBar.setMax(0);
                        }

                        multiDeviceSentViewHolder.sentImageText.setVisibility(View.GONE);

                    }


                    break;
                }

                // Received text bubble: like the sent one plus the sender name and without a
                // delivery icon, and binding it can report the message as read.
                case 3: {

                    ReceivedTextViewHolder receivedTextViewHolder = (ReceivedTextViewHolder) holder;
                    int chatstatus4 = cursor.getInt(cursor.getColumnIndex("status"));
                    if (chatstatus4 == 13 || chatstatus4 == 10 || chatstatus4 == 11 || chatstatus4 == 12) {
                        receivedTextViewHolder.messageText.setTextColor(context.getResources().getColor(R.color.recents_missed_call));
                    } else {
                        receivedTextViewHolder.messageText.setTextColor(context.getResources().getColor(R.color.color_black));
                    }
                    if (previousDate != null && previousDate.equals(chatDate)) {
                        receivedTextViewHolder.dateText.setVisibility(View.GONE);
                    } else {
                        receivedTextViewHolder.dateText.setVisibility(View.VISIBLE);
                        if (DateUtils.isToday(time))
                            receivedTextViewHolder.dateText.setText("Today");
                        else if (isYesterday(time))
                            receivedTextViewHolder.dateText.setText("Yesterday");
                        else
                            receivedTextViewHolder.dateText.setText(chatDate);
                    }

                    receivedTextViewHolder.timeText.setText(chatTime);

                    // groupchatsendername is shown as stored, labelling each received bubble with
                    // its sender.
                    receivedTextViewHolder.senderNameText.setText(cursor.getString(cursor.getColumnIndexOrThrow("groupchatsendername")));
                    if (cursor.getString(cursor.getColumnIndexOrThrow("replychatid")).isEmpty()) {
                        receivedTextViewHolder.originalLayout.setVisibility(View.GONE);
                    } else {
                        receivedTextViewHolder.originalLayout.setVisibility(View.VISIBLE);
                    }
                    int rep_type = cursor.getInt(cursor.getColumnIndexOrThrow("chatreplytype"));
                    if (rep_type >= 3) {
                        receivedTextViewHolder.originalMedia.setVisibility(View.VISIBLE);
                        loadImage(receivedTextViewHolder.originalMedia, cursor.getString(cursor.getColumnIndexOrThrow("chatreplymessage")));
                    } else {
                        receivedTextViewHolder.originalMedia.setVisibility(View.GONE);
                    }

                    // The quoted text is first set from chatreplymessage and then overwritten per
                    // reply type below.
                    receivedTextViewHolder.originalNameText.setText(cursor.getString(cursor.getColumnIndexOrThrow("chatreplyname")));
                    receivedTextViewHolder.originalContentText.setText(cursor.getString(cursor.getColumnIndexOrThrow("chatreplymessage")));
                    receivedTextViewHolder.originalContentText.setTypeface(Typeface.DEFAULT);
                    if (rep_type < 3) {
                        String rep_message = cursor.getString(cursor.getColumnIndexOrThrow("chatreplymessage"));
                        receivedTextViewHolder.originalContentText.setText(rep_message);
                    } else if (rep_type == 3) {
                        receivedTextViewHolder.originalContentText.setText("Location");
                    } else if (rep_type == 4) {
                        receivedTextViewHolder.originalContentText.setText("Photo");
                    } else if (rep_type == 5) {
                        receivedTextViewHolder.originalContentText.setText("Video");
                    } else if (rep_type == 6) {
                        receivedTextViewHolder.originalContentText.setTypeface(iconTypeface);
                        receivedTextViewHolder.originalContentText.setText(context.getResources().getString(R.string.icon_profile) + " " + "Contact");
                        receivedTextViewHolder.originalMedia.setVisibility(View.GONE);
                    } else if (rep_type == 7) {
                        receivedTextViewHolder.originalContentText.setTypeface(iconTypeface);
                        receivedTextViewHolder.originalContentText.setText(context.getResources().getString(R.string.chat_file_transfer) + " " + "Document");
                        receivedTextViewHolder.originalMedia.setVisibility(View.GONE);
                    } else if (rep_type == 8) {
                        receivedTextViewHolder.originalContentText.setTypeface(iconTypeface);
                        receivedTextViewHolder.originalContentText.setText(context.getResources().getString(R.string.chat_voice_transfer) + " " + "Voice Message");
                        receivedTextViewHolder.originalMedia.setVisibility(View.GONE);
                    }


                    int sen_edit_message = cursor.getInt(cursor.getColumnIndexOrThrow("chat_isedit"));
                    Log.e("sen_edit_chat", "sen_edit_chat-->" + sen_edit_message);
                    receivedTextViewHolder.originalNameText.setText(cursor.getString(cursor.getColumnIndexOrThrow("chatreplyname")));
                    if (sen_edit_message == 1) {
                        receivedTextViewHolder.originalLayout.setVisibility(View.VISIBLE);
                        receivedTextViewHolder.originalContentText.setVisibility(View.GONE);
                        receivedTextViewHolder.originalNameText.setText(" Edited Message");
                    } else {
                        receivedTextViewHolder.originalContentText.setVisibility(View.VISIBLE);
                    }

                    if (cursor.getInt(cursor.getColumnIndex("message_type")) == 1 || cursor.getInt(cursor.getColumnIndex("message_type")) == 2 || cursor.getInt(cursor.getColumnIndex("message_type")) == 0) {
                        String messageText = cursor.getString(cursor.getColumnIndexOrThrow("message"));
                        if (cursor.getInt(cursor.getColumnIndexOrThrow("had_name_mention")) == 1) {
                            List<String> mentionStrings = new ArrayList<>();
                            // Passes true where the sent branch passes false; the member cursor is
                            // then used the same way.
                            Cursor currentCur = UserSession.getGroupMembers("cgroup_id", destinationGroupId, true);
                            if (currentCur.getCount() > 0) {
                                while (currentCur.moveToNext()) {
                                    String groupcontactname = currentCur.getString(currentCur.getColumnIndexOrThrow("groupcontactname"));
                                    String groupcontactNumber = currentCur.getString(currentCur.getColumnIndexOrThrow("groupcontact"));
                                    String defaultMentionString = groupcontactname.equals("") ? ("@" + groupcontactNumber) : ("@" + groupcontactname);
                                    if (groupcontactNumber.equals(UserSession.getLoginId())) {
                                        Cursor c = UserSession.getProfileCursor();
                                        String myPreferredMentionString = "";
                                        if (c.getCount() > 0) {
                                            c.moveToNext();
                                            myPreferredMentionString = "@" + c.getString(c.getColumnIndexOrThrow("sUserName"));
                                        }
                                        c.close();
                                        defaultMentionString = (myPreferredMentionString.equals("@") || myPreferredMentionString.equals("")) ? ("@" + groupcontactNumber) : myPreferredMentionString;
                                    }
                                    // add mentions strings to list
                                    mentionStrings.add(defaultMentionString);
                                    Log.e("regex", "regex-->" + defaultMentionString);
                                }
                            }
                            currentCur.close();
                            String[] mentionStringsArray = mentionStrings.toArray(new String[mentionStrings.size()]);
                            receivedTextViewHolder.messageText.setText(highlightMentions(messageText, mentionStringsArray), TextView.BufferType.SPANNABLE);
                        } else {
                            receivedTextViewHolder.messageText.setText(messageText);
                            Linkify.addLinks(receivedTextViewHolder.messageText, Linkify.ALL);
                        }

                        receivedTextViewHolder.contactIcon.setVisibility(View.GONE);
                        if (highlightSearch) {
                            highlightSearchText(receivedTextViewHolder.messageText, messageText);
                        }
                    } else if (cursor.getInt(cursor.getColumnIndex("message_type")) == 6) {
                        receivedTextViewHolder.contactIcon.setVisibility(View.VISIBLE);
                        String contactData = cursor.getString(cursor.getColumnIndexOrThrow("message"));
                        JSONObject contactJson = new JSONObject(contactData);
                        JSONArray numbersArray = contactJson.getJSONArray("numbers");
                        contactJson.getJSONArray("labels");
                        String name = contactJson.getString("name");
                        String chatNumber = "";
                        if (numbersArray.length() >= 1) {
                            chatNumber = numbersArray.get(0).toString();
                        }
                        if (chatNumber.length() < 24) {
                            for (int i = chatNumber.length(); i <= 24; i++) { //adding spaces to show name completely if no. of digits is less
                                chatNumber += " ";
                            }
                        }
                        String contactchatnamenumber = name + "\n" + chatNumber;
                        receivedTextViewHolder.messageText.setText(contactchatnamenumber);
                        // Unlike the sent contact card, this one is also linkified, so the padded
                        // number can become a tappable link.
                        Linkify.addLinks(receivedTextViewHolder.messageText, Linkify.ALL);
                        if (highlightSearch) {
                            highlightSearchText(receivedTextViewHolder.messageText, contactchatnamenumber);
                        }

                    }

                    // While the stored status is 2, 3 or 4, every bind of this row calls
                    // updateReadStatus with its chat_id, including the rebinds that
                    // progressUpdater triggers each second during playback.
                    if (cursor.getInt(cursor.getColumnIndexOrThrow("status")) == 2 || cursor.getInt(cursor.getColumnIndexOrThrow("status")) == 3 || cursor.getInt(cursor.getColumnIndexOrThrow("status")) == 4) {
                        transferManager.updateReadStatus(cursor.getString(cursor.getColumnIndexOrThrow("chat_id")));
                    }
                    break;
                }

                case 4: {
                    // Received media bubble: download rules match the other-device bubble, with
                    // the left-side background, the sender name, captions and a reply block.
                    ReceivedMediaViewHolder multiDeviceReceivedMediaViewHolder = (ReceivedMediaViewHolder) holder;
                    if (previousDate != null && previousDate.equals(chatDate)) {
                        multiDeviceReceivedMediaViewHolder.dateText.setVisibility(View.GONE);
                    } else {
                        multiDeviceReceivedMediaViewHolder.dateText.setVisibility(View.VISIBLE);
                        if (DateUtils.isToday(time))
                            multiDeviceReceivedMediaViewHolder.dateText.setText("Today");
                        else if (isYesterday(time))
                            multiDeviceReceivedMediaViewHolder.dateText.setText("Yesterday");
                        else
                            multiDeviceReceivedMediaViewHolder.dateText.setText(chatDate);
                    }

                    multiDeviceReceivedMediaViewHolder.timeText.setText(chatTime);

                    multiDeviceReceivedMediaViewHolder.receivedImage.setVisibility(View.VISIBLE);
                    multiDeviceReceivedMediaViewHolder.documentIcon.setVisibility(View.GONE);
                    multiDeviceReceivedMediaViewHolder.videoPlayIcon.setVisibility(View.GONE);
                    multiDeviceReceivedMediaViewHolder.receiveImageLayout.setVisibility(View.VISIBLE);
                    multiDeviceReceivedMediaViewHolder.audioLayout.setVisibility(View.GONE);
                    multiDeviceReceivedMediaViewHolder.transferLayout.setVisibility(View.GONE);

                    multiDeviceReceivedMediaViewHolder.senderNameText.setText(cursor.getString(cursor.getColumnIndexOrThrow("groupchatsendername")));
                    if (cursor.getString(cursor.getColumnIndexOrThrow("replychatid")).isEmpty()) {
                        multiDeviceReceivedMediaViewHolder.originalLayout.setVisibility(View.GONE);
                    } else {
                        multiDeviceReceivedMediaViewHolder.originalLayout.setVisibility(View.VISIBLE);
                    }
                    int rep_Type1 = cursor.getInt(cursor.getColumnIndexOrThrow("chatreplytype"));
                    if (rep_Type1 >= 3) {
                        multiDeviceReceivedMediaViewHolder.originalMedia.setVisibility(View.VISIBLE);
                        loadImage(multiDeviceReceivedMediaViewHolder.originalMedia, cursor.getString(cursor.getColumnIndexOrThrow("chatreplymessage")));
                    } else {
                        multiDeviceReceivedMediaViewHolder.originalMedia.setVisibility(View.GONE);
                    }
                    String rep_nameCase1 = cursor.getString(cursor.getColumnIndexOrThrow("chatreplyname"));
                    multiDeviceReceivedMediaViewHolder.originalNameText.setText(rep_nameCase1);
                    multiDeviceReceivedMediaViewHolder.originalContentText.setTypeface(Typeface.DEFAULT);
                    if (rep_Type1 < 3) {
                        String rep_message = cursor.getString(cursor.getColumnIndexOrThrow("chatreplymessage"));
                        multiDeviceReceivedMediaViewHolder.originalContentText.setText(rep_message);
                    } else if (rep_Type1 == 3) {
                        multiDeviceReceivedMediaViewHolder.originalContentText.setText("Location");
                    } else if (rep_Type1 == 4) {
                        multiDeviceReceivedMediaViewHolder.originalContentText.setText("Photo");
                    } else if (rep_Type1 == 5) {
                        multiDeviceReceivedMediaViewHolder.originalContentText.setText("Video");
                    } else if (rep_Type1 == 6) {
                        multiDeviceReceivedMediaViewHolder.originalContentText.setTypeface(iconTypeface);
                        multiDeviceReceivedMediaViewHolder.originalContentText.setText(context.getResources().getString(R.string.icon_profile) + " " + "Contact");
                        multiDeviceReceivedMediaViewHolder.originalMedia.setVisibility(View.GONE);
                    } else if (rep_Type1 == 7) {
                        multiDeviceReceivedMediaViewHolder.originalContentText.setTypeface(iconTypeface);
                        multiDeviceReceivedMediaViewHolder.originalContentText.setText(context.getResources().getString(R.string.chat_file_transfer) + " " + "Document");
                        multiDeviceReceivedMediaViewHolder.originalMedia.setVisibility(View.GONE);
                    } else if (rep_Type1 == 8) {
                        multiDeviceReceivedMediaViewHolder.originalContentText.setTypeface(iconTypeface);
                        multiDeviceReceivedMediaViewHolder.originalContentText.setText(context.getResources().getString(R.string.chat_voice_transfer) + " " + "Voice Message");
                        multiDeviceReceivedMediaViewHolder.originalMedia.setVisibility(View.GONE);
                    }
                    if (cursor.getString(cursor.getColumnIndexOrThrow("chatisforward")).equals("0")) {
                        multiDeviceReceivedMediaViewHolder.forwardLayout.setVisibility(View.GONE);
                    } else {
                        multiDeviceReceivedMediaViewHolder.forwardLayout.setVisibility(View.VISIBLE);

                    }
                    String getCaption = (cursor.getString(cursor.getColumnIndexOrThrow("caption_had_name_mention")));
                    if (getCaption.isEmpty()) {
                        multiDeviceReceivedMediaViewHolder.captionText.setVisibility(View.GONE);
                    } else {
                        multiDeviceReceivedMediaViewHolder.captionText.setVisibility(View.VISIBLE);
                        multiDeviceReceivedMediaViewHolder.captionText.setText(cursor.getString(cursor.getColumnIndexOrThrow("caption_name_mention_message")));
                    }
                    // Received location row: same JSON and map request as the sent bubble, drawn
                    // on the left-side background.
                    if (cursor.getInt(cursor.getColumnIndex("message_type")) == 3) {
                        multiDeviceReceivedMediaViewHolder.rootView.setBackground(context.getResources().getDrawable(R.drawable.chat_l));

                        String messageData = cursor.getString(cursor.getColumnIndexOrThrow("message"));
                        JSONObject locationJson = new JSONObject(messageData);
                        String lat = locationJson.getString("lat");
                        String lon = locationJson.getString("lon");
                        try {
                            String address = locationJson.getString("address");
                            if (address != null) {

                                multiDeviceReceivedMediaViewHolder.receivedImageText.setVisibility(View.VISIBLE);
                                multiDeviceReceivedMediaViewHolder.receivedImageText.setText(address);
                                if (highlightSearch) {
                                    highlightSearchText(multiDeviceReceivedMediaViewHolder.receivedImageText, address);
                                }
                            }
                        } catch (Exception ex) {

                        }
                        String googleStaticMap = "https://maps.google.com/maps/api/staticmap?center=" + lat + "," + lon + "&zoom=16&size=200x200&sensor=false&markers=color:blue%7C" + lat + "," + lon + "&key=YOUR_GOOGLE_MAPS_API_KEY";

                        Glide.with(context)
                                .load(googleStaticMap)
                                .apply(new RequestOptions().placeholder(R.drawable.imageplaceholder))
                                .into(multiDeviceReceivedMediaViewHolder.receivedImage);
                    } else if (cursor.getInt(cursor.getColumnIndex("message_type")) == 4) {
                        // Received image row: the full file appears only once the download is
                        // complete; until then a thumbnail is used when its key and status allow
                        // it.
                        multiDeviceReceivedMediaViewHolder.rootView.setBackground(context.getResources().getDrawable(R.drawable.chat_l));
                        String mediaIdString = cursor.getString(cursor.getColumnIndexOrThrow("chat_id"));
                        String remoteAinalKey = cursor.getString(cursor.getColumnIndexOrThrow("thumbainalkey"));
                        int remoteAinalKeyStatus = cursor.getInt(cursor.getColumnIndexOrThrow("thumbainalstatus"));
                        //Update transfer view or hide it depending on whether transfer is completed.
                        String downloadPath = cursor.getString(cursor.getColumnIndexOrThrow("download_file_path"));
                        int transferPercent = cursor.getInt(cursor.getColumnIndexOrThrow("transfer_percentage"));
                        File downloadedFile = new File(downloadPath);
                        if (downloadedFile.exists() && transferPercent == 100) {      //Transfer completed
                            if (downloadingIds.contains(mediaIdString)) {
                                downloadingIds.remove(mediaIdString);
                            }
                        } else {   //Transfer not complete
                            multiDeviceReceivedMediaViewHolder.transferLayout.setVisibility(View.VISIBLE);
                            long fileSize = cursor.getLong(cursor.getColumnIndexOrThrow("file_size"));
                            String downloadedSize = formatFileSize((transferPercent * (fileSize / 100)));
                            String totalSize = formatFileSize(fileSize);
                            multiDeviceReceivedMediaViewHolder.fileSizeText.setText(downloadedSize + "/" + totalSize);
                            multiDeviceReceivedMediaViewHolder.progressBar.setProgress(transferPercent);

                            if (downloadingIds.contains(mediaIdString)) {
                                multiDeviceReceivedMediaViewHolder.transferIcon.setVisibility(View.GONE);
                                multiDeviceReceivedMediaViewHolder.cancelIcon.setVisibility(View.VISIBLE);
                            } else {
                                multiDeviceReceivedMediaViewHolder.cancelIcon.setVisibility(View.GONE);
                                multiDeviceReceivedMediaViewHolder.transferIcon.setVisibility(View.VISIBLE);
                            }

                        }

                        if (downloadedFile.exists() && transferPercent == 100) { //Fetch from download path
                            Uri uploadUri = Uri.fromFile(new File(downloadPath));
                            Glide.with(context)
                                    .load(uploadUri)
                                    .apply(new RequestOptions().placeholder(R.drawable.imageplaceholder))
                                    .into(multiDeviceReceivedMediaViewHolder.receivedImage);

                        } else {          //Fetch from thumb path
                            // Same thumbnail conditions as the sent bubbles in a different order;
                            // this branch also forces the image view visible.
                            if (remoteAinalKeyStatus == 1 && remoteAinalKey != null && !remoteAinalKey.equals("")) {
                                multiDeviceReceivedMediaViewHolder.receivedImage.setVisibility(View.VISIBLE);
                                String thumbpath = cursor.getString(cursor.getColumnIndexOrThrow("thumbfilepath"));
                                File thumb = new File(thumbpath);
                                if (thumb.exists()) {
                                    Uri uploadUri = Uri.fromFile(new File(thumbpath));
                                    Glide.with(context)
                                            .load(uploadUri)
                                            .apply(new RequestOptions().placeholder(R.drawable.imageplaceholder))
                                            .into(multiDeviceReceivedMediaViewHolder.receivedImage);
                                }
                            }
                        }
                        String fileName = cursor.getString(cursor.getColumnIndexOrThrow("chatfilename"));
                        multiDeviceReceivedMediaViewHolder.receivedImageText.setText(fileName);
                        multiDeviceReceivedMediaViewHolder.receivedImageText.setVisibility(View.GONE);
                        if (highlightSearch) {
                            highlightSearchText(multiDeviceReceivedMediaViewHolder.receivedImageText, fileName);
                        }

                    } else if (cursor.getInt(cursor.getColumnIndex("message_type")) == 5) {
                        multiDeviceReceivedMediaViewHolder.rootView.setBackground(context.getResources().getDrawable(R.drawable.chat_l));
                        String mediaIdString = cursor.getString(cursor.getColumnIndexOrThrow("chat_id"));
                        String remoteAinalKey = cursor.getString(cursor.getColumnIndexOrThrow("thumbainalkey"));
                        int remoteAinalKeyStatus = cursor.getInt(cursor.getColumnIndexOrThrow("thumbainalstatus"));
                        multiDeviceReceivedMediaViewHolder.videoPlayIcon.setVisibility(View.VISIBLE);
                        //Update transfer view or hide it depending on whether transfer is completed.
                        String downloadPath = cursor.getString(cursor.getColumnIndexOrThrow("download_file_path"));
                        int transferPercent = cursor.getInt(cursor.getColumnIndexOrThrow("transfer_percentage"));
                        File downloadedFile = new File(downloadPath);
                        if (downloadedFile.exists() && transferPercent == 100) {      //Transfer completed
                            if (downloadingIds.contains(mediaIdString)) {
                                downloadingIds.remove(mediaIdString);
                            }
                        } else {   //Transfer not complete
                            multiDeviceReceivedMediaViewHolder.transferLayout.setVisibility(View.VISIBLE);
                            long fileSize = cursor.getLong(cursor.getColumnIndexOrThrow("file_size"));
                            String downloadedSize = formatFileSize((transferPercent * (fileSize / 100)));
                            String totalSize = formatFileSize(fileSize);
                            multiDeviceReceivedMediaViewHolder.fileSizeText.setText(downloadedSize + "/" + totalSize);
                            multiDeviceReceivedMediaViewHolder.progressBar.setProgress(transferPercent);

                            if (downloadingIds.contains(mediaIdString)) {
                                multiDeviceReceivedMediaViewHolder.transferIcon.setVisibility(View.GONE);
                                multiDeviceReceivedMediaViewHolder.cancelIcon.setVisibility(View.VISIBLE);
                            } else {
                                multiDeviceReceivedMediaViewHolder.cancelIcon.setVisibility(View.GONE);
                                multiDeviceReceivedMediaViewHolder.transferIcon.setVisibility(View.VISIBLE);
                            }

                        }

                        if (downloadedFile.exists() && transferPercent == 100) { //Fetch from download path
                            Uri uploadUri = Uri.fromFile(new File(downloadPath));
                            Glide.with(context)
                                    .load(uploadUri)
                                    .apply(new RequestOptions().placeholder(R.drawable.imageplaceholder))
                                    .into(multiDeviceReceivedMediaViewHolder.receivedImage);

                        } else {          //Fetch from thumb path
                            if (remoteAinalKeyStatus == 1 && remoteAinalKey != null && !remoteAinalKey.equals("")) {
                                String thumbpath = cursor.getString(cursor.getColumnIndexOrThrow("thumbfilepath"));
                                File thumb = new File(thumbpath);
                                if (thumb.exists()) {
                                    Uri uploadUri = Uri.fromFile(new File(thumbpath));
                                    Glide.with(context)
                                            .load(uploadUri)
                                            .apply(new RequestOptions().placeholder(R.drawable.imageplaceholder))
                                            .into(multiDeviceReceivedMediaViewHolder.receivedImage);
                                }
                            }
                        }
                        String fileName = cursor.getString(cursor.getColumnIndexOrThrow("chatfilename"));
                        multiDeviceReceivedMediaViewHolder.receivedImageText.setText(fileName);
                        multiDeviceReceivedMediaViewHolder.receivedImageText.setVisibility(View.GONE);
                        if (highlightSearch) {
                            highlightSearchText(multiDeviceReceivedMediaViewHolder.receivedImageText, fileName);
                        }

                    } else if (cursor.getInt(cursor.getColumnIndex("message_type")) == 7) {
                        // Received document row: the icon replaces the picture and the file name
                        // stays visible while the overlay shows progress.
                        multiDeviceReceivedMediaViewHolder.rootView.setBackground(context.getResources().getDrawable(R.drawable.chat_l));
                        multiDeviceReceivedMediaViewHolder.documentIcon.setVisibility(View.VISIBLE);
                        multiDeviceReceivedMediaViewHolder.receivedImage.setVisibility(View.GONE);

                        String mediaIdString = cursor.getString(cursor.getColumnIndexOrThrow("chat_id"));
                        //Update transfer view or hide it depending on whether transfer is completed.
                        String downloadPath = cursor.getString(cursor.getColumnIndexOrThrow("download_file_path"));
                        int transferPercent = cursor.getInt(cursor.getColumnIndexOrThrow("transfer_percentage"));
                        File downloadedFile = new File(downloadPath);
                        if (downloadedFile.exists() && transferPercent == 100) {      //Transfer completed
                            if (downloadingIds.contains(mediaIdString)) {
                                downloadingIds.remove(mediaIdString);
                            }
                        } else {   //Transfer not complete
                            multiDeviceReceivedMediaViewHolder.transferLayout.setVisibility(View.VISIBLE);
                            long fileSize = cursor.getLong(cursor.getColumnIndexOrThrow("file_size"));
                            String downloadedSize = formatFileSize((transferPercent * (fileSize / 100)));
                            String totalSize = formatFileSize(fileSize);
                            multiDeviceReceivedMediaViewHolder.fileSizeText.setText(downloadedSize + "/" + totalSize);
                            multiDeviceReceivedMediaViewHolder.progressBar.setProgress(transferPercent);

                            if (downloadingIds.contains(mediaIdString)) {
                                multiDeviceReceivedMediaViewHolder.transferIcon.setVisibility(View.GONE);
                                multiDeviceReceivedMediaViewHolder.cancelIcon.setVisibility(View.VISIBLE);
                            } else {
                                multiDeviceReceivedMediaViewHolder.cancelIcon.setVisibility(View.GONE);
                                multiDeviceReceivedMediaViewHolder.transferIcon.setVisibility(View.VISIBLE);
                            }

                        }

                        String fileName = cursor.getString(cursor.getColumnIndexOrThrow("chatfilename"));
                        multiDeviceReceivedMediaViewHolder.receivedImageText.setText(fileName);
                        multiDeviceReceivedMediaViewHolder.receivedImageText.setVisibility(View.VISIBLE);
                        if (highlightSearch) {
                            highlightSearchText(multiDeviceReceivedMediaViewHolder.receivedImageText, fileName);
                        }

                    } else if (cursor.getInt(cursor.getColumnIndex("message_type")) == 8) {
                        // Received voice row: the player replaces the picture layout and plays
                        // only a complete download.
                        multiDeviceReceivedMediaViewHolder.rootView.setBackground(context.getResources().getDrawable(R.drawable.chat_l));

                        multiDeviceReceivedMediaViewHolder.receiveImageLayout.setVisibility(View.GONE);
                        multiDeviceReceivedMediaViewHolder.audioLayout.setVisibility(View.VISIBLE);
                        String mediaIdString = cursor.getString(cursor.getColumnIndexOrThrow("chat_id"));
                        //Update transfer view or hide it depending on whether transfer is completed.
                        String downloadPath = cursor.getString(cursor.getColumnIndexOrThrow("download_file_path"));
                        int transferPercent = cursor.getInt(cursor.getColumnIndexOrThrow("transfer_percentage"));
                        File downloadedFile = new File(downloadPath);
                        if (downloadedFile.exists() && transferPercent == 100) {      //Transfer completed
                            if (downloadingIds.contains(mediaIdString)) {
                                downloadingIds.remove(mediaIdString);
                            }
                        } else {   //Transfer not complete
                            multiDeviceReceivedMediaViewHolder.transferLayout.setVisibility(View.VISIBLE);
                            long fileSize = cursor.getLong(cursor.getColumnIndexOrThrow("file_size"));
                            String downloadedSize = formatFileSize((transferPercent * (fileSize / 100)));
                            String totalSize = formatFileSize(fileSize);
                            multiDeviceReceivedMediaViewHolder.fileSizeText.setText(downloadedSize + "/" + totalSize);
                            multiDeviceReceivedMediaViewHolder.progressBar.setProgress(transferPercent);

                            if (downloadingIds.contains(mediaIdString)) {
                                multiDeviceReceivedMediaViewHolder.transferIcon.setVisibility(View.GONE);
                                multiDeviceReceivedMediaViewHolder.cancelIcon.setVisibility(View.VISIBLE);
                            } else {
                                multiDeviceReceivedMediaViewHolder.cancelIcon.setVisibility(View.GONE);
                                multiDeviceReceivedMediaViewHolder.transferIcon.setVisibility(View.VISIBLE);
                            }

                        }
                        String fileName = cursor.getString(cursor.getColumnIndexOrThrow("chatfilename"));


                        if (downloadedFile.exists() && transferPercent == 100) {
                            String downloadedFilePath = cursor.getString(cursor.getColumnIndexOrThrow("download_file_path"));
                            multiDeviceReceivedMediaViewHolder.audioLengthText.setText(getAudioDuration(downloadedFilePath));
                            int duration = getAudioDurationMillis(downloadedFilePath);
                            multiDeviceReceivedMediaViewHolder.audioSeekBar.setMax(duration);
                            if (playingChatId.equals(mediaIdString)) {
                                multiDeviceReceivedMediaViewHolder.playButton.setVisibility(View.INVISIBLE);
                                multiDeviceReceivedMediaViewHolder.pauseButton.setVisibility(View.VISIBLE);

                                if (mediaPlayer != null) {
                                    multiDeviceReceivedMediaViewHolder.audioSeekBar.setProgress(mediaPlayer.getCurrentPosition());
                                    int cd = mediaPlayer.getCurrentPosition();
                                    String remainingTime = formatDuration(cd) + "/" + getAudioDuration(downloadedFilePath);
                                    multiDeviceReceivedMediaViewHolder.audioLengthText.setText(remainingTime);
                                }
                            } else {
                                multiDeviceReceivedMediaViewHolder.pauseButton.setVisibility(View.INVISIBLE);
                                multiDeviceReceivedMediaViewHolder.playButton.setVisibility(View.VISIBLE);
                                multiDeviceReceivedMediaViewHolder.audioSeekBar.setProgress(0);
                            }
                        } else {
                            multiDeviceReceivedMediaViewHolder.audioLengthText.setText("00:00");
                            multiDeviceReceivedMediaViewHolder.audioSeekBar.setMax(0);
                        }
                        multiDeviceReceivedMediaViewHolder.audioText.setText(fileName);
                        multiDeviceReceivedMediaViewHolder.timeText.setText(chatTime);
                        if (highlightSearch) {
                            highlightSearchText(multiDeviceReceivedMediaViewHolder.receivedImageText, fileName);
                        }

                    }

                    // The forwarded label is touched here only when the status check fails, and it
                    // was already set from the same column above, so both paths end the same way.
                    if (cursor.getInt(cursor.getColumnIndexOrThrow("status")) == 2 || cursor.getInt(cursor.getColumnIndexOrThrow("status")) == 3 || cursor.getInt(cursor.getColumnIndexOrThrow("status")) == 4) {
                        transferManager.updateReadStatus(cursor.getString(cursor.getColumnIndexOrThrow("chat_id")));
                    } else if (cursor.getString(cursor.getColumnIndexOrThrow("chatisforward")).equals("0")) {
                        multiDeviceReceivedMediaViewHolder.forwardLayout.setVisibility(View.GONE);
                    } else {
                        multiDeviceReceivedMediaViewHolder.forwardLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                }

                case 6: {
                    // Notice rows show the message column as plain text under an optional date
                    // header; only types 9, 10 and 11 are mapped to this view type.
                    NoticeViewHolder noticeViewHolder = (NoticeViewHolder) holder;
                    if (previousDate != null && previousDate.equals(chatDate)) {
                        noticeViewHolder.dateText.setVisibility(View.GONE);
                    } else {
                        noticeViewHolder.dateText.setVisibility(View.VISIBLE);
                        if (DateUtils.isToday(time))
                            noticeViewHolder.dateText.setText("Today");
                        else if (isYesterday(time))
                            noticeViewHolder.dateText.setText("Yesterday");
                        else
                            noticeViewHolder.dateText.setText(chatDate);
                    }

                    if (cursor.getInt(cursor.getColumnIndex("message_type")) == 9 || cursor.getInt(cursor.getColumnIndex("message_type")) == 10 || cursor.getInt(cursor.getColumnIndex("message_type")) == 11) {
                        String noticeText = cursor.getString(cursor.getColumnIndexOrThrow("message"));
                        noticeViewHolder.sendText.setText(noticeText);
                        if (highlightSearch) {
                            highlightSearchText(noticeViewHolder.sendText, noticeText);
                        }

                    }

                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Colours only the first case-insensitive match of searchText red and replaces the view's text
     * with a new Spannable of strToCompare. Example: Hello World searched for wor gives a span
     * from 6 to 9. The span length comes from searchText, which assumes lowercasing keeps its
     * length.
     */
    private void highlightSearchText(TextView textView, String strToCompare) {
        try {
            // The containment test lowercases with the default locale and the index with
            // Locale.US; the -1 check below covers a match that the first finds and the second
            // does not.
            if (strToCompare.toLowerCase().contains(searchText.toLowerCase())) {
                int startPos = strToCompare.toLowerCase(Locale.US).indexOf(searchText.toLowerCase(Locale.US));
                int endPos = startPos + searchText.length();

                if (startPos != -1) // This should always be true, just a sanity check
                {
                    // Built from the plain string each time, so spans the view held before, such
                    // as links or mention colours, are not carried over.
                    Spannable spannable = Spannable.Factory.getInstance().newSpannable(strToCompare);
                    spannable.setSpan(new ForegroundColorSpan(Color.RED), startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textView.setText(spannable, TextView.BufferType.SPANNABLE);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Steps the current time back one day with Calendar.add and compares year, month and day in
     * the default time zone, so month and year boundaries work. Example: on the first day of a
     * month, a time on the last day of the previous month returns true.
     */
    public static boolean isYesterday(long time) {

        Calendar now = Calendar.getInstance();
        Calendar cdate = Calendar.getInstance();
        cdate.setTimeInMillis(time);

        now.add(Calendar.DATE, -1);

        return now.get(Calendar.YEAR) == cdate.get(Calendar.YEAR)
                && now.get(Calendar.MONTH) == cdate.get(Calendar.MONTH)
                && now.get(Calendar.DATE) == cdate.get(Calendar.DATE);
    }

    /**
     * Day-month-year with two-digit day and month in the default time zone; onBindViewHolder
     * compares these strings to place date headers, so two times match only when they fall on the
     * same local day. Returns an empty string on failure.
     */
    private String formatDate(long dateTime) {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
            Date fDate = new Date(dateTime);
            return dateFormat.format(fDate);
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * Twelve-hour clock with an AM/PM marker in the default locale; returns an empty string on
     * failure.
     */
    private String formatTime(long dateTime) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a");
            Date fDate = new Date(dateTime);
            return formatter.format(fDate);
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * Opens a local file in whatever app handles its content type, or starts its download when the
     * caller could not build a URI because the file is missing or incomplete.
     */
    private void openFile(Uri fileUri, String contentType, int position, View viewHolder) {
        try {
            if (fileUri != null) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(fileUri, contentType);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // NEW_TASK lets the activity start when context is not an Activity;
                // READ_URI_PERMISSION lets the receiving app read a FileProvider URI.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {                                                                        //File does not exist. Do not open. Start download.
                // Re-enters onItemAction as a plain click with view type 2 and DOWNLOAD, which
                // reaches handleTransfer for image, video, document and voice rows; a location row
                // ignores it.
                onItemAction(0, position, 2, viewHolder, ChatAction.DOWNLOAD);
                Toast.makeText(context, "Please wait.. Downloading.", Toast.LENGTH_SHORT).show();
            }
        } catch (ActivityNotFoundException anfe) {
            anfe.printStackTrace();
            Toast.makeText(context, "No Application found to open the file<" + contentType + ">.", Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Dispatches an action to transferManager, then reloads the whole chat list so transfer icons
     * redraw. The reload goes through swapCursor with search off, so a search result list is
     * replaced by the full conversation and highlighting ends.
     */
    private void handleTransfer(ChatAction action, String chatId, String path) {
        try {
            if (action == ChatAction.UPLOAD) {
                // Uploads and their cancels are not tracked in downloadingIds; the sent bubble
                // reads pendingAutoIds and the auto-send column instead.
                transferManager.startUpload(chatId);
            } else if (action == ChatAction.UPLOADCANCEL) {
                transferManager.cancelTransfer(chatId);
            } else if (action == ChatAction.DOWNLOAD) {
                // Without a network the method returns before recording the id or reloading, so
                // the row keeps its download icon.
                if (!AppUtils.isNetworkAvailable(context)) {
                    Toast.makeText(context, "No internet", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The guarded add keeps each id at most once, so one remove on cancel or
                // completion clears it.
                if (!downloadingIds.contains(chatId))
                    downloadingIds.add(chatId);
                transferManager.startDownload(chatId);

            } else if (action == ChatAction.DOWNLOADCANCEL) {
                // Removing the id lets the row fall back to the download icon on the reload below.
                transferManager.cancelTransfer(chatId);

                if (downloadingIds.contains(chatId))
                    downloadingIds.remove(chatId);
            }
            Cursor cur = UserSession.getChats(chatColumn, destinationGroupId);
            swapCursor(cur, false, "");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Requests music-stream focus, prepares the clip synchronously on the calling thread, starts
     * it and schedules the first progress tick a second later; the end of playback goes to
     * stopAudio. mediaPlayer is overwritten here without releasing an earlier player, so callers
     * stop any current one first, as onItemAction does.
     */
    private void playAudio(Uri uri) {
        try {
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(context, uri);
            mediaPlayer.prepare();
            mediaPlayer.start();

            handler.postDelayed(progressUpdater, 1000);

            // On completion the player is stopped and released like a pause, and the reload
            // returns the row to its play button.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Log.i(logTag, "Audio completed listener");
                    stopAudio();

                }
            });

        } catch (Exception ex) {
            // On failure, such as an unreadable file, the half-built player is released, focus is
            // given back and a toast is shown.
            ex.printStackTrace();
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            audioManager.abandonAudioFocus(audioFocusListener);
            Toast.makeText(context, "Error!", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Empties the selection without notifying the RecyclerView, so highlighted rows keep their
     * background until something triggers a rebind.
     */
    public void clearSelection() {
        try {
            selectedPositions.clear();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Holder for sent text and contact bubbles; taps on the row go to onItemAction as view type 1,
     * while taps on the quoted block jump to the replied message.
     */
    public class SentTextViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private final TextView timestampText;
        TextView dateText;
        TextView messageText;
        ImageView statusIcon;
        RelativeLayout sendLayout;
        LinearLayout forwardLayout;
        LinearLayout chatLayout;
        ImageView contactIcon;
        TextView originalNameText;
        TextView originalContentText;
        ImageView originalMedia;
        RelativeLayout originalLayout;

        public SentTextViewHolder(View itemView) {
            super(itemView);
            dateText = (TextView) itemView.findViewById(R.id.dateView);
            sendLayout = (RelativeLayout) itemView.findViewById(R.id.send_layout);
            messageText = (TextView) itemView.findViewById(R.id.chat_send_text);
            statusIcon = (ImageView) itemView.findViewById(R.id.sender_message_status_img);
            timestampText = (TextView) itemView.findViewById(R.id.msg_timestamp_tv);
            forwardLayout = (LinearLayout) itemView.findViewById(R.id.forwardLayout);
            originalLayout = (RelativeLayout) itemView.findViewById(R.id.originalChatLayout);
            originalMedia = (ImageView) itemView.findViewById(R.id.originalChatMedia);
            originalNameText = (TextView) itemView.findViewById(R.id.originalNameTv);
            originalContentText = (TextView) itemView.findViewById(R.id.originalContentTv);
            chatLayout = (LinearLayout) itemView.findViewById(R.id.chat_layout);
            contactIcon = (ImageView) itemView.findViewById(R.id.contactplaceholder);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            originalLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            Log.i(logTag, "MyViewHolder1 item clicked");
            int position = getAdapterPosition();
            // Reply jump: scans a freshly queried full chat list for the chat_id stored in
            // replychatid and scrolls to its index; when no row matches, the index stays 0 and the
            // list scrolls to the top.
            if (view.getId() == originalLayout.getId()) {
                AppLogger.logger.info("Roll1");
                cursor.moveToPosition(position);

                String replychatId = cursor.getString(cursor.getColumnIndexOrThrow("replychatid"));
                int replyChatIdPosition = 0;
                AppLogger.logger.info("Roll1 replychatID:" + replychatId);
                AppLogger.logger.info("Roll1 destination:" + destinationGroupId);

                // The index comes from the full list, not from the adapter's cursor, so it matches
                // adapter positions only while the adapter shows that same full list and not
                // search results.
                Cursor cur = UserSession.getChats(chatColumn, destinationGroupId);
                AppLogger.logger.info("Roll1 cur.getCount:" + cur.getCount());

                while (cur.moveToNext()) {
                    String chatId = cur.getString(cur.getColumnIndexOrThrow("chat_id"));
                    if (chatId.equals(replychatId)) {
                        replyChatIdPosition = cur.getPosition();
                        break;
                    }
                }

                cur.close();
                AppLogger.logger.info("Roll1 replychatidposition:" + replyChatIdPosition);
                callback.scrollToPosition(replyChatIdPosition);
            } else {
                // Any other tap is a plain click for view type 1, which only contact cards act on.
                onItemAction(0, position, 1, view, ChatAction.DEFAULT);
            }
        }

        /**
         * A long press starts or extends the selection, and returning true consumes it so no click
         * follows.
         */
        @Override
        public boolean onLongClick(View view) {
            int position = getAdapterPosition();
            onItemAction(1, position, 1, view, ChatAction.DEFAULT);
            return true;
        }

    }

    /**
     * Holder for received text and contact bubbles, reported to onItemAction as view type 3, with
     * the same reply jump as the sent text holder.
     */
    public class ReceivedTextViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView dateText;
        TextView senderNameText;
        RelativeLayout receiveLayout;
        TextView messageText;
        TextView timeText;
        ImageView contactIcon;
        ImageView originalMedia;
        TextView originalNameText;
        TextView originalContentText;
        LinearLayout forwardLayout;
        RelativeLayout originalLayout;

        public ReceivedTextViewHolder(View itemView) {
            super(itemView);
            dateText = (TextView) itemView.findViewById(R.id.dateView);
            receiveLayout = (RelativeLayout) itemView.findViewById(R.id.receive_layout);
            messageText = (TextView) itemView.findViewById(R.id.chat_receive_text);
            timeText = (TextView) itemView.findViewById(R.id.chat_receive_time);
            contactIcon = (ImageView) itemView.findViewById(R.id.contactplaceholder);
            senderNameText = (TextView) itemView.findViewById(R.id.sendername);
            originalLayout = (RelativeLayout) itemView.findViewById(R.id.originalChatLayout);
            originalMedia = (ImageView) itemView.findViewById(R.id.originalChatMedia);
            originalNameText = (TextView) itemView.findViewById(R.id.originalNameTv);
            originalContentText = (TextView) itemView.findViewById(R.id.originalContentTv);
            forwardLayout = (LinearLayout) itemView.findViewById(R.id.forwardLayout);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            // Only the quoted block gets its own click listener; a tap on it is handled there
            // instead of by the row.
            originalLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            if (view.getId() == originalLayout.getId()) {
                AppLogger.logger.info("Roll3");
                // Reads this row's replychatid from the shared cursor at the position the holder
                // had when tapped.
                cursor.moveToPosition(position);

                String replychatId = cursor.getString(cursor.getColumnIndexOrThrow("replychatid"));
                int replyChatIdPosition = 0;
                AppLogger.logger.info("Roll3 replychatID:" + replychatId);
                AppLogger.logger.info("Roll3 destination:" + destinationGroupId);
                Cursor cur = UserSession.getChats(chatColumn, destinationGroupId);
                AppLogger.logger.info("Roll3 cur.getCount:" + cur.getCount());

                while (cur.moveToNext()) {
                    String chatId = cur.getString(cur.getColumnIndexOrThrow("chat_id"));
                    if (chatId.equals(replychatId)) {
                        replyChatIdPosition = cur.getPosition();
                        break;
                    }
                }
                cur.close();
                AppLogger.logger.info("Roll3 replychatidposition:" + replyChatIdPosition);
                callback.scrollToPosition(replyChatIdPosition);
            } else {
                // Plain tap on a received text row; only contact cards react to it.
                onItemAction(0, position, 3, view, ChatAction.DEFAULT);
            }

        }

        @Override
        public boolean onLongClick(View view) {
            int position = getAdapterPosition();
            onItemAction(1, position, 3, view, ChatAction.DEFAULT);
            return true;
        }
    }


    /**
     * Holder for media sent from this device; every control routes through onClick so the action
     * value tells onItemAction which control was hit, and the seek bar drives playback of the row
     * that is playing.
     */
    public class SentMediaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, SeekBar.OnSeekBarChangeListener {
        TextView dateText;
        RelativeLayout sendLayout;
        ImageView sentImage;
        TextView sentImageText;
        private final TextView timestampText;
        ImageView statusIcon;
        DonutProgress progressBar;
        ImageView transferIcon;
        RelativeLayout transferLayout;
        TextView fileSizeText;
        ImageView documentIcon;
        ImageView videoPlayIcon;
        RelativeLayout sentImageLayout;
        RelativeLayout audioLayout;
        TextView audioText;
        TextView audioLengthText;
        ImageView playButton;
        ImageView pauseButton;
        ImageView cancelIcon;
        SeekBar audioSeekBar;
        int boundPosition;
        RelativeLayout originalLayout;
        ImageView originalMedia;
        TextView originalNameText;
        TextView originalContentText;
        TextView captionText;
        LinearLayout forwardLayout;
        public ConstraintLayout rootView;

        public SentMediaViewHolder(View itemView) {
            super(itemView);
            rootView = (ConstraintLayout) itemView.findViewById(R.id.root_view);
            forwardLayout = (LinearLayout) itemView.findViewById(R.id.forwardLayout);
            dateText = (TextView) itemView.findViewById(R.id.dateView);
            sendLayout = (RelativeLayout) itemView.findViewById(R.id.send_layout);
            sentImage = (ImageView) itemView.findViewById(R.id.sent_imageview);
            sentImageText = (TextView) itemView.findViewById(R.id.sentimagetext);
            statusIcon = (ImageView) itemView.findViewById(R.id.sender_message_status_img);
            timestampText = (TextView) itemView.findViewById(R.id.msg_timestamp_tv);
            progressBar = (DonutProgress) itemView.findViewById(R.id.progressBar);
            transferIcon = (ImageView) itemView.findViewById(R.id.uploaddownloadimage);
            transferLayout = (RelativeLayout) itemView.findViewById(R.id.uploaddownloadlayout);
            fileSizeText = (TextView) itemView.findViewById(R.id.filesize);
            documentIcon = (ImageView) itemView.findViewById(R.id.sender_document_img);
            videoPlayIcon = (ImageView) itemView.findViewById(R.id.video_play_icon);
            sentImageLayout = (RelativeLayout) itemView.findViewById(R.id.sent_imagelayout);
            audioLayout = (RelativeLayout) itemView.findViewById(R.id.audiolayout);
            audioText = (TextView) itemView.findViewById(R.id.audioimagetext);
            audioLengthText = (TextView) itemView.findViewById(R.id.audiolength);
            playButton = (ImageView) itemView.findViewById(R.id.audioplaybutton);
            pauseButton = (ImageView) itemView.findViewById(R.id.audiopausebutton);
            cancelIcon = (ImageView) itemView.findViewById(R.id.uploaddownloadcloseimage);
            audioSeekBar = (SeekBar) itemView.findViewById(R.id.audio_seekBar);


            originalLayout = (RelativeLayout) itemView.findViewById(R.id.originalChatLayout);
            originalMedia = (ImageView) itemView.findViewById(R.id.originalChatMedia);
            originalNameText = (TextView) itemView.findViewById(R.id.originalNameTv);
            originalContentText = (TextView) itemView.findViewById(R.id.originalContentTv);
            captionText = (TextView) itemView.findViewById(R.id.captionTextTv);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            playButton.setOnClickListener(this);
            // Long presses on the controls also start selection rather than being ignored, because
            // onLongClick always reports DEFAULT.
            playButton.setOnLongClickListener(this);
            pauseButton.setOnClickListener(this);
            pauseButton.setOnLongClickListener(this);
            transferIcon.setOnClickListener(this);
            transferIcon.setOnLongClickListener(this);
            cancelIcon.setOnClickListener(this);
            cancelIcon.setOnLongClickListener(this);
            audioSeekBar.setOnSeekBarChangeListener(this);

            originalLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Read first; the reply jump and onItemAction both use it as the cursor row.
            int clickedposition = getAdapterPosition();
            ChatAction action = ChatAction.DEFAULT;
            // Control ids map to actions: play, pause, the transfer icon as UPLOAD and the cancel
            // icon as UPLOADCANCEL; a tap anywhere else is DEFAULT.
            if (view.getId() == playButton.getId()) {
                action = ChatAction.AUDIOPLAY;
            } else if (view.getId() == pauseButton.getId()) {
                action = ChatAction.AUDIOPAUSE;
            } else if (view.getId() == transferIcon.getId()) {
                action = ChatAction.UPLOAD;
            } else if (view.getId() == cancelIcon.getId()) {
                action = ChatAction.UPLOADCANCEL;
            } else if (view.getId() == originalLayout.getId()) {
                AppLogger.logger.info("Roll2");
                cursor.moveToPosition(clickedposition);

                String replychatId = cursor.getString(cursor.getColumnIndexOrThrow("replychatid"));
                int replyChatIdPosition = 0;
                AppLogger.logger.info("Roll2 replychatID:" + replychatId);
                AppLogger.logger.info("Roll2 destination:" + destinationGroupId);
                Cursor cur = UserSession.getChats(chatColumn, destinationGroupId);
                AppLogger.logger.info("Roll2 cur.getCount:" + cur.getCount());

                while (cur.moveToNext()) {
                    String chatId = cur.getString(cur.getColumnIndexOrThrow("chat_id"));
                    if (chatId.equals(replychatId)) {
                        replyChatIdPosition = cur.getPosition();
                        break;
                    }
                }
                cur.close();
                AppLogger.logger.info("Roll2 replychatidposition:" + replyChatIdPosition);
                callback.scrollToPosition(replyChatIdPosition);
                // Returns early so a tap on the quoted block is not also handled as a click on the
                // row.
                return;


            }
            onItemAction(0, clickedposition, 2, view, action);
        }

        @Override
        public boolean onLongClick(View view) {
            int position = getAdapterPosition();
            onItemAction(1, position, 2, view, ChatAction.DEFAULT);
            return true;
        }

        /**
         * Seeks only for user drags on the playing row while audio plays. The setProgress calls made
         * during binding also fire this method, with fromUser false, and only update seekPosition.
         */
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            Log.i(logTag, "SeekBar changed progress: " + progress + " , position: " + boundPosition);
            getAdapterPosition();
            seekPosition = progress;
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                // Short-circuit order means a bind-time update never moves the cursor in the
                // middle of onBindViewHolder.
                if (fromUser && cursor.moveToPosition(getAdapterPosition()) && playingChatId.equals(cursor.getString(cursor.getColumnIndexOrThrow("chat_id")))) {
                    mediaPlayer.seekTo(progress);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * Holder for media sent from another device; same controls as the sent media holder, but the
     * transfer and cancel icons mean download and download-cancel, and it has no reply block.
     */
    public class MultiDeviceSentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, SeekBar.OnSeekBarChangeListener {
        TextView dateText;
        RelativeLayout sendLayout;
        ConstraintLayout rootView;
        ImageView sentImage;
        TextView sentImageText;
        private final TextView timestampText;
        ImageView statusIcon;
        DonutProgress progressBar;
        ImageView transferIcon;
        RelativeLayout transferLayout;
        TextView fileSizeText;
        ImageView documentIcon;
        ImageView videoPlayIcon;
        RelativeLayout sentImageLayout;
        RelativeLayout audioLayout;
        TextView audioText;
        TextView audioLengthText;
        ImageView playButton;
        ImageView pauseButton;
        ImageView cancelIcon;
        SeekBar audioSeekBar;
        int boundPosition;

        public MultiDeviceSentViewHolder(View itemView) {
            super(itemView);
            dateText = (TextView) itemView.findViewById(R.id.dateView);
            sendLayout = (RelativeLayout) itemView.findViewById(R.id.send_layout);
            rootView = (ConstraintLayout) itemView.findViewById(R.id.root_view);
            statusIcon = (ImageView) itemView.findViewById(R.id.sender_message_status_img);
            timestampText = (TextView) itemView.findViewById(R.id.msg_timestamp_tv);
            sentImage = (ImageView) itemView.findViewById(R.id.sent_imageview);
            sentImageText = (TextView) itemView.findViewById(R.id.sentimagetext);
            progressBar = (DonutProgress) itemView.findViewById(R.id.progressBar);
            transferIcon = (ImageView) itemView.findViewById(R.id.uploaddownloadimage);
            transferLayout = (RelativeLayout) itemView.findViewById(R.id.uploaddownloadlayout);
            fileSizeText = (TextView) itemView.findViewById(R.id.filesize);
            documentIcon = (ImageView) itemView.findViewById(R.id.sender_document_img);
            videoPlayIcon = (ImageView) itemView.findViewById(R.id.video_play_icon);
            sentImageLayout = (RelativeLayout) itemView.findViewById(R.id.sent_imagelayout);
            audioLayout = (RelativeLayout) itemView.findViewById(R.id.audiolayout);
            audioText = (TextView) itemView.findViewById(R.id.audioimagetext);
            audioLengthText = (TextView) itemView.findViewById(R.id.audiolength);
            playButton = (ImageView) itemView.findViewById(R.id.audioplaybutton);
            pauseButton = (ImageView) itemView.findViewById(R.id.audiopausebutton);
            cancelIcon = (ImageView) itemView.findViewById(R.id.uploaddownloadcloseimage);
            audioSeekBar = (SeekBar) itemView.findViewById(R.id.audio_seekBar);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            playButton.setOnClickListener(this);
            playButton.setOnLongClickListener(this);
            pauseButton.setOnClickListener(this);
            pauseButton.setOnLongClickListener(this);
            transferIcon.setOnClickListener(this);
            transferIcon.setOnLongClickListener(this);
            cancelIcon.setOnClickListener(this);
            cancelIcon.setOnLongClickListener(this);
            audioSeekBar.setOnSeekBarChangeListener(this);
        }

        @Override
        public void onClick(View view) {
            int clickedposition = getAdapterPosition();
            ChatAction action = ChatAction.DEFAULT;
            if (view.getId() == playButton.getId()) {
                action = ChatAction.AUDIOPLAY;
            } else if (view.getId() == pauseButton.getId()) {
                action = ChatAction.AUDIOPAUSE;
            } else if (view.getId() == transferIcon.getId()) {
                // DOWNLOAD rather than UPLOAD, matching the download overlay this holder shows.
                action = ChatAction.DOWNLOAD;
            } else if (view.getId() == cancelIcon.getId()) {
                action = ChatAction.DOWNLOADCANCEL;
            }
            // Reported as view type 5, which makes onItemAction read download_file_path for this
            // row.
            onItemAction(0, clickedposition, 5, view, action);
        }

        @Override
        public boolean onLongClick(View view) {
            int position = getAdapterPosition();
            onItemAction(1, position, 5, view, ChatAction.DEFAULT);
            return true;
        }

        /**
         * Records every change in seekPosition, but seeks only for a user drag while audio plays
         * on the row whose chat_id equals playingChatId, so dragging another row's seek bar cannot
         * move the current clip.
         */
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            Log.i(logTag, "SeekBar changed progress: " + progress + " , position: " + boundPosition);
            getAdapterPosition();
            seekPosition = progress;
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                if (fromUser && cursor.moveToPosition(getAdapterPosition()) && playingChatId.equals(cursor.getString(cursor.getColumnIndexOrThrow("chat_id")))) {
                    mediaPlayer.seekTo(progress);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * Holder for received media, reported as view type 4; like the other-device holder it maps the
     * transfer controls to downloads, and like the sent holders it supports the reply jump.
     */
    public class ReceivedMediaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, SeekBar.OnSeekBarChangeListener {
        TextView dateText;
        RelativeLayout receiveLayout;
        RelativeLayout receiveImageLayout;
        ImageView receivedImage;
        TextView receivedImageText;
        TextView senderNameText;
        ConstraintLayout rootView;
        DonutProgress progressBar;
        ImageView transferIcon;
        RelativeLayout transferLayout;
        TextView fileSizeText;
        ImageView originalMedia;
        TextView originalNameText;
        TextView originalContentText;
        TextView captionText;
        TextView timeText;
        ImageView documentIcon;
        ImageView videoPlayIcon;
        RelativeLayout audioLayout;
        TextView audioText;
        TextView audioLengthText;
        ImageView playButton;
        ImageView pauseButton;
        ImageView cancelIcon;
        SeekBar audioSeekBar;
        int boundPosition;
        LinearLayout forwardLayout;
        RelativeLayout originalLayout;

        public ReceivedMediaViewHolder(View itemView) {
            super(itemView);
            dateText = (TextView) itemView.findViewById(R.id.dateView);
            receiveLayout = (RelativeLayout) itemView.findViewById(R.id.receive_layout);
            receiveImageLayout = (RelativeLayout) itemView.findViewById(R.id.receive_image_layout);
            receivedImage = (ImageView) itemView.findViewById(R.id.recv_imageview);
            receivedImageText = (TextView) itemView.findViewById(R.id.recvimagetext);
            senderNameText = (TextView) itemView.findViewById(R.id.sendername);
            rootView = (ConstraintLayout) itemView.findViewById(R.id.root_view);
            progressBar = (DonutProgress) itemView.findViewById(R.id.progressBar);
            transferIcon = (ImageView) itemView.findViewById(R.id.uploaddownloadimage);
            transferLayout = (RelativeLayout) itemView.findViewById(R.id.uploaddownloadlayout);
            fileSizeText = (TextView) itemView.findViewById(R.id.filesize);

            originalMedia = (ImageView) itemView.findViewById(R.id.originalChatMedia);
            originalNameText = (TextView) itemView.findViewById(R.id.originalNameTv);
            originalContentText = (TextView) itemView.findViewById(R.id.originalContentTv);
            captionText = (TextView) itemView.findViewById(R.id.captionTextTv);
            timeText = (TextView) itemView.findViewById(R.id.chat_receive_time);

            documentIcon = (ImageView) itemView.findViewById(R.id.sender_document_img);
            videoPlayIcon = (ImageView) itemView.findViewById(R.id.video_play_icon);
            audioLayout = (RelativeLayout) itemView.findViewById(R.id.audiolayout);
            receiveImageLayout = (RelativeLayout) itemView.findViewById(R.id.receive_image_layout);
            audioText = (TextView) itemView.findViewById(R.id.audioimagetext);
            audioLengthText = (TextView) itemView.findViewById(R.id.audiolength);
            playButton = (ImageView) itemView.findViewById(R.id.audioplaybutton);
            pauseButton = (ImageView) itemView.findViewById(R.id.audiopausebutton);
            cancelIcon = (ImageView) itemView.findViewById(R.id.uploaddownloadcloseimage);
            audioSeekBar = (SeekBar) itemView.findViewById(R.id.audio_seekBar);

            forwardLayout = (LinearLayout) itemView.findViewById(R.id.forwardLayout);
            originalLayout = (RelativeLayout) itemView.findViewById(R.id.originalChatLayout);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            originalLayout.setOnClickListener(this);
            playButton.setOnClickListener(this);
            playButton.setOnLongClickListener(this);
            pauseButton.setOnClickListener(this);
            pauseButton.setOnLongClickListener(this);
            transferIcon.setOnClickListener(this);
            transferIcon.setOnLongClickListener(this);
            cancelIcon.setOnClickListener(this);
            cancelIcon.setOnLongClickListener(this);
            audioSeekBar.setOnSeekBarChangeListener(this);
        }

        @Override
        public void onClick(View view) {
            int clickedposition = getAdapterPosition();
            ChatAction action = ChatAction.DEFAULT;
            if (view.getId() == playButton.getId()) {
                action = ChatAction.AUDIOPLAY;
            } else if (view.getId() == pauseButton.getId()) {
                action = ChatAction.AUDIOPAUSE;
            } else if (view.getId() == transferIcon.getId()) {
                action = ChatAction.DOWNLOAD;

            } else if (view.getId() == cancelIcon.getId()) {
                action = ChatAction.DOWNLOADCANCEL;
            } else if (view.getId() == originalLayout.getId()) {
                AppLogger.logger.info("Roll4");
                cursor.moveToPosition(clickedposition);

                String replychatId = cursor.getString(cursor.getColumnIndexOrThrow("replychatid"));
                int replyChatIdPosition = 0;
                AppLogger.logger.info("Roll4 replychatID:" + replychatId);
                AppLogger.logger.info("Roll4 destination:" + destinationGroupId);
                Cursor cur = UserSession.getChats(chatColumn, destinationGroupId);
                AppLogger.logger.info("Roll4 cur.getCount:" + cur.getCount());

                while (cur.moveToNext()) {
                    String chatId = cur.getString(cur.getColumnIndexOrThrow("chat_id"));
                    if (chatId.equals(replychatId)) {
                        replyChatIdPosition = cur.getPosition();
                        break;
                    }
                }
                cur.close();
                AppLogger.logger.info("Roll4 replychatidposition:" + replyChatIdPosition);
                callback.scrollToPosition(replyChatIdPosition);
                return;


            }
            // Reported as view type 4, which makes onItemAction use the downloaded copy and
            // require 100 percent before opening it.
            onItemAction(0, clickedposition, 4, view, action);
        }

        @Override
        public boolean onLongClick(View view) {
            int position = getAdapterPosition();
            onItemAction(1, position, 4, view, ChatAction.DEFAULT);
            return true;
        }

        /**
         * Same seek rule as the other media holders; the cursor move it makes does not disturb
         * binding because every bind repositions first.
         */
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            Log.i(logTag, "SeekBar changed progress: " + progress + " , position: " + boundPosition);
            getAdapterPosition();
            seekPosition = progress;
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                if (fromUser && cursor.moveToPosition(getAdapterPosition()) && playingChatId.equals(cursor.getString(cursor.getColumnIndexOrThrow("chat_id")))) {
                    mediaPlayer.seekTo(progress);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * Holder for notice rows; its constructor only finds the date, text and layout views.
     */
    public class NoticeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener{
        TextView dateText;
        TextView sendText;
        RelativeLayout sendLayout;

        public NoticeViewHolder(View itemView) {
            super(itemView);
            dateText = (TextView) itemView.findViewById(R.id.dateView);
            sendLayout = (RelativeLayout) itemView.findViewById(R.id.send_layout);
            sendText = (TextView) itemView.findViewById(R.id.chat_send_text);
        }

        @Override
        public void onClick(View view) {
            Log.i(logTag, "MyViewHolder6 item clicked");

        }

        @Override
        public boolean onLongClick(View view) {
            return true;
        }
    }

    /**
     * Holder for rows with an unknown message type and the fallback when inflation fails; it binds
     * nothing.
     */
    public class EmptyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public EmptyViewHolder(View itemView) {
            super(itemView);

        }

        @Override
        public void onClick(View view) {
            getAdapterPosition();
        }

        @Override
        public boolean onLongClick(View view) {
            return true;
        }

    }

    /**
     * Picks the unit whose threshold the size stays under, dividing by 1024 per step, with two
     * decimals in the default locale. Example: 500 bytes gives 0.49 Kb and 5,000,000 gives 4.77
     * Mb. Sizes of 1,099,511,627,776 bytes or more match no branch and return an empty string, as
     * does a thrown exception.
     */
    public String formatFileSize(long fileSizeToCovert) {
        try {
            DecimalFormat df = new DecimalFormat("0.00");
            float convertSize = fileSizeToCovert;
            if (convertSize < 1024 * 1024) {
                convertSize = convertSize / 1024;
                return df.format(convertSize) + " Kb";
            } else if (convertSize < 1024 * 1024 * 1024) {
                convertSize = convertSize / (1024 * 1024);
                return df.format(convertSize) + " Mb";
            } else if (convertSize < 1024 * 1024 * 1024 * 1024L) {
                // Reached from 1 GiB up to just under 1024 GiB; the 1024L in the test promotes
                // that bound to a long, while 1024 * 1024 * 1024 on its own still fits in an int.
                convertSize = convertSize / (1024 * 1024 * 1024);
                return df.format(convertSize) + " Gb";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * Passes any Glide-loadable model, here the reply message string, to Glide with the shared
     * placeholder.
     */
    protected void loadImage(ImageView view, Object obj) {
        Glide.with(context)
                .load(obj)
                .apply(new RequestOptions().placeholder(R.drawable.imageplaceholder))
                .into(view);
    }

    /**
     * Central handler for taps and long presses from every holder: resolves the row's local file,
     * updates multi-selection and tells the activity, then, for plain clicks only, opens or
     * transfers content according to message_type. While any row is selected, every tap becomes a
     * selection toggle and no content action runs.
     */
    public void onItemAction(int clickType, final int cursorPosition, int receivedSentMedia, View viewHolder, ChatAction action) {  //clickType: 0 for click, 1 for long click; receivedSentMedia: view type of the clicked item
        try {
            Log.i(logTag, "clicktype:" + clickType);
            Log.i(logTag, "cursorposition:" + cursorPosition);
            Log.i(logTag, "action:" + action);
            Log.i(logTag, "viewtype:" + receivedSentMedia);
            // The row is read from the adapter's own cursor, so a search cursor's positions fit.
            Cursor cur = cursor;
            // getAdapterPosition gives -1 while the holder's position is unknown, as during a
            // pending data change; moveToPosition then fails, the reads throw and the catch drops
            // the tap.
            cur.moveToPosition(cursorPosition);
            int chatType = cur.getInt(cur.getColumnIndex("message_type"));
            String chatId = cur.getString(cur.getColumnIndex("chat_id"));
            String contentType = cur.getString(cur.getColumnIndexOrThrow("content_type"));
            String uploadFilePath = cur.getString(cur.getColumnIndexOrThrow("upload_file_path"));
            String downloadFilePath = cur.getString(cur.getColumnIndexOrThrow("download_file_path"));
            int transferPercent = cur.getInt(cur.getColumnIndexOrThrow("transfer_percentage"));
            // For media rows the message column is used as the file name when transfer paths are
            // built below.
            String fileName = cur.getString(cur.getColumnIndexOrThrow("message"));
            boolean isDownloaded = true;
            // View types 4 and 5 use the downloaded copy and count as not ready below 100 percent;
            // rows sent from this device use the upload path and are treated as ready whenever the
            // file exists.
            if (receivedSentMedia == 4 || receivedSentMedia == 5) {
                uploadFilePath = downloadFilePath;
                if (transferPercent < 100) {                       //Transfer not complete. File not ready
                    isDownloaded = false;
                }
            }
            Uri fileUri = null;
            // fileUri stays null when the path is empty, the file is missing or a download is
            // incomplete; openFile and the play action treat null as a reason to download.
            if (!uploadFilePath.equals("") && new File(uploadFilePath).exists()) {              //Check if file is available on system
                if (isDownloaded) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        fileUri = FileProvider.getUriForFile(context.getApplicationContext(), context.getApplicationContext().getPackageName() + ".provider", new File(uploadFilePath));
                    } else {
                        fileUri = Uri.fromFile(new File(uploadFilePath));
                    }
                }
            }

            Log.i(logTag, "chattype:" + chatType);

            // Selection mode: with at least one row selected, a tap is treated as a long press.
            if (selectedPositions.size() >= 1) {
                clickType = 1;
            }
            // Tapping a selected row deselects it whatever the action, so even its play button
            // only unselects. The cast makes remove take the value, not an index. Example:
            // selectedPositions holding 7 and a tap at position 7 leave the list empty.
            if (selectedPositions.contains(cursorPosition)) {
                selectedPositions.remove(((Integer) (cursorPosition)));
                viewHolder.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            } else if (clickType == 1 && action == ChatAction.DEFAULT) {
                // A new selection needs a long press, or any tap while selection mode is on, with
                // action DEFAULT.
                selectedPositions.add(cursorPosition);
                viewHolder.setBackgroundColor(context.getResources().getColor(R.color.chat_options_color));
            }
            Log.i(logTag, "selectedpositions size:" + selectedPositions.size());
            // Called on every tap, even when the selection did not change.
            GroupChatAdvancedActivity.updateSelection(selectedPositions);                                                               //Notify the activity


            // Plain taps on text rows act only on contact cards, which open ContactViewActivity
            // for this chat_id.
            if ((clickType == 0) && (receivedSentMedia == 1 || receivedSentMedia == 3)) {
                if (chatType == 6) {
                    Intent intent = new Intent(context, ContactViewActivity.class);
                    intent.putExtra("chatId", chatId);
                    context.startActivity(intent);
                }
            } else if ((clickType == 0) && (receivedSentMedia == 2 || receivedSentMedia == 4 || receivedSentMedia == 5)) {
                // Location rows act only on a body tap, reading coordinates from the stored
                // payload rather than the row JSON and opening a maps URL.
                if (chatType == 3) {
                    if (action == ChatAction.DEFAULT) {

                        // Coordinates come from transferManager for this chat_id, not from the
                        // message JSON the bubble was drawn from.
                        LocationPayload lPayload = transferManager.getLocationPayload(chatId);

                        Double lat = lPayload.getLatitude();
                        Double lon = lPayload.getLongitude();

                        //open location in google maps
                        String map = "https://maps.google.com/maps?q=loc:" + lat + "," + lon + "&zoom=14&markers=color:blue%7C" + lat + "," + lon;
                        Log.i(logTag, "geoUri to show on map:" + map);
                        // ACTION_VIEW on an https URL lets any installed map app or browser handle
                        // it; NEW_TASK allows a context that is not an Activity.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(map));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);

                    }
                } else if (chatType == 4) {
                    if (action == ChatAction.DEFAULT) {
                        openFile(fileUri, contentType, cursorPosition, viewHolder);
                    } else {
                        // Non-default actions build a target path from the media folder and the
                        // message column, then hand off to handleTransfer.
                        String path = AppConstants.imagePath + File.separator + fileName;
                        handleTransfer(action, chatId, path);
                    }
                } else if (chatType == 5) {
                    if (action == ChatAction.DEFAULT) {
                        openFile(fileUri, contentType, cursorPosition, viewHolder);
                    } else {
                        String path = AppConstants.videoPath + File.separator + fileName;
                        handleTransfer(action, chatId, path);
                    }
                } else if (chatType == 7) {
                    if (action == ChatAction.DEFAULT) {
                        openFile(fileUri, contentType, cursorPosition, viewHolder);
                    } else {
                        String path = AppConstants.documentPath + File.separator + fileName;
                        handleTransfer(action, chatId, path);
                    }
                } else if (chatType == 8 && action != ChatAction.DEFAULT) {
                    // Voice rows ignore body taps; only their play, pause, transfer and cancel
                    // controls act.
                    if (action == ChatAction.AUDIOPLAY) {
                        if (fileUri != null) {
                            // stopAudio runs first because it releases any current player and
                            // clears playingChatId; setting the id after it and before playAudio
                            // lets the reload show this row as playing. Example: clip A playing,
                            // play tapped on B: A stops, the id becomes B, B starts and the reload
                            // flips B's button to pause.
                            stopAudio();
                            playingChatId = chatId;
                            playAudio(fileUri);
                            Cursor curr = UserSession.getChats(chatColumn, destinationGroupId);
                            swapCursor(curr, false, "");
                        } else {
                            // No ready file: recurse as a DOWNLOAD for this position, which
                            // reaches handleTransfer through the last branch below.
                            onItemAction(0, cursorPosition, 2, viewHolder, ChatAction.DOWNLOAD);
                            Toast.makeText(context, "Please wait.. Downloading.", Toast.LENGTH_SHORT).show();
                        }
                    } else if (action == ChatAction.AUDIOPAUSE) {
                        stopAudio();
                    } else {
                        // The remaining actions here are the transfer ones: upload, download and
                        // their cancels.
                        String path = AppConstants.audioPath + File.separator + fileName;
                        handleTransfer(action, chatId, path);
                    }
                }


            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Set in the constructor; instance initializers run before the constructor body, so this null
     * does not undo that assignment.
     */
    private AudioManager audioManager = null;

    /**
     * Stops playback on a permanent or transient loss of focus; gains, duck notices and the
     * failed-request code are only logged, and nothing here restarts playback.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {

                case AudioManager.AUDIOFOCUS_GAIN:
                    Log.i(logTag, "AUDIOFOCUS_GAIN");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    Log.i(logTag, "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                    break;
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                    Log.i(logTag, "AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK");
                    break;

                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                    Log.i(logTag, "AUDIOFOCUS_GAIN_TRANSIENT");

                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    Log.i(logTag, "AUDIOFOCUS_LOSS_TRANSIENT");
                    stopAudio();
                    break;
                case AudioManager.AUDIOFOCUS_REQUEST_FAILED:
                    Log.i(logTag, "AUDIOFOCUS_REQUEST_FAILED");

                    break;

                case AudioManager.AUDIOFOCUS_LOSS:
                    Log.i(logTag, "AUDIOFOCUS_LOSS");
                    stopAudio();
                    break;
            }
        }
    };

    /**
     * Reloads the chat list, clears playingChatId, cancels a queued progress tick and releases the
     * player and focus. With nothing playing, the player steps are skipped but the list is still
     * reloaded, which also ends any search view.
     */
    public void stopAudio() {
        try {
            Cursor cur = UserSession.getChats(chatColumn, destinationGroupId);
            swapCursor(cur, false, "");
            playingChatId = "";
            // Removing the callback drops a tick already queued; a tick that still runs would also
            // stop once mediaPlayer is null.
            handler.removeCallbacks(progressUpdater);
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                // Focus is given back only when a player existed.
                audioManager.abandonAudioFocus(audioFocusListener);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Turns milliseconds into mm:ss, with an hours prefix only from one hour up. Example:
     * 3,725,000 ms gives hours 1, the remainder 125,000 gives minutes 2 and seconds 5, so 1:02:05;
     * 65,000 ms gives 01:05. Hours are not zero-padded.
     */
    public static String formatDuration(long duration) {

        String durationString = "";
        try {
            int hours = (int) (duration / 3600000);
            int minutes = (int) (duration % 3600000) / 60000;
            int seconds = (int) (duration % 3600000 % 60000 / 1000);
            durationString= (hours > 0) ? hours + ":" : "";
            durationString += (minutes < 10) ? "0" + minutes : "" + minutes;
            durationString += ":";
            durationString += (seconds < 10) ? "0" + seconds : "" + seconds;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return durationString;

    }

    /**
     * Reads the duration metadata of a local file and formats it; any failure, such as a missing
     * file or no duration entry, yields 00:00. The retriever is released in finally on every path.
     */
    private String getAudioDuration(String uri) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(uri);
            long duration = Long.parseLong(mmr.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_DURATION));
            String durStr = formatDuration(duration);
            return durStr;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                mmr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "00:00";
    }

    /**
     * Same lookup as getAudioDuration but returns raw milliseconds, or 0 on failure, used as the
     * seek bar maximum; each audio bind opens the file for both calls.
     */
    private int getAudioDurationMillis(String uri) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(uri);
            int durationMillis = Integer.parseInt(mmr.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_DURATION));

            return durationMillis;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                mmr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Replaces the row source, redraws everything and closes the previous cursor; handleTransfer,
     * audio start and stop and progressUpdater all call it with search off.
     */
    public void swapCursor(Cursor newCursor, boolean isSearch, String searchTxt) {
        try {
            // Stored before the identity check, so the search fields change even when the cursor
            // does not, taking effect at the next bind.
            searchText = searchTxt;
            highlightSearch = isSearch;
            Cursor oldCursor = this.cursor;
            try {
                // Passing the current cursor returns before the close below, which would otherwise
                // close the cursor still in use.
                if (this.cursor == newCursor) {
                    return;
                }
                // Assigned before notifying and before closing the old cursor, so later binds read
                // the new one.
                this.cursor = newCursor;
                // A null cursor is stored without notifying the view.
                if (newCursor != null) {
                    notifyDataSetChanged();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (oldCursor != null) {
                oldCursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    // Refreshes the list every second while audio is playing so the seek bars advance
    private Runnable progressUpdater = new Runnable() {
        // Each tick reloads the chat list, which rebinds every row so the playing row reads the
        // player position, then reschedules itself a second later. It stops once mediaPlayer is
        // null, and stopAudio also removes a queued tick.
        public void run() {
            try {
                if (mediaPlayer != null) {
                    Cursor curr = UserSession.getChats(chatColumn, destinationGroupId);
                    swapCursor(curr, false, "");
                    handler.postDelayed(this, 1000);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * True only while the adapter shows search results; swapCursor sets it, and every reload
     * inside the adapter passes false.
     */
    boolean highlightSearch = false;
    private static SpannableStringBuilder highlightMentions(String str, String[] mentions) {

        final String lowerStr = str.toLowerCase(Locale.ENGLISH);

        final SpannableStringBuilder strBuilder = new SpannableStringBuilder(str);

        for (String mention : mentions) {
            final String lowerMention = mention.toLowerCase(Locale.ENGLISH);
            final int mentionlen = mention.length();
            int spos = 0;
            int epos;
            // The loop advances only because each mention is non-empty, and the mention strings
            // built in onBindViewHolder all start with @. A mention that is a prefix of a longer
            // one, such as @Ab inside @Abc, is coloured as well.
            while ((spos = lowerStr.indexOf(lowerMention, spos)) >= 0) {
                epos = spos + mentionlen;      // end of mention
                final ForegroundColorSpan fcs = new ForegroundColorSpan(Color.RED);
                strBuilder.setSpan(fcs, spos, epos, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spos = epos;
            }
        }

        return strBuilder;
    }
}
