/*
 * Acts as a ResponseParser. When ToastUtil.isSupported() and the reader's result is the Integer
 * 402, it returns a SubscribeCallback built from the stored context, intent and flag, with two
 * listeners attached. Otherwise it returns the reader unchanged.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

public final class RecoveryAction implements ResponseParser
{
    public final Context context;
    public final Intent intent;
    public final boolean flag;

    public RecoveryAction(final Context context, final Intent intent, final boolean b) {
        this.context = context;
        this.intent = intent;
        this.flag = b;
    }

    @Override
    public final Object parse(final StreamReader streamReader) {
        if (ToastUtil.isSupported() && ((Integer) streamReader.getResult()).intValue() == 402) {
            return SubscribeCallback.forIntent(this.context, this.intent, this.flag).addListeners(new SuccessHandler(), new PairHandler(17));
        }
        return streamReader;
    }
}
