/*
 * Shows a feed catalog: a left drawer lists categories loaded from a remote directory by a
 * background task, and choosing a category or the search button puts a FeedPop fragment into the
 * content frame. The back key moves between fragment types (DiscoverContent to ArtPop, ArtPop to
 * FeedPop, FeedPop to the drawer), and with the drawer open it finishes the activity. Views and
 * state are shared through static fields and BootstrapActivity.dataManager, which the fragments
 * also read. A context menu offers file import while the drawer is open and list or magazine view
 * while it is closed. A share path subscribes to a passed link and finishes. Nothing is set up
 * unless BootstrapActivity.bootstrap_running is true.
 */
package com.obroto.inoreader.phone;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.obroto.inoreader.BootstrapActivity;
import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.inotypes.Categories;
import com.obroto.inoreader.inotypes.CategoriesResult;
import com.obroto.inoreader.utils.Boast;
import com.obroto.inoreader.libraries.ImageLoader;
import com.obroto.inoreader.libraries.JsonParser;
import com.obroto.inoreader.utils.Log;
import com.obroto.inoreader.libraries.Menus;
import com.obroto.inoreader.libraries.MessageToServer;
import com.obroto.inoreader.libraries.adapters.FeedPopularAdapter;
import com.obroto.inoreader.login.FirstScreen;
import com.obroto.inoreader.login.SecondScreen;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most fields are static, so listeners, the inner task and other classes reach them through the
 * class, and each onCreate overwrites whatever a previous instance stored there.
 */
public class AddFeeds extends FragmentActivity
{
  /**
   * Theme flags as they were when the activity was themed; onResume compares them with the current
   * settings and rebuilds the activity when either one differs.
   */
  public  static boolean                 darkTheme = false;
  public  static boolean                 homogeneousBg = false;

  /**
   * Set to this activity in onCreate and used as the context for analytics events, dialogs and
   * toasts raised from listeners.
   */
  public  static Context                 context             = null;
  /**
   * Taken from the adapter in onCreate so that onPause can clear its cache.
   */
  public  static ImageLoader             imageLoader         = null;
  public  static DrawerLayout            mDrawerLayout       = null;
  public  static TextView                title_pop           = null;
  public  static RelativeLayout          viewMenu            = null;
  /**
   * Built over dataManager.mCategories, which onPostExecute refills before calling
   * notifyDataSetChanged.
   */
  static  FeedPopularAdapter             adapter = null;
  static  ListView                       listPopular         = null;
  static  ImageView                      imgSearch           = null;
  static  FragmentManager                fragmentManager     = null;

  /**
   * Holds the pending category load; onPostExecute applies a result only while this is non-null
   * and then sets it to null, so each load is applied once.
   */
  static  PopListLoad                    giit                = null;
  /**
   * Category directory address, rebuilt in each onCreate with the skipAuth suffix appended.
   */
  public  static String                  POPULAR_ID          = "";

  static  ImageView                      imgLogo             = null;
  static  ImageView                      imgSettings         = null;
  static  ImageView                      imgCloud            = null;
  static  ImageView                      backArr             = null;
  static  RelativeLayout                 rlLogo              = null;
  static  RelativeLayout                 rlSearch            = null;
  static  RelativeLayout                 rlSettings          = null;
  /**
   * True after the search button opened FeedPop and false after a category was tapped; it decides
   * whether back from ArtPop restores the search term or the category name, and whether the search
   * icon stays visible when the drawer closes.
   */
  public  static boolean                 searching           = false;
  static  RelativeLayout                 searchFeed          = null;
  public  static boolean                 isFragmentDestroyed = false;

  /**
   * Query suffix for POPULAR_ID; it stays empty unless FirstScreen.anonimDiscover is set.
   */
  String   skipAuth                  = "";
  /**
   * Title of the category last tapped in the drawer.
   */
  String   catName                   = "";
  /**
   * Supplies the context menu entries; it is created in onCreate before the menu can be opened.
   */
  Menus    menus                     = null;

