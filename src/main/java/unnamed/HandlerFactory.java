/*
 * Creates asynchronous Handlers for a Looper, whose messages are not held back by synchronization
 * barriers, with fallbacks for older platforms. On API 28 and newer it delegates to HandlerApi28;
 * below that it calls the hidden three-argument Handler constructor by reflection. If reflection
 * fails, it returns an ordinary Handler. Instances also carry a volatile handler field, a lock
 * object and a four-thread executor built with PoolThreadFactory.
 */
package unnamed;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class HandlerFactory extends OutputTarget {
    public volatile Handler handler;
    public final Object lock = new Object();
    public final ExecutorService executor = Executors.newFixedThreadPool(4, new PoolThreadFactory(0));

    public static Handler createHandler(Looper looper) {
        if (Build.VERSION.SDK_INT >= 28) {
            return HandlerApi28.createAsync(looper);
        }
        try {
            // Hidden constructor that creates an asynchronous handler
            return Handler.class.getDeclaredConstructor(new Class[]{Looper.class, Handler.Callback.class, Boolean.TYPE}).newInstance(new Object[]{looper, null, Boolean.TRUE});
        } catch (IllegalAccessException | InstantiationException | NoSuchMethodException e) {
            // The hidden constructor could not be reached, so fall back to a normal, synchronous
            // Handler on the same looper.
            return new Handler(looper);
        } catch (InvocationTargetException e) {
            // The constructor itself threw; use the same synchronous fallback.
            return new Handler(looper);
        }
    }
}
