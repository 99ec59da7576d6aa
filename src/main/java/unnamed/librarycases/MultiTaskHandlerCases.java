/*
 * Each method casts the one object kept in switchField2 to the type it needs, and switchField1
 * records which kind of object was stored. The int constructor picks by mode: 5 gives a
 * BoundedCache, 10 an ArrayList of encoder entries, 21 a four-byte ByteBuffer, and any other mode
 * a HashMap. Two other constructors build a share Intent or a wrapped, marked input stream. The
 * methods cover rewinding and cleaning up that stream, flinging a NestedScrollView, encoder
 * lookup, validating and routing a share Intent, Messenger and binder calls, feeding an Integer
 * into a MessageDigest, and handling a billing activity result. The last group tracks analytics
 * sessions: checkForegroundSession and onAppBackgroundTick both call startSession, and all three
 * share the SyncState reached through a SessionTracker.
 */
package unnamed.librarycases;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import androidx.core.widget.NestedScrollView;
import com.android.billingclient.api.ProxyBillingActivityV2;
import com.android.billingclient.api.Purchase;
import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.SettingsActivity;
import com.obroto.inoreader.activities.SinglePageActivity;
import com.obroto.inoreader.activities.UpgradeActivity;
import com.obroto.inoreader.jellytogglebutton.JellyToggleButton;
import com.obroto.inoreader.userlanding.UserSignInActivity;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.*;

// Library code that R8 merged into unnamed.MultiTaskHandler; kept here out of the build: no app job reaches it
// The methods here served these interfaces of unnamed.MultiTaskHandler: DataRewinder, RemoteCall, FlingTarget,
// ResultCallback, CacheKeyUpdater, CompletionListener, EventReceiver, SessionListener.
final class MultiTaskHandlerCases {

        /**
         * Mode 10 must hold an ArrayList for getEncoder, and mode 21 a ByteBuffer of exactly four
         * bytes for updateDigest's putInt.
         */
        public MultiTaskHandler(int mode) {
                this.switchField1 = mode;
                switch (mode) {
                        case 5:
                                this.switchField2 = new BoundedCache(500L);
                                return;
                        case 10:
                                this.switchField2 = new ArrayList<>();
                                return;
                        case 21:
                                this.switchField2 = ByteBuffer.allocate(4);
                                return;
                        default:
                                this.switchField2 = new HashMap<>();
                                new HashMap<>();
                                return;
                }
        }

        public MultiTaskHandler(Activity activity) {
                this.switchField1 = 8;
                // Mode 8 starts from a SEND Intent that getIntent later checks and routes. The
                // activity's component name is read here but not stored.
                this.switchField2 = new Intent().setAction("android.intent.action.SEND");
                ((Intent) this.switchField2).addFlags(524288);
                if (activity != null) {
                        activity.getComponentName();
                }
        }

        public MultiTaskHandler(InputStream inStream, ArrayPool allocator) {
                this.switchField1 = 0;
                com.bumptech.glide.load.resource.bitmap.a tmpStream = new com.bumptech.glide.load.resource.bitmap.a(inStream, allocator);
                this.switchField2 = tmpStream;
                // The limit is 5 * 1024 * 1024 = 5,242,880 bytes. rewind later calls reset on the
                // same object and returns it to the caller.
                tmpStream.mark(5 * 1024 * 1024);
        }

        @Override
        public void onComplete(StreamReader streamReader) {
                ((CountDownLatch) this.switchField2).countDown();
        }

        @Override
        public void onActivityResult(Object result) {
                ProxyBillingActivityV2 activity = (ProxyBillingActivityV2) this.switchField2;
                ActivityResultData resultData = (ActivityResultData) result;
                Intent data = resultData.data;
                // The billing code is read from the returned Intent, and the Intent's extras, or
                // null when there is no Intent, are sent with it to the activity's ResultReceiver
                // if one is set.
                int responseCode = com.google.android.gms.internal.play_billing.a.e(data, "ProxyBillingActivityV2").responseCode;
                ResultReceiver receiver = activity.H;
                if (receiver != null) {
                        receiver.send(responseCode, data == null ? null : data.getExtras());
                }
                int resultCode = resultData.resultCode;
                // -1 is Activity.RESULT_OK, so the a.i call is made when either the activity
                // result is not OK or the billing code is not 0. The activity is finished in both
                // cases.
                if (resultCode != -1 || responseCode != 0) {
                        com.google.android.gms.internal.play_billing.a.i("ProxyBillingActivityV2",
                                        "Alternative billing only dialog finished with resultCode " + resultCode + " and billing's responseCode: "
                                        + responseCode);
                }
                activity.finish();
        }

