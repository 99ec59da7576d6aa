package unnamed;

/**
 * Pairs a class with the EncodeStrategyProvider that handles it; both references are final and set
 * only by the constructor.
 */
public final class ClassHandlerPair
{
    public final Class clazz;
    public final EncodeStrategyProvider handler;

    public ClassHandlerPair(final Class clazz, final EncodeStrategyProvider handler) {
        this.clazz = clazz;
        this.handler = handler;
    }
}
