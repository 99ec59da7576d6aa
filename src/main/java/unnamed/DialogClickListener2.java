package unnamed;

import androidx.appcompat.app.AppCompatActivity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.EditText;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;

import java.util.ArrayList;

/**
 * Built for the catalog's add-feed dialog (host set): method 0 only hides the keyboard; any other
 * value also validates the typed address and submits it. Built with a kind and a target, the kind
 * selects the button's job (see run).
 */
public final class DialogClickListener2 implements DialogInterface.OnClickListener {
    public final int method;
    public final CatalogFragment host;
    public final EditText editText;
    public final Object target;

    public DialogClickListener2(CatalogFragment dialogHost, EditText editText, int i) {
        method = i;
        host = dialogHost;
        this.editText = editText;
        this.target = null;
    }

    public DialogClickListener2(int kind, Object target) {
        method = kind;
        host = null;
        editText = null;
        this.target = target;
    }

    /** Kind 14: the OK of a message box, which only closes it. */
    public DialogClickListener2(int kind) {
        this(kind, null);
    }

    public final void onClick(DialogInterface dialog, int which) {
        if (host == null) {
            run(dialog, which);
            return;
        }
        int i = method;
        if (i != 0) {
            CatalogFragment host = this.host;
            EditText host2 = this.editText;
            // Nothing happens once the dialog has lost its activity.
            if (((AppCompatActivity) host.getActivity()) != null) {
                ((InputMethodManager) host.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(host2.getWindowToken(), 0);
                String obj = host2.getText().toString();
                if (!obj.startsWith("http")) {
                    StringBuilder sb = new StringBuilder("http://");
                    sb.append(obj);
                    obj = sb.toString();
                }
                if (URLUtil.isValidUrl(obj)) {
                    if (obj.length() > 0) { //subscribe
                        ArrayList arrayList = new ArrayList();
                        StringBuilder sb2 = new StringBuilder(InoReaderApp.apiBaseUrl);
                        sb2.append("subscription");
                        sb2.append("/quickadd?ino=reader&quickadd=");
                        sb2.append(ReaderSession.urlEncode(obj));
                        String sb3 = sb2.toString();
                        arrayList.add(new NameValuePair("AppId", "YOUR_APP_ID"));
                        arrayList.add(new NameValuePair("AppKey", "YOUR_APP_KEY"));
                        arrayList.add(new NameValuePair("ac", "subscribe"));
                        // The request runs on the shared thread pool so the network call stays off
                        // the UI thread.
                        new ReaderAsyncTask(host, sb3, arrayList, 2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
                        return;
                    }
                    return;
                }
                // An invalid address shows an error dialog in the current theme instead of
                // submitting.
                AlertDialog.Builder builder = new AlertDialog.Builder(((AppCompatActivity) host.getActivity()), ThemeColors.dialogThemes[ThemeColors.currentTheme].intValue());
                builder.setMessage(host.getResources().getString(R.string.inavlid_url));
                builder.setPositiveButton(host.getResources().getString(R.string.button_OK), new DialogButtonListener3(16));
                builder.create().show();
                return;
            }
        } else {
            CatalogFragment host = this.host;
            EditText editText = this.editText;
            if (((AppCompatActivity) host.getActivity()) != null) {
                ((InputMethodManager) host.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        }
    }

    /**
     * 1, 2, 11: Done of the privacy picker (ViewClickHandler 1, 2, 4): shows the picked audience,
     * as its dismiss does. 3: deletes the edited highlighter. 8: the confirmed sign-out of the main
     * screen. 12: opens the source page of the library picked in the About list. 17, 18: OK of the
     * translation mode / translate-to choice, saved with the other translation settings. 14 (a
     * message box's OK) does nothing more than close the dialog.
     */
    private void run(DialogInterface dialog, int which) {
        switch (method) {
            case 1:
                new DismissHandler2(2, target).onDismiss(dialog);
                break;
            case 2:
                new DismissHandler2(4, target).onDismiss(dialog);
                break;
            case 11:
                new DismissHandler2(15, target).onDismiss(dialog);
                break;
            case 3: {
                com.obroto.inoreader.highlighters.EditHighlighterActivity activity = (com.obroto.inoreader.highlighters.EditHighlighterActivity) target;
                // The editor's reply handler (kind 0) closes it once the server answers.
                AppUtils2.showProgress(activity.activity);
                new Thread(new HighlighterResponse(activity, true, new org.json.JSONObject[1], activity.highlighter, new int[1], 0)).start();
                break;
            }
            case 8:
                ((com.obroto.inoreader.activities.MainActivity) target).switchUserOrSignOut();
                break;
            case 12: {
                AboutFragment fragment = ((ClickHandler4) target).owner;
                // The order follows the list ClickHandler4 shows.
                String link = "";
                switch (which) {
                    case 0:
                        link = "https://github.com/47deg/android-swipelistview";
                        break;
                    case 1:
                        link = "https://github.com/shontauro/android-pulltorefresh-and-loadmore";
                        break;
                    case 2:
                        link = "https://github.com/chrisbanes/Android-PullToRefresh";
                        break;
                    case 3:
                        link = "https://github.com/akhgupta/WebviewVideo";
                        break;
                    case 4:
                        link = "https://github.com/vinc3m1/RoundedImageView";
                        break;
                    case 5:
                        link = "https://github.com/square/picasso";
                        break;
                }
                android.content.Intent intent = new android.content.Intent(fragment.getActivity(), com.obroto.inoreader.activities.WebViewActivity.class);
                intent.putExtra("link", link);
                fragment.getActivity().startActivity(intent);
                fragment.getActivity().overridePendingTransition(R.anim.internal_browser_show, R.anim.internal_browser_hide);
                break;
            }
            case 17: {
                // ProFragment.instance is the row picked (ItemSelectListener 2): the mode itself.
                UserProfile account = InoReaderApp.appState.account;
                new SaveTranslationPrefTask(((SettingsDialogClickListener) target).fragment, ProFragment.instance,
                        account.articleTranslateTo, account.articleTranslateFrom).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                break;
            }
            case 18: {
                // Row 0 is the device language (no code); row i + 1 is the i-th language of
                // translateLanguages, as the dialog checked it.
                UserProfile account = InoReaderApp.appState.account;
                String translateTo = "";
                int row = 1;
                for (Object code : InoReaderApp.appState.translateLanguages.keySet()) {
                    if (row == ProFragment.instance) {
                        translateTo = (String) code;
                        break;
                    }
                    row++;
                }
                new SaveTranslationPrefTask(((SettingsDialogClickListener) target).fragment, account.articleTranslations,
                        translateTo, account.articleTranslateFrom).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                break;
            }
            default:
                break;
        }
    }
}
