/*
 * Renders one article, chosen by art_index from InoReaderApp.dataManager.mListInoArticles, as
 * generated HTML in an ObservableWebView, then adjusts the loaded page by injecting JavaScript.
 * onCreate caches the article's visual flag and its HTML, and loadHtmlData regenerates that HTML
 * and loads it into htmlContent. Helper methods then run scripts in the page: they turn GIFs into
 * click-to-play canvases, set a top margin, and rewrite change-detection headings, while
 * loadCommentBody builds the like, comment and broadcast bar plus the comment thread. On rotation,
 * a repeating delayed task restores the WebView zoom so that it matches the screen density.
 */
package com.obroto.inoreader.fragments;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.webkit.ValueCallback;
import androidx.fragment.app.Fragment;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.activities.PageActivity;
import com.obroto.inoreader.components.ObservableWebView;
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.utils.Log;

import np.NPFog;

public class ContentFragment extends Fragment {

    /**
     * Stays null until assigned elsewhere, and most helpers here quietly do nothing while it is
     * null.
     */
    public ObservableWebView htmlContent = null;
    PageActivity pageActivity;
    int art_index;
    String html_data;
    int dp;
    int visual;

    /**
     * Set when the configuration changes and cleared once the zoom has been corrected or the
     * retries run out, so a stale backstop run returns at once.
     */
    boolean rotated = false;
    /**
     * Counts the backstop runs that found no zoom mismatch since the last rotation, and stops the
     * retries after six.
     */
    private int rotationBackstopTries = 0;
    /**
     * Created lazily on the first rotation and reused, so removeCallbacks can always cancel the
     * pending copy.
     */
    private Runnable rotationBackstop;
    private Runnable correctScaleRunnable;

    /**
     * Read once, when the fragment instance is constructed, so a later change to the font setting
     * does not affect this instance.
     */
    String fontContent = InoReaderApp.settings.GetFontFace();


