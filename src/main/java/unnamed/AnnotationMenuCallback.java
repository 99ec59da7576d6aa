/*
 * Parses a string reply and, when it holds a JSON object with a positive start, adds a Highlight
 * item to the current action mode's menu.
 */
package unnamed;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.ValueCallback;

import com.obroto.inoreader.activities.PageActivity;

import org.json.JSONObject;

public final class AnnotationMenuCallback implements ValueCallback<String> {

  public final PageActivity activity;
  public final Menu menu;
  public final ActionMode actionMode;

  public AnnotationMenuCallback(PageActivity activity, Menu menu, ActionMode actionMode) {
    this.activity = activity;
    this.menu = menu;
    this.actionMode = actionMode;
  }

  @Override
  public void onReceiveValue(String value) {
    ErrorLogger.log(new StringBuilder("annotationsMenuEnabled string = "), value, "===");
    boolean enabled = false;
    try {
      // Takes the text from the first { through the last }, dropping any wrapping quotes; with no
      // brace, substring throws and the catch leaves enabled false.
      JSONObject json = new JSONObject(value.substring(value.indexOf("{"), value.lastIndexOf("}") + 1));
      // A missing, null, zero or negative start leaves the menu unchanged, and a non-numeric start
      // throws into the catch.
      if (!json.isNull("start") && (json.getInt("start") > 0)) {
        enabled = true;
      }
    } catch (Exception e) {
      ViewDragCallback.logError("===", "annotationsMenuEnabled exception = " + e.toString());
    }
    if (enabled) {
      MenuItem hl = menu.add(321, 22122, menu.size(), "Highlight");
      hl.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
      hl.setOnMenuItemClickListener(new AnnotationMenuItemListener(activity));
      // Invalidating makes the action mode rebuild its menu so the new item shows.
      actionMode.invalidate();
    }
  }
}
