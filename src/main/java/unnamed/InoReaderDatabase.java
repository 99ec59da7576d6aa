/*
 * Keeps the reader's local SQLite cache behind one shared SQLiteOpenHelper: the stream list
 * (folders and subscriptions), cached articles with their tag links, the user profile, name/value
 * params, per-item view settings, offline items, purchases and a queue of messages for the server.
 * Callers get the helper from getInstance. Most public methods open the database themselves, run
 * their statements, log BEGIN/END through Logger2 and catch their own exceptions, so a failure
 * shows up only as an empty list, null, zero, an empty string or unchanged rows. The stream id
 * decides where a row lives: ids starting with feed/, user/-/team/ or user/-/channel/, or equal to
 * the broadcast state, go to subscriptions, and ids containing /label/ go to folders.
 * tagged_subscriptions and tagged_articles link those ids to subscriptions and articles. A second
 * schema, chosen by db_type, holds articles and list tables keyed by a list id; updateArticles and
 * updateList write it, and getArticles and getList read it.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.inotypes.InoCategory;
import com.obroto.inoreader.inotypes.InoFeedArticle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;

/**
 * One instance owns one database file. db_type picks which of the two schemas onCreate and
 * onUpgrade build, and every method assumes the tables of the matching schema exist.
 */
public final class InoReaderDatabase extends SQLiteOpenHelper
{

    /**
     * Holds the main database helper, created by the first getInstance call and returned to every
     * later caller.
     */
    public static InoReaderDatabase instance = null;

    /**
     * Synchronized so that two threads calling at the same time cannot each build a helper for the
     * same file. The application context is passed so the helper does not keep the calling
     * component alive. The fixed name, version 34 and type 0 make every caller share the main
     * reader database; raising the version makes SQLiteOpenHelper run onUpgrade on the next open.
     */
    public static synchronized InoReaderDatabase getInstance(ContextWrapper contextWrapper)
    {
        if (instance == null)
        {
            instance = new InoReaderDatabase(contextWrapper.getApplicationContext(), "inoReader.db", null, 34, 0);
        }
        return instance;
    }


    /**
     * Only records the schema type. SQLiteOpenHelper opens or creates the file lazily on the first
     * getReadableDatabase or getWritableDatabase call, and that is when onCreate or onUpgrade run
     * with the type stored here.
     */
    public InoReaderDatabase(Context paramContext, String DBName, SQLiteDatabase.CursorFactory nullFactory, int DBVersion, int type)
    {
        super(paramContext, DBName, nullFactory, DBVersion);
        this.db_type = type;
    }

    /**
     * 0 selects the main reader schema; any other value selects the list-keyed schema with its
     * articles and list tables. It is fixed at construction.
     */
    public final int db_type;

