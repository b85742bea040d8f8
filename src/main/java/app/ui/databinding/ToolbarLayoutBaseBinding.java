/*
 * Holds final references to a header text, a content LinearLayout, a subtitle text, two further
 * texts and a MaterialToolbar. A subclass supplies them once through the constructor.
 */
package app.ui.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.MaterialToolbar;

public abstract class ToolbarLayoutBaseBinding extends ViewDataBinding {

    public final TextView headerText;
    public final LinearLayout contentLayout;
    public final TextView subtitleText;
    public final TextView textOne;
    public final TextView textTwo;
    public final MaterialToolbar toolbar;

    /**
     * Subclasses pass views by position in this order. The llContact parameter is stored as
     * contentLayout; every other parameter keeps its name in its field.
     */
    protected ToolbarLayoutBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView headerText
        , LinearLayout llContact
        , TextView subtitleText
        , TextView textOne
        , TextView textTwo
        , MaterialToolbar toolbar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.headerText = headerText;
        this.contentLayout = llContact;
        this.subtitleText = subtitleText;
        this.textOne = textOne;
        this.textTwo = textTwo;
        this.toolbar = toolbar;
    }

}
