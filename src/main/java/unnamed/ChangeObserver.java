/*
 * Reacts to content change notifications in one of three ways picked by mode: mode 0 requeries the
 * cursor of a ListCursorAdapter when its autoRequery flag is set, mode 1 drops a
 * ContentFlagLoader's cached flag map under that loader's lock, and any other mode drops a
 * SettingsFlagLoader's map and runs its onInvalidate callback while holding the lock. target is
 * cast to the type its mode expects, so the mode and target given to the second constructor must
 * match.
 */
package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

import java.util.Iterator;

public final class ChangeObserver extends ContentObserver {
	public final Object target;
	public final int mode;

	public ChangeObserver(ListCursorAdapter target) {
		// Notifications are delivered on the creating thread's looper
		super(new Handler());
		this.mode = 0;
		this.target = target;
	}

	private void dispatchChange(boolean selfChange) {
		ContentFlagLoader loader = (ContentFlagLoader) target;
		// Invalidates the contents
		synchronized (loader.lock) {
			loader.flagMap = null;
			com.google.android.gms.internal.auth.c.h.incrementAndGet();
		}
		// Notifies registered listeners
		synchronized (loader) {
			Iterator<?> it = loader.listeners.iterator();
			if (it.hasNext()) {
				if (it.next() == null) throw null;
				throw new ClassCastException();
			}
		}
	}

	@Override
	public boolean deliverSelfNotifications() {
		// Mode 0 also receives changes that this observer itself caused.
		switch (mode) {
			case 0:
				return true;
			default:
				return super.deliverSelfNotifications();
		}
	}

	public ChangeObserver(int mode, Object target) {
		super(null);
		this.mode = mode;
		this.target = target;
	}

	@Override
	public final void onChange(boolean selfChange) {
		switch(mode) {
			case 0:
				BaseCursorAdapter loader = (ListCursorAdapter) target;
				if (loader.autoRequery) {
					if (loader.cursor != null) {
						if (!loader.cursor.isClosed()) {
							loader.dataValid = (loader.cursor.requery());
						}
					}

				}
				return;
			case 1:
				dispatchChange(selfChange);
				return;
			default:
				SettingsFlagLoader obj = (SettingsFlagLoader) target;
				// Invalidates the contents
				synchronized (obj.lock) {
					obj.flagMap = null;
					obj.onInvalidate.run();
				}
				synchronized (obj) {
					Iterator<?> it = obj.listeners.iterator();
					if (it.hasNext()) {
						if (it.next() == null) throw null;
						throw new ClassCastException();
					}
				}
				return;
		}

	}
}
