/*
 * Turns background-state notifications into messages on the owning ApiManager's handler, so the
 * boolean is handled on that handler's thread rather than the caller's.
 */
package unnamed;

import android.os.Handler;

public final class HandlerCallback implements BackgroundStateListener {
    public final ApiManager owner;

    public HandlerCallback(ApiManager apiManager) {
        this.owner = apiManager;
    }

    @Override
    public final void notifyState(boolean z) {
        Handler handler = this.owner.handler;
        // Message what is 1 and obj is the boxed flag; the handler's message code must match this.
        handler.sendMessage(handler.obtainMessage(1, Boolean.valueOf(z)));
    }
}
