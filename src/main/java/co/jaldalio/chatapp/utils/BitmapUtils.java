/*
 * Copies pictures and videos into the shared album and offers two bitmap helpers. On Android 10
 * and later, a pending MediaStore row is inserted under an album folder named after the app label,
 * the bytes are streamed in, and the row is then published; any failure deletes the row. Earlier
 * releases copy the file into the public Pictures or Movies folder and ask the media scanner to
 * index it. The bitmap overload writes straight to MediaStore on newer releases and otherwise goes
 * through the file path.
 */
package co.jaldalio.chatapp.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;

import co.jaldalio.chatapp.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Saving pictures and videos to the system album, and bitmap helpers.
 */
public class BitmapUtils {

    private static final String TAG = "BitmapUtils";

    private BitmapUtils() {
    }

    /** Draws the view as it is laid out now into a new bitmap; null for a view of no size. */
    public static Bitmap getBitmap(View view) {
        if (view == null) {
            return null;
        }
        int width = view.getWidth();
        int height = view.getHeight();
        // A view not yet laid out is measured with unspecified specs, which gives its natural
        // size, and is laid out at the origin so draw has bounds.
        if (width <= 0 || height <= 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            width = view.getMeasuredWidth();
            height = view.getMeasuredHeight();
            view.layout(0, 0, width, height);
        }
        if (width <= 0 || height <= 0) {
            return null;
        }
        // ARGB_8888 takes four bytes per pixel, so a 1080 by 1920 view needs about 8.3 MB.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * {width, height} of the image file as it is shown, so a photo rotated by 90 or 270 degrees in
     * its EXIF data has the two swapped. {0, 0} when the file is not an image.
     */
    public static int[] getFileImageSize(File file) {
        if (file == null || !file.isFile()) {
            return new int[]{0, 0};
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read, and no pixels are decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        // A file that cannot be decoded leaves outWidth and outHeight at -1, which are clamped
        // here to 0.
        int width = Math.max(options.outWidth, 0);
        int height = Math.max(options.outHeight, 0);
        try {
            int orientation = new ExifInterface(file.getAbsolutePath())
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Transpose and transverse also swap the axes, so a 4000 by 3000 photo tagged
            // ROTATE_90 reports {3000, 4000}.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270
                    || orientation == ExifInterface.ORIENTATION_TRANSPOSE || orientation == ExifInterface.ORIENTATION_TRANSVERSE) {
                return new int[]{height, width};
            }
        } catch (Exception ignored) {
        }
        // When the EXIF data cannot be read, the decoded size is returned unrotated.
        return new int[]{width, height};
    }

    /** Copies the picture file into the system album; false when it is missing or cannot be written. */
    public static boolean imageNotifyToPicture(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return false;
        }
        File file = new File(path);
        // The MIME type comes from the file name, or image/jpeg when none is known.
        return saveToAlbum(file, mimeOf(file, "image/jpeg"), Environment.DIRECTORY_PICTURES,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 0);
    }

