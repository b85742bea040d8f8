/*
 * Finds the storage and data screen's views once and passes them to StorageDataBinding, which
 * exposes them as fields. mapBindings fills a ten-slot array, with the root in slot 0 and the nine
 * ids of viewsWithIds in slots 1 to 9. The constructor marks a pass pending through invalidateAll.
 * executeBindings only clears that mark, since no view takes data.
 */
package app.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.midero.chat.R;

public class ActivityStorageDataBinding extends StorageDataBinding  {

    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewsWithIds;
    private long dirtyFlags = -1L;
    private final LinearLayout rootLayout;

    static {
        includedLayouts = null;
        // view ids and their index in the bindings array
        viewsWithIds = new SparseIntArray();
        // Each option row and its radio sit on neighbouring indices: mobile data on 4 and 5, wifi
        // on 6 and 7, none on 8 and 9.
        viewsWithIds.put(R.id.back_button, 1);
        viewsWithIds.put(R.id.storage_usage, 2);
        viewsWithIds.put(R.id.mobile_data_usage, 3);
        viewsWithIds.put(R.id.mobile_data_option, 4);
        viewsWithIds.put(R.id.mobile_data_radio, 5);
        viewsWithIds.put(R.id.wifi_option, 6);
        viewsWithIds.put(R.id.wifi_radio, 7);
        viewsWithIds.put(R.id.none_option, 8);
        viewsWithIds.put(R.id.none_radio, 9);
    }
    public ActivityStorageDataBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 10 is the root plus the nine ids above.
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 10, includedLayouts, viewsWithIds));
    }
    private ActivityStorageDataBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are matched to StorageDataBinding's parameters by position, and those parameters
        // run in name order, so index order is not kept. The order is back button 1, then mobile
        // data option 4, radio 5 and usage 3, then none 8 and 9, storage usage 2, and wifi 6 and
        // 7.
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (LinearLayout) bindings[4]
            , (RadioButton) bindings[5]
            , (TextView) bindings[3]
            , (LinearLayout) bindings[8]
            , (RadioButton) bindings[9]
            , (TextView) bindings[2]
            , (LinearLayout) bindings[6]
            , (RadioButton) bindings[7]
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
