package app.ui.databinding;

import android.view.View;

/** activity_theme: the same light and dark rows, under the same ids, as activity_language_support. */
public class ActivityThemeBinding extends LightDarkBinding {

    public ActivityThemeBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