    /**
     * Works out the usable page width in CSS pixels, then injects a script that swaps every GIF in
     * content_div for a canvas showing its frame with a "Click to play" label. Clicking the canvas
     * restores the GIF, and clicking the GIF swaps it back to the canvas.
     */
    void jsStopGifAutoplay()
    {
        Log.i("INOREADER", "==== jsStopGifAutoplay() ======");
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int width;
        float density = getActivity().getResources().getDisplayMetrics().density;
        Point size = new Point();
        display.getSize(size);

        // Pixels are divided by density to get CSS pixels: a 1080x1920 portrait screen at density
        // 3 gives min(1080,1920)/3 = 360. In landscape, phones and Kindle Fire use the longer
        // side, and other tablets use a fixed 800.
        if (InoReaderApp.getScreenOrientation(getActivity()) == Configuration.ORIENTATION_PORTRAIT) {
            int min = Math.min(size.x, size.y);
            width = (int) (min / density);
        } else {
            if (!InoReaderApp.isTablet || InoReaderApp.isKindleFire()) {
                int min = Math.max(size.x, size.y);
                width = (int) (min / density);
            } else {
                width = 800;
            }
        }

        // Leaves 12px of margin on each side, so the 360 width above gives a 336px cap.
        int maxWidth = width - 24;

        // The whole script runs inside setTimeout with a 1 ms delay. The scan repeats until a pass
        // finds no GIF, because each replaced image leaves the live img collection while forEach
        // is still walking it.
        String js = "javascript:setTimeout(function() {" +
            "function replaceGif(gif) {\n" +
            "console.log(\"+++++++++++++++ replaceGif() REPLACE GIF ===\");" +

            "    var canvas = document.createElement('canvas'),\n" +
            "        context = canvas.getContext('2d'),\n" +
            "\t\t width = canvas.width = (gif.width),\n" +
            "        height = canvas.height = (gif.height);\n" +
            "\t\n" +
            "    context.drawImage(gif, 0, 0, width, height);\n" +
            "    context.font = \"20px arial\";\n" +
            "    context.fillStyle = \"white\";\n" +
            "    context.fillText(\"Click to play\", width / 2 - 52, height / 2 + 8);\n" +
            "\n" +
            "    function tGif() {\n" +
            "        gif.parentNode.insertBefore(canvas, gif);\n" +
            "        gif.parentNode.removeChild(gif);\n" +
            "        return false;\n" +
            "    }\n" +
            "\n" +
            "    function tCanvas() {\n" +
            "        canvas.parentNode.insertBefore(gif, canvas);\n" +
            "        canvas.parentNode.removeChild(canvas);\n" +
            "        return false;\n" +
            "    }\n" +
            "\n" +
            "    canvas.onclick = tCanvas;\n" +
            "    gif.onclick = tGif;\n" +
            "\n" +
            "    gif.setAttribute('data-replacegif', true);\n" +
            "\n" +
            "    tGif();\n" +
            "}\n" +
            "\n" +
            "function scanChat() {\n" +
            "\tvar images = chat.getElementsByTagName('img');\n" +
            "console.log(\"JS:IMGES LENGTH: \" + images.length);" +
            "  var gifCount = images.length;" +
            "  while (gifCount > 0) {" +

            "   gifCount = 0;" +
            "\t[].forEach.call(images, function(img) {\n" +
            "\t\t\n" +
            "\t\tvar sp = img.src.split('?')[0],\n" +
            "\t\t\text = sp.substr(-3);\n" +
            "console.log(\"-------------------- jsStopGifAutoplay() IMG: [\"+sp);" +
            "\t\tif( (ext.toLowerCase() === 'gif') && (img.getAttribute('data-replacegif') !== true) ) {\n" +
            "console.log(\"-------------------- jsStopGifAutoplay() FOUND GIF ===\");" +
            "           gifCount = gifCount + 1;" +
            "\t\t\treplaceGif(img);\n" +
            "\t\t}\n" +
            "\t\t\n" +
            "\t});\n" +
            "  }\n" +
            "}\n" +
            "\n" +
            "var chat = document.getElementById('content_div');\n" +
            "scanChat();\n"+
        ((!InoReaderApp.isTablet && !InoReaderApp.isKindleFire() && InoReaderApp.settings.isExpandImages()) ?
                " el = chat.getElementsByTagName('canvas');" +
                    "  for (var i = 0; i < el.length; i++ ) {" +
                    "   if (el[i].width >= "+width+") {" +
                    "     el[i].style.maxWidth = '"+width+"px';" +
                    "     el[i].style.height = 'auto';" +
                    "     el[i].style.marginLeft = '-12px';" +
                    "   } else {" +
                    "      el[i].style.maxWidth = '" + maxWidth + "px';" +
                    "     el[i].style.height = 'auto';" +
                    "     el[i].style.marginLeft = '0px';" +
                    "   } }"
                :
                " el = chat.getElementsByTagName('canvas');" +
                    "  for (var i = 0; i < el.length; i++ ) {" +
                    " el[i].style.maxWidth = '" + maxWidth + "px';" +
                    " el[i].style.height = 'auto';" +
                    "   }"
        ) +
            "console.log(\"=== jsStopGifAutoplay() END ===\");" +
            "}, 1);";
        // Uses loadUrl with a javascript: URL, so the script runs in the page that is already
        // loaded.
        if (htmlContent != null)
            htmlContent.loadUrl(js);
    }


    /**
     * Pushes the page content down by margin_px. It does nothing if the page has no TopMarginDiv
     * element or the WebView is not set.
     */
    void jsTopMargin(int margin_px)
    {
        String js = "javascript:setTimeout(function() {"
                + "var topMarginDiv = document.getElementById('TopMarginDiv'); "
                + "if (topMarginDiv != null) { topMarginDiv.style.marginTop='" + margin_px + "px'; }"
                + "}, 1);";
                if (htmlContent != null)
                    htmlContent.loadUrl(js);
    }

