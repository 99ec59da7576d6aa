/*
 * Forwards onError and onSubscribe to a wrapped UiHelper and shuts the thread pool down after
 * either call.
 */
package unnamed;

import java.util.concurrent.ThreadPoolExecutor;

public final class ShutdownOnCompleteObserver extends UiHelper {
    public final UiHelper delegate;
    public final ThreadPoolExecutor executor;

    public ShutdownOnCompleteObserver(UiHelper observer, ThreadPoolExecutor executorService) {
        delegate = observer;
        executor = executorService;
    }

    @Override
    public final void onError(Throwable exception) {
        ThreadPoolExecutor service = executor;
        try {
            delegate.onError(exception);
        } finally {
            service.shutdown();
        }
    }

    @Override
    public final void onSubscribe(AccountSettings obj) {
        ThreadPoolExecutor service = executor;
        try {
            delegate.onSubscribe(obj);
        } finally {
            service.shutdown();
        }
    }
}
