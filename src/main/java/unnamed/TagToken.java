package unnamed;

import java.util.Objects;

import org.jsoup.helper.ValidationException;
import org.jsoup.parser.Token$TokenType;

public abstract class TagToken extends ParserToken {
    public String tagName;
    public final TokenBuffer tagNameBuffer = new TokenBuffer(2);
    public boolean selfClosing = false;
    public AttributeMap attributes;
    public final TokenBuffer attrNameBuffer = new TokenBuffer(2);
    public final TokenBuffer attrValueBuffer = new TokenBuffer(2);
    // distinguishes a boolean attribute from an empty string value
    public boolean hasEmptyAttrValue = false;

    public TagToken(Token$TokenType type, org.jsoup.parser.a settings) {
        super(type);
        Objects.requireNonNull(settings);
    }

    @Override
    public void reset() {
        resetState();
    }

    public final void appendAttrValueChar(final char append, final int startPos, final int endPos) {
        attrValueBuffer.append(append);
    }

    public final void appendAttrValueCodePoints(final int startPos, final int endPos, final int[] codepoints) {
        for (int codepoint : codepoints) {
            TokenBuffer buffer = this.attrValueBuffer;
            StringBuilder builder = (StringBuilder) buffer.builder;
            if (builder != null) {
                builder.appendCodePoint(codepoint);
            } else if ((String) buffer.value != null) {
                // switch from the single string value to a builder
                StringBuilder borrowed = BuilderPool.borrow();
                buffer.builder = borrowed;
                borrowed.append((String) buffer.value);
                buffer.value = null;
                ((StringBuilder) buffer.builder).appendCodePoint(codepoint);
            } else {
                buffer.value = String.valueOf(Character.toChars(codepoint));
            }
        }
    }

    public final void appendTagName(String append) {
        // might have null chars - need to replace with null replacement character
        append = append.replace('\u0000', '\ufffd');

        tagNameBuffer.append(append);
        this.tagName = NameNormalizer.normalize(tagNameBuffer.asString());
    }

    public final void setTagName(String tagName) {
        tagNameBuffer.reset();
        tagNameBuffer.value = tagName;
        this.tagName = NameNormalizer.normalize(tagNameBuffer.asString());
    }

    /**
     * Adds the pending attribute name and value to the attributes, then clears them.
     */
    public final void newAttribute() {
        if (attributes == null)
            attributes = new AttributeMap();

        if (attrNameBuffer.hasData() && attributes.size() < 512) {
            String name = attrNameBuffer.asString().trim();
            if (!name.isEmpty()) {
                String value = attrValueBuffer.hasData() ? attrValueBuffer.asString() : hasEmptyAttrValue ? "" : null;
                attributes.put(name, value);
            }
        }
        attrNameBuffer.reset();
        attrValueBuffer.reset();
        hasEmptyAttrValue = false;
    }

    public final String getName() {
        if (tagName == null || tagName.isEmpty()) {
            throw new ValidationException("Must be false");
        }
        return tagName;
    }

    public TagToken resetState() {
        startPos = -1;
        endPos = -1;
        tagNameBuffer.reset();
        tagName = null;
        selfClosing = false;
        attributes = null;
        attrNameBuffer.reset();
        attrValueBuffer.reset();
        hasEmptyAttrValue = false;
        return this;
    }

    public final String getNameOrUnset() {
        String name = tagNameBuffer.asString();
        return name.isEmpty() ? "[unset]" : name;
    }
}
