/*
 * Token marking the end of input; reset sets start and end to -1, and it prints as empty text.
 */
package unnamed;

import org.jsoup.parser.Token$TokenType;

public final class EofToken extends BaseToken {
    public EofToken() {
        super(Token$TokenType.EOF);
    }

    @Override
    public final void reset() {
        this.start = -1;
        this.end = -1;
    }

    @Override
    public final String toString() {
        return "";
    }
}