  /**
   * The theme and locale are applied before super.onCreate and setContentView, because views are
   * inflated with whatever theme is active at that point.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    // Settings are read only while bootstrap is running; otherwise the layout is inflated and the
    // activity finishes at once.
    if (BootstrapActivity.bootstrap_running)
    {
      darkTheme = InoReaderApp.settings.GetThemeDark();
      homogeneousBg = InoReaderApp.settings.GetHomogeneousBg();

      // The Holo themes exist only from API 11, so older devices get the pre-Holo no-title themes.
      if (android.os.Build.VERSION.SDK_INT < 11) setTheme(darkTheme ? android.R.style.Theme_NoTitleBar : android.R.style.Theme_Light_NoTitleBar);
      else setTheme(darkTheme ? android.R.style.Theme_Holo_NoActionBar : android.R.style.Theme_Holo_Light_NoActionBar);

      // Anonymous discovery overrides the user's choice with the light theme, replacing the theme
      // set just above.
      if (FirstScreen.anonimDiscover)
      {
        if (android.os.Build.VERSION.SDK_INT < 11) setTheme(android.R.style.Theme_Light_NoTitleBar);
        else setTheme(android.R.style.Theme_Holo_Light_NoActionBar);
      }
      // A copy of the configuration gets the app's chosen locale, and the resources are updated
      // with it so strings load in that language.
      Configuration configuration = getResources().getConfiguration();
      Configuration c = new Configuration(configuration);
      c.locale = InoReaderApp.settings.getLocale();
      getResources().updateConfiguration(c, getResources().getDisplayMetrics());
    }

    // Passing null discards any saved state, so after a recreate the content frame starts empty
    // and no old fragments are restored.
    super.onCreate(null);
    setContentView(R.layout.add_feeds);

    // With no bootstrap running the activity closes; the transition overrides around finish
    // suppress the enter and exit animations.
    if (!BootstrapActivity.bootstrap_running)
    {
      overridePendingTransition(0,0);
      finish();
      overridePendingTransition(0,0);
    }
    else
    {
      context = this;

      // The icons are set in code and then tinted below, so they follow the app's color settings.
      backArr              = (ImageView)         findViewById(R.id.back_disc);
      imgLogo              = (ImageView)         findViewById(R.id.imageLogo);
      imgSearch            = (ImageView)         findViewById(R.id.add_imageArticlesSearch1);
      imgSettings          = (ImageView)         findViewById(R.id.add_imageViewMenuArticles1);
      imgCloud             = (ImageView)         findViewById(R.id.add_imageViewArticlesConnection1);
      backArr.setImageResource(R.drawable.ic_ab_back_lines);
      imgLogo.setImageResource(R.drawable.inoreader_icon);
      imgSettings.setImageResource(R.drawable.ic_action_overflow);
      imgSearch.setImageResource(R.drawable.ic_action_search);
      imgCloud.setImageResource(R.drawable.ic_action_warning);

      findViewById(R.id.add_llTSArticle).setBackgroundColor(InoReaderApp.lines);
      findViewById(R.id.add_llTitleArticles).setBackgroundColor(InoReaderApp.bars);
      getWindow().getDecorView().setBackgroundColor(InoReaderApp.background_color);
      int color = InoReaderApp.icon_color;

      // Light theme without a homogeneous background uses dark_icons; every other combination
      // keeps icon_color. Example: dark theme gives icon_color, light theme with homogeneous
      // background also gives icon_color.
      if (!InoReaderApp.settings.GetThemeDark() && !InoReaderApp.settings.GetHomogeneousBg()) color = InoReaderApp.dark_icons;

      backArr.setColorFilter(color);
      imgLogo.setColorFilter(color);
      imgSearch.setColorFilter(color);
      imgSettings.setColorFilter(color);
      imgCloud.setColorFilter(color);
      // Hidden from the start; the drawer listener later changes its image and tint but not its
      // visibility.
      backArr.setVisibility(View.INVISIBLE);
      initButtons();

      // Share path: a non-empty "link" extra is sent as a subscribe edit, then finish is
      // requested; onCreate still runs to its end before the activity closes.
      if (BootstrapActivity.shareFeed)
      {
        Intent intent = getIntent();
        String link = intent.getExtras().getString("link");

        if (link != null && link.length() > 0)
        {
          // The ac pair names the edit action and the s pair carries the shared link.
          List<NameValuePair> pairs = new ArrayList<NameValuePair>();
          pairs.add(new BasicNameValuePair("ac", "subscribe"));
          pairs.add(new BasicNameValuePair("s", link));

          MessageToServer.SendEditSubscriptionToServer(pairs, "");
        }

        finish();
      }

      // Anonymous discovery sends skip_auth=1 with the catalog request.
      if (FirstScreen.anonimDiscover) skipAuth = "?ino=reader&skip_auth=1";

      POPULAR_ID = "https://api.catalog.example/reader/api/0/directory/categories" + skipAuth;
      viewMenu   = (RelativeLayout)findViewById(R.id.add_imageViewMenuArticles);
      // This view anchors the context menu, which is opened by its click and by the hardware menu
      // key.
      registerForContextMenu(viewMenu);

      // The on-screen menu button collapses to zero width where a hardware menu key is assumed:
      // API 10 and below, or API 14 and up reporting a permanent key. Kindle Fire and API 11 to 13
      // always keep the button.
      if (!InoReaderApp.isKindleFire() && (android.os.Build.VERSION.SDK_INT <= 10 || android.os.Build.VERSION.SDK_INT >= 14 && ViewConfiguration.get(this).hasPermanentMenuKey()))
      {
        viewMenu.getLayoutParams().width = 0;
      }
      else
      {
        viewMenu.setVisibility(View.VISIBLE);
        viewMenu.setOnClickListener(new View.OnClickListener()
        {
          public void onClick(View v )
          {
            AddFeeds.trackEvent(AddFeeds.context, BootstrapActivity.dataManager.category_event_phone, BootstrapActivity.dataManager.button_press, "Settings (AddFeeds Activity)", (long) 1);
            openContextMenu(v);
          }
        });
      }

      title_pop = (TextView) findViewById(R.id.title_pop);
      title_pop.setText(getResources().getString(R.string.feed_catalog));
      title_pop.setTextColor(color);

      isFragmentDestroyed = false;
      searchFeed = (RelativeLayout)findViewById(R.id.add_imageArticlesSearch);
      mDrawerLayout = ((DrawerLayout)findViewById(R.id.add_drawer));
      // Locked open so the user cannot swipe it shut; the click handlers close it with
      // closeDrawers and the back key reopens it.
      mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
      mDrawerLayout.setFocusableInTouchMode(false);

      // This search handler is attached only if the drawer already reports open here;
      // onDrawerOpened attaches a replacement on every later open.
      if (mDrawerLayout.isDrawerOpen(Gravity.LEFT))
      {
        searchFeed.setOnClickListener(new View.OnClickListener()
        {
          public void onClick(View v)
          {
            AddFeeds.trackEvent(AddFeeds.context, BootstrapActivity.dataManager.category_event_phone, BootstrapActivity.dataManager.button_press, "Search (AddFeeds Activity)", (long) 1);

            if (AddFeeds.this.isOnline())
            {
              searching = true;
              mDrawerLayout.closeDrawers();
              Fragment newArtFragment = new FeedPop();
              Bundle args = new Bundle();
              // FeedPop receives its heading under the empty-string key, the same key used for a
              // category title and on the way back from ArtPop.
              args.putString("", AddFeeds.this.getResources().getString(R.string.catalog_search) + ": ");
              newArtFragment.setArguments(args);
              fragmentManager.beginTransaction().replace(R.id.add_content_frame, newArtFragment).commit();
            }
            else Boast.makeText(AddFeeds.context, "Network not responding.", Toast.LENGTH_SHORT).show();
          }
        });
      }

      mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener()
      {
        // Each open restores the catalog title, the drawer arrow and the search and menu buttons,
        // and hides the keyboard using the window token of FeedPop.etSearch.
        public void onDrawerOpened(View drawerView)
        {
          title_pop.setText(AddFeeds.this.getResources().getString(R.string.feed_catalog));
          backArr.setImageResource(R.drawable.ic_ab_back_lines);
          backArr.setColorFilter(InoReaderApp.icon_color);

          if (!InoReaderApp.settings.GetThemeDark() && !InoReaderApp.settings.GetHomogeneousBg())
            backArr.setColorFilter(InoReaderApp.dark_icons);

          searchFeed.setVisibility(View.VISIBLE);
          viewMenu.setVisibility(View.VISIBLE);
          AddFeeds.this.registerForContextMenu(viewMenu);

          InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
          imm.hideSoftInputFromWindow(FeedPop.etSearch.getWindowToken(), 0);

          // Replaces the search handler on each open; unlike the first one it clears the last
          // search term and the child list, and it forces the soft keyboard up for typing.
          searchFeed.setOnClickListener(new View.OnClickListener()
          {
            public void onClick(View v)
            {
              if (AddFeeds.this.isOnline())
              {
                BootstrapActivity.dataManager.search_term = "";
                BootstrapActivity.dataManager.mCategoriesChild.clear();

                searching = true;
                mDrawerLayout.closeDrawers();
                Fragment newArtFragment = new FeedPop();
                Bundle args = new Bundle();
                args.putString("", AddFeeds.this.getResources().getString(R.string.catalog_search) + ": ");
                newArtFragment.setArguments(args);
                fragmentManager.beginTransaction().replace(R.id.add_content_frame, newArtFragment).commit();
                ((InputMethodManager)AddFeeds.this.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
              }
              else Boast.makeText(AddFeeds.context, "Network not responding.", Toast.LENGTH_SHORT).show();
            }
          });
        }

        // On close the menu button is hidden, and the title and search icon are chosen from the
        // fragment now in the content frame.
        public void onDrawerClosed(View drawerView)
        {
          viewMenu.setVisibility(View.INVISIBLE);
          backArr.setImageResource(R.drawable.ic_ab_back_lines_closed);
          backArr.setColorFilter(InoReaderApp.icon_color);

          if (!InoReaderApp.settings.GetThemeDark() && !InoReaderApp.settings.GetHomogeneousBg())
            backArr.setColorFilter(InoReaderApp.dark_icons);

          Fragment f = getSupportFragmentManager().findFragmentById(R.id.add_content_frame);

          // Article and content fragments show the selected item's title and never the search
          // icon; any other fragment shows the icon only in search mode.
          if (f instanceof ArtPop || f instanceof DiscoverContent)
          {
            searchFeed.setVisibility(View.GONE);
            title_pop.setText(BootstrapActivity.dataManager.item_title);
          }
          else
          {
            if (searching) searchFeed.setVisibility(View.VISIBLE);
            else searchFeed.setVisibility(View.GONE);
          }
        }

        public void onDrawerSlide(View drawerView, float slideOffset) { }

        public void onDrawerStateChanged(int newState) { }
      });

      menus = new Menus();
      listPopular = (ListView) findViewById(R.id.add_drawer_list);
      listPopular.setBackgroundColor(InoReaderApp.background_color);

      // Anonymous discovery always uses the light selector, matching the forced light theme;
      // otherwise dark with homogeneous background gets select_high, dark alone select_dark, and
      // light select_light.
      if (FirstScreen.anonimDiscover) listPopular.setSelector(R.drawable.select_light);
      else if (InoReaderApp.settings.GetThemeDark())
      {
        if (InoReaderApp.settings.GetHomogeneousBg()) listPopular.setSelector(R.drawable.select_high);
        else listPopular.setSelector(R.drawable.select_dark);
      }
      else listPopular.setSelector(R.drawable.select_light);

      // The adapter is given the shared category list that onPostExecute clears and refills.
      adapter = new FeedPopularAdapter(this, BootstrapActivity.dataManager.mCategories);
      listPopular.setAdapter(adapter);
      // Read after the adapter exists, because onPause calls clearCache on it.
      imageLoader = adapter.imageLoader;
      fragmentManager = getSupportFragmentManager();
      // The load starts only after the adapter is bound, so the notify in onPostExecute has an
      // adapter to refresh.
      AddPopulars();

      listPopular.setOnItemClickListener(new AdapterView.OnItemClickListener()
      {
        // position indexes mCategories directly, so the adapter must be showing that same list.
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
        {
          viewMenu.setVisibility(View.INVISIBLE);

          if (AddFeeds.this.isOnline())
          {
            searching = false;
            catName = BootstrapActivity.dataManager.mCategories.get(position).title;
            mDrawerLayout.closeDrawers();
            Fragment newArtFragment = new FeedPop();
            Bundle args = new Bundle();
            args.putString("", BootstrapActivity.dataManager.mCategories.get(position).title);
            newArtFragment.setArguments(args);
            fragmentManager.beginTransaction().replace(R.id.add_content_frame, newArtFragment).commit();
          }
          else Boast.makeText(AddFeeds.context, "Network not responding.", Toast.LENGTH_SHORT).show();
        }
      });
    }
  }

  /**
   * Points EasyTracker at the given context before each send and then records one event; every
   * caller in this class passes 1 as the value.
   */
  public static void trackEvent(Context ctx, String sCategory, String sAction, String sLabel, Long lOptVal)
  {
    EasyTracker.getInstance().setContext(ctx);
    EasyTracker.getTracker().sendEvent(sCategory, sAction, sLabel, lOptVal);
  }

