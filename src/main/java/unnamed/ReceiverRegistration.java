/*
 * Pairs a BroadcastReceiver with its IntentFilter and carries two mutable flags, dead and
 * registered; toString prints the receiver and the filter, and appends DEAD only when dead is set.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

public final class ReceiverRegistration
{
	public final IntentFilter filter;
	public final BroadcastReceiver receiver;
	public boolean dead;
	public boolean registered;

	public ReceiverRegistration(BroadcastReceiver receiver, IntentFilter intentFilter)
	{
		this.filter = intentFilter;
		this.receiver = receiver;
	}

	public final String toString()
	{
		StringBuilder builder = new StringBuilder(128);
		builder.append("Receiver{");
		builder.append(this.receiver);
		builder.append(" filter=");
		builder.append(this.filter);
		if (this.dead) {
			builder.append(" DEAD");
		}
		builder.append("}");
		return builder.toString();
	}
}
