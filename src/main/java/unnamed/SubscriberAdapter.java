/*
 * Connects subscription callbacks to the pending queue held by a BillingClientBuilder. onError
 * passes the throwable to the queue's fail method. onSubscribe stores the AccountSettings on the
 * holder and builds a BitmapPalette from it with the queue's width and height and a set chosen by
 * whether the SDK level is at least 34. It then moves all queued items out under the write lock,
 * sets the queue state to 1, and posts those items with that state to the queue's handler.
 */
package unnamed;

import android.os.Build;

import java.util.ArrayList;
import java.util.concurrent.locks.ReadWriteLock;

public final class SubscriberAdapter extends UiHelper {
    public final BillingClientBuilder holder;

    public SubscriberAdapter(final BillingClientBuilder holder) {
        this.holder = holder;
    }

    @Override
    public final void onError(final Throwable t) {
        ((PendingQueue)this.holder.pendingQueue).fail(t);
    }

    @Override
    public final void onSubscribe(final AccountSettings analytics) {
        final BillingClientBuilder holder = this.holder;
        holder.analytics = analytics;
        final PendingQueue pendingQueue = (PendingQueue)holder.pendingQueue;
        holder.palette = new BitmapPalette((AccountSettings)holder.analytics, pendingQueue.width, pendingQueue.height, (Build.VERSION.SDK_INT >= 34) ? SetFactory.createIntArraySet() : SafeParcelHelper.getEmojiConsistencySet());
        final PendingQueue pending = (PendingQueue)this.holder.pendingQueue;
        final ArrayList<Object> list = new ArrayList<Object>();
        // Take the queued items under the write lock, then hand them to the handler.
        ((ReadWriteLock)pending.lock).writeLock().lock();
        try {
            pending.state = 1;
            list.addAll(pending.items);
            pending.items.clear();
        }
        finally {
            ((ReadWriteLock)pending.lock).writeLock().unlock();
        }
        // The copied list is posted after the lock is released, so the handler works on its own
        // list while the queue's items list starts empty.
        pending.handler.post(new ViewUpdateTask(list, pending.state, null));
    }
}
