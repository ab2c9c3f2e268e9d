package co.jaldalio.chatapp.utils.i18n;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * The context the screens are attached to, already configured for the app's chosen language.
 */
public class I18nContextWrapper extends ContextWrapper {

    public I18nContextWrapper(Context base) {
        super(base);
    }
}
