/*
 * Builds the page of miscellaneous reader settings: it inflates a layout, paints it with the app's
 * shared theme colors, shows the installed version name, and fills eight checkbox rows and one
 * preload-count row from the shared settings object. Tapping a checkbox row only flips its box.
 * onPause reads every box back and writes it to settings, so those choices persist when the
 * fragment pauses. The preload count is different: a numeric dialog writes it at once, and
 * onResume redraws that row's label from settings. A sources row opens a list dialog, and the
 * chosen entry opens the in-app web view. SetSpannedText draws each two-part row label with the
 * pixel sizes worked out in onCreateView.
 */
package com.obroto.inoreader.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obroto.inoreader.BootstrapActivity;
import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.WebViewActivity;
import com.obroto.inoreader.utils.Boast;
import com.obroto.inoreader.libraries.InputFilterMinMax;
import com.obroto.inoreader.phone.MainActivity;
import com.obroto.inoreader.tablet.TabletActivity;

/**
 * Fragment that holds references to the views it themes and wires up. Apart from those views, its
 * only state is the screen density and the two label text sizes derived from it.
 */
public class TabOthers extends Fragment
{
    /**
     * Root of the inflated layout. Every click handler, onPause and onResume find their views
     * through it, so onCreateView must have set it before any of them runs.
     */
    View rootView;
    TextView about, source, version, verNum, dbVersion, dbNum;
    LinearLayout llAnalytics, llHardwareAcc, llBrowser, llCompress, llVolumeKeys, llMarkConf, llExitConfirm, llPreloadNum, llDisableImg, llSource;
    /**
     * Pixel size for the first, larger line of each row label. It stays 0 on a fresh instance
     * unless onCreateView runs while the bootstrap flag is set.
     */
    private int th_big;
    /**
     * Pixel size for the second, smaller line of each row label. It follows the same rule as
     * th_big.
     */
    private int th_small;
    /**
     * Display density factor that th_big and th_small are scaled by.
     */
    private float screenDensity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Density, locale and text sizes are set only inside this branch. Otherwise th_big and
        // th_small keep whatever values they already had, which is 0 for a new fragment.
        if (BootstrapActivity.bootstrap_running)
        {
            // Density is read through the static context of the tablet or the phone activity,
            // whichever matches isTablet.
            if (BootstrapActivity.isTablet)
                screenDensity = TabletActivity.context.getResources().getDisplayMetrics().density;
            else
                screenDensity = MainActivity.context.getResources().getDisplayMetrics().density;

            // The configuration is copied so that changing its locale does not alter the object
            // getConfiguration returned. updateConfiguration then makes every later string lookup
            // here resolve in the user's chosen locale, which is why it comes before all the
            // setText and getString calls below.
            Configuration c = new Configuration(getResources().getConfiguration());
            c.locale = InoReaderApp.settings.getLocale();
            getResources().updateConfiguration(c, getResources().getDisplayMetrics());

            // Sizes scale with density: at 2.0 the title is 40 px and the subtitle 28 px; at 1.5
            // they are 30 px and 21 px after the int cast truncates.
            th_big = (int) (20 * screenDensity);
            th_small = (int) (14 * screenDensity);
        }

        // attachToRoot is false because the fragment returns the view and the framework adds it to
        // the container itself.
        rootView = inflater.inflate(R.layout.fragment_others, container, false);

        rootView.setBackgroundColor(InoReaderApp.background_color);

        // The about header uses the highlight color only for a light theme without a homogeneous
        // background. Every other combination uses the bars color.
        if (!InoReaderApp.settings.GetThemeDark() && !InoReaderApp.settings.GetHomogeneousBg())
            rootView.findViewById(R.id.llAbout).setBackgroundColor(InoReaderApp.highlight);
        else
            rootView.findViewById(R.id.llAbout).setBackgroundColor(InoReaderApp.bars);

        // Header labels and the two version read-outs. Their text colors all come from the shared
        // unread text color.
        about = (TextView) rootView.findViewById(R.id.tvAbout);
        source = (TextView) rootView.findViewById(R.id.tvSource);
        version = (TextView) rootView.findViewById(R.id.tvVersion);
        verNum = (TextView) rootView.findViewById(R.id.versionNum);
        dbVersion = (TextView) rootView.findViewById(R.id.tvDBVersion);
        dbNum = (TextView) rootView.findViewById(R.id.dbVersion);

        about.setTextColor(InoReaderApp.text_unread);
        about.setText(R.string.about_title);

