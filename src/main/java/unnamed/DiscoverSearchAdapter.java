/*
 * Turns a Vector of CategoriesChild search results into list rows. A result whose visual is -101
 * becomes a loading row. Every other result becomes a row with a title, a subtitle and an
 * add-or-subscribed icon, and both the icon and the row get click listeners keyed by position. Row
 * views are stored in fields overwritten on each getView call, then read after the try block to
 * apply mode-specific layout. Mode 1 hides the image and icon; mode 0 shows follower counts.
 * notifyDataSetChanged also tells the owning activity to refresh its results.
 */
package unnamed;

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
import com.obroto.inoreader.userlanding.DiscoverSearchActivity;

import java.util.Vector;

public final class DiscoverSearchAdapter extends BaseAdapter {

    public Vector items;
    public LayoutInflater inflater;
    public FilterSelectListener callback;

    public LinearLayout imageFrame;
    public RoundedImageView popImage;
    public TextView title, subTitle;
    public ImageView addImage;

    public DiscoverSearchActivity activity;

    @Override
    public final boolean isEnabled(int p) {
        return true;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int id) {
        // Returns the position itself, not the element stored in items.
        return id;
    }

    @Override
    public final long getItemId(int id) {
        return id;
    }

    @Override
    public final View getView(int pos, View view, ViewGroup pan) {
        // The passed-in view is never reused; each call inflates a new row.
        View cv = view;
        DiscoverSearchActivity currentActivity = activity;
        LayoutInflater inf = inflater;
        Vector items1 = items;

        try {
            // -101 marks the "loading more" placeholder row
            if (((CategoriesChild) items1.get(pos)).visual == -101) {
                cv = inf.inflate(R.layout.item_article_load, null);
                View vl = cv.findViewById(R.id.load);
                ((TextView) vl).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                // A loading row in the first position is stretched to the list's height, so it
                // fills an otherwise empty list.
                if (pos == 0) {
                    cv.setMinimumHeight(pan.getHeight() / 1);
                }
                return cv;
            }
            cv = inf.inflate(R.layout.item_discover_search, null);
            // These fields now point at this call's row, and the code after the try block reads
            // them, so they must be set before that code runs.
            imageFrame = (LinearLayout) cv.findViewById(R.id.img_frame);
            ThemeColors.setRoundedBackground(imageFrame, ThemeColors.surfaceColors[ThemeColors.currentTheme], AppUtils2.dpToPx(40));
            popImage = (RoundedImageView) cv.findViewById(R.id.pop_img);
            title = (TextView) cv.findViewById(R.id.title);
            subTitle = (TextView) cv.findViewById(R.id.sub_title);
            addImage = (ImageView) cv.findViewById(R.id.img_add);

            title.setText(((CategoriesChild) items1.get(pos)).title);
            title.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
            subTitle.setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme]);

            addImage.setVisibility(View.VISIBLE);
            // The check icon appears only for a subscribed feed while logged in. Otherwise a
            // dimmed add icon is shown and made clickable.
            if (((CategoriesChild) items1.get(pos)).subscribedForFeed && InoReaderApp.appState.isLoggedIn()) {
                addImage.setImageResource(R.drawable.ic_check_circle_2);
                addImage.setColorFilter(ThemeColors.linkColors[ThemeColors.currentTheme]);
            } else {
                addImage.setImageResource(R.drawable.ic_add_circle_2);
                addImage.setColorFilter(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                addImage.setAlpha(0.4f);
                // The tag carries the row position, so the click listener can find which result
                // was tapped.
                addImage.setTag(Integer.valueOf(pos));
                addImage.setOnClickListener(new DiscoverSearchClickListener2(this, 0));
            }

            cv.setTag(pos);
            cv.setOnClickListener(new DiscoverSearchClickListener2(this, 1));
        } catch (Exception e) {
            ErrorLogger.logException(e, new StringBuilder("===== DiscoverSearchAdapter getView exception: "), "INOREADER");
            View emptyView = inf.inflate(R.layout.item_empty, null);
            emptyView.setMinimumHeight(pan.getHeight() / 1);
            return emptyView;
        }

        // Mode 1 drops the image and add icon and uses a shorter row. Other modes load the
        // category image into popImage.
        if (currentActivity.mode != 1) {
            cv.setMinimumHeight(AppUtils2.dpToPx(72));
            InoReaderApp.appState.imageLoader.displayCategoryImage((CategoriesChild) items1.get(pos), popImage);
        } else {
            cv.setMinimumHeight(AppUtils2.dpToPx(60));
            imageFrame.setVisibility(View.GONE);
            addImage.setVisibility(View.GONE);
        }

        if (currentActivity.mode == 0) {
            // In mode 0 the subtitle is the formatted subscriber count followed by " followers";
            // other modes show the description.
            subTitle.setText(AppUtils2.formatCount(((CategoriesChild) items1.get(pos)).subscribers).concat(" followers"));
        } else {
            subTitle.setText(((CategoriesChild) items1.get(pos)).description);
        }

        return cv;
    }

    @Override
    public final void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Each data change also triggers the activity's refreshResults.
        activity.refreshResults();
    }
}
