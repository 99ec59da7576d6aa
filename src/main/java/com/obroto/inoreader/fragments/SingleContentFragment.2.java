/*
 * Builds the complete HTML page that a web view shows for the current article,
 * InoReaderApp.dataManager.mArticle, as one string. GetHtmlContent first assembles the body: a
 * header image or top margin, title or author block, source and date line, popularity score,
 * translation link, broadcast comments, article content and enclosures. It then wraps that body in
 * a head with script helpers, a generated stylesheet and theme-dependent body attributes. Colors
 * come from the Colors arrays indexed by Colors.currentTheme, fonts from the fields below, and
 * user options from InoReaderApp.settings and dataManager.userInfo.
 */
package com.obroto.inoreader.fragments;
import android.content.res.Configuration;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import androidx.fragment.app.Fragment;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.activities.SinglePageActivity;
import com.obroto.inoreader.DataManager;
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.inotypes.InoArticleComment;
import com.obroto.inoreader.inotypes.InoEnclosure;
import com.obroto.inoreader.inotypes.InoFeedArticle;
import com.obroto.inoreader.utils.Log;
import com.obroto.inoreader.utils.UIutils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import np.NPFog;

public class SingleContentFragment extends Fragment {
    /**
     * Used only to read the top bar height for the header image's min-height; when null, the
     * min-height is 0px.
     */
    SinglePageActivity pageActivity;


    /**
     * These four values are read once, when the fragment is constructed, from the font-size table
     * entry for the current text-size setting, so later setting changes reach only new instances.
     */
    int sizeTitle = InoReaderApp.dataManager.fontSizes.get(InoReaderApp.settings.GetTextSize()).sizeTitle;
    int sizeSubtitle = InoReaderApp.dataManager.fontSizes.get(InoReaderApp.settings.GetTextSize()).sizeSubtitle;
    int sizeBody = InoReaderApp.dataManager.fontSizes.get(InoReaderApp.settings.GetTextSize()).sizeBody;
    float lineHeight = InoReaderApp.dataManager.fontSizes.get(InoReaderApp.settings.GetTextSize()).lineHeight;

    /**
     * Families are written straight into inline CSS font-family values; fontContent is the user's
     * chosen face from settings.
     */
    String fontTitle = "sans-serif-medium";
    String fontSubtitle = "sans-serif";
    String fontContent = InoReaderApp.settings.GetFontFace();
    String fontComments = "sans-serif";

    /**
     * Passes null through unchanged; otherwise TextUtils.htmlEncode replaces the HTML special
     * characters with entities, so the text renders literally inside attributes and elements.
     */
    private static String escapeHtml(String s) {
        return s == null ? null : TextUtils.htmlEncode(s);
    }

