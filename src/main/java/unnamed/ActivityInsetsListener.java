/*
 * Sets a view's padding from the system window insets, using one of several activity classes
 * chosen by an integer kind fixed at construction. The framework calls onApplyWindowInsets
 * whenever insets are dispatched to the view the listener is attached to. Each call casts the
 * stored activity to the class the kind selects, reads that activity's decor-view system UI flags
 * and writes the padding. Left and right padding are always the system window insets. Top and
 * bottom drop to zero while SYSTEM_UI_FLAG_FULLSCREEN is set, except for kinds 15 and 24, which
 * keep the display cutout's safe insets. Every branch returns the insets unchanged.
 */
package unnamed;

import androidx.appcompat.app.AppCompatActivity;

import android.app.Dialog;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import com.obroto.inoreader.activities.AdvancedSettingsActivity;
import com.obroto.inoreader.activities.CommentsActivity;
import com.obroto.inoreader.activities.EditSubscriptionsActivity;
import com.obroto.inoreader.activities.OfflineSettingsActivity;
import com.obroto.inoreader.activities.PageActivity;
import com.obroto.inoreader.activities.PaymentWebActivity;
import com.obroto.inoreader.activities.ReorderActivity;
import com.obroto.inoreader.activities.ShareWebView;
import com.obroto.inoreader.activities.SinglePageActivity;
import com.obroto.inoreader.activities.TextActivity;
import com.obroto.inoreader.activities.UpgradeActivity;
import com.obroto.inoreader.activities.UsersActivity;
import com.obroto.inoreader.highlighters.EditHighlighterActivity;
import com.obroto.inoreader.highlighters.HighlightersActivity;
import com.obroto.inoreader.info.InfoActivity;
import com.obroto.inoreader.login.DiscoveryActivity;
import com.obroto.inoreader.login.LoginActivity;
import com.obroto.inoreader.login.RegistrationActivity;
import com.obroto.inoreader.login.ResetPwdActivity;
import com.obroto.inoreader.login.SignInActivity;
import com.obroto.inoreader.rules.FilterEditActivity;
import com.obroto.inoreader.rules.FilterInfoActivity;
import com.obroto.inoreader.rules.MentionSearchActivity;
import com.obroto.inoreader.rules.RuleEditActivity;
import com.obroto.inoreader.rules.RulesActivity;
import com.obroto.inoreader.userlanding.DiscoverCategoriesActivity;
import com.obroto.inoreader.userlanding.DiscoverSearchActivity;
import com.obroto.inoreader.userlanding.DiveInArticlesActivity;
import com.obroto.inoreader.userlanding.UserSignInActivity;

/**
 * Pads the view by the system window insets, dropping the top and bottom insets
 * while the activity's system UI is in fullscreen mode.
 */
public final class ActivityInsetsListener implements View.OnApplyWindowInsetsListener {
    /**
     * Selects the branch in onApplyWindowInsets. Values 0 to 27 each name one activity class, and
     * any other value, negative or above 27, falls to the default branch for UsersActivity. It
     * must match the runtime class of target, or that branch's cast throws ClassCastException when
     * insets arrive.
     */
    public final int kind;

    /**
     * The activity whose decor-view flags drive the fullscreen test. It is held by reference and
     * read on every dispatch, so a change to its system UI visibility takes effect on the next
     * insets pass.
     */
    public final AppCompatActivity target;

    /**
     * Takes the activity and the kind separately, so the caller must pair them correctly. Nothing
     * here checks the pair, and a mismatch only shows up as a ClassCastException on the first call
     * to onApplyWindowInsets.
     */
    public ActivityInsetsListener(AppCompatActivity baseActivity, int kind) {
        this.kind = kind;
        this.target = baseActivity;
    }

