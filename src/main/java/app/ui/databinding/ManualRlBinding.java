/*
 * Binds a small layout whose LinearLayout root contains one mapped LinearLayout. The constructor
 * maps that id into slot 1 and hands it to ManualRlBaseBinding. It then tags the root and marks a
 * rebind pending, and that rebind only clears the dirty flag.
 */
package app.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.midero.chat.R;

public class ManualRlBinding extends ManualRlBaseBinding  {

    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewsWithIds;
    private long dirtyFlags = -1L;
    private final LinearLayout rootLayout;

    static {
        includedLayouts = null;
        // view ids and their index in the bindings array
        viewsWithIds = new SparseIntArray();
        // The only mapped id, at slot 1. Slot 0 is kept for the root.
        viewsWithIds.put(R.id.manual_rl, 1);
    }
    public ManualRlBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Size 2 covers the root and the one mapped view.
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 2, includedLayouts, viewsWithIds));
    }
    private ManualRlBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 becomes manualRl in the base class, and 0 is passed as the count of observed
        // fields.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[1]
            );
        // Both the root and slot 1 are LinearLayouts, but they are different views: slot 0 is the
        // top of the tree and slot 1 the view with id manual_rl.
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets the flag to 1 and requests a rebind, so hasPendingBindings reports true until the
        // next executeBindings.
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
            // Any non-zero flag counts, so the -1 start value and the 1 set by invalidateAll both
            // report pending work.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }
}
