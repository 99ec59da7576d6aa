/*
 * Builds a new tile for each getView call: a fresh layout is inflated every time, and convertView
 * is not reused. Each tile is sized from the display metrics and the orientation, and clipped to
 * an inset outline. Its picture comes from the category's cached bitmap or a bundled asset, and
 * ArticleImageLoader then loads the avatar on top. Signed-out users also see a selection mark. If
 * building a tile throws, the error is logged and an empty row is shown in its place, so one bad
 * category does not break the grid.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Outline;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.inotypes.Categories;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * The directory's categories as square tiles: the catalog's grid (CatalogFragment) and the
 * category picker (DiveInCatalogFragment). A tile is half the screen's short side in portrait and a
 * third of its long side in landscape. Signed-out users pick categories, so their tiles carry a
 * selection mark.
 */
public final class CategoryGridAdapter extends BaseAdapter {
    public final Activity activity;
    /**
     * The caller's list is kept, not copied, so getCount, getView and isEnabled all see later
     * changes to it.
     */
    public final List<Categories> items;
    public final LayoutInflater inflater;

    public CategoryGridAdapter(Activity activity, List items) {
        this.activity = activity;
        this.items = items;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Gives back the position itself, as an Integer, rather than the category.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            Categories category = items.get(position);
            View tile = inflater.inflate(R.layout.grid_item_category, null);

            // Short and long screen sides in dp, whatever the rotation.
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            float shortSide = Math.min(metrics.widthPixels, metrics.heightPixels) / metrics.density;
            float longSide = Math.max(metrics.widthPixels, metrics.heightPixels) / metrics.density;
            // Example: on a 360×640 dp phone, a portrait tile is 360/2 = 180 dp square. In
            // landscape it is 640/3 ≈ 213 dp square, then converted to px by AppUtils2.dpToPx.
            int side = InoReaderApp.getScreenOrientation(activity) == Configuration.ORIENTATION_PORTRAIT
                    ? AppUtils2.dpToPx(shortSide / 2) : AppUtils2.dpToPx(longSide / 3);
            tile.setLayoutParams(new AbsListView.LayoutParams(side, side));

            RelativeLayout frame = (RelativeLayout) tile.findViewById(R.id.catalog_tile);
            final int inset = AppUtils2.dpToPx(6f);
            // The outline stops 6dp short of the right and bottom edges: the gap between tiles.
            frame.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRect(0, 0, view.getWidth() - inset, view.getHeight() - inset);
                }
            });
            frame.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
            frame.setClipToOutline(true);

            LinearLayout band = (LinearLayout) tile.findViewById(R.id.catalog_tile_band);
            band.setBackgroundColor(ThemeColors.rgba(37, 41, 49, 0.2f));
            ImageView image = (ImageView) tile.findViewById(R.id.catalog_tile_image);
            TextView title = (TextView) tile.findViewById(R.id.catalog_tile_title);
            title.setTextColor(0xffffffff);
            if (InoReaderApp.isTablet) {
                title.setTextSize(20f);
            }

            // A picture loaded before is shown at once; otherwise a bundled asset named after the
            // icon file ("…/icons/tech.png" → "catalog/tech.png") is tried while the icon loads.
            if (category.image != null) {
                image.setImageBitmap(category.image);
            } else {
                try {
                    // lastIndexOf returns -1 when there is no slash, so the whole URL becomes the
                    // file name. A null iconUrl throws a NullPointerException, which this
                    // IOException catch does not handle; the outer handler takes it and shows an
                    // empty row.
                    String fileName = category.iconUrl.substring(category.iconUrl.lastIndexOf('/') + 1);
                    InputStream in = activity.getAssets().open("catalog/" + fileName);
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    // decodeStream returns null for data it cannot decode, and the image view is
                    // then left as it was.
                    if (bitmap != null) {
                        image.setImageBitmap(bitmap);
                    }
                } catch (IOException e) {
                }
            }
            // Runs whether or not a picture was set above.
            ArticleImageLoader.loadAvatar(category, image);
            title.setText(category.title);

            ImageView check = (ImageView) tile.findViewById(R.id.catalog_tile_check);
            // Signed-in users get no selection mark.
            if (InoReaderApp.appState.isLoggedIn()) {
                check.setVisibility(View.GONE);
            } else {
                check.setVisibility(View.VISIBLE);
                if (category.selected) {
                    check.setImageResource(R.drawable.ic_check_on);
                    // A selected tile darkens its title band from the 20% alpha set above to 70%.
                    band.setBackgroundColor(ThemeColors.rgba(37, 41, 49, 0.7f));
                } else {
                    check.setImageResource(R.drawable.ic_check_off);
                    // Only the unselected mark is tinted with the theme's surface text colour.
                    check.setColorFilter(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                }
            }
            return tile;
        } catch (Exception e) {
            ErrorLogger.logException(e, new StringBuilder("CategoryGridAdapter getView exception: "), "INOREADER");
            View empty = inflater.inflate(R.layout.item_empty, null);
            // Only the first placeholder is stretched to the grid's full height; later ones keep
            // the layout's own height.
            if (position == 0) {
                empty.setMinimumHeight(parent.getHeight());
            }
            return empty;
        }
    }

    // Entries with an empty title cannot be picked.
    @Override
    public boolean isEnabled(int position) {
        // Uses an exact match, so a title made only of spaces still counts as enabled.
        return !items.get(position).title.equals("");
    }
}
