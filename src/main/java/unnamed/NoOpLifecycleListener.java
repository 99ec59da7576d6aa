package unnamed;

/**
 * Lifecycle listener whose start, stop and destroy callbacks all do nothing.
 */
public final class NoOpLifecycleListener implements DrawListenerContract {

    @Override
    public final void onStart()
    {

    }

    @Override
    public final void onStop()
    {

    }

    @Override
    public final void onDestroy()
    {

    }

}
