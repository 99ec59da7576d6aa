/*
 * A ListView adapter whose mode, fixed in the constructor, picks one of four row kinds: 0 is a
 * duplicate-filter history log, 1 is filter rules with an on/off toggle, 2 is tags with totals and
 * a pin, and any other value is a subscriber list under a header row. getCount, getItem, getItemId
 * and getView all switch on mode, and getCount adds a placeholder row for an empty log or a header
 * row for users so that positions line up with the row builders. Each builder inflates a new row
 * and colors it from ThemeColors arrays indexed by the current theme. In the interactive modes
 * each clickable view gets an item index as its tag. A failure inside a builder's try is logged,
 * and an empty row is returned in its place.
 */
package unnamed;

import androidx.fragment.app.Fragment;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.info.InfoActivity;
import com.obroto.inoreader.jellytogglebutton.JellyToggleButton;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public final class MultiModeListAdapter extends BaseAdapter {
   /**
    * The owner must assign this before any row is built, because the constructor sets only mode
    * and every builder inflates through it.
    */
   public LayoutInflater inflater;
   /**
    * The element type depends on mode: StatsHolder for the log, FilterRule for rules, ArticleState
    * for tags and ArticleLoader for users. The owner must assign it before getCount is called.
    */
   public Vector items;
   /**
    * The owning screen, cast per mode to InfoActivity (0), RulesFragment (1), DialogContext (2) or
    * UserListFragment (other) for string and resource lookups, so it must match the mode.
    */
   public Object host;
   /**
    * Final, so one adapter instance serves a single list type for its whole life.
    */
   public final int mode;

   public MultiModeListAdapter(int mode) {
      this.mode = mode;
   }

   // Short relative age of the entry at the given position ("now", "5m", "3h", "2d", "1w" or month and year)
   public String formatAge(int position) {
      Vector items = this.items;
      if (position >= items.size()) {
         return "";
      }
      // count is read as seconds since the epoch and scaled to milliseconds.
      double timestampMillis = ((StatsHolder) items.get(position)).count * 1000L;
      long now = (long) (double) System.currentTimeMillis();
      long then = (long) timestampMillis;
      // Whole minutes elapsed, truncated toward zero. A timestamp in the future gives a negative
      // value and so reads as "now".
      long minutes = (now - then) / 60000L;
      if (minutes < 2L) {
         return "now";
      }
      if (minutes < 60L) {
         return minutes + "m";
      }
      if (minutes >= 60L && minutes < 1440L) {
         return (minutes / 60L) + "h";
      }
      // Days below one week are floored: 3000 minutes is 3000 / 1440 = 2, giving "2d".
      if (minutes >= 1440L && minutes < 10080L) {
         return (minutes / 1440L) + "d";
      }
      if (minutes >= 10080L && minutes < 50400L) {
         // Weeks are rounded with a 0.33 bias, so partial weeks round up early. For example, 20000
         // minutes is 1.98 + 0.33 = 2.31, giving "2w", and 45000 minutes is 4.46 + 0.33 = 4.79,
         // giving "5w".
         return Math.round(minutes / 10080.0F + 0.33) + "w";
      }
      // From 50400 minutes (35 days) on, the absolute month and year are shown instead, formatted
      // in the default locale.
      if (minutes >= 50400L) {
         Date date = new Date(then);
         return new SimpleDateFormat("MMM yyyy").format(date);
      }
      return "";
   }

   /**
    * Builds a filter-rule row with its name, match-type label, matched item title, today's match
    * count and a toggle that mirrors ruleState. convertView and parent are not read, and a new row
    * is inflated on every call.
    */
   private View getViewForFilterRule(int position, View convertView, ViewGroup parent) {
      LayoutInflater inflater = this.inflater;
      View view;
      try {
         FilterRule rule = (FilterRule) this.items.get(position);
         view = inflater.inflate(R.layout.item_list_rule, null);
         view.setBackgroundColor(ThemeColors.translucentGrayColors[ThemeColors.currentTheme]);
         ((RelativeLayout) view.findViewById(R.id.rule_content)).setTag(Integer.valueOf(position));
         // The row index goes into the tag of the body, the more icon and the toggle. Their
         // listeners are built on this adapter with codes 0 (body), 1 (more icon) and 11 (toggle
         // state change).
         View content = (RelativeLayout) view.findViewById(R.id.rule_content);
         Integer[] surfaceColors = ThemeColors.surfaceColors;
         content.setBackgroundColor(surfaceColors[ThemeColors.currentTheme]);
         ThemeColors.setPressedBackground(
            (RelativeLayout) view.findViewById(R.id.rule_content),
            ThemeColors.translucentGrayColors[ThemeColors.currentTheme],
            surfaceColors[ThemeColors.currentTheme]
         );
         ((RelativeLayout) view.findViewById(R.id.rule_content)).setOnClickListener(new ClickHandler3(this, 0));
         ImageView ruleIcon = (ImageView) view.findViewById(R.id.icon_rule);
         Integer[] textColors = ThemeColors.surfaceTextColors;
         ruleIcon.setColorFilter(textColors[ThemeColors.currentTheme].intValue());
         ((ImageView) view.findViewById(R.id.icon_more)).setColorFilter(textColors[ThemeColors.currentTheme].intValue());
         ((ImageView) view.findViewById(R.id.icon_more)).setTag(Integer.valueOf(position));
         ((ImageView) view.findViewById(R.id.icon_more)).setOnClickListener(new ClickHandler3(this, 1));
         ((TextView) view.findViewById(R.id.text_rule_title)).setTextColor(textColors[ThemeColors.currentTheme].intValue());
         ((TextView) view.findViewById(R.id.text_rule_title)).setText(rule.name);
         ((TextView) view.findViewById(R.id.text_rule_match)).setTextColor(textColors[ThemeColors.currentTheme].intValue());
         ((TextView) view.findViewById(R.id.text_rule_match))
            .setText((CharSequence) InoReaderApp.appState.notificationLabels.get(rule.filterType));
         ((TextView) view.findViewById(R.id.text_match_name)).setTextColor(textColors[ThemeColors.currentTheme].intValue());
         ((TextView) view.findViewById(R.id.text_match_name)).setText((String) rule.filter.title);
         // The host is cast to RulesFragment only here, inside the try, so a host of another type
         // is caught below and yields an empty row.
         TextView matchesToday = (TextView) view.findViewById(R.id.text_matches_today);
         Integer[] mutedColors = ThemeColors.mutedColors;
         matchesToday.setTextColor(mutedColors[ThemeColors.currentTheme].intValue());
         ((TextView) view.findViewById(R.id.text_matches_today))
            .setText(((RulesFragment) this.host).getString(R.string.text_matches_today) + " " + rule.todayMatches);
         ((ImageView) view.findViewById(R.id.icon_lock)).setColorFilter(mutedColors[ThemeColors.currentTheme].intValue());
         JellyToggleButton button = (JellyToggleButton) view.findViewById(R.id.activate_cb);
         button.setLeftBackgroundColor(ThemeColors.selectedColors[ThemeColors.currentTheme].intValue());
         button.setRightBackgroundColor(ThemeColors.focusColors[ThemeColors.currentTheme].intValue());
         button.setLeftThumbColor(ThemeColors.indicatorColors[ThemeColors.currentTheme].intValue());
         button.setRightThumbColor(ThemeColors.progressColors[ThemeColors.currentTheme].intValue());
         button.setTag(Integer.valueOf(position));
         button.setOnStateChangeListener(new MultiTaskHandler(11, this));
         // Status "2" means the rule is locked and cannot be toggled
         if (rule.ruleState.equals("2")) {
            ((ImageView) view.findViewById(R.id.icon_lock)).setVisibility(View.VISIBLE);
            button.setEnabled(false);
            button.setChecked(false, false);
         } else {
            ((ImageView) view.findViewById(R.id.icon_lock)).setVisibility(View.GONE);
            button.setEnabled(true);
            // Any state other than "1" or "2", such as "0", leaves the toggle enabled but off.
            button.setChecked(rule.ruleState.equals("1"), false);
         }
      } catch (Exception e) {
         // Any failure while binding, including a bad cast of the item or host, is logged with
         // this prefix and replaced by an empty row, so one bad entry does not stop the list from
         // drawing.
         ErrorLogger.log(e, new StringBuilder("RulesAdapter getView exception: "), "INOREADER");
         view = inflater.inflate(R.layout.item_empty, null);
      }
      return view;
   }

   /**
    * Builds a row of the duplicate-filter history, made of originals followed by the filtered
    * duplicates grouped under them. With no items, getCount still reports one row, and that row
    * lands in the placeholder branch here.
    */
   private View getViewForRuleLog(int position, View convertView, ViewGroup parent) {
      Context context = (InfoActivity) this.host;
      LayoutInflater inflater = this.inflater;
      Vector items = this.items;
      View view;
      try {
         if (items.size() == 0) {
            view = inflater.inflate(R.layout.item_no_arts, null);
            // The placeholder is stretched to the list's current height, so the empty-history
            // message fills the visible area.
            view.setMinimumHeight(parent.getHeight());
            ((TextView) view.findViewById(R.id.content_no_arts)).setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme].intValue());
            ((TextView) view.findViewById(R.id.content_no_arts))
               .setText(context.getString(R.string.text_no_history_yet));
         } else {
            StatsHolder entry = (StatsHolder) items.get(position);
            // A lastTimestamp of 0 marks an original article, and any other value marks a filtered
            // duplicate.
            if (entry.lastTimestamp.longValue() == 0L) {
               view = inflater.inflate(R.layout.item_list_duplicate_original, null);
               view.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
               InoReaderApp.appState.imageLoader.displaySourceImage(entry, (ImageView) view.findViewById(R.id.img_cover));
               TextView originalLabel = (TextView) view.findViewById(R.id.text_original);
               Integer[] mutedColors = ThemeColors.mutedColors;
               originalLabel.setTextColor(mutedColors[ThemeColors.currentTheme].intValue());
               ((TextView) view.findViewById(R.id.text_original))
                  .setText(context.getString(R.string.text_original_article).toUpperCase());
               ((TextView) view.findViewById(R.id.text_title)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
               ((TextView) view.findViewById(R.id.text_title)).setText(entry.title);
               ((TextView) view.findViewById(R.id.text_source)).setTextColor(mutedColors[ThemeColors.currentTheme].intValue());
               ((TextView) view.findViewById(R.id.text_source)).setText(entry.url);
               ((TextView) view.findViewById(R.id.text_date)).setTextColor(mutedColors[ThemeColors.currentTheme].intValue());
               ((TextView) view.findViewById(R.id.text_date)).setText(" / " + formatAge(position));
               ((LinearLayout) view.findViewById(R.id.line_separator)).setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme]);
            } else {
               view = inflater.inflate(R.layout.item_list_duplicate_filtered, null);
               view.setBackgroundColor(ThemeColors.translucentGrayColors[ThemeColors.currentTheme]);
               view.findViewById(R.id.ll_content).setBackgroundColor(ThemeColors.hintColors[ThemeColors.currentTheme]);
               // Padding is dropped when the next entry is also a duplicate, so a run of
               // duplicates stacks tightly. Only the last duplicate before an original, or at the
               // end of the list, keeps its padding. For items [original, dup, dup, original,
               // dup], position 1 loses its padding while 2 and 4 keep theirs. A duplicate at
               // position 0 never shows the section header.
               if (position < items.size() - 1 && ((StatsHolder) items.get(position + 1)).lastTimestamp.longValue() != 0L) {
                  view.setPadding(0, 0, 0, 0);
               }
               // Only the first filtered entry after an original shows the section header
               if (position > 0 && ((StatsHolder) items.get(position - 1)).lastTimestamp.longValue() == 0L) {
                  ((TextView) view.findViewById(R.id.text_filtered))
                     .setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme].intValue());
                  ((TextView) view.findViewById(R.id.text_filtered))
                     .setText(context.getString(R.string.text_filtered_duplicates).toUpperCase());
               } else {
                  ((TextView) view.findViewById(R.id.text_filtered)).setVisibility(View.GONE);
               }
               ((TextView) view.findViewById(R.id.text_title)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
               ((TextView) view.findViewById(R.id.text_title)).setText(entry.title);
               TextView source = (TextView) view.findViewById(R.id.text_source);
               Integer[] mutedColors = ThemeColors.mutedColors;
               source.setTextColor(mutedColors[ThemeColors.currentTheme].intValue());
               ((TextView) view.findViewById(R.id.text_source)).setText(entry.url);
               ((TextView) view.findViewById(R.id.text_date)).setTextColor(mutedColors[ThemeColors.currentTheme].intValue());
               ((TextView) view.findViewById(R.id.text_date)).setText(" / " + formatAge(position));
            }
         }
      } catch (Exception e) {
         ErrorLogger.log(e, new StringBuilder("RuleLogAdapter getView exception: "), "INOREADER");
         view = inflater.inflate(R.layout.item_empty, null);
      }
      return view;
   }

   /**
    * Builds a tag row from ArticleState: link gives the name, state the total article count, mark
    * today's count (link-colored when above 0) and flags the pin state.
    */
   private View getViewForTag(int position, View convertView, ViewGroup parent) {
      Fragment fragment = (DialogContext) this.host;
      LayoutInflater inflater = this.inflater;
      try {
         ArticleState tag = (ArticleState) this.items.get(position);
         // Four ItemClickHandler2 listeners are attached below with codes 0 (row body), 1 (more
         // icon), 2 (total-count warning, only while shown) and 3 (pin). Each of those views has
         // the row index as its tag.
         View view = inflater.inflate(R.layout.item_list_tag, null);
         view.setBackgroundColor(ThemeColors.translucentGrayColors[ThemeColors.currentTheme]);
         ((RelativeLayout) view.findViewById(R.id.tag_content)).setTag(Integer.valueOf(position));
         View content = (RelativeLayout) view.findViewById(R.id.tag_content);
         Integer[] surfaceColors = ThemeColors.surfaceColors;
         content.setBackgroundColor(surfaceColors[ThemeColors.currentTheme]);
         ThemeColors.setPressedBackground(
            (RelativeLayout) view.findViewById(R.id.tag_content),
            ThemeColors.translucentGrayColors[ThemeColors.currentTheme],
            surfaceColors[ThemeColors.currentTheme]
         );
         ((RelativeLayout) view.findViewById(R.id.tag_content)).setOnClickListener(new ItemClickHandler2(this, 0));
         ImageView tagIcon = (ImageView) view.findViewById(R.id.icon_tag);
         Integer[] textColors = ThemeColors.surfaceTextColors;
         tagIcon.setColorFilter(textColors[ThemeColors.currentTheme].intValue());
         ((ImageView) view.findViewById(R.id.icon_more)).setColorFilter(textColors[ThemeColors.currentTheme].intValue());
         ((ImageView) view.findViewById(R.id.icon_more)).setTag(Integer.valueOf(position));
         ((ImageView) view.findViewById(R.id.icon_more)).setOnClickListener(new ItemClickHandler2(this, 1));
         ((TextView) view.findViewById(R.id.text_tag_title)).setTextColor(textColors[ThemeColors.currentTheme].intValue());
         ((TextView) view.findViewById(R.id.text_tag_title)).setText(tag.link);
         // The limit is app-wide, and a value of 0 turns the warning off. With a limit of 1000, a
         // total of 900 shows the red warning icon and a clickable total, while 899 does not.
         int articleLimit = InoReaderApp.unreadCountLimit;
         // Warn when the tag holds at least 90% of the article limit
         if (articleLimit != 0 && !(tag.state < articleLimit * 0.9)) {
            ((ImageView) view.findViewById(R.id.icon_tag_art_total)).setVisibility(View.VISIBLE);
            ImageView totalIcon = (ImageView) view.findViewById(R.id.icon_tag_art_total);
            Integer[] warningColors = ThemeColors.errorRedColors;
            totalIcon.setColorFilter(warningColors[ThemeColors.currentTheme].intValue());
            ((TextView) view.findViewById(R.id.text_tag_art_total)).setTextColor(warningColors[ThemeColors.currentTheme].intValue());
            ((LinearLayout) view.findViewById(R.id.ll_tag_art_total)).setTag(Integer.valueOf(position));
            ((LinearLayout) view.findViewById(R.id.ll_tag_art_total)).setOnClickListener(new ItemClickHandler2(this, 2));
         } else {
            ((ImageView) view.findViewById(R.id.icon_tag_art_total)).setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.text_tag_art_total)).setTextColor(textColors[ThemeColors.currentTheme].intValue());
         }
         ((TextView) view.findViewById(R.id.text_tag_art_total))
            .setText(String.format(fragment.getString(R.string.text_total_articles_s), String.valueOf(tag.state)));
         ((TextView) view.findViewById(R.id.text_tag_art_today))
            .setTextColor((tag.mark > 0 ? ThemeColors.linkColors[ThemeColors.currentTheme] : ThemeColors.mutedColors[ThemeColors.currentTheme]).intValue());
         ((TextView) view.findViewById(R.id.text_tag_art_today))
            .setText(String.valueOf(tag.mark) + " " + fragment.getString(R.string.text_1068));
         // flags equal to 1 selects the first pin icon tinted with the link color. Any other value
         // selects the second icon in the plain text color.
         if (tag.flags == 1) {
            ((ImageView) view.findViewById(R.id.icon_pin)).setImageResource(2131166161);
            ((ImageView) view.findViewById(R.id.icon_pin)).setColorFilter(ThemeColors.linkColors[ThemeColors.currentTheme].intValue());
         } else {
            ((ImageView) view.findViewById(R.id.icon_pin)).setImageResource(2131166160);
            ((ImageView) view.findViewById(R.id.icon_pin)).setColorFilter(textColors[ThemeColors.currentTheme].intValue());
         }
         ((ImageView) view.findViewById(R.id.icon_pin)).setTag(Integer.valueOf(position));
         ((ImageView) view.findViewById(R.id.icon_pin)).setOnClickListener(new ItemClickHandler2(this, 3));
         return view;
      } catch (Exception e) {
         ErrorLogger.log(e, new StringBuilder("TagListAdapter getView exception: "), "INOREADER");
         return inflater.inflate(R.layout.item_empty, null);
      }
   }

   /**
    * Builds the subscriber list. Position 0 is a header counting all users, and each later
    * position maps to items[position - 1], which matches the extra row added in getCount.
    */
   private View getViewForUser(int position, View convertView, ViewGroup parent) {
      Vector items = this.items;
      Fragment fragment = (UserListFragment) this.host;
      LayoutInflater inflater = this.inflater;
      View view;
      try {
         // Position 0 is the header with the subscriber count
         if (position == 0) {
            view = inflater.inflate(R.layout.item_top_bar, null);
            ((TextView) view.findViewById(R.id.tv_title)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
            ((TextView) view.findViewById(R.id.tv_title))
               .setText(items.size() + " " + fragment.getString(R.string.text_subscribers).toUpperCase());
            ((LinearLayout) view.findViewById(R.id.line_top_bar)).setBackgroundColor(0);
         } else {
            // Because of this shift, the status icon's tag holds the item index rather than the
            // list position used by the other modes, so it addresses items directly.
            int userIndex = position - 1;
            ArticleLoader user = (ArticleLoader) items.get(userIndex);
            view = inflater.inflate(R.layout.item_user, null);
            ((TextView) view.findViewById(R.id.user_name)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
            TextView subscribers = (TextView) view.findViewById(R.id.user_subscribers);
            Integer[] mutedColors = ThemeColors.mutedColors;
            subscribers.setTextColor(mutedColors[ThemeColors.currentTheme].intValue());
            ((TextView) view.findViewById(R.id.user_name)).setText(user.name);
            ((TextView) view.findViewById(R.id.user_subscribers))
               .setText(AppUtils2.formatCount(user.subscribers) + " " + fragment.getString(R.string.text_subscribers).toLowerCase());
            // A selected user gets a link-tinted icon on a circle filled with the link color at
            // 10% alpha. Any other user gets a muted icon on a surface-colored circle with an
            // outline.
            if (user.selected) {
               ((ImageView) view.findViewById(R.id.user_status)).setImageResource(2131166027);
               ImageView status = (ImageView) view.findViewById(R.id.user_status);
               Integer[] linkColors = ThemeColors.linkColors;
               status.setColorFilter(linkColors[ThemeColors.currentTheme].intValue());
               GradientDrawable drawable = new GradientDrawable();
               drawable.setShape(GradientDrawable.OVAL);
               drawable.setColor(ThemeColors.withAlpha(linkColors[ThemeColors.currentTheme].intValue(), 0.1F).intValue());
               ((ImageView) view.findViewById(R.id.user_status)).setBackground(drawable);
            } else {
               ((ImageView) view.findViewById(R.id.user_status)).setImageResource(2131166211);
               ((ImageView) view.findViewById(R.id.user_status)).setColorFilter(mutedColors[ThemeColors.currentTheme].intValue());
               GradientDrawable drawable = new GradientDrawable();
               drawable.setShape(GradientDrawable.OVAL);
               drawable.setColor(ThemeColors.surfaceColors[ThemeColors.currentTheme].intValue());
               // The outline width is one dp truncated to whole pixels: a density of 2.75 gives 2
               // px, and a density below 1 gives 0.
               drawable.setStroke((int) (fragment.getResources().getDisplayMetrics().density * 1.0F),
                  ThemeColors.scrimColors[ThemeColors.currentTheme].intValue());
               ((ImageView) view.findViewById(R.id.user_status)).setBackground(drawable);
            }
            ((ImageView) view.findViewById(R.id.user_status)).setTag(Integer.valueOf(userIndex));
            ((ImageView) view.findViewById(R.id.user_status)).setOnClickListener(new ClickListenerDispatcher(24, this));
            InoReaderApp.appState.imageLoader.loadImage(user.profilePicture, (ImageView) view.findViewById(R.id.user_image));
         }
      } catch (Exception e) {
         ErrorLogger.log(e, new StringBuilder("UsersAdapter getView exception: "), "INOREADER");
         view = inflater.inflate(R.layout.item_empty, null);
      }
      return view;
   }

   @Override
   public final int getCount() {
      // Counts must agree with the builders. Mode 0 reports one row for an empty log so the
      // placeholder appears, and the default case adds the header row, so 5 users give 6 rows.
      switch (this.mode) {
         case 0:
            // An empty history still shows one placeholder row
            if (this.items.size() != 0) {
               return this.items.size();
            }

            return 1;
         case 1:
            return this.items.size();
         case 2:
            return this.items.size();
         default:
            // One extra row for the header
            return this.items.size() + 1;
      }
   }

   @Override
   public final Object getItem(int position) {
      // Every mode returns the boxed position itself, not the backing item.
      switch (this.mode) {
         case 0:
            return position;
         case 1:
            return position;
         case 2:
            return position;
         default:
            return position;
      }
   }

   @Override
   public final long getItemId(int position) {
      // In every mode the id equals the position.
      switch (this.mode) {
         case 0:
            return (long)position;
         case 1:
            return (long)position;
         case 2:
            return (long)position;
         default:
            return (long)position;
      }
   }

   @Override
   public final View getView(int position, View convertView, ViewGroup parent) {
      // The dispatch matches getCount: 0 is the log, 1 the rules, 2 the tags and any other value
      // the users.
      switch (this.mode) {
         case 0:
            return this.getViewForRuleLog(position, convertView, parent);
         case 1:
            return this.getViewForFilterRule(position, convertView, parent);
         case 2:
            return this.getViewForTag(position, convertView, parent);
         default:
            return this.getViewForUser(position, convertView, parent);
      }
   }
}