    private static String escapeJsString(String s) {
        if (s == null)
            return null;
        StringBuilder sb = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '"': sb.append("\\\""); break;
                case '\'': sb.append("\\'"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '<': sb.append("\\u003c"); break;
                case '>': sb.append("\\u003e"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Returns the full HTML document, or "" when no article is loaded or any step throws. The body
     * is built first in html, then moved aside and wrapped with the head, styles and container
     * divs.
     */
    public String GetHtmlContent(int unreadCount) {

        String html = "";
        int i;
        String link_col = "";


        // With no current article there is nothing to render, and the caller gets an empty page.
        if (InoReaderApp.dataManager.mArticle == null)
            return "";

        // Every exception inside, including a null getActivity() when the fragment is detached, is
        // logged below and turned into an empty result.
        try {
            InoFeedArticle item = InoReaderApp.dataManager.mArticle;
            // Escaped once and reused in the header image link and the title and author links.
            String canonical = escapeHtml(item.canonical);

            Display display = getActivity().getWindowManager().getDefaultDisplay();
            float density = getActivity().getResources().getDisplayMetrics().density;
            int dpWidth;
            Point size = new Point();
            display.getSize(size);

            // Portrait takes the shorter screen side and landscape the longer one. A tablet in
            // landscape matches neither branch and leaves dpWidth unassigned.
            if (InoReaderApp.getScreenOrientation(getActivity()) == Configuration.ORIENTATION_PORTRAIT) {
                dpWidth = Math.min(size.x, size.y);
            } else if (!InoReaderApp.isTablet || InoReaderApp.isKindleFire())
                dpWidth = Math.max(size.x, size.y);

            String style = "";

            String header_title = item.title;
            // Title and author are first run through fromHtml, then re-escaped, so encoded source
            // text shows as plain characters rather than as markup.
            header_title = escapeHtml(fromHtml(header_title).toString());
            String header_author = item.author;
            header_author = escapeHtml(fromHtml(header_author).toString());

            // timestampUsec is in microseconds and Date wants milliseconds, so 5,000,000 µs
            // becomes 5000 ms.
            Long dvDate = (long) (item.timestampUsec / 1000.0);

            Date dvDateObject = new Date(dvDate);
            // Shown in the device's default time zone in the yyyy-MM-dd HH:mm form, next to the
            // source title.
            SimpleDateFormat dvDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            dvDateFormat.setTimeZone(TimeZone.getDefault());
            String createdTimeFormatted = dvDateFormat.format(dvDateObject);

            // The article's text direction is applied to the header wrapper, the translation block
            // and the content div.
            String direction = " dir='" + item.direction + "'";

            String iconExt = "";

            String color_title = Colors.colorContentTitle[Colors.currentTheme];
            String color_subtitle = Colors.colorContentAutor[Colors.currentTheme];
            // color_main reuses the author color, so the author line matches the subtitle color.
            String color_main = Colors.colorContentAutor[Colors.currentTheme];
            String color_article_body = Colors.colorContentFont[Colors.currentTheme];
            String color_enclosures_title = Colors.enclosureTitleColor[Colors.currentTheme];
            link_col = Colors.linkColor[Colors.currentTheme];

            double pictures_opacity = Colors.picture_opacity[Colors.currentTheme];

            String headStyle = "";
            String headClose = "";
            String div_blink_color_day = "";

            // 1: dark theme, 2: black theme, anything else: light theme
            switch (InoReaderApp.settings.GetTheme())
            {
                case 1:
                    headStyle = "<style type='text/css'>body{color: #eee;}</style>";
                    headClose = "</head><body link='"+link_col+"' vlink='"+link_col+"' alink='"+link_col+"'>";
                    // iconExt is appended to the attachment drawable name used for each enclosure
                    // row further down.
                    iconExt = "_dark.png;";
                    div_blink_color_day = "{background: #57544B;}100% {background: black;}";
                    break;
                case 2:
                    headStyle = "<style type='text/css'>body{color: #ccc; background-color: #000;}</style>";
                    headClose = "</head><body link='"+link_col+"' vlink='"+link_col+"' alink='"+link_col+"'>";
                    iconExt = "_black.png;";
                    div_blink_color_day = "{background: #57544B;}100% {background: black;}";
                    break;
                default:
                    headClose = "</head><body link='"+link_col+"' vlink='"+link_col+"' alink='"+link_col+"'>";
                    iconExt = "_light.png;";
                    div_blink_color_day = "{background: #FFFF99;}100% {background: white;}";
                    break;
            }


            String size_title = Integer.toString(sizeTitle);
            String size_subtitle = Integer.toString(sizeSubtitle);
            String size_body = Integer.toString(sizeBody);

            // Opens a direction-aware wrapper for the header; the non-microblog branch closes it
            // after the title.
            html += "<div"+direction+">";

            int topMargin = 0;

            // The hero image is used only in enhanced layout with a non-empty cardImageUrl;
            // otherwise a plain top margin is added.
            if (item.enhancedLayout && (item.cardImageUrl != null) && item.cardImageUrl.length()>0) {

                // For non-professional users with flag bit 1 clear, the remote card image URL is
                // used as is.
                if(!InoReaderApp.dataManager.isProfessionalUser() && ((item.flags & 1) == 0)) {
                    html +=  "<div class='pickgradient' id='TopImageGradientDiv'>";
                    html +=  " <a href=\""+canonical+"\">";
                    html +=  " <img id='TopImage' src=\"" + escapeHtml(item.cardImageUrl) + "\" style='position:relative; z-index:-1; display:block;  min-height: ";

                    // topBar height is in device pixels, and dividing by density gives CSS px, so
                    // 168 px at density 2.0 gives a min-height of 84px and the image starts below
                    // the bar.
                    if (pageActivity != null)
                        html += (int)(pageActivity.topBar.getHeight()/getActivity().getResources().getDisplayMetrics().density);
                    else
                        html += 0;
                    html += "px;'> </a> </div>";
                }
                else {
                    String picUrl = item.cardImageUrl;
                    File f;

                    // With flag bit 1 set, a local copy is looked for in files/InoReader/<article
                    // id>/art_card_image. If the directory is missing, the remote URL stays.
                    // Otherwise, with the image proxy enabled ("1"), the URL is rewritten through
                    // encodeImageUrlCamo.
                    if ((item.flags & 1) != 0) {
                        f = new File(InoReaderApp.appContext.getFilesDir(), "/InoReader/" + Long.toString(item.id));
                        if(f.exists() && f.isDirectory())
                            picUrl = "file://"+f.getAbsolutePath()+"/art_card_image";
                    }else if(InoReaderApp.dataManager.userInfo != null && InoReaderApp.dataManager.userInfo.imageProxyEnabled.equals("1"))
                        picUrl = DataManager.encodeImageUrlCamo(item.cardImageUrl, 0);

                    html +=  "<div class='pickgradient' id='TopImageGradientDiv'>";
                    html +=  " <a href=\""+canonical+"\">";
                    // data-original-src keeps the unproxied URL alongside whatever src was chosen.
                    html +=  " <img id='TopImage' src=\"" + escapeHtml(picUrl) + "\" data-original-src=\"" + escapeHtml(item.cardImageUrl) + "\" style='position:relative; z-index:-1; display:block;  min-height: ";
                    if (pageActivity != null)
                        html += (int)(pageActivity.topBar.getHeight()/getActivity().getResources().getDisplayMetrics().density);
                    else
                        html += 0;
                    html += "px;'> </a> </div>";
                }
            } else {
                //not enhancedLayout
                if ((getActivity().getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)
                    topMargin = 20 + 50;
                else
                    topMargin = 20;

                html += "<div id='TopMarginDiv' style=\"margin-top:"+topMargin+"px;\"></div>";
            }
            // Microblog items show avatar, author name and handle instead of a title. Other types
            // show the title and an author line.
            if (item.articleType.equals("microblog")) {

                html += "<div style='overflow:auto;padding-bottom:8px;'>";
                html += "<p style='float: left;'><a href='"+escapeHtml(item.authorLink)+"'><img class='avatarIco' src='"+escapeHtml(item.authorPicture)+"' ></a></p>";
                html +="<div style='padding-left: 52px;'>";

                html += "<p style='margin-left: 0px; margin-top: 16px; font-family:"+fontTitle+"; font-weight:500; font-size:"+size_title+"px;'><a  href='"+canonical+"' target='_blank' style='text-decoration:none;color:"+color_title+"'>"+header_author+"</a></p>";
                // An empty handle adds no line. The -20px top margin pulls the handle up under the
                // author name.
                if(!item.authorHandle.isEmpty())
                    html += "<p style='margin-left: 0px; margin-top: -20px; font-family:"+fontSubtitle+"; font-weight:500; font-size:"+size_subtitle+"px;'><a  href='"+canonical+"' target='_blank' style='text-decoration:none;color:"+color_subtitle+"'>@"+escapeHtml(fromHtml(item.authorHandle).toString())+"</a></p>";
                html += "</div></div>";

            }
            else {
                html += "<p style='margin-top: 8px; padding-left: 0px;padding-right: 0px; font-family:"+fontTitle+"; font-weight:500; font-size:"+size_title+"px;'><a  href='"+canonical+"' target='_blank' style='text-decoration:none;color:"+color_title+"'>"+header_title+"</a></p>";

                html += "</div>";

                html += "<p style='padding-top: 0px; padding-left: 0px; padding-right: 0px; margin-top:-10; color:"+color_main+"; font-family:"+fontSubtitle+"; font-size:"+size_subtitle+"px;'> ";

                // The author line is written only for a non-empty author, prefixed by a localized
                // word from resources.
                if (!header_author.equals("")) {
                    html += " "+  getActivity().getResources().getString(NPFog.d(2078521051)) + " " + header_author + "</p>";
                }
            }

            String iconName = null;

            // With the popularity indicator on and a positive score, the source and date float
            // left, and the abbreviated score with its icon floats right.
            if(InoReaderApp.settings.GetPopularityIndicator() != 0 && item.score>0 ) {
                String sScore = UIutils.getIntAbbreviated (item.score);
                html += "<div style='overflow:auto; padding-top: 0px; padding-left: 0px; padding-right: 0px; margin-top:-10;'>";

                html += "<div style='float:left; margin-top:-10;'>";
                html +=  "<p style='float:left; color:"+color_subtitle+"; font-family:"+fontSubtitle+"; font-size:"+size_subtitle+"px;'>"+escapeHtml(item.origin_title)+" / "+ createdTimeFormatted+"</p>";
                html += "</div>";

                html += "<div style='float:right; margin-top:-10;'>";
                html +=  "<p style='float:left; padding-right: 3px; color:"+color_subtitle+"; font-family:"+fontSubtitle+"; font-size:"+size_subtitle+"px;'>"+sScore+"</p>";
                // scoreIcon picks a theme-specific drawable. Any value other than gray, orange,
                // red or fire leaves iconName null, and no icon is drawn.
                if(item.scoreIcon.equals("gray"))
                    iconName = Colors.iconTrendingGrey[Colors.currentTheme];
                else if(item.scoreIcon.equals("orange"))
                    iconName = Colors.iconTrendingOrange[Colors.currentTheme];
                else if(item.scoreIcon.equals("red"))
                    iconName = Colors.iconTrendingRed[Colors.currentTheme];
                else if(item.scoreIcon.equals("fire"))
                    iconName = Colors.iconHot[Colors.currentTheme];

                if(iconName != null)
                    html += "<img class='magicIco' style='float:right;' src='file:///android_res/drawable/"+iconName+"'>";
                html += "</div>";
                html += "</div>";
            }
            // Exact negation of the popularity test above, so exactly one source/date line is
            // written.
            if(!(InoReaderApp.settings.GetPopularityIndicator() != 0 && item.score>0)) {
                html += "<p style='padding-top: 0px; padding-left: 0px; padding-right: 0px; margin-top:-10; color:"+color_subtitle+"; font-family:"+fontSubtitle+"; font-size:"+size_subtitle+"px;'>"+escapeHtml(item.origin_title)+" / "+ createdTimeFormatted+"</p>";
            }

            String translateTo = "";
            String translateFrom = "";

            // The target language is the account setting when it is non-empty, otherwise the app's
            // language. The source language is used only when articleTranslations is 1.
            if(InoReaderApp.dataManager.userInfo != null && !InoReaderApp.dataManager.userInfo.articleTranslateTo.isEmpty())
                translateTo = InoReaderApp.dataManager.userInfo.articleTranslateTo;
            else
                translateTo = InoReaderApp.dataManager.GetInoLang();

            if(InoReaderApp.dataManager.userInfo != null && InoReaderApp.dataManager.userInfo.articleTranslations == 1)
                translateFrom = InoReaderApp.dataManager.userInfo.articleTranslateFrom;

            // The translate link appears only for a logged-in user with translations enabled and
            // an article that canBeTranslatedToLang accepts for the chosen pair.
            if(InoReaderApp.dataManager != null &&
                InoReaderApp.dataManager.isLogged() &&
                InoReaderApp.dataManager.userInfo != null &&
                InoReaderApp.dataManager.userInfo.articleTranslations != 0 &&
                item.canBeTranslatedToLang(translateTo, translateFrom)) {
                String translate_caption = "";
                String translate_link = "http://ino_translate/article";
                String color_link = color_subtitle;

                // Status 0 shows an underlined action caption, and 1 shows a plain caption. Any
                // other status formats a caption with translationLang and adds an underlined
                // action after it.
                if(item.translationStatus == 0) {
                    translate_caption = "<u>"+getResources().getString(NPFog.d(2078520259))+"</u>";
                }else if(item.translationStatus == 1) {
                    translate_caption = getResources().getString(NPFog.d(2078520257));
                }else{
                    translate_caption = String.format(getResources().getString(NPFog.d(2078520258)),  item.translationLang)+" <u>"+getResources().getString(NPFog.d(2078520188))+"</u>";
                }

                html += "<div"+direction+">";
                html += "<p style='padding-left: 0px;padding-right: 0px; margin-top:4; font-family:"+fontSubtitle+"; font-size:"+size_subtitle+"px;'>";
                html += "<a id='InoTranslateLink' href='"+translate_link+"' target='_blank' style='text-decoration:none; color:"+color_link+"'>"+translate_caption+"</a>";
                html += "</p></div>";
            }

            int nBroadcasts = 0;

            // Only comments with isBroadcast == 1 are shown. The separator rule and uppercase
            // heading are emitted once, before the first of them.
            for(InoArticleComment comment : item.inoComments) {
                if(comment.isBroadcast == 1) {
                    if(nBroadcasts == 0) {
                        html += "<hr style='border-width:0px; margin-top:8px; width:100%; height:1px; background-color:" + Colors.html_img_caption_wrapper_bg[Colors.currentTheme] + ";'>";
                        html += "<div"+direction+">";
                        html += "<p style='padding-left: 0px;padding-right: 0px; margin-top:4; color:" + color_subtitle + "; font-family:" + fontSubtitle + "; font-size:" + size_subtitle + "px;'>" + getString(NPFog.d(2078519877)).toUpperCase() + "</p>";
                        html += "</div>";
                    }
                    nBroadcasts++;

                    // commentDate is multiplied by 1000, so it is treated as seconds; 1.5 gives
                    // 1500 ms.
                    Long dtObject = (long) (comment.commentDate*1000.0);

                    Date dObject = new Date(dtObject);
                    // Day and month names follow the default locale, and the time the default time
                    // zone.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("EEE LLL dd, yyyy HH:mm");

                    dateFormat.setTimeZone(TimeZone.getDefault());
                    String dateFormatted = dateFormat.format(dObject);

                    html += "<div style='border-radius:5px; padding-bottom:1px; margin-top:16px; width:100%; background-color:" + Colors.html_img_caption_wrapper_bg[Colors.currentTheme] + ";'>";

                    html+= "<div style='overflow:auto;padding-bottom:2px;margin-top:-8px; '>";
                    html += "<p style='float: left; padding-left:8px; '><img style='width:40px;height:40px;border-radius: 50%;display:inline-block;' src='"+escapeHtml(comment.commentPic)+"'></p>";
                    html += "<div style='padding-left: 56px;'>";
                    html +=  "<p style='margin-left: 0px; margin-top:16px; color:"+color_title+"; font-family:"+fontTitle+"; font-size:15px;'>"+escapeHtml(comment.commentUser)+"</p>";
                    html += "<p style='margin-left: 0px; margin-top: -10px; color:"+color_subtitle+"; font-family:"+fontSubtitle+"; font-size:13px;'>"+dateFormatted+"</p>";
                    html += "</div></div>";

                    html +="<p style='margin-left:56px; margin-right:16px; margin-top:-14px; color:"+ color_title+"; font-family:"+fontComments+"; font-size:14px;'>"+comment.commentBody+"</p>";
                    html += "</div>";
                }
            }

            // Adds space between the last broadcast card and the article body.
            if(nBroadcasts != 0)
                html += "<div style='width:100%; height:8px;'><p> </p></div>";
            // Line height comes from the font-size table entry, so body text spacing scales with
            // the chosen text size.
            html += "<div id='article_content_div' style='color:"+color_article_body+";padding-left: 0px; padding-right: 0px; word-wrap: break-word; line-height: "+Float.toString(lineHeight)+"; font-family:"+fontContent+"; font-size: "+size_body+"px'"+direction+">";

            html+=item.content;
            html+="</div>";


            int nEnclosures = 0;
            String imageEnclosureUrl = "";

            // Entries of type parsedImg are ignored. The first enclosure ending exactly in .jpg,
            // .jpeg, .gif or .png whose href is not already in the content becomes the single
            // image enclosure, and every other one is counted. For example, [a.mp3, b.jpg] with
            // b.jpg absent from the content gives imageEnclosureUrl b.jpg and nEnclosures 1.
            for (InoEnclosure item_enclosure : item.enclosure) {
                if(item_enclosure.type.equals("parsedImg"))
                    continue;

                String eType = item_enclosure.href.substring(item_enclosure.href.lastIndexOf("."));

                if(imageEnclosureUrl.isEmpty() && eType != null && (eType.equals(".jpg") || eType.equals(".jpeg") || eType.equals(".gif") || eType.equals(".png")) && !item.content.contains(item_enclosure.href))
                    imageEnclosureUrl = item_enclosure.href;
                else
                    nEnclosures++;
            }

            // The image enclosure is drawn only outside enhanced layout.
            if(!item.enhancedLayout && !imageEnclosureUrl.isEmpty()) {
                //not enhancedLayout
                html += "<div style='padding-left: 0px;padding-right: 0px;'>";
                html +=  "<p><a href='"+escapeHtml(imageEnclosureUrl)+"'><img src='"+escapeHtml(imageEnclosureUrl)+"'></a></p>";
                html += "</div>";
            }

            // Lists the counted enclosures, skipping parsedImg entries and any href equal to the
            // image enclosure. Each link's text is the part after the last '/', so
            // .../files/ep1.mp3 shows ep1.mp3.
            if(nEnclosures>0) {
                html += "<div style='padding-left: 4px;padding-right: 4px;'>";
                html +=  "<p style='font-family:"+fontTitle+"; font-weight: 500; font-size: 14px; color:"+color_enclosures_title+";font-size:"+sizeSubtitle+"px;'> ";
                html += "Enclosures </p>";

                for (i = 0; i < item.enclosure.size(); i++) {
                    if(item.enclosure.get(i).type.equals("parsedImg"))
                        continue;
                    if(item.enclosure.get(i).href.equals(imageEnclosureUrl))
                        continue;
                    html += "<div style='margin-bottom: 16px;'>";
                    html +=  "<img style='width:16px;height:16px; vertical-align:middle; font-family:"+fontTitle+"; font-size: 12px; color:"+color_subtitle+";' src='file:///android_res/drawable/attachment"+iconExt+"'>";
                    html +=  "<a style='text-decoration:none;margin-left:8px; font-family:"+fontTitle+"; font-size: 12px; word-break:break-all;color:"+color_subtitle+";' href='" + escapeHtml(item.enclosure.get(i).href) + "'> " + escapeHtml(item.enclosure.get(i).href.substring(item.enclosure.get(i).href.lastIndexOf("/")+1)) + " </a></br>";
                    html += "</div>";
                }
                html += "</div>";
            }
            int screenWidth = Math.min(display.getWidth(), display.getHeight());

            // fontFaces is inserted into the stylesheet as is, alongside the generated rules.
            String fonts = InoReaderApp.dataManager.fontFaces;

            // Images and iframes are capped at the container width, and images take the theme's
            // picture opacity.
            style += "<style>img {max-width: 100%;opacity: " + pictures_opacity + "; width:auto; height: auto;}\n";
            style += "iframe {max-width: 100%; width:auto; height: auto;}\n";
            style += "html,body{margin:0;padding:0;}\n";

            style += ".newButton{float:left; position:relative; font-size:14px; border-radius: 50%; width:40px; height:40px;}\n";
            style += ".smallButton{padding: 3px 6px;float:left;font-size:12px;line-height:20px;margin-top:8px;color:"+Colors.soc_button[Colors.currentTheme]+";}\n";

            style += ".highButton:active { border-radius: 4px; background-color: "+Colors.button_high[Colors.currentTheme]+";}\n";
            style += ".highBigButton:active { border-radius: 50%; background-color: "+Colors.button_high[Colors.currentTheme]+";}\n";

            style += ".hiddenDiv{visibility: hidden;}\n";

            style += "div.singleComm{width:88%;text-align:left;margin-top:8px;margin-bottom:8px;padding:10px; border: 1px solid;border-radius: 6px;border-color:"+Colors.soc_border[Colors.currentTheme]+" ; display: inline-block;background-color:"+Colors.backg_inside[Colors.currentTheme]+";}\n";
            style += "div.comment{width:88%;text-align:left;padding:8px; border-bottom: 1px solid;border-left: 1px solid;border-right: 1px solid;border-color:"+Colors.soc_border[Colors.currentTheme]+" ; display: inline-block;background-color:"+Colors.soc_child_backg[Colors.currentTheme]+";}\n";
            style += "div.comment:last-child{border-bottom-right-radius: 6px;margin-bottom:8px; border-bottom-left-radius: 6px;}\n";
            style += "div.comment:first-child{border-top: 1px solid;margin-top:8px;border-top-right-radius: 6px; border-top-left-radius: 6px; background-color:"+Colors.backg_inside[Colors.currentTheme]+";border-color:"+Colors.soc_border[Colors.currentTheme]+";}\n";
            style += ".commentBody{margin-left:45px;text-align:left;padding-top:10px;font-size: 14;word-wrap: break-word;color:"+Colors.soc_comment_body[Colors.currentTheme]+";}\n";

            // scrollToComment adds highComment for 2 s, matching this 2 s fade. Only the -webkit-
            // keyframes rule is defined.
            style += "div.highComment{-webkit-animation: yellow-fade 2s ease-in 1;  animation: yellow-fade 2s ease-in 1;}\n";
            style += "@-webkit-keyframes yellow-fade {0% "+div_blink_color_day+"}\n";

            style += ".pubIco{width:16px;height:16px;padding-left:5px;padding-bottom:5px;margin:auto;}\n";
            style += ".buttIco{width:24px;height:24px;margin:auto;position:absolute;left:8px;top:8px;}\n";

            style += ".bigAvatar{float:left;width:40px;height:40px;opacity: "+pictures_opacity+"; border-radius: 50%;}\n";
            style += ".smallAvatar{float:left;width:30px;height:30px;margin-left:10px;opacity: "+pictures_opacity+"; border-radius: 50%;}\n";
            style += ".socReply{width:16px;float:left;height:16px;opacity:0.6;}\n";
            style += ".parentName{margin-left:20px;padding-top:2px;text-align:left;padding-left:25px;font-weight: bold; font-size: 12; color:"+Colors.soc_reply_name[Colors.currentTheme]+";}\n";

            style += ".magicIco{width:16px;height:16px;margin-top:8px;display:inline-block;}\n";
            style += ".avatarIco{width:40px;height:40px;border-radius: 50%;display:inline-block;}\n";
            style += ".circle{display: inline-block; padding: 1px 1px; margin-left: auto; margin-right: 1px; font-size: 12px; line-height: 1;}\n";

            style += fonts;

            style += ".img_caption_wrapper {margin-top:22px;padding:14px;position:relative;text-align: left;}\n";
            style += ".img_caption_title {font-weight: bold;}\n";

            // A zero-size pseudo-element whose 15px borders draw a triangle above the caption box.
            // Its colored top-and-bottom border pair is set per theme in a later rule.
            style += ".img_caption_wrapper:after {";

            style += "content: \"\";position: absolute;top: -15px;left: 11px;border-style: solid;";
            style += "border-width: 0 15px 15px;";
            style += "display: block;";
            style += "width: 0;";
            style += "z-index: 1;";
            style += "}\n";

            style += ".img_caption_wrapper {";
            style += "background: " + Colors.html_img_caption_wrapper_bg[Colors.currentTheme] + ";";
            style += "color: " +Colors.html_img_caption_wrapper[Colors.currentTheme]+";";
            style += "}\n";

            style += ".img_caption_wrapper:after{";

            style += "border-color: " +Colors.html_img_caption_wrapper_after[Colors.currentTheme]+" transparent;";

            style += "}\n";
            // Darkens the top of the header image so the bar above it stays readable.
            style += ".pickgradient {display:inline-block;background: -webkit-linear-gradient(top, rgba(0,0,0,0.20) 0%,rgba(218,218,218,0) 78%,rgba(255,255,255,0) 100%);}\n";

            // On tablets in landscape, wrapper_div is held to a centered 800px column.
            if(InoReaderApp.isTablet && !InoReaderApp.isKindleFire())
                style += " @media all and (orientation: landscape) { #wrapper_div { width: 800px; max-width: 800px; margin: 0 auto; } }" ;

            style += "\n</style>";

            // the article body built so far goes into content_div below the head
            String content_enclosure_html = html;

            // The head is assembled in order: meta tags, scripts, the generated stylesheet, then
            // headStyle, so its body colors override earlier rules. headClose then ends the head
            // and opens the body.
            html = "<html style='height:100%; max-width:100%;'><head><meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=4.0, user-scalable=1'><meta charset=\"UTF-8\">";

            // Page-level helpers. updateComments replaces the inner HTML of the element with id
            // comment_div, and getCommentY scrolls an element so its bottom is in view.
            html += "<script type='text/javascript'> function updateComments(html) {document.getElementById('comment_div').innerHTML = html;} </script>";
            html += "<script type='text/javascript'> function getCommentY(comment_id) {document.getElementById(comment_id).scrollIntoView(false);} </script>";
            // Scrolls to the element, adds highComment, and strips it after 2000 ms, the length of
            // the fade animation.
            html += "<script type='text/javascript'> function scrollToComment(comment_id) {\n" +
                    "        var element = document.getElementById(comment_id);\n" +
                    "            element.scrollIntoView();\n" +
                    "            element.className+=' highComment';\n" +
                    "            setTimeout(function(){\n" +
                    "                element.className=element.className.replace(/highComment/gi,'');\n" +
                    "            }, 2000);\n" +
                    "        }   \n" +
                    "</script>";

            // Walks up the offsetParent chain, summing offsets minus scroll positions, to get an
            // element's position relative to the document.
            html += "<script type='text/javascript'> function getOffset( el ) {\n" +
                    "    var _x = 0;\n" +
                    "    var _y = 0;\n" +
                    "    while( el && !isNaN( el.offsetLeft ) && !isNaN( el.offsetTop ) ) {\n" +
                    "        _x += el.offsetLeft - el.scrollLeft;\n" +
                    "        _y += el.offsetTop - el.scrollTop;\n" +
                    "        el = el.offsetParent;\n" +
                    "    }\n" +
                    "    return { top: _y, left: _x };\n" +
                    "}\n" +
                    "</script>\n";

            // If the canonical URL matches a listed pattern, each image in content_div with a
            // title (or, failing that, an alt) gets a caption box inserted after it, or after its
            // enclosing link. The caption text is escaped and its newlines become <br/>. The
            // canonical URL is embedded through escapeJsString, and the loop stops after the first
            // matching pattern.
            html += "<script type='text/javascript'> function makePicturesBalloon() {\n" +
                    "   var caption_sites = [\n" +
                    "       /http(s|)\\:\\/\\/(www\\.|what-if\\.|)xkcd\\.com\\//,\n" +
                    "       /http(s|)\\:\\/\\/(www\\.|)abstrusegoose\\.com\\//,\n" +
                    "       /http(s|)\\:\\/\\/(www\\.|)asofterworld\\.com\\//,\n" +
                    "       /http(s|)\\:\\/\\/(www\\.|)mrlovenstein\\.com\\//,\n" +
                    "       /http(s|)\\:\\/\\/(www\\.|)amazingsuperpowers\\.com\\//,\n" +
                    "       /http(s|)\\:\\/\\/(www\\.|)adventuresome\\.ca\\//,\n" +
                    "       /systemcomic/\n" +
                    "   ];\n" +
                    "   var article_url = \""+escapeJsString(item.canonical)+"\";\n" +
                    "   for(var cs in caption_sites){\n" +
                    "       if(article_url.match(caption_sites[cs])){\n" +
                    "           var contentDiv = document.getElementById('content_div');"+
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
                    "                           var caption_html = '<div class=\"clearfix\"></div><div class=\"img_caption_wrapper\"><div class=\"img_caption_title\">'+" +
                    "                           \""+getResources().getString(NPFog.d(2078521153))+"\"+'                          </div><div class=\"img_caption_text\">' + img_caption + '</div></div>';\n" +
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
                    "</script>";
            html += style;

            html += headStyle;

            // headClose also sets link, vlink and alink to the theme link color.
            html += headClose;

            // Sticky-footer layout: content has a -62px bottom margin, and bottom_spacer below
            // reserves the same 62px, so the page fills at least the viewport height.
            html += "<div id='wrapper_div' style='position: relative; min-height:100%; vertical-align:bottom; margin:0 auto; height:100%;'>";

            html += "<div id='content' style='margin:0 auto -62px; min-height:100%; height:auto !important; height:100%;'>";

            // makePicturesBalloon looks up this id to find the article images.
            html += "<div id='content_div' style='padding: 0px 12px 0px 12px;'>";

            html += content_enclosure_html;

            html += "</div>";

            // A fixed 62px block that keeps the end of the content clear of the bottom of the
            // view.
            html += "<div id='bottom_spacer' data-system='1001' style='height:62px; width:100%;'></div>";

            html += "</div>";

            html += "</body></html>";

            return html;
        } catch (Exception e) {
            // The error is logged under the INOREADER tag, and control falls through to the empty
            // return.
            Log.e("INOREADER", "EXCEPTION in GetHtmlContent: " + e.toString());
        }
        return "";
    }
}
