package unnamed;

import android.app.Activity;
import android.os.AsyncTask;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.login.LoginActivity;
import com.obroto.inoreader.login.RegistrationActivity;
import com.obroto.inoreader.login.SignInActivity;
import com.obroto.inoreader.userlanding.UserSignInActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * Sign-in (mode 0) or account creation (mode 1) for SignInActivity and UserSignInActivity, and for
 * the plain forms LoginActivity (sign-in) and RegistrationActivity (account creation). The form
 * goes to the host root of the server address: /accounts/ClientLogin or /accounts/register, with
 * Email and Passwd, or with Token and Service for a Google (authMode 2) or Facebook (authMode 3)
 * sign-in. A body holding "Auth=" carries the user key: it is stored and the app starts over
 * from BootstrapActivity, which goes on to the main screen.
 */
public final class SignInTask extends AsyncTask<Void, Void, String> {
    public final Activity activity;
    public final int mode;
    public final int[] status = new int[1];

    public SignInTask(Activity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    private boolean isSignInActivity() {
        return activity instanceof SignInActivity;
    }

    /** LoginActivity and RegistrationActivity only take an e-mail and a password. */
    private boolean isPlainForm() {
        return activity instanceof LoginActivity || activity instanceof RegistrationActivity;
    }

    @Override
    protected final String doInBackground(Void... params) {
        ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
        int authMode = isPlainForm() ? 1 : isSignInActivity() ? SignInActivity.authMode : UserSignInActivity.authMode;
        if (activity instanceof LoginActivity) {
            pairs.add(new NameValuePair("Email", LoginActivity.username));
            pairs.add(new NameValuePair("Passwd", LoginActivity.password));
        } else if (activity instanceof RegistrationActivity) {
            pairs.add(new NameValuePair("Email", RegistrationActivity.email));
            pairs.add(new NameValuePair("Passwd", RegistrationActivity.password));
        } else if (authMode == 2 || authMode == 3) {
            pairs.add(new NameValuePair("Token", SignInActivity.accessToken));
            pairs.add(new NameValuePair("Service", authMode == 2 ? "google" : "facebook"));
        } else if (isSignInActivity()) {
            pairs.add(new NameValuePair("Email", SignInActivity.username));
            pairs.add(new NameValuePair("Passwd", SignInActivity.password));
        } else {
            UserSignInActivity userSignIn = (UserSignInActivity) activity;
            pairs.add(new NameValuePair("Email", userSignIn.emailValue));
            pairs.add(new NameValuePair("Passwd", userSignIn.passwordValue));
        }
        String host = InoReaderApp.apiBaseUrl.replace("/reader/api/0/", "");
        String url = host + (mode == 1 ? "/accounts/register" : "/accounts/ClientLogin");
        String response = InoReaderApiClient.postFormWithStatus(null, url, pairs, status);
        Logger2.debug("INOREADER", "SIGN IN: [" + status[0] + "]");
        return response;
    }

    @Override
    protected final void onPostExecute(String response) {
        if (activity instanceof LoginActivity) {
            LoginActivity.progressDialog.dismiss();
            ((LoginActivity) activity).loginTask = null;
        } else if (activity instanceof RegistrationActivity) {
            RegistrationActivity.progressDialog.dismiss();
            ((RegistrationActivity) activity).registrationTask = null;
        } else if (isSignInActivity()) {
            SignInActivity.progressDialog.dismiss();
        } else {
            UserSignInActivity.progressDialog.dismiss();
        }

        if (response != null && response.contains("Auth=")) {
            // Lines of Key=Value pairs; the Auth value is the user key.
            HashMap<String, String> map = new HashMap<String, String>();
            StringTokenizer lines = new StringTokenizer(response, "\n");
            while (lines.hasMoreTokens()) {
                StringTokenizer parts = new StringTokenizer(lines.nextToken(), "=");
                if (parts.countTokens() >= 2) {
                    map.put(parts.nextToken(), parts.nextToken());
                }
            }
            // An account already signed in stays in the drawer's list of accounts to switch back to.
            InoReaderApp.appState.addLoggedUser();
            // The new key's account id comes with its user-info; the previous account's id must not stand for it.
            InoReaderApp.appState.userId = "";
            InoReaderApp.appState.userKey = map.get("Auth");
            InoReaderApp.appState.saveUserKey();

            if (activity instanceof LoginActivity) {
                LoginActivity.username = "";
                LoginActivity.password = "";
            } else if (activity instanceof RegistrationActivity) {
                RegistrationActivity.email = "";
                RegistrationActivity.password = "";
            } else if (isSignInActivity()) {
                SignInActivity.username = "";
                SignInActivity.password = "";
            } else {
                ((UserSignInActivity) activity).emailValue = "";
                ((UserSignInActivity) activity).passwordValue = "";
            }
            InoReaderApp.restartToBootstrap(activity);
            return;
        }

        String title = activity.getResources().getString(R.string.error_message);
        String message;
        int authMode = isPlainForm() ? 1 : isSignInActivity() ? SignInActivity.authMode : UserSignInActivity.authMode;
        if (response == null) {
            // No answer from the server.
            message = activity.getResources().getString(R.string.login_server_connection_problem);
        } else if (authMode == 2) {
            message = activity.getResources().getString(R.string.login_signing_in_google_failed);
        } else if (authMode == 3) {
            message = activity.getResources().getString(R.string.login_signing_in_facebook_failed);
        } else if (mode == 1 && response.startsWith("Error=")) {
            // The server's reason, as in "Error=This e-mail address is already registered".
            message = response.substring(6).trim();
        } else {
            message = activity.getResources().getString(R.string.login_user_password);
        }

        if (activity instanceof LoginActivity) {
            LoginActivity login = (LoginActivity) activity;
            LoginActivity.lastError = message;
            if (response != null) {
                login.passwordField.setError(activity.getString(R.string.error_incorrect_password));
                login.passwordField.requestFocus();
            }
            login.showAlert(title, message);
        } else if (activity instanceof RegistrationActivity) {
            RegistrationActivity.statusMessage = message;
            ((RegistrationActivity) activity).showAlertDialog(title, message);
        } else if (isSignInActivity()) {
            SignInActivity signIn = (SignInActivity) activity;
            if (response != null && mode == 0 && authMode == 1) {
                signIn.passwordField.setError(activity.getString(R.string.error_incorrect_password));
                signIn.passwordField.requestFocus();
            }
            signIn.showErrorDialog(title, message);
        } else {
            UserSignInActivity userSignIn = (UserSignInActivity) activity;
            if (response != null && mode == 0 && authMode == 1) {
                userSignIn.passwordInput.setError(activity.getString(R.string.error_incorrect_password));
                userSignIn.passwordInput.requestFocus();
            }
            userSignIn.showErrorDialog(title, message);
        }
    }
}
