/*
 * Callback target for a drawable load: it is told when the load starts, fails, succeeds or is
 * cleared, is asked for its size, and holds the request bound to it.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public interface DrawableTarget extends DrawListenerBase {
   void bindRequest(com.bumptech.glide.request.a callback);

   void getSize(Request request);

   void onLoadCleared(Drawable placeholder);

   void onLoadFailed(Drawable errorDrawable);

   void onLoadStarted(Drawable placeholder);

   void onResourceReady(Object resource, ValueConsumer consumer);

   void setRequest(com.bumptech.glide.request.a callback);

   Request getRequest();
}
