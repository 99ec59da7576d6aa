/*
 * Wraps one HashMap that each constructor creates empty, next to a shared static RewinderFactory
 * built with argument 1.
 */
package unnamed;

import java.util.HashMap;

public final class MapHolder {
   public static final RewinderFactory sharedHelper = new RewinderFactory(1);
   public final HashMap map;

   public MapHolder(int variant) {
      switch(variant) {
            // Variant 2 and every other variant build the same empty map.
            case 2:
                 this.map = new HashMap();
                 break;
            default:
                 this.map = new HashMap();
      }

   }

   public MapHolder(ProfileInstallerOps ops) {
      this.map = new HashMap();
   }
}
