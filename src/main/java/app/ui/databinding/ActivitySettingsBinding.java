/*
 * Keeps direct references to the settings screen's toolbar and rows, found once when the binding
 * is built. The public constructor has mapBindings fill a seven-slot array, with the root in slot
 * 0 and the views whose ids viewsWithIds lists in slots 1 to 6. The private constructor then casts
 * each slot into a field. dirtyFlags is read and written under the instance lock: invalidateAll
 * sets it, executeBindings clears it and hasPendingBindings reports it.
 */
package app.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.midero.chat.R;

/**
 * The settings screen: its toolbar and one row for each screen the settings lead to.
 */
public class ActivitySettingsBinding extends ViewDataBinding  {

    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewsWithIds;
    /**
     * All bits are set at first. The constructor's invalidateAll then leaves 1, so one pass stays
     * pending until executeBindings runs.
     */
    private long dirtyFlags = -1L;
    private final LinearLayout rootLayout;
    public final MaterialToolbar toolbar;
    public final LinearLayout privacyLayout;
    public final LinearLayout themeLayout;
    public final LinearLayout storageLayout;
    public final LinearLayout backupLayout;
    public final LinearLayout changeNumberLayout;

    static {
        includedLayouts = null;
        // view ids and their index in the bindings array
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.toolbar, 1);
        viewsWithIds.put(R.id.privacy_layout, 2);
        viewsWithIds.put(R.id.theme_layout, 3);
        viewsWithIds.put(R.id.storage_layout, 4);
        viewsWithIds.put(R.id.backup_layout, 5);
        viewsWithIds.put(R.id.change_number_layout, 6);
    }
    public ActivitySettingsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 7 is the root plus the six mapped ids. A new id in the map needs this count raised, or
        // its index falls outside the array.
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 7, includedLayouts, viewsWithIds));
    }
    private ActivitySettingsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.toolbar = (MaterialToolbar) bindings[1];
        this.privacyLayout = (LinearLayout) bindings[2];
        this.themeLayout = (LinearLayout) bindings[3];
        this.storageLayout = (LinearLayout) bindings[4];
        this.backupLayout = (LinearLayout) bindings[5];
        this.changeNumberLayout = (LinearLayout) bindings[6];
        this.rootLayout = (LinearLayout) bindings[0];
        // The tag is cleared here, and setRootTag then stores this binding on the root view so the
        // binding can be found from that view.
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
