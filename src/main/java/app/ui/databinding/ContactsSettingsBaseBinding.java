/*
 * Holds final references to twelve views of a check-list screen: three check boxes, their three
 * labels, and the header's layouts, icon and texts. A subclass constructor sets these once from
 * its mapped view array. They are never reassigned afterwards.
 */
package app.ui.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ContactsSettingsBaseBinding extends ViewDataBinding {

    public final CheckBox check10;
    public final CheckBox check12;
    public final CheckBox check14;
    public final LinearLayout backArrowLayout;
    public final LinearLayout headerLayout;
    public final RelativeLayout headerRelativeLayout;
    public final ImageView shoppingIcon;
    public final TextView backArrowText;
    public final TextView faqHeaderText;
    public final TextView txt10Text;
    public final TextView txt12Text;
    public final TextView txt14Text;

    /**
     * Subclasses pass views by position, so the order of these parameters is the contract. Each
     * argument is stored under a field whose name can differ from the parameter's, for example
     * llFaqsBackArrow lands in backArrowLayout and tvFaqHeader in faqHeaderText.
     */
    protected ContactsSettingsBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , CheckBox check10
        , CheckBox check12
        , CheckBox check14
        , LinearLayout llFaqsBackArrow
        , LinearLayout llHeader
        , RelativeLayout rlHeader
        , ImageView shoppingIcon
        , TextView tvFaqsBackArrow
        , TextView tvFaqHeader
        , TextView txt10
        , TextView txt12
        , TextView txt14
    ) {
        // Must run before the field assignments. The base class receives the root and the count of
        // observed local fields, which the shown subclass passes as 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.check10 = check10;
        this.check12 = check12;
        this.check14 = check14;
        this.backArrowLayout = llFaqsBackArrow;
        this.headerLayout = llHeader;
        this.headerRelativeLayout = rlHeader;
        this.shoppingIcon = shoppingIcon;
        this.backArrowText = tvFaqsBackArrow;
        this.faqHeaderText = tvFaqHeader;
        this.txt10Text = txt10;
        this.txt12Text = txt12;
        this.txt14Text = txt14;
    }

}
