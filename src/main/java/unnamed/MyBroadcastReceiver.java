package unnamed;

/** Holds the articles fragment whose list a posted refresh redraws (UiTask 12). */
public final class MyBroadcastReceiver {
    public final Object target;

    public MyBroadcastReceiver(Object target) {
        this.target = target;
    }
}
