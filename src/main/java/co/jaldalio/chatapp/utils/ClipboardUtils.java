/*
 * Copies and reads plain text on the system clipboard through the application's ClipboardManager,
 * so neither call needs an Activity. The manager is looked up again on each call, and when it is
 * missing, copying does nothing and pasting returns "".
 */
package co.jaldalio.chatapp.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import co.jaldalio.chatapp.MyApplication;

public class ClipboardUtils {

    private ClipboardUtils() {
    }

    /** Puts plain text on the clipboard; null is copied as "". */
    public static void copyText(CharSequence text) {
        ClipboardManager cm = manager();
        if (cm != null) {
            // "text" is only the clip's label; the content is the second argument.
            cm.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
        }
    }

    /** The first clip item as text, or "" when the clipboard is empty. */
    public static String pasteText() {
        ClipboardManager cm = manager();
        if (cm == null || !cm.hasPrimaryClip()) {
            return "";
        }
        ClipData clip = cm.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return "";
        }
        // coerceToText also yields text for an item holding a Uri or Intent, not only for a
        // plain-text item.
        CharSequence text = clip.getItemAt(0).coerceToText(MyApplication.getInstance());
        return text == null ? "" : text.toString();
    }

    private static ClipboardManager manager() {
        return (ClipboardManager) MyApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
    }
}
