/*
 * Searches mentions for the condition named by the condition_idx intent extra, with the kind given
 * by mention_type. onCreate wires the search field, its text and editor listeners, the results
 * ListView with its adapter and scroll and click listeners, and the clear and close buttons.
 * Results sit in mentions, the previous query in lastQuery and the request in searchTask;
 * updateHint reads these three with the trimmed input to choose the hint shown under the field.
 * Back and onDestroy both go through cancelSearch, which disconnects the request's connection and
 * drops the task.
 */
package com.obroto.inoreader.rules;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;

import java.net.HttpURLConnection;
import java.util.Vector;

import unnamed.ActionRunnable;
import unnamed.ActivityInsetsListener;
import androidx.appcompat.app.AppCompatActivity;
import unnamed.InoReaderApiClient;
import unnamed.ItemClickDispatcher;
import unnamed.ItemListAdapter2;
import unnamed.LocaleWrapper;
import unnamed.MentionSearchClickListener;
import unnamed.ScrollListener;
import unnamed.SearchEditorActionListener;
import unnamed.SearchTextWatcher;
import unnamed.ThemeColors;
import unnamed.ViewUtils2;

public class MentionSearchActivity extends AppCompatActivity
{
    public MentionSearchActivity self;

    //UI
    public LinearLayout searchBackground;

    public EditText searchInput;
    public ProgressBar progressBar;

    public ImageView clearButton;
    public ListView mentionList;

    public TextView hintView;


    //data
    public ItemListAdapter2 mentionAdapter;
    /**
     * Runs on the main thread; onDestroy removes every pending callback and message so none runs
     * after the activity is gone.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public String mentionType = null;
    public int conditionIndex = -1;
    /**
     * Raw Vector of results; while it holds anything, updateHint hides the hint.
     */
    public final Vector mentions = new Vector();

    /**
     * Starts empty; updateHint compares the trimmed input against it to decide whether to report
     * that nothing was found.
     */
    public String lastQuery = "";
    public int requestId = 0;
    /**
     * Non-null while a request is tracked; cancelSearch sets it back to null.
     */
    public InoReaderApiClient searchTask = null;


