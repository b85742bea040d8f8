/*
 * Binds a restore-backup layout with a RelativeLayout root to RestoreBaseBinding. One mapBindings
 * walk puts the size text, date text and restore button in slots 1 to 3. The private constructor
 * passes them in the base class's order, tags the root, and requests a rebind. The rebind only
 * clears the dirty flag, because there are no variables.
 */
package app.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.midero.chat.R;

public class RestoreBackupBinding extends RestoreBaseBinding  {

    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewsWithIds;
    private long dirtyFlags = -1L;
    private final RelativeLayout rootLayout;

    static {
        includedLayouts = null;
        // view ids and their index in the bindings array
        viewsWithIds = new SparseIntArray();
        // The slots follow the layout: size at 1, date at 2, and the button at 3, which the base
        // constructor takes second.
        viewsWithIds.put(R.id.size, 1);
        viewsWithIds.put(R.id.date, 2);
        viewsWithIds.put(R.id.restorebutton, 3);
    }
    public RestoreBackupBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Size 4 covers root slot 0 and the three mapped views.
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 4, includedLayouts, viewsWithIds));
    }
    private RestoreBackupBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Read as 1, 3, 2 to fit RestoreBaseBinding's order of size text, button, date text.
        super(bindingComponent, root, 0
            , (TextView) bindings[1]
            , (Button) bindings[3]
            , (TextView) bindings[2]
            );
        // Slot 0 is cast to RelativeLayout, so the layout's root must be one.
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets the dirty flag to 1 and schedules executeBindings, which only resets it to 0.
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
            // Reports pending work for any non-zero flag, including the initial -1.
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