    /**
     * Puts the bitmap into the system album. From Android 10 it is written straight to the album;
     * before, the bitmap is first written to path when no file is there, and that file is copied.
     */
    public static boolean imageNotifyToPicture(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Without a path, the display name is IMG_ plus the current milliseconds and .jpg.
            String name = TextUtils.isEmpty(path) ? "IMG_" + System.currentTimeMillis() + ".jpg" : new File(path).getName();
            ContentResolver resolver = MyApplication.getInstance().getContentResolver();
            Uri item = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    pendingValues(name, "image/jpeg", Environment.DIRECTORY_PICTURES, 0));
            if (item == null) {
                return false;
            }
            try (OutputStream out = resolver.openOutputStream(item)) {
                // The bitmap is written as JPEG at quality 100 whatever the name's extension. A
                // failed compress or a missing stream deletes the row.
                if (out == null || !bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                    resolver.delete(item, null, null);
                    return false;
                }
            } catch (Exception e) {
                Log.w(TAG, "album write failed", e);
                resolver.delete(item, null, null);
                return false;
            }
            // The pending flag is cleared only after the stream has closed, so other apps do not
            // see a half-written picture.
            publish(resolver, item);
            return true;
        }
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // An existing file at path is used as it is and the bitmap is not written; otherwise the
        // bitmap is saved there first.
        if (!new File(path).isFile() && !FileUtils.saveBitmap(bitmap, path)) {
            return false;
        }
        return imageNotifyToPicture(path);
    }

    /**
     * Copies the video into the system album. duration is in seconds and is recorded when above
     * 0. Blocks while copying, so callers run it off the main thread.
     */
    public static boolean videoNotifyToPicture(String path, double duration) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return false;
        }
        File file = new File(path);
        // The duration in seconds becomes milliseconds, so 12.5 gives 12500, and 0 or less records
        // no duration.
        return saveToAlbum(file, mimeOf(file, "video/mp4"), Environment.DIRECTORY_MOVIES,
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, duration > 0 ? (long) (duration * 1000) : 0);
    }

    private static boolean saveToAlbum(File file, String mime, String directory, Uri collection, long durationMs) {
        Context context = MyApplication.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = context.getContentResolver();
            Uri item = resolver.insert(collection, pendingValues(file.getName(), mime, directory, durationMs));
            if (item == null) {
                return false;
            }
            // try-with-resources closes both streams before publish runs.
            try (InputStream in = new FileInputStream(file); OutputStream out = resolver.openOutputStream(item)) {
                if (out == null) {
                    resolver.delete(item, null, null);
                    return false;
                }
                // The file is copied in 64 KiB chunks until read returns -1.
                byte[] buf = new byte[64 * 1024];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            } catch (Exception e) {
                Log.w(TAG, "album copy failed: " + file, e);
                resolver.delete(item, null, null);
                return false;
            }
            publish(resolver, item);
            return true;
        }
        // Before Android 10 the target is the public Pictures or Movies folder, then the album
        // name, then the same file name.
        File dir = new File(Environment.getExternalStoragePublicDirectory(directory), albumName(context));
        File target = new File(dir, file.getName());
        if (!FileUtils.copyFile(file, target)) {
            return false;
        }
        // The scan runs asynchronously, so true means the copy finished, not that the gallery
        // lists the file yet.
        MediaScannerConnection.scanFile(context, new String[]{target.getAbsolutePath()}, new String[]{mime}, null);
        return true;
    }

    private static ContentValues pendingValues(String name, String mime, String directory, long durationMs) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        // With a label of "Chat", for example, this gives "Pictures/Chat" for images.
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, directory + "/" + albumName(MyApplication.getInstance()));
        // IS_PENDING 1 keeps the new item hidden from other apps until publish sets it back to 0.
        values.put(MediaStore.MediaColumns.IS_PENDING, 1);
        if (durationMs > 0) {
            // Images pass 0, so only videos get a duration column.
            values.put(MediaStore.Video.VideoColumns.DURATION, durationMs);
        }
        return values;
    }

    private static void publish(ContentResolver resolver, Uri item) {
        ContentValues done = new ContentValues();
        done.put(MediaStore.MediaColumns.IS_PENDING, 0);
        resolver.update(item, done, null, null);
    }

    private static String mimeOf(File file, String fallback) {
        // The type text from OpenFileUtil for the name is lowercased and looked up as an
        // extension, and no match gives the fallback.
        String ext = OpenFileUtil.getFileType(file.getName()).toLowerCase(Locale.ROOT);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return TextUtils.isEmpty(mime) ? fallback : mime;
    }

    private static String albumName(Context context) {
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        // Characters not allowed in file names are removed, so a label "A/B: Chat" becomes "AB
        // Chat", and an empty result falls back to "Chat".
        String name = label == null ? "" : label.toString().replaceAll("[\\\\/:*?\"<>|]", "").trim();
        return name.isEmpty() ? "Chat" : name;
    }
}
