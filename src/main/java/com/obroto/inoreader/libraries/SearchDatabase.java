/*
 * Keeps search history in a local SQLite table: each word is stored with an icon number and the
 * time it was entered. Reads go through SQLiteQueryBuilder with a projection map that gives rowid
 * the _ID and suggestion-id column names, and they return the newest entries first. The write and
 * delete methods live on the nested SearchOpenHelper, which also creates the table and drops and
 * recreates it on upgrade.
 */
package com.obroto.inoreader.libraries;

import com.obroto.inoreader.utils.Log;
import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.provider.BaseColumns;

import java.util.HashMap;

public class SearchDatabase {

    private static final String TAG = "INOREADER_SDB";
    /**
     * The word and icon columns reuse the SearchManager suggestion column names, so the cursor
     * columns match what the search framework reads.
     */
    public static final String KEY_WORD = SearchManager.SUGGEST_COLUMN_TEXT_1;
    public static final String KEY_ICON = SearchManager.SUGGEST_COLUMN_ICON_1;
    public static final String KEY_TIME = "input_time";

    private static final String DATABASE_NAME = "searchDB.db";
    /**
     * FTS_TABLE_CREATE creates it as an ordinary table with word as its primary key.
     */
    private static final String FTS_VIRTUAL_TABLE = "FTSsearch";
    /**
     * Raising this makes onUpgrade drop and recreate the table, which clears all saved history.
     */
    private static final int DATABASE_VERSION = 2;
    private static final HashMap<String,String> mColumnMap = buildColumnMap();
    private final SearchOpenHelper mDatabaseOpenHelper;

    public SearchDatabase(Context context) {
    	mDatabaseOpenHelper = new SearchOpenHelper(context);
    }
    
    /**
     * A requested column must be a key here; the three id names all map to rowid under an alias,
     * so one row can serve as _ID, intent data id and shortcut id.
     */
    private static HashMap<String,String> buildColumnMap() {
        HashMap<String,String> map = new HashMap<String,String>();
        map.put(KEY_WORD, KEY_WORD);
        map.put(KEY_ICON, KEY_ICON);
        map.put(BaseColumns._ID, "rowid AS " + BaseColumns._ID);
        map.put(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID, "rowid AS " + SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID);
        map.put(SearchManager.SUGGEST_COLUMN_SHORTCUT_ID, "rowid AS " + SearchManager.SUGGEST_COLUMN_SHORTCUT_ID);
        return map;
    }

    public Cursor getWord(String rowId, String[] columns) {
        String selection = "rowid = ?";
        String[] selectionArgs = new String[] {rowId};

        return query(selection, selectionArgs, columns);
    }

    /**
     * Matches by prefix: "rea" finds words starting with rea, and SQLite's LIKE ignores case for
     * ASCII letters.
     */
    public Cursor getWordMatches(String query, String[] columns) {
        String selection = KEY_WORD + " LIKE ?";
        String[] selectionArgs = new String[] {query+"%"};

        return query(selection, selectionArgs, columns);
    }

    /**
     * Returns null both when there is no cursor and when no row matches, so callers need only one
     * null check. Otherwise the cursor is already on its first row, and the caller must close it.
     */
    private Cursor query(String selection, String[] selectionArgs, String[] columns) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(FTS_VIRTUAL_TABLE);
        builder.setProjectionMap(mColumnMap);

        Cursor cursor = builder.query(mDatabaseOpenHelper.getReadableDatabase(),
                columns, selection, selectionArgs, null, null, KEY_TIME + " DESC");

        if (cursor == null) {
            return null;
        } else if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        return cursor;
    }

    public static class SearchOpenHelper extends SQLiteOpenHelper {

        private final Context mHelperContext;
        private SQLiteDatabase mDatabase;

        private static final String FTS_TABLE_CREATE =
                    "CREATE TABLE " + FTS_VIRTUAL_TABLE + " (" +
                    KEY_WORD + " TEXT NOT NULL PRIMARY KEY," +
                    KEY_ICON + " INTEGER NOT NULL," +
                    KEY_TIME + " INTEGER NOT NULL);";

        public SearchOpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            mHelperContext = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            mDatabase = db;
            mDatabase.execSQL(FTS_TABLE_CREATE);
        }

        public long addWord(String word, int icon) {
        	SQLiteDatabase db = this.getWritableDatabase();
        	String REPLACEINTO_FTS_VIRTUAL_TABLE_TABLE = "REPLACE INTO " + FTS_VIRTUAL_TABLE +
                    "(" + KEY_WORD + "," + 
                        KEY_ICON + "," +
                        KEY_TIME + ") " +
        			"VALUES (" + DatabaseUtils.sqlEscapeString(word) + "," + Integer.toString(icon) + "," + Integer.toString((int)(System.currentTimeMillis()/1000)) + ");"; 
        	db.execSQL(REPLACEINTO_FTS_VIRTUAL_TABLE_TABLE);
        	// Returns 1 whatever the insert did; a failure inside execSQL throws instead.
        	return 1;
        }

        public void deleteSearchHistory() {
        	SQLiteDatabase db = this.getWritableDatabase();
        	db.delete(FTS_VIRTUAL_TABLE, null, null);
        }
        
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            db.execSQL("DROP TABLE IF EXISTS " + FTS_VIRTUAL_TABLE);
            onCreate(db);
        }
    }
}
