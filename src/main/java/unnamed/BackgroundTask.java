package unnamed;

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

/**
 * Runnable that carries one of several jobs chosen by kind. The four generic fields are cast to
 * different types in each case, so what a field must hold depends on kind.
 */
public final class BackgroundTask implements Runnable {
    public final Object target;
    public final Object argument;
    public final Object output;
    public final Object options;
    public final int kind;
    /**
     * Fixed to kind 2. argument is the name to look up, output receives the JSON in slot 0, and
     * options is the status array passed to the request.
     */
    public BackgroundTask (String arg, JSONObject[] output, int[] options, EditText target) {
        kind = 2;
        argument = arg;
        this.output = output;
        this.options = options;
        this.target = target;
    }

    /**
     * The caller must supply target, argument, output and options of the types the chosen kind
     * casts them to, or run throws ClassCastException.
     */
    public BackgroundTask(Object target, Object argument, Object output, Object options, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
        this.output = output;
        this.options = options;
    }

    @Override
    public final void run(){
        // Most network cases write their result into slot 0 of the output array and then post a
        // follow-up to the main handler, which reads the result back from this same object.
        switch(kind){
        case 0:{
            CascadingPopup popup = (CascadingPopup) ((SubmenuHoverListener) target).popup;
            PopupMenuEntry item = (PopupMenuEntry) output;
            PopupInfo itemSource = (PopupInfo) argument;
            if (itemSource != null) {
                // The flag is true only while the source menu closes, and it is reset right after.
                popup.closingImmediately = true;
                itemSource.menu.close(false);
                popup.closingImmediately = false;
            }
            // Only an enabled entry with a submenu is acted on. Other entries still close the
            // source menu above.
            if (item.isEnabled() && item.hasSubMenu()) {
                ((PopupMenuModel) options).performItemAction(item, null, 4);
            }
            return;
        }
        case 1:{
            try {
                ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
                // argument must be a Long summary id.
                data.add(new NameValuePair("summary_id", ((Long) argument).toString()));

                String url = InoReaderApp.apiBaseUrl+"summary/delete?ino=reader";
                InoReaderApiClient hc = new InoReaderApiClient();
                ((String[]) output)[0] = hc.postFormWithStatus(InoReaderApp.appState.authToken, url, data,
                        (int[]) options);

            }
            catch (Exception e){}
            // This is posted even after an exception, so the follow-up must cope with an unset
            // output slot.
            InoReaderApp.mainHandler.post(new ResultDispatchTask(10, this));
            return;}
        case 2:{
            try{
                String url = InoReaderApp.apiBaseUrl + "newsletter/suggest-slug?name=" +
                        ReaderSession.urlEncode((String) argument);
                // A user who is not logged in gets skip_auth=1 added to the request.
                if(!InoReaderApp.appState.isLoggedIn()){
                    url += "&skip_auth=1";
                }
                InoReaderApiClient hc = new InoReaderApiClient();
                ((JSONObject[]) output)[0] = hc.postJson(url, null, (int[]) options);
            }
            catch (Exception e){
                e.printStackTrace();
            }
            InoReaderApp.mainHandler.post(new FeedTask(0, this));
            return;}
        case 3:{
            MainActivity mainActivity = (MainActivity)target;
            String []error_message = (String[])output;
            try{
                ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
                data.add(new NameValuePair("purchase", (String) argument));

                int[] rc = new int[1];
                String response;
                String url = InoReaderApp.apiBaseUrl+"payment-process";
                InoReaderApiClient hc = new InoReaderApiClient();
                response = hc.postFormWithStatus(InoReaderApp.appState.authToken, url, data, rc);
                DebugLog.log("===---===","response = "+response);
                // Success needs status 200 and a body starting with "OK". Anything else fills
                // error_message[0], and an exception leaves it untouched.
                if(rc[0] != 200 || response == null || !response.startsWith("OK")){
                    if(response != null && response.startsWith("Error=")){
                        // substring(6) drops the "Error=" prefix, so "Error=Expired" gives
                        // "Expired".
                        error_message[0] = response.substring(6);
                        // Only an explicit server error discards the stored purchase. Other
                        // failures keep it and set purchaseFailed instead.
                        InoReaderApp.purchases.discard(((PurchaseInfo) options).id);
                    }
                    else{
                        error_message[0]=mainActivity.getString(R.string.text_there_was_an_issue_processing)+"\n"+
                                mainActivity.getString(R.string.text_inoreader_will_continue);
                        InoReaderApp.purchaseFailed = true;
                    }
                }
            }
            catch (Exception e){}
            InoReaderApp.mainHandler.post(new UiTaskRunnable(2, this));
            return;}
        case 4: {
        String id = (String) output;
        // Connections are keyed by the binder of the callback messenger.
        IBinder callbackBinder = ((Messenger) ((CallbackMessenger) argument).messenger).getBinder();
        MessengerHolder connection = (MessengerHolder) ((ServiceRegistry) ((ServiceBinder) target).service).connections.get(callbackBinder);
        if (connection == null) {
            Log.w("MBServiceCompat", "removeSubscription for callback that isn't registered id=" + id);
        } else {
            HashMap subscriptions = connection.subscriptions;
            IBinder token = (IBinder) options;
            boolean removed = false;
            // A null token removes every subscription for id. Otherwise only entries whose token
            // is the same object are removed, since this compares identity rather than equals.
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
                    // An id whose list has become empty is dropped from the map.
                    if (entries.size() == 0) {
                        subscriptions.remove(id);
                    }
                }
            }
            if (!removed) {
                Log.w("MBServiceCompat", "removeSubscription called for " + id + " which is not subscribed");
            }
        }
        return;}
        case 5: {
            try {
                String url = InoReaderApp.apiBaseUrl + "annotation/edit?article_id="+((InoFeedArticle) argument).id;
                InoReaderApiClient hc = new InoReaderApiClient();
                JSONObject [] json = (JSONObject[]) output;
                json[0] = hc.postJsonBody(url, ((JSONObject) options).toString());
            }
            catch (Exception e){}
            InoReaderApp.mainHandler.post(new UiTaskRunnable(13, this));
            return;}
        case 6: {
            try {
                String url = InoReaderApp.apiBaseUrl+"rules/run?id="+((FilterRule) argument).id;
                ((String[]) output)[0] = InoReaderApiClient.getWithStatus(InoReaderApp.appState.authToken, url,
                        (int[]) options);

            }
            catch (Exception e){}
            InoReaderApp.mainHandler.post(new UiTaskRunnable(25, this));
            return;
        }
        case 7: {
            Integer operation = (Integer) argument;
            SummaryDialog dialog = (SummaryDialog) target;
            try {
                ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
                data.add(new NameValuePair("article_id", dialog.article.id.toString()));
                data.add(new NameValuePair("prompt_id", operation.toString()));
                // A custom prompt is sent only for operation 0. Other operations send an empty
                // string.
                data.add(new NameValuePair("custom_prompt", operation == 0 ? dialog.promptInput.getText().toString().trim() : ""));
                data.add(new NameValuePair("is_mobilized", dialog.article.readability != 0 ? "1" : "0"));
                data.add(new NameValuePair("article_content", dialog.article.content));

                String url = InoReaderApp.apiBaseUrl+"summary/add?ino=reader";
                InoReaderApiClient hc = new InoReaderApiClient();
                ((String[]) output)[0] = hc.postFormWithStatus(InoReaderApp.appState.authToken, url, data,
                        (int[]) options);

            }
            catch (Exception e){}
            InoReaderApp.mainHandler.post(new CacheTaskRunnable(23, this));
            return;
        }
        // This case has no try, so an exception from post leaves run and the follow-up is never
        // posted.
        case 8: {
            ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
            data.add(new NameValuePair("Email", (String) argument));
            InoReaderApiClient hc = new InoReaderApiClient();
            ((String[]) output)[0] = hc.postFormWithStatus(null, InoReaderApp.apiBaseUrl.replace("/reader/api/0/", "") + "/accounts/ForgotPassword", data,
                    (int[]) options);

            InoReaderApp.mainHandler.post(new ReaderActionTask(7, this));
            return;
        }
        // Same flow as kind 3, except no purchase is discarded and purchaseFailed is not set.
        case 9: {
            UpgradeActivity upgradeActivity = (UpgradeActivity)target;
            String []error_message = (String[])output;
            try{
                ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
                data.add(new NameValuePair("purchase", (String) argument));

                int[] rc = new int[1];
                String response;
                String url = InoReaderApp.apiBaseUrl+"payment-process";
                InoReaderApiClient hc = new InoReaderApiClient();
                response = hc.postFormWithStatus(InoReaderApp.appState.authToken, url, data, rc);
                DebugLog.log("===---===","response = "+response);
                if(rc[0] != 200 || response == null || !response.startsWith("OK")){
                        if(response != null && response.startsWith("Error=")){
                            error_message[0] = response.substring(6);
                        }
                        else{
                            error_message[0]=upgradeActivity.getString(R.string.text_there_was_an_issue_processing)+"\n"+
                                    upgradeActivity.getString(R.string.text_inoreader_will_continue);
                        }
                }
            }
            catch (Exception e){}
            InoReaderApp.mainHandler.post(new ReaderActionTask(18, this));
            return;}
        case 10: {
        ServiceConnectionHolder client = ((MeasurementImpl) ((MeasurementWorker) target).scion).serviceClient();
        AtomicReference reference = (AtomicReference) argument;
        String first = (String) output;
        String second = (String) options;
        client.checkThread();
        client.checkActive();
        AppSnapshot snapshot = client.appSnapshot(false);
        client.runOnService(new NewsletterRequestState(client, reference, first, second, snapshot, 3));
        return;
        }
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
            // When the check returns nonzero, the callback gets an empty array rather than bundled
            // data.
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
        case 12: {
        BytesCallback callback = (BytesCallback) options;
        ServiceConnectionHolder client = (ServiceConnectionHolder) target;
        MeasurementImpl scion = (MeasurementImpl) client.scion;
        byte[] bundle = null;
        try {
            ServiceProxy service = client.service;
            // The early return still runs the finally block, so the callback receives null.
            if (service == null) {
                MeasurementLog logger = scion.logger;
                MeasurementImpl.checkLogger(logger);
                logger.error.log("Discarding data. Failed to send event to service to bundle");
                return;
            }
            bundle = service.bundle((EventPayload) argument, (String) output);
            // Called only after bundle returns without a RemoteException.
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
        // Covers every other kind, negatives included. It works like kind 10, but passes a
        // callback where kind 10 passes a reference.
        default: {
        ServiceConnectionHolder client = ((AppMeasurementDynamiteService) target).d.serviceClient();
        BytesCallback callback = (BytesCallback) argument;
        String first = (String) output;
        String second = (String) options;
        client.checkThread();
        client.checkActive();
        AppSnapshot snapshot = client.appSnapshot(false);
        client.runOnService(new NewsletterRequestState(client, first, second, snapshot, callback));
        return;
    }
    }
    }

}
