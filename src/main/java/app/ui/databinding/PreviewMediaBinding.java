/*
 * Holds final references to an ImageView and a VideoView for a media preview, set once by a
 * subclass constructor.
 */
package app.ui.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.databinding.ViewDataBinding;

public abstract class PreviewMediaBinding extends ViewDataBinding {

    public final ImageView previewImg;
    public final VideoView previewVideo;

    /**
     * The image comes before the video; subclasses rely on this order when passing mapped views.
     */
    protected PreviewMediaBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView previewImg
        , VideoView previewVideo
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.previewImg = previewImg;
        this.previewVideo = previewVideo;
    }

}
