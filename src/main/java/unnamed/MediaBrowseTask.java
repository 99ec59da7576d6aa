/*
 * Runnable holding up to five untyped values plus a mode, whose meaning depends on the mode chosen
 * at construction. Only mode 0 does any work. It sends a newsletter-creation form request on the
 * calling thread and stores the response string in the first slot of the holder array. It then
 * posts an ActionRunnable to the main handler so the result is processed on the UI thread. Any
 * other mode returns at once without touching the fields.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Messenger;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.obroto.inoreader.InoReaderApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public final class MediaBrowseTask implements Runnable {
    public final Object extra;
    public final String key;
    public final int mode;
    public final Object payload;
    public final Object source;
    public final Object holder;


    public MediaBrowseTask(Object obj, Object obj2, String str, Object obj3, Parcelable parcelable, int i) {
        this.mode = i;
        this.source = obj;
        this.holder = obj2;
        this.key = str;
        this.extra = obj3;
        this.payload = parcelable;
    }

    /**
     * Fixes mode 0, so run performs the newsletter request; result must have at least one slot
     * because run writes result[0].
     */
    public MediaBrowseTask(DiscoverFragment newsletterHost, String[] result, ArrayList params, int[] status, String key) {
        this.mode = 0;
        this.source = newsletterHost;
        this.holder = result;
        this.extra = params;
        this.payload = status;
        this.key = key;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.mode;
        Object obj = this.source;
        Object obj2 = this.payload;
        Object obj3 = this.extra;
        String string = this.key;
        Object obj4 = this.holder;
        switch (i) {
            case 0:
                try {
                    String str = InoReaderApp.apiBaseUrl + "newsletter/create";
                    // Signed-out users get skip_auth=1 appended, since the endpoint is otherwise
                    // called with the user key.
                    if (!InoReaderApp.appState.isLoggedIn()) {
                        str = str.concat("?skip_auth=1");
                    }
                    String[] strArr = (String[]) obj4;
                    // The status array goes to the request call and later to
                    // NewsletterRequestState, so both see the same array instance.
                    strArr[0] = InoReaderApiClient.postFormWithStatus(InoReaderApp.appState.userKey, str, (ArrayList) obj3, (int[]) obj2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after the try block, so the main-thread step is posted even when the
                // request threw; result[0] then keeps whatever it held before.
                InoReaderApp.mainHandler.post(new ActionRunnable(1, new NewsletterRequestState((DiscoverFragment) obj, string, (String[]) obj4, (int[]) obj2)));
                return;
            // Modes other than 0 fall through here and do nothing.
            default:
        }
    }
}
