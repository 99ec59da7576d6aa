/*
 * Creates the singleton and, once at class load, reads the default channel buffer size from a
 * system property, passing 64 as its default.
 */
package unnamed;

public final class ChannelConfig {
    public static final int DEFAULT_BUFFER_SIZE;
    public static final ChannelConfig INSTANCE;

    static {
        ChannelConfig channelConfig = new ChannelConfig();
        INSTANCE = channelConfig;
        DEFAULT_BUFFER_SIZE = (int) CommonUtils.systemProp("kotlinx.coroutines.channels.defaultBuffer", 64L, 1L, 2147483646L);
    }
}
