/*
 * Runs several separate cases, each of which casts the stored payload and acts on it once before
 * returning. One clicks a view inside a text input layout, one calls a toolbar method, and one
 * rebuilds a toolbar holder's menu through its window callback. One resets a list task's position
 * to 0, and one sets a pager's scroll state to 0 and then settles it.
 */
package unnamed.librarycases;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import com.google.android.material.textfield.TextInputLayout;
import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.UpgradeActivity;
import com.obroto.inoreader.activities.ViewImageActivity;
import com.obroto.inoreader.activities.WebViewActivity;
import com.obroto.inoreader.inotypes.CategoriesChild;
import com.obroto.inoreader.discover.MoreTopicsActivity;
import com.obroto.inoreader.discover.TopicFeedsActivity;
import com.obroto.inoreader.userlanding.DiscoverSearchActivity;
import com.obroto.inoreader.userlanding.TopicActivity;
import com.obroto.inoreader.userlanding.UserLandingActivity;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.*;

// Library code that R8 merged into unnamed.TaskRunnable2; kept here out of the build: no app job reaches it
final class TaskRunnable2Cases {

    void case11() {
        case 11: {
            TextInputLayout layout = (TextInputLayout) this.payload;
            View iconView = layout.n.r;
            // jumpDrawablesToCurrentState ends any state-change animation the click started, so
            // the icon shows its final state at once.
            iconView.performClick();
            iconView.jumpDrawablesToCurrentState();
            return;
        }
    }

    void case12() {
        case 12: {
            ((Toolbar) this.payload).u();
        }
        return;
    }

    void case13() {
        case 13: {
            ToolbarHolder holder = (ToolbarHolder) this.payload;
            Window.Callback cb = holder.windowCallback;
            Menu menu = holder.getMenu();
            // The menu is cast only when it has that type, so the two calls that bracket the
            // rebuild are skipped for other menus; the finally block makes the closing call run
            // even when a callback throws.
            jo0 menuImpl = menu instanceof jo0 ? (jo0)menu : null;
            if (menuImpl != null) menuImpl.w();

            try {
                menu.clear();
                // The menu is cleared first so the callback fills it from empty. The prepare step
                // is skipped when creation returns false, and either false result clears the menu
                // again, so a partly built menu is not left in place.
                if (!cb.onCreatePanelMenu(0, menu) || !cb.onPreparePanel(0, (View)null, menu)) {
                    menu.clear();
                }
            } finally {
                if (menuImpl != null) menuImpl.v();
            }
        }
        return;
    }

    void case25() {
        case 25: {
            ((ListScrollTask) this.payload).setPosition(0);
            return;
        }
    }

    void case26() {
        case 26: {
            ((PagerView) this.payload).setScrollState(0);
            ((PagerView) this.payload).settle();
            return;
        }
    }
}
