package unnamed;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.obroto.inoreader.login.SignInActivity;
import com.obroto.inoreader.userlanding.UserSignInActivity;

/**
 * Background task chosen by kind. Kinds 10 (SignInActivity) and 13 (UserSignInActivity) fetch a
 * Google token for the picked account and hand it to the screen's sign-in. A consent the user must
 * give opens under request code 25678; a Play services problem shows its dialog under 27654; any
 * other failure only closes the progress dialog.
 */
public final class InoTask extends AsyncTask<String, Void, String> {
    public final Object target;
    public final int kind;
    public final Object arg;

    /** Scopes in the "oauth2:" form GoogleAuthUtil takes: the profile and the e-mail address. */
    public static final String GOOGLE_SCOPE = "oauth2:https://www.googleapis.com/auth/userinfo.profile https://www.googleapis.com/auth/userinfo.email";

    public InoTask(Object target, int kind, Object arg) {
        this.target = target;
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    protected final String doInBackground(String... params) {
        switch (kind) {
            case 10:
            case 13: {
                Activity activity = (Activity) target;
                try {
                    return GoogleAuthUtil.getToken(activity, (String) arg, GOOGLE_SCOPE);
                } catch (GooglePlayServicesAvailabilityException e) {
                    Logger2.error("INOREADER", "GooglePlayServices.apk is either old, disabled, or not present: " + e);
                    activity.runOnUiThread(() -> {
                        if (kind == 10)
                            ((SignInActivity) activity).checkPlayServices();
                        else
                            ((UserSignInActivity) activity).checkPlayServices();
                    });
                } catch (UserRecoverableAuthException e) {
                    Logger2.error("INOREADER", "UserRecoverableAuthException: " + e);
                    activity.startActivityForResult(e.getIntent(), 25678);
                } catch (Exception e) {
                    Logger2.error("INOREADER", "GoogleTokenTask: " + e);
                }
                return null;
            }
            default:
                return null;
        }
    }

    @Override
    protected final void onPostExecute(String token) {
        switch (kind) {
            case 10:
                if (token != null) {
                    SignInActivity.accessToken = token;
                    SignInActivity.accountEmail = (String) arg;
                    SignInActivity.provider = "google";
                    ((SignInActivity) target).startLogin();
                } else {
                    SignInActivity.progressDialog.dismiss();
                }
                break;
            case 13:
                if (token != null) {
                    SignInActivity.accessToken = token;
                    ((UserSignInActivity) target).authProvider = "google";
                    ((UserSignInActivity) target).startLogin();
                } else {
                    UserSignInActivity.progressDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }
}
