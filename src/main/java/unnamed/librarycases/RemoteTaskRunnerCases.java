package unnamed.librarycases;

import android.os.Messenger;
import unnamed.*;

// Library code that R8 merged into unnamed.RemoteTaskRunner; kept here out of the build: no app job reaches it
public final class RemoteTaskRunnerCases {
    public Object payload;

    public void case3() {
        switch (3) {
            case 3: {
                MessengerBinding binding = (MessengerBinding)payload;
                Messenger client = (Messenger)binding.holder.payload;
                // The entry is looked up by the client's binder, not by the Messenger object.
                binding.service.clients.remove(client.getBinder());
                break;
            }
        }
    }

    public void case20() {
        switch (20) {
            case 20: {
                r21 requestManager = (r21)payload;
                requestManager.n.e(requestManager);
                break;
            }
        }
    }

}
