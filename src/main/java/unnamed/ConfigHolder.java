package unnamed;

/**
 * Holds one AppSettings reference, fixed at construction because the field is final.
 */
public final class ConfigHolder {
    public final AppSettings settings;

    public ConfigHolder(AppSettings settings) {
        this.settings = settings;
    }
}
