/*
 * Handles clicks on an article page's action buttons, picking the action from an id fixed when the
 * listener is built. Most ids forward to the owning `PageFragment`. Ids 3 and 4 move the shared
 * selected index and the pager together. Id 2 builds a bottom "more" dialog. The dialog is colored
 * from `ThemeColors` arrays indexed by the current theme, reflects the selected article's
 * broadcast and like state and its counts, and hands each row to `MoreMenuClickListener`. Id 7
 * shares the article, and any id outside 0 to 7 opens the tags menu.
 */
package unnamed;

import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;

public final class ArticleActionClickListener implements View.OnClickListener {
   /**
    * Selects the branch in `onClick`.
    */
   public final int actionId;
   /**
    * The page fragment that every action reads from or acts on.
    */
   public final PageFragment host;

   public ArticleActionClickListener(final PageFragment page, final int id) {
      this.actionId = id;
      this.host = page;
   }

   @Override
   public final void onClick(final View view) {
      switch (this.actionId) {
         case 0:
            this.host.toggleRead();
            return;
         case 1:
            this.host.toggleStar();
            return;
         case 2: {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N && this.host.getActivity() != null)
               this.host.getActivity().isInMultiWindowMode();

            // The dialog uses the full-screen style, bottom animations, 50% dimming and bottom
            // gravity, so it shows as a sheet at the bottom of the screen. `requestWindowFeature`
            // must come before `setContentView`, or Android throws.
            Dialog dialog = new Dialog(this.host.activity, R.style.full_screen_dialog);
            dialog.getWindow().getAttributes().windowAnimations = R.style.BottomDialogAnimation;
            dialog.getWindow().setDimAmount(0.5F);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
            dialog.setContentView(R.layout.more_menu);
            dialog.show();
            LinearLayout menuWrapper = (LinearLayout) dialog.findViewById(R.id.ll_menu_wrapper);

            // Every theme array here is indexed by `ThemeColors.currentTheme`, which must be a
            // valid index into each array.
            Integer[] backgroundColors = ThemeColors.surfaceColors;
            LinearLayout broadcastItem = (LinearLayout) ViewUtils2.setLayoutColorAndFindView(backgroundColors[ThemeColors.currentTheme], menuWrapper, dialog, R.id.ll_broadcast);
            LinearLayout discussionItem = (LinearLayout) dialog.findViewById(R.id.ll_discussion);
            LinearLayout upvoteItem = (LinearLayout) dialog.findViewById(R.id.ll_upvote);
            Integer[] pressedColors = ThemeColors.surfaceTextColors;
            // The broadcast and discussion rows get a background built from the text color at
            // 0.1F. The upvote row gets a rounded background built from the same inputs.
            ViewUtils2.applyLayoutBackground(pressedColors[ThemeColors.currentTheme], 0.1F, broadcastItem);
            ViewUtils2.applyLayoutBackground(pressedColors[ThemeColors.currentTheme], 0.1F, discussionItem);
            ThemeColors.applyBackground(upvoteItem, ThemeColors.createRoundedBackground(pressedColors[ThemeColors.currentTheme], 0.1F));

            ImageView closeIcon = (ImageView) dialog.findViewById(R.id.more_close_ico);
            Integer[] textColors = ThemeColors.surfaceTextColors;
            closeIcon.setColorFilter(textColors[ThemeColors.currentTheme].intValue());
            TextView moreOptionsText = (TextView) dialog.findViewById(R.id.tv_more_options);
            // Each call receives the view returned by the previous one, together with the dialog
            // and the next id. Its result feeds the following call, ending at the separator
            // layout.
            TextView broadcastText = (TextView) ViewUtils2.setTextColorAndFindDialogView(textColors[ThemeColors.currentTheme], moreOptionsText, dialog, R.id.tv_broadcast);
            TextView discussionText = (TextView) ViewUtils2.setTextColorAndFindDialogView(textColors[ThemeColors.currentTheme], broadcastText, dialog, R.id.tv_discussion);
            TextView discussionCountText = (TextView) ViewUtils2.setTextColorAndFindDialogView(textColors[ThemeColors.currentTheme], discussionText, dialog, R.id.tv_discussion_count);
            TextView upvoteText = (TextView) ViewUtils2.setTextColorAndFindDialogView(textColors[ThemeColors.currentTheme], discussionCountText, dialog, R.id.tv_upvote);
            TextView upvoteCountText = (TextView) ViewUtils2.setTextColorAndFindDialogView(textColors[ThemeColors.currentTheme], upvoteText, dialog, R.id.tv_upvote_count);
            LinearLayout separator = (LinearLayout) ViewUtils2.setTextColorAndFindDialogView(textColors[ThemeColors.currentTheme], upvoteCountText, dialog, R.id.ll_separator);
            Integer[] borderColors = ThemeColors.borderColors;
            separator.setBackgroundColor(borderColors[ThemeColors.currentTheme]);
            if (InoReaderApp.isTablet) {
               ((TextView) dialog.findViewById(R.id.tv_more_options)).setTextSize(16.0F);
            }

            // The selected article is `articleList.get(selectedIndex)`, so `selectedIndex` must be
            // in range or `get` throws. A non-zero flag picks the "broadcasted" icon and label.
            if (InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).category_broadcasted != 0) {
               ((ImageView) dialog.findViewById(R.id.broadcast_ico)).setImageDrawable(this.host.getActivity().getResources().getDrawable(2131166017));
               ((TextView) dialog.findViewById(R.id.tv_broadcast)).setText(this.host.getActivity().getResources().getString(R.string.social_broadcasted_button));
            } else {
               ((ImageView) dialog.findViewById(R.id.broadcast_ico)).setImageDrawable(this.host.getActivity().getResources().getDrawable(2131166016));
               ((TextView) dialog.findViewById(R.id.tv_broadcast)).setText(this.host.getActivity().getResources().getString(R.string.social_broadcast_button));
            }

            // A non-zero `category_liked` shows the "liked" icon and label, and zero shows "like".
            if (InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).category_liked != 0) {
               ((ImageView) dialog.findViewById(R.id.upvote_ico)).setImageDrawable(this.host.getActivity().getResources().getDrawable(2131166289));
               ((TextView) dialog.findViewById(R.id.tv_upvote)).setText(this.host.getActivity().getResources().getString(R.string.social_liked_button));
            } else {
               ((ImageView) dialog.findViewById(R.id.upvote_ico)).setImageDrawable(this.host.getActivity().getResources().getDrawable(2131166288));
               ((TextView) dialog.findViewById(R.id.tv_upvote)).setText(this.host.getActivity().getResources().getString(R.string.social_like_button));
            }

