/*
 * Shows each PackageItem in the platform's two-line list row, with the name in text1 and the
 * formatted details in text2; in mode 0 a tap runs subscribe. subscribe builds the JSON on the
 * calling thread, posts it on the thread pool and toasts the reply on the main thread. Nothing
 * here changes the list afterwards.
 */
package app.chat.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.midero.chat.R;
import com.midero.chat.utils.ApiClient;
import com.midero.chat.utils.AppConstants;
import com.midero.chat.utils.AppUtils;

import org.json.JSONObject;

import java.util.List;

import app.model.PackageItem;
import sdk.core.manager.UserSession;

/**
 * The call packages the server offers: name, then cost, validity and minutes. In mode 0 (the
 * offer) a tap subscribes the user to the package, paid from the balance, and shows the server's
 * answer.
 */
public class PackagesAdapter extends ArrayAdapter<PackageItem> {

    private final int mode;

    public PackagesAdapter(Context context, List<PackageItem> packages, int mode) {
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, packages);
        this.mode = mode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The superclass inflates or recycles the row and puts the item's toString in text1; the
        // next lines overwrite both texts.
        View row = super.getView(position, convertView, parent);
        PackageItem item = getItem(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(item.getPackageName());
        ((TextView) row.findViewById(android.R.id.text2)).setText(getContext().getString(R.string.package_details,
                item.getCost(), item.getValidity(), item.getMaxMinutes()));
        // mode is final, so one adapter never mixes rows with and without the tap listener.
        if (mode == 0) {
            row.setOnClickListener(v -> subscribe(item));
        }
        return row;
    }

    /** Posts {username, password, packageid} to url_subscribepackage, as the balance transfer sends its user. */
    private void subscribe(PackageItem item) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("username", UserSession.getLoginId());
            // The password goes as the hash of the login id followed by the password, not as
            // typed.
            payload.put("password", AppUtils.hash(UserSession.getLoginId() + UserSession.getPassword()));
            payload.put("packageid", item.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // executeOnExecutor runs the post on the shared pool instead of the serial executor, so it
        // does not wait behind other AsyncTasks.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                return ApiClient.post(AppConstants.subscribePackageUrl, payload);
            }

            @Override
            protected void onPostExecute(String reply) {
                // The generic error text stays when the reply is null, is not JSON, or has neither
                // a data nor an error message; a data object wins over an error one.
                String message = getContext().getString(R.string.error);
                try {
                    JSONObject answer = new JSONObject(reply);
                    message = answer.optJSONObject("data") != null ? answer.getJSONObject("data").getString("message")
                            : answer.getJSONObject("error").getString("message");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
