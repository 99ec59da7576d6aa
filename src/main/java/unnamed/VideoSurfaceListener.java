/*
 * Starts the intro video on a UserLandingActivity once its TextureView has a surface. It creates a
 * MediaPlayer on the activity, connects it to that surface and to the playback listeners, and then
 * calls playIntroVideo.
 */
package unnamed;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;

import com.obroto.inoreader.userlanding.UserLandingActivity;

public final class VideoSurfaceListener implements TextureView.SurfaceTextureListener {
    public final UserLandingActivity activity;

    public VideoSurfaceListener(UserLandingActivity userLandingActivity) {
        this.activity = userLandingActivity;
    }

    @Override
    public final void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i2) {
        UserLandingActivity userLandingActivity = this.activity;
        Surface surface = new Surface(surfaceTexture);
        // Argument, security and illegal-state exceptions from player setup or from playIntroVideo
        // are dropped without a message.
        try {
            userLandingActivity.mediaPlayer = new MediaPlayer();
            // The surface and all listeners are attached before playIntroVideo runs.
            userLandingActivity.mediaPlayer.setSurface(surface);
            userLandingActivity.mediaPlayer.setOnBufferingUpdateListener(new BufferingUpdateListener());
            userLandingActivity.mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(1, this));
            userLandingActivity.mediaPlayer.setOnPreparedListener(new PlaybackPreparedListener(1, this));
            userLandingActivity.mediaPlayer.setOnErrorListener(new VideoErrorListener(this));
            userLandingActivity.mediaPlayer.setOnVideoSizeChangedListener(new VideoSizeChangedListener());
            userLandingActivity.playIntroVideo();
        } catch (IllegalArgumentException unused) {
        } catch (SecurityException unused2) {
        } catch (IllegalStateException unused3) {
        }
    }

    /**
     * Returning false tells TextureView not to release the SurfaceTexture itself when it is
     * destroyed.
     */
    @Override
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        return false;
    }

    /**
     * Size changes and frame updates need no handling here.
     */
    @Override
    public final void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i2) {
    }

    @Override
    public final void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
