package unnamed;

import android.content.res.Resources;

/**
 * View tags of the rule and filter editors' controls (one click handler per screen tells them apart
 * by tag), and the pixel sizes the article lists ask of the server for icons and author pictures.
 */
public final class ActionTags {

    // Rule/filter editor controls. Row views carry their position as tag, so these stay clear of
    // small numbers.
    public static final int TRIGGER = 101;
    public static final int TRIGGER_TARGET = 102;
    public static final int MATCH_ALL = 103;
    public static final int MATCH_ANY = 104;
    public static final int MATCH_FIELD = 105;
    public static final int MATCH_TYPE = 106;
    public static final int MATCH_TEXT = 107;
    public static final int MENTION_SEARCH = 108;
    public static final int MENTION_REMOVE = 109;
    public static final int ACTION_TYPE = 110;
    public static final int ACTION_BUTTON = 111;
    public static final int CONNECT_BUTTON = 112;
    public static final int ADD_CONDITION = 113;
    public static final int ADD_ACTION = 114;
    public static final int RULE_NAME = 115;
    public static final int CONDITION_TEXT = 116;
    public static final int ACTION_TEXT = 117;

    private static final float DENSITY = Resources.getSystem().getDisplayMetrics().density;

    /** Feed icon size in pixels (16dp), the bootstrap call's fs parameter. */
    public static final int readerFs = (int) (16.0f * DENSITY);

    /** Author picture size in pixels (24dp) in the article lists. */
    public static final int avatarSize = (int) (24.0f * DENSITY);

    /** Width asked of the image proxy for author pictures: the size they are shown at. */
    public static final int imageSize = avatarSize;

    private ActionTags() {
    }
}