    /**
     * Builds the social bar and the comment list for the article at index as one HTML string. The
     * inline onclick handlers call the page's JSAction object to like, comment on or broadcast the
     * article.
     */
    String loadCommentBody(int index)
    {
        String ret = "";
        // Both calls run before the comment list is read, so the loop below sees the list as they
        // leave it.
        getParentName(index);
        arrangeComments(index);

        String commentDiv = "";
        // A comment with children is wrapped in its own div, with the root first and each child
        // after it in list order. A comment without children is rendered through
        // generateSingleComment.
        for (int i = 0; i < InoReaderApp.dataManager.mListInoArticles.get(index).inoComments.size(); i++)
        {
            if(InoReaderApp.dataManager.mListInoArticles.get(index).inoComments.get(i).childComments.size() > 0)
            {
                // first parent comment and its child comments
                commentDiv = commentDiv + "<div>";
                String single_comment = generateRootComment(InoReaderApp.dataManager.mListInoArticles.get(index).inoComments.get(i));
                for (int j = 0; j < InoReaderApp.dataManager.mListInoArticles.get(index).inoComments.get(i).childComments.size(); j++)
                {
                    single_comment = single_comment + generateChildComment(InoReaderApp.dataManager.mListInoArticles.get(index).inoComments.get(i).childComments.get(j));
                }
                commentDiv = commentDiv + single_comment;
                commentDiv = commentDiv + "</div>";
            }
            else
            {
                commentDiv = commentDiv + generateSingleComment(InoReaderApp.dataManager.mListInoArticles.get(index).inoComments.get(i));
            }
        }

        // Picks the drawable suffix for the current theme: 0 light, 1 dark, 2 black, and any other
        // value falls back to aqua.
        String theme = "";
        switch (Colors.currentTheme)
        {
            case 0:
                theme = "_light.png;";
                break;
            case 1:
                theme = "_dark.png;";
                break;
            case 2:
                theme = "_black.png;";
                break;
            default:
                theme = "_aqua.png;";
                break;
        }

        String like_button = "";
        // Highlights the like button only when category_liked is exactly 1. The broadcast button
        // below follows the same rule with category_broadcasted.
        if (InoReaderApp.dataManager.mListInoArticles.get(index).category_liked == 1)
        {
            like_button = "style='float: left; background-color: " + Colors.button_high[Colors.currentTheme] + ";'";
        }
        else
        {
            like_button = "style='float: left;'";
        }

        String broadcast_button = "";
        if (InoReaderApp.dataManager.mListInoArticles.get(index).category_broadcasted == 1)
        {
            broadcast_button = "style='background-color: " + Colors.button_high[Colors.currentTheme] + ";'";
        }
        else
        {
            broadcast_button = "";
        }

        // The likes counter is hidden for a count of zero or less.
        String likes_circle = "";
        if (InoReaderApp.dataManager.mListInoArticles.get(index).likesCount > 0)
        {
            likes_circle = "";
        }
        else
        {
            likes_circle = "hiddenDiv";
        }

        // Visibility depends on the size of the loaded comment list, but the number shown is
        // commentsCount, so the two can differ.
        String comments_circle = "";
        if (InoReaderApp.dataManager.mListInoArticles.get(index).inoComments.size() > 0)
        {
            comments_circle = "";
        }
        else
        {
            comments_circle = "hiddenDiv";
        }

        // The comment header, the thread and the "Add a comment..." bar are emitted only when at
        // least one comment is loaded. Otherwise only the three-button bar appears.
        ret = "<div id='comment_div' style=''>"
        + "<div style='height: 62px;width:100%; padding-top:8px; padding-bottom:8px; background-color:" + Colors.backg_inside[Colors.currentTheme] + ";'><div "
        + "style='height:44px;width:60%;margin-left:20%;display: inline-block;background-color:" + Colors.backg_inside[Colors.currentTheme] + ";'>"
        + "<div style='float: left;'><div class='newButton highBigButton' onclick='JSAction.likeArticle()'" + like_button + " id='art_like_button'><img class=buttIco src='file:///android_res/drawable/social_like" + theme + "' alt='Inoreader.com'></div>"
        + "<span  id='art_likes' class='circle " + likes_circle + "' style='margin-top: 14px;'" + " ><span style='color:" + Colors.soc_button[Colors.currentTheme] + "'>" + InoReaderApp.dataManager.mListInoArticles.get(index).likesCount + "</span></span></div>"
        + "<div style='display:inline-block; position:absolute; left: 50%; margin-left: -16px;'><div "
        + "style='float: left;' "
        + "class='newButton highBigButton' onclick='JSAction.commentDialog(0,0)'>"
        + "<img class=buttIco src='file:///android_res/drawable/social_comment" + theme + "' alt='Inoreader.com'>"
        + "</div><span class='circle  " + comments_circle + "' style='margin-top: 14px;'><span style=' color:" + Colors.soc_button[Colors.currentTheme] + "'>" + InoReaderApp.dataManager.mListInoArticles.get(index).commentsCount + "</span></span>"
        + "</div>"
        + "<div style='float: right;'><div class='newButton highBigButton' onclick='JSAction.broadcastArt()' " + broadcast_button + "><img class=buttIco src='file:///android_res/drawable/social_broadcast" + theme + "' alt='Inoreader.com'></div></div>"
        + "</div>"
        + "</div>"
        + ((InoReaderApp.dataManager.mListInoArticles.get(index).inoComments.size() > 0) ? "<div style='height: auto;width: 100%;text-align: center; margin:0;margin-top:0px;padding-top:0px;padding-bottom:20px;background-color:" + Colors.backg_inside[Colors.currentTheme] + ";'><p style='float:left; font-weight: bold;margin-left: 20px;color:" + Colors.soc_real_name[Colors.currentTheme] + "'>" + InoReaderApp.dataManager.mListInoArticles.get(index).commentsCount + " " + getActivity().getResources().getString(NPFog.d(2078520670)) + "</p>" + commentDiv + "</div>" : "")
        + ((InoReaderApp.dataManager.mListInoArticles.get(index).inoComments.size() > 0) ? "<div style='height:44px;width:100%;text-align:center; margin-top:0px; display: inline-block;background-color: " + Colors.comment_button_backg[Colors.currentTheme] + ";' onclick='JSAction.commentDialog(0,0)'>"
        + "<div style='height:28px;width:96%;margin:0 auto; margin-top:8px;margin-left: 2%; text-align:left;display: inline-block;border-radius: 6px; background-color:" + Colors.fake_reply_inside[Colors.currentTheme] + ";'>"
        + "<span style='font-size: 14sp;color:" + Colors.soc_button[Colors.currentTheme] + ";line-height: 29px;margin-left: 14px;'>Add a comment...</span></div>"
        + "</div>" : "")
        + "</div>";

        return ret;
    }


