package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.obroto.inoreader.R;
import com.obroto.inoreader.login.LoginActivity;
import com.obroto.inoreader.login.RegistrationActivity;
import com.obroto.inoreader.login.ResetPwdActivity;
import com.obroto.inoreader.login.SignInActivity;
import com.obroto.inoreader.rules.FilterEditActivity;
import com.obroto.inoreader.rules.RuleEditActivity;
import com.obroto.inoreader.userlanding.UserSignInActivity;

/**
 * The keyboard's action key in a form field, by kind: 5 signs in on LoginActivity, 6 registers on
 * RegistrationActivity, 7 sends the password reset, 10 signs in or
 * creates the account on SignInActivity, 12 the same on UserSignInActivity. The form's action
 * (R.id.login) and a plain Enter (IME_NULL) submit it; the event is then consumed. The Done key
 * of the name field, 4 of FilterEditActivity and 8 of RuleEditActivity, ends the editing: the
 * editor's hideKeyboard() clears the focus, so the field's FocusChangeListener keeps the name.
 */
public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final int kind;
    public final Object target;

    public EditorActionListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
        if ((kind == 4 || kind == 8) && id == EditorInfo.IME_ACTION_DONE) {
            if (kind == 4) ((FilterEditActivity) target).hideKeyboard();
            else ((RuleEditActivity) target).hideKeyboard();
            return true;
        }
        if (id != R.id.login && id != EditorInfo.IME_NULL) {
            return false;
        }
        switch (kind) {
            case 5:
                ((LoginActivity) target).attemptLogin();
                return true;
            case 6:
                ((RegistrationActivity) target).attemptRegistration();
                return true;
            case 7:
                ((ResetPwdActivity) target).requestPasswordReset();
                return true;
            case 10: {
                SignInActivity activity = (SignInActivity) target;
                if (activity.isSignIn)
                    activity.startLogin();
                else
                    activity.registerUser();
                return true;
            }
            case 12: {
                UserSignInActivity activity = (UserSignInActivity) target;
                if (activity.signIn)
                    activity.startLogin();
                else
                    activity.registerUser();
                return true;
            }
            default:
                return false;
        }
    }
}
