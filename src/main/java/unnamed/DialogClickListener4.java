package unnamed;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.PageActivity;
import com.obroto.inoreader.inotypes.InoFeedArticle;

import java.util.Calendar;
import java.util.Date;

/**
 * One click listener for several dialogs; kind picks the action.
 * 0 to 3: the custom date range dialog of the article filter (dateRange): 0 closes it, 1 resets the
 * range to the last month, 2 and 3 pick the start and the end date.
 * 14, 15, 16, 20, 21, 22, 29: rows that only close their dialog (tag list title, the pull-down hint's
 * button and body, the content menu's close icon).
 * 18, 24: share the selected article with Facebook; 19, 25: with Messenger (from PageActivity and
 * PageFragment).
 */
public final class DialogClickListener4 implements View.OnClickListener {
    public final int kind;
    public final BroadcastSender dateRange;
    public final Dialog dialog;
    public final Object host;

    public DialogClickListener4(BroadcastSender dateRange, int kind) {
        this.kind = kind;
        this.dateRange = dateRange;
        this.dialog = null;
        this.host = null;
    }

    public DialogClickListener4(Dialog dialog, int kind) {
        this.kind = kind;
        this.dateRange = null;
        this.dialog = dialog;
        this.host = null;
    }

    public DialogClickListener4(PageActivity activity, Dialog dialog, int kind) {
        this.kind = kind;
        this.dateRange = null;
        this.dialog = dialog;
        this.host = activity;
    }

    public DialogClickListener4(PageFragment fragment, Dialog dialog, int kind) {
        this.kind = kind;
        this.dateRange = null;
        this.dialog = dialog;
        this.host = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ((Dialog) this.dateRange.dialog).dismiss();
                return;
            case 1: {
                Calendar calendar = Calendar.getInstance();
                this.dateRange.endDate = calendar.getTime();
                calendar.add(Calendar.MONTH, -1);
                this.dateRange.startDate = calendar.getTime();
                this.dateRange.refreshDates();
                return;
            }
            case 2:
                pickDate((Date) this.dateRange.startDate, 0);
                return;
            case 3:
                pickDate((Date) this.dateRange.endDate, 1);
                return;
            case 18:
            case 24:
                shareWith("com.facebook.katana", R.string.facebook_not_installed);
                return;
            case 19:
            case 25:
                shareWith("com.facebook.orca", R.string.facebook_mess_not_installed);
                return;
            default:
                this.dialog.dismiss();
                return;
        }
    }

    /** Opens a date picker at date; DatePickerListener writes the pick into dateRange (mode 0 start, 1 end). */
    private void pickDate(Date date, int mode) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        new DatePickerDialog((Activity) this.dateRange.activity, new DatePickerListener(this, mode),
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /** Sends the selected article's title and link to the app of package pkg; tells the user when it is missing. */
    private void shareWith(String pkg, int notInstalled) {
        Activity activity = this.host instanceof PageFragment ? ((PageFragment) this.host).getActivity() : (Activity) this.host;
        ReaderSession appState = InoReaderApp.appState;
        if (activity == null || appState.selectedIndex < 0 || appState.selectedIndex >= appState.articleList.size()) {
            return;
        }
        InoFeedArticle article = appState.articleList.get(appState.selectedIndex);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, article.title);
        intent.putExtra(Intent.EXTRA_TEXT, article.canonical);
        intent.setPackage(pkg);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            Toast.makeText(activity, activity.getString(notInstalled), Toast.LENGTH_SHORT).show();
        }
        this.dialog.dismiss();
    }
}