    /**
     * Does nothing until htmlContent exists. It regenerates html_data each time, so changes to the
     * article data show up on every reload.
     */
    public void loadHtmlData()
    {
        if(htmlContent==null)
        {
            return;
        }

        try
        {
            html_data = GetHtmlContent(art_index);

            // For fonts other than sans-serif, the base URL is the app asset folder, so relative
            // references in the generated page resolve there.
            if (fontContent.equals("sans-serif"))
                this.htmlContent.loadDataWithBaseURL(null, html_data, "text/html", "UTF-8", "");
            else
                this.htmlContent.loadDataWithBaseURL("file:///android_asset/", html_data, "text/html", "UTF-8", "");
        }
        catch (Exception e)
        {
            // Load failures are only logged, and the WebView keeps whatever it showed before.
            Log.e("INOREADER", "htmlContent.loadDataWithBaseURL exception: " + e.toString());
        }

    }

    /**
     * Rewrites the h2 elements marked data-inoreader-enrich in the article at
     * dataManager.article_idx, not art_index. The index is bounds-checked, but htmlContent is used
     * without a null check.
     */
    public void monitorWebpage()
    {
        // Skips the whole rewrite for a negative index or one past the end of the list, so no list
        // access can fail here.
        if(InoReaderApp.dataManager.article_idx >= 0 && InoReaderApp.dataManager.article_idx < InoReaderApp.dataManager.mListInoArticles.size())
        {
            String canonical = InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).canonical;
            // keep the link inside the quoted script string and the href attribute
            if (canonical != null)
                canonical = canonical.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "&quot;");
            // The data attribute is split on commas. Its first token picks the layout: change_h1
            // shows a percentage box using the second token plus a link, change_h1_text shows an
            // icon before the heading, and initial_article_heading only restyles it. Any other
            // token leaves the element untouched.
            String js = "var el = document.querySelectorAll('h2[data-inoreader-enrich]');" +
            "if(el.length > 0){" +
            "for(var i = 0; i < el.length; i++){" +
            "var data = el[i].dataset.inoreaderEnrich;" +
            "var data_spl = data.split(/,/);" +
            "var html = '';" +
            "if(data_spl[0] == 'change_h1'){" +
            "html = '<div class=\"diff_container\"><div class=\"diff_heading\">Inoreader has detected a change in the area you selected.</div>" +
            "<div style=\"float: right;\"><a href=\"" + canonical + "\"><img class=\"diff_data_difficon\" src=\"file:///android_res/drawable/external_link.png\"></a></div>" +
            "<div class=\"diff_data\"><div class=\"diff_data_icon\"><img style=\"width:42px;height:42px;\" src=\"file:///android_res/drawable/change_detected_" + ((Colors.currentTheme == 0) ? "light" : "dark" ) + ".png\"></div>" +
            "<div class=\"diff_data_text\"><div class=\"diff_data_diff\">' + data_spl[1] + '%</div>" +
            "<div class=\"diff_data_difftext graylink\">Difference</div></div></div></div>';" +
            "}else if(data_spl[0] == 'change_h1_text'){" +
            "html = '<div class=\"diff_container diff_heading\"><img class=\"diff_icon_text\" " +
                    "src=\"file:///android_res/drawable/text_change_detected_" + (Colors.currentTheme == 0 ? "light" : "dark") + ".png\"> ' + el[i].innerHTML + '</div>';" +
            "}else if(data_spl[0] == 'initial_article_heading'){" +
            "html = '<div class=\"diff_container diff_heading\">' + el[i].innerHTML + '</div>';" +
            "}" +
            "if(html != ''){" +
            "el[i].outerHTML = html;" +
            "}" +
            "}" +
            "}";

