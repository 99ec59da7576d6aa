/*
 * A runnable that hands a loaded item list to the app-wide state. It clears the loading flag, adds
 * the items only if the shared list is still empty, and then sends a local broadcast that the
 * items are loaded.
 */
package unnamed;

import android.content.Intent;

import com.obroto.inoreader.InoReaderApp;

import java.util.ArrayList;

public final class DbItemsLoader implements Runnable {
    public final int kind;
    public final ArrayList items;

    public DbItemsLoader(ArrayList arrayList, int i) {
        this.kind = i;
        this.items = arrayList;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Intent intent;
        int i = this.kind;
        ArrayList arrayList = this.items;
        switch (i) {
            case 0:
                InoReaderApp.dbItemsLoading = false;
                // A shared list that already has items is left untouched, so a late second load
                // never duplicates entries and its list is simply dropped.
                if (InoReaderApp.appState.dbItems.size() < 1) {
                    InoReaderApp.appState.dbItems.addAll(arrayList);
                    intent = new Intent("com.obroto.inoreader.DB_ITEMS_LOADED");
                    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(InoReaderApp.appContext).sendBroadcast(intent);
                    break;
                }
                break;
            default:
                InoReaderApp.dbItemsLoading = false;
                if (InoReaderApp.appState.dbItems.size() < 1) {
                    InoReaderApp.appState.dbItems.addAll(arrayList);
                    intent = new Intent("com.obroto.inoreader.DB_ITEMS_LOADED");
                    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(InoReaderApp.appContext).sendBroadcast(intent);
                    return;
                }
                return;
        }
        // Only kind 0 reaches this log line. The default branch returns before it whether or not
        // items were added.
        AppLog.logInfo("INOREADER", "App DB items size: " + InoReaderApp.appState.dbItems.size());
    }
}
