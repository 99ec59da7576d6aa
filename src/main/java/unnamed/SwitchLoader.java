/*
 * Model loader whose kind picks the model type: 0 for byte arrays, 1 for any object whose string
 * form starts with data:image, and anything else for files.
 */
package unnamed;

import java.io.File;

public final class SwitchLoader implements xp0 {
   public final Object payload;
   public final int kind;

   public SwitchLoader(int kind, Object payload) {
      this.kind = kind;
      this.payload = payload;
   }

   @Override
   public final boolean a(Object model) {
      switch (this.kind) {
         case 0:
            byte[] bytes = (byte[])model;
            return true;
         case 1:
            return model.toString().startsWith("data:image");
         default:
            File file = (File)model;
            return true;
      }
   }

   @Override
   public final wp0 b(Object model, int width, int height, EncodeSource options) {
      switch (this.kind) {
         // payload must be a FlagHolder2 for kind 0 and a FileSerializer for the default kind, or
         // the cast fails.
         case 0:
            byte[] bytes = (byte[])model;
            UriKey key = new UriKey(bytes);
            return new wp0(key, new vn0(bytes, 1, (FlagHolder2)this.payload));
         case 1:
            return new wp0(new UriKey(model), new vn0(model.toString(), (ig)this.payload));
         default:
            File file = (File)model;
            return new wp0(new UriKey(file), new FileDataFetcher(file, (FileSerializer)this.payload, 0));
      }
   }
}
