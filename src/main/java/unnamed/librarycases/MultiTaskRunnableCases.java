/*
 * Runs one of several small, unrelated jobs, each in its own private method that casts the shared
 * payload and owner fields to the types that job expects. The billing job waits for a finished
 * future and then either sends a status built from a positive override value to a consumer or runs
 * a fallback. Other jobs close an action mode and show a popup, set or unregister lifecycle
 * callbacks, stop an activity through a cached reflective method, apply a typeface, or finish
 * first-draw tracking. Another runs a task under an optional strict-mode policy and logs any
 * throwable it raises. The caller must pass a payload and owner of the right types for the job,
 * because a mismatch fails with ClassCastException at the first cast.
 */
package unnamed.librarycases;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import androidx.appcompat.app.AppCompatActivity;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.StrictMode;
import android.text.Html;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.internal.play_billing.zzjd;
import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.activities.CommentsActivity;
import com.obroto.inoreader.info.InfoActivity;
import com.obroto.inoreader.inotypes.InoFeedArticle;
import com.obroto.inoreader.services.SyncFeedsService;
import com.obroto.inoreader.swipelist.SwipeLayout;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.*;

/*
 * Library code that R8 merged into unnamed.MultiTaskRunnable; kept here out of the build: no app job reaches it.
 * (Play billing, androidx appcompat/core, Firebase performance and Glide executor internals: the switch cases
 * below were moved here with their lines unchanged.)
 */
public final class MultiTaskRunnableCases {
    public final int taskId;
    /**
     * Both fields are untyped and are cast in each method, so they are only checked when a job
     * runs.
     */
    public final Object payload;
    public final Object owner;
    /**
     * Set to 1 when future.get() is interrupted in case0, so the thread's interrupt flag can be
     * restored once the wait ends; being a field, it keeps its value after the call returns.
     */
    int n2 = 0;

    /**
     * Stores all three values without checks; a null only fails later, in the job that
     * dereferences it.
     */
    public MultiTaskRunnableCases(int taskId, Object payload, Object owner) {
        this.taskId = taskId;
        this.payload = payload;
        this.owner = owner;
    }

    private void case0() {
            case 0: {
                ResultHolder resultHolder = (ResultHolder) this.owner;
                BillingFuture future = (BillingFuture) this.payload;
                Object result = future;
                // A future already known to have failed skips get() and hands its failure straight
                // to the holder; if getFailure() returns null, the normal path below runs.
                if (result instanceof FailedFuture) {
                    Throwable failure = ((FailedFuture) result).getFailure();
                    if (failure != null) {
                        resultHolder.fail(failure);
                        return;
                    }
                }
                try {
                    // get() is only reached for a future that is done; a future that is not done
                    // becomes an IllegalStateException, which the catch at the end reports through
                    // fail() rather than throwing it.
                    if (!future.isDone()) {
                        throw new IllegalStateException(AppUtils.lenientFormat("Future was expected to be done: %s", result));
                    }
                    // Wait for the result without giving up on interrupts, then restore the interrupt flag
                    while (true) {
                        try {
                            result = future.get();
                        } catch (InterruptedException interruptedException) {
                            // The interrupt is swallowed and get() is retried. For example, one
                            // interrupt sets n2 to 1, the second get() returns the value, and the
                            // check after the loop re-interrupts the thread so later code still
                            // sees the interrupt.
                            n2 = 1;
                            continue;
                        } catch (Throwable throwable) {
                            // On a real failure the interrupt flag is restored before the
                            // throwable is rethrown to the outer catches.
                            if (n2 != 0) {
                                Thread.currentThread().interrupt();
                            }
                            throw throwable;
                        }
                        if (n2 != 0) {
                            Thread.currentThread().interrupt();
                        }
                        break;
                    }
                } catch (ExecutionException executionException) {
                    // The ExecutionException is unwrapped so the holder receives the exception the
                    // task itself threw.
                    resultHolder.fail(executionException.getCause());
                    return;
                } catch (Throwable throwable) {
                    resultHolder.fail(throwable);
                    return;
                }
                // These casts run outside the try block, so a non-Integer result throws
                // ClassCastException and a null result throws NullPointerException on unboxing;
                // neither goes through fail().
                Integer overrideValue = (Integer) result;
                int n10 = overrideValue;
                BillingHelper billing = (BillingHelper) resultHolder.billing;
                // Only a positive value counts as an override. A value of 3 builds a status from
                // 3, logs it with the request id and passes it to the consumer. A value of 0 or
                // below runs the fallback instead.
                if (n10 > 0) {
                    int requestId = resultHolder.requestId;
                    ResponseStatus responseStatus = BillingOverrides.createOverrideStatus("Billing override value was set by a license tester.", overrideValue);
                    billing.logOverride(zzjd.LICENSE_TESTER_BILLING_OVERRIDE, requestId, responseStatus);
                    ((Consumer3) resultHolder.consumer).accept(responseStatus);
                } else {
                    ((Runnable) resultHolder.fallback).run();
                }
                return;
            }
    }