    /**
     * Reads every row of purchases into Purchase2 objects, in table order. The column indexes
     * follow the purchases schema in onCreate: _id as token, then order_id, package_name,
     * product_id, time, state, auto_renew, acknowledged and status. The stored 0/1 integers become
     * the two booleans, with any non-zero value read as true. On an error the rows read before it
     * are returned.
     */
    public ArrayList getPurchases()
    {
        Logger2.info("INOREADER_DB", "DB== getPuchases BEGIN");

        ArrayList purchases = new ArrayList();
        Cursor cursor = null;

        try
        {
            SQLiteDatabase db = getReadableDatabase();
            cursor = db.query("purchases", null, null, null, null, null, null, null);
            // moveToFirst is false on an empty table, so an empty list comes back without entering
            // the loop; the same pattern guards every reader below.
            if (cursor.moveToFirst())
            {
                do
                {
                    Purchase2 purchase = new Purchase2();
                    purchase.token = cursor.getString(0);
                    purchase.orderId = cursor.getString(1);
                    purchase.packageName = cursor.getString(2);
                    purchase.productId = cursor.getString(3);
                    purchase.purchaseTime = cursor.getLong(4);
                    purchase.purchaseState = cursor.getInt(5);
                    purchase.autoRenewing = cursor.getInt(6) != 0;
                    purchase.acknowledged = cursor.getInt(7) != 0;
                    purchase.status = cursor.getInt(8);
                    purchases.add(purchase);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex)
        {
            Logger2.error("INOREADER_DB", "DB getPuchases exception: " + ex.toString());
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        Logger2.info("INOREADER_DB", "DB== getPuchases END: " + purchases.size());
        return purchases;
    }

    /**
     * Stores one stream entry and its folder links. The ArticleState fields are mapped onto the
     * columns shared by folders and subscriptions: label to _id, summary to sortid, link to title,
     * priority to unread_cnt, pageIndex to unread_cnt_offline, totalCount to unseen_cnt, thumbnail
     * to type, rank to custom_order and token to feedType. getAllItems reads the same mapping
     * back, so both must change together.
     */
    public void addItem(ArticleState itemData)
    {
        Logger2.info("INOREADER_DB", "DB== addItem BEGIN");

        try
        {
            SQLiteDatabase db = getWritableDatabase();
            db.execSQL("PRAGMA synchronous=OFF");
            ContentValues values = new ContentValues();
            String feedId = itemData.label;
            Vector categories = itemData.entries;

            values.put("_id", feedId);
            values.put("sortid", itemData.summary);
            values.put("title", itemData.link);
            values.put("firstitemmsec", itemData.timestamp);
            values.put("url", itemData.author);
            values.put("htmlUrl", itemData.category);
            values.put("iconUrl", itemData.source);
            values.put("unread_cnt", itemData.priority);
            values.put("unread_cnt_offline", itemData.pageIndex);
            values.put("unseen_cnt", itemData.totalCount);
            values.put("preference", itemData.subtitle);
            values.put("type", itemData.thumbnail);
            values.put("custom_order", itemData.rank);
            values.put("feedType", itemData.token);

            // This is the same subscription test used by getAllItems, getItemType,
            // getArticlesWithParentId and replaceintoItem. If the prefixes change here and not
            // there, rows land in a table those readers do not search.
            if ((itemData.label.startsWith("feed/")) || (itemData.label.startsWith("user/-/team/")) || (itemData.label.equals("user/-/state/com.google/broadcast")) || (itemData.label.startsWith("user/-/channel/")))
            {
                // replace removes a row with the same _id and inserts the new one, so every column
                // of an existing subscription is overwritten with this item's values.
                db.replace("subscriptions", null, values);
            } else if (itemData.label.contains("/label/"))
            {
                // editTag registers a tag here with only its id and title, so a folder row already
                // stored by the sync keeps its type, counts and order; only a missing one is added
                db.insertWithOnConflict("folders", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            }

            // An id that matched neither table above writes no row, but its links are still
            // written here. Each entry is an InoCategory whose id is the folder. The UNIQUE ON
            // CONFLICT REPLACE rule of tagged_subscriptions makes repeated pairs replace the old
            // row, so repeating the call adds no duplicates. Links to folders not in entries are
            // left in place.
            for (int j = 0; j < categories.size(); j++)
            {
                db.execSQL("REPLACE INTO tagged_subscriptions(tag_id,subscription_id) VALUES (" + DatabaseUtils.sqlEscapeString(((InoCategory) categories.get(j)).id) + "," + DatabaseUtils.sqlEscapeString(itemData.label) + ");");
            }
        } catch (Exception ex)
        {
            // Any failure, including one part-way through the link loop, is only logged;
            // statements that ran before it stay written.
            ErrorLogger.log(ex, new StringBuilder("DB addItem exception: "), "INOREADER_DB");
        }

        Logger2.info("INOREADER_DB", "DB== addItem END");


    }

    /**
     * Removes the queued message whose _id equals msgId, which is the id getServerMessage puts
     * into CacheRecord.id. An unknown id deletes nothing.
     */
    public void deleteServerMessage(int msgId)
    {
        Logger2.info("INOREADER_DB", "DB== delSrvMsg BEGIN: " + msgId);

        try
        {
            SQLiteDatabase db = getWritableDatabase();
            db.execSQL("PRAGMA synchronous=OFF");
            db.delete("message_queue", "_id = ?", new String[]{String.valueOf(msgId)});
        } catch (Exception ex)
        {
            ErrorLogger.log(ex, new StringBuilder("DB delMsg exception: "), "INOREADER_DB");
            // On failure the method returns here, so only the error is logged and the END line is
            // not.
            return;
        }

        Logger2.info("INOREADER_DB", "DB== delSrvMsg END");
    }


    /**
     * purchaseId is matched against _id, which replacePurchase fills with the purchase token.
     */
    public void deletePurchase(String purchaseId)
    {
        Logger2.info("INOREADER_DB", "DB== deletePurchase BEGIN");

        try
        {
            SQLiteDatabase db = getWritableDatabase();
            db.execSQL("PRAGMA synchronous=OFF");
            db.delete("purchases", "_id = ?", new String[]{purchaseId});
        } catch (Exception ex)
        {
            ErrorLogger.log(ex, new StringBuilder("DB deletePurchase exception: "), "INOREADER_DB");
        }

        Logger2.info("INOREADER_DB", "DB== deletePurchase END");
    }


    /**
     * Deletes every user_info row, whatever userId they belong to. After this, getUserInfo returns
     * null until setUserInfo writes a profile again.
     */
    public void deleteUserInfo()
    {
        Logger2.info("INOREADER_DB", "DB== deleteUserInfo BEGIN");

        try
        {
            SQLiteDatabase db = getWritableDatabase();
            db.execSQL("PRAGMA synchronous=OFF");
            db.execSQL("DELETE FROM user_info");
        } catch (Exception ex)
        {
            ErrorLogger.log(ex, new StringBuilder("DB setFolderCount exception: "), "INOREADER_DB");
        }

        Logger2.info("INOREADER_DB", "DB== deleteUserInfo END");
    }


    /**
     * Applies one tag change for one article to the local cache. The four known state tags (read,
     * starred, broadcast, like) set the matching category_ column to value. Any other tag id
     * containing /label/ is added as a tagged_articles row when value is non-zero, or removed when
     * it is 0. Tags of neither kind change nothing.
     */
    public void editTag(Long articleId, String tagLabel, int value, long timestamp)
    {
        Logger2.info("INOREADER_DB", "DB== editTag BEGIN");

        try
        {
            SQLiteDatabase db = getWritableDatabase();
            db.execSQL("PRAGMA synchronous=OFF");
            String query = null;
            // The four suffixes differ, so at most one of these checks matches and picks the
            // statement. value is written unchanged into the column.
            if (tagLabel.endsWith("state/com.google/read"))
            {
                query = "UPDATE articles SET category_readed=" + Integer.toString(value) + " WHERE _id=" + Long.toString(articleId);
            }

            if (tagLabel.endsWith("state/com.google/starred"))
            {
                query = "UPDATE articles SET category_fav=" + Integer.toString(value) + " WHERE _id=" + Long.toString(articleId);
            }

            if (tagLabel.endsWith("state/com.google/broadcast"))
            {
                query = "UPDATE articles SET category_broadcasted=" + Integer.toString(value) + " WHERE _id=" + Long.toString(articleId);
            }

            if (tagLabel.endsWith("state/com.google/like"))
            {
                query = "UPDATE articles SET category_liked=" + Integer.toString(value) + " WHERE _id=" + Long.toString(articleId);
            }

            // A null query means the tag was not one of the state tags, and the label path below
            // handles it.
            if (query != null)
            {
                db.execSQL(query);
            } else
            {
                // Links are stored under user/<id>/label/<name>, so the tag id is rebuilt with the
                // stored user id. With an empty stored id the condition fails and nothing is
                // written.
                String userId = getParamValue("userId");
                if ((tagLabel.contains("/label/")) && (userId != null & !userId.equals("")))
                {
                    // Only the last path segment of tagLabel is kept. Example: tagLabel
                    // user/-/label/Tech with stored userId 1005 gives tagId user/1005/label/Tech.
                    String tagId = "user/" + userId + "/label/" + tagLabel.substring(tagLabel.lastIndexOf("/") + 1);

                    // value 0 removes only this tag's link for this article; other tags of the
                    // article stay.
                    if (value == 0)
                    {
                        db.delete("tagged_articles", "tag_id = ? AND article_id = ?", new String[]{tagId, Long.toString(articleId)});
                    } else
                    {
                        // Before the link is written, addItem makes sure a folders row exists for
                        // the tag, titled with its last segment (Tech in the example). Its
                        // insert-or-ignore keeps an existing folder row as it is.
                        ArticleState itemData = new ArticleState();
                        itemData.label = tagId;
                        itemData.link = tagId.substring(tagId.lastIndexOf("/") + 1);
                        addItem(itemData);
                        // REPLACE together with the UNIQUE (tag_id, article_id) rule means tagging
                        // an already tagged article only refreshes its timestampUsec.
                        db.execSQL("REPLACE INTO tagged_articles(tag_id,timestampUsec,article_id) VALUES (" + DatabaseUtils.sqlEscapeString(tagId) + "," + Long.toString(timestamp) + ","
                                + Long.toString(articleId) + ");");
                    }
                }
            }
        } catch (Exception ex)
        {
            ErrorLogger.log(ex, new StringBuilder("DB editTag exception: "), "INOREADER_DB");
        }

        Logger2.info("INOREADER_DB", "DB== editTag END");
    }


    /**
     * Loads all folders followed by all subscriptions as ArticleState objects, using the column
     * mapping that addItem writes. Subscriptions then get their folder links from
     * tagged_subscriptions as InoCategory entries; folders get none. Integer columns are read as
     * strings and parsed, so a non-numeric value ends the load, and the items read up to that
     * point are returned.
     */
    public ArrayList getAllItems()
    {
        Logger2.info("INOREADER_DB", "DB== getAllItems BEGIN");

        ArrayList itemDatas = new ArrayList();

        Cursor cursor = null;

        try
        {
            SQLiteDatabase db = getReadableDatabase();
            cursor = db.query("folders", null, null, null, null, null, null, null);
            if (cursor.moveToFirst())
            {
                do
                {
                    ArticleState itemData = new ArticleState();

                    itemData.label = cursor.getString(0);
                    itemData.summary = cursor.getString(1);
                    itemData.link = cursor.getString(2);
                    itemData.timestamp = cursor.getLong(3);
                    itemData.author = cursor.getString(4);
                    itemData.category = cursor.getString(5);
                    itemData.source = cursor.getString(6);
                    itemData.priority = Integer.parseInt(cursor.getString(7));
                    itemData.pageIndex = Integer.parseInt(cursor.getString(8));
                    itemData.totalCount = Integer.parseInt(cursor.getString(9));
                    itemData.subtitle = cursor.getString(10);
                    itemData.thumbnail = cursor.getString(11);
                    itemData.rank = Integer.parseInt(cursor.getString(12));
                    itemData.token = cursor.getString(13);
                    itemDatas.add(itemData);
                } while (cursor.moveToNext());
            }

            Logger2.info("INOREADER_DB", "DB== getAllItems FOLDERS SELECTED");
            // The folders cursor is closed before the variable is reused for the next query;
            // otherwise it would stay open with nothing left to close it.
            cursor.close();
            cursor = null;
            cursor = db.query("subscriptions", null, null, null, null, null, null, null);
            if (cursor.moveToFirst())
            {
                do
                {
                    ArticleState itemData = new ArticleState();
                    itemData.label = cursor.getString(0);
                    itemData.summary = cursor.getString(1);
                    itemData.link = cursor.getString(2);
                    itemData.timestamp = cursor.getLong(3);
                    itemData.author = cursor.getString(4);
                    itemData.category = cursor.getString(5);
                    itemData.source = cursor.getString(6);
                    itemData.priority = Integer.parseInt(cursor.getString(7));
                    itemData.pageIndex = Integer.parseInt(cursor.getString(8));
                    itemData.totalCount = Integer.parseInt(cursor.getString(9));
                    itemData.subtitle = cursor.getString(10);
                    itemData.thumbnail = cursor.getString(11);
                    itemData.rank = Integer.parseInt(cursor.getString(12));
                    itemData.token = cursor.getString(13);

                    itemDatas.add(itemData);
                } while (cursor.moveToNext());
            }

            Logger2.info("INOREADER_DB", "DB== getAllItems FEEDS SELECTED");

            // This runs one extra query per subscription. Only items passing the subscription test
            // are queried, which skips the folders at the front of the list.
            for (int i = 0; i < itemDatas.size(); i++)
            {
                if ((((ArticleState) itemDatas.get(i)).label.startsWith("feed/")) || (((ArticleState) itemDatas.get(i)).label.startsWith("user/-/team/")) || (((ArticleState) itemDatas.get(i)).label.equals("user/-/state/com.google/broadcast")) || (((ArticleState) itemDatas.get(i)).label.startsWith("user/-/channel/")))
                {
                    // This closes the previous cursor before reassigning: on the first pass it is
                    // the subscriptions cursor, later the previous link query. At most one cursor
                    // is open at a time.
                    cursor.close();
                    cursor = null;
                    cursor = db.query("tagged_subscriptions", null, "subscription_id=?", new String[]{
                            String.valueOf(((ArticleState) itemDatas.get(i)).label)
                    }, null, null, null, null);
                    if (cursor.moveToFirst())
                    {
                        boolean moveToNext;
                        do
                        {
                            InoCategory category = new InoCategory();
                            category.id = cursor.getString(0);
                            // The label is the text after the last slash, so user/1005/label/News
                            // gives News. An id without a slash is kept whole, because lastIndexOf
                            // returns -1 and substring(0) follows.
                            category.label = category.id.substring(category.id.lastIndexOf("/") + 1);

                            ((ArticleState) itemDatas.get(i)).entries.add(category);
                        } while ((moveToNext = cursor.moveToNext()));
                    }
                }
            }

            // Clearing the variable after closing keeps the finally block from closing the same
            // cursor a second time.
            cursor.close();
            cursor = null;
        } catch (Exception ex)
        {
            Logger2.error("INOREADER_DB", "DB getAllItems exception: " + ex.toString());
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        Logger2.info("INOREADER_DB", "DB== getAllItems END: " + itemDatas.size());
        return itemDatas;
    }


    /**
     * Returns up to 1000 cached articles whose annotations text is longer than 12 characters, in
     * whatever order SQLite returns them; tags are not loaded. SELECT * depends on the column
     * order of the articles table in onCreate, which matches the explicit list in getArticle, so
     * the same index mapping applies.
     */
    public ArrayList getAnnotatedArticles()
    {
        Logger2.info("INOREADER_DB", "DB== getAnnotatedArticles BEGIN");

        ArrayList articles = new ArrayList();
        Cursor cursor = null;

        try
        {
            SQLiteDatabase db = getReadableDatabase();

            String selectQuery = "SELECT * FROM articles WHERE LENGTH(annotations)>12 LIMIT " + Integer.toString(1000);

            cursor = db.rawQuery(selectQuery, null);

            if (cursor.moveToFirst())
            {
                do
                {
                    InoFeedArticle article = new InoFeedArticle();

                    article.id = cursor.getLong(0);
                    article.title = cursor.getString(1);
                    // published and updated are stored as INTEGER but read through getString and
                    // parsed. A value outside the int range, or a non-number, throws and ends the
                    // loop, keeping the articles already added.
                    article.published = Integer.parseInt(cursor.getString(2));
                    article.updated = Integer.parseInt(cursor.getString(3));
                    article.crawlTimeMsec = cursor.getLong(4);
                    article.timestampUsec = cursor.getLong(5);
                    article.canonical = cursor.getString(6);
                    article.author = cursor.getString(7);
                    article.content = cursor.getString(8);
                    article.direction = cursor.getString(9);

                    article.origin_id = cursor.getString(10);
                    article.origin_title = cursor.getString(11);
                    article.origin_htmlUrl = cursor.getString(12);

                    article.category_readed = Integer.parseInt(cursor.getString(13));
                    article.category_seen = Integer.parseInt(cursor.getString(14));
                    article.category_fav = Integer.parseInt(cursor.getString(15));
                    article.category_broadcasted = Integer.parseInt(cursor.getString(16));
                    article.category_liked = Integer.parseInt(cursor.getString(17));

                    article.non_removeable = Integer.parseInt(cursor.getString(18));
                    article.flags = Integer.parseInt(cursor.getString(19));

                    article.hrefImageUrl = cursor.getString(20);
                    article.cardImageUrl = cursor.getString(21);

                    // The stored comma list is split with the blanks around each comma removed:
                    // "en , de" gives [en, de]. An empty stored string gives one empty entry.
                    List detectedLanguages = Arrays.asList(cursor.getString(22).split("\\s*,\\s*"));
                    if (detectedLanguages != null)
                    {
                        article.detectedLanguages.addAll(detectedLanguages);
                    }
                    article.articleType = cursor.getString(23);

                    article.authorHandle = cursor.getString(24);
                    article.authorPicture = cursor.getString(25);
                    article.authorLink = cursor.getString(26);
                    article.score = Integer.parseInt(cursor.getString(27));
                    article.scoreIcon = cursor.getString(28);
                    // 0 reads as false and any other number as true, the inverse of the '1'/'0'
                    // that replaceintoArticle writes.
                    article.enhancedLayout = Integer.parseInt(cursor.getString(29)) == 0 ? false : true;
                    article.mobilizable = Integer.parseInt(cursor.getString(30)) == 0 ? false : true;
                    article.mobilized = Integer.parseInt(cursor.getString(31));
                    article.translated = Integer.parseInt(cursor.getString(32));
                    article.translated_from = cursor.getString(33);
                    article.version = Integer.parseInt(cursor.getString(34));

                    // annotations and summaries are stored as JSON array text. Text that is not a
                    // JSON array throws a JSONException and stops the load at this article.
                    article.annotations = new JSONArray(cursor.getString(35));
                    article.summaries = new JSONArray(cursor.getString(36));

                    // The origin title "Web page" is how a saved web page is marked in storage.
                    // replaceintoArticle writes that title when category_saved_web_page is set,
                    // and the flag is restored here.
                    if (article.origin_title.equals("Web page"))
                    {
                        article.category_saved_web_page = 1;
                    }

                    articles.add(article);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex)
        {
            Logger2.error("INOREADER_DB", "DB getAnnotatedArticles exception: " + ex.toString());
        } finally
        {
            // close is wrapped so that an exception while closing cannot leave the finally block
            // and replace the list being returned.
            if (cursor != null)
            {
                try
                {
                    cursor.close();
                } catch (Exception ignored)
                {
                }
            }
        }

        Logger2.info("INOREADER_DB", "DB== getAnnotatedArticles END: " + articles.size());
        return articles;
    }

    /**
     * Loads one article by id together with its tag links, or returns null when the id is unknown
     * or any step fails. Unlike the list readers it names its columns, so the indexes below stay
     * valid whatever column order the table has. getArticlesWithParentId uses the same field
     * mapping.
     */
    public InoFeedArticle getArticle(Long articleId)
    {
        Logger2.info("INOREADER_DB", "DB== getArticle BEGIN: " + articleId);

        InoFeedArticle article = null;
        // Only handed out once the article and its categories were loaded completely
        InoFeedArticle result = null;

        Cursor cursor = null;
        Cursor catCursor = null;

        try
        {
            Logger2.debug("INOREADER_DB", "DB== getArticle art_id: " + articleId);
            SQLiteDatabase db = getReadableDatabase();
            String ARTICLE_COLUMNS[] = {"_id", "title", "published", "updated", "crawlTimeMsec", "timestampUsec", "canonical", "author", "content", "direction", "origin_id", "origin_title", "origin_htmlUrl", "category_readed", "category_seen", "category_fav", "category_broadcasted", "category_liked", "non_removeable", "flags", "image_url", "card_image_url", "detected_languages", "articleType", "authorHandle", "authorPicture", "authorLink", "score", "scoreIcon", "enhancedLayout", "mobilizable", "mobilized", "translated", "translated_from", "version", "annotations", "summaries"};

            // _id is bound as a parameter, and at most one row can match because _id is the
            // primary key.
            cursor = db.query("articles", ARTICLE_COLUMNS, "_id=?", new String[]{Long.toString(articleId)}, null, null, null, null);

            // An empty cursor skips the whole block, leaving result null.
            if (cursor != null && cursor.moveToFirst())
            {
                article = new InoFeedArticle();
                article.id = cursor.getLong(0);
                article.title = cursor.getString(1);
                article.published = Integer.parseInt(cursor.getString(2));
                article.updated = Integer.parseInt(cursor.getString(3));
                article.crawlTimeMsec = cursor.getLong(4);
                article.timestampUsec = cursor.getLong(5);
                article.canonical = cursor.getString(6);
                article.author = cursor.getString(7);
                article.content = cursor.getString(8);
                article.direction = cursor.getString(9);
                article.origin_id = cursor.getString(10);
                article.origin_title = cursor.getString(11);
                article.origin_htmlUrl = cursor.getString(12);
                article.category_readed = Integer.parseInt(cursor.getString(13));
                article.category_seen = Integer.parseInt(cursor.getString(14));
                article.category_fav = Integer.parseInt(cursor.getString(15));
                article.category_broadcasted = Integer.parseInt(cursor.getString(16));
                article.category_liked = Integer.parseInt(cursor.getString(17));
                article.non_removeable = Integer.parseInt(cursor.getString(18));
                article.flags = Integer.parseInt(cursor.getString(19));
                article.hrefImageUrl = cursor.getString(20);
                article.cardImageUrl = cursor.getString(21);
                List detectedLanguages = Arrays.asList(cursor.getString(22).split("\\s*,\\s*"));
                if (detectedLanguages != null)
                {
                    article.detectedLanguages.addAll(detectedLanguages);
                }
                article.articleType = cursor.getString(23);
                article.authorHandle = cursor.getString(24);
                article.authorPicture = cursor.getString(25);
                article.authorLink = cursor.getString(26);
                article.score = Integer.parseInt(cursor.getString(27));
                article.scoreIcon = cursor.getString(28);
                article.enhancedLayout = Integer.parseInt(cursor.getString(29)) == 0 ? false : true;
                article.mobilizable = Integer.parseInt(cursor.getString(30)) == 0 ? false : true;
                article.mobilized = Integer.parseInt(cursor.getString(31));
                article.translated = Integer.parseInt(cursor.getString(32));
                article.translated_from = cursor.getString(33);
                article.version = Integer.parseInt(cursor.getString(34));
                article.annotations = new JSONArray(cursor.getString(35));
                article.summaries = new JSONArray(cursor.getString(36));

                if (article.origin_title.equals("Web page"))
                {
                    article.category_saved_web_page = 1;
                }

                // localDB mirrors whether the app state reports a pro account at the moment the
                // article is loaded; it is not stored in the table.
                article.localDB = InoReaderApp.appState.isProAccount();

                String CATEGORY_COLUMNS[] = {"tag_id", "timestampUsec", "article_id"};
                // tagged_articles rows for this article become inoCategories, each labelled with
                // the last path segment of its tag id, as in getAllItems.
                catCursor = db.query("tagged_articles", CATEGORY_COLUMNS, "article_id=?", new String[]{Long.toString(articleId)}, null, null, null, null);
                if (catCursor != null)
                {
                    if (catCursor.moveToFirst())
                    {
                        boolean moveToNext;
                        do
                        {
                            InoCategory category = new InoCategory();
                            category.id = catCursor.getString(0);
                            category.label = category.id.substring(category.id.lastIndexOf("/") + 1);
                            article.inoCategories.add(category);
                        } while ((moveToNext = catCursor.moveToNext()));
                    }
                }
                result = article;
            }
        } catch (Exception ex)
        {
            Logger2.error("INOREADER_DB", "DB getArticle exception: " + ex.toString());
        } finally
        {
            // Both cursors are closed here so they are released on the paths that return null as
            // well.
            if (cursor != null)
            {
                cursor.close();
            }
            if (catCursor != null)
            {
                catCursor.close();
            }
        }

        Logger2.info("INOREADER_DB", "DB== getArticle END");
        return result;
    }


    /**
     * Reads the articles of one list id in the list-keyed schema (db_type other than 0), newest
     * timestampUsec first. In that schema _id holds the list id and article_id the article, so
     * each index is one higher than in the main articles table, and column 1 becomes article.id.
     * The schema stops at scoreIcon, so the later article fields keep their defaults.
     */
    public ArrayList getArticles(int listId)
    {
        Logger2.info("WIDGET_DB", "DB== getArticles BEGIN");

        ArrayList articles = new ArrayList();
        Cursor cursor = null;

        try
        {
            // listId is an int, so concatenating it cannot break the statement's quoting.
            String selectQuery = "SELECT  * FROM articles WHERE _id=" + listId + " ORDER BY timestampUsec DESC";
            Logger2.info("WIDGET_DB", "DB== getArticles STATEMENT: " + selectQuery);

            SQLiteDatabase db = getReadableDatabase();
            cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst())
            {
                do
                {
                    InoFeedArticle article = new InoFeedArticle();
                    article.id = cursor.getLong(1);
                    article.title = cursor.getString(2);
                    article.published = Integer.parseInt(cursor.getString(3));
                    article.updated = Integer.parseInt(cursor.getString(4));
                    article.crawlTimeMsec = cursor.getLong(5);
                    article.timestampUsec = cursor.getLong(6);
                    article.canonical = cursor.getString(7);
                    article.author = cursor.getString(8);
                    article.content = cursor.getString(9);
                    article.direction = cursor.getString(10);

                    article.origin_id = cursor.getString(11);
                    article.origin_title = cursor.getString(12);
                    article.origin_htmlUrl = cursor.getString(13);

                    article.category_readed = Integer.parseInt(cursor.getString(14));
                    article.category_seen = Integer.parseInt(cursor.getString(15));
                    article.category_fav = Integer.parseInt(cursor.getString(16));
                    article.category_broadcasted = Integer.parseInt(cursor.getString(17));
                    article.category_liked = Integer.parseInt(cursor.getString(18));

                    article.non_removeable = Integer.parseInt(cursor.getString(19));
                    article.flags = Integer.parseInt(cursor.getString(20));

                    article.hrefImageUrl = cursor.getString(21);
                    article.cardImageUrl = cursor.getString(22);

                    List detectedLanguages = Arrays.asList(cursor.getString(23).split("\\s*,\\s*"));
                    if (detectedLanguages != null)
                    {
                        article.detectedLanguages.addAll(detectedLanguages);
                    }
                    article.articleType = cursor.getString(24);

                    article.authorHandle = cursor.getString(25);
                    article.authorPicture = cursor.getString(26);
                    article.authorLink = cursor.getString(27);
                    article.score = Integer.parseInt(cursor.getString(28));
                    article.scoreIcon = cursor.getString(29);

                    articles.add(article);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex)
        {
            Logger2.error("WIDGET_DB", "DB getArticles exception: " + ex.toString());
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        Logger2.info("WIDGET_DB", "DB== getArticles END");
        return articles;
    }


    /**
     * Counts by loading every row of articles and asking the cursor for its row count rather than
     * running COUNT(*). Returns 0 when the table is empty or the query fails.
     */
    public int getArticlesCount()
    {
        Logger2.info("INOREADER_DB", "DB== getArticlesCount BEGIN");
        int count = 0;
        Cursor cursor = null;

        try
        {
            String countQuery = "SELECT * FROM articles";
            SQLiteDatabase db = getReadableDatabase();
            cursor = db.rawQuery(countQuery, null);
            count = cursor.getCount();
        } catch (Exception ex)
        {
            Logger2.error("INOREADER_DB", "DB getArticlesCount exception: " + ex.toString());
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        Logger2.info("INOREADER_DB", "DB== getArticlesCount END");
        return count;
    }

    /**
     * Returns the articles of one feed, newest first, as InoFeedArticle objects carrying only id
     * and the five category_ state flags; the other fields keep their defaults. sqlEscapeString
     * wraps feedId in quotes and doubles any single quote inside it, so the id is matched as a
     * literal.
     */
    public ArrayList getArticlesIdAndCategoriesOfFeed(String feedId)
    {
        Logger2.info("INOREADER_DB", "DB== getArticlesIdAndCategoriesOfFeed BEGIN");

        String selectQuery;

        ArrayList articles = new ArrayList();
        Cursor cursor = null;

        try
        {
            selectQuery = "SELECT _id,category_readed,category_seen,category_fav,category_broadcasted,category_liked FROM articles WHERE origin_id=" + DatabaseUtils.sqlEscapeString(feedId) + " ORDER BY timestampUsec DESC";

            SQLiteDatabase db = getReadableDatabase();
            cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst())
            {
                do
                {
                    InoFeedArticle articleData = new InoFeedArticle();
                    articleData.id = cursor.getLong(0);
                    articleData.category_readed = Integer.parseInt(cursor.getString(1));
                    articleData.category_seen = Integer.parseInt(cursor.getString(2));
                    articleData.category_fav = Integer.parseInt(cursor.getString(3));
                    articleData.category_broadcasted = Integer.parseInt(cursor.getString(4));
                    articleData.category_liked = Integer.parseInt(cursor.getString(5));

                    articles.add(articleData);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex)
        {
            Logger2.error("INOREADER_DB", "DB getArticlesIdAndCategoriesOfFolder exception: " + ex.toString());
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        Logger2.info("INOREADER_DB", "DB== getArticlesIdAndCategoriesOfFolder END");
        return articles;
    }

    /**
     * Uses the same projection as getArticlesIdAndCategoriesOfFeed, but for all articles whose
     * feed is linked to tagId in tagged_subscriptions. The WHERE on ts.tag_id drops articles whose
     * feed has no link to that tag. Because of the UNIQUE (tag_id, subscription_id) rule, each
     * article appears once per tag.
     */
    public ArrayList getArticlesIdAndCategoriesOfTag(String tagId)
    {
        Logger2.info("INOREADER_DB", "DB== getArticlesIdAndCategoriesOfFolder BEGIN");

        ArrayList articles = new ArrayList();
        Cursor cursor = null;

        try
        {
            String selectQuery = "SELECT _id,category_readed,category_seen,category_fav,category_broadcasted,category_liked FROM articles a LEFT JOIN tagged_subscriptions ts ON a.origin_id=ts.subscription_id WHERE ts.tag_id=" + DatabaseUtils.sqlEscapeString(tagId) + " ORDER BY a.timestampUsec DESC";

            SQLiteDatabase db = getReadableDatabase();
            cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst())
            {
                do
                {
                    InoFeedArticle articleData = new InoFeedArticle();
                    articleData.id = cursor.getLong(0);
                    articleData.category_readed = Integer.parseInt(cursor.getString(1));
                    articleData.category_seen = Integer.parseInt(cursor.getString(2));
                    articleData.category_fav = Integer.parseInt(cursor.getString(3));
                    articleData.category_broadcasted = Integer.parseInt(cursor.getString(4));
                    articleData.category_liked = Integer.parseInt(cursor.getString(5));

                    articles.add(articleData);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex)
        {
            Logger2.error("INOREADER_DB", "DB getArticlesIdAndCategoriesOfFolder exception: " + ex.toString());
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        Logger2.info("INOREADER_DB", "DB== getArticlesIdAndCategoriesOfFolder END");
        return articles;
    }

    /**
     * Builds one SELECT for a stream id and returns its cached articles, each with its tags. The
     * statement is assembled from a base query picked by the stream id plus three pieces:
     * conditions (a time window around newestUsec), state (the articles filter setting) and filter
     * (the search text). An unrecognised stream id leaves selectQuery empty, and an empty list is
     * returned.
     */
    public ArrayList getArticlesWithParentId(String streamId, int maxCount, int maxAgeDays, String searchQuery, Long newestUsec, Long articleId)
    {
        Logger2.info("INOREADER_DB", "DB== getArticlesWithParentId BEGIN: " + maxAgeDays);

        ArrayList articles = new ArrayList();
        Cursor cursor = null;

        try
        {
            String conditions = "";
            SQLiteDatabase db = getReadableDatabase();

            // A negative maxAgeDays asks only for articles newer than newestUsec. Otherwise a
            // positive newestUsec pages from that anchor, and 0 adds no time condition, which
            // gives the first page.
            if (maxAgeDays < 0)
            {
                conditions = " AND timestampUsec>" + Long.toString(newestUsec);
            } else if (newestUsec > 0)
            {
                // Paging follows the sort order. With articlesSortOrder 0 (newest first, DESC
                // below), the next page holds times at or before the anchor; otherwise it holds
                // times at or after it. The anchor article is excluded by _id because the
                // inclusive comparison would return it again, while other articles with the same
                // timestamp still appear.
                if (InoReaderApp.settings.articlesSortOrder == 0)
                {
                    conditions = " AND timestampUsec<=" + Long.toString(newestUsec) + " AND _id!=" + Long.toString(articleId);
                } else
                {
                    conditions = " AND timestampUsec>=" + Long.toString(newestUsec) + " AND _id!=" + Long.toString(articleId);
                }
            }

            String filter = "";
            if (searchQuery != null)
            {
                if (searchQuery.length() > 0)
                {
                    // Spaces become % wildcards, so the words must appear in this order with
                    // anything between them: "foo bar" becomes %foo%bar%. The upper-cased copy is
                    // compared with UPPER(title) and UPPER(content) as a second, case-folded
                    // match. sqlEscapeString quotes each pattern.
                    String likeQuery = "%" + searchQuery.replace(' ', '%') + "%";
                    String uppercaseQuery = "%" + searchQuery.toUpperCase().replace(' ', '%') + "%";
                    filter = " AND (title LIKE " + DatabaseUtils.sqlEscapeString(likeQuery) + " OR content LIKE " + DatabaseUtils.sqlEscapeString(likeQuery) + " OR UPPER(title) LIKE " + DatabaseUtils.sqlEscapeString(uppercaseQuery) + " OR UPPER(content) LIKE " + DatabaseUtils.sqlEscapeString(uppercaseQuery) + ")";
                }
            }

            String state = "";

            String selectQuery = "";

            // The stream checks run in this order and the first match wins, so the
            // state/com.google/ suffixes are tested before the feed prefixes and the /label/ test.
            if (streamId.endsWith("state/com.google/root"))
            {
                // articlesFilter 0 shows all articles, 1 only unread (category_readed=0) and 2
                // only starred (category_fav=1). For the root stream, WHERE 0=0 is always true and
                // gives the AND conditions that follow a WHERE to attach to.
                switch (InoReaderApp.settings.articlesFilter)
                {
                    case 0:
                        state = " WHERE 0=0";
                        break;
                    case 1:
                        state = " WHERE category_readed=0";
                        break;
                    case 2:
                        state = " WHERE category_fav=1";
                        break;
                    default:
                        state = "";
                }
                conditions = state + conditions + filter;
                // Every base query ends with ORDER BY timestampUsec; the direction is appended
                // later from the sort setting.
                selectQuery = "SELECT * FROM articles" + conditions + " ORDER BY timestampUsec";
            } else if (streamId.endsWith("state/com.google/starred"))
            {
                conditions = conditions + filter;
                // The starred stream is fixed to category_fav=1 and ignores the articles filter
                // setting; the annotated and saved web page streams below do the same.
                selectQuery = "SELECT * FROM articles WHERE category_fav=1" + conditions + " ORDER BY timestampUsec";
            } else if (streamId.endsWith("state/com.google/annotated"))
            {
                conditions = conditions + filter;
                // This uses the same annotations length test as getAnnotatedArticles.
                selectQuery = "SELECT * FROM articles WHERE LENGTH(annotations)>12" + conditions + " ORDER BY timestampUsec";
            } else if (streamId.endsWith("state/com.google/saved-web-pages"))
            {
                conditions = conditions + filter;
                // Saved web pages are found by the origin title that replaceintoArticle stores for
                // them.
                selectQuery = "SELECT * FROM articles WHERE origin_title='Web page'" + conditions + " ORDER BY timestampUsec";
            } else if (streamId.endsWith("state/com.google/tags"))
            {
                switch (InoReaderApp.settings.articlesFilter)
                {
                    case 0:
                        state = "";
                        break;
                    case 1:
                        state = " AND category_readed=0";
                        break;
                    case 2:
                        state = " AND category_fav=1";
                        break;
                    default:
                        state = "";
                }
                // articles and tagged_articles both have a timestampUsec column, so the time
                // conditions are rewritten to a.timestampUsec to keep the name unambiguous in the
                // join. _id, title, content and the category_ columns exist only in articles and
                // stay unqualified.
                conditions = state + conditions.replace("timestampUsec", "a.timestampUsec") + filter;
                // This selects articles carrying any tag whose folders row has type tag. An
                // article with several such tags joins once per tag, and GROUP BY a._id folds
                // those rows into one. The column list repeats the order of the main table, so the
                // reading loop's indexes fit this query too.
                selectQuery = "SELECT _id,title,published,updated,crawlTimeMsec,a.timestampUsec,canonical,author,content,direction,origin_id,origin_title,origin_htmlUrl,category_readed,category_seen,category_fav,category_broadcasted,category_liked,non_removeable,flags,image_url,card_image_url,detected_languages,articleType,authorHandle,authorPicture,authorLink,score,scoreIcon,enhancedLayout,mobilizable,mobilized,translated,translated_from,version,annotations,summaries FROM tagged_articles ta JOIN articles a ON a._id=ta.article_id WHERE ta.tag_id IN (SELECT _id FROM folders WHERE type='tag')" + conditions + " GROUP BY a._id ORDER BY a.timestampUsec";

            } else if (streamId.endsWith("state/com.google/searches"))
            {
                switch (InoReaderApp.settings.articlesFilter)
                {
                    case 0:
                    default:
                        state = "";
                        break;
                    case 1:
                        state = " AND category_readed=0";
                        break;
                    case 2:
                        state = " AND category_fav=1";
                }
                conditions = state + conditions.replace("timestampUsec", "a.timestampUsec") + filter;
                // This is the same join as the tags stream, but over folders rows of type
                // active_search.
                selectQuery = "SELECT _id,title,published,updated,crawlTimeMsec,a.timestampUsec,canonical,author,content,direction,origin_id,origin_title,origin_htmlUrl,category_readed,category_seen,category_fav,category_broadcasted,category_liked,non_removeable,flags,image_url,card_image_url,detected_languages,articleType,authorHandle,authorPicture,authorLink,score,scoreIcon,enhancedLayout,mobilizable,mobilized,translated,translated_from,version,annotations,summaries FROM tagged_articles ta JOIN articles a ON a._id=ta.article_id WHERE ta.tag_id IN (SELECT _id FROM folders WHERE type='active_search')" + conditions + " GROUP BY a._id ORDER BY a.timestampUsec";
            } else if ((streamId.startsWith("feed/")))
            {
                switch (InoReaderApp.settings.articlesFilter)
                {
                    case 0:
                    default:
                        state = "";
                        break;
                    case 1:
                        state = " AND category_readed=0";
                        break;
                    case 2:
                        state = " AND category_fav=1";
                }
                conditions = state + conditions + filter;
                // Feed streams read only the articles whose origin_id equals the escaped feed id.
                selectQuery = "SELECT * FROM articles WHERE origin_id=" + DatabaseUtils.sqlEscapeString(streamId) + conditions + " ORDER BY timestampUsec";
            } else if ((streamId.startsWith("user/-/team/")) || (streamId.equals("user/-/state/com.google/broadcast")) || (streamId.startsWith("user/-/channel/")))
            {
                switch (InoReaderApp.settings.articlesFilter)
                {
                    case 0:
                    default:
                        state = "";
                        break;
                    case 1:
                        state = " AND category_readed=0";
                        break;
                    case 2:
                        state = " AND category_fav=1";
                }
                conditions = state + conditions + filter;
                selectQuery = "SELECT * FROM articles WHERE origin_id=" + DatabaseUtils.sqlEscapeString(streamId) + conditions + " ORDER BY timestampUsec";
            } else if (streamId.contains("/label/"))
            {
                switch (InoReaderApp.settings.articlesFilter)
                {
                    case 0:
                    default:
                        state = "";
                        break;
                    case 1:
                        state = " AND category_readed=0";
                        break;
                    case 2:
                        state = " AND category_fav=1";
                }
                conditions = state + conditions.replace("timestampUsec", "a.timestampUsec") + filter;

                // getItemType reads the type of the folders row. For "folder", the articles come
                // from the feeds linked to it in tagged_subscriptions. For any other type,
                // including the empty type of a missing row, they come from articles tagged
                // directly in tagged_articles.
                if (getItemType(streamId).equals("folder"))
                {
                    selectQuery = "SELECT _id,title,published,updated,crawlTimeMsec,a.timestampUsec,canonical,author,content,direction,origin_id,origin_title,origin_htmlUrl,category_readed,category_seen,category_fav,category_broadcasted,category_liked,non_removeable,flags,image_url,card_image_url,detected_languages,articleType,authorHandle,authorPicture,authorLink,score,scoreIcon,enhancedLayout,mobilizable,mobilized,translated,translated_from,version,annotations,summaries FROM articles a LEFT JOIN tagged_subscriptions ts ON a.origin_id=ts.subscription_id WHERE ts.tag_id=" + DatabaseUtils.sqlEscapeString(streamId) + conditions + " ORDER BY a.timestampUsec";
                } else
                {
                    selectQuery = "SELECT _id,title,published,updated,crawlTimeMsec,a.timestampUsec,canonical,author,content,direction,origin_id,origin_title,origin_htmlUrl,category_readed,category_seen,category_fav,category_broadcasted,category_liked,non_removeable,flags,image_url,card_image_url,detected_languages,articleType,authorHandle,authorPicture,authorLink,score,scoreIcon,enhancedLayout,mobilizable,mobilized,translated,translated_from,version,annotations,summaries FROM tagged_articles ta JOIN articles a ON a._id=ta.article_id WHERE ta.tag_id=" + DatabaseUtils.sqlEscapeString(streamId) + conditions + " ORDER BY a.timestampUsec";
                }
            }

            if (!selectQuery.equals(""))
            {
                // articlesSortOrder 0 sorts newest first (DESC) and any other value oldest first.
                // This must agree with the <= or >= chosen above for paging, or pages would
                // overlap or skip articles.
                selectQuery += InoReaderApp.settings.articlesSortOrder == 0 ? (" DESC") : (" ASC");

                // A maxCount of 0 or below adds no LIMIT, so the whole stream is returned.
                if (maxCount > 0)
                {
                    selectQuery += " LIMIT " + Integer.toString(maxCount);
                }

                Logger2.debug("INOREADER_DB", "DB getArticlesWithParentId selectQuery = " + selectQuery);

                cursor = db.rawQuery(selectQuery, null);
                if (cursor.moveToFirst())
                {
                    do
                    {
                        InoFeedArticle article = new InoFeedArticle();
                        article.id = cursor.getLong(0);
                        article.title = cursor.getString(1);
                        article.published = Integer.parseInt(cursor.getString(2));
                        article.updated = Integer.parseInt(cursor.getString(3));
                        article.crawlTimeMsec = cursor.getLong(4);
                        article.timestampUsec = cursor.getLong(5);
                        article.canonical = cursor.getString(6);
                        article.author = cursor.getString(7);
                        article.content = cursor.getString(8);
                        article.direction = cursor.getString(9);

                        article.origin_id = cursor.getString(10);
                        article.origin_title = cursor.getString(11);
                        article.origin_htmlUrl = cursor.getString(12);

                        article.category_readed = Integer.parseInt(cursor.getString(13));
                        article.category_seen = Integer.parseInt(cursor.getString(14));
                        article.category_fav = Integer.parseInt(cursor.getString(15));
                        article.category_broadcasted = Integer.parseInt(cursor.getString(16));
                        article.category_liked = Integer.parseInt(cursor.getString(17));

                        article.non_removeable = Integer.parseInt(cursor.getString(18));
                        article.flags = Integer.parseInt(cursor.getString(19));

                        article.hrefImageUrl = cursor.getString(20);
                        article.cardImageUrl = cursor.getString(21);

                        List detectedLanguages = Arrays.asList(cursor.getString(22).split("\\s*,\\s*"));
                        if (detectedLanguages != null)
                        {
                            article.detectedLanguages.addAll(detectedLanguages);
                        }
                        article.articleType = cursor.getString(23);

                        article.authorHandle = cursor.getString(24);
                        article.authorPicture = cursor.getString(25);
                        article.authorLink = cursor.getString(26);
                        article.score = Integer.parseInt(cursor.getString(27));
                        article.scoreIcon = cursor.getString(28);
                        article.enhancedLayout = Integer.parseInt(cursor.getString(29)) == 0 ? false : true;
                        article.mobilizable = Integer.parseInt(cursor.getString(30)) == 0 ? false : true;
                        article.mobilized = Integer.parseInt(cursor.getString(31));
                        article.translated = Integer.parseInt(cursor.getString(32));
                        article.translated_from = cursor.getString(33);
                        article.version = Integer.parseInt(cursor.getString(34));
                        article.annotations = new JSONArray(cursor.getString(35));
                        article.summaries = new JSONArray(cursor.getString(36));
                        if (article.origin_title.equals("Web page"))
                        {
                            article.category_saved_web_page = 1;
                        }

                        article.localDB = InoReaderApp.appState.isProAccount();
                        articles.add(article);
                    } while (cursor.moveToNext());
                }

                // Tags are loaded with one query per returned article. SELECT * on tagged_articles
                // puts tag_id in column 0, and the label is its last path segment.
                for (int i = 0; i < articles.size(); i++)
                {
                    selectQuery = "SELECT * FROM tagged_articles WHERE article_id=" + Long.toString(((InoFeedArticle) articles.get(i)).id);
                    // This closes the cursor of the article query, or of the previous tag query,
                    // before the variable is reused.
                    if (cursor != null)
                    {
                        cursor.close();
                        cursor = null;
                    }
                    cursor = db.rawQuery(selectQuery, null);
                    if (cursor.moveToFirst())
                    {
                        boolean moveToNext;
                        do
                        {
                            InoCategory category = new InoCategory();
                            category.id = cursor.getString(0);
                            category.label = category.id.substring(category.id.lastIndexOf("/") + 1);

                            ((InoFeedArticle) articles.get(i)).inoCategories.add(category);
                        } while ((moveToNext = cursor.moveToNext()));
                    }
                }
            }
        } catch (Exception ex)
        {
            Logger2.error("INOREADER_DB", "DB getArticlesWithParentId exception: " + ex.toString());
        } finally
        {
            if (cursor != null)
            {
                try
                {
                    cursor.close();
                } catch (Exception ignored)
                {
                }
            }
        }

        Logger2.info("INOREADER_DB", "DB== getArticlesWithParentId END: " + articles.size());
        return articles;
    }

    /**
     * Counts the unread cached articles of one feed with COUNT(*). Returns 0 for an unknown feed
     * or when the query fails.
     */
    public int getFeedArticlesUnreadCount(String feedId)
    {
        Logger2.info("INOREADER_DB", "DB== getFeedArticlesUnreadCount BEGIN");

        int count = 0;

        Cursor cursor = null;

        try
        {
            SQLiteDatabase db = getReadableDatabase();

            String selectQuery = "SELECT COUNT(*) FROM articles WHERE origin_id=" + DatabaseUtils.sqlEscapeString(feedId) + " AND category_readed=0";

            cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst())
            {
                count = cursor.getInt(0);
            }
        } catch (Exception ex)
        {
            Logger2.error("INOREADER_DB", "DB getFeedArticlesUnreadCount exception: " + ex.toString());
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        Logger2.info("INOREADER_DB", "DB== getFeedArticlesUnreadCount END: " + count);
        return count;
    }

    /**
     * Returns the type column of the stored row for a stream id, or an empty string when there is
     * no such row or the lookup fails. getArticlesWithParentId compares the result with "folder"
     * to choose between feed-linked and directly tagged articles.
     */
    public String getItemType(String streamId)
    {
        Logger2.info("INOREADER_DB", "DB== getItemType BEGIN");
        String itemType = "";
        Cursor cursor = null;

        try
        {
            SQLiteDatabase db = getReadableDatabase();
            // Subscription-like ids are looked up in subscriptions and everything else in folders,
            // matching where addItem and replaceintoItem put them.
            cursor = db.query((streamId.startsWith("feed/") || streamId.startsWith("user/-/team/") || streamId.equals("user/-/state/com.google/broadcast") || streamId.startsWith("user/-/channel/")) ? "subscriptions" : "folders", new String[]{"type"}, "_id=?", new String[]{streamId}, null, null, null, null);
            if (cursor != null)
            {
                // With no matching row, moveToFirst returns false and getString throws; the catch
                // then leaves the empty string as the result.
                cursor.moveToFirst();
                itemType = cursor.getString(0);
            }
        } catch (Exception ex)
        {
            Logger2.error("INOREADER_DB", "DB getFolder exception: " + ex.toString());
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        Logger2.info("INOREADER_DB", "DB== getItemType END");
        return itemType;
    }


    /**
     * Reads the same way as getArticles, but from the list table that updateList fills. Indexes
     * are again shifted by one for the leading list id, and fields after scoreIcon keep their
     * defaults.
     */
    public ArrayList getList(int listId)
    {
        Logger2.info("WIDGET_DB", "DB== getList BEGIN");

        ArrayList articles = new ArrayList();
        Cursor cursor = null;

        try
        {
            String selectQuery = "SELECT  * FROM list WHERE _id=" + listId + " ORDER BY timestampUsec DESC";
            Logger2.info("WIDGET_DB", "DB== getList STATEMENT: " + selectQuery);

            SQLiteDatabase db = getReadableDatabase();
            cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst())
            {
                do
                {
                    InoFeedArticle article = new InoFeedArticle();
                    article.id = cursor.getLong(1);
                    article.title = cursor.getString(2);
                    article.published = Integer.parseInt(cursor.getString(3));
                    article.updated = Integer.parseInt(cursor.getString(4));
                    article.crawlTimeMsec = cursor.getLong(5);
                    article.timestampUsec = cursor.getLong(6);
                    article.canonical = cursor.getString(7);
                    article.author = cursor.getString(8);
                    article.content = cursor.getString(9);
                    article.direction = cursor.getString(10);

                    article.origin_id = cursor.getString(11);
                    article.origin_title = cursor.getString(12);
                    article.origin_htmlUrl = cursor.getString(13);

                    article.category_readed = Integer.parseInt(cursor.getString(14));
                    article.category_seen = Integer.parseInt(cursor.getString(15));
                    article.category_fav = Integer.parseInt(cursor.getString(16));
                    article.category_broadcasted = Integer.parseInt(cursor.getString(17));
                    article.category_liked = Integer.parseInt(cursor.getString(18));

                    article.non_removeable = Integer.parseInt(cursor.getString(19));
                    article.flags = Integer.parseInt(cursor.getString(20));

                    article.hrefImageUrl = cursor.getString(21);
                    article.cardImageUrl = cursor.getString(22);

                    List detectedLanguages = Arrays.asList(cursor.getString(23).split("\\s*,\\s*"));
                    if (detectedLanguages != null)
                    {
                        article.detectedLanguages.addAll(detectedLanguages);
                    }
                    article.articleType = cursor.getString(24);

                    article.authorHandle = cursor.getString(25);
                    article.authorPicture = cursor.getString(26);
                    article.authorLink = cursor.getString(27);
                    article.score = Integer.parseInt(cursor.getString(28));
                    article.scoreIcon = cursor.getString(29);

                    articles.add(article);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex)
        {
            Logger2.error("WIDGET_DB", "DB getList exception: " + ex.toString());
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        Logger2.info("WIDGET_DB", "DB== getList END");
        return articles;
    }


    /**
     * Returns every offline_items row as an OfflineItem. Column 2, named count, becomes
     * maxArticles; the other columns keep the schema order of id, flags, newest_time, last_sync
     * and updated_usec.
     */
    public ArrayList getOfflineItems()
    {
        Logger2.info("INOREADER_DB", "DB== getOfflineItems BEGIN");

        ArrayList items = new ArrayList();
        Cursor cursor = null;

        try
        {
            SQLiteDatabase db = getReadableDatabase();
            cursor = db.query("offline_items", null, null, null, null, null, null, null);
            if (cursor.moveToFirst())
            {
                do
                {
                    OfflineItem item = new OfflineItem();

                    item.id = cursor.getString(0);
                    item.flags = cursor.getInt(1);
                    item.maxArticles = cursor.getInt(2);
                    item.newestTime = cursor.getLong(3);
                    item.lastSync = cursor.getInt(4);
                    item.updatedUsec = cursor.getLong(5);

                    items.add(item);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex)
        {
            Logger2.error("INOREADER_DB", "DB getOfflineItems exception: " + ex.toString());
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        Logger2.info("INOREADER_DB", "DB== getOfflineItems END");
        return items;
    }

    /**
     * Returns the value stored under a name in params, or the empty string when the name is absent
     * or the query fails, so callers test for "" rather than null. The name is a bound argument,
     * so it needs no escaping. String.valueOf turns a null name into the text "null", which is
     * then looked up like any other name.
     */
    public String getParamValue(String nameString)
    {
        Logger2.info("INOREADER_DB", "DB== getParamValue BEGIN");

        String value = "";
        Cursor cursor = null;

        try
        {
            String selectQuery = "SELECT * FROM params WHERE name=?";
            SQLiteDatabase db = getReadableDatabase();
            cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(nameString)});
            if (cursor.moveToFirst())
            {
                // Column 1 is value, after name, in the params schema.
                value = cursor.getString(1);
            }
        } catch (Exception ex)
        {
            Logger2.error("INOREADER_DB", "DB getParamValue exception: " + ex.toString());
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        Logger2.info("INOREADER_DB", "DB== getParamValue END");
        return value;
    }

    /**
     * Returns the queued message with the smallest time, or null when the queue is empty. It does
     * not remove the message; deleteServerMessage with the returned id does that.
     */
    public CacheRecord getServerMessage()
    {
        Logger2.info("INOREADER_DB", "DB== getSrvMsg BEGIN");

        CacheRecord result = null;
        Cursor cursor = null;

        try
        {
            String selectQuery = "SELECT * FROM message_queue ORDER BY time ASC LIMIT 1";
            SQLiteDatabase db = getReadableDatabase();
            cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst())
            {
                result = new CacheRecord();
                result.id = cursor.getInt(0);
                result.message = cursor.getString(1);
                Logger2.debug("INOREADER_DB", "DB getSrvMsg: " + (String) result.message);
                // Messages are stored SQL-escaped, so the added quotes are stripped again
                if ((String) result.message != null)
                {
                    String stored = (String) result.message;
                    // putServerMessage stored the text through sqlEscapeString, which wraps it in
                    // single quotes and doubles inner ones; this undoes both steps. Example: the
                    // stored 'it''s' gives it's.
                    result.message = stored.substring(1, stored.length() - 1).replace("''", "'");
                }
                result.time = cursor.getLong(2);
            }
        } catch (Exception ex)
        {
            Logger2.error("INOREADER_DB", "DB getSrvMsg exception: " + ex.toString());
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        Logger2.info("INOREADER_DB", "DB== getSrvMsg END");
        return result;
    }

    /**
     * Returns up to 1000 cached articles with category_fav=1, in whatever order SQLite returns
     * them, using the same column mapping as getAnnotatedArticles. Tags and localDB are not filled
     * in.
     */
    public ArrayList getStarredArticles()
    {
        Logger2.info("INOREADER_DB", "DB== getStarredArticles BEGIN");

        ArrayList articles = new ArrayList();

        Cursor cursor = null;
        try
        {
            SQLiteDatabase db = getReadableDatabase();
            String selectQuery = "SELECT * FROM articles WHERE category_fav=1 LIMIT " + Integer.toString(1000);
            cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst())
            {
                do
                {
                    InoFeedArticle article = new InoFeedArticle();

                    article.id = cursor.getLong(0);
                    article.title = cursor.getString(1);
                    article.published = Integer.parseInt(cursor.getString(2));
                    article.updated = Integer.parseInt(cursor.getString(3));
                    article.crawlTimeMsec = cursor.getLong(4);
                    article.timestampUsec = cursor.getLong(5);
                    article.canonical = cursor.getString(6);
                    article.author = cursor.getString(7);
                    article.content = cursor.getString(8);
                    article.direction = cursor.getString(9);

                    article.origin_id = cursor.getString(10);
                    article.origin_title = cursor.getString(11);
                    article.origin_htmlUrl = cursor.getString(12);

                    article.category_readed = Integer.parseInt(cursor.getString(13));
                    article.category_seen = Integer.parseInt(cursor.getString(14));
                    article.category_fav = Integer.parseInt(cursor.getString(15));
                    article.category_broadcasted = Integer.parseInt(cursor.getString(16));
                    article.category_liked = Integer.parseInt(cursor.getString(17));

                    article.non_removeable = Integer.parseInt(cursor.getString(18));
                    article.flags = Integer.parseInt(cursor.getString(19));

                    article.hrefImageUrl = cursor.getString(20);
                    article.cardImageUrl = cursor.getString(21);

                    List detectedLanguages = Arrays.asList(cursor.getString(22).split("\\s*,\\s*"));
                    if (detectedLanguages != null)
                    {
                        article.detectedLanguages.addAll(detectedLanguages);
                    }
                    article.articleType = cursor.getString(23);

                    article.authorHandle = cursor.getString(24);
                    article.authorPicture = cursor.getString(25);
                    article.authorLink = cursor.getString(26);
                    article.score = Integer.parseInt(cursor.getString(27));
                    article.scoreIcon = cursor.getString(28);
                    article.enhancedLayout = Integer.parseInt(cursor.getString(29)) == 0 ? false : true;
                    article.mobilizable = Integer.parseInt(cursor.getString(30)) == 0 ? false : true;
                    article.mobilized = Integer.parseInt(cursor.getString(31));
                    article.translated = Integer.parseInt(cursor.getString(32));
                    article.translated_from = cursor.getString(33);
                    article.version = Integer.parseInt(cursor.getString(34));
                    article.annotations = new JSONArray(cursor.getString(35));
                    article.summaries = new JSONArray(cursor.getString(36));

                    if (article.origin_title.equals("Web page"))
                    {
                        article.category_saved_web_page = 1;
                    }

                    articles.add(article);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex)
        {
            Logger2.error("INOREADER_DB", "DB getStarredArticles exception: " + ex.toString());
        } finally
        {
            if (cursor != null)
            {
                try
                {
                    cursor.close();
                } catch (Exception ignored)
                {

                }
            }
        }

        Logger2.info("INOREADER_DB", "DB== getStarredArticles END");
        return articles;
    }

    /**
     * Returns, as Long values, the ids of unread articles from feeds linked to folderId in
     * tagged_subscriptions, newest first.
     */
    public ArrayList getUnreadArticleIdsOfFolder(String folderId)
    {
        Logger2.info("INOREADER_DB", "DB== getUnreadArticlesIdOfFolder BEGIN");

        ArrayList articles = new ArrayList();
        Cursor cursor = null;

        try
        {
            String selectQuery = "SELECT _id FROM articles a LEFT JOIN tagged_subscriptions ts ON a.origin_id=ts.subscription_id WHERE (a.category_readed=0 AND ts.tag_id=" + DatabaseUtils.sqlEscapeString(folderId) + ") ORDER BY a.timestampUsec DESC";

            SQLiteDatabase db = getReadableDatabase();
            cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst())
            {
                do
                {
                    articles.add(cursor.getLong(0));
                } while (cursor.moveToNext());
            }
        } catch (Exception ex)
        {
            Logger2.error("INOREADER_DB", "DB getUnreadArticlesIdOfFolder exception: " + ex.toString());
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        Logger2.info("INOREADER_DB", "DB== getUnreadArticlesIdOfFolder END");
        return articles;
    }

    /**
     * Looks up the user_info row for the user id stored in params, and returns null when no such
     * row exists or reading fails. Columns 0 to 21 are read in schema order. The four daily limit
     * and usage columns that setUserInfo writes after them are not read back here.
     */
    public UserProfile getUserInfo()
    {
        Logger2.info("INOREADER_DB", "DB== getUserInfo BEGIN");

        UserProfile userInfo = null;
        Cursor cursor = null;
        try
        {
            SQLiteDatabase db = getReadableDatabase();
            String userId = getParamValue("userId");
            // getParamValue gives an empty string rather than null for a missing id, and the
            // escaped empty id then matches no row.
            if (userId != null)
            {
                String selectQuery = "SELECT * FROM user_info WHERE userId=" + DatabaseUtils.sqlEscapeString(userId);
                cursor = db.rawQuery(selectQuery, null);
                if (cursor.moveToFirst())
                {
                    userInfo = new UserProfile();
                    userInfo.userId = cursor.getString(0);
                    userInfo.userName = cursor.getString(1);
                    userInfo.userProfileId = cursor.getString(2);
                    userInfo.userEmail = cursor.getString(3);
                    userInfo.isBloggerUser = Integer.parseInt(cursor.getString(4)) == 0 ? false : true;
                    userInfo.signupTimeSec = Integer.parseInt(cursor.getString(5));
                    userInfo.isMultiLoginEnabled = Integer.parseInt(cursor.getString(6)) == 0 ? false : true;
                    userInfo.confirmed = cursor.getString(7);
                    userInfo.registeredOn = cursor.getString(8);
                    userInfo.confirmedOn = cursor.getString(9);
                    userInfo.timezone = cursor.getString(10);
                    userInfo.locale = cursor.getString(11);
                    userInfo.dateFormat = cursor.getString(12);
                    // An unparsable value keeps the previously parsed number
                    int temp = 0;
                    try
                    {
                        // Example: column 13 holding 1 and column 14 holding abc give
                        // disableSocial "1" and imageProxyEnabled "1".
                        temp = Integer.valueOf(cursor.getString(13));
                    } catch (NumberFormatException e)
                    {

                    }
                    userInfo.disableSocial = temp + "";
                    try
                    {
                        temp = Integer.valueOf(cursor.getString(14));
                    } catch (NumberFormatException e)
                    {
                    }
                    userInfo.imageProxyEnabled = temp + "";
                    userInfo.separateTags = cursor.getString(15);
                    userInfo.unreadCountLimit = cursor.getString(16);
                    userInfo.accountType = cursor.getString(17);
                    userInfo.accountTypeValidUntil = cursor.getString(18);

                    try
                    {
                        // For a non-number, articleTranslations keeps whatever value UserProfile
                        // starts with.
                        userInfo.articleTranslations = Integer.valueOf(cursor.getString(19));
                    } catch (NumberFormatException e)
                    {
                    }

                    userInfo.articleTranslateTo = cursor.getString(20);
                    userInfo.articleTranslateFrom = cursor.getString(21);
                }
            }
        } catch (Exception ex)
        {
            Logger2.error("INOREADER_DB", "DB getUserInfo exception: " + ex.toString());
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        Logger2.info("INOREADER_DB", "DB== getUserInfo END");
        return userInfo;
    }

    /**
     * Returns all per-item view settings written by saveItemSettings as RowState objects (id,
     * viewStyle, viewOrder), in table order. A non-numeric style or order ends the load, returning
     * the rows read before it.
     */
    public ArrayList loadItemSettings()
    {
        Logger2.info("INOREADER_DB", "DB== loadItemSettings BEGIN");

        ArrayList ret = new ArrayList();

        Cursor cursor = null;

        try
        {
            SQLiteDatabase db = getWritableDatabase();
            db.execSQL("PRAGMA synchronous=OFF");
            cursor = db.rawQuery("SELECT * FROM item_settings", null);
            if (cursor.moveToFirst())
            {
                do
                {
                    RowState item = new RowState();
                    item.id = cursor.getString(0);
                    item.viewStyle = Integer.parseInt(cursor.getString(1));
                    item.viewOrder = Integer.parseInt(cursor.getString(2));
                    ret.add(item);
                } while ((cursor.moveToNext()));
            }
        } catch (Exception ex)
        {
            Logger2.error("INOREADER_DB", "DB loadItemSettings exception: " + ex.toString());
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        Logger2.info("INOREADER_DB", "DB== loadItemSettings END");
        return ret;
    }


    /**
     * SQLiteOpenHelper calls this when the file has no tables yet, and onUpgrade calls it directly
     * after dropping tables. CREATE TABLE IF NOT EXISTS leaves tables that were not dropped as
     * they are.
     */
    @Override
    public final void onCreate(SQLiteDatabase db)
    {
        switch (this.db_type)
        {
            // Type 0 is the main reader database, any other type the widget database
            case 0:
                if (db == null)
                {
                    db = getWritableDatabase();
                    db.execSQL("PRAGMA synchronous=OFF");
                }

                // folders and subscriptions share one column layout, so addItem, getAllItems and
                // replaceintoItem use a single field mapping for both.
                db.execSQL("CREATE TABLE IF NOT EXISTS folders(_id TEXT NOT NULL PRIMARY KEY,sortid TEXT NOT NULL,title TEXT NOT NULL,firstitemmsec INTEGER NOT NULL,url TEXT NOT NULL,htmlUrl TEXT NOT NULL,iconUrl TEXT NOT NULL,unread_cnt INTEGER NOT NULL,unread_cnt_offline INTEGER NOT NULL,unseen_cnt INTEGER NOT NULL,preference TEXT NOT NULL,type TEXT NOT NULL,custom_order INTEGER NOT NULL,feedType TEXT NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS subscriptions(_id TEXT NOT NULL PRIMARY KEY,sortid TEXT NOT NULL,title TEXT NOT NULL,firstitemmsec INTEGER NOT NULL,url TEXT NOT NULL,htmlUrl TEXT NOT NULL,iconUrl TEXT NOT NULL,unread_cnt INTEGER NOT NULL,unread_cnt_offline INTEGER NOT NULL,unseen_cnt INTEGER NOT NULL,preference TEXT NOT NULL,type TEXT NOT NULL,custom_order INTEGER NOT NULL,feedType TEXT NOT NULL)");
                // SELECT * readers depend on this column order. Adding or moving a column shifts
                // every index in those reading loops, while getArticle, which names its columns,
                // is not affected.
                db.execSQL("CREATE TABLE IF NOT EXISTS articles(_id INTEGER NOT NULL PRIMARY KEY,title STRING NOT NULL,published INTEGER NOT NULL,updated INTEGER NOT NULL,crawlTimeMsec INTEGER NOT NULL,timestampUsec INTEGER NOT NULL,canonical STRING NOT NULL,author STRING NOT NULL,content STRING NOT NULL,direction STRING NOT NULL,origin_id STRING NOT NULL,origin_title STRING NOT NULL,origin_htmlUrl STRING NOT NULL,category_readed INTEGER NOT NULL,category_seen INTEGER NOT NULL,category_fav INTEGER NOT NULL,category_broadcasted INTEGER NOT NULL,category_liked INTEGER NOT NULL,non_removeable INTEGER NOT NULL,flags INTEGER NOT NULL,image_url STRING NOT NULL,card_image_url STRING NOT NULL,detected_languages STRING NOT NULL,articleType STRING NOT NULL,authorHandle STRING NOT NULL,authorPicture STRING NOT NULL,authorLink STRING NOT NULL,score STRING NOT NULL,scoreIcon STRING NOT NULL,enhancedLayout INTEGER NOT NULL,mobilizable INTEGER NOT NULL,mobilized INTEGER NOT NULL,translated INTEGER NOT NULL,translated_from STRING NOT NULL,version INTEGER NOT NULL,annotations STRING NOT NULL,summaries STRING NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS timestamp(_id TEXT NOT NULL PRIMARY KEY,timestampUsec INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS subscriptions_reads(_id STRING NOT NULL PRIMARY KEY,reads INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS params(name TEXT NOT NULL PRIMARY KEY,value TEXT NOT NULL)");
                // UNIQUE ON CONFLICT REPLACE makes a repeated (tag, subscription) pair overwrite
                // its old row; the REPLACE INTO writers depend on this to avoid duplicates.
                db.execSQL("CREATE TABLE IF NOT EXISTS tagged_subscriptions(tag_id TEXT NOT NULL,subscription_id TEXT NOT NULL,UNIQUE (tag_id,subscription_id) ON CONFLICT REPLACE)");
                db.execSQL("CREATE INDEX taged_subscription_id ON tagged_subscriptions (subscription_id,tag_id)");
                // The same rule applies to (tag, article) pairs. The index that follows orders
                // rows by tag_id and then timestampUsec.
                db.execSQL("CREATE TABLE IF NOT EXISTS tagged_articles(tag_id TEXT NOT NULL,timestampUsec INTEGER NOT NULL,article_id INTEGER NOT NULL,UNIQUE (tag_id,article_id) ON CONFLICT REPLACE)");
                db.execSQL("CREATE INDEX tag_id_timeUsec ON tagged_articles (tag_id,timestampUsec)");
                db.execSQL("CREATE TABLE IF NOT EXISTS user_info(userId TEXT NOT NULL PRIMARY KEY,userName TEXT NOT NULL,userProfileId TEXT NOT NULL,userEmail TEXT NOT NULL,isBloggerUser INTEGER NOT NULL,signupTimeSec INTEGER NOT NULL,isMultiLoginEnabled INTEGER NOT NULL,confirmed TEXT NOT NULL,registeredOn TEXT NOT NULL,confirmedOn TEXT NOT NULL,timezone TEXT NOT NULL,locale TEXT NOT NULL,dateFormat TEXT NOT NULL,disableSocial TEXT NOT NULL,imageProxyEnabled TEXT NOT NULL,separateTags TEXT NOT NULL,unreadCountLimit TEXT NOT NULL,accountType TEXT NOT NULL,accountTypeValidUntil TEXT NOT NULL,articleTranslations INTEGER NOT NULL,articleTranslateTo TEXT NOT NULL,articleTranslateFrom TEXT NOT NULL,tts_daily_limit INTEGER NOT NULL,tts_daily_usage INTEGER NOT NULL,translate_daily_limit INTEGER NOT NULL,translate_daily_usage INTEGER NOT NULL)");
                // AUTOINCREMENT gives each queued message an id that SQLite does not reuse after
                // deletion, so an id taken from getServerMessage cannot later refer to a different
                // message.
                db.execSQL("CREATE TABLE IF NOT EXISTS message_queue(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,message TEXT NOT NULL,time INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS item_settings(_id TEXT NOT NULL PRIMARY KEY,view_style INTEGER NOT NULL,view_order INTEGER NOT NULL)");


                // count holds OfflineItem.maxArticles; newest_time and last_sync are the values
                // onUpgrade and setNullTimesOfflineItems reset to 0.
                db.execSQL("CREATE TABLE IF NOT EXISTS offline_items(_id TEXT NOT NULL PRIMARY KEY,flags INTEGER NOT NULL,count INTEGER NOT NULL,newest_time INTEGER NOT NULL,last_sync INTEGER NOT NULL,updated_usec INTEGER NOT NULL)");

                db.execSQL("CREATE TABLE IF NOT EXISTS purchases(_id TEXT NOT NULL PRIMARY KEY,order_id TEXT NOT NULL,package_name TEXT NOT NULL,product_id TEXT NOT NULL,time INTEGER NOT NULL,state INTEGER NOT NULL,auto_renew INTEGER NOT NULL,acknowledged INTEGER NOT NULL,status INTEGER NOT NULL)");

                break;
            default:
                if (db == null)
                {
                    db = getWritableDatabase();
                    db.execSQL("PRAGMA synchronous=OFF");
                }

                // In this schema _id is the list id and article_id is the article, so one article
                // can sit in several lists. The columns stop at scoreIcon, and the UNIQUE rule
                // replaces a repeated (list, article) pair.
                db.execSQL("CREATE TABLE IF NOT EXISTS articles(_id INTEGER NOT NULL,article_id INTEGER NOT NULL,title STRING NOT NULL,published INTEGER NOT NULL,updated INTEGER NOT NULL,crawlTimeMsec INTEGER NOT NULL,timestampUsec INTEGER NOT NULL,canonical STRING NOT NULL,author STRING NOT NULL,content STRING NOT NULL,direction STRING NOT NULL,origin_id STRING NOT NULL,origin_title STRING NOT NULL,origin_htmlUrl STRING NOT NULL,category_readed INTEGER NOT NULL,category_seen INTEGER NOT NULL,category_fav INTEGER NOT NULL,category_broadcasted INTEGER NOT NULL,category_liked INTEGER NOT NULL,non_removeable INTEGER NOT NULL,flags INTEGER NOT NULL,image_url STRING NOT NULL,card_image_url STRING NOT NULL,detected_languages STRING NOT NULL,articleType STRING NOT NULL,authorHandle STRING NOT NULL,authorPicture STRING NOT NULL,authorLink STRING NOT NULL,score STRING NOT NULL,scoreIcon STRING NOT NULL,UNIQUE (_id,article_id) ON CONFLICT REPLACE)");
                // The list table has the same layout and keying as articles here; updateList and
                // getList work on it.
                db.execSQL("CREATE TABLE IF NOT EXISTS list(_id INTEGER NOT NULL,article_id INTEGER NOT NULL,title STRING NOT NULL,published INTEGER NOT NULL,updated INTEGER NOT NULL,crawlTimeMsec INTEGER NOT NULL,timestampUsec INTEGER NOT NULL,canonical STRING NOT NULL,author STRING NOT NULL,content STRING NOT NULL,direction STRING NOT NULL,origin_id STRING NOT NULL,origin_title STRING NOT NULL,origin_htmlUrl STRING NOT NULL,category_readed INTEGER NOT NULL,category_seen INTEGER NOT NULL,category_fav INTEGER NOT NULL,category_broadcasted INTEGER NOT NULL,category_liked INTEGER NOT NULL,non_removeable INTEGER NOT NULL,flags INTEGER NOT NULL,image_url STRING NOT NULL,card_image_url STRING NOT NULL,detected_languages STRING NOT NULL,articleType STRING NOT NULL,authorHandle STRING NOT NULL,authorPicture STRING NOT NULL,authorLink STRING NOT NULL,score STRING NOT NULL,scoreIcon STRING NOT NULL,UNIQUE (_id,article_id) ON CONFLICT REPLACE)");

                break;
        }
    }

    /**
     * Any version change rebuilds the cache instead of migrating it: the dropped tables come back
     * empty through onCreate.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int arg1, int arg2)
    {
        switch (this.db_type)
        {
            case 0:
                // message_queue, item_settings, offline_items and purchases are not dropped, so
                // queued messages, view settings, offline items and purchases survive an upgrade.
                db.execSQL("DROP TABLE IF EXISTS folders");
                db.execSQL("DROP TABLE IF EXISTS subscriptions");
                db.execSQL("DROP TABLE IF EXISTS articles");
                db.execSQL("DROP TABLE IF EXISTS timestamp");
                db.execSQL("DROP TABLE IF EXISTS subscriptions_reads");
                db.execSQL("DROP TABLE IF EXISTS params");
                db.execSQL("DROP TABLE IF EXISTS tagged_subscriptions");
                db.execSQL("DROP TABLE IF EXISTS tagged_articles");
                db.execSQL("DROP TABLE IF EXISTS user_info");
                db.execSQL("DROP INDEX IF EXISTS taged_subscription_id");
                db.execSQL("DROP INDEX IF EXISTS tag_id_timeUsec");
                onCreate(db);

                // With the articles gone, offline items get newest_time and last_sync set back to
                // 0, the same reset setNullTimesOfflineItems performs.
                db.execSQL("UPDATE offline_items SET newest_time=0,last_sync=0");
                break;
            default:
                // In the list-keyed schema both tables are dropped and rebuilt, losing every list
                // until updateArticles and updateList fill them again.
                db.execSQL("DROP TABLE IF EXISTS articles");
                db.execSQL("DROP TABLE IF EXISTS list");
                onCreate(db);
                break;
        }
    }

    /**
     * Appends one message to message_queue with a new autoincrement _id. On failure it returns
     * after logging, and nothing is queued.
     */
    public void putServerMessage(CacheRecord msg)
    {
        Logger2.info("INOREADER_DB", "DB== putSrvMsg BEGIN");

        try
        {
            SQLiteDatabase db = getWritableDatabase();
            db.execSQL("PRAGMA synchronous=OFF");
            ContentValues values = new ContentValues();

            Logger2.debug("INOREADER_DB", "DB putSrvMsg: " + (String) msg.message);
            // The text is stored in escaped form, quotes included, and getServerMessage strips
            // them again, so the two methods must change together.
            values.put("message", DatabaseUtils.sqlEscapeString((String) msg.message));
            values.put("time", msg.time);
            db.insert("message_queue", null, values);
        } catch (Exception ex)
        {
            ErrorLogger.log(ex, new StringBuilder("DB putSrvMsg exception: "), "INOREADER_DB");
            return;
        }

        Logger2.info("INOREADER_DB", "DB== putSrvMsg END");
    }

    /**
     * Deletes the offline item with the given id, then calls ReaderUtils.exportSoon.
     */
    public void removeOfflineItem(OfflineItem item)
    {
        Logger2.info("INOREADER_DB", "DB== removeOfflineItem BEGIN");

        try
        {
            SQLiteDatabase db = getWritableDatabase();
            db.execSQL("PRAGMA synchronous=OFF");
            db.delete("offline_items", "_id = ?", new String[]{String.valueOf(item.id)});
        } catch (Exception ex)
        {
            ErrorLogger.log(ex, new StringBuilder("DB removeOfflineItem exception: "), "INOREADER_DB");
        }

        Logger2.info("INOREADER_DB", "DB== removeOfflineItem END");

        // This runs even when the delete failed, since the catch above does not return.
        ReaderUtils.exportSoon();
    }

    /**
     * Renames a folder by its last path segment. A read pass finds the full id, and three updates
     * then move the folder row and all its links to the new id.
     */
    public void renameFolder(String oldLabel, String label)
    {
        Logger2.info("INOREADER_DB", "DB== renameFolder BEGIN");

        Cursor cursor = null;
        String folderId = "";

        try
        {
            SQLiteDatabase db = getReadableDatabase();
            // The scan keeps everything up to and including the last slash of the id whose last
            // segment equals oldLabel: user/1005/label/News with oldLabel News gives
            // user/1005/label/. If several ids match, the last row read wins. With no match, or an
            // empty table, the prefix stays empty.
            cursor = db.rawQuery("SELECT _id FROM folders", null);
            if (cursor != null)
            {
                cursor.moveToFirst();
                String id;
                int lastSlash;
                boolean moveToNext;
                do
                {
                    id = cursor.getString(0);
                    lastSlash = id.lastIndexOf("/");
                    if (id.substring(lastSlash + 1).equals(oldLabel))
                    {
                        folderId = id.substring(0, lastSlash + 1);
                    }
                } while ((moveToNext = cursor.moveToNext()));
            }
        } catch (Exception ex)
        {
            Logger2.error("INOREADER_DB", "DB renameFolder (1) exception: " + ex.toString());
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        try
        {
            SQLiteDatabase db = getWritableDatabase();
            db.execSQL("PRAGMA synchronous=OFF");
            ContentValues values = new ContentValues();

            // The new id is the prefix plus label, for example user/1005/label/World, and the
            // title becomes label. The three updates are separate statements, so a failure
            // part-way leaves the earlier ones applied.
            values.put("_id", folderId + label);
            values.put("title", label);
            db.update("folders", values, "_id= ?", new String[]{
                    folderId + oldLabel
            });

            values = new ContentValues();
            values.put("tag_id", folderId + label);
            // Moving the links in tagged_subscriptions and tagged_articles keeps feeds and
            // articles attached to the renamed folder; without these two updates they would still
            // point at the old id.
            db.update("tagged_subscriptions", values, "tag_id= ?", new String[]{
                    folderId + oldLabel
            });

            values = new ContentValues();
            values.put("tag_id", folderId + label);
            db.update("tagged_articles", values, "tag_id= ?", new String[]{
                    folderId + oldLabel
            });
        } catch (Exception ex)
        {
            ErrorLogger.log(ex, new StringBuilder("DB renameFolder (2) exception: "), "INOREADER_DB");
        }

        Logger2.info("INOREADER_DB", "DB== renameFolder END");
    }

    /**
     * Inserts or overwrites one article row by _id and adds its tag links.
     */
    public void replaceintoArticle(InoFeedArticle article)
    {
        Logger2.info("INOREADER_DB", "DB== replaceintoArticle BEGIN");

        try
        {
            SQLiteDatabase db = getWritableDatabase();
            db.execSQL("PRAGMA synchronous=OFF");
            // detectedLanguages is stored as one comma-joined string, which the readers split
            // again on commas.
            String query = TextUtils.join(",", article.detectedLanguages);
            if (query == null)
            {
                query = "";
            }
            // String fields go through sqlEscapeString and numbers are concatenated as text. The
            // origin title becomes "Web page" when category_saved_web_page is set, which is how
            // readers restore that flag. The booleans are written as the characters 1 and 0, and
            // annotations and summaries as their JSON text.
            query = "REPLACE INTO articles(_id,title,published,updated,crawlTimeMsec,timestampUsec,canonical,author,content,direction,origin_id,origin_title,origin_htmlUrl,category_readed,category_seen,category_fav,category_broadcasted,category_liked,non_removeable,flags,image_url,card_image_url,detected_languages,articleType,authorHandle,authorPicture,authorLink,score,scoreIcon,enhancedLayout,mobilizable,mobilized,translated,translated_from,version,annotations,summaries) VALUES (" + Long.toString(article.id) + "," + DatabaseUtils.sqlEscapeString(article.title) + "," + Long.toString(article.published) + "," + Integer.toString(article.updated)
                    + "," + Long.toString(article.crawlTimeMsec) + "," + Long.toString(article.timestampUsec) + "," + DatabaseUtils.sqlEscapeString(article.canonical) + "," + DatabaseUtils.sqlEscapeString(article.author) + "," + DatabaseUtils.sqlEscapeString(article.content) + "," + DatabaseUtils.sqlEscapeString(article.direction) + ","
                    + DatabaseUtils.sqlEscapeString(article.origin_id) + "," + DatabaseUtils.sqlEscapeString(article.category_saved_web_page != 0 ? "Web page" : article.origin_title) + "," + DatabaseUtils.sqlEscapeString(article.origin_htmlUrl) + "," + Integer.toString(article.category_readed) + "," + Integer.toString(article.category_seen) + "," + Integer.toString(article.category_fav)
                    + "," + Integer.toString(article.category_broadcasted) + "," + Integer.toString(article.category_liked) + "," + Integer.toString(article.non_removeable) + "," + Integer.toString(article.flags) + "," + DatabaseUtils.sqlEscapeString(article.hrefImageUrl) + "," + DatabaseUtils.sqlEscapeString(article.cardImageUrl) + "," + DatabaseUtils.sqlEscapeString(query)
                    + "," + DatabaseUtils.sqlEscapeString(article.articleType) + "," + DatabaseUtils.sqlEscapeString(article.authorHandle) + "," + DatabaseUtils.sqlEscapeString(article.authorPicture) + "," + DatabaseUtils.sqlEscapeString(article.authorLink) + "," + Integer.toString(article.score) + "," + DatabaseUtils.sqlEscapeString(article.scoreIcon) + ","
                    + (article.enhancedLayout ? '1' : '0') + "," + (article.mobilizable ? '1' : '0') + "," + Integer.toString(article.mobilized) + "," + Integer.toString(article.translated) + "," + DatabaseUtils.sqlEscapeString(article.translated_from) + "," + Integer.toString(article.version) + "," + DatabaseUtils.sqlEscapeString(article.annotations.toString()) + "," + DatabaseUtils.sqlEscapeString(article.summaries.toString()) + ");";
            db.execSQL(query);

            // Each category becomes a tagged_articles row stamped with the article's
            // timestampUsec. Tags already linked to the article but absent from inoCategories stay
            // in place.
            for (int i = 0; i < article.inoCategories.size(); i++)
            {
                db.execSQL("REPLACE INTO tagged_articles(tag_id,timestampUsec,article_id) VALUES (" + DatabaseUtils.sqlEscapeString(article.inoCategories.get(i).id) + "," + Long.toString(article.timestampUsec) + "," + Long.toString(article.id) + ");");
            }
        } catch (Exception ex)
        {
            ErrorLogger.log(ex, new StringBuilder("DB replaceintoArticle exception: "), "INOREADER_DB");
        }

        Logger2.info("INOREADER_DB", "DB== replaceintoArticle END");
    }

    /**
     * Runs the same statements as replaceintoArticle for each article in the Vector. The try
     * surrounds the whole loop, so an exception on one article skips all the articles after it,
     * while the ones before it stay written.
     */
    public void replaceintoArticles(Vector articles)
    {
        Logger2.info("INOREADER_DB", "DB== replaceintoArticles BEGIN");

        try
        {
            SQLiteDatabase db = getWritableDatabase();
            db.execSQL("PRAGMA synchronous=OFF");
            InoFeedArticle article;
            String query;
            for (Iterator iterator = articles.iterator(); iterator.hasNext(); )
            {
                article = (InoFeedArticle) iterator.next();
                query = TextUtils.join(",", article.detectedLanguages);
                if (query == null)
                {
                    query = "";
                }
                query = "REPLACE INTO articles(_id,title,published,updated,crawlTimeMsec,timestampUsec,canonical,author,content,direction,origin_id,origin_title,origin_htmlUrl,category_readed,category_seen,category_fav,category_broadcasted,category_liked,non_removeable,flags,image_url,card_image_url,detected_languages,articleType,authorHandle,authorPicture,authorLink,score,scoreIcon,enhancedLayout,mobilizable,mobilized,translated,translated_from,version,annotations,summaries) VALUES (" + Long.toString(article.id) + "," + DatabaseUtils.sqlEscapeString(article.title) + "," + Long.toString(article.published) + "," + Integer.toString(article.updated)
                        + "," + Long.toString(article.crawlTimeMsec) + "," + Long.toString(article.timestampUsec) + "," + DatabaseUtils.sqlEscapeString(article.canonical) + "," + DatabaseUtils.sqlEscapeString(article.author) + "," + DatabaseUtils.sqlEscapeString(article.content) + "," + DatabaseUtils.sqlEscapeString(article.direction) + ","
                        + DatabaseUtils.sqlEscapeString(article.origin_id) + "," + DatabaseUtils.sqlEscapeString(article.category_saved_web_page != 0 ? "Web page" : article.origin_title) + "," + DatabaseUtils.sqlEscapeString(article.origin_htmlUrl) + "," + Integer.toString(article.category_readed) + "," + Integer.toString(article.category_seen) + "," + Integer.toString(article.category_fav)
                        + "," + Integer.toString(article.category_broadcasted) + "," + Integer.toString(article.category_liked) + "," + Integer.toString(article.non_removeable) + "," + Integer.toString(article.flags) + "," + DatabaseUtils.sqlEscapeString(article.hrefImageUrl) + "," + DatabaseUtils.sqlEscapeString(article.cardImageUrl) + "," + DatabaseUtils.sqlEscapeString(query)
                        + "," + DatabaseUtils.sqlEscapeString(article.articleType) + "," + DatabaseUtils.sqlEscapeString(article.authorHandle) + "," + DatabaseUtils.sqlEscapeString(article.authorPicture) + "," + DatabaseUtils.sqlEscapeString(article.authorLink) + "," + Integer.toString(article.score) + "," + DatabaseUtils.sqlEscapeString(article.scoreIcon) + ","
                        + (article.enhancedLayout ? '1' : '0') + "," + (article.mobilizable ? '1' : '0') + "," + Integer.toString(article.mobilized) + "," + Integer.toString(article.translated) + "," + DatabaseUtils.sqlEscapeString(article.translated_from) + "," + Integer.toString(article.version) + "," + DatabaseUtils.sqlEscapeString(article.annotations.toString()) + "," + DatabaseUtils.sqlEscapeString(article.summaries.toString()) + ");";
                db.execSQL(query);
                for (int i = 0; i < article.inoCategories.size(); i++)
                {
                    db.execSQL("REPLACE INTO tagged_articles(tag_id,timestampUsec,article_id) VALUES (" + DatabaseUtils.sqlEscapeString(article.inoCategories.get(i).id) + "," + Long.toString(article.timestampUsec) + "," + Long.toString(article.id) + ");");
                }
            }
        } catch (Exception ex)
        {
            ErrorLogger.log(ex, new StringBuilder("DB replaceintoArticles exception: "), "INOREADER_DB");
        }

        Logger2.info("INOREADER_DB", "DB== replaceintoArticles END");
    }

    /**
     * Replaces the whole stream list. folders and subscriptions are emptied first, then each item
     * is written into the table its id selects, and its folder links are rewritten. Items whose id
     * is neither subscription-like nor a /label/ id are skipped entirely. Links belonging to
     * subscriptions not in newItems stay in tagged_subscriptions.
     */
    public void replaceintoItem(Vector newItems)
    {
        Logger2.info("INOREADER_DB", "DB== replaceItems BEGIN");

        try
        {
            SQLiteDatabase db = getWritableDatabase();
            db.execSQL("PRAGMA synchronous=OFF");

            // A failing delete is only logged and the inserts still run; REPLACE INTO then
            // overwrites matching old rows instead of filling empty tables.
            try
            {
                db.delete("folders", null, null);
                db.delete("subscriptions", null, null);
            } catch (Exception ex)
            {
                Logger2.error("INOREADER_DB", "DB db.delete exception: " + ex.toString());
            }

            String query;
            for (int i = 0; i < newItems.size(); i++)
            {
                if ((((ArticleState) newItems.get(i)).label.startsWith("feed/")) || (((ArticleState) newItems.get(i)).label.startsWith("user/-/team/")) || (((ArticleState) newItems.get(i)).label.equals("user/-/state/com.google/broadcast")) || (((ArticleState) newItems.get(i)).label.startsWith("user/-/channel/")))
                {
                    query = "subscriptions";
                } else if (((ArticleState) newItems.get(i)).label.contains("/label/"))
                {
                    query = "folders";
                } else
                {
                    continue;
                }

                // The column mapping is the same as addItem's. Integer fields are concatenated and
                // string fields escaped, so a null string field is written as SQL NULL into a NOT
                // NULL column, and the resulting error ends the loop.
                query = "REPLACE INTO " + query + "(_id,sortid,title,firstitemmsec,url,htmlUrl,iconUrl,unread_cnt,unread_cnt_offline,unseen_cnt,preference,type,custom_order,feedType) VALUES (" + DatabaseUtils.sqlEscapeString(((ArticleState) newItems.get(i)).label) + "," + DatabaseUtils.sqlEscapeString(((ArticleState) newItems.get(i)).summary) + "," + DatabaseUtils.sqlEscapeString(((ArticleState) newItems.get(i)).link) + "," + Long.toString(((ArticleState) newItems.get(i)).timestamp) + "," + DatabaseUtils.sqlEscapeString(((ArticleState) newItems.get(i)).author) + "," + DatabaseUtils.sqlEscapeString(((ArticleState) newItems.get(i)).category) + "," + DatabaseUtils.sqlEscapeString(((ArticleState) newItems.get(i)).source) + "," + Integer.toString(((ArticleState) newItems.get(i)).priority) + "," + Integer.toString(((ArticleState) newItems.get(i)).pageIndex) + "," + Integer.toString(((ArticleState) newItems.get(i)).totalCount) + "," + DatabaseUtils.sqlEscapeString(((ArticleState) newItems.get(i)).subtitle) + "," + DatabaseUtils.sqlEscapeString(((ArticleState) newItems.get(i)).thumbnail) + "," + Integer.toString(((ArticleState) newItems.get(i)).rank) + "," + DatabaseUtils.sqlEscapeString(((ArticleState) newItems.get(i)).token) + ");";
                db.execSQL(query);

                // The item's existing links are deleted before its current entries are added, so a
                // folder that is no longer in entries loses its link here.
                query = "DELETE FROM tagged_subscriptions WHERE subscription_id=" + DatabaseUtils.sqlEscapeString(((ArticleState) newItems.get(i)).label);
                db.execSQL(query);

                for (int j = 0; j < (((ArticleState) newItems.get(i)).entries).size(); j++)
                {
                    query = "REPLACE INTO tagged_subscriptions(tag_id,subscription_id) VALUES (" + DatabaseUtils.sqlEscapeString(((InoCategory) ((ArticleState) newItems.get(i)).entries.get(j)).id) + "," + DatabaseUtils.sqlEscapeString(((ArticleState) newItems.get(i)).label) + ");";
                    db.execSQL(query);
                }
            }
        } catch (Exception ex)
        {
            ErrorLogger.log(ex, new StringBuilder("DB replaceintoItem exception: "), "INOREADER_DB");
        }

        Logger2.info("INOREADER_DB", "DB== replaceItems END");
    }

    /**
     * Inserts or overwrites the purchase row keyed by token, with both booleans stored as 1 or 0.
     * getPurchases reads the same column order back.
     */
    public void replacePurchase(Purchase2 p)
    {
        Logger2.info("INOREADER_DB", "DB== replacePurchase BEGIN");

        try
        {
            SQLiteDatabase db = getReadableDatabase();
            String query = "REPLACE INTO purchases(_id,order_id,package_name,product_id,time,state,auto_renew,acknowledged,status) VALUES (" + DatabaseUtils.sqlEscapeString(p.token) + "," + DatabaseUtils.sqlEscapeString(p.orderId) + "," + DatabaseUtils.sqlEscapeString(p.packageName) + "," + DatabaseUtils.sqlEscapeString(p.productId) + "," + Long.toString(p.purchaseTime) + "," + Integer.toString(p.purchaseState) + "," + Integer.toString(p.autoRenewing ? 1 : 0) + "," + Integer.toString(p.acknowledged ? 1 : 0) + "," + Integer.toString(p.status) + ");";
            db.execSQL(query);
        } catch (Exception ex)
        {
            ErrorLogger.log(ex, new StringBuilder("DB replacePurchase exception: "), "INOREADER_DB");
        }

        Logger2.info("INOREADER_DB", "DB== replacePurchase END");
    }

    /**
     * Stores timestampUsec 0 for the subscription id, overwriting any earlier value; the parameter
     * is used only as the key.
     */
    public void replaceintoTimestamp(String subscription)
    {
        Logger2.info("INOREADER_DB", "DB== replaceTimestamp BEGIN");

        try
        {
            SQLiteDatabase db = getWritableDatabase();
            db.execSQL("PRAGMA synchronous=OFF");
            String query = "REPLACE INTO timestamp(_id, timestampUsec) VALUES (" + DatabaseUtils.sqlEscapeString(subscription) + ", " + Long.toString(0) + ");";
            db.execSQL(query);
        } catch (Exception ex)
        {
            ErrorLogger.log(ex, new StringBuilder("DB TIMESTAMP exception: "), "INOREADER_DB");
        }

        Logger2.info("INOREADER_DB", "DB== replaceTimestamp END");
    }

    /**
     * Writes each RowState as an item_settings row keyed by its id, replacing an existing row with
     * the same id. Rows for ids not in the Vector stay. ReaderUtils.exportSoon runs afterwards,
     * even after a failure.
     */
    public void saveItemSettings(Vector settings)
    {
        Logger2.info("INOREADER_DB", "DB== saveItemSettings BEGIN");

        try
        {
            SQLiteDatabase db = getWritableDatabase();
            db.execSQL("PRAGMA synchronous=OFF");
            for (Iterator iterator = settings.iterator(); iterator.hasNext(); )
            {
                RowState rowstate = (RowState) iterator.next();
                String query = "REPLACE INTO item_settings(_id,view_style,view_order) VALUES (" + DatabaseUtils.sqlEscapeString(rowstate.id) + ", " + Integer.toString(rowstate.viewStyle) + ", " + Integer.toString(rowstate.viewOrder) + ");";
                db.execSQL(query);
            }

        } catch (Exception ex)
        {
            ErrorLogger.log(ex, new StringBuilder("DB setParamValue exception: "), "INOREADER_DB");
        }

        Logger2.info("INOREADER_DB", "DB== saveItemSettings END");

        ReaderUtils.exportSoon();
    }

    /**
     * Sets newest_time and last_sync to 0 on every offline item, leaving flags, count and
     * updated_usec unchanged.
     */
    public void setNullTimesOfflineItems()
    {
        Logger2.info("INOREADER_DB", "DB== setNullTimesOfflineItems BEGIN");

        try
        {
            SQLiteDatabase db = getWritableDatabase();
            db.execSQL("PRAGMA synchronous=OFF");
            db.execSQL("UPDATE offline_items SET newest_time=0,last_sync=0");
        } catch (Exception ex)
        {
            ErrorLogger.log(ex, new StringBuilder("DB setNullTimesOfflineItems exception: "), "INOREADER_DB");
        }

        Logger2.info("INOREADER_DB", "DB== setNullTimesOfflineItems END");
    }

    /**
     * Inserts or overwrites one name/value pair using bound arguments, so the text needs no
     * escaping. String.valueOf stores a null value as the four-letter text "null", which
     * getParamValue later returns unchanged.
     */
    public void setParamValue(String nameString, String valueString)
    {
        Logger2.info("INOREADER_DB", "DB== setParamValue BEGIN");

        try
        {
            SQLiteDatabase db = getWritableDatabase();
            db.execSQL("PRAGMA synchronous=OFF");
            db.execSQL("REPLACE INTO params(name,value) VALUES (?,?);", new Object[]{String.valueOf(nameString), String.valueOf(valueString)});
        } catch (Exception ex)
        {
            ErrorLogger.log(ex, new StringBuilder("DB setParamValue exception: "), "INOREADER_DB");
        }

        Logger2.info("INOREADER_DB", "DB== setParamValue END");
    }

    /**
     * Writes the whole profile as one row keyed by userId. REPLACE overwrites an existing row for
     * the same user, and rows of other users stay. The column order must match user_info in
     * onCreate, and getUserInfo reads the first 22 columns back in that order.
     */
    public void setUserInfo(UserProfile userInfo)
    {
        Logger2.info("INOREADER_DB", "DB== setUserInfo BEGIN");
        try
        {
            SQLiteDatabase db = getWritableDatabase();
            db.execSQL("PRAGMA synchronous=OFF");
            String query = "REPLACE INTO user_info(userId,userName,userProfileId,userEmail,isBloggerUser,signupTimeSec,isMultiLoginEnabled,confirmed,registeredOn,confirmedOn,timezone,locale,dateFormat,disableSocial,imageProxyEnabled,separateTags,unreadCountLimit,accountType,accountTypeValidUntil,articleTranslations,articleTranslateTo,articleTranslateFrom,tts_daily_limit,tts_daily_usage,translate_daily_limit,translate_daily_usage) VALUES (" + DatabaseUtils.sqlEscapeString(userInfo.userId) + "," + DatabaseUtils.sqlEscapeString(userInfo.userName) + "," + DatabaseUtils.sqlEscapeString(userInfo.userProfileId) + "," + DatabaseUtils.sqlEscapeString(userInfo.userEmail) + "," + (userInfo.isBloggerUser ? '1' : '0') + "," + Integer.toString(userInfo.signupTimeSec) + "," + (userInfo.isMultiLoginEnabled ? '1' : '0') + "," + DatabaseUtils.sqlEscapeString(userInfo.confirmed) + "," + DatabaseUtils.sqlEscapeString(userInfo.registeredOn) + "," + DatabaseUtils.sqlEscapeString(userInfo.confirmedOn) + "," + DatabaseUtils.sqlEscapeString(userInfo.timezone) + "," + DatabaseUtils.sqlEscapeString(userInfo.locale) + "," + DatabaseUtils.sqlEscapeString(userInfo.dateFormat) + "," + DatabaseUtils.sqlEscapeString(userInfo.disableSocial) + "," + DatabaseUtils.sqlEscapeString(userInfo.imageProxyEnabled) + "," + DatabaseUtils.sqlEscapeString(userInfo.separateTags) + "," + DatabaseUtils.sqlEscapeString(userInfo.unreadCountLimit) + "," + DatabaseUtils.sqlEscapeString(userInfo.accountType) + "," + DatabaseUtils.sqlEscapeString(userInfo.accountTypeValidUntil) + "," + Integer.toString(userInfo.articleTranslations) + "," + DatabaseUtils.sqlEscapeString(userInfo.articleTranslateTo) + "," + DatabaseUtils.sqlEscapeString(userInfo.articleTranslateFrom) + "," + Integer.toString(userInfo.ttsDailyLimit) + "," + Integer.toString(userInfo.ttsDailyUsage) + "," + Integer.toString(userInfo.translateDailyLimit) + "," + Integer.toString(userInfo.translateDailyUsage) + ");";
            db.execSQL(query);
        } catch (Exception ex)
        {
            ErrorLogger.log(ex, new StringBuilder("DB replaceintoUserInfo exception: "), "INOREADER_DB");
        }

        Logger2.info("INOREADER_DB", "DB== setUserInfo END");
    }

    /**
     * Removes the subscription row, its folder links and every cached article whose origin_id is
     * this subscription. tagged_articles rows of those articles are not touched.
     */
    public void unsubscribe(String subscription)
    {
        Logger2.info("INOREADER_DB", "DB== unsubscribe BEGIN");

        try
        {
            SQLiteDatabase db = getWritableDatabase();
            db.execSQL("PRAGMA synchronous=OFF");
            db.delete("subscriptions", "_id = ?", new String[]{subscription});
            db.delete("tagged_subscriptions", "subscription_id = ?", new String[]{subscription});
            db.delete("articles", "origin_id = ?", new String[]{subscription});
        } catch (Exception ex)
        {
            ErrorLogger.log(ex, new StringBuilder("DB setFolderCount exception: "), "INOREADER_DB");
        }

        Logger2.info("INOREADER_DB", "DB== unsubscribe END");
    }

    /**
     * Rebuilds the list-keyed articles table from map. The table is emptied, then each list id's
     * articles are inserted in the map's key order with _id set to that list id. The same article
     * under two list ids gives two rows, because uniqueness is on (_id, article_id). Only the
     * columns through scoreIcon are written; getArticles reads them back by list id.
     */
    public void updateArticles(LinkedHashMap map)
    {
        Logger2.info("WIDGET_DB", "DB== updateArticles BEGIN");

        try
        {
            SQLiteDatabase db = getWritableDatabase();
            db.execSQL("PRAGMA synchronous=OFF");
            // If a later statement fails, the table is left with whatever was inserted before the
            // failure.
            db.execSQL("DELETE FROM articles");

            Iterator iterator = map.keySet().iterator();
            while (iterator.hasNext())
            {
                // The keys must be Integer and the values Lists of InoFeedArticle; any other type
                // throws a ClassCastException, which the catch logs.
                Integer listId = (Integer) iterator.next();

                List articles = (List) map.get(listId);
                for (int i = 0; i < articles.size(); i++)
                {
                    InoFeedArticle article = (InoFeedArticle) articles.get(i);
                    String query = TextUtils.join(",", article.detectedLanguages);
                    if (query == null)
                    {
                        query = "";
                    }
                    query = "REPLACE INTO articles(_id,article_id,title,published,updated,crawlTimeMsec,timestampUsec,canonical,author,content,direction,origin_id,origin_title,origin_htmlUrl,category_readed,category_seen,category_fav,category_broadcasted,category_liked,non_removeable,flags,image_url,card_image_url,detected_languages,articleType,authorHandle,authorPicture,authorLink,score,scoreIcon) VALUES (" + Integer.toString(listId) + "," + Long.toString(article.id) + "," + DatabaseUtils.sqlEscapeString(article.title) + "," + Long.toString(article.published) + "," + Integer.toString(article.updated)
                            + "," + Long.toString(article.crawlTimeMsec) + "," + Long.toString(article.timestampUsec) + "," + DatabaseUtils.sqlEscapeString(article.canonical) + "," + DatabaseUtils.sqlEscapeString(article.author) + "," + DatabaseUtils.sqlEscapeString(article.content) + "," + DatabaseUtils.sqlEscapeString(article.direction) + ","
                            + DatabaseUtils.sqlEscapeString(article.origin_id) + "," + DatabaseUtils.sqlEscapeString(article.origin_title) + "," + DatabaseUtils.sqlEscapeString(article.origin_htmlUrl) + "," + Integer.toString(article.category_readed) + "," + Integer.toString(article.category_seen) + "," + Integer.toString(article.category_fav)
                            + "," + Integer.toString(article.category_broadcasted) + "," + Integer.toString(article.category_liked) + "," + Integer.toString(article.non_removeable) + "," + Integer.toString(article.flags) + "," + DatabaseUtils.sqlEscapeString(article.hrefImageUrl) + "," + DatabaseUtils.sqlEscapeString(article.cardImageUrl) + "," + DatabaseUtils.sqlEscapeString(query)
                            + "," + DatabaseUtils.sqlEscapeString(article.articleType) + "," + DatabaseUtils.sqlEscapeString(article.authorHandle) + "," + DatabaseUtils.sqlEscapeString(article.authorPicture) + "," + DatabaseUtils.sqlEscapeString(article.authorLink) + "," + Integer.toString(article.score) + "," + DatabaseUtils.sqlEscapeString(article.scoreIcon) + ");";
                    db.execSQL(query);
                }
            }
        } catch (Exception ex)
        {
            ErrorLogger.log(ex, new StringBuilder("DB updateArticles exception: "), "WIDGET_DB");
        }

        Logger2.info("WIDGET_DB", "DB== updateArticles END");
    }

    /**
     * Writes the five category_ flags of each given article onto its cached row by id. An id with
     * no row changes nothing, and no other column is touched.
     */
    public void updateArticlesCategories(Vector articles)
    {
        Logger2.info("INOREADER_DB", "DB== updateArticlesCategories BEGIN");

        try
        {
            SQLiteDatabase db = getWritableDatabase();
            db.execSQL("PRAGMA synchronous=OFF");

            for (int i = 0; i < articles.size(); i++)
            {
                InoFeedArticle articleData = (InoFeedArticle) articles.get(i);

                String query = "UPDATE articles SET category_readed=" + articleData.category_readed + ",category_seen=" + articleData.category_seen + ",category_fav=" + articleData.category_fav + ",category_broadcasted=" + articleData.category_broadcasted + ",category_liked=" + articleData.category_liked + " WHERE _id=" + articleData.id;
                db.execSQL(query);
            }
        } catch (Exception ex)
        {
            ErrorLogger.log(ex, new StringBuilder("DB updateArticlesCategories exception: "), "INOREADER_DB");
        }

        Logger2.info("INOREADER_DB", "DB== updateArticlesCategories END");
    }


    /**
     * Does the same as updateArticles, but for the list table that getList reads. list is emptied
     * first, so lists not present in map disappear.
     */
    public void updateList(LinkedHashMap map)
    {
        Logger2.info("WIDGET_DB", "DB== updateList BEGIN");

        try
        {
            SQLiteDatabase db = getWritableDatabase();
            db.execSQL("PRAGMA synchronous=OFF");
            db.execSQL("DELETE FROM list");

            Iterator iterator = map.keySet().iterator();
            while (iterator.hasNext())
            {
                Integer listId = (Integer) iterator.next();

                List articles = (List) map.get(listId);
                for (int i = 0; i < articles.size(); i++)
                {
                    InoFeedArticle article = (InoFeedArticle) articles.get(i);
                    String query = TextUtils.join(",", article.detectedLanguages);
                    if (query == null)
                    {
                        query = "";
                    }
                    query = "REPLACE INTO list(_id,article_id,title,published,updated,crawlTimeMsec,timestampUsec,canonical,author,content,direction,origin_id,origin_title,origin_htmlUrl,category_readed,category_seen,category_fav,category_broadcasted,category_liked,non_removeable,flags,image_url,card_image_url,detected_languages,articleType,authorHandle,authorPicture,authorLink,score,scoreIcon) VALUES (" + Integer.toString(listId) + "," + Long.toString(article.id) + "," + DatabaseUtils.sqlEscapeString(article.title) + "," + Long.toString(article.published) + "," + Integer.toString(article.updated)
                            + "," + Long.toString(article.crawlTimeMsec) + "," + Long.toString(article.timestampUsec) + "," + DatabaseUtils.sqlEscapeString(article.canonical) + "," + DatabaseUtils.sqlEscapeString(article.author) + "," + DatabaseUtils.sqlEscapeString(article.content) + "," + DatabaseUtils.sqlEscapeString(article.direction) + ","
                            + DatabaseUtils.sqlEscapeString(article.origin_id) + "," + DatabaseUtils.sqlEscapeString(article.origin_title) + "," + DatabaseUtils.sqlEscapeString(article.origin_htmlUrl) + "," + Integer.toString(article.category_readed) + "," + Integer.toString(article.category_seen) + "," + Integer.toString(article.category_fav)
                            + "," + Integer.toString(article.category_broadcasted) + "," + Integer.toString(article.category_liked) + "," + Integer.toString(article.non_removeable) + "," + Integer.toString(article.flags) + "," + DatabaseUtils.sqlEscapeString(article.hrefImageUrl) + "," + DatabaseUtils.sqlEscapeString(article.cardImageUrl) + "," + DatabaseUtils.sqlEscapeString(query)
                            + "," + DatabaseUtils.sqlEscapeString(article.articleType) + "," + DatabaseUtils.sqlEscapeString(article.authorHandle) + "," + DatabaseUtils.sqlEscapeString(article.authorPicture) + "," + DatabaseUtils.sqlEscapeString(article.authorLink) + "," + Integer.toString(article.score) + "," + DatabaseUtils.sqlEscapeString(article.scoreIcon) + ");";
                    db.execSQL(query);
                }
            }
        } catch (Exception ex)
        {
            ErrorLogger.log(ex, new StringBuilder("DB updateList exception: "), "WIDGET_DB");
        }

        Logger2.info("WIDGET_DB", "DB== updateList END");
    }


    /**
     * Updates an existing offline_items row by id, writing maxArticles to the count column. If no
     * row has that id nothing is written; addOfflineItem creates rows. ReaderUtils.exportSoon runs
     * afterwards in either case.
     */
    public void updateOfflineItem(OfflineItem item)
    {
        Logger2.info("INOREADER_DB", "DB== updateOfflineItem BEGIN");

        try
        {
            SQLiteDatabase db = getWritableDatabase();
            db.execSQL("PRAGMA synchronous=OFF");

            String query = "UPDATE offline_items SET flags=" + Integer.toString(item.flags) + ",count=" + Integer.toString(item.maxArticles) + ",newest_time=" + Long.toString(item.newestTime) + ",last_sync=" + Integer.toString(item.lastSync) + ",updated_usec=" + Long.toString(item.updatedUsec) + " WHERE _id=" + DatabaseUtils.sqlEscapeString(item.id);
            db.execSQL(query);
        } catch (Exception ex)
        {
            ErrorLogger.log(ex, new StringBuilder("DB updateOfflineItem exception: "), "INOREADER_DB");
        }

        Logger2.info("INOREADER_DB", "DB== updateOfflineItem END");

        ReaderUtils.exportSoon();
    }

    /**
     * Looks the id up in articles and compares the returned _id with articleId. An unknown id or a
     * failed query gives false.
     */
    public boolean articleExists(Long articleId)
    {
        Logger2.info("INOREADER_DB", "DB== articleExists BEGIN: " + articleId);


        Cursor cursor = null;
        boolean exists = false;
        try
        {
            SQLiteDatabase db = getReadableDatabase();
            cursor = db.query("articles", new String[]{"_id"}, "_id=?", new String[]{Long.toString(articleId)}, null, null, null, null);

            if (cursor != null)
            {
                if (cursor.moveToFirst())
                {
                    long id = cursor.getLong(0);
                    // articleId is a Long, so == here unboxes it and compares the numbers, not the
                    // objects.
                    if (articleId == id)
                    {
                        exists = true;
                    }
                }
            }
        } catch (Exception ex)
        {
            Logger2.error("INOREADER_DB", "DB articleExists exception: " + ex.toString());
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        Logger2.info("INOREADER_DB", "DB== articleExists END");
        return exists;
    }

    /**
     * Deletes only the articles row; the article's tagged_articles links remain.
     */
    public void deleteArticle(Long articleId)
    {
        Logger2.info("INOREADER_DB", "DB== deleteArticle BEGIN");

        try
        {
            SQLiteDatabase db = getWritableDatabase();
            db.execSQL("PRAGMA synchronous=OFF");
            db.delete("articles", "_id = ?", new String[]{Long.toString(articleId)});
        } catch (Exception ex)
        {
            ErrorLogger.log(ex, new StringBuilder("DB deleteArticle exception: "), "INOREADER_DB");
        }

        Logger2.info("INOREADER_DB", "DB== deleteArticle END");
    }

    /**
     * Finds the full folder id whose last segment equals label, then deletes the folder row and
     * all of its subscription and article links. If several folders share that last segment, the
     * last row read is chosen. With no match, folderId stays empty and the deletes target an empty
     * id.
     */
    public void deleteFolder(String label)
    {
        Logger2.info("INOREADER_DB", "DB== deleteFolder BEGIN");

        Cursor cursor = null;
        String folderId = "";

        try
        {
            SQLiteDatabase db = getReadableDatabase();

            cursor = db.rawQuery("SELECT _id FROM folders", null);
            if (cursor != null)
            {
                cursor.moveToFirst();
                String id;
                int result;
                boolean moveToNext;
                do
                {
                    id = cursor.getString(0);
                    result = id.lastIndexOf("/");
                    if (id.substring(result + 1).equals(label))
                    {
                        folderId = id;
                    }
                } while ((moveToNext = cursor.moveToNext()));
            }
        } catch (Exception ex)
        {
            Logger2.error("INOREADER_DB", "DB deleteFolder exception: " + ex.toString());
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        try
        {
            SQLiteDatabase db = getWritableDatabase();
            db.execSQL("PRAGMA synchronous=OFF");
            db.delete("folders", "_id = ?", new String[]{String.valueOf(folderId)});
            db.delete("tagged_subscriptions", "tag_id = ?", new String[]{String.valueOf(folderId)});
            db.delete("tagged_articles", "tag_id = ?", new String[]{String.valueOf(folderId)});
        } catch (Exception ex)
        {
            ErrorLogger.log(ex, new StringBuilder("DB deleteFolder exception: "), "INOREADER_DB");
        }

        Logger2.info("INOREADER_DB", "DB== deleteFolder END");
    }

    /**
     * Inserts or overwrites the offline item keyed by id, writing maxArticles to count, then calls
     * ReaderUtils.exportSoon like the other offline item writers.
     */
    public void addOfflineItem(OfflineItem item)
    {
        Logger2.info("INOREADER_DB", "DB== addOfflineItem BEGIN");

        try
        {
            SQLiteDatabase db = getWritableDatabase();
            db.execSQL("PRAGMA synchronous=OFF");
            String query = "REPLACE INTO offline_items(_id,flags,count,newest_time,last_sync,updated_usec) VALUES (" + DatabaseUtils.sqlEscapeString(item.id) + "," + Integer.toString(item.flags) + "," + Integer.toString(item.maxArticles) + "," + Long.toString(item.newestTime) + "," + Integer.toString(item.lastSync) + "," + Long.toString(item.updatedUsec) + ");";
            db.execSQL(query);
        } catch (Exception ex)
        {
            ErrorLogger.log(ex, new StringBuilder("DB addOfflineItem exception: "), "INOREADER_DB");
        }

        Logger2.info("INOREADER_DB", "DB== addOfflineItem END");

        ReaderUtils.exportSoon();
    }

    /**
     * Empties the cached lists, articles, user info and message queue; settings, offline items and
     * purchases stay
     */
    public void clearAll()
    {
        Logger2.info("INOREADER_DB", "DB== clearAll BEGIN");

        try
        {
            SQLiteDatabase db = getWritableDatabase();
            db.execSQL("PRAGMA synchronous=OFF");
            // Each table is emptied by its own delete, so an exception stops the loop and leaves
            // the remaining tables untouched. Deleting rows keeps the tables and their indexes,
            // unlike the drops in onUpgrade.
            for (String table : new String[]{"folders", "subscriptions", "tagged_subscriptions", "articles", "tagged_articles", "timestamp", "subscriptions_reads", "user_info", "message_queue"})
            {
                db.delete(table, null, null);
            }
        } catch (Exception ex)
        {
            ErrorLogger.log(ex, new StringBuilder("DB clearAll exception: "), "INOREADER_DB");
        }

        Logger2.info("INOREADER_DB", "DB== clearAll END");
    }

    /**
     * Forgets the sync timestamp of one stream, so its next sync starts from the beginning
     */
    public void deleteStream(String streamId)
    {
        Logger2.info("INOREADER_DB", "DB== deleteStream BEGIN");

        try
        {
            SQLiteDatabase db = getWritableDatabase();
            db.execSQL("PRAGMA synchronous=OFF");
            // Only the timestamp row of the stream goes; its cached articles and list entries
            // stay.
            db.delete("timestamp", "_id = ?", new String[]{streamId});
        } catch (Exception ex)
        {
            ErrorLogger.log(ex, new StringBuilder("DB deleteStream exception: "), "INOREADER_DB");
        }

        Logger2.info("INOREADER_DB", "DB== deleteStream END");
    }

    /**
     * Replaces the queue of messages waiting for the server with the given CacheRecords
     */
    public void saveQueue(Vector messages)
    {
        Logger2.info("INOREADER_DB", "DB== saveQueue BEGIN");

        try
        {
            SQLiteDatabase db = getWritableDatabase();
            db.execSQL("PRAGMA synchronous=OFF");
            // The old queue is deleted in its own try. If that fails, the messages below are still
            // appended on top of the old ones.
            db.delete("message_queue", null, null);
        } catch (Exception ex)
        {
            ErrorLogger.log(ex, new StringBuilder("DB saveQueue exception: "), "INOREADER_DB");
        }
        for (Object msg : messages)
        {
            // Each message goes through putServerMessage, which escapes the text and gives it a
            // fresh _id, so ids from before the call no longer refer to these messages.
            putServerMessage((CacheRecord) msg);
        }

        Logger2.info("INOREADER_DB", "DB== saveQueue END");
    }

    /**
     * Writes are applied at once; this schedules the export of the changed state
     */
    public void commitChanges()
    {
        ReaderUtils.exportSoon();
    }

    /**
     * Time of the last write to the database file in ms, 0 when it does not exist yet
     */
    public long getLastUpdateTime()
    {
        try
        {
            // Any exception, such as a failure to open the database, also gives 0.
            return new java.io.File(getReadableDatabase().getPath()).lastModified();
        } catch (Exception ex)
        {
            Logger2.error("INOREADER_DB", "DB getLastUpdateTime exception: " + ex.toString());
            return 0;
        }
    }

    /**
     * The stored purchases not acknowledged yet
     */
    public ArrayList getPendingPurchases()
    {
        ArrayList pending = new ArrayList();
        // getPurchases catches its own errors, so a failed read gives an empty pending list here.
        for (Object purchase : getPurchases())
        {
            if (!((Purchase2) purchase).acknowledged)
            {
                pending.add(purchase);
            }
        }
        return pending;
    }

    /**
     * Sets acknowledged to 1 on the purchase whose _id is the token, after which
     * getPendingPurchases no longer returns it. An unknown token changes nothing.
     */
    public void markAcknowledged(String token)
    {
        Logger2.info("INOREADER_DB", "DB== markAcknowledged BEGIN");

        try
        {
            SQLiteDatabase db = getWritableDatabase();
            db.execSQL("PRAGMA synchronous=OFF");
            ContentValues values = new ContentValues();
            values.put("acknowledged", 1);
            db.update("purchases", values, "_id = ?", new String[]{token});
        } catch (Exception ex)
        {
            ErrorLogger.log(ex, new StringBuilder("DB markAcknowledged exception: "), "INOREADER_DB");
        }

        Logger2.info("INOREADER_DB", "DB== markAcknowledged END");
    }

    /**
     * Marks every cached article read (the reading list); the stream id is only logged
     */
    public void markAllAsRead(String streamId)
    {
        Logger2.info("INOREADER_DB", "DB== markAllAsRead BEGIN: " + streamId);

        try
        {
            SQLiteDatabase db = getWritableDatabase();
            db.execSQL("PRAGMA synchronous=OFF");
            ContentValues values = new ContentValues();
            values.put("category_readed", 1);
            // A null where clause updates every row, so articles of all streams become read,
            // whatever streamId names.
            db.update("articles", values, null, null);
        } catch (Exception ex)
        {
            ErrorLogger.log(ex, new StringBuilder("DB markAllAsRead exception: "), "INOREADER_DB");
        }

        Logger2.info("INOREADER_DB", "DB== markAllAsRead END");
    }

    /**
     * Links (add) or unlinks the subscription and the folders. A folder id is rebuilt from the
     * stored user id and its last path segment; without a stored user nothing changes
     */
    public void editTagSubscription(String subscriptionId, List tagIds, boolean add)
    {
        Logger2.info("INOREADER_DB", "DB== editTagSubscription BEGIN");

        try
        {
            SQLiteDatabase db = getWritableDatabase();
            db.execSQL("PRAGMA synchronous=OFF");
            String userId = getParamValue("userId");
            if (userId != null && !userId.equals(""))
            {
                for (Object tag : tagIds)
                {
                    // Only the last path segment of each tag is kept. Example: user/-/label/Tech
                    // with stored userId 1005 gives user/1005/label/Tech, the same form editTag
                    // builds.
                    String tagId = "user/" + userId + "/label/" + ((String) tag).substring(((String) tag).lastIndexOf("/") + 1);
                    if (add)
                    {
                        // REPLACE together with the UNIQUE rule makes adding an existing link a
                        // no-op, apart from rewriting the row.
                        db.execSQL("REPLACE INTO tagged_subscriptions(tag_id,subscription_id) VALUES (?,?)", new Object[]{tagId, subscriptionId});
                    } else
                    {
                        // Removing a link leaves the folder row itself in folders.
                        db.delete("tagged_subscriptions", "subscription_id = ? AND tag_id = ?", new String[]{subscriptionId, tagId});
                    }
                }
            }
        } catch (Exception ex)
        {
            ErrorLogger.log(ex, new StringBuilder("DB editTagSubscription exception: "), "INOREADER_DB");
        }

        Logger2.info("INOREADER_DB", "DB== editTagSubscription END");
    }

    /**
     * Stores the user's social setting ("1" = social features off) in every stored profile
     */
    public void disableSocial(String disableSocial)
    {
        Logger2.info("INOREADER_DB", "DB== disableSocial BEGIN");

        try
        {
            SQLiteDatabase db = getWritableDatabase();
            db.execSQL("PRAGMA synchronous=OFF");
            ContentValues values = new ContentValues();
            values.put("disableSocial", disableSocial);
            // A null where clause writes the value into every user_info row.
            db.update("user_info", values, null, null);
        } catch (Exception ex)
        {
            ErrorLogger.log(ex, new StringBuilder("DB disableSocial exception: "), "INOREADER_DB");
        }

        Logger2.info("INOREADER_DB", "DB== disableSocial END");
    }
}
