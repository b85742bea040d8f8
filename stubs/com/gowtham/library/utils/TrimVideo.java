/* Stand-in for the video-trimmer library (served only outside Maven Central): it has no trimming screen, and a result carries the path it was given back. */
package com.gowtham.library.utils;

import android.content.Intent;

public class TrimVideo {

    public static final String TRIMMED_VIDEO_PATH = "trimmed_video_path";

    public static ActivityBuilder activity(String uri) {
        return new ActivityBuilder();
    }

    public static String getTrimmedVideoPath(Intent intent) {
        return intent.getStringExtra(TRIMMED_VIDEO_PATH);
    }

    public static class ActivityBuilder {
    }
}
