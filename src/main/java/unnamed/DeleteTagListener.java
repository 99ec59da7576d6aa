package unnamed;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.activities.ActionShareActivity;

import java.util.Iterator;

/**
 * One choice/button listener for several dialogs; kind picks the branch, target is the object that
 * opened the dialog and value what the branch reads: 0 the share screen's choice (ActionShareActivity,
 * the intent's extras), 1 "save web page" (ActionClickListener4, the address field), 2 delete an AI
 * summary (ArticleWebViewClient, the summary id), 3 the "remove articles older than" date (ClickHandler4,
 * the picker), 5 the translate-from languages (SettingsDialogClickListener, the list).
 */
public final class DeleteTagListener implements DialogInterface.OnClickListener {
    public final Object target;
    public final int kind;
    public final Object value;

    public DeleteTagListener(Object target, int kind, Object value) {
        this.target = target;
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0: {
                ActionShareActivity activity = (ActionShareActivity) this.target;
                String text = ((Bundle) this.value).getCharSequence("android.intent.extra.TEXT").toString().trim();
                // Item 0 is "read later", item 1 "subscribe".
                if (which == 1) {
                    // The dismiss handler (DismissHandler2 0) leaves the activity open while the
                    // request runs; ReaderAsyncTask 0 shows the result and closes it.
                    activity.requestInProgress = true;
                    if (activity.progressBar != null) {
                        activity.progressBar.setVisibility(View.VISIBLE);
                    }
                    new ReaderAsyncTask(activity, text).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                } else {
                    // Saving a page (ReaderAsyncTask 1 handles the answer) has no server address in
                    // any copy of the code, so the page is not sent; the activity closes on dismiss.
                    Logger2.log("INOREADER", "ActionShareActivity read later: " + text);
                }
                return;
            }
            case 1: {
                // As kind 0's "read later": the address is taken, no save address is known.
                String address = ((EditText) this.value).getText().toString().trim();
                Logger2.log("INOREADER", "Save web page: " + address);
                return;
            }
            case 2: {
                // BackgroundTask 1 posts summary/delete; ResultDispatchTask 10 applies the answer.
                ContentFragment fragment = ((ArticleWebViewClient) this.target).fragment;
                AppUtils2.showProgress(fragment.pageActivity);
                new Thread(new BackgroundTask(fragment, this.value, new String[1], new int[1], 1)).start();
                return;
            }
            case 3: {
                AboutFragment fragment = ((ClickHandler4) this.target).owner;
                DatePicker datePicker = (DatePicker) this.value;
                // Only OK stores the picked date; the month stays zero-based.
                AboutFragment.cacheYear = datePicker.getYear();
                AboutFragment.cacheMonth = datePicker.getMonth();
                AboutFragment.cacheDay = datePicker.getDayOfMonth();
                fragment.dateText.setText("" + AboutFragment.cacheDay + "/" + (AboutFragment.cacheMonth + 1) + "/" + AboutFragment.cacheYear + " ");
                return;
            }
            case 5: {
                // Rows are the languages after the first entry (row i - 1 is entry i), as the dialog
                // checked them; the checked codes are sent joined by commas.
                ListView listView = (ListView) this.value;
                StringBuilder translateFrom = new StringBuilder();
                int i = 0;
                for (Iterator it = InoReaderApp.appState.languages.keySet().iterator(); it.hasNext(); i++) {
                    String code = (String) it.next();
                    if (i > 0 && listView.isItemChecked(i - 1)) {
                        translateFrom.append(translateFrom.length() > 0 ? "," : "").append(code);
                    }
                }
                UserProfile account = InoReaderApp.appState.account;
                new SaveTranslationPrefTask(((SettingsDialogClickListener) this.target).fragment, account.articleTranslations,
                        account.articleTranslateTo, translateFrom.toString()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                return;
            }
            default:
                return;
        }
    }
}
