/*
 * Shows one article's HTML in an ObservableWebView and handles what happens around it. A long
 * press on an image or link opens a bottom dialog with actions. The comment list is pushed into
 * the page through JavaScript calls. Article-page widgets are updated the same way, and the page's
 * scroll drives the top bar's fade. The shared article list and current index in
 * InoReaderApp.dataManager tell each method which article it works on. The static imageURL and
 * imageCaption fields carry the pressed image's data from the menu setup into its button handlers.
 */
package com.obroto.inoreader.fragments;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Handler;
import android.text.ClipboardManager;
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
import com.obroto.inoreader.activities.MainActivity;
import com.obroto.inoreader.activities.ViewImageActivity;
import com.obroto.inoreader.activities.WebViewActivity;
import com.obroto.inoreader.components.ObservableWebView;
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.inotypes.InoFeedArticle;
import com.obroto.inoreader.utils.InoToast;
import com.obroto.inoreader.utils.Log;
import java.util.Collections;

import np.NPFog;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ContentFrameFragment extends Fragment {

    /**
     * Static, so every instance shares it; the image dialog's handlers read it when they run, not
     * when the dialog is built.
     */
    public static String imageCaption = "";
    public static String imageURL = "";

    /**
     * Static comment id used by refreshWebview to scroll to a comment; zero means there is nothing
     * to scroll to.
     */
    public static int latestComment;

    /**
     * Position of this fragment's article in dataManager.mListInoArticles; it can differ from
     * dataManager.article_idx when this page is not the one on screen.
     */
    int art_index;
    /**
     * HTML that openWebViewMenu parses to find the pressed image's title and alternate source.
     */
    String html_data;
    PageFragment pageFragment;
    /**
     * Height of the card image at the top of the page, in page units before the WebView's zoom is
     * applied; topBarOpacity uses it as the fade distance.
     */
    int topImageHeight;

    public ObservableWebView htmlContent = null;

    /**
     * Set just before a link is opened, to true when the full-screen UI flag was on at that
     * moment.
     */
    boolean immersiveResume = false;

    /**
     * Returns true only when a dialog was shown, for an image or a plain link hit. Unknown or
     * other hit types return false, as does a null hit result.
     */
    boolean openWebViewMenu() {

        final WebView.HitTestResult result = htmlContent.getHitTestResult();
        if (result == null)
            return false;

        Log.i("INOREADER", "openWebViewMenu: " + result.getType() + " : " + result.getExtra());
        if (result.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            // The hit extra is the image's src as the WebView resolved it; it becomes the value
            // the three image actions use, unless a matching img below offers another source.
            imageURL = result.getExtra();
            imageCaption = "";

            // Look up the caption and the original source of the pressed image
            Document html = Jsoup.parse(html_data);
            Elements imgs = html.select("img");
            for (Element img : imgs) {
                // Only the first img whose src matches the hit URL exactly is used. If none
                // matches, the caption stays empty and the URL stays as reported by the hit test.
                if (img.attr("src").equals(imageURL)) {
                    if (img.attr("title") != null) {
                        imageCaption = img.attr("title");
                    }
                    if (img.attr("data-original-src") != null) {
                        if (!img.attr("data-original-src").isEmpty()) {
                            // A non-empty data-original-src replaces the displayed src, so Save,
                            // View and Copy act on that address instead.
                            imageURL = img.attr("data-original-src");
                        }
                    }
                    break;
                }
            }
            // The second argument is the dialog's theme; the title feature is requested before
            // setContentView, as Dialog requires.
            final Dialog dlgMenu = new Dialog(getActivity(), 2131887351);
            dlgMenu.getWindow().setDimAmount(0.5f);
            dlgMenu.getWindow().getAttributes().windowAnimations = 2131886383;
            dlgMenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dlgMenu.setContentView(NPFog.d(2079962687));
            dlgMenu.getWindow().getAttributes().gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            // adaptive menu width in landscape
            LinearLayout ll = dlgMenu.findViewById(2131232004);
            Point size = new Point();
            getActivity().getWindowManager().getDefaultDisplay().getSize(size);
            // The menu is made at least as wide as the shorter display side, e.g. a 1080 x 2340
            // screen gives 1080 px in either orientation.
            int minValue = Math.min(size.x, size.y);
            ll.setMinimumWidth(minValue);


            ((LinearLayout)dlgMenu.findViewById(NPFog.d(2080027447))).setBackgroundColor(Colors.SUBSECTION_TITLE_BACKGROUND_COLOR[Colors.currentTheme]);
            ((LinearLayout)dlgMenu.findViewById(2131231921)).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);
            ((LinearLayout)dlgMenu.findViewById(NPFog.d(2080027385))).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);
            ((LinearLayout)dlgMenu.findViewById(NPFog.d(2080027384))).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);
            ((LinearLayout)dlgMenu.findViewById(NPFog.d(2080028103))).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dlgMenu.dismiss();
                }
            });

            ((ImageView) dlgMenu.findViewById(NPFog.d(2080028623))).setColorFilter(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme].intValue());
            ((TextView) dlgMenu.findViewById(NPFog.d(2080028012))).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme].intValue());
            ((TextView) dlgMenu.findViewById(NPFog.d(2080028100))).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme].intValue());
            ((TextView) dlgMenu.findViewById(NPFog.d(2080027933))).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme].intValue());
            ((TextView) dlgMenu.findViewById(NPFog.d(2080029812))).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme].intValue());
            ((TextView) dlgMenu.findViewById(NPFog.d(2080029700))).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme].intValue());
            ((TextView) dlgMenu.findViewById(NPFog.d(2080029777))).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme].intValue());


            final RelativeLayout rlSaveImage = dlgMenu.findViewById(NPFog.d(2080026961));
            final RelativeLayout rlViewImage = dlgMenu.findViewById(NPFog.d(2080027001));
            final RelativeLayout rlCopyImageUrl = dlgMenu.findViewById(NPFog.d(2080026803));
            rlSaveImage.setBackground(Colors.getAdaptiveRippleDrawable(Colors.SUBSECTION_TITLE_BACKGROUND_COLOR[Colors.currentTheme],Colors.RIPPLE_COLOR[Colors.currentTheme]));
            rlViewImage.setBackground(Colors.getAdaptiveRippleDrawable(Colors.SUBSECTION_TITLE_BACKGROUND_COLOR[Colors.currentTheme],Colors.RIPPLE_COLOR[Colors.currentTheme]));
            rlCopyImageUrl.setBackground(Colors.getAdaptiveRippleDrawable(Colors.SUBSECTION_TITLE_BACKGROUND_COLOR[Colors.currentTheme],Colors.RIPPLE_COLOR[Colors.currentTheme]));

            // With no URL, the URL row and its separator are hidden rather than showing an empty
            // line.
            if (imageURL.equals("")) {
                ((LinearLayout) dlgMenu.findViewById(NPFog.d(2080028101))).setVisibility(View.GONE);
                ((LinearLayout) dlgMenu.findViewById(NPFog.d(2080027385))).setVisibility(View.GONE);
            }
            else
                ((TextView) dlgMenu.findViewById(NPFog.d(2080028100))).setText(imageURL);

            if (imageCaption.equals("")) {
                ((LinearLayout) dlgMenu.findViewById(NPFog.d(2080027934))).setVisibility(View.GONE);
                ((LinearLayout) dlgMenu.findViewById(NPFog.d(2080027384))).setVisibility(View.GONE);
            } else {
                // TextAppearanceSpan takes its size in pixels, so dp values are multiplied by the
                // density; at density 3, 14 becomes 42 px and 12 becomes 36 px.
                int textSize = (int) (14 * getActivity().getResources().getDisplayMetrics().density);
                int captionSize = (int) (12 * getActivity().getResources().getDisplayMetrics().density);

                // The text is a localized header, a newline, then the caption. With a 7-character
                // header and caption "Sunset", the bold span covers 0 to 8 (header plus newline)
                // and the smaller secondary-colored spans cover 8 to 14.
                SpannableString spanString = new SpannableString(getActivity().getResources().getString(NPFog.d(2078521153)) + "\n" + imageCaption);
                spanString.setSpan(new TextAppearanceSpan(null, android.graphics.Typeface.BOLD, textSize, null, null), 0, getActivity().getResources().getString(NPFog.d(2078521153)).length() + 1, 33);
                spanString.setSpan(new TextAppearanceSpan(null, android.graphics.Typeface.NORMAL, captionSize, null, null), getActivity().getResources().getString(NPFog.d(2078521153)).length() + 1, getActivity().getResources().getString(NPFog.d(2078521153)).length() + 1 + imageCaption.length(), 33);
                spanString.setSpan(new ForegroundColorSpan(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme].intValue()), getActivity().getResources().getString(NPFog.d(2078521153)).length() + 1, getActivity().getResources().getString(NPFog.d(2078521153)).length() + 1 + imageCaption.length(), 33);
                ((TextView) dlgMenu.findViewById(NPFog.d(2080027933))).setText(spanString);
            }

            rlSaveImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each action runs 200 ms after the tap and dismisses the dialog itself
                    // afterward, so the dialog stays up until the action has started.
                    rlSaveImage.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Uses the static imageURL as it is when this runs, which may already
                            // reflect the data-original-src swap above.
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
                            try {
                                Intent viewImage = new Intent(getActivity(), ViewImageActivity.class);
                                viewImage.putExtra("article_url", imageURL);
                                getActivity().startActivity(viewImage);
                                getActivity().overridePendingTransition(2130772011, 2130772012);
                            } catch (NullPointerException e) {
                                Log.e("INOREADER", "Save image exception: " + e.toString());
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
                            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboard.setText(imageURL);
                            InoToast.show(getActivity(), getActivity().getResources().getString(NPFog.d(2078520499)), Colors.TEXT_COLOR_POPUP[Colors.currentTheme], Colors.TOAST_COLOR_GREEN[Colors.currentTheme], 3000);
                            dlgMenu.dismiss();
                        }
                    }, 200);

                }
            });
            // Every dismissal, whether by a button or by the outer layout's tap, asks MainActivity
            // to re-apply the current screen orientation; other hosts are left alone.
            dlgMenu.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (getActivity() instanceof MainActivity) ((MainActivity) getActivity()).orientationChanged(InoReaderApp.getScreenOrientation(getActivity()), false);
                }
            });
            dlgMenu.show();
            return true;
        } else if (result.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
            final Dialog dlgMenu = new Dialog(getActivity(), 2131887351);
            dlgMenu.getWindow().setDimAmount(0.5f);
            dlgMenu.getWindow().getAttributes().windowAnimations = 2131886383;
            dlgMenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dlgMenu.setContentView(NPFog.d(2079962686));
            dlgMenu.getWindow().getAttributes().gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            // adaptive menu width in landscape
            LinearLayout ll = dlgMenu.findViewById(2131232004);
            Point size = new Point();
            getActivity().getWindowManager().getDefaultDisplay().getSize(size);
            int minValue = Math.min(size.x, size.y);
            ll.setMinimumWidth(minValue);

            ((LinearLayout)dlgMenu.findViewById(NPFog.d(2080027440))).setBackgroundColor(Colors.SUBSECTION_TITLE_BACKGROUND_COLOR[Colors.currentTheme]);
            ((LinearLayout)dlgMenu.findViewById(2131231921)).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);

            ((TextView) dlgMenu.findViewById(NPFog.d(2080029805))).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme].intValue());
            ((TextView) dlgMenu.findViewById(NPFog.d(2080029820))).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme].intValue());
            ((TextView) dlgMenu.findViewById(NPFog.d(2080029776))).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme].intValue());
            ((TextView) dlgMenu.findViewById(NPFog.d(2080029707))).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme].intValue());

            final RelativeLayout rlOpenLink = dlgMenu.findViewById(NPFog.d(2080026963));
            final RelativeLayout rlCopyLink = dlgMenu.findViewById(NPFog.d(2080026802));
            final RelativeLayout rlShareLink = dlgMenu.findViewById(NPFog.d(2080026965));
            rlOpenLink.setBackground(Colors.getAdaptiveRippleDrawable(Colors.SUBSECTION_TITLE_BACKGROUND_COLOR[Colors.currentTheme],Colors.RIPPLE_COLOR[Colors.currentTheme]));
            rlCopyLink.setBackground(Colors.getAdaptiveRippleDrawable(Colors.SUBSECTION_TITLE_BACKGROUND_COLOR[Colors.currentTheme],Colors.RIPPLE_COLOR[Colors.currentTheme]));
            rlShareLink.setBackground(Colors.getAdaptiveRippleDrawable(Colors.SUBSECTION_TITLE_BACKGROUND_COLOR[Colors.currentTheme],Colors.RIPPLE_COLOR[Colors.currentTheme]));

            ((TextView) dlgMenu.findViewById(NPFog.d(2080029805))).setText(result.getExtra());

            rlOpenLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rlOpenLink.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Saves whether full-screen was active before leaving for the browser.
                            immersiveResume = (getActivity().getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0;
                            InoReaderApp.browser_run = true;
                            // A browser setting of 2 sends the link to an external app through
                            // ACTION_VIEW. A setting of 1 uses Custom Tabs only when they are
                            // available. Every other case, including 1 without Custom Tabs, opens
                            // the in-app WebViewActivity.
                            if (InoReaderApp.settings.GetUsedBrowser() == 2) {
                                try {
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(result.getExtra()));
                                    getActivity().startActivity(browserIntent);
                                    getActivity().overridePendingTransition(2130772019, 2130772018);
                                } catch (Exception e) {
                                    // Failures here are logged and the dialog is still dismissed.
                                    Log.e("INOREADER", "OpenLink EXCEPTION: " + e.toString());
                                }
                            } else if (InoReaderApp.settings.GetUsedBrowser() == 1 && InoReaderApp.isChromeTabsAvailable()) {
                                InoReaderApp.dataManager.showCustomChromeTabs(result.getExtra(), getActivity());
                            } else {
                                Intent iWeb = new Intent(getActivity().getApplicationContext(), WebViewActivity.class);
                                iWeb.putExtra("link", result.getExtra());
                                getActivity().startActivity(iWeb);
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
                            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboard.setText(result.getExtra());
                            InoToast.show(getActivity(), getActivity().getResources().getString(NPFog.d(2078520499)), Colors.TEXT_COLOR_POPUP[Colors.currentTheme], Colors.TOAST_COLOR_GREEN[Colors.currentTheme], 3000);
                            dlgMenu.dismiss();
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
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.setType("text/plain");
                            // FLAG_ACTIVITY_NEW_DOCUMENT lets the share flow open as its own task
                            // entry instead of stacking inside this activity.
                            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Share URL");
                            sendIntent.putExtra(Intent.EXTRA_TEXT, result.getExtra());

                            // A chooser is always shown, so the user picks the target app each
                            // time.
                            Intent shareIntent = Intent.createChooser(sendIntent, getActivity().getResources().getString(NPFog.d(2078521041)));
                            getActivity().startActivity(shareIntent);
                            dlgMenu.dismiss();
                        }
                    }, 200);

                }
            });
            dlgMenu.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (getActivity() instanceof MainActivity) ((MainActivity) getActivity()).orientationChanged(InoReaderApp.getScreenOrientation(getActivity()), false);
                }
            });
            dlgMenu.show();
            return true;
        } else if (result.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
            return false;

        }

        return false;
    }
    /**
     * Re-sorts the current article's comments using their natural ordering and rebuilds the
     * comment HTML through loadCommentBody. It then hands that HTML to the page's updateComments
     * function. It always acts on dataManager.article_idx, not on art_index. Any exception is
     * logged and swallowed.
     */
    public void refreshWebview(boolean timeStamp) {
        try {
            Log.i("INOREADER", "=== refreshWebview BEGIN");
            Collections.sort(InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).inoComments);
            String html_comments = loadCommentBody(InoReaderApp.dataManager.article_idx);

            if (htmlContent != null)
                htmlContent.loadUrl("javascript:updateComments" + "('" + escapeJsString(html_comments.replace('\'', '"')) + "')");
            // Copied now so the delayed task scrolls to the comment that was latest at refresh
            // time, even if latestComment changes within the 100 ms.
            final int finalLatestComment = latestComment;

            if (timeStamp) {
                Handler handler = new Handler();
                // Waits 100 ms after the update call so the page has had time to insert the new
                // comments. Then it asks the page for the latest comment's position, which is
                // skipped when the id is 0.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("INOREADER", "=== refreshWebview postDelay BEGIN");
                        try {
                            if (finalLatestComment != 0) {
                                if (htmlContent != null)
                                    htmlContent.loadUrl("javascript:getCommentY(" + finalLatestComment + ")");
                            }
                        } catch (Exception e) {
                            Log.e("INOREADER", "refreshWebview postDelay exception: " + e.toString());
                        }

                        Log.i("INOREADER", "=== refreshWebview postDelay END");
                    }
                }, 100);
            }
        } catch (Exception e) {
            Log.e("INOREADER", "refreshWebview exception: " + e.toString());
        }
        Log.i("INOREADER", "=== refreshWebview END");
    }

    /**
     * Escapes text for use inside a JavaScript string literal carried by a javascript: URL, e.g.
     * a\nb becomes a\\nb and 50% becomes 50\x25. The buffer starts 16 characters larger than the
     * input, since escaping only lengthens the text.
     */
    private static String escapeJsString(String s) {
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                // U+2028 and U+2029 end a line in older JavaScript parsers, so they are written as
                // escapes.
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                // Percent signs in a javascript: URL passed to loadUrl can be read as URL escapes,
                // so they are written as the hex escape \x25.
                case '%': sb.append("\\x25"); break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }


    void setOrientation(int newOrientation) {
        jsOnFinish();
    }

    /**
     * Writes the translate link's HTML into the page element with id InoTranslateLink. Status 0
     * gives an underlined prompt, status 1 a plain in-progress text, and any other value a
     * language line followed by an underlined link text.
     */
    void setTranslateText(InoFeedArticle article) {
        String newTransText = "";
        // 0 - not translated yet, 1 - in progress, otherwise translated
        if (article.translationStatus == 0)
            newTransText = "<u>" + getResources().getString(NPFog.d(2078520259)) + "</u>";
        else if (article.translationStatus == 1) {
            newTransText = getResources().getString(NPFog.d(2078520257));
        } else {
            // The format string's placeholder receives article.translationLang; the resulting text
            // is placed unescaped inside a single-quoted JavaScript string.
            newTransText = String.format(getResources().getString(NPFog.d(2078520258)), article.translationLang) + " <u>" + getResources().getString(NPFog.d(2078520188)) + "</u>";
        }
        // setTimeout with a 1 ms delay runs the update from the page's own event loop rather than
        // during the loadUrl call.
        String jsCode = "javascript:" +
                "setTimeout(function() {" +
                "var tagTranslate = document.getElementById('InoTranslateLink'); " +
                "tagTranslate.innerHTML='" + newTransText + "';" +
                "}, 1);";
        htmlContent.loadUrl(jsCode);
    }

    void toggleFullScreen() {
        // Runs on the WebView's message queue. It only acts when the host is MainActivity, and it
        // logs any exception instead of throwing.
        htmlContent.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (getActivity() instanceof MainActivity) {
                        MainActivity mainActivity = (MainActivity) getActivity();
                        mainActivity.toggleFullScreen();

                        // The state is read after MainActivity toggles: the full-screen flag off
                        // means the bars are shown, and the flag on means they are hidden.
                        if ((mainActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                            pageFragment.showTopBar();
                            pageFragment.showButtonBar();
                        } else {
                            pageFragment.hideTopBar();
                            pageFragment.hideButtonBar();
                        }

                        checkFullScreen();
                    }
                } catch (Exception e) {
                    Log.e("INOREADER", "ContentFrameFragment onSingleTapUp post exception: " + e.toString());
                }
            }
        });
    }


    /**
     * Returns the top bar's opacity from 0 to 1 for the current scroll. With setToView true, it
     * also applies it when this fragment's article is the one on screen. It returns 0 for an index
     * outside the list, a null article or a detached fragment, and 1 when the article has no
     * enhanced layout or card image.
     */
    float topBarOpacity(boolean setToView) {
        if (art_index < 0 || art_index >= InoReaderApp.dataManager.mListInoArticles.size() )
            return 0;
        InoFeedArticle article = InoReaderApp.dataManager.mListInoArticles.get(art_index);
        if (article == null || getActivity() == null)
            return 0;
        final float scale = getActivity().getResources().getDisplayMetrics().density;
        float opacity = 1;
        if (htmlContent != null && article.enhancedLayout && (article.cardImageUrl != null) && article.cardImageUrl.length() > 0) {
            // Converts the image height to dp at the current zoom. With topImageHeight 299,
            // WebView scale 2 and density 2, this gives (299 + 1) * (2 / 2) = 300.
            float img_height = (topImageHeight + 1) * (htmlContent.getScale() / scale);
            float topbar_height = pageFragment.topBar.getHeight() / scale;
            // fade over the image height below the top bar, or over the top bar height for short images
            if (!(img_height < topbar_height))
                img_height -= topbar_height;
            else
                img_height = topbar_height;
            // Continuing the example: a 112 px top bar is 56 dp, so the fade distance is 300 - 56
            // = 244. A scrollY of 244 px is 122 dp, giving an opacity of 0.5.
            float scrollY = htmlContent.getScrollY() / scale;
            opacity = scrollY / img_height;
            // Clamps the ratio to the range 0 to 1, since overscroll can give a negative scrollY.
            if (scrollY > img_height) opacity = 1;
            if (opacity < 0) opacity = 0;
        }
        if (setToView && art_index == InoReaderApp.dataManager.article_idx) {
            pageFragment.topBar.setBackgroundColor(Colors.withAlpha(Colors.TOPBAR_COLOR[Colors.currentTheme], opacity));
            // The back form fades out as the bar fills in, so their opacities always add up to 1.
            pageFragment.llTopBackForm.setAlpha(1 - opacity);
        }
        return opacity;
    }

}
