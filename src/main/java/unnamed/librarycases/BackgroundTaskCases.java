/*
 * Holds the bodies of several switch cases, and each one casts the shared target, argument, output
 * and options values to the types that case expects. Case 0 closes a popup source menu and case 4
 * removes a subscription, both acting directly. The measurement cases first check the service
 * client's thread and active state and then queue a task with runOnService. Case 11 queues a
 * kind-12 task, and the case-12 body asks the service to bundle the event and always sends the
 * callback an answer.
 */
package unnamed.librarycases;

import android.os.IBinder;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.widget.EditText;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;
import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.MainActivity;
import com.obroto.inoreader.activities.UpgradeActivity;
import com.obroto.inoreader.inotypes.InoFeedArticle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import org.json.JSONObject;

import unnamed.*;

// Library code that R8 merged into unnamed.BackgroundTask; kept here out of the build: no app job reaches it
final class BackgroundTaskCases {

    void case0() {
        case 0:{
            CascadingPopup popup = (CascadingPopup) ((SubmenuHoverListener) target).popup;
            PopupMenuEntry item = (PopupMenuEntry) output;
            PopupInfo itemSource = (PopupInfo) argument;
            // The source menu is closed with closingImmediately raised only for the length of
            // close(false) and lowered right after, so code that runs inside that close sees the
            // flag set.
            if (itemSource != null) {
                popup.closingImmediately = true;
                itemSource.menu.close(false);
                popup.closingImmediately = false;
            }
            // The action runs only for an item that is enabled and has a submenu, and 4 is the
            // flag value passed to performItemAction.
            if (item.isEnabled() && item.hasSubMenu()) {
                ((PopupMenuModel) options).performItemAction(item, null, 4);
            }
            return;
        }
    }

    void case4() {
        case 4: {
        String id = (String) output;
        IBinder callbackBinder = ((Messenger) ((CallbackMessenger) argument).messenger).getBinder();
        // Connections are keyed by the callback's binder, so a callback that never registered
        // yields null and only a warning is logged.
        MessengerHolder connection = (MessengerHolder) ((ServiceRegistry) ((ServiceBinder) target).service).connections.get(callbackBinder);
        if (connection == null) {
            Log.w("MBServiceCompat", "removeSubscription for callback that isn't registered id=" + id);
        } else {
            HashMap subscriptions = connection.subscriptions;
            IBinder token = (IBinder) options;
            boolean removed = false;
            // A null token drops every subscription under the id at once. Otherwise only entries
            // whose token is the same object are removed, since the test uses == and not equals.
            if (token == null) {
                removed = subscriptions.remove(id) != null;
            } else {
                List entries = (List) subscriptions.get(id);
                if (entries != null) {
                    Iterator iterator = entries.iterator();
                    while (iterator.hasNext()) {
                        if (token == ((SubscriptionEntry) iterator.next()).token) {
                            iterator.remove();
                            removed = true;
                        }
                    }
                    // An id whose list became empty is removed as well. For example, with entries
                    // for tokens t1 and t2, removing t1 leaves one entry, and removing t2
                    // afterwards drops the id.
                    if (entries.size() == 0) {
                        subscriptions.remove(id);
                    }
                }
            }
            // removed stays false when the id had no list or when no entry matched the token.
            if (!removed) {
                Log.w("MBServiceCompat", "removeSubscription called for " + id + " which is not subscribed");
            }
        }
        return;}
    }

    void case10() {
        case 10: {
        ServiceConnectionHolder client = ((MeasurementImpl) ((MeasurementWorker) target).scion).serviceClient();
        AtomicReference reference = (AtomicReference) argument;
        String first = (String) output;
        String second = (String) options;
        // Both checks run before the snapshot is taken and before the task is queued on the
        // service.
        client.checkThread();
        client.checkActive();
        AppSnapshot snapshot = client.appSnapshot(false);
        client.runOnService(new NewsletterRequestState(client, reference, first, second, snapshot, 3));
        return;
        }
    }

    void case11() {
        case 11: {
            ServiceConnectionHolder client = ((AppMeasurementDynamiteService) target).d.serviceClient();
            BytesCallback callback = (BytesCallback) argument;
            EventPayload payload = (EventPayload) output;
            String value = (String) options;
            client.checkThread();
            client.checkActive();
            MeasurementImpl scion = (MeasurementImpl) client.scion;
            ServiceState state = scion.utils;
            MeasurementImpl.checkComponent(state);
            // When the availability check against this minimum returns anything but zero, the
            // callback receives an empty byte array and the service is not asked.
            if(PlayServices.instance.checkAvailability(((MeasurementImpl) state.scion).context, 12451000) != 0){
                MeasurementLog logger = scion.logger;
                MeasurementImpl.checkLogger(logger);
                logger.warn.log("Not bundling data. Service unavailable or out of date");
                ResultSender sender = scion.utils;
                MeasurementImpl.checkComponent(sender);
                sender.sendBytes(callback, new byte[0]);
            }else
                client.runOnService(new BackgroundTask(client, payload, value, callback, 12));
            return;
        }
    }

    void case12() {
        case 12: {
        BytesCallback callback = (BytesCallback) options;
        ServiceConnectionHolder client = (ServiceConnectionHolder) target;
        MeasurementImpl scion = (MeasurementImpl) client.scion;
        byte[] bundle = null;
        try {
            ServiceProxy service = client.service;
            // Returning here still runs the finally block, so the callback is sent null.
            if (service == null) {
                MeasurementLog logger = scion.logger;
                MeasurementImpl.checkLogger(logger);
                logger.error.log("Discarding data. Failed to send event to service to bundle");
                return;
            }
            bundle = service.bundle((EventPayload) argument, (String) output);
            // afterServiceCall is reached only when bundle returned without a RemoteException.
            client.afterServiceCall();
        } catch (RemoteException e) {
            MeasurementLog logger = scion.logger;
            MeasurementImpl.checkLogger(logger);
            logger.error.logWith(e, "Failed to send event to the service to bundle");
        } finally {
            // the callback always gets an answer, null when nothing was bundled
            ResultSender sender = scion.utils;
            MeasurementImpl.checkComponent(sender);
            sender.sendBytes(callback, bundle);
        }
        return;
        }
    }

    void caseDefault() {
        default: {
        ServiceConnectionHolder client = ((AppMeasurementDynamiteService) target).d.serviceClient();
        BytesCallback callback = (BytesCallback) argument;
        String first = (String) output;
        String second = (String) options;
        client.checkThread();
        client.checkActive();
        AppSnapshot snapshot = client.appSnapshot(false);
        // The steps match case 10, but the queued state carries the bytes callback instead of an
        // AtomicReference and uses the other constructor.
        client.runOnService(new NewsletterRequestState(client, first, second, snapshot, callback));
        return;
    }
    }
}