        @Override
        public Object rewind() {
                com.bumptech.glide.load.resource.bitmap.a stream = (com.bumptech.glide.load.resource.bitmap.a) this.switchField2;
                stream.reset();
                return stream;
        }

        @Override
        public boolean startFling(float f) {
                // A velocity of zero starts nothing and reports false. Otherwise any running fling
                // is stopped first, and the new one gets the velocity truncated to an int, so
                // 1234.7 becomes 1234.
                if (f == 0.0f) {
                        return false;
                }
                stopFling();
                ((NestedScrollView) this.switchField2).j((int) f);
                return true;
        }

        public PositionProvider applyOffset(PositionProvider provider) {
                // A FixedPosition is returned unchanged. Any other provider is wrapped with the
                // negated scroll offset, so an offset of 40 shifts it by -40.
                if (provider instanceof FixedPosition) {
                        return provider;
                }
                return new OffsetPosition(-((ScrollState) this.switchField2).getOffset(), provider);
        }

        public DataEncoder getEncoder(Class dataClass) {
                // The scan locks on this so the list can't change during the lookup. The first
                // entry whose dataClass is the same type or a supertype wins, so the order in the
                // list matters. The result is null when nothing matches.
                synchronized (this) {
                        int size = ((ArrayList) this.switchField2).size();
                        for (int i = 0; i < size; i++) {
                                EncoderEntry entry = (EncoderEntry) ((ArrayList) this.switchField2).get(i);
                                if (entry.dataClass.isAssignableFrom(dataClass)) {
                                        return entry.encoder;
                                }
                        }
                        return null;
                }
        }

        public Intent getIntent() {
                Intent intent = (Intent) this.switchField2;
                boolean sendMultiple = "android.intent.action.SEND_MULTIPLE".equals(intent.getAction());
                boolean validDeepLink = false;
                boolean interactivePost = intent.getBooleanExtra("com.google.android.apps.plus.GOOGLE_INTERACTIVE_POST", false);
                // Each condition, with its message, is handed to Checks.checkState. An interactive
                // post must carry a content URL, and a deep-link ID alone does not satisfy the
                // first check.
                Checks.checkState("The content URL is required for interactive posts.",
                                !interactivePost || intent.hasExtra("com.google.android.apps.plus.CONTENT_URL"));
                Checks.checkState("Must set content URL or content deep-link ID to use a call-to-action button.",
                                !interactivePost || intent.hasExtra("com.google.android.apps.plus.CONTENT_URL")
                                || intent.hasExtra("com.google.android.apps.plus.CONTENT_DEEP_LINK_ID"));
                if (intent.hasExtra("com.google.android.apps.plus.CONTENT_DEEP_LINK_ID")) {
                        String deepLinkId = intent.getStringExtra("com.google.android.apps.plus.CONTENT_DEEP_LINK_ID");
                        String error;
                        // An empty ID or one containing a space leaves validDeepLink false, and
                        // the check below receives false. For example, "item 1" fails and "item1"
                        // passes.
                        if (TextUtils.isEmpty(deepLinkId)) {
                                error = "The provided deep-link ID is empty.";
                                Log.e("GooglePlusPlatform", error);
                        } else if (!deepLinkId.contains(" ")) {
                                validDeepLink = true;
                        } else {
                                error = "Spaces are not allowed in deep-link IDs.";
                                Log.e("GooglePlusPlatform", error);
                        }
                        Checks.checkState("The specified deep-link ID was malformed.", validDeepLink);
                }
                // A multi-item share becomes a plain SEND with its STREAM extra dropped, so the
                // STREAM test below then routes it to the gms package.
                if (sendMultiple) {
                        intent.setAction("android.intent.action.SEND");
                        intent.removeExtra("android.intent.extra.STREAM");
                }
                // The internal share action goes straight to the gms package. Otherwise an Intent
                // with no stream becomes SHARE_GOOGLE for gms, and one that still has a stream
                // goes to the plus app package.
                if ("com.google.android.gms.plus.action.SHARE_INTERNAL_GOOGLE".equals(intent.getAction())) {
                        intent.setPackage("com.google.android.gms");
                        return intent;
                }
                if (!intent.hasExtra("android.intent.extra.STREAM")) {
                        intent.setAction("com.google.android.gms.plus.action.SHARE_GOOGLE");
                        intent.setPackage("com.google.android.gms");
                        return intent;
                }
                intent.setPackage("com.google.android.apps.plus");
                return intent;
        }

