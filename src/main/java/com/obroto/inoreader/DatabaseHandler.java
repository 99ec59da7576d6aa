/*
 * Caches a feed reader's server state in one SQLite database: folders and subscriptions (same
 * columns, routed by whether an ID starts with "feed/" or contains "/label/"), articles, link
 * tables tying tag IDs to subscriptions and to articles, per-ID timestamps, per-feed open counts,
 * name/value parameters, the user profile and a queue of pending server messages. Methods build
 * SQL by concatenation with sqlEscapeString or through ContentValues, and most log exceptions and
 * return 0, "", empty or partly filled results, or null. Readers rebuild category lists from the
 * link tables. Label handling needs the "userId" parameter stored first with setParamValue.
 */
package com.obroto.inoreader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obroto.inoreader.inotypes.FeedsReads;
import com.obroto.inoreader.inotypes.InoCategory;
import com.obroto.inoreader.inotypes.InoFeedArticle;
import com.obroto.inoreader.inotypes.InoTagSubscription;
import com.obroto.inoreader.inotypes.SrvMessage;
import com.obroto.inoreader.inotypes.UserInfo;
import com.obroto.inoreader.utils.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantLock;

/**
 * SQLiteOpenHelper caches the database it opens, so the many getWritableDatabase and
 * getReadableDatabase calls below normally hand back the same open connection rather than
 * reopening the file each time.
 */
@SuppressWarnings("FieldCanBeLocal")
public class DatabaseHandler extends SQLiteOpenHelper {
    /**
     * SQLiteOpenHelper compares this with the version stored in the file; raising it makes the
     * next open run onUpgrade, which drops every table, params and queued messages included, and
     * rebuilds an empty schema.
     */
    private static final int DATABASE_VERSION = 8;
    /**
     * File name inside the app's database directory; changing it makes the helper start a new,
     * empty database file.
     */
    private static final String DATABASE_NAME = "inoReader.db";
    private ReentrantLock lock = new ReentrantLock();
    /**
     * Folders and subscriptions share one column layout (the KEY_ITEM_ names); the write methods
     * pick the table from the item's ID, not from its type column.
     */
    private static final String TABLE_folders = "folders";
    private static final String TABLE_subscriptions = "subscriptions";
    private static final String TABLE_tagged_subscriptions = "tagged_subscriptions";
    private static final String TABLE_articles = "articles";
    private static final String TABLE_tagged_articles = "tagged_articles";
    /**
     * Maps an item ID to a stored time value; written by replaceTimestamp, read by getTimestamp,
     * and cleared by emptyTimeStamp and EmptyTables.
     */
    private static final String TABLE_timestamp = "timestamp";
    /**
     * Maps a feed ID to the number of times incrementFeedReads ran for it; getFeedsReads returns
     * the ten highest.
     */
    private static final String TABLE_subscriptions_reads = "subscriptions_reads";
    /**
     * Free name/value strings; the code here reads "userId" from it and writes "all_unread_count"
     * into it.
     */
    private static final String TABLE_params = "params";
    private static final String TABLE_user_info = "user_info";
    /**
     * Pending server messages, read oldest first by getSrvMsg and removed one at a time by
     * delSrvMsg.
     */
    private static final String TABLE_message_queue = "message_queue";

    /**
     * Autoincrement key of a queued message; getSrvMsg returns it in SrvMessage.id so delSrvMsg
     * can remove exactly that row.
     */
    private static final String KEY_MSGQUEUE_ID = "_id";
    private static final String KEY_MSGQUEUE_MESSAGE = "message";
    private static final String KEY_MSGQUEUE_TIME = "time";

    /**
     * Columns of the subscription link table; one subscription may carry several tags and one tag
     * may cover several subscriptions.
     */
    private static final String KEY_TAGSUBS_TAG_ID = "tag_id";
    private static final String KEY_TAGSUBS_SUBSCRIPTION_ID = "subscription_id";

    private static final String KEY_TAGARTS_TAG_ID = "tag_id";
    /**
     * Copy of the article's timestampUsec stored in each link row, next to tag_id and covered by
     * INDEX_tag_id_timeUsec.
     */
    private static final String KEY_TAGARTS_timestampUsec = "timestampUsec";
    private static final String KEY_TAGARTS_ARTICLE_ID = "article_id";
    private static final String INDEX_tag_id_timeUsec = "tag_id_timeUsec";

    /**
     * Key of the read-count table; it holds a feed ID, not a row number.
     */
    private static final String KEY_SUBSCR_READ_id = "_id";
    private static final String KEY_SUBSCR_READ_reads = "reads";

    private static final String KEY_PARAM_name = "name";
    private static final String KEY_PARAM_value = "value";

    /**
     * Profile columns; userId is the primary key, and getUserInfo selects the row whose userId
     * equals the "userId" parameter.
     */
    private static final String KEY_UI_userId = "userId";
    private static final String KEY_UI_userName = "userName";
    private static final String KEY_UI_userProfileId = "userProfileId";
    private static final String KEY_UI_userEmail = "userEmail";
    private static final String KEY_UI_isBloggerUser = "isBloggerUser";
    private static final String KEY_UI_signupTimeSec = "signupTimeSec";
    private static final String KEY_UI_isMultiLoginEnabled = "isMultiLoginEnabled";
    private static final String KEY_UI_confirmed = "confirmed";
    private static final String KEY_UI_registeredOn = "registeredOn";
    private static final String KEY_UI_confirmedOn = "confirmedOn";
    private static final String KEY_UI_timezone = "timezone";
    private static final String KEY_UI_locale = "locale";
    private static final String KEY_UI_dateFormat = "dateFormat";
    private static final String KEY_UI_disableSocial = "disableSocial";
    private static final String KEY_UI_separateTags = "separateTags";
    private static final String KEY_UI_unreadCountLimit = "unreadCountLimit";

    /**
     * The CREATE statements list these in this order, and every SELECT * reader below relies on
     * the resulting positions: 0 _id, 1 sortid, 2 title, 3 firstitemmsec, 4 url, 5 htmlUrl, 6
     * iconUrl, 7 unread_cnt, 8 unread_cnt_offline, 9 unseen_cnt, 10 preference, 11 type, 12
     * custom_order. Inserting or moving a column shifts all of these.
     */
    private static final String KEY_ITEM_id = "_id";
    private static final String KEY_ITEM_sortid = "sortid";
    private static final String KEY_ITEM_title = "title";
    private static final String KEY_ITEM_firstitemmsec = "firstitemmsec";
    private static final String KEY_ITEM_url = "url";
    private static final String KEY_ITEM_htmlUrl = "htmlUrl";
    private static final String KEY_ITEM_iconUrl = "iconUrl";
    private static final String KEY_ITEM_unread_cnt = "unread_cnt";
	private static final String KEY_ITEM_unread_cnt_offline = "unread_cnt_offline";
    private static final String KEY_ITEM_unseen_cnt = "unseen_cnt";
    private static final String KEY_ITEM_preference = "preference";
    private static final String KEY_ITEM_type = "type";
    private static final String KEY_ITEM_custom_order = "custom_order";

    /**
     * Article positions follow this order: 0 _id through 12 origin_htmlUrl, with 5 timestampUsec,
     * then 13 category_readed to 17 category_liked; getTimeOfLastFeedArticle reads position 5 and
     * every article reader parses 0 to 17 by index.
     */
    private static final String KEY_ARTICLE_id = "_id";
    private static final String KEY_ARTICLE_title = "title";
    private static final String KEY_ARTICLE_published = "published";
    private static final String KEY_ARTICLE_updated = "updated";
    private static final String KEY_ARTICLE_crawlTimeMsec = "crawlTimeMsec";
    private static final String KEY_ARTICLE_timestampUsec = "timestampUsec";
    private static final String KEY_ARTICLE_canonical = "canonical";
    private static final String KEY_ARTICLE_author = "author";
    private static final String KEY_ARTICLE_content = "content";
    private static final String KEY_ARTICLE_direction = "direction";
    private static final String KEY_ARTICLE_origin_id = "origin_id";
    private static final String KEY_ARTICLE_origin_title = "origin_title";
    private static final String KEY_ARTICLE_origin_htmlUrl = "origin_htmlUrl";
    private static final String KEY_ARTICLE_category_readed = "category_readed";
    private static final String KEY_ARTICLE_category_seen = "category_seen";
    private static final String KEY_ARTICLE_category_fav = "category_fav";
    private static final String KEY_ARTICLE_category_broadcasted = "category_broadcasted";
    private static final String KEY_ARTICLE_category_liked = "category_liked";

