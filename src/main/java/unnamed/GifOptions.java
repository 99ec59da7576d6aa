/*
 * Defines two static options for GIF decoding, each created from a default value and a unique
 * string key.
 */
package unnamed;

import com.bumptech.glide.load.DecodeFormat;

public abstract class GifOptions {
    public static final Option decodeFormat =
            Option.create(DecodeFormat.n, "com.bumptech.glide.load.resource.gif.GifOptions.DecodeFormat");
    public static final Option disableAnimation =
            Option.create(false, "com.bumptech.glide.load.resource.gif.GifOptions.DisableAnimation");
}
