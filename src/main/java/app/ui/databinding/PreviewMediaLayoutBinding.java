/*
 * Binds a media-preview layout with a ConstraintLayout root to PreviewMediaBinding. One
 * mapBindings pass fills slot 1 with the image view and slot 2 with the video view. Both are
 * passed to the base constructor, then the root is tagged and a rebind is requested. The binding
 * has no variables, so executeBindings only marks it clean.
 */
package app.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.midero.chat.R;

public class PreviewMediaLayoutBinding extends PreviewMediaBinding  {

    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewsWithIds;
    private long dirtyFlags = -1L;
    private final ConstraintLayout rootLayout;

    static {
        includedLayouts = null;
        // view ids and their index in the bindings array
        viewsWithIds = new SparseIntArray();
        // Slot numbers must match the casts below: previewImg at 1 becomes the ImageView and
        // previewVideo at 2 the VideoView.
        viewsWithIds.put(R.id.previewImg, 1);
        viewsWithIds.put(R.id.previewVideo, 2);
    }
    public PreviewMediaLayoutBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Size 3 is the root plus the two mapped views.
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 3, includedLayouts, viewsWithIds));
    }
    private PreviewMediaLayoutBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes slots 1 and 2 in the same order as the ids, matching PreviewMediaBinding's
        // parameters.
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (VideoView) bindings[2]
            );
        // Slot 0 holds the root. Clearing its tag and then calling setRootTag replaces the mapping
        // tag with this binding.
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Placed last so both final fields exist before the rebind is scheduled. It sets the flag
        // to 1.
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
            // True while the flag is the initial -1 or the 1 set by invalidateAll; executeBindings
            // resets it to 0.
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
