/*
 * Holds final references to three visibility check boxes (everyone, my contacts, nobody) and a
 * MaterialToolbar. A subclass sets them once through the constructor.
 */
package app.ui.databinding;

import android.view.View;
import android.widget.CheckBox;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.MaterialToolbar;

public abstract class PrivacyBaseBinding extends ViewDataBinding {

    public final CheckBox everyoneCheckbox;
    public final CheckBox mycontactsCheck;
    public final CheckBox nobodyCheck;
    public final MaterialToolbar toolbar;

    /**
     * Subclasses pass views positionally; the shown one maps slots 1 to 4 straight onto these four
     * parameters in order.
     */
    protected PrivacyBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , CheckBox everyoneCheckbox
        , CheckBox mycontactsCheck
        , CheckBox nobodyCheck
        , MaterialToolbar toolbar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.everyoneCheckbox = everyoneCheckbox;
        this.mycontactsCheck = mycontactsCheck;
        this.nobodyCheck = nobodyCheck;
        this.toolbar = toolbar;
    }

}
