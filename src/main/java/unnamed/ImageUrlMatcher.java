/*
 * Decides whether an image URL already appears in article HTML. isImageUrlOf first requires an
 * image file extension, then isSameImage tries a plain substring match and otherwise compares the
 * URL with each img src in the content. splitUrl reduces both URLs to a lowercased directory and a
 * file stem, with the query, fragment, scheme, extension and any trailing size suffix removed. Two
 * URLs match when their directories are equal and their stems are equal, or when a stem of at
 * least eight characters ends the other right after '-', '_' or '.'.
 */
package unnamed;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class ImageUrlMatcher {

    /**
     * Group 1 captures the src value found between single or double quotes, in any letter case.
     */
    public static final Pattern IMG_TAG_PATTERN  = Pattern.compile("<img[^>]+src\\s*=\\s*[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);
    /**
     * Strips a trailing -WxH with 2 to 5 digits on each side, so "photo-1024x768" becomes "photo".
     */
    public static final Pattern SIZE_SUFFIX_PATTERN = Pattern.compile("-\\d{2,5}x\\d{2,5}$");

    public static boolean isSameImage( String articleContent, String imageUrl ) {
        if (articleContent == null || imageUrl == null || imageUrl.isEmpty())
            return false;

        if (articleContent.contains(imageUrl))
            return true;

        String[] imgParts = splitUrl(imageUrl);
        if (imgParts == null)
            return false;

        Matcher matcher = IMG_TAG_PATTERN.matcher(articleContent);
        while (matcher.find()) {
            String contentUrl = matcher.group(1);
            // src values in HTML text carry & encoded as &amp;.
            contentUrl = contentUrl.replace("&amp;", "&");

            String[] contentParts = splitUrl(contentUrl);
            if (contentParts == null)
                continue;

            if (!contentParts[0].equals(imgParts[0]))
                continue;

            if (contentParts[1].equals(imgParts[1]))
                return true;

            // Stems of equal length have already been compared for equality, so endsWith can only
            // succeed below when longer is strictly longer.
            String shorter = contentParts[1].length() <= imgParts[1].length() ? contentParts[1] : imgParts[1];
            String longer  = contentParts[1].length() <= imgParts[1].length() ? imgParts[1]     : contentParts[1];

            if (shorter.length() >= 8 && longer.endsWith(shorter)) {
                // The index is at least 0 because longer has at least one extra character; for
                // "abc-sunset-beach" and "sunset-beach" (12 characters) the character checked is
                // '-', so they match.
                char charBefore = longer.charAt(longer.length() - shorter.length() - 1);
                if (charBefore == '-' || charBefore == '_' || charBefore == '.')
                    return true;
            }
        }
        return false;
    }

    public static boolean isImageUrlOf( String articleContent, String url )
    {
        if (url == null)
            return false;

        // The query is dropped only for the extension test, and the original url goes on to
        // isSameImage.
        String lower = url.toLowerCase(Locale.ROOT);
        int q = lower.indexOf('?');
        if (q >= 0)
            lower = lower.substring(0, q);
        boolean isImage = lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".gif") || lower.endsWith(".png") || lower.endsWith(".webp");
        return isImage && ImageUrlMatcher.isSameImage(articleContent, url);
    }

    public static String[] splitUrl(String url) {
        String lower = url.toLowerCase(Locale.ROOT);

        int q = lower.indexOf('?');
        if (q >= 0)
            lower = lower.substring(0, q);
        int h = lower.indexOf('#');
        if (h >= 0)
            lower = lower.substring(0, h);
        lower = lower.replaceFirst("^https?://", "");

        int slash = lower.lastIndexOf('/');
        // Returns null when there is no slash after the first character or when the URL ends in a
        // slash, as with "a/b/".
        if (slash <= 0 || slash == lower.length() - 1)
            return null;

        String base = lower.substring(0, slash);
        String file = lower.substring(slash + 1);

        int dot = file.lastIndexOf('.');
        // A dot > 0 check leaves names that begin with a dot unchanged.
        if (dot > 0)
            file = file.substring(0, dot);

        file = SIZE_SUFFIX_PATTERN.matcher(file).replaceFirst("");

        return new String[]{ base, file };
    }
}