    /**
     * No CursorFactory is passed; the file is only opened on the first getWritableDatabase or
     * getReadableDatabase call, which is also when onCreate or onUpgrade runs.
     */
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        CreateTables(db);
    }

    /**
     * Both version numbers are ignored: any upgrade discards all cached data, including the
     * "userId" parameter and unsent queued messages, and the schema is then rebuilt through
     * onCreate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_folders);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_subscriptions);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_articles);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_timestamp);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_subscriptions_reads);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_params);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_tagged_subscriptions);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_tagged_articles);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_user_info);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_message_queue);
        db.execSQL("DROP INDEX IF EXISTS " + INDEX_tag_id_timeUsec);
        onCreate(db);
    }

    /**
     * With a null db it opens the writable database itself and turns off synchronous writes;
     * onCreate passes the helper's db instead. The table statements use IF NOT EXISTS, so existing
     * tables and their rows are kept.
     */
    void CreateTables(SQLiteDatabase db) {
        if (db == null) {
            db = this.getWritableDatabase();
            // With synchronous OFF, SQLite hands data to the operating system without waiting for
            // it to reach storage, which makes writes faster but lets a power loss drop or damage
            // recent commits; the setting applies to this connection.
            db.execSQL("PRAGMA synchronous=OFF");
        }

        // Every column is NOT NULL, so a row with any null field is rejected: ContentValues
        // inserts then return -1, and the concatenated REPLACE INTO statements throw.
        String CREATE_FOLDERS_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_folders + "("
                + KEY_ITEM_id + " TEXT NOT NULL PRIMARY KEY,"
                + KEY_ITEM_sortid + " TEXT NOT NULL,"
                + KEY_ITEM_title + " TEXT NOT NULL,"
                + KEY_ITEM_firstitemmsec + " REAL NOT NULL,"
                + KEY_ITEM_url + " TEXT NOT NULL,"
                + KEY_ITEM_htmlUrl + " TEXT NOT NULL,"
                + KEY_ITEM_iconUrl + " TEXT NOT NULL,"
                + KEY_ITEM_unread_cnt + " INTEGER NOT NULL,"
				+ KEY_ITEM_unread_cnt_offline + " INTEGER NOT NULL,"
                + KEY_ITEM_unseen_cnt + " INTEGER NOT NULL,"
                + KEY_ITEM_preference + " TEXT NOT NULL,"
                + KEY_ITEM_type + " TEXT NOT NULL,"
                + KEY_ITEM_custom_order + " INTEGER NOT NULL)";
        db.execSQL(CREATE_FOLDERS_TABLE);

        String CREATE_SUBSCRIPTIONS_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_subscriptions + "("
                + KEY_ITEM_id + " TEXT NOT NULL PRIMARY KEY,"
                + KEY_ITEM_sortid + " TEXT NOT NULL,"
                + KEY_ITEM_title + " TEXT NOT NULL,"
                + KEY_ITEM_firstitemmsec + " REAL NOT NULL,"
                + KEY_ITEM_url + " TEXT NOT NULL,"
                + KEY_ITEM_htmlUrl + " TEXT NOT NULL,"
                + KEY_ITEM_iconUrl + " TEXT NOT NULL,"
                + KEY_ITEM_unread_cnt + " INTEGER NOT NULL,"
				+ KEY_ITEM_unread_cnt_offline + " INTEGER NOT NULL,"
                + KEY_ITEM_unseen_cnt + " INTEGER NOT NULL,"
                + KEY_ITEM_preference + " TEXT NOT NULL,"
                + KEY_ITEM_type + " TEXT NOT NULL,"
                + KEY_ITEM_custom_order + " INTEGER NOT NULL)";
        db.execSQL(CREATE_SUBSCRIPTIONS_TABLE);

        // Articles are keyed by _id; the five category_ columns hold the flag values written by
        // the article writers, editTag and the mark-as-read methods, and are parsed back as ints.
        String CREATE_ARTICLES_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_articles + "("
                + KEY_ARTICLE_id + " STRING NOT NULL PRIMARY KEY,"
                + KEY_ARTICLE_title + " STRING NOT NULL,"
                + KEY_ARTICLE_published + " INTEGER NOT NULL,"
                + KEY_ARTICLE_updated + " INTEGER NOT NULL,"
                + KEY_ARTICLE_crawlTimeMsec + " REAL NOT NULL,"
                + KEY_ARTICLE_timestampUsec + " REAL NOT NULL,"
                + KEY_ARTICLE_canonical + " STRING NOT NULL,"
                + KEY_ARTICLE_author + " STRING NOT NULL,"
                + KEY_ARTICLE_content + " STRING NOT NULL,"
                + KEY_ARTICLE_direction + " STRING NOT NULL,"
                + KEY_ARTICLE_origin_id + " STRING NOT NULL,"
                + KEY_ARTICLE_origin_title + " STRING NOT NULL,"
                + KEY_ARTICLE_origin_htmlUrl + " STRING NOT NULL,"
                + KEY_ARTICLE_category_readed + " INTEGER NOT NULL,"
                + KEY_ARTICLE_category_seen + " INTEGER NOT NULL,"
                + KEY_ARTICLE_category_fav + " INTEGER NOT NULL,"
                + KEY_ARTICLE_category_broadcasted + " INTEGER NOT NULL,"
                + KEY_ARTICLE_category_liked + " INTEGER NOT NULL)";
        db.execSQL(CREATE_ARTICLES_TABLE);

        String CREATE_TIMESTAMP_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_timestamp + "("
                + KEY_ITEM_id + " TEXT NOT NULL PRIMARY KEY,"
                + KEY_ARTICLE_timestampUsec + " INTEGER NOT NULL)";
        db.execSQL(CREATE_TIMESTAMP_TABLE);

        String CREATE_SUBSCR_READS_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_subscriptions_reads + "("
                + KEY_SUBSCR_READ_id + " STRING NOT NULL PRIMARY KEY,"
                + KEY_SUBSCR_READ_reads + " INTEGER NOT NULL)";
        db.execSQL(CREATE_SUBSCR_READS_TABLE);

        String CREATE_PARAMS_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_params + "("
                + KEY_PARAM_name + " TEXT NOT NULL PRIMARY KEY,"
                + KEY_PARAM_value + " TEXT NOT NULL)";
        db.execSQL(CREATE_PARAMS_TABLE);

        // The UNIQUE pair with ON CONFLICT REPLACE turns a repeated (tag, subscription) insert
        // into a replacement instead of an error, so the many REPLACE INTO writes below never
        // create duplicate links.
        String CREATE_TAGSUBS_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_tagged_subscriptions + "("
                + KEY_TAGSUBS_TAG_ID + " TEXT NOT NULL,"
                + KEY_TAGSUBS_SUBSCRIPTION_ID + " TEXT NOT NULL,"
                + "UNIQUE ("+KEY_TAGSUBS_TAG_ID+","+KEY_TAGSUBS_SUBSCRIPTION_ID+") ON CONFLICT REPLACE)";
        db.execSQL(CREATE_TAGSUBS_TABLE);

        // Same rule per (tag, article): linking an article to a tag again overwrites the stored
        // timestampUsec with the newer value.
        String CREATE_TAGARTS_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_tagged_articles + "("
                + KEY_TAGARTS_TAG_ID + " TEXT NOT NULL,"
                + KEY_TAGARTS_timestampUsec + " REAL NOT NULL,"
                + KEY_TAGARTS_ARTICLE_ID + " TEXT NOT NULL,"
                + "UNIQUE ("+KEY_TAGARTS_TAG_ID+","+KEY_TAGARTS_ARTICLE_ID+") ON CONFLICT REPLACE)";
        db.execSQL(CREATE_TAGARTS_TABLE);

        // Covers tagged_articles lookups that filter on tag_id and sort or range on timestampUsec.
        String CREATE_INDEX_TABLE = "CREATE INDEX "+INDEX_tag_id_timeUsec+" ON "+ TABLE_tagged_articles+ " ("
			+KEY_TAGARTS_TAG_ID+","+KEY_TAGARTS_timestampUsec+")";
        db.execSQL(CREATE_INDEX_TABLE);

        // isBloggerUser and isMultiLoginEnabled are stored as integer 0/1; signupTimeSec as an
        // integer; the rest as text.
        String CREATE_USER_INFO_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_user_info + "("
                + KEY_UI_userId + " TEXT NOT NULL PRIMARY KEY,"
                + KEY_UI_userName + " TEXT NOT NULL,"
                + KEY_UI_userProfileId + " TEXT NOT NULL,"
                + KEY_UI_userEmail + " TEXT NOT NULL,"
                + KEY_UI_isBloggerUser + " INTEGER NOT NULL,"
                + KEY_UI_signupTimeSec + " INTEGER NOT NULL,"
                + KEY_UI_isMultiLoginEnabled + " INTEGER NOT NULL,"
                + KEY_UI_confirmed + " TEXT NOT NULL,"
                + KEY_UI_registeredOn + " TEXT NOT NULL,"
                + KEY_UI_confirmedOn + " TEXT NOT NULL,"
                + KEY_UI_timezone + " TEXT NOT NULL,"
                + KEY_UI_locale + " TEXT NOT NULL,"
                + KEY_UI_dateFormat + " TEXT NOT NULL,"
                + KEY_UI_disableSocial + " TEXT NOT NULL,"
                + KEY_UI_separateTags + " TEXT NOT NULL,"
                + KEY_UI_unreadCountLimit + " TEXT NOT NULL)";
        db.execSQL(CREATE_USER_INFO_TABLE);

        // AUTOINCREMENT keeps ids rising and never reuses a deleted one, so an id handed out by
        // getSrvMsg keeps naming that one message until delSrvMsg removes it.
        String CREATE_MSGQUEUE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_message_queue + "("
                + KEY_MSGQUEUE_ID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
                + KEY_MSGQUEUE_MESSAGE + " TEXT NOT NULL,"
                + KEY_MSGQUEUE_TIME + " REAL NOT NULL)";
        db.execSQL(CREATE_MSGQUEUE_TABLE);
    }

    /**
     * Clears every cached table except params and message_queue, so the stored "userId" and unsent
     * messages survive. The deletes share one try, so if one throws, the tables after it keep
     * their rows.
     */
    void EmptyTables() {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.delete(TABLE_folders, null, null);
            db.delete(TABLE_subscriptions, null, null);
            db.delete(TABLE_articles, null, null);
            db.delete(TABLE_timestamp, null, null);
            db.delete(TABLE_subscriptions_reads, null, null);
            db.delete(TABLE_tagged_subscriptions, null, null);
            db.delete(TABLE_tagged_articles, null, null);
            db.delete(TABLE_user_info, null, null);
        } catch (Exception e) {
            Log.e("INOREADER_DB", "DB delete table exception: " + e.toString());
        }
    }

    /**
     * Afterwards getTimestamp returns 0 for every ID until replaceTimestamp writes again.
     */
    public void emptyTimeStamp() {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.delete(TABLE_timestamp, null, null);
        } catch (Exception e) {
            Log.e("INOREADER_DB", "DB delete table exception: " + e.toString());
        }
    }

    /**
     * queryNumEntries returns a long, cast to int here; a failure is logged and gives 0.
     */
    int getFoldersCount() {
        int ret = 0;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            ret = (int) android.database.DatabaseUtils.queryNumEntries(db, TABLE_folders);
        } catch (Exception e) {
            Log.e("INOREADER_DB", "DB getFoldersCount exception: " + e.toString());
        }
        return ret;
    }

    /**
     * Row count of the subscriptions table, computed the same way; 0 when counting fails.
     */
    int getSubscriptionsCount() {
        int ret = 0;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            ret = (int) android.database.DatabaseUtils.queryNumEntries(db, TABLE_subscriptions);
        } catch (Exception e) {
            Log.e("INOREADER_DB", "DB getFoldersCount exception: " + e.toString());
        }
        return ret;
    }


    // Recreates the folders and subscriptions tables from the given items
    public void replaceItems(Vector<InoTagSubscription> iTems) {
        try {

            // The rebuild runs inside one outer try, so the first statement that throws abandons
            // every later item and leaves only the items written before it.
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("PRAGMA synchronous=OFF");

            // Both item tables are emptied first so items missing from the new list disappear; a
            // failed delete is only logged, and the inserts then run on top of the old rows.
            try {
                db.delete(TABLE_folders, null, null);
                db.delete(TABLE_subscriptions, null, null);
            } catch (Exception ed) {
                Log.e("INOREADER_DB", "DB db.delete exception: " + ed.toString());
            }

            // Items are written in list order; since REPLACE INTO keys on _id, a duplicate ID
            // later in the list overwrites the earlier row.
            for (int i = 0; i < iTems.size(); i++) {
                String tableName = "";
                // An ID starting "feed/" goes to subscriptions and one containing "/label/" goes
                // to folders; any other ID reaches break, which stops the loop for that item and
                // every item after it.
                if (iTems.get(i).id.startsWith("feed/")) tableName = TABLE_subscriptions;
                else if (iTems.get(i).id.contains("/label/")) tableName = TABLE_folders;
                else
                    //we don't support other lists than subscription and folders
                    break;
                // Values are concatenated rather than bound: strings pass through sqlEscapeString,
                // which wraps them in single quotes and doubles inner quotes, while numbers are
                // written with Double.toString and Integer.toString.
                String REPLACEINTO_ITEMS_TABLE = "REPLACE INTO " + tableName + "("
                        + KEY_ITEM_id + "," + KEY_ITEM_sortid + "," + KEY_ITEM_title + "," + KEY_ITEM_firstitemmsec
                        + "," + KEY_ITEM_url + "," + KEY_ITEM_htmlUrl + "," + KEY_ITEM_iconUrl
                        + "," + KEY_ITEM_unread_cnt + "," + KEY_ITEM_unread_cnt_offline + "," + KEY_ITEM_unseen_cnt
                        + "," + KEY_ITEM_preference + "," + KEY_ITEM_type + "," + KEY_ITEM_custom_order + ") VALUES ("
                        + DatabaseUtils.sqlEscapeString(iTems.get(i).id) + ","
                        + DatabaseUtils.sqlEscapeString(iTems.get(i).sortid) + ","
                        + DatabaseUtils.sqlEscapeString(iTems.get(i).title) + ","
                        + Double.toString(iTems.get(i).firstitemmsec) + ","
                        + DatabaseUtils.sqlEscapeString(iTems.get(i).url) + ","
                        + DatabaseUtils.sqlEscapeString(iTems.get(i).htmlUrl) + ","
                        + DatabaseUtils.sqlEscapeString(iTems.get(i).iconUrl) + ","
                        + Integer.toString(iTems.get(i).unread_cnt) + ","
                        + Integer.toString(iTems.get(i).unread_cnt_offline) + ","
                        + Integer.toString(iTems.get(i).unseen_cnt) + ","
                        + DatabaseUtils.sqlEscapeString(iTems.get(i).preference) + ","
                        + DatabaseUtils.sqlEscapeString(iTems.get(i).type) + ","
                        + Integer.toString(iTems.get(i).custom_order) + ");";
                db.execSQL(REPLACEINTO_ITEMS_TABLE);

                // This item's existing tag links are dropped before its current categories are
                // re-added, so its links end up matching inoCategories; links of items absent from
                // the new list stay, because tagged_subscriptions is never emptied here.
                db.execSQL("DELETE FROM " + TABLE_tagged_subscriptions + " WHERE " + KEY_TAGSUBS_SUBSCRIPTION_ID + "=" + DatabaseUtils.sqlEscapeString(iTems.get(i).id));
                // Each category ID becomes one (tag, item) link; the UNIQUE REPLACE rule collapses
                // repeated categories into a single row.
                for (int j = 0; j < iTems.get(i).inoCategories.size(); j++) {
                    String REPLACEINTO_TAGGED_SUBSCRIPTIONS_TABLE = "REPLACE INTO " + TABLE_tagged_subscriptions
                            + "(" + KEY_TAGSUBS_TAG_ID + "," + KEY_TAGSUBS_SUBSCRIPTION_ID + ") VALUES ("
                            + DatabaseUtils.sqlEscapeString(iTems.get(i).inoCategories.get(j).id) + ","
                            + DatabaseUtils.sqlEscapeString(iTems.get(i).id)
                            + ");";
                    db.execSQL(REPLACEINTO_TAGGED_SUBSCRIPTIONS_TABLE);
                }
            }

        } catch (Exception e) {
            Log.e("INOREADER_DB", "DB replaceintoItem exception: " + e.toString());
        }

    }

    /**
     * Returns the largest timestampUsec among stored articles whose origin_id equals strID, or 0.0
     * when that feed has no stored articles or the query fails.
     */
    public double getTimeOfLastFeedArticle(String strID) {

        double ret = 0.0;
        Cursor cursor = null;
        String strUsec = "";
        // ORDER BY and DESC LIMIT 1 are only added for a non-empty ID; for "" the query matches
        // articles with an empty origin_id in unspecified order and the first row's value is
        // returned.
        if (!strID.equals("")) strUsec = " ORDER BY " + KEY_ARTICLE_timestampUsec;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String selectQuery = "SELECT * FROM " + TABLE_articles + " WHERE " + KEY_ARTICLE_origin_id + "=" + DatabaseUtils.sqlEscapeString(strID) + strUsec;
            if (!strID.equals("")) {
                selectQuery += " DESC LIMIT 1";
            }
            cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                // Position 5 is timestampUsec in the articles column order.
                ret = cursor.getDouble(5);
            }
        } catch (Exception e) {
            Log.e("INOREADER_DB", "DB getArticlesWithFeedId exception: " + e.toString());
        } finally { //  it will executed even if return will be in try section !
            cursor.close();
        }

        return ret;
    }

    /**
     * REPLACE on the _id primary key makes this an upsert: a second call for the same ID
     * overwrites the value instead of adding a row.
     */
    void replaceTimestamp(String ID, long timeStamp) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("PRAGMA synchronous=OFF");
            String countQuery;
            countQuery = "REPLACE INTO " + TABLE_timestamp + "(" +
                    KEY_ITEM_id + ", " + KEY_ARTICLE_timestampUsec + ") " +
                    "VALUES (" + DatabaseUtils.sqlEscapeString(ID) + ", " + Long.toString(timeStamp) + ");";
            db.execSQL(countQuery);
        } catch (Exception e) {
            Log.e("INOREADER_DB", "DB TIMESTAMP exception: " + e.toString());
        }
    }

    /**
     * Returns the stored value for ID, or 0 when there is no row or the query fails.
     */
    public long getTimestamp(String ID) {
        long ret = 0;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String selectQuery = "SELECT * FROM " + TABLE_timestamp + " WHERE " + KEY_ITEM_id + "=" + DatabaseUtils.sqlEscapeString(ID);
            if (!selectQuery.equals("")) {
                cursor = db.rawQuery(selectQuery, null);
                if (cursor.moveToFirst()) {
                    // Position 1 is the timestampUsec column of the timestamp table.
                    ret = cursor.getLong(1);
                }
            }
        } catch (Exception e) {
            Log.e("INOREADER_DB", "DB getTimeStamp exception: " + e.toString());
        } finally { //  it will executed even if return will be in try section !
            cursor.close();
        }
        return ret;
    }

    /**
     * Routes the item by ID like replaceItems but uses insert, which on a primary-key or NOT NULL
     * conflict returns -1 instead of throwing, so an existing folder or subscription is left
     * unchanged. An ID matching neither prefix stores no item row, yet its category links are
     * still written.
     */
    void addItem(InoTagSubscription item) {

        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("PRAGMA synchronous=OFF");
            ContentValues values = new ContentValues();
            values.put(KEY_ITEM_id, item.id);
            values.put(KEY_ITEM_sortid, item.sortid);
            values.put(KEY_ITEM_title, item.title);
            values.put(KEY_ITEM_firstitemmsec, item.firstitemmsec); // Double
            values.put(KEY_ITEM_url, item.url);
            values.put(KEY_ITEM_htmlUrl, item.htmlUrl);
            values.put(KEY_ITEM_iconUrl, item.iconUrl);
            values.put(KEY_ITEM_unread_cnt, item.unread_cnt); // Integer
            values.put(KEY_ITEM_unseen_cnt, item.unseen_cnt); // Integer
            values.put(KEY_ITEM_unread_cnt_offline, item.unread_cnt_offline); // Integer
            values.put(KEY_ITEM_preference, item.preference);
            values.put(KEY_ITEM_type, item.type);
            values.put(KEY_ITEM_custom_order, item.custom_order);

            if (item.id.startsWith("feed/")) {
                db.insert(TABLE_subscriptions, null, values);
            } else if (item.id.contains("/label/")) {
                db.insert(TABLE_folders, null, values);
            }

            // Links are written whether or not the insert above succeeded; the UNIQUE REPLACE rule
            // keeps one row per (tag, item) pair.
            for (int i = 0; i < item.inoCategories.size(); i++) {
                String REPLACEINTO_TAGGED_SUBSCRIPTIONS_TABLE = "REPLACE INTO " + TABLE_tagged_subscriptions
                        + "(" + KEY_TAGSUBS_TAG_ID + "," + KEY_TAGSUBS_SUBSCRIPTION_ID + ") VALUES ("
                        + DatabaseUtils.sqlEscapeString(item.inoCategories.get(i).id) + ","
                        + DatabaseUtils.sqlEscapeString(item.id)
                        + ");";
                db.execSQL(REPLACEINTO_TAGGED_SUBSCRIPTIONS_TABLE);
            }

        } catch (Exception e) {
            Log.e("INOREADER_DB", "DB addItem exception: " + e.toString());
        }
    }

    /**
     * Looks up one folder by ID. The projection leaves out unread_cnt_offline, so positions here
     * differ from the SELECT * readers: 8 is unseen_cnt and 11 custom_order. With no matching row,
     * reading column 0 throws, the error is logged and a blank InoTagSubscription is returned;
     * categories are not loaded.
     */
    InoTagSubscription getFolder(String id) {
        InoTagSubscription item = new InoTagSubscription();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            cursor = db.query(TABLE_folders, new String[]{KEY_ITEM_id, KEY_ITEM_sortid, KEY_ITEM_title, KEY_ITEM_firstitemmsec, KEY_ITEM_url, KEY_ITEM_htmlUrl, KEY_ITEM_iconUrl, KEY_ITEM_unread_cnt,
                    KEY_ITEM_unseen_cnt, KEY_ITEM_preference, KEY_ITEM_type, KEY_ITEM_custom_order}, KEY_ITEM_id + "=?",
                    new String[]{String.valueOf(id)}, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                item.id = cursor.getString(0);
                item.sortid = cursor.getString(1);
                item.title = cursor.getString(2);
                // Numeric columns are fetched as strings and parsed back to double or int.
                item.firstitemmsec = Double.parseDouble(cursor.getString(3));
                item.url = cursor.getString(4);
                item.htmlUrl = cursor.getString(5);
                item.iconUrl = cursor.getString(6);
                item.unread_cnt = Integer.parseInt(cursor.getString(7));
                item.unseen_cnt = Integer.parseInt(cursor.getString(8));
                item.preference = cursor.getString(9);
                item.type = cursor.getString(10);
                item.custom_order = Integer.parseInt(cursor.getString(11));

            }
        } catch (Exception e) {
            Log.e("INOREADER_DB", "DB getFolder exception: " + e.toString());
        } finally { //  it will executed even if return will be in try section !
            cursor.close();
        }
        return item;
    }

    /**
     * Same lookup as getFolder on the subscriptions table, followed by a second query that fills
     * inoCategories from tagged_subscriptions. A missing row aborts at the first read, so neither
     * the fields nor the categories get filled.
     */
    InoTagSubscription getSubscription(String id) {
        InoTagSubscription item = new InoTagSubscription();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            cursor = db.query(TABLE_subscriptions, new String[]{KEY_ITEM_id, KEY_ITEM_sortid, KEY_ITEM_title, KEY_ITEM_firstitemmsec, KEY_ITEM_url, KEY_ITEM_htmlUrl, KEY_ITEM_iconUrl, KEY_ITEM_unread_cnt,
                    KEY_ITEM_unseen_cnt, KEY_ITEM_preference, KEY_ITEM_type, KEY_ITEM_custom_order}, KEY_ITEM_id + "=?",
                    new String[]{String.valueOf(id)}, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                item.id = cursor.getString(0);
                item.sortid = cursor.getString(1);
                item.title = cursor.getString(2);
                item.firstitemmsec = Double.parseDouble(cursor.getString(3));
                item.url = cursor.getString(4);
                item.htmlUrl = cursor.getString(5);
                item.iconUrl = cursor.getString(6);
                item.unread_cnt = Integer.parseInt(cursor.getString(7));
                item.unseen_cnt = Integer.parseInt(cursor.getString(8));
                item.preference = cursor.getString(9);
                item.type = cursor.getString(10);
                item.custom_order = Integer.parseInt(cursor.getString(11));
            }

            // Selects every tag linked to this subscription; column 0 is the tag ID.
            cursor = db.query(TABLE_tagged_subscriptions, new String[]{KEY_TAGSUBS_TAG_ID, KEY_TAGSUBS_SUBSCRIPTION_ID},
                    KEY_TAGSUBS_SUBSCRIPTION_ID + "=?",
                    new String[]{String.valueOf(id)}, null, null, null, null);

            if (cursor.moveToFirst()) {
                do {
                    InoCategory tm = new InoCategory();
                    tm.id = cursor.getString(0);
                    // The label is the last path segment: "user/42/label/News" gives "News", and
                    // an ID without a slash gives the whole string because lastIndexOf returns -1.
                    tm.label = tm.id.substring(tm.id.lastIndexOf("/") + 1);
                    item.inoCategories.add(tm);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            Log.e("INOREADER_DB", "DB getSubscription exception: " + e.toString());
        } finally { //  it will executed even if return will be in try section !
            cursor.close();
        }
        return item;
    }

    /**
     * Returns the type column of the item with this ID, or "" when the row is missing;
     * getArticlesWithParentId compares the result with "folder".
     */
    String getItemType(String id) {
        String ret = "";
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            // The table is chosen by prefix alone: a "feed/" ID is looked up in subscriptions,
            // anything else in folders.
            cursor = db.query(id.startsWith("feed/")?TABLE_subscriptions:TABLE_folders, new String[]{KEY_ITEM_type}, KEY_ITEM_id + "=?",
                    new String[]{String.valueOf(id)}, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                ret = cursor.getString(0);
            }
        } catch (Exception e) {
            Log.e("INOREADER_DB", "DB getFolder exception: " + e.toString());
        } finally { //  it will executed even if return will be in try section !
            cursor.close();
        }
        return ret;
    }

    /**
     * Lists every folder, then every subscription, and attaches tag links to subscriptions only.
     * The first query runs before the try, so its failure reaches the caller, while later failures
     * are logged and the items gathered so far are returned.
     */
    public List<InoTagSubscription> getAllItems() {
        List<InoTagSubscription> itemList = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_folders, null, null, null, null, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    InoTagSubscription item = new InoTagSubscription();
                    item.id = cursor.getString(0);
                    item.sortid = cursor.getString(1);
                    item.title = cursor.getString(2);
                    // Folder rows skip position 8, so unread_cnt_offline is not taken from the row
                    // for folders.
                    item.firstitemmsec = Double.parseDouble(cursor.getString(3));
                    item.url = cursor.getString(4);
                    item.htmlUrl = cursor.getString(5);
                    item.iconUrl = cursor.getString(6);
                    item.unread_cnt = Integer.parseInt(cursor.getString(7));
                    item.unseen_cnt = Integer.parseInt(cursor.getString(9));
                    item.preference = cursor.getString(10);
                    item.type = cursor.getString(11);
                    item.custom_order = Integer.parseInt(cursor.getString(12));
                    itemList.add(item);

                } while (cursor.moveToNext());
            }
            cursor.close();

            // Subscription rows read all thirteen positions, including 8, unread_cnt_offline.
            cursor = db.query(TABLE_subscriptions, null, null, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    InoTagSubscription item = new InoTagSubscription();
                    item.id = cursor.getString(0);
                    item.sortid = cursor.getString(1);
                    item.title = cursor.getString(2);
                    item.firstitemmsec = Double.parseDouble(cursor.getString(3));
                    item.url = cursor.getString(4);
                    item.htmlUrl = cursor.getString(5);
                    item.iconUrl = cursor.getString(6);
                    item.unread_cnt = Integer.parseInt(cursor.getString(7));
                    item.unread_cnt_offline = Integer.parseInt(cursor.getString(8));
                    item.unseen_cnt = Integer.parseInt(cursor.getString(9));
                    item.preference = cursor.getString(10);
                    item.type = cursor.getString(11);
                    item.custom_order = Integer.parseInt(cursor.getString(12));
                    itemList.add(item);
                } while (cursor.moveToNext());
            }
            cursor.close();

            // One extra link query per subscription; folder items keep an empty category list.
            for (int i = 0; i < itemList.size(); i++) {
                if (itemList.get(i).id.startsWith("feed/")) {
                    cursor.close();

                    // A null projection returns all columns, so column 0 here is tag_id.
                    cursor = db.query(TABLE_tagged_subscriptions, null,
                            KEY_TAGSUBS_SUBSCRIPTION_ID + "=?",
                            new String[]{String.valueOf(itemList.get(i).id)}, null, null, null, null);

                    if (cursor.moveToFirst()) {
                        do {
                            InoCategory tm = new InoCategory();
                            tm.id = cursor.getString(0);
                            tm.label = tm.id.substring(tm.id.lastIndexOf("/") + 1);
                            itemList.get(i).inoCategories.add(tm);
                        } while (cursor.moveToNext());
                        cursor.close();
                    }
                }
            }
        } catch (Exception e) {
            Log.e("INOREADER_DB", "DB getAllItems exception: " + e.toString());
        }

        return itemList;
    }

    /**
     * Builds the children of one node. With "" (the root) it returns every folder plus the
     * subscriptions that have no tag link; otherwise only the subscriptions linked to parentID,
     * each with its full category list. Folders are never returned under a non-empty parent, and
     * root-level subscriptions get no categories.
     */
    public List<InoTagSubscription> getItemsWithParentId(String parentID) {
        List<InoTagSubscription> itemList = new ArrayList<>();
        List<InoTagSubscription> itemListSubscriptions = new ArrayList<>();

        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();

            // Root only: every folder row in table order; position 8 is not read for folders, as
            // in getAllItems.
            if (parentID.equals("")) {
                String selectQuery;
                selectQuery = "SELECT * FROM " + TABLE_folders;
                cursor = db.rawQuery(selectQuery, null);
                if (cursor.moveToFirst()) {
                    do {
                        InoTagSubscription item = new InoTagSubscription();
                        item.id = cursor.getString(0);
                        item.sortid = cursor.getString(1);
                        item.title = cursor.getString(2);
                        item.firstitemmsec = Double.parseDouble(cursor.getString(3));
                        item.url = cursor.getString(4);
                        item.htmlUrl = cursor.getString(5);
                        item.iconUrl = cursor.getString(6);
                        item.unread_cnt = Integer.parseInt(cursor.getString(7));
                        item.unseen_cnt = Integer.parseInt(cursor.getString(9));
                        item.preference = cursor.getString(10);
                        item.type = cursor.getString(11);
                        item.custom_order = Integer.parseInt(cursor.getString(12));
                        itemList.add(item);
                    } while (cursor.moveToNext());
                }
            }

            // Subscriptions are loaded for both cases and filtered afterwards with one link query
            // each.
            String selectQuery = "SELECT * FROM " + TABLE_subscriptions;
            cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    InoTagSubscription item = new InoTagSubscription();
                    item.id = cursor.getString(0);
                    item.sortid = cursor.getString(1);
                    item.title = cursor.getString(2);
                    item.firstitemmsec = Double.parseDouble(cursor.getString(3));
                    item.url = cursor.getString(4);
                    item.htmlUrl = cursor.getString(5);
                    item.iconUrl = cursor.getString(6);
                    item.unread_cnt = Integer.parseInt(cursor.getString(7));
                    item.unread_cnt_offline = Integer.parseInt(cursor.getString(8));
                    item.unseen_cnt = Integer.parseInt(cursor.getString(9));
                    item.preference = cursor.getString(10);
                    item.type = cursor.getString(11);
                    item.custom_order = Integer.parseInt(cursor.getString(12));
                    itemListSubscriptions.add(item);
                } while (cursor.moveToNext());
            }

            if (parentID.equals("")) {
                // Each subscription is tested with its own link query; getCount runs the query to
                // count its rows.
                for (int i = 0; i < itemListSubscriptions.size(); i++) {
                    cursor = db.rawQuery("SELECT * FROM " + TABLE_tagged_subscriptions
                            + " WHERE " + KEY_TAGSUBS_SUBSCRIPTION_ID + "=" + DatabaseUtils.sqlEscapeString(itemListSubscriptions.get(i).id), null);
                    if (cursor.getCount() == 0) { // orphaned subscriptions are displayed only in root folder
                        itemList.add(itemListSubscriptions.get(i));
                    }
                }
            } else {
                for (int i = 0; i < itemListSubscriptions.size(); i++) {
                    cursor = db.rawQuery("SELECT * FROM " + TABLE_tagged_subscriptions
                            + " WHERE " + KEY_TAGSUBS_SUBSCRIPTION_ID + "=" + DatabaseUtils.sqlEscapeString(itemListSubscriptions.get(i).id)
                            + " AND " + KEY_TAGSUBS_TAG_ID + "=" + DatabaseUtils.sqlEscapeString(parentID), null);
                    // The first query tests membership in parentID; only members get the second
                    // query that collects all their tags. Example: a feed linked to labels A and B
                    // with parent A is returned with categories A and B; with parent C it is
                    // skipped.
                    int count = cursor.getCount();
                    if (count > 0) {
                        cursor = db.rawQuery("SELECT * FROM " + TABLE_tagged_subscriptions
                                + " WHERE " + KEY_TAGSUBS_SUBSCRIPTION_ID + "=" + DatabaseUtils.sqlEscapeString(itemListSubscriptions.get(i).id), null);

                        if (cursor.moveToFirst()) {
                            do {
                                InoCategory tm = new InoCategory();
                                tm.id = cursor.getString(0);
                                tm.label = tm.id.substring(tm.id.lastIndexOf("/") + 1);
                                itemListSubscriptions.get(i).inoCategories.add(tm);
                            } while (cursor.moveToNext());
                        }
                        itemList.add(itemListSubscriptions.get(i));
                    }
                }
            }


        } catch (Exception e) {
            Log.e("INOREADER_DB", "DB getItemsWithParentId exception: " + e.toString());
        } finally { //  it will executed even if return will be in try section !
            cursor.close();
        }

        return itemList;
    }


    /**
     * Writes the item's fields over the row with the same ID and returns the rows changed: 1 on a
     * hit, 0 when the ID is unknown, matches neither prefix, or the update fails.
     * unread_cnt_offline is not written, so values set by the offline counters stay.
     */
    public int updateItem(InoTagSubscription item) {
        int ret = 0;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("PRAGMA synchronous=OFF");

            ContentValues values = new ContentValues();
            values.put(KEY_ITEM_id, item.id);
            values.put(KEY_ITEM_sortid, item.sortid);
            values.put(KEY_ITEM_title, item.title);
            values.put(KEY_ITEM_firstitemmsec, item.firstitemmsec); // Double
            values.put(KEY_ITEM_url, item.url);
            values.put(KEY_ITEM_htmlUrl, item.htmlUrl);
            values.put(KEY_ITEM_iconUrl, item.iconUrl);
            values.put(KEY_ITEM_unread_cnt, item.unread_cnt); // Integer
            values.put(KEY_ITEM_unseen_cnt, item.unseen_cnt); // Integer
            values.put(KEY_ITEM_preference, item.preference);
            values.put(KEY_ITEM_type, item.type);
            values.put(KEY_ITEM_custom_order, item.custom_order);

            if (item.id.startsWith("feed/")) {
                ret = db.update(TABLE_subscriptions, values, KEY_ITEM_id + " = ?",
                        new String[]{String.valueOf(item.id)});
                // Feed links are only added here: a tag dropped from inoCategories keeps its link
                // row, and folders get no link changes.
                for (int i = 0; i < item.inoCategories.size(); i++) {
                    String REPLACEINTO_TAGGED_SUBSCRIPTIONS_TABLE = "REPLACE INTO " + TABLE_tagged_subscriptions
                            + "(" + KEY_TAGSUBS_TAG_ID + "," + KEY_TAGSUBS_SUBSCRIPTION_ID + ") VALUES ("
                            + DatabaseUtils.sqlEscapeString(item.inoCategories.get(i).id) + ","
                            + DatabaseUtils.sqlEscapeString(item.id)
                            + ");";
                    db.execSQL(REPLACEINTO_TAGGED_SUBSCRIPTIONS_TABLE);
                }
            } else if (item.id.contains("/label/")) {
                ret = db.update(TABLE_folders, values, KEY_ITEM_id + " = ?",
                        new String[]{String.valueOf(item.id)});
            }
        } catch (Exception e) {
            Log.e("INOREADER_DB", "DB updateItem exception: " + e.toString());
        }

        return ret;
    }

    /**
     * Deletes only the item row; its tag links and, for a feed, its articles stay in place.
     */
    public void deleteItem(InoTagSubscription item) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("PRAGMA synchronous=OFF");
            if (item.id.startsWith("feed/")) {
                db.delete(TABLE_subscriptions, KEY_ITEM_id + " = ?",
                        new String[]{String.valueOf(item.id)});
            } else if (item.id.contains("/label/")) {
                db.delete(TABLE_folders, KEY_ITEM_id + " = ?",
                        new String[]{String.valueOf(item.id)});
            }
        } catch (Exception e) {
            Log.e("INOREADER_DB", "DB deleteItem exception: " + e.toString());
        }

    }

    /**
     * Removes the subscription row, its tag links and the articles whose origin_id is this feed;
     * subscriptions_reads, timestamp and tagged_articles rows are not touched.
     */
    public void unsubscribe(String feedID) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("PRAGMA synchronous=OFF");

            db.delete(TABLE_subscriptions, KEY_ITEM_id + " = ?",
                    new String[]{String.valueOf(feedID)});

            db.delete(TABLE_tagged_subscriptions, KEY_TAGSUBS_SUBSCRIPTION_ID + " = ?",
                    new String[]{String.valueOf(feedID)});

            db.delete(TABLE_articles, KEY_ARTICLE_origin_id + " = ?",
                    new String[]{String.valueOf(feedID)});

        } catch (Exception e) {
            Log.e("INOREADER_DB", "DB setFolderCount exception: " + e.toString());
        }
    }

    /**
     * Changes only the title; the ID, and so every tag link, stays as it was.
     */
    public void renameSubscription(String feedID, String newTitle) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("PRAGMA synchronous=OFF");

            ContentValues cv = new ContentValues();
            cv.put(KEY_ITEM_title, newTitle);
            db.update(TABLE_subscriptions, cv, KEY_ITEM_id + "= ?", new String[]{String.valueOf(feedID)});
        } catch (Exception e) {
            Log.e("INOREADER_DB", "DB renameSubscription exception: " + e.toString());
        }
    }

    /**
     * Needs a non-empty "userId" parameter, otherwise it does nothing. Each tag is cut to its last
     * segment and rebuilt under the user's label path, the same form addTagSubscription and
     * editTag build: with userId 42, "user/-/label/News" and "News" both become
     * "user/42/label/News".
     */
    public void removeTagSubscription(String feedID, ArrayList<String> tagIds) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("PRAGMA synchronous=OFF");

            String userId = getParamValue("userId");
            if ((userId != null) && (!userId.equals(""))) {
                for (int i = 0; i < tagIds.size(); i++) {
                    String tagId = "user/" + userId + "/label/" + tagIds.get(i).substring(tagIds.get(i).lastIndexOf("/") + 1);

                    String sqlStatement = "DELETE FROM " + TABLE_tagged_subscriptions + " WHERE " + KEY_TAGSUBS_SUBSCRIPTION_ID
                            + "=" + DatabaseUtils.sqlEscapeString(feedID) + " AND " + KEY_TAGSUBS_TAG_ID
                            + "=" + DatabaseUtils.sqlEscapeString(tagId);
                    db.execSQL(sqlStatement);
                }
            }
        } catch (Exception e) {
            Log.e("INOREADER_DB", "DB setFolderCount exception: " + e.toString());
        }
    }

    /**
     * Same tag normalisation as removeTagSubscription; REPLACE with the UNIQUE pair means adding
     * an existing link still leaves one row. No folder row is created here.
     */
    public void addTagSubscription(String feedID, ArrayList<String> tagIds) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("PRAGMA synchronous=OFF");

            String userId = getParamValue("userId");
            if ((userId != null) && (!userId.equals(""))) {
                for (int i = 0; i < tagIds.size(); i++) {
                    String tagId = "user/" + userId + "/label/" + tagIds.get(i).substring(tagIds.get(i).lastIndexOf("/") + 1);
                    String REPLACEINTO_TAGGED_SUBSCRIPTIONS_TABLE = "REPLACE INTO " + TABLE_tagged_subscriptions
                            + "(" + KEY_TAGSUBS_TAG_ID + "," + KEY_TAGSUBS_SUBSCRIPTION_ID + ") VALUES ("
                            + DatabaseUtils.sqlEscapeString(tagId) + ","
                            + DatabaseUtils.sqlEscapeString(feedID)
                            + ");";
                    db.execSQL(REPLACEINTO_TAGGED_SUBSCRIPTIONS_TABLE);
                }
            }
        } catch (Exception e) {
            Log.e("INOREADER_DB", "DB setFolderCount exception: " + e.toString());
        }
    }


    /**
     * Applies one tag change to a stored article; setRemove is 1 to set and 0 to clear. IDs ending
     * in the read, starred, broadcast or like state suffix write setRemove into the matching flag
     * column. Label IDs, when "userId" is set, are normalised as in addTagSubscription and linked
     * or unlinked in tagged_articles; any other ID changes nothing.
     */
    public void editTag(String articleID, String editTagID, int setRemove, double timestampUsec) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("PRAGMA synchronous=OFF");
            String sqlStatement = null;
            if (editTagID.endsWith("state/com.google/read"))
                sqlStatement = "UPDATE " + TABLE_articles + " SET " + KEY_ARTICLE_category_readed +
                        "=" + Integer.toString(setRemove) + " WHERE " + KEY_ARTICLE_id + "=" + DatabaseUtils.sqlEscapeString(articleID);
            if (editTagID.endsWith("state/com.google/starred"))
                sqlStatement = "UPDATE " + TABLE_articles + " SET " + KEY_ARTICLE_category_fav +
                        "=" + Integer.toString(setRemove) + " WHERE " + KEY_ARTICLE_id + "=" + DatabaseUtils.sqlEscapeString(articleID);
            if (editTagID.endsWith("state/com.google/broadcast"))
                sqlStatement = "UPDATE " + TABLE_articles + " SET " + KEY_ARTICLE_category_broadcasted +
                        "=" + Integer.toString(setRemove) + " WHERE " + KEY_ARTICLE_id + "=" + DatabaseUtils.sqlEscapeString(articleID);
            if (editTagID.endsWith("state/com.google/like"))
                sqlStatement = "UPDATE " + TABLE_articles + " SET " + KEY_ARTICLE_category_liked +
                        "=" + Integer.toString(setRemove) + " WHERE " + KEY_ARTICLE_id + "=" + DatabaseUtils.sqlEscapeString(articleID);

            // A null statement means no state suffix matched, so the ID is tried as a label.
            if (sqlStatement != null) {
                db.execSQL(sqlStatement);
            } else {
                String userId = getParamValue("userId");
                if (editTagID.contains("/label/") && (userId != null) & (!userId.equals(""))) { //this is a label
                    editTagID = "user/" + userId + "/label/" + editTagID.substring(editTagID.lastIndexOf("/") + 1);
                    // 0 deletes the link and any other value creates it, so 2 acts like 1 here,
                    // while the state branches store the raw number in their flag column.
                    if (setRemove == 0) {
                        db.delete(TABLE_tagged_articles, KEY_TAGARTS_TAG_ID + " = ? AND " + KEY_TAGARTS_ARTICLE_ID + " = ?",
                                new String[]{String.valueOf(editTagID), String.valueOf(articleID)});
                    } else {
                        InoTagSubscription it = new InoTagSubscription();
                        it.id = editTagID;
                        it.title = editTagID.substring(editTagID.lastIndexOf("/") + 1);
                        addItem(it); //will create folder if not exists
                        // The link carries the timestampUsec argument; REPLACE overwrites an
                        // earlier link between the same tag and article.
                        String REPLACEINTO_TAGGED_ARTICLES_TABLE = "REPLACE INTO " + TABLE_tagged_articles
                                + "(" + KEY_TAGARTS_TAG_ID + "," + KEY_TAGARTS_timestampUsec + "," + KEY_TAGARTS_ARTICLE_ID + ") VALUES ("
                                + DatabaseUtils.sqlEscapeString(editTagID) + ","
                                + Double.toString(timestampUsec) + ","
                                + DatabaseUtils.sqlEscapeString(articleID)
                                + ");";
                        db.execSQL(REPLACEINTO_TAGGED_ARTICLES_TABLE);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("INOREADER_DB", "DB editTag exception: " + e.toString());
        }
    }


    /**
     * Renames a label in three places. The scan keeps the prefix of the folder ID whose last
     * segment equals oldFolderName, the last match winning. Example: "user/42/label/Old" gives
     * prefix "user/42/label/", so folders, tagged_subscriptions and tagged_articles rows with
     * "user/42/label/Old" become "user/42/label/New", and the folder title becomes "New".
     */
    public void renameFolder(String oldFolderName, String newFolderName) {
        String Id = "";
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String selectQuery = "SELECT " + KEY_ITEM_id + " FROM " + TABLE_folders;
            cursor = db.rawQuery(selectQuery, null);
            if (cursor != null) {
                cursor.moveToFirst();
                do {
                    String id = cursor.getString(0);
                    String name = id.substring(id.lastIndexOf("/") + 1);
                    if (name.equals(oldFolderName)) {
                        Id = id.substring(0, id.lastIndexOf("/") + 1);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e("INOREADER_DB", "DB renameFolder (1) exception: " + e.toString());
        } finally {
            cursor.close();
        }

        // Runs even when the scan failed; Id is then "" and the updates look for rows whose ID is
        // exactly oldFolderName.
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("PRAGMA synchronous=OFF");
            ContentValues cv = new ContentValues();
            cv.put(KEY_ITEM_id, Id + newFolderName);
            cv.put(KEY_ITEM_title, newFolderName);
            db.update(TABLE_folders, cv, KEY_ITEM_id + "= ?", new String[]{String.valueOf(Id + oldFolderName)});

            ContentValues cv1 = new ContentValues();
            cv1.put(KEY_TAGSUBS_TAG_ID, Id + newFolderName);
            db.update(TABLE_tagged_subscriptions, cv1, KEY_TAGSUBS_TAG_ID + "= ?", new String[]{String.valueOf(Id + oldFolderName)});

            ContentValues cv2 = new ContentValues();
            cv2.put(KEY_TAGARTS_TAG_ID, Id + newFolderName);
            db.update(TABLE_tagged_articles, cv2, KEY_TAGARTS_TAG_ID + "= ?", new String[]{String.valueOf(Id + oldFolderName)});
        } catch (Exception e) {
            Log.e("INOREADER_DB", "DB renameFolder (2) exception: " + e.toString());
        }
    }

    /**
     * Finds the folder whose last ID segment equals folderName, the last match winning, then
     * deletes that folder and every link to its tag ID; the subscriptions and articles themselves
     * stay. If nothing matched, Id stays "" and the deletes target rows with an empty ID.
     */
    public void deleteFolder(String folderName) {
        String Id = "";
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String selectQuery = "SELECT " + KEY_ITEM_id + " FROM " + TABLE_folders;
            cursor = db.rawQuery(selectQuery, null);
            if (cursor != null) {
                cursor.moveToFirst();
                do {
                    String id = cursor.getString(0);
                    String name = id.substring(id.lastIndexOf("/") + 1);
                    if (name.equals(folderName)) {
                        Id = id;
                    }
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            Log.e("INOREADER_DB", "DB deleteFolder exception: " + e.toString());
        } finally {
            cursor.close();
        }

        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("PRAGMA synchronous=OFF");
            db.delete(TABLE_folders, KEY_ITEM_id + " = ?", new String[]{String.valueOf(Id)});
            db.delete(TABLE_tagged_subscriptions, KEY_TAGSUBS_TAG_ID + " = ?", new String[]{String.valueOf(Id)});
            db.delete(TABLE_tagged_articles, KEY_TAGARTS_TAG_ID + " = ?", new String[]{String.valueOf(Id)});


        } catch (Exception e) {
            Log.e("INOREADER_DB", "DB deleteFolder exception: " + e.toString());
        }
    }

    /**
     * Stores a server unread count for a folder; the number goes in as a quoted string, and the
     * INTEGER column affinity turns '7' back into 7.
     */
    public void setFolderCount(String folderID, int unread_cnt) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("PRAGMA synchronous=OFF");

            String updateCount = "UPDATE " + TABLE_folders + " SET " + KEY_ITEM_unread_cnt +
                    "=" + DatabaseUtils.sqlEscapeString(Integer.toString(unread_cnt)) + " WHERE " + KEY_ITEM_id + "=" + DatabaseUtils.sqlEscapeString(folderID);

            db.execSQL(updateCount);
        } catch (Exception e) {
            Log.e("INOREADER_DB", "DB setFolderCount exception: " + e.toString());
        }
    }

    /**
     * Stores the offline unread count of a folder, quoted the same way.
     */
    public void setFolderCountOffline(String folderID, int unread_cnt_offline) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("PRAGMA synchronous=OFF");

            String updateCount = "UPDATE " + TABLE_folders + " SET " + KEY_ITEM_unread_cnt_offline +
                    "=" + DatabaseUtils.sqlEscapeString(Integer.toString(unread_cnt_offline)) + " WHERE " + KEY_ITEM_id + "=" + DatabaseUtils.sqlEscapeString(folderID);

            db.execSQL(updateCount);
        } catch (Exception e) {
            Log.e("INOREADER_DB", "DB setFolderCount exception: " + e.toString());
        }
    }

    /**
     * Stores a server unread count for one subscription; an unknown feed ID updates no row.
     */
    public void setFeedCount(String feedID, int unread_cnt) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("PRAGMA synchronous=OFF");

            String updateCount = "UPDATE " + TABLE_subscriptions + " SET " + KEY_ITEM_unread_cnt +
                    "=" + DatabaseUtils.sqlEscapeString(Integer.toString(unread_cnt)) + " WHERE " + KEY_ITEM_id + "=" + DatabaseUtils.sqlEscapeString(feedID);

            db.execSQL(updateCount);
        } catch (Exception e) {
            Log.e("INOREADER_DB", "DB setFeedCount exception: " + e.toString());
        }
    }

    /**
     * Stores the offline unread count of a subscription; deleteOlderArticles fills it from
     * getFeedCount.
     */
    public void setFeedCountOffline(String feedID, int unread_cnt_offline) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("PRAGMA synchronous=OFF");

            String updateCount = "UPDATE " + TABLE_subscriptions + " SET " + KEY_ITEM_unread_cnt_offline +
                    "=" + DatabaseUtils.sqlEscapeString(Integer.toString(unread_cnt_offline)) + " WHERE " + KEY_ITEM_id + "=" + DatabaseUtils.sqlEscapeString(feedID);

            db.execSQL(updateCount);
        } catch (Exception e) {
            Log.e("INOREADER_DB", "DB setFeedCountOffline exception: " + e.toString());
        }
    }

    /**
     * Counts locally stored unread articles of a feed (category_readed = 0), not the server value
     * in unread_cnt; 0 when none are stored or the query fails.
     */
    public int getFeedCount(String feedID) {
        int ret = 0;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            db.execSQL("PRAGMA synchronous=OFF");

            // COUNT(origin_id) counts non-null values, and origin_id is NOT NULL, so this equals
            // the number of matching rows.
            String getFeedCount = "SELECT " + "COUNT(" + KEY_ARTICLE_origin_id + ") FROM " + TABLE_articles + " WHERE " + KEY_ARTICLE_origin_id + "=" + DatabaseUtils.sqlEscapeString(feedID) + " AND " + KEY_ARTICLE_category_readed
                    + "= 0";
            cursor = db.rawQuery(getFeedCount, null);
            cursor.moveToFirst();
            ret = cursor.getInt(0);
        } catch (Exception e) {
            Log.e("INOREADER_DB", "DB setFeedCount exception: " + e.toString());
        } finally {
            cursor.close();
        }
        return ret;
    }

    /**
     * Reads the stored unread_cnt_offline of a subscription, 0 when the feed is unknown. The query
     * runs before the try, so a failing query reaches the caller.
     */
    public int getFeedCountOffline(String feedID) {
        int ret = 0;

        SQLiteDatabase db = this.getReadableDatabase();
        db.execSQL("PRAGMA synchronous=OFF");

        String getFeedCount = "SELECT " + KEY_ITEM_unread_cnt_offline + " FROM " + TABLE_subscriptions + " WHERE " + KEY_ITEM_id + "=" + DatabaseUtils.sqlEscapeString(feedID);
        Cursor cursor = db.rawQuery(getFeedCount, null);
        try {
            cursor.moveToFirst();
            if (cursor != null && cursor.moveToFirst())
                ret = cursor.getInt(0);
        } catch (Exception e) {
            Log.e("INOREADER_DB", "DB getFeedCountOffline exception: " + e.toString());
        } finally {
            cursor.close();
        }
        return ret;
    }


    /**
     * Applies a batch of server unread counts. An ID ending in the reading-list state suffix
     * stores its total in the "all_unread_count" parameter, "feed/" IDs update
     * subscriptions.unread_cnt, "/label/" IDs update folders.unread_cnt, and anything else is
     * ignored; IDs without a stored row update nothing.
     */
    public void setCounters(List<InoReaderWidget.UnreadCounts> unreadCounts) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("PRAGMA synchronous=OFF");
            for (int i = 0; i < unreadCounts.size(); i++) {
                if (unreadCounts.get(i).id.endsWith("state/com.google/reading-list")) {
                    setParamValue("all_unread_count", Integer.toString(unreadCounts.get(i).count));
                } else if (unreadCounts.get(i).id.startsWith("feed/")) {
                    String updateCount = "UPDATE " + TABLE_subscriptions + " SET " + KEY_ITEM_unread_cnt +
                            "=" + DatabaseUtils.sqlEscapeString(Integer.toString(unreadCounts.get(i).count)) + " WHERE " + KEY_ITEM_id +
                            "=" + DatabaseUtils.sqlEscapeString(unreadCounts.get(i).id);
                    db.execSQL(updateCount);
                } else if (unreadCounts.get(i).id.contains("/label/")) {
                    String updateCount = "UPDATE " + TABLE_folders + " SET " + KEY_ITEM_unread_cnt +
                            "=" + DatabaseUtils.sqlEscapeString(Integer.toString(unreadCounts.get(i).count)) + " WHERE " + KEY_ITEM_id +
                            "=" + DatabaseUtils.sqlEscapeString(unreadCounts.get(i).id);
                    db.execSQL(updateCount);
                }
            }
        } catch (Exception e) {
            Log.e("INOREADER_DB", "DB setFeedsCount exception: " + e.toString());
        }
    }

    /**
     * Sum of folder and subscription rows; each SELECT * result is counted with getCount rather
     * than COUNT(*).
     */
    public int getItemsCount() {
        int ret = 0;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String countQuery = "SELECT * FROM " + TABLE_folders;
            cursor = db.rawQuery(countQuery, null);
            ret += cursor.getCount();
            countQuery = "SELECT * FROM " + TABLE_subscriptions;
            cursor = db.rawQuery(countQuery, null);
            ret += cursor.getCount();
        } catch (Exception e) {
            Log.e("INOREADER_DB", "DB getItemsCount exception: " + e.toString());
        } finally { //  it will executed even if return will be in try section !
            cursor.close();
        }
        return ret;
    }


    /**
     * Upserts a full article: REPLACE on the _id key removes any old row and writes every column
     * from item, flags included, so a stored read or starred flag becomes whatever the item holds.
     * Each category link is then REPLACEd with the article's timestampUsec; links to tags no
     * longer in inoCategories stay.
     */
    public void replaceintoArticle(InoFeedArticle item) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("PRAGMA synchronous=OFF");

            String REPLACEINTO_ARTICLES_TABLE = "REPLACE INTO " + TABLE_articles + "("
                    + KEY_ARTICLE_id + "," + KEY_ARTICLE_title + "," + KEY_ARTICLE_published + "," + KEY_ARTICLE_updated + "," + KEY_ARTICLE_crawlTimeMsec
                    + "," + KEY_ARTICLE_timestampUsec + "," + KEY_ARTICLE_canonical + "," + KEY_ARTICLE_author + "," + KEY_ARTICLE_content
                    + "," + KEY_ARTICLE_direction + "," + KEY_ARTICLE_origin_id + "," + KEY_ARTICLE_origin_title + "," + KEY_ARTICLE_origin_htmlUrl
                    + "," + KEY_ARTICLE_category_readed + "," + KEY_ARTICLE_category_seen + "," + KEY_ARTICLE_category_fav + "," + KEY_ARTICLE_category_broadcasted
                    + "," + KEY_ARTICLE_category_liked + ") VALUES ("
                    + DatabaseUtils.sqlEscapeString(item.id) + ","
                    + DatabaseUtils.sqlEscapeString(item.title) + ","
                    + Integer.toString(item.published) + ","
                    + Integer.toString(item.updated) + ","
                    + Double.toString(item.crawlTimeMsec) + ","
                    + Double.toString(item.timestampUsec) + ","
                    + DatabaseUtils.sqlEscapeString(item.canonical) + ","
                    + DatabaseUtils.sqlEscapeString(item.author) + ","
                    + DatabaseUtils.sqlEscapeString(item.content) + ","
                    + DatabaseUtils.sqlEscapeString(item.direction) + ","
                    + DatabaseUtils.sqlEscapeString(item.origin_id) + ","
                    + DatabaseUtils.sqlEscapeString(item.origin_title) + ","
                    + DatabaseUtils.sqlEscapeString(item.origin_htmlUrl) + ","
                    + Integer.toString(item.category_readed) + ","
                    + Integer.toString(item.category_seen) + ","
                    + Integer.toString(item.category_fav) + ","
                    + Integer.toString(item.category_broadcasted) + ","
                    + Integer.toString(item.category_liked) + ");";

            db.execSQL(REPLACEINTO_ARTICLES_TABLE);

