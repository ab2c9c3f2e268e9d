package co.jaldalio.chatapp;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * The device's album for the tests: pictures and videos put into MediaStore (Robolectric's media provider), which
 * the album screen reads, as a device's camera or a download would have put them there.
 */
final class Album {

    private Album() {
    }

    /** A 64x64 PNG of one colour, put into the album; its file. */
    static File addPicture(String name, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return add(name + ".png", "image/png", out -> bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
    }

    /** A file the test supplies (e.g. a video a device would have recorded), put into the album; its file there. */
    static File addFile(File source, String mimeType) throws IOException {
        return add(source.getName(), mimeType, out -> Files.copy(source.toPath(), out));
    }

    interface Writer {
        void write(OutputStream out) throws IOException;
    }

    private static File add(String displayName, String mimeType, Writer writer) throws IOException {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri collection = mimeType.startsWith("video/") ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        Uri uri = resolver.insert(collection, values);
        try (OutputStream out = resolver.openOutputStream(uri)) {
            writer.write(out);
        }
        File file;
        try (Cursor c = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            c.moveToFirst();
            file = new File(c.getString(0));
        }
        ContentValues written = new ContentValues();
        written.put(MediaStore.MediaColumns.SIZE, file.length());
        written.put(MediaStore.MediaColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        resolver.update(uri, written, null, null);
        return file;
    }

    /** A picture's colour at its centre, e.g. to match what a screen loaded with what the test put in the album. */
    static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) | Color.BLACK;
    }

    /** The same colour but for what a JPEG's compression moves. */
    static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual)) <= 12;
    }

    /** The bytes of a file, e.g. to compare with an object stored on the server. */
    static byte[] bytes(File file) throws IOException {
        try (InputStream in = Files.newInputStream(file.toPath())) {
            return in.readAllBytes();
        }
    }
}
