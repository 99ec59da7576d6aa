/*
 * Helpers that turn article data into display text: a short age label built from a timestamp in
 * seconds, and plain text built from HTML.
 */
package unnamed;

import android.text.Html;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

public abstract class ArticleTextUtils {

    /**
     * The non-greedy comment match uses DOTALL so it can span lines. A tag must start with a
     * letter, '/', '!' or '?', so text such as "a < b" is left alone.
     */
    public static final Pattern HTML_TAG_PATTERN = Pattern.compile(
            "<!--.*?-->|<[a-zA-Z/!?][^>]*>",
            Pattern.DOTALL
    );

    /**
     * Besides ordinary whitespace, this also folds no-break spaces and the object replacement
     * character into a single space.
     */
    public static final Pattern WHITESPACE_PATTERN = Pattern.compile(
            "[\\s\\u00A0\\uFFFC]+"
    );

    /**
     * Buckets the age in whole minutes. Under 2 gives "now", and so does any future time, since
     * its difference is negative. Next come minutes, hours and days. For weeks, 0.33 is added
     * before rounding, so 30240 minutes gives 3.33 and "3w", while 45360 gives 4.83 and "5w". From
     * 50400 minutes on, the label is month and year.
     */
    public static String formatRelativeTime(double timestampSeconds) {
        double millis = Double.parseDouble(String.valueOf(timestampSeconds * 1000.0));
        long diffMinutes = (System.currentTimeMillis() - (long) millis) / 60_000L;

        if (diffMinutes < 2L) {
            return "now";
        }
        if (diffMinutes < 60L) {
            return diffMinutes + "m";
        }
        if (diffMinutes >= 60L && diffMinutes < 1440L) {
            StringBuilder sb = new StringBuilder();
            sb.append(diffMinutes / 60L);
            sb.append("h");
            return sb.toString();
        }
        if (diffMinutes >= 1440L && diffMinutes < 10080L) {
            StringBuilder sb = new StringBuilder();
            sb.append(diffMinutes / 1440L);
            sb.append("d");
            return sb.toString();
        }
        if (diffMinutes >= 10080L && diffMinutes < 50400L) {
            return Math.round((float) diffMinutes / 10080.0f + 0.33) + "w";
        }
        if (diffMinutes >= 50400L) {
            Date date = new Date((long) timestampSeconds * 1000L);
            return new SimpleDateFormat("MMM yyyy").format(date);
        }
        return "";
    }

    public static String stripHtml(String html) {
        if (html == null || html.isEmpty()) {
            return "";
        }

        // Tags become spaces rather than nothing, so words in neighbouring tags don't run
        // together. fromHtml then decodes what remains.
        String withTagsReplaced = HTML_TAG_PATTERN.matcher(html).replaceAll(" ");
        String decoded = Html.fromHtml(withTagsReplaced).toString();
        String normalized = WHITESPACE_PATTERN.matcher(decoded).replaceAll(" ");
        return normalized.trim();
    }

    public static boolean isBlank(String value) {
        return value == null || value.isEmpty();
    }
}
