/*
 * Captures a bitmap from an image request and, once it is ready, sends itself to a handler as
 * message code 1 at a fixed uptime. The request is stored by getSize and returned by getRequest.
 * setRequest asks the given request for Integer.MIN_VALUE on both dimensions. The remaining
 * lifecycle and failure callbacks do nothing.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;

public final class BitmapTarget implements DrawableTarget {
    public final Handler handler;
    public Bitmap bitmap;
    public Request request;
    public final int width;
    public final long uptimeMillis;

    public BitmapTarget(Handler handler, int width, long uptimeMillis) {
        // The size check is made on the fixed Integer.MIN_VALUE pair, not on the width argument,
        // so its outcome does not depend on what the caller passes.
        if (!PoolFactory.isValidSize(Integer.MIN_VALUE, Integer.MIN_VALUE)) {
            FirebaseComponentFactory.fail("Width and height must both be > 0 or Target#SIZE_ORIGINAL, but given width: " + Integer.MIN_VALUE + " and height: " + Integer.MIN_VALUE);
            throw null;
        }
        this.handler = handler;
        this.width = width;
        this.uptimeMillis = uptimeMillis;
    }

    @Override
    public final void setRequest(com.bumptech.glide.request.a request) {
        // Passes Integer.MIN_VALUE for both sides, the same pair that the constructor validates.
        request.m(Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    @Override
    public final void onLoadCleared(Drawable drawable) {
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void bindRequest(com.bumptech.glide.request.a request) {
    }

    @Override
    public final void onResourceReady(Object obj, ValueConsumer valueConsumer) {
        // Stored before the message is sent, so the handler reads a bitmap that is already set
        // when it handles this target.
        this.bitmap = (Bitmap) obj;
        // Deliver this target to the handler at the scheduled time
        Handler handler = this.handler;
        // The time is uptimeMillis as given to the constructor, on the same clock that
        // sendMessageAtTime uses.
        handler.sendMessageAtTime(handler.obtainMessage(1, this), this.uptimeMillis);
    }

    @Override
    public final void getSize(Request request) {
        // The incoming request is kept so that getRequest can return it later.
        this.request = request;
    }

    @Override
    public final void onLoadFailed(Drawable drawable) {
    }

    @Override
    public final Request getRequest() {
        return this.request;
    }

    @Override
    public final void onLoadStarted(Drawable drawable) {
        // Drops the previous bitmap when a new load begins, so the bitmap from an earlier load is
        // not left on this target.
        this.bitmap = null;
    }

    @Override
    public final void onStop() {
    }

    @Override
    public final void onDestroy() {
    }
}
