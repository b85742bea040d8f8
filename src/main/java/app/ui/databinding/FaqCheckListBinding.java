/*
 * Binds a FAQ check-list layout with a ConstraintLayout root to ContactsSettingsBaseBinding.
 * Twelve ids go into slots 1 to 12 through one mapBindings walk. The private constructor then
 * reorders those slots into the base class's parameter order, tags the root, and requests a
 * rebind. There are no variables or observed fields, so rebinding only clears the dirty flag.
 */
package app.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.midero.chat.R;

public class FaqCheckListBinding extends ContactsSettingsBaseBinding  {

    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewsWithIds;
    /**
     * Initialised to all ones and reset to 1 by the constructor's invalidateAll. Only
     * executeBindings sets it to 0, under the lock on this binding.
     */
    private long dirtyFlags = -1L;
    private final ConstraintLayout rootLayout;

    static {
        includedLayouts = null;
        // view ids and their index in the bindings array
        viewsWithIds = new SparseIntArray();
        // Labels and check boxes alternate: txt_10 at 7 pairs with check_10 at 8, and likewise
        // 9/10 and 11/12. The constructor depends on exactly these numbers.
        viewsWithIds.put(R.id.rl_header, 1);
        viewsWithIds.put(R.id.ll_faqs_back_arrow, 2);
        viewsWithIds.put(R.id.tv_faqs_back_arrow, 3);
        viewsWithIds.put(R.id.ll_header, 4);
        viewsWithIds.put(R.id.shopping_icon, 5);
        viewsWithIds.put(R.id.tv_faq_header, 6);
        viewsWithIds.put(R.id.txt_10, 7);
        viewsWithIds.put(R.id.check_10, 8);
        viewsWithIds.put(R.id.txt_12, 9);
        viewsWithIds.put(R.id.check_12, 10);
        viewsWithIds.put(R.id.txt_14, 11);
        viewsWithIds.put(R.id.check_14, 12);
    }
    public FaqCheckListBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Size 13 is root slot 0 plus twelve mapped slots. Changing the table without changing
        // this count would misalign slots or overflow the array.
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 13, includedLayouts, viewsWithIds));
    }
    private FaqCheckListBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Read in base parameter order. The check boxes come first from slots 8, 10 and 12, then
        // the two LinearLayouts from 2 and 4, then the RelativeLayout header from 1.
        super(bindingComponent, root, 0
            , (CheckBox) bindings[8]
            , (CheckBox) bindings[10]
            , (CheckBox) bindings[12]
            , (LinearLayout) bindings[2]
            , (LinearLayout) bindings[4]
            , (RelativeLayout) bindings[1]
            , (ImageView) bindings[5]
            , (TextView) bindings[3]
            , (TextView) bindings[6]
            , (TextView) bindings[7]
            , (TextView) bindings[9]
            , (TextView) bindings[11]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clears the root's mapping tag once slot 0 has been read. setRootTag then attaches this
        // binding to the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // The call must come last, after every field is assigned, because it can lead to
        // executeBindings running against this object.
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
            // Any set bit counts: the initial -1 and the value 1 written by invalidateAll both
            // report pending work.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables, so every id is rejected with false and nothing is
        // stored.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With no expressions to evaluate, binding amounts to marking the state clean, so
            // hasPendingBindings returns false afterwards.
            this.dirtyFlags = 0;
        }
    }
}
