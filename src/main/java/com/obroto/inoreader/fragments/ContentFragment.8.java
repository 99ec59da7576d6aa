/*
 * Shows a bottom-anchored long-press menu for an article WebView and pauses the WebView's videos.
 * openWebViewMenu reads the WebView's hit-test result. For images, it finds the matching img tag
 * in html_data with Jsoup to pick up a caption and a fuller image URL, stores both in static
 * fields, and builds a dialog with save, view and copy-URL rows. For links, except two internal
 * app URLs, it builds a dialog with open, copy and share rows. Each row's action runs 200 ms after
 * the tap and normally dismisses the dialog, and any dismissal tells a PageActivity host the
 * current screen orientation.
 */
package com.obroto.inoreader.fragments;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.activities.PageActivity;
import com.obroto.inoreader.activities.ViewImageActivity;
import com.obroto.inoreader.activities.WebViewActivity;
import com.obroto.inoreader.components.ObservableWebView;
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.utils.InoToast;
import com.obroto.inoreader.utils.Log;

import np.NPFog;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ContentFragment extends Fragment {

    /**
     * Static, so it is shared by every instance; openWebViewMenu overwrites it, and the delayed
     * image actions read it when they run rather than when the menu was built.
     */
    public static String imageURL = "";


    /**
     * Article HTML that is parsed again on each image long-press, to map the tapped image URL back
     * to its img tag.
     */
    String html_data;
    /**
     * Static caption taken from the matched img tag's title attribute; an empty value hides the
     * caption row in the image menu.
     */
    public static String imageCaption = "";

    /**
     * WebView that is hit-tested by openWebViewMenu and receives the script in pauseVideos; both
     * methods dereference it, so it must be assigned before either is called.
     */
    public ObservableWebView htmlContent = null;
    /**
     * Becomes true when the open-link action runs while the activity window has
     * SYSTEM_UI_FLAG_FULLSCREEN set, and false otherwise.
     */
    boolean immersiveResume = false;

    /**
     * Returns true when the long-press hit an image or a link, so the caller can treat the press
     * as handled; any other hit type, or no result, returns false.
     */
    boolean openWebViewMenu()
    {
        WebView.HitTestResult _result = htmlContent.getHitTestResult();

        // getHitTestResult may return null, for example when nothing under the press was recorded,
        // so the method reports the press as unhandled.
        if (_result == null) {
            return false;
        }

        Log.i("INOREADER", "openWebViewMenu: " + _result.getType() + " : " + _result.getExtra());

        // A plain image and an image wrapped in a link both get the image menu; for these types
        // getExtra carries the image's URL.
        if (_result.getType() ==  WebView.HitTestResult.IMAGE_TYPE || _result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {

            imageURL = _result.getExtra();
            //get original image url
            Document doc = Jsoup.parse(html_data);
            // The tapped image is matched by exact string equality against each img src, so if the
            // WebView reports a different form of the URL, nothing matches and imageURL stays the
            // hit-test value.
            Elements images = doc.select("img");
            for (Element elem : images) {
                if (elem.attr("src").equals(imageURL)) {
                    if (elem.attr("title") != null) {
                        imageCaption = elem.attr("title");
                    }
                    // A non-empty data-original-src replaces the displayed URL. For example, src
                    // "thumb.jpg" with data-original-src "full.jpg" makes save, view and copy all
                    // use "full.jpg".
                    if ((elem.attr("data-original-src") != null) && (!elem.attr("data-original-src").isEmpty())) {
                        imageURL = elem.attr("data-original-src");
                    }

                    // Only the first img with that src is used, so repeated copies of one image
                    // take their caption from the first tag.
                    break;
                }
            }

            final Dialog dlgMenu;
            // The menu is a themed Dialog dimmed to 50%, animated, title-less and anchored at the
            // bottom centre of the screen.
            dlgMenu = new Dialog(getActivity(), 2131887351);

            dlgMenu.getWindow().setDimAmount(0.5f);
            dlgMenu.getWindow().getAttributes().windowAnimations =  2131886383;
            // Android requires window features to be requested before content is set, so this call
            // has to stay ahead of setContentView.
            dlgMenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dlgMenu.setContentView(NPFog.d(2079962687));
            dlgMenu.getWindow().getAttributes().gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            LinearLayout ll = (LinearLayout)dlgMenu.findViewById(2131232004);
            Point size = new Point();
            getActivity().getWindowManager().getDefaultDisplay().getSize(size);
            // The minimum width is the shorter screen side, e.g. 1080 for a 1080x2340 display, so
            // the sheet keeps the same minimum width in portrait and landscape.
            ll.setMinimumWidth(Math.min(size.x,size.y));

            ((LinearLayout)dlgMenu.findViewById(NPFog.d(2080027447))).setBackgroundColor(Colors.SUBSECTION_TITLE_BACKGROUND_COLOR[Colors.currentTheme]);
            ((LinearLayout)dlgMenu.findViewById(NPFog.d(2080028103))).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dlgMenu.dismiss();
                }
            });
            ((LinearLayout)dlgMenu.findViewById(2131231921)).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);
            ((LinearLayout)dlgMenu.findViewById(NPFog.d(2080027385))).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);
            ((LinearLayout)dlgMenu.findViewById(NPFog.d(2080027384))).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);

            ((ImageView)dlgMenu.findViewById(NPFog.d(2080028623))).setColorFilter(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
            ((TextView)dlgMenu.findViewById(NPFog.d(2080028012))).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
            ((TextView)dlgMenu.findViewById(NPFog.d(2080028100))).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
            ((TextView)dlgMenu.findViewById(NPFog.d(2080027933))).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
            ((TextView)dlgMenu.findViewById(NPFog.d(2080029812))).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
            ((TextView)dlgMenu.findViewById(NPFog.d(2080029700))).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
            ((TextView)dlgMenu.findViewById(NPFog.d(2080029777))).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);

            final RelativeLayout rlSaveImage = (RelativeLayout)dlgMenu.findViewById(NPFog.d(2080026961));
            final RelativeLayout rlViewImage = (RelativeLayout)dlgMenu.findViewById(NPFog.d(2080027001));
            final RelativeLayout rlCopyImageUrl = (RelativeLayout)dlgMenu.findViewById(NPFog.d(2080026803));

            rlSaveImage.setBackground(Colors.getAdaptiveRippleDrawable(Colors.SUBSECTION_TITLE_BACKGROUND_COLOR[Colors.currentTheme], Colors.RIPPLE_COLOR[Colors.currentTheme]));
            rlViewImage.setBackground(Colors.getAdaptiveRippleDrawable(Colors.SUBSECTION_TITLE_BACKGROUND_COLOR[Colors.currentTheme], Colors.RIPPLE_COLOR[Colors.currentTheme]));
            rlCopyImageUrl.setBackground(Colors.getAdaptiveRippleDrawable(Colors.SUBSECTION_TITLE_BACKGROUND_COLOR[Colors.currentTheme], Colors.RIPPLE_COLOR[Colors.currentTheme]));


            // With no URL, both the URL row and its separator are hidden; otherwise the URL text
            // is shown in that row.
            if (imageURL.equals("")) {
                ((LinearLayout)dlgMenu.findViewById(NPFog.d(2080028101))).setVisibility(View.GONE);
                ((LinearLayout)dlgMenu.findViewById(NPFog.d(2080027385))).setVisibility(View.GONE);
            } else {
                ((TextView)dlgMenu.findViewById(NPFog.d(2080028100))).setText(imageURL);
            }
            // The caption row and its separator are hidden together when there is no caption,
            // mirroring the URL row above.
            if (imageCaption.equals("")) {
                ((LinearLayout)dlgMenu.findViewById(NPFog.d(2080027934))).setVisibility(View.GONE);
                ((LinearLayout)dlgMenu.findViewById(NPFog.d(2080027384))).setVisibility(View.GONE);
            } else {
                // The row text is a localised label, a newline, then the caption. The spans below
                // index into it by the label's length.
                String imageCaptionLabel = getActivity().getResources().getString(NPFog.d(2078521153)) + "\n" + imageCaption;

                Spannable sSpan = new SpannableString(imageCaptionLabel);

                // TextAppearanceSpan sizes are in pixels, so dp values are scaled by density; at
                // density 2.75 the label is (int)38.5 = 38 px and the caption is 33 px.
                int labelSize = (int) (14.0f * getActivity().getResources().getDisplayMetrics().density);
                int valueSize = (int) (12.0f * getActivity().getResources().getDisplayMetrics().density);

                //label
                sSpan.setSpan(
                        new TextAppearanceSpan(null, Typeface.BOLD, labelSize, null, null),
                        0,
                        getActivity().getResources().getString(NPFog.d(2078521153)).length() + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                //value
                sSpan.setSpan(
                        new TextAppearanceSpan(null, Typeface.NORMAL, valueSize, null, null),
                        getActivity().getResources().getString(NPFog.d(2078521153)).length() + 1,
                        getActivity().getResources().getString(NPFog.d(2078521153)).length() + 1 + imageCaption.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                //value color
                sSpan.setSpan(
                        new ForegroundColorSpan(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]),
                        getActivity().getResources().getString(NPFog.d(2078521153)).length() + 1,
                        getActivity().getResources().getString(NPFog.d(2078521153)).length() + 1 + imageCaption.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


                ((TextView)dlgMenu.findViewById(NPFog.d(2080027933))).setText(sSpan);
            }

            // Every row posts its action with a 200 ms delay on the row's own view; by the time it
            // runs, the fragment may already be detached from its activity.
            rlSaveImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rlSaveImage.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Reads the static imageURL as it stands when the runnable fires, then
                            // closes the menu.
                            SaveFileWithDownloadManager(imageURL);
                            dlgMenu.dismiss();
                        }
                    }, 200);
                }
            });
            rlViewImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rlViewImage.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // If the fragment is detached, getActivity() returns null and the
                            // resulting NullPointerException is caught and logged; the dialog is
                            // still dismissed.
                            try {
                                Intent _intent = new Intent(getActivity(), ViewImageActivity.class);
                                _intent.putExtra("article_url", imageURL);
                                getActivity().startActivity(_intent);
                                getActivity().overridePendingTransition(2130772011, 2130772012);

                            } catch  (NullPointerException  e) {
                                Log.e("INOREADER", "Save image exception: "+e.toString());
                            }
                            dlgMenu.dismiss();
                        }
                    }, 200);
                }
            });
            rlCopyImageUrl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rlCopyImageUrl.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The copy runs only while an activity is attached; when none is
                            // attached, nothing is copied and the dialog is not dismissed.
                            if (getActivity() != null) {
                                // The service is cast to android.text.ClipboardManager, whose
                                // setText replaces the clipboard with plain text.
                                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService("clipboard");
                                clipboard.setText(imageURL);
                                // Confirms the copy with a green toast that stays for 3000 ms,
                                // coloured for the current theme.
                                InoToast.show(getActivity(), getActivity().getResources().getString(NPFog.d(2078520499)),
                                        Colors.TEXT_COLOR_POPUP[Colors.currentTheme],
                                        Colors.TOAST_COLOR_GREEN[Colors.currentTheme],
                                        3000);

                                dlgMenu.dismiss();
                            }
                        }
                    }, 200);
                }
            });
            // However the menu closes, a PageActivity host is given the current screen orientation
            // again through orientationChanged with false; other hosts are left alone.
            dlgMenu.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (getActivity() instanceof PageActivity)
                        ((PageActivity)getActivity()).orientationChanged(InoReaderApp.getScreenOrientation(getActivity()), false);

                }
            });
            dlgMenu.show();


            // The image branch always reports the press as handled once the menu is shown.
            return true;
        } else if (_result.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
            // internal app links get no link menu
            if (!(_result.getExtra().equals("inoapp://ino_upgrade_button") || _result.getExtra().equals("http://ino_translate/article"))) {
                final Dialog dlgMenu;
                dlgMenu = new Dialog(getActivity(), 2131887351);

                dlgMenu.getWindow().setDimAmount(0.5f);
                dlgMenu.getWindow().getAttributes().windowAnimations =  2131886383;
                dlgMenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // The link menu uses its own layout but the same dialog styling, gravity and width
                // rule as the image menu.
                dlgMenu.setContentView(NPFog.d(2079962686));
                dlgMenu.getWindow().getAttributes().gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                LinearLayout ll = (LinearLayout)dlgMenu.findViewById(2131232004);
                Point size = new Point();
                getActivity().getWindowManager().getDefaultDisplay().getSize(size);
                ll.setMinimumWidth(Math.min(size.x,size.y));

                ((LinearLayout)dlgMenu.findViewById(NPFog.d(2080027440))).setBackgroundColor(Colors.SUBSECTION_TITLE_BACKGROUND_COLOR[Colors.currentTheme]);
                ((LinearLayout)dlgMenu.findViewById(2131231921)).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);

                ((TextView)dlgMenu.findViewById(NPFog.d(2080029805))).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
                ((TextView)dlgMenu.findViewById(NPFog.d(2080029820))).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
                ((TextView)dlgMenu.findViewById(NPFog.d(2080029776))).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
                ((TextView)dlgMenu.findViewById(NPFog.d(2080029707))).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);

                final RelativeLayout rlOpenLink = (RelativeLayout)dlgMenu.findViewById(NPFog.d(2080026963));
                final RelativeLayout rlCopyLink = (RelativeLayout)dlgMenu.findViewById(NPFog.d(2080026802));
                final RelativeLayout rlShareLink = (RelativeLayout)dlgMenu.findViewById(NPFog.d(2080026965));

                rlOpenLink.setBackground(Colors.getAdaptiveRippleDrawable(Colors.SUBSECTION_TITLE_BACKGROUND_COLOR[Colors.currentTheme], Colors.RIPPLE_COLOR[Colors.currentTheme]));
                rlCopyLink.setBackground(Colors.getAdaptiveRippleDrawable(Colors.SUBSECTION_TITLE_BACKGROUND_COLOR[Colors.currentTheme], Colors.RIPPLE_COLOR[Colors.currentTheme]));
                rlShareLink.setBackground(Colors.getAdaptiveRippleDrawable(Colors.SUBSECTION_TITLE_BACKGROUND_COLOR[Colors.currentTheme], Colors.RIPPLE_COLOR[Colors.currentTheme]));


                ((TextView)dlgMenu.findViewById(NPFog.d(2080029805))).setText(_result.getExtra());



                rlOpenLink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        rlOpenLink.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The fullscreen state is captured before another screen is
                                // opened, so it records how the page looked when the link was
                                // chosen.
                                immersiveResume = (getActivity().getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0;

                                // InoReaderApp.browser_run is set before any of the three launch
                                // paths below.
                                InoReaderApp.browser_run = true;

                                // The browser setting picks the route. 2 sends an ACTION_VIEW
                                // intent to an external app; 1 uses Custom Tabs when available,
                                // and otherwise falls back to WebViewActivity; any other value
                                // goes straight to WebViewActivity.
                                if (InoReaderApp.settings.GetUsedBrowser() == 2) {
                                    try {
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(_result.getExtra()));
                                        getActivity().startActivity(intent);
                                        getActivity().overridePendingTransition(2130772019, 2130772018);

                                    } catch (Exception _ex) {
                                        // Launch failures, such as no app accepting the URI, are
                                        // only logged, and the dialog is still dismissed
                                        // afterwards.
                                        Log.e("INOREADER", "OpenLink EXCEPTION: "+_ex.toString());
                                    }
                                } else if (InoReaderApp.settings.GetUsedBrowser() == 1) {
                                    if (InoReaderApp.isChromeTabsAvailable())
                                        InoReaderApp.dataManager.showCustomChromeTabs(_result.getExtra(), getActivity());
                                    else {
                                        // Without Custom Tabs support, value 1 behaves exactly
                                        // like the in-app WebViewActivity path, passing the URL
                                        // under the "link" extra.
                                        Intent intent = new Intent(getActivity().getApplicationContext(), WebViewActivity.class);
                                        intent.putExtra("link", _result.getExtra());
                                        getActivity().startActivity(intent);
                                        getActivity().overridePendingTransition(2130772019, 2130772018);
                                    }
                                } else {

                                    Intent intent = new Intent(getActivity().getApplicationContext(), WebViewActivity.class);
                                    intent.putExtra("link", _result.getExtra());
                                    getActivity().startActivity(intent);
                                    getActivity().overridePendingTransition(2130772019, 2130772018);
                                }
                                dlgMenu.dismiss();
                            }
                        }, 200);
                    }
                });
                rlCopyLink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        rlCopyLink.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The same attachment check as in the image menu: without an
                                // activity, the link is not copied and the menu stays open.
                                if (getActivity() != null) {
                                    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService("clipboard");
                                    clipboard.setText(_result.getExtra());

                                    InoToast.show(getActivity(), getActivity().getResources().getString(NPFog.d(2078520499)),
                                            Colors.TEXT_COLOR_POPUP[Colors.currentTheme],
                                            Colors.TOAST_COLOR_GREEN[Colors.currentTheme],
                                            3000);

                                    dlgMenu.dismiss();
                                }
                            }
                        }, 200);
                    }
                });
                rlShareLink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        rlShareLink.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Sharing sends the link as plain-text EXTRA_TEXT with a fixed
                                // subject, wrapped in a chooser whose title comes from resources.
                                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");

                                // FLAG_ACTIVITY_NEW_DOCUMENT asks the system to open the share
                                // target as its own entry in the recents list, not inside this
                                // task.
                                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);


                                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share URL");


                                shareIntent.putExtra(Intent.EXTRA_TEXT, _result.getExtra());
                                getActivity().startActivity(Intent.createChooser(shareIntent, getActivity().getResources().getString(NPFog.d(2078521041))));

                                dlgMenu.dismiss();
                            }
                        }, 200);
                    }
                });
                // Same orientation refresh as the image menu, so either menu leaves a PageActivity
                // host with a consistent orientation.
                dlgMenu.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (getActivity() instanceof PageActivity)
                            ((PageActivity)getActivity()).orientationChanged(InoReaderApp.getScreenOrientation(getActivity()), false);

                    }
                });
                dlgMenu.show();
            }
            // Any link hit ends here with true, whether or not a menu was shown.
            return true;
        }
        // Reached for every other hit type, such as plain text or unknown targets, so the caller
        // can apply its own handling.
        return false;

    }

    /**
     * Pauses every video element in the top-level page by loading a javascript: URL into
     * htmlContent. Videos inside iframes are not reached, because getElementsByTagName only
     * searches the top document.
     */
    public void pauseVideos(){


        String pause = "javascript:var "+
        "videos = document.getElementsByTagName('video'); "+
        "for (var i = 0; i < videos.length; i++) {"+
                "videos[i].pause();"+
            "}";

        // The script runs in whatever page is loaded when this is called. If no page is loaded,
        // there are no video elements and nothing happens.
        htmlContent.loadUrl(pause);
    }



}
