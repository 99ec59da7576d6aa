/*
 * Handles two click cases, each casting the shared target to the type its case expects. Case 1
 * passes the controller's dialog interface to its handler as message 1 rather than acting inside
 * the click. Case 22 reads the toolbar's expanded-menu holder and collapses the action view of
 * that holder's current item. Case 22 uses the menuItemImpl field as scratch storage and resets it
 * before each lookup.
 */
package unnamed.librarycases;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import androidx.appcompat.widget.Toolbar;
import com.google.android.gms.internal.play_billing.zzbw;
import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.EditSubscriptionsActivity;
import com.obroto.inoreader.activities.OfflineSettingsActivity;
import com.obroto.inoreader.activities.PageActivity;
import com.obroto.inoreader.activities.SettingsActivity;
import com.obroto.inoreader.activities.UpgradeActivity;
import com.obroto.inoreader.inotypes.CategoriesChild;
import com.obroto.inoreader.jellytogglebutton.JellyToggleButton;
import com.obroto.inoreader.login.RegistrationActivity;
import com.obroto.inoreader.login.ResetPwdActivity;
import com.obroto.inoreader.login.SignInActivity;
import com.obroto.inoreader.services.SyncFeedsService;
import com.obroto.inoreader.swipelist.SwipeLayout;
import com.obroto.inoreader.userlanding.UserSignInActivity;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Vector;

import unnamed.*;

// Library code that R8 merged into unnamed.ClickListenerDispatcher; kept here out of the build: no app job reaches it
final class ClickListenerDispatcherCases {

        /**
         * Scratch slot for case 22. It keeps the last item looked up after the method returns,
         * until the next pass resets it.
         */
        MenuItemImpl menuItemImpl = null;

    void case1() {
            case 1:
                // The cast expects a DialogController target for case 1. Any other target throws
                // ClassCastException here.
                DialogController controller = (DialogController) target;
                // Posts message 1 with the dialog interface to the handler, so it is handled on
                // the handler's thread rather than inside this click.
                controller.weakHandler.obtainMessage(1, controller.dialogInterface).sendToTarget();
                return;
    }

    void case22() {
            case 22:
                Toolbar toolbar = (Toolbar) target;
                ExpandedMenuHolder expandedMenuHolder2 = toolbar.a0;
                // This reset comes first so that an item left by an earlier click is never
                // collapsed when the toolbar now has no holder.
                menuItemImpl = null;
                if (expandedMenuHolder2 != null) {
                    menuItemImpl = expandedMenuHolder2.currentItem;
                }
                // Nothing is collapsed when either the holder or its item is null.
                if (menuItemImpl != null) {
                    menuItemImpl.collapseActionView();
                }
                return;
    }
}