    @Override
    public final void attachBaseContext(Context base)
    {
        Context wrappedContext = base;

        // An empty language setting keeps the device locale; otherwise the context is wrapped for
        // the chosen language before resources are read.
        if (InoReaderApp.settings.language.length() > 0)
            wrappedContext = LocaleWrapper.wrap(base, InoReaderApp.settings.language);

        super.attachBaseContext(wrappedContext);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

		// The locale is applied before the theme and layout so every string and view below
		// resolves in it.
		Configuration config = new Configuration(getResources().getConfiguration());
		config.locale = InoReaderApp.settings.getLocale();
		getResources().updateConfiguration(config, getResources().getDisplayMetrics());

        self = this;

        if (InoReaderApp.isTablet)
        {
            setTheme(R.style.full_screen_dialog_activity);
        }
        else
        {
            setTheme(R.style.AppThemeNoActionBar);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mention_search);

        // The keyboard opens with the screen and the window resizes around it, so the results list
        // stays above the keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        Window window = getWindow();

        // Below API 35 the bars are painted directly with the theme's colors and flags; from API
        // 35 both bars take the primary color, content is laid out under them and insets go to
        // ActivityInsetsListener.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM)
        {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ThemeColors.dividerColors[ThemeColors.currentTheme]);

            int vis = getWindow().getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(vis | ThemeColors.systemUiFlags[ThemeColors.currentTheme]);

            window.setNavigationBarColor(Color.BLACK);
        }
        else
        {
            window.setStatusBarColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);
            window.setNavigationBarColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);

            int flags = ThemeColors.currentTheme == 0
                    ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    : View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

            getWindow().getDecorView().setSystemUiVisibility(flags);

            findViewById(android.R.id.content).setOnApplyWindowInsetsListener(new ActivityInsetsListener(this, 13));
        }

        window.getDecorView().setBackgroundColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);


        //getIntent data
        mentionType = getIntent().getStringExtra("mention_type");
        // mentionType stays null and conditionIndex -1 when the launching intent lacks those
        // extras.
        conditionIndex = getIntent().getIntExtra("condition_idx", -1);

        setTitle(getString(R.string.text_list_of_mentions));

        //UI elements

        findViewById(R.id.mention_search_rl).setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);

        searchBackground = (LinearLayout) findViewById(R.id.ll_mention_search_bg);

        GradientDrawable temp = new GradientDrawable();

        float cornerRadius = ViewUtils2.tintDrawableAndMeasure(ThemeColors.linkColors[ThemeColors.currentTheme], temp, 3.0f);

        temp.setCornerRadius(cornerRadius);

        searchBackground.setBackground(temp);

        ImageView searchIcon = (ImageView) findViewById(R.id.img_mention_search_icon);
        searchIcon.setColorFilter(ThemeColors.mutedColors[ThemeColors.currentTheme]);

        searchInput = (EditText) findViewById(R.id.et_mention_search);
        searchInput.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        //hint uses the text color at half opacity
        searchInput.setHintTextColor(0x80000000 | ThemeColors.surfaceTextColors[ThemeColors.currentTheme] & 0xFFFFFF);
        searchInput.setContentDescription(getString(R.string.text_search_mentions));

        searchInput.addTextChangedListener(new SearchTextWatcher(5, this));

        searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));

        progressBar = (ProgressBar) findViewById(R.id.pb_mention_search);
        progressBar.getIndeterminateDrawable().setColorFilter(ThemeColors.mutedColors[ThemeColors.currentTheme], PorterDuff.Mode.SRC_IN);
        progressBar.setVisibility(View.GONE);

        clearButton = (ImageView) findViewById(R.id.img_mention_search_clear);
        clearButton.setColorFilter(ThemeColors.mutedColors[ThemeColors.currentTheme]);
        clearButton.setVisibility(View.GONE);

        // The clear and close buttons share one listener class, told apart by 0 and 1.
        clearButton.setOnClickListener(new MentionSearchClickListener(this,0));

        ImageView closeButton = (ImageView) findViewById(R.id.img_mention_search_close);
        closeButton.setColorFilter(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        closeButton.setContentDescription(getString(R.string.about_close));
        closeButton.setOnClickListener(new MentionSearchClickListener(this,1));

        hintView = (TextView) findViewById(R.id.tv_mention_search_hint);
        hintView.setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme]);

        mentionList = (ListView) findViewById(R.id.list_mentions);
        mentionAdapter = new ItemListAdapter2(this);
        mentionList.setAdapter(mentionAdapter);
        mentionList.setOnItemClickListener(new ItemClickDispatcher(8,this));
        mentionList.setOnScrollListener(new ScrollListener(8,this));

        // The input is still empty here, so updateHint shows the start-typing message.
        updateHint();

        searchInput.requestFocus();
        // Posted to the input's message queue so it runs after the focus request, once the view is
        // attached.
        searchInput.post(new ActionRunnable(11, this));
    }
	
	@Override
    public final void onDestroy()
	{
        super.onDestroy();

        // Cancelling after super.onDestroy still works because cancelSearch touches only
        // searchTask and its connection, not views.
        cancelSearch();

        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent evt)
    {
        if ((keyCode == KeyEvent.KEYCODE_BACK))
        {
            // The request is cancelled and the keyboard hidden before finishing, and
            // RESULT_CANCELED tells the caller the screen closed without a result.
            cancelSearch();

            hideKeyboard();
            setResult(RESULT_CANCELED);
            finish();
            this.overridePendingTransition(R.anim.internal_browser_show, R.anim.internal_browser_hide);

            return true;
        }

        return super.onKeyUp(keyCode, evt);
    }

    /**
     * Does nothing when no task is held; otherwise searchTask.logger is cast to HttpURLConnection
     * and disconnected, any exception from disconnect is ignored, and searchTask is cleared either
     * way, so updateHint stops treating a search as running.
     */
    public final void cancelSearch()
    {
        if (searchTask != null)
        {
            HttpURLConnection connection = (HttpURLConnection) searchTask.logger;

            if (connection != null)
            {
                try
                {
                    connection.disconnect();
                }
                catch (Exception e)
                {
                    //ignore
                }
            }

            searchTask = null;
        }
    }

    /**
     * Uses the search field's window token; any exception, such as a missing input service, is
     * ignored.
     */
    public final void hideKeyboard()
    {
        try
        {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        }
        catch (Exception e)
        {
            //ignore
        }
    }

    /**
     * Empty input asks the user to type; results, or a search still tracked, hide the hint; input
     * equal to lastQuery with no results and no task shows the not-found message; any other input,
     * such as new text not yet searched, hides it.
     */
    public final void updateHint()
    {
        String query = searchInput.getText().toString().trim();

        String message = "";

        if (query.isEmpty())
        {
            message = getString(R.string.text_start_typing_to_search_mentions);
        }
        else if (!mentions.isEmpty())
        {
            message = "";
        }
        else if (searchTask != null)
        {
            message = "";
        }
        else if (query.equals(lastQuery))
        {
            // Example: input "  news " trims to "news"; with lastQuery "news", mentions empty and
            // searchTask null, this branch is reached and the message names news.
            message = String.format(getString(R.string.text_no_mentions_found_for_s), query);
        }
        else
        {
            message = "";
        }

        hintView.setText(message);
        // An empty message hides the view entirely instead of leaving a blank line.
        hintView.setVisibility(message.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
