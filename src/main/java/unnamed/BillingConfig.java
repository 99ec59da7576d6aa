package unnamed;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.swipetoloadlayout.OnRefreshListener;

/**
 * Listener by kind. Kind 20 is the pull-to-refresh of HighlightersActivity's list: it asks the
 * highlighters screen to reload through its RELOAD_HIGHLIGHTERS broadcast.
 */
public class BillingConfig implements OnRefreshListener, CallbackHolder {
    public final int kind;

    public BillingConfig(int kind) {
        this.kind = kind;
    }

    /** Kind 28: ArticleFetchTask's full-content notice popup, whose button only closes it. */
    @Override
    public void notifyDismissed(boolean showPurchases) {
    }

    @Override
    public void onRefresh() {
        LocalBroadcastManager.getInstance(InoReaderApp.appContext).sendBroadcast(new Intent("com.obroto.inoreader.RELOAD_HIGHLIGHTERS"));
    }
}
