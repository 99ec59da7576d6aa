/*
 * Single-method factory contract: build a LoadResult from a context, a name and a lookup.
 */
package unnamed;

import android.content.Context;

public interface ComponentFactory {
    LoadResult create(Context context, String name, ResourceLookup lookup);
}
