/*
 * Shows a top-right dialog that lists an article's annotations and lets the user add, edit, delete
 * or jump to them. show builds the window and wires up the list adapter, the add-note button and a
 * small edit/delete pop-up menu. Every change goes through sendEditNote or deleteAnnotation. Those
 * two run the HTTP call on a new thread, then post back to mainHandler to update
 * article.annotations, refresh the adapter, save the article when its flags allow it and refresh
 * PageActivity's indicator and highlights. All fields are filled by show, so it must run before
 * any other method.
 */
package com.obroto.inoreader.annotations;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Outline;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.PageActivity;
import com.obroto.inoreader.httpreq.NetRequests;
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.inotypes.InoFeedArticle;
import com.obroto.inoreader.utils.InoToast;
import com.obroto.inoreader.utils.Log;
import com.obroto.inoreader.utils.UIutils;

import np.NPFog;

import org.json.JSONException;
import org.json.JSONObject;

public class AnnotationsDialog {

    public interface OnAnnotationsListener {
        void onAnnotationsChanged();
    }

    /**
     * Set by show and read by every callback; article is the shared state whose annotations array
     * is changed in place by deletes and replaced whole by edits.
     */
    Activity mContext;
    InoFeedArticle article;
    Dialog dialogAnnotations;
    OnAnnotationsListener onAnnotationsListener;

    ListView listAnnotations;
    AnnotationsAdapter adapterAnnotations;

    /**
     * Pop-up edit/delete menu; its tag holds the list position it was opened for.
     */
    LinearLayout menuMore;
    TextView moreEdit, moreDelete;

    ImageButton buttonAddNote;
    LinearLayout llHeader;

    public AnnotationsDialog() {
    }

