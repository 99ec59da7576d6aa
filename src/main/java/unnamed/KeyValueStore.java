/*
 * Contract for checking, reading and writing StoredValue entries by string key.
 */
package unnamed;

public interface KeyValueStore {

    boolean hasKey(String key);

    StoredValue getValue(String key);

    void putValue(String key, StoredValue value);
}