    private void case1() {
            case 1: {
                PopupHolder popup = (PopupHolder) this.payload;
                ActionModeHolder holder = (ActionModeHolder) this.owner;
                ActionMenu menu = holder.menu;
                // The action-mode listener is told the mode ended before the popup is handled; a
                // null menu or listener skips this step.
                if (menu != null) {
                    MenuActionListener listener = menu.actionListener;
                    if (listener != null) {
                        listener.onDestroyActionMode(menu);
                    }
                }
                View view = (View) holder.view;
                // The popup is handled only while the holder's view has a window token. If the
                // popup is already attached, it is only recorded as active. If it is not attached
                // and has no anchor view, it is neither shown nor recorded.
                if (view != null && view.getWindowToken() != null) {
                    if (!popup.isAttached()) {
                        if (popup.anchorView != null) {
                            popup.show(0, 0, false, false);
                            holder.activePopup = popup;
                        }
                    } else {
                        holder.activePopup = popup;
                    }
                }
                // pending is cleared on every path, including when no popup was shown.
                holder.pending = null;
                return;
            }
    }

    private void case2() {
            // Owner is not cast, so any object can become the callbacks' activity.
            case 2: {
                ((LifecycleCallbacks) this.payload).activity = this.owner;
                return;
            }
    }

    private void case3() {
            // The roles are reversed compared with case 2: here the payload is the Application and
            // the owner is the callbacks object to unregister.
            case 3: {
                ((Application) this.payload).unregisterActivityLifecycleCallbacks((LifecycleCallbacks) this.owner);
                return;
            }
    }

    private void case4() {
            case 4: {
                Object activity = this.owner;
                Object activityThread = this.payload;
                try {
                    // The cached method that takes a reason string is preferred; the two-argument
                    // legacy method is used only when that cache is null.
                    Method method = ReflectionCache.stopWithReasonMethod;
                    if (method != null) {
                        method.invoke(activityThread, activity, Boolean.FALSE, "AppCompat recreation");
                    } else {
                        ReflectionCache.stopLegacyMethod.invoke(activityThread, activity, Boolean.FALSE);
                    }
                } catch (RuntimeException runtimeException) {
                    // Only an exception of exactly the class RuntimeException with a message
                    // starting "Unable to stop" is rethrown. Subclasses such as
                    // NullPointerException are dropped without logging. Errors raised inside the
                    // invoked method arrive wrapped in InvocationTargetException and are logged
                    // below.
                    if (runtimeException.getClass() == RuntimeException.class && runtimeException.getMessage() != null
                            && runtimeException.getMessage().startsWith("Unable to stop")) {
                        throw runtimeException;
                    }
                } catch (Throwable throwable) {
                    Log.e("ActivityRecreator", "Exception while invoking performStopActivity", throwable);
                }
                return;
            }
    }

    private void case14() {
            case 14: {
                DateSelectedCallback callback = (DateSelectedCallback) this.payload;
                Typeface typeface = (Typeface) this.owner;
                Logger2 logger = (Logger2) callback.logger;
                // The typeface, even a null one, reaches the logger only when the callback has
                // one.
                if (logger != null) {
                    logger.applyTypeface(typeface);
                }
                return;
            }
    }

    private void case24() {
            case 24: {
                AnalyticsHolder analyticsHolder = AnalyticsHolder.getInstance();
                // The main-thread check runs before any state changes. After it, the started flag
                // is set, the draw is marked, the payload listener is removed from the owner
                // view's observer and pending listeners are cleared.
                ThreadUtils.assertMainThread();
                analyticsHolder.started.set(true);
                ((DrawListenerHolder) this.owner).state.drawn = true;
                View view = ((DrawListenerHolder) this.owner).view;
                DrawListenerHolder listener = (DrawListenerHolder) this.payload;
                view.getViewTreeObserver().removeOnDrawListener(listener);
                ((DrawListenerHolder) this.owner).state.pendingListeners.clear();
                return;
            }
    }

    private void case25() {
            case 25: {
                StrictModeConfig strictModeConfig = (StrictModeConfig) this.owner;
                // The policy is set on the current thread before the task runs, so any network
                // access in the task kills the process. The policy stays on the thread afterwards.
                if (strictModeConfig.enabled) {
                    StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyDeath().build());
                }
                // Every throwable from the task is caught, so the calling thread keeps going. It
                // is logged only when the tag is loggable at level 6, which is Log.ERROR.
                try {
                    ((Runnable) this.payload).run();
                } catch (Throwable throwable) {
                    if (Log.isLoggable("GlideExecutor", 6)) {
                        Log.e("GlideExecutor", "Request threw uncaught throwable", throwable);
                    }
                }
                return;
            }
    }

    private String toStringCase0() {
            case 0: {
                // The store is named after MultiTaskRunnable's simple name. A new holder whose
                // value is the owner is linked after the node that store.next points to, and then
                // store.next moves to it, so the owner's text appears in the resulting string.
                PreferenceStore store = new PreferenceStore(MultiTaskRunnable.class.getSimpleName());
                ResultHolder resultHolder = (ResultHolder) this.owner;
                ValueHolder holder = new ValueHolder(7);
                ((ValueHolder) store.next).next = holder;
                store.next = holder;
                holder.value = resultHolder;
                return store.toString();
            }
    }
}
