package app.chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.midero.chat.R;

import java.util.List;

import app.model.PackageItem;

/**
 * The call packages the server offers: name, then cost, validity and minutes.
 */
public class PackagesAdapter extends ArrayAdapter<PackageItem> {

    public PackagesAdapter(Context context, List<PackageItem> packages, int mode) {
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, packages);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        PackageItem item = getItem(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(item.getPackageName());
        ((TextView) row.findViewById(android.R.id.text2)).setText(getContext().getString(R.string.package_details,
                item.getCost(), item.getValidity(), item.getMaxMinutes()));
        return row;
    }
}
