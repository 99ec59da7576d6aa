/*
 * A Callable that builds a new "internal.platform" script object on every call, with one built-in
 * "getVersion" property; INSTANCE can be shared because the loader holds no state.
 */
package unnamed;

import java.util.concurrent.Callable;

public final class PlatformModuleLoader implements Callable {
    public static final PlatformModuleLoader INSTANCE = new PlatformModuleLoader();

    @Override
    public final Object call() {
        ScriptObject javascriptObject = new BuiltinScriptObject("internal.platform", 4);
        BuiltinScriptObject function = new BuiltinScriptObject("getVersion", 3);
        javascriptObject.properties.put("getVersion", function);
        return javascriptObject;
    }
}
