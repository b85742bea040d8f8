/*
 * Binds a chat preview layout with a ConstraintLayout root. It maps four ids into a five-slot
 * array in a single pass, then hands a send image, a message field, a list and a toolbar to the
 * base binding. Construction ends with invalidateAll, which schedules one rebind. That rebind only
 * resets the dirty flag, because the layout declares no variables.
 */
package app.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.midero.chat.R;

public class ChatPreviewBinding extends MessageBaseBinding  {

    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewsWithIds;
    /**
     * Any non-zero value means bindings are pending. It is 1 after the constructor and 0 after
     * executeBindings runs.
     */
    private long dirtyFlags = -1L;
    private final ConstraintLayout rootLayout;

    static {
        includedLayouts = null;
        // view ids and their index in the bindings array
        viewsWithIds = new SparseIntArray();
        // The slots are listed in layout order, not in the base constructor's order. For example,
        // previewRv takes slot 1 here but is the third view argument.
        viewsWithIds.put(R.id.previewRv, 1);
        viewsWithIds.put(R.id.messageEdt, 2);
        viewsWithIds.put(R.id.imgSend, 3);
        viewsWithIds.put(R.id.toolbar, 4);
    }
    public ChatPreviewBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The size 5 covers root slot 0 plus ids in slots 1 to 4. A view with one of these ids
        // must exist, or its slot stays null.
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 5, includedLayouts, viewsWithIds));
    }
    private ChatPreviewBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow MessageBaseBinding's parameter order (send image, message field,
        // list, toolbar), so the slots are read as 3, 2, 1, 4.
        super(bindingComponent, root, 0
            , (ImageView) bindings[3]
            , (EditText) bindings[2]
            , (RecyclerView) bindings[1]
            , (Toolbar) bindings[4]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets the flag to 1 and calls requestRebind, which lets the library schedule
        // executeBindings for a later frame instead of running it here.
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
            // True from construction until the first executeBindings, then false until another
            // invalidateAll.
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
