/*
 * Shows a full-screen picker anchored to the bottom that lists a map's values and places a check
 * mark beside the entry whose key equals the selected id. show() creates the dialog, themes the
 * header and content from Colors.currentTheme, and inflates one row per map entry in insertion
 * order. Each row is tagged with its key. Tapping a row stores that key, moves the check mark and
 * closes the dialog 50 ms later. The close icon closes without changing the selection, and either
 * path hands selectedItemId to the listener.
 */
package com.obroto.inoreader.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Outline;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.utils.UIutils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import np.NPFog;

public class SelectFromDictDialog {
    Activity mContext;
    String barTitle;
    /**
     * Starts as the caller's selectedId and is replaced by the key of a tapped row; what remains
     * at dismissal is reported.
     */
    String selectedItemId;
    /**
     * Holds every inflated row so a tap can refresh all check marks.
     */
    private ArrayList<LinearLayout> llItems = new ArrayList<>();
    /**
     * Keys are the ids that get reported and values are the visible labels; LinkedHashMap
     * iteration keeps rows in insertion order.
     */
    private LinkedHashMap<String,String> dict;
    private OnSelectFromDictDismissListener onSelectFromDictDismissDismissedListener;

    public void show (Activity activity, String title, String selectedId, LinkedHashMap<String,String> dict, OnSelectFromDictDismissListener onSelectFromDictDismissListener)
    {
        mContext = activity;
        barTitle = title;
        selectedItemId = selectedId;
        this.dict = dict;
        onSelectFromDictDismissDismissedListener = onSelectFromDictDismissListener;

        Dialog modeDialog = new Dialog(mContext, 2131887337);
        modeDialog.getWindow().getAttributes().windowAnimations = 2131886376;
        modeDialog.getWindow().setDimAmount(0.5f);
        modeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        int dialogLayout;
        dialogLayout = NPFog.d(2089414720);
        modeDialog.setContentView(dialogLayout);

        modeDialog.show();

        // Copies the current attributes and then overrides only width, height and gravity. It is
        // applied after show(), once the window exists.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(modeDialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        modeDialog.getWindow().setAttributes(params);

        // A null map closes the dialog before any dismiss listener is attached, so the caller gets
        // no callback.
        if (this.dict==null)
        {
            modeDialog.dismiss();
            return;
        }

        modeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {

                if (onSelectFromDictDismissDismissedListener!=null) onSelectFromDictDismissDismissedListener.onSelectFromDictDismissed(selectedItemId);
            }
        });

        LinearLayout llContent = modeDialog.findViewById(NPFog.d(2089481248));

        llContent.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);

        ViewOutlineProvider viewOutlineProvider = new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {

                // A 5dp radius, and the rect below extends one radius past the bottom so only the
                // top corners appear rounded.
                final int cornerRadiusDP = UIutils.dp2px(5);

                outline.setRoundRect(0,
                        0,
                        view.getWidth(),
                        view.getHeight()+cornerRadiusDP,
                        cornerRadiusDP);
            }
        };
        llContent.setOutlineProvider(viewOutlineProvider);
        llContent.setClipToOutline(true);

        ((LinearLayout)modeDialog.findViewById(NPFog.d(2089481343))).setBackgroundColor(Colors.TOPTAB_BACKGROUND_COLOR[Colors.currentTheme]);
        ((ImageView)modeDialog.findViewById(NPFog.d(2089480827))).setColorFilter(Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme]);
        ((TextView)modeDialog.findViewById(NPFog.d(2089482462))).setTextColor(Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme]);
        ((TextView)modeDialog.findViewById(NPFog.d(2089482462))).setText(barTitle);

        ((LinearLayout) modeDialog.findViewById(NPFog.d(2089481343))).setOnClickListener(new View.OnClickListener() {
            // Tapping the header bar smoothly scrolls the list back to the top.
            @Override
            public void onClick(View v) {
                ((ScrollView)modeDialog.findViewById(NPFog.d(2089481881))).smoothScrollTo(0,0);
            }
        });

        ((ImageView)modeDialog.findViewById(NPFog.d(2089480827))).setOnClickListener(new View.OnClickListener() {
            // The close icon dismisses at once; the listener receives whatever selectedItemId
            // holds, which is the original id if no row was tapped.
            @Override
            public void onClick(View v) {
                modeDialog.dismiss();
            }
        });

        View.OnClickListener onClickItem = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only views tagged with a String count, and each row receives its key as the tag
                // when it is built.
                if (v.getTag()!=null && v.getTag().getClass()==String.class)
                {
                    selectedItemId = (String)v.getTag();

                    // Walks all rows so that exactly the row whose tag equals the new key shows
                    // its check; the others become INVISIBLE, which keeps their space.
                    final Iterator<LinearLayout> it = llItems.iterator();
                    while (it.hasNext()) {
                        final LinearLayout llItem = it.next();
                        final ImageView imgcheck = llItem.findViewById(NPFog.d(2089480788));
                        imgcheck.setVisibility(llItem.getTag().equals(selectedItemId)?View.VISIBLE:View.INVISIBLE);
                    }

                    // Closing waits 50 ms on the main handler, so the moved check mark can draw
                    // before the dialog goes away.
                    InoReaderApp.mainHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            modeDialog.dismiss();
                        }
                    },50);
                }
            }
        };

        LinearLayout ll_items = modeDialog.findViewById(NPFog.d(2089481662));

        LayoutInflater inflater = mContext.getLayoutInflater();
        for (Map.Entry<String, String> entry : dict.entrySet())
        {
            // Inflating with a null parent drops the row root's layout_ attributes; addView below
            // then supplies the container's default params.
            final LinearLayout llItem = (LinearLayout) inflater.inflate(NPFog.d(2089415118), null);

            ((TextView)llItem.findViewById(NPFog.d(2089482412))).setText(entry.getValue());

            ((TextView)llItem.findViewById(NPFog.d(2089482412))).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);

            ((ImageView)llItem.findViewById(NPFog.d(2089480788))).setColorFilter(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
            ((ImageView)llItem.findViewById(NPFog.d(2089480788))).setVisibility(entry.getKey().equals(selectedItemId)?View.VISIBLE:View.INVISIBLE);
            // The key tag is what the click handler reads back as the new selection.
            llItem.setTag(entry.getKey());
            llItem.setOnClickListener(onClickItem);

            ll_items.addView(llItem);
            llItems.add(llItem);
        }
    }

    /**
     * Receives the selected key on every dismissal after listeners are attached.
     */
    public interface OnSelectFromDictDismissListener
    {
        void onSelectFromDictDismissed(String selectedItemId);
    }
}
