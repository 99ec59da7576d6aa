/*
 * Keeps search suggestion history in the SQLite table FTSsearch: one row per distinct text, with
 * an icon and an input time. One helper per process is created lazily under the class lock from
 * the application context, so the activity passed in is not held. A schema version change drops
 * the table and recreates it, losing all saved words.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class SearchDatabaseHelper extends SQLiteOpenHelper {

    public static SearchDatabaseHelper instance;

    public static synchronized SearchDatabaseHelper getInstance(Context activity) {


        if (instance == null) {
            // The version number is 2, so a database still on disk at version 1 triggers onUpgrade
            // when it is first opened.
            instance = new SearchDatabaseHelper(
                    activity.getApplicationContext(),
                    "searchDB.db",
                    null,
                    2);
        }

        return instance;
    }

    public SearchDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        try {
            database.execSQL("CREATE TABLE FTSsearch (" +
                    "suggest_text_1 TEXT NOT NULL PRIMARY KEY," +
                    "suggest_icon_1 INTEGER NOT NULL," +
                    "input_time INTEGER NOT NULL);");
        } catch (Exception exception) {
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        Logger2.warn("INOREADER_SDB", "Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");
        try {
            database.execSQL("DROP TABLE IF EXISTS FTSsearch");
            onCreate(database);
        } catch (Exception e) {
        }
    }

    /**
     * REPLACE on an existing word overwrites its icon and moves its time (epoch seconds) to now,
     * bringing it to the top. Always returns 1.
     */
    public long addWord(String word, int icon) {
        getWritableDatabase().execSQL("REPLACE INTO FTSsearch(suggest_text_1,suggest_icon_1,input_time) VALUES (?,?,?)",
                new Object[]{word, icon, (int) (System.currentTimeMillis() / 1000)});
        return 1;
    }

    public void deleteSearchHistory() {
        // A null where clause deletes every row, but the table itself remains.
        getWritableDatabase().delete("FTSsearch", null, null);
    }
}
