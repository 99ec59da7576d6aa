/*
 * Value object for a key seen twice with two values; duplicateKeyException builds, but does not
 * throw, an IllegalArgumentException that names the key with each value.
 */
package unnamed;

/**
 * Describes a key that was added twice with two values.
 */
public final class DuplicateEntry {
  public final Object key;
  public final Object firstValue;
  public final Object secondValue;

  public DuplicateEntry(Object key, Object firstValue, Object secondValue) {
    this.key = key;
    this.firstValue = firstValue;
    this.secondValue = secondValue;
  }

  public final IllegalArgumentException duplicateKeyException() {
    return new IllegalArgumentException("Multiple entries with same key: " + key + "=" + firstValue + " and " + key + "=" + secondValue);
  }
}
