package unnamed;

/**
 * Element whose outer HTML head and tail write nothing.
 */
public final class EmptyElement extends org.jsoup.nodes.a {
    /**
     * Arguments pass through unchanged; only the serialized output differs from the base.
     */
    public EmptyElement(org.jsoup.parser.c tag, String baseUri, mb attributes) {
        super(tag, baseUri, attributes);
    }

    @Override
    public final void S(MathUtil accum, OutputSettings out) {}

    @Override
    public final void z(MathUtil accum, OutputSettings out) {}
}
