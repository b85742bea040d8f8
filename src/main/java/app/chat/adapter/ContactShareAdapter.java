/*
 * Lists contacts and groups as selectable rows, each showing name, number, avatar and a check
 * mark. For the avatar, binding first looks up a stored picture path through a UserSession cursor;
 * when no row or no bitmap is found, an AvatarLoadTask loads a contact photo or a default drawable
 * off the main thread. Selection lives both on each ContactItem and in the static
 * ContactShareActivity.selectedContacts list, and every tap rewrites the activity toolbar's
 * subtitle with the current count. The image view's tag carries the bound item, so a late avatar
 * result is applied only if that view still shows the same item.
 */
package app.chat.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.midero.chat.R;
import com.midero.chat.activity.ContactShareActivity;
import com.midero.chat.utils.AppUtils;

import app.chat.ui.model.ContactItem;
import sdk.core.manager.UserSession;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ContactShareAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * The empty list is replaced by the constructor's argument, so the adapter reads the caller's
     * list directly and its size drives getItemCount.
     */
    private ArrayList<ContactItem> contacts = new ArrayList<>();


    public ContactShareAdapter(Context context, ArrayList<ContactItem> contacts) {
        this.context = context;
        this.contacts = contacts;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_contact_share, parent, false);
        return new ContactViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int listPosition) {
        if (holder instanceof ContactViewHolder) {
            final ContactViewHolder viewHolder = (ContactViewHolder) holder;
            final ContactItem item = contacts.get(listPosition);
            // The tag is set before any task starts; AvatarLoadTask compares it by identity with
            // its own item, so a result for a row that has since been rebound to another item is
            // dropped.
            viewHolder.imageView.setTag(item);

            try {
                Cursor cursor;
                // Groups are looked up by group_id using the item id, and contacts by
                // allsmobilenumber using the item number; the picture column read below differs
                // the same way.
                if (item.isGroup())
                    cursor = UserSession.getGroupCursor("group_id", item.getId());
                else
                    cursor = UserSession.getContactCursor("allsmobilenumber", item.getNumber());

                // Only the first matching row is used; moveToNext moves from before-first to row
                // 0.
                if (cursor.getCount() > 0) {
                    cursor.moveToNext();
                    String path = "";
                    if (item.isGroup())
                        path = cursor.getString(cursor.getColumnIndexOrThrow("group_profile_pic"));
                    else
                        path = cursor.getString(cursor.getColumnIndexOrThrow("allsProfilePicId"));
                    // If the stored path yields no bitmap, the background task is started just as
                    // when no row matched.
                    Bitmap bitmap = UserSession.getProfilePicture(path);

                    if (bitmap != null) {
                        viewHolder.imageView.setImageBitmap(bitmap);
                    } else {
                        new AvatarLoadTask(viewHolder.imageView, item).execute();
                    }
                } else {
                    new AvatarLoadTask(viewHolder.imageView, item).execute();
                }
                cursor.close();


            } catch (Exception e) {
                // A failed lookup is only logged; binding continues below, so name, number and
                // selection are still shown.
                e.printStackTrace();
            }
            // Holders are reused, so both branches set the pressed state and check mark
            // explicitly; otherwise a row would keep the previous item's look.
            if (item.isSelected()) {
                viewHolder.parentLayout.setSelected(true);
                item.setSelected(true);
                viewHolder.selectedImage.setVisibility(View.VISIBLE);
            } else {
                viewHolder.parentLayout.setSelected(false);
                item.setSelected(false);
                viewHolder.selectedImage.setVisibility(View.GONE);
            }
            viewHolder.nameView.setText(item.getName());
            viewHolder.numberView.setText(item.getNumber());

            // Toggles the item flag and the shared list together. The contains checks stop the
            // same item from being added twice or removed when absent, going by ContactItem
            // equality.
            viewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (item.isSelected()) {
                        if (ContactShareActivity.selectedContacts.contains(item))
                            ContactShareActivity.selectedContacts.remove(item);
                        viewHolder.parentLayout.setSelected(false);
                        item.setSelected(false);
                        viewHolder.selectedImage.setVisibility(View.GONE);
                    } else {
                        if (!ContactShareActivity.selectedContacts.contains(item))
                            ContactShareActivity.selectedContacts.add(item);
                        viewHolder.parentLayout.setSelected(true);
                        item.setSelected(true);
                        viewHolder.selectedImage.setVisibility(View.VISIBLE);
                    }

                    // The wording depends on the count: 1 gives "1 Contact selected", while 0 or 3
                    // give "0 Contacts selected" and "3 Contacts selected".
                    if(ContactShareActivity.selectedContacts.size()==1)
                        ContactShareActivity.toolbar.setSubtitle(ContactShareActivity.selectedContacts.size() + " Contact selected");
                    else
                        ContactShareActivity.toolbar.setSubtitle(ContactShareActivity.selectedContacts.size() + " Contacts selected");

                }
            });
        }
    }

    /**
     * Inner class, so it uses the adapter's context for the photo lookup and resources. The view
     * is held weakly so a pending task does not keep a discarded row alive.
     */
    class AvatarLoadTask extends AsyncTask<String, Void, Bitmap> {


        ContactItem item;

        private final WeakReference<ImageView> imageViewRef;

        public AvatarLoadTask(ImageView view, ContactItem item) {
            this.item = item;
            imageViewRef = new WeakReference<ImageView>(view);
        }

        @Override
        protected Bitmap doInBackground(String... unused) {
            Bitmap bitmap;
            try {

                // The item id is parsed as a long; a non-numeric id throws, and the catch below
                // picks the same default avatar as a missing photo.
                bitmap = AppUtils.loadContactPhoto(context, Long.parseLong(item.getId()));

                if (bitmap == null) {
                    if (item.isGroup())
                        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_group_avatar);
                    else
                        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_contact_avatar);
                }
            } catch (Exception e) {
                if (item.isGroup())
                    bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_group_avatar);
                else
                    bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_contact_avatar);

                e.printStackTrace();
            }

            // The result is the contact photo if one loaded, otherwise the group or contact
            // default decoded from resources.
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            try {
                // A cancelled task discards its bitmap, which leads to the default drawable being
                // set instead.
                if (isCancelled()) {
                    bitmap = null;
                }

                if (imageViewRef != null) {
                    ImageView imageView = imageViewRef.get();
                    // Identity comparison with the tag set during binding: a recycled view now
                    // tagged with another item is left untouched.
                    if (imageView != null && imageView.getTag() == item) {
                        if (bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                        } else {
                            if (item.isGroup())
                                imageView.setImageResource(R.drawable.ic_group_avatar);
                            else
                                imageView.setImageResource(R.drawable.ic_contact_avatar);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks up the row's views once per inflated layout so binding can reuse them.
     */
    public class ContactViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView numberView;
        CircleImageView imageView;
        LinearLayout parentLayout;
        ImageView selectedImage;

        public ContactViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.contact_name_tv);
            imageView = (CircleImageView) itemView.findViewById(R.id.contact_image);
            parentLayout = (LinearLayout) itemView.findViewById(R.id.contact_parent_layout);
            selectedImage = (ImageView) itemView.findViewById(R.id.selected_image);
            numberView = (TextView) itemView.findViewById(R.id.contact_number_tv);

        }
    }
}
