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
 * method 0 only hides the keyboard; any other value also validates the typed address and submits
 * it.
 */
public final class DialogClickListener2 implements DialogInterface.OnClickListener {
    public final int method;
    public final AddFeedDialog host;
    public final EditText editText;

    public DialogClickListener2(AddFeedDialog dialogHost, EditText editText, int i) {
        method = i;
        host = dialogHost;
        this.editText = editText;
    }
    public final void onClick(DialogInterface dialog, int which) {
        int i = method;
        if (i != 0) {
            AddFeedDialog host = this.host;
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
                        sb2.append(AppState.encodeUrl(obj));
                        String sb3 = sb2.toString();
                        arrayList.add(new xr0("AppId", "YOUR_APP_ID"));
                        arrayList.add(new xr0("AppKey", "YOUR_APP_KEY"));
                        arrayList.add(new xr0("ac", "subscribe"));
                        // The request runs on the shared thread pool so the network call stays off
                        // the UI thread.
                        new ApiRequestTask(host, sb3, arrayList, 2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
                        return;
                    }
                    return;
                }
                // An invalid address shows an error dialog in the current theme instead of
                // submitting.
                AlertDialog.Builder builder = new AlertDialog.Builder(((AppCompatActivity) host.getActivity()), ThemeColors.spanCounts[ThemeColors.currentTheme].intValue());
                builder.setMessage(host.getResources().getString(R.string.inavlid_url));
                builder.setPositiveButton(host.getResources().getString(R.string.button_OK), new DialogButtonListener3(16));
                builder.create().show();
                return;
            }
        } else {
            AddFeedDialog host = this.host;
            EditText editText = this.editText;
            if (((AppCompatActivity) host.getActivity()) != null) {
                ((InputMethodManager) host.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        }
    }
}
