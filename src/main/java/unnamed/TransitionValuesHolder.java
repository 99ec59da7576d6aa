/*
 * Equality combines view identity with equality of the value maps, and hashCode mixes the same two
 * parts, so the two stay consistent for use in hash-based collections. The listeners list takes no
 * part in either. toString lists each key with its value.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * A view together with the property values captured for it, keyed by property name.
 */
public final class TransitionValuesHolder {

    public final View view;

    public final HashMap values = new HashMap();

    public final ArrayList listeners = new ArrayList();

    public TransitionValuesHolder(View view) {
        this.view = view;
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof TransitionValuesHolder) {
            TransitionValuesHolder that = (TransitionValuesHolder) o;
            // Views compare by reference, not by equals, so holders for two distinct but equal
            // views are unequal.
            if (this.view == that.view && this.values.equals(that.values)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Example: a view hash of 2 and a values hash of 5 give 31*2+5 = 67.
        return 31 * this.view.hashCode() + this.values.hashCode();
    }

    @Override
    public final String toString() {
        String returnValue = ViewUtils2.concatStrings(
                "TransitionValues@" + Integer.toHexString(hashCode()) + ":\n", "    view = ") + view + "\n";
        returnValue += "    values:";
        Iterator keys = values.keySet().iterator();
        while (keys.hasNext()) {
            Object next = keys.next();
            returnValue += "    " + next + ": " + values.get(next) + "\n";
        }
        return returnValue;
    }
}
