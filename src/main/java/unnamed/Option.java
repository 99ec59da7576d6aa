/*
 * Pairs a non-empty key with a value and an updater. The value and updater play no part in
 * equality, hashing or the string form, which use only the key.
 */
package unnamed;

import android.text.TextUtils;

/**
 * An immutable keyed option; options are equal when their keys are equal.
 */
public final class Option {
    /**
     * One shared handler instance serves every option made through create.
     */
    public static final IndexedCallback DEFAULT_HANDLER = new IndexedCallback(27);

    /**
     * volatile makes a value written by one thread visible to others without locking.
     */
    public volatile byte[] cachedBytes;
    public final String key;
    public final Object value;
    public final KeyUpdater updater;

    public Option(String key, Object value, KeyUpdater updater) {
        // A null or empty key stops construction through FirebaseComponentFactory.fail. The throw
        // null that follows still leaves if fail returns, so no Option is made with such a key.
        if (TextUtils.isEmpty(key)) {
            FirebaseComponentFactory.fail("Must not be null or empty");
            throw null;
        } else {
            this.key = key;
            this.value = value;
            this.updater = updater;
        }
    }

    /**
     * The arguments come in the reverse order of the constructor: default value first, then key.
     */
    public static Option create(Object defaultValue, String key) {
       return new Option(key, defaultValue, DEFAULT_HANDLER);
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof Option) {
           Option option = (Option)other;
            return this.key.equals(option.key);
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        return this.key.hashCode();
    }

    @Override
    public final String toString() {
        return StringOps.join(new StringBuilder("Option{key='"), this.key, "'}");
    }
}
