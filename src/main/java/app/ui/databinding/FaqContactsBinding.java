/*
 * Binds a contact-details layout with a ConstraintLayout root to FaqContactsBaseBinding. Seventeen
 * ids, covering the header, the name and number rows, the contact images and a check box, are
 * collected by one mapBindings pass. The private constructor then passes them to the base class in
 * its own parameter order, tags the root, and marks the binding dirty. Rebinding only clears that
 * flag, because no variables or observables exist.
 */
package app.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.midero.chat.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class FaqContactsBinding extends FaqContactsBaseBinding  {

    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewsWithIds;
    /**
     * Non-zero means a rebind is pending. It goes from -1 to 1 during construction and to 0 in
     * executeBindings.
     */
    private long dirtyFlags = -1L;
    private final ConstraintLayout rootLayout;

    static {
        includedLayouts = null;
        // view ids and their index in the bindings array
        viewsWithIds = new SparseIntArray();
        // Slots follow the layout's order. toolbar is at 3, the two contact images at 9 and 10,
        // and light_checkbox at 16.
        viewsWithIds.put(R.id.rl_header, 1);
        viewsWithIds.put(R.id.ll_faqs_back_arrow, 2);
        viewsWithIds.put(R.id.toolbar, 3);
        viewsWithIds.put(R.id.ll_header, 4);
        viewsWithIds.put(R.id.shopping_icon, 5);
        viewsWithIds.put(R.id.tv_faq_header, 6);
        viewsWithIds.put(R.id.cityLayout, 7);
        viewsWithIds.put(R.id.ll_call_logs, 8);
        viewsWithIds.put(R.id.iv_contact_details, 9);
        viewsWithIds.put(R.id.iv_contact_details_app_contact, 10);
        viewsWithIds.put(R.id.ll_name, 11);
        viewsWithIds.put(R.id.country_name, 12);
        viewsWithIds.put(R.id.tv_contacts_number, 13);
        viewsWithIds.put(R.id.tv_number, 14);
        viewsWithIds.put(R.id.ll_contacts_info, 15);
        viewsWithIds.put(R.id.light_checkbox, 16);
        viewsWithIds.put(R.id.tv_contacts_info, 17);
    }
    public FaqContactsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The array size 18 is root slot 0 plus slots 1 to 17 for the ids listed above.
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 18, includedLayouts, viewsWithIds));
    }
    private FaqContactsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each slot is cast to the type its base parameter declares. For example, slot 3 (toolbar)
        // is passed as a TextView and slot 17 (tv_contacts_info) as an ImageView, so the views in
        // the layout must have those types or the cast throws ClassCastException. The order starts
        // with cityLayout from slot 7 and country_name from 12.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[7]
            , (TextView) bindings[12]
            , (CircleImageView) bindings[9]
            , (ImageView) bindings[10]
            , (CheckBox) bindings[16]
            , (LinearLayout) bindings[8]
            , (LinearLayout) bindings[15]
            , (LinearLayout) bindings[2]
            , (LinearLayout) bindings[4]
            , (LinearLayout) bindings[11]
            , (RelativeLayout) bindings[1]
            , (ImageView) bindings[5]
            , (TextView) bindings[3]
            , (ImageView) bindings[17]
            , (TextView) bindings[13]
            , (TextView) bindings[6]
            , (TextView) bindings[14]
            );
        // Slot 0 is always the root, held here as a ConstraintLayout so the root layout must be
        // one.
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Runs last so that a rebind never sees unassigned fields. It sets the flag to 1 and asks
        // the library to schedule executeBindings.
        invalidateAll();
    }
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Read under the lock because invalidateAll may run on a different thread from the one
            // that binds.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for every id, since no variables are declared on this layout.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only resets the flag to 0; none of the seventeen views are touched.
            this.dirtyFlags = 0;
        }
    }
}
