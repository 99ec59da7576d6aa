/*
 * A fragment that lists the tags held in InoReaderApp.appState.tags inside a pull-to-refresh list.
 * Around the list it has an empty-state panel, two add buttons and a small "more" menu with
 * properties, rename and delete entries. onCreateView finds and wires every view, then calls
 * refreshColors and loadTags. Those two need all the view fields already set, and loadTags starts
 * a background thread. Every color is read from a ThemeColors array indexed by
 * ThemeColors.currentTheme, so a theme switch only needs refreshColors again. updateTitle moves
 * the header row's text into the action bar title as the list scrolls, and showEditTagDialog
 * builds a bottom sheet for entering a tag.
 */
package unnamed;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.MainActivity;
import com.obroto.inoreader.listviews.InoListView;
import com.obroto.inoreader.swipetoloadlayout.SwipeToLoadLayout;
import com.obroto.inoreader.swipetoloadlayout.layouts.SwipeRefreshHeaderView;

import java.util.ArrayList;
import java.util.Vector;

/**
 * scrollToTop and onThemeChanged are the Callback methods; the rest are Fragment lifecycle hooks
 * and helpers called by the listener objects created in onCreateView.
 */
public class DialogContext extends Fragment implements Callback
  {
    public View rootView;
    /**
     * Set to this in onCreateView, so listeners and tasks can reach the fragment through this
     * field.
     */
    public DialogContext homeFragment;
    public ScrollView emptyTagList;
    public ImageView emptyTagImage;
    public TextView emptyTagTitle, emptyTagSubtitle;
    public ImageButton emptyAddButton;
    public LinearLayout tagListContainer;
    public LinearLayout topLine;
    public SwipeToLoadLayout swipeLayout;
    public InoListView tagList;
    public MultiModeListAdapter tagAdapter;
    public ImageButton addButton;
    public LinearLayout menuMore;
    public TextView tagPropertiesView, renameTagView, deleteTagView;
    public LinearLayout headerView;
    public TextView headerTags;
    /**
     * The title last pushed to the action bar. A single space means the header row is still on
     * screen and the bar title is blanked.
     */
    public String currentTitle = "";
    public int selectedPosition = 0;
    // The tag list's last scroll state (ScrollListener kind 10)
    public int scrollState = 0;

    public DialogContext()
      {
      }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
      {
        super.onCreate(null);
        Logger2.info("INOREADER", "HomeFragment onCreateView");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_tag_list, container, false);
        homeFragment = this;
        // Without setHasOptionsMenu, onCreateOptionsMenu is never called for this fragment.
        // invalidateOptionsMenu makes the activity rebuild its menu now.
        this.setHasOptionsMenu(true);
        this.getActivity().invalidateOptionsMenu();
        rootView.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);

        emptyTagList = rootView.findViewById(R.id.empty_tag_list);
        // Both the empty panel and the list container start hidden (the container at 113), so
        // neither shows before loadTags has run.
        emptyTagList.setVisibility(View.GONE);
        emptyTagList.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        emptyTagImage = emptyTagList.findViewById(R.id.img_empty_tag_list);
        emptyTagTitle = emptyTagList.findViewById(R.id.tv_empty_tag_list_title);
        emptyTagSubtitle = emptyTagList.findViewById(R.id.tv_empty_tag_list_subtitle);

        emptyAddButton = rootView.findViewById(R.id.but_empty_add_new);
        emptyAddButton.setColorFilter(ThemeColors.lightTextColors[ThemeColors.currentTheme]);
        if (InoReaderApp.isTablet)
          {
            // Converts 2dp to pixels. With density 2.0 the elevation is 4px, and with density 1.5
            // it is (int) 3.0 = 3px.
            final float scale = getResources().getDisplayMetrics().density;
            emptyAddButton.setElevation((int) (scale * 2));
          }
        emptyAddButton.setImageResource(R.drawable.baseline_add_24);
        emptyAddButton.setContentDescription("Add new tag");
        OutlineProvider outlineProvider = new OutlineProvider(21);
        emptyAddButton.setOutlineProvider(outlineProvider);
        // ClickListener3 kind 0 serves the empty-state add button, kind 1 the floating add button,
        // and kind 2 is shared by the three menu rows.
        this.emptyAddButton.setOnClickListener(new ClickListener3(this, 0));

        this.tagListContainer = this.rootView.findViewById(R.id.ll_tag_list);
        tagListContainer.setVisibility(View.GONE);
        this.topLine = this.rootView.findViewById(R.id.top_line);
        topLine.setVisibility(View.INVISIBLE);

        this.tagList = this.rootView.findViewById(R.id.swipe_target);
        tagList.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        this.tagList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The adapter is given the same Vector object that app state holds, not a copy, so tag
        // changes made there show after notifyDataSetChanged.
        Vector userTags = InoReaderApp.appState.tags;
        MultiModeListAdapter adapter = new MultiModeListAdapter(2);
        adapter.inflater = null;
        adapter.host = this;
        adapter.items = userTags;
        adapter.inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.tagAdapter = adapter;
        tagList.setAdapter(adapter);

        // The header cast assumes this SwipeToLoadLayout uses a SwipeRefreshHeaderView; the labels
        // come from string resources, and the completion label is left blank.
        this.swipeLayout = this.rootView.findViewById(R.id.content_list);
        ((SwipeRefreshHeaderView) this.swipeLayout.headerView).pullLabel = this.getString(R.string.pull_to_refresh_pull_label);
        ((SwipeRefreshHeaderView) this.swipeLayout.headerView).releaseLabel = this.getString(R.string.pull_to_refresh_release_label);
        ((SwipeRefreshHeaderView) this.swipeLayout.headerView).refreshingLabel = this.getString(R.string.pull_to_refresh_refreshing_label);
        ((SwipeRefreshHeaderView) this.swipeLayout.headerView).completeLabel = "";
        swipeLayout.setRefreshEnabled(true);
        this.swipeLayout.setOnRefreshListener(new MultiTaskHandler2(10, this));
        // Only pull-to-refresh is active here; loading more at the bottom of the list is turned
        // off.
        swipeLayout.setLoadMoreEnabled(false);
        tagList.setOnTouchListener(new TouchDispatcher(22, this));

        this.addButton = this.rootView.findViewById(R.id.but_add_new);
        this.addButton.setVisibility(View.GONE);
        if (InoReaderApp.isTablet)
          {
            final float scale = getResources().getDisplayMetrics().density;
            addButton.setElevation((int) (scale * 2));
          }
        addButton.setImageResource(R.drawable.baseline_add_24);
        addButton.setContentDescription("Add new tag");
        OutlineProvider outlineProvider1 = new OutlineProvider(22);
        addButton.setOutlineProvider(outlineProvider1);
        this.addButton.setOnClickListener(new ClickListener3(this, 1));

        this.menuMore = this.rootView.findViewById(R.id.menu_more);
        menuMore.setVisibility(View.GONE);
        this.tagPropertiesView = this.rootView.findViewById(R.id.tv_tag_properties);
        this.renameTagView = this.rootView.findViewById(R.id.tv_rename_tag);
        this.deleteTagView = this.rootView.findViewById(R.id.tv_delete_tag);
        ClickListener3 clickListener = new ClickListener3(this, 2);
        tagPropertiesView.setOnClickListener(clickListener);
        renameTagView.setOnClickListener(clickListener);
        deleteTagView.setOnClickListener(clickListener);

        // The header is inflated with no parent, so its layout params have to be set by hand
        // before addHeaderView. As a ListView header it takes position 0, which shifts the adapter
        // rows down by one in list callbacks.
        headerView = (LinearLayout) LayoutInflater.from((AppCompatActivity) this.getActivity()).inflate(R.layout.item_tag_list, null);
        LinearLayout.LayoutParams layoutParamsHeader1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headerView.setLayoutParams(layoutParamsHeader1);
        headerTags = headerView.findViewById(R.id.tv_tags);
        tagList.addHeaderView(headerView);

        tagList.setOnScrollListener(new ScrollListener(10, this));
        // refreshColors touches nearly every view field, and its updateTitle call reads tagList,
        // topLine and headerTags, so it must come after all the lookups above.
        this.refreshColors();
        this.loadTags();
        return this.rootView;
      }

    @Override
    public void onStart()
      {
        super.onStart();
      }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
      {
        // Returning false lets menu selections continue to the activity's own handling; this
        // fragment consumes none.
        return false;
      }

    @Override
    public void onPause()
      {
        super.onPause();
      }

    public boolean isAttached()
      {
        // True only while the fragment is added and still has an activity, so callers can test it
        // before using getActivity.
        return isAdded() && getActivity() != null;
      }

    @Override
    public void onResume()
      {
        super.onResume();
        Logger2.info("INOREADER", "HomeFragment onResume");

        // Dereferences appState so that a null state fails here with NullPointerException, before
        // the drawer is touched.
        InoReaderApp.appState.getClass();
        // The drawer is reached through a static field of MainActivity, which has to be set before
        // this fragment resumes.
        MainActivity.navigationDrawerFragment.setDrawerEnabled(true);
        AppCompatActivity base = ((AppCompatActivity) getActivity());
        ActionBar ab = base.getSupportActionBar();
        Drawable background = new ColorDrawable(ThemeColors.primaryColors[ThemeColors.currentTheme]);
        ab.setBackgroundDrawable(background);
        ab.setDisplayHomeAsUpEnabled(true);
        try
          {
            // mutate gives this drawable its own state, so the color filter does not tint other
            // users of the same resource. Any failure here is ignored and the default up indicator
            // stays.
            Drawable hamburger = getResources().getDrawable(R.drawable.award_hamburger_menu);
            hamburger.mutate().setColorFilter(ThemeColors.secondaryColors[ThemeColors.currentTheme], PorterDuff.Mode.SRC_IN);
            ab.setHomeAsUpIndicator(hamburger);
          }
        catch (Exception ignore)
          {
          }
      }

    public void showEditTagDialog()
      {
        FocusableHolderB focusableHolder = new FocusableHolderB();
        // initialY and keyboardHeight start at -1 before GlobalLayoutListener kind 5 is attached
        // to the wrapper.
        focusableHolder.initialY = -1;
        focusableHolder.keyboardHeight = -1;
        ArticleState state = new ArticleState();
        // flags == 1 is what makes the pin toggle start checked further down.
        state.flags = 1;
        AppCompatActivity activity = (AppCompatActivity) this.getActivity();
        TopicHolder callback = new TopicHolder(9, this);
        focusableHolder.activity = activity;
        focusableHolder.state = state;
        focusableHolder.listener = callback;
        focusableHolder.dialog = new Dialog(focusableHolder.activity, R.style.full_screen_dialog);
        focusableHolder.dialog.getWindow().getAttributes().windowAnimations = R.style.BottomDialogAnimation;
        focusableHolder.dialog.getWindow().setDimAmount(0.4F);
        // requestWindowFeature has to run before setContentView, or the window rejects the feature
        // request.
        focusableHolder.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        focusableHolder.dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        focusableHolder.dialog.setContentView(R.layout.edit_tag_dialog);
        focusableHolder.dialog.setOnCancelListener(new DialogCancelListener(5, focusableHolder));
        focusableHolder.dialog.setOnDismissListener(new DialogDismissListener2(3));
        focusableHolder.wrapper = focusableHolder.dialog.findViewById(R.id.ll_add_tag_wrapper);
        focusableHolder.closeButton = focusableHolder.dialog.findViewById(R.id.img_close);
        focusableHolder.titleView = focusableHolder.dialog.findViewById(R.id.text_title);
        focusableHolder.tagNameLabel = focusableHolder.dialog.findViewById(R.id.text_tag_name);
        focusableHolder.tagNameInput = focusableHolder.dialog.findViewById(R.id.edit_tag_name);
        focusableHolder.pinLabel = focusableHolder.dialog.findViewById(R.id.text_pin_tag);
        focusableHolder.pinToggle = focusableHolder.dialog.findViewById(R.id.sw_pin_tag);
        focusableHolder.saveButton = focusableHolder.dialog.findViewById(R.id.text_save_tag);
        // The dialog is shown first, and its views are themed and given listeners afterwards; the
        // lookups above need the content view set, not the dialog shown.
        focusableHolder.dialog.show();
        focusableHolder.wrapper.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        focusableHolder.wrapper.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(5, focusableHolder));
        OutlineProvider outlineProvider = new OutlineProvider(7);
        focusableHolder.wrapper.setOutlineProvider(outlineProvider);
        focusableHolder.wrapper.setClipToOutline(true);
        focusableHolder.closeButton.setColorFilter(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        focusableHolder.closeButton.setOnClickListener(new HolderClickListener(focusableHolder, 0));

        focusableHolder.titleView.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        focusableHolder.tagNameLabel.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);

        GradientDrawable tagDialogInput = new GradientDrawable();
        // The value returned by tintDrawableAndMeasure is used as the input field's corner radius.
        float tagDialogRadius = ViewUtils2.tintDrawableAndMeasure(ThemeColors.inputColors[ThemeColors.currentTheme], tagDialogInput, 4.0f);
        tagDialogInput.setCornerRadius(tagDialogRadius);
        focusableHolder.tagNameInput.setBackground(tagDialogInput);

        focusableHolder.tagNameInput.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        focusableHolder.tagNameInput.addTextChangedListener(new SearchTextWatcher(3, focusableHolder));
        focusableHolder.tagNameInput.setOnTouchListener(new TouchDispatcher(7, focusableHolder));

        focusableHolder.pinLabel.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);

        focusableHolder.pinToggle.setLeftBackgroundColor(ThemeColors.selectedColors[ThemeColors.currentTheme]);
        focusableHolder.pinToggle.setRightBackgroundColor(ThemeColors.focusColors[ThemeColors.currentTheme]);
        focusableHolder.pinToggle.setLeftThumbColor(ThemeColors.indicatorColors[ThemeColors.currentTheme]);
        focusableHolder.pinToggle.setRightThumbColor(ThemeColors.progressColors[ThemeColors.currentTheme]);
        focusableHolder.pinToggle.setChecked(focusableHolder.state.flags == 1, false);

        GradientDrawable saveButtonDrawable = new GradientDrawable();
        saveButtonDrawable.setCornerRadius(AppUtils2.dpToPx(3.0F));
        saveButtonDrawable.setColor(ThemeColors.buttonColors[ThemeColors.currentTheme]);
        focusableHolder.saveButton.setBackground(saveButtonDrawable);
        focusableHolder.saveButton.setTextColor(ThemeColors.lightTextColors[ThemeColors.currentTheme]);
        focusableHolder.saveButton.setOnClickListener(new HolderClickListener(focusableHolder, 1));

        // Run once after the text watcher and save listener are attached, so the save button's
        // state is set before any typing.
        focusableHolder.updateSaveState();

        // Bring up the soft keyboard for the tag name input
        View input = focusableHolder.tagNameInput;
        try
          {
            // Below API 30 the keyboard is forced via InputMethodManager with SHOW_FORCED. The
            // early return skips the insets path.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
              {
                // requestFocus comes first so that the forced toggle has a focused input to open
                // the keyboard for.
                input.requestFocus();
                input.setEnabled(true);
                ((InputMethodManager) focusableHolder.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                return;
              }
            // From API 30 the keyboard is requested through the view's insets controller. If focus
            // fails, or the controller is null, no keyboard is requested.
            if (input.requestFocus())
              {
                WindowInsetsController insetsController = input.getWindowInsetsController();
                if (insetsController != null)
                  {
                    insetsController.show(WindowInsets.Type.ime());
                  }
              }
          }
        catch (Exception e)
          {
            // Keyboard failures are only logged; the dialog stays open either way.
            ErrorLogger.logException(e, new StringBuilder("showKeyboard exception: "), "INOREADER");
          }
      }

    // Loads the tags on a background thread
    public void loadTags()
      {
        ArrayList runnables = new ArrayList<>();
        // A progress indicator is shown only when the swipe layout is not already refreshing, so a
        // pull-to-refresh does not get a second spinner. Each call starts a new thread running
        // TaskRunnable kind 20 with an empty list.
        if (!SwipeToLoadLayout.isRefreshing(swipeLayout.status))
          {
            AppUtils2.showProgress((AppCompatActivity) getActivity());
          }
        new Thread(new TaskRunnable(this, 20, runnables)).start();
      }

    public void hideMenuMore()
      {
        // Fades the menu to alpha 0 over 150 ms when it is visible. AnimatorEndListener kind 12
        // receives the end of the fade; nothing happens if the menu is not visible.
        if (menuMore.getVisibility() == View.VISIBLE)
          menuMore.animate().alpha(0.0f).setDuration(150).setListener(new AnimatorEndListener(12, this));
      }

    // Moves the header's tag text into the toolbar title once the list scrolls past it
    public void updateTitle(boolean refresh)
      {
        String newTitle = "";
        // The threshold is 36dp in pixels. At density 2.0 that is 72px: an offset of 50 keeps the
        // title blank and hides the top line, while an offset of 100 shows the header's tag text.
        if (AppUtils2.getListScrollOffset(tagList) < AppUtils2.dpToPx(36.0F))
          {
            topLine.setVisibility(View.INVISIBLE);
            newTitle = " ";
          }
        else
          {
            newTitle = headerTags.getText().toString();
            topLine.setVisibility(View.VISIBLE);
          }
        // The bar is updated only when the title changes, unless refresh is true. refreshColors
        // passes true so the new theme color gets applied.
        if (!this.currentTitle.equals(newTitle) || refresh)
          {
            this.currentTitle = newTitle;
            AppCompatActivity base = ((AppCompatActivity) this.getActivity());
            ActionBar ab = base.getSupportActionBar();

            Spannable textSpan = new SpannableString(newTitle);
            // Both spans cover the whole string: the secondary theme color, then bold sans-serif
            // at 16dp.
            textSpan.setSpan(new ForegroundColorSpan(ThemeColors.secondaryColors[ThemeColors.currentTheme]), 0, textSpan.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            TextAppearanceSpan textSpanNorm = new TextAppearanceSpan("sans-serif", Typeface.BOLD, AppUtils2.dpToPx(16.0F), null, null);
            textSpan.setSpan(textSpanNorm, 0, newTitle.length(), 0);
            TextView tvTitle = null;

            // The first TextView child of the toolbar is taken as the title view to animate. With
            // no such child the title is set directly at the end, without animation.
            Toolbar tool = (Toolbar) this.getActivity().findViewById(R.id.toolbar);
            for (int i = 0, length = tool.getChildCount(); i < length; i++)
              {
                View currentChild = tool.getChildAt(i);
                if (currentChild instanceof TextView)
                  {
                    tvTitle = (TextView) currentChild;
                    break;
                  }
              }

            if (tvTitle != null)
              {
                // Going back to the blank title, the action bar text fades out with the ActionBar
                // passed to ViewAnimationListener kind 3, and the header text fades in. The span
                // is not set on this branch.
                if (this.currentTitle.equals(" "))
                  {
                    final Animation fadeOutActionBarAnim = new AlphaAnimation(1f, 0f);
                    fadeOutActionBarAnim.setDuration(250);
                    fadeOutActionBarAnim.setAnimationListener(new ViewAnimationListener(this, ab, 3));
                    tvTitle.startAnimation(fadeOutActionBarAnim);
                    final Animation fadeInAnim = new AlphaAnimation(0f, 1f);
                    fadeInAnim.setDuration(250);
                    fadeInAnim.setAnimationListener(new FadeAnimationListener3(this, 0));
                    this.headerTags.startAnimation(fadeInAnim);
                  }
                else
                  {
                    // Scrolled past the header, the new title is set first and then fades in while
                    // the header text fades out, so the text appears to move from the list into
                    // the bar.
                    ab.setTitle(textSpan);
                    final Animation fadeInAnim = new AlphaAnimation(0f, 1f);
                    fadeInAnim.setDuration(250);
                    tvTitle.startAnimation(fadeInAnim);
                    final Animation fadeOutAnim = new AlphaAnimation(1f, 0f);
                    fadeOutAnim.setDuration(250);
                    fadeOutAnim.setAnimationListener(new FadeAnimationListener3(this, 1));
                    this.headerTags.startAnimation(fadeOutAnim);
                  }
              }
            else
              ab.setTitle(textSpan);
          }

      }

    @Override
    public void scrollToTop()
      {
        // Scrolls only if the list is away from the top, smoothly back to position 0, which is the
        // header row.
        if (AppUtils2.getListScrollOffset(this.tagList) > 0)
          {
            this.tagList.smoothScrollToPosition(0);
          }
      }

    public void refreshColors()
      {
        // This re-runs onCreateOptionsMenu, which re-tints the action bar and the menu icons with
        // the current theme.
        getActivity().invalidateOptionsMenu();
        this.rootView.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);

        emptyTagImage.setImageResource(ThemeColors.tagsEmptyDrawableIds[ThemeColors.currentTheme]);
        emptyTagTitle.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        emptyTagTitle.setText(getString(R.string.item_tags));
        emptyTagSubtitle.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        emptyTagSubtitle.setText(getString(R.string.text_1066) + " " + getString(R.string.text_1067));
        emptyAddButton.setBackgroundColor(ThemeColors.buttonColors[ThemeColors.currentTheme]);
        // setBackgroundResource replaces the color set just before. The cast below needs
        // border_circle to inflate as a GradientDrawable, or it throws ClassCastException.
        emptyAddButton.setBackgroundResource(R.drawable.border_circle);
        GradientDrawable emptyAddButtonDrawable = (GradientDrawable) emptyAddButton.getBackground();
        emptyAddButtonDrawable.setColor(ThemeColors.buttonColors[ThemeColors.currentTheme]);

        swipeLayout.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        topLine.setBackgroundColor(ThemeColors.dividerColors[ThemeColors.currentTheme]);
        tagList.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        ThemeColors.setScrollbarThumb(tagList, ThemeColors.borderColors[ThemeColors.currentTheme]);

        // Redraws the rows so that the adapter's views pick up the new theme colors.
        tagAdapter.notifyDataSetChanged();

        headerView.findViewById(R.id.ll_header_tags).setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        headerTags.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        headerTags.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);

        // true forces the title span to be rebuilt in the new secondary color even if the title
        // text has not changed.
        updateTitle(true);

        addButton.setColorFilter(ThemeColors.lightTextColors[ThemeColors.currentTheme]);
        addButton.setBackgroundColor(ThemeColors.buttonColors[ThemeColors.currentTheme]);
        addButton.setBackgroundResource(R.drawable.border_circle);
        GradientDrawable addButtonDrawable = (GradientDrawable) addButton.getBackground();
        addButtonDrawable.setColor(ThemeColors.buttonColors[ThemeColors.currentTheme]);

        GradientDrawable moreMenuDrawable = new GradientDrawable();
        // The returned value becomes the menu's corner radius, and setClipToOutline then clips the
        // rows to that rounded shape.
        float moreMenuRadius = ViewUtils2.tintDrawableAndMeasure(ThemeColors.surfaceColors[ThemeColors.currentTheme], moreMenuDrawable, 3.0f);
        moreMenuDrawable.setCornerRadius(moreMenuRadius);
        menuMore.setBackground(moreMenuDrawable);
        menuMore.setClipToOutline(true);
        tagPropertiesView.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        renameTagView.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        deleteTagView.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        tagPropertiesView.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        renameTagView.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        deleteTagView.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        ThemeColors.setPressedBackgroundWithFade(tagPropertiesView, ThemeColors.highlightColors[ThemeColors.currentTheme], ThemeColors.surfaceColors[ThemeColors.currentTheme], 70);
        ThemeColors.setPressedBackgroundWithFade(renameTagView, ThemeColors.highlightColors[ThemeColors.currentTheme], ThemeColors.surfaceColors[ThemeColors.currentTheme], 70);
        ThemeColors.setPressedBackgroundWithFade(deleteTagView, ThemeColors.highlightColors[ThemeColors.currentTheme], ThemeColors.surfaceColors[ThemeColors.currentTheme], 70);
      }

    public void onTotalArticlesClick(int type)
      {
        // type is only logged. Every call opens the same upgrade dialog with the key
        // "TagArticlesOverUpgrade".
        Logger2.debug("INOREADER", "totalAriclesClick " + type);
        UpgradeDialog upgradeDialog = new UpgradeDialog();
        upgradeDialog.showUpgradeDialog(((AppCompatActivity) this.getActivity()), "TagArticlesOverUpgrade");
      }

    @Override
    public void onThemeChanged()
      {
        this.refreshColors();
      }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
      {
        super.onConfigurationChanged(newConfig);
        Logger2.info("INOREADER", "setOrientation: " + newConfig.orientation);
        Logger2.info("INOREADER", "setOrientation firstVisItem = ");
        // Only the rows are redrawn for the new configuration; scroll position and title are left
        // as they are.
        this.tagAdapter.notifyDataSetChanged();
      }

    @Override
    public void onCreateOptionsMenu(Menu optionMenu, MenuInflater menuInflater)
      {
        Logger2.info("INOREADER", "TagListFragment onCreateOptionsMenu");

        // Repeats the action bar styling from onResume, so it is applied again whenever the menu
        // is rebuilt, as after refreshColors.
        AppCompatActivity base = ((AppCompatActivity) getActivity());
        ActionBar ab = base.getSupportActionBar();
        Drawable background = new ColorDrawable(ThemeColors.primaryColors[ThemeColors.currentTheme]);
        ab.setBackgroundDrawable(background);
        ab.setDisplayHomeAsUpEnabled(true);
        try
          {
            Drawable hamburger = getResources().getDrawable(R.drawable.award_hamburger_menu);
            hamburger.mutate().setColorFilter(ThemeColors.secondaryColors[ThemeColors.currentTheme], PorterDuff.Mode.SRC_IN);
            ab.setHomeAsUpIndicator(hamburger);
          }
        catch (Exception ignore)
          {
          }

        menuInflater.inflate(R.menu.menu_fragment_tag_list, optionMenu);
        // Each menu icon is mutated before tinting so the shared drawable resource stays
        // untouched. Items without an icon are skipped.
        for (int i = 0; i < optionMenu.size(); i++)
          {
            MenuItem mi = optionMenu.getItem(i);
            Drawable icon = mi.getIcon();
            if (icon != null)
              {
                icon.mutate().setColorFilter(ThemeColors.secondaryColors[ThemeColors.currentTheme], PorterDuff.Mode.SRC_IN);
                mi.setIcon(icon);
              }
          }
      }
  }
