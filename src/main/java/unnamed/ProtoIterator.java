/*
 * One iterator type serves five kinds of source; the constructor picks the kind, and it never
 * changes. For kinds 1 to 4, position walks up to a limit read from the source's count at
 * construction, and each next returns the element at the old position. Kind 0 walks an
 * AttributeList instead: position holds the expected list size, limit is the next index, hasNext
 * skips internal keys, and only this kind supports remove.
 */
package unnamed;

import androidx.datastore.preferences.protobuf.ByteString;

import com.google.android.gms.internal.auth.zzef;
import com.google.android.gms.internal.measurement.zzjd;
import com.google.android.gms.internal.play_billing.zzev;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

public final class ProtoIterator implements Iterator {
    /**
     * Selects the branch in every method: 0 for an attribute list, 1 for a byte string, and 2, 3
     * and 4 for the other sources, as set by each constructor.
     */
    public final int kind;
    public final Iterable source;
    /**
     * For kinds 1 to 4, the next index to read; for kind 0, the list size the iterator expects.
     */
    public int position;
    /**
     * For kinds 1 to 4, the element count, fixed at construction so later growth is not seen; for
     * kind 0, the next index.
     */
    public int limit;

    public ProtoIterator(zzef source) {
        this.kind = 2;
        this.source = source;
        this.position = 0;
        this.limit = source.g();
    }

    @Override
    public final boolean hasNext() {
        switch (this.kind) {
            case 0: {
                AttributeList attributes = (AttributeList) this.source;
                // A size that differs from the expected one means the list changed outside this
                // iterator's remove.
                if (attributes.size != this.position) {
                    throw new ConcurrentModificationException(
                            "Use Iterator#remove() instead to remove attributes while iterating.");
                } else {
                    // Internal keys are skipped
                    while (this.limit < attributes.size && AttributeList.isInternalKey(attributes.keys[this.limit])) {
                        ++this.limit;
                    }
                    // After the skip, this is true only if a key that is not internal remains.
                    return this.limit < attributes.size;
                }
            }
            case 1: {
                if (this.position < this.limit) return true;
                return false;
            }
            case 2: {
                if (this.position < this.limit) {
                    return true;
                }
                return false;
            }
            case 3: {
                if (this.position < this.limit) {
                    return true;
                }
                return false;
            }
            case 4: {
                if (this.position < this.limit) return true;
                return false;
            }
            // Every constructor sets a kind from 0 to 4 and the field is final, so this branch is
            // not reached.
            default: {
                break;
            }
        }
        return false;
    }

    @Override
    public final Object next() {
        switch (this.kind) {
            // Kind 4 takes this branch, since it is the only kind without a case of its own.
            default: {
                zzjd zzjd = (zzjd) this.source;
                int n = this.position;
                // Throws once position reaches the count taken at construction; for example, a
                // count of 3 allows indexes 0, 1 and 2.
                if (n >= this.limit) {
                    throw new NoSuchElementException();
                }
                this.position = n + 1;
                return zzjd.e(n);
            }
            case 0: {
                AttributeList attributes = (AttributeList) this.source;
                if (attributes.size != this.position) {
                    throw new ConcurrentModificationException(
                            "Use Iterator#remove() instead to remove attributes while iterating.");
                } else {
                    if (this.limit < attributes.size) {
                        String string = attributes.keys[this.limit];
                        // The entry gets the key and value at the current index along with the
                        // list itself, and then the cursor moves on.
                        AttributeEntry entry = new AttributeEntry(string, (String) attributes.values[this.limit], attributes);
                        ++this.limit;
                        return entry;
                    } else throw new NoSuchElementException();
                }
            }
            case 1: {
                ByteString byteString = (ByteString) this.source;
                int n = this.position;
                if (n >= this.limit) {
                    throw new NoSuchElementException();
                }
                this.position = n + 1;
                return byteString.i(n);
            }
            case 2: {
                zzef zzef = (zzef) this.source;
                int n = this.position;
                if (n >= this.limit) {
                    throw new NoSuchElementException();
                }
                this.position = n + 1;
                return zzef.e(n);
            }
            case 3: {
                zzev zzev = (zzev) this.source;
                int n = this.position;
                if (n >= this.limit) {
                    throw new NoSuchElementException();
                }
                this.position = n + 1;
                return zzev.e(n);
            }
        }
    }

    @Override
    public final void remove() {
        switch (this.kind) {
            default: {
                throw new UnsupportedOperationException();
            }
            // Removes the element last returned (index limit-1) and steps the cursor back.
            // Lowering position by one matches the single removal, so the size checks in hasNext
            // and next keep passing.
            case 0: {
                ((AttributeList) this.source).removeAt(--this.limit);
                this.position = this.position - 1;
                return;
            }
        }
    }

    public ProtoIterator(zzjd source) {
        this.kind = 4;
        this.source = source;
        this.position = 0;
        this.limit = source.g();
    }

    /**
     * The count comes from h() here, not from g() as with the other two sources.
     */
    public ProtoIterator(zzev source) {
        this.kind = 3;
        this.source = source;
        this.position = 0;
        this.limit = source.h();
    }

    public ProtoIterator(ByteString source) {
        this.kind = 1;
        this.source = source;
        this.position = 0;
        this.limit = source.size();
    }

    /**
     * Records the current size as the expected size and starts the cursor at index 0.
     */
    public ProtoIterator(AttributeList source) {
        this.kind = 0;
        this.source = source;
        this.position = source.size;
        this.limit = 0;
    }
}