            int strokeWidth;
            // The badge shows only for a positive count, so 0 hides it with `GONE`. The 1dp border
            // is truncated to whole pixels: density 2.75 gives 2 px, and density 0.75 gives 0,
            // which means no border.
            if (InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).likesCount > 0) {
               ((TextView) dialog.findViewById(R.id.tv_upvote_count)).setVisibility(View.VISIBLE);
               ((TextView) dialog.findViewById(R.id.tv_upvote_count)).setText("" + InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).likesCount);
               GradientDrawable drawable = new GradientDrawable();
               drawable.setShape(GradientDrawable.OVAL);
               drawable.setColor(backgroundColors[ThemeColors.currentTheme].intValue());
               strokeWidth = (int) (this.host.getActivity().getResources().getDisplayMetrics().density * 1.0F);
               drawable.setStroke(strokeWidth, borderColors[ThemeColors.currentTheme].intValue());
               ((TextView) dialog.findViewById(R.id.tv_upvote_count)).setBackground(drawable);
            } else {
               ((TextView) dialog.findViewById(R.id.tv_upvote_count)).setVisibility(View.GONE);
            }

            // The discussion badge follows the same rule, using `commentsCount`.
            if (InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).commentsCount > 0) {
               ((TextView) dialog.findViewById(R.id.tv_discussion_count)).setVisibility(View.VISIBLE);
               ((TextView) dialog.findViewById(R.id.tv_discussion_count)).setText("" + InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).commentsCount);
               GradientDrawable countDrawable = new GradientDrawable();
               countDrawable.setShape(GradientDrawable.OVAL);
               countDrawable.setColor(backgroundColors[ThemeColors.currentTheme].intValue());
               strokeWidth = (int) (this.host.getActivity().getResources().getDisplayMetrics().density * 1.0F);
               countDrawable.setStroke(strokeWidth, borderColors[ThemeColors.currentTheme].intValue());
               ((TextView) dialog.findViewById(R.id.tv_discussion_count)).setBackground(countDrawable);
            } else {
               ((TextView) dialog.findViewById(R.id.tv_discussion_count)).setVisibility(View.GONE);
            }

            ((LinearLayout) dialog.findViewById(R.id.ll_title)).setOnClickListener(new DialogButtonClickListener(dialog, 23));
            // The three rows share the dialog and are told apart by ids 0, 1 and 2. The title row
            // uses `DialogButtonClickListener` with id 23.
            broadcastItem.setOnClickListener(new MoreMenuClickListener(this.host, dialog, 0));
            discussionItem.setOnClickListener(new MoreMenuClickListener(this.host, dialog, 1));
            upvoteItem.setOnClickListener(new MoreMenuClickListener(this.host, dialog, 2));
            return;
         }
         case 3: {
            // Step back to the previous article, if any
            int index = InoReaderApp.appState.selectedIndex;
            // At index 0 nothing moves. Otherwise the shared index drops first, for example from 3
            // to 2, and the pager then animates to that same value.
            if (index > 0) {
               InoReaderApp.appState.selectedIndex = index - 1;
               index = InoReaderApp.appState.selectedIndex;
               this.host.contentPager.setCurrentItem(index, true);
            }
            return;
         }
         case 4: {
            // Advance to the next article, if any
            if (InoReaderApp.appState.selectedIndex < InoReaderApp.appState.articleList.size() - 1) {
               int index = ++InoReaderApp.appState.selectedIndex;
               this.host.contentPager.setCurrentItem(index, true);
            }
            return;
         }
         case 5:
            this.host.scrollToTop();
            return;
         case 6:
            // Back is sent to the activity with a null event.
            this.host.getActivity().onKeyUp(KeyEvent.KEYCODE_BACK, null);
            return;
         case 7:
            // When default sharing is on, the session shares the article directly. Otherwise the
            // page's own share menu opens.
            if (InoReaderApp.settings.defaultSharing)
               InoReaderApp.appState.shareArticle(this.host.getActivity());
            else
               try {
                  // Any exception thrown while opening the share menu is logged, and the click
                  // then does nothing.
                  this.host.showShareMenu();
               } catch (Exception e) {
                  Log.e("ArticleActionClickListener", "Could not open share menu", e);
               }
            return;
         default:
            // Reached for every id other than 0 through 7.
            this.host.showTagsMenu();
            return;
      }
   }
}
