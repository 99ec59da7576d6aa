package unnamed;

/** A run of coloured text in a landing tweet: where it starts and how many characters it spans. */
public final class ColorRange {
    public int start;
    public int length;
}
