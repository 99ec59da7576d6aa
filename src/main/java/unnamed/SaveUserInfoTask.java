/*
 * Sends the account settings form to the server and applies the result on the UI thread. The
 * constructor shows the progress view and snapshots every form value into params, so later edits
 * are not sent. doInBackground posts those params with the stored user key and keeps the raw
 * response in answer. onPostExecute hides progress, then either shows an error or clears the
 * password fields, updates the stored email, reloads settings or broadcasts a reload, and
 * optionally closes the host activity.
 */
package unnamed;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.SettingsActivity;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import java.util.ArrayList;

public final class SaveUserInfoTask extends AsyncTask<String, Void, Boolean> {
  /**
   * When true, a successful save also closes the hosting settings activity.
   */
  public Boolean finishOnSave = false;
  public final boolean hasPassword;
  public String answer = "";
  public final ArrayList params = new ArrayList();
  public final AccountSettingsFragment fragment;
  public final String email;

  public SaveUserInfoTask(AccountSettingsFragment fragment, boolean hasNewPassword, boolean finishOnSave) {
    this.fragment = fragment;
    // The constructor touches views and reads form fields, so it must be created on the UI thread.
    fragment.progressView.setVisibility(View.VISIBLE);
    this.finishOnSave = finishOnSave;

    params.add(new NameValuePair("username", fragment.usernameField.getText().toString()));
    params.add(new NameValuePair("name", fragment.nameField.getText().toString()));
    params.add(new NameValuePair("email", fragment.emailField.getText().toString()));
    params.add(new NameValuePair("summary", fragment.summaryField.getText().toString()));

    // Captured now so onPostExecute acts on the state at submission time, not on later changes.
    hasPassword = fragment.hasPassword();
    email = fragment.emailField.getText().toString();

    // The current password comes from the existing-password field when the user has one,
    // otherwise from the current-password input when a new password is set
    if (hasPassword) {
      // An existing password takes precedence; the current-password input is sent only when
      // setting a new password without one.
      params.add(new NameValuePair("currentPassword", fragment.existingPasswordField.getText().toString()));
    } else if (hasNewPassword) {
      params.add(new NameValuePair("currentPassword", fragment.currentPasswordInput.getText().toString()));
    }

    if (hasNewPassword) {
      params.add(new NameValuePair("password", fragment.passwordField.getText().toString()));
    }

    // The checkbox is encoded as "1" when checked and "0" otherwise.
    params.add(new NameValuePair("deleteTokens", fragment.deleteTokensCheckBox.isChecked() ? "1" : "0"));
  }

  @Override
  public Boolean doInBackground(String... args) {
    String url = ErrorLogger.buildUrl(new StringBuilder(), InoReaderApp.apiBaseUrl, "save-user-info?ino=reader");

    answer = HttpClient.post(InoReaderApp.appState.userKey, url, params);
    // Success needs a non-null response beginning with "OK"; onPostExecute only logs this result
    // and decides again from the trimmed answer.
    return answer != null && answer.startsWith("OK");
  }

  @Override
  public void onPostExecute(Boolean result) {
    try {
      AppLog.logInfo("INOREADER", "SaveDataTask onPostExecute: " + result);
      fragment.progressView.setVisibility(View.GONE);

      // A null response is treated as empty, which leads to the generic connection-problem message
      // below.
      if (answer == null) {
        answer = "";
      }
      answer = answer.trim();

      AppLog.logInfo("INOREADER", "SaveDataTask answer: " + answer);

      if (!answer.startsWith("OK")) {
        if (answer.startsWith("Error=")) {
          // Drops the six-character prefix, so "Error=Bad password" shows "Bad password".
          String errorText = answer.substring(6);
          fragment.showError(fragment.getActivity().getString(R.string.error_message), errorText);
        } else {
          fragment.showError(fragment.getActivity().getString(R.string.error_message), 
            fragment.getString(R.string.login_server_connection_problem));
        }

        return;
      } else {
        // All password inputs are cleared after a successful save so they are not resent.
        fragment.currentPasswordInput.setText("");
        fragment.passwordField.setText("");
        fragment.confirmPasswordField.setText("");
        fragment.existingPasswordField.setText("");

        // The stored email in the profile and app state changes only when the user already had a
        // password.
        if (hasPassword) {
          UserProfile userProfile = InoReaderApp.appState.userProfile;

          if (userProfile != null) {
            userProfile.email = email;
          }

          InoReaderApp.appState.userEmail = email;
          fragment.onSettingsSaved();

          (new Thread(new ActionRunnable(6, fragment))).start();
        }

        // With a load task present, settings are fetched again; otherwise listeners are told to
        // reload items and a confirmation toast in theme colors is shown for 3000 ms.
        if (fragment.loadTask != null) {
          LoadSettingsTask loadTask = new LoadSettingsTask(fragment);
          loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
        } else {
          Intent intent = new Intent("com.obroto.inoreader.RELOAD_ITEMS");
          LocalBroadcastManager.getInstance(fragment.hostActivity).sendBroadcast(intent);

          ToastUtil.show(fragment.getActivity(), fragment.getString(R.string.text_settings_saved), 
            ThemeColors.whiteColors[ThemeColors.currentTheme], 
            ThemeColors.redColors[ThemeColors.currentTheme], 3000);
        }

        if (finishOnSave) {
          // The cast assumes the host is a SettingsActivity; a different host throws, and the
          // catch below logs it.
          SettingsActivity parentActivity = (SettingsActivity) fragment.hostActivity;
          parentActivity.handleSettingsTheme();
          InoReaderApp.appState.settingsChanged = true;
          parentActivity.finish();
          parentActivity.overridePendingTransition(R.anim.internal_browser_show, R.anim.internal_browser_hide);
        }
      }
    } catch (Exception ex) {
      // Any exception while applying the result is logged and not rethrown.
      ErrorLogger.logException(ex, new StringBuilder("SaveDataTask onPostExecute exception: "), "INOREADER");
    }
  }
}
