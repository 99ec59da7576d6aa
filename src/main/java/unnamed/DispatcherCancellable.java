/*
 * Cancels one registration. It removes the holder from the dispatcher's list b and clears the
 * dispatcher's c if c is that holder. It then drops this handle from the holder's listeners, runs
 * the holder's handler if one is set, and clears the handler.
 */
package unnamed;

import androidx.activity.b;

public final class DispatcherCancellable implements CancelHandle {
	public final b dispatcher;
	public final ListenerHolder holder;

	public DispatcherCancellable(b dispatcher, ListenerHolder holder) {
		this.dispatcher = dispatcher;
		this.holder = holder;
	}

	@Override
	public final void cancel() {
		b dispatcher = this.dispatcher;
		dispatcher.b.remove(this.holder);
		if (SchedulerProvider.areEqual(dispatcher.c, this.holder)) {
			dispatcher.c = null;
		}

		ListenerHolder holder = this.holder;
		holder.listeners.remove(this);
		ChangeCallback handler = holder.handler;
		if (handler != null)
			handler.invoke();
		holder.handler = null;

	}
}
