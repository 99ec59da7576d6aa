/*
 * Wraps a platform MediaSession created with a fixed tag and exposes a compat token for it. The
 * constructor builds the session, then a binder stub bound to this wrapper, then a token pairing
 * the session token with that stub, and finally sets the session flags. The callback and listener
 * fields share one lock. setCallback installs the callback's framework callback on the session and
 * then attaches the callback to this wrapper with the given handler.
 */
package unnamed;

import android.content.Context;
import android.media.session.MediaSession;
import android.os.Handler;
import android.os.RemoteCallbackList;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat$Token;
import android.support.v4.media.session.PlaybackStateCompat;

public class MediaSessionWrapper
{

    public final MediaSession session;
    public PlaybackStateCompat playbackState;
    public MediaMetadataCompat metadata;

    public final Object lock = new Object();
    public final RemoteCallbackList callbacks;
    public ControllerInfo listener;
    public BaseBehavior callback;
    public final android.support.v4.media.session.b stub;
    public final MediaSessionCompat$Token token;

    public MediaSessionWrapper(final Context context)
    {
        callbacks = new RemoteCallbackList();
        // createSession is called from the constructor, so an override runs before a subclass's
        // own fields are set. The session must exist before the token, which reads the session
        // token.
        session = this.createSession(context);
        stub = new android.support.v4.media.session.b (MediaSessionWrapper.this);
        token = new MediaSessionCompat$Token (this.session.getSessionToken(), stub);
        // 3 combines MediaSession.FLAG_HANDLES_MEDIA_BUTTONS (1) and
        // FLAG_HANDLES_TRANSPORT_CONTROLS (2).
        session.setFlags(3);
    }

    public MediaSession createSession(final Context context)
    {
        return new MediaSession(context, "ExoPlayer");
    }

    public final BaseBehavior getCallback()
    {
        synchronized (this.lock)
        {
            return callback;
        }
    }

    public ControllerInfo getListener()
    {
        synchronized (this.lock)
        {
            return listener;
        }
    }

    /**
     * The field update, the session callback swap and the attach all happen under the lock, so
     * getCallback waits until all three are done. Passing null clears the session callback and
     * attaches nothing.
     */
    public final void setCallback(final BaseBehavior recyclerViewAdapter, final Handler handler)
    {
        synchronized (this.lock)
        {
            this.callback = recyclerViewAdapter;
            MediaSession.Callback platformCallback;
            if (recyclerViewAdapter == null)
            {
                platformCallback = null;
            }
            else
            {
                platformCallback = recyclerViewAdapter.frameworkCallback;
            }
            this.session.setCallback(platformCallback, handler);
            if (recyclerViewAdapter != null)
            {
                // attach runs only after the session has the new framework callback, and it uses
                // the same handler.
                recyclerViewAdapter.attach(MediaSessionWrapper.this, handler);
            }
        }
    }

    public void setListener(final ControllerInfo controllerInfo)
    {
        synchronized (this.lock)
        {
            this.listener = controllerInfo;
        }
    }
}
