package unnamed;

/**
 * One step of the article text-size setting: the title, meta line and body text sizes and the body
 * line height. ReaderSession.fontSizes holds one per step, indexed by AppPreferences.textSize.
 */
public final class FontSizeSet {
    public final int titleSize;
    public final int metaSize;
    public final int contentSize;
    public final float lineHeight;

    public FontSizeSet(int titleSize, int metaSize, int contentSize, float lineHeight) {
        this.titleSize = titleSize;
        this.metaSize = metaSize;
        this.contentSize = contentSize;
        this.lineHeight = lineHeight;
    }
}
