/*
 * Abstract holder of the backup settings views. A subclass finds the views and passes them in, and
 * the constructor forwards the binding component, root and local field count to ViewDataBinding,
 * then stores each view in a public final field.
 */
package app.ui.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.MaterialToolbar;

/**
 * Base for the backup settings binding: toolbar, storage texts, backup button and the video switch.
 */
public abstract class BackupBaseBinding extends ViewDataBinding {

    public final Button backup;
    public final TextView email;
    public final TextView local;
    public final LinearLayout mainLayout;
    public final TextView size;
    public final TextView storedata;
    public final MaterialToolbar toolbar;
    public final Switch videoOff;

    /**
     * Each view is stored as passed, with no null check, so a null argument shows up only when
     * that field is used. _localFieldCount goes to ViewDataBinding unchanged.
     */
    protected BackupBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Button backup
        , TextView email
        , TextView local
        , LinearLayout mainLayout
        , TextView size
        , TextView storedata
        , MaterialToolbar toolbar
        , Switch videoOff
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backup = backup;
        this.email = email;
        this.local = local;
        this.mainLayout = mainLayout;
        this.size = size;
        this.storedata = storedata;
        this.toolbar = toolbar;
        this.videoOff = videoOff;
    }

}
