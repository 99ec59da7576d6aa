/*
 * Supplies a raw item list and creates an object from a Context.
 */
package unnamed;

import android.content.Context;

import java.util.List;

public interface ItemProvider {
    List getItems();

    Object create(Context context);
}
