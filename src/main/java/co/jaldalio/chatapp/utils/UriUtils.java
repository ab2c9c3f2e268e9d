package co.jaldalio.chatapp.utils;

import android.content.ContentResolver;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import co.jaldalio.chatapp.MyApplication;

import java.io.File;
import java.net.URLConnection;
import java.util.Locale;

public class UriUtils {

    private UriUtils() {
    }

    /**
     * A file Uri gives its file; a content Uri (camera, gallery, picker) is copied to local storage
     * first. Null when the Uri cannot be read.
     */
    public static File uri2File(Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || TextUtils.isEmpty(uri.getScheme())) {
            return uri.getPath() == null ? null : new File(uri.getPath());
        }
        String mime = MyApplication.getInstance().getContentResolver().getType(uri);
        return FileUtils.saveToLocal(MyApplication.getInstance(), uri, "Picked", mime);
    }

    /**
     * MIME type from the file's extension, e.g. "image/gif" for "a.GIF"; from the file name
     * table when the extension is unknown; "" when neither knows it.
     */
    public static String getMimeType(File file) {
        if (file == null) {
            return "";
        }
        String ext = OpenFileUtil.getFileType(file.getName()).toLowerCase(Locale.ROOT);
        String type = ext.isEmpty() ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (TextUtils.isEmpty(type)) {
            type = URLConnection.guessContentTypeFromName(file.getName());
        }
        return type == null ? "" : type;
    }
}
