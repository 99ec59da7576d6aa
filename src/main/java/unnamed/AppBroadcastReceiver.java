/*
 * Routes broadcasts through one receiver class whose behavior is fixed by the mode chosen at
 * construction. The MainActivity constructor always selects mode 3. Mode 0 checks the shared
 * article-play media player, and mode 1 moves connectivity-change work onto a new thread. Mode 2
 * logs the received action, mode 3 opens the upgrade dialog for the upgrade-account action, and
 * any other mode only logs the items-updated action. Every mode except 0 calls equals on
 * t.getAction(), so those modes expect intents that carry an action.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;

import com.obroto.inoreader.activities.MainActivity;
import com.obroto.inoreader.services.ArticlePlayService;

public final class AppBroadcastReceiver extends BroadcastReceiver {

    /**
     * Picks the branch in onReceive and stays the same for the receiver's lifetime.
     */
    public final int mode;

    /**
     * The activity argument is not stored; this constructor only fixes mode 3, the upgrade-dialog
     * branch.
     */
    public AppBroadcastReceiver(MainActivity earliestWeakRef) {
        mode = 3;
    }

    public AppBroadcastReceiver(int modeIn) {
        this.mode = modeIn;
    }

    @Override
    public void onReceive(Context instrumentation, Intent t) {
        switch(mode) {
            case 0:
            {
                MediaPlayer player = ArticlePlayService.mediaPlayer;
                if (player != null) {
                    player.isPlaying();
                }
                break;
            }
            case 1:
            {
                // Other actions are ignored in this mode, and no thread is started for them.
                if (t.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    // Work continues on a background thread; the pending result keeps the broadcast alive.
                    final Context appContext = instrumentation.getApplicationContext();
                    // The application context is handed on rather than the receiver's context,
                    // because the thread can outlive this call; the pending result travels with it
                    // into MultiTaskRunnable.
                    final PendingResult asyncWrapper = goAsync();
                    new Thread(
                            new MultiTaskRunnable(this, appContext, asyncWrapper)
                    ).start();
                }

                break;
            }
            case 2:
            {
                Logger2.log("INOREADER", "NavigationDrawerFragment Broadcast receive: "+t.getAction());
                t.getAction().equals("com.obroto.inoreader.ITEMS_UPDATED");
                break;
            }
            case 3: {
                if (t.getAction().equals("com.obroto.inoreader.UPGRARDE_ACCOUNT")) {
                    Logger2.log("INOREADER", "ArticlesFragment Broadcast receive: OVER_LIMIT");
                    String sAction = t.getStringExtra("Action");
                    Logger2.log("===---===", "OpenUpgradeDialog");
                    UpgradeDialog upgradeDialog = new UpgradeDialog();
                    // The dialog is shown on MainActivity.instance rather than on the receiver's
                    // context, with the intent's Action extra passed through, which is null if
                    // absent.
                    upgradeDialog.showUpgradeDialog(MainActivity.instance, sAction);
                }
                break;
            }
            default:
            {
                if (t.getAction().equals("com.obroto.inoreader.ITEMS_UPDATED")) {
                    Logger2.log("INOREADER", "Broadcast receive: RELOAD_ITEMS");
                }
            }
        }
    }

}
