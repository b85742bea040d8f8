/*
 * Binds group member rows from a Cursor with "groupcontact" (number) and "groupcontactname"
 * columns, showing a name and a round avatar loaded with Glide from a profile-picture file looked
 * up through UserSession. updateCursorAndFilter swaps in a new cursor, closes the old one and
 * turns on search mode, after which the part of each name matching the filter is coloured red. Row
 * clicks go through handleItemClick to GroupChatAdvancedActivity.onContactClicked with the cursor
 * position and the current search state and filter text.
 */
package app.chat.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.midero.chat.R;
import com.midero.chat.activity.GroupChatAdvancedActivity;
import com.midero.chat.utils.AppLogger;
import sdk.core.manager.UserSession;

import java.io.File;
import java.util.Locale;

public class GroupContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    Context context;
    Cursor cursor;
    /**
     * Stays false until the first updateCursorAndFilter that swaps cursors and then remains true;
     * it chooses highlighting during binding and is passed along on every click.
     */
    boolean searchActive=false;
    String filterText="";
    String tag=GroupContactAdapter.class.getSimpleName();
    public GroupContactAdapter(Context context, Cursor cursor) {
        this.context = context;
        this.cursor = cursor;
        searchActive=false;
    }
    /**
     * Sets the plain name first, then re-sets it as a Spannable with the case-insensitive match in
     * red; for "Anna Lee" and filter "lee", startPos is 5 and endPos 8, so "Lee" is red. Any
     * exception is printed, leaving the plain name shown.
     */
    private void highlightMatch(TextView textView,String name)
    {
        try{
            textView.setText(name);
            if (name.toLowerCase().contains(filterText.toLowerCase())) {
                int startPos = name.toLowerCase(Locale.US).indexOf(filterText.toLowerCase(Locale.US));
                int endPos = startPos
                        + filterText.length();

                // Guards against indexOf finding nothing when the Locale.US lower-casing differs
                // from the default-locale check above.
                if (startPos != -1) {
                    Spannable spannable = Spannable.Factory.getInstance()
                            .newSpannable(name);
                    spannable.setSpan(new ForegroundColorSpan(Color.RED),startPos,endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    textView.setText(spannable, TextView.BufferType.SPANNABLE);
                }
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public GroupContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_row_layout3, parent, false);
        // Every row uses the same layout, and getItemViewType returns 0 for all positions.
        if (viewType == 0) {
            View view1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_row_layout3, parent, false);
            return new GroupContactViewHolder(view1);
        } else {
            return new GroupContactViewHolder(view);
        }
    }
    /**
     * Only cursorPosition is forwarded with the search state; the first argument and the action
     * are only logged.
     */
    public void handleItemClick(int newsfeedViewPosition,int cursorPosition,int action)
    {
        try{
            Log.i(tag,"clicktype:"+ newsfeedViewPosition);
            Log.i(tag,"cursorposition:"+ cursorPosition);
            Log.i(tag,"action:"+ action);
            GroupChatAdvancedActivity.onContactClicked(cursorPosition,searchActive,filterText);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Keeps the old cursor so it can be closed after the swap, meaning the adapter never binds
     * from a closed cursor.
     */
    public void updateCursorAndFilter(Cursor newCursor,String filter)
    {
        try{
            Cursor mysqlCursor=cursor;
            try
            {
                // Passing the current cursor again returns here, before the old one is closed and
                // before the filter or search mode is updated.
                if(cursor==newCursor)
                {
                    return;
                }

                cursor=newCursor;
                if(newCursor!=null)
                {

                    // A null new cursor is stored without a rebind; getItemCount then reports 0
                    // rows.
                    notifyDataSetChanged();
                }

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            if(mysqlCursor!=null)
            {
                mysqlCursor.close();
            }
            // The filter is stored only after the swap, and highlighting reads it at bind time.
            searchActive=true;
            filterText=filter;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return cursor==null?0: cursor.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try{
            // Stores the holder on its own view so code holding the view can get back to the
            // holder.
            holder.itemView.setTag(holder);
            // The cursor is shared by all rows, so it must be moved to this row's position on
            // every bind before reading columns.
            cursor.moveToPosition(position);
            GroupContactViewHolder newsFeedViewHolder=(GroupContactViewHolder) holder;
            String phoneNumber=cursor.getString(cursor.getColumnIndexOrThrow("groupcontact"));
            String name=cursor.getString(cursor.getColumnIndexOrThrow("groupcontactname"));
            AppLogger.logger.info("name before:"+name);
            // An empty name falls back to the number, which also lets the next check match the
            // logged-in id.
            if(name.equals(""))
            {
                name=phoneNumber;
            }
            AppLogger.logger.info("name after:"+name);
            // The row whose name (or fallback number) equals the login id is shown as "You".
            if(name.equals(UserSession.getLoginId()))
            {
                name="You";
            }

            if(searchActive)
            {
                highlightMatch(newsFeedViewHolder.nameView,name);
            }
            else {
                newsFeedViewHolder.nameView.setText(name);
            }

            // Looks up the member's profile by number; only the first match is used, and the
            // cursor is closed either way.
            android.database.Cursor userCursor=UserSession.getContactCursor("allsmobilenumber",phoneNumber);
            if(userCursor.moveToNext())
            {
                // With a file of 2048 bytes last modified at 1000, the signature key is the sum
                // "3048", so a change to either value gives a new key.
                String imagePath=UserSession.getProfilePicPath(userCursor.getString(userCursor.getColumnIndexOrThrow("allsProfilePicId")));
                // The signature changes whenever the picture file changes, so a stale cached image is not reused
                Glide.with(context).load(Uri.fromFile(new File(imagePath))).apply(new RequestOptions().placeholder(R.drawable.ic_calling_avatar)).apply(RequestOptions.circleCropTransform()).apply(new RequestOptions().signature(new ObjectKey(String.valueOf(new File(imagePath).length()+new File(imagePath).lastModified())))).into(newsFeedViewHolder.avatarView);
            }
            userCursor.close();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Cancels any pending Glide load so a recycled row does not receive the previous member's
     * picture.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder){
        super.onViewRecycled(viewHolder);

        int viewType=viewHolder.getItemViewType();
        if(viewType==0)
        {
            GroupContactViewHolder groupContactViewHolder=(GroupContactViewHolder) viewHolder;
            Glide.with(context).clear(groupContactViewHolder.avatarView);
        }
    }
    public class GroupContactViewHolder extends  RecyclerView.ViewHolder implements View.OnLongClickListener, View.OnClickListener{
        TextView nameView;
        ImageView avatarView;
        public GroupContactViewHolder(View itemView) {
            super(itemView);
            nameView=itemView.findViewById(R.id.name);
            avatarView=itemView.findViewById(R.id.image);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning true consumes long presses, so they trigger nothing else.
            return true;
        }

        @Override
        public void onClick(View v) {
            int position=getAdapterPosition();
            // Action 0 is sent when the clicked view has the avatar's id, otherwise 1; both
            // forward the same adapter position.
            if(v.getId()==avatarView.getId())
            {
                handleItemClick(0,position,0);
            }
            else
            {
                handleItemClick(0,position,1);
            }
        }
    }
}
