/*
 * Wraps a drawable as a sized, recyclable resource whose behavior is chosen by kind. Kind 0 treats
 * the drawable as an AnimatedDrawable and reaches through its state to the FrameLoader and its
 * FrameDecoder, while any other kind handles the drawable generically. prepare warms the bitmap
 * drawn first, getSize estimates the bytes held, get hands a drawable to callers, and recycle does
 * work only for kind 0, where it stops the animation and returns bitmaps and arrays to their
 * pools. Because recycle sets decoder fields to null that getSize reads, take the size of a kind 0
 * holder before recycling it.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public final class DrawableHolder implements WrappedResource, Preparable {
    /**
     * 0 selects the animated path in every method; any other value selects the generic path, where
     * prepare and getResourceClass inspect the drawable itself.
     */
    public final int kind;
    public final Drawable drawable;

    public DrawableHolder(Drawable drawable, int kind) {
        this.kind = kind;
        // The drawable is checked with the message below before it is stored, so a null argument
        // fails in the constructor rather than at a later call.
        FloatProperty.checkNotNull(drawable, "Argument must not be null");
        this.drawable = drawable;
    }

    private final void doNothing() {
    }

    @Override // unnamed.Preparable
    public void prepare() {
        int kind = this.kind;
        Drawable drawable = this.drawable;
        // Calls prepareToDraw on the bitmap that will be drawn first so the platform can build its
        // drawing caches ahead of time; for kind 0 that is the frame loader's first frame.
        switch (kind) {
            case 0:
                ((FrameLoader) ((AnimatedDrawable) drawable).state.frameLoader).firstFrame.prepareToDraw();
                return;
            default:
                // Generic kinds still recognize an AnimatedDrawable by type; a drawable that is
                // neither bitmap nor animated needs nothing and returns at once.
                if (drawable instanceof BitmapDrawable) {
                    ((BitmapDrawable) drawable).getBitmap().prepareToDraw();
                    return;
                } else if (drawable instanceof AnimatedDrawable) {
                    ((FrameLoader) ((AnimatedDrawable) drawable).state.frameLoader).firstFrame.prepareToDraw();
                    return;
                } else {
                    return;
                }
        }
    }

    @Override // unnamed.WrappedResource
    public final int getSize() {
        int kind = this.kind;
        Drawable drawable = this.drawable;
        switch (kind) {
            case 0:
                FrameLoader frameLoader = (FrameLoader) ((AnimatedDrawable) drawable).state.frameLoader;
                FrameDecoder frameSource = frameLoader.frameSource;
                int count = frameSource.rawData.limit() + frameSource.pixelBytes.length;
                // scratchPixels holds ints, so each entry counts 4 bytes: limit 1000, 400 pixel
                // bytes, 100 scratch ints and a 40000 byte frame bitmap give 1000 + 400 + 400 +
                // 40000 = 41800.
                return frameSource.scratchPixels.length * 4 + count + frameLoader.bitmapSize;
            default:
                // Four bytes per pixel of the intrinsic size, so 20 x 10 gives 800; a drawable
                // reporting -1 for one side gives a negative product, and the floor of 1 keeps the
                // size positive.
                return Math.max(1, drawable.getIntrinsicHeight() * drawable.getIntrinsicWidth() * 4);
        }
    }

    @Override // unnamed.WrappedResource
    public final Class getResourceClass() {
        switch (this.kind) {
            case 0:
                return AnimatedDrawable.class;
            default:
                return drawable.getClass();
        }
    }

    @Override // unnamed.WrappedResource
    public final void recycle() {
        switch (this.kind) {
            case 0:
                AnimatedDrawable drawableResource = (AnimatedDrawable) this.drawable;
                // The animation is stopped and marked recycled before any of its frame resources
                // are released.
                drawableResource.stop();
                drawableResource.recycled = true;
                FrameLoader frameLoader = (FrameLoader) drawableResource.state.frameLoader;
                ShortRequestManager requestManager = frameLoader.requestManager;
                frameLoader.callbacks.clear();
                Bitmap firstFrame = frameLoader.firstFrame;
                // Each bitmap and frame target is released only when present and then set to null,
                // so a repeated call finds nothing left to release.
                if (firstFrame != null) {
                    frameLoader.bitmapPool.recycleBitmap(firstFrame);
                    frameLoader.firstFrame = null;
                }
                frameLoader.started = false;
                BitmapTarget currentFrame = frameLoader.currentFrame;
                if (currentFrame != null) {
                    requestManager.clear(currentFrame);
                    frameLoader.currentFrame = null;
                }
                BitmapTarget nextFrame = frameLoader.nextFrame;
                if (nextFrame != null) {
                    requestManager.clear(nextFrame);
                    frameLoader.nextFrame = null;
                }
                BitmapTarget pendingFrame = frameLoader.pendingFrame;
                if (pendingFrame != null) {
                    requestManager.clear(pendingFrame);
                    frameLoader.pendingFrame = null;
                }
                // The decoder's arrays go back to the provider's array recycler only when both the
                // array and the recycler exist; otherwise they are not released.
                FrameDecoder frameSource = frameLoader.frameSource;
                SubscribeCallback subscribeCallback = frameSource.provider;
                frameSource.header = null;
                byte[] pixelBytes = frameSource.pixelBytes;
                if (pixelBytes != null) {
                    ArrayRecycler arrayRecycler = (ArrayRecycler) subscribeCallback.arrayRecycler;
                    if (arrayRecycler != null) {
                        arrayRecycler.release(pixelBytes);
                    }
                }
                int[] scratchPixels = frameSource.scratchPixels;
                if (scratchPixels != null) {
                    ArrayRecycler arrayRecycler = (ArrayRecycler) subscribeCallback.arrayRecycler;
                    if (arrayRecycler != null) {
                        arrayRecycler.release(scratchPixels);
                    }
                }
                // The previous frame goes to the bitmap recycler, and the field is cleared whether
                // or not a frame was present.
                Bitmap bitmap = frameSource.previousFrame;
                if (bitmap != null) {
                    ((BitmapRecycler) subscribeCallback.bitmapRecycler).recycleBitmap(bitmap);
                }
                frameSource.previousFrame = null;
                frameSource.rawData = null;
                frameSource.transparencyState = null;
                byte[] blockBytes = frameSource.blockBytes;
                if (blockBytes != null) {
                    ArrayRecycler arrayRecycler = (ArrayRecycler) subscribeCallback.arrayRecycler;
                    if (arrayRecycler != null) {
                        arrayRecycler.release(blockBytes);
                    }
                }
                // cleared is set only after every resource above has been handed back.
                frameLoader.cleared = true;
                return;
            default:
                return;
        }
    }

    @Override // unnamed.WrappedResource
    public final Object get() {
        Drawable drawable = this.drawable;
        // With a constant state each call builds a new drawable, so callers get separate
        // instances; without one the stored drawable itself is shared.
        Drawable.ConstantState constantState = drawable.getConstantState();
        if (constantState == null) {
            return drawable;
        }
        return constantState.newDrawable();
    }
}
