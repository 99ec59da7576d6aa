/*
 * Dispatches messages by what. Message 2 passes Status.s to c on the BasePendingResult in obj,
 * message 1 unpacks a Pair, and any other value is logged with Log.wtf and dropped.
 */
package unnamed;

import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.Pair;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

public final class ResultHandler extends SortOptions {
    @Override
    public final void handleMessage(Message message) {
        int what = message.what;
        if (what != 1) {
            if (what != 2) {
                Log.wtf("BasePendingResult", ViewUtils2.appendInt("Don't know how to handle message: ", what), new Exception());
                return;
            }
            ((BasePendingResult) message.obj).c(Status.s);
            return;
        }
        Pair pair = (Pair) message.obj;
        // A non-null first element goes to SwitchingHelper.throwClassCast, and handling ends
        // there.
        if (pair.first != null) {
            SwitchingHelper.throwClassCast();
            return;
        }
        ResultValue result = (ResultValue) pair.second;
        try {
            // throw null raises a NullPointerException, which the catch rethrows unchanged out of
            // handleMessage.
            throw null;
        } catch (RuntimeException e) {
            Object pendingState = BasePendingResult.j;
            throw e;
        }
    }

    public ResultHandler(Looper looper, int i) {
        super(looper, i);
    }
}
