/*
 * Callback pair receiving either a Glide load failure or the loaded resource.
 */
package unnamed;

import com.bumptech.glide.load.engine.GlideException;

public interface LoadResultListener {
   void onLoadFailed(GlideException exception);

   void onResourceReady(Object resource);
}
