package unnamed;

/**
 * A text with a tag. The no-arg constructor leaves kind 0 (the feedback form fills tag with the
 * text and message with the device details) and uses Object's toString; kind 1 prints as
 * "<tag>: message".
 */
public final class TaggedMessage {
    public final int kind;
    public String tag;
    public String message;


    @Override
    public String toString() {
        switch (kind) {
            case 1:
                return '<' + this.tag + ">: " + this.message;
            default:
                return super.toString();
        }
    }


    public TaggedMessage() {
        kind = 0;
    }
}    // end of class TaggedMessage