        public void notifyChildrenChanged(final String parentId, final List children, final Bundle options) throws RemoteException {
                final Bundle data = new Bundle();
                data.putString("data_media_item_id", parentId);
                data.putBundle("data_options", options);
                data.putBundle("data_notify_children_changed_options", null);
                if (children != null) {
                        // putParcelableArrayList accepts only an ArrayList, so other List types
                        // are copied into one. A null list leaves the key out entirely.
                        data.putParcelableArrayList("data_media_item_list", (children instanceof ArrayList) ? ((ArrayList) children) : new ArrayList<>(children));
                }
                // Message code 3 carries the parent ID, the options and the child list built
                // above.
                this.sendMessage(3, data);
        }

        @Override
        public float getScrollFactor() {
                // The vertical scroll factor is negated before it is returned.
                return -((NestedScrollView) this.switchField2).getVerticalScrollFactorCompat();
        }

        @Override
        public void stopFling() {
                ((NestedScrollView) this.switchField2).o.abortAnimation();
        }

        public void sendMessage(int messageCode, Bundle data) throws RemoteException {
                Message message = Message.obtain();
                message.what = messageCode;
                // arg1 is always 2 for these messages, and the caller's code goes in what.
                message.arg1 = 2;
                message.setData(data);
                ((Messenger) this.switchField2).send(message);
        }

        @Override
        public void cleanup() {
                ((com.bumptech.glide.load.resource.bitmap.a) this.switchField2).e();
        }

        @Override
        public void accept(Object arg1, Object arg2) {
                try {
                        ServiceClient client = (RemoteServiceClient) arg1;
                        TaskCompletion completion = (TaskCompletion) arg2;
                        BaseBinderProxy proxy = (RemoteServiceProxy) client.getService();
                        ParcelableRequest request = (ParcelableRequest) this.switchField2;
                        Parcel parcel = Parcel.obtain();
                        // The request is written after the interface token, preceded by 1 when
                        // present and 0 when null, so the reader knows whether a parcelable
                        // follows.
                        parcel.writeInterfaceToken(proxy.descriptor);
                        int marker = ParcelCompat.marker;
                        if (request == null) {
                                parcel.writeInt(0);
                        } else {
                                parcel.writeInt(1);
                                request.writeToParcel(parcel, 0);
                        }
                        try {
                                // Flag 1 is IBinder.FLAG_ONEWAY and no reply parcel is passed. The
                                // parcel is recycled even if transact throws, and the completion
                                // receives null only after the call returns.
                                proxy.remote.transact(1, parcel, null, 1);
                        } finally {
                                parcel.recycle();
                        }
                        completion.setResult(null);
                } catch (Throwable throwable) {
                        // Any Throwable, checked or not, leaves unchanged through
                        // rethrowUnchecked.
                        throw rethrowUnchecked(throwable);
                }
        }

        @Override
        public void updateDigest(byte[] keyBytes, Object value, MessageDigest digest) {
                Integer integer = (Integer) value;
                // A null Integer adds nothing to the digest, not even the key bytes.
                if (integer == null) {
                        return;
                }
                digest.update(keyBytes);
                ByteBuffer buffer = (ByteBuffer) this.switchField2;
                // The shared buffer is locked and rewound to position 0, so putInt always fills
                // all four bytes in big-endian order: 258 adds 00 00 01 02 after the key.
                synchronized (buffer) {
                        buffer.position(0);
                        digest.update(buffer.putInt(integer.intValue()).array());
                        return;
                }
    }

    @Override
    public void onLogEvent(final String origin, final Bundle data) {
        boolean empty = TextUtils.isEmpty(origin);
        EventLogger eventLogger = (EventLogger) this.switchField2;
        // Only an empty origin is handled: an "_err" event from "auto" is logged with the current
        // time. Any other origin goes to failState.
        if (empty) {
            ((AppHost) eventLogger.appHost).clock.getClass();
            eventLogger.logEventInternal("auto", "_err", data, true, true, System.currentTimeMillis());
            return;
        }
        FirebaseComponentFactory.failState("Unexpected call on client side");
    }

    public void checkForegroundSession() {
        SessionTracker tracker = (SessionTracker) this.switchField2;
        tracker.checkThread();
        final AppHost appHost = (AppHost) tracker.appHost;
        SyncState syncState = appHost.syncState;
        AppHost.requireSyncState(syncState);
        appHost.clock.getClass();
        // An expired session is only marked for restart. It starts at once only when the process
        // importance is 100, ActivityManager's foreground level, and then with inBackground false.
        if (syncState.isSessionExpired(System.currentTimeMillis())) {
            SyncState expiredState = appHost.syncState;
            AppHost.requireSyncState(expiredState);
            expiredState.startNewSession.set(true);
            final ActivityManager.RunningAppProcessInfo runningAppProcessInfo = new ActivityManager.RunningAppProcessInfo();
            ActivityManager.getMyMemoryState(runningAppProcessInfo);
            if (runningAppProcessInfo.importance == 100) {
                final CrashReport crashReport = appHost.crashReport;
                AppHost.requireCrashReport(crashReport);
                crashReport.verbose.log("Detected application was in foreground");
                appHost.clock.getClass();
                this.startSession(false, System.currentTimeMillis());
            }
        }
    }

