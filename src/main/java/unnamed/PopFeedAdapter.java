/*
 * Supplies rows for a list of CategoriesChild items, drawing each one either as a bold category
 * heading or as a subscription card. A card shows an image, title, description, reader and article
 * counts, and a plus button. Rows take their colors from ThemeColors for the current theme. Any
 * exception while building a row is logged and replaced by a no-articles placeholder, so one bad
 * item does not break the list.
 */
package unnamed;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.components.RoundedImageView;
import com.obroto.inoreader.inotypes.CategoriesChild;

import java.util.Vector;

public final class PopFeedAdapter extends BaseAdapter {
    /**
     * These row view fields are reassigned on every card built by getView, so they only ever refer
     * to the most recently built card.
     */
    public TextView subTitle;
    public TextView subscribersText;
    public LayoutInflater inflater;
    public MultiRoleHolder callback;
    public TextView popTitle;
    public ImageView plusImage;
    public RoundedImageView image;
    /**
     * Elements are cast to CategoriesChild in getView, and getCount follows the vector's size.
     */
    public Vector items;

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int i) {
        // Returns the position itself, boxed, rather than the element.
        return i;
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        View inflate;
        try {
            // A visual value of -109 marks a heading row, which shows only the title.
            if (((CategoriesChild) this.items.get(i)).visual == -109) {
                // The supplied view is not reused: each call inflates a new row without a parent.
                inflate = this.inflater.inflate(R.layout.item_cat_title, null);
                ((TextView) inflate.findViewById(R.id.item_txt)).setText(((CategoriesChild) this.items.get(i)).title);
                ((TextView) inflate.findViewById(R.id.item_txt)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
                ((TextView) inflate.findViewById(R.id.item_txt)).setTextSize(20.0f);
                ((TextView) inflate.findViewById(R.id.item_txt)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                inflate = this.inflater.inflate(R.layout.item_divein_subscription, null);
                // The card frame gets a rounded background in the theme's text color, with 50 dp
                // converted to pixels.
                ThemeColors.setRoundedBackground((LinearLayout) inflate.findViewById(R.id.pop_frame), ThemeColors.surfaceTextColors[ThemeColors.currentTheme], AppUtils2.dpToPx(50.0f));
                this.plusImage = (ImageView) inflate.findViewById(R.id.pop_plus);
                this.image = (RoundedImageView) inflate.findViewById(R.id.pop_img);
                this.popTitle = (TextView) inflate.findViewById(R.id.pop_txt);
                this.subTitle = (TextView) inflate.findViewById(R.id.sub_pop_txt);
                this.subscribersText = (TextView) inflate.findViewById(R.id.item_subs);
                InoReaderApp.appState.imageLoader.displayCategoryImage((CategoriesChild) this.items.get(i), this.image);
                this.popTitle.setText(((CategoriesChild) this.items.get(i)).title);
                this.popTitle.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
                // An empty description hides the subtitle. A null
                // description throws here and ends in the placeholder row.
                this.subTitle.setVisibility(!((CategoriesChild) this.items.get(i)).description.isEmpty() ? View.VISIBLE : View.GONE);
                this.subTitle.setText(((CategoriesChild) this.items.get(i)).description);
                this.subTitle.setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme].intValue());
                // Large tablets get fixed title and subtitle sizes of 16 and 14; other devices
                // keep the layout's sizes.
                if (InoReaderApp.isLargeTablet) {
                    this.popTitle.setTextSize(16.0f);
                    this.subTitle.setTextSize(14.0f);
                }
                this.subscribersText.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
                // Both literals are uppercased, so a card reads like "<readers> READERS <articles>
                // ARTICLES PER WEEK", with each count passed through formatCount.
                this.subscribersText.setText(AppUtils2.formatCount(((CategoriesChild) this.items.get(i)).subscribers) + " readers ".toUpperCase() + AppUtils2.formatCount(((CategoriesChild) this.items.get(i)).articlesPerWeek) + " articles per week".toUpperCase());
                // Selected items show a different button image from unselected ones.
                if (((CategoriesChild) this.items.get(i)).selected) {
                    this.plusImage.setImageResource(2131166172);
                } else {
                    this.plusImage.setImageResource(2131165996);
                }
                // The row position is stored in the button's tag, and each button gets a new
                // listener bound to this adapter.
                this.plusImage.setTag(Integer.valueOf(i));
                this.plusImage.setOnClickListener(new ClickListenerDispatcher(6, this));
            }
            return inflate;
        } catch (Exception e) {
            ErrorLogger.logException(e, new StringBuilder("PopFeedAdapter getView exception: "), "INOREADER");
            View inflate2 = this.inflater.inflate(R.layout.item_no_articles, null);
            // The placeholder takes the parent's current height so it fills the visible list area.
            inflate2.setMinimumHeight(viewGroup.getHeight());
            return inflate2;
        }
    }
}
