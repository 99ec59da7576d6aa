/*
 * Lists user profiles under a header row that shows how many there are. getCount adds one for the
 * header, so list position 0 is the header and position n maps to data index n - 1. Each profile
 * row shows the name, an abbreviated subscriber count, a picture loaded through imageLoader and a
 * round button whose look follows subscribedTo. Tapping the button passes the data index to
 * listRightImageClick when the fragment is a UsersFragment. Errors while binding fall back to an
 * empty row.
 */
package com.obroto.inoreader.adapters;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.fragments.UsersFragment;
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.inotypes.InoProfile;
import com.obroto.inoreader.utils.Log;
import com.obroto.inoreader.utils.UIutils;

import java.util.Vector;

import np.NPFog;

public class UsersAdapter extends BaseAdapter {

    private Fragment fragment;
    private Vector<InoProfile> data;
    private LayoutInflater inflater = null;

    public UsersAdapter(Fragment fr, Vector<InoProfile> adata) {
        fragment = fr;
        data = adata;
        inflater = (LayoutInflater)fragment.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        // The extra row is the header; with no profiles the list still shows one row reading 0
        // followed by the section title.
        return data.size() + 1;
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            // Position 0 is always the header and never reads from data.
            if (position == 0) {
                View vi = inflater.inflate(R.layout.folder_list_header, null);
                ((TextView)vi.findViewById(NPFog.d(2089482462))).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
                ((TextView)vi.findViewById(NPFog.d(2089482462))).setText(data.size() + " " + fragment.getString(R.string.user_section_title).toUpperCase());

                ((LinearLayout)vi.findViewById(NPFog.d(2089481509))).setBackgroundColor(0);
                return vi;
            } else {
                // Converts the list position to a data index, so position 3 reads data element 2;
                // the tag set on the button below stores this shifted index.
                position -= 1;

                InoProfile la = data.get(position);
                View vi = inflater.inflate(R.layout.user_list_item, null);

                ((TextView) vi.findViewById(NPFog.d(2089483079))).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
                ((TextView) vi.findViewById(NPFog.d(2089483073))).setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
                ((TextView) vi.findViewById(NPFog.d(2089483079))).setText(la.name);
                ((TextView) vi.findViewById(NPFog.d(2089483073))).setText(UIutils.getIntAbbreviated(la.subscribers) + " " + fragment.getString(R.string.user_section_title).toLowerCase());

                // Subscribed users show a check on an oval filled with the active color passed
                // through Colors.withAlpha at 0.1f; others show a plus on an oval with the content
                // background and a separator-colored outline.
                if (la.subscribedTo) {
                    ((ImageView) vi.findViewById(R.id.plus_img)).setImageResource(R.mipmap.ic_list_checked);
                    ((ImageView) vi.findViewById(R.id.plus_img)).setColorFilter(Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme]);
                    GradientDrawable shape = new GradientDrawable();
                    shape.setShape(GradientDrawable.OVAL);
                    shape.setColor(Colors.withAlpha(Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme], 0.1f));
                    ((ImageView) vi.findViewById(R.id.plus_img)).setBackground(shape);
                } else {
                    ((ImageView) vi.findViewById(R.id.plus_img)).setImageResource(R.mipmap.ic_list_plus);
                    ((ImageView) vi.findViewById(R.id.plus_img)).setColorFilter(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
                    GradientDrawable shape = new GradientDrawable();
                    shape.setShape(GradientDrawable.OVAL);
                    shape.setColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
                    // The 1dp outline width is converted to pixels and truncated by the cast:
                    // density 2.0 gives 2 px, density 1.5 gives 1 px.
                    int s = (int) (1.0f * fragment.getResources().getDisplayMetrics().density);
                    shape.setStroke(s, Colors.SEPARATOR_COLOR[Colors.currentTheme]);
                    ((ImageView) vi.findViewById(R.id.plus_img)).setBackground(shape);
                }

                ((ImageView) vi.findViewById(R.id.plus_img)).setTag(Integer.valueOf(position));
                ((ImageView) vi.findViewById(R.id.plus_img)).setOnClickListener(new View.OnClickListener() {
                    // The tag holds the data index, not the list position, so listRightImageClick
                    // can index the profile list directly.
                    @Override
                    public void onClick(View view) {
                        if (fragment instanceof UsersFragment) {
                            ((UsersFragment) fragment).listRightImageClick((Integer) view.getTag());
                        }
                    }
                });

                // The picture is handed to the shared image loader with the target ImageView, and
                // getView returns the row without waiting for the image.
                InoReaderApp.dataManager.imageLoader.DisplayUrl(la.profilePicture, ((ImageView) vi.findViewById(NPFog.d(2089483130))));

                return vi;
            }

        } catch (Exception e) {
            Log.e("INOREADER", "UsersAdapter getView exception: " + e.toString());
            // Any failure, such as a bad index, logs the exception and returns an empty row
            // instead of a partly bound one.
            return inflater.inflate(R.layout.row_empty, null); // return an empty list item
        }
    }
}
