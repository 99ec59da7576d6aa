/*
 * Each method here works on the single object held in target, cast to whatever type that method
 * needs: a RecyclerView or ViewPositions for child and padding queries, a BufferPool for copying a
 * stream into a file, a ConfigSupplier for building an EventSchemaManager, a CountDownLatch that
 * several callbacks count down, a VersionedName sent over a binder, a ProxyBillingActivityV2 that
 * receives an activity result, and a ConnectionFailureRelay. The constructors choose target from
 * type and their arguments. Type 15 gets a latch, type 18 gets a VersionedName, and other numeric
 * types get a plain Object used as a lock. A method only works on an instance whose target matches
 * its cast; otherwise the cast throws ClassCastException.
 */
package unnamed.librarycases;

import androidx.appcompat.app.AppCompatActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.ResultReceiver;
import android.text.Html;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.ProxyBillingActivityV2;
import com.google.android.gms.internal.play_billing.zzbw;
import com.google.android.gms.internal.play_billing.zzjd;
import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.UpgradeActivity;
import com.obroto.inoreader.activities.WebViewActivity;
import com.obroto.inoreader.inotypes.InoCategory;
import com.obroto.inoreader.jellytogglebutton.JellyToggleButton;
import com.obroto.inoreader.rules.RuleEditActivity;
import com.obroto.inoreader.services.SyncFeedsService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.*;

// Library code that R8 merged into unnamed.MultiTaskHandler2; kept here out of the build: no app job reaches it
// (RecyclerView child helper and orientation bounds, Glide stream encoder, datatransport schema supplier,
// Play services task latch, remote-service call and connection-failure relay, billing proxy activity result).
final class MultiTaskHandler2Cases {

    /**
     * Type 0, with target taken from the listener's own target and cast to zzbw.
     */
    public MultiTaskHandler2(DialogCancelListener gf) {
        type = 0;
        this.target = (zzbw) gf.target;
    }

    public MultiTaskHandler2(int type) {
        this.type = type;
        // With type 15 the latch starts at count 1, so the first call to accept2, release or
        // onError opens it. Every other type gets a bare Object whose monitor waitLock uses.
        switch (type) {
            case 15:
                target = new CountDownLatch(1);
                return;
            default:
                target = new Object();
                // The Handler runs on the main looper, and its HandlerCallback is built with 1 and
                // this instance.
                new Handler(Looper.getMainLooper(), new HandlerCallback(1, this));
                return;
        }
    }

    public MultiTaskHandler2(RemoteApiClient pt, VersionedName m) {
        this.type = 18;
        // Type 18 keeps the VersionedName that accept later writes into the outgoing parcel.
        this.target = m;
    }

    @Override
    public View getChildAt(int i) {
        ViewPositions m = (ViewPositions) target;
        return m.childAt(i);
    }

    @Override
    public int getRemainingSpace() {
        ViewPositions m = (ViewPositions) target;
        // The space left is the height minus the bottom padding, so a height of 800 with padding
        // 16 gives 784.
        return m.height - m.getBottomPadding();
    }

    @Override
    public int getDecoratedTop(View view) {
        DecoratedLayoutParams m = (DecoratedLayoutParams) view.getLayoutParams();
        // Both the decor inset and the top margin are subtracted: top 100, inset 8 and margin 4
        // give 88.
        return view.getTop() - ((DecoratedLayoutParams) view.getLayoutParams()).decorInsets.top - m.topMargin;
    }

    @Override
    public int getChildCount() {
        ViewPositions m = (ViewPositions) target;
        return m.getTopPadding();
    }

    @Override
    public int getDecoratedBottom(View view) {
        DecoratedLayoutParams m = (DecoratedLayoutParams) view.getLayoutParams();
        // This mirrors getDecoratedTop by adding the bottom inset and margin: bottom 200, inset 8
        // and margin 4 give 212.
        return view.getBottom() + ((DecoratedLayoutParams) view.getLayoutParams()).decorInsets.bottom + m.bottomMargin;
    }

    @Override
    public void accept2(Object value) {
        CountDownLatch m = (CountDownLatch) target;
        // This is one of three latch countdowns; once the count of 1 reaches zero, any further
        // countDown has no effect.
        m.countDown();
    }

    @Override
    public void release() {
        CountDownLatch m = (CountDownLatch) target;
        m.countDown();
    }

    public void waitLock() {
        // The empty block only waits until the thread that holds target's monitor lets go of it;
        // nothing is done while holding it.
        synchronized (target) {
        }
    }

    @Override
    public void log(String s, int i, Throwable throwable, byte[] bytes, Map map) {
        ResponseRelay m = (ResponseRelay) target;
        m.onResponse(s, i, throwable, bytes, map);
    }

