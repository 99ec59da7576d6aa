package unnamed;

public abstract class DefaultsHolder {

    public static final DefaultDispatcher defaultSettings = DefaultDispatcher.instance;

    static {
        int value = DefaultConstants.DEFAULT_VALUE;
    }
}
