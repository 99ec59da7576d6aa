/*
 * Wraps a Toast and remembers the last one shown in a static field, so show() cancels that toast
 * before showing this one.
 */
package com.obroto.inoreader.utils;

import android.content.Context;
import android.widget.Toast;

/** A Toast of which only one shows at a time: showing a new one cancels the one before. */
public class Boast {

    /**
     * volatile so a thread calling show() sees the Boast another thread set last.
     */
    private static volatile Boast globalBoast = null;

    private final Toast internalToast;

    private Boast(Toast toast) {
        if (toast == null) {
            throw new NullPointerException("Boast.Boast(Toast) requires a non-null parameter.");
        }
        internalToast = toast;
    }

    public static Boast makeText(Context context, CharSequence text, int duration) {
        return new Boast(Toast.makeText(context, text, duration));
    }

    public static Boast makeText(Context context, int resId, int duration) {
        return new Boast(Toast.makeText(context, resId, duration));
    }

    public void cancel() {
        internalToast.cancel();
    }

    public void show() {
        show(true);
    }

    /**
     * With false, the earlier toast keeps running, but this one still becomes the one a later
     * show() cancels.
     */
    public void show(boolean cancelCurrent) {
        if (cancelCurrent && globalBoast != null) {
            globalBoast.cancel();
        }
        globalBoast = this;
        internalToast.show();
    }
}
