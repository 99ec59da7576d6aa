/*
 * Runs media-browser and measurement-service requests. One path adds a subscription for a
 * registered client binder, skipping duplicates with the same paging options and dispatching a
 * load. Another answers a custom action or logs an unknown caller. Two paths fetch conditional
 * properties: one stores the result in a shared AtomicReference and notifies a waiting thread, and
 * the other hands a list, possibly empty, to a callback. A missing service or a RemoteException in
 * these fetches is logged and turned into an empty result rather than thrown.
 */
package unnamed.librarycases;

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

import unnamed.*;

// Library code that R8 merged into unnamed.MediaBrowseTask; kept here out of the build: no app job reaches it
final class MediaBrowseTaskCases {

    /**
     * Stores mode 4 together with the session, two strings, the extra data and the callback that
     * receives the result.
     */
    public MediaBrowseTask(SessionHolder sessionHolder, String key, String holder, SafeParcelData extra, PropertiesCallback payload) {
        this.mode = 4;
        this.source = sessionHolder;
        this.key = key;
        this.holder = holder;
        this.extra = extra;
        this.payload = payload;
    }

    void case1() {
            case 1:
                // The client is found by the binder of the Messenger carried in obj4's payload; a
                // client not in connections is only logged at the end.
                MessengerBinding connection = (MessengerBinding) ((BindingRegistry) ((DateSelectedCallback) obj).service).connections.get(((Messenger) ((MultiTaskHandler) obj4).payload).getBinder());
                if (connection != null) {
                    BindingRegistry owner = (BindingRegistry) ((DateSelectedCallback) obj).service;
                    HashMap connectionRecord = connection.subscriptions;
                    IBinder b = (IBinder) obj3;
                    Bundle options = (Bundle) obj2;
                    String str2 = string;
                    // A missing list for this id is created here and stored back below, after the
                    // new entry is added.
                    List callbacks = (List) connectionRecord.get(str2);
                    if (callbacks == null) {
                        callbacks = new ArrayList();
                    }
                    Iterator it = callbacks.iterator();
                    // Skip when the same binder is already subscribed with the same paging options
                    while (it.hasNext()) {
                        ListItem bindingInfo = (ListItem) it.next();
                        // An entry counts as a duplicate only for the same binder instance, and
                        // its options must then match on both the PAGE and PAGE_SIZE extras, with
                        // -1 standing for absent. For example, PAGE 2 and PAGE_SIZE 10 on both
                        // sides returns early, while PAGE 2 against PAGE 3 adds a second entry.
                        if (b == bindingInfo.first) {
                            Bundle bundle = (Bundle) bindingInfo.second;
                            if (options == bundle) {
                                return;
                            }
                            if (options != null) {
                                if (bundle != null) {
                                    int i3 = options.getInt("android.media.browse.extra.PAGE", -1);
                                    int i4 = bundle.getInt("android.media.browse.extra.PAGE", -1);
                                    if ((i3 == -1 && i4 == -1) || i3 == i4) {
                                        int i5 = options.getInt("android.media.browse.extra.PAGE_SIZE", -1);
                                        int i6 = bundle.getInt("android.media.browse.extra.PAGE_SIZE", -1);
                                        if ((i5 == -1 && i6 == -1) || i5 == i6) {
                                            return;
                                        }
                                    }
                                } else {
                                    // A non-null bundle with neither paging extra is treated like
                                    // a null one, so null and empty options match in either order.
                                    int i7 = options.getInt("android.media.browse.extra.PAGE", -1);
                                    int i8 = options.getInt("android.media.browse.extra.PAGE_SIZE", -1);
                                    if (i7 == -1 && i8 == -1) {
                                        return;
                                    }
                                }
                            } else if (bundle == null || (bundle.getInt("android.media.browse.extra.PAGE", -1) == -1 && bundle.getInt("android.media.browse.extra.PAGE_SIZE", -1) == -1)) {
                                return;
                            }
                        }
                    }
                    callbacks.add(new ListItem(b, options));
                    connectionRecord.put(str2, callbacks);
                    // The request is dispatched once, and flags is set to 1 first only when paging
                    // options are present.
                    PendingRequest pendingRequest = new PendingRequest(owner, str2, connection, str2, options);
                    if (options == null) {
                        pendingRequest.dispatch();
                    } else {
                        pendingRequest.flags = 1;
                        pendingRequest.dispatch();
                    }
                    // After dispatch the request must be completed; if it is not, an error naming
                    // the package and id is reported, and the subscription stays recorded.
                    if (pendingRequest.completed) {
                        return;
                    }
                    SwitchingHelper.reportError("onLoadChildren must call detach() or sendResult() before returning for package=", connection.packageName, " id=", str2);
                    return;
                }
                // Nothing is added when the client is unknown; the warning shows this.key rather
                // than the subscription id.
                Log.w("MBServiceCompat", "addSubscription for callback that isn't registered id=" + this.key);
                return;
    }

