/*
 * Binds a privacy-choice layout with a ConstraintLayout root to PrivacyBaseBinding. Four ids are
 * mapped into slots 1 to 4 and passed on in the same order. The private constructor then tags the
 * root and requests a rebind. No variables are declared, so the rebind only clears the dirty flag.
 */
package app.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.midero.chat.R;

public class PrivacyBinding extends PrivacyBaseBinding  {

    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewsWithIds;
    private long dirtyFlags = -1L;
    private final ConstraintLayout rootLayout;

    static {
        includedLayouts = null;
        // view ids and their index in the bindings array
        viewsWithIds = new SparseIntArray();
        // The slot order here matches the base constructor's parameter order, so the casts below
        // read slots 1, 2, 3 and 4 in sequence.
        viewsWithIds.put(R.id.everyone_checkbox, 1);
        viewsWithIds.put(R.id.mycontacts_check, 2);
        viewsWithIds.put(R.id.nobody_check, 3);
        viewsWithIds.put(R.id.toolbar, 4);
    }
    public PrivacyBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The array length 5 is root slot 0 plus the four mapped ids.
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 5, includedLayouts, viewsWithIds));
    }
    private PrivacyBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three CheckBox casts and one MaterialToolbar cast. A layout whose views have other types
        // would throw ClassCastException here.
        super(bindingComponent, root, 0
            , (CheckBox) bindings[1]
            , (CheckBox) bindings[2]
            , (CheckBox) bindings[3]
            , (MaterialToolbar) bindings[4]
            );
        // Slot 0 is the ConstraintLayout root; its tag is cleared once mapping has used it.
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets the flag to 1 and calls requestRebind, which defers executeBindings instead of
        // running it inside the constructor.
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
            // Checked under the same lock used by the writers, so it reflects the latest
            // invalidateAll or executeBindings call.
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
