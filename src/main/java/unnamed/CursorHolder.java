/*
 * Wraps one mutable Android Cursor reference in a public field.
 */
package unnamed;

import android.database.Cursor;

public final class CursorHolder {
   public Cursor cursor;
}
