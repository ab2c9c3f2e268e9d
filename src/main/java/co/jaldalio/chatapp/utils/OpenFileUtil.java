package co.jaldalio.chatapp.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import co.jaldalio.chatapp.Constact;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.Locale;

/**
 * Chat file storage: each received file lives in FILE_PATH/&lt;msgId&gt;/&lt;fileName&gt;, and files the user
 * saves go to FILE_PATH_DOWN.
 */
public class OpenFileUtil {

    private static final String TAG = "OpenFileUtil";

    /** Folder of the chat files, one sub-folder per message id; ends with '/'. */
    public static String FILE_PATH = Constact.getDownloadBasePath() + "/ChatFiles/";
    /** Folder the user's "save file" copies go to; ends with '/'. */
    public static String FILE_PATH_DOWN = Constact.getDownloadBasePath() + "/SaveFiles/";

    public static final String[] FILE_PIC = {"jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif"};
    public static final String[] FILE_MP3 = {"mp3", "wav", "aac", "m4a", "amr", "ogg", "flac"};
    public static final String[] FILE_MP4 = {"mp4", "3gp", "mov", "mkv", "webm", "avi", "m4v"};

    private OpenFileUtil() {
    }

    public static void createPaths() {
        createPaths(FILE_PATH);
        createPaths(FILE_PATH_DOWN);
    }

    public static void createPaths(String dirPath) {
        if (!TextUtils.isEmpty(dirPath)) {
            File dir = new File(dirPath);
            if (!dir.exists() && !dir.mkdirs()) {
                Log.w(TAG, "cannot create " + dirPath);
            }
        }
    }

    /** True for an existing regular file. */
    public static boolean isFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    /** True for an existing folder. */
    public static boolean isFilePathExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isDirectory();
    }

    public static String getFilePathById(String msgId, String fileName) {
        return FILE_PATH + msgId + "/" + fileName;
    }

    public static boolean haveFile(String msgId, String fileName) {
        return !TextUtils.isEmpty(msgId) && !TextUtils.isEmpty(fileName) && isFileExist(getFilePathById(msgId, fileName));
    }

    /** The text after the last '.', case kept: "a/Report.PDF" gives "PDF"; no extension gives "". */
    public static String getFileType(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        String name = new File(fileName).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 || dot == name.length() - 1 ? "" : name.substring(dot + 1);
    }

    /** True when the file's extension is in the list, ignoring case. */
    public static boolean containsFile(String fileName, String[] types) {
        String type = getFileType(fileName).toLowerCase(Locale.ROOT);
        if (type.isEmpty() || types == null) {
            return false;
        }
        for (String t : types) {
            if (t.equalsIgnoreCase(type)) {
                return true;
            }
        }
        return false;
    }

    /** For example 512 gives "512B", 1536 "1.50KB", 5242880 "5.00MB". */
    public static String getPrintSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024) {
            return Math.max(size, 0) + "B";
        } else if (size < 1024L * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    public static String getFileMD5ToString(String path) {
        return TextUtils.isEmpty(path) ? "" : getFileMD5ToString(new File(path));
    }

    /** Lowercase hex MD5 of the file, read in chunks; "" for a missing or unreadable file. */
    public static String getFileMD5ToString(File file) {
        if (file == null || !file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[64 * 1024];
            int n;
            while ((n = in.read(buf)) != -1) {
                md5.update(buf, 0, n);
            }
            return StringHandler.bytesToHex(md5.digest());
        } catch (Exception e) {
            Log.w(TAG, "md5 failed for " + file, e);
            return "";
        }
    }

    /** Whole days since the send time in milliseconds; an unreadable time gives 0. */
    public static int getStandardDate(String sendTimeMillis) {
        try {
            long sent = Long.parseLong(sendTimeMillis.trim());
            long days = (System.currentTimeMillis() - sent) / (24L * 60 * 60 * 1000);
            return (int) Math.max(days, 0);
        } catch (Exception e) {
            return 0;
        }
    }

    /** Copies a file, creating the target's folders; false when the source is missing or the copy fails. */
    public static boolean copy(String fromPath, String toPath) {
        if (!isFileExist(fromPath) || TextUtils.isEmpty(toPath)) {
            return false;
        }
        return FileUtils.copyFile(new File(fromPath), new File(toPath));
    }

    /** Opens the file in another app chosen by its MIME type, through the app's FileProvider. */
    public static void openFileByPath(Context context, String path) {
        if (context == null || !isFileExist(path)) {
            return;
        }
        File file = new File(path);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getFileType(path).toLowerCase(Locale.ROOT));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
            intent.setDataAndType(uri, TextUtils.isEmpty(type) ? "*/*" : type);
            context.startActivity(Intent.createChooser(intent, file.getName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (IllegalArgumentException | ActivityNotFoundException e) {
            Log.w(TAG, "no app opens " + path, e);
        }
    }
}
