package unnamed;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Sets the given context's resources to the app's language code ("EN" is English, "GB" Simplified
 * Chinese and anything else Traditional Chinese, the same mapping as AppUtils.applyLocale) and
 * gives a context whose resources use it.
 */
public class LocaleHelper {

    public static Context wrap(Context context, String languageCode) {
        Locale locale;
        if ("EN".equals(languageCode)) {
            locale = Locale.ENGLISH;
        } else if ("GB".equals(languageCode)) {
            locale = Locale.SIMPLIFIED_CHINESE;
        } else {
            locale = Locale.TRADITIONAL_CHINESE;
        }
        Locale.setDefault(locale);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        return context.createConfigurationContext(config);
    }
}
