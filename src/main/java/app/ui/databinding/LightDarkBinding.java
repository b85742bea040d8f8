/*
 * Binds a theme-choice layout with a ConstraintLayout root to LightDarkBaseBinding. Thirteen ids
 * are mapped into slots 1 to 13 in one walk over the view tree. The private constructor then
 * reorders the slots into the base constructor's argument order, clears and resets the root's tag,
 * and schedules a first rebind. No variables exist, so that rebind only resets the dirty flag.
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

public class LightDarkBinding extends LightDarkBaseBinding  {

    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewsWithIds;
    /**
     * All bits set before construction finishes. invalidateAll changes it to 1 and executeBindings
     * to 0.
     */
    private long dirtyFlags = -1L;
    private final ConstraintLayout rootLayout;

    static {
        includedLayouts = null;
        // view ids and their index in the bindings array
        viewsWithIds = new SparseIntArray();
        // The header ids take slots 1 to 6. The content ids follow from cityLayout at 7, and the
        // light row (8, 9, 10) comes before the dark row (11, 12, 13).
        viewsWithIds.put(R.id.rl_header, 1);
        viewsWithIds.put(R.id.ll_faqs_back_arrow, 2);
        viewsWithIds.put(R.id.toolbar, 3);
        viewsWithIds.put(R.id.ll_header, 4);
        viewsWithIds.put(R.id.shopping_icon, 5);
        viewsWithIds.put(R.id.tv_faq_header, 6);
        viewsWithIds.put(R.id.cityLayout, 7);
        viewsWithIds.put(R.id.light_layout, 8);
        viewsWithIds.put(R.id.light, 9);
        viewsWithIds.put(R.id.light_checkbox, 10);
        viewsWithIds.put(R.id.drak_layout, 11);
        viewsWithIds.put(R.id.dark, 12);
        viewsWithIds.put(R.id.drak_check, 13);
    }
    public LightDarkBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The count 14 is root slot 0 plus thirteen mapped ids. It must grow along with the table.
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 14, includedLayouts, viewsWithIds));
    }
    private LightDarkBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 12, R.id.dark, goes to the city parameter and so ends up in darkText. Slot 13,
        // drak_check, goes to the CheckBox parameter stored as darkCheck. Light views come from
        // slots 9 and 10.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[7]
            , (TextView) bindings[12]
            , (CheckBox) bindings[13]
            , (LinearLayout) bindings[11]
            , (TextView) bindings[9]
            , (CheckBox) bindings[10]
            , (LinearLayout) bindings[8]
            , (LinearLayout) bindings[2]
            , (LinearLayout) bindings[4]
            , (RelativeLayout) bindings[1]
            , (ImageView) bindings[5]
            , (TextView) bindings[3]
            , (TextView) bindings[6]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Slot 0 is the root; its tag is cleared once mapping no longer needs it, then the binding
        // itself is tagged on the root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Kept as the final step so every final field is set before a rebind can be scheduled.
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
            // Pending work is any non-zero flag. After executeBindings it stays false until
            // invalidateAll runs again.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Always false: there are no variables to store.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The whole binding step is clearing the flag, because there are no expressions to
            // evaluate.
            this.dirtyFlags = 0;
        }
    }
}
