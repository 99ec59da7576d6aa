/*
 * Holds a type, a label and a flag. toString formats the value specially only for type 0.
 */
package unnamed;

public final class TaggedValue
{
    public final int type;
    public final String label;
    public final boolean flagged;

    public TaggedValue(final int type, final String label, final boolean flagged) {
        this.type = type;
        this.label = label;
        this.flagged = flagged;
    }

    @Override
    public String toString() {
        // Type 0 prints the label in braces followed by the flag; for example, "a" and true give
        // "{a}true", and a null label prints "null". The initial capacity of 7 covers the two
        // braces plus "false". Other types use Object's default text.
        switch (this.type) {
            default: {
                return super.toString();
            }
            case 0: {
                final String label = this.label;
                return new StringBuilder(7 + String.valueOf(label).length()).append("{").append(label).append("}").append(this.flagged).toString();
            }
        }
    }
}
