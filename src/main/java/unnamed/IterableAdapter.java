package unnamed;

import java.util.Iterator;

/**
 * Returns a new iterator on each call, picking its class by mode. The iterator receives this
 * adapter, and through it the source and transform.
 */
public final class IterableAdapter implements IterableSource {

    public final Object source;
    public final AuthBase transform;
    public final int mode;

    public IterableAdapter(Object source, AuthBase transform, int kind) {

        this.mode = kind;
        this.source = source;
        this.transform = transform;

    }

    @Override
    public final Iterator iterator() {

        // mode 0 selects kotlin.text.a; every other value selects MappedIterator.
        switch(mode) {

            case 0:
                return new kotlin.text.a(this);
            default:
                return new MappedIterator(this);
        }

    }

}
