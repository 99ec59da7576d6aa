package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.util.Locale;

/** A context whose resources use the language the user picked in the app's settings. */
public class LocaleWrapper extends ContextWrapper {

    public LocaleWrapper(Context base) {
        super(base);
    }

    /** Wraps base in the given language ("de", "pt_BR" or "pt-BR"); an empty one keeps base as it is. */
    public static Context wrap(Context base, String language) {
        if (language == null || language.length() == 0) {
            return base;
        }
        Locale locale = Locale.forLanguageTag(language.replace('_', '-'));
        Locale.setDefault(locale);
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(locale);
        return new LocaleWrapper(base.createConfigurationContext(config));
    }
}
