/*
 * Provides one process-wide registry, created lazily with double-checked locking on the volatile
 * globalInstance. When RegistryClassHolder names a class, that class's static getEmptyRegistry is
 * called reflectively. A null class, a null result or any exception leaves the shared
 * emptyRegistry as the answer.
 */
package unnamed;

import java.util.Collections;
import java.util.Map;

public final class ExtensionRegistryLite {
   public static final ExtensionRegistryLite emptyRegistry = new ExtensionRegistryLite();
   public static volatile ExtensionRegistryLite globalInstance = null;

   static {
      // empty extension map; the value is not used
      Map extensions = Collections.EMPTY_MAP;
   }

   public static ExtensionRegistryLite getGlobalInstance() {
      // reading the default registry makes sure its class is initialized first
      SchemaRegistry schemaRegistry = SchemaRegistry.DEFAULT;
      // A non-null volatile read skips the lock. The second read under the lock stops two racing
      // threads from both creating an instance.
      ExtensionRegistryLite instance = globalInstance;
      if (instance == null) {
         synchronized(ExtensionRegistryLite.class) {
            instance = globalInstance;
            if (instance == null) {
               Class registryClass = RegistryClassHolder.registryClass;
               instance = null;
               if (registryClass != null) {
                  try {
                     instance = (ExtensionRegistryLite)registryClass.getDeclaredMethod("getEmptyRegistry", new Class[0]).invoke((Object)null, new Object[0]);
                  } catch (Exception e) {
                     // falls back to the empty registry below
                  }
               }

               if (instance == null) {
                  instance = emptyRegistry;
               }

               globalInstance = instance;
            }
         }

         return instance;
      } else {
         return instance;
      }
   }
}
