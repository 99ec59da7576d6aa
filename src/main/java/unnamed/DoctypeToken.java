/*
 * A doctype token for the HTML parser. It gathers a name, a public and a system identifier and a
 * quirks flag, and reset clears them so the token can be reused.
 */
package unnamed;

import org.jsoup.parser.Token$TokenType;

public final class DoctypeToken extends ParserToken {
    public boolean forceQuirks;
    public final TokenBuffer systemId;
    public final TokenBuffer publicId = new TokenBuffer(2);
    public final TokenBuffer name = new TokenBuffer(2);
    public String pubSysKey = null;

    public DoctypeToken() {
        super(Token$TokenType.Doctype);
        TokenBuffer tokenBuffer = new TokenBuffer(2);
        this.systemId = tokenBuffer;
        this.forceQuirks = false;
    }

    @Override // unnamed.ParserToken
    public final void reset() {
        // Both positions go back to -1, and every buffer, the key and the flag are cleared, so a
        // reused token carries nothing over.
        this.startPos = -1;
        this.endPos = -1;
        this.name.reset();
        this.pubSysKey = null;
        this.publicId.reset();
        this.systemId.reset();
        this.forceQuirks = false;
    }

    @Override // unnamed.ParserToken
    public final String toString() {
        // Only the name is shown; the identifiers and the quirks flag are left out.
        return "<!doctype " + this.name.value() + ">";
    }
}
