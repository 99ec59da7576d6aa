package unnamed;

import android.media.browse.MediaBrowser;
import android.media.session.MediaController;

import com.obroto.inoreader.activities.PageActivity;

/**
 * The page's connection to ArticlePlayService (kind 1, the text-to-speech player). Once connected,
 * the session's controller becomes the activity's media controller, hears playback changes through
 * mediaControllerCallback and is asked to play.
 */
public final class MediaBrowserCallback extends MediaBrowser.ConnectionCallback {
    public final int kind;
    public final PageActivity activity;

    public MediaBrowserCallback(int kind, PageActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onConnected() {
        PageActivity activity = this.activity;
        // A browser released before the answer came leaves nothing to attach.
        if (activity.mediaBrowser == null) {
            return;
        }
        MediaController controller = new MediaController(activity, activity.mediaBrowser.getSessionToken());
        activity.mediaController = controller;
        activity.setMediaController(controller);
        controller.registerCallback(activity.mediaControllerCallback);
        controller.getTransportControls().play();
    }

    @Override
    public final void onConnectionSuspended() {
        PageActivity activity = this.activity;
        if (activity.mediaController != null) {
            activity.mediaController.unregisterCallback(activity.mediaControllerCallback);
        }
        activity.mediaController = null;
        activity.setMediaController(null);
    }

    @Override
    public final void onConnectionFailed() {
        Logger3.log("INOREADER", "MediaBrowser connection failed");
    }
}
