/*
 * Supplies list rows for an article's annotations, one row per entry in its JSON array, or a
 * single placeholder row when the array is null or empty. Each row is inflated fresh, since
 * convertView is never reused, and coloured from ThemeColors arrays indexed by the current theme.
 * Rows carry their position as a tag on the annotation container, the more button and the swipe
 * layout. The click and swipe listeners, which are handed this adapter, can then tell which
 * annotation was acted on. Any exception while building a row is logged, and an empty-item layout
 * is returned in its place.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obroto.inoreader.R;
import com.obroto.inoreader.annotations.BgColorTextView;
import com.obroto.inoreader.inotypes.InoFeedArticle;
import com.obroto.inoreader.swipelist.SwipeLayout;

import org.json.JSONObject;

public final class AnnotationsAdapter extends BaseAdapter {
   public LayoutInflater inflater;
   public Activity activity;
   public InoFeedArticle article;
   public MultiAdapter helper;

   @Override
   public final int getCount() {
      int count;
      if (this.article.annotations != null && this.article.annotations.length() != 0) {
         count = this.article.annotations.length();
      } else {
         count = 1;
      }

      return count;
   }

   @Override
   public final Object getItem(int position) {
      return position;
   }

   @Override
   public final long getItemId(int position) {
      return position;
   }

   @Override
   public final View getView(int position, View convertView, ViewGroup parent) {
      Context context = this.activity;
      LayoutInflater inflater = this.inflater;
      InoFeedArticle article = this.article;

      View itemView;
      try {
         if (article.annotations != null && article.annotations.length() != 0) {
            if (position < article.annotations.length()) {
               JSONObject annotation = article.annotations.getJSONObject(position);
               itemView = inflater.inflate(R.layout.item_list_annotation, null);
               itemView.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
               itemView.findViewById(R.id.ll_annotation).setTag(position);
               itemView.findViewById(R.id.ll_annotation).setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
               // A missing, null or empty note hides the note view; GONE, so it takes no
               // layout space. The text field follows the same rule.
               if (!annotation.isNull("note") && !TextUtils.isEmpty(annotation.getString("note"))) {
                  ((TextView)itemView.findViewById(R.id.text_note)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                  ((TextView)itemView.findViewById(R.id.text_note)).setText(annotation.getString("note"));
               } else {
                  ((TextView)itemView.findViewById(R.id.text_note)).setVisibility(View.GONE);
               }

               if (!annotation.isNull("text") && !TextUtils.isEmpty(annotation.getString("text"))) {
                  BgColorTextView annotationView = (BgColorTextView)itemView.findViewById(R.id.text_annotation);
                  // The typeface is loaded from assets again on every row build.
                  annotationView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Merriweather-Regular.ttf"));
                  annotationView.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                  String text = annotation.getString("text");
                  // backgroundColor is a field set directly on the custom view, here the theme's
                  // highlight colour.
                  annotationView.backgroundColor = ThemeColors.highlightColors[ThemeColors.currentTheme];
                  annotationView.setLineSpacing(AppUtils2.dpToPx(3.0F), 1.0F);
                  annotationView.setText(text);
               } else {
                  ((TextView)itemView.findViewById(R.id.text_annotation)).setVisibility(View.GONE);
               }

               int addedOn;
               // added_on may arrive as a string or a number and is treated as seconds; 60 becomes
               // 60000.0 ms before formatting. A non-numeric string makes parseInt throw, which
               // ends in the empty-item fallback.
               if (!annotation.isNull("added_on")) {
                  if (annotation.get("added_on").getClass() == String.class) {
                     addedOn = Integer.parseInt(annotation.getString("added_on"));
                  } else {
                     addedOn = annotation.getInt("added_on");
                  }

                  ((TextView)itemView.findViewById(R.id.text_date)).setText(ReaderSession.formatRelativeTime(addedOn * 1000.0));
               } else {
                  ((TextView)itemView.findViewById(R.id.text_date)).setVisibility(View.GONE);
               }

               ((ImageView)itemView.findViewById(R.id.image_more)).setColorFilter(ThemeColors.secondaryColors[ThemeColors.currentTheme]);
               ((ImageView)itemView.findViewById(R.id.image_more)).setTag(position);
               ((ImageView)itemView.findViewById(R.id.image_more)).setOnClickListener(new ClickListenerDispatcher(2, this));
               itemView.findViewById(R.id.line_annotation).setBackgroundColor(ThemeColors.dividerColors[ThemeColors.currentTheme]);
               // Drag edges and swipe listeners are cleared before new ones are added. Each row
               // then reveals only right_wrapper from the right edge and has exactly one remove
               // listener for its position. close(false, false) makes every row start closed.
               SwipeLayout swipeLayout = (SwipeLayout)itemView.findViewById(R.id.item_annotation_swipe);
               swipeLayout.clickToClose = true;
               swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
               swipeLayout.clearDragEdge();
               swipeLayout.removeAllSwipeListener();
               swipeLayout.setTag(position);
               swipeLayout.addDrag(SwipeLayout.DragEdge.Right, itemView.findViewById(R.id.right_wrapper));
               ((ImageView)swipeLayout.findViewById(R.id.remove_img)).setColorFilter(ThemeColors.lightTextColors[ThemeColors.currentTheme]);
               ((ImageView)swipeLayout.findViewById(R.id.remove_img)).setImageResource(2131165457);
               ((ImageView)swipeLayout.findViewById(R.id.remove_img)).setBackgroundColor(ThemeColors.errorDarkColors[ThemeColors.currentTheme]);
               swipeLayout.addSwipeListener(new SwipeRemoveListener(this, position, 1));
               swipeLayout.close(false, false);
               return itemView;
            }

            // Reached for a position at or past the array length.
            return null;
         }

         // Placeholder row shown when there are no annotations.
         itemView = inflater.inflate(R.layout.item_no_annotations, null);
         ((ImageView)itemView.findViewById(R.id.item_ico)).setImageResource(ThemeColors.searchDrawableIds[ThemeColors.currentTheme]);
         ((TextView)itemView.findViewById(R.id.item_txt)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
         ((TextView)itemView.findViewById(R.id.item_txt)).setText(context.getString(R.string.text_notes_annotations));
         ((TextView)itemView.findViewById(R.id.item_subtxt)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
         ((TextView)itemView.findViewById(R.id.item_subtxt)).setText(context.getString(R.string.text_highlight_essential_sections));
      } catch (Exception e) {
         // Logs the failure; the fallback row lets the list keep drawing when one annotation is
         // malformed.
         ErrorLogger.logException(e, new StringBuilder("AnnotationsAdapter getView exception: "), "INOREADER");
         return inflater.inflate(R.layout.item_empty, null);
      }

      return itemView;
   }
}
