/*
 * Declares two lookups from a context and a resource name string to an int identifier; the
 * behavior is left to implementations.
 */
package unnamed;

import android.content.Context;

public interface ResourceLookup {

    int getIdentifier(Context context, String resourceName, boolean optional);

    int getIdentifierOrZero(Context context, String identifier);
}
