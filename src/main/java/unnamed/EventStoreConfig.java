/*
 * An immutable value type holding five event store limits, with a shared DEFAULT instance and
 * field-by-field equality, hashing and text form.
 */
package unnamed;

public final class EventStoreConfig {
    /**
     * 0x00a00000 equals 10,485,760 in decimal, and the arguments follow the constructor's field
     * order.
     */
    public static final EventStoreConfig DEFAULT = new EventStoreConfig(0x00a00000, 200, 10000, 604800000, 81920);
    public final long maxStorageSizeInBytes;
    public final int loadBatchSize;
    public final int criticalSectionEnterTimeoutMs;
    public final long eventCleanUpAge;
    public final int maxBlobByteSizePerRow;

    public EventStoreConfig(long maxStorageSizeInBytes, int loadBatchSize, int criticalSectionEnterTimeoutMs,
                     long eventCleanUpAge, int maxBlobByteSizePerRow) {
        this.maxStorageSizeInBytes = maxStorageSizeInBytes;
        this.loadBatchSize = loadBatchSize;
        this.criticalSectionEnterTimeoutMs = criticalSectionEnterTimeoutMs;
        this.eventCleanUpAge = eventCleanUpAge;
        this.maxBlobByteSizePerRow = maxBlobByteSizePerRow;
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof EventStoreConfig)) {
            return false;
        }
        EventStoreConfig config = (EventStoreConfig) object;
        // All five fields must match. hashCode mixes the same five fields, so equal configs hash
        // equally.
        if (maxStorageSizeInBytes != config.maxStorageSizeInBytes ||
                loadBatchSize != config.loadBatchSize ||
                criticalSectionEnterTimeoutMs != config.criticalSectionEnterTimeoutMs ||
                eventCleanUpAge != config.eventCleanUpAge ||
                maxBlobByteSizePerRow != config.maxBlobByteSizePerRow) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        long maxStorageSizeInBytes = this.maxStorageSizeInBytes;
        // Each long is folded to an int by XORing its high and low halves; for example,
        // 0x0000000100000002 folds to 3. The start value is 0xf4243 (1000003) XOR the folded
        // storage size. Then the load batch size, timeout, folded cleanup age and blob size follow
        // in that order, and each step multiplies by 1000003 and XORs in the next field. Overflow
        // wraps silently, as int arithmetic does.
        int hash = maxBlobByteSizePerRow ^ 1000003 * (1000003 * (1000003 * (1000003 * (0xf4243 ^ (int) (maxStorageSizeInBytes ^ (maxStorageSizeInBytes >>> 32))) ^ loadBatchSize) ^ criticalSectionEnterTimeoutMs) ^ (int) (eventCleanUpAge ^ (eventCleanUpAge >>> 32)));
        return hash;
    }

    @Override
    public String toString() {
        return ErrorLogger.appendAndBuild(new StringBuilder("EventStoreConfig{maxStorageSizeInBytes=").append(maxStorageSizeInBytes).append(", loadBatchSize=").append(loadBatchSize).append(", criticalSectionEnterTimeoutMs=").append(criticalSectionEnterTimeoutMs).append(", eventCleanUpAge=").append(eventCleanUpAge).append(", maxBlobByteSizePerRow="), maxBlobByteSizePerRow, "}");
    }
}
