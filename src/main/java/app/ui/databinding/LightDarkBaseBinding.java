/*
 * Holds final references to thirteen views of a light/dark theme picker. These are two labelled
 * check boxes, each in its own row, plus the header's back-arrow layout, relative header, icon and
 * two texts, with cityLayout kept beside them. A subclass supplies all of them once through the
 * constructor.
 */
package app.ui.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class LightDarkBaseBinding extends ViewDataBinding {

    public final LinearLayout cityLayout;
    public final TextView lightText;
    public final CheckBox lightCheck;
    public final LinearLayout darkLayout;
    public final TextView darkText;
    public final CheckBox darkCheck;
    public final LinearLayout lightLayout;
    public final LinearLayout backArrowLayout;
    public final LinearLayout headerLayout;
    public final RelativeLayout headerRelativeLayout;
    public final ImageView shoppingIcon;
    public final TextView toolbarText;
    public final TextView faqHeaderText;

    /**
     * Subclasses pass views by position, so this parameter order is fixed. The names do not always
     * match the fields they fill: city is stored in darkText, drakCheck in darkCheck,
     * lightCheckbox in lightCheck, and toolbar in toolbarText.
     */
    protected LightDarkBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout cityLayout
        , TextView city
        , CheckBox drakCheck
        , LinearLayout drakLayout
        , TextView light
        , CheckBox lightCheckbox
        , LinearLayout lightLayout
        , LinearLayout llFaqsBackArrow
        , LinearLayout llHeader
        , RelativeLayout rlHeader
        , ImageView shoppingIcon
        , TextView toolbar
        , TextView tvFaqHeader
    ) {
        // Runs first. The remaining lines only copy arguments into fields, with no null checks.
        super(_bindingComponent, _root, _localFieldCount);
        this.cityLayout = cityLayout;
        this.lightText = light;
        this.lightCheck = lightCheckbox;
        this.darkLayout = drakLayout;
        this.darkText = city;
        this.darkCheck = drakCheck;
        this.lightLayout = lightLayout;
        this.backArrowLayout = llFaqsBackArrow;
        this.headerLayout = llHeader;
        this.headerRelativeLayout = rlHeader;
        this.shoppingIcon = shoppingIcon;
        this.toolbarText = toolbar;
        this.faqHeaderText = tvFaqHeader;
    }

}
