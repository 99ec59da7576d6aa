/*
 * Fills a grid of catalog categories. Each cell is a square tile with an image, a white title over
 * a translucent band and, when no user is logged in, a selection mark. getView inflates a fresh
 * cell on every call and sizes it from the short or long screen side depending on orientation.
 * When a category has no image it first loads one from a bundled asset, and the image loader is
 * then called for every cell. Any exception while building a cell yields a stub layout instead,
 * and cells with an empty title are reported as disabled.
 */
package com.obroto.inoreader.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Outline;
import android.text.SpannableString;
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
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.utils.UIutils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import np.NPFog;

public class FeedPopularAdapter extends BaseAdapter {

    private Activity activity;
    private java.util.List<Categories> data;
    /**
     * Inflater obtained from this adapter's activity.
     */
    private LayoutInflater inflater=null;
    /**
     * These view fields are overwritten on every getView call, so they hold only the views of the
     * most recently built cell.
     */
    ImageView image;
    TextView text;
    ImageView imageSelected;
    SpannableString spanString;
    RelativeLayout popGrid;
    DisplayMetrics displayMetrics;
    float displayHeight;
    float displayWidth;

    public FeedPopularAdapter(Activity a, java.util.List<Categories> d) {
        activity = a;
        data=d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return data.size();
    }

    /**
     * Item and id are both just the position.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            // convertView is never reused; a new cell is inflated for each call.
            View vi = inflater.inflate(R.layout.grid_item_pop_feed, null);

            displayMetrics = activity.getResources().getDisplayMetrics();
            // Screen sides are taken in dp regardless of rotation. For example, 1080x2340 px at
            // density 3 gives 360 dp and 780 dp, so a portrait cell is 180 dp square (two per row)
            // and a landscape cell is 260 dp square.
            displayWidth = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels) / displayMetrics.density;
            displayHeight = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels) / displayMetrics.density;
            if (InoReaderApp.getScreenOrientation(activity) == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
                vi.setLayoutParams(new AbsListView.LayoutParams(
                    UIutils.DpToPx(displayWidth/2),
                    UIutils.DpToPx(displayWidth/2)));
            }else{
                vi.setLayoutParams(new AbsListView.LayoutParams(
                    UIutils.DpToPx(displayHeight/3),
                    UIutils.DpToPx(displayHeight/3)));
            }

            popGrid = (RelativeLayout)vi.findViewById(NPFog.d(2080026826));

            ViewOutlineProvider outlineProvider = new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // The outline stops 6 dp short of the right and bottom edges, and with
                    // clipping enabled those strips are cut off, leaving a gap between
                    // neighbouring tiles.
                    int inset = (int) (6 * activity.getResources().getDisplayMetrics().density);
                    outline.setRect(
                            0,
                            0,
                            view.getWidth() - inset,
                            view.getHeight() - inset);
                }
            };
            popGrid.setOutlineProvider(outlineProvider);
            popGrid.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
            popGrid.setClipToOutline(true);

            ((LinearLayout) vi.findViewById(NPFog.d(2080028446))).setBackgroundColor(Colors.rgba(37, 41, 49, 0.2f));
            image = (ImageView) vi.findViewById(NPFog.d(2080027999));
            text = (TextView) vi.findViewById(NPFog.d(2080027876));
            text.setTextColor(0xffffffff);
            if (InoReaderApp.isTablet)
                text.setTextSize(20f);

            // When there is no image yet, the file name after the last '/' of iconUrl is opened
            // under assets/catalog. For example, an iconUrl ending in "/news.png" opens
            // "catalog/news.png". A missing asset throws IOException, which leaves the image
            // empty.
            if (data.get(position).image == null){
                try {
                    String theFileName = data.get(position).iconUrl.substring(data.get(position).iconUrl.lastIndexOf('/') + 1);
                    InputStream inputStream = activity.getAssets().open("catalog/" + theFileName);
                    byte[] buffer = null;
                    if (inputStream != null) {
                        int size = inputStream.available();
                        buffer = new byte[size];
                        inputStream.read(buffer);
                        inputStream.close();
                    }
                    if (buffer != null) {
                        final Bitmap bmp = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                        DisplayMetrics dm = new DisplayMetrics();
                        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                        image.setImageBitmap(bmp);
                    }
                } catch (IOException e){}
            }
            // The image loader is called for every cell, whether or not an asset image was set
            // above.
            InoReaderApp.dataManager.imageLoader.DisplayCategories(data.get(position), image);
            spanString = new SpannableString(data.get(position).title);
            text.setText(spanString);
            imageSelected = (ImageView) vi.findViewById(NPFog.d(2080028025));
            // Selection marks appear only when no user is logged in. A selected category gets the
            // filled mark and a darker band (alpha 0.7 instead of 0.2).
            if (InoReaderApp.dataManager.isLogged())
                imageSelected.setVisibility(View.GONE);
            else {
                imageSelected.setVisibility(View.VISIBLE);
                if (data.get(position).selected){
                    imageSelected.setImageResource(R.drawable.pselen);
                    ((LinearLayout) vi.findViewById(NPFog.d(2080028446))).setBackgroundColor(Colors.rgba(37, 41, 49, 0.7f));
                } else{
                    imageSelected.setImageResource(R.drawable.psele);
                    imageSelected.setColorFilter(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
                }
            }
            return vi;
        } catch (Exception e){
            // Fallback cell for any failure above; at position 0 it stretches to at least the
            // parent's height.
            View vi = inflater.inflate(R.layout.grid_item_stub, null);
            if (position == 0)
                vi.setMinimumHeight(parent.getHeight());
            return vi;
        }
    }

    @Override
    public boolean isEnabled(final int position) {
        // Entries with an empty title are disabled, so the grid does not treat them as clickable.
        return !(data.get(position).title.equals(""));
    }
}
