/*
 * Contract for a named configuration source that applies change sets, reports its readiness,
 * enabled, closed and state values, and exposes its entries and keys.
 */
package unnamed;

import java.util.Set;

public interface ConfigSource {
    boolean isReady();
    void apply(ChangeSet changes);
    boolean isEnabled();
    void reset();
    void configure(ConfigTarget subscription, Set types);
    String getName();
    void setName(String name);
    void setListener(ServiceBinder listener);
    ParcelItem[] getEntries();
    int getState();
    boolean isClosed();
    Set getKeys();
}
