/*
 * Base class holding a key map and an insertion-ordered observer set; here reset does nothing.
 */
package unnamed;

import java.util.HashMap;
import java.util.LinkedHashSet;

public abstract class StateRegistry
{

    public final HashMap byKey = new HashMap();
    public final LinkedHashSet observers = new LinkedHashSet();

    public void reset()
    {
    }
}
