/*
 * Finds the status settings screen's views once and hands all but the root to
 * ToolbarLayoutBaseBinding. mapBindings fills a seven-slot array, with the root in slot 0 and the
 * six ids of viewsWithIds in slots 1 to 6. The constructor marks a pass pending through
 * invalidateAll, and executeBindings later clears that mark.
 */
package app.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.midero.chat.R;

public class ActivityStatusSettingsBinding extends ToolbarLayoutBaseBinding  {

    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewsWithIds;
    /**
     * Guarded by the instance lock; any nonzero value means a binding pass is pending.
     */
    private long dirtyFlags = -1L;
    private final LinearLayout rootLayout;

    static {
        includedLayouts = null;
        // view ids and their index in the bindings array
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.toolbar, 1);
        viewsWithIds.put(R.id.header_text, 2);
        viewsWithIds.put(R.id.text_one, 3);
        viewsWithIds.put(R.id.text_two, 4);
        viewsWithIds.put(R.id.ll_contact, 5);
        viewsWithIds.put(R.id.subtitle_text, 6);
    }
    public ActivityStatusSettingsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 7, includedLayouts, viewsWithIds));
    }
    private ActivityStatusSettingsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slots go in the superclass constructor's parameter order, not index order: 2, 5, 6,
        // 3 and 4, then the toolbar in 1. Each cast must match the view type at that id, or a
        // ClassCastException is thrown here.
        super(bindingComponent, root, 0
            , (TextView) bindings[2]
            , (LinearLayout) bindings[5]
            , (TextView) bindings[6]
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            , (MaterialToolbar) bindings[1]
            );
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
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variable is stored, so every id is refused with false.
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
