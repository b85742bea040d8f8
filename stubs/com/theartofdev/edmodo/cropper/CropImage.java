/* Stand-in for the image-cropper library (not served on Maven Central): it has no cropping screen, so start opens nothing. */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class CropImage {

    public static final String CROP_IMAGE_EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder();
    }

    public static ActivityResult getActivityResult(Intent data) {
        return data == null ? null : new ActivityResult((Uri) data.getParcelableExtra(CROP_IMAGE_EXTRA_RESULT));
    }

    public static class ActivityBuilder {

        public void start(Activity activity) {
        }
    }

    public static class ActivityResult extends CropImageView.CropResult {

        ActivityResult(Uri uri) {
            super(uri);
        }
    }
}
