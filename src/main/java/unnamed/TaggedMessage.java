package unnamed;

/**
 * Kind 1 comes from the tag constructors and prints as "<tag>: message". The no-arg constructor
 * leaves kind 0, tag and message null, and uses Object's toString.
 */
public final class TaggedMessage {
    public final int kind;
    public String tag;
    public String message;

    public TaggedMessage(TagSource source, String format, Object[] args) {
        kind = 1;
        // Null check: a null source throws NullPointerException.
        source.getClass();
        this.tag = source.getTag();
        this.message = String.format(format, args);
    } // end of constructor

    @Override
    public String toString() {
        switch (kind) {
            case 1:
                return '<' + this.tag + ">: " + this.message;
            default:
                return super.toString();
        }
    }

    public TaggedMessage(TagSource source, String message) {
        kind = 1;
        source.getClass();
        this.tag = source.getTag();
        this.message = message;
    } // end of constructor

    public TaggedMessage() {
        kind = 0;
    }
}    // end of class TaggedMessage
