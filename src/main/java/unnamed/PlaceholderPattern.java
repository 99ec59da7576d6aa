package unnamed;

import java.util.regex.Pattern;

/**
 * Loading this class compiles the pattern once. Callers can use only NONE.
 */
public abstract class PlaceholderPattern {
    public static final int NONE = 0;

    static {
        // the compiled pattern is not kept
        Pattern.compile("\\$\\{(.*?)\\}");
    }
}
