package unnamed;

public final class CallbackBridge implements VoidCallback {
    public final BaseFragment fragment;

    public CallbackBridge(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void call() {
        // The only effect is NullPointerException when fragment is null.
        this.fragment.getClass();
    }
}