  /**
   * Entries depend on the drawer: group 8 when it is open and group 1035 when it is closed.
   * onContextItemSelected handles id 1000 in the open case and ids 1035 and 1036 in the closed
   * case.
   */
  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
  {
    int size;
    List<Menus.MenuItem> mi;

    if (mDrawerLayout.isDrawerOpen(Gravity.LEFT))
    {
      mi = menus.GetMenuItems(8);
      size = mi.size();
      for (int i = 0; i < size; i++) menu.add(0, mi.get(i).Id, 0, mi.get(i).Title);
    }
    else
    {
      mi = menus.GetMenuItems(1035);
      size = mi.size();
      for (int i = 0; i < size; i++) menu.add(0, mi.get(i).Id, 0, mi.get(i).Title);
    }
  }

  @Override
  public boolean onContextItemSelected(MenuItem item)
  {
    int menuItemIndex = item.getItemId();

    // The drawer state is checked again when an item is selected, so an id is acted on only in the
    // matching state; unmatched ids fall through and still return true.
    if (mDrawerLayout.isDrawerOpen(Gravity.LEFT))
    {
      switch (menuItemIndex)
      {
        case 1000:
          AddFeeds.trackEvent(AddFeeds.context, BootstrapActivity.dataManager.category_event_phone, BootstrapActivity.dataManager.context_menu, "Import file (AddFeeds Activity/Settings)", (long) 1);

          // Import needs a connection; offline, a message dialog with an OK button that does
          // nothing is shown instead of the file chooser.
          if (!isOnline())
          {
            AlertDialog.Builder builder = new AlertDialog.Builder(AddFeeds.context);
            builder.setTitle(R.string.articles_message);
            builder.setMessage(R.string.articles_available_online_mode);
            builder.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener()
            {
              public void onClick(DialogInterface dialog, int which)
              {
              }
            });

            AlertDialog ad = builder.create();
            ad.show();
          }
          else showFileChooser();

        break;
      }
    }
    else
    {
      switch (menuItemIndex)
      {
        // Both view switches store the view type, reset continuation and the loaded article list,
        // write the choice to check_view.txt, and reload the current item in a new ArtPop.
        case 1035:
          AddFeeds.trackEvent(AddFeeds.context, BootstrapActivity.dataManager.category_event_phone, BootstrapActivity.dataManager.context_menu, "List View (ArtPop Fragment/Settings)", (long) 1); // List View

          InoReaderApp.settings.SetViewType(0);
          BootstrapActivity.dataManager.continuation = "";
          BootstrapActivity.dataManager.mListInoArticles.clear();
          writeToFile("listView", "check_view.txt");

          Fragment newContentFragment = new ArtPop();
          Bundle args = new Bundle();
          // main_item_idx selects the item to reload and must be a valid index into
          // mCategoriesChild.
          args.putString("item_url", BootstrapActivity.dataManager.mCategoriesChild.get(BootstrapActivity.dataManager.main_item_idx).xmlUrl);
          args.putString("item_id", "");
          args.putString("item_title", BootstrapActivity.dataManager.mCategoriesChild.get(BootstrapActivity.dataManager.main_item_idx).title);
          newContentFragment.setArguments(args);
          fragmentManager.beginTransaction().replace(R.id.add_content_frame, newContentFragment).commit();

          break;
        // Same steps as 1035, with view type 1 and "magazineView".
        case 1036:
          AddFeeds.trackEvent(AddFeeds.context, BootstrapActivity.dataManager.category_event_phone, BootstrapActivity.dataManager.context_menu, "Magazine View (ArtPop Fragment/Settings)", (long) 1);

          InoReaderApp.settings.SetViewType(1);
          BootstrapActivity.dataManager.continuation = "";
          BootstrapActivity.dataManager.mListInoArticles.clear();
          writeToFile("magazineView", "check_view.txt");

          Fragment newContentFragment1 = new ArtPop();
          Bundle args1 = new Bundle();
          args1.putString("item_url", BootstrapActivity.dataManager.mCategoriesChild.get(BootstrapActivity.dataManager.main_item_idx).xmlUrl);
          args1.putString("item_id", "");
          args1.putString("item_title", BootstrapActivity.dataManager.mCategoriesChild.get(BootstrapActivity.dataManager.main_item_idx).title);
          newContentFragment1.setArguments(args1);
          fragmentManager.beginTransaction().replace(R.id.add_content_frame, newContentFragment1).commit();

          break;
      }
    }

