/*
 * Builds the whole card in code: a FrameLayout stacks a centre-cropped picture, the gradient shade
 * and a text column at the bottom, and each later child is drawn over the earlier ones. The holder
 * keeps the picture and both text views for binding. A click on the card goes to
 * ExploreClickListener kind 4, which is given this holder.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

/**
 * A card of the Discover topics carousel (TopicsAdapter type 0): the topic's picture, a dark shade
 * (tag "shade", sized by the adapter) and the title with its feed count at the bottom.
 */
public final class TopicCardHolder extends BaseViewHolder {
    public final ExploreTopicsSection carousel;
    public final ImageView imageView;
    public final TextView titleView;
    public final TextView countView;
    /**
     * The bound topic's JSON; the constructor does not set it, so it stays null until it is
     * assigned.
     */
    public JSONObject topic;

    public TopicCardHolder(ExploreTopicsSection carousel, Context context) {
        super(new FrameLayout(context));
        this.carousel = carousel;
        FrameLayout card = (FrameLayout) this.itemView;

        this.imageView = new ImageView(context);
        this.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        card.addView(this.imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        View shade = new View(context);
        shade.setTag("shade");
        // The gradient runs upward from black at alpha 200 at the bottom to fully transparent, so
        // it darkens only the area behind the text.
        shade.setBackground(new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{Color.argb(200, 0, 0, 0), Color.TRANSPARENT}));
        card.addView(shade, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        // Converts 10 dp to pixels for the current screen density; the result pads all four sides.
        int pad = DisplayUtils.dpToPx(context, 10.0f);
        texts.setPadding(pad, pad, pad, pad);
        this.titleView = new TextView(context);
        this.titleView.setTextColor(Color.WHITE);
        this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
        this.titleView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        // Long titles are cut off after two lines.
        this.titleView.setMaxLines(2);
        texts.addView(this.titleView);
        this.countView = new TextView(context);
        // White at alpha 200 of 255, so the count looks dimmer than the title above it.
        this.countView.setTextColor(Color.argb(200, 255, 255, 255));
        this.countView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
        texts.addView(this.countView);
        // Added last so the texts are drawn above the shade; bottom gravity keeps them at the foot
        // of the card.
        card.addView(texts, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        card.setOnClickListener(new ExploreClickListener(this, 4, null));
        card.setOnTouchListener(new PressEffectTouchListener());
    }
}
