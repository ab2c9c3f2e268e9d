package co.jaldalio.chatapp.utils.matisse;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.zhihu.matisse.filter.Filter;

import java.io.InputStream;
import java.util.Locale;

/**
 * Picker filter for GIFs: one smaller than the minimum width or height, or larger than the
 * maximum size in bytes, cannot be selected, and the reason is shown. Other types pass.
 */
public class GifSizeFilter extends Filter {

    private final int minWidth;
    private final int minHeight;
    private final int maxSizeInBytes;

    public GifSizeFilter(int minWidth, int minHeight, int maxSizeInBytes) {
        this.minWidth = minWidth;
        this.minHeight = minHeight;
        this.maxSizeInBytes = maxSizeInBytes;
    }

    @Override
    public String filter(Context context, Uri uri, String mimeType, long size) {
        if (!"image/gif".equalsIgnoreCase(mimeType)) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        } catch (Exception ignored) {
        }
        if (bounds.outWidth < minWidth || bounds.outHeight < minHeight || size > maxSizeInBytes) {
            String maxMb = String.format(Locale.ROOT, "%.1f", maxSizeInBytes / (1024f * 1024f));
            return String.format(Locale.getDefault(), "GIF: %dx%d px minimum, %s MB maximum", minWidth, minHeight, maxMb);
        }
        return null;
    }
}
