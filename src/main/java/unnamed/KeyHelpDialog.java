/*
 * Builds a keyboard-shortcut help dialog, or keeps a least-recently-used map that counts one unit
 * per entry, depending on which constructor ran. For the dialog, the no-argument constructor
 * converts fixed dp sizes into the int fields. showDialog then stores the activity and the dialog
 * in target and owner, and places each heading and shortcut row through addHeader and addSection
 * at pixel offsets it accumulates. For the cache, get2 and put2 update the access-ordered map
 * under the owner lock and then call trimToSize, which evicts the least recently accessed entries
 * until the count fits maxSize.
 */
package unnamed;

import androidx.appcompat.app.AppCompatActivity;

import android.app.Dialog;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;


import com.obroto.inoreader.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One class with two roles chosen by kind: 0 builds the keyboard help dialog, 1 is an LRU cache
 * counting one unit per entry (kind 2, a StaggeredGridLayoutManager span, is in librarycases). The
 * int and Object fields change meaning with kind, so a method is only valid for the kind whose
 * constructor filled the fields it casts.
 */
public class KeyHelpDialog
{
    /**
     * Read only by create and toString; the other methods cast target and owner without checking
     * it.
     */
    public final int kind;
    /**
     * Kind 1: the LinkedHashMap holding the entries. Kind 0: the host activity, null until
     * showDialog sets it; addHeader and addSection cast it to get their Context, so they must run
     * after that assignment.
     */
    public Object target;
    /**
     * Kind 1: the object every map and counter update synchronizes on. Kind 0: the Dialog built by
     * showDialog, replacing nothing since this constructor leaves it null.
     */
    public Object owner;
    /**
     * Kind 1: current entry count, kept equal to the map size by every insert, replacement and
     * eviction.
     */
    public int size;
    /**
     * Kind 1: lookups in get2 answered from the map; misses counts the others, whether or not
     * create then supplies a value.
     */
    public int hits;
    public int misses;
    /**
     * Kind 1: the entry limit that trimToSize enforces after each insert.
     */
    public int maxSize;

    /**
     * Cache role: target is the access-ordered LinkedHashMap, and owner is the lock every cache method
     * synchronizes on.
     */
    public KeyHelpDialog(int maxSize)
    {
        kind = 1;
        // A zero or negative limit is refused here, so the trim loop always has a positive count
        // to fit under.
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        this.maxSize = maxSize;
        // Passing true orders iteration from least to most recently accessed, so each get moves
        // its key to the end and the first entry is always the next eviction candidate.
        target = new LinkedHashMap(0, 0.75f, true);
        owner = new Object();
    }
    /**
     * Leaves target and owner null; showDialog fills them.
     */
    public KeyHelpDialog() {
        this.kind = 0;
        this.maxSize = AppUtils2.dpToPx(300); // dialog content width
        this.size = AppUtils2.dpToPx(10); // left margin of the labels
        this.hits = AppUtils2.dpToPx(180); // label width
        this.misses = AppUtils2.dpToPx(30); // row height
    }
    /**
     * Only a default branch exists, so this returns null for every kind, and a miss in get2
     * therefore never inserts anything.
     */
    public Object create(Object key)
    {
        switch(kind) {
            default: return null;
        }
    }

    /**
     * Returns the cached value, or on a miss asks create for one. The lock is released while
     * create runs, so another thread may store the same key meanwhile; the second locked block
     * detects that through put's return value, puts the other thread's value back, undoes the size
     * increment and returns that value instead.
     */
    public Object get2(Object key) {
        if(key == null)
            throw new NullPointerException("key == null");
        Object mapValue;
        synchronized (owner) {
            mapValue = ((LinkedHashMap) target).get(key);
            if (mapValue != null) {
                hits++;
                return mapValue;
            }
            misses++;
        }
        Object createdValue = create(key);
        if (createdValue == null)
            return null;
        synchronized (owner) {
            size++;
            mapValue = ((LinkedHashMap) target).put(key, createdValue);
            if (mapValue != null) {
                size--;
                ((LinkedHashMap) target).put(key, mapValue);
            }
        }

        if (mapValue != null) {
            return mapValue;
        } else {
            // Only a genuinely new entry can push the count over the limit, so trimming runs only
            // on this branch.
            trimToSize(maxSize);
            return createdValue;
        }
    }

