/*
 * Supplies the navigation drawer's expandable list from the groups vector and the childrenMap
 * lookup, keyed by each group's label. Group and child rows go through the same two binders:
 * bindDivider for type -100 items and bindRow for everything else. Colours are read from
 * ThemeColors at the current theme index on every bind, so a theme change shows on the next
 * redraw. Icons come from iconFor, which tints each drawable once per theme and keeps it in
 * groupCache. Group rows then add the expand arrow and edit button, and child rows hide both.
 */
package unnamed;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obroto.inoreader.R;
import com.obroto.inoreader.listviews.AnimatedExpandableListView;

import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * The navigation drawer's tree. Groups are the drawer's top-level items (groups, the live
 * navigation list); the children of a group are childrenMap's Vector under the group's label.
 * Rows show an icon, the title, a ring when the item has new articles, the unread count and, on
 * groups with children, the expand arrow. Dividers (type -100) and section heads (-51 teams, -52
 * channels, -54 automation) have rows of their own.
 */
public final class ExpandableAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
    /**
     * Must be assigned before the list asks for its first row, because bindDivider and bindRow
     * inflate through it without a null check.
     */
    public static LayoutInflater inflater;

    public Activity activity;
    public Vector groups;
    public LinkedHashMap childrenMap;
    /**
     * Size of groups when the list last asked for it; openGroup compares against it to find the
     * last group.
     */
    public int groupCount;
    /**
     * Display density that bindRow multiplies dp values by to get the row's start padding in
     * pixels.
     */
    public float density;
    /**
     * Icons tinted for the current theme, keyed by theme and drawable id, so rows share one
     * drawable each.
     */
    public LinkedHashMap groupCache;
    /**
     * Ring shown on items that have new articles.
     */
    public GradientDrawable circleDrawable;

    @Override
    public int getGroupCount() {
        groupCount = groups.size();
        return groupCount;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds reports false, so an id does not follow an item
        // when groups are reordered.
        return groupPosition;
    }

    @Override
    public int getGroupTypeCount() {
        // Two view types, 1 for dividers and 0 for item rows, so the list keeps recycled divider
        // and item views apart.
        return 2;
    }

    @Override
    public int getGroupType(int groupPosition) {
        return ((ArticleState) groups.get(groupPosition)).type == -100 ? 1 : 0;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        // A group whose label has no entry in childrenMap counts as having no children.
        Vector children = (Vector) childrenMap.get(((ArticleState) groups.get(groupPosition)).label);
        return children == null ? 0 : children.size();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Precondition: the group's label maps to a Vector holding more than childPosition items.
        // Unlike getRealChildrenCount there is no null check here.
        return ((Vector) childrenMap.get(((ArticleState) groups.get(groupPosition)).label)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getRealChildTypeCount() {
        return 2;
    }

    @Override
    public int getRealChildType(int groupPosition, int childPosition) {
        return ((ArticleState) getChild(groupPosition, childPosition)).type == -100 ? 1 : 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Divider children cannot be selected; every other child can.
        return ((ArticleState) getChild(groupPosition, childPosition)).type != -100;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ArticleState item = (ArticleState) groups.get(groupPosition);
        // Divider groups return before the arrow and edit button are set up, since the divider
        // layout has neither.
        if (item.type == -100) {
            return bindDivider(convertView, parent);
        }
        View row = bindRow(item, convertView, parent, 0);
        ImageView expandView = (ImageView) row.findViewById(R.id.drawer_item_expand);
        // The arrow shows only when the group has children, turned 180 degrees while the group is
        // open.
        if (getRealChildrenCount(groupPosition) > 0) {
            expandView.setVisibility(View.VISIBLE);
            expandView.setRotation(isExpanded ? 180.0f : 0.0f);
            expandView.setColorFilter(ThemeColors.mutedColors[ThemeColors.currentTheme].intValue(), PorterDuff.Mode.SRC_IN);
        } else {
            expandView.setVisibility(View.GONE);
        }
        // A new listener is set on each bind because a recycled row may now stand for another
        // group position.
        expandView.setOnClickListener(new ClickHandler2(this, groupPosition, 0));
        View editView = row.findViewById(R.id.drawer_item_edit);
        // The edit button shows only on items of type -21.
        editView.setVisibility(item.type == -21 ? View.VISIBLE : View.GONE);
        editView.setOnClickListener(new ClickListenerDispatcher(10, this));
        return row;
    }

    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ArticleState item = (ArticleState) getChild(groupPosition, childPosition);
        if (item.type == -100) {
            return bindDivider(convertView, parent);
        }
        View row = bindRow(item, convertView, parent, 1);
        // Child rows use the same layout as group rows, so a recycled group row could still show
        // its arrow or edit button; both are hidden here explicitly.
        row.findViewById(R.id.drawer_item_expand).setVisibility(View.GONE);
        row.findViewById(R.id.drawer_item_edit).setVisibility(View.GONE);
        return row;
    }

    public final View bindDivider(View convertView, ViewGroup parent) {
        // A recycled view without the divider line, such as an item row, is dropped and a fresh
        // divider is inflated.
        if (convertView == null || convertView.findViewById(R.id.drawer_divider_line) == null) {
            convertView = inflater.inflate(R.layout.drawer_list_divider, parent, false);
        }
        convertView.findViewById(R.id.drawer_divider_line).setBackgroundColor(ThemeColors.dividerColors[ThemeColors.currentTheme].intValue());
        return convertView;
    }

    /**
     * Fills an item row. level 0 is a group row, 1 a child row, which is indented by one icon.
     */
    public final View bindRow(ArticleState item, View convertView, ViewGroup parent, int level) {
        // A recycled divider has no title view, so it is replaced by a newly inflated item row.
        if (convertView == null || convertView.findViewById(R.id.drawer_item_title) == null) {
            convertView = inflater.inflate(R.layout.drawer_list_item, parent, false);
        }
        ImageView iconView = (ImageView) convertView.findViewById(R.id.drawer_item_icon);
        TextView titleView = (TextView) convertView.findViewById(R.id.drawer_item_title);
        View markView = convertView.findViewById(R.id.drawer_item_mark);
        TextView countView = (TextView) convertView.findViewById(R.id.drawer_item_count);

        // At density 2.0, a group row (level 0) gets (16 + 0) * 2 = 32 px and a child row (level
        // 1) gets (16 + 24) * 2 = 80 px. The int cast truncates any fraction.
        int start = (int) ((16 + level * 24) * density);
        convertView.setPaddingRelative(start, convertView.getPaddingTop(), convertView.getPaddingEnd(), convertView.getPaddingBottom());

        // The first state that matches wins, so an activated row that is also pressed keeps the
        // selected colour. Rows in neither state get a transparent colour (0).
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_activated}, new ColorDrawable(ThemeColors.selectedColors[ThemeColors.currentTheme].intValue()));
        background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(ThemeColors.highlightColors[ThemeColors.currentTheme].intValue()));
        background.addState(new int[0], new ColorDrawable(0));
        convertView.setBackground(background);

        titleView.setText(item.link);
        boolean sectionHead = item.type == -51 || item.type == -52 || item.type == -54;
        if (sectionHead) {
            // Section heads are small captions without icon, count or mark.
            titleView.setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme].intValue());
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
            titleView.setAllCaps(true);
            iconView.setVisibility(View.GONE);
            markView.setVisibility(View.GONE);
            countView.setVisibility(View.GONE);
            return convertView;
        }
        // A recycled row may have been a section head, so the colour, size and caps it changed are
        // restored here.
        titleView.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
        titleView.setAllCaps(false);

        // The icon is shown again for the same reason, since a section head hid it.
        iconView.setVisibility(View.VISIBLE);
        iconView.setImageDrawable(iconFor(item));

        // totalCount holds the item's new (unseen) articles; the fragment clears it once opened.
        if (item.totalCount > 0 && circleDrawable != null) {
            markView.setVisibility(View.VISIBLE);
            // newDrawable gives each row its own drawable built from the ring's shared state,
            // instead of one Drawable instance set on several views.
            markView.setBackground(circleDrawable.getConstantState().newDrawable());
        } else {
            markView.setVisibility(View.GONE);
        }

        // priority holds the unread count.
        if (item.priority > 0) {
            countView.setVisibility(View.VISIBLE);
            countView.setText(String.valueOf(item.priority));
            countView.setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme].intValue());
        } else {
            countView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Picks the icon from the item's stream id (label) and kind (thumbnail).
     */
    public final Drawable iconFor(ArticleState item) {
        String label = item.label == null ? "" : item.label;
        String kind = item.thumbnail == null ? "" : item.thumbnail;
        int resId;
        // Automation types are tested first, so their icon wins over any label or kind match
        // below. After that the order decides ties, for example a starred label is tested before a
        // folder kind.
        if (item.type == -55 || item.type == -56) {
            resId = R.drawable.ic_feature_automation;
        } else if (label.endsWith("state/com.google/starred")) {
            resId = R.drawable.drawer_ic_star;
        } else if (kind.equals("folder")) {
            resId = R.drawable.drawer_ic_folder;
        } else if (kind.equals("tag") || label.endsWith("state/com.google/tags") || label.endsWith("state/com.google/tag/list")) {
            resId = R.drawable.drawer_ic_tag;
        } else if (kind.equals("active_search") || label.endsWith("state/com.google/searches")) {
            resId = R.drawable.drawer_ic_search;
        } else if (label.startsWith("user/-/team/") || label.startsWith("user/-/channel/") || label.equals("user/-/state/com.google/broadcast")) {
            resId = R.drawable.drawer_ic_people;
        } else if (label.startsWith("feed/")) {
            resId = R.drawable.drawer_ic_feed;
        } else {
            resId = R.drawable.drawer_ic_stream;
        }
        // With theme 1 the key is "1:" followed by the resource id, so the same icon gets one
        // cache entry per theme.
        String key = ThemeColors.currentTheme + ":" + resId;
        Drawable icon = (Drawable) groupCache.get(key);
        if (icon == null) {
            // mutate gives this copy its own state, so the colour filter does not spread to other
            // drawables loaded from the same resource.
            icon = activity.getResources().getDrawable(resId).mutate();
            icon.setColorFilter(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue(), PorterDuff.Mode.SRC_IN);
            groupCache.put(key, icon);
        }
        return icon;
    }
}
