/*
 * Holds the inputs to text layout, a paint plus direction, break strategy and hyphenation
 * frequency, and gives them value semantics. equals compares the paint attribute by attribute
 * rather than by identity. Two separate TextPaint objects with matching size, scale, skew,
 * spacing, feature settings, flags, locales and typeface therefore count as equal. Locale handling
 * switches on API level: from 24 the full locale list is used, and before that the single locale.
 * toString renders the same attributes for debugging.
 */
package unnamed;

import android.os.Build;
import android.text.PrecomputedText;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;

import java.util.Objects;

public final class TextPaintParams {
    public final int breakStrategy;
    public final TextDirectionHeuristic direction;
    public final int hyphenationFrequency;
    public final TextPaint paint;

    public TextPaintParams(final TextPaint paint, final TextDirectionHeuristic direction, final int breakStrategy, final int hyphenationFrequency) {
        if (Build.VERSION.SDK_INT >= 29) {
            new PrecomputedText.Params.Builder(paint).setBreakStrategy(breakStrategy).setHyphenationFrequency(hyphenationFrequency).setTextDirection(direction).build();
        }
        this.paint = paint;
        this.direction = direction;
        this.breakStrategy = breakStrategy;
        this.hyphenationFrequency = hyphenationFrequency;
    }

    /**
     * Copies the paint, direction, break strategy and hyphenation frequency out of existing
     * platform params.
     */
    public TextPaintParams(final PrecomputedText.Params params) {
        this.paint = params.getTextPaint();
        this.direction = params.getTextDirection();
        this.breakStrategy = params.getBreakStrategy();
        this.hyphenationFrequency = params.getHyphenationFrequency();
    }

    @Override
    public final boolean equals(final Object o) {
        boolean b;
        if (o == this) {
            b = true;
        }
        else {
            if (!(o instanceof TextPaintParams)) {
                return false;
            }
            final TextPaintParams textPaintParams = (TextPaintParams)o;
            if (this.breakStrategy != textPaintParams.breakStrategy || this.hyphenationFrequency != textPaintParams.hyphenationFrequency) {
                return false;
            }
            final TextPaint paint = this.paint;
            // Float attributes are compared with !=, so any difference, however small, makes the
            // params unequal. TextUtils.equals treats two null feature settings as equal and a
            // single null as different.
            if (paint.getTextSize() != textPaintParams.paint.getTextSize() || paint.getTextScaleX() != textPaintParams.paint.getTextScaleX() || paint.getTextSkewX() != textPaintParams.paint.getTextSkewX() || paint.getLetterSpacing() != textPaintParams.paint.getLetterSpacing() || !TextUtils.equals((CharSequence)paint.getFontFeatureSettings(), (CharSequence)textPaintParams.paint.getFontFeatureSettings()) || paint.getFlags() != textPaintParams.paint.getFlags()) {
                return false;
            }
            if (Build.VERSION.SDK_INT >= 24) {
                // On API 24 and up the whole locale lists are compared through
                // CompatUtils2.equalsLocales; below 24 only the single locale is compared, via
                // equals.
                if (!CompatUtils2.equalsLocales(textPaintParams.paint.getTextLocales(), paint.getTextLocales())) {
                    return false;
                }
            }
            else if (!paint.getTextLocale().equals((Object)textPaintParams.paint.getTextLocale())) {
                return false;
            }
            // A null typeface matches only another null typeface; otherwise Typeface.equals
            // decides.
            if ((paint.getTypeface() == null) ? (textPaintParams.paint.getTypeface() != null) : (!paint.getTypeface().equals((Object)textPaintParams.paint.getTypeface()))) {
                return false;
            }
            // Direction is compared by reference, so two distinct heuristic objects count as
            // different even if they behave alike.
            b = (this.direction == textPaintParams.direction);
        }
        return b;
    }

    @Override
    public final int hashCode() {
        if (Build.VERSION.SDK_INT >= 24) {
            // Hashes paint size, scale, skew, spacing, flags, locale list, typeface and the
            // elegant-height flag together with direction, break strategy and hyphenation
            // frequency. The primitives are boxed into the array.
            return Objects.hash(new Object[] { this.paint.getTextSize(), this.paint.getTextScaleX(), this.paint.getTextSkewX(), this.paint.getLetterSpacing(), this.paint.getFlags(), this.paint.getTextLocales(), this.paint.getTypeface(), this.paint.isElegantTextHeight(), this.direction, this.breakStrategy, this.hyphenationFrequency });
        }
        // Below API 24 the single text locale takes the place of the locale list in the hash.
        return Objects.hash(new Object[] { this.paint.getTextSize(), this.paint.getTextScaleX(), this.paint.getTextSkewX(), this.paint.getLetterSpacing(), this.paint.getFlags(), this.paint.getTextLocale(), this.paint.getTypeface(), this.paint.isElegantTextHeight(), this.direction, this.breakStrategy, this.hyphenationFrequency });
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder("{");
        sb.append("textSize=" + this.paint.getTextSize());
        sb.append(", textScaleX=" + this.paint.getTextScaleX());
        sb.append(", textSkewX=" + this.paint.getTextSkewX());
        sb.append(", letterSpacing=" + this.paint.getLetterSpacing());
        sb.append(", elegantTextHeight=" + this.paint.isElegantTextHeight());
        if (Build.VERSION.SDK_INT >= 24) {
            sb.append(", textLocale=" + this.paint.getTextLocales());
        }
        else {
            sb.append(", textLocale=" + this.paint.getTextLocale());
        }
        sb.append(", typeface=" + this.paint.getTypeface());
        // Font variation settings are only read from API 26, so older devices omit that entry.
        if (Build.VERSION.SDK_INT >= 26) {
            sb.append(", variationSettings=" + this.paint.getFontVariationSettings());
        }
        sb.append(", textDir=" + this.direction);
        sb.append(", breakStrategy=" + this.breakStrategy);
        sb.append(", hyphenationFrequency=" + this.hyphenationFrequency);
        sb.append("}");
        return sb.toString();
    }
}
