/*
 * Runs a background daemon thread that waits on a reference queue and forwards the action of each
 * dequeued reference to a handler. The constructor stores the queue and the handler, which the
 * loop later reads.
 */
package unnamed.librarycases;

import android.os.Handler;
import android.os.Message;
import android.os.Process;

import java.lang.ref.ReferenceQueue;

// Library code that R8 merged into unnamed.ReferenceQueueCleaner; kept here out of the build: no app job reaches it
final class ReferenceQueueCleanerCases {

    public void ReferenceQueueCleaner(ReferenceQueue queue, Handler handler) {
        mode = 4;
        this.payload = queue;
        this.target = handler;
        // As a daemon, this thread does not keep the process alive while the endless loop runs.
        setDaemon(true);
        setName("Picasso-refQueue");
    }

    public void case4() {
        switch (mode) {
            default:
            {
                Handler handler = (Handler) target;
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                try {
                    while (true) {
                        // With the one-second timeout, remove returns null whenever nothing
                        // arrives. A message is still obtained on every pass, so on the null path
                        // it is recycled back to the pool.
                        ActionReference remove = (ActionReference) ((ReferenceQueue) payload).remove(1000L);
                        Message message = handler.obtainMessage();
                        if (remove != null) {
                            message.what = 3;
                            message.obj = remove.action;
                            handler.sendMessage(message);
                        } else {
                            message.recycle();
                        }
                    }
                } catch (InterruptedException e) {
                    // ignore
                } catch (Exception e) {
                    // Any other failure is posted to the handler's thread wrapped in a task, while
                    // an interruption simply ends the loop.
                    handler
                            .post(new RemoteTaskRunner(18, e));
                }
            }
        }
    }
}
