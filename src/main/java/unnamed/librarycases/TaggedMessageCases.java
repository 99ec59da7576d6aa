package unnamed.librarycases;

import unnamed.*;

// Library code that R8 merged into unnamed.TaggedMessage; kept here out of the build: no app job reaches it
final class TaggedMessageCases {

    public TaggedMessage(TagSource source, String format, Object[] args) {
        kind = 1;
        // Null check: a null source throws NullPointerException.
        source.getClass();
        this.tag = source.getTag();
        this.message = String.format(format, args);
    } // end of constructor

    public TaggedMessage(TagSource source, String message) {
        kind = 1;
        source.getClass();
        this.tag = source.getTag();
        this.message = message;
    } // end of constructor
}