    public void onAppBackgroundTick(final boolean inBackground, final long timeMillis) {
        SessionTracker tracker = (SessionTracker) this.switchField2;
        tracker.checkThread();
        tracker.checkReady();
        final AppHost appHost = (AppHost) tracker.appHost;
        SyncState syncState = appHost.syncState;
        AppHost.requireSyncState(syncState);
        // Expiry is judged against timeMillis before lastActiveTime is moved forward. Checking in
        // the other order would hide an expired session.
        if (syncState.isSessionExpired(timeMillis)) {
            SyncState expiredState = appHost.syncState;
            AppHost.requireSyncState(expiredState);
            expiredState.startNewSession.set(true);
            com.google.android.gms.internal.measurement.b1.b();
            if (appHost.config.isFlagEnabled(null, FeatureFlags.sessionResetFlag)) {
                appHost.getSessionService().resetSession();
            }
        }
        SyncState activeState = appHost.syncState;
        AppHost.requireSyncState(activeState);
        activeState.lastActiveTime.set(timeMillis);
        SyncState pendingState = appHost.syncState;
        AppHost.requireSyncState(pendingState);
        // The start flag may have been set here or by an earlier call, such as
        // checkForegroundSession while the process was not in the foreground.
        if (pendingState.startNewSession.get()) {
            this.startSession(inBackground, timeMillis);
        }
    }

    public void startSession(final boolean inBackground, final long timeMillis) {
        SessionTracker tracker = (SessionTracker) this.switchField2;
        tracker.checkThread();
        final AppHost appHost = (AppHost) tracker.appHost;
        // Nothing happens when the host is not enabled, and the restart flag then stays set.
        if (appHost.isEnabled()) {
            SyncState syncState = appHost.syncState;
            AppHost.requireSyncState(syncState);
            syncState.lastActiveTime.set(timeMillis);
            appHost.clock.getClass();
            final long elapsedRealtime = SystemClock.elapsedRealtime();
            final CrashReport crashReport = appHost.crashReport;
            AppHost.requireCrashReport(crashReport);
            crashReport.verbose.logValue(elapsedRealtime, "Session started, time");
            // The session ID is the start time in whole seconds, so 1234567 ms gives 1234. It is
            // stored as the "_sid" user property and sent in the "_s" event.
            final long sessionId = timeMillis / 1000L;
            final Long value = sessionId;
            EventLogger eventLogger = appHost.eventLogger;
            AppHost.requireEventLogger(eventLogger);
            eventLogger.setUserProperty(timeMillis, value, "auto", "_sid");
            SyncState sessionState = appHost.syncState;
            AppHost.requireSyncState(sessionState);
            // The flag is cleared before the "_s" event, so a later tick does not start another
            // session until expiry sets it again.
            sessionState.startNewSession.set(false);
            final Bundle bundle = new Bundle();
            bundle.putLong("_sid", sessionId);
            // "_aib" is added as 1 only when the app-in-background flag is enabled and the session
            // started in the background.
            if (appHost.config.isFlagEnabled(null, FeatureFlags.appInBackgroundFlag) && inBackground) {
                bundle.putLong("_aib", 1L);
            }
            EventLogger sessionLogger = appHost.eventLogger;
            AppHost.requireEventLogger(sessionLogger);
            sessionLogger.logEvent(timeMillis, bundle, "auto", "_s");
            ((MeasurementFlags) com.google.android.gms.internal.measurement.r0.m.c.a()).getClass();
            if (appHost.config.isFlagEnabled(null, FeatureFlags.sessionReferrerFlag)) {
                SyncState referrerState = appHost.syncState;
                AppHost.requireSyncState(referrerState);
                final String referrer = referrerState.referrer.get();
                // A referrer event "_ssr" carrying "_ffr" is logged only when the flag is on and a
                // non-empty referrer is stored.
                if (!TextUtils.isEmpty(referrer)) {
                    final Bundle bundle2 = new Bundle();
                    bundle2.putString("_ffr", referrer);
                    EventLogger referrerLogger = appHost.eventLogger;
                    AppHost.requireEventLogger(referrerLogger);
                    referrerLogger.logEvent(timeMillis, bundle2, "auto", "_ssr");
                }
            }
        }
    }

    /**
     * Because T is erased, the cast never checks anything, so a checked exception is thrown as is
     * without wrapping. The RuntimeException return type lets callers write throw
     * rethrowUnchecked(...).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
                throw (T) throwable;
        }
}
