/*
 * Runs as a pool thread that first takes a permit from its owner, then drains
 * PrioritizedFutureTasks from a shared queue until the queue stays empty. When the queue runs dry
 * it waits up to 30 seconds on lock, which wakeUp can cut short. It then rechecks the queue under
 * owner.lock and exits if nothing arrived. finish() returns the permit, wakes threads waiting on
 * owner.lock and clears whichever of the owner's workerThread or networkThread slots points at
 * this thread. The finished flag makes that happen once, even though finish() can run twice: once
 * on idle exit and again in the finally block.
 */
package unnamed;

import android.os.Process;

import java.util.concurrent.BlockingQueue;

public final class TaskWorker extends Thread {
    public final ActivityHost owner;
    public final BlockingQueue queue;
    public final Object lock = new Object();
    public boolean finished = false;

    public TaskWorker(ActivityHost owner, String name, BlockingQueue queue) {
        super();
        this.owner = owner;
        ArticleParser.checkNotNull(queue);
        this.queue = queue;
        this.setName(name);
    }

    public final void wakeUp() {
        synchronized(lock) {
            lock.notifyAll();
        }
    }

    public final void finish() {
        // The finished check and the slot clearing happen under owner.lock, so two calls cannot
        // both release a permit.
        synchronized(owner.lock) {
            if (!finished) {
                owner.permits.release();
                owner.lock.notifyAll();
                if (this == owner.workerThread) {
                    owner.workerThread = null;
                } else if (this == owner.networkThread) {
                    owner.networkThread = null;
                } else {
                    AppLog log = ((AppHost) owner.appHost).crashReport;
                    AppHost.ensureInitialized(log);
                    log.warningLog.log("Current scheduler thread is neither worker nor network");
                }

                finished = true;
            }
        }
    }

    @Override
    public final void run() {
        boolean flag = false;
        // Interruption while waiting for a permit is logged and the wait retried, so the thread
        // never runs tasks without holding a permit.
        while (!flag) {
            try {
                owner.permits.acquire();
                flag = true;
            } catch (final InterruptedException e) {
                AppLog log = ((AppHost) owner.appHost).crashReport;
                AppHost.ensureInitialized(log);
                log.errorLog.logError(e, String.valueOf(getName()).concat(" was interrupted"));
            }
        }
        try {
            // Holds the priority the thread started with, which urgent tasks are given back.
            final int tid = Process.getThreadPriority(Process.myTid());
            while (true) {
                final PrioritizedFutureTask task = (PrioritizedFutureTask) this.queue.poll();
                if (task != null) {
                    // Non-urgent tasks run at background priority
                    Process.setThreadPriority((task.urgent) ? tid : 10);
                    task.run();
                    continue;
                }
                synchronized (lock) {
                    // The queue is rechecked under lock so a task added just before waiting skips
                    // the 30-second sleep.
                    if (this.queue.peek() == null) {
                        try {
                            lock.wait(30000L);
                        } catch (final InterruptedException e) {
                            AppLog log = ((AppHost) owner.appHost).crashReport;
                            AppHost.ensureInitialized(log);
                            log.errorLog.logError(e, String.valueOf(getName()).concat(" was interrupted"));
                        }

                    }
                }


                synchronized(this.owner.lock) {
                    // The empty check and finish() share one owner.lock block, so the owner's slot
                    // is cleared only while the queue is seen empty under that lock.
                    if (this.queue.peek() == null) {
                        finish();
                        return;
                    }
                }
            }
        } finally {
            finish();
        }
    }
}
