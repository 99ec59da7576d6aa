package unnamed;

import com.obroto.inoreader.InoReaderApp;

/**
 * Background work started on its own thread, told apart by kind. Kind 25 stores the account's
 * profile (with its counters, such as the day's read-aloud use) in the database.
 */
public final class BackgroundRunnable implements Runnable {
    public final int kind;

    public BackgroundRunnable(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        InoReaderApp.database.setUserInfo(InoReaderApp.appState.account);
    }
}
