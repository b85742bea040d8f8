/*
 * Holds final references to a send image, a message text field, a RecyclerView and a toolbar. A
 * subclass supplies them once, in this parameter order.
 */
package app.ui.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class MessageBaseBinding extends ViewDataBinding {

    public final ImageView imgSend;
    public final EditText messageEdt;
    public final RecyclerView previewRv;
    public final Toolbar toolbar;

    /**
     * The shown subclass passes these from slots 3, 2, 1 and 4 of its mapped array. Reordering
     * these parameters would hand views to the wrong fields without any error until their casts
     * fail.
     */
    protected MessageBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView imgSend
        , EditText messageEdt
        , RecyclerView previewRv
        , Toolbar toolbar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imgSend = imgSend;
        this.messageEdt = messageEdt;
        this.previewRv = previewRv;
        this.toolbar = toolbar;
    }

}
