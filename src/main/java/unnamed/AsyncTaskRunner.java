/*
 * Runs work on a worker and hands results back to the main thread. The constructor wraps a
 * WorkerCallable in a TaskFuture, run() calls the worker's process(), and postResult posts a
 * TaskRunnable through a main-looper Handler that all instances share.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import androidx.loader.content.ModernAsyncTask$Status;

import java.util.concurrent.atomic.AtomicBoolean;

public final class AsyncTaskRunner implements Runnable {
    public final RequestQueue worker;
    public final AtomicBoolean taskStarted;
    public final AtomicBoolean taskFinished;
    public final TaskFuture future;
    public volatile ModernAsyncTask$Status status;
    public static Handler mainHandler;

    public AsyncTaskRunner(RequestQueue worker) {
        this.worker = worker;
        // Every runner begins in PENDING status.
        this.status = ModernAsyncTask$Status.PENDING;
        this.taskStarted = new AtomicBoolean();
        this.taskFinished = new AtomicBoolean();
        WorkerCallable callable = new WorkerCallable(2, this);
        this.future = new TaskFuture(this, callable);
    }

    public final void postResult(final Object result) {
        Handler mainHandler;
        // Locking on the class means the shared handler is created at most once, even when several
        // threads post results at the same moment.
        synchronized(AsyncTaskRunner.class) {
            mainHandler = AsyncTaskRunner.mainHandler;
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
                AsyncTaskRunner.mainHandler = mainHandler;
            }
        }

        mainHandler.post(new TaskRunnable(this, 5, result));
    }

    @Override
    public final void run() {
        this.worker.process();
    }
}
