package co.jaldalio.chatapp.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import co.jaldalio.chatapp.MyApplication;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Display names of people. When a person has no nickname, their user ID (umiId) is shown; the
 * userId to umiId pairs seen in friend and member lists are remembered for that, also across
 * starts.
 */
public final class PersonNames {

    private static final String PREFS = "person_names";
    private static final Map<String, String> UMI_IDS = new ConcurrentHashMap<>();
    private static volatile boolean loaded;

    private PersonNames() {
    }

    /** Remembers the user's umiId; empty values and unchanged pairs are ignored. */
    public static void remember(String userId, String umiId) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(umiId)) {
            return;
        }
        load();
        if (umiId.equals(UMI_IDS.put(userId, umiId))) {
            return;
        }
        prefs().edit().putString(userId, umiId).apply();
    }

    /** The remembered umiId, or "". */
    public static String lumoIdOf(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return "";
        }
        load();
        String umiId = UMI_IDS.get(userId);
        return umiId == null ? "" : umiId;
    }

    /** The nickname; without one the given umiId, then the remembered one, then "". */
    public static String show(String nickName, String umiId, String userId) {
        if (hasText(nickName)) {
            return nickName;
        }
        if (hasText(umiId)) {
            return umiId;
        }
        return lumoIdOf(userId);
    }

    /** A friend: the remark name first, then the nickname, then the remembered umiId. */
    public static String showFriend(String nickName, String specialNickName, String userId) {
        if (hasText(specialNickName)) {
            return specialNickName;
        }
        return show(nickName, null, userId);
    }

    /** Blank text and the literal "null" that some payloads carry count as no name. */
    private static boolean hasText(String s) {
        return s != null && !s.trim().isEmpty() && !"null".equalsIgnoreCase(s.trim());
    }

    private static void load() {
        if (loaded) {
            return;
        }
        synchronized (PersonNames.class) {
            if (loaded) {
                return;
            }
            for (Map.Entry<String, ?> e : prefs().getAll().entrySet()) {
                if (e.getValue() instanceof String) {
                    UMI_IDS.put(e.getKey(), (String) e.getValue());
                }
            }
            loaded = true;
        }
    }

    private static SharedPreferences prefs() {
        return MyApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
