/*
 * Runs one background job picked by the action code, with argument as that job's only input. Codes
 * 0 and 1 call the web API: 0 posts a form and logs whether it succeeded, and 1 fetches article
 * content and stores it. Codes 2 and 3 send local broadcasts that ask the UI to open settings or
 * discover. Codes 4 to 6 and the default change the shared database: 4 deletes a folder, 5 and 6
 * mark a feed's or a folder's articles as read, and the default marks all as read. Cases 0, 1, 5
 * and 6 catch and log their exceptions, and the other cases have no handler.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.inotypes.InoFeedArticle;

import java.util.ArrayList;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import java.util.Vector;

public final class BackgroundTask2 implements Runnable {
    /**
     * Selects the branch in run: 0 to 6 have their own case, and any other value falls to
     * markAllAsRead.
     */
    public final int action;
    public final String argument;

    public BackgroundTask2(String argument, int action) {
        this.action = action;
        this.argument = argument;
    }

    @Override
    public final void run() {
        Cursor cursor = null;
        switch (action) {
            case 0: {
                try {
                    // A one-slot array lets postFormWithStatus hand back the HTTP status alongside
                    // the body string.
                    int[] status = new int[1];
                    String result = InoReaderApiClient.postFormWithStatus(InoReaderApp.appState.userKey, argument, null, status);
                    AppLog.logInfo("===---===", "response = " + result);
                    // Success needs all three checks: status 200, a non-null body, and a body
                    // starting with "OK". For example, status 200 with body "Error" logs a
                    // failure.
                    if (status[0] != 200 || result == null || !result.startsWith("OK")) {
                        AppLog.logInfo("INOREADER", "tid send failed");
                    } else AppLog.logInfo("INOREADER", "tid send OK");
                } catch (Exception ignored) {
                }
                break;
            }
            case 1: {
                try {
                    QueueState queueState = ArticleParser.loadArticlesFromList(InoReaderApp.scaledDensitySize, argument, null);
                    Vector<InoFeedArticle> waiters = queueState.queue;
                    // Nothing is written unless the parser state reports running and holds at
                    // least one article.
                    if (queueState.running && waiters.size() > 0) {
                        for(InoFeedArticle on : waiters) {
                            // Each article is pinned with non_removeable = 1 and gets plain text
                            // stripped from its HTML content, and then the whole batch is written
                            // in one replace call.
                            on.non_removeable = 1;
                            on.textContent = ArticleTextUtils.stripHtml(on.content);
                        }
                        InoReaderApp.database.replaceintoArticles(waiters);
                    }
                } catch (Exception e) {
                    ErrorLogger.logException(e, new StringBuilder("Notifcation get article content exception: "), "INOREADER");
                }
                break;
            }
            case 2: {
                Intent intent = new Intent("com.obroto.inoreader.SHOW_SETTINGS");
                // The sub_settings extra is added only when argument is non-null, but the discover
                // extra below is always put, even when it is null.
                if (argument != null) intent.putExtra("sub_settings", argument);
                LocalBroadcastManager.getInstance(InoReaderApp.appContext).sendBroadcast(intent);
                break;
            }
            case 3: {
                Intent intent2 = new Intent("com.obroto.inoreader.SHOW_DISCOVER");
                intent2.putExtra("discover", argument);
                LocalBroadcastManager.getInstance(InoReaderApp.appContext).sendBroadcast(intent2);
                break;
            }
            case 4: {
                // Only the text after the last "/" is passed. For example, "user/1/label/News"
                // gives "News", and with no slash lastIndexOf returns -1, so the whole string is
                // passed.
                InoReaderApp.database.deleteFolder(argument.substring(argument.lastIndexOf("/") + 1));
                break;
            }
            case 5: {
                SQLiteOpenHelper db = InoReaderApp.database;
                // The "feed/" prefix is added to match origin_id values; for example, argument
                // "123" matches origin_id "feed/123".
                String[] whereArgs = {"feed/" + argument};
                AppLog.logDebug("INOREADER_DB", "DB== markFeedAsRead BEGIN");
                try {
                    SQLiteDatabase writableDatabase = db.getWritableDatabase();
                    // SQLite stops waiting for disk syncs on this connection before the update
                    // runs.
                    writableDatabase.execSQL("PRAGMA synchronous=OFF");
                    ContentValues values = new ContentValues();
                    values.put("category_readed", Integer.valueOf(1));
                    // Every article whose origin_id equals the prefixed id gets category_readed =
                    // 1.
                    writableDatabase.update("articles", values, "origin_id= ?", whereArgs);
                } catch (Exception e) {
                    ErrorLogger.logException(e, new StringBuilder("DB markFolderAsRead exception: "), "INOREADER_DB");
                }
                AppLog.logDebug("INOREADER_DB", "DB== markFeedAsRead END");
                break;
            }
            case 6: {
                SQLiteOpenHelper db = InoReaderApp.database;
                AppLog.logDebug("INOREADER_DB", "DB== markFolderAsRead BEGIN");
                ArrayList<String> subscriptionIds = new ArrayList<>();
                // Collect the subscriptions tagged with this folder
                try {
                    // All rows are read and filtered in Java: column 0 holds the tag id and column
                    // 1 the subscription id.
                    cursor = db.getReadableDatabase().rawQuery("SELECT * FROM tagged_subscriptions", null);
                    if (cursor != null) {
                        cursor.moveToFirst();
                        do {
                            String tagId = cursor.getString(0);
                            String subscriptionId = cursor.getString(1);
                            // Only the tag's last path segment is compared, so tag
                            // "user/1/label/Tech" matches argument "Tech".
                            if (tagId.substring(tagId.lastIndexOf("/") + 1).equals(argument)) {
                                subscriptionIds.add(subscriptionId);
                            }
                        } while (cursor.moveToNext());
                    }
                } catch (Exception e) {
                    AppLog.logError("INOREADER_DB", "DB markFolderAsRead exception: " + e.toString());
                } finally {
                    // The cursor is closed in finally, so it is released even when the read fails,
                    // before any update runs.
                    if (cursor != null) cursor.close();
                }
                // Each subscription gets its own update inside its own try, so one failure does
                // not stop the rest. Here the ids are used as origin_id as they are, with no
                // "feed/" prefix added as in case 5.
                for (int i = 0; i < subscriptionIds.size(); i++) {
                    try {
                        SQLiteDatabase writableDatabase = db.getWritableDatabase();
                        writableDatabase.execSQL("PRAGMA synchronous=OFF");
                        ContentValues values = new ContentValues();
                        values.put("category_readed", Integer.valueOf(1));
                        writableDatabase.update("articles", values, "origin_id= ?",
                                new String[]{String.valueOf(subscriptionIds.get(i))});
                    } catch (Exception e) {
                        ErrorLogger.logException(e, new StringBuilder("DB markFolderAsRead exception: "), "INOREADER_DB");
                    }
                }
                AppLog.logDebug("INOREADER_DB", "DB== markFolderAsRead END");
                break;
            }
            default: {
                InoReaderApp.database.markAllAsRead(argument);
            }
        }
    }
}
