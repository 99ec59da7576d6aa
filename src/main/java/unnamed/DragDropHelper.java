/*
 * Passes dropped clip data to a view through ViewCompat.performReceiveContent, after asking the
 * activity for drag-and-drop permissions. Both methods wrap the clip with flag value 3, using
 * TypedHolder on API 31 and later and ClipDataBuilderCompat below that. The text variant first
 * moves the cursor to the drop point inside a batch edit that the finally block closes.
 */
package unnamed;

import android.app.Activity;
import android.content.ClipData;
import android.os.Build;
import android.text.Selection;
import android.text.Spannable;
import android.view.DragEvent;
import android.view.View;
import android.widget.TextView;

public abstract class DragDropHelper {
   public static boolean handleTextDrop(DragEvent event, TextView textView, Activity activity) {
      activity.requestDragAndDropPermissions(event);
      // The character offset under the drop coordinates becomes the cursor position, so content
      // goes in where it was dropped. getText must be Spannable, or the cast throws.
      int actionId = textView.getOffsetForPosition(event.getX(), event.getY());
      textView.beginBatchEdit();

      boolean handled;
      try {
         Selection.setSelection((Spannable)textView.getText(), actionId);
         ClipData clip = event.getClipData();
         ClipDataBuilder builder;
         if (Build.VERSION.SDK_INT >= 31) {
            builder = new TypedHolder(clip, 3);
         } else {
            ClipDataBuilderCompat compatBuilder = new ClipDataBuilderCompat();
            compatBuilder.clip = clip;
            compatBuilder.flags = 3;
            builder = compatBuilder;
         }

         ViewCompat.performReceiveContent(textView, builder.build());
         // handled is set only after performReceiveContent returns; an exception escapes instead
         // of producing false.
         handled = true;
      } finally {
         textView.endBatchEdit();
      }

      return handled;
   }

   public static boolean handleViewDrop(DragEvent event, View view, Activity activity) {
      activity.requestDragAndDropPermissions(event);
      ClipData clip = event.getClipData();
      ClipDataBuilder builder;
      if (Build.VERSION.SDK_INT >= 31) {
         builder = new TypedHolder(clip, 3);
      } else {
         ClipDataBuilderCompat compatBuilder = new ClipDataBuilderCompat();
         compatBuilder.clip = clip;
         compatBuilder.flags = 3;
         builder = compatBuilder;
      }

      ViewCompat.performReceiveContent(view, builder.build());
      return true;
   }
}
