/*
 * Keeps the four collaborators it is built with and builds transport factories for endpoints.
 * initialize must run before getInstance. It builds the RuntimeComponent once, and getInstance
 * obtains the runtime from that component's provider.
 */
package unnamed;

import android.content.Context;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.Executor;

public final class TransportRuntime {
    public static volatile RuntimeComponent INSTANCE;
    public final ProfileInstallerOps uptimeClock;

    public final TaskConfig scheduler;
    public final ProfileInstallerOps wallClock;
    public final ArticleDialogHolder uploader;

    public TransportRuntime(ProfileInstallerOps profileInstallerOps, ProfileInstallerOps profileInstallerOps2, TaskConfig taskConfig, ArticleDialogHolder articleDialogHolder, AccountSettings accountSettings) {
        this.wallClock = profileInstallerOps;
        this.uptimeClock = profileInstallerOps2;
        this.scheduler = taskConfig;
        this.uploader = articleDialogHolder;
        Executor executor = (Executor) accountSettings.executor;
        // Construction also submits an ActionRunnable for accountSettings to that settings
        // object's executor.
        executor.execute(new ActionRunnable(19, accountSettings));
    }

    public static TransportRuntime getInstance() {
        RuntimeComponent component = INSTANCE;
        if (component != null) {
            return (TransportRuntime) component.runtimeProvider.get();
        }
        // Without a prior initialize, failState is called with "Not initialized!", and null is
        // returned only if that call returns.
        FirebaseComponentFactory.failState("Not initialized!");
        return null;
    }

    public static void initialize(Context context) {
        // Double-checked locking: the volatile INSTANCE lets the unlocked read see a fully built
        // component, and the second check inside the lock stops concurrent callers from building
        // two.
        if (INSTANCE == null) {
            synchronized (TransportRuntime.class) {
                if (INSTANCE == null) {
                    RuntimeComponentBuilder builder = new RuntimeComponentBuilder();
                    context.getClass();
                    builder.context = context;
                    INSTANCE = builder.build();
                }
            }
        }
    }

    public final RuntimeTransportFactory createFactory(EndpointConfig event) {
        Set singleton;
        // For an EndpointConfig, the supported encodings are an unmodifiable view of
        // EndpointConfig.encodings.
        if (event instanceof EndpointConfig) {
            singleton = Collections.unmodifiableSet(EndpointConfig.encodings);
        } else {
            singleton = Collections.singleton(new Encoding("proto"));
        }
        BitmapPalette builder = TransportContext.builder();
        event.getClass();
        builder.backendName = "cct";
        String str = event.name;
        String str2 = event.extras;
        if (str2 == null) {
            str2 = "";
        }
        // The extras are the UTF-8 bytes of "1$", the name, one backslash and the extras, with
        // null extras counting as empty. For example, name "a" with no extras gives 1$a\ under
        // backend "cct".
        builder.extras = ("1$" + str + "\\" + str2).getBytes(Charset.forName("UTF-8"));
        TransportContext transportContext = builder.build();
        return new RuntimeTransportFactory(singleton, transportContext, this);
    }
}