    @Override
    public Object get() {
        Context ctx = (Context) ((ConfigSupplier) target).get();
        // The schema version constant becomes the priority of the new EventSchemaManager, which is
        // built with the supplied Context.
        int priority = Integer.valueOf(EventSchemaManager.SCHEMA_VERSION);
        return new EventSchemaManager(priority, ctx, "com.google.android.datatransport.events");
    }

    @Override
    public boolean save(Object o, File file, EncodeSource options) {
        InputStream data = (InputStream) o;
        BufferPool arrayPool = (BufferPool) target;
        // A 64 KiB buffer is borrowed from the pool, and the finally block always hands it back
        // whether the copy works or not.
        byte[] buffer = (byte[]) arrayPool.get(65536, byte[].class);
        boolean success = false;
        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            int len;
            // Only len bytes go out on each write, so a short last read never writes stale bytes
            // from the end of the buffer.
            while ((len = data.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            // Closing inside the try means a failed close counts as a failure. success becomes
            // true only after every byte is written and the stream is closed. The input stream is
            // left open.
            os.close();
            success = true;
        } catch (IOException e) {
            // An IOException is logged only when debug logging is enabled for the StreamEncoder
            // tag, and the method then returns false.
            if (Log.isLoggable("StreamEncoder", Log.DEBUG)) {
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e);
            }
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    // Do nothing.
                }
            }
            arrayPool.put(buffer);
        }
        return success;
    }

    @Override
    public void accept(Object r1, Object r2) {
        VersionedName m = (VersionedName) target;
        GmsClient vd1 = (RemoteServiceClient) r1;
        ResultSource hf = (ResultSource) r2;
        BinderConnection br = (RemoteServiceProxy) vd1.getService();
        // The ResultSource is wrapped in a CallbackBinder so the remote side can answer through
        // it.
        CallbackBinder sa = new CallbackBinder(hf);

        // The parcel is written in a fixed order: interface token, callback binder, then the
        // VersionedName. Transaction code 2 goes out last, and the order must match what the
        // receiving side reads.
        Parcel parcel1 = Parcel.obtain();
        parcel1.writeInterfaceToken(br.descriptor);
        int unusedFlag = ParcelHelper.flag;
        parcel1.writeStrongBinder(sa);
        ParcelHelper.writeParcelable(parcel1, m);
        br.transact(parcel1, 2);
    }

    @Override
    public void onResult(Object result) {
        ProxyBillingActivityV2 m = (ProxyBillingActivityV2) target;
        ActivityOutcome activityResult = (ActivityOutcome) result;
        int resultCode = activityResult.resultCode;
        Intent data = activityResult.data;

        // There are no extras when there is no data Intent. A non-OK result still gets a fresh
        // Bundle so the error reason and details can be attached.
        Bundle intentExtras = data == null ? null : data.getExtras();
        if (resultCode != Activity.RESULT_OK) {
            if (intentExtras == null) {
                intentExtras = new Bundle();
            }
            com.google.android.gms.internal.play_billing.a.i("ProxyBillingActivityV2", "External offer flow finished with resultCode: " + resultCode);
            intentExtras.putInt("INTERNAL_LOG_ERROR_REASON", zzjd.ERROR_IN_ACTIVITY_RESULT.a());
            intentExtras.putString("INTERNAL_LOG_ERROR_ADDITIONAL_DETAILS",
                    "External offer flow finished with error resultCode: " + resultCode);
        }

        // The billing code comes from the returned Intent no matter what the activity result code
        // was.
        int billingResult = com.google.android.gms.internal.play_billing.a.e(data, "ProxyBillingActivityV2").responseCode;

        // A billing code is sent to the activity's ResultReceiver together with the extras, which
        // may be null when the result was OK and no data came back.
        ResultReceiver receiver = m.J;
        if (receiver != null) {
            receiver.send(billingResult, intentExtras);
        } else {
            com.google.android.gms.internal.play_billing.a.i("ProxyBillingActivityV2", "External offer flow result receiver is null");
        }

        if (billingResult != 0) {
            com.google.android.gms.internal.play_billing.a.i("ProxyBillingActivityV2",
                    "External offer flow finished with billing responseCode: " + billingResult);
        }
        // The proxy activity finishes on every path, including when no receiver is set.
        m.finish();
    }

    @Override
    public void onError(Exception e) {
        CountDownLatch m = (CountDownLatch) target;
        m.countDown();
    }

    @Override
    public void onResult(ConnectionStatus connectionResult) {
        ConnectionFailureRelay m = (ConnectionFailureRelay) target;
        m.handleFailure(connectionResult);
    }

    public void removeChildAt(int i) {
        RecyclerView m = (RecyclerView) target;
        // The child is fetched before removal. If there is none at that index, only removeViewAt
        // runs; otherwise RecyclerView.P is applied and its animation is cleared first.
        View v = m.getChildAt(i);
        if (v != null) {
            RecyclerView.P(v);
            v.clearAnimation();
        }
        m.removeViewAt(i);
    }
}
