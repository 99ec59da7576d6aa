/*
 * A single Runnable that dispatches on action to one of many small jobs. The fields target and
 * payload hold that job's two operands, and each case casts them to the types it expects. The jobs
 * include draining a task queue with periodic yielding, attaching a media session binder to
 * pending bundles, and delivering a background task's result. Others re-post a settle animation,
 * complete connection and sign-in steps, report timeouts to billing listeners, and complete a task
 * source from a continuation. Cases 2 and 16 can reschedule or re-post this same object, and case
 * 2 rewrites payload as it goes.
 */
package unnamed.librarycases;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.media.session.MediaSession;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.media.session.MediaSessionCompat$Token;
import android.text.Html;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.window.SplashScreenView;
import androidx.loader.content.ModernAsyncTask$Status;
import com.google.android.gms.internal.play_billing.zzbw;
import com.google.android.gms.internal.play_billing.zzjd;
import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.InoReaderListWidget;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.PageActivity;
import com.obroto.inoreader.activities.PaymentWebActivity;
import com.obroto.inoreader.inotypes.InoFeedArticle;
import com.obroto.inoreader.login.ResetPwdActivity;
import com.obroto.inoreader.services.SyncFeedsJobService;
import com.obroto.inoreader.services.SyncFeedsService;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.concurrent.Future;
import kotlin.coroutines.EmptyCoroutineContext;
import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.*;

// Library code that R8 merged into unnamed.TaskRunnable; kept here out of the build: no app job reaches it
final class TaskRunnableCases {

    // The constructor SwipeDismissBehavior (material) used for its settle runnable, kind 16.
    public TaskRunnable(SwipeDismissBehavior swipeDismissBehavior, View view, boolean z) {
        // Action 16 makes run re-post this object on the view for as long as the behavior's drag
        // helper keeps settling.
        this.action = 16;
        this.target = swipeDismissBehavior;
        this.payload = view;
    }

