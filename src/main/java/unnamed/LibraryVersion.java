/*
 * Value object pairing a library name with a non-null version string; equality and hashing cover
 * both fields.
 */
package unnamed;

public final class LibraryVersion {
    public final String libraryName;
    public final String version;

    public LibraryVersion(String name, String version) {
        this.libraryName = name;
        // If NullChecks.throwNullPointer returns, throw null still raises a NullPointerException,
        // so a null version never yields an object.
        if (version == null) {
            NullChecks.throwNullPointer("Null version");
            throw null;
        }
        this.version = version;
    }

    @Override
    public final boolean equals(final Object dependencies) {
        if (!(dependencies instanceof LibraryVersion)) {
            return false;
        }
        LibraryVersion other = (LibraryVersion) dependencies;
        return (this.libraryName.equals(other.libraryName) && (this.version.equals(other.version)));
    }

    @Override
    public final int hashCode() {
        // Mixes the two field hashes using the multiplier 1000003, so that swapping name and
        // version usually gives a different hash.
        return ((this.libraryName.hashCode() ^ 1000003) * 1000003) ^ this.version.hashCode();
    }

    @Override
    public final String toString() {
        return ErrorLogger.appendTail(new StringBuilder("LibraryVersion{libraryName="+ libraryName +", version="), version, "}");
    }
}
