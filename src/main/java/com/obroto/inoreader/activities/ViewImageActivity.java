/*
 * Shows one image full screen, loaded with Glide from the article_url extra into photoPreview over
 * a black background, with the progress bar made visible when loading starts. Before loading,
 * onCreate reads the device's maximum OpenGL texture size through a throwaway EGL pbuffer context
 * and keeps it in maxSize. maxSize stays at 4096 when that query fails or yields zero.
 * ViewImageLoadCallback is handed this activity as the Glide request listener. The photo attacher,
 * when set, has its zoom reset on rotation and is released in onDestroy. Back closes with a fade,
 * and a restored instance hands control to InoReaderApp.restartToBootstrap instead of loading.
 */
package com.obroto.inoreader.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.opengl.GLES10;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

import androidx.appcompat.app.AppCompatActivity;
import unnamed.ErrorLogger;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import uk.co.senab.photoview.PhotoViewAttacher;
import unnamed.LocaleWrapper;
import unnamed.Logger2;
import unnamed.ViewImageLoadCallback;

public class ViewImageActivity extends AppCompatActivity {

    public ImageView imageView;
    public ProgressBar progressBar;
    public PhotoViewAttacher photoAttacher;
    /**
     * Fallback texture limit, replaced in onCreate only by a positive value read from OpenGL.
     */
    public int maxSize = 4096;

    @Override
    public final void attachBaseContext(Context base) {
        // An empty language setting leaves the base context unwrapped.
        if (InoReaderApp.settings.language.length() > 0)
            super.attachBaseContext(LocaleWrapper.wrap(base, InoReaderApp.settings.language));
        else
            super.attachBaseContext(base);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger2.log("INOREADER", "ViewImageActivity onConfigurationChanged");

        // Reset the zoom around the center of the image view
        if (photoAttacher != null) {
            // update() runs first so the attacher works from the new layout size before the scale
            // is animated back to 1.0; with no attacher, rotation only logs.
            photoAttacher.update();
            View view = photoAttacher.getImageView();
            if (view != null)
                photoAttacher.setScale(1.0f, view.getRight() / 2, view.getBottom() / 2, true);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        Logger2.log("INOREADER", "... VIEWIMAGE RECREATE ...");

        // The locale is applied before super.onCreate so the inflated layout uses the chosen
        // language.
        Configuration config = new Configuration(getResources().getConfiguration());
        config.locale = InoReaderApp.settings.getLocale();

        getResources().updateConfiguration(config, getResources().getDisplayMetrics());

        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_viewimage);

        // A restored instance does not reload the image; any failure of the restart is swallowed,
        // leaving only the inflated layout.
        if (savedInstanceState != null) {

            try {
                InoReaderApp.restartToBootstrap(this);
            }
            catch (Exception ignored) {}
        }
        else {

            // Query the maximum texture size through a temporary pbuffer context
            try {
                // The steps run in order: initialize the display, choose one config matching the
                // attribute list, create a 64 by 64 pbuffer and a context, and make them current
                // so the GL query has a context. Afterwards the context is unbound, the surface
                // and context are destroyed and the display is terminated.
                EGL10 egl = (EGL10) EGLContext.getEGL();
                EGLDisplay dpy = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
                int[] vers = new int[2];
                egl.eglInitialize(dpy, vers);
                int[] configAttr = {
                        12351, 12430,  /* EGL_COLOR_BUFFER_TYPE, EGL_RGB_BUFFER */
                        12329, 0,      /* EGL_LEVEL */
                        12339, 1,      /* EGL_SURFACE_TYPE, EGL_PBUFFER_BIT */
                        12344          /* EGL_NONE */
                };
                EGLConfig[] configs = new EGLConfig[1];
                int[] numConfig = new int[1];
                egl.eglChooseConfig(dpy, configAttr, configs, 1, numConfig);
                EGLConfig eglConfig = configs[0];
                int[] contextAttr = {
                        12375, 64,     /* EGL_WIDTH */
                        12374, 64,     /* EGL_HEIGHT */
                        0x3038,           /* EGL_NONE */
                };
                EGLSurface surf = egl.eglCreatePbufferSurface(dpy, eglConfig, contextAttr);
                int[] ctxAttrib = {
                        0x3098, 1,        /* EGL_CONTEXT_CLIENT_VERSION, OpenGL ES 1 */
                        0x3038,           /* EGL_NONE */
                };
                EGLContext ctx = egl.eglCreateContext(dpy, eglConfig, EGL10.EGL_NO_CONTEXT, ctxAttrib);
                egl.eglMakeCurrent(dpy, surf, surf, ctx);
                // The local array shadows the field of the same name, which is why the result is
                // stored through this.maxSize.
                int[] maxSize = new int[1];
                GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0);
                egl.eglMakeCurrent(dpy, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
                egl.eglDestroySurface(dpy, surf);
                egl.eglDestroyContext(dpy, ctx);
                egl.eglTerminate(dpy);

                Logger2.log("INOREADER", "================== "+maxSize[0]+" =============");

                // A zero reading keeps 4096; an exception anywhere in the query is logged and also
                // keeps 4096.
                if (maxSize[0] > 0)
                    this.maxSize = maxSize[0];
            } catch (Exception e) {
                ErrorLogger.logError(e, new StringBuilder("initMaxSize exception: "), "INOREADER");
            }

            String url = this.getIntent().getStringExtra("article_url");

            this.progressBar = (ProgressBar) findViewById(R.id.load_progress);
            this.progressBar.setVisibility(View.VISIBLE);

            this.imageView = findViewById(R.id.photoPreview);
            // The root view is painted black, so any area the image does not cover shows black.
            this.imageView.getRootView().setBackgroundColor(0xFF000000);
            boolean success = false;

            try {
                // The activity ties the request to this screen, so it is cleared when it is destroyed.
                // success only covers exceptions thrown synchronously while building the request.
                Glide
                        .with(this)
                        .asBitmap()
                        .listener(new ViewImageLoadCallback(this))
                        .load(url)
                        .into(new BitmapImageViewTarget(imageView));

                success = true;
            } catch (Exception e) {
            }

            // Only a synchronous failure while building the request closes the screen here, with
            // the same fade as Back; later load results go to ViewImageLoadCallback.
            if (!success) {
                this.finish();
                this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        }
    }

    @Override
    public final void onDestroy() {

        // The attacher is cleaned up before the image view is detached and its reference dropped.
        if (this.photoAttacher != null) {

            this.photoAttacher.cleanup();
            this.photoAttacher = null;
        }

        if (this.imageView != null) {

            // The drawable is cleared and the view is removed from its parent before the field is
            // nulled, so the destroyed activity keeps no hold on the bitmap or view.
            this.imageView.setImageDrawable(null);
            ((ViewGroup) this.imageView.getParent()).removeView(this.imageView);
            this.imageView = null;
        }

        super.onDestroy();
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {

        // Back finishes with a fade, and Home opens the launcher in a new task; both consume the
        // key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

            return true;
        } else if (keyCode == KeyEvent.KEYCODE_HOME) {

            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(startMain);

            return true;
        } else
            return super.onKeyUp(keyCode, event);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // The screen view is reported on each resume only while the analytics setting is on.
        if (InoReaderApp.settings.enableGoogleAnalytics) {
            InoReaderApp application = (InoReaderApp) getApplication();
            application.trackScreenView("PhotoView Screen");
        }
    }
}
