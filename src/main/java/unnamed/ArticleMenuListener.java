/*
 * Turns a tap on an article screen control into one action chosen by the mode fixed at
 * construction: 0 back, 1 share, 2 toggle read, 3 toggle star, 4 a tag picker dialog, 6 scroll the
 * article web view to its top, and any other value the "more" bottom sheet. The read and star
 * toggles flip a flag on InoReaderApp.appState.currentArticle, swap the button's top icon, and
 * call ReaderUtils.editTag. That call gets an "a" or "r" pair naming a state tag, plus the article
 * id under "i". Both dialogs are built on the activity's dialogContext and colored from
 * ThemeColors arrays indexed by ThemeColors.currentTheme, and they pass later taps to other
 * listener objects. Article and unread state live in the shared static appState, not in this
 * listener.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.SinglePageActivity;
import com.obroto.inoreader.inotypes.InoCategory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * Holds no state besides its two final fields, so one instance always runs the same branch for the
 * view it is attached to.
 */
public final class ArticleMenuListener implements View.OnClickListener {
    /**
     * Branch selector for onClick; 5 and every value outside 0 to 4 and 6 reach the default
     * branch.
     */
    public final int mode;
    /**
     * Supplies resources, the read and star buttons, dialogContext and articleHelper to the
     * branches.
     */
    public final SinglePageActivity activity;

