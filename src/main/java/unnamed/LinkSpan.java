/*
 * Clickable text span whose click handling and drawing depend on a kind code, and the payload's
 * type is tied to that kind. Kinds 0 and 1 expect an ArticlesFragment and act on the current
 * screen, either by opening the upgrade flow or by removing the current feed. Every other kind
 * expects a Pair of an Activity and a Dialog and opens a login page in the browser. Only kind 2
 * changes how the link is drawn.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.MainActivity;
import com.obroto.inoreader.activities.UpgradeActivity;

import java.util.Vector;

public final class LinkSpan extends ClickableSpan {
    public final int kind;
    public final Object payload;

    public LinkSpan(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                ArticlesFragment fragment = (ArticlesFragment) payload;
                Logger2.log("FEEDAPP", "Link click: status = 2(Upgrade)");

                // A pro account triggers the main screen's upgrade button instead of starting
                // UpgradeActivity. Nothing happens if the fragment's activity is not a
                // MainActivity.
                if (InoReaderApp.appState.isProAccount()) {
                    Activity activity = fragment.getActivity();
                    if (activity instanceof MainActivity) {
                        MainActivity main_activity = (MainActivity) activity;
                        MainActivity.instance.upgradeButton.performClick();
                    }
                } else {
                Intent upgrade_intent = new Intent(fragment.getActivity(), UpgradeActivity.class);
                fragment.startActivity(upgrade_intent);
                }
            }
            break;

            case 1: {
                Logger2.log("FEEDAPP", "Link click: status = 2(Delete)");

                // Removes only the first subscription whose label matches the current article id,
                // then stops. If nothing matches, nothing happens.
                for (ArticleState feedItem : (Vector<ArticleState>) InoReaderApp.appState.subscriptionList)
                    if (feedItem.label.equals(InoReaderApp.appState.currentArticleId)) {
                        ArticlesFragment fragment = (ArticlesFragment) payload;
                        Activity activity = fragment.getActivity();
                        MainActivity main_activity = (MainActivity) activity;
                        MainActivity.instance.removeFeed(feedItem);
                        break;
                    }
            }
            break;

            default: {
                // first must be the Activity and second the Dialog. The dialog is dismissed even
                // when starting the browser fails.
                android.util.Pair settings = (android.util.Pair) payload;
            try {
                Intent browser_intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.feedapp.example/login"));
                ((Activity) settings.first).startActivity(browser_intent);
                ((Activity) settings.first).overridePendingTransition(R.anim.internal_browser_show, R.anim.internal_browser_hide);
            } catch (Exception e) {
                ErrorLogger.logException(e, new StringBuilder("shouldOverrideUrlLoading EXCEPTION: "), "FEEDAPP");
            }
            ((Dialog) settings.second).dismiss();
        }
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        switch (kind) {
            case 2:
                super.updateDrawState(ds);
                // Kind 2 keeps the default link styling but replaces its colour with the current
                // theme's entry in ThemeColors.linkColors.
                ds.setColor(ThemeColors.linkColors[ThemeColors.currentTheme]);
                break;

            default:
                super.updateDrawState(ds);
        }
    }
}
