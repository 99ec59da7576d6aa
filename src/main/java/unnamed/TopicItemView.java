/*
 * Builds, in code, a list row for a discover topic. The row has an icon slot that shows either an
 * emoji or a compass image, a title and feed-count column, and a trailing chevron. bind fills the
 * row from a topic JSON object and an optional search query, takes all colours from the current
 * theme index, and bolds the start of the title when it matches the query. Click listeners go on
 * the inner row and not on the outer frame.
 */
package unnamed;

import androidx.appcompat.content.res.AppCompatResources;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obroto.inoreader.R;

import java.util.Locale;

import org.json.JSONObject;

public final class TopicItemView extends FrameLayout {
    public final ImageView chevronIcon;
    public final TextView countView;
    public final ImageView compassIcon;
    public final TextView emojiView;
    public final LinearLayout row;
    public final TextView titleView;
    public JSONObject topic;

    public TopicItemView(Context context) {
        super(context);
        // The frame wraps its content, so the 52 dp row with 4 dp margins above and below makes it
        // 60 dp tall.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout linearLayout = new LinearLayout(context);
        this.row = linearLayout;
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, dpToPx(52.0f));
        layoutParams.topMargin = dpToPx(4.0f);
        layoutParams.bottomMargin = dpToPx(4.0f);
        addView(linearLayout, layoutParams);
        // This 32 dp slot stacks the emoji text and the compass image in the same space; bind
        // makes exactly one of them visible.
        FrameLayout frameLayout = new FrameLayout(context);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(dpToPx(32.0f), LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams2.setMarginStart(dpToPx(10.0f));
        linearLayout.addView(frameLayout, layoutParams2);
        TextView textView = new TextView(context);
        this.emojiView = textView;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
        textView.setGravity(Gravity.CENTER);
        textView.setIncludeFontPadding(false);
        frameLayout.addView(textView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        ImageView imageView = new ImageView(context);
        this.compassIcon = imageView;
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        frameLayout.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        LinearLayout linearLayout2 = new LinearLayout(context);
        linearLayout2.setOrientation(LinearLayout.VERTICAL);
        linearLayout2.setGravity(Gravity.CENTER_VERTICAL);
        // Width 0 with weight 1 gives this column all the width left after the icon slot, the
        // chevron and their margins.
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        layoutParams3.setMarginStart(dpToPx(10.0f));
        linearLayout.addView(linearLayout2, layoutParams3);
        TextView textView2 = DisplayUtils.createTextView(context, 16.0f, false, 0, 1);
        this.titleView = textView2;
        linearLayout2.addView(textView2);
        TextView textView3 = DisplayUtils.createTextView(context, 14.0f, false, 0, 1);
        this.countView = textView3;
        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams4.topMargin = dpToPx(2.0f);
        linearLayout2.addView(textView3, layoutParams4);
        ImageView imageView2 = new ImageView(context);
        this.chevronIcon = imageView2;
        imageView2.setScaleType(ImageView.ScaleType.CENTER);
        // The chevron matches the icon slot's 32 dp width, but has an 8 dp end margin instead of a
        // 10 dp start margin.
        LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(dpToPx(32.0f), LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams5.setMarginEnd(dpToPx(8.0f));
        linearLayout.addView(imageView2, layoutParams5);
        // Touch handling and clickability sit on the inner row, which is also where
        // setOnClickListener puts click listeners.
        linearLayout.setOnTouchListener(new PressEffectTouchListener());
        linearLayout.setClickable(true);
    }

    /**
     * Every size in the constructor and in bind goes through this, using this view's context.
     */
    public final int dpToPx(float dp) {
        return DisplayUtils.dpToPx(getContext(), dp);
    }

    /**
     * The theme index is read again on each call, so calling bind again after a theme change
     * recolours the row as well as refilling it.
     */
    public final void bind(JSONObject topic, String str) {
        String emoji;
        this.topic = topic;
        // Indexes the parallel colour arrays used below, so it must be a valid index into each of
        // them.
        int i = ThemeColors.currentTheme;
        this.row.setBackground(DisplayUtils.roundedRect(ThemeColors.surfaceColors[i], dpToPx(8.0f)));
        DiscoverRepository repository = DiscoverRepository.instance;
        // A null topic gives an empty emoji, so the compass icon is shown instead.
        if (topic == null) {
            emoji = "";
        } else {
            // optString returns an empty string when the key is missing, which also falls back to
            // the compass.
            emoji = topic.optString("emoji");
        }
        this.emojiView.setText(emoji);
        this.emojiView.setTextColor(ThemeColors.surfaceTextColors[i].intValue());
        this.emojiView.setVisibility(emoji.isEmpty() ? View.GONE : View.VISIBLE);
        this.compassIcon.setVisibility(emoji.isEmpty() ? View.VISIBLE : View.GONE);
        Drawable drawable = AppCompatResources.getDrawable(getContext(), R.drawable.ic_discover_compass);
        if (drawable != null) {
            // mutate() gives this drawable its own state, so the tint does not spread to other
            // uses of the same resource.
            drawable = drawable.mutate();
            drawable.setTint(ThemeColors.mutedColors[i].intValue());
        }
        this.compassIcon.setImageDrawable(drawable);
        Drawable drawable2 = AppCompatResources.getDrawable(getContext(), R.drawable.ic_discover_chevron);
        if (drawable2 != null) {
            drawable2 = drawable2.mutate();
            drawable2.setTint(ThemeColors.mutedColors[i].intValue());
        }
        this.chevronIcon.setImageDrawable(drawable2);
        String shortTitle = DiscoverRepository.shortTitle(topic);
        this.titleView.setTextColor(ThemeColors.surfaceTextColors[i].intValue());
        // With no query the whole title is bold. With a query the title is normal weight and only
        // a matching prefix is made bold.
        if (str == null || str.isEmpty()) {
            this.titleView.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
            this.titleView.setText(shortTitle);
        } else {
            this.titleView.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
            SpannableString spannableString = new SpannableString(shortTitle);
            // Example: the query "  Tech " becomes "tech", and the title "Technology" starts with
            // it, so its first 4 characters are bold. "Biotech" only contains it later and gets no
            // bold. A query of only spaces takes this branch but trims to empty, so the title
            // stays normal weight with no bold.
            String lowerCase = str.trim().toLowerCase(Locale.ROOT);
            if (!lowerCase.isEmpty() && shortTitle.toLowerCase(Locale.ROOT).startsWith(lowerCase)) {
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, lowerCase.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            this.titleView.setText(spannableString);
        }
        // A null topic, a missing count, or a count of zero or less gives 0 or below here, which
        // hides the count line.
        long optLong = topic == null ? 0L : topic.optLong("feed_cnt", 0L);
        this.countView.setText(optLong > 0 ? DiscoverRepository.formatFeedCount(getContext(), optLong) : "");
        this.countView.setVisibility(optLong > 0 ? View.VISIBLE : View.GONE);
        this.countView.setTextColor(ThemeColors.mutedColors[i].intValue());
        // The accessibility text is the title followed by a comma and the count text shown above;
        // with no count, it is the title alone.
        this.row.setContentDescription(optLong > 0 ? shortTitle + ", " + ((Object) this.countView.getText()) : shortTitle);
    }

    public JSONObject getTopic() {
        return this.topic;
    }

    @Override // android.view.View
    public void setOnClickListener(View.OnClickListener onClickListener) {
        // A null listener clears the row's listener instead of being wrapped. Any other listener
        // is wrapped together with this view, and the outer frame itself never receives it.
        this.row.setOnClickListener(onClickListener == null ? null : new DispatchingClickListener(this, 2, onClickListener));
    }
}
