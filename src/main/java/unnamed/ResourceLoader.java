/*
 * Generic contract for a type-specific loader that reports its resource class, writes a value and
 * builds a value from a resource id and theme.
 */
package unnamed;

import android.content.res.Resources;

import java.io.IOException;

public interface ResourceLoader<T> {
    Class<T> getResourceType();

    void write(T t) throws IOException;

    T loadFromResources(Resources resources, int i, Resources.Theme theme);
}
