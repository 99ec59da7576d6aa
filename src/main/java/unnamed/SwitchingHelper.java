package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import com.google.firebase.components.DependencyException;
import com.google.firebase.datatransport.TransportRegistrar;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * One class serves several interfaces, and kind picks the branch in each method. FIRST to FIFTH
 * use kinds 22–26, which take the default branch in every method here.
 */
public final class SwitchingHelper implements ResourceVersionSource, Mapper, CompleteListener, ContextHolder, ComponentFactory2 {
   public static final SwitchingHelper FIRST = new SwitchingHelper(22);
   public static final SwitchingHelper SECOND = new SwitchingHelper(23);
   public static final SwitchingHelper THIRD = new SwitchingHelper(24);
   public static final SwitchingHelper FOURTH = new SwitchingHelper(25);
   public static final SwitchingHelper FIFTH = new SwitchingHelper(26);
   public final int kind;

   public SwitchingHelper(int kind) {
      this.kind = kind;
   }

   /**
    * Every throw helper in this class always throws. They are declared void, so a caller still
    * needs its own return or throw after the call.
    */
   public static void throwClassCast() {
      throw new ClassCastException();
   }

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

   public static void throwDependency(Object first, Object second, String prefix) {
      StringBuilder builder = new StringBuilder(prefix);
      builder.append(first);
      builder.append(second);
      throw new DependencyException(builder.toString());
   }

   /**
    * The IOException escapes undeclared through rethrow. A caller cannot catch IOException around
    * this call unless its try body also declares it.
    */
   public static void throwIoWithPrefix(Object value, String prefix) {
      StringBuilder builder = new StringBuilder(prefix);
      builder.append(value);
      String message = builder.toString();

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
   public final Object apply(Object input) {
      switch(this.kind) {
      case 4:
         MessagingEvent event = (MessagingEvent)input;
         DocumentTypeNode encoder = EncoderHolder.CONVERTERS;
         ByteArrayOutputStream output = new ByteArrayOutputStream();

         try {
            encoder.encode(event, output);
         } catch (IOException e) {
            // Writing to memory; a failure leaves whatever was written so far.
         }

         return output.toByteArray();
      default:
         SQLiteDatabase database = (SQLiteDatabase)input;
         // The join keeps only contexts that have at least one event, and distinct removes the
         // duplicate rows it produces.
         String query = "SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id";
         String[] args = new String[0];
         Cursor cursor = database.rawQuery(query, args);

         ArrayList list;
         try {
            list = new ArrayList();

            while(cursor.moveToNext()) {
               TransportContextBuilder builder = TransportContext.builder();
               builder.setBackendName(cursor.getString(1));
               // The priority is rebuilt from its stored integer code.
               builder.priority = Priorities.fromCode(cursor.getInt(2));
               String encodedExtras = cursor.getString(3);
               byte[] extras;
               // A null extras column stays null. Otherwise the column is Base64 text decoded with
               // default flags, and malformed text throws.
               if(encodedExtras == null) {
                  extras = null;
               } else {
                  extras = Base64.decode(encodedExtras, 0);
               }

               builder.extras = extras;
               list.add(builder.build());
            }
         } finally {
            // The cursor is closed even if a row fails to decode.
            cursor.close();
         }

         return list;
      }
   }

   @Override
   public final Object createComponent(AccountSettings container) {
      Object component;
      switch(this.kind) {
      case 28:
         // Only kind 28 takes the c path; every other kind uses b.
         component = TransportRegistrar.c(container);
         break;
      default:
         component = TransportRegistrar.b(container);
      }

      return component;
   }

   @Override
   public final void onComplete(StreamReader task) {
      StringBuilder builder;
      switch(this.kind) {
      case 16:
         // Cleared whether or not the task succeeded, so a failed prefetch does not block a later
         // one.
         AnalyticsTracker.prefetching = false;
         if(task.isSuccessful()) {
            AnalyticsTracker.reviewInfo = (ReviewInfo)task.getResult();
            // Wall-clock time of the fetch, stored together with the fetched info.
            AnalyticsTracker.reviewInfoFetchMs = System.currentTimeMillis();
            Logger2.info("ReviewPrompt", "ReviewInfo prefetched");
         } else {
            builder = new StringBuilder("prefetch failed: ");
            Object exception = task.getException();
            builder.append(exception);
            String message = builder.toString();
            Logger2.info("ReviewPrompt", message);
         }
         break;
      default:
         // Any other kind logs only whether the task succeeded.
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
