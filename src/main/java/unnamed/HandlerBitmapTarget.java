/*
 * Image-loading target that asks for the original bitmap size and keeps the loaded bitmap. Once
 * the resource is ready, it hands itself to a Handler as a message with what 1. Clearing the load
 * drops the bitmap, and the lifecycle callbacks do nothing.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;

public final class HandlerBitmapTarget implements Target {
    public final long delayMillis;
    public final Handler handler;
    public Bitmap bitmap;
    public Request request;
    public final int messageWhat;

    public HandlerBitmapTarget(Handler handler, int messageWhat, long delayMillis) {
        // Integer.MIN_VALUE is the original-size value in both dimensions; if the size check
        // rejects it, a warning is logged and throw null raises a NullPointerException.
        if (!ImageUtils.isValidSize(Integer.MIN_VALUE, Integer.MIN_VALUE)) {
            Logger.warn("Width and height must both be > 0 or Target#SIZE_ORIGINAL, but given width: -2147483648 and height: -2147483648");
            throw null;
        }
        this.handler = handler;
        this.messageWhat = messageWhat;
        this.delayMillis = delayMillis;
    }

    @Override
    public final void getSize(com.bumptech.glide.request.a cb) {
        // Both dimensions go to the callback's m at once as Integer.MIN_VALUE, with no view
        // measuring.
        cb.m(Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    @Override
    public final void onLoadStarted(Drawable placeholder) {
    }

    @Override
    public final void onLoadFailed(Drawable errorDrawable) {
    }

    @Override
    public final void onLoadCleared(Drawable placeholder) {
        this.bitmap = null;
    }

    @Override
    public final void removeCallback(com.bumptech.glide.request.a cb) {
    }

    @Override
    public final void onResourceReady(Object resource, Transition transition) {
        this.bitmap = (Bitmap) resource;
        Handler handler = this.handler;
        // The message object is this target, so the receiver reads bitmap from it;
        // sendMessageAtTime takes delayMillis as an absolute SystemClock.uptimeMillis time, and a
        // time already past is delivered as soon as possible.
        handler.sendMessageAtTime(handler.obtainMessage(1, this), this.delayMillis);
    }

    @Override
    public final void setRequest(Request request) {
        this.request = request;
    }

    @Override
    public final void onDestroy() {
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onStop() {
    }

    @Override
    public final Request getRequest() {
        return this.request;
    }
}