    public ArticleMenuListener(SinglePageActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Only the default branch uses i, to hold the id of the icon view being set.
        int i;
        switch (mode) {
            case 0:
                // Back goes through the activity's own onKeyUp handling with no event object.
                ArticleMenuListener.this.activity.onKeyUp(KeyEvent.KEYCODE_BACK, null);
                return;
            case 1:
                // With settings.defaultSharing set, sharing goes through appState.shareArticle. Otherwise
                // the share dialog is used, and any exception from it is dropped so the click
                // leaves the screen unchanged.
                if (InoReaderApp.settings.defaultSharing) {
                    InoReaderApp.appState.shareArticle(ArticleMenuListener.this.activity);
                } else {
                    try {
                        ArticleMenuListener.this.activity.showShareDialog();
                    } catch (Exception unused) {
                    }
                }
                return;
            case 2:
                // Any exception here is logged under "readPress exception: " and ends the click.
                // Steps finished before it stay done, so the icon may already be swapped when no
                // request was sent.
                try {
                   // With no current article the tap does nothing.
                   if (InoReaderApp.appState.currentArticle != null) {
                       Drawable readDrawable;
                       // The icon is picked from the flag before it flips, so the button shows the
                       // state the article is about to enter.
                       if (InoReaderApp.appState.currentArticle.category_readed != 0) {
                           readDrawable = ArticleMenuListener.this.activity.getResources().getDrawable(2131166142);
                           // mutate() gives this drawable its own state, so the color filter does
                           // not tint other users of the same resource.
                           readDrawable.mutate().setColorFilter(ThemeColors.buttonColors[ThemeColors.currentTheme], PorterDuff.Mode.SRC_IN);
                           ArticleMenuListener.this.activity.readButton.setCompoundDrawablesWithIntrinsicBounds(null, readDrawable, null, null);
                       } else {
                           readDrawable = ArticleMenuListener.this.activity.getResources().getDrawable(2131165997);
                           readDrawable.mutate().setColorFilter(ThemeColors.buttonColors[ThemeColors.currentTheme], PorterDuff.Mode.SRC_IN);
                           ArticleMenuListener.this.activity.readButton.setCompoundDrawablesWithIntrinsicBounds(null, readDrawable, null, null);
                       }
                       // markedAsUnread becomes true exactly when this tap takes a read article
                       // back to unread.
                       InoReaderApp.appState.currentArticle.markedAsUnread = InoReaderApp.appState.currentArticle.category_readed != 0;
                       // Any nonzero value becomes 0 and 0 becomes 1, e.g. 1 gives 0, 2 gives 0, 0
                       // gives 1.
                       InoReaderApp.appState.currentArticle.category_readed = InoReaderApp.appState.currentArticle.category_readed == 0 ? 1 : 0;
                       ArrayList<NameValuePair> postParams = new ArrayList();
                       // The verb follows the new value: 1 sends "a" to add the read tag, 0 sends
                       // "r" to remove it. Example: a read article (1) flips to 0, gets
                       // markedAsUnread true, sends "r", and then incrementUnread(-1) runs.
                       postParams.add(new NameValuePair(InoReaderApp.appState.currentArticle.category_readed == 0 ? "r" : "a", "user/-/state/com.google/read"));
                       postParams.add(new NameValuePair("i", Long.toString(InoReaderApp.appState.currentArticle.id)));
                       ReaderUtils.editTag(-1, "", postParams);
                       // Unread totals move with the new state: newly read decrements and newly
                       // unread increments, before the count for currentArticleId is fetched.
                       if (InoReaderApp.appState.currentArticle.category_readed != 0) {
                           InoReaderApp.appState.decrementUnread(-1);
                       } else {
                           InoReaderApp.appState.incrementUnread(-1);
                       }
                       InoReaderApp.appState.getUnreadCount(InoReaderApp.appState.currentArticleId);
                   }
                } catch (Exception e2) {
                    ErrorLogger.logError(e2, new StringBuilder("readPress exception: "), "INOREADER");
                }
                return;
            case 3:
                // Unlike the read toggle, this branch neither checks currentArticle for null nor
                // logs; any exception, a missing article included, is swallowed.
                try {
                    Drawable starDrawable;
                    // The icon is picked before the flip to match the state after it. A starred
                    // article gets an icon tinted with the theme's button color. An unstarred one
                    // gets the other icon, tinted with the theme's yellow color.
                    if (InoReaderApp.appState.currentArticle.category_fav != 0) {
                        starDrawable = ArticleMenuListener.this.activity.getResources().getDrawable(2131165999);
                        starDrawable.mutate().setColorFilter(ThemeColors.buttonColors[ThemeColors.currentTheme], PorterDuff.Mode.SRC_IN);
                        ArticleMenuListener.this.activity.starButton.setCompoundDrawablesWithIntrinsicBounds(null, starDrawable, null, null);
                    } else {
                        starDrawable = ArticleMenuListener.this.activity.getResources().getDrawable(2131166173);
                        starDrawable.mutate().setColorFilter(ThemeColors.yellowColors[ThemeColors.currentTheme], PorterDuff.Mode.SRC_IN);
                        ArticleMenuListener.this.activity.starButton.setCompoundDrawablesWithIntrinsicBounds(null, starDrawable, null, null);
                    }
                    // Same 0/1 flip as the read flag; the new value picks "a" or "r" for the
                    // starred tag below.
                    InoReaderApp.appState.currentArticle.category_fav = InoReaderApp.appState.currentArticle.category_fav == 0 ? 1 : 0;
                    ArrayList<NameValuePair> postParams = new ArrayList();
                    postParams.add(new NameValuePair(InoReaderApp.appState.currentArticle.category_fav == 0 ? "r" : "a", "user/-/state/com.google/starred"));
                    postParams.add(new NameValuePair("i", Long.toString(InoReaderApp.appState.currentArticle.id)));
                    ReaderUtils.editTag(-1, "", postParams);
                } catch (Exception e3) {
                }
                return;
            case 4:
                // Collects the tag entries of subscriptionList, meaning those whose label contains
                // "/label/" and whose thumbnail equals "tag".
                ArrayList<InoCategory> tagList = new ArrayList();
                tagList.clear();
                for (int i2 = 0; i2 < InoReaderApp.appState.subscriptionList.size(); i2++) {
                    if (InoReaderApp.appState.subscriptionList.get(i2).label.contains("/label/") && InoReaderApp.appState.subscriptionList.get(i2).thumbnail.equals("tag")) {
                        // Fields are mapped across, not copied by name: the subscription's label
                        // becomes the category id, its link the category label, and its priority
                        // the unread count.
                        InoCategory category = new InoCategory();
                        category.id = InoReaderApp.appState.subscriptionList.get(i2).label;
                        category.label = InoReaderApp.appState.subscriptionList.get(i2).link;
                        category.unread_count = InoReaderApp.appState.subscriptionList.get(i2).priority;
                        // selected is true when any of the current article's categories has a
                        // label equal to this tag's label, which is the subscription link. No try
                        // guards this branch, so a null currentArticle throws out of onClick once
                        // a tag entry matches.
                        boolean found = false;
                        Iterator it = InoReaderApp.appState.currentArticle.inoCategories.iterator();
                        while (it.hasNext()) {
                            if (((InoCategory) it.next()).label.equals(category.label)) {
                                found = true;
                                break;
                            }
                        }
                        category.selected = found;
                        tagList.add(category);
                    }
                }
                // Sorted by MultiComparator with mode 16 before the adapter sees the list.
                Collections.sort(tagList, new MultiComparator(16));
                ListView itemsList;
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                    ArticleMenuListener.this.activity.isInMultiWindowMode();
                }
                // Window animation and dim amount are set on the window before show().
                final Dialog dialog = new Dialog(ArticleMenuListener.this.activity.dialogContext, R.style.full_screen_dialog);
                dialog.getWindow().getAttributes().windowAnimations = R.style.BottomDialogAnimation;
                dialog.getWindow().setDimAmount(0.5f);
                // FEATURE_NO_TITLE must be requested before setContentView.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.items_menu);
                dialog.show();
                // Size and position are set after show(). A copy of the current attributes is made
                // full width and height with gravity BOTTOM, then written back.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                lp.gravity = Gravity.BOTTOM;
                dialog.getWindow().setAttributes(lp);
                // The wrapper is passed with the surface color to ViewUtils2, and the views cast
                // from the results are tinted with the surface text color.
                LinearLayout wrapperLayout = dialog.findViewById(R.id.ll_menu_wrapper);
                ((ImageView) ViewUtils2.setLayoutColorAndFindView(ThemeColors.surfaceColors[ThemeColors.currentTheme], wrapperLayout, dialog, R.id.items_close_ico)).setColorFilter(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                ((TextView) ViewUtils2.setTextColorAndFindDialogView(ThemeColors.surfaceTextColors[ThemeColors.currentTheme], ((TextView) dialog.findViewById(R.id.title_main_text)), dialog, R.id.title_sub_text)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                // On tablets both titles get fixed sizes, 16 and 11 sp.
                if (InoReaderApp.isTablet) {
                    ((TextView) dialog.findViewById(R.id.title_main_text)).setTextSize(16.0f);
                    ((TextView) dialog.findViewById(R.id.title_sub_text)).setTextSize(11.0f);
                }
                // The separator is passed with the scrim color, and the result is taken as the
                // main title.
                LinearLayout separatorLayout = dialog.findViewById(R.id.ll_separator);
                TextView mainTitle = (TextView) ViewUtils2.setLayoutColorAndFindView(ThemeColors.scrimColors[ThemeColors.currentTheme], separatorLayout, dialog, R.id.title_main_text);
                TextView subTitle = dialog.findViewById(R.id.title_sub_text);
                mainTitle.setText("Tags");
                // The subtitle counts every collected tag, selected or not, e.g. 3 tags give "3
                // Tags".
                subTitle.setText(tagList.size() + " Tags");
                itemsList = dialog.findViewById(R.id.list_items);
                // One tagList object goes to the adapter, the item-click handler, the dismiss
                // listener and the add icon's listener, so all four work on the same list. The
                // adapter and the click handler both take mode 7.
                ItemListAdapter2 itemsAdapter = new ItemListAdapter2(ArticleMenuListener.this.activity, tagList, 7);
                itemsList.setAdapter(itemsAdapter);
                itemsList.setOnItemClickListener(new ItemClickHandler(tagList, itemsAdapter, 7));
                ((RelativeLayout) dialog.findViewById(R.id.rl_title)).setOnClickListener(new DialogClickListener5(dialog, 1));
                // DismissActionListener with mode 4 gets the list on every dismissal of the
                // dialog, whatever closes it.
                dialog.setOnDismissListener(new DismissActionListener(ArticleMenuListener.this.activity, 4, tagList));
                ((ImageView) dialog.findViewById(R.id.items_add_ico)).setOnClickListener(new NewItemClickListener(ArticleMenuListener.this.activity, tagList, itemsAdapter, itemsList, subTitle, dialog, 4));
                return;
            case 6:
                // A tap on the top bar scrolls the article back to its top over 400 ms.
                if (activity.articleHelper != null && activity.articleHelper.webView != null) {
                    // The animator sets the WebView's scrollY by property name, from its current
                    // offset down to 0. From 1200 px the value reaches 0 at 400 ms, using the
                    // animator's default easing.
                    ObjectAnimator animator = ObjectAnimator.ofInt(activity.articleHelper.webView, "scrollY", activity.articleHelper.webView.getScrollY(), 0);
                    animator.setDuration(400L);
                    animator.start();
                }
                return;
            // Mode 5 and every unlisted value open the "more" menu. currentArticle must be
            // non-null here, since it is read after show() with no check.
            default:
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                    ArticleMenuListener.this.activity.isInMultiWindowMode();
                }
                // The "more" menu. Here gravity BOTTOM is set on the live attributes before
                // setContentView and show(), not through a copied LayoutParams as in the tag
                // dialog.
                final Dialog dialog3 = new Dialog(ArticleMenuListener.this.activity.dialogContext, R.style.full_screen_dialog);
                dialog3.getWindow().getAttributes().windowAnimations = R.style.BottomDialogAnimation;
                dialog3.getWindow().setDimAmount(0.5f);
                dialog3.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog3.getWindow().getAttributes().gravity = Gravity.BOTTOM;
                dialog3.setContentView(R.layout.more_menu);
                dialog3.show();
                LinearLayout menuWrapper = dialog3.findViewById(R.id.ll_menu_wrapper);
                TextView text;
               // The menu wrapper is passed with the surface color, and the view cast from the
               // result is the broadcast row.
               LinearLayout broadcastLayout = (LinearLayout) ViewUtils2.setLayoutColorAndFindView(ThemeColors.surfaceColors[ThemeColors.currentTheme], menuWrapper, dialog3, R.id.ll_broadcast);
                LinearLayout discussionLayout = dialog3.findViewById(R.id.ll_discussion);
                LinearLayout upvoteLayout = dialog3.findViewById(R.id.ll_upvote);
                // The broadcast and discussion rows get the primary color at alpha 0.1 as
                // background. The upvote row gets the same color as its pressed background.
                ViewUtils2.applyLayoutBackground(ThemeColors.primaryColors[ThemeColors.currentTheme], 0.1f, broadcastLayout);
                ViewUtils2.applyLayoutBackground(ThemeColors.primaryColors[ThemeColors.currentTheme], 0.1f, discussionLayout);
                ThemeColors.setPressedBackground(upvoteLayout, ThemeColors.withAlpha(ThemeColors.primaryColors[ThemeColors.currentTheme], 0.1f));
                ((ImageView) dialog3.findViewById(R.id.more_close_ico)).setColorFilter(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                // Each call takes the text view from the call before, and its result is the next
                // view passed on. The last result, cast to LinearLayout, is the separator, which
                // then gets the scrim color.
                text = (TextView) ViewUtils2.setTextColorAndFindDialogView(ThemeColors.surfaceTextColors[ThemeColors.currentTheme], ((TextView) dialog3.findViewById(R.id.tv_more_options)), dialog3, R.id.tv_broadcast);
                text = (TextView) ViewUtils2.setTextColorAndFindDialogView(ThemeColors.surfaceTextColors[ThemeColors.currentTheme], text, dialog3, R.id.tv_discussion);
                text = (TextView) ViewUtils2.setTextColorAndFindDialogView(ThemeColors.surfaceTextColors[ThemeColors.currentTheme], text, dialog3, R.id.tv_discussion_count);
                text = (TextView) ViewUtils2.setTextColorAndFindDialogView(ThemeColors.surfaceTextColors[ThemeColors.currentTheme], text, dialog3, R.id.tv_upvote);
                text = (TextView) ViewUtils2.setTextColorAndFindDialogView(ThemeColors.surfaceTextColors[ThemeColors.currentTheme], text, dialog3, R.id.tv_upvote_count);
                LinearLayout separator = (LinearLayout) ViewUtils2.setTextColorAndFindDialogView(ThemeColors.surfaceTextColors[ThemeColors.currentTheme], text, dialog3, R.id.ll_separator);
                separator.setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme]);
                if (InoReaderApp.isTablet) {
                    ((TextView) dialog3.findViewById(R.id.tv_more_options)).setTextSize(16.0f);
                }
                // A nonzero broadcast flag shows the broadcasted icon and label, otherwise the
                // broadcast ones; i keeps only the icon id.
                if (InoReaderApp.appState.currentArticle.category_broadcasted != 0) {
                    i = R.id.broadcast_ico;
                    ((ImageView) dialog3.findViewById(i)).setImageDrawable(ArticleMenuListener.this.activity.getResources().getDrawable(2131166017));
                    ((TextView) dialog3.findViewById(R.id.tv_broadcast)).setText(ArticleMenuListener.this.activity.getResources().getString(R.string.social_broadcasted_button));
                } else {
                    i = R.id.broadcast_ico;
                    ((ImageView) dialog3.findViewById(i)).setImageDrawable(ArticleMenuListener.this.activity.getResources().getDrawable(2131166016));
                    ((TextView) dialog3.findViewById(R.id.tv_broadcast)).setText(ArticleMenuListener.this.activity.getResources().getString(R.string.social_broadcast_button));
                }
                // The liked flag picks the upvote icon and label the same way.
                if (InoReaderApp.appState.currentArticle.category_liked != 0) {
                    i = R.id.upvote_ico;
                    ((ImageView) dialog3.findViewById(i)).setImageDrawable(ArticleMenuListener.this.activity.getResources().getDrawable(2131166289));
                    ((TextView) dialog3.findViewById(R.id.tv_upvote)).setText(ArticleMenuListener.this.activity.getResources().getString(R.string.social_liked_button));
                } else {
                    i = R.id.upvote_ico;
                    ((ImageView) dialog3.findViewById(i)).setImageDrawable(ArticleMenuListener.this.activity.getResources().getDrawable(2131166288));
                    ((TextView) dialog3.findViewById(R.id.tv_upvote)).setText(ArticleMenuListener.this.activity.getResources().getString(R.string.social_like_button));
                }
                // A count badge is shown only for a positive count, otherwise it is GONE. The badge is an oval with a 1dp
                // stroke: density 2.0 gives 2px, and density 1.5 truncates to 1px.
                if (InoReaderApp.appState.currentArticle.likesCount > 0) {
                    i = R.id.tv_upvote_count;
                    ((TextView) dialog3.findViewById(i)).setVisibility(View.VISIBLE);
                    ((TextView) dialog3.findViewById(i)).setText("" + InoReaderApp.appState.currentArticle.likesCount);
                    GradientDrawable gradientDrawable2 = new GradientDrawable();
                    gradientDrawable2.setShape(GradientDrawable.OVAL);
                    gradientDrawable2.setColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
                    gradientDrawable2.setStroke((int) (1.0f * ArticleMenuListener.this.activity.getResources().getDisplayMetrics().density), ThemeColors.scrimColors[ThemeColors.currentTheme]);
                    ((TextView) dialog3.findViewById(R.id.tv_upvote_count)).setBackground(gradientDrawable2);
                } else {
                    ((TextView) dialog3.findViewById(R.id.tv_upvote_count)).setVisibility(View.GONE);
                }
                // The comment count badge follows the same rule as the likes badge.
                if (InoReaderApp.appState.currentArticle.commentsCount > 0) {
                    ((TextView) dialog3.findViewById(R.id.tv_discussion_count)).setVisibility(View.VISIBLE);
                    ((TextView) dialog3.findViewById(R.id.tv_discussion_count)).setText(new StringBuilder().append("").append(InoReaderApp.appState.currentArticle.commentsCount).toString());
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setShape(GradientDrawable.OVAL);
                    gradientDrawable.setColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
                    gradientDrawable.setStroke((int) (ArticleMenuListener.this.activity.getResources().getDisplayMetrics().density * 1.0f), ThemeColors.scrimColors[ThemeColors.currentTheme]);
                    ((TextView) dialog3.findViewById(R.id.tv_discussion_count)).setBackground(gradientDrawable);
                } else {
                    ((TextView) dialog3.findViewById(R.id.tv_discussion_count)).setVisibility(View.GONE);
                }
                ((LinearLayout) dialog3.findViewById(R.id.ll_title)).setOnClickListener(new DialogClickListener5(dialog3, 2));
                // All three rows use SinglePageMenuClickListener with the dialog, told apart by
                // mode: 0 broadcast, 1 discussion, 2 upvote.
                broadcastLayout.setOnClickListener(new SinglePageMenuClickListener(ArticleMenuListener.this.activity, dialog3, 0));
                discussionLayout.setOnClickListener(new SinglePageMenuClickListener(ArticleMenuListener.this.activity, dialog3, 1));
                upvoteLayout.setOnClickListener(new SinglePageMenuClickListener(ArticleMenuListener.this.activity, dialog3, 2));
                return;
        }
    }
}
