/*
 * Serves two roles chosen by kind. Instances from the first constructor schedule a task on
 * executorWrapper.scheduler: kind 0 wraps a Runnable, and any other kind wraps a Callable.
 * Instances from the second constructor are kind 2 and run through execute(). That path raises the
 * attempt count of the given events, records and deletes events that reach 16 attempts, and then
 * stores a next call time for the gd context. Each method casts the fields to the types its
 * constructor stored, so schedule is only for first-constructor instances.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped$Reason;

import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class EventRetryCleanupTask implements TaskScheduler, GuardedAction {

    public final int kind;
    public final Object owner;
    /**
     * Holds a Runnable or Callable for scheduling, or, for kind 2, an Iterable of event ids.
     */
    public final Object payload;
    /**
     * The scheduling delay in the given unit, or, for kind 2, the milliseconds added to the
     * clock's current time.
     */
    public final long timeoutDelay;
    /**
     * Holds the TimeUnit for scheduling, or the gd context for kind 2.
     */
    public final Object context;

    public EventRetryCleanupTask(ScheduledExecutorWrapper executorWrapper, Object task, long delay, TimeUnit timeUnit, int kind) {
        this.kind = kind;
        this.owner = executorWrapper;
        this.payload = task;
        this.timeoutDelay = delay;
        this.context = timeUnit;
    }

    public EventRetryCleanupTask(AnnotationsDialogHolder annotationsDialogHolder, Iterable iterable, gd transportContext, long delay) {
        this.kind = 2;
        this.owner = annotationsDialogHolder;
        this.payload = iterable;
        this.context = transportContext;
        this.timeoutDelay = delay;
    }

    @Override
    public ScheduledFuture schedule(TypedHolder holder) {
        int kind = this.kind;
        Object unit = this.context;
        long delay = this.timeoutDelay;
        Object task = this.payload;
        ScheduledExecutorWrapper executorWrapper = (ScheduledExecutorWrapper) this.owner;
        // Only kind 0 is a Runnable; kind 1 and every other value are treated as a Callable.
        switch (kind) {
            case 0:
                Runnable runnable = (Runnable) task;
                TimeUnit timeUnit = (TimeUnit) unit;
                return executorWrapper.scheduler.schedule(new ScheduledRunnable(executorWrapper, runnable, holder, 1), delay, timeUnit);
            default:
                Callable callable = (Callable) task;
                TimeUnit timeUnit2 = (TimeUnit) unit;
                return executorWrapper.scheduler.schedule(new ScheduledCallable(executorWrapper, callable, holder), delay, timeUnit2);
        }
    }

    @Override
    public Object execute() {
        AnnotationsDialogHolder dialogHolder = (AnnotationsDialogHolder) this.owner;
        Iterable iterable = (Iterable) this.payload;
        gd transportContext = (gd) this.context;
        LocalEventStore eventStore = (LocalEventStore) dialogHolder.eventStore;
        eventStore.getClass();
        // An empty id list skips all SQL, but the next call time below is still written.
        if (iterable.iterator().hasNext()) {
            String str = "UPDATE events SET num_attempts = num_attempts + 1 WHERE _id in ".concat(LocalEventStore.joinIds(iterable));
            SQLiteDatabase database = eventStore.getDatabase();
            database.beginTransaction();
            try {
                database.compileStatement(str).execute();
                // Counts the events at the retry limit per transport before deleting them, inside
                // the same transaction, so the recorded drop counts match the rows removed.
                Cursor rawQuery = database.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE num_attempts >= 16 GROUP BY transport_name", null);
                try {
                    while (rawQuery.moveToNext()) {
                        int i = rawQuery.getInt(0);
                        String string = rawQuery.getString(1);
                        eventStore.recordDropped(i, LogEventDropped$Reason.MAX_RETRIES_REACHED, string);
                    }
                } finally {
                    rawQuery.close();
                }
                database.compileStatement("DELETE FROM events WHERE num_attempts >= 16").execute();
                // Reached only when every statement succeeds; otherwise endTransaction rolls back
                // both the increment and the delete.
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }
        // For example, a clock reading of 1,000,000 ms plus a delay of 30,000 stores 1,030,000 as
        // the next call time.
        long currentTimeMillis = ((ProfileInstallerOps) dialogHolder.clock).currentTimeMillis() + this.timeoutDelay;
        // This runs as a separate transaction after the cleanup has already committed or rolled
        // back.
        eventStore.runInTransaction(new NextCallTimeUpdate(currentTimeMillis, transportContext));
        return null;
    }
}
