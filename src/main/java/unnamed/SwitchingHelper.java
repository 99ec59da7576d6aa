/*
 * Combines two jobs: static helpers that build a message by concatenation and throw a chosen
 * exception type, and a Task completion listener for in-app review calls whose branch depends on
 * kind. Checked IOExceptions are thrown through rethrow, so callers need no throws clause. The
 * review branch shares its state with ReviewPrompt's static fields, writing the prefetch flag, the
 * fetched info and its timestamp.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.components.DependencyException;
import com.google.firebase.datatransport.TransportRegistrar;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public final class SwitchingHelper implements OnCompleteListener {
   /**
    * Five shared instances with kinds 22 to 26; onComplete gives kind 16 its own branch and sends
    * every other kind to the default.
    */
   public static final SwitchingHelper FIRST = new SwitchingHelper(22);
   public static final SwitchingHelper SECOND = new SwitchingHelper(23);
   public static final SwitchingHelper THIRD = new SwitchingHelper(24);
   public static final SwitchingHelper FOURTH = new SwitchingHelper(25);
   public static final SwitchingHelper FIFTH = new SwitchingHelper(26);
   public final int kind;

   public SwitchingHelper(int kind) {
      this.kind = kind;
   }

   public static void throwClassCast() {
      throw new ClassCastException();
   }

   /**
    * The prefix comes first, then the two values; ("a", 5, "bad: ") gives the message "bad: a5".
    */
   public static void throwIllegalArgumentConcat(Object first, Object second, String prefix) {
      StringBuilder builder = new StringBuilder(prefix);
      builder.append(first);
      builder.append(second);
      throw new IllegalArgumentException(builder.toString());
   }

   public static void throwRuntimeWithCause(String message, Throwable cause) {
      throw new RuntimeException(message, cause);
   }

   public static void throwWrapped(Throwable cause) {
      throw new RuntimeException(cause);
   }

   /**
    * Uses the same message layout as throwIllegalArgumentConcat, but throws the component
    * framework's DependencyException.
    */
   public static void throwDependency(Object first, Object second, String prefix) {
      StringBuilder builder = new StringBuilder(prefix);
      builder.append(first);
      builder.append(second);
      throw new DependencyException(builder.toString());
   }

   public static void throwIoWithPrefix(Object value, String prefix) {
      StringBuilder builder = new StringBuilder(prefix);
      builder.append(value);
      String message = builder.toString();

      // Creating and immediately catching the IOException lets rethrow pass it on as it is,
      // without this method declaring IOException.
      try {
         throw new IOException(message);
      } catch (Throwable e) {
         throw rethrow(e);
      }
   }

   public static void throwIo(String message) {
      try {
         throw new IOException(message);
      } catch (Throwable e) {
         throw rethrow(e);
      }
   }

   public static void throwRuntime(String message) {
      RuntimeException exception = new RuntimeException(message);
      throw exception;
   }

   @Override
   public final void onComplete(Task task) {
      StringBuilder builder;
      switch(this.kind) {
      // The prefetching flag is cleared before the outcome is checked, so a failed fetch also ends
      // the prefetch state.
      case 16:
         ReviewPrompt.prefetching = false;
         if(task.isSuccessful()) {
            ReviewPrompt.reviewInfo = (com.google.android.play.core.review.ReviewInfo)task.getResult();
            // Records the fetch time in epoch milliseconds next to the stored ReviewInfo.
            ReviewPrompt.reviewInfoFetchMs = System.currentTimeMillis();
            Logger2.info("ReviewPrompt", "ReviewInfo prefetched");
         } else {
            builder = new StringBuilder("prefetch failed: ");
            // Appending a null exception prints "null" in the log line.
            Object exception = task.getException();
            builder.append(exception);
            String message = builder.toString();
            Logger2.info("ReviewPrompt", message);
         }
         break;
      default:
         // Any kind other than 16 logs only the outcome, for example "launchReviewFlow done,
         // successful=true".
         builder = new StringBuilder("launchReviewFlow done, successful=");
         boolean successful = task.isSuccessful();
         builder.append(successful);
         String message = builder.toString();
         Logger2.info("ReviewPrompt", message);
      }

   }

   // Throws a checked exception without declaring it.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   /**
    * The three values are joined with no separator and no prefix, and the cause is kept on the
    * exception.
    */
   public static void throwIllegalStateWithCause(Object first, Object second, Object third, Throwable cause) {
      StringBuilder builder = new StringBuilder();
      builder.append(first);
      builder.append(second);
      builder.append(third);
      String message = builder.toString();
      throw new IllegalStateException(message, cause);
   }

   public static void throwIllegalStateWithPrefix(Object value, String prefix) {
      StringBuilder builder = new StringBuilder(prefix);
      builder.append(value);
      String message = builder.toString();
      throw new IllegalStateException(message);
   }

   public static void throwNullPointer(String message) {
      NullPointerException exception = new NullPointerException(message);
      throw exception;
   }

   /**
    * The float goes through StringBuilder.append, so 1.5f reads "1.5" and NaN reads "NaN".
    */
   public static void throwIllegalArgumentFloat(String prefix, float value) {
      StringBuilder builder = new StringBuilder(prefix);
      builder.append(value);
      prefix = builder.toString();
      throw new IllegalArgumentException(prefix);
   }

   public static void throwIllegalArgumentLong(String prefix, long value) {
      StringBuilder builder = new StringBuilder(prefix);
      builder.append(value);
      prefix = builder.toString();
      throw new IllegalArgumentException(prefix);
   }

   public static void throwIllegalStateFormatted(String prefix, Object first, Object second, Object third) {
      StringBuilder builder = new StringBuilder(prefix);
      builder.append(first);
      builder.append(second);
      builder.append(third);
      prefix = builder.toString();
      throw new IllegalStateException(prefix);
   }

   public static void throwIllegalStateConcat(Object value, String prefix) {
      StringBuilder builder = new StringBuilder(prefix);
      builder.append(value);
      prefix = builder.toString();
      throw new IllegalStateException(prefix);
   }

   public static void throwIoConcat(Object value, String prefix) {
      StringBuilder builder = new StringBuilder(prefix);
      builder.append(value);
      String message = builder.toString();

      try {
         throw new IOException(message);
      } catch (Throwable e) {
         throw rethrow(e);
      }
   }
}
