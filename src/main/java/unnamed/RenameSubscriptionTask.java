/*
 * Renames a subscription or a folder in the local database when run, choosing by the action given
 * at construction. Action 0 updates the title column of the subscriptions row whose _id matches.
 * Any other action passes the id and title to the database helper's renameFolder.
 */
package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obroto.inoreader.InoReaderApp;

public final class RenameSubscriptionTask implements Runnable {
    public final int action;
    public final String subscriptionId;
    public final String title;

    public RenameSubscriptionTask(int mode, String subId, String newTitle) {
        this.action = mode;
        this.subscriptionId = subId;
        this.title = newTitle;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                SQLiteOpenHelper helper = InoReaderApp.database;

                Logger3.verbose("INOREADER_DB", "DB== renameSubscription BEGIN");
                try {
                    SQLiteDatabase db = helper.getWritableDatabase();
                    // Turns off SQLite's synchronous writes on this connection, so the update does
                    // not wait for a disk sync.
                    db.execSQL("PRAGMA synchronous=OFF");

                    ContentValues values = new ContentValues();
                    values.put("title", title);

                    db.update("subscriptions", values, "_id= ?", new String[]{subscriptionId});

                } catch (Exception e) {
                    // Errors are logged, and the END log line still follows.
                    ErrorLogger.logException(e, new StringBuilder("DB renameSubscription exception: "), "INOREADER_DB");
                }
                Logger3.verbose("INOREADER_DB", "DB== renameSubscription END");

                break;
            default:
                InoReaderApp.database.renameFolder(subscriptionId, title);
                break;
        }
    }
}
