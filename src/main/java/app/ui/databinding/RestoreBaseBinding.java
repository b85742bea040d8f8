/*
 * Holds final references to a size text, a date text and a restore button, set once by a subclass
 * constructor.
 */
package app.ui.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class RestoreBaseBinding extends ViewDataBinding {

    public final TextView sizeText;
    public final Button restoreButton;
    public final TextView dateText;

    /**
     * Order is size text, button, date text. restorebutton is stored in restoreButton and date in
     * dateText.
     */
    protected RestoreBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView sizeText
        , Button restorebutton
        , TextView date
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.sizeText = sizeText;
        this.restoreButton = restorebutton;
        this.dateText = date;
    }

}