    /**
     * Deletes the annotation with the given id on the server and, after an HTTP 200 reply, removes
     * the first matching entry from article.annotations. An id with no match leaves the list
     * unchanged and shows no toast.
     */
    void deleteAnnotation(Long annotationId) {
        // One-element array so the background Runnable can pass the status code to the main-thread
        // Runnable; it starts at 0, so a request that throws counts as a server error.
        int[] httpStatus = new int[1];
        new Thread(new Runnable() {
            @Override
            public void run()  {
                try {
                    String url = InoReaderApp.apiBaseUrl + "annotation/delete?id=" + String.valueOf(annotationId);
                    NetRequests net = new NetRequests();
                    net.sendUrlRetStatus(InoReaderApp.dataManager.userKey, url, httpStatus);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // UI and article state are only touched back on the main thread, through
                // mainHandler.
                InoReaderApp.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String parseError = null;
                        if (httpStatus[0] != 200) {
                            parseError = "Server error";
                        }
                        else {
                            // Preset so that a JSON exception during the search leaves a
                            // parse-error toast; it is cleared only after the loop finishes.
                            parseError = "Parse error";
                            try {
                                for (int i = 0; i < article.annotations.length(); i++) {
                                    if (article.annotations.getJSONObject(i).getLong("id") == annotationId.longValue()) {
                                        Long id = article.annotations.getJSONObject(i).getLong("id");
                                        article.annotations.remove(i);
                                        // Only articles whose lowest flag bit is set are written
                                        // back to the local database.
                                        if (((article.flags & 1) != 0))
                                            InoReaderApp.database.replaceintoArticle(article);
                                        adapterAnnotations.notifyDataSetChanged();
                                        // The page's dot stays visible only while at least one
                                        // annotation remains, and highlights are redrawn so the
                                        // removed one disappears.
                                        if (mContext instanceof PageActivity) {
                                            ((PageActivity) mContext).dotAnnotated.setVisibility((article.annotations.length() > 0) ? View.VISIBLE : View.INVISIBLE);
                                            ((PageActivity) mContext).highlightArtAnnotations();
                                        }
                                        // Stops at the first match, because removing an entry
                                        // shifts the later indices.
                                        break;
                                    }
                                }
                                parseError = null;
                            }
                            catch (Exception e) {
                                // ignore
                            }
                        }
                        if (parseError != null)
                            InoToast.show(null, parseError, Colors.TEXT_COLOR_POPUP[Colors.currentTheme], Colors.TOAST_COLOR_RED[Colors.currentTheme], 3000);
                    }
                });
            }
        }).start();
    }

    /**
     * Maps an adapter position to its on-screen child, since ListView keeps children only for
     * visible rows. Example: first visible 3 with 5 children gives pos 5 the child index 2, and
     * pos 2 returns null.
     */
    public View getViewByPosition(int pos, ListView listView) {
        int firstListItemPosition = listView.getFirstVisiblePosition();
        int lastListItemPosition = firstListItemPosition + listView.getChildCount();

        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            return null;
        } else {
            int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    /**
     * Fades the menu out over 150 ms and only then sets it GONE; calls while it is already hidden
     * do nothing.
     */
    void hideMenu() {
        if (menuMore.getVisibility() == View.VISIBLE) {
            menuMore.animate()
                    .alpha(0f).setDuration(150).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    menuMore.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Creates or updates a note depending on whether annotationJson carries a positive id. A
     * missing or null id, as with the empty object from the add button, sends a new note with a
     * 0..0 range and empty text, which the item click handler later treats as not scrollable.
     */
    void sendEditNote(JSONObject annotationJson, String text) {

        if (annotationJson == null) return;
        // Holder array lets the worker thread pass the parsed reply to the main-thread callback;
        // it stays null on any network failure, which shows the server-error toast.
        final JSONObject[] jsonObj = new JSONObject[1];
        final JSONObject json = new JSONObject();
        try {
            if (!annotationJson.isNull("id") && annotationJson.getInt("id") > 0) {
                json.put("id", annotationJson.getInt("id"));
                json.put("note", text);
            } else {
                json.put("start", 0);
                json.put("end", 0);
                json.put("text", "");
                json.put("note", text);
            }
        } catch (JSONException e) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run()  {
                try {
                    String url = InoReaderApp.apiBaseUrl + "annotation/edit?article_id=" + article.id;
                    NetRequests net = new NetRequests();
                    jsonObj[0] = net.postJSONToUrl(url, json.toString());
                } catch (Exception ignored) {
                    // ignore
                }
                InoReaderApp.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String parseError = null;
                        if (jsonObj[0] != null) {
                            parseError = "Parse error";
                            try {
                                if (!jsonObj[0].isNull("annotations")) {
                                    // The reply's annotations array replaces the local one whole,
                                    // so the adapter and page show the server's list; a reply
                                    // without that key is accepted with no change and no toast.
                                    article.annotations = jsonObj[0].getJSONArray("annotations");
                                    adapterAnnotations.notifyDataSetChanged();
                                    if (mContext instanceof PageActivity) {
                                        ((PageActivity) mContext).dotAnnotated.setVisibility((article.annotations.length() > 0) ? View.VISIBLE : View.INVISIBLE);
                                        ((PageActivity) mContext).highlightArtAnnotations();
                                    }
                                    if (((article.flags & 1) != 0))
                                        InoReaderApp.database.replaceintoArticle(article);
                                }
                                parseError = null;
                            } catch (JSONException e) {
                                // ignore
                            }
                        }
                        else
                            parseError = "Server error";
                        if (parseError != null)
                            InoToast.show(null, parseError, Colors.TEXT_COLOR_POPUP[Colors.currentTheme], Colors.TOAST_COLOR_RED[Colors.currentTheme], 3000);
                    }
                });
            }
        }).start();
    }


    /**
     * Builds and shows the dialog for one article. It stores the activity, article and listener in
     * fields that every later callback reads, so one instance serves one article at a time.
     */
    public void show(Activity context, InoFeedArticle article, OnAnnotationsListener annotlistener) {

        mContext = context;
        this.article = article;
        onAnnotationsListener = annotlistener;
        dialogAnnotations = new Dialog(mContext, 2131887337);
        dialogAnnotations.getWindow().getAttributes().windowAnimations = 2131886380;
        dialogAnnotations.getWindow().setDimAmount(0.3f);

        dialogAnnotations.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogAnnotations.setContentView(R.layout.dialog_annotations);
        WindowManager.LayoutParams wmlp = dialogAnnotations.getWindow().getAttributes();
        // Anchored to the top-right corner with a fixed width of UIutils.dp2px(300).
        wmlp.gravity = Gravity.TOP | Gravity.RIGHT;
        wmlp.width = UIutils.dp2px(300);
        dialogAnnotations.getWindow().setBackgroundDrawable(null);
        View dialogButton = dialogAnnotations.findViewById(R.id.dlgAnnotationsButtonClose);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogAnnotations.dismiss();
            }
        });

        RelativeLayout dialogContainer = (RelativeLayout) dialogAnnotations.findViewById(R.id.dlgAnnotationsContainer);
        dialogContainer.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int screenHeight = displaymetrics.heightPixels;
        int screenWidth = displaymetrics.widthPixels;
        // Using the longer screen side keeps the container at least full height in either
        // orientation; for example, 1080×2340 with a 66 px status bar gives 2274.
        dialogContainer.setMinimumHeight(Math.max(screenWidth, screenHeight) - InoReaderApp.getStatusBarHeight(mContext));

        buttonAddNote = (ImageButton) dialogAnnotations.findViewById(R.id.imgbutAnnotAddNote);
        buttonAddNote.setColorFilter(Colors.BUTTON_TEXT_COLOR[Colors.currentTheme]);
        if (InoReaderApp.isTablet)
            buttonAddNote.setElevation((int) (2 * mContext.getResources().getDisplayMetrics().density));
        buttonAddNote.setImageResource(R.drawable.ic_note_add);
        buttonAddNote.setContentDescription("Add note");

        ViewOutlineProvider viewOutlineProvider = new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                try {
                    // Sets the outline to a circle 40 times the display density across, so the
                    // elevation shadow follows the round button.
                    int diameter = (int)(40 * mContext.getResources().getDisplayMetrics().density);
                    outline.setOval(0, 0, diameter, diameter);
                } catch (Exception ignored) {
                    // ignore
                }
            }
        };
        buttonAddNote.setOutlineProvider(viewOutlineProvider);
        buttonAddNote.setBackgroundColor(Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme]);
        // This replaces the background colour set just above; the cast below needs the drawable
        // from ripple_circle to be a GradientDrawable, or it throws ClassCastException.
        buttonAddNote.setBackgroundResource(R.drawable.ripple_circle);
        ((GradientDrawable)buttonAddNote.getBackground()).setColor(Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme]);
        buttonAddNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding needs a signed-in user; otherwise a PageActivity host is asked to show
                // sign-in, and other hosts do nothing.
                if (InoReaderApp.dataManager.isLogged()) {
                    NoteDialog dlgNote = new NoteDialog();
                    // An empty object makes sendEditNote take its create branch; if the delete
                    // callback fires, getLong fails, id stays 0 and nothing is deleted.
                    dlgNote.show(mContext, new JSONObject(), new NoteDialog.OnNoteListener() {
                        @Override
                        public void onDelete(JSONObject json) {
                            Long id = 0l;
                            try {
                                id = json.getLong("id");
                            }
                            catch (JSONException e) {

                            }
                            if (id > 0) {
                                deleteAnnotation(id);
                            }
                        }

                        @Override
                        public void onSave(JSONObject json, String text) {
                            sendEditNote(json, text);
                        }
                    });
                }
                else {
                    if (mContext instanceof PageActivity) ((PageActivity)mContext).showSignIn();
                }
            }
        });

        llHeader = (LinearLayout) dialogAnnotations.findViewById(R.id.llDlgAnnotationsHeader);
        // The header is shown only when the article already has annotations at the moment the
        // dialog opens.
        llHeader.setVisibility((article.annotations != null && article.annotations.length() > 0) ? View.VISIBLE : View.GONE);
        TextView tvCaption = (TextView) dialogAnnotations.findViewById(R.id.tvDlgAnnotationsCaption);
        tvCaption.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        LinearLayout divider = (LinearLayout) dialogAnnotations.findViewById(R.id.llDlgAnnotationsDivider);
        divider.setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);

        listAnnotations = (ListView) dialogAnnotations.findViewById(R.id.lstDlgAnnotationsList);
        adapterAnnotations = new AnnotationsAdapter(mContext, article, new AnnotationsAdapter.OnAnnotationActionListener() {

            @Override
            public void onAnnotationDelete(int pos) {
                Log.i("===", "onAnnotationDelete: " + pos);
                // The bounds check guards against a position from the list that no longer fits the
                // array after a delete or edit.
                if (article.annotations != null && pos < article.annotations.length()) {
                    Long id = 0l;
                    try {
                        id = article.annotations.getJSONObject(pos).getLong("id");
                        deleteAnnotation(id);
                    } catch (Exception e) {
                        // ignore
                    }
                }
            }

            @Override
            public void onAnnotationMore(View v, int pos) {
                Log.i("===", "onAnnotationMore: " + pos);
                // The menu is placed only when the tapped row is currently visible.
                View toolbarButton = getViewByPosition(pos, listAnnotations);
                if (toolbarButton != null) {
                    int []pos2 = new int[2];
                    v.getLocationInWindow(pos2);
                    // y is the window coordinate of the button's bottom edge, moved up by
                    // dp2px(4); for example, a button at 500 that is 48 high gives 548 minus that
                    // amount.
                    float y = pos2[1] + v.getHeight() - UIutils.dp2px(4);
                    // open the menu above the item when it would not fit below it
                    if (y + UIutils.dp2px(80) > listAnnotations.getTop() + listAnnotations.getHeight())
                        y = pos2[1] - UIutils.dp2px(76);

                    RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) menuMore.getLayoutParams();
                    // The top margin places the menu vertically and the right margin keeps it
                    // inset from the edge; the tag records which annotation the menu acts on.
                    lParams.setMargins(0, (int)y, UIutils.dp2px(12), 0);
                    menuMore.setLayoutParams(lParams);
                    menuMore.setTag(pos);
                    showMenu();
                }
            }
        });
        listAnnotations.setAdapter(adapterAnnotations);
        listAnnotations.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                Log.i("===", "listAnnotations item click: " + pos);
                if (menuMore.getVisibility() == View.VISIBLE) {
                    hideMenu();
                    return;
                }
                // Jumping to an annotation happens only when the article's readability field is 0,
                // and only for entries whose end is null or non-zero, which skips notes created
                // with a 0..0 range.
                if (article.readability == 0) {
                    if (article.annotations != null && pos < article.annotations.length()) {
                        try {
                            if (article.annotations.getJSONObject(pos).isNull("end") || article.annotations.getJSONObject(pos).getInt("end") != 0) {
                                if (mContext instanceof PageActivity) {
                                    ((PageActivity) mContext).scrollToAnnotation(article.annotations.getJSONObject(pos).getLong("id"));
                                    // The dialog closes only when a PageActivity host handled the
                                    // scroll.
                                    dialogAnnotations.dismiss();
                                }
                            }
                        } catch (Exception e) {
                            // ignore
                        }
                    }
                }
            }
        });
        // Returning true consumes the touch, so a tap while the menu is open only closes it and
        // does not reach the item click handler.
        listAnnotations.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (menuMore.getVisibility() == View.VISIBLE) {
                    hideMenu();
                    return true;
                }
                return false;
            }
        });

        // more menu
        menuMore = (LinearLayout) dialogAnnotations.findViewById(R.id.menuAnnotMore);
        // The list listeners above refer to menuMore; they work because they run only on user
        // input, after show has looked it up here. It starts hidden until onAnnotationMore shows
        // it.
        menuMore.setVisibility(View.GONE);
        moreEdit = (TextView) dialogAnnotations.findViewById(R.id.tvAnnotMenuMoreItemEdit);
        moreDelete = (TextView) dialogAnnotations.findViewById(R.id.tvAnnotMenuMoreItemDelete);

        GradientDrawable shape =  new GradientDrawable();
        shape.setColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
        shape.setCornerRadius(UIutils.dp2px(3));
        menuMore.setBackground(shape);
        // Clipping to the rounded background keeps the item selectors inside the corners.
        menuMore.setClipToOutline(true);
        moreEdit.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        moreDelete.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        Colors.setColorSelector(moreEdit, Colors.SELECTOR_COLOR[Colors.currentTheme], Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme], 70);
        Colors.setColorSelector(moreDelete, Colors.SELECTOR_COLOR[Colors.currentTheme], Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme], 70);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("INOREADER", "moreButtonClick");
                // The tag set by onAnnotationMore picks the annotation; a position past the
                // current end of the array is ignored.
                if (menuMore.getTag() != null && (int) menuMore.getTag() < article.annotations.length()) {
                    int pos = (int)menuMore.getTag();
                    if (article.annotations != null && pos < article.annotations.length()) {
                        try {
                            if (v == moreEdit) {
                                // edit
                                NoteDialog dlgNote = new NoteDialog();
                                // Passing the stored annotation gives sendEditNote a positive id,
                                // so saving updates that note instead of creating a new one.
                                dlgNote.show(mContext, article.annotations.getJSONObject(pos), new NoteDialog.OnNoteListener() {
                                    @Override
                                    public void onDelete(JSONObject json) {
                                        Long id = 0l;
                                        try {
                                            id = json.getLong("id");
                                        }
                                        catch (JSONException e) {

                                        }
                                        if (id > 0) {
                                            deleteAnnotation(id);
                                        }
                                    }

                                    @Override
                                    public void onSave(JSONObject json, String text) {
                                        sendEditNote(json, text);
                                    }
                                });
                            }
                            else if (v == moreDelete) {
                                Long id = article.annotations.getJSONObject(pos).getLong("id");
                                deleteAnnotation(id);
                            }
                        }
                        catch (Exception e) {
                            // ignore
                        }
                    }
                }
                // The menu closes after every click, including ignored ones.
                hideMenu();
            }
        };

        moreEdit.setOnClickListener(onClickListener);
        moreDelete.setOnClickListener(onClickListener);

        dialogAnnotations.show();

        dialogAnnotations.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    /**
     * Clearing the listener matters because ViewPropertyAnimator keeps the one set by hideMenu,
     * which would otherwise set the menu GONE when this fade-in ends.
     */
    void showMenu() {
        if (menuMore.getVisibility() != View.VISIBLE) {
            menuMore.setVisibility(View.VISIBLE);
            menuMore.setAlpha(0f);
            menuMore.animate()
                    .alpha(1f).setDuration(150).setListener(null);
        }
    }
}
