/*
 * Handles a view click by running one of four actions chosen by kind, casting owner and payload to
 * the types that action needs. Kind 0 toggles an article's star, kind 1 opens a topic screen, kind
 * 2 dismisses the shared toast before forwarding the click, and kind 3 records a selected option.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.inotypes.InoFeedArticle;
import com.obroto.inoreader.userlanding.DiscoverCategoriesActivity;
import com.obroto.inoreader.userlanding.TopicActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public final class ActionClickListener2 implements View.OnClickListener {
    public final int kind;

    public final Object payload;

    public final Object owner;

    public ActionClickListener2(Object owner, int kind, Object payload) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    /**
     * Fixes kind at 2, so the click is forwarded to this dispatcher together with the given
     * TextView.
     */
    public ActionClickListener2(ClickListenerDispatcher payload, TextView owner) {
        kind = 2;
        this.payload = payload;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0:
                InoFeedArticle mArticle = (InoFeedArticle) payload;
                try {
                    // Turns 0 into 1 and any other value into 0, and the new value drives the rest
                    // of this branch: 1 sends "a" for the starred tag and 0 sends "r".
                    mArticle.category_fav = mArticle.category_fav == 0 ? 1 : 0;
                    ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new NameValuePair(mArticle.category_fav == 0 ? "r" : "a", "user/-/state/com.google/starred"));
                    params.add(new NameValuePair("i", Long.toString(mArticle.id)));
                    ReaderUtils.editTag(InoReaderApp.appState.selectedIndex, "", params);
                    // Changes the starred counter by +1 when starring and by -1 when unstarring,
                    // matching the tag change sent just above.
                    ReaderSession.updateStarredCount(mArticle.category_fav == 0 ? -1 : 1);
                    ((ArticlesAdapter) owner).notifyDataSetChanged();
                    final OfflineItem item = InoReaderApp.appState.getOfflineItem("state/com.google/starred");
                    // The background task on the offline starred item starts only when the article
                    // is now starred and that item exists.
                    if (item != null && mArticle.category_fav != 0) {
                        new Thread(new MultiTaskRunnable(this, item, 7, false)).start();
                    }
                } catch (Exception ignored) {
                }
                break;
            case 1:
                InoReaderApp.appState.configChangeTask.clear();
                DiscoverCategoriesActivity dca = (DiscoverCategoriesActivity) owner;
                // The clicked view's tag holds its index into the JSON array passed as payload.
                int position = (Integer) v.getTag();
                Intent intent = new Intent(dca.activity, TopicActivity.class);
                intent.putExtra("TopicIndex", dca.topicIndex);
                try {
                    // If url_slug cannot be read, subTopic keeps its previous value, and that
                    // value still goes into the intent.
                    dca.subTopic = ((JSONArray) payload).getJSONObject(position).getString("url_slug");
                } catch (JSONException ignored) {
                }
                if (dca.subTopic != null) {
                    intent.putExtra("SubTopic", dca.subTopic);
                }
                dca.startActivity(intent);
                dca.activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case 2:
                View article = CollectionsHelper.toastView;
                // When there is no toast view, the click is ignored, including the forward to the
                // dispatcher.
                if (article != null) {
                    Runnable newTask = CollectionsHelper.hideTask;
                    if (newTask != null) {
                        article.removeCallbacks(newTask);
                    }
                    CollectionsHelper.hideTask = null;
                    CollectionsHelper.hide();
                    ((ClickListenerDispatcher) payload).onClick((TextView) owner);
                }
                break;
            case 3:
                ImageLoader loader = (ImageLoader) owner;
                // Only String tags count as options, so any other tag leaves the selection
                // unchanged.
                if (v.getTag() != null && v.getTag().getClass() == String.class) {
                    loader.source = v.getTag();
                    ArrayList<View> views = (ArrayList<View>) loader.optionViews;
                    for (View vv : views) {
                        LinearLayout fl = (LinearLayout) vv;
                        ImageView im = (ImageView) fl.findViewById(R.id.img_item_check);
                        // Shows the check mark only on the option whose tag equals the new source;
                        // the others are set INVISIBLE, so they keep their space.
                        im.setVisibility(fl.getTag().equals(loader.source) ? View.VISIBLE : View.INVISIBLE);
                    }
                    InoReaderApp.mainHandler.postDelayed(new TaskRunner(3, this), 50);
                }
                break;
        }
    }


}
