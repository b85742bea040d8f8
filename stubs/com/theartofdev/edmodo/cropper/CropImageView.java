/* Stand-in for the image-cropper library (not served on Maven Central): only the result type the app reads. */
package com.theartofdev.edmodo.cropper;

import android.net.Uri;

public class CropImageView {

    public static class CropResult {

        private final Uri uri;

        CropResult(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
