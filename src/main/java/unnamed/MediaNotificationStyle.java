/*
 * Puts a media notification style on the Notification.Builder held by an AccountInfo, filled with
 * the compact view indices and session token set on this object.
 */
package unnamed;

import android.app.Notification;
import android.os.Build;
import android.support.v4.media.session.MediaSessionCompat$Token;

public final class MediaNotificationStyle extends ServiceState {
    public MediaSessionCompat$Token token;
    public int[] compactViews;

    public MediaNotificationStyle() {
    }

    @Override
    public final void apply(AccountInfo info) {
        int sdkInt = Build.VERSION.SDK_INT;
        // The cast expects info.builder to hold a Notification.Builder; any other type throws
        // ClassCastException.
        Notification.Builder builder = (Notification.Builder) info.builder;
        // On SDK 34 and above, the style first passes through setRemotePlaybackInfo with null, 0,
        // null and FALSE, and only then receives the compact views and token.
        if (sdkInt >= 34) {
            MediaStyleHelper.setMediaStyle(
                    builder,
                    MediaStyleHelper.fillInMediaStyle(
                            RemotePlaybackHelper.setRemotePlaybackInfo(MediaStyleHelper.createMediaStyle(), null, 0,
                                    null, Boolean.FALSE),
                            this.compactViews, this.token));
            return;
        }
        MediaStyleHelper.setMediaStyle(builder,
                MediaStyleHelper.fillInMediaStyle(MediaStyleHelper.createMediaStyle(), this.compactViews, this.token));

    }
}
