package unnamed;

/**
 * Holds a receiver and an intent filter as a pair through PairBase.
 */
public final class ReceiverIntentPair
        extends PairBase {

    public ReceiverIntentPair(Object receiver, Object intentFilter) {
        super(receiver, intentFilter);
    }
}
