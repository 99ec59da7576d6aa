/*
 * Serves two interface roles, chosen by the kind field. As a function, kind 4 encodes a
 * MessagingEvent into an in-memory byte array with the shared EncoderHolder.CONVERTERS encoder.
 * Any other kind treats the input as a SQLiteDatabase and returns the transport contexts that have
 * events. As a component factory, kind 28 delegates to TransportRegistrar.c and any other kind to
 * TransportRegistrar.b.
 */
package unnamed.librarycases;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import com.google.firebase.components.DependencyException;
import com.google.firebase.datatransport.TransportRegistrar;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import unnamed.*;

// Library code that R8 merged into unnamed.SwitchingHelper; kept here out of the build: no app job reaches it
// (SwitchingHelper declared them for: ResourceVersionSource, Mapper, ContextHolder, ComponentFactory2)
final class SwitchingHelperCases {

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
         // The join with events keeps only contexts that at least one event refers to, and
         // distinct collapses repeats, so a context with three events yields one row. Columns are
         // read by position: 1 backend_name, 2 priority, 3 extras; _id at index 0 is not read.
         String query = "SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id";
         String[] args = new String[0];
         Cursor cursor = database.rawQuery(query, args);

         ArrayList list;
         try {
            list = new ArrayList();

            while(cursor.moveToNext()) {
               TransportContextBuilder builder = TransportContext.builder();
               builder.setBackendName(cursor.getString(1));
               builder.priority = Priorities.fromCode(cursor.getInt(2));
               String encodedExtras = cursor.getString(3);
               byte[] extras;
               if(encodedExtras == null) {
                  extras = null;
               } else {
                  // Extras are stored as Base64 text, and flag 0 is Base64.DEFAULT. A null column
                  // leaves extras null rather than an empty array.
                  extras = Base64.decode(encodedExtras, 0);
               }

               builder.extras = extras;
               list.add(builder.build());
            }
         } finally {
            // Closing in finally releases the cursor even when decoding or building a context
            // throws.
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
         component = TransportRegistrar.c(container);
         break;
      default:
         component = TransportRegistrar.b(container);
      }

      return component;
   }

}