    /**
     * Runs each time the framework applies insets to the view. setPadding replaces the padding
     * from layout or code, so each dispatch overwrites the previous values instead of adding to
     * them. For example, insets left 24, top 63, right 0, bottom 126 with the flag clear give
     * padding 24, 63, 0, 126.
     */
    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        // Copies both final fields into locals once, so every branch in this call uses the pair
        // set by the constructor.
        int kind = this.kind;
        AppCompatActivity baseActivity = this.target;
        // Every branch does the same steps in this order: cast target, then read the decor view's
        // system UI visibility twice (once for the top edge, once for the bottom), then return the
        // insets. Only kinds 15 and 24 change what fullscreen means for the padding.
        switch (kind) {
            case 0:
                // Kind 0. The cast throws before any padding is written if target is not an
                // AdvancedSettingsActivity, which leaves the view's earlier padding in place.
                AdvancedSettingsActivity advancedSettingsActivity = (AdvancedSettingsActivity) baseActivity;
                int advancedSettingsValue = AdvancedSettingsActivity.defaultValue;
                // The flag tested below is the decor view's
                // View.SYSTEM_UI_FLAG_FULLSCREEN. With insets left 0, top 63, right 0, bottom 126,
                // the padding is 0, 63, 0, 126 while the flag is clear and 0, 0, 0, 0 while it is
                // set.
                view.setPadding(windowInsets.getSystemWindowInsetLeft(), (advancedSettingsActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0 ? 0 : windowInsets.getSystemWindowInsetTop(), windowInsets.getSystemWindowInsetRight(), (advancedSettingsActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 ? windowInsets.getSystemWindowInsetBottom() : 0);
                // The insets are returned unconsumed, so the framework goes on dispatching the
                // same values to the view's children. A child with its own listener therefore sees
                // the full insets, not what remains after this padding.
                return windowInsets;
            case 1:
                // Kind 1, CommentsActivity. Top and bottom follow the same fullscreen rule as kind
                // 0.
                CommentsActivity commentsActivity = (CommentsActivity) baseActivity;
                int commentsValue = CommentsActivity.defaultPosition;
                view.setPadding(windowInsets.getSystemWindowInsetLeft(), (commentsActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0 ? 0 : windowInsets.getSystemWindowInsetTop(), windowInsets.getSystemWindowInsetRight(), (commentsActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 ? windowInsets.getSystemWindowInsetBottom() : 0);
                return windowInsets;
            case 2:
                // Kind 2, DiscoverCategoriesActivity. The flag is read through target's own
                // window, not the view's, so the result depends on target even if the view sits in
                // another window.
                DiscoverCategoriesActivity discoverCategoriesActivity = (DiscoverCategoriesActivity) baseActivity;
                int discoverCategoriesValue = DiscoverCategoriesActivity.DEFAULT_INDEX;
                view.setPadding(windowInsets.getSystemWindowInsetLeft(), (discoverCategoriesActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0 ? 0 : windowInsets.getSystemWindowInsetTop(), windowInsets.getSystemWindowInsetRight(), (discoverCategoriesActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 ? windowInsets.getSystemWindowInsetBottom() : 0);
                return windowInsets;
            case 3:
                // Kind 3, DiscoverSearchActivity. getSystemUiVisibility returns the decor view's
                // flags at the moment of the call, so the two reads below can differ only if the
                // flags change between them.
                DiscoverSearchActivity discoverSearchActivity = (DiscoverSearchActivity) baseActivity;
                int discoverSearchValue = DiscoverSearchActivity.DEFAULT_TAB;
                view.setPadding(windowInsets.getSystemWindowInsetLeft(), (discoverSearchActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0 ? 0 : windowInsets.getSystemWindowInsetTop(), windowInsets.getSystemWindowInsetRight(), (discoverSearchActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 ? windowInsets.getSystemWindowInsetBottom() : 0);
                return windowInsets;
            case 4:
                // Kind 4, DiscoveryActivity. For example, with the flag set and insets 16, 50, 16,
                // 80, the padding becomes 16, 0, 16, 0, because fullscreen never affects the
                // sides.
                DiscoveryActivity discoveryActivity = (DiscoveryActivity) baseActivity;
                int discoveryValue = DiscoveryActivity.DEFAULT_MODE;
                view.setPadding(windowInsets.getSystemWindowInsetLeft(), (discoveryActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0 ? 0 : windowInsets.getSystemWindowInsetTop(), windowInsets.getSystemWindowInsetRight(), (discoveryActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 ? windowInsets.getSystemWindowInsetBottom() : 0);
                return windowInsets;
            case 5:
                // Kind 5, DiveInArticlesActivity. The top test uses != 0 and the bottom test uses
                // == 0 with the operands swapped, so both keep the inset only while the flag is
                // clear.
                DiveInArticlesActivity diveInArticlesActivity = (DiveInArticlesActivity) baseActivity;
                int diveInArticlesValue = DiveInArticlesActivity.DEFAULT_INDEX;
                view.setPadding(windowInsets.getSystemWindowInsetLeft(), (diveInArticlesActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0 ? 0 : windowInsets.getSystemWindowInsetTop(), windowInsets.getSystemWindowInsetRight(), (diveInArticlesActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 ? windowInsets.getSystemWindowInsetBottom() : 0);
                return windowInsets;
            case 6:
                // Kind 6, EditHighlighterActivity. Same padding rule as kind 0.
                EditHighlighterActivity editHighlighterActivity = (EditHighlighterActivity) baseActivity;
                int editHighlighterValue = EditHighlighterActivity.INITIAL_ZERO;
                view.setPadding(windowInsets.getSystemWindowInsetLeft(), (editHighlighterActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0 ? 0 : windowInsets.getSystemWindowInsetTop(), windowInsets.getSystemWindowInsetRight(), (editHighlighterActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 ? windowInsets.getSystemWindowInsetBottom() : 0);
                return windowInsets;
            case 7:
                // Kind 7, EditSubscriptionsActivity. Same padding rule as kind 0.
                EditSubscriptionsActivity editSubscriptionsActivity = (EditSubscriptionsActivity) baseActivity;
                int editSubscriptionsValue = EditSubscriptionsActivity.defaultPosition;
                view.setPadding(windowInsets.getSystemWindowInsetLeft(), (editSubscriptionsActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0 ? 0 : windowInsets.getSystemWindowInsetTop(), windowInsets.getSystemWindowInsetRight(), (editSubscriptionsActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 ? windowInsets.getSystemWindowInsetBottom() : 0);
                return windowInsets;
            case 8:
                // Kind 8, FilterEditActivity. Same padding rule as kind 0.
                FilterEditActivity filterEditActivity = (FilterEditActivity) baseActivity;
                int filterEditValue = FilterEditActivity.DEFAULT_MODE;
                view.setPadding(windowInsets.getSystemWindowInsetLeft(), (filterEditActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0 ? 0 : windowInsets.getSystemWindowInsetTop(), windowInsets.getSystemWindowInsetRight(), (filterEditActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 ? windowInsets.getSystemWindowInsetBottom() : 0);
                return windowInsets;
            case 9:
                // Kind 9, FilterInfoActivity. The same padding rule applies, with no extra static
                // read before it.
                FilterInfoActivity filterInfoActivity = (FilterInfoActivity) baseActivity;
                view.setPadding(windowInsets.getSystemWindowInsetLeft(), (filterInfoActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0 ? 0 : windowInsets.getSystemWindowInsetTop(), windowInsets.getSystemWindowInsetRight(), (filterInfoActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 ? windowInsets.getSystemWindowInsetBottom() : 0);
                return windowInsets;
            case 10:
                // Kind 10, HighlightersActivity. Same padding rule as kind 0.
                HighlightersActivity highlightersActivity = (HighlightersActivity) baseActivity;
                int highlightersValue = HighlightersActivity.DEFAULT_FLAGS;
                view.setPadding(windowInsets.getSystemWindowInsetLeft(), (highlightersActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0 ? 0 : windowInsets.getSystemWindowInsetTop(), windowInsets.getSystemWindowInsetRight(), (highlightersActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 ? windowInsets.getSystemWindowInsetBottom() : 0);
                return windowInsets;
            case 11:
                // Kind 11, InfoActivity. Same padding rule as kind 0.
                InfoActivity infoActivity = (InfoActivity) baseActivity;
                int infoValue = InfoActivity.defaultFlag;
                view.setPadding(windowInsets.getSystemWindowInsetLeft(), (infoActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0 ? 0 : windowInsets.getSystemWindowInsetTop(), windowInsets.getSystemWindowInsetRight(), (infoActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 ? windowInsets.getSystemWindowInsetBottom() : 0);
                return windowInsets;
            case 12:
                // Kind 12, LoginActivity. The cast uses target, not the static instance read on
                // the next line, so padding follows the activity passed to the constructor.
                LoginActivity loginActivity = (LoginActivity) baseActivity;
                LoginActivity loginInstance = LoginActivity.instance;
                view.setPadding(windowInsets.getSystemWindowInsetLeft(), (loginActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0 ? 0 : windowInsets.getSystemWindowInsetTop(), windowInsets.getSystemWindowInsetRight(), (loginActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 ? windowInsets.getSystemWindowInsetBottom() : 0);
                return windowInsets;
            case 13:
                // Kind 13, MentionSearchActivity. Same padding rule as kind 0.
                MentionSearchActivity mentionSearchActivity = (MentionSearchActivity) baseActivity;
                view.setPadding(windowInsets.getSystemWindowInsetLeft(), (mentionSearchActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0 ? 0 : windowInsets.getSystemWindowInsetTop(), windowInsets.getSystemWindowInsetRight(), (mentionSearchActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 ? windowInsets.getSystemWindowInsetBottom() : 0);
                return windowInsets;
            case 14:
                // Kind 14, OfflineSettingsActivity. Same padding rule as kind 0.
                OfflineSettingsActivity offlineSettingsActivity = (OfflineSettingsActivity) baseActivity;
                int offlineSettingsValue = OfflineSettingsActivity.ZERO;
                view.setPadding(windowInsets.getSystemWindowInsetLeft(), (offlineSettingsActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0 ? 0 : windowInsets.getSystemWindowInsetTop(), windowInsets.getSystemWindowInsetRight(), (offlineSettingsActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 ? windowInsets.getSystemWindowInsetBottom() : 0);
                return windowInsets;
            case 15:
                PageActivity pageActivity = (PageActivity) baseActivity;
                // Kind 15, PageActivity. The cutout is null when the insets carry none, and the
                // nested ternaries below then fall back to 0 in fullscreen, as the other kinds do.
                DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                // In fullscreen mode only the display cutout's safe insets are kept
                view.setPadding(windowInsets.getSystemWindowInsetLeft(), (pageActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0 ? displayCutout != null ? displayCutout.getSafeInsetTop() : 0 : windowInsets.getSystemWindowInsetTop(), windowInsets.getSystemWindowInsetRight(), (pageActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0 ? displayCutout != null ? displayCutout.getSafeInsetBottom() : 0 : windowInsets.getSystemWindowInsetBottom());
                // Example: with the flag set, system insets 0, 100, 0, 48 and cutout safe top 80
                // and bottom 0, the padding is 0, 80, 0, 0. With the flag clear, the same insets
                // give 0, 100, 0, 48.
                return windowInsets;
            case 16:
                // Kind 16, PaymentWebActivity. Same padding rule as kind 0.
                PaymentWebActivity paymentWebActivity = (PaymentWebActivity) baseActivity;
                int paymentWebValue = PaymentWebActivity.ZERO;
                view.setPadding(windowInsets.getSystemWindowInsetLeft(), (paymentWebActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0 ? 0 : windowInsets.getSystemWindowInsetTop(), windowInsets.getSystemWindowInsetRight(), (paymentWebActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 ? windowInsets.getSystemWindowInsetBottom() : 0);
                return windowInsets;
            case 17:
                // Kind 17, RegistrationActivity. As in kind 12, the padding is based on target and
                // not on the static instance.
                RegistrationActivity registrationActivity = (RegistrationActivity) baseActivity;
                RegistrationActivity registrationInstance = RegistrationActivity.instance;
                view.setPadding(windowInsets.getSystemWindowInsetLeft(), (registrationActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0 ? 0 : windowInsets.getSystemWindowInsetTop(), windowInsets.getSystemWindowInsetRight(), (registrationActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 ? windowInsets.getSystemWindowInsetBottom() : 0);
                return windowInsets;
            case 18:
                // Kind 18, ReorderActivity. Same padding rule as kind 0.
                ReorderActivity reorderActivity = (ReorderActivity) baseActivity;
                int reorderValue = ReorderActivity.DEFAULT_ID;
                view.setPadding(windowInsets.getSystemWindowInsetLeft(), (reorderActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0 ? 0 : windowInsets.getSystemWindowInsetTop(), windowInsets.getSystemWindowInsetRight(), (reorderActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 ? windowInsets.getSystemWindowInsetBottom() : 0);
                return windowInsets;
            case 19:
                // Kind 19, ResetPwdActivity. As in kind 12, the padding is based on target and not
                // on the static instance.
                ResetPwdActivity resetPwdActivity = (ResetPwdActivity) baseActivity;
                ResetPwdActivity resetPwdInstance = ResetPwdActivity.instance;
                view.setPadding(windowInsets.getSystemWindowInsetLeft(), (resetPwdActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0 ? 0 : windowInsets.getSystemWindowInsetTop(), windowInsets.getSystemWindowInsetRight(), (resetPwdActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 ? windowInsets.getSystemWindowInsetBottom() : 0);
                return windowInsets;
            case 20:
                // Kind 20, RuleEditActivity. Same padding rule as kind 0.
                RuleEditActivity ruleEditActivity = (RuleEditActivity) baseActivity;
                int ruleEditValue = RuleEditActivity.STEP_NAME;
                view.setPadding(windowInsets.getSystemWindowInsetLeft(), (ruleEditActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0 ? 0 : windowInsets.getSystemWindowInsetTop(), windowInsets.getSystemWindowInsetRight(), (ruleEditActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 ? windowInsets.getSystemWindowInsetBottom() : 0);
                return windowInsets;
            case 21:
                // Kind 21, RulesActivity. Same padding rule as kind 0.
                RulesActivity rulesActivity = (RulesActivity) baseActivity;
                int rulesValue = RulesActivity.INITIAL_VALUE;
                view.setPadding(windowInsets.getSystemWindowInsetLeft(), (rulesActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0 ? 0 : windowInsets.getSystemWindowInsetTop(), windowInsets.getSystemWindowInsetRight(), (rulesActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 ? windowInsets.getSystemWindowInsetBottom() : 0);
                return windowInsets;
            case 22:
                // Kind 22, ShareWebView. It is cast from AppCompatActivity like the others, so it
                // must be a subclass of it.
                ShareWebView shareWebView = (ShareWebView) baseActivity;
                view.setPadding(windowInsets.getSystemWindowInsetLeft(), (shareWebView.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0 ? 0 : windowInsets.getSystemWindowInsetTop(), windowInsets.getSystemWindowInsetRight(), (shareWebView.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 ? windowInsets.getSystemWindowInsetBottom() : 0);
                return windowInsets;
            case 23:
                // Kind 23, SignInActivity. As in kind 12, the padding is based on target and not
                // on the static instance.
                SignInActivity signInActivity = (SignInActivity) baseActivity;
                SignInActivity signInInstance = SignInActivity.instance;
                view.setPadding(windowInsets.getSystemWindowInsetLeft(), (signInActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0 ? 0 : windowInsets.getSystemWindowInsetTop(), windowInsets.getSystemWindowInsetRight(), (signInActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 ? windowInsets.getSystemWindowInsetBottom() : 0);
                return windowInsets;
            case 24:
                SinglePageActivity singlePageActivity = (SinglePageActivity) baseActivity;
                int singlePageValue = SinglePageActivity.NONE;
                // Kind 24, SinglePageActivity, uses the same cutout rule as kind 15. For example,
                // with the flag set and no cutout, top and bottom become 0 while the sides keep
                // the system insets.
                DisplayCutout singlePageDisplayCutout = windowInsets.getDisplayCutout();
                // In fullscreen mode only the display cutout's safe insets are kept
                view.setPadding(windowInsets.getSystemWindowInsetLeft(), (singlePageActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0 ? singlePageDisplayCutout != null ? singlePageDisplayCutout.getSafeInsetTop() : 0 : windowInsets.getSystemWindowInsetTop(), windowInsets.getSystemWindowInsetRight(), (singlePageActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0 ? singlePageDisplayCutout != null ? singlePageDisplayCutout.getSafeInsetBottom() : 0 : windowInsets.getSystemWindowInsetBottom());
                return windowInsets;
            case 25:
                // Kind 25, TextActivity. Same padding rule as kind 0.
                TextActivity textActivity = (TextActivity) baseActivity;
                int textValue = TextActivity.DEFAULT_ID;
                view.setPadding(windowInsets.getSystemWindowInsetLeft(), (textActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0 ? 0 : windowInsets.getSystemWindowInsetTop(), windowInsets.getSystemWindowInsetRight(), (textActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 ? windowInsets.getSystemWindowInsetBottom() : 0);
                return windowInsets;
            case 26:
                // Kind 26, UpgradeActivity. Same padding rule as kind 0.
                UpgradeActivity upgradeActivity = (UpgradeActivity) baseActivity;
                int upgradeValue = UpgradeActivity.DEFAULT_INDEX;
                view.setPadding(windowInsets.getSystemWindowInsetLeft(), (upgradeActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0 ? 0 : windowInsets.getSystemWindowInsetTop(), windowInsets.getSystemWindowInsetRight(), (upgradeActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 ? windowInsets.getSystemWindowInsetBottom() : 0);
                return windowInsets;
            case 27:
                // Kind 27, UserSignInActivity. The static dialog read on the next line plays no
                // part in the padding.
                UserSignInActivity userSignInActivity = (UserSignInActivity) baseActivity;
                Dialog dialog = UserSignInActivity.progressDialog;
                view.setPadding(windowInsets.getSystemWindowInsetLeft(), (userSignInActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0 ? 0 : windowInsets.getSystemWindowInsetTop(), windowInsets.getSystemWindowInsetRight(), (userSignInActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 ? windowInsets.getSystemWindowInsetBottom() : 0);
                return windowInsets;
            default:
                // Reached for any kind outside 0 to 27, so an unexpected value casts target to
                // UsersActivity instead of being rejected, and the cast throws if target is
                // another class.
                UsersActivity usersActivity = (UsersActivity) baseActivity;
                int usersValue = UsersActivity.DEFAULT_MODE;
                view.setPadding(windowInsets.getSystemWindowInsetLeft(), (usersActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0 ? 0 : windowInsets.getSystemWindowInsetTop(), windowInsets.getSystemWindowInsetRight(), (usersActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 ? windowInsets.getSystemWindowInsetBottom() : 0);
                return windowInsets;
        }
    }
}
