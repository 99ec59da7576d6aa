/*
 * Builds a complete, self-contained HTML page for one article taken from the shared article list
 * in InoReaderApp.dataManager. Theme colours come from arrays indexed by Colors.currentTheme, and
 * font sizes and faces come from fields captured when the fragment is created. Account state such
 * as professional status, daily quotas, the image proxy and translation settings comes from
 * dataManager.userInfo. The header pieces are appended to one growing string in a fixed order.
 * That body string is then wrapped in a head holding scripts and a large theme-dependent
 * stylesheet. An empty string is returned for a hidden article or for any exception raised while
 * building.
 */
package com.obroto.inoreader.fragments;

import android.content.res.Configuration;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import androidx.fragment.app.Fragment;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.activities.PageActivity;
import com.obroto.inoreader.DataManager;
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.inotypes.InoArticleComment;
import com.obroto.inoreader.inotypes.InoEnclosure;
import com.obroto.inoreader.inotypes.InoFeedArticle;
import com.obroto.inoreader.utils.Log;
import com.obroto.inoreader.utils.MiscUtils;
import com.obroto.inoreader.utils.UIutils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import np.NPFog;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each field below is set once, when the instance is constructed, so text-size and font-face
 * settings changed later do not reach an existing fragment. pageActivity may be null; only the
 * action-bar lookup checks it, and a null value there leaves the top-image minimum height at 0.
 */
public class ContentFragment extends Fragment {
    PageActivity pageActivity;
    /**
     * The four size fields repeat the same lookup into dataManager.fontSizes, keyed by the current
     * text-size setting. They must come from one entry so that title, subtitle, body and line
     * height stay consistent with each other.
     */
    int sizeTitle = InoReaderApp.dataManager.fontSizes.get(InoReaderApp.settings.GetTextSize()).sizeTitle;
    int sizeSubtitle = InoReaderApp.dataManager.fontSizes.get(InoReaderApp.settings.GetTextSize()).sizeSubtitle;
    int sizeBody = InoReaderApp.dataManager.fontSizes.get(InoReaderApp.settings.GetTextSize()).sizeBody;
    float lineHeight = InoReaderApp.dataManager.fontSizes.get(InoReaderApp.settings.GetTextSize()).lineHeight;
    String fontTitle = "sans-serif-bold";
    String fontSubtitle = "sans-serif";
    /**
     * The font face setting is used unchanged as a CSS font-family value, both in the article body
     * div and in the summary_content rule.
     */
    String fontContent = InoReaderApp.settings.GetFontFace();
    String fontComments = "sans-serif";

