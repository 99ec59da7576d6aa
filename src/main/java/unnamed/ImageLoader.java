package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obroto.inoreader.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * Kind 6: a single-choice list dialog (the article filter's language picker). Each option row is
 * tagged with its key; a tap moves the check mark there and sets source (ActionClickListener2 kind
 * 3), the dialog then closes and its dismiss (DismissHandler2 kind 13) hands source to callback.
 * Also loads feed icons (loadIcon).
 */
public final class ImageLoader {
    public final int kind;
    // The chosen option's key
    public Object source;
    // The option rows, each tagged with its key
    public Object optionViews = new ArrayList<LinearLayout>();
    public Object callback;

    public ImageLoader(int kind) {
        this.kind = kind;
    }

    public final void showChoiceDialog(Activity host, String title, String current, Map<String, String> entries, ResultCallback listener) {
        source = current;
        callback = listener;
        ArrayList<LinearLayout> rows = (ArrayList<LinearLayout>) optionViews;
        rows.clear();
        LinearLayout list = new LinearLayout(host);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(0, AppUtils2.dpToPx(8f), 0, AppUtils2.dpToPx(8f));
        AlertDialog dialog = new AlertDialog.Builder(host).setTitle(title).create();
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            LinearLayout row = new LinearLayout(host);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setPadding(AppUtils2.dpToPx(24f), AppUtils2.dpToPx(12f), AppUtils2.dpToPx(24f), AppUtils2.dpToPx(12f));
            row.setTag(entry.getKey());
            TextView label = new TextView(host);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            label.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
            label.setText(entry.getValue());
            row.addView(label, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            ImageView check = new ImageView(host);
            check.setId(R.id.img_item_check);
            check.setImageResource(R.drawable.ic_check_blue);
            check.setVisibility(entry.getKey().equals(current) ? android.view.View.VISIBLE : android.view.View.INVISIBLE);
            row.addView(check, new LinearLayout.LayoutParams(AppUtils2.dpToPx(24f), AppUtils2.dpToPx(24f)));
            row.setOnClickListener(new ActionClickListener2(this, 3, dialog));
            rows.add(row);
            list.addView(row);
        }
        ScrollView scroll = new ScrollView(host);
        scroll.addView(list);
        dialog.setView(scroll);
        dialog.setOnDismissListener(new DismissHandler2(13, this));
        dialog.show();
    }

    /** Shows a feed's icon from its URL; an empty URL clears the view. */
    public static void loadIcon(String url, ImageView imageView) {
        if (url == null || url.isEmpty()) {
            Glide.with(imageView).clear(imageView);
            imageView.setImageDrawable(null);
            return;
        }
        Glide.with(imageView).load(url).into(imageView);
    }
}
