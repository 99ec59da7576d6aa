/*
 * Static pass-throughs to the platform: callers get a ContentInfo.Builder from clip data and a
 * source, configure it through the setter wrappers, and can read the top-left or top-right rounded
 * corner from WindowInsets. Each wrapper forwards its arguments unchanged and returns the platform
 * result, so the platform's own null and range behavior applies as is.
 */
package unnamed;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;
import android.view.RoundedCorner;
import android.view.WindowInsets;

public abstract class ContentInfoHelper {

  public static ContentInfo.Builder newContentInfoBuilder(
      ClipData clip, int source) {
    return new ContentInfo.Builder(clip, source);
  }

  public static RoundedCorner getTopLeftRoundedCorner(WindowInsets windowInsets) {
    return windowInsets.getRoundedCorner(RoundedCorner.POSITION_TOP_LEFT);
  }

  public static void setFlags(ContentInfo.Builder builder, int flags) {
    builder.setFlags(flags);
  }

  public static void setLinkUri(ContentInfo.Builder builder, Uri linkUri) {
    builder.setLinkUri(linkUri);
  }

  public static void setExtras(ContentInfo.Builder builder, Bundle extras) {
    builder.setExtras(extras);
  }

  public static RoundedCorner getTopRightRoundedCorner(WindowInsets windowInsets) {
    return windowInsets.getRoundedCorner(RoundedCorner.POSITION_TOP_RIGHT);
  }
}
