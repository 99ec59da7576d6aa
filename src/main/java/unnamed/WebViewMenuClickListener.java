/*
 * Handles a menu click by posting a TaskRunner to the stored layout, to run 200 ms later. Mode 0
 * posts code 10, mode 1 code 11 and any other mode code 12. The runner gets this listener, through
 * which it can reach the host fragment, dialog and hit-test result kept here.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

public final class WebViewMenuClickListener implements View.OnClickListener {
   public final int mode;
   public final ContentFragment2 host;
   public final RelativeLayout layout;
   public final Dialog dialog;
   public final WebView.HitTestResult result;

   public WebViewMenuClickListener(
      ContentFragment2 host, RelativeLayout layout, WebView.HitTestResult result, Dialog dialog, int mode
   ) {
      this.mode = mode;
      this.host = host;
      this.layout = layout;
      this.result = result;
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View v) {
      int mode = this.mode;
      // The clicked view v is ignored; the delay is scheduled on the stored layout.
      View layout = this.layout;
      // The chosen action runs after a short delay
      switch (mode) {
         case 0:
            layout.postDelayed(new TaskRunner(10, this), 200L);
            break;
         case 1:
            layout.postDelayed(new TaskRunner(11, this), 200L);
            break;
         default:
            layout.postDelayed(new TaskRunner(12, this), 200L);
      }
   }
}
