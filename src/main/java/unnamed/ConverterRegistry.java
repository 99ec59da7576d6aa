/*
 * Builds at class load a registry mapping three classes to their encoder singletons and wraps
 * copies of it in JsObject CONVERTERS; the second map passed in receives no entries.
 */
package unnamed;

import java.util.HashMap;

public abstract class ConverterRegistry {
    public static final JsObject CONVERTERS;

    static {
        HashMap map = new HashMap();
        HashMap map2 = new HashMap();
        map.put(ConverterRegistry.class, ConverterRegistryEncoder.INSTANCE);
        map2.remove(ConverterRegistry.class);
        map.put(MessagingEvent.class, MessagingClientEventEncoder.INSTANCE);
        map2.remove(MessagingEvent.class);
        map.put(ClientEvent.class, ClientEventEncoder.INSTANCE);
        map2.remove(ClientEvent.class);

        CONVERTERS = new JsObject(new HashMap(map), 0, new HashMap(map2));
    }
}
