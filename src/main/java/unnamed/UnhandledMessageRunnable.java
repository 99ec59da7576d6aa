/*
 * Runnable that throws an AssertionError naming the message's what code whenever it runs. Type 0
 * uses the handler-message text; any other type uses the stats-message text.
 */
package unnamed;

import android.os.Message;

public final class UnhandledMessageRunnable implements Runnable {

    public final int type;
    public final Message message;

    public UnhandledMessageRunnable(final Message msg, final int type) {
        this.type = type;
        this.message = msg;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0: {
                throw new AssertionError("Unknown handler message received: " + this.message.what);
            }

            default: {
                throw new AssertionError("Unhandled stats message." + this.message.what);
            }
        }

    }
}
