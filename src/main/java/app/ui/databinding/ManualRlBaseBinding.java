/*
 * Holds one final reference, a LinearLayout named manualRl, set once by a subclass constructor.
 */
package app.ui.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

public abstract class ManualRlBaseBinding extends ViewDataBinding {

    public final LinearLayout manualRl;

    /**
     * Takes the single view positionally after the standard component, root and field-count
     * arguments.
     */
    protected ManualRlBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout manualRl
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.manualRl = manualRl;
    }

}
