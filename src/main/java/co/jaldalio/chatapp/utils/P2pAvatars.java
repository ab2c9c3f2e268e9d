package co.jaldalio.chatapp.utils;

import android.text.TextUtils;
import android.widget.ImageView;

/**
 * Avatars on the P2P screens: the picture at the url, or a generated avatar with the name's
 * initial when there is none (see {@link GlideUtils#loadAvatar}).
 */
public final class P2pAvatars {

    private P2pAvatars() {
    }

    /** Without a userId the name picks the generated avatar's colours. */
    public static void load(ImageView view, String avatarUrl, String name, String userId) {
        if (view == null) {
            return;
        }
        String nick = name == null ? "" : name;
        String id = TextUtils.isEmpty(userId) ? nick : userId;
        GlideUtils.loadAvatar(view, avatarUrl, nick, id);
    }
}
