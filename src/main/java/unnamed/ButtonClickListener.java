/*
 * Sends each sign-in button click to the matching screen action, choosing first by the type of the
 * stored target and then by kind. Each constructor fixes the target's type, so the instanceof test
 * in onClick picks one of the two switches, and the other screen's numbering never applies. Both
 * Google branches set the provider and auth mode 2 before asking for the accounts permission, so
 * the values are set before the account chooser opens.
 */
package unnamed;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import com.obroto.inoreader.R;
import com.obroto.inoreader.login.ResetPwdActivity;
import com.obroto.inoreader.login.SignInActivity;
import com.obroto.inoreader.userlanding.UserSignInActivity;

/**
 * The buttons of the sign-in screens. On SignInActivity: 0 sign in / create account, 1 Google
 * sign-in, 2 forgotten password, 3 switch between sign-in and create-account, 4 back. On
 * UserSignInActivity: 0 the area around the form and 1 the close button close the screen, 2
 * switches between sign-in and create-account, 3 sign in / create account, 4 Google sign-in.
 */
public final class ButtonClickListener implements View.OnClickListener {
    /**
     * Held as Object because it is one of two unrelated activity types; onClick casts it back.
     */
    public final Object target;
    public final int kind;

    public ButtonClickListener(SignInActivity activity, int kind) {
        this.target = activity;
        this.kind = kind;
    }

    public ButtonClickListener(UserSignInActivity activity, int kind) {
        this.target = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        // UserSignInActivity numbers its buttons differently, so it takes its own switch before
        // the SignInActivity cast below, which would throw for this type.
        if (target instanceof UserSignInActivity) {
            onUserSignInClick((UserSignInActivity) target);
            return;
        }
        SignInActivity activity = (SignInActivity) target;
        switch (kind) {
            case 0:
                // The same button logs in or registers depending on isSignIn, the mode that case 3
                // flips.
                if (activity.isSignIn)
                    activity.startLogin();
                else
                    activity.registerUser();
                break;
            case 1:
                // The account chooser's result is handled in onActivityResult only in mode 2.
                SignInActivity.provider = "google";
                SignInActivity.authMode = 2;
                // Below API 23 the permission is granted at install, so the chooser opens at once;
                // otherwise, without GET_ACCOUNTS, only a request with code 100 is made here and
                // the chooser is not opened.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.checkSelfPermission(Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED)
                    activity.requestPermissions(new String[]{Manifest.permission.GET_ACCOUNTS}, 100);
                else
                    activity.pickGoogleAccount();
                break;
            case 2:
                activity.startActivity(new Intent(activity, ResetPwdActivity.class));
                break;
            case 3:
                activity.isSignIn = !activity.isSignIn;
                activity.updateLabels();
                break;
            // Kind 4 and any unlisted kind close the screen, sliding it out to the right.
            default:
                activity.finish();
                activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
        }
    }

    private void onUserSignInClick(UserSignInActivity activity) {
        switch (kind) {
            case 0:
            case 1:
                activity.finish();
                activity.overridePendingTransition(R.anim.slide_in_from_top, R.anim.slide_out_to_bottom);
                break;
            case 2:
                // Flipping the mode relabels the top action so that it offers the other mode, and
                // changes the main button to match.
                activity.signIn = !activity.signIn;
                activity.loginAction.setText(activity.signIn ? R.string.action_sign_up_short : R.string.action_sign_in_short);
                activity.signInButton.setText(activity.signIn ? activity.getString(R.string.sign_in) : activity.getString(R.string.text_create_free_account));
                break;
            case 3:
                if (activity.signIn)
                    activity.startLogin();
                else
                    activity.registerUser();
                break;
            // Kind 4 and any higher kind start Google sign-in, as case 1 does on the other screen,
            // but the provider is stored on the activity instance rather than in a static field.
            default:
                activity.authProvider = "google";
                UserSignInActivity.authMode = 2;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.checkSelfPermission(Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED)
                    activity.requestPermissions(new String[]{Manifest.permission.GET_ACCOUNTS}, 100);
                else
                    activity.chooseGoogleAccount();
                break;
        }
    }
}
