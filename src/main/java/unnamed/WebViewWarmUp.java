/*
 * Warms up the WebView engine on the first idle moment of the main message queue. It builds one
 * WebView, loads a blank page, marks the app-wide flag and schedules an action holding that view
 * three seconds later. Returning false removes the handler after this single run.
 */
package unnamed;

import android.content.Context;
import android.os.MessageQueue;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obroto.inoreader.InoReaderApp;

public final class WebViewWarmUp implements MessageQueue.IdleHandler {
   public final Context context;

   public WebViewWarmUp(Context context) {
      this.context = context;
   }

   @Override
   public final boolean queueIdle() {
      // Once the flag is set, later idle passes skip the work. If any step throws, the flag stays
      // false, so a later registration can try again.
      if(!InoReaderApp.webViewWarmedUp) {
         try {
            WebView webView = new WebView(this.context);
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl("about:blank");
            InoReaderApp.webViewWarmedUp = true;
            // The delayed action keeps a reference to the WebView until it runs 3000 ms later.
            InoReaderApp.mainHandler.postDelayed(new ActionRunnable(28, webView), 3000L);
            Logger2.info("NEWSAPP", "WebView engine warmed up");
         } catch (Throwable e) {
            // Every Throwable, including errors raised while creating the WebView, is logged
            // instead of being allowed to crash the main looper.
            Logger2.error("NEWSAPP", "warmUpWebView failed: " + e.toString());
         }
      }

      return false;
   }
}