            // The script's result is ignored, so the empty callback only satisfies the API.
            htmlContent.evaluateJavascript(js, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                }
            });
        }
    }

    /**
     * Updates the orientation, then schedules the zoom backstop 150 ms later, once the WebView has
     * had time to relayout.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        Log.i("INOREADER", "=== ContentFragment onConfigurationChanged");
        setOrientation(newConfig.orientation);
        if(htmlContent!=null)
        {
            rotated = true;
            // Cancels any scale correction that is still pending, so it cannot zoom on top of the
            // backstop.
            if(correctScaleRunnable!=null) htmlContent.removeCallbacks(correctScaleRunnable);
            rotationBackstopTries = 0;
            if(rotationBackstop == null)
            {
                rotationBackstop = new Runnable() {
                    @Override
                    public void run() {
                        // Stops if another path already cleared rotated or the fragment has lost
                        // its view or activity.
                        if(!rotated || htmlContent==null || getActivity()==null) {
                            return;
                        }
                        try {
                            // Divides the density by the current WebView scale. Density 3 with
                            // scale 2.4 gives 1.25, and zoomBy(1.25) brings the scale back to 3.
                            float scale = getActivity().getResources().getDisplayMetrics().density / htmlContent.getScale();
                            // Simple detection: if scale is significantly different from 1.0, zoom is applied
                            float scaleMismatch = Math.abs(scale - 1.0f);
                            // Ratios within 1% of 1.0 count as matching, so small float noise
                            // triggers no zoom.
                            if(scaleMismatch > 0.01f)
                            {
                                rotated = false;
                                if(correctScaleRunnable != null) htmlContent.removeCallbacks(correctScaleRunnable);
                                htmlContent.zoomBy(scale);
                            }
                            else
                            {
                                // With no mismatch yet, it checks again every 150 ms, for at most
                                // six runs in total (about 900 ms), then gives up.
                                rotationBackstopTries++;
                                if(rotationBackstopTries < 6)
                                {
                                    htmlContent.postDelayed(rotationBackstop, 150);
                                }
                                else
                                {
                                    rotated = false;
                                }
                            }
                        } catch(Exception e) {
                            Log.e("INOREADER", "EXCEPTION 3: " + e.toString());
                            rotated = false;
                        }
                    }
                };
            }
            // Removing first keeps rapid rotations from stacking several backstop chains.
            htmlContent.removeCallbacks(rotationBackstop);
            htmlContent.postDelayed(rotationBackstop, 150);
        }
    }


    /**
     * art_index must be assigned before this runs, because the cached visual flag and HTML come
     * from that index.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Log.i("BBB", "ContentFragment onCreate");

        super.onCreate(savedInstanceState);

        // Both orientations currently read the same dimension resource.
        if(InoReaderApp.getScreenOrientation(getActivity()) == Configuration.ORIENTATION_PORTRAIT)
        {
            dp = (int) getResources().getDimension(2131099798);
        } else {
            dp = (int) getResources().getDimension(2131099798);
        }

        // pageActivity stays null when the host is any other activity, so its users must allow for
        // that.
        if(getActivity() instanceof PageActivity)
        {
            pageActivity = (PageActivity) getActivity();
        }

        // Out-of-range indices leave visual and html_data unset, rather than throwing from the
        // list access.
        if(art_index >= 0 && art_index < InoReaderApp.dataManager.mListInoArticles.size())
        {
            visual = InoReaderApp.dataManager.mListInoArticles.get(art_index).visual;
            html_data = GetHtmlContent(art_index);
        }
    }
}
