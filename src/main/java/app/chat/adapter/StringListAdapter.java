/*
 * Adapts a list of strings for an AdapterView, showing each one in the text1 view of
 * simple_list_item_2 and using the position as the item id.
 */
package app.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midero.chat.R;

import java.util.ArrayList;

public class StringListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> items;

    public StringListAdapter(Context context, ArrayList<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A layout is inflated only when no recycled view is offered; otherwise the given one is
        // reused.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so layout params from the root are not applied.
            convertView = inflater.inflate(R.layout.simple_list_item_2, null);
        }

        TextView nameTextView = (TextView) convertView.findViewById(R.id.text1);

        // The text is rewritten on every call because a recycled view still holds an earlier
        // item's string.
        nameTextView.setText(items.get(position).toString());

        return convertView;
    }

}
