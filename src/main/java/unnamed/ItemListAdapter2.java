/*
 * One ListView adapter serves seven row kinds, chosen by the fixed viewType: highlighter rules
 * (0), mention search results (1), category pickers for three hosts (2, 3 and the default), recent
 * searches (4), rule log entries (5) and selectable feed or state entries (6). The untyped source
 * and inflater fields change meaning per kind. getCount, getItem, getItemId and getView each
 * switch on viewType to cast those fields the matching way. Rows are coloured from per-theme
 * palettes in ThemeColors indexed by ThemeColors.currentTheme, and row clicks go to listener
 * objects that receive this adapter.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import com.obroto.inoreader.activities.PageActivity;
import com.obroto.inoreader.activities.SinglePageActivity;
import com.obroto.inoreader.inotypes.InoCategory;
import com.obroto.inoreader.jellytogglebutton.JellyToggleButton;
import com.obroto.inoreader.rules.MentionSearchActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public final class ItemListAdapter2 extends BaseAdapter {
    /**
     * Inflater used only by the recent-search rows (mode 4). It is static, so it is shared by
     * every instance and must be assigned before any such row is drawn.
     */
    public static LayoutInflater sharedInflater;
    /**
     * Selects the row kind for every switch below; it is final, so one adapter never changes kind.
     */
    public final int viewType;
    /**
     * Per-mode owner or data: MentionSearchActivity in mode 1, PageActivity in 2, PageFragment in
     * 3, the log Vector in 5, the entry ArrayList in 6, and SinglePageActivity in the default
     * mode.
     */
    public Object source;
    /**
     * Holds a LayoutInflater in modes 0, 1, 5 and 6, but the row ArrayList in modes 2, 3, 4 and
     * the default; a value of the wrong type fails with ClassCastException at the cast that reads
     * it.
     */
    public Object inflater;

    /**
     * Returns a short relative age for log entry pos, measured against the current clock: minutes,
     * then hours, days and weeks, then month and year. A position past the end yields an empty
     * string.
     */
    public String formatTimeAgo(int pos) {
        Vector<StatsHolder> logs = (Vector<StatsHolder>) this.source;
        if (pos >= logs.size()) {
            return "";
        }
        StatsHolder log = logs.get(pos);
        // count is taken as seconds since the epoch and scaled to milliseconds; the cast drops any
        // fraction of a millisecond.
        long timestamp = (long) (log.count * 1000.0);
        long now = (System.currentTimeMillis());
        // Integer division floors to whole minutes. A timestamp in the future gives a negative
        // value, which falls into the now branch.
        long diffMinutes = (now - timestamp) / (60 * 1000);

        if (diffMinutes < 2) {
            return "now";
        } else if (diffMinutes < 60) {
            return diffMinutes + "m";
        } else if (diffMinutes >= 60 && diffMinutes < 1440) { // 1440 = 24*60
            // Hours are floored: 150 minutes passes 2 with the suffix h.
            return ViewUtils2.appendLongAndSuffix(new StringBuilder(), diffMinutes / 60, "h");
        } else if (diffMinutes >= 1440 && diffMinutes < 10080) { // 10080 = 7*24*60
            // Days are floored: 3000 minutes passes 2 with the suffix d.
            return ViewUtils2.appendLongAndSuffix(new StringBuilder(), diffMinutes / 1440, "d");
        } else if (diffMinutes >= 10080 && diffMinutes < 50400) { // 50400 = 35*24*60
            // Adding 0.33 before Math.round rounds up once the fraction reaches 0.17. For example,
            // 12000 minutes is about 1.19 weeks, plus 0.33 gives 1.52 and so 2w, while exactly
            // 10080 gives 1.33 and so 1w; the largest value in range tops out at 5w.
            double weeksExact = diffMinutes / 10080.0F;
            long roundedWeeks = Math.round(weeksExact + 0.33);
            return roundedWeeks + "w";
        } else if (diffMinutes >= 50400) {
            // From 35 days on, the absolute month and year of the entry are shown, with month
            // names from the default locale.
            SimpleDateFormat sdf = new SimpleDateFormat("MMM yyyy");
            return sdf.format(new Date(timestamp));
        }
        return "";
    }

    /**
     * General constructor: list is stored in the inflater field, which modes 2, 3, 4 and the
     * default read as their row list, and source keeps the owning screen or data.
     */
    public ItemListAdapter2(Object source, ArrayList list, int viewType) {
        super();
        this.viewType = viewType;
        this.source = source;
        this.inflater = list;
    }

    /**
     * Mention-search constructor: fixes mode 1 and takes the LayoutInflater from the activity's
     * self context.
     */
    public ItemListAdapter2(MentionSearchActivity activity) {
        super();
        this.viewType = 1;
        this.source = activity;
        this.inflater = (LayoutInflater) activity.self.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Leaves source and inflater null. getView in every mode reads at least one of them, so
     * callers must set these public fields before the list is drawn.
     */
    public ItemListAdapter2(int viewType) {
        super();
        this.viewType = viewType;
    }

    /**
     * Row count per mode: the signed-in account's highlighter array for 0, or 0 when there is no
     * account; the activity's mention Vector for 1; the source collection for 5 and 6; and the
     * list in inflater for every other mode.
     */
    @Override
    public final int getCount() {
        switch(this.viewType) {
            case 0:
                UserProfile info = InoReaderApp.appState.account;
                return info != null ? info.highlighters.length() : 0;
            case 1:
                return ((MentionSearchActivity) this.source).mentions.size();
            case 2:
                return ((ArrayList) this.inflater).size();
            case 3:
                return ((ArrayList) this.inflater).size();
            case 4:
                return ((ArrayList) this.inflater).size();
            case 5:
                return ((Vector) this.source).size();
            case 6:
                return ((ArrayList) this.source).size();
            default:
                return ((ArrayList) this.inflater).size();
        }
    }

    /**
     * Mode 1 returns the ArticleSummary at i, or null past the end. Modes 0, 4, 5 and 6 return the
     * position itself as an Integer. Modes 2, 3 and the default return null.
     */
    @Override
    public final Object getItem(int i) {
        switch(this.viewType) {
            case 0:
                return i;
            case 1:
                MentionSearchActivity activity = (MentionSearchActivity) this.source;
                Vector<ArticleSummary> mentionsList = activity.mentions;
                if (i < mentionsList.size()) {
                    return mentionsList.get(i);
                }
                return null;
            default:
                return null;
            case 5:
            case 6:
                return i;
            case 2:
            case 3:
                return null;
            case 4:
                return i;
        }
    }

    /**
     * The position doubles as the id in modes 0, 1, 4, 5 and 6; every other mode reports 0 for all
     * rows.
     */
    @Override
    public final long getItemId(int i) {
        switch(this.viewType) {
            case 0:
            case 1:
            case 4:
            case 5:
            case 6:
                return (long) i;
            default:
                return 0L;
        }
    }

    /**
     * Builds row i for the current mode. Only mode 1 reuses the recycled view; every other mode
     * inflates a new row on each call. Modes 0, 5 and 6 catch any exception, log it and return the
     * empty layout instead.
     */
    @Override
    public final View getView(int i, View view, ViewGroup parent) {
        View itemView;

        switch(this.viewType) {
            case 0: {
                LayoutInflater inflater = (LayoutInflater) this.inflater;
                try {
                    JSONObject rule = null;
                    String name = "";

                    boolean enabled = false;
                    int colorId = 1;
                    long created = 0;

                    // Reads rule i from the account's highlighter JSON array, and a null field
                    // takes its default. A JSONException, including one for an index past the end,
                    // stops reading: fields read so far keep their values and the rest keep their
                    // defaults.
                    try {
                        rule = InoReaderApp.appState.account.highlighters.getJSONObject(i);
                        name = rule.isNull("name") ? "" : rule.getString("name");
                        // enabled is true only when the field is present and equals 1.
                        enabled = !rule.isNull("enabled") && rule.getInt("enabled") == 1;
                        colorId = rule.isNull("color_id") ? 1 : rule.getInt("color_id");
                        // created_on is in seconds and is scaled to milliseconds. A missing value
                        // leaves 0, so the subtitle shows the epoch's date.
                        created = rule.isNull("created_on") ? 0 : rule.getLong("created_on") * 1000;
                    } catch (JSONException jsonException) {
                    }

                    View ruleView = inflater.inflate(R.layout.item_list_highlighter, null);
                    int surfaceColor = ThemeColors.surfaceColors[ThemeColors.currentTheme];
                    ruleView.setBackgroundColor(surfaceColor);

                    LinearLayout container = (LinearLayout) ruleView;
                    // The row, the more icon and the toggle each carry position i as their tag.
                    // Their listeners are built with only the adapter and a kind code, so the tag
                    // is what records on each view which rule it belongs to.
                    container.setTag(i);
                    container.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);

                    int rowColor = ThemeColors.surfaceColors[ThemeColors.currentTheme];
                    int currentRowColor = ThemeColors.surfaceColors[ThemeColors.currentTheme];
                    ThemeColors.setPressedBackground(container, rowColor, currentRowColor);

                    container.setOnClickListener(new HighlighterClickListener2(this, 0));

                    LinearLayout circleLayout = ruleView.findViewById(R.id.ll_circle);
                    circleLayout.setBackgroundResource(R.drawable.border_circle);

                    LinearLayout circleLayout2 = ruleView.findViewById(R.id.ll_circle);
                    Drawable background = circleLayout2.getBackground();
                    // The cast requires the border_circle background to be a GradientDrawable; any
                    // other drawable throws and falls to the catch, which gives the empty row.
                    GradientDrawable gradientDrawable = (GradientDrawable) background;

                    int circleColorIndex = ThemeColors.currentTheme;
                    Integer[] circleColors = ThemeColors.reactionColors[circleColorIndex];
                    // colorId is 1-based: color_id 1 picks the palette's first entry. A value of
                    // 0, or one beyond the palette length, throws out of bounds, and the catch
                    // turns that into the empty row.
                    int colorValue = circleColors[colorId - 1];
                    gradientDrawable.setColor(colorValue);

                    TextView titleView = ruleView.findViewById(R.id.text_title);
                    titleView.setText(name);

                    TextView titleView2 = ruleView.findViewById(R.id.text_title);
                    Integer[] textColors = ThemeColors.surfaceTextColors;
                    int textColor = textColors[ThemeColors.currentTheme];
                    titleView2.setTextColor(textColor);

                    Date date = new Date(created);
                    SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");
                    String dateStr = sdf.format(date);

                    TextView subtitleView = ruleView.findViewById(R.id.text_subtitle);
                    subtitleView.setText(dateStr);

                    TextView subtitleView2 = ruleView.findViewById(R.id.text_subtitle);
                    int subtitleColor = textColors[ThemeColors.currentTheme];
                    subtitleView2.setTextColor(subtitleColor);

                    ImageView moreIcon = ruleView.findViewById(R.id.icon_more);
                    moreIcon.setTag(i);

                    int moreIconColor = textColors[ThemeColors.currentTheme];
                    moreIcon.setColorFilter(moreIconColor);

                    moreIcon.setOnClickListener(new HighlighterClickListener2(this, 1));

                    JellyToggleButton toggleButton = ruleView.findViewById(R.id.activate_cb);
                    int leftBgColor = ThemeColors.selectedColors[ThemeColors.currentTheme];
                    toggleButton.setLeftBackgroundColor(leftBgColor);

                    int rightBgColor = ThemeColors.focusColors[ThemeColors.currentTheme];
                    toggleButton.setRightBackgroundColor(rightBgColor);

                    int leftThumbColor = ThemeColors.indicatorColors[ThemeColors.currentTheme];
                    toggleButton.setLeftThumbColor(leftThumbColor);

                    int rightThumbColor = ThemeColors.progressColors[ThemeColors.currentTheme];
                    toggleButton.setRightThumbColor(rightThumbColor);

                    toggleButton.setEnabled(true);
                    // The checked state is applied before the state listener is attached below, so
                    // setting the initial value cannot reach this row's new listener.
                    toggleButton.setCheckedImmediately(enabled, false);
                    toggleButton.setTag(i);

                    toggleButton.setOnStateChangeListener(new TypedHolder(26, this));

                    LinearLayout lineLayout = ruleView.findViewById(R.id.ll_line);
                    int lineColor = ThemeColors.scrimColors[ThemeColors.currentTheme];
                    lineLayout.setBackgroundColor(lineColor);

                    return ruleView;
                } catch (Exception e) {
                    // Any failure while building the row is logged with a prefix naming the rules
                    // adapter, and a blank layout takes its place so the list still receives a
                    // view.
                    ErrorLogger.logException(e, new StringBuilder("RulesAdapter getView exception: "), "INOREADER");
                    return inflater.inflate(R.layout.item_empty, null);
                }
            }

            case 1: {
                MentionSearchActivity mentionActivity = (MentionSearchActivity) this.source;
                Vector<ArticleSummary> mentions = mentionActivity.mentions;
                // Reuses the convertView when one is given; otherwise inflates against parent
                // without attaching, so the list's layout params apply.
                if (view == null) {
                    LayoutInflater inflater = (LayoutInflater) this.inflater;
                    view = inflater.inflate(R.layout.item_list_mention, parent, false);
                }

                // Past the end of the mentions Vector, the view is returned unbound and keeps
                // whatever a recycled view last showed.
                if (i < mentions.size()) {
                    ArticleSummary mention = mentions.get(i);
                    View mentionItem = view.findViewById(R.id.mention_item);

                    int rowColor = ThemeColors.surfaceColors[ThemeColors.currentTheme];
                    int surfaceColor = ThemeColors.surfaceColors[ThemeColors.currentTheme];
                    ThemeColors.setPressedBackground(mentionItem, rowColor, surfaceColor);

                    TextView nameView = view.findViewById(R.id.tv_mention_item_name);
                    int textColor = ThemeColors.surfaceTextColors[ThemeColors.currentTheme];
                    nameView.setTextColor(textColor);
                    nameView.setText(mention.text);

                    TextView typeView = view.findViewById(R.id.tv_mention_item_type);

                    // The type chip is shown only for a non-empty typeName. Otherwise it is
                    // removed with GONE, and the content description below checks that visibility.
                    if (mention.typeName != null && !mention.typeName.isEmpty()) {
                        GradientDrawable drawable = new GradientDrawable();
                        float floatValue = 4.0f;

                        int chipColor = ThemeColors.chipColors[ThemeColors.currentTheme];
                        // The helper gets the chip colour, the new drawable and 4.0, and its
                        // return value becomes the chip's corner radius.
                        float radius = ViewUtils2.tintDrawableAndMeasure(chipColor, drawable, floatValue);
                        drawable.setCornerRadius(radius);
                        typeView.setBackground(drawable);

                        int captionColor = ThemeColors.mutedColors[ThemeColors.currentTheme];
                        typeView.setTextColor(captionColor);
                        typeView.setText(mention.typeName);
                        typeView.setVisibility(View.VISIBLE);
                    } else {
                        typeView.setVisibility(View.GONE);
                    }

                    TextView countView = view.findViewById(R.id.tv_mention_item_count);
                    int countColor = ThemeColors.mutedColors[ThemeColors.currentTheme];
                    countView.setTextColor(countColor);

                    // The weekly article count is formatted by AppUtils2 and substituted into the
                    // localized format string with String.format, which uses the default locale.
                    String format = mentionActivity.getString(R.string.text_s_articles_per_week);
                    String formattedCount = AppUtils2.formatCount(mention.articles7d);
                    String countText = String.format(format, formattedCount);
                    countView.setText(countText);

                    View separator = view.findViewById(R.id.ll_mention_item_line);
                    int separatorColor = ThemeColors.scrimColors[ThemeColors.currentTheme];
                    separator.setBackgroundColor(separatorColor);

                    // The accessibility text joins the mention text, the type when its chip is
                    // visible, and the count text already set on countView, each separated by a
                    // comma and a space.
                    StringBuilder contentDesc = new StringBuilder();
                    contentDesc.append(mention.text);

                    if (typeView.getVisibility() == View.VISIBLE) {
                        String typePlural = ", " + mention.typeName;
                        contentDesc.append(typePlural);
                    }

                    String countStr = countView.getText().toString();
                    String separatorStr = ", ";
                    contentDesc.append(separatorStr).append(countStr);

                    String desc = contentDesc.toString();
                    view.setContentDescription(desc);
                }
                return view;
            }

            case 2: {
                // Mode 2 lists categories from the inflater list, using the layout service of the
                // PageActivity's currentActivity; mode 3 and the default repeat the same binding
                // with a different context.
                RelativeLayout chooseLayout1 = (RelativeLayout) ((LayoutInflater) ((PageActivity) this.source).currentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_list_choose, null, false);
                ImageView mainIcon1 = chooseLayout1.findViewById(R.id.main_icon);
                mainIcon1.setImageResource(2131166230);

                mainIcon1.setColorFilter(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());

                TextView mainText1 = (TextView) chooseLayout1.findViewById(R.id.main_text);
                String label1 = ((InoCategory) ((ArrayList) this.inflater).get(i)).label;
                mainText1.setText(label1);

                mainText1.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());

                TextView subText1 = (TextView) chooseLayout1.findViewById(R.id.sub_text);
                // The unread count gets a fixed English suffix; for example, 5 becomes 5 ARTICLES.
                String unreadCount1 = ((InoCategory) ((ArrayList) this.inflater).get(i)).unread_count + " ARTICLES";
                subText1.setText(unreadCount1);

                subText1.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());

                ImageView subIcon1 = (ImageView) chooseLayout1.findViewById(R.id.sub_icon);
                // selected chooses between the two sub-icon images, and both are then tinted with
                // the same text colour.
                if (((InoCategory)((ArrayList) this.inflater).get(i)).selected == true) {
                    subIcon1.setImageResource(2131166229);
                } else {
                    subIcon1.setImageResource(2131166231);
                }

                subIcon1.setColorFilter(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());

                return chooseLayout1;
            }

            case 3: {
                // Same row binding as mode 2, but the layout service comes from the PageFragment's
                // activity.
                RelativeLayout chooseLayout2 = (RelativeLayout) ((LayoutInflater) ((PageFragment) this.source).activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_list_choose, null, false);
                ImageView mainIcon2 = chooseLayout2.findViewById(R.id.main_icon);
                mainIcon2.setImageResource(2131166230);

                mainIcon2.setColorFilter(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());

                TextView mainText2 = (TextView) chooseLayout2.findViewById(R.id.main_text);
                String label2 = ((InoCategory) ((ArrayList) this.inflater).get(i)).label;
                mainText2.setText(label2);

                mainText2.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());

                TextView subText2 = (TextView) chooseLayout2.findViewById(R.id.sub_text);
                String unreadCount2 = ((InoCategory) ((ArrayList) this.inflater).get(i)).unread_count + " ARTICLES";
                subText2.setText(unreadCount2);

                subText2.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());

                ImageView subIcon2 = (ImageView) chooseLayout2.findViewById(R.id.sub_icon);
                if (((InoCategory)((ArrayList) this.inflater).get(i)).selected == true) {
                    subIcon2.setImageResource(2131166229);
                } else {
                    subIcon2.setImageResource(2131166231);
                }

                subIcon2.setColorFilter(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());

                return chooseLayout2;
            }

            case 4: {
                // Uses the static sharedInflater rather than the inflater field, because in this
                // mode that field holds the query list.
                itemView = sharedInflater.inflate(R.layout.recent_search_item, null);

                int rowColor = ThemeColors.surfaceColors[ThemeColors.currentTheme];
                int searchColor = ThemeColors.linkColors[ThemeColors.currentTheme];
                ThemeColors.setPressedBackground(itemView, rowColor, searchColor);

                TextView searchText = itemView.findViewById(R.id.search_text);
                CharSequence queryText = (CharSequence) ((ArrayList) this.inflater).get(i);
                searchText.setText(queryText);

                Integer[] surfaceTextColors2 = ThemeColors.surfaceTextColors;
                int surfaceTextColor = surfaceTextColors2[ThemeColors.currentTheme];

                // The helper's return value is cast to ImageView, so it must be the view found
                // under R.id.search_del.
                ImageView searchDel = (ImageView) ViewUtils2.setTextColorAndFindChildView(surfaceTextColor, searchText, itemView, R.id.search_del);
                int captionColor = ThemeColors.mutedColors[ThemeColors.currentTheme];
                searchDel.setColorFilter(captionColor);

                // The delete handler receives this row's position i and kind 2 directly, unlike
                // mode 0, which keeps the position in view tags.
                searchDel.setOnClickListener(new ClickHandler2(this, i, 2));

                LinearLayout separator = itemView.findViewById(R.id.ll_separator);
                int separatorColor = ThemeColors.scrimColors[ThemeColors.currentTheme];
                separator.setBackgroundColor(separatorColor);

                return itemView;
            }

            case 5: {
                LayoutInflater inflater = (LayoutInflater) this.inflater;
                Vector<StatsHolder> logs = (Vector<StatsHolder>) this.source;
                try {
                    // Mode 5 reads entry i from the log Vector; an index past the end throws, and
                    // the catch returns the empty row.
                    StatsHolder log = logs.get(i);
                    View logView = inflater.inflate(R.layout.item_list_rule_log, null);
                    int surfaceColor = ThemeColors.surfaceColors[ThemeColors.currentTheme];
                    logView.setBackgroundColor(surfaceColor);

                    TextView dateView = logView.findViewById(R.id.text_rulelog_date);
                    int textColor = ThemeColors.surfaceTextColors[ThemeColors.currentTheme];
                    dateView.setTextColor(textColor);

                    // formatTimeAgo reads the same Vector entry again to work out the relative
                    // age.
                    String timeTxt = formatTimeAgo(i);
                    dateView.setText(timeTxt);

                    // Text color and title text
                    TextView titleView = logView.findViewById(R.id.text_rulelog_title);
                    int titleColor = ThemeColors.surfaceTextColors[ThemeColors.currentTheme];
                    titleView.setTextColor(titleColor);
                    String title = logs.get(i).title;
                    titleView.setText(title);

                    // Percent text color and percent text
                    TextView percentView = logView.findViewById(R.id.text_rulelog_percent);
                    int percentColor = ThemeColors.surfaceTextColors[ThemeColors.currentTheme];
                    percentView.setTextColor(percentColor);
                    // The score is rounded to a whole number and a percent sign is appended, so
                    // 87.6 shows as 88%. String.format uses the default locale and needs a
                    // floating-point score.
                    String percentValue = String.format("%.0f%%", logs.get(i).score);
                    percentView.setText(percentValue);

                    // Separator line
                    LinearLayout separator = logView.findViewById(R.id.line_separator);
                    int separatorColor = ThemeColors.scrimColors[ThemeColors.currentTheme];
                    separator.setBackgroundColor(separatorColor);

                    return logView;
                } catch (Exception e) {
                    ErrorLogger.logException(e, new StringBuilder("RuleLogAdapter getView exception: "), "INOREADER");
                    return inflater.inflate(R.layout.item_empty, null);
                }
            }

            case 6: {
                ArrayList list = ((ArrayList) this.source);
                LayoutInflater inflated = (LayoutInflater) this.inflater;
                try {
                    // Mode 6 binds entry i of the ArticleState list. A null label, thumbnail or
                    // token used below throws, and the catch returns the empty row.
                    ArticleState feedEntry = (ArticleState) list.get(i);
                    View feedListItem = inflated.inflate(R.layout.item_list_select_tem, null);
                    int surfaceColor = ThemeColors.surfaceColors[ThemeColors.currentTheme];
                    feedListItem.setBackgroundColor(surfaceColor);

                    // Image
                    ImageView imgView = feedListItem.findViewById(R.id.img_item);
                    imgView.setScaleType(ImageView.ScaleType.CENTER);
                    // Set color for image
                    int imgColor = ThemeColors.surfaceTextColors[ThemeColors.currentTheme];
                    imgView.setColorFilter(imgColor);

                    // Fixed state prefixes are tested in order, and the first match picks a
                    // built-in icon; these rows keep the plain surface background.
                    if (feedEntry.label.startsWith("state/com.google/root")) {
                        imgView.setImageResource(2131166137);
                    } else if (feedEntry.label.startsWith("state/com.google/starred")) {
                        imgView.setImageResource(2131166138);
                    } else if (feedEntry.label.startsWith("state/com.google/saved-web-pages")) {
                        imgView.setImageResource(2131166184);
                    } else if (feedEntry.label.startsWith("state/com.google/folders")) {
                        imgView.setImageResource(2131166113);
                    } else if (feedEntry.label.startsWith("state/com.google/tags")) {
                        imgView.setImageResource(2131166245);
                    } else if (feedEntry.label.startsWith("state/com.google/searches")) {
                        imgView.setImageResource(2131166244);
                    } else if (feedEntry.label.startsWith("state/com.google/subscriptions")) {
                        imgView.setImageResource(2131166097);
                    } else if (feedEntry.label.startsWith("state/com.google/teams")) {
                        imgView.setImageResource(2131166235);
                    } else if (feedEntry.label.startsWith("state/com.google/channels")) {
                        imgView.setImageResource(2131166026);
                    } else if (!feedEntry.label.startsWith("feed/") && !feedEntry.label.startsWith("user/-/team/") && !feedEntry.label.startsWith("user/-/channel/")) {
                        if (feedEntry.label.contains("/label/")) {
                            int separatorColor = ThemeColors.hintColors[ThemeColors.currentTheme];
                            feedListItem.setBackgroundColor(separatorColor);

                            // Label rows use the hint background and image margins derived from
                            // 12dp and 8dp converted to pixels; the newsletter and feed branches
                            // below repeat this styling.
                            int padSide = AppUtils2.dpToPxFloat(12.0f);
                            int padTopBottom = AppUtils2.dpToPxFloat(8.0f);
                            AppUtils2.setViewMargins(imgView, padSide, padTopBottom, 0, 0);

                            if (feedEntry.thumbnail.equals("tag")) {
                                imgView.setImageResource(2131166230);
                            } else if (feedEntry.thumbnail.equals("active_search")) {
                                imgView.setImageResource(2131166242);
                            } else {
                                imgView.setImageResource(2131166102);
                            }
                        }
                    } else {
                        // For feed, team and channel rows, a token of user_newsletter keeps the
                        // first layout and gets a fixed icon.
                        if (feedEntry.token.equals("user_newsletter")) {
                            int separatorColor = ThemeColors.hintColors[ThemeColors.currentTheme];
                            feedListItem.setBackgroundColor(separatorColor);

                            int padSide = AppUtils2.dpToPxFloat(12.0f);
                            int padTopBottom = AppUtils2.dpToPxFloat(8.0f);
                            AppUtils2.setViewMargins(imgView, padSide, padTopBottom, 0, 0);
                            imgView.setImageResource(2131166119);
                        } else {
                            // Any other such row swaps in a separate layout, which replaces
                            // feedListItem and imgView and drops the background and tint set on
                            // the first view, so the new view is styled again here.
                            feedListItem = inflated.inflate(R.layout.item_list_select_ci_tem, null);
                            imgView = feedListItem.findViewById(R.id.img_item);

                            int separatorColor = ThemeColors.hintColors[ThemeColors.currentTheme];
                            feedListItem.setBackgroundColor(separatorColor);

                            int padSide = AppUtils2.dpToPxFloat(12.0f);
                            int padTopBottom = AppUtils2.dpToPxFloat(8.0f);
                            AppUtils2.setViewMargins(imgView, padSide, padTopBottom, 0, 0);
                            // Set color for image
                            imgView.setColorFilter(Color.TRANSPARENT);
                            // The tint is cleared first, so the subscription icon loaded by the
                            // shared image loader keeps its own colours.
                            InoReaderApp.appState.imageLoader.displaySubscriptionIcon(feedEntry, imgView);
                        }
                    }

                    // Text color and text
                    TextView textView = feedListItem.findViewById(R.id.text_item);
                    int textColor = ThemeColors.surfaceTextColors[ThemeColors.currentTheme];
                    textView.setTextColor(textColor);
                    // The row text is the entry's link field. Because feedListItem is read again
                    // here, this also holds after the layout swap above.
                    textView.setText(feedEntry.link);

                    // Check image
                    if (feedEntry.read) {
                        // Read entries show the check in the link colour; other entries hide it
                        // with INVISIBLE, which keeps its space in the layout.
                        ImageView checkImg = feedListItem.findViewById(R.id.img_check);
                        int linkColor = ThemeColors.linkColors[ThemeColors.currentTheme];
                        checkImg.setColorFilter(linkColor);
                        checkImg.setVisibility(View.VISIBLE);
                    } else {
                        ImageView checkImg = feedListItem.findViewById(R.id.img_check);
                        checkImg.setVisibility(View.INVISIBLE);
                    }

                    return feedListItem;
                } catch (Exception e) {
                    // Logged with the select-adapter prefix, and the empty layout stands in for
                    // the failed row.
                    ErrorLogger.logException(e, new StringBuilder("SelectItemAdapter getView exception: "), "INOREADER");
                    return inflated.inflate(R.layout.item_empty, null);
                }
            }
            default: {
                // Default mode: the same category row, inflated from the SinglePageActivity's
                // dialogContext; each field reads entry i from the inflater list again.
                View convertView = (RelativeLayout) ((LayoutInflater) ((SinglePageActivity) this.source).dialogContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_list_choose, null, false);

                ImageView iconView = convertView.findViewById(R.id.main_icon);
                iconView.setImageResource(2131166230);

                int iconColor = ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue();
                iconView.setColorFilter(iconColor);

                TextView mainText = (TextView) convertView.findViewById(R.id.main_text);
                Object categoryObj = ((ArrayList) this.inflater).get(i);
                String label = ((InoCategory) categoryObj).label;
                mainText.setText(label);

                int textColor = ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue();
                mainText.setTextColor(textColor);

                TextView subText = (TextView) convertView.findViewById(R.id.sub_text);
                Object categoryObj2 = ((ArrayList) this.inflater).get(i);
                int unreadCount = ((InoCategory) categoryObj2).unread_count;
                String unreadText = unreadCount + " ARTICLES";
                subText.setText(unreadText);

                int subTextColor = ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue();
                subText.setTextColor(subTextColor);

                ImageView subIcon = (ImageView) convertView.findViewById(R.id.sub_icon);
                Object categoryObj3 = ((ArrayList) this.inflater).get(i);
                boolean selected = ((InoCategory) categoryObj3).selected;

                if (selected == true) {
                    subIcon.setImageResource(2131166229);
                } else {
                    subIcon.setImageResource(2131166231);
                }

                int subIconColor = ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue();
                subIcon.setColorFilter(subIconColor);

                return convertView;
            }
        }
    }

    @Override
    public boolean isEnabled(int position) {
        // Recent-search rows (mode 4) always report enabled; every other mode keeps BaseAdapter's
        // default answer.
        switch(this.viewType) {
            case 4:
                return true;
            default:
                return super.isEnabled(position);
        }
    }
}
