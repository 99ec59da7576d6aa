package unnamed;

/**
 * Holds one AppPreferences reference, fixed at construction because the field is final.
 */
public final class ConfigHolder {
    public final AppPreferences settings;

    public ConfigHolder(AppPreferences settings) {
        this.settings = settings;
    }
}
