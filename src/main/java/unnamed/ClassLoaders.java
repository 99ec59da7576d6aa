/*
 * Creates a DelegateLastClassLoader, which looks in the given dex path before the parent, platform
 * classes aside.
 */
package unnamed;

import dalvik.system.DelegateLastClassLoader;

public abstract class ClassLoaders {

    public static void prepareNoop() {
    }

    public static DelegateLastClassLoader createDelegateLoader(ClassLoader parent, String dexPath) {
        return new DelegateLastClassLoader(dexPath, parent);
    }
}
