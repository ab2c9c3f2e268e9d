package co.jaldalio.chatapp.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import co.jaldalio.chatapp.Constact;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    private static final String TAG = "FileUtils";

    private FileUtils() {
    }

    /** Size of the file as text, e.g. "5.00MB"; see {@link OpenFileUtil#getPrintSize}. */
    public static String FormatFileSize(String path) {
        return OpenFileUtil.getPrintSize(getfileSize(path));
    }

    /** Length in bytes; 0 for a missing path. */
    public static long getfileSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0L;
        }
        File file = new File(path);
        return file.isFile() ? file.length() : 0L;
    }

    /** Writes the bitmap as a JPEG at full quality, creating the folders; false on failure. */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null || TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            Log.w(TAG, "saveBitmap failed: " + path, e);
            return false;
        }
    }

    /** Deletes a file, or a folder with everything in it. */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        if (!file.delete()) {
            Log.w(TAG, "cannot delete " + file);
        }
    }

    /** Empties the folder and keeps the folder itself. */
    public static void cleanCustomCache(String dirPath) {
        if (TextUtils.isEmpty(dirPath)) {
            return;
        }
        File[] children = new File(dirPath).listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
    }

    /** Empties the internal and external cache folders. */
    public static void clearAllCache(Context context) {
        if (context == null) {
            return;
        }
        cleanCustomCache(context.getCacheDir().getAbsolutePath());
        File external = context.getExternalCacheDir();
        if (external != null) {
            cleanCustomCache(external.getAbsolutePath());
        }
    }

    /**
     * Copies what the Uri points at into DownloadFiles/&lt;subDir&gt; (DownloadFiles/Shared when subDir
     * is empty) under its display name, and returns the copy. A file Uri is returned as it is.
     * Returns null when nothing can be read.
     */
    public static File saveToLocal(Context context, Uri uri, String subDir, String mimeType) {
        if (context == null || uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) && uri.getPath() != null) {
            File file = new File(uri.getPath());
            return file.isFile() ? file : null;
        }
        String dir = Constact.getDownloadBasePath() + "/DownloadFiles/" + (TextUtils.isEmpty(subDir) ? "Shared" : subDir);
        File target = uniqueFile(new File(dir), displayName(context, uri, mimeType));
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            return copyStream(in, target) ? target : null;
        } catch (Exception e) {
            Log.w(TAG, "saveToLocal failed: " + uri, e);
            return null;
        }
    }

    /**
     * Keeps a local copy of an uploaded file under its server key in the download folder, where the
     * players look for a key before downloading it.
     */
    public static boolean copyToFile(String srcPath, String objectKey) {
        if (TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(objectKey)) {
            return false;
        }
        return copyFile(new File(srcPath), new File(Constact.getDownloadBasePath(), objectKey));
    }

    /** Copies the file, replacing the target and creating its folders; false on failure. */
    public static boolean copyFile(File from, File to) {
        if (from == null || to == null || !from.isFile()) {
            return false;
        }
        if (from.getAbsolutePath().equals(to.getAbsolutePath())) {
            return true;
        }
        try (InputStream in = new FileInputStream(from)) {
            return copyStream(in, to);
        } catch (IOException e) {
            Log.w(TAG, "copy failed: " + from + " -> " + to, e);
            return false;
        }
    }

    private static boolean copyStream(InputStream in, File to) {
        File parent = to.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[64 * 1024];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            Log.w(TAG, "write failed: " + to, e);
            to.delete();
            return false;
        }
    }

    private static String displayName(Context context, Uri uri, String mimeType) {
        String name = null;
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                name = cursor.getString(0);
            }
        } catch (Exception ignored) {
        }
        if (TextUtils.isEmpty(name)) {
            name = uri.getLastPathSegment();
        }
        // Path separators in a provider's name would leave the target folder.
        name = TextUtils.isEmpty(name) ? "" : new File(name).getName();
        if (TextUtils.isEmpty(name) || name.startsWith(".")) {
            String ext = mimeType == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
            name = "file_" + System.currentTimeMillis() + (TextUtils.isEmpty(ext) ? "" : "." + ext);
        }
        return name;
    }

    /** "a.pdf" becomes "a(1).pdf", "a(2).pdf", ... when the name is taken. */
    private static File uniqueFile(File dir, String name) {
        File file = new File(dir, name);
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, base + "(" + i + ")" + ext);
        }
        return file;
    }
}
