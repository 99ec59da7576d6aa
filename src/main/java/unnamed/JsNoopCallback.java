package unnamed;

import android.webkit.ValueCallback;

/**
 * The result callback of scripts run only for their effect on the page (highlighting, clearing
 * the selection …): kind tells the call sites apart; the result is not used.
 */
public final class JsNoopCallback implements ValueCallback<String> {
    public final int kind;

    public JsNoopCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onReceiveValue(String value) {
    }
}
