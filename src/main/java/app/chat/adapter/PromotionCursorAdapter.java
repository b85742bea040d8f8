package app.chat.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midero.chat.R;

import androidx.cursoradapter.widget.CursorAdapter;

public class PromotionCursorAdapter extends CursorAdapter {
	public PromotionCursorAdapter(Context context, Cursor c, int flags) {
		super(context, c, flags);
	}

	// Inflates a new view and returns it;
	// no data is bound to the view at this point.
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.promotions, parent, false);
	}

	// Binds the cursor's data to a given view
	// such as setting the text on a TextView.
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// Find fields to populate in inflated template
		TextView tv = (TextView) view.findViewById(R.id.comment_title);
		// Extract properties from cursor
		tv.setText(cursor.getString(cursor.getColumnIndexOrThrow("promotionalmessagemessage")));

		// Both column names must exist in the cursor, otherwise getColumnIndexOrThrow throws
		// IllegalArgumentException.
		String temp = cursor.getString(cursor.getColumnIndexOrThrow("promotionalmessageread"));

		int color;
		// Only "1", in any case, counts as read and shows light grey. Null or any other value gets
		// black at alpha 0xB3 (179/255, about 70%).
		if (temp != null && temp.equalsIgnoreCase("1")) {
			color = Color.parseColor("#b2b2b2");
		} else {
			color = Color.parseColor("#B3000000");
		}
		tv.setTextColor(color);
	}
}
