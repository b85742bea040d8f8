/*
 * Binds a settings layout with a LinearLayout root to its views. The static id-to-slot table
 * drives one tree walk in the public constructor. The private constructor casts each array slot
 * into the argument the base binding expects, tags the root, and marks everything dirty. No
 * variables or observables are declared, so the dirty flag only records that a first rebind is
 * pending, and executeBindings just clears it.
 */
package app.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.midero.chat.R;

public class BackupSettingsBinding extends BackupBaseBinding  {

    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewsWithIds;
    /**
     * Starts with every bit set. The constructor's invalidateAll then sets it to 1. Any non-zero
     * value means a rebind is still pending, and executeBindings sets it back to 0.
     */
    private long dirtyFlags = -1L;
    private final LinearLayout rootLayout;

    static {
        includedLayouts = null;
        // view ids and their index in the bindings array
        viewsWithIds = new SparseIntArray();
        // Each slot number must match a cast in the private constructor: toolbar at 1 becomes the
        // MaterialToolbar argument and video_off at 8 the Switch. Slot 0 is left for the root
        // view.
        viewsWithIds.put(R.id.toolbar, 1);
        viewsWithIds.put(R.id.main_layout, 2);
        viewsWithIds.put(R.id.local, 3);
        viewsWithIds.put(R.id.storedata, 4);
        viewsWithIds.put(R.id.size, 5);
        viewsWithIds.put(R.id.backup, 6);
        viewsWithIds.put(R.id.email, 7);
        viewsWithIds.put(R.id.video_off, 8);
    }
    public BackupSettingsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The array size 9 is one root slot plus the eight mapped ids, so slots 0 to 8 can be
        // filled.
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 9, includedLayouts, viewsWithIds));
    }
    private BackupSettingsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (Button) bindings[6]
            , (TextView) bindings[7]
            , (TextView) bindings[3]
            , (LinearLayout) bindings[2]
            , (TextView) bindings[5]
            , (TextView) bindings[4]
            , (MaterialToolbar) bindings[1]
            , (Switch) bindings[8]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the tag the library reads while mapping the root. setRootTag then stores this
        // binding on the root, so the binding can be found from that view.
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
            // Read under the same lock that invalidateAll and executeBindings write under, so a
            // pending rebind is not missed across threads.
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