    /**
     * Returns the full HTML page for the article at index numArt, or an empty string when the
     * article's visual value is negative or building fails. The index check sits outside the try
     * block, so an index outside the list throws to the caller instead of yielding an empty page.
     * The result depends on the activity being attached, on the current theme and on account state
     * at call time.
     */
    public String GetHtmlContent(int numArt)
    {
        if( InoReaderApp.dataManager.mListInoArticles.get(numArt) .visual < 0 )
            return "";

        // Everything from here on runs inside one try block. A null field, a missing activity or a
        // malformed value anywhere below ends in the catch, which logs the error and returns an
        // empty string rather than a partial page.
        try {
            InoFeedArticle ino = InoReaderApp.dataManager.mListInoArticles.get(numArt);
            // Content starting with exactly this div marks an HTML email. The flag is read only
            // when the stylesheet is built: in non-light themes it adds a rule forcing dark text
            // on a white background inside the email.
            boolean isEmail = ino.content.startsWith("<div class=\"email_is_html\">");

            String postDatePubStr = "";
            String postAuthor = "";

            // getActivity() must be non-null here, meaning the fragment is attached. If it is
            // null, the NullPointerException is caught below and the page comes back empty.
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            float scale = getActivity().getResources().getDisplayMetrics().density;
            Point displaysize = new Point();
            display.getSize(displaysize);

            if(InoReaderApp.getScreenOrientation(getActivity()) == Configuration.ORIENTATION_PORTRAIT)
            {
                Math.min(displaysize.x, displaysize.y);
            }
            else
            {
                if(!InoReaderApp.isTablet || InoReaderApp.isKindleFire()) {
                    Math.max(displaysize.x, displaysize.y);
                }
            }

            fromHtml( ino.title ).toString();
            // The author goes through fromHtml to plain text, then TextUtils.htmlEncode escapes <,
            // >, &, and quote characters, so the name can sit in markup as literal text. For
            // example, A &amp; B decodes to A & B and is re-encoded as A &amp; B.
            postAuthor = TextUtils.htmlEncode(fromHtml(ino.author).toString());

            // timestampUsec is in microseconds, and dividing by 1000.0 gives the milliseconds that
            // Date expects; the cast to long drops any fraction. For example, 2,500,000 µs becomes
            // 2,500 ms.
            Long tsLong = (long) (ino.timestampUsec/1000.0);
            Long timestamp = tsLong;
            Date mydate = new Date(timestamp);
            // The date is shown as year-month-day and 24-hour time in the device's default time
            // zone. The same string appears on whichever source/date line is emitted below.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            format.setTimeZone(TimeZone.getDefault());
            postDatePubStr = format.format(mydate);

            // All colour arrays are indexed by the same Colors.currentTheme value. Each array
            // therefore needs an entry for every theme index, or the
            // ArrayIndexOutOfBoundsException is caught and the page comes back empty.
            String ts_color   = Colors.colorContentTitle[Colors.currentTheme];
            String bq_color1   = Colors.colorContentAutor[Colors.currentTheme];
            String bq_color2   = Colors.colorContentAutor[Colors.currentTheme];
            String content_color   = Colors.colorContentFont[Colors.currentTheme];
            String titleColor = Colors.enclosureTitleColor[ Colors.currentTheme ];
            String linkColor = Colors.linkColor[ Colors.currentTheme ];
            double pic_opacity = Colors.picture_opacity[ Colors.currentTheme ];
            String button_style;
            String style_block;
            String body_style;
            // This is the tail of the yellow-fade keyframes rule and is later appended after "0%
            // ". The value set here serves themes 1 and 2, and the final else branch replaces it
            // with pale colours for the light theme.
            String style_yellow_fade = "{background: #57544B;}100% {background: black;}";
            // Theme 2 forces a black page background, theme 1 only lightens the text colour, and
            // any other theme adds no extra style block. button_style is the suffix appended to
            // the attachment drawable name in the enclosure list. body_style is identical in all
            // three branches; it closes the head and sets link colours on the body.
            if (Colors.currentTheme == 2) {
                style_block = "<style type='text/css'>body{color: #ccc; background-color: #000;}</style>";
                body_style = "</head><body link='"+linkColor+"' vlink='"+linkColor+"' alink='"+linkColor+"'>";
                button_style = "_black.png;";
            } else if (Colors.currentTheme == 1) {
                body_style = "</head><body link='"+linkColor+"' vlink='"+linkColor+"' alink='"+linkColor+"'>";
                style_block = "<style type='text/css'>body{color: #eee;}</style>";
                button_style = "_dark.png;";
            } else {
                body_style = "</head><body link='"+linkColor+"' vlink='"+linkColor+"' alink='"+linkColor+"'>";
                style_block = "";
                button_style = "_light.png;";
                style_yellow_fade = "{background: #FFFF99;}100% {background: white;}";
            }

            // The sizes are turned into strings once because they are concatenated into many
            // inline CSS font-size values below.
            String sizeTitleStr = Integer.toString(sizeTitle);
            String sizeSubtitleStr = Integer.toString(sizeSubtitle);
            String sizeBodyStr = Integer.toString(sizeBody);

            // The action-bar height is resolved from pageActivity's theme and converted to device
            // pixels; it stays 0 when pageActivity is null or the attribute does not resolve. The
            // top image later divides it by density to get CSS pixels. For example, 168 px at
            // density 3.0 gives a min-height of 56.0px.
            TypedValue tv = new TypedValue();
            int actionBarHeight = 0;
            if (pageActivity != null && pageActivity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            }
            // Every top_image variant starts with this direction div. For regular articles, the
            // double closing tag after the title closes it again, so the title shares the
            // article's text direction.
            String content_div_start = "<div dir='" + ino.direction + "'>";
            // canonicalAttr is reused for every link back to the article: top image, title,
            // microblog author and handle.
            String canonicalAttr = htmlAttr(ino.canonical);
            String top_image;
            // The card image is shown only in the enhanced layout with a non-empty cardImageUrl.
            // Otherwise a spacer div pushes the content below the system bars.
            if( ino.enhancedLayout  &&  ino.cardImageUrl != null && ino.cardImageUrl.length() > 0 ) {
                // Professional users, and articles with flag bit 1 set, get a src that may differ
                // from the source URL, with the source kept in data-original-src. Everyone else
                // gets the raw card URL as src.
                if (InoReaderApp.dataManager.isProfessionalUser() ||  (ino.flags & 1) != 0) {
                    String picId = ino.cardImageUrl;
                    // With flag bit 1, a per-article directory under the app's files dir is
                    // checked, for example <filesDir>/InoReader/42 for id 42. If it exists, the
                    // local art_card_image file inside it is used; if not, the remote URL stays.
                    if ((ino.flags & 1) != 0) {
                        File dir = new File(InoReaderApp.appContext.getFilesDir(), "/InoReader/" + Long.toString(ino.id));
                        if (dir.exists() && dir.isDirectory()) {
                            picId = "file://" + dir.getAbsolutePath() + "/art_card_image";
                        }
                    } else {
                        // The proxy rewrite through DataManager.encodeImageUrlCamo applies only
                        // when userInfo exists and imageProxyEnabled is exactly "1". Otherwise the
                        // card URL is used as is.
                        if (InoReaderApp.dataManager.userInfo != null && InoReaderApp.dataManager.userInfo.imageProxyEnabled.equals("1"))
                            picId = DataManager.encodeImageUrlCamo(ino.cardImageUrl, 0);
                    }
                    // The min-height keeps the image at least as tall as the action bar, in CSS
                    // pixels. z-index -1 places it behind its wrapper so the pickgradient
                    // background defined in the stylesheet can show over it.
                    top_image = content_div_start + "<div class='pickgradient' id='TopImageGradientDiv'> <a href=\"" + canonicalAttr + "\"> <img id='TopImage' src=\"" + htmlAttr(picId) + "\" data-original-src=\"" + htmlAttr(ino.cardImageUrl) + "\" style='position:relative; z-index:-1; display:block;  min-height: " + (actionBarHeight / getActivity().getResources().getDisplayMetrics().density) + "px;'> </a> </div>";
                } else {
                    top_image = content_div_start + "<div class='pickgradient' id='TopImageGradientDiv'> <a href=\"" + canonicalAttr + "\"> <img id='TopImage' src=\"" + htmlAttr(ino.cardImageUrl) + "\" style='position:relative; z-index:-1; display:block;  min-height: " + (actionBarHeight / getActivity().getResources().getDisplayMetrics().density) + "px;'> </a> </div>";
                }
            } else {
                // The spacer is 70px when SYSTEM_UI_FLAG_FULLSCREEN is clear, meaning the system
                // bars are showing, and 20px when the window is in fullscreen mode.
                top_image = content_div_start + "<div id='TopMarginDiv' style=\"margin-top:" + ((getActivity().getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 ? 70 : 20) + "px;\"></div>";
            }
            // The text-to-speech quota banner appears only for non-professional users while
            // playStatus is 1. It reads userInfo without a null check, so a null userInfo here
            // ends in the catch and an empty page.
            if( !InoReaderApp.dataManager.isProfessionalUser() &&  ino.playStatus == 1 )  {
                // Remaining = limit minus usage. For example, a limit of 5 and usage of 3 gives "2
                // articles left today", and any usage at or above the limit gives "No articles
                // left today". The Upgrade link uses the same inoapp target as handleUpgrade in
                // the page script.
                String daily_usage = (InoReaderApp.dataManager.userInfo.tts_daily_usage < InoReaderApp.dataManager.userInfo.tts_daily_limit) ?  String.format("%d articles left today", InoReaderApp.dataManager.userInfo.tts_daily_limit - InoReaderApp.dataManager.userInfo.tts_daily_usage) : "No articles left today";
                top_image += "<div class=\"upgrade-banner\" style=\"margin-top:-4px; margin-bottom:16px;\">" +
                        "<div class=\"banner-content\">" +
                        "<h3 class=\"banner-title\">"+ daily_usage +"</h3>" +
                        "<p class=\"banner-subtitle\">Try Pro for unlimited text-to-speech.</p>" +
                        "</div>" +
                        "<a href=\"inoapp://ino_upgrade_button\" class=\"upgrade-button\" style=\"text-decoration: none;\">Upgrade</a>" +
                        "</div>";
            }
            String header_html_content;
            // Microblog items show an avatar linked to authorLink, the author's name in place of a
            // title, and an optional @handle line. Other article types show the title and a
            // byline.
            if (ino.articleType.equals("microblog")) {
                header_html_content = top_image + "<div style='overflow:auto;padding-bottom:8px;'><p style='float: left;'><a href='" + htmlAttr(ino.authorLink) + "'><img class='avatarIco' src='" + htmlAttr(ino.authorPicture) + "' ></a></p><div style='padding-left: 52px;'><p style='margin-left: 0px; margin-top: 16px; font-family:" + fontTitle + "; font-weight:bold; font-size:" + sizeTitleStr + "px;'><a  href='" + canonicalAttr + "' target='_blank' style='text-decoration:none;color:" + ts_color + "'>" + postAuthor + "</a></p>";
                // authorHandle must be non-null. An empty handle simply drops the @ line, leaving
                // only the author name.
                if (!ino.authorHandle.isEmpty())
                    header_html_content += "<p style='margin-left: 0px; margin-top: -20px; font-family:" + fontSubtitle + "; font-weight:normal; font-size:" + sizeSubtitleStr + "px;'><a  href='" + canonicalAttr + "' target='_blank' style='text-decoration:none;color:" + bq_color1 + "'>@" + TextUtils.htmlEncode(fromHtml(ino.authorHandle).toString()) + "</a></p>";
                header_html_content += "</div></div>";
            }
            else
            {
                // Both wrapper divs are closed right after the title link: the title div and the
                // direction div opened in top_image. A byline paragraph is then opened at subtitle
                // size in the author colour.
                header_html_content = top_image + "<div id='article_title_div'><p style='margin-top: 8px; padding-left: 0px;padding-right: 0px; font-family:" + fontTitle + "; font-weight:bold; font-size:" + sizeTitleStr + "px;'><a href='" + canonicalAttr + "' target='_blank' style='text-decoration:none;color:" + ts_color + "'>" + ino.title + "</a></p></div></div><p style='padding-top: 0px; padding-left: 0px; padding-right: 0px; margin-top:-10; color:" + bq_color2 + "; font-family:" + fontSubtitle + "; font-size:" + sizeSubtitleStr + "px;'> ";

                // The byline text, a localized prefix from a string resource followed by the
                // encoded author, is added only when the author is non-empty.
                if(!postAuthor.equals("")) {
                    header_html_content += " " + getActivity().getResources().getString(NPFog.d(2078521051)) + " " + postAuthor + "</p>";
                }
            }

            String magicIcoHref = null;
            // The popularity row appears only when the indicator setting is non-zero and the score
            // is positive. Its condition is negated exactly at the second source/date block below,
            // so one of the two layouts is always emitted, never both.
            if( InoReaderApp.settings.GetPopularityIndicator() !=0 && ino.score > 0 ) {

                // shares_val is the score in abbreviated form from UIutils.getIntAbbreviated. It
                // is printed just left of the trend icon in the right-floated half of the row.
                String shares_val = UIutils.getIntAbbreviated(ino.score);
                header_html_content += "<div style='overflow:auto; padding-top: 0px; padding-left: 0px; padding-right: 0px; margin-top:-10;'>";
                // The original source title, when present, gets its own line above the source/date
                // row, in the theme's active colour.
                if( !MiscUtils.isNullOrEmpty( ino.original_origin_title ) )
                    header_html_content += "<p style='color:" + Colors.colorContentActive[Colors.currentTheme] + "; font-family:" + fontSubtitle + "; font-size:" + sizeSubtitleStr + "px;'>" + ino.original_origin_title + "</p>";

                header_html_content += "<div style='float:left; margin-top:-2;'>";
                header_html_content += "<p style='float:left; color:" + bq_color2 + "; font-family:" + fontSubtitle + "; font-size:" + sizeSubtitleStr + "px;'>" + htmlAttr(ino.origin_title) + " / " + postDatePubStr + "</p>";
                header_html_content += "</div>";
                header_html_content += "<div style='float:right; margin-top:-2;'>";
                header_html_content += "<p style='float:left; padding-right: 3px; color:" + bq_color2 + "; font-family:" + fontSubtitle + "; font-size:" + sizeSubtitleStr + "px;'>" + shares_val + "</p>";
                // Only gray, orange, red and fire map to theme-specific drawable names. Any other
                // scoreIcon leaves magicIcoHref null, so the count is shown without an icon.
                if( ino.scoreIcon.equals("gray") )
                    magicIcoHref = Colors.iconTrendingGrey[Colors.currentTheme];
                else if( ino.scoreIcon.equals("orange"))
                    magicIcoHref = Colors.iconTrendingOrange[Colors.currentTheme];
                else if( ino.scoreIcon.equals("red"))
                    magicIcoHref = Colors.iconTrendingRed[Colors.currentTheme];
                else if( ino.scoreIcon.equals("fire"))
                    magicIcoHref = Colors.iconHot[Colors.currentTheme];

                if( magicIcoHref != null )
                    header_html_content += "<img class='magicIco' style='float:right;' src='file:///android_res/drawable/" + magicIcoHref + "'>";

                header_html_content += "</div>";
                header_html_content += "</div>";
            }

            // This is the plain source/date line used when the popularity row above was not
            // emitted. It carries the same optional original-source line and the same source /
            // date text.
            if (!(InoReaderApp.settings.GetPopularityIndicator() !=0 && ino.score > 0)) {
                if( !MiscUtils.isNullOrEmpty( ino.original_origin_title ) )
                    header_html_content += "<p style='color:" + Colors.colorContentActive[Colors.currentTheme] + "; font-family:" + fontSubtitle + "; font-size:" + sizeSubtitleStr + "px;'>" + ino.original_origin_title + "</p>";
                header_html_content += "<p style='padding-top: 0px; padding-left: 0px; padding-right: 0px; margin-top:-2; color:" + bq_color2 + "; font-family:" + fontSubtitle + "; font-size:" + sizeSubtitleStr + "px;'>" + htmlAttr(ino.origin_title) + " / " + postDatePubStr + "</p>";
            }

            // InoReader translations
            String lang = InoReaderApp.dataManager.userInfo != null && !InoReaderApp.dataManager.userInfo.articleTranslateTo.isEmpty() ? InoReaderApp.dataManager.userInfo.articleTranslateTo : InoReaderApp.dataManager.GetInoLang();
            String from_lang = "";
            // A source language is passed only when articleTranslations is 1. For other values
            // from_lang stays empty and canBeTranslatedToLang receives an empty string.
            if (InoReaderApp.dataManager.userInfo != null && InoReaderApp.dataManager.userInfo.articleTranslations == 1 )
                from_lang = InoReaderApp.dataManager.userInfo.articleTranslateFrom;

            // The translation link appears only when the user is logged in, userInfo exists,
            // translations are not switched off (non-zero), and the article reports that it can be
            // translated between the chosen languages.
            if (InoReaderApp.dataManager != null && InoReaderApp.dataManager.isLogged() && InoReaderApp.dataManager.userInfo != null && InoReaderApp.dataManager.userInfo.articleTranslations != 0  && ino.canBeTranslatedToLang( lang, from_lang ) ) {
                String title_text;
                // translationStatus 0 shows an underlined action label, and 1 shows a plain status
                // label. Any other value shows a prefix formatted with translationLang, followed
                // by a second underlined label. All labels come from string resources.
                if( ino.translationStatus == 0 ){
                    title_text = "<u>" + getResources().getString(NPFog.d(2078520259)) + "</u>";
                } else if (ino.translationStatus == 1 ){
                    title_text = getResources().getString( NPFog.d(2078520257) );
                } else {
                    String title_prefix = String.format( getResources().getString( NPFog.d(2078520258) ), ino.translationLang );
                    title_text = title_prefix + " <u>" + getResources().getString( NPFog.d(2078520188) ) + "</u>";
                }
                header_html_content += "<div dir='" + ino.direction + "'>";
                // The link carries the fixed id InoTranslateLink and a fixed target, so page
                // script and the host can find it no matter which label text was chosen above.
                header_html_content += "<p style='padding-left: 0px;padding-right: 0px; margin-top:4; font-family:" + fontSubtitle + "; font-size:" + sizeSubtitleStr + "px;'>" +
                        "<a id='InoTranslateLink' href='http://ino_translate/article' target='_blank' style='text-decoration:none; color:" + bq_color2 + "'>" + title_text + "</a></p></div>";

                // The translation quota banner appears only for non-professional users once
                // translationStatus is 2. It uses the same remaining-count arithmetic as the
                // text-to-speech banner, applied to the translate usage and limit.
                if ( !InoReaderApp.dataManager.isProfessionalUser() && ino.translationStatus == 2) {
                    String daily_usage = (InoReaderApp.dataManager.userInfo.translate_daily_usage < InoReaderApp.dataManager.userInfo.translate_daily_limit) ?  String.format("%d articles left today", InoReaderApp.dataManager.userInfo.translate_daily_limit - InoReaderApp.dataManager.userInfo.translate_daily_usage) : "No articles left today";
                    header_html_content += "<div class=\"upgrade-banner\" style=\"margin-top:8px; margin-bottom:16px;\">" +
                            "<div class=\"banner-content\">" +
                            "<h3 class=\"banner-title\">" + daily_usage + "</h3>" +
                            "<p class=\"banner-subtitle\">Try Pro for unlimited translations.</p>" +
                            "</div>" +
                            "<a href=\"inoapp://ino_upgrade_button\" class=\"upgrade-button\" style=\"text-decoration: none;\">Upgrade</a>" +
                            "</div>";
                }
            }

            // Only comments with isBroadcast equal to 1 are rendered. The showComments flag makes
            // sure the divider and the uppercased heading are written once, before the first such
            // comment, and it also controls the trailing spacer.
            boolean showComments = false;
            for (InoArticleComment inoComment : ino.inoComments) {

                if( inoComment.isBroadcast == 1 )
                {
                    if( !showComments ) {
                        header_html_content += "<hr style='border-width:0px; margin-top:8px; width:100%; height:1px; background-color:" + Colors.html_img_caption_wrapper_bg[Colors.currentTheme] + ";'>";
                        header_html_content += "<div dir='" + ino.direction + "'>";
                        header_html_content += "<p style='padding-left: 0px;padding-right: 0px; margin-top:4; color:" + bq_color2 + "; font-family:" + fontSubtitle + "; font-size:" + sizeSubtitleStr + "px;'>" + getString(NPFog.d(2078519877)).toUpperCase() + "</p></div>";
                        showComments = true;
                    }
                    // commentDate is in seconds and is multiplied by 1000.0 to get milliseconds;
                    // for example, 1.5 becomes 1500 ms. The pattern gives the abbreviated weekday,
                    // stand-alone month, day, year and 24-hour time in the default time zone.
                    Long commentDateLong = (long) (inoComment.commentDate*1000.0);
                    Long ts = commentDateLong;
                    Date commentDate = new Date(ts);
                    SimpleDateFormat commentDateformat = new SimpleDateFormat("EEE LLL dd, yyyy HH:mm");
                    commentDateformat.setTimeZone(TimeZone.getDefault());
                    String dateLine = commentDateformat.format(commentDate);

                    header_html_content += "<div style='border-radius:5px; padding-bottom:1px; margin-top:16px; width:100%; background-color:" + Colors.html_img_caption_wrapper_bg[Colors.currentTheme] + ";'>";
                    // Each comment is a rounded box in the caption background colour: a 40px round
                    // avatar floated left, then name and date indented 56px, then the body text.
                    // The body uses the same 56px left margin so it lines up under the name.
                    header_html_content += "<div style='overflow:auto;padding-bottom:2px;margin-top:-8px; '><p style='float: left; padding-left:8px; '><img style='width:40px;height:40px;border-radius: 50%;display:inline-block;' src='" + htmlAttr(inoComment.commentPic) + "'></p><div style='padding-left: 56px;'><p style='margin-left: 0px; margin-top:16px; color:" + ts_color + "; font-family:" + fontTitle + "; font-size:15px;'>" + inoComment.commentUser + "</p>";
                    header_html_content += "<p style='margin-left: 0px; margin-top: -10px; color:" + bq_color2 + "; font-family:" + fontSubtitle + "; font-size:13px;'>" + dateLine + "</p></div>";
                    header_html_content += "</div>";
                    header_html_content += "<p style='margin-left:56px; margin-right:16px; margin-top:-14px; color:" + ts_color + "; font-family:" + fontComments + "; font-size:14px;'>" + inoComment.commentBody + "</p>";
                    header_html_content += "</div>";
                }
            }

            // The 8px spacer separates the comment boxes from whatever follows, and it is added
            // only when at least one broadcast comment was written.
            if( showComments )
                header_html_content += "<div style='width:100%; height:8px;'><p> </p></div>";

            // Each summary object is rendered by createSummaryHTML in array order. If an item
            // throws JSONException, the loop stops there: summaries already appended stay, later
            // ones are dropped, and the rest of the page is still built.
            if( ino.summaries != null && ino.summaries.length() > 0 ) {
                try {
                    for (int i = 0; i < ino.summaries.length(); i++) {
                        JSONObject s = ino.summaries.getJSONObject(i);
                        header_html_content += createSummaryHTML(s);
                    }
                } catch (JSONException jsex) {
                }
            }

            // The article body goes into article_content_div as is, with the configured line
            // height, font face and body size, plus word breaking so long words do not widen the
            // page.
            header_html_content += "<div id='article_content_div' style='word-break: break-word; color:" + content_color + ";padding-left: 0px; padding-right: 0px; word-wrap: break-word; line-height: " + Float.toString(lineHeight) + "; font-family:" + fontContent + "; font-size: " + sizeBodyStr + "px' dir='" + ino.direction +"'>\n      " + ino.content + "</div>";

            // Skipping parsedImg entries, the first enclosure whose href ends in .jpg, .jpeg, .gif
            // or .png and does not already appear in the content becomes the article picture and
            // is not counted. Everything else is counted. For example, a.png (not in content),
            // b.mp3 and c.png give artPictureHref a.png and a count of 2.
            int enclosure_count = 0;
            String artPictureHref = "";
            for (InoEnclosure enclosure : ino.enclosure ) {
                if( enclosure.type.equals("parsedImg"))
                    continue;

                // The extension is everything from the last dot, and the comparisons below are
                // case-sensitive, so .JPG is not treated as a picture. An href with no dot makes
                // substring(-1) throw, which the outer catch turns into an empty page.
                String ext = enclosure.href.substring(enclosure.href.lastIndexOf("."));
                // the first image enclosure not already in the content is shown as the article picture
                if( artPictureHref.isEmpty() && (ext != null) && (ext.equals(".jpg") || ext.equals(".jpeg") || ext.equals(".gif") || ext.equals(".png")) && !ino.content.contains(enclosure.href)) {
                    artPictureHref = enclosure.href;
                    continue;
                }

                enclosure_count++;
            }

            // The picture enclosure is shown only in the classic layout, because the enhanced
            // layout already shows the card image at the top.
            if( !ino.enhancedLayout && !artPictureHref.isEmpty() ) {
                header_html_content += "<div style='padding-left: 0px;padding-right: 0px;'>";
                header_html_content += "<p><a href='" + artPictureHref + "'><img src='" + artPictureHref + "'></a></p>";
                header_html_content += "</div>";
            }

            // The listing loop repeats the first loop's skips: parsedImg entries and any enclosure
            // whose href equals the chosen picture, which also drops duplicates of that href. Each
            // line shows the attachment icon for the theme and the text after the last slash. For
            // example, a URL ending /files/ep1.mp3 is labelled ep1.mp3.
            if( enclosure_count > 0 ){
                header_html_content += "<div style='padding-left: 4px;padding-right: 4px;'>";

                // The paragraph declares font-size twice. By normal CSS rules the later value
                // wins, so the heading uses the subtitle size rather than 14px.
                header_html_content += "<p style='font-family:" + fontTitle + "; font-weight: 500; font-size: 14px; color:" + titleColor + ";font-size:" + sizeSubtitle + "px;'> ";
                header_html_content += "Enclosures";
                header_html_content += " </p>";
                for (int i = 0; i < ino.enclosure.size(); i++) {
                    if( ino.enclosure.get(i).type.equals("parsedImg"))
                        continue;

                    if( ino.enclosure.get(i).href.equals(artPictureHref))
                        continue;

                    header_html_content += "<div style='margin-bottom: 16px;'>";
                    header_html_content += "<img style='width:16px;height:16px; vertical-align:middle; font-family:" + fontTitle + "; font-size: 12px; color:" + bq_color1 + ";' src='file:///android_res/drawable/attachment" + button_style + "'><a style='text-decoration:none;margin-left:8px; font-family:" + fontTitle + "; font-size: 12px; word-break:break-all;color:" + bq_color1 + ";' href='" + ino.enclosure.get(i).href + "'> " + ino.enclosure.get(i).href.substring(ino.enclosure.get(i).href.lastIndexOf("/") + 1) + " </a></br>";
                    header_html_content += "</div>";
                }
                header_html_content += "</div>";
            }

            if(InoReaderApp.getScreenOrientation(getActivity()) == Configuration.ORIENTATION_PORTRAIT)
            {
                Math.min(displaysize.x, displaysize.y);
            }
            else
            {
                if(!InoReaderApp.isTablet || InoReaderApp.isKindleFire()) {
                    Math.max(displaysize.x, displaysize.y);
                }
            }

            // The head loads the highlighting, marking and helper scripts from the app assets,
            // then defines inline functions that page or host code can call. These replace the
            // comment_div contents, scroll a comment into view, and flash a comment by adding
            // highComment for 2 seconds. Further helpers compute an element's page offset, add
            // title or alt caption bubbles under images for canonical URLs that match a fixed site
            // list, and navigate to the upgrade target. The canonical URL is embedded through
            // JSONObject.quote so it forms a valid script string literal even when null.
            String html = "<html style='height:100%; max-width:100%;'><head>"
                    +"<meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=4.0, user-scalable=1'>"
                    +"<meta charset=\"UTF-8\">"
                    +"<script src=\"file:///android_asset/js/rangy-core.js\" type=\"text/javascript\"></script>"
                    +"<script src=\"file:///android_asset/js/rangy-classapplier.js\" type=\"text/javascript\"></script>"
                    +"<script src=\"file:///android_asset/js/rangy-highlighter.js\" type=\"text/javascript\"></script>"
                    +"<script src=\"file:///android_asset/js/JSTools.js\" type=\"text/javascript\"></script>"
                    +"<script src=\"file:///android_asset/js/mark.min.js\" type=\"text/javascript\"></script>"
                    +"<script type='text/javascript'> function updateComments(html) {document.getElementById('comment_div').innerHTML = html;} </script>"
                    +"<script type='text/javascript'> function getCommentY(comment_id) {document.getElementById(comment_id).scrollIntoView(false);} </script>"
                    +"<script type='text/javascript'> function scrollToComment(comment_id) {\n" +
                    "        var element = document.getElementById(comment_id);\n" +
                    "            element.scrollIntoView();\n" +
                    "            element.className+=' highComment';\n" +
                    "            setTimeout(function(){\n" +
                    "                element.className=element.className.replace(/highComment/gi,'');\n" +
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
                    "</script>\n"

                    + "<script type='text/javascript'> function makePicturesBalloon() {\n" +
                    "   var caption_sites = [\n" +
                    "       /http(s|)\\:\\/\\/(www\\.|what-if\\.|)xkcd\\.com\\//,\n" +
                    "       /http(s|)\\:\\/\\/(www\\.|)abstrusegoose\\.com\\//,\n" +
                    "       /http(s|)\\:\\/\\/(www\\.|)asofterworld\\.com\\//,\n" +
                    "       /http(s|)\\:\\/\\/(www\\.|)mrlovenstein\\.com\\//,\n" +
                    "       /http(s|)\\:\\/\\/(www\\.|)amazingsuperpowers\\.com\\//,\n" +
                    "       /http(s|)\\:\\/\\/(www\\.|)adventuresome\\.ca\\//,\n"+
                    "       /systemcomic/\n" +
                    "   ];\n" +
                    "   var article_url = " + JSONObject.quote(String.valueOf(ino.canonical)) + ";\n" +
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
                    "                           var caption_html = '<div class=\"clearfix\"></div><div class=\"img_caption_wrapper\"><div class=\"img_caption_title\">'+" +
                    "                           \"" + getResources().getString(NPFog.d(2078521153)) + "\"+'" +
                    "                          </div><div class=\"img_caption_text\">' + img_caption + '</div></div>';\n" +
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
                    "</script>\n"
                    +
                    "<script type='text/javascript'> function handleUpgrade() {\n" +
                    "    window.location.href = 'inoapp://ino_upgrade_button';\n" +
                    "}\n" +
                    "</script>\n"
                    +    "<style>img {max-width: 100%;opacity: " + pic_opacity + "; width:auto; height: auto;}\n" +
                    "iframe {max-width: 100%; width:auto; height: auto;}\n" +
                    "html,body{margin:0;padding:0;}\n" +
                    ".newButton{float:left; position:relative; font-size:14px; border-radius: 50%; width:40px; height:40px;}\n" +
                    ".smallButton{padding: 3px 6px;float:left;font-size:12px;line-height:20px;margin-top:8px;color:" + Colors.soc_button[Colors.currentTheme] + ";}\n" +
                    ".highButton:active { border-radius: 4px; background-color: " + Colors.button_high[Colors.currentTheme] + ";}\n" +
                    ".highBigButton:active { border-radius: 50%; background-color: " + Colors.button_high[Colors.currentTheme] + ";}\n" +
                    ".hiddenDiv{visibility: hidden;}\n" +
                    "div.singleComm{width:88%;text-align:left;margin-top:8px;margin-bottom:8px;padding:10px; border: 1px solid;border-radius: 6px;border-color:" + Colors.soc_border[Colors.currentTheme] + " ; display: inline-block;background-color:" + Colors.backg_inside[Colors.currentTheme] + ";}\n"+
                    "div.comment{width:88%;text-align:left;padding:8px; border-bottom: 1px solid;border-left: 1px solid;border-right: 1px solid;border-color:" + Colors.soc_border[Colors.currentTheme] + " ; display: inline-block;background-color:" + Colors.soc_child_backg[Colors.currentTheme] + ";}\n"+
                    "div.comment:last-child{border-bottom-right-radius: 6px;margin-bottom:8px; border-bottom-left-radius: 6px;}\n"+
                    "div.comment:first-child{border-top: 1px solid;margin-top:8px;border-top-right-radius: 6px; border-top-left-radius: 6px; background-color:" + Colors.backg_inside[Colors.currentTheme] + ";border-color:" + Colors.soc_border[Colors.currentTheme] + ";}\n"+
                    ".commentBody{margin-left:45px;text-align:left;padding-top:10px;font-size: 14;word-wrap: break-word;color:" + Colors.soc_comment_body[Colors.currentTheme] + ";}\n" +
                    "div.highComment{-webkit-animation: yellow-fade 2s ease-in 1;"+
                    "  animation: yellow-fade 2s ease-in 1;}\n" +
                    "@-webkit-keyframes yellow-fade {0% " + style_yellow_fade + "}\n" +
                    ".pubIco{width:16px;height:16px;padding-left:5px;padding-bottom:5px;margin:auto;}\n" +
                    ".buttIco{width:24px;height:24px;margin:auto;position:absolute;left:8px;top:8px;}\n" +
                    ".bigAvatar{float:left;width:40px;height:40px;opacity: " + pic_opacity + "; border-radius: 50%;}\n" +
                    ".smallAvatar{float:left;width:30px;height:30px;margin-left:10px;opacity: " + pic_opacity + "; border-radius: 50%;}\n" +
                    ".socReply{width:16px;float:left;height:16px;opacity:0.6;}\n" +
                    ".parentName{margin-left:20px;padding-top:2px;text-align:left;padding-left:25px;font-weight: bold; font-size: 12; color:" + Colors.soc_reply_name[Colors.currentTheme] + ";}\n" +
                    ".magicIco{width:16px;height:16px;margin-top:8px;display:inline-block;}\n" +
                    ".avatarIco{width:40px;height:40px;border-radius: 50%;display:inline-block;}\n" +
                    ".circle{display: inline-block; padding: 1px 1px; margin-left: auto; margin-right: 1px; font-size: 12px; line-height: 1;}\n" +
                    InoReaderApp.dataManager.fontFaces +
                    ".img_caption_wrapper {margin-top:22px;padding:14px;position:relative;text-align: left;}\n" +
                    ".img_caption_title {font-weight: bold;}\n" +
                    ".img_caption_wrapper:after {" +
                    "content: \"\";" +
                    "position: absolute;" +
                    "top: -15px;" +
                    "left: 11px;" +
                    "border-style: solid;" +
                    "border-width: 0 15px 15px;" +
                    "display: block;" +
                    "width: 0;" +
                    "z-index: 1;" +
                    "}\n" +
                    ".img_caption_wrapper {" +
                    "background: " + Colors.html_img_caption_wrapper_bg[Colors.currentTheme] + ";" +
                    "color: " + Colors.html_img_caption_wrapper[Colors.currentTheme] + ";"+
                    "}\n" +
                    ".img_caption_wrapper:after{"+
                    "border-color: "+ Colors.html_img_caption_wrapper_after[Colors.currentTheme] + " transparent;"+
                    "}\n"+
                    ".pickgradient {display:inline-block;"+
                    "background: -webkit-linear-gradient(top, rgba(0,0,0,0.20) 0%,rgba(218,218,218,0) 78%,rgba(255,255,255,0) 100%);"+
                    "}\n" +

                    (InoReaderApp.isTablet && !InoReaderApp.isKindleFire() ? " @media all and (orientation: landscape) { "+
                            "#wrapper_div { "+
                            "width: 800px; "+
                            "max-width: 800px; "+
                            "margin: 0 auto; "+
                            "} "+
                            "}" : "") +
                    // annotations
                    (Colors.currentTheme == 0 ? ".article_annotation_inline {background-color: #fff2b3;}" : ".article_annotation_inline {background-color: #332c00; color: rgba(255, 255, 255, 0.6);}") +

                    // diff styles
                    ".diff_container" + "{" +
                        "font-family:Roboto, sans-serif;" +
                        "padding:16px;" +
                        "line-height:1.2;" +
                        "margin-bottom:8px;" +
                    "}" +

                    ".diff_heading" + "{" +
                        "font-size:16px;" +
                        "font-weight:500;" +
                    "}" +

                    ".diff_data" + "{" +
                        "margin-top:8px;" +
                        "display:flex;" +
                        "align-items:center;" +
                    "}" +

                    ".diff_data_icon" + "{" +
                        "position:relative;" +
                        "top:2px;" +
                    "}" +

                    ".diff_data_text" + "{" +
                        "position:relative;" +
                        "padding-left:8px;" +
                    "}" +

                    ".diff_data_diff" + "{" +
                        "font-family:sans-serif; " +
                        "font-size:24px;" +
                        "font-weight:bold;" +
                    "}" +

                    ".diff_icon_text" + "{" +
                        "position:relative;" +
                        "top:2px;" +
                        "margin-right:8px;" +
                        "width:16px;" +
                        "height:16px;" +
                    "}" +

                    ".diff_data_difftext" +  "{" +
                        "font-size: 12px;" +
                        "filter:opacity(50%);" +
                    "}" +

                    ".diff_data_difficon" +  "{" +
                        "position:relative;" +
                        "top:2px;" +
                        "width:20px;" +
                        "height:20px;" +
                    "}" +

                    ".upgrade-banner {" +
                        "    display: flex;" +
                        "    justify-content: space-between;" +
                        "    align-items: center;" +
                        "    background-color: rgba(244, 204, 67, 0.3);" +
                        "    border: 1px solid rgba(244, 204, 67, 0.35);" +
                        "    border-radius: 3px;" +
                        "    padding: 8px 10px;" +
                        "    max-width: 100%;" +
                        "    margin: 0 auto;" +
                        "    box-shadow: 0 1px 3px rgba(0, 0, 0, 0.1);" +
                        "}" +

                        ".banner-content {" +
                        "    flex: 1;" +
                        "}" +

                        ".banner-title {" +
                        "    font-family: 'sans-serif';" +
                        "    font-size: 14px;" +
                        "    font-weight: bold;" +
                        "    color: " + ts_color + ";" +
                        "    margin: 0 0 4px 0;" +
                        "}" +

                        ".banner-subtitle {" +
                        "    font-family: 'sans-serif';" +
                        "    font-size: 14px;" +
                        "    font-weight: normal;" +
                        "    color: " + ts_color + ";" +
                        "    margin: 0;" +
                        "}" +

                        ".upgrade-button {" +
                        "    background-color: " + Colors.colorContentActive[Colors.currentTheme] + ";" +
                        "    color: white;" +
                        "    border: none;" +
                        "    border-radius: 5px;" +
                        "    padding: 10px 14px;" +
                        "    font-family: 'sans-serif';" +
                        "    font-size: 14px;" +
                        "    font-weight: 600;" +
                        "    cursor: pointer;" +
                        "    margin-left: 8px;" +
                        "}" +

                        "@media (max-width: 100%) {" +
                        "    .upgrade-banner {" +
                        "         flex-direction: row;" +
                        "         align-items: center;" +
                        "    }" +
                        "    .banner-content {" +
                        "         text-align: left; " +
                        "    }" +
                        "    .upgrade-button {" +
                        "        margin-left: 0;" +
                        "        align-self: flex-end;" +
                        "    }" +
                        "}" +

                    (Colors.currentTheme == 0 ?"ins, .diff_data_difftext_added" + "{" +
                    "background-color: #cef7e3;" +
                    "}" +
                    "del, .diff_data_difftext_removed" + "{" +
                    "background-color: #f4d9d4;" +
                    "}" +
                    ".diff_container" + "{" +
                    "background-color: #F3F2F3;" +
                    "}" +
                    ".diff_data_difficon" + "{" +
                    "filter:opacity(80%);" +
                    "}"
                    :
                        "ins, .diff_data_difftext_added" + "{" +
                                "background-color: #17452F;" +
                                "}" +
                                "del, .diff_data_difftext_removed" + "{" +
                                "background-color: #452924;" +
                                "}" +
                                ".diff_container" + "{" +
                                "background-color: #141414;" +
                                "}" +
                                ".diff_data_difficon" + "{" +
                                "filter:opacity(80%) invert(100%);" +
                                "}"

                    ) +

                    // highlights
                    (Colors.currentTheme == 0 ?

                            ".highlighter_1 { background-color: #FFF2B3; }" +
                                    ".highlighter_2 { background-color: #ffeb66; }" +
                                    ".highlighter_3 { background-color: #acf073; }" +
                                    ".highlighter_4 { background-color: #80e2ff; }" +
                                    ".highlighter_5 { background-color: #ff82e1; }" +
                                    ".highlighter_6 { background-color: #ff8787; }" +
                                    ".highlighter_7 { background-color: #ffcd80; }" +
                                    ".highlighter_8 { background-color: #c79eff; }" +
                                    ".highlighter_9 { background-color: #8cc6ff; }" +
                                    ".highlighter_10 { background-color: #8bf0e5; }"

                            :

                            "a:link span[class*='highlighter'], a:link span[class^='highlighter'] {color: #a3ceff;}" +
                                    ".highlighter_1 { background-color: #57544B; }" +
                                    ".highlighter_2 { background-color: #665800; }" +
                                    ".highlighter_3 { background-color: #377500; }" +
                                    ".highlighter_4 { background-color: #005c78; }" +
                                    ".highlighter_5 { background-color: #75005a; }" +
                                    ".highlighter_6 { background-color: #750000; }" +
                                    ".highlighter_7 { background-color: #694000; }" +
                                    ".highlighter_8 { background-color: #6322bd; }" +
                                    ".highlighter_9 { background-color: #004a94; }" +
                                    ".highlighter_10 { background-color: #00695c; }"


                    ) +

                    (isEmail && Colors.currentTheme != 0 ?

                            ".email_is_html, .email_is_html * {color: #081425 !important; background-color: transparent;}" +
                                    ".email_is_html { background-color: #FFFFFF;}"

                            :""

                    )

                    +

                    // summary container styles
                    ".summary_container {" +
                    " width: 100%;" +
                    " margin-bottom: 14px;" +
                    " border-radius: 5px;" +
                    " border-width: 0.5pt;" +
                    " border-style: solid;" +
                    " border-color: " + Colors.html_summary_border[Colors.currentTheme] + ";" +
                    " padding: 15px 15px 0px 15px;" +
                    " text-align: left;" +
                    " }" +

                    ".summary_img {" +
                    " display:inline-block;" +
                    " padding: 6px;" +
                    " width: 22px;" +
                    " height: 22px;" +
                    " object-fit: scale-down;" +
                    " }" +

                    ".summary_title {" +
                    " font-family:sans-serif;" +
                    " font-size: 14px;" +
                    " font-weight: bold;" +
                    " color: " + Colors.html_summary_title[Colors.currentTheme] + ";" +
                    " text-align: left;" +
                    " margin-top: "+ (InoReaderApp.isTablet ? "9px;" : "6px;") +
                    "}" +

                    ".summary_content {" +
                    " font-family: " + fontContent + ";" +
                    " font-size: 16px;" +
                    " color: " + Colors.html_summary_body[Colors.currentTheme] + ";" +
                    " line-height: " + Float.toString(lineHeight) + ";" +
                    " margin-left: 0 !important;" +
                    " padding-left: 0 !important;" +
                    " }" +

                    ".summary_content ul, .summary_content li {" +
                    " padding-left: 8px !important;" +
                    " margin-left: 8px !important;" +
                    " }" +

                    "\n</style>" +

                    style_block
                    + body_style
                    +"<div id='wrapper_div' style='position: relative; min-height:100%; vertical-align:bottom; margin:0 auto; height:100%;'>"
                    +"<div id='content' style='margin:0 auto -62px; min-height:100%; height:auto !important; height:100%;'>"
                    +"<div id='content_div' style='padding: 0px 12px 0px 12px;'>"
                    +header_html_content
                    +"</div>"
                    +"<div id='bottom_spacer' data-system='1001' style='height:62px; width:100%;'></div>"
                    +"</div>"
                    +"</body></html>";

            // The stylesheet switches annotation, diff, highlighter and email rules between theme
            // 0 and the other themes. On tablets that are not matched by isKindleFire, it limits
            // wrapper_div to a centred 800px column in landscape. The body nests wrapper_div,
            // content and content_div, and the 62px bottom_spacer matches the content div's
            // negative 62px bottom margin so the page bottom keeps clear space.
            return html;

        }
        catch (Exception ex)
        {
            // The exception is logged with its toString only, and the caller receives the same
            // empty string as for a hidden article. An empty result alone cannot tell the two
            // cases apart.
            Log.e("INOREADER", "EXCEPTION in GetHtmlContent: " + ex.toString() );
        }
        return "";
    }

    /**
     * String.valueOf turns a null value into the text "null" instead of throwing.
     * TextUtils.htmlEncode then escapes &, <, >, double and single quotes, so the result is safe
     * inside a quoted attribute; for example, a"b&c becomes a&quot;b&amp;c.
     */
    private static String htmlAttr(String value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }
}
