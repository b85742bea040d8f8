/*
 * Abstract holder of the storage and data views. A subclass passes nine views in parameter order,
 * and the constructor forwards the binding component, root and local field count to
 * ViewDataBinding and keeps each view in a public final field.
 */
package app.ui.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Base for the storage and data binding: the usage texts and the three auto-download rows, each a
 * clickable row with its radio.
 */
public abstract class StorageDataBinding extends ViewDataBinding {

    public final ImageView backButton;
    /**
     * Each of mobileDataOption, noneOption and wifiOption is a LinearLayout row with its own
     * RadioButton field. Nothing here links a row's clicks to its radio or keeps only one radio
     * checked, so that is left to the code that uses these fields.
     */
    public final LinearLayout mobileDataOption;
    public final RadioButton mobileDataRadio;
    public final TextView mobileDataUsage;
    public final LinearLayout noneOption;
    public final RadioButton noneRadio;
    public final TextView storageUsage;
    public final LinearLayout wifiOption;
    public final RadioButton wifiRadio;

    protected StorageDataBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView backButton
        , LinearLayout mobileDataOption
        , RadioButton mobileDataRadio
        , TextView mobileDataUsage
        , LinearLayout noneOption
        , RadioButton noneRadio
        , TextView storageUsage
        , LinearLayout wifiOption
        , RadioButton wifiRadio
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backButton = backButton;
        this.mobileDataOption = mobileDataOption;
        this.mobileDataRadio = mobileDataRadio;
        this.mobileDataUsage = mobileDataUsage;
        this.noneOption = noneOption;
        this.noneRadio = noneRadio;
        this.storageUsage = storageUsage;
        this.wifiOption = wifiOption;
        this.wifiRadio = wifiRadio;
    }

}