    void case2() {
            case 2:
                DateSelectedCallback dateSelectedCallback = (DateSelectedCallback) obj;
                // Only a registered client gets an answer: the sender in obj2 receives send(-1,
                // null), while an unknown caller is just logged with the action and extras.
                if (((MessengerBinding) ((BindingRegistry) dateSelectedCallback.service).connections.get(((Messenger) ((MultiTaskHandler) obj4).payload).getBinder())) == null) {
                    String str3 = this.key;
                    Bundle bundle2 = (Bundle) obj3;
                    Log.w("MBServiceCompat", "sendCustomAction for callback that isn't registered action=" + str3 + ", extras=" + bundle2);
                    return;
                }
                ((ResultSender) obj2).send(-1, null);
                return;
    }

    void case3() {
            case 3:
                // The lock on the AtomicReference is held so notify can be called on it; without
                // it, notify throws IllegalMonitorStateException.
                synchronized (obj4) {
                    try {
                        try {
                            SessionHolder sessionHolder = (SessionHolder) obj;
                            MeasurementInterface measurementInterface = sessionHolder.service;
                            if (measurementInterface != null) {
                                if (TextUtils.isEmpty(null)) {
                                    ((AtomicReference) obj4).set(measurementInterface.getConditionalProperties(string, (String) obj3, (SafeParcelData) obj2));
                                } else {
                                    ((AtomicReference) obj4).set(measurementInterface.getConditionalPropertiesForPackage(null, string, (String) obj3));
                                }
                                ((SessionHolder) obj).markServiceUsed();
                            } else {
                                // With no connected service the error is logged and an empty list
                                // is stored, so the waiting thread gets an answer either way.
                                CrashReport crashReport = ((AppHost) sessionHolder.host).logger;
                                AppHost.checkLogger(crashReport);
                                crashReport.errorLog.log("(legacy) Failed to get conditional properties; not connected to service", null, string, (String) obj3);
                                ((AtomicReference) obj4).set(Collections.EMPTY_LIST);
                            }
                        } catch (RemoteException e2) {
                            CrashReport crashReport2 = ((AppHost) ((SessionHolder) obj).host).logger;
                            AppHost.checkLogger(crashReport2);
                            crashReport2.errorLog.log("(legacy) Failed to get conditional properties; remote exception", null, string, e2);
                            ((AtomicReference) obj4).set(Collections.EMPTY_LIST);
                        }
                        ((AtomicReference) obj4).notify();
                        return;
                    } catch (Throwable th) {
                        ((AtomicReference) obj4).notify();
                        // notify runs both after a normal store and when something else is thrown,
                        // so a waiter is woken before the exception propagates.
                        throw th;
                    }
                }
    }

    void caseDefault() {
            default:
                SafeParcelData parcelData = (SafeParcelData) obj3;
                String str5 = (String) obj4;
                SessionHolder sessionHolder2 = (SessionHolder) obj;
                AppHost appHost = (AppHost) sessionHolder2.host;
                // Starts empty and is replaced only on a successful fetch, so the finally block
                // sends an empty list after a missing service or a RemoteException.
                ArrayList arrayList2 = new ArrayList();
                try {
                    MeasurementInterface measurementInterface2 = sessionHolder2.service;
                    if (measurementInterface2 == null) {
                        CrashReport crashReport3 = appHost.logger;
                        AppHost.checkLogger(crashReport3);
                        crashReport3.errorLog.logFor(string, str5, "Failed to get conditional properties; not connected to service");
                    } else {
                        arrayList2 = ListHelper.toPropertyList(measurementInterface2.getConditionalProperties(string, str5, parcelData));
                        sessionHolder2.markServiceUsed();
                    }
                } catch (RemoteException e3) {
                    CrashReport crashReport4 = appHost.logger;
                    AppHost.checkLogger(crashReport4);
                    crashReport4.errorLog.log("Failed to get conditional properties; remote exception", string, str5, e3);
                } finally {
                    ListHelper helper = appHost.listHelper;
                    AppHost.checkHelper(helper);
                    // Because this runs in finally, the callback gets the list even when another
                    // exception then propagates.
                    helper.sendList((PropertiesCallback) obj2, arrayList2);
                }
    }
}
