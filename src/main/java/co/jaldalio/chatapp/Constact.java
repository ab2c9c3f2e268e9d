package co.jaldalio.chatapp;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Base folders for the files the app writes. All lie in the app-specific external storage, so
 * they need no storage permission and go away with the app.
 */
public class Constact {

    /** Downloaded chat files, voices, videos and logs. */
    public static String getDownloadBasePath() {
        return basePath(Environment.DIRECTORY_DOWNLOADS);
    }

    /** Saved and captured pictures, avatars and group icons. */
    public static String getPictureBasePath() {
        return basePath(Environment.DIRECTORY_PICTURES);
    }

    /** Root of the app's files; the HTTP cache and other scratch files live under it. */
    public static String getFileBasePath() {
        return basePath(null);
    }

    /**
     * Falls back to the internal files folder when external storage is not available.
     */
    private static String basePath(String type) {
        Context context = MyApplication.getInstance();
        File dir = context.getExternalFilesDir(type);
        if (dir == null) {
            dir = type == null ? context.getFilesDir() : new File(context.getFilesDir(), type);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
