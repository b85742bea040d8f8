/*
 * Displays contact rows from a cursor: each row shows the contact's name and number and an avatar,
 * and it is marked as chosen when its number is in the list passed to the constructor. For each
 * row, bindView looks the number up through UserSession. If it is found, an AvatarLoadTask fetches
 * the picture off the main thread. Otherwise a default avatar is set at once. Each image view is
 * tagged with its row position, so a picture that arrives after the view is reused for another row
 * is dropped. Chosen numbers are also added to the activity's static selectedContacts list.
 */
package app.chat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.midero.chat.R;
import com.midero.chat.activity.ShowAppContactsMultiSelectActivity;
import com.midero.chat.utils.AppUtils;

import sdk.core.manager.UserSession;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ContactSelectAdapter extends CursorAdapter
{

    /**
     * Holds one false entry for each row the cursor had when the adapter was built; rows that
     * appear later get no entry.
     */
    public ArrayList<Boolean> checkedStates = new ArrayList<>();
    private Context context;
    /**
     * Replaced by the constructor's list, not copied, so changes the caller makes to that list
     * change which rows bind as checked.
     */
    private ArrayList<String> selectedNumbers = new ArrayList<>();

    public ContactSelectAdapter(ArrayList<String> phnList, Context context, Cursor c, int flags, String previous_status_selected_list)
    {
        super(context, c, flags);
        this.context = context;
        this.selectedNumbers = phnList;

        // getCount uses the cursor passed to super, so a null or empty cursor leaves checkedStates
        // empty.
        for (int i = 0; i < this.getCount(); i++)
        {
            checkedStates.add(i, false);
        }
    }

    @Override
    public void bindView(View view, Context context, Cursor cur)
    {
        String recNum;
        TextView tvName = view.findViewById(R.id.text1);
        CheckBox checkBox = view.findViewById(R.id.checkBox);
        ImageView checkBoxbtn = view.findViewById(R.id.select_CheckBox);
        CircleImageView imageView = view.findViewById(R.id.imageview);
        TextView tvNumber = view.findViewById(R.id.text2);
        // getColumnIndexOrThrow throws IllegalArgumentException if the cursor lacks any of these
        // columns.
        String id = cur.getString(cur.getColumnIndexOrThrow("contact_id"));
        String myName = cur.getString(cur.getColumnIndexOrThrow("contact_name"));
        tvName.setText(myName);
        recNum = cur.getString(cur.getColumnIndexOrThrow("contact_number"));

        String previous_status_selected = cur.getString(cur.getColumnIndexOrThrow("contact_previous_status_selected_list"));
        String previous_status_except = cur.getString(cur.getColumnIndexOrThrow("contact_previous_status_except_list"));
        Log.e("Expect contact  ", "Expect contact-->" + previous_status_except);
        Log.e("onlyshare contact  ", "onlyshare contact-->" + previous_status_selected);

        // Looks up the app record for this number; the cursor is read and then closed below, on
        // both branches.
        Cursor curs = UserSession.getContactCursor("allsmobilenumber", recNum);
        String pmsg = "",pimg="";
        // The tag must be set before the task starts, because onPostExecute compares it with the
        // position the task was given.
        imageView.setTag(cur.getPosition());
        if (curs.getCount() > 0)
        {
            // Moves from before the first row to the first row; only that first match is read.
            curs.moveToNext();
            pimg= curs.getString(curs.getColumnIndexOrThrow("allsProfilePicId"));
            pmsg = curs.getString(curs.getColumnIndexOrThrow("allsPresenceStatusMsg"));
            
            // Arguments are the source kind, the picture id and the contact id; doInBackground
            // falls back to the contact id when no app picture loads.
            new AvatarLoadTask(imageView,cur.getPosition()).execute("app", pimg, id);
        }
        else
        {
            imageView.setImageResource(AppUtils.defaultAvatarRes(cur.getPosition()));
        }
        curs.close();

        if (pmsg == null || pmsg.equals(""))
        {
        }
        tvNumber.setText(recNum);

        // Checked rows add their number to the shared static list only if it is missing, so
        // rebinding the same row never adds it twice.
        if (selectedNumbers.contains(recNum))
        {
            if (!ShowAppContactsMultiSelectActivity.selectedContacts.contains(recNum))
                ShowAppContactsMultiSelectActivity.selectedContacts.add(recNum);
            checkBox.setChecked(true);
            checkBoxbtn.setImageResource(R.drawable.ic_close);
        } else
        {
            checkBox.setChecked(false);
            checkBoxbtn.setImageResource(R.drawable.ic_add);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent)
    {
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View v = inflater.inflate(R.layout.app_contact_select_privacylist, parent, false);
        return v;

    }

    /**
     * Loads one avatar off the main thread and hands it to the row's image view only if that view
     * still shows the same position.
     */
    @SuppressLint("StaticFieldLeak")
    class AvatarLoadTask extends AsyncTask<String, Void, Bitmap>
    {
        /**
         * A weak reference keeps a pending task from holding the view in memory after the list is
         * gone.
         */
        private final WeakReference<ImageView> imageViewRef;
        int position;

public AvatarLoadTask(ImageView imageView, int position)
{
    	
    	imageViewRef = new WeakReference<ImageView>(imageView);            
        this.position = position;
    }

    /**
     * Tries sources in order: for "app", the profile picture by id, then the device contact photo
     * by the third argument; for anything else, the second argument is parsed as a contact id. It
     * ends with the position-based default, which also covers any exception such as a non-numeric
     * id.
     */
    protected Bitmap doInBackground(String... params)
    {
        Bitmap bm;
        try
        {
        if (params[0].equals("app"))
            bm = UserSession.getProfilePicture(params[1]);
        else
            bm = AppUtils.loadContactPhoto(context, Long.parseLong(params[1]));
          
            if (params[0].equals("app") && bm == null)
                bm = AppUtils.loadContactPhoto(context, Long.parseLong(params[2]));
            if (bm == null)
                bm = BitmapFactory.decodeResource(context.getResources(), AppUtils.defaultAvatarRes(position));
        }
        catch (Exception e)
        {
            bm = BitmapFactory.decodeResource(context.getResources(), AppUtils.defaultAvatarRes(position));
            e.printStackTrace();
        }
        return bm;
    }

    protected void onPostExecute(Bitmap bm)
    {
          // A cancelled task discards its bitmap, and nothing is set if the view has already been
          // collected or has since been bound to another row.
          if (isCancelled())
        {
            bm = null;           
        }
         
        if (imageViewRef != null)
        {
            ImageView imageView = imageViewRef.get();
            // The tag is a boxed Integer and position is boxed on the call, so equals compares the
            // numbers; a view rebound to row 7 rejects a result meant for row 3.
            if (imageView != null && bm != null && imageView.getTag().equals(position))
            {
                imageView.setImageBitmap(bm);
            }
        }
    }
}

}