    /**
     * Stores value under key and returns the value it replaced, or null for a new key. Replacing
     * an existing key leaves size unchanged because the increment is undone inside the same lock.
     */
    public Object put2(Object key, Object value) {
        if (key == null)
            throw new NullPointerException("key == null");

        Object mapValue;
        synchronized (owner) {
            size++; //size の increment はmapVaule が関する処理に関わらず行われる
            mapValue = ((LinkedHashMap) target).put(key, value);
            if (mapValue != null)
                size--;
        }

        // Runs after the lock is released; trimToSize takes the lock again for each eviction.
        trimToSize(maxSize);

        return mapValue;
    }

    /**
     * Every label and keycap is placed with an absolute top margin inside help_content, so y must
     * advance after each row and heading, and the calls below must keep that running total in
     * step.
     */
    public void showDialog(AppCompatActivity host)
    {
        // Stored before the Dialog is built because its constructor and both layout helpers cast
        // target for their Context.
        this.target = host;

        owner = new Dialog((AppCompatActivity) this.target, R.style.full_screen_dialog);

        ((Dialog) owner).getWindow().setDimAmount(0.5F);
        ((Dialog) owner).getWindow().getAttributes().windowAnimations = R.style.DialogAnimationFromRight;
        ((Dialog) owner).requestWindowFeature(Window.FEATURE_NO_TITLE);
        ((Dialog) owner).setContentView(R.layout.help_key_dialog);
        ((Dialog) owner).findViewById(R.id.rl_container).setOnTouchListener(new TouchDispatcher(10, this));

        View view = ((Dialog) owner).findViewById(R.id.ll_content);
        view.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme].intValue());
        RelativeLayout relativeLayout = (RelativeLayout) ((Dialog) owner).findViewById(R.id.help_content);
        relativeLayout.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme].intValue());
        // The panel is forced to maxSize wide; addSection sizes its keycap strip from the same
        // value, so the strip ends at the panel's right edge.
        relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(this.maxSize, LinearLayout.LayoutParams.WRAP_CONTENT));

        relativeLayout.setOnClickListener(new ClickListenerDispatcher(12, this));

        // distance from a header to its first row, and from one row to the next
        int headerGap = this.misses + 15;
        // Worked example: if dpToPx(30) yields 60 px, headerGap is 75 and rowGap 70, so the first
        // heading sits at 0, its first row at 75 and the next at 145. The added 15 and 10 are raw
        // pixels, not dp.
        int rowGap = this.misses + 10;
        int y = headerGap;

        addHeader(relativeLayout, 0, ((AppCompatActivity)this.target).getResources().getString(R.string.helpkey_global_hotkeys));
        addSection(relativeLayout, y, ((AppCompatActivity)this.target).getResources().getString(R.string.helpkey_refresh_feed), Arrays.asList(new String[] { "r" }));
        y += rowGap;
        addSection(relativeLayout, y, ((AppCompatActivity)this.target).getResources().getString(R.string.helpkey_focus_search), Arrays.asList(new String[] { "/" }));
        y += rowGap;
        addSection(relativeLayout, y, ((AppCompatActivity)this.target).getResources().getString(R.string.helpkey_preferences), Arrays.asList(new String[] { "Alt", "+", "p" }));
        y += rowGap;
        addSection(relativeLayout, y, ((AppCompatActivity)this.target).getResources().getString(R.string.helpkey_list_view), Arrays.asList(new String[] { "1" }));
        y += rowGap;
        addSection(relativeLayout, y, ((AppCompatActivity)this.target).getResources().getString(R.string.helpkey_magazine_view), Arrays.asList(new String[] { "2" }));
        y += rowGap;
        addSection(relativeLayout, y, ((AppCompatActivity)this.target).getResources().getString(R.string.helpkey_card_view), Arrays.asList(new String[] { "3" }));
        y += rowGap;
        addSection(relativeLayout, y, ((AppCompatActivity)this.target).getResources().getString(R.string.helpkey_all_articles), Arrays.asList(new String[] { "Shift", "+", "1" }));
        y += rowGap;
        addSection(relativeLayout, y, ((AppCompatActivity)this.target).getResources().getString(R.string.helpkey_unread_articles), Arrays.asList(new String[] { "Shift", "+", "2" }));
        y += rowGap;
        addSection(relativeLayout, y, ((AppCompatActivity)this.target).getResources().getString(R.string.helpkey_starred), Arrays.asList(new String[] { "Shift", "+", "3" }));
        y += rowGap;
        addSection(relativeLayout, y, ((AppCompatActivity)this.target).getResources().getString(R.string.helpkey_open_this_help), Arrays.asList(new String[] { "h" }));
        y += rowGap;
        addSection(relativeLayout, y, ((AppCompatActivity)this.target).getResources().getString(R.string.helpkey_close_dialog), Arrays.asList(new String[] { "Esc" }));
        // Moving to a new section adds rowGap plus another 10 px before the heading, then
        // headerGap below it, so headings get more space above them than rows do.
        y += rowGap + 10;
        addHeader(relativeLayout, y, ((AppCompatActivity)this.target).getResources().getString(R.string.helpkey_article_manipulation));
        y += headerGap;
        addSection(relativeLayout, y, ((AppCompatActivity)this.target).getResources().getString(R.string.helpkey_next_article), Arrays.asList(new String[] { "\uffeb" }));
        y += rowGap;
        addSection(relativeLayout, y, ((AppCompatActivity)this.target).getResources().getString(R.string.helpkey_previous_article), Arrays.asList(new String[] { "\uffe9" }));
        y += rowGap;
        addSection(relativeLayout, y, ((AppCompatActivity)this.target).getResources().getString(R.string.helpkey_open_in_internal_browser), Arrays.asList(new String[] { "v" }));
        y += rowGap;
        addSection(relativeLayout, y, ((AppCompatActivity)this.target).getResources().getString(R.string.helpkey_open_in_external_browser), Arrays.asList(new String[] { "b" }));
        y += rowGap;
        addSection(relativeLayout, y, ((AppCompatActivity)this.target).getResources().getString(R.string.helpkey_load_mobilized_content), Arrays.asList(new String[] { "w" }));
        y += rowGap;
        addSection(relativeLayout, y, ((AppCompatActivity)this.target).getResources().getString(R.string.helpkey_mark_as_read), Arrays.asList(new String[] { "m" }));
        y += rowGap;
        addSection(relativeLayout, y, ((AppCompatActivity)this.target).getResources().getString(R.string.helpkey_mark_all_as_read), Arrays.asList(new String[] { "Shift", "+", "a" }));
        y += rowGap;
        addSection(relativeLayout, y, ((AppCompatActivity)this.target).getResources().getString(R.string.helpkey_mark_below_as_read), Arrays.asList(new String[] { "Shift", "+", "m" }));
        y += rowGap;
        addSection(relativeLayout, y, ((AppCompatActivity)this.target).getResources().getString(R.string.helpkey_mark_above_as_read), Arrays.asList(new String[] { "Ctrl", "+", "m" }));
        y += rowGap;
        addSection(relativeLayout, y, ((AppCompatActivity)this.target).getResources().getString(R.string.helpkey_star_article), Arrays.asList(new String[] { "f" }));
        y += rowGap;
        addSection(relativeLayout, y, ((AppCompatActivity)this.target).getResources().getString(R.string.helpkey_like), Arrays.asList(new String[] { "l" }));
        y += rowGap;
        addSection(relativeLayout, y, ((AppCompatActivity)this.target).getResources().getString(R.string.helpkey_broadcast), Arrays.asList(new String[] { "s" }));
        y += rowGap;
        addSection(relativeLayout, y, ((AppCompatActivity)this.target).getResources().getString(R.string.helpkey_send_via_email), Arrays.asList(new String[] { "e" }));
        y += rowGap;
        addSection(relativeLayout, y, ((AppCompatActivity)this.target).getResources().getString(R.string.helpkey_add_tags), Arrays.asList(new String[] { "t" }));
        y += rowGap + 10;
        addHeader(relativeLayout, y, ((AppCompatActivity)this.target).getResources().getString(R.string.helpkey_tree_navigation));
        y += headerGap;
        addSection(relativeLayout, y, ((AppCompatActivity)this.target).getResources().getString(R.string.helpkey_focus_next_item), Arrays.asList(new String[] { "\uffec" }));
        y += rowGap;
        addSection(relativeLayout, y, ((AppCompatActivity)this.target).getResources().getString(R.string.helpkey_focus_previous_items), Arrays.asList(new String[] { "\uffea" }));
        y += rowGap;
        addSection(relativeLayout, y, ((AppCompatActivity)this.target).getResources().getString(R.string.helpkey_open_focused_item), Arrays.asList(new String[] { "Enter" }));
        y += rowGap;
        addSection(relativeLayout, y, ((AppCompatActivity)this.target).getResources().getString(R.string.helpkey_expand_folder), Arrays.asList(new String[] { "\uffeb" }));
        y += rowGap;
        addSection(relativeLayout, y, ((AppCompatActivity)this.target).getResources().getString(R.string.helpkey_collapse_folder), Arrays.asList(new String[] { "\uffe9" }));
        y += rowGap;
        addSection(relativeLayout, y, ((AppCompatActivity)this.target).getResources().getString(R.string.helpkey_delete_folder), Arrays.asList(new String[] { "Shift", "+", "d" }));
        y += rowGap;
        addSection(relativeLayout, y, ((AppCompatActivity)this.target).getResources().getString(R.string.helpkey_rename_folder), Arrays.asList(new String[] { "Shift", "+", "r" }));
        y += rowGap + 10;
        addHeader(relativeLayout, y, ((AppCompatActivity)this.target).getResources().getString(R.string.helpkey_integrated_services));
        y += headerGap;
        // helpkey_send_to is a format string; the service name is inserted with the default
        // locale.
        addSection(relativeLayout, y, String.format(((AppCompatActivity)this.target).getResources().getString(R.string.helpkey_send_to), new Object[] { "Pocket" }), Arrays.asList(new String[] { "y" }));
        y += rowGap;
        addSection(relativeLayout, y, String.format(((AppCompatActivity)this.target).getResources().getString(R.string.helpkey_send_to), new Object[] { "Instapaper" }), Arrays.asList(new String[] { "i" }));
        y += rowGap;
        addSection(relativeLayout, y, String.format(((AppCompatActivity)this.target).getResources().getString(R.string.helpkey_send_to), new Object[] { "Evernote" }), Arrays.asList(new String[] { "z" }));


        // The attributes are edited in place before show: top-right gravity, 45 dp down and 2 px
        // in from the edge.
        WindowManager.LayoutParams layoutParams = ((Dialog) this.owner).getWindow().getAttributes();
        layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        layoutParams.y = AppUtils2.dpToPx(45);
        layoutParams.x = 2;
        ((Dialog) owner).setOnDismissListener(new DialogDismissListener2(4));
        ((Dialog) this.owner).show();
    }
    /**
     * The heading's width is 280 dp minus the left margin, so its right edge lands 280 dp from the
     * panel's left whatever size holds; overlong titles are cut with an ellipsis.
     */
    public void addHeader(RelativeLayout frameLayout, int y, String title)
    {
        TextView textView = new TextView((AppCompatActivity)this.target);
        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(AppUtils2.dpToPx(280) - this.size, AppUtils2.dpToPx(40));
        layoutParams.setMargins(this.size, y, 0, 0);

        textView.setLayoutParams(layoutParams);
        textView.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
        textView.setTextSize(18.0F);
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        textView.setText(title);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        frameLayout.addView(textView);
    }

    /**
     * Adds one shortcut row: the label on the left and a strip of keycaps to its right. keys
     * alternate key and separator: even indexes become bordered keycaps and odd indexes plain
     * text, so {"Shift","+","1"} gives two caps joined by a plus.
     */
    public void addSection(RelativeLayout relativeLayout, int y, String title, List<String> keys)
    {
        TextView titleView = new TextView((AppCompatActivity)this.target);
        titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(this.hits, this.misses);
        layoutParams.setMargins(this.size, y, 0, 0);

        titleView.setLayoutParams(layoutParams);
        titleView.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
        titleView.setTextSize(16.0F);

        titleView.setText(title);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);

        relativeLayout.addView(titleView);

        LinearLayout linearLayout = new LinearLayout((AppCompatActivity)this.target);
        // The strip starts after the label plus twice the left margin and is 8 px taller and 4 px
        // higher than the label so their centres line up. Example: with maxSize 600, size 20, hits
        // 360 and misses 60 px, it starts at x 400, is 200 wide and spans y-4 to y+64 around a
        // label from y to y+60.
        RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(this.maxSize - this.hits - this.size * 2, this.misses + 8);
        linearParams.setMargins(this.hits + this.size * 2, y - 4, 0, 0);

        linearLayout.setLayoutParams(linearParams);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);

        for (int i = 0; i < keys.size(); i++)
        {
            if(i % 2 == 0)
            {
                TextView keyView = new TextView((AppCompatActivity)this.target);
                keyView.setGravity(Gravity.CENTER);
                // A single-character key gets a square cap misses px wide; a longer name such as
                // "Shift" wraps its text and gets 8 dp of padding on each side just below.
                LinearLayout.LayoutParams linearKeyParams = new LinearLayout.LayoutParams(keys.get(i).length() > 1 ? LinearLayout.LayoutParams.WRAP_CONTENT : this.misses, this.misses);
                linearKeyParams.setMargins(4, 0, 4, 0);
                keyView.setLayoutParams(linearKeyParams);

                if(keys.get(i).length() > 1)
                    keyView.setPadding(AppUtils2.dpToPx(8), 0, AppUtils2.dpToPx(8), 0);

                keyView.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
                keyView.setTextSize(14.0F);
                keyView.setText((CharSequence)keys.get(i));

                GradientDrawable shape = new GradientDrawable();
                float cornerRadius = 4.0F;

                shape.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(ThemeColors.inputColors[ThemeColors.currentTheme], shape, cornerRadius));
                shape.setStroke(1, ThemeColors.scrimColors[ThemeColors.currentTheme].intValue());
                keyView.setBackground(shape);
                keyView.setElevation(4.0F);
                linearLayout.addView(keyView);
            }
            else
            {
                TextView plusView = new TextView((AppCompatActivity)this.target);
                plusView.setGravity(Gravity.CENTER);
                // The separator wraps its text and has no margins, so it sits tight between the
                // keycaps' own 4 px margins.
                LinearLayout.LayoutParams linearPlusParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, this.misses);
                linearPlusParams.setMargins(0, 0, 0, 0);
                plusView.setLayoutParams(linearPlusParams);
                plusView.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
                plusView.setTextSize(16.0F);
                plusView.setText((CharSequence)keys.get(i));
                linearLayout.addView(plusView);
            }
        }
        relativeLayout.addView(linearLayout);
    }

    /**
     * Evicts entries from the front of the access-ordered map until size is at most maxSize or the
     * map is empty, taking the lock separately on each pass so other threads can run between
     * evictions. Example: maxSize 2; put a, put b, get2 a, put c gives size 3 with b now first, so
     * b is evicted and size returns to 2.
     */
    public void trimToSize(int maxSize)
    {
        Object key, value;
        while (true)
        {
            synchronized (owner)
            {
                // Stops with an exception when the counter has drifted from the map: a negative
                // count, or a nonzero count while the map holds nothing.
                if (size < 0 || (((LinkedHashMap) this.target).isEmpty() && size != 0))
                    throw new IllegalStateException("LruCache.sizeOf() is reporting inconsistent results!");
                if (size <= maxSize || ((LinkedHashMap) this.target).isEmpty())
                    return;
                // evict the eldest entry
                Map.Entry toEvict = null;
                Iterator iterator = ((LinkedHashMap) this.target).entrySet().iterator();
                if (iterator.hasNext())
                    toEvict = (Map.Entry) iterator.next();
                if (toEvict == null)
                    return;
                key = toEvict.getKey();
                value = toEvict.getValue();
                key.getClass();

                ((LinkedHashMap) this.target).remove(key);

                value.getClass();
                size -= 1;
            }
        }
    }


    /**
     * Only the cache kind reports statistics, read under the lock so hits and misses come from the
     * same moment. The rate uses integer division and is 0 before any lookup: 3 hits and 1 miss
     * give 75, 2 hits and 1 miss give 66.
     */
    @Override
    public String toString() {
        switch (kind) {
            default:
                return super.toString();
            case 1: {
                synchronized (owner) {
                    int accesses = hits + misses;
                    int hitPercent = accesses != 0 ? 100 * hits / accesses : 0;
                    return "LruCache[maxSize=" + maxSize + ",hits=" + hits + ",misses=" + misses + ",hitRate=" + hitPercent + "%]";
                }
            }
        }
    }
}
