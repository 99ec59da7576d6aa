/*
 * Declares a source that runs a URI query for a cursor and can be closed.
 */
package unnamed;

import android.database.Cursor;
import android.net.Uri;

public interface CursorSource {
    Cursor query(Uri uri, String[] projection, String[] selectionArgs);
    void close();
}
