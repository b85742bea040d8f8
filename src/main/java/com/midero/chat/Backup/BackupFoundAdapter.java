/*
 * Lists backup entries in a RecyclerView, one row each showing the creation date and a size taken
 * from the identifier, and turns a tap on a row's restore button into a local "Restorebackup"
 * broadcast. The view holder passes the row's adapter position to handleItemClick, which looks up
 * that entry and puts its identifier, date and email in the intent's extras. The list is read by
 * position both when binding and when clicking, so it must still match the rows on screen when a
 * button is tapped.
 */
package com.midero.chat.Backup;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midero.chat.R;

import java.util.List;

public class BackupFoundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Stored as given, not copied; getItemCount, binding and clicks all index into it.
     */
    List<BackupFileInfo> backups;
    Context context;
    String tag = BackupFoundAdapter.class.getSimpleName();

    public BackupFoundAdapter(Context context, List<BackupFileInfo> backups) {
        this.context = context;
        this.backups = backups;
    }

    public class BackupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView sizeText;
        TextView dateText;
        Button restoreButton;

        public BackupViewHolder(View v) {
            super(v);
            sizeText = (TextView) v.findViewById(R.id.size);
            dateText = (TextView) v.findViewById(R.id.date);
            restoreButton = (Button) v.findViewById(R.id.restorebutton);
            restoreButton.setOnClickListener(this);
            restoreButton.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // While a row is being removed this can be -1 (NO_POSITION); backups.get then throws
            // inside handleItemClick, whose catch prints it and sends nothing.
            int cursorPosition = getAdapterPosition();
            if (v.getId() == restoreButton.getId()) {
                handleItemClick(0, cursorPosition, 0);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning true consumes the long press, so releasing after one does not also run
            // onClick and start a restore.
            return true;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With every row typed 0, onCreateViewHolder always reaches its last branch.
        return 0;
    }

    @Override
    public BackupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View backupfoundItem0 = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_backupfound_item, parent, false);
        if (viewType != 0) {
            return new BackupViewHolder(backupfoundItem0);
        }
        View backupfoundItem1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_backupfound_item, parent, false);
        BackupViewHolder holder1 = new BackupViewHolder(backupfoundItem1);
        return holder1;
    }

    /**
     * Only cursorPosition picks the data; clickType and action are just logged. For position 2 the
     * intent carries the third entry's identifier, date and email. An out-of-range position
     * throws, is printed, and no broadcast is sent.
     */
    public void handleItemClick(int clickType, int cursorPosition, int action) {
        try {
            Log.i(tag, "clicktype:" + clickType);
            Log.i(tag, "cursorposition:" + cursorPosition);
            Log.i(tag, "action:" + action);
            Intent i = new Intent("Restorebackup");
            i.putExtra("identifier", this.backups.get(cursorPosition).getIdentifier());
            i.putExtra("date", this.backups.get(cursorPosition).getCreationDate());
            i.putExtra("email", this.backups.get(cursorPosition).getEmailAddress());
            LocalBroadcastManager.getInstance(context).sendBroadcast(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
        BackupViewHolder holder = null;
        try {
            // Lets code holding only the row view get back to its holder.
            baseHolder.itemView.setTag(baseHolder);
            holder = (BackupViewHolder) baseHolder;
            if (baseHolder.getItemViewType() == 0) {
                holder = (BackupViewHolder)baseHolder;
            }
            String date = this.backups.get(position).getCreationDate();
            holder.dateText.setText("Date : "+date);
            // For an identifier such as "backup 12 MB" the parts are backup, 12 and MB, and the
            // row shows "Size : 12 MB"; fewer than three space-separated words, or a null
            // identifier, throws and falls to the catch.
            String[] parts = this.backups.get(position).getIdentifier().toString().split(" ");
            String name = parts[1]+" "+parts[2];
            holder.sizeText.setText("Size : "+name);
        } catch (Exception e) {
            // The date already set above is kept; only the size is reset to its bare label.
            if(holder!=null) {
               holder.sizeText.setText("Size : ");
            }
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder baseHolder) {
        super.onViewRecycled(baseHolder);
        BackupViewHolder holder = null;
        if (baseHolder.getItemViewType() == 0) {
            holder = (BackupViewHolder)baseHolder;
        }
    }

    @Override
    public int getItemCount() {
        return backups.size();
    }

}
