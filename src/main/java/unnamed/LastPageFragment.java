package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obroto.inoreader.R;

/**
 * The page after the last article in the article pagers: it tells that there are no more
 * articles, in the theme's colours.
 */
public final class LastPageFragment extends Fragment {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout rootLayout = (RelativeLayout) inflater.inflate(R.layout.item_no_arts, container, false);
        rootLayout.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        TextView text = (TextView) rootLayout.findViewById(R.id.content_no_arts);
        text.setText(getResources().getString(R.string.text_no_more_articles));
        text.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        return rootLayout;
    }
}
