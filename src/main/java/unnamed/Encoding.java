/*
 * Holds a required encoding name as a value object: equality, hash code and text form all come
 * from that name alone, so two instances with equal names are interchangeable.
 */
package unnamed;

public final class Encoding {
    public final String name;

    public Encoding(String name) {
        if (name == null) {
            Errors.throwNullPointer("name is null");
            // Runs only if the helper returns normally; throwing here keeps a null name from ever
            // being stored.
            throw null;
        }
        this.name = name;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Encoding)) {
            return false;
        }
        String otherName = ((Encoding) other).name;
        return this.name.equals(otherName);
    }

    public final int hashCode() {
        // Equal names give equal hashes, which keeps this consistent with equals.
        return this.name.hashCode() ^ 0xf4243;
    }

    public final String toString() {
        return Misc.concat(new StringBuilder("Encoding{name=\""), this.name, "\"}");
    }
}
