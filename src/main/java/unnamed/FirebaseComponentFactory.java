/*
 * Holds several unrelated behaviors in one class and picks between them with the type fixed at
 * construction. createComponent returns a Firebase component or executor for a given type, with
 * every other type going to FirebaseInstallationsRegistrar. parse reads a finished task and turns
 * the result Bundle into a messaging token, or returns fixed integers for types 17 and 18. get
 * ignores type and reports whether a 1x1 hardware bitmap copy fails on API 34. The static fail
 * helpers each throw an exception whose message is the given parts joined with no separators.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.firebase.concurrent.ExecutorsRegistrar;
import com.google.firebase.concurrent.UiExecutor;
import com.google.firebase.installations.FirebaseInstallationsRegistrar;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ScheduledExecutorService;

public final class FirebaseComponentFactory implements ComponentFactory2, ResponseParser, ValueSupplier, StateProvider
  {
    /**
     * Read by createComponent and parse to choose a branch; get does not use it.
     */
    public final int type;

    public FirebaseComponentFactory(int type)
      {
        this.type = type;
      }

    public FirebaseComponentFactory(ImageLoader requestHandler)
      {
        // The ImageLoader argument is not stored. Type 29 matches no case in createComponent or
        // parse, so both take their default branches.
        this(29);
      }

    public static void failWith(Object entity)
      {
        throw new IllegalArgumentException(entity.toString());
      }

    public static void failState(Object node, Object current, String message)
      {
        // The message is ordered message, node, current, unlike the parameter order. For example,
        // failState("a", "b", "x: ") gives "x: ab".
        throw new IllegalStateException(new StringBuilder(message).append(node).append(current).toString());
      }

    public static void failWithPrefix(Object source, String prefix)
      {
        String message = new StringBuilder(prefix).append(source).toString();
        throw new IllegalArgumentException(message);
      }

    public static void fail(String message)
      {
        throw new IllegalArgumentException(message);
      }

    public static void failWithLong(String prefix, long level)
      {
        // For example, failWithLong("level ", 5) throws with the message "level 5".
        String message = new StringBuilder(prefix).append(level).toString();
        throw new IllegalArgumentException(message.toString());
      }

    public static void failWithArgs(String statement, Object firstValue, Object secondValue, Object thirdValue)
      {
        throw new IllegalArgumentException(new StringBuilder(statement).append(firstValue).append(secondValue).append(thirdValue).toString());
      }

    public static void failStateWithArgs(String statement, Object firstValue, Object secondValue, Object thirdValue, Object fourthValue)
      {
        throw new IllegalStateException(new StringBuilder(statement).append(firstValue).append(secondValue).append(thirdValue).append(fourthValue).toString());
      }

    public static void failAppend(StringBuilder statement, Object value)
      {
        // The caller's StringBuilder is changed by this append before the throw.
        statement.append(value);
        String message = statement.toString();
        throw new IllegalArgumentException(message);
      }

    public static void failWithSuffix(Object suffix, String statement)
      {
        // The statement comes first in the message and the suffix after it, the reverse of the
        // parameter order.
        throw new IllegalArgumentException(new StringBuilder(statement).append(suffix).toString());
      }

    public static void failState(String statement)
      {
        throw new IllegalStateException(statement);
      }

    public static void failUnsupported(String message)
      {
        throw new UnsupportedOperationException(message);
      }

    public static void failIndex(String statement)
      {
        throw new IndexOutOfBoundsException(statement);
      }

    @Override
    public Object createComponent(AccountSettings container)
      {
        switch (this.type)
          {
            case 9:
              {
                Set<LibraryVersion> versions = container.getAll(LibraryVersion.class);

                // Double-checked creation of the shared MultiAdapter: the instance is read again
                // inside the class lock, so a thread that waited for the lock does not replace an
                // instance that another thread has just stored.
                MultiAdapter factory = MultiAdapter.instance;
                if (factory == null)
                  {
                    synchronized (MultiAdapter.class)
                      {
                        factory = MultiAdapter.instance;
                        if (factory == null)
                          {
                            factory = new MultiAdapter(0);
                            MultiAdapter.instance = factory;
                          }
                      }
                  }
                return new ComponentSetHolder(versions, factory);
              }
            case 13:
              {
                // Cases 13, 14 and 15 each return the executor held by a different
                // ExecutorsRegistrar field.
                return (ScheduledExecutorService) ExecutorsRegistrar.a.get();
              }
            case 14:
              {
                return (ScheduledExecutorService) ExecutorsRegistrar.c.get();
              }
            case 15:
              {
                return (ScheduledExecutorService) ExecutorsRegistrar.b.get();
              }
            case 16:
              {
                Provider provider = ExecutorsRegistrar.a;
                // Returns the shared UiExecutor instance.
                return UiExecutor.INSTANCE;
              }
            default:
              {
                return FirebaseInstallationsRegistrar.a(container);
              }
          }
      }

    @Override
    public Object parse(StreamReader task)
      {
        switch (this.type)
          {
            case 17:
              {
                // Types 17 and 18 ignore the task and return these constants boxed as Integer.
                return 403;
              }
            case 18:
              {
                return -1;
              }
            default:
              {
                String token = null;
                Object itemsNode;
                // The task's state is read under its own lock, so its complete, cancelled,
                // exception and result fields are seen together.
                synchronized (task.lock)
                  {
                    // Called with the task's complete flag and the not-complete message before any
                    // result is read.
                    ArticleParser.checkMainThreadWithFlag("Task is not yet complete", task.complete);
                    if (task.cancelled) throw new CancellationException("Task is already canceled.");

                    // An IOException is rethrown unchanged through sneakyThrow, while any other
                    // exception is wrapped in RuntimeExecutionException.
                    if (IOException.class.isInstance(task.exception))
                      throw sneakyThrow(IOException.class.cast(task.exception));

                    else if (task.exception != null)
                      throw new RuntimeExecutionException(task.exception);

                    else
                      itemsNode = task.result;
                  }

                Bundle vector = (Bundle) itemsNode;
                if (vector != null)
                  {
                    // A "registration_id" value takes priority over an "unregistered" value. Only
                    // when both are absent is "error" examined.
                    if (vector.getString("registration_id") != null)
                      {
                        token = vector.getString("registration_id");
                      }
                    else if (vector.getString("unregistered") != null)
                      {
                        token = vector.getString("unregistered");
                      }
                    else
                      {
                        String error = vector.getString("error");
                        // The error "RST" is reported as "INSTANCE_ID_RESET", and any other error
                        // string is passed on as it is. A Bundle with none of the three keys is
                        // logged in full and reported as "SERVICE_NOT_AVAILABLE".
                        if ("RST".equals(error))
                          {
                            SwitchingHelper.throwIo("INSTANCE_ID_RESET");
                          }
                        else if (error != null)
                          {
                            SwitchingHelper.throwIo(error);
                          }
                        else
                          {
                            Log.w("FirebaseMessaging", "Unexpected response: " + vector, new Throwable());
                            SwitchingHelper.throwIo("SERVICE_NOT_AVAILABLE");
                          }
                      }
                  }
                else
                  {
                    // A null result Bundle is reported as "SERVICE_NOT_AVAILABLE" as well.
                    SwitchingHelper.throwIo("SERVICE_NOT_AVAILABLE");
                  }
                return token;

              }
          }
      }

    @Override
    public Object get()
      {
        boolean needsHandGainmapDecode = false;
        // Checks whether a hardware copy of a bitmap can be created on API 34
        if (Build.VERSION.SDK_INT == 34)
          {
            // A 1x1 ALPHA_8 bitmap is copied to HARDWARE config, and a null copy counts as needing
            // the workaround. Both bitmaps are recycled after the check. On every other API level
            // the result is false.
            Bitmap forAndroidO = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
            Bitmap oHwBitmap = forAndroidO.copy(Bitmap.Config.HARDWARE, false);
            forAndroidO.recycle();
            boolean ret = oHwBitmap == null;

            if (Log.isLoggable("GainmapWorkaroundCalc", Log.VERBOSE))
              {
                Log.v("GainmapWorkaroundCalc", "calculateNeedsGainmapDecodeWorkaround=" + ret);
              }
            if (oHwBitmap != null)
              {
                oHwBitmap.recycle();
              }

            needsHandGainmapDecode = ret;
          }
        return needsHandGainmapDecode;
      }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
      {
        // The cast is unchecked, so the original exception object propagates as it is. The
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
      }
  }
