/*
 * Builds the complete HTML page for one article from the shared data manager's article list, for
 * display in a web view. The field initializers read font sizes and faces from the current
 * settings once, when the fragment instance is created. GetHtmlContent combines that article,
 * theme colours from Colors.currentTheme, and window and display state from the attached activity.
 * It concatenates a header, a meta line, a popularity row, a translation link, the article body,
 * enclosures, a stylesheet and inline scripts into one string. htmlAttr and jsString escape
 * article values before they go into HTML attributes or a JavaScript string literal.
 */
package com.obroto.inoreader.fragments;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import androidx.fragment.app.Fragment;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.DataManager;
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.inotypes.InoEnclosure;
import com.obroto.inoreader.inotypes.InoFeedArticle;
import com.obroto.inoreader.utils.Log;
import com.obroto.inoreader.utils.UIutils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import np.NPFog;

/**
 * Display.getSize, Display.getWidth/getHeight and getSystemUiVisibility are deprecated platform
 * calls, and this annotation silences their warnings.
 */
@SuppressWarnings("deprecation")
public class ContentFrameFragment extends Fragment {
    /**
     * The four metrics are looked up by the current text size setting key when the fragment is
     * constructed, so changing the setting later doesn't alter an existing instance.
     */
    int sizeTitle = InoReaderApp.dataManager.fontSizes.get(InoReaderApp.settings.GetTextSize()).sizeTitle;
    int sizeSubtitle = InoReaderApp.dataManager.fontSizes.get(InoReaderApp.settings.GetTextSize()).sizeSubtitle;
    int sizeBody = InoReaderApp.dataManager.fontSizes.get(InoReaderApp.settings.GetTextSize()).sizeBody;
    /**
     * Written unitless into the CSS line-height of the article body, so it acts as a multiplier of
     * the body font size.
     */
    float lineHeight = InoReaderApp.dataManager.fontSizes.get(InoReaderApp.settings.GetTextSize()).lineHeight;

    /**
     * Title and subtitle families are fixed CSS generic names; only the body face comes from user
     * settings.
     */
    String fontTitle = "sans-serif-medium";
    String fontSubtitle = "sans-serif";
    String fontContent = InoReaderApp.settings.GetFontFace();

    /**
     * May be null; when set, its topBar height is used as the minimum height of the header image,
     * otherwise 0 is used.
     */
    PageFragment pageFragment;

