package co.jaldalio.chatapp.utils.i18n;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Applies a language the app ships strings for but the device may not offer as a system locale:
 * the language code becomes the default locale of the process and of the app's resources.
 */
public final class CustomLangManager {

    private CustomLangManager() {
    }

    public static void init(Context context, String language) {
        if (context == null || TextUtils.isEmpty(language)) {
            return;
        }
        Locale locale = Locale.forLanguageTag(language.replace('_', '-'));
        Locale.setDefault(locale);
        LocaleList.setDefault(new LocaleList(locale));
        Resources resources = context.getApplicationContext().getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
