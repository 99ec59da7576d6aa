/*
 * Share target screen that reacts to text sent to the app. In onResume, a logged-in user who
 * shares text gets a two-item choice dialog, and the extras bundle is passed to the click
 * listener. The locale from settings is applied both when the base context is attached and in
 * onCreate. The requestInProgress flag stops the dialog from being shown again on later resumes
 * while it is set.
 */
package com.obroto.inoreader.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;

import unnamed.DeleteTagListener;
import unnamed.DismissHandler2;
import unnamed.Logger2;
import unnamed.LocaleWrapper;

public class ActionShareActivity extends Activity {
    public ProgressBar progressBar;
    /**
     * Starts false. While it is true, onResume returns before building any dialog.
     */
    public boolean requestInProgress;

    public ActionShareActivity() {
        this.requestInProgress = false;
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        // An empty language setting keeps the system context; otherwise the context is wrapped for
        // that language.
        super.attachBaseContext((InoReaderApp.settings.language.length() > 0 ? LocaleWrapper.wrap(newBase, InoReaderApp.settings.language) : newBase));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        Logger2.log("INOREADER", "ActionShareActivity onCreate: savedInstanceState = " + (savedInstanceState != null ? savedInstanceState.toString() : "null"));
        // The locale goes into a copy of the current configuration before super.onCreate, so the
        // inflated layout and strings use the chosen language.
        Configuration configuration = new Configuration(this.getResources().getConfiguration());
        configuration.locale = InoReaderApp.settings.getLocale();
        this.getResources().updateConfiguration(configuration, this.getResources().getDisplayMetrics());
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_action_share);
        this.progressBar = (ProgressBar)this.findViewById(R.id.share_progress);
        Logger2.log("INOREADER", "ActionShareActivity onCreate: END");
    }

    @Override
    public final void onDestroy() {
        Logger2.log("INOREADER", "BootstrapActivity onDestroy");
        super.onDestroy();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so the next onResume reads the latest share rather than the one
        // that first started the activity.
        this.setIntent(intent);
    }

    @Override
    public final void onPause() {
        Logger2.log("INOREADER", "BootstrapActivity onPause");
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        Logger2.log("INOREADER", "ActionShareActivity onResume: " + InoReaderApp.appExitRequested);
        if(this.requestInProgress) {
            Logger2.log("INOREADER", "ActionShareActivity onResume: request in progress, not showing the dialog again");
            return;
        }

        // A logged-out user, or any intent other than SEND with EXTRA_TEXT, reaches the end of
        // onResume with nothing shown.
        if(InoReaderApp.appState.isLoggedIn()) {
            Intent intent = this.getIntent();
            Bundle bundle = intent.getExtras();
            String action = intent.getAction();
            boolean isSend = "android.intent.action.SEND".equals(action);
            if ((isSend && bundle != null && bundle.containsKey("android.intent.extra.TEXT"))) {
                // The listener receives the clicked position, so index 0 is read later and index 1
                // is subscribe. Reordering this array changes what each choice does.
                CharSequence[] items = { this.getResources().getString(R.string.text_read_later),
                        this.getResources().getString(R.string.discover_subscribe) };
                AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
                builder.setItems(items, new DeleteTagListener(this, 0, bundle));
                android.app.AlertDialog dialog = builder.create();
                dialog.show();
                // The dismiss listener is attached after show() and is handed this activity.
                dialog.setOnDismissListener(new DismissHandler2(0, this));
            }
        }

        Logger2.log("INOREADER", "ActionShareActivity onResume END");
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        Logger2.log("INOREADER", "ActionShareActivity onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onStart() {
        super.onStart();
        Logger2.log("INOREADER", "ActionShareActivity onStart: " + InoReaderApp.appExitRequested);
        Logger2.log("INOREADER", "ActionShareActivity onStart END");
    }

    @Override
    public final void onStop() {
        super.onStop();
    }
}
