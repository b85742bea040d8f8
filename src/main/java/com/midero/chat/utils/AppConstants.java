package com.midero.chat.utils;

import java.io.File;

/**
 * Where the chat's media files are kept, and flags the screens share.
 */
public class AppConstants {

    public static String appName = "";
    public static boolean contactPickerMode;

    public static String imagePath = media("Images");
    public static String videoPath = media("Videos");
    public static String documentPath = media("Documents");
    public static String audioPath = media("Audio");

    private static String media(String folder) {
        return new File(AppContextHolder.context.getFilesDir(), folder).getPath();
    }
}
