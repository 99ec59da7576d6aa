/*
 * Builds one row per rule showing its name, filter type, filter title and today's match count,
 * with a more button and an on/off toggle. Row taps, more taps and settled toggle changes are
 * forwarded by position to the owning fragment, but only when it is a RulesFragment. Each
 * clickable view carries its row position as a tag, which the shared listeners read at click time
 * to find the rule. Any exception while building a row logs it and returns an empty placeholder
 * row instead.
 */
package com.obroto.inoreader.rules;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.inotypes.InoRule;
import com.obroto.inoreader.jellytogglebutton.JellyToggleButton;
import com.obroto.inoreader.jellytogglebutton.State;
import com.obroto.inoreader.utils.Log;

import java.util.Vector;

import np.NPFog;

public class RulesAdapter extends BaseAdapter {
    private LayoutInflater   inflater = null;
    private Vector<InoRule>  data;
    private Fragment         fragment;

    public RulesAdapter(Fragment f, Vector<InoRule> d) {
        fragment = f;
        data = d;
        // The inflater comes from the fragment's context, so the fragment must be attached when
        // the adapter is created.
        inflater = (LayoutInflater) fragment.getContext().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The count is read live from the vector, so callers must notify the adapter after changing
     * it.
     */
    public int getCount() {
        return data.size();
    }

    /**
     * Returns the position itself rather than the InoRule; handlers look rules up by index.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * A fresh row is inflated on every call; convertView is not reused.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = null;

        try {
            InoRule item;
            item = data.get(position);

            vi = inflater.inflate(R.layout.rule_single_item, null);
            vi.setBackgroundColor(Colors.RULE_CONTENT_BG[Colors.currentTheme]);

            RelativeLayout v = (RelativeLayout) vi.findViewById(NPFog.d(2089481759));
            // The tag lets one listener map a click back to the rule index.
            v.setTag(Integer.valueOf(position));
            v.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
            Colors.setColorSelector(v, Colors.SELECTOR_COLOR[Colors.currentTheme],
                Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);

            v.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (fragment instanceof RulesFragment) {
                        ((RulesFragment)fragment).itemClick((int) v.getTag());
                    }
                }
            });

            ImageView iv = (ImageView) vi.findViewById(NPFog.d(2089481158));
            iv.setColorFilter(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);

            iv = (ImageView) vi.findViewById(NPFog.d(2089481210));
            iv.setColorFilter(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
            iv.setTag(Integer.valueOf(position));
            iv.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (fragment instanceof RulesFragment) {
                        ((RulesFragment)fragment).moreClick((int) v.getTag());
                    }
                }
            });

            TextView tv = (TextView) vi.findViewById(NPFog.d(2089482572));
            tv.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
            tv.setText(item.name);
            tv = (TextView) vi.findViewById(NPFog.d(2089482573));
            tv.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
            // filterType is turned into display text through dictFilterType.
            tv.setText(InoReaderApp.dataManager.dictFilterType.get(item.filterType));
            tv = (TextView) vi.findViewById(NPFog.d(2089482623));
            tv.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
            tv.setText(item.filterId.title);
            tv = (TextView) vi.findViewById(NPFog.d(2089482616));
            tv.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
            // Shows the label, a space, then the count, e.g. the label followed by " 5".
            tv.setText(fragment.getString(NPFog.d(2090071454)) + " " + item.ruleTodayMatches);

            ImageView arrow = (ImageView) vi.findViewById(NPFog.d(2089481214));
            arrow.setColorFilter(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);

            JellyToggleButton switchState = (JellyToggleButton) vi.findViewById(NPFog.d(2089480571));
            switchState.setLeftBackgroundColor(Colors.SWITCH_LINE_OFF_COLOR[Colors.currentTheme]);
            switchState.setRightBackgroundColor(Colors.SWITCH_LINE_ON_COLOR[Colors.currentTheme]);
            switchState.setLeftThumbColor(Colors.SWITCH_BALL_OFF_COLOR[Colors.currentTheme]);
            switchState.setRightThumbColor(Colors.SWITCH_BALL_ON_COLOR[Colors.currentTheme]);

            // The position tag lets the state listener report which rule changed.
            switchState.setTag(Integer.valueOf(position));
            switchState.setOnStateChangeListener(new JellyToggleButton.OnStateChangeListener() {
                @Override
                public void onStateChange(float progress, State state, JellyToggleButton jtb) {
                    // Report only once the toggle has settled at either end
                    if ((progress == 0 || progress == 1)
                            && fragment instanceof RulesFragment) {
                        ((RulesFragment)fragment).ruleStateChanged((int) jtb.getTag());
                    }
                }
            });

            // State "2" shows the arrow and locks the toggle off; otherwise the toggle is enabled
            // and on only for "1", so "0" gives an enabled, off toggle.
            if ( item.ruleState.equals("2") ) {
                arrow.setVisibility(ImageView.VISIBLE);
                switchState.setEnabled(false);
                switchState.setCheckedImmediately(false, false);
            } else {
                arrow.setVisibility(ImageView.GONE);
                switchState.setEnabled(true);
                switchState.setCheckedImmediately( item.ruleState.equals("1"), false );
            }
        } catch (Exception e) {
              // Covers failures such as a null ruleState or filterId; the list still renders,
              // showing the empty layout for this row.
              Log.e("INOREADER","RulesAdapter getView exception: " + e.toString());
              vi = inflater.inflate(R.layout.rule_empty, null);
        }

        return vi;
    }
}
