/*
 * Abstract pager adapter contract: subclasses create, destroy and match items, save and restore
 * state, and mark the primary item. This class handles change notification. One pager observer is
 * held under the object's lock, beside a DataSetObservable for other registered observers.
 */
package unnamed;

import androidx.fragment.app.Fragment;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;

public abstract class PagerAdapterBase {
    public DataSetObserver observer;
    public final DataSetObservable observable = new DataSetObservable();

    public abstract void destroyItem(int position, Object object);

    public abstract void finishUpdate(PagerView container);

    public abstract int getCount();

    public int getItemPosition() {
        return -1;
    }

    public abstract Fragment instantiateItem(PagerView container, int position);

    public abstract boolean isViewFromObject(View view, Object object);

    public abstract void restoreState(Parcelable state, ClassLoader loader);

    public abstract Parcelable saveState();

    public abstract void setPrimaryItem(Object object);

    public final void setViewPagerObserver(ObserverAdapter dataSetObserver) {
        synchronized (this) {
            observer = dataSetObserver;
        }
    }

    public abstract void startUpdate();

    /**
     * The pager observer is called inside the lock, so setViewPagerObserver cannot swap it
     * mid-call; observable observers are notified afterwards, outside the lock.
     */
    public void notifyDataSetChanged() {
        synchronized (this) {
            DataSetObserver dataSetObserver = observer;
            if (dataSetObserver != null) {
                dataSetObserver.onChanged();
            }
        }
        observable.notifyChanged();
    }
}
