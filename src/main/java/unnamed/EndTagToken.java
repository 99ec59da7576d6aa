/*
 * End-tag token for jsoup's parser; toString renders it as </name> using the name from n().
 */
package unnamed;

import org.jsoup.parser.Token$TokenType;

public final class EndTagToken extends yg1 {

    @Override
    public final String toString() {
        return "</" + this.n() + ">";
    }

    public EndTagToken(final org.jsoup.parser.a parser) {
        super(Token$TokenType.EndTag, parser);
    }
}
