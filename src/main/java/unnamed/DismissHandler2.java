/*
 * Reacts to the dismissal of dialogs through one listener class: the kind given at construction
 * picks a branch in onDismiss, and each branch casts target to the type that branch expects and
 * acts on it. Branches finish or close screens, record a popup as shown in private preferences,
 * restore a label and icon from a three-item section list, post follow-up work to a web view, turn
 * picked dates into a whole-day search range, and reload the article list when the search filter
 * changed. Kinds 0 to 16 have their own branches; any other kind treats target as a Timer and
 * cancels it. A kind paired with a target of another type throws a ClassCastException when the
 * dialog closes.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.ActionShareActivity;
import com.obroto.inoreader.activities.PaymentWebActivity;
import com.obroto.inoreader.activities.SettingsActivity;
import com.obroto.inoreader.activities.UpgradeActivity;
import com.obroto.inoreader.components.RoundedImageView;
import com.obroto.inoreader.fragments.NavigationDrawerFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;

import org.json.JSONException;

public final class DismissHandler2 implements DialogInterface.OnDismissListener
{
    /**
     * Set once at construction and final, so one instance always runs the same branch.
     */
    public final int kind;
    /**
     * Held as Object and cast in onDismiss; for kind 8 it may be null, and that branch then does
     * nothing.
     */
    public final Object target;

    public DismissHandler2(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Several branches reach their objects through chains of casts, such as target to
     * ViewClickHandler and then its owner to a bridge type. Each cast in a chain must match what
     * the creator stored, or the dismissal throws.
     */
    @Override
    public final void onDismiss(final DialogInterface dialogInterface) {
        switch (this.kind) {
            case 0: {
                final ActionShareActivity actionShareActivity = (ActionShareActivity)this.target;
                // Finishing is skipped while requestInProgress is true, so closing the dialog
                // during a running share request leaves the activity open; otherwise
                // overridePendingTransition(0, 0) after finish means no exit animation plays.
                if (!actionShareActivity.requestInProgress) {
                    actionShareActivity.finish();
                    actionShareActivity.overridePendingTransition(0, 0);
                    break;
                }
                break;
            }
            case 1: {
                final BottomPopup bottomPopup = (BottomPopup)this.target;
                // The popup's own id string is the preference key, stored as true, and apply()
                // writes in the background. If getString throws because id is missing, the catch
                // skips the write but execution still continues to the listener below.
                try {
                    final String promoId = bottomPopup.popupData.getString("id");
                    final SharedPreferences.Editor edit = InoReaderApp.appContext.getSharedPreferences("com.obroto.inoreader", Context.MODE_PRIVATE).edit();
                    edit.putBoolean(promoId, true);
                    edit.apply();
                }
                catch (JSONException ex) {
                    // a popup without an id is not remembered as shown
                }
                // A set listener is told the showPurchases flag; a null listener simply skips this
                // step.
                final CallbackHolder listener = bottomPopup.listener;
                if (listener != null) {
                    listener.notifyDismissed(bottomPopup.showPurchases);
                }
                break;
            }
            case 2: {
                // anchor must be a TextView, extra an ImageView and payload a list of at least
                // three SectionItem entries, or this branch throws. Entry 1 is checked before
                // entry 2, so when both are required entry 1's name and icon win; when neither is,
                // the fallback string is shown with the same drawable as entry 2. Entry 0 is never
                // read. Example: entry 1 not required and entry 2 required shows entry 2's name.
                final ViewClickHandler multiActionClickListener = (ViewClickHandler)this.target;
                final TextView textView = (TextView) multiActionClickListener.anchor;
                final ImageView imageView = (ImageView) multiActionClickListener.extra;
                final ArticleJsBridge articleJsBridge = (ArticleJsBridge) multiActionClickListener.owner;
                final ArrayList<SectionItem> list = (ArrayList<SectionItem>) multiActionClickListener.payload;
                if (list.get(1).required) {
                    textView.setText(list.get(1).name);
                    imageView.setImageDrawable(articleJsBridge.fragment.getActivity().getResources().getDrawable(2131165931));
                    break;
                }
                if (list.get(2).required) {
                    textView.setText(list.get(2).name);
                    imageView.setImageDrawable(articleJsBridge.fragment.getActivity().getResources().getDrawable(2131165927));
                    break;
                }
                textView.setText(articleJsBridge.fragment.getActivity().getResources().getString(R.string.social_teams_label));
                imageView.setImageDrawable(articleJsBridge.fragment.getActivity().getResources().getDrawable(2131165927));
                break;
            }
            case 3: {
                final View webView = ((ArticleJsBridge)this.target).fragment.webView;
                if (webView != null) {
                    // The work is posted rather than run now; with no web view nothing happens.
                    webView.post(new DelayedAction(13, this));
                    break;
                }
                break;
            }
            case 4: {
                // Same choice as kind 2, but the owner is a ContentJsBridge and resources come
                // from its fragment's activity, so that fragment must still be attached to an
                // activity when the dialog closes.
                final ViewClickHandler multiActionClickListener = (ViewClickHandler)this.target;
                final TextView textView = (TextView) multiActionClickListener.anchor;
                final ImageView imageView = (ImageView) multiActionClickListener.extra;
                final ContentJsBridge contentJsBridge = (ContentJsBridge) multiActionClickListener.owner;
                final ArrayList<SectionItem> list = (ArrayList<SectionItem>) multiActionClickListener.payload;
                if (list.get(1).required) {
                    textView.setText(list.get(1).name);
                    imageView.setImageDrawable(contentJsBridge.fragment.getActivity().getResources().getDrawable(2131165931));
                    break;
                }
                if (list.get(2).required) {
                    textView.setText(list.get(2).name);
                    imageView.setImageDrawable(contentJsBridge.fragment.getActivity().getResources().getDrawable(2131165927));
                    break;
                }
                textView.setText(contentJsBridge.fragment.getActivity().getResources().getString(R.string.social_teams_label));
                imageView.setImageDrawable(contentJsBridge.fragment.getActivity().getResources().getDrawable(2131165927));
                break;
            }
            case 5: {
                // Same as kind 3 for a ContentJsBridge, posting DelayedAction kind 26 with this
                // listener; nothing happens when its fragment has no web view.
                final View webView = ((ContentJsBridge)this.target).fragment.webView;
                if (webView != null) {
                    webView.post(new DelayedAction(26, this));
                    break;
                }
                break;
            }
            case 6: {
                // Without a DateSelectedCallback the stored range stays unchanged. Otherwise
                // startDate and endDate must both be Date values; they are widened to whole days,
                // written to the shared search filter as epoch seconds narrowed to int, and the
                // panel's text colors are then refreshed.
                final BroadcastSender broadcastSender = (BroadcastSender)this.target;
                final DateSelectedCallback dateSelectedCallback = (DateSelectedCallback) broadcastSender.callback;
                if (dateSelectedCallback != null) {
                    final Date date = (Date) broadcastSender.startDate;
                    final Date endDate = (Date) broadcastSender.endDate;
                    // the range runs from the start of the first day to the end of the last day
                    final Calendar instance = Calendar.getInstance();
                    // Example: a start at 14:25:10.300 on some day becomes 00:00:00.300 on that
                    // day in the default time zone, and dividing its epoch milliseconds by 1000
                    // gives the seconds at that midnight.
                    instance.setTime(date);
                    // The time of day is set in the default time zone. Milliseconds are left as
                    // they were, and the division by 1000 drops them.
                    instance.set(Calendar.HOUR_OF_DAY, 0);
                    instance.set(Calendar.MINUTE, 0);
                    instance.set(Calendar.SECOND, 0);
                    final Date time = instance.getTime();
                    InoReaderApp.appState.searchFilter.customRangeStart = (int)(time.getTime() / 1000L);
                    // The same Calendar is reused; setTime recomputes every field from the end
                    // date, so nothing from the start date carries over. An end date on the same
                    // day as the start yields a range covering exactly that day.
                    instance.setTime(endDate);
                    instance.set(Calendar.HOUR_OF_DAY, 23);
                    instance.set(Calendar.MINUTE, 59);
                    instance.set(Calendar.SECOND, 59);
                    final Date endTime = instance.getTime();
                    InoReaderApp.appState.searchFilter.customRangeEnd = (int)(endTime.getTime() / 1000L);
                    ((FilterController) dateSelectedCallback.host).panel.applyTextColors();
                }
                break;
            }
            case 7: {
                // The dismissal is forwarded to the DialogFragment's own onDismiss with the dialog
                // it currently holds; when getDialog() returns null nothing is forwarded.
                final DialogFragment dialogFragment = (DialogFragment)this.target;
                if (dialogFragment.getDialog() != null) {
                    dialogFragment.onDismiss(dialogFragment.getDialog());
                    break;
                }
                break;
            }
            case 8: {
                // target is the message box's listener (MultiTaskHandler 17); nothing happens without one.
                final MultiTaskHandler task = (MultiTaskHandler)this.target;
                if (task != null) {
                    // The restart flag in shared app state is set before the settings activity is
                    // finished. The activity is reached through switchField2 as a TaskRunnable2,
                    // its payload as a BackgroundTask4 and that task's target as a
                    // ProfileFragment, so each must hold that type.
                    InoReaderApp.appState.restartRequested = true;
                    final BackgroundTask4 backgroundTask4 = (BackgroundTask4)((TaskRunnable2) task.switchField2).payload;
                    ((SettingsActivity)((ProfileFragment) backgroundTask4.target).activity).finish();
                    ((SettingsActivity)((ProfileFragment) backgroundTask4.target).activity).overridePendingTransition(R.anim.internal_browser_show, R.anim.internal_browser_hide);
                    break;
                }
                break;
            }
            // Finishes the payment screen whenever its dialog closes, with no condition.
            case 9: {
                ((PaymentWebActivity)this.target).finish();
                break;
            }
            case 10: {
                // The promo timer is cancelled first in every case, so it must be non-null. The
                // viewed promo id set is written to preferences only when it exists; a null set
                // leaves the stored value as it was.
                final PromoDialog promoDialog = (PromoDialog)this.target;
                promoDialog.timer.cancel();
                if (InoReaderApp.appState.viewedPromoIds != null) {
                    final SharedPreferences.Editor edit = InoReaderApp.appContext.getSharedPreferences("com.obroto.inoreader", Context.MODE_PRIVATE).edit();
                    edit.putStringSet("viewed_promo_ids", InoReaderApp.appState.viewedPromoIds);
                    edit.apply();
                }
                final DateSelectedCallback callback = promoDialog.callback;
                if (callback != null) {
                    // Only when visible is true does the drawer fragment, reached through the
                    // callback host as an ArticlesLoadTask, open UpgradeActivity; with visible
                    // false or no callback the dismissal ends here.
                    final boolean visible = promoDialog.visible;
                    final NavigationDrawerFragment owner = (NavigationDrawerFragment)((ArticlesLoadTask) callback.host).owner;
                    if (visible) {
                        owner.startActivity(new Intent(owner.getActivity(), UpgradeActivity.class));
                        break;
                    }
                    break;
                }
                break;
            }
            case 11: {
                // With no filterOptions nothing happens, not even the log line.
                final TypedHolder filterOptions = ((ArticleFilterPanel)this.target).filterOptions;
                if (filterOptions != null) {
                    Logger2.log("INOREADER", "SEARCH FILTER DISMISSED");
                    final ArticlesFragment owner = ((ActionClickListener4) filterOptions.target).fragment;
                    // searchFilter here is the copy held by the fragment, compared field by field
                    // with the live filter in app state; a null copy counts as changed. A non-null
                    // copy needs non-null query and languageCode, since equals is called on them.
                    // On any difference the adapter is refreshed, the summary flag, continuation,
                    // last item link and scroll offset are reset, and getArticles(true) reloads
                    // from the start.
                    final FilterPreferences searchFilter = owner.searchFilter;
                    // reload only when the filter was changed while the panel was open
                    if (searchFilter == null || !searchFilter.query.equals(InoReaderApp.appState.searchFilter.query) || searchFilter.dateRangeOption != InoReaderApp.appState.searchFilter.dateRangeOption || searchFilter.sortOption != InoReaderApp.appState.searchFilter.sortOption || searchFilter.searchScope != InoReaderApp.appState.searchFilter.searchScope || searchFilter.matchOption != InoReaderApp.appState.searchFilter.matchOption || searchFilter.articlesFrom != InoReaderApp.appState.searchFilter.articlesFrom || searchFilter.customRangeStart != InoReaderApp.appState.searchFilter.customRangeStart || searchFilter.customRangeEnd != InoReaderApp.appState.searchFilter.customRangeEnd || !searchFilter.languageCode.equals(InoReaderApp.appState.searchFilter.languageCode)) {
                        owner.articleAdapter.notifyDataSetChanged();
                        InoReaderApp.appState.isSummarized = false;
                        InoReaderApp.appState.streamContinuation = "";
                        InoReaderApp.appState.lastItemLink = "";
                        InoReaderApp.appState.articleScrollY = 0;
                        owner.getArticles(true);
                    }
                    // The fragment's copy is dropped whether or not a reload ran, so a later
                    // dismissal with no new copy counts as changed.
                    owner.searchFilter = null;
                    break;
                }
                break;
            }
            case 12: {
                ((SearchSpecificDialog)this.target).shown = false;
                break;
            }
            case 13: {
                // The loader's source must be a String; it is handed to the callback as the
                // result, and without a callback the dismissal has no effect.
                final ImageLoader imageLoader = (ImageLoader)this.target;
                final ResultCallback callback = (ResultCallback) imageLoader.callback;
                if (callback != null) {
                    callback.onResult((String) imageLoader.source);
                    break;
                }
                break;
            }
            case 14: {
                final ListState listState = (ListState)this.target;
                // Nothing happens without a callback. The query and title held by the list state
                // are applied only when the query differs from the live one; the same query
                // changes nothing and triggers no reload.
                final MultiAdapter target = listState.callback;
                if (target != null) {
                    final String query = (String) listState.query;
                    final String title = (String) listState.title;
                    final ActionClickListener4 actionClickListener4 = (ActionClickListener4) target.value;
                    // The live query must be non-null because equals is called on it. Query and
                    // title are both written to the shared filter before the header text and topic
                    // icon are refreshed, so they show the new values; the paging state is then
                    // reset as in kind 11 and articles reload from the start.
                    if (!InoReaderApp.appState.searchFilter.query.equals(query)) {
                        final FilterPreferences syncState = InoReaderApp.appState.searchFilter;
                        syncState.query = query;
                        syncState.title = title;
                        final ArticlesFragment owner = actionClickListener4.fragment;
                        ((TextView) owner.contentContainer.findViewById(R.id.tv_title_resultsin)).setText(InoReaderApp.appState.searchFilter.title);
                        owner.loadTopicIcon((RoundedImageView) owner.contentContainer.findViewById(R.id.img_resultsin));
                        InoReaderApp.appState.isSummarized = false;
                        InoReaderApp.appState.streamContinuation = "";
                        InoReaderApp.appState.lastItemLink = "";
                        InoReaderApp.appState.articleScrollY = 0;
                        owner.getArticles(true);
                        break;
                    }
                    break;
                }
                break;
            }
            case 15: {
                // Same choice as kinds 2 and 4, with the activity taken from the JsBridge host.
                final ViewClickHandler multiActionClickListener = (ViewClickHandler)this.target;
                final TextView textView = (TextView) multiActionClickListener.anchor;
                final ImageView imageView = (ImageView) multiActionClickListener.extra;
                final JsBridge jsBridge = (JsBridge) multiActionClickListener.owner;
                final ArrayList<SectionItem> list = (ArrayList<SectionItem>) multiActionClickListener.payload;
                if (list.get(1).required) {
                    textView.setText(list.get(1).name);
                    imageView.setImageDrawable(jsBridge.host.getActivity().getResources().getDrawable(2131165931));
                    break;
                }
                if (list.get(2).required) {
                    textView.setText(list.get(2).name);
                    imageView.setImageDrawable(jsBridge.host.getActivity().getResources().getDrawable(2131165927));
                    break;
                }
                textView.setText(jsBridge.host.getActivity().getResources().getString(R.string.social_teams_label));
                imageView.setImageDrawable(jsBridge.host.getActivity().getResources().getDrawable(2131165927));
                break;
            }
            case 16: {
                final View webView = ((JsBridge)this.target).host.webView;
                if (webView != null) {
                    // Posted with TaskRunner kind 17; with no web view nothing happens.
                    webView.post(new TaskRunner(17, this));
                    break;
                }
                break;
            }
            // Every kind outside 0 to 16 lands here, so target must then be a Timer; cancel stops
            // its future runs.
            default: {
                ((Timer)this.target).cancel();
                break;
            }
        }
    }
}
