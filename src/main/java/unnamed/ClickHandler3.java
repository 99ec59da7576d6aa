/*
 * Handles clicks in the rules list of the RulesFragment held by the owner adapter. Mode 0 handles
 * a row click, and any other mode handles the row's more button. Both read the row position from
 * the clicked view's Integer tag, and both do nothing unless ErrorLogger.isActive accepts the
 * fragment. A row click while the more menu is visible only hides the menu. Otherwise it stores
 * the position in app state and swaps in a RuleInfoFragment. The more button moves the fragment's
 * more menu beside the clicked row.
 */
package unnamed;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import android.view.View;
import android.widget.RelativeLayout;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.listviews.InoListView;

public final class ClickHandler3 implements View.OnClickListener {
   public final int mode;
   public final MultiModeListAdapter owner;

   public ClickHandler3(MultiModeListAdapter owner, int mode) {
      this.mode = mode;
      this.owner = owner;
   }

   @Override
   public final void onClick(View view) {
      int mode = this.mode;
      MultiModeListAdapter owner = this.owner;
      if (mode != 0) {
         RulesFragment fragment = (RulesFragment)owner.host;
         if (ErrorLogger.isActive(fragment)) {
            Integer tag = (Integer)view.getTag();
            int position = tag;
            StringBuilder message = new StringBuilder();
            message.append("moreClick ");
            message.append(position);
            Logger2.log("INOREADER", message.toString());
            InoListView list = fragment.rulesList;
            int firstVisible = list.getFirstVisiblePosition();
            // With the first visible row at 10 and 5 children, lastVisible is 14, so position 12
            // maps to child index 2. A row scrolled off screen has no child, and no menu is shown.
            int lastVisible = list.getChildCount() + firstVisible - 1;
            View child = null;
            if (firstVisible <= position && position <= lastVisible) {
               child = list.getChildAt(position - firstVisible);
            }

            if (child != null) {
               float y = child.getY();
               RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)fragment.moreMenu.getLayoutParams();
               // The top margin puts the menu 40dp below the row's top edge; the right margin
               // keeps it 12dp from the edge.
               params.setMargins(0, AppUtils2.dpToPx(40.0F) + (int)y, AppUtils2.dpToPx(12.0F), 0);
               fragment.moreMenu.setLayoutParams(params);
               // The menu carries the row's tag so its actions know which rule they apply to.
               fragment.moreMenu.setTag(tag);
               // The fade-in runs only when the menu was hidden, so a repeat
               // click just moves it.
               if (fragment.moreMenu.getVisibility() != View.VISIBLE) {
                  fragment.moreMenu.setVisibility(View.VISIBLE);
                  fragment.moreMenu.setAlpha(0.0F);
                  fragment.moreMenu.animate().alpha(1.0F).setDuration(150L).setListener(null);
               }
            }

         }
      } else {
         RulesFragment fragment = (RulesFragment)owner.host;
         if (ErrorLogger.isActive(fragment)) {
            int position = (Integer)view.getTag();
            StringBuilder message = new StringBuilder();
            message.append("itemClick ");
            message.append(position);
            Logger2.log("INOREADER", message.toString());
            if (fragment.moreMenu.getVisibility() == View.VISIBLE) {
               fragment.hideMoreMenu();
            } else {
               // The selected position goes into shared app state; the new fragment is created
               // with no arguments.
               InoReaderApp.appState.selectedFeedIndex = position;
               RuleInfoFragment ruleInfo = new RuleInfoFragment();
               FragmentManager registry = fragment.getActivity().getSupportFragmentManager();
               FragmentTransaction transaction = registry.beginTransaction();
               // The new fragment slides in from the right while the rules list slides out left.
               transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
               transaction.replace(R.id.fragment_frame, ruleInfo);
               transaction.commit();
            }
         }

      }
   }
}
