/*
 * Extends FileSaver with choosing a Glide EncodeStrategy for each EncodeSource.
 */
package unnamed;

import com.bumptech.glide.load.EncodeStrategy;

public interface EncodeStrategyProvider extends FileSaver {
    EncodeStrategy encodeStrategyFor(EncodeSource encodeSource);
}
