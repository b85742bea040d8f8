/*
 * Binds a list layout with a LinearLayout root to RecBaseBinding. Four ids are mapped into slots 1
 * to 4 in one walk. The private constructor then reorders them into the base constructor's
 * parameters, tags the root, and schedules a rebind. That rebind only clears the dirty flag, since
 * no variables exist.
 */
package app.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.midero.chat.R;

public class RecLayoutBinding extends RecBaseBinding  {

    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewsWithIds;
    private long dirtyFlags = -1L;
    private final LinearLayout rootLayout;

    static {
        includedLayouts = null;
        // view ids and their index in the bindings array
        viewsWithIds = new SparseIntArray();
        // manual_rl at slot 1 is what becomes recLayout below, and rec_layout at slot 2 becomes
        // recyclerView.
        viewsWithIds.put(R.id.manual_rl, 1);
        viewsWithIds.put(R.id.rec_layout, 2);
        viewsWithIds.put(R.id.skipview, 3);
        viewsWithIds.put(R.id.bottomview, 4);
    }
    public RecLayoutBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Size 5 is root slot 0 plus four mapped slots.
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 5, includedLayouts, viewsWithIds));
    }
    private RecLayoutBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Base order is bottom text, layout, list, skip text, so slots are read as 4, 1, 2, 3.
        // Slot 2 must be a RecyclerView and slot 1 a LinearLayout, or the casts throw.
        super(bindingComponent, root, 0
            , (TextView) bindings[4]
            , (LinearLayout) bindings[1]
            , (RecyclerView) bindings[2]
            , (TextView) bindings[3]
            );
        // The root is also a LinearLayout, distinct from slot 1. Only slot 0 has its mapping tag
        // cleared here.
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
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
            // Non-zero means a rebind is pending. It holds from construction until executeBindings
            // resets the flag to 0.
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