    public final void run() {
        // Counts the tasks polled in case 2; it starts from 0 on every call to run.
        int i3 = 0;
        switch (this.action) {
            case 2:
                TaskQueue taskQueue = (TaskQueue) this.target;
                TaskPolicy taskPolicy = taskQueue.policy;
                while (true) {
                    // Every Throwable from a task is handed to the coroutine exception handler, so
                    // one failing task does not stop the drain.
                    try {
                        ((Runnable) this.payload).run();
                    } catch (Throwable th) {
                        AppUtils2Cases.handleCoroutineException(EmptyCoroutineContext.INSTANCE, th);
                    }
                    Runnable poll = taskQueue.poll();
                    if (poll == null) {
                        return;
                    }
                    // Payload is updated before the yield check, so a rescheduled run resumes with
                    // the task just polled rather than losing it. With 20 queued tasks, the 16th
                    // poll brings the first shouldYield check; if that check declines, every later
                    // poll asks again.
                    this.payload = poll;
                    i3++;
                    // After 16 tasks in a row, give the policy a chance to hand the queue back
                    if (i3 >= 16 && taskPolicy.shouldYield(taskQueue)) {
                        taskPolicy.reschedule(taskQueue, this);
                        return;
                    }
                }
            case 3:
                BroadcastSender broadcastSender = (BroadcastSender) this.target;
                MediaSessionCompat$Token mediaSessionCompat$Token = (MediaSessionCompat$Token) this.payload;
                ArrayList arrayList2 = (ArrayList) broadcastSender.pendingBundles;
                // Each pending bundle gets the session binder under extra_session_binder. The list
                // is cleared even when the token gives no binder, so those bundles are removed
                // without it.
                if (!arrayList2.isEmpty()) {
                    IInterface sessionBinder = mediaSessionCompat$Token.a();
                    if (sessionBinder != null) {
                        int size = arrayList2.size();
                        for (int i4 = 0; i4 < size; i4++) {
                            Bundle bundle = (Bundle) arrayList2.get(i4);
                            bundle.putBinder("extra_session_binder", sessionBinder.asBinder());
                        }
                    }
                    arrayList2.clear();
                }
                ((SessionBridge) broadcastSender.sessionTarget).setSessionToken((MediaSession.Token) mediaSessionCompat$Token.m);
                return;
            case 11:
                ((Acceptor) this.payload).accept(this.target);
                return;
            case 5:
                AsyncTaskRunner asyncTaskRunner = (AsyncTaskRunner) this.target;
                Object obj = this.payload;
                // When taskStarted is set, the runner only detaches as the worker's active task
                // and drains the queue. Otherwise a result is delivered only if the runner is
                // still the pending task and the worker is not paused. In every path, status ends
                // as FINISHED.
                if (asyncTaskRunner.taskStarted.get()) {
                    RequestQueue requestQueue = asyncTaskRunner.worker;
                    if (requestQueue.activeTask == asyncTaskRunner) {
                        SystemClock.uptimeMillis();
                        requestQueue.activeTask = null;
                        requestQueue.drain();
                    }
                } else {
                    RequestQueue requestQueue2 = asyncTaskRunner.worker;
                    if (requestQueue2.pendingTask == asyncTaskRunner) {
                        if (!requestQueue2.paused) {
                            SystemClock.uptimeMillis();
                            requestQueue2.pendingTask = null;
                            LiveDataHolder liveDataHolder = requestQueue2.liveData;
                            if (liveDataHolder != null) {
                                // On the main thread the value is set directly. Elsewhere it is
                                // stored under the lock, and a dispatch is posted only when the
                                // previous value was androidx.lifecycle.b.k. Results stored while
                                // the value is something else replace it without a further post.
                                if (Looper.myLooper() == Looper.getMainLooper()) {
                                    liveDataHolder.setValue(obj);
                                } else {
                                    boolean z;
                                    synchronized (liveDataHolder.lock) {
                                        z = liveDataHolder.value == androidx.lifecycle.b.k;
                                        liveDataHolder.value = obj;
                                    }
                                    if (z) {
                                        MainThreadExecutor.getInstance().postToMainThread(liveDataHolder.dispatchRunnable);
                                    }
                                }
                            }
                        }
                    } else if (requestQueue2.activeTask == asyncTaskRunner) {
                        // A runner that is no longer pending but is still the active task is
                        // cleared and the queue drained, as on the started path.
                        SystemClock.uptimeMillis();
                        requestQueue2.activeTask = null;
                        requestQueue2.drain();
                    }
                }
                asyncTaskRunner.status = ModernAsyncTask$Status.FINISHED;
                return;
            case 16:
                DragHelper dragHelper = ((SwipeDismissBehavior) this.target).a;
                // Re-posting on the next animation frame continues the settle until
                // continueSettling returns false or the helper is null.
                if (dragHelper != null && dragHelper.continueSettling()) {
                    ((View) this.payload).postOnAnimation(this);
                    return;
                }
                return;
            case 22:
                ArticleQuery articleQuery = (ArticleQuery) this.target;
                ConnectionStatus connectionResult = (ConnectionStatus) this.payload;
                ServiceConnection2 serviceConnection2 = (ServiceConnection2) articleQuery.serviceConn;
                // The callback is looked up by the query's client key; if none is registered, the
                // result is ignored.
                ApiCallback apiCallback = (ApiCallback) ((ClientManager) articleQuery.clientManager).callbacks.get((ClientKey) articleQuery.clientKey);
                if (apiCallback != null) {
                    // A failed connection result goes straight to the callback, with null as the
                    // second argument.
                    if (!connectionResult.isSuccess()) {
                        apiCallback.onResult(connectionResult, null);
                        return;
                    }
                    articleQuery.connected = true;
                    // An already connected service is connected again with the stored account and
                    // scopes, but only once an account has been set. Otherwise it connects with no
                    // account and its own scopes. A SecurityException there is logged, the
                    // connection is dropped, and status code 10 is reported.
                    if (serviceConnection2.isConnected()) {
                        if (articleQuery.connected) {
                            AccountAccessor accountAccessor = (AccountAccessor) articleQuery.account;
                            if (accountAccessor != null) {
                                serviceConnection2.connect(accountAccessor, (Set) articleQuery.scopes);
                            }
                        }
                        return;
                    }
                    try {
                        serviceConnection2.connect(null, serviceConnection2.getScopes());
                        return;
                    } catch (SecurityException e3) {
                        Log.e("GoogleApiManager", "Failed to get service from broker. ", e3);
                        serviceConnection2.disconnectWithReason("Failed to get service from broker.");
                        apiCallback.onResult(new ConnectionStatus(10, null, null), null);
                        return;
                    }
                }
                return;
            case 23:
                SignInTask signInTask = (SignInTask) this.target;
                ResultParcel resultParcel = (ResultParcel) this.payload;
                ConnectionStatus connectionResult2 = resultParcel.payload;
                if (connectionResult2.isSuccess()) {
                    ValidateAccountRequest resolveAccountResponseParcel = resultParcel.extra;
                    ArticleParser.checkNotNull(resolveAccountResponseParcel);
                    ConnectionStatus connectionResult3 = resolveAccountResponseParcel.account;
                    if (!connectionResult3.isSuccess()) {
                        String valueOf = String.valueOf(connectionResult3);
                        Exception exception = new Exception();
                        Log.wtf("SignInCoordinator", "Sign-in succeeded with resolve account failure: ".concat(valueOf), exception);
                        // A resolve failure inside a successful sign-in fails the query with the
                        // resolve status and finishes the client before returning, just as the
                        // other paths finish it at the end.
                        signInTask.query.fail(connectionResult3);
                        signInTask.client.finish();
                        return;
                    } else {
                        ArticleQuery articleQuery2 = signInTask.query;
                        IBinder asBinder = resolveAccountResponseParcel.accountAccessorBinder;
                        AccountAccessor accountAccessor;
                        // A null binder gives a null accessor. A binder whose local interface is
                        // an AccountAccessor is used directly, and any other binder is wrapped in
                        // a proxy with the IAccountAccessor descriptor.
                        if (asBinder == null) {
                            accountAccessor = null;
                        } else {
                            int i12 = grayCssColors.maxCharCounts;
                            IInterface queryLocalInterface = asBinder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
                            if (queryLocalInterface instanceof AccountAccessor) {
                                accountAccessor = (AccountAccessor) queryLocalInterface;
                            } else {
                                accountAccessor = new AccountAccessorProxy(asBinder, "com.google.android.gms.common.internal.IAccountAccessor", 3);
                            }
                        }
                        Set scopes = signInTask.scopes;
                        articleQuery2.getClass();
                        // A missing accessor or scope set fails the query with status 4. Otherwise
                        // both are stored, and the service is connected at once if the query is
                        // already connected.
                        if (accountAccessor == null || scopes == null) {
                            Log.wtf("GoogleApiManager", "Received null response from onSignInSuccess", new Exception());
                            articleQuery2.fail(new ConnectionStatus(4, null, null));
                        } else {
                            articleQuery2.account = accountAccessor;
                            articleQuery2.scopes = scopes;
                            if (articleQuery2.connected) {
                                ((ServiceConnection2) articleQuery2.serviceConn).connect(accountAccessor, scopes);
                            }
                        }
                    }
                } else {
                    signInTask.query.fail(connectionResult2);
                }
                signInTask.client.finish();
                return;
            case 24:
                BillingConnection billingConnection = (BillingConnection) this.payload;
                ItemEventListener itemEventListener = (ItemEventListener) this.target;
                zzjd zzjdVar = zzjd.EXECUTE_ASYNC_TIMEOUT;
                ResponseStatus responseStatus = BillingResults.timeoutResult;
                // Reports the async-timeout event with code 3 and hands the shared timeout result
                // to the listener.
                billingConnection.logEvent(zzjdVar, 3, responseStatus);
                itemEventListener.onEvent(responseStatus);
                return;
            case 25:
                AppDependencies appDependencies = (AppDependencies) this.payload;
                appDependencies.getLogger();
                // When isMainThread returns true, the runnable hands itself to the repository's
                // schedule and stops. Otherwise pending is read and reset to 0, and fire runs only
                // if it was nonzero, so two runs after one setting fire once.
                if (ProfileInstallerOps.isMainThread()) {
                    ((AppDependencies) this.payload).getRepository().schedule(this);
                    return;
                }
                boolean z3 = ((DelayedCallback) this.target).pending != 0;
                ((DelayedCallback) this.target).pending = 0;
                if (z3) {
                    ((DelayedCallback) this.target).fire();
                    return;
                }
                return;
            case 26:
                Future future = (Future) this.payload;
                // A future that has finished or been cancelled is left alone. Otherwise it is
                // cancelled with interruption allowed, a line is logged, and the optional runnable
                // in target is run.
                if (future.isDone() || future.isCancelled()) {
                    return;
                }
                Runnable runnable2 = (Runnable) this.target;
                future.cancel(true);
                com.google.android.gms.internal.play_billing.a.i("BillingClient", "Async task is taking too long, cancel it!");
                if (runnable2 != null) {
                    runnable2.run();
                    return;
                }
                return;
            case 27:
                BillingConnection billingConnection2 = (BillingConnection) this.payload;
                MultiTaskHandler2 multiTaskHandler2 = (MultiTaskHandler2) this.target;
                ResponseStatus responseStatus2 = BillingResults.timeoutResult;
                // Same timeout report as case 24 but with code 7. The product-details callback
                // gets the timeout result and a DateSelectedCallback of kind 8.
                billingConnection2.logEvent(zzjd.EXECUTE_ASYNC_TIMEOUT, 7, responseStatus2);
                zzbw p = zzbw.p();
                zzbw.p();
                multiTaskHandler2.onProductDetails(responseStatus2, new DateSelectedCallback(8, p));
                return;
            case 28:
                boolean canceled = ((StreamReader) this.payload).canceled;
                ContinuationRunner continuationRunner2 = (ContinuationRunner) this.target;
                // A canceled source task cancels the derived task without calling the
                // continuation.
                if (canceled) {
                    continuationRunner2.taskSource.setCanceled();
                    return;
                }
                Object result;
                try {
                    result = continuationRunner2.continuation.apply((StreamReader) this.payload);
                } catch (RuntimeExecutionException e6) {
                    if (e6.getCause() instanceof Exception) {
                        continuationRunner2.taskSource.setException((Exception) e6.getCause());
                        return;
                    }
                    continuationRunner2.taskSource.setException(e6);
                    return;
                } catch (Exception e7) {
                    continuationRunner2.taskSource.setException(e7);
                    return;
                }
                // A continuation that returns normally has its value, null included, set as the
                // result.
                continuationRunner2.taskSource.setResult(result);
                return;
            default:
                ContinuationRunner continuationRunner = (ContinuationRunner) this.target;
                StreamReader streamReader = continuationRunner.taskSource;
                StreamReader then;
                try {
                    // Here the continuation yields another task, whose outcome is forwarded later
                    // rather than set in this run; thrown failures are unwrapped as in case 28.
                    then = (StreamReader) continuationRunner.continuation.apply((StreamReader) this.payload);
                } catch (RuntimeExecutionException e4) {
                    if (e4.getCause() instanceof Exception) {
                        streamReader.setException((Exception) e4.getCause());
                        return;
                    } else {
                        streamReader.setException(e4);
                        return;
                    }
                } catch (Exception e5) {
                    streamReader.setException(e5);
                    return;
                }
                // A null task fails the runner with a NullPointerException. Otherwise the runner
                // is attached on SharedInstances.sharedQueue through setExecutor, then queued on
                // the task's lock as failure listener and as cancel listener, with checkComplete
                // called after each.
                if (then == null) {
                    continuationRunner.fail(new NullPointerException("Continuation returned null"));
                } else {
                    SyncLock lock = then.lock;
                    TaskExecutor taskExecutor = SharedInstances.sharedQueue;
                    then.setExecutor(taskExecutor, continuationRunner);
                    lock.enqueue(new TaskForwarder(taskExecutor, (FailureListener) continuationRunner));
                    then.checkComplete();
                    lock.enqueue(new TaskForwarder(taskExecutor, (CancelListener) continuationRunner));
                    then.checkComplete();
                }
                return;
        }
    }
}
