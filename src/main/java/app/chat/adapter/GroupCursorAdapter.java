/*
 * Shows chat groups in a list, one row for each row of the given cursor. CursorAdapter calls
 * newView to inflate a contact row and bindView to fill it. bindView puts the group name in the
 * first text view and lists the group's members in the second, running a separate query keyed on
 * the group id for each bound row.
 */
package app.chat.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.midero.chat.R;

import app.chat.ui.store.GroupContactStore;
import sdk.core.manager.UserSession;
import androidx.cursoradapter.widget.CursorAdapter;

public class GroupCursorAdapter extends CursorAdapter {

	GroupContactStore groupStore;
	/**
	 * Holds the cursor given to the constructor, and getCount reads its row count.
	 */
	Cursor cursor;
	View view;

	public GroupCursorAdapter(Context context, Cursor c) {
		super(context, c);
		LayoutInflater inflater = LayoutInflater.from(context);
		this.cursor= c;
		groupStore = groupStore;
		view = view;

		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Bindview for each created view the specified cursor is moved to the proper
	 * location to retrieve data corresponding to the item. Do not create a view
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);
		TextView text1 = (TextView) view.findViewById(R.id.text1);
		TextView text2 = (TextView) view.findViewById(R.id.text2);
		text1.setText(cursor.getString(cursor
				.getColumnIndexOrThrow("group_name")));

		// Fetches this group's member rows by its group_id value, once every time a row is bound.
		Cursor cursor1 = UserSession.query(
				"cgroup_id",
				cursor.getString(cursor.getColumnIndexOrThrow("group_id")),
				true);

		// Joins member names with commas and no spaces, so rows Ann then Bo give "Ann,Bo", and no
		// rows leave an empty string.
		String names = "";
		while (cursor1.moveToNext()) {
			if (names.length() == 0)
				names = cursor1.getString(cursor1
						.getColumnIndexOrThrow("groupcontactname"));
			else
				names = names
						+ ","
						+ cursor1.getString(cursor1
								.getColumnIndexOrThrow("groupcontactname"));
		}
		// Closed here because this cursor is opened on each bind and the adapter does not manage
		// it.
		cursor1.close();
		text2.setText(names);

	}

	@Override
	public int getCount() {
		return cursor.getCount();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Uses the row position as the id, so ids follow list order rather than the group.
		return position;
	}

	// Inflates a new contact row view for a group entry
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		final LayoutInflater inflater = LayoutInflater.from(context);
		final View view = inflater.inflate(R.layout.app_contact_row_layout,
				parent, false);

		return view;
	}
}
