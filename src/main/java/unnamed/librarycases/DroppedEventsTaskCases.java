/*
 * Counts events dropped per log source and reason in the log_event_dropped table, adding to an
 * existing row or inserting a new one. Separately, it schedules an event batch by enqueueing it
 * with a due time. The two constructors put different types into the same key, target and long
 * fields. So apply expects the first constructor's values and scheduleFlush the second's, and a
 * mismatch fails with a ClassCastException.
 */
package unnamed.librarycases;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped$Reason;

import unnamed.*;

// Library code that R8 merged into unnamed.DroppedEventsTask; kept here out of the build: no app job reaches it
final class DroppedEventsTaskCases {

    @Override // unnamed.DatabaseFunction
    public Object apply(Object obj) {
        // Both query arguments are strings, so the reason's int from a() is passed as text.
        String[] selectionArgs = new String[2];
        String str = (String) this.key;
        selectionArgs[0] = str;
        LogEventDropped$Reason target = (LogEventDropped$Reason) this.target;
        SQLiteDatabase sQLiteDatabase = (SQLiteDatabase) obj;
        selectionArgs[1] = Integer.toString(target.a());
        Cursor query = sQLiteDatabase.rawQuery("SELECT 1 FROM log_event_dropped WHERE log_source = ? AND reason = ?", selectionArgs);
        boolean z;
        try {
            // Only the existence of a matching row matters, and the cursor is closed in finally
            // even if getCount throws.
            z = query.getCount() > 0;
        } finally {
            query.close();
        }
        long startTimeMillis = this.startTimeMillis;
        if (z) {
            // The long field is the amount added and is concatenated into the SQL; a stored count
            // of 5 and a value of 2 yields 7.
            sQLiteDatabase.execSQL("UPDATE log_event_dropped SET events_dropped_count = events_dropped_count + " + startTimeMillis + " WHERE log_source = ? AND reason = ?", new String[]{str, Integer.toString(target.a())});
            return null;
        }
        // No row exists for this source and reason yet, so one is inserted with the value as its
        // initial count.
        ContentValues contentValues = new ContentValues();
        contentValues.put("log_source", str);
        contentValues.put("reason", Integer.valueOf(target.a()));
        contentValues.put("events_dropped_count", Long.valueOf(startTimeMillis));
        sQLiteDatabase.insert("log_event_dropped", null, contentValues);
        return null;
    }

    @Override // unnamed.FlushTask
    public Object scheduleFlush() {
        ArticleImageLoader articleImageLoader = (ArticleImageLoader) this.target;
        EventBatch eventBatch = (EventBatch) this.key;
        EventQueue eventQueue = (EventQueue) articleImageLoader.viewUrls;
        // The due time is the clock's current time plus the stored delay, e.g. 1000 + 250 = 1250.
        long startTimeMillis = ((Clock) articleImageLoader.workExecutor).currentTimeMillis() + this.startTimeMillis;
        eventQueue.enqueue(new QueuedEvent(startTimeMillis, eventBatch));
        return null;
    }

    public DroppedEventsTask(long startTimeMillis, LogEventDropped$Reason target, String key) {
        this.key = key;
        this.target = target;
        this.startTimeMillis = startTimeMillis;
    }

    public DroppedEventsTask(ArticleImageLoader articleImageLoader, EventBatch eventBatch, long j) {
        this.target = articleImageLoader;
        this.key = eventBatch;
        this.startTimeMillis = j;
    }
}