    /**
     * String.valueOf turns a null argument into the text "null" instead of throwing; htmlEncode
     * then escapes &, <, >, and both quote kinds, so "a&b" becomes "a&amp;b" and the result is
     * safe inside a quoted attribute.
     */
    private static String htmlAttr(String value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    private static String jsString(String value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            if (c < 0x20 || c == '"' || c == '\'' || c == '\\' || c == '<' || c == '>' || c == '&' || c == 0x2028 || c == 0x2029) {
                sb.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Builds the full HTML page shown for the article at the given index:
     * header, meta line, popularity indicator, translation link, enclosures and the page stylesheet.
     */
    public String GetHtmlContent(int index){
        // Returned unchanged when the article is hidden or when anything in the try block throws.
        String htmlContet = "";
        // A negative visual value yields an empty page. This lookup runs before the try block, so
        // an out-of-range index throws to the caller rather than being logged.
        if(InoReaderApp.dataManager.mListInoArticles.get(index).visual < 0){
            return htmlContet;
        }
        try {
            InoFeedArticle feedArticle = InoReaderApp.dataManager.mListInoArticles.get(index);
            // Both calls go through getActivity(); on a detached fragment that is null, and the
            // resulting exception is caught below, producing an empty string.
            Display  display = getActivity().getWindowManager().getDefaultDisplay();
            float scale = getActivity().getResources().getDisplayMetrics().density;
            final int width, height;

            Point size = new Point();
            // getSize fills the point with the usable display width and height in pixels.
            display.getSize(size);
            width = size.x;
            height = size.y;
            int cut;
            if(InoReaderApp.getScreenOrientation(getActivity())== 1){
                cut = Math.min(width, height);
            }else if(!InoReaderApp.isTablet || InoReaderApp.isKindleFire()){
                cut = Math.max(width, height);
            }

            // fromHtml turns markup and entities in the title and author into plain text, and
            // htmlEncode then re-escapes it, so tags in a feed title show as text instead of being
            // rendered.
            String articleTitle = TextUtils.htmlEncode(fromHtml(feedArticle.title).toString());
            String articleAuthor = TextUtils.htmlEncode(fromHtml(feedArticle.author).toString());
            // timestampUsec is in microseconds and Date wants milliseconds, so dividing by 1000
            // turns 1,500,000,000,000,000 µs into 1,500,000,000,000 ms.
            Date date = new Date((long)(feedArticle.timestampUsec / 1000.0));
            // The pattern yields a 16-character year-month-day hour:minute string; a new formatter
            // is created on each call and given the device's default time zone.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            TimeZone tz = TimeZone.getDefault();
            format.setTimeZone(tz);
            String formatted = format.format(date);
            String colorTitle, colorAutor, colorSubtitle, colorText, colorEncHeader, colorLink, htmlBack, accentColor, highlightFade;

            // Every colour array is indexed by Colors.currentTheme. The subtitle reuses the author
            // colour array, so both meta lines share a colour.
            colorTitle = Colors.colorContentTitle[Colors.currentTheme];
            colorAutor = Colors.colorContentAutor[Colors.currentTheme];
            colorSubtitle = Colors.colorContentAutor[Colors.currentTheme];

            colorText = Colors.colorContentFont[Colors.currentTheme];
            colorEncHeader = Colors.enclosureTitleColor[Colors.currentTheme];
            colorLink = Colors.linkColor[Colors.currentTheme];
            double pictureOpacity = Colors.picture_opacity[Colors.currentTheme];

            String css = "";

            // Picks theme-dependent page fragments from the settings theme value: 1 and 2 get dark
            // colours and an extra body style, and any other value falls to the light default
            // without extra CSS. htmlBack is the same in all three branches: it closes head and
            // opens body with the theme link colour for normal, visited and active links.
            switch(InoReaderApp.settings.GetTheme()){
                case 1:
                    // A suffix appended to "attachment" to form the drawable file name of the
                    // enclosure icon further down.
                    accentColor = "_dark.png;";
                    htmlBack = "</head><body link='" + colorLink + "' vlink='" + colorLink + "' alink='" + colorLink + "'>";
                    // The body of the yellow-fade keyframes: the starting highlight colour and the
                    // 100% end colour, which are spliced after "0% " in the stylesheet.
                    highlightFade = "{background: #57544B;}100% {background: black;}";
                    css = "<style type='text/css'>body{color: #eee;}</style>";
                    break;
                case 2:
                    accentColor = "_black.png;";
                    htmlBack = "</head><body link='" + colorLink + "' vlink='" + colorLink + "' alink='" + colorLink + "'>";
                    highlightFade = "{background: #57544B;}100% {background: black;}";
                    css = "<style type='text/css'>body{color: #ccc; background-color: #000;}</style>";
                    break;
                default:
                    accentColor = "_light.png;";
                    htmlBack  = "</head><body link='" + colorLink + "' vlink='" + colorLink + "' alink='" + colorLink + "'>";
                    highlightFade = "{background: #FFFF99;}100% {background: white;}";
            }

            // Font sizes are converted to strings and used as px values in inline styles.
            String sizeT = Integer.toString(sizeTitle);
            String sizeSt = Integer.toString(sizeSubtitle);
            String sizeB = Integer.toString(sizeBody);

            // Opens a div carrying the article's text direction. In the regular layout it wraps
            // the header and the title and is closed by the "</div>" right after the title
            // paragraph.
            String parts = "<div dir='" + htmlAttr(feedArticle.direction) + "'>";
            String htmlTitle;
            // Smaller top margin when the status bar is hidden
            if ((getActivity().getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                htmlTitle = "<div id='TopMarginDiv' style=\"margin-top:70px;\"></div>";
            }else{
                htmlTitle = "<div id='TopMarginDiv' style=\"margin-top:20px;\"></div>";
            }
            // The enhanced layout with a non-empty card image replaces the plain top-margin spacer
            // with a linked image header under a gradient overlay. Otherwise the spacer is kept,
            // placed inside the direction div.
            if(feedArticle.enhancedLayout && feedArticle.cardImageUrl != null && feedArticle.cardImageUrl.length() > 0){
                // For non-professional users whose article has bit 0 of flags clear, the remote
                // card image URL is used as is, with no local or proxied substitute.
                if(!InoReaderApp.dataManager.isProfessionalUser() && (feedArticle.flags & 1) == 0) {
                    // min-height converts the top bar height from device pixels to CSS pixels by
                    // dividing by density; a 168 px bar at density 3.0 gives 56px. The negative
                    // z-index keeps the image behind later content.
                    htmlTitle = parts + "<div class='pickgradient' id='TopImageGradientDiv'> <a href=\"" + htmlAttr(feedArticle.canonical) + "\"> <img id='TopImage' src=\"" + htmlAttr(feedArticle.cardImageUrl) + "\" style='position:relative; z-index:-1; display:block;  min-height: " + (pageFragment != null ? (int)(pageFragment.topBar.getHeight() / getActivity().getResources().getDisplayMetrics().density) : 0) + "px;'> </a> </div>";
                }else{
                    String url = feedArticle.cardImageUrl;
                    // With bit 0 set, the app files directory is checked for a folder named after
                    // the article id. If it exists, src points at its art_card_image file;
                    // otherwise the remote URL stays.
                    if ((feedArticle.flags & 1) != 0) {
                        File sdCard = InoReaderApp.appContext.getFilesDir();
                        File dir = new File(sdCard, "/InoReader/" + Long.toString(feedArticle.id));
                        if(dir.exists() && dir.isDirectory())
                            url = "file://" + dir.getAbsolutePath() + "/art_card_image";
                    }else{
                        // When the user's imageProxyEnabled is "1", the card URL is rewritten
                        // through encodeImageUrlCamo before use.
                        if(InoReaderApp.dataManager.userInfo != null && InoReaderApp.dataManager.userInfo.imageProxyEnabled.equals("1"))
                            url = DataManager.encodeImageUrlCamo(feedArticle.cardImageUrl, 0);
                    }
                    // src may be local, proxied or the original; data-original-src always keeps
                    // the unmodified card image URL next to it.
                    htmlTitle = parts + "<div class='pickgradient' id='TopImageGradientDiv'> <a href=\"" + htmlAttr(feedArticle.canonical) + "\"> <img id='TopImage' src=\"" + htmlAttr(url) + "\" data-original-src=\"" +  htmlAttr(feedArticle.cardImageUrl) + "\" style='position:relative; z-index:-1; display:block;  min-height: " + (pageFragment != null ? (int)(pageFragment.topBar.getHeight() / getActivity().getResources().getDisplayMetrics().density) : 0) + "px;'> </a> </div>";
                }
            }else
            {
                htmlTitle = parts + htmlTitle;
            }

            String htmlTopContet = "";
            // Regular articles get a title paragraph linking to the canonical URL, followed by an
            // opened subtitle paragraph. The localized prefix and author name are added only when
            // the author text is non-empty.
            if(!feedArticle.articleType.equals("microblog")) {
                htmlTopContet = htmlTitle + "<p style='margin-top: 8px; padding-left: 0px;padding-right: 0px; font-family:" + fontTitle + "; fomt-weight:500; font-size:" + sizeT + "px;'><a  href='" + htmlAttr(feedArticle.canonical) + "' target='_blank' style='text-decoration:none;color:" + colorTitle + "'>" + articleTitle + "</a></p></div><p style='padding-top: 0px; padding-left: 0px; padding-right: 0px; margin-top:-10; color:" + colorSubtitle + "; font-family:" + fontSubtitle + "; font-size:" + sizeSt + "px;'> ";
                if (!articleAuthor.equals(""))
                    htmlTopContet = htmlTopContet + " " + getActivity().getResources().getString(NPFog.d(2078521051)) + " " + articleAuthor + "</p>";
            }else{
                // Microblog posts show a floated avatar linking to the author, with the author
                // name in title style in place of an article title, indented 52px to clear the
                // avatar.
                htmlTopContet = htmlTitle + "<div style='overflow:auto;padding-bottom:8px;'><p style='float: left;'><a href='" + htmlAttr(feedArticle.authorLink) + "'><img class='avatarIco' src='" + htmlAttr(feedArticle.authorPicture) + "' ></a></p><div style='padding-left: 52px;'>" +
                        "<p style='margin-left: 0px; margin-top: 16px; font-family:" + fontTitle + "; fomt-weight:500; font-size:" + sizeT + "px;'><a  href='" + htmlAttr(feedArticle.canonical) + "' target='_blank' style='text-decoration:none;color:" + colorTitle + "'>" + articleAuthor + "</a></p>";
                // The handle is shown with an "@" prefix, after the same fromHtml-then-encode
                // treatment as the title.
                if(!feedArticle.authorHandle.isEmpty())
                    htmlTopContet = htmlTopContet + "<p style='margin-left: 0px; margin-top: -20px; font-family:" + fontSubtitle + "; fomt-weight:500; font-size:" + sizeSt + "px;'><a  href='" + htmlAttr(feedArticle.canonical) + "' target='_blank' style='text-decoration:none;color:" + colorAutor + "'>@" + TextUtils.htmlEncode(fromHtml(feedArticle.authorHandle).toString()) +  "</a></p>";
                htmlTopContet = htmlTopContet + "</div></div>";
            }

            String scoreIcon = null;
            // The popularity row appears only when the indicator setting is non-zero and the score
            // is positive. It puts source title and date on the left and the abbreviated score
            // plus an icon on the right.
            if(InoReaderApp.settings.GetPopularityIndicator() != 0 && feedArticle.score > 0) {
                String scr = UIutils.getIntAbbreviated(feedArticle.score);
                htmlTopContet += "<div style='overflow:auto; padding-top: 0px; padding-left: 0px; padding-right: 0px; margin-top:-10;'>";
                htmlTopContet += "<div style='float:left; margin-top:-10;'>";
                htmlTopContet += "<p style='float:left; color:" + colorAutor + "; font-family:" + fontSubtitle + "; font-size:" + sizeSt + "px;'>" + htmlAttr(feedArticle.origin_title) + " / " + formatted + "</p>";
                htmlTopContet += "</div>";
                htmlTopContet += "<div style='float:right; margin-top:-10;'>";
                htmlTopContet += "<p style='float:left; padding-right: 3px; color:" + colorAutor + "; font-family:" + fontSubtitle + "; font-size:" + sizeSt + "px;'>" + scr + "</p>";

                // Maps the four known scoreIcon values to theme-specific drawable names; any other
                // value leaves scoreIcon null and no icon is added.
                if(feedArticle.scoreIcon.equals("gray"))
                    scoreIcon = Colors.iconTrendingGrey[Colors.currentTheme];
                else if(feedArticle.scoreIcon.equals("orange"))
                    scoreIcon = Colors.iconTrendingOrange[Colors.currentTheme];
                else if(feedArticle.scoreIcon.equals("red"))
                    scoreIcon = Colors.iconTrendingRed[Colors.currentTheme];
                else if(feedArticle.scoreIcon.equals("fire"))
                    scoreIcon = Colors.iconHot[Colors.currentTheme];

                if(scoreIcon != null)
                    htmlTopContet += "<img class='magicIco' style='float:right;' src='file:///android_res/drawable/" + scoreIcon + "'>";
                htmlTopContet += "</div>";
                htmlTopContet += "</div>";
            }

            // The exact negation of the popularity condition above, so each page gets exactly one
            // source-and-date line: inside the popularity row or as this plain paragraph.
            if(!(InoReaderApp.settings.GetPopularityIndicator() != 0 && feedArticle.score > 0))
                htmlTopContet += "<p style='padding-top: 0px; padding-left: 0px; padding-right: 0px; margin-top:-10; color:" + colorSubtitle + "; font-family:" + fontSubtitle + "; font-size:" + sizeSt + "px;'>" + htmlAttr(feedArticle.origin_title) + " / " + formatted + "</p>";

            // The target language is the user's articleTranslateTo when it is non-empty, else the
            // app language. The source language is passed only when articleTranslations is 1, and
            // is otherwise empty.
            String trLang = (InoReaderApp.dataManager.userInfo != null && !InoReaderApp.dataManager.userInfo.articleTranslateTo.isEmpty()) ? InoReaderApp.dataManager.userInfo.articleTranslateTo : InoReaderApp.dataManager.GetInoLang();
            String trFrom = (InoReaderApp.dataManager.userInfo != null && InoReaderApp.dataManager.userInfo.articleTranslations == 1) ? InoReaderApp.dataManager.userInfo.articleTranslateFrom : "";
            // The translation link needs a logged-in user with translations enabled (non-zero) and
            // an article that canBeTranslatedToLang accepts for that language pair.
            if(InoReaderApp.dataManager != null && InoReaderApp.dataManager.isLogged() && InoReaderApp.dataManager.userInfo != null && InoReaderApp.dataManager.userInfo.articleTranslations != 0 && feedArticle.canBeTranslatedToLang(trLang, trFrom)) {
                String msg;
                // Status 0 shows an underlined prompt and status 1 a plain message. Any other
                // status shows a message formatted with translationLang, followed by an underlined
                // action.
                if(feedArticle.translationStatus == 0){
                    msg = "<u>" + getResources().getString(NPFog.d(2078520259)) + "</u>";
                }else if(feedArticle.translationStatus == 1){
                    msg = getResources().getString(NPFog.d(2078520257));
                }else{
                    msg = String.format(getResources().getString(NPFog.d(2078520258)), feedArticle.translationLang) + " <u>" + getResources().getString(NPFog.d(2078520188)) + "</u>";
                }
                htmlTopContet += "<div dir='" + htmlAttr(feedArticle.direction) + "'>";
                // The link carries a fixed href and the id InoTranslateLink instead of a real page
                // address, and uses the author colour without underline apart from the u tags in
                // msg.
                htmlTopContet += "<p style='padding-left: 0px;padding-right: 0px; margin-top:4; font-family:" + fontSubtitle + "; font-size:" + sizeSt + "px;'><a id='InoTranslateLink' href='http://ino_translate/article' target='_blank' style='text-decoration:none; color:" + colorAutor + "'>" + msg + "</a></p>";
                htmlTopContet += "</div>";
            }

            // feedArticle.content is inserted without encoding because it is the article's own
            // HTML. Colour, line height, body font and text direction are applied on the wrapping
            // div.
            htmlTopContet = htmlTopContet + "<div id='article_content_div' style='color:" + colorText + ";padding-left: 0px; padding-right: 0px; word-wrap: break-word; line-height: " + Float.toString(lineHeight) + "; font-family:" + fontContent + "; font-size: " + sizeB + "px' dir='" + htmlAttr(feedArticle.direction) + "'>" + feedArticle.content;
            htmlTopContet = htmlTopContet + "</div>";

            // The first image enclosure not already in the content is shown inline; the rest are listed below
            String selectedImage = "";
            // Counts enclosures to be listed; at most one image enclosure is promoted to an inline
            // picture instead.
            int enclosureImages = 0;
            for (InoEnclosure enclosure : feedArticle.enclosure) {
                // parsedImg entries are ignored entirely, both here and in the listing loop.
                if (enclosure.type.equals("parsedImg")){

                }else{
                    // The extension is the text from the last dot on, and the comparison is
                    // case-sensitive, so ".JPG" isn't treated as an image and gets counted for the
                    // list.
                    String ext = enclosure.href.substring(enclosure.href.lastIndexOf("."));
                    // The first image enclosure whose href doesn't already appear in the content
                    // is selected. With enclosures a.png (not in content), b.mp3 and c.jpg, a.png
                    // is selected and enclosureImages ends at 2.
                    if(selectedImage.isEmpty()
                            && ext != null
                            && (ext.equals(".jpg")
                                || ext.equals(".jpeg")
                                || ext.equals(".gif")
                                || ext.equals(".png")
                            )
                        && !feedArticle.content.contains(enclosure.href))
                    {
                        selectedImage = enclosure.href;
                    }else{
                        enclosureImages++;
                    }
                }
            }

            // The selected image is shown inline only without the enhanced layout; with it, the
            // image is neither shown nor listed.
            if(!feedArticle.enhancedLayout && !selectedImage.isEmpty()){
                htmlTopContet += "<div style='padding-left: 0px;padding-right: 0px;'>";
                htmlTopContet += "<p><a href='" + htmlAttr(selectedImage) + "'><img src='" + htmlAttr(selectedImage) + "'></a></p>";
                htmlTopContet += "</div>";
            }

            // The list header is a fixed English word, and every entry gets an attachment icon
            // plus a link to its href.
            if(enclosureImages > 0) {
                htmlTopContet += "<div style='padding-left: 4px;padding-right: 4px;'>";
                htmlTopContet += "<p style='font-family:" + fontTitle + "; font-weight: 500; font-size: 14px; color:" + colorEncHeader + ";font-size:" + sizeSt + "px;'> ";
                htmlTopContet += "Enclosures" + " </p>";

                for (int i = 0; i < feedArticle.enclosure.size(); i++) {
                    // Skips parsedImg entries and any enclosure whose href equals the selected
                    // inline image.
                    if(feedArticle.enclosure.get(i).type.equals("parsedImg")
                            || feedArticle.enclosure.get(i).href.equals(selectedImage)
                    ){
                    }else{
                        String enclImg = "attachment" + accentColor;

                        htmlTopContet += "<div style='margin-bottom: 16px;'>";
                        htmlTopContet += "<img style='width:16px;height:16px; vertical-align:middle; font-family:" + fontTitle + "; font-size: 12px;" + " color:" + colorAutor + ";' src='file:///android_res/drawable/" + enclImg + "'>";
                        // The visible link text is everything after the last "/": "a/b/file.mp3"
                        // shows "file.mp3", and an href without a slash shows whole because
                        // lastIndexOf returns -1 and the substring starts at 0.
                        htmlTopContet += "<a style='text-decoration:none;margin-left:8px; font-family:" + fontTitle + "; font-size: 12px; word-break:break-all;color:" + colorAutor + ";' href='" + htmlAttr(feedArticle.enclosure.get(i).href) + "'> " + TextUtils.htmlEncode(feedArticle.enclosure.get(i).href.substring(feedArticle.enclosure.get(i).href.lastIndexOf("/")+1)) + " </a></br>";
                        htmlTopContet += "</div>";
                    }
                }

                htmlTopContet += "</div>";
            }
            int imageSize = Math.min(display.getWidth(), display.getHeight());

            // Images and iframes are capped at container width, and images get the theme's picture
            // opacity. The comment and button classes style markup that later goes into the page,
            // and the yellow-fade keyframes use the theme's highlightFade. On tablets other than
            // Kindle Fire, landscape orientation caps wrapper_div at 800px and centres it.
            String styleHtml = "<style>img {max-width: 100%;opacity: " + pictureOpacity + "; width:auto; height: auto;}\n" + "iframe {max-width: 100%; width:auto; height: auto;}\n"
                    + "html,body{margin:0;padding:0;}\n" +
                    ".newButton{float:left; position:relative; font-size:14px; border-radius: 50%; width:40px; height:40px;}\n" +
                    ".smallButton{padding: 3px 6px;float:left;font-size:12px;line-height:20px;margin-top:8px;color:" + Colors.soc_button[Colors.currentTheme] + ";}\n" +
                    ".highButton:active { border-radius: 4px; background-color: " + Colors.button_high[Colors.currentTheme] + ";}\n" +
                    ".highBigButton:active { border-radius: 50%; background-color: " + Colors.button_high[Colors.currentTheme] + ";}\n" +
                    ".hiddenDiv{visibility: hidden;}\n"
                    + "div.singleComm{width:88%;text-align:left;margin-top:8px;margin-bottom:8px;padding:10px; border: 1px solid;"
                    + "border-radius: 6px;"
                    + "border-color:" + Colors.soc_border[Colors.currentTheme] + " ; display: inline-block;background-color:" + Colors.backg_inside[Colors.currentTheme] + ";}\n"
                    + "div.comment{width:88%;text-align:left;padding:8px; border-bottom: 1px solid;"
                    + "border-left: 1px solid;border-right: 1px solid;"
                    + "border-color:" + Colors.soc_border[Colors.currentTheme] + " ; display: inline-block;background-color:" + Colors.soc_child_backg[Colors.currentTheme] + ";}\n"
                    + "div.comment:last-child{border-bottom-right-radius: 6px;margin-bottom:8px; border-bottom-left-radius: 6px;}\n"
                    + "div.comment:first-child{border-top: 1px solid;margin-top:8px;border-top-right-radius: 6px; border-top-left-radius: 6px; "
                    + "background-color:" + Colors.backg_inside[Colors.currentTheme] + ";"
                    + "border-color:" + Colors.soc_border[Colors.currentTheme] + ";}\n"
                    + ".commentBody{margin-left:45px;text-align:left;padding-top:10px;font-size: 14;word-wrap: break-word;color:" + Colors.soc_comment_body[Colors.currentTheme] + ";}\n"
                    + "div.highComment{-webkit-animation: yellow-fade 2s ease-in 1;  animation: yellow-fade 2s ease-in 1;}\n"
                    + "@-webkit-keyframes yellow-fade {" +
                    "0% " + highlightFade + "}\n"
                    + ".pubIco{width:16px;height:16px;padding-left:5px;padding-bottom:5px;margin:auto;}\n"
                    + ".buttIco{width:24px;height:24px;margin:auto;position:absolute;left:8px;top:8px;}\n"
                    + ".bigAvatar{float:left;width:40px;height:40px;opacity: " + pictureOpacity + "; border-radius: 50%;}\n"
                    + ".smallAvatar{float:left;width:30px;height:30px;margin-left:10px;opacity: " + pictureOpacity + "; border-radius: 50%;}\n"
                    + ".socReply{width:16px;float:left;height:16px;opacity:0.6;}\n"
                    + ".parentName{margin-left:20px;padding-top:2px;text-align:left;padding-left:25px;font-weight: bold; font-size: 12; color:" + Colors.soc_reply_name[Colors.currentTheme] + ";}\n"
                    + ".circle{display: inline-block; padding: 1px 1px; margin-left: auto; margin-right: 1px; font-size: 12px; line-height: 1;}\n"
                    + InoReaderApp.dataManager.fontFaces +
                    ".img_caption_wrapper {margin-top:22px;padding:14px;position:relative;text-align: left;}\n" +
                    ".img_caption_title {font-weight: bold;}\n" +
                    ".img_caption_wrapper:after {content: \"\";position: absolute;top: -15px;left: 11px;border-style: solid;border-width: 0 15px 15px;display: block;width: 0;z-index: 1;}\n" +
                    ".img_caption_wrapper {background: " + Colors.html_img_caption_wrapper_bg[Colors.currentTheme] + ";color: " + Colors.html_img_caption_wrapper[Colors.currentTheme] + ";}\n" +
                    ".img_caption_wrapper:after{border-color: " + Colors.html_img_caption_wrapper_after[Colors.currentTheme] + " transparent;}\n" +
                    ".pickgradient {display:inline-block;background: -webkit-linear-gradient(top, rgba(0,0,0,0.20) 0%,rgba(218,218,218,0) 78%,rgba(255,255,255,0) 100%);}\n" +
                    "" + ((InoReaderApp.isTablet && !InoReaderApp.isKindleFire()) ?
                    (" @media all and (orientation: landscape) { #wrapper_div { width: 800px; max-width: 800px; margin: 0 auto; } }")
                    : "")
                    + "\n</style>";

            // The head holds the viewport meta tag and script functions for injecting comments,
            // scrolling to a comment and highlighting it, measuring element offsets, and adding
            // image captions; none of them runs on page load. Then come the stylesheet, theme CSS
            // and htmlBack, and the body nests wrapper_div, content and content_div around the
            // built article. The 62px bottom_spacer matches content's -62px bottom margin.
            String html = "<html style='height:100%; max-width:100%;'><head><meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=4.0, user-scalable=1'><script type='text/javascript'> function updateComments(html) {document.getElementById('comment_div').innerHTML = html;} </script><script type='text/javascript'> function getCommentY(comment_id) {document.getElementById(comment_id).scrollIntoView(false);} </script><script type='text/javascript'> function scrollToComment(comment_id) {\n" +
                    "        var element = document.getElementById(comment_id);\n" +
                    "            element.scrollIntoView();\n" +
                    "            element.className+=\' highComment\';\n" +
                    "            setTimeout(function(){\n" +
                    "                element.className=element.className.replace(/highComment/gi,\'\');\n" +
                    "            }, 2000);\n" +
                    "        }   \n"+
                    "</script>" +
                    "<script type='text/javascript'> function getOffset( el ) {\n" +
                    "    var _x = 0;\n" +
                    "    var _y = 0;\n" +
                    "    while( el && !isNaN( el.offsetLeft ) && !isNaN( el.offsetTop ) ) {\n" +
                    "        _x += el.offsetLeft - el.scrollLeft;\n" +
                    "        _y += el.offsetTop - el.scrollTop;\n" +
                    "        el = el.offsetParent;\n" +
                    "    }\n" +
                    "    return { top: _y, left: _x };\n" +
                    "}\n"+
                    "</script>\n" +
                    "<script type='text/javascript'> function makePicturesBalloon() {\n" +
                    "   var caption_sites = [\n" +
                    "       /http(s|)\\:\\/\\/(www\\.|what-if\\.|)xkcd\\.com\\//,\n" +
                    "       /http(s|)\\:\\/\\/(www\\.|)abstrusegoose\\.com\\//,\n" +
                    "       /http(s|)\\:\\/\\/(www\\.|)asofterworld\\.com\\//,\n" +
                    "       /http(s|)\\:\\/\\/(www\\.|)mrlovenstein\\.com\\//,\n" +
                    "       /http(s|)\\:\\/\\/(www\\.|)amazingsuperpowers\\.com\\//,\n" +
                    "       /http(s|)\\:\\/\\/(www\\.|)adventuresome\\.ca\\//,\n" +
                    "       /systemcomic/\n" +
                    "   ];\n" +
                    "   var article_url = \"" + jsString(feedArticle.canonical) + "\";\n" +
                    "   for(var cs in caption_sites){\n" +
                    "       if(article_url.match(caption_sites[cs])){\n" +
                    "           var contentDiv = document.getElementById('content_div');" +
                    "           if(contentDiv){\n" +
                    "               var images = contentDiv.getElementsByTagName('img');\n" +
                    "               if(images){\n" +
                    "                   for(var i = 0; i < images.length; i++){\n" +
                    "                       var img_caption = (images[i].getAttribute('title')) ? images[i].getAttribute('title') : images[i].getAttribute('alt');\n" +
                    "                       if(img_caption){\n" +
                    "                           img_caption = img_caption.replace(/&/g,'&amp');\n" +
                    "                           img_caption = img_caption.replace(/</g,'&lt');\n" +
                    "                           img_caption = img_caption.replace(/>/g,'&gt');\n" +
                    "                           img_caption = img_caption.replace(/\\n/g,'<br/>');\n" +
                    "                           var caption_html = '<div class=\"clearfix\"></div>" +
                    "<div class=\"img_caption_wrapper\">" +
                    "<div class=\"img_caption_title\">'+" +
                    "                           \"" + getResources().getString(NPFog.d(2078521153)) + "\"+'" +
                    "                          </div>" +
                    "<div class=\"img_caption_text\">' + img_caption + '</div></div>';\n" +
                    "                           if(images[i].parentElement.tagName.toLowerCase() == 'a'){\n" +
                    "                               images[i].parentElement.insertAdjacentHTML('afterend', caption_html);\n" +
                    "                           }else{\n" +
                    "                               images[i].insertAdjacentHTML('afterend', caption_html);\n" +
                    "                           }\n" +
                    "                       }\n" +
                    "                   }\n" +
                    "               }\n" +
                    "           }\n" +
                    "           break;\n" +
                    "       }\n" +
                    "   }\n" +
                    "}\n" +
                    "</script>" +
                    styleHtml + css + htmlBack +
            "<div id='wrapper_div' style='position: relative; min-height:100%; vertical-align:bottom; margin:0 auto; height:100%;'><div id='content' style='margin:0 auto -62px; min-height:100%; height:auto !important; height:100%;'>" +
                    "<div id='content_div' style='padding: 0px 12px 0px 12px;'>" +
                    htmlTopContet + "</div>" +
                    "<div id='bottom_spacer' data-system='1001' style='height:62px; width:100%;'></div>" +
                    "</div>"+
                    "</body></html>";

            // The page is assigned only after every step succeeded, so a failure part-way never
            // returns a half-built page.
            htmlContet = html;
        }catch (Exception ex) {
            // Any exception, including a null activity or missing article fields, is logged with
            // the INOREADER tag, and the method then returns the empty string.
            Log.e("INOREADER", "EXCEPTION in GetHtmlContent: " + ex.toString());
        }
        return htmlContet;
    }

}
