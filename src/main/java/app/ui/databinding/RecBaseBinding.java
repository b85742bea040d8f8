/*
 * Holds final references to a RecyclerView, a LinearLayout and two text views (bottom and skip). A
 * subclass sets them once through the constructor.
 */
package app.ui.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecBaseBinding extends ViewDataBinding {

    public final TextView bottomView;
    public final LinearLayout recLayout;
    public final RecyclerView recyclerView;
    public final TextView skipView;

    /**
     * Order is bottom text, layout, list, skip text. Parameter names differ in case from the
     * fields, so bottomview fills bottomView and skipview fills skipView.
     */
    protected RecBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView bottomview
        , LinearLayout recLayout
        , RecyclerView recyclerView
        , TextView skipview
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomView = bottomview;
        this.recLayout = recLayout;
        this.recyclerView = recyclerView;
        this.skipView = skipview;
    }

}
