/*
 * Contract for building a DataFetcher from an AssetManager and a string.
 */
package unnamed;

import android.content.res.AssetManager;

public interface AssetDataStoreFactory {
    DataFetcher create(AssetManager assetManager, String str);
}
