/*
 * Plays an animated image frame by frame. loadNextFrame reads the current frame's delay, advances
 * the decoder's frame pointer and requests the next bitmap into a BitmapTarget that carries the
 * main-thread handler and a target time. onFrameReady makes that target the current frame,
 * invalidates every registered GifFrameDrawable, sends the replaced frame to the handler as
 * message 2, and starts the next load. The started, loading, cleared and pendingFrame fields allow
 * only one request at a time, hold a frame while playback is stopped, and send frames straight to
 * the handler after clearing.
 */
package unnamed;

import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;

public final class FrameLoader
{
    public final GifFrameDecoder frameSource;
    public final Handler handler2;
    /**
     * True while a frame request is in flight; loadNextFrame does nothing until onFrameReady
     * resets it.
     */
    public boolean loading;
    public BitmapTarget currentFrame;
    public BitmapTarget nextFrame;
    /**
     * A frame that arrived while playback was stopped; loadNextFrame delivers it before making any
     * new request.
     */
    public BitmapTarget pendingFrame;
    public boolean started;
    public boolean cleared;
    public int width2;
    public int height;
    public GlideRequestBuilder requestBuilder;
    public final readfromstream requestManager;
    public final BitmapPool bitmapPool;
    public final ArrayList callbacks;
    /**
     * The bitmap shown before any decoded frame; it goes back to the bitmap pool once a decoded
     * frame with a bitmap arrives.
     */
    public Bitmap firstFrame;
    public int bitmapSize;

    public FrameLoader(com.bumptech.glide.a glide, GifFrameDecoder frameSource, int width2, int height, Bitmap firstFrame) {
        BitmapPool bitmapPool = glide.c;
        ContextWrapper context = glide.n;
        readfromstream requestManager = com.bumptech.glide.a.d(context.getBaseContext());
        // Every frame request skips the disk and memory caches, uses the animation pool, and is
        // sized to the width2 and height passed in.
        GlideRequestBuilder glideRequestBuilder = com.bumptech.glide.a.d(context.getBaseContext()).asBitmap()
                .apply(((LoadOptions) ((LoadOptions) ((LoadOptions)(new LoadOptions()).diskCacheStrategy(DiskCachePolicy.NONE)).useAnimationPool()).skipMemoryCache()).override(width2, height));
        callbacks = new ArrayList();
        this.requestManager = requestManager;
        Handler handler = new Handler(Looper.getMainLooper(), new HandlerCallback(0, this));
        this.bitmapPool = bitmapPool;
        this.handler2 = handler;
        requestBuilder = glideRequestBuilder;
        this.frameSource = frameSource;
        // The identity transformation is applied, and the first bitmap's byte size and dimensions
        // are recorded.
        setFrameTransform(IdentityTransformation.INSTANCE, firstFrame);
    }

    public final void loadNextFrame() {
        if (started && !loading) {
            BitmapTarget pending = pendingFrame;
            if (pending != null) {
                pendingFrame = null;
                onFrameReady(pending);
                return;
            }
            loading = true;
            GifFrameDecoder decoder = frameSource;
            Queue queue = decoder.header;
            int frameCount = queue.frameCount;
            int framePointer;
            int delay;
            // The delay belongs to the frame the pointer is on before it advances. It is 0 when
            // there are no frames or the pointer is negative, and -1 when the pointer is past the
            // last frame.
            if (frameCount > 0 && (framePointer = decoder.framePointer) >= 0) {
                delay = framePointer >= 0 && framePointer < frameCount
                        ? ((GifFrame) queue.frames.get(framePointer)).delay : -1;
            } else {
                delay = 0;
            }

            long targetTime = SystemClock.uptimeMillis() + delay;
            // The pointer wraps around: with 4 frames and pointer 3, the next index is (3 + 1) % 4
            // = 0.
            int frameIndex = decoder.framePointer = (decoder.framePointer + 1) % decoder.header.frameCount;
            nextFrame = new BitmapTarget(handler2, frameIndex, targetTime);
            GlideRequestBuilder requestBuilder = this.requestBuilder;
            // A random signature makes each request differ from the previous one, so the same
            // decoder yields a fresh frame every time.
            UriKey signature = new UriKey(Math.random());
            GlideRequestBuilder requestBuilder2 = requestBuilder.apply((LoadOptions) new LoadOptions().signature(signature)).load(decoder);
            requestBuilder2.into(nextFrame, null, requestBuilder2, ReaderUtils.articleTagTaskFactory);
        }
    }

    public final void onFrameReady(BitmapTarget bitmapTarget) {
        loading = false;
        // After clearing, an arriving frame goes straight to the handler as message 2, and no
        // further frame is loaded.
        if (cleared) {
            handler2.obtainMessage(2, bitmapTarget).sendToTarget();
            return;
        }
        // While stopped, the frame is kept in pendingFrame and the loop pauses here without
        // starting another load.
        if (!started) {
            pendingFrame = bitmapTarget;
            return;
        }
        // A target without a bitmap changes nothing on screen, but the next load still starts.
        if (bitmapTarget.bitmap != null) {
            if (firstFrame != null) {
                bitmapPool.recycleBitmap(firstFrame);
                firstFrame = null;
            }

            BitmapTarget previous = currentFrame;
            currentFrame = bitmapTarget;
            ArrayList list = callbacks;

            for (int index = list.size() - 1; index >= 0; --index) {
                GifFrameDrawable drawable = (GifFrameDrawable) list.get(index);
                Drawable.Callback callback;
                // walk up to the outermost callback in the drawable chain
                for (callback = drawable.getCallback(); callback instanceof Drawable; callback = ((Drawable) callback).getCallback()) {
                }

                // A drawable whose outermost callback is null is stopped as well as invalidated.
                if (callback == null) {
                    drawable.stop();
                    drawable.invalidateSelf();
                } else {
                    drawable.invalidateSelf();
                    FrameLoader loader = (FrameLoader) drawable.state.frameLoader;
                    BitmapTarget current = loader.currentFrame;
                    // Reaching the last frame counts one loop: with 10 frames, a current target
                    // whose width field is 9 increments loopCount.
                    if ((current != null ? current.width : -1) == loader.frameSource.header.frameCount - 1) {
                        ++drawable.loopCount;
                    }

                    int maxLoopCount = drawable.maxLoopCount;
                    // A maxLoopCount of -1 means no limit; with a limit of 3, the drawable stops
                    // once loopCount reaches 3.
                    if (maxLoopCount != -1 && drawable.loopCount >= maxLoopCount) {
                        drawable.stop();
                    }
                }
            }

            // The replaced frame is sent as message 2 only after the new frame is current and the
            // drawables are invalidated.
            if (previous != null) {
                handler2.obtainMessage(2, previous).sendToTarget();
            }
        }
        loadNextFrame();
    }

    public final void setFrameTransform(ResourceTransformation transformation, Bitmap bitmap) {
        // The bitmap must be non-null; it becomes the first frame and sets the stored byte size
        // and dimensions.
        FloatProperty.checkNotNull(bitmap, "Argument must not be null");
        firstFrame = bitmap;
        requestBuilder = requestBuilder.apply((new LoadOptions()).transform(transformation, true));
        bitmapSize = PoolFactory.getBitmapByteSize(bitmap);
        width2 = bitmap.getWidth();
        height = bitmap.getHeight();
    }
}
