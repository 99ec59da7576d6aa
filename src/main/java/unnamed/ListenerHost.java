/*
 * Unregisters each listener: resets its state and releases it when the state's owner is that
 * listener, then clears the list.
 */
package unnamed;

public class ListenerHost extends HostBase
{
	public final ListenerList listeners = new ListenerList();
	public boolean stopped = false;

	@Override
	public final void unregisterAll()
	{
		ListenerList listeners = this.listeners;
		int count = listeners.count;

		for(int c = 0; c < count; c++)
		{
			Listener listener = (Listener)listeners.items[c];
			ListenerState state = listener.state;
			state.reset();
			state.active = true;

			Pending pending = listener.pending;
			if(pending != null)
			{
				listener.cancel(pending);
			}

			Listener owner = state.owner;
			if(owner != null)
			{
				if(owner == listener)
				{
					state.owner = null;
					if(pending != null)
					{
						boolean done = pending.done;
					}
					state.released = true;
					state.registered = false;
					state.active = false;
					state.dirty = false;
				}
				else
				{
					// A wrong or missing owner returns at once, leaving later listeners untouched
					// and the list not cleared.
					Logger.error("Attempting to unregister the wrong listener");

					return;
				}
			}
			else
			{
				Logger.warn("No listener register");

				return;
			}
		}

		int count2 = listeners.count;
		Object[] items = listeners.items;

		// Slots are nulled before count resets so the array keeps no references to removed
		// listeners.
		for(int i = 0; i < count2; i++)
		{
			items[i] = null;
		}

		listeners.count = 0;
	}
}
