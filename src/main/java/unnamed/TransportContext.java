/*
 * Value type holding a name, a payload byte array and a priority, with equality and hashing based
 * on the payload's contents rather than its identity. The builder starts at DEFAULT priority.
 */
package unnamed;

import android.util.Base64;

import com.google.android.datatransport.Priority;

import java.util.Arrays;

public final class TransportContext {
  public final String name;
  public final byte[] payload;
  public final Priority priority;

  public TransportContext(String name, byte[] payload, Priority priority) {
    this.name = name;
    this.payload = payload;
    this.priority = priority;
  }

  public static ValueBuilder builder() {
    ValueBuilder builder = new ValueBuilder(5);
    builder.priority = Priority.DEFAULT;
    return builder;
  }

  @Override
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof TransportContext) {
      TransportContext other = (TransportContext) o;
      // name and priority must be non-null here; payloads compare by content, and two null
      // payloads are equal.
      if (name.equals(other.name)
          && Arrays.equals(payload, other.payload)
          && priority.equals(other.priority)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public final int hashCode() {
    // Arrays.hashCode returns 0 for a null payload, so equal values always produce equal hashes.
    int h = ((name.hashCode() ^ 1000003) * 1000003 ^ Arrays.hashCode(payload)) * 1000003;
    return priority.hashCode() ^ h;
  }

  @Override
  public final String toString() {
    // A null payload prints as empty, and any other payload prints as single-line Base64.
    String extras =
        payload == null ? "" : Base64.encodeToString(payload, Base64.NO_WRAP);
    return ErrorLogger.appendAndToString(
        new StringBuilder("TransportContext(")
            .append(name)
            .append(", ")
            .append(priority)
            .append(", "),
        extras,
        ")");
  }
}
