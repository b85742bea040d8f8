/* Stand-in for the video-trimmer library (served only outside Maven Central): it has no trimming screen, so start() opens nothing, and a result carries the path it was given back. */
package com.gowtham.library.utils;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;

public class TrimVideo {

    public static final String TRIMMED_VIDEO_PATH = "trimmed_video_path";

    public static ActivityBuilder activity(String uri) {
        return new ActivityBuilder();
    }

    public static String getTrimmedVideoPath(Intent intent) {
        return intent.getStringExtra(TRIMMED_VIDEO_PATH);
    }

    public static class ActivityBuilder {
        public void start(Activity activity, ActivityResultLauncher<Intent> launcher) {
        }
    }
}
