/*
 * One listener class serves two buttons, chosen by the kind fixed at construction. Kind 0 calls
 * attemptLogin on the activity, and every other value starts ResetPwdActivity.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.obroto.inoreader.login.LoginActivity;
import com.obroto.inoreader.login.ResetPwdActivity;

/** The buttons of LoginActivity: 0 signs in, 1 opens the password reset screen. */
public final class LoginClickListener implements View.OnClickListener {
    public final LoginActivity activity;
    public final int kind;

    public LoginClickListener(LoginActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (kind == 0) {
            activity.attemptLogin();
        } else {
            activity.startActivity(new Intent(activity, ResetPwdActivity.class));
        }
    }
}
