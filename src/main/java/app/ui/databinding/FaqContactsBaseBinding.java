/*
 * Abstract holder for seventeen views of one screen. A subclass locates the views and passes them
 * in, and the constructor forwards the binding component, root and local field count to
 * ViewDataBinding before storing each view in a public final field. Parameters are matched by
 * position, so a subclass must pass views in exactly this order. Two parameters of the same type
 * passed in swapped order would still compile and would bind the wrong view.
 */
package app.ui.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Base for the currency screen's binding: a header bar and one country row with its check box.
 */
public abstract class FaqContactsBaseBinding extends ViewDataBinding {

    public final LinearLayout cityLayout;
    public final TextView countryName;
    /**
     * This is a CircleImageView from the hdodenhof library, unlike the plain ImageView below it.
     */
    public final CircleImageView ivContactDetails;
    public final ImageView ivContactDetailsAppContact;
    /**
     * The only checkable view held here.
     */
    public final CheckBox lightCheckbox;
    public final LinearLayout llCallLogs;
    public final LinearLayout llContactsInfo;
    public final LinearLayout llFaqsBackArrow;
    public final LinearLayout llHeader;
    public final LinearLayout llName;
    public final RelativeLayout rlHeader;
    public final ImageView shoppingIcon;
    /**
     * Typed as TextView, so only TextView methods are open on it without a cast.
     */
    public final TextView toolbar;
    /**
     * Typed as ImageView, despite the tv prefix it shares with the text fields around it.
     */
    public final ImageView tvContactsInfo;
    public final TextView tvContactsNumber;
    public final TextView tvFaqHeader;
    public final TextView tvNumber;

    protected FaqContactsBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout cityLayout
        , TextView countryName
        , CircleImageView ivContactDetails
        , ImageView ivContactDetailsAppContact
        , CheckBox lightCheckbox
        , LinearLayout llCallLogs
        , LinearLayout llContactsInfo
        , LinearLayout llFaqsBackArrow
        , LinearLayout llHeader
        , LinearLayout llName
        , RelativeLayout rlHeader
        , ImageView shoppingIcon
        , TextView toolbar
        , ImageView tvContactsInfo
        , TextView tvContactsNumber
        , TextView tvFaqHeader
        , TextView tvNumber
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cityLayout = cityLayout;
        this.countryName = countryName;
        this.ivContactDetails = ivContactDetails;
        this.ivContactDetailsAppContact = ivContactDetailsAppContact;
        this.lightCheckbox = lightCheckbox;
        this.llCallLogs = llCallLogs;
        this.llContactsInfo = llContactsInfo;
        this.llFaqsBackArrow = llFaqsBackArrow;
        this.llHeader = llHeader;
        this.llName = llName;
        this.rlHeader = rlHeader;
        this.shoppingIcon = shoppingIcon;
        this.toolbar = toolbar;
        this.tvContactsInfo = tvContactsInfo;
        this.tvContactsNumber = tvContactsNumber;
        this.tvFaqHeader = tvFaqHeader;
        this.tvNumber = tvNumber;
    }

}