        source.setTextColor(InoReaderApp.text_unread);
        source.setText(R.string.source_title);

        version.setTextColor(InoReaderApp.text_unread);
        verNum.setTextColor(InoReaderApp.text_unread);

        dbVersion.setTextColor(InoReaderApp.text_unread);

        version.setText(R.string.about_version);
        dbVersion.setText(R.string.db_version);

        dbNum.setTextColor(InoReaderApp.text_unread);

        // The version name comes from the package manager for this app's own package. The database
        // number is a fixed "8" set in the same block, so if the lookup throws
        // NameNotFoundException neither number is set and the exception is only printed.
        try {
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            String versionName = pInfo.versionName;
            verNum.setText(versionName);
            dbNum.setText("8");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        dbNum.setTextColor(InoReaderApp.text_unread);

        ((ImageView)rootView.findViewById(R.id.preload_arrow)).setImageResource(R.drawable.alert_arrow_right);
        ((ImageView)rootView.findViewById(R.id.preload_arrow)).setColorFilter(InoReaderApp.icon_color);

        // The divider lines between rows all take the shared lines color.
        rootView.findViewById(R.id.otherLine2).setBackgroundColor(InoReaderApp.lines);
        rootView.findViewById(R.id.otherLine3).setBackgroundColor(InoReaderApp.lines);
        rootView.findViewById(R.id.otherLine4).setBackgroundColor(InoReaderApp.lines);
        rootView.findViewById(R.id.otherLine5).setBackgroundColor(InoReaderApp.lines);
        rootView.findViewById(R.id.otherLine6).setBackgroundColor(InoReaderApp.lines);
        rootView.findViewById(R.id.otherLine7).setBackgroundColor(InoReaderApp.lines);
        rootView.findViewById(R.id.otherLine8).setBackgroundColor(InoReaderApp.lines);
        rootView.findViewById(R.id.otherLine9).setBackgroundColor(InoReaderApp.lines);
        rootView.findViewById(R.id.otherLine10).setBackgroundColor(InoReaderApp.lines);
        rootView.findViewById(R.id.otherLine11).setBackgroundColor(InoReaderApp.lines);


        // Clickable rows. Eight of them wrap a checkbox that they toggle; the source and preload
        // rows open dialogs instead.
        llAnalytics = (LinearLayout)rootView.findViewById(R.id.llAnalytics);
        llSource = (LinearLayout)rootView.findViewById(R.id.llSource);
        llHardwareAcc = (LinearLayout)rootView.findViewById(R.id.llAccelerate);
        llBrowser = (LinearLayout)rootView.findViewById(R.id.llBrowser);
        llDisableImg = (LinearLayout)rootView.findViewById(R.id.llLoadImages);
        llVolumeKeys = (LinearLayout)rootView.findViewById(R.id.llVolume);
        llMarkConf = (LinearLayout)rootView.findViewById(R.id.llConfirm);
        llCompress = (LinearLayout)rootView.findViewById(R.id.llCompress);
        llExitConfirm = (LinearLayout)rootView.findViewById(R.id.llExit);
        llPreloadNum = (LinearLayout)rootView.findViewById(R.id.llPreload);

        // Press background chosen by theme: dark with a homogeneous background gets black_press,
        // dark otherwise gets dark_press, and any light theme gets white_press. The same three-way
        // choice is repeated for all ten rows.
        setColor(llAnalytics,InoReaderApp.settings.GetThemeDark()?InoReaderApp.settings.GetHomogeneousBg()?getResources().getDrawable(R.drawable.black_press):
                getResources().getDrawable(R.drawable.dark_press):getResources().getDrawable(R.drawable.white_press));
        setColor(llSource,InoReaderApp.settings.GetThemeDark()?InoReaderApp.settings.GetHomogeneousBg()?getResources().getDrawable(R.drawable.black_press):
                getResources().getDrawable(R.drawable.dark_press):getResources().getDrawable(R.drawable.white_press));
        setColor(llHardwareAcc,InoReaderApp.settings.GetThemeDark()?InoReaderApp.settings.GetHomogeneousBg()?getResources().getDrawable(R.drawable.black_press):
                getResources().getDrawable(R.drawable.dark_press):getResources().getDrawable(R.drawable.white_press));
        setColor(llBrowser,InoReaderApp.settings.GetThemeDark()?InoReaderApp.settings.GetHomogeneousBg()?getResources().getDrawable(R.drawable.black_press):
                getResources().getDrawable(R.drawable.dark_press):getResources().getDrawable(R.drawable.white_press));
        setColor(llDisableImg,InoReaderApp.settings.GetThemeDark()?InoReaderApp.settings.GetHomogeneousBg()?getResources().getDrawable(R.drawable.black_press):
                getResources().getDrawable(R.drawable.dark_press):getResources().getDrawable(R.drawable.white_press));
        setColor(llVolumeKeys,InoReaderApp.settings.GetThemeDark()?InoReaderApp.settings.GetHomogeneousBg()?getResources().getDrawable(R.drawable.black_press):
                getResources().getDrawable(R.drawable.dark_press):getResources().getDrawable(R.drawable.white_press));
        setColor(llMarkConf,InoReaderApp.settings.GetThemeDark()?InoReaderApp.settings.GetHomogeneousBg()?getResources().getDrawable(R.drawable.black_press):
                getResources().getDrawable(R.drawable.dark_press):getResources().getDrawable(R.drawable.white_press));
        setColor(llCompress,InoReaderApp.settings.GetThemeDark()?InoReaderApp.settings.GetHomogeneousBg()?getResources().getDrawable(R.drawable.black_press):
                getResources().getDrawable(R.drawable.dark_press):getResources().getDrawable(R.drawable.white_press));
        setColor(llExitConfirm,InoReaderApp.settings.GetThemeDark()?InoReaderApp.settings.GetHomogeneousBg()?getResources().getDrawable(R.drawable.black_press):
                getResources().getDrawable(R.drawable.dark_press):getResources().getDrawable(R.drawable.white_press));
        setColor(llPreloadNum,InoReaderApp.settings.GetThemeDark()?InoReaderApp.settings.GetHomogeneousBg()?getResources().getDrawable(R.drawable.black_press):
                getResources().getDrawable(R.drawable.dark_press):getResources().getDrawable(R.drawable.white_press));

        // Each label is a title plus a subtitle. The leading newline belongs to the small part, so
        // the title's size and color spans stop before the break and the subtitle starts on its
        // own line.
        SetSpannedText((TextView) rootView.findViewById(R.id.tvEnableGoogleAnalytics),
                getResources().getString(R.string.settings_analytics_1),
                "\n" + getResources().getString(R.string.settings_analytics_2));
        SetSpannedText((TextView) rootView.findViewById(R.id.tvHardwareAcceleration),
                getResources().getString(R.string.settings_hardware_acceleration_1),
                "\n" + getResources().getString(R.string.settings_hardware_acceleration_2));
        SetSpannedText((TextView) rootView.findViewById(R.id.tvConfirmAllRead),
                getResources().getString(R.string.settings_confirm_mark_1),
                "\n" + getResources().getString(R.string.settings_confirm_mark_2));
        SetSpannedText((TextView) rootView.findViewById(R.id.tvConfirmOnExit),
                getResources().getString(R.string.settings_confirm_exit_1),
                "\n" + getResources().getString(R.string.settings_confirm_exit_2));
        SetSpannedText((TextView) rootView.findViewById(R.id.tvHttpCompression),
                getResources().getString(R.string.settings_http_compression_1),
                "\n" + getResources().getString(R.string.settings_http_compression_2));
        SetSpannedText((TextView) rootView.findViewById(R.id.tvUseVolumeKey),
                getResources().getString(R.string.settings_volume_key_1),
                "\n" + getResources().getString(R.string.settings_volume_key_2));
        // The preload row's subtitle is the current count from settings rather than a string
        // resource, so it goes stale after the dialog changes it until onResume rebuilds it.
        SetSpannedText((TextView) rootView.findViewById(R.id.tvPreloadCount),
                getResources().getString(R.string.settings_preloaded_1),
                "\n" + InoReaderApp.settings.GetNumberOfArticlesToPreload());
        SetSpannedText((TextView) rootView.findViewById(R.id.tvUseBrowser),
                getResources().getString(R.string.settings_browser),
                "\n" + getResources().getString(R.string.settings_browser_2));
        SetSpannedText((TextView) rootView.findViewById(R.id.tvLoadImages),
                getResources().getString(R.string.settings_load_images),
                "\n" + getResources().getString(R.string.settings_load_images_2));

        ((CheckBox) rootView.findViewById(R.id.cbEnableGoogleAnalytics)).setChecked(InoReaderApp.settings.GetEnableGoogleAnalytics());
        ((CheckBox) rootView.findViewById(R.id.cbHardwareAcceleration)).setChecked(InoReaderApp.settings.GetHardwareAcceleration());
        ((CheckBox) rootView.findViewById(R.id.cbConfirmAllRead)).setChecked(InoReaderApp.settings.GetConfirmMarkAllRead());
        ((CheckBox) rootView.findViewById(R.id.cbHttpCompression)).setChecked(InoReaderApp.settings.GetDisableHttpCompression());
        ((CheckBox) rootView.findViewById(R.id.cbConformOnExit)).setChecked(InoReaderApp.settings.GetConfirmOnExit());
        ((CheckBox) rootView.findViewById(R.id.cbUseVolumeKey)).setChecked(InoReaderApp.settings.GetVolumeKeyNavigation());
        ((CheckBox) rootView.findViewById(R.id.cbUseBrowser)).setChecked(InoReaderApp.settings.GetIfBrowser());
        ((CheckBox) rootView.findViewById(R.id.cbLoadImages)).setChecked(InoReaderApp.settings.isDisableLoadingImages());

        ((ImageView)rootView.findViewById(R.id.alert_arrow1)).setImageResource(R.drawable.alert_arrow_right);

        // The arrow icon is tinted with the shared icon color so it matches the theme.
        int icon_color = InoReaderApp.icon_color;
        ((ImageView)rootView.findViewById(R.id.alert_arrow1)).setColorFilter(icon_color);

        // A tap anywhere on the row flips its checkbox. Nothing is saved here; the new state
        // reaches settings only when onPause reads the box.
        llDisableImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The checkbox is looked up again through rootView on every click instead of being
                // kept in a field.
                if (((CheckBox)rootView.findViewById(R.id.cbLoadImages)).isChecked())
                    ((CheckBox)rootView.findViewById(R.id.cbLoadImages)).setChecked(false);
                else
                    ((CheckBox)rootView.findViewById(R.id.cbLoadImages)).setChecked(true);
            }
        });

        // The sources row shows a list of component names, and picking one opens its page in the
        // in-app web view.
        llSource.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The order of these items must match the case numbers in the selection handler
                // below, because the dialog reports the choice only as an index.
                final CharSequence[] items = { getResources().getString(R.string.lib_swipe_listview),
                                               getResources().getString(R.string.lib_pull_to_refresh_listview),
                                               getResources().getString(R.string.lib_pull_to_refresh_webview),
                                               getResources().getString(R.string.lib_video_webview),
                                               getResources().getString(R.string.lib_rounded_image_view) };

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getResources().getString(R.string.source_title));
                // setItems closes the dialog on selection and passes the tapped position as item.
                builder.setItems(items, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int item) {
                        String link_url;
                        // Maps positions 0 to 4 to a link. Any other index falls to default and
                        // sends an empty string.
                        switch (item)
                        {
                            case 0: link_url="https://github.com/47deg/android-swipelistview";break;
                            case 1: link_url="https://github.com/shontauro/android-pulltorefresh-and-loadmore";break;
                            case 2: link_url="https://github.com/chrisbanes/Android-PullToRefresh";break;
                            case 3: link_url="https://github.com/akhgupta/WebviewVideo";break;
                            case 4: link_url=" https://github.com/vinc3m1/RoundedImageView";break;
                            default: link_url="";break;
                        }
                        // WebViewActivity receives the address under the extra key "link".
                        Intent myI = new Intent(getActivity(), WebViewActivity.class);
                        myI.putExtra("link", link_url);
                        getActivity().startActivity(myI);
                        // overridePendingTransition comes right after startActivity so the custom
                        // show and hide animations replace the default ones for this transition.
                        getActivity().overridePendingTransition(R.anim.internal_browser_show,R.anim.internal_browser_hide);
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();

            }
        });

        // Same toggle pattern for the analytics box; onPause stores it through
        // SetEnableGoogleAnalytics.
        llAnalytics.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (((CheckBox)rootView.findViewById(R.id.cbEnableGoogleAnalytics)).isChecked())
                    ((CheckBox)rootView.findViewById(R.id.cbEnableGoogleAnalytics)).setChecked(false);
                else
                    ((CheckBox)rootView.findViewById(R.id.cbEnableGoogleAnalytics)).setChecked(true);
            }
        });

        // Toggles the external-browser box, stored through SetIfBrowser on pause.
        llBrowser.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (((CheckBox)rootView.findViewById(R.id.cbUseBrowser)).isChecked())
                    ((CheckBox)rootView.findViewById(R.id.cbUseBrowser)).setChecked(false);
                else
                    ((CheckBox)rootView.findViewById(R.id.cbUseBrowser)).setChecked(true);
            }
        });

        // Toggles the hardware acceleration box, stored through SetHardwareAcceleration on pause.
        llHardwareAcc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (((CheckBox)rootView.findViewById(R.id.cbHardwareAcceleration)).isChecked())
                    ((CheckBox)rootView.findViewById(R.id.cbHardwareAcceleration)).setChecked(false);
                else
                    ((CheckBox)rootView.findViewById(R.id.cbHardwareAcceleration)).setChecked(true);
            }
        });

        // Toggles the exit confirmation box (id cbConformOnExit), stored through SetConfirmOnExit
        // on pause.
        llExitConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (((CheckBox)rootView.findViewById(R.id.cbConformOnExit)).isChecked())
                    ((CheckBox)rootView.findViewById(R.id.cbConformOnExit)).setChecked(false);
                else
                    ((CheckBox)rootView.findViewById(R.id.cbConformOnExit)).setChecked(true);
            }
        });

        // Toggles the HTTP compression box, whose checked state is saved through
        // SetDisableHttpCompression on pause.
        llCompress.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (((CheckBox)rootView.findViewById(R.id.cbHttpCompression)).isChecked())
                    ((CheckBox)rootView.findViewById(R.id.cbHttpCompression)).setChecked(false);
                else
                    ((CheckBox)rootView.findViewById(R.id.cbHttpCompression)).setChecked(true);
            }
        });

        // Toggles the volume key box, stored through SetVolumeKeyNavigation on pause.
        llVolumeKeys.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (((CheckBox)rootView.findViewById(R.id.cbUseVolumeKey)).isChecked())
                    ((CheckBox)rootView.findViewById(R.id.cbUseVolumeKey)).setChecked(false);
                else
                    ((CheckBox)rootView.findViewById(R.id.cbUseVolumeKey)).setChecked(true);
            }
        });

        // Toggles the mark-all-read confirmation box, stored through SetConfirmMarkAllRead on
        // pause.
        llMarkConf.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (((CheckBox)rootView.findViewById(R.id.cbConfirmAllRead)).isChecked())
                    ((CheckBox)rootView.findViewById(R.id.cbConfirmAllRead)).setChecked(false);
                else
                    ((CheckBox)rootView.findViewById(R.id.cbConfirmAllRead)).setChecked(true);
            }
        });

        // Opens a numeric input dialog for the preload count, prefilled with the stored value.
        llPreloadNum.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

                alert.setTitle(getString(R.string.settings_preloaded_1));
                alert.setMessage(getString(R.string.settings_preloaded_2));

                // A new EditText is made for each dialog. It is final so the OK handler can read
                // it after the user types.
                final EditText input = new EditText(getActivity());
                input.setInputType(InputType.TYPE_CLASS_NUMBER);
                int val = InoReaderApp.settings.GetNumberOfArticlesToPreload();
                input.setText("" + val);
                // The field gets an InputFilterMinMax built from the string bounds "1" and "100".
                // The OK handler still applies its own lower bound of 2.
                input.setFilters(new InputFilter[] { new InputFilterMinMax("1", "100")});

                alert.setView(input);

                alert.setPositiveButton(getResources().getString(R.string.button_OK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        String value = input.getText().toString();
                        // Fallback for an empty field: the stored count, with 1 turned into 2. For
                        // example, stored 5 with an empty field keeps 5, and stored 1 with an
                        // empty field stores 2.
                        int val = InoReaderApp.settings.GetNumberOfArticlesToPreload();
                        if (val == 1) val = 2;

                        // The text is parsed only when something was typed. Typing "1" parses to
                        // 1, and the raise just below turns it into 2.
                        if ( value.length() > 0 )
                            val = Integer.parseInt(value);

                        // A value below 2 is raised to 2 before it is written, so the stored
                        // count matches what the toast below reports.
                        if (val < 2) val = 2;
                        // Written to settings right away, unlike the checkbox settings, which wait
                        // for onPause.
                        InoReaderApp.settings.SetNumberOfArticlesToPreload(val);

                        // The toast reports the value that was just stored.
                        Boast.makeText(getActivity(),getString(R.string.settings_preloaded_3)+": " + (val<2?"2":val)+"", Toast.LENGTH_SHORT).show();
                        // Calling onResume here runs super.onResume and the label refresh again,
                        // so the preload row shows the new count without leaving the screen.
                        onResume();
                    }
                });

                // Cancel does nothing, so the stored count and the row label stay as they were.
                alert.setNegativeButton(getResources().getString(R.string.button_Cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });

                alert.show();
            }
        });

        return rootView;
    }

    /**
     * Sets a view's background through whichever method the running platform offers:
     * setBackgroundDrawable below API level 16, and setBackground, which exists only from 16 on,
     * at 16 and above.
     */
    public static void setColor(View view, Drawable draw)
    {
        if (Build.VERSION.SDK_INT < 16)
            view.setBackgroundDrawable(draw);
        else
            view.setBackground(draw);
    }

    /**
     * Copies each of the eight checkbox states into the shared settings. This is the only place
     * those choices are saved. It depends on rootView, so onCreateView must have run before the
     * fragment pauses.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        InoReaderApp.settings.SetEnableGoogleAnalytics(((CheckBox)rootView.findViewById(R.id.cbEnableGoogleAnalytics)).isChecked());
        InoReaderApp.settings.SetHardwareAcceleration(((CheckBox)rootView.findViewById(R.id.cbHardwareAcceleration)).isChecked());
        InoReaderApp.settings.SetConfirmOnExit(((CheckBox)rootView.findViewById(R.id.cbConformOnExit)).isChecked());
        InoReaderApp.settings.SetDisableHttpCompression(((CheckBox)rootView.findViewById(R.id.cbHttpCompression)).isChecked());
        InoReaderApp.settings.SetVolumeKeyNavigation(((CheckBox)rootView.findViewById(R.id.cbUseVolumeKey)).isChecked());
        InoReaderApp.settings.SetConfirmMarkAllRead(((CheckBox)rootView.findViewById(R.id.cbConfirmAllRead)).isChecked());
        InoReaderApp.settings.SetIfBrowser(((CheckBox)rootView.findViewById(R.id.cbUseBrowser)).isChecked());
        InoReaderApp.settings.setDisableLoadingImages(((CheckBox)rootView.findViewById(R.id.cbLoadImages)).isChecked());
    }

    /**
     * Rebuilds only the preload row's label from the stored count. The other rows are set once in
     * onCreateView.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        SetSpannedText((TextView) rootView.findViewById(R.id.tvPreloadCount),
                getResources().getString(R.string.settings_preloaded_1),
                "\n" + InoReaderApp.settings.GetNumberOfArticlesToPreload());
    }

    /**
     * Builds a two-part label: big is the title and small is the rest. Both parts get size spans
     * from th_big and th_small, and both get theme colors when small is not empty.
     */
    void SetSpannedText(TextView v, String big, String small)
    {
        // Spans are applied by character range over the joined text. For a big of length 10, the
        // range 0 to 10 covers the title and 10 onward covers small.
        SpannableString spanString = new SpannableString(big + small);
        spanString.setSpan(new TextAppearanceSpan(null, 0, th_big, null, null), 0, big.length(), 0);
        // If small is empty, only the title size span is applied and neither part gets a color
        // span.
        if ( small.length() > 0 )
        {
            spanString.setSpan(new TextAppearanceSpan(null, 0, th_small, null, null), big.length(), big.length() + small.length(), 0);

            // Title color follows the theme's unread text colors: black for dark with a
            // homogeneous background, dark for dark otherwise, light for light with a homogeneous
            // background, and aqua for light otherwise.
            spanString.setSpan(new ForegroundColorSpan(InoReaderApp.settings.GetThemeDark() ? InoReaderApp.settings.GetHomogeneousBg() ?
                            getActivity().getResources().getColor(R.color.black_unread_text) : getActivity().getResources().getColor(R.color.dark_unread_text) :
                            InoReaderApp.settings.GetHomogeneousBg() ? getActivity().getResources().getColor(R.color.light_unread_text) :
                                    getActivity().getResources().getColor(R.color.aqua_unread_text)), 0, big.length(), 0);

            // The subtitle uses the matching read text color from the same four-way theme choice,
            // so it reads as secondary to the title.
            spanString.setSpan(new ForegroundColorSpan(InoReaderApp.settings.GetThemeDark() ? InoReaderApp.settings.GetHomogeneousBg() ?
                            getActivity().getResources().getColor(R.color.black_read_text) : getActivity().getResources().getColor(R.color.dark_read_text) :
                            InoReaderApp.settings.GetHomogeneousBg() ? getActivity().getResources().getColor(R.color.light_read_text) :
                                    getActivity().getResources().getColor(R.color.aqua_read_text)), big.length(), big.length() + small.length(), 0);
        }
        // setText receives the spanned string, so the sizes and colors show in the row.
        v.setText(spanString);
    }
}
