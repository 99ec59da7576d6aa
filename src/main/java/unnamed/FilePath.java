/*
 * A path held as bytes that accepts both slash and backslash separators and a leading volume
 * letter followed by a colon. getSegments, getName and getParent work directly on those bytes,
 * using PathConstants for the root length and the separator and special-directory values. resolve
 * turns a string into a path before PathConstants joins it onto this one. Ordering, equality and
 * hashing all go through the stored bytes, and toString and toFile use their string form.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;

import okio.ByteString;

public final class FilePath
        implements Comparable {

    public static final String DIRECTORY_SEPARATOR = File.separator;

    public final ByteString bytes;

    public FilePath(ByteString bytes) {
        this.bytes = bytes;
    }

    public ArrayList<ByteString> getSegments() {
        ArrayList<ByteString> result = new ArrayList<>();
        // A root length of -1 means there is no root, so splitting starts at the first byte.
        int slash = PathConstants.rootLength(this);
        // skip the backslash that follows the root
        if (slash == -1) {
            slash = 0;
        } else if (slash < bytes.c() && bytes.h(slash) == 92) {
            ++slash;
        }
        int preSegment = slash;
        for (int length = bytes.c(); slash < length; ++slash) {
            // Each slash or backslash closes the segment that began after the previous separator.
            if (bytes.h(slash) == 47
                    || bytes.h(slash) == 92) {
                result.add(bytes.m(preSegment, slash));
                preSegment = slash + 1;
            }
        }
        // A last segment with no separator after it is added here, so "a/b" and "a/b/" both give a
        // and b.
        if (preSegment < bytes.c()) {
            result.add(bytes.m(preSegment, bytes.c()));
        }
        return result;
    }

    public String getName() {
        // The backslash search runs first; the slash search runs only when it returns -1.
        int index = ByteString.j(bytes, PathConstants.BACKSLASH);
        if (index == -1) {
            index = ByteString.j(bytes, PathConstants.SLASH);
        }

        if (index != -1) {
            return ByteString.n(bytes, index + 1, 0, 2).o();
        } else if (getVolumeLetter() != null && bytes.c() == 2) {
            // volume letters have no name
            return ByteString.n.o();
        } else {
            return bytes.o();
        }
    }

    public FilePath getParent() {
        // roots, the current directory and paths ending in the parent directory have no parent
        if (SafeParcelHelper.bytesEqual(bytes, PathConstants.CURRENT_DIR)
                || SafeParcelHelper.bytesEqual(bytes, PathConstants.BACKSLASH)
                || SafeParcelHelper.bytesEqual(bytes, PathConstants.SLASH)
                || bytes.k(
                bytes.c() - PathConstants.PARENT_DIR.c(),
                PathConstants.PARENT_DIR, PathConstants.PARENT_DIR.c())
                && (bytes.c() == 2 || bytes.k(bytes.c() - 3, PathConstants.BACKSLASH, 1)
                || bytes.k(bytes.c() - 3, PathConstants.SLASH, 1))
        ) {
            return null;
        }
        int n = ByteString.j(bytes, PathConstants.BACKSLASH);

        if (n == -1) {
            n = ByteString.j(bytes, PathConstants.SLASH);
        }

        // With a separator at 2 and a volume letter, a three-byte path is taken as the drive root
        // and has no parent.
        if (n == 2 && getVolumeLetter() != null) {
            if (bytes.c() == 3) {
                return null;
            }
            return new FilePath(ByteString.n(bytes, 0, 3, 1));
        }
        if (n == 1 && bytes.k(0, PathConstants.SLASH, PathConstants.SLASH.c())) {
            return null;
        }
        // A volume letter with no separator: a two-byte path such as "c:" has no parent.
        if (n == -1 && getVolumeLetter() != null) {
            if (bytes.c() == 2) {
                return null;
            }

            return new FilePath(ByteString.n(bytes, 0, 2, 1));
        } else if (n == -1) {
            return new FilePath(PathConstants.CURRENT_DIR);
        } else if (n == 0) {
            return new FilePath(ByteString.n(bytes, 0, 1, 1));
        }
        return new FilePath(ByteString.n(bytes, 0, n, 1));
    }

    @Override
    public int compareTo(Object o) {
        // Casting the argument throws ClassCastException for anything that is not a FilePath.
        return bytes.compareTo(((FilePath) o).bytes);
    }

    public FilePath resolve(String child) {
        DataBuffer buffer = new DataBuffer();
        buffer.writeUtf8(child);
        // The child string is written as UTF-8 into a buffer and turned into a path, then joined
        // onto this path by PathConstants.resolve.
        FilePath resolvedRoot = PathConstants.toPath(buffer, false);
        return PathConstants.resolve(this, resolvedRoot, false);
    }

    public Character getVolumeLetter() {
        // Only a path whose second byte is a colon can carry a volume letter.
        if (ByteString.f(bytes, PathConstants.BACKSLASH) != -1 || bytes.c() < 2 || bytes.h(1) != ':') {
            return null;
        }
        char characterLower = (char) bytes.h(0);
        // '{' and '[' come right after 'z' and 'Z', so only ASCII letters qualify; for "c:" the
        // result is 'c'.
        if ('a' <= characterLower && characterLower < '{' || 'A' <= characterLower && characterLower < '[') {
            return characterLower;
        }

        return null;
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof FilePath) && SafeParcelHelper.bytesEqual(((FilePath) o).bytes, bytes);
    }

    @Override
    public int hashCode() {
        return bytes.hashCode();
    }

    public File toFile() {
        return new File(bytes.o());
    }

    @Override
    public String toString() {
        return bytes.o();
    }
}
