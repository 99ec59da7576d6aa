/*
 * Holds the state of an AlertDialog-style window: the wrapper, its window, layout ids taken from
 * the theme, and the views for title, message, list, buttons and custom content. The constructor
 * reads the layout ids from the alertDialogStyle theme attribute and requests a window feature.
 * prepareCustomPanel decides which view fills a panel slot.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertController$RecycleListView;
import androidx.core.widget.NestedScrollView;

import com.obroto.inoreader.R;

import java.lang.ref.WeakReference;

public final class DialogController {
    public final AlertDialogWrapper dialogInterface;
    public final Window window;
    public final Context context;
    public final WeakHandler weakHandler;

    public Drawable icon;
    public CharSequence messageText;

    public View customView;

    public AlertController$RecycleListView listView;
    public ListAdapter adapter;

    public Button positiveButton;
    public Button negativeButton;
    public Button neutralButton;
    public NestedScrollView scrollView;
    public ImageView iconView;
    public TextView titleView;
    public TextView messageView;

    public final int topPanelLayoutId;
    public final int buttonPanelLayoutId;
    public final int customLayoutId;
    public final int listLayoutId;
    public final boolean showTitle;

    public int checkedItem = -1;
    public final ClickListener2 clickHandler;

    public DialogController(Context context, AlertDialogWrapper dialogInterface, Window window) {
        // The click listener is given this controller, so the buttons it handles can reach these
        // fields.
        this.clickHandler = new ClickListener2(1, this);
        this.context = context;
        this.dialogInterface = dialogInterface;
        this.window = window;
        // The handler holds the dialog only through a WeakReference, so queued messages do not
        // keep the dialog reachable.
        WeakHandler handler = new WeakHandler(0);
        handler.dialog = new WeakReference(dialogInterface);
        this.weakHandler = handler;
        // Indices are positions in DialogStyleable.DIALOG_ATTRS. A missing resource gives 0, and
        // showTitle defaults to true.
        TypedArray attrs = context.obtainStyledAttributes(null, DialogStyleable.DIALOG_ATTRS, R.attr.alertDialogStyle, 0);
        this.topPanelLayoutId = attrs.getResourceId(0, 0);
        attrs.getResourceId(2, 0);
        this.buttonPanelLayoutId = attrs.getResourceId(4, 0);
        attrs.getResourceId(5, 0);
        this.customLayoutId = attrs.getResourceId(7, 0);
        this.listLayoutId = attrs.getResourceId(3, 0);
        this.showTitle = attrs.getBoolean(6, true);
        attrs.getDimensionPixelSize(1, 0);
        attrs.recycle();
        // Android accepts window feature requests only before content is added, so the request is
        // made here in the constructor.
        dialogInterface.getDelegate().requestWindowFeature(1);
    }

    /**
     * A given customPanel wins, and the default is removed from its parent so the two do not share
     * the slot. Without one, the default is used. Either choice is inflated first if it is a
     * ViewStub, both null give null, and a result that is not a ViewGroup throws
     * ClassCastException.
     */
    public static ViewGroup prepareCustomPanel(View customPanel, View defaultPanel) {
        ViewStub tmpView;
        ViewParent parent;
        if (customPanel == null) {
            tmpView = defaultPanel instanceof ViewStub ? (ViewStub)defaultPanel : null;
            customPanel = defaultPanel;
            if (tmpView != null) {
                customPanel = tmpView.inflate();
            }
        } else {
            if (defaultPanel != null) {
                parent = defaultPanel.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup)parent).removeView(defaultPanel);
                }
            }

            if (customPanel instanceof ViewStub) {
                customPanel = ((ViewStub)customPanel).inflate();
            }
        }

        return (ViewGroup)customPanel;
    }
}
