package co.jaldalio.chatapp.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.text.TextUtils;

public class RawUtils {

    private RawUtils() {
    }

    /**
     * Opens the raw resource with the given name (e.g. "calling"); null when there is none, so the
     * caller can fall back to its default sound. The caller closes the descriptor.
     */
    public static AssetFileDescriptor getAssetFileDescriptorFromRaw(Context context, String name) {
        if (context == null || TextUtils.isEmpty(name)) {
            return null;
        }
        int id = context.getResources().getIdentifier(name, "raw", context.getPackageName());
        if (id == 0) {
            return null;
        }
        try {
            return context.getResources().openRawResourceFd(id);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }
}
