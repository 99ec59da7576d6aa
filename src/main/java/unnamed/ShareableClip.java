package unnamed;

import android.content.ClipDescription;
import android.net.Uri;

/**
 * Clip content exposed as a description, a content URI, a thumbnail URI and a payload.
 */
public interface ShareableClip {
   void clear();

   ClipDescription getDescription();

   Uri getThumbnailUri();

   Uri getUri();

   Object getPayload();
}