// The article's categories (like /label/ ...) are saved in tagged_articles
            for (int i = 0; i < item.inoCategories.size(); i++) {
                String REPLACEINTO_TAGGED_ARTICLES_TABLE = "REPLACE INTO " + TABLE_tagged_articles
                        + "(" + KEY_TAGARTS_TAG_ID + "," + KEY_TAGARTS_timestampUsec + "," + KEY_TAGARTS_ARTICLE_ID + ") VALUES ("
                        + DatabaseUtils.sqlEscapeString(item.inoCategories.get(i).id) + ","
                        + Double.toString(item.timestampUsec) + ","
                        + DatabaseUtils.sqlEscapeString(item.id)
                        + ");";
                db.execSQL(REPLACEINTO_TAGGED_ARTICLES_TABLE);
            }
        } catch (Exception e) {
            Log.e("INOREADER_DB", "DB replaceintoArticle exception: " + e.toString());
        }
    }

    /**
     * Unlike replaceintoArticle, insert keeps an existing article with the same _id (insert
     * returns -1) and only adds new ones, but the category links are still REPLACEd, refreshing
     * their timestamp.
     */
    void addArticle(InoFeedArticle item) {

        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("PRAGMA synchronous=OFF");

            ContentValues values = new ContentValues();
            values.put(KEY_ARTICLE_id, item.id);
            values.put(KEY_ARTICLE_title, item.title);
            values.put(KEY_ARTICLE_published, item.published);
            values.put(KEY_ARTICLE_updated, item.updated);  // Integer
            values.put(KEY_ARTICLE_crawlTimeMsec, item.crawlTimeMsec); //Double
            values.put(KEY_ARTICLE_timestampUsec, item.timestampUsec);  // Double
            values.put(KEY_ARTICLE_canonical, item.canonical);
            values.put(KEY_ARTICLE_author, item.author);
            values.put(KEY_ARTICLE_content, item.content);
            values.put(KEY_ARTICLE_direction, item.direction);
            values.put(KEY_ARTICLE_origin_id, item.origin_id);
            values.put(KEY_ARTICLE_origin_title, item.origin_title);
            values.put(KEY_ARTICLE_origin_htmlUrl, item.origin_htmlUrl);
            values.put(KEY_ARTICLE_category_readed, item.category_readed); //Integer
            values.put(KEY_ARTICLE_category_seen, item.category_seen); //Integer
            values.put(KEY_ARTICLE_category_fav, item.category_fav); //Integer
            values.put(KEY_ARTICLE_category_broadcasted, item.category_broadcasted); //Integer
            values.put(KEY_ARTICLE_category_liked, item.category_liked); //Integer

            db.insert(TABLE_articles, null, values);

            for (int i = 0; i < item.inoCategories.size(); i++) {
                String REPLACEINTO_TAGGED_ARTICLES_TABLE = "REPLACE INTO " + TABLE_tagged_articles
                        + "(" + KEY_TAGARTS_TAG_ID + "," + KEY_TAGARTS_timestampUsec + "," + KEY_TAGARTS_ARTICLE_ID + ") VALUES ("
                        + DatabaseUtils.sqlEscapeString(item.inoCategories.get(i).id) + ","
                        + Double.toString(item.timestampUsec) + ","
                        + DatabaseUtils.sqlEscapeString(item.id)
                        + ");";
                db.execSQL(REPLACEINTO_TAGGED_ARTICLES_TABLE);
            }

        } catch (Exception e) {
            Log.e("INOREADER_DB", "DB addArticle exception: " + e.toString());
        }
    }

    /**
     * Loads one article by ID, then its tag links. For an unknown ID the first read throws, the
     * error is logged, and a blank InoFeedArticle without categories is returned.
     */
    public InoFeedArticle getArticle(String ID) {

        InoFeedArticle it = new InoFeedArticle();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            cursor = db.query(TABLE_articles, new String[]{KEY_ARTICLE_id, KEY_ARTICLE_title, KEY_ARTICLE_published, KEY_ARTICLE_updated, KEY_ARTICLE_crawlTimeMsec, KEY_ARTICLE_timestampUsec, KEY_ARTICLE_canonical,
                            KEY_ARTICLE_author, KEY_ARTICLE_content, KEY_ARTICLE_direction, KEY_ARTICLE_origin_id, KEY_ARTICLE_origin_title, KEY_ARTICLE_origin_htmlUrl, KEY_ARTICLE_category_readed,
                            KEY_ARTICLE_category_seen, KEY_ARTICLE_category_fav, KEY_ARTICLE_category_broadcasted, KEY_ARTICLE_category_liked},
                    KEY_ARTICLE_id + "=?",
                    new String[]{String.valueOf(ID)}, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
            }

            it.id = cursor.getString(0);
            it.title = cursor.getString(1);
            it.published = Integer.parseInt(cursor.getString(2));
            it.updated = Integer.parseInt(cursor.getString(3));
            it.crawlTimeMsec = Double.parseDouble(cursor.getString(4));
            it.timestampUsec = Double.parseDouble(cursor.getString(5));
            it.canonical = cursor.getString(6);
            it.author = cursor.getString(7);
            it.content = cursor.getString(8);
            it.direction = cursor.getString(9);
            it.origin_id = cursor.getString(10);
            it.origin_title = cursor.getString(11);
            it.origin_htmlUrl = cursor.getString(12);
            it.category_readed = Integer.parseInt(cursor.getString(13));
            it.category_seen = Integer.parseInt(cursor.getString(14));
            it.category_fav = Integer.parseInt(cursor.getString(15));
            it.category_broadcasted = Integer.parseInt(cursor.getString(16));
            it.category_liked = Integer.parseInt(cursor.getString(17));

            // The cursor is reused for the article's tag links; no links leaves inoCategories
            // empty.
            cursor = db.query(TABLE_tagged_articles, new String[]{KEY_TAGARTS_TAG_ID, KEY_TAGARTS_timestampUsec, KEY_TAGARTS_ARTICLE_ID},
                    KEY_TAGARTS_ARTICLE_ID + "=?",
                    new String[]{String.valueOf(ID)}, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    InoCategory tm = new InoCategory();
                    tm.id = cursor.getString(0);
                    tm.label = tm.id.substring(tm.id.lastIndexOf("/") + 1);
                    it.inoCategories.add(tm);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            Log.e("INOREADER_DB", "DB getArticle exception: " + e.toString());
        } finally { //  it will executed even if return will be in try section !
            cursor.close();
        }
        return it;
    }

    /**
     * Loads every stored article in table order, then runs one tagged_articles query per article
     * to fill its categories.
     */
    public List<InoFeedArticle> getAllArticles() {
        List<InoFeedArticle> articleList = new ArrayList<>();
        Cursor cursor = null;
        try {
            String selectQuery = "SELECT  * FROM " + TABLE_articles;
            SQLiteDatabase db = this.getReadableDatabase();
            cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    InoFeedArticle item = new InoFeedArticle();
                    item.id = cursor.getString(0);
                    item.title = cursor.getString(1);
                    item.published = Integer.parseInt(cursor.getString(2));
                    item.updated = Integer.parseInt(cursor.getString(3));
                    item.crawlTimeMsec = Double.parseDouble(cursor.getString(4));
                    item.timestampUsec = Double.parseDouble(cursor.getString(5));
                    item.canonical = cursor.getString(6);
                    item.author = cursor.getString(7);
                    item.content = cursor.getString(8);
                    item.direction = cursor.getString(9);
                    item.origin_id = cursor.getString(10);
                    item.origin_title = cursor.getString(11);
                    item.origin_htmlUrl = cursor.getString(12);
                    item.category_readed = Integer.parseInt(cursor.getString(13));
                    item.category_seen = Integer.parseInt(cursor.getString(14));
                    item.category_fav = Integer.parseInt(cursor.getString(15));
                    item.category_broadcasted = Integer.parseInt(cursor.getString(16));
                    item.category_liked = Integer.parseInt(cursor.getString(17));
                    articleList.add(item);
                } while (cursor.moveToNext());
            }

            for (int i = 0; i < articleList.size(); i++) {
                selectQuery = "SELECT * FROM " + TABLE_tagged_articles + " WHERE " + KEY_TAGARTS_ARTICLE_ID + "=" + DatabaseUtils.sqlEscapeString(articleList.get(i).id);
                cursor = db.rawQuery(selectQuery, null);
                if (cursor.moveToFirst()) {
                    do {
                        InoCategory tm = new InoCategory();
                        tm.id = cursor.getString(0);
                        tm.label = tm.id.substring(tm.id.lastIndexOf("/") + 1);
                        articleList.get(i).inoCategories.add(tm);
                    } while (cursor.moveToNext());
                }
            }

        } catch (Exception e) {
            Log.e("INOREADER_DB", "DB getAllArticles exception: " + e.toString());
        } finally { //  it will executed even if return will be in try section !
            cursor.close();
        }
        return articleList;
    }

    /**
     * Picks a query from the shape of parentID, appends sort direction, LIMIT and OFFSET, reads
     * rows by position and attaches categories. Each branch selects the eighteen article columns
     * in table order, so one reader serves all. An unmatched parentID returns an empty list
     * without running a query. The show-all setting removes the category_readed = 0 filter;
     * starred never filters by read state.
     */
    public List<InoFeedArticle> getArticlesWithParentId(String parentID, int limit, int offset) {
        List<InoFeedArticle> articleList = new ArrayList<>();
        String selectQuery = "";
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();

            // Root: every stored article, or only unread ones when show-all is off.
            if (parentID.endsWith("state/com.google/root")) {
                selectQuery = "SELECT * FROM " + TABLE_articles +
                        (InoReaderApp.settings.GetShowAllArticles() ? "" : " WHERE " + KEY_ARTICLE_category_readed + "=0") +
                        " ORDER BY " + KEY_ARTICLE_timestampUsec;

            } else if (parentID.endsWith("state/com.google/starred")) {
                selectQuery = "SELECT * FROM " + TABLE_articles + " WHERE "
                        + KEY_ARTICLE_category_fav + "=1 ORDER BY " + KEY_ARTICLE_timestampUsec;

            } else if (parentID.endsWith("state/com.google/tags")) {
                // Tags: articles linked to any folder row whose type is 'tag'. timestampUsec
                // exists in both joined tables, so it is qualified with a. in the select list and
                // ORDER BY; the other column names occur only in articles.
                selectQuery = "SELECT "
                        + KEY_ARTICLE_id + "," + KEY_ARTICLE_title + "," + KEY_ARTICLE_published + "," + KEY_ARTICLE_updated + "," + KEY_ARTICLE_crawlTimeMsec
                        + ",a." + KEY_ARTICLE_timestampUsec + "," + KEY_ARTICLE_canonical + "," + KEY_ARTICLE_author + "," + KEY_ARTICLE_content
                        + "," + KEY_ARTICLE_direction + "," + KEY_ARTICLE_origin_id + "," + KEY_ARTICLE_origin_title + "," + KEY_ARTICLE_origin_htmlUrl
                        + "," + KEY_ARTICLE_category_readed + "," + KEY_ARTICLE_category_seen + "," + KEY_ARTICLE_category_fav + "," + KEY_ARTICLE_category_broadcasted
                        + "," + KEY_ARTICLE_category_liked + " FROM " + TABLE_tagged_articles
                        + " ta JOIN " + TABLE_articles + " a ON a." + KEY_ARTICLE_id + "=ta." + KEY_TAGARTS_ARTICLE_ID
                        + " WHERE ta." + KEY_TAGARTS_TAG_ID + " IN (SELECT "
                        + KEY_ITEM_id + " FROM " + TABLE_folders + " WHERE " + KEY_ITEM_type + "='tag')"
                        + (InoReaderApp.settings.GetShowAllArticles() ? "" : " AND " + KEY_ARTICLE_category_readed + "=0")
                        + " GROUP BY a." + KEY_ARTICLE_id // GROUP BY a._id avoids duplicates when an article has several matching tags
                        + " ORDER BY a." + KEY_ARTICLE_timestampUsec;

            } else if (parentID.endsWith("state/com.google/searches")) {
                // Searches: the same join, limited to folder rows whose type is 'active_search'.
                selectQuery = "SELECT "
                        + KEY_ARTICLE_id + "," + KEY_ARTICLE_title + "," + KEY_ARTICLE_published + "," + KEY_ARTICLE_updated + "," + KEY_ARTICLE_crawlTimeMsec
                        + ",a." + KEY_ARTICLE_timestampUsec + "," + KEY_ARTICLE_canonical + "," + KEY_ARTICLE_author + "," + KEY_ARTICLE_content
                        + "," + KEY_ARTICLE_direction + "," + KEY_ARTICLE_origin_id + "," + KEY_ARTICLE_origin_title + "," + KEY_ARTICLE_origin_htmlUrl
                        + "," + KEY_ARTICLE_category_readed + "," + KEY_ARTICLE_category_seen + "," + KEY_ARTICLE_category_fav + "," + KEY_ARTICLE_category_broadcasted
                        + "," + KEY_ARTICLE_category_liked + " FROM " + TABLE_tagged_articles
                        + " ta JOIN " + TABLE_articles + " a ON a." + KEY_ARTICLE_id + "=ta." + KEY_TAGARTS_ARTICLE_ID
                        + " WHERE ta." + KEY_TAGARTS_TAG_ID + " IN (SELECT "
                        + KEY_ITEM_id + " FROM " + TABLE_folders + " WHERE " + KEY_ITEM_type + "='active_search')"
                        + (InoReaderApp.settings.GetShowAllArticles() ? "" : " AND " + KEY_ARTICLE_category_readed + "=0")
                        + " GROUP BY a." + KEY_ARTICLE_id // GROUP BY a._id avoids duplicates when an article matches several searches
                        + " ORDER BY a." + KEY_ARTICLE_timestampUsec;

            } else if (parentID.startsWith("feed/")) {
                // Single feed: articles whose origin_id equals the feed ID.
                selectQuery = "SELECT * FROM " + TABLE_articles + " WHERE " +
                        KEY_ARTICLE_origin_id + "=" + DatabaseUtils.sqlEscapeString(parentID) +
                        (InoReaderApp.settings.GetShowAllArticles() ? "" : " AND " + KEY_ARTICLE_category_readed + "=0") +
                        " ORDER BY " + KEY_ARTICLE_timestampUsec;

            } else if (parentID.contains("/label/")) {
                // For a folder, articles come from every subscription linked to it in
                // tagged_subscriptions; the WHERE on ts.tag_id drops the unmatched rows of the
                // LEFT JOIN. Any other type, including "" for an unknown ID, is treated as a tag
                // and uses the per-article links in tagged_articles.
                if (getItemType(parentID).equals("folder")) {
                    selectQuery = "SELECT "
                            + KEY_ARTICLE_id + "," + KEY_ARTICLE_title + "," + KEY_ARTICLE_published + "," + KEY_ARTICLE_updated + "," + KEY_ARTICLE_crawlTimeMsec
                            + ",a." + KEY_ARTICLE_timestampUsec + "," + KEY_ARTICLE_canonical + "," + KEY_ARTICLE_author + "," + KEY_ARTICLE_content
                            + "," + KEY_ARTICLE_direction + "," + KEY_ARTICLE_origin_id + "," + KEY_ARTICLE_origin_title + "," + KEY_ARTICLE_origin_htmlUrl
                            + "," + KEY_ARTICLE_category_readed + "," + KEY_ARTICLE_category_seen + "," + KEY_ARTICLE_category_fav + "," + KEY_ARTICLE_category_broadcasted
                            + "," + KEY_ARTICLE_category_liked + " FROM " + TABLE_articles
                            + " a LEFT JOIN " + TABLE_tagged_subscriptions + " ts ON a." + KEY_ARTICLE_origin_id + "=ts." + KEY_TAGSUBS_SUBSCRIPTION_ID
                            + " WHERE ts." + KEY_TAGSUBS_TAG_ID + "=" + DatabaseUtils.sqlEscapeString(parentID)
                            + (InoReaderApp.settings.GetShowAllArticles() ? "" : " AND " + KEY_ARTICLE_category_readed + "=0")
                            + " ORDER BY " + "a." + KEY_ARTICLE_timestampUsec;
                } else { //tag
                    // selectQuery is still "" at this point, so += gives the same result as =.
                    selectQuery += "SELECT "
                            + KEY_ARTICLE_id + "," + KEY_ARTICLE_title + "," + KEY_ARTICLE_published + "," + KEY_ARTICLE_updated + "," + KEY_ARTICLE_crawlTimeMsec
                            + ",a." + KEY_ARTICLE_timestampUsec + "," + KEY_ARTICLE_canonical + "," + KEY_ARTICLE_author + "," + KEY_ARTICLE_content
                            + "," + KEY_ARTICLE_direction + "," + KEY_ARTICLE_origin_id + "," + KEY_ARTICLE_origin_title + "," + KEY_ARTICLE_origin_htmlUrl
                            + "," + KEY_ARTICLE_category_readed + "," + KEY_ARTICLE_category_seen + "," + KEY_ARTICLE_category_fav + "," + KEY_ARTICLE_category_broadcasted
                            + "," + KEY_ARTICLE_category_liked + " FROM " + TABLE_tagged_articles
                            + " ta JOIN " + TABLE_articles + " a ON a." + KEY_ARTICLE_id + "=ta." + KEY_TAGARTS_ARTICLE_ID
                            + " WHERE ta." + KEY_TAGARTS_TAG_ID + "=" + DatabaseUtils.sqlEscapeString(parentID)
                            + (InoReaderApp.settings.GetShowAllArticles() ? "" : " AND " + KEY_ARTICLE_category_readed + "=0")
                            + " ORDER BY " + "a." + KEY_ARTICLE_timestampUsec;
                }
            }
            if (selectQuery.equals("")) {
                return articleList;
            }

            // Every query ends in ORDER BY a timestamp column, so this sets its direction: sort
            // order 0 gives DESC (newest first), any other value ASC.
            selectQuery += (InoReaderApp.settings.GetArticlesSortOrder() == 0) ? " DESC" : " ASC";

            // Paging: limit 20 with offset 40 appends " LIMIT 20 OFFSET 40" and returns the 41st
            // to 60th rows of the sorted result; a limit of 0 or less adds no LIMIT.
            if (limit > 0) {
                selectQuery += " LIMIT " + Integer.toString(limit);
            }
            if (offset > 0) {
                selectQuery += " OFFSET " + Integer.toString(offset);
            }
            // Columns are read by position 0 to 17, relying on each branch's select list order.
            cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    InoFeedArticle item = new InoFeedArticle();
                    item.id = cursor.getString(0);
                    item.title = cursor.getString(1);
                    item.published = Integer.parseInt(cursor.getString(2));
                    item.updated = Integer.parseInt(cursor.getString(3));
                    item.crawlTimeMsec = Double.parseDouble(cursor.getString(4));
                    item.timestampUsec = Double.parseDouble(cursor.getString(5));
                    item.canonical = cursor.getString(6);
                    item.author = cursor.getString(7);
                    item.content = cursor.getString(8);
                    item.direction = cursor.getString(9);
                    item.origin_id = cursor.getString(10);
                    item.origin_title = cursor.getString(11);
                    item.origin_htmlUrl = cursor.getString(12);
                    item.category_readed = Integer.parseInt(cursor.getString(13));
                    item.category_seen = Integer.parseInt(cursor.getString(14));
                    item.category_fav = Integer.parseInt(cursor.getString(15));
                    item.category_broadcasted = Integer.parseInt(cursor.getString(16));
                    item.category_liked = Integer.parseInt(cursor.getString(17));
                    articleList.add(item);
                } while (cursor.moveToNext());
            }

            // One extra query per returned article fills its category list.
            for (int i = 0; i < articleList.size(); i++) {
                selectQuery = "SELECT * FROM " + TABLE_tagged_articles + " WHERE " + KEY_TAGARTS_ARTICLE_ID + "=" + DatabaseUtils.sqlEscapeString(articleList.get(i).id);
                cursor = db.rawQuery(selectQuery, null);
                if (cursor.moveToFirst()) {
                    do {
                        InoCategory tm = new InoCategory();
                        tm.id = cursor.getString(0);
                        tm.label = tm.id.substring(tm.id.lastIndexOf("/") + 1);
                        articleList.get(i).inoCategories.add(tm);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            Log.e("INOREADER_DB", "DB getArticlesWithFeedId exception: " + e.toString());
        } finally { //  it will executed even if return will be in try section !
            cursor.close();
        }
        return articleList;
    }


    /**
     * Unread stored articles of one feed, newest first, ignoring the show-all and sort-order
     * settings, with categories attached.
     */
    public List<InoFeedArticle> getFeedUnreadArticles(String feedID) {
        List<InoFeedArticle> articleList = new ArrayList<>();
        Cursor cursor = null;

        try {
            String selectQuery = "SELECT * FROM " + TABLE_articles + " WHERE " + KEY_ARTICLE_origin_id + "=" + DatabaseUtils.sqlEscapeString(feedID) + " AND "
                    + KEY_ARTICLE_category_readed + "=0";

            selectQuery += " ORDER BY " + KEY_ARTICLE_timestampUsec + " DESC";

            SQLiteDatabase db = this.getReadableDatabase();
            cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    InoFeedArticle item = new InoFeedArticle();
                    item.id = cursor.getString(0);
                    item.title = cursor.getString(1);
                    item.published = Integer.parseInt(cursor.getString(2));
                    item.updated = Integer.parseInt(cursor.getString(3));
                    item.crawlTimeMsec = Double.parseDouble(cursor.getString(4));
                    item.timestampUsec = Double.parseDouble(cursor.getString(5));
                    item.canonical = cursor.getString(6);
                    item.author = cursor.getString(7);
                    item.content = cursor.getString(8);
                    item.direction = cursor.getString(9);
                    item.origin_id = cursor.getString(10);
                    item.origin_title = cursor.getString(11);
                    item.origin_htmlUrl = cursor.getString(12);
                    item.category_readed = Integer.parseInt(cursor.getString(13));
                    item.category_seen = Integer.parseInt(cursor.getString(14));
                    item.category_fav = Integer.parseInt(cursor.getString(15));
                    item.category_broadcasted = Integer.parseInt(cursor.getString(16));
                    item.category_liked = Integer.parseInt(cursor.getString(17));
                    articleList.add(item);
                } while (cursor.moveToNext());
            }

            for (int i = 0; i < articleList.size(); i++) {
                selectQuery = "SELECT * FROM " + TABLE_tagged_articles + " WHERE " + KEY_TAGARTS_ARTICLE_ID + "=" + DatabaseUtils.sqlEscapeString(articleList.get(i).id);
                cursor = db.rawQuery(selectQuery, null);
                if (cursor.moveToFirst()) {
                    do {
                        InoCategory tm = new InoCategory();
                        tm.id = cursor.getString(0);
                        tm.label = tm.id.substring(tm.id.lastIndexOf("/") + 1);
                        articleList.get(i).inoCategories.add(tm);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            Log.e("INOREADER_DB", "DB getFeedUnreadArticles exception: " + e.toString());
        } finally { //  it will executed even if return will be in try section !
            cursor.close();
        }
        return articleList;
    }


    /**
     * Overwrites the stored article with the same ID and returns the rows changed, 0 when it is
     * absent or the update fails. The title is not written, so the stored title is kept. Tag links
     * are only added or refreshed, never removed.
     */
    public int updateArticle(InoFeedArticle article) {
        int ret = 0;

        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("PRAGMA synchronous=OFF");

            ContentValues values = new ContentValues();
            values.put(KEY_ARTICLE_id, article.id);
            values.put(KEY_ARTICLE_published, article.published);
            values.put(KEY_ARTICLE_updated, article.updated);  // Integer
            values.put(KEY_ARTICLE_crawlTimeMsec, article.crawlTimeMsec); //Double
            values.put(KEY_ARTICLE_timestampUsec, article.timestampUsec);  // Double
            values.put(KEY_ARTICLE_canonical, article.canonical);
            values.put(KEY_ARTICLE_author, article.author);
            values.put(KEY_ARTICLE_content, article.content);
            values.put(KEY_ARTICLE_direction, article.direction);
            values.put(KEY_ARTICLE_origin_id, article.origin_id);
            values.put(KEY_ARTICLE_origin_title, article.origin_title);
            values.put(KEY_ARTICLE_origin_htmlUrl, article.origin_htmlUrl);
            values.put(KEY_ARTICLE_category_readed, article.category_readed); //Integer
            values.put(KEY_ARTICLE_category_seen, article.category_seen); //Integer
            values.put(KEY_ARTICLE_category_fav, article.category_fav); //Integer
            values.put(KEY_ARTICLE_category_broadcasted, article.category_broadcasted); //Integer
            values.put(KEY_ARTICLE_category_liked, article.category_liked); //Integer

            ret = db.update(TABLE_articles, values, KEY_ARTICLE_id + " = ?",
                    new String[]{String.valueOf(article.id)});


            for (int i = 0; i < article.inoCategories.size(); i++) {
                String REPLACEINTO_TAGGED_ARTICLES_TABLE = "REPLACE INTO " + TABLE_tagged_articles
                        + "(" + KEY_TAGARTS_TAG_ID + "," + KEY_TAGARTS_timestampUsec + "," + KEY_TAGARTS_ARTICLE_ID + ") VALUES ("
                        + DatabaseUtils.sqlEscapeString(article.inoCategories.get(i).id) + ","
                        + Double.toString(article.timestampUsec) + ","
                        + DatabaseUtils.sqlEscapeString(article.id)
                        + ");";
                db.execSQL(REPLACEINTO_TAGGED_ARTICLES_TABLE);
            }

        } catch (Exception e) {
            Log.e("INOREADER_DB", "DB updateArticle exception: " + e.toString());
        }
        return ret;
    }


    /**
     * Sets the read flag on every stored article; '1' is stored as 1 by the INTEGER affinity. No
     * unread counter columns in folders or subscriptions change.
     */
    public void markAllAsRead() {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("PRAGMA synchronous=OFF");
            String sql = "UPDATE " + TABLE_articles + " SET " + KEY_ARTICLE_category_readed + " = '1'";
            db.execSQL(sql);
        } catch (Exception e) {
            Log.e("INOREADER_DB", "DB markAllAsRead exception: " + e.toString());
        }
    }

    /**
     * Marks read all articles of subscriptions linked to a tag whose last segment equals
     * folderName. Matching by name means tags with that last segment under different prefixes all
     * count. Feed IDs are collected first, then each feed is updated on its own.
     */
    public void markFolderAsRead(String folderName) {
        ArrayList<String> feedIds = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String selectQuery = "SELECT * FROM " + TABLE_tagged_subscriptions;
            cursor = db.rawQuery(selectQuery, null);
            if (cursor != null) {
                cursor.moveToFirst();
                do {
                    String id = cursor.getString(0);
                    String feedId = cursor.getString(1);
                    String name = id.substring(id.lastIndexOf("/") + 1);
                    if (name.equals(folderName)) {
                        feedIds.add(feedId);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e("INOREADER_DB", "DB markFolderAsRead exception: " + e.toString());
        } finally {
            cursor.close();
        }

        // Each feed update has its own try, so one failure does not stop the others.
        for (int i = 0; i < feedIds.size(); i++) {

            try {
                SQLiteDatabase db = this.getWritableDatabase();
                db.execSQL("PRAGMA synchronous=OFF");

                ContentValues cv = new ContentValues();
                cv.put(KEY_ARTICLE_category_readed, 1);
                db.update(TABLE_articles, cv, KEY_ARTICLE_origin_id + "= ?", new String[]{String.valueOf(feedIds.get(i))});
            } catch (Exception e) {
                Log.e("INOREADER_DB", "DB markFolderAsRead exception: " + e.toString());
            }
        }
    }

    /**
     * Sets category_readed to 1 for every stored article of this feed; the unread counters stay as
     * they were.
     */
    public void markFeedAsRead(String feedID) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("PRAGMA synchronous=OFF");

            ContentValues cv = new ContentValues();
            cv.put(KEY_ARTICLE_category_readed, 1);
            db.update(TABLE_articles, cv, KEY_ARTICLE_origin_id + "= ?", new String[]{String.valueOf(feedID)});
        } catch (Exception e) {
            Log.e("INOREADER_DB", "DB markFolderAsRead exception: " + e.toString());
        }
    }


    /**
     * Deletes articles older than a cutoff given in milliseconds, then refreshes offline unread
     * counts. The cutoff is scaled to microseconds to match timestampUsec: 1,700,000,000,000 ms
     * becomes 1.7E15, and rows below it are removed. Every item's unread_cnt_offline is then set
     * from getFeedCount; folder IDs change nothing because setFeedCountOffline only updates
     * subscriptions.
     */
    public void deleteOlderArticles(long unix_time_msec) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("PRAGMA synchronous=OFF");

            db.delete(TABLE_articles, KEY_ARTICLE_timestampUsec + " < ?", new String[]{String.valueOf(unix_time_msec * 1000.0)});

            List<InoTagSubscription> fr = getAllItems();
            if (fr.size() > 0) {
                for (int i = 0; i < fr.size(); i++) {
                    setFeedCountOffline(fr.get(i).id, getFeedCount(fr.get(i).id));
                }
            }
        } catch (Exception e) {
            Log.e("INOREADER_DB", "DB deleteOlderArticles exception: " + e.toString());
        }
    }

    /**
     * Removes the article row only; its tagged_articles links stay.
     */
    public void deleteArticle(String id) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("PRAGMA synchronous=OFF");
            Log.e("kopele", "db: " + id);
            db.delete(TABLE_articles, KEY_ARTICLE_id + " = ?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            Log.e("INOREADER_DB", "DB deleteArticle exception: " + e.toString());
        }
    }


    /**
     * Number of stored articles, counted by running SELECT * and calling getCount; 0 on failure.
     */
    public int getArticlesCount() {
        int ret = 0;
        Cursor cursor = null;
        try {
            String countQuery = "SELECT * FROM " + TABLE_articles;
            SQLiteDatabase db = this.getReadableDatabase();
            cursor = db.rawQuery(countQuery, null);
            ret = cursor.getCount();
        } catch (Exception e) {
            Log.e("INOREADER_DB", "DB getArticlesCount exception: " + e.toString());
        } finally { //  it will executed even if return will be in try section !
            cursor.close();
        }
        return ret;
    }

    /**
     * Raises a feed's open count by one: reads the current count, adds it to 1 and REPLACEs the
     * row. A feed without a row makes getInt throw, which is ignored, so it starts at 1. Returns 1
     * rather than the new count.
     */
    public int incrementFeedReads(String feedID) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("PRAGMA synchronous=OFF");
        int count = 1;

        Cursor cursor = null;
        try {
            String UPDATE_COUNTER = "SELECT " + KEY_SUBSCR_READ_reads + " FROM " + TABLE_subscriptions_reads + " WHERE " + KEY_SUBSCR_READ_id + "=" + DatabaseUtils.sqlEscapeString(feedID);
            cursor = db.rawQuery(UPDATE_COUNTER, null);
            if (cursor != null) {
                cursor.moveToFirst();
                count += cursor.getInt(0);
            }
        } catch (Exception e) {
        } finally { //  it will executed even if return will be in try section !
            cursor.close();
        }

        try {
            String INSERT_COUNTER = "REPLACE INTO " + TABLE_subscriptions_reads
                    + "(" + KEY_SUBSCR_READ_id + "," + KEY_SUBSCR_READ_reads + ") VALUES ("
                    + DatabaseUtils.sqlEscapeString(feedID) + ","
                    + Integer.toString(count)
                    + ");";
            db.execSQL(INSERT_COUNTER);
        } catch (Exception ec) {
            Log.e("INOREADER_DB", "DB incrementFeedReads exception: " + ec.toString());
        }

        return 1;
    }

    /**
     * Up to ten feed IDs with their counts, highest count first; ties come back in unspecified
     * order.
     */
    public List<FeedsReads> getFeedsReads() {
        List<FeedsReads> ret = new ArrayList<>();
        Cursor cursor = null;

        try {
            String selectQuery = "SELECT * FROM " + TABLE_subscriptions_reads + " ORDER BY " + KEY_SUBSCR_READ_reads + " DESC" + " LIMIT 10"; //limit top 10 reads
            cursor = this.getReadableDatabase().rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    FeedsReads value = new FeedsReads(cursor.getString(0), Integer.parseInt(cursor.getString(1)));
                    ret.add(value);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            Log.e("INOREADER_DB", "DB getFeedsReads exception: " + e.toString());
        } finally { //  it will executed even if return will be in try section !
            cursor.close();
        }
        return ret;
    }

    /**
     * Upserts one parameter through REPLACE on the name key. String.valueOf turns a null key or
     * value into the text "null" rather than SQL NULL. Always returns true, even when the write
     * failed.
     */
    public boolean setParamValue(String key, String value) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("PRAGMA synchronous=OFF");

            String REPLACE_PARAM = "REPLACE INTO " + TABLE_params
                    + "(" + KEY_PARAM_name + "," + KEY_PARAM_value + ") VALUES ("
                    + DatabaseUtils.sqlEscapeString(String.valueOf(key)) + ","
                    + DatabaseUtils.sqlEscapeString(String.valueOf(value)) + ");";

            db.execSQL(REPLACE_PARAM);
        } catch (Exception e) {
            Log.e("INOREADER_DB", "DB setParamValue exception: " + e.toString());
        }
        return true;
    }

    /**
     * Returns the stored text for param, or "" when the name is absent or the query fails; callers
     * such as addTagSubscription treat "" as no user.
     */
    public String getParamValue(String param) {
        String ret = "";
        Cursor cursor = null;
        try {
            String selectQuery = "SELECT * FROM " + TABLE_params + " WHERE " + KEY_PARAM_name + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(param));
            cursor = this.getReadableDatabase().rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                ret = cursor.getString(1);
            }
        } catch (Exception e) {
            Log.e("INOREADER_DB", "DB getParamValue exception: " + e.toString());
        } finally { //  it will executed even if return will be in try section !
            cursor.close();
        }

        return ret;
    }

    /**
     * Queues a message with its time. The text is stored in escaped form: sqlEscapeString wraps it
     * in single quotes and doubles inner ones, and ContentValues then binds that string as it is;
     * getSrvMsg removes single quotes on read. Returns false only when an exception is thrown; an
     * insert that returns -1 still yields true.
     */
    public boolean putSrvMsg(SrvMessage msg) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("PRAGMA synchronous=OFF");

            ContentValues values = new ContentValues();
            Log.i("INOREADER_DB", "DB putSrvMsg: " + msg.message);
            values.put(KEY_MSGQUEUE_MESSAGE, DatabaseUtils.sqlEscapeString(msg.message));
            values.put(KEY_MSGQUEUE_TIME, msg.time);
            db.insert(TABLE_message_queue, null, values);

        } catch (Exception e) {
            Log.e("INOREADER_DB", "DB putSrvMsg exception: " + e.toString());
            return false;
        }

        return true;
    }

    /**
     * Peeks at the oldest queued message by time, or returns null when the queue is empty. It does
     * not remove it, so a caller must call delSrvMsg(msg.id) after handling it or the same message
     * comes back next time.
     */
    public SrvMessage getSrvMsg() {
        SrvMessage msg = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            // Messages with equal time come back in unspecified order.
            String selectQuery = "SELECT * FROM " + TABLE_message_queue + " ORDER BY " + KEY_MSGQUEUE_TIME + " ASC LIMIT 1";
            cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                msg = new SrvMessage();
                msg.id = cursor.getInt(0);
                msg.message = cursor.getString(1);
                Log.i("INOREADER_DB", "DB getSrvMsg: " + msg.message);
                if (msg.message != null) {
                    // Strips every single quote, which removes the quotes putSrvMsg added around
                    // the text.
                    msg.message = msg.message.replaceAll("'", "");
                }
                msg.time = cursor.getDouble(2);
            }
        } catch (Exception e) {
            Log.e("INOREADER_DB", "DB getSrvMsg exception: " + e.toString());
        } finally {
            cursor.close();
        }

        return msg;
    }

    /**
     * Removes one queued message by its autoincrement id; an unknown id removes nothing.
     */
    public void delSrvMsg(int id) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("PRAGMA synchronous=OFF");

            db.delete(TABLE_message_queue, KEY_MSGQUEUE_ID + " = ?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            Log.e("INOREADER_DB", "DB delMsg exception: " + e.toString());
        }

    }

    /**
     * Upserts the profile row keyed by userId. Booleans are appended as the bare digit characters
     * '1' and '0', signupTimeSec as an integer literal, and every other field as an escaped
     * string.
     */
    public void setUserInfo(UserInfo it) {

        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("PRAGMA synchronous=OFF");

            String REPLACEINTO_USERINFO_TABLE = "REPLACE INTO " + TABLE_user_info + "("
                    + KEY_UI_userId + "," + KEY_UI_userName + "," + KEY_UI_userProfileId + "," + KEY_UI_userEmail + "," + KEY_UI_isBloggerUser
                    + "," + KEY_UI_signupTimeSec + "," + KEY_UI_isMultiLoginEnabled + "," + KEY_UI_confirmed + "," + KEY_UI_registeredOn
                    + "," + KEY_UI_confirmedOn + "," + KEY_UI_timezone + "," + KEY_UI_locale + "," + KEY_UI_dateFormat + "," + KEY_UI_disableSocial
                    + "," + KEY_UI_separateTags + "," + KEY_UI_unreadCountLimit + ") VALUES ("
                    + DatabaseUtils.sqlEscapeString(it.userId) + ","
                    + DatabaseUtils.sqlEscapeString(it.userName) + ","
                    + DatabaseUtils.sqlEscapeString(it.userProfileId) + ","
                    + DatabaseUtils.sqlEscapeString(it.userEmail) + ","
                    + (it.isBloggerUser ? '1' : '0') + ","
                    + Integer.toString(it.signupTimeSec) + ","
                    + (it.isMultiLoginEnabled ? '1' : '0') + ","
                    + DatabaseUtils.sqlEscapeString(it.confirmed) + ","
                    + DatabaseUtils.sqlEscapeString(it.registeredOn) + ","
                    + DatabaseUtils.sqlEscapeString(it.confirmedOn) + ","
                    + DatabaseUtils.sqlEscapeString(it.timezone) + ","
                    + DatabaseUtils.sqlEscapeString(it.locale) + ","
                    + DatabaseUtils.sqlEscapeString(it.dateFormat) + ","
                    + DatabaseUtils.sqlEscapeString(it.disableSocial) + ","
                    + DatabaseUtils.sqlEscapeString(it.separateTags) + ","
                    + DatabaseUtils.sqlEscapeString(it.unreadCountLimit)
                    + ");";

            db.execSQL(REPLACEINTO_USERINFO_TABLE);

        } catch (Exception e) {
            Log.e("INOREADER_DB", "DB replaceintoUserInfo exception: " + e.toString());
        }
    }

    /**
     * Returns the profile whose userId equals the stored "userId" parameter, or null when no such
     * row exists or reading fails.
     */
    public UserInfo getUserInfo() {
        UserInfo it = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String userId = getParamValue("userId");
            if (userId == null) return null;
            String selectQuery = "SELECT * FROM " + TABLE_user_info + " WHERE " + KEY_UI_userId + "=" + DatabaseUtils.sqlEscapeString(userId);
            cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                it = new UserInfo();
                it.userId = cursor.getString(0);
                it.userName = cursor.getString(1);
                it.userProfileId = cursor.getString(2);
                it.userEmail = cursor.getString(3);
                // The 0/1 integers are read back as text, parsed, and any non-zero value counts as
                // true.
                it.isBloggerUser = Integer.parseInt(cursor.getString(4)) != 0;
                it.signupTimeSec = Integer.parseInt(cursor.getString(5));
                it.isMultiLoginEnabled = Integer.parseInt(cursor.getString(6)) != 0;
                it.confirmed = cursor.getString(7);
                it.registeredOn = cursor.getString(8);
                it.confirmedOn = cursor.getString(9);
                it.timezone = cursor.getString(10);
                it.locale = cursor.getString(11);
                it.dateFormat = cursor.getString(12);
                it.disableSocial = cursor.getString(13);
                it.separateTags = cursor.getString(14);
                it.unreadCountLimit = cursor.getString(15);
            }
        } catch (Exception e) {
            Log.e("INOREADER_DB", "DB getUserInfo exception: " + e.toString());
        } finally {
            cursor.close();
        }
        return it;
    }
}
