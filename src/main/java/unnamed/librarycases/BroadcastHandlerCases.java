/*
 * Holds case bodies for a handler object whose kind field selects the branch. The constructor
 * stores a handler thread under kind 4, and case 4 turns airplane-mode and connectivity broadcasts
 * into messages on that thread's state-change handler.
 */
package unnamed.librarycases;

import android.net.ConnectivityManager;
import android.content.Intent;
import android.os.Handler;

import unnamed.*;

// Library code that R8 merged into unnamed.BroadcastHandler; kept here out of the build: no app job reaches it
final class BroadcastHandlerCases {

    public BroadcastHandler(ProtectedHandlerThread handlerThread) {
        // Kind 4 routes this instance to case 4, which expects target to be the handler thread.
        this.kind = 4;
        this.target = handlerThread;
    }

    void case0() {
            case 0:
                ((PairBase) target).dispatchEvent();
                break;
    }

    void case4() {
            case 4: {
                final Handler handler = ((ProtectedHandlerThread) target).stateChangeHandler;
                if (intent != null) {
                    final String action = intent.getAction();
                    if (Intent.ACTION_AIRPLANE_MODE_CHANGED.equals(action)) {
                        // Without a state extra no message is sent. With one, message 10 carries 1
                        // for true and 0 for false in arg1.
                        if (intent.hasExtra("state")) {
                            handler.sendMessage(handler.obtainMessage(10, intent.getBooleanExtra("state", false) ? 1 : 0, 0));
                        }
                        break;
                    }
                    if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                        // Message 9 carries the active network info object, which is null when no
                        // network is active.
                        handler.sendMessage(handler.obtainMessage(9, ((ConnectivityManager) ctx.getSystemService("connectivity")).getActiveNetworkInfo()));
                    }
                }
                break;
            }
    }

    void case14() {
            case 14: {
                ConnectivityMonitor connectivityMonitor = (ConnectivityMonitor)target;
                // The check does not run on the calling thread; it is handed, as task kind 2, to
                // the monitor's static executor.
                ConnectivityMonitor.serialExecutor.execute(new ConnectivityCheckTask(connectivityMonitor, 2));
                break;
            }
    }
}