    // Every selection is reported as handled, including ids that matched no case.
    return true;
  }

  /**
   * setBackground exists only from API 16, so older versions use the deprecated
   * setBackgroundDrawable.
   */
  public static void setColor(View view, Drawable draw)
  {
    if (Build.VERSION.SDK_INT < 16) view.setBackgroundDrawable(draw);
    else view.setBackground(draw);
  }

  /**
   * Gives the three header buttons a pressed-state background: black_press for dark with
   * homogeneous background, dark_press for dark alone, white_press for the light theme.
   */
  private void initButtons()
  {
    rlLogo     = (RelativeLayout)findViewById(R.id.add_imageInoArticles);
    rlSearch   = (RelativeLayout)findViewById(R.id.add_imageArticlesSearch);
    rlSettings = (RelativeLayout)findViewById(R.id.add_imageViewMenuArticles);

    setColor(rlLogo, (InoReaderApp.settings.GetThemeDark() ? (InoReaderApp.settings.GetHomogeneousBg() ? getResources().getDrawable(R.drawable.black_press) : getResources().getDrawable(R.drawable.dark_press)) : getResources().getDrawable(R.drawable.white_press)));
    setColor(rlSearch, (InoReaderApp.settings.GetThemeDark() ? (InoReaderApp.settings.GetHomogeneousBg() ? getResources().getDrawable(R.drawable.black_press) : getResources().getDrawable(R.drawable.dark_press)) : getResources().getDrawable(R.drawable.white_press)));
    setColor(rlSettings, (InoReaderApp.settings.GetThemeDark() ? (InoReaderApp.settings.GetHomogeneousBg() ? getResources().getDrawable(R.drawable.black_press) : getResources().getDrawable(R.drawable.dark_press)) : getResources().getDrawable(R.drawable.white_press)));
  }

  /**
   * Replaces the named file in app-private storage with data; a write failure is logged and
   * otherwise ignored.
   */
  private void writeToFile(String data, String fileName)
  {
    try
    {
      OutputStreamWriter outputStreamWriter = new OutputStreamWriter(openFileOutput(fileName, Context.MODE_PRIVATE));
      outputStreamWriter.write(data);
      outputStreamWriter.close();
    }
    catch (IOException e)
    {
      Log.e("Exception", "File write failed: " + e.toString());
    }
  }

  /**
   * Asks for any openable content through a system chooser; the pick returns to onActivityResult
   * under FILE_SELECT_CODE. If no app can handle the request, a toast is shown instead.
   */
  private void showFileChooser()
  {
    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
    intent.setType("*/*");
    intent.addCategory(Intent.CATEGORY_OPENABLE);

    try { startActivityForResult(Intent.createChooser(intent, getString(R.string.import_file)), FILE_SELECT_CODE); }
    catch (ActivityNotFoundException ex) { Boast.makeText(this, getString(R.string.import_file_manager), Toast.LENGTH_SHORT).show(); }
  }

  /**
   * Request code that onActivityResult matches for the import pick.
   */
  private static final int FILE_SELECT_CODE = 0;

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    switch (requestCode)
    {
      // Only a successful pick is handled; the resolved path, which getPath may leave null, goes
      // to SendImportFile with the localized success and failure messages.
      case FILE_SELECT_CODE:
        if (resultCode == RESULT_OK)
        {
          Uri uri = data.getData();
          Log.i("LOG_INOREADER", "File Uri: " + uri.toString());

          String path = null;

          try { path = getPath(this, uri); }
          catch (URISyntaxException e) { e.printStackTrace(); }

          Log.i("LOG_INOREADER", "File Path: " + path);
          MessageToServer.SendImportFile(path, getString(R.string.import_msg_success), getString(R.string.import_msg_fail));
        }

      break;
    }

    // Runs for every request code after any handling above.
    super.onActivityResult(requestCode, resultCode, data);
  }

  public static String getPath(Context context, Uri uri) throws URISyntaxException
  {
    if ("content".equalsIgnoreCase(uri.getScheme()))
    {
      String[] projection = { "_data" };
      Cursor cursor = null;

      try
      {
        cursor = context.getContentResolver().query(uri, projection, null, null, null);
        // getColumnIndexOrThrow throws when the provider has no _data column, and the catch turns
        // that into a null result.
        int column_index = cursor.getColumnIndexOrThrow("_data");

        if (cursor.moveToFirst()) return cursor.getString(column_index);
      }
      catch (Exception e)
      {
      }
      finally
      {
        // The cursor is closed on every exit, including the early return of the value.
        if (cursor != null) cursor.close();
      }
    }
    else if ("file".equalsIgnoreCase(uri.getScheme())) return uri.getPath();

    return null;
  }

  /**
   * Back walks one level up: with the drawer open it finishes; FeedPop reopens the drawer;
   * DiscoverContent returns to its item's ArtPop; ArtPop returns to FeedPop. Menu opens the
   * context menu. Every key is reported handled, even one that matched no branch.
   */
  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event)
  {
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      Fragment f = getSupportFragmentManager().findFragmentById(R.id.add_content_frame);

      if (mDrawerLayout.isDrawerOpen(Gravity.LEFT))
      {
        // Leaving the activity ends anonymous discovery mode.
        FirstScreen.anonimDiscover = false;
        AddFeeds.trackEvent(AddFeeds.context, BootstrapActivity.dataManager.category_event_phone, BootstrapActivity.dataManager.button_press, "Back button (AddFeeds Activity)", (long) 1);
        finish();
      }
      else if (f instanceof FeedPop) mDrawerLayout.openDrawer(Gravity.LEFT);
      else if (f instanceof DiscoverContent)
      {
        AddFeeds.trackEvent(AddFeeds.context, BootstrapActivity.dataManager.category_event_phone, BootstrapActivity.dataManager.button_press, "Back button  (PopContent Fragment)", (long) 1);

        // Finds the child whose title equals item_title, records its index as main_item_idx and
        // opens its articles. With duplicate titles each match commits a replace and the last
        // index is kept; with no match nothing happens.
        for (int i = 0; i < BootstrapActivity.dataManager.mCategoriesChild.size(); i++)
        {
          if (BootstrapActivity.dataManager.mCategoriesChild.get(i).title.equals(BootstrapActivity.dataManager.item_title))
          {
            Fragment newContentFragment = new ArtPop();
            Bundle args1 = new Bundle();
            args1.putString("item_url", BootstrapActivity.dataManager.mCategoriesChild.get(i).xmlUrl);
            args1.putString("item_id", "");
            args1.putString("item_title", BootstrapActivity.dataManager.mCategoriesChild.get(i).title);
            BootstrapActivity.dataManager.main_item_idx = i;
            newContentFragment.setArguments(args1);
            fragmentManager.beginTransaction().replace(R.id.add_content_frame, newContentFragment).commit();
          }
        }
      }
      else if (f instanceof ArtPop)
      {
        AddFeeds.trackEvent(AddFeeds.context, BootstrapActivity.dataManager.category_event_phone, BootstrapActivity.dataManager.button_press, "Back button (PopArt Fragment)", (long) 1);

        Fragment newContentFragment1 = new FeedPop();
        Bundle args2 = new Bundle();

        // Restores the heading FeedPop had: the search term in search mode, otherwise the category
        // name.
        if (searching) args2.putString("", BootstrapActivity.dataManager.search_term);
        else args2.putString("", BootstrapActivity.dataManager.category_name);

        newContentFragment1.setArguments(args2);
        fragmentManager.beginTransaction().replace(R.id.add_content_frame, newContentFragment1).commit();
      }
    }
    else if (keyCode == KeyEvent.KEYCODE_MENU)
    {
      AddFeeds.trackEvent(AddFeeds.context, BootstrapActivity.dataManager.category_event_phone, BootstrapActivity.dataManager.button_press, "Settings (AddFeeds Activity)", (long) 1);
      openContextMenu(AddFeeds.viewMenu);
    }

    return true;
  }

  /**
   * True only when an active network exists and is connected or connecting; with no active network
   * the second check is skipped and the result is false.
   */
  boolean isOnline()
  {
    ConnectivityManager cm = (ConnectivityManager)getSystemService(AddFeeds.this.CONNECTIVITY_SERVICE);

    boolean ret = cm.getActiveNetworkInfo() != null;
    ret = ret && cm.getActiveNetworkInfo().isConnectedOrConnecting();

    return ret;
  }

  /**
   * From API 11 the task is put on the thread pool so it does not wait behind other tasks on the
   * serial executor; older versions use the plain execute.
   */
  private void AddPopulars()
  {
    giit = new PopListLoad(POPULAR_ID, null);

    if (Build.VERSION.SDK_INT < 11) giit.execute();
    else giit.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
  }

  /**
   * Each time the activity leaves the foreground it clears currentActivity and the image cache.
   */
  @Override
  public void onPause()
  {
    InoReaderApp.currentActivity = null;
    imageLoader.clearCache();
    super.onPause();
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus)
  {
    super.onWindowFocusChanged(hasFocus);
  }

  /**
   * Clears isSubscribed and registers this activity as current. If clearActivityStack is set the
   * activity closes without animation; if the theme or background setting changed, the new flags
   * are stored and the activity is rebuilt, with recreate from API 11 and a finish followed by a
   * restart without animation before that.
   */
  @Override
  public void onResume()
  {
    super.onResume();
    InoReaderApp.isSubscribed = false;
    InoReaderApp.currentActivity = this;

    if (InoReaderApp.clearActivityStack)
    {
      overridePendingTransition(0,0);
      finish();
      overridePendingTransition(0,0);
    }
    else if (darkTheme != InoReaderApp.settings.GetThemeDark() || homogeneousBg != InoReaderApp.settings.GetHomogeneousBg())
    {
      darkTheme = InoReaderApp.settings.GetThemeDark();
      homogeneousBg = InoReaderApp.settings.GetHomogeneousBg();

      if (android.os.Build.VERSION.SDK_INT >= 11) recreate();
      else
      {
        Intent intent = getIntent();
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
      }
    }
  }

  @Override
  public void onSaveInstanceState(Bundle savedInstanceState)
  {
    fragmentManager.beginTransaction().commitAllowingStateLoss();
  }

  /**
   * doInBackground fetches and parses the category directory off the UI thread, and onPostExecute
   * writes the result into the shared category list on the UI thread.
   */
  class PopListLoad extends AsyncTask<String, int[], CategoriesResult>
  {
    String     mUrl;
    List<NameValuePair>  mPairs;

    PopListLoad(String url, List<NameValuePair> pairs)
    {
      mUrl        = url;
      mPairs      = pairs;
    }

    /**
     * A cancel during the fetch marks the result failed and empties its categories.
     */
    @Override
    protected CategoriesResult doInBackground(String... params)
    {
      JsonInoItems jit = new JsonInoItems();
      CategoriesResult ino_result = jit.GetInoItems(mUrl, mPairs);

      if (isCancelled())
      {
        ino_result.success = false;
        ino_result.Categories.clear();
      }

      return ino_result;
    }

    @Override
    protected void onPostExecute(CategoriesResult Result)
    {
      // An expired authorization deletes the file named by BootstrapActivity.filename, sets
      // BootstrapActivity.active and SecondScreen.revokeAccess, and closes this activity instead
      // of showing categories.
      if (BootstrapActivity.expiredAuth)
      {
        File dir = getFilesDir();
        File file = new File(dir, BootstrapActivity.filename);
        file.delete();
        BootstrapActivity.active    = true;
        SecondScreen.revokeAccess   = true;
        finish();
      }
      else
      {
        // A non-null giit marks this as the pending load; it is set to null first, so a later call
        // applies nothing.
        if (giit != null)
        {
          giit = null;
          // The shared list is cleared even when the load failed, so a failure leaves the drawer
          // empty; root_preference is copied in either case.
          BootstrapActivity.dataManager.mCategories.clear();
          BootstrapActivity.dataManager.root_preference = Result.root_preference;

          if (Result.Categories.size() > 0)
          {
            for (int i = 0; i < Result.Categories.size(); i++) BootstrapActivity.dataManager.mCategories.add(Result.Categories.get(i));
          }

          adapter.notifyDataSetChanged();
        }
      }
    }
  }

  /**
   * Fetches a JSON object through JsonParser and turns each entry of its categories array into a
   * Categories object with a title and an icon URL.
   */
  public class JsonInoItems
  {
    int id;
    private static final String TAG_iconUrl = "iconUrl";
    private static final String TAG_title = "title";

    /**
     * success starts true and becomes false when the fetch returns null or an exception is thrown;
     * entries parsed before an exception stay in the result.
     */
    public CategoriesResult GetInoItems(String url, List<NameValuePair> pairs)
    {
      CategoriesResult inoResult = new CategoriesResult();
      inoResult.success = true;
      JSONObject ino_object = null;

      JsonParser jParser = new JsonParser();

      try
      {
        ino_object = jParser.getJSONFromUrl(url, pairs);

        if (ino_object == null) inoResult.success = false;
        else
        {
          JSONArray ino_items = ino_object.getJSONArray("categories");

          for (int i = 0; i < ino_items.length(); i++)
          {
            JSONObject c = ino_items.getJSONObject(i);
            Categories searchFeed = new Categories();
            // A missing or null title or iconUrl leaves that property as Categories sets it by
            // default.
            if (!c.isNull(TAG_title)) { searchFeed.title = c.getString(TAG_title).toString(); }
            if (!c.isNull(TAG_iconUrl)) { searchFeed.iconUrl = c.getString(TAG_iconUrl).toString(); }

            inoResult.Categories.add(searchFeed);
          }
        }
      }
      catch (JSONException e)
      {
        Log.e("LOG_INOREADER", "EXCEPTION: " + e.getMessage());
        e.printStackTrace();
        inoResult.success = false;

        // A reply that is exactly {"items":null} has no categories array, so it counts as a
        // successful empty result.
        if (ino_object != null)
          if (ino_object.toString().equals("{\"items\":null}")) inoResult.success = true;
      }
      catch (Exception e)
      {
        // Any other exception is logged and marks the result failed.
        Log.e("LOG_INOREADER", "EXCEPTION: " + e.getMessage());
        inoResult.success = false;
      }

      return inoResult;
    }
  }
}
