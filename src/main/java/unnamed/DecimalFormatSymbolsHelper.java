/*
 * Returns the ICU DecimalFormatSymbols for a given locale through its static factory.
 */
package unnamed;

import android.icu.text.DecimalFormatSymbols;

import java.util.Locale;

/**
 * Helper class for {@link DecimalFormatSymbols}.
 */
public abstract class DecimalFormatSymbolsHelper {
    public static DecimalFormatSymbols getSymbols(Locale locale) {
        return DecimalFormatSymbols.getInstance(locale);
    }
}
