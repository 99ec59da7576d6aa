/*
 * Static helpers that set or read the media URI of a MediaDescription by passing straight to the
 * framework builder or getter.
 */
package unnamed;

import android.media.MediaDescription;
import android.net.Uri;

public abstract class MediaDescriptionUtils {

    public static void setUri(MediaDescription.Builder builder, Uri description) {
        builder.setMediaUri(description);
    }

    public static Uri getUri(MediaDescription description) {
        return description.getMediaUri();
    }
}
