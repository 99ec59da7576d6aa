/*
 * Reacts to a change in a popup list's scroll state by cancelling the popup's queued resize task
 * and running it at once.
 */
package unnamed.librarycases;

import android.content.res.ColorStateList;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.URLUtil;
import android.widget.AbsListView;
import android.widget.PopupWindow;
import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.fragments.NavigationDrawerFragment;
import com.obroto.inoreader.inotypes.InoFeedArticle;
import com.obroto.inoreader.rules.MentionSearchActivity;
import com.obroto.inoreader.userlanding.DiscoverCategoriesActivity;
import com.obroto.inoreader.userlanding.DiscoverSearchActivity;
import com.obroto.inoreader.userlanding.TopicActivity;
import java.net.URLEncoder;
import java.util.ArrayList;

import unnamed.*;

// Library code that R8 merged into unnamed.ScrollListener; kept here out of the build: no app job reaches it
final class ScrollListenerCases {

    void case7() {
      case 7:
         ListPopupContent listPopup = (ListPopupContent)this.target;
         Runnable resizeTask = listPopup.resizeTask;
         PopupWindow popup = listPopup.popup;
         // Resizing happens only for scroll state 1, the touch-scroll state of AbsListView, and
         // only when the popup's input method mode is not 2, the not-needed mode.
         if (scrollState == 1 && popup.getInputMethodMode() != 2) {
            View contentView = popup.getContentView();
            // Nothing is done when the popup has no content view.
            if (contentView == null) {
               break;
            }

            // Removing the queued callbacks first stops an already-posted copy of the same task
            // from running a second time after this direct call.
            listPopup.handler.removeCallbacks(resizeTask);
            resizeTask.run();
         }
         break;
    }
}
