/*
 * Carries a long and two objects whose meaning depends on the constructor. The
 * LogEventDropped$Reason constructor feeds apply, which adds count to a dropped-event total in
 * SQLite. The ArticleDialogHolder constructor feeds scheduleDrop. The Activity constructor feeds
 * onReviewFlowComplete. Each method casts the fields to its own types, so calling it on an
 * instance from another constructor throws ClassCastException.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped$Reason;

public final class PendingAction implements DatabaseFunction, SynchronizedAction, CompletionListener {
    public final long count;
    public final Object reason;
    public final Object logSource;

    public PendingAction(long j, Activity activity, String str) {
        this.count = j;
        this.reason = activity;
        this.logSource = str;
    }

    @Override
    public Object apply(Object obj) {
        SQLiteDatabase sQLiteDatabase = (SQLiteDatabase) obj;
        String str = (String) this.logSource;
        LogEventDropped$Reason logEventDropped$Reason = (LogEventDropped$Reason) this.reason;
        Cursor rawQuery = sQLiteDatabase.rawQuery("SELECT 1 FROM log_event_dropped WHERE log_source = ? AND reason = ?", new String[]{str, Integer.toString(logEventDropped$Reason.a())});
        boolean z = false;
        try {
            if (rawQuery.getCount() > 0) {
                z = true;
            }
        } finally {
            // Closed in finally so the cursor is released even if getCount throws.
            rawQuery.close();
        }
        long j = this.count;
        // With no row yet, one is inserted with count as the starting total.
        if (!z) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("log_source", str);
            contentValues.put("reason", Integer.valueOf(logEventDropped$Reason.a()));
            contentValues.put("events_dropped_count", Long.valueOf(j));
            sQLiteDatabase.insert("log_event_dropped", null, contentValues);
            return null;
        }
        // Otherwise the total grows in place: a stored 5 with count 3 becomes 8.
        sQLiteDatabase.execSQL("UPDATE log_event_dropped SET events_dropped_count = events_dropped_count + " + j + " WHERE log_source = ? AND reason = ?", new String[]{str, Integer.toString(logEventDropped$Reason.a())});
        return null;
    }

    @Override
    public Object scheduleDrop() {
        ArticleDialogHolder articleDialogHolder = (ArticleDialogHolder) this.reason;
        TransportContext transportContext = (TransportContext) this.logSource;
        TaskScheduler scheduler = (TaskScheduler) articleDialogHolder.scheduler;
        // Example: a clock at 10000 ms and count 500 give an entry due at 10500.
        long time = ((ProfileInstallerOps) articleDialogHolder.clock).currentTimeMillis() + this.count;
        scheduler.schedule(new ScheduledEntry(time, transportContext));
        return null;
    }

    @Override
    public void onReviewFlowComplete(StreamReader task) {
        Activity activity = (Activity) this.reason;
        String str = (String) this.logSource;
        try {
            if (!task.isSuccessful()) {
                Logger2.info("ReviewPrompt", "requestReviewFlow failed: " + task.getException());
                return;
            }
            long currentTimeMillis = System.currentTimeMillis();
            // Here count is a start time in milliseconds. The flow launches only if the task
            // finished within 3000 ms of it: start 1000 with now 3500 launches, now 4500 does not.
            if (currentTimeMillis - this.count <= 3000) {
                Activity activity2 = activity;
                if (!(activity.isFinishing() || activity2.isDestroyed() || !activity2.hasWindowFocus())) {
                    ReviewPrompt.launchReviewFlow(activity2, (ReviewInfoData) task.getResult(), str);
                }
            }
        } catch (Throwable th) {
            // Any failure while checking or launching is logged, so the callback throws nothing.
            Logger2.error("ReviewPrompt", "request: " + th);
        }
    }

    public PendingAction(long j, LogEventDropped$Reason reason, String str) {
        this.logSource = str;
        this.reason = reason;
        this.count = j;
    }

    public PendingAction(ArticleDialogHolder holder, TransportContext transportContext, long j) {
        this.reason = holder;
        this.logSource = transportContext;
        this.count = j;
    }
}
