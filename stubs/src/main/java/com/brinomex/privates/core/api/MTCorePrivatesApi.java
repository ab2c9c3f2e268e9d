// Stand-in for the unserved push SDK (com.brinomex.privates): only the members this app calls.
package com.brinomex.privates.core.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

public final class MTCorePrivatesApi {

    private static final String FILE = "mt_core_privates";
    private static final String KEY_REGISTRATION_ID = "registration_id";

    private MTCorePrivatesApi() {
    }

    /**
     * This install's registration id: made once (20 hex digits) and kept in the SharedPreferences
     * file "mt_core_privates", as there is no push server to hand one out.
     */
    public static synchronized String getRegistrationId(Context context) {
        if (context == null) {
            return "";
        }
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_REGISTRATION_ID, "");
        if (id.isEmpty()) {
            byte[] bytes = new byte[10];
            new SecureRandom().nextBytes(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            id = sb.toString();
            prefs.edit().putString(KEY_REGISTRATION_ID, id).apply();
        }
        return id;
    }
}
