/*
 * Shows an article's HTML in an ObservableWebView and handles what the user does with it. A long
 * press is resolved through the WebView hit test into a bottom-sheet menu, with one variant for
 * images and one for links; each option runs after a short delay and then dismisses the menu.
 * Dismissing either menu hands the current screen orientation back to SinglePageActivity.
 * refreshWebview and setTranslateText push new content into the loaded page by running javascript:
 * URLs that call functions and elements defined by that page. toggleFullScreen and topBarOpacity
 * keep the activity's top and bottom bars in step with the system UI flags and the scroll
 * position.
 */
package com.obroto.inoreader.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.obroto.inoreader.activities.SinglePageActivity;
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

public class SingleContentFragment extends Fragment {
	/**
	 * Set on each image long press and read by the image menu's callbacks when they run, so the
	 * last image pressed is the one acted on; being static, it is shared by every instance of this
	 * fragment.
	 */
	public static String 	imageURL = new String();
	public static String 	imageCaption = new String();
    /**
     * Comment id that refreshWebview scrolls the page to after a reload; zero means no scroll is
     * requested.
     */
    public static int latestComment;
    /**
     * refreshWebview and topBarOpacity test this for null before use; the menu, translation and
     * full-screen methods call it directly.
     */
    public ObservableWebView htmlContent = null;
	/**
	 * Height of the article's top image in page units, used by topBarOpacity to measure how far
	 * the reader must scroll before the top bar becomes fully opaque.
	 */
	int topImageHeight;
    SinglePageActivity pageActivity = null;
    /**
     * Article HTML that openWebViewMenu parses again to find the img element behind a long-pressed
     * image.
     */
    String html_data;

    /**
     * Set when a link is opened from the link menu while the status bar is hidden
     * (SYSTEM_UI_FLAG_FULLSCREEN set), so immersive mode can be restored later.
     */
    boolean immersiveResume = false;

    /**
     * Returns true only when one of the two menus was shown; a null hit test result or any other
     * hit type returns false without side effects.
     */
    boolean openWebViewMenu () {
        WebView.HitTestResult result = htmlContent.getHitTestResult();
        if (null == result) return (false);
        Log.i("INOREADER", "openWebViewMenu: " + result.getType() + " : " + result.getExtra());
        // Plain images and images wrapped in links both get the image menu, so a linked image
        // never gets the link menu.
        if ((result.getType() == WebView.HitTestResult.IMAGE_TYPE)||
			(result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)){
			imageURL = result.getExtra();
			// The base URL lets absUrl resolve relative src values; an empty base is used when the
			// WebView has no URL yet, and then only exact src matches can succeed.
			Document doc = Jsoup.parse(html_data, htmlContent.getUrl() == null ? "" : htmlContent.getUrl());
			Elements images = doc.select("img");
			imageCaption = "";
			// The first img whose raw or absolute src equals the pressed URL wins. Its title
			// becomes the caption, and a non-empty data-original-src replaces imageURL so that
			// saving, viewing and copying all use that address. A missing title leaves the caption
			// empty.
			for (Element img :  images) {
				if (img.attr("src").equals(imageURL) || img.absUrl("src").equals(imageURL)) {
					if (img.attr("title") != null) imageCaption = img.attr("title");
					if ((img.attr("data-original-src") != null)&&(!img.attr("data-original-src").isEmpty()))
						imageURL = img.attr("data-original-src");
					break;
				}
			}
			// The dialog is dimmed to half strength and anchored at the bottom.
			// requestWindowFeature must come before setContentView, because Android rejects window
			// features once content has been set.
			final Dialog dlgMenu = new Dialog(getActivity(),
					2131887351);
			dlgMenu.getWindow().setDimAmount(0.5f);
			dlgMenu.getWindow().getAttributes().windowAnimations = 2131886383;
			dlgMenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dlgMenu.setContentView(NPFog.d(2079962687));
			dlgMenu.getWindow().getAttributes().gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
			LinearLayout llAll = dlgMenu.findViewById(2131232004);
			Point size = new Point();
			getActivity().getWindowManager().getDefaultDisplay().getSize(size);
			// Taking the smaller side makes the sheet as wide as the portrait width in either
			// orientation: on a 1080 by 2340 display it is 1080 either way.
			int screenWidth = Math.min(size.x,size.y);
			llAll.setMinimumWidth(screenWidth);
			((LinearLayout) dlgMenu.findViewById(NPFog.d(2080027447)))
					.setBackgroundColor(Colors.SUBSECTION_TITLE_BACKGROUND_COLOR[Colors.currentTheme]);
			// tapping outside the options closes the menu
			((LinearLayout) dlgMenu.findViewById(NPFog.d(2080028103))).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlgMenu.dismiss();
				}
			});
			((LinearLayout) dlgMenu.findViewById(2131231921))
					.setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);
			int llLine1Id = NPFog.d(2080027385);
			((LinearLayout) dlgMenu.findViewById(llLine1Id))
					.setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);
			int llLine2Id = NPFog.d(2080027384);
			((LinearLayout) dlgMenu.findViewById(llLine2Id))
					.setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);

			((ImageView) dlgMenu.findViewById(NPFog.d(2080028623))).setColorFilter(
					Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);

			((TextView) dlgMenu.findViewById(NPFog.d(2080028012)))
					.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
			int tvImageUrlId = NPFog.d(2080028100);
			((TextView) dlgMenu.findViewById(tvImageUrlId))
					.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
			int tvImageCaptionId = NPFog.d(2080027933);
			((TextView) dlgMenu.findViewById(tvImageCaptionId))
					.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
			((TextView) dlgMenu.findViewById(NPFog.d(2080029812)))
					.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
			((TextView) dlgMenu.findViewById(NPFog.d(2080029700)))
					.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
			((TextView) dlgMenu.findViewById(NPFog.d(2080029777)))
					.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);

			// The three option rows get theme ripple backgrounds, and their click listeners below
			// capture them as effectively final locals.
			RelativeLayout rlOption1 = dlgMenu.findViewById(NPFog.d(2080026961));
			RelativeLayout rlOption2 = dlgMenu.findViewById(NPFog.d(2080027001));
			RelativeLayout rlOption3 = dlgMenu.findViewById(NPFog.d(2080026803));
			rlOption1.setBackground(Colors.getAdaptiveRippleDrawable(Colors.SUBSECTION_TITLE_BACKGROUND_COLOR[Colors.currentTheme],Colors.RIPPLE_COLOR[Colors.currentTheme]));
			rlOption2.setBackground(Colors.getAdaptiveRippleDrawable(Colors.SUBSECTION_TITLE_BACKGROUND_COLOR[Colors.currentTheme],Colors.RIPPLE_COLOR[Colors.currentTheme]));
			rlOption3.setBackground(Colors.getAdaptiveRippleDrawable(Colors.SUBSECTION_TITLE_BACKGROUND_COLOR[Colors.currentTheme],Colors.RIPPLE_COLOR[Colors.currentTheme]));

			// With no URL, the URL row and the separator above it are hidden rather than shown
			// empty.
			if (imageURL.equals("")) {
				((LinearLayout) dlgMenu.findViewById(NPFog.d(2080028101))).setVisibility(View.GONE);
				((LinearLayout) dlgMenu.findViewById(llLine1Id)).setVisibility(View.GONE);
			} else ((TextView) dlgMenu.findViewById(tvImageUrlId)).setText(imageURL);

			// With no caption, the caption row and its separator are hidden; otherwise a label
			// line and the caption are combined into one styled text.
			if (imageCaption.equals("")) {
				((LinearLayout) dlgMenu.findViewById(NPFog.d(2080027934))).setVisibility(View.GONE);
				((LinearLayout) dlgMenu.findViewById(llLine2Id)).setVisibility(View.GONE);
			} else {
				String str;
				Spannable spnText;
				String ls1 = getActivity().getResources().getString(NPFog.d(2078521153));
				str = ls1 + "\n";
				str += imageCaption;
				spnText = new SpannableString(str);
				// The sizes are converted from dp to pixels by hand; at density 2.0 the label is
				// 28 px and the caption 24 px.
				int intSizeL = (int) (14 * getActivity().getResources().getDisplayMetrics().density);
				// The bold span covers the label plus its newline. With a 7-character label, it
				// covers characters 0 to 8, and the caption spans start at 8 and end at 8 plus the
				// caption length.
				spnText.setSpan(new TextAppearanceSpan(null, Typeface.BOLD, intSizeL, null, null), 0, ls1.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				intSizeL = (int) (12 * getActivity().getResources().getDisplayMetrics().density);
				spnText.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, intSizeL, null, null), ls1.length() + 1, ls1.length() + 1 + imageCaption.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				spnText.setSpan(new ForegroundColorSpan(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]), ls1.length() + 1, ls1.length() + 1 + imageCaption.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				((TextView) dlgMenu.findViewById(tvImageCaptionId)).setText(spnText);
			}
			// Saves the image through SaveFileWithDownloadManager. The static imageURL is read
			// when the delayed runnable runs, not when the option was tapped.
			rlOption1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					rlOption1.postDelayed(new Runnable() {
						@Override
						public void run() {
							SaveFileWithDownloadManager(imageURL);
							dlgMenu.dismiss();
						}
					}, 200L); // need some delay for ripple effect
				}
			});
			// Opens the image in ViewImageActivity with the URL in the "article_url" extra. A
			// NullPointerException, such as when the fragment has no activity, is logged, and the
			// menu is still dismissed.
			rlOption2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					rlOption2.postDelayed(new Runnable() {
						@Override
						public void run() {
							try {
								Intent intent = new Intent(getActivity(),
										ViewImageActivity.class);
								intent.putExtra("article_url", imageURL);
								getActivity().startActivity(intent);
								getActivity().overridePendingTransition(
										2130772011, 2130772012);
							} catch (NullPointerException e) {
								Log.e("INOREADER", "Save image exception: " + e.toString());
							}
							dlgMenu.dismiss();
						}
					}, 200L); // need some delay for ripple effect
				}
			});
			// Copies the image URL to the clipboard and confirms with a green toast shown for 3000
			// ms.
			rlOption3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					rlOption3.postDelayed(new Runnable() {
						@Override
						public void run() {
							ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
							clipboard.setText(imageURL);
							String message = getActivity().getResources().getString(NPFog.d(2078520499));
							int colorSeed = Colors.TOAST_COLOR_GREEN[Colors.currentTheme];
							InoToast.show(getActivity(), message, Colors.TEXT_COLOR_POPUP[Colors.currentTheme], colorSeed, 3000);
							dlgMenu.dismiss();
						}
					}, 200L); // need some delay for ripple effect
				}
			});
			// Each dismissal, whether from an option or from tapping outside, asks the activity to
			// re-apply the current screen orientation with false as the second argument.
			dlgMenu.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					pageActivity.orientationChanged(InoReaderApp.getScreenOrientation(getActivity()), false);
				}
			});
			dlgMenu.show();
			return(true);
        }
        // Plain links get a second menu built the same way from a different layout; the callbacks
        // read result.getExtra() directly instead of a shared field.
        if(result.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE){
            final Dialog dlgMenu = new Dialog(getActivity(),
					2131887351);
			dlgMenu.getWindow().setDimAmount(0.5f);
			dlgMenu.getWindow().getAttributes().windowAnimations = 2131886383;
			dlgMenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dlgMenu.setContentView(NPFog.d(2079962686));
			dlgMenu.getWindow().getAttributes().gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
			LinearLayout llAll = dlgMenu.findViewById(2131232004);
			Point size = new Point();
			getActivity().getWindowManager().getDefaultDisplay().getSize(size);
			int screenWidth = Math.min(size.x,size.y);
			llAll.setMinimumWidth(screenWidth);
			((LinearLayout) dlgMenu.findViewById(NPFog.d(2080027440)))
					.setBackgroundColor(Colors.SUBSECTION_TITLE_BACKGROUND_COLOR[Colors.currentTheme]);
			((LinearLayout) dlgMenu.findViewById(2131231921))
					.setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);
			int tvUrlId = NPFog.d(2080029805);
			((TextView) dlgMenu.findViewById(tvUrlId))
					.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
			((TextView) dlgMenu.findViewById(NPFog.d(2080029820)))
					.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
			((TextView) dlgMenu.findViewById(NPFog.d(2080029776)))
					.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
			((TextView) dlgMenu.findViewById(NPFog.d(2080029707)))
					.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
			RelativeLayout rlOption1 = dlgMenu.findViewById(NPFog.d(2080026963));
			RelativeLayout rlOption2 = dlgMenu.findViewById(NPFog.d(2080026802));
			RelativeLayout rlOption3 = dlgMenu.findViewById(NPFog.d(2080026965));
			rlOption1.setBackground(Colors.getAdaptiveRippleDrawable(Colors.SUBSECTION_TITLE_BACKGROUND_COLOR[Colors.currentTheme],Colors.RIPPLE_COLOR[Colors.currentTheme]));
			rlOption2.setBackground(Colors.getAdaptiveRippleDrawable(Colors.SUBSECTION_TITLE_BACKGROUND_COLOR[Colors.currentTheme],Colors.RIPPLE_COLOR[Colors.currentTheme]));
			rlOption3.setBackground(Colors.getAdaptiveRippleDrawable(Colors.SUBSECTION_TITLE_BACKGROUND_COLOR[Colors.currentTheme],Colors.RIPPLE_COLOR[Colors.currentTheme]));
			((TextView) dlgMenu.findViewById(tvUrlId)).setText(result.getExtra());

			// Records whether the window was immersive and sets browser_run before leaving. The
			// browser setting chooses the target: 2 sends an ACTION_VIEW intent to an external
			// app, logging any failure; 1 uses Custom Tabs only when they are available; every
			// other case, including 1 without Custom Tabs, opens WebViewActivity with the "link"
			// extra.
			rlOption1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					rlOption1.postDelayed(new Runnable() {
						@Override
						public void run() {
							immersiveResume = (getActivity().getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0;
							InoReaderApp.browser_run = true;
							if(InoReaderApp.settings.GetUsedBrowser() == 2){
								try{
									getActivity().startActivity(new Intent(Intent.ACTION_VIEW,
											Uri.parse(result.getExtra())));
									getActivity().overridePendingTransition(2130772019, 2130772018);
								} catch (Exception e) {
									Log.e("INOREADER", "OpenLink EXCEPTION: " + e.toString());
								}

							} else if((InoReaderApp.settings.GetUsedBrowser() == 1)&&
									InoReaderApp.isChromeTabsAvailable()){
								InoReaderApp.dataManager.showCustomChromeTabs(result.getExtra(), getActivity());
							}else {
								Intent intent = new Intent(getActivity().getApplicationContext(), WebViewActivity.class);
								intent.putExtra("link", result.getExtra());
								getActivity().startActivity(intent);
								getActivity().overridePendingTransition(2130772019, 2130772018);
							}
							dlgMenu.dismiss();

						}
					}, 200L); // need some delay for ripple effect
				}
			});
			// Copies the link text to the clipboard and shows the same confirmation toast as the
			// image menu.
			rlOption2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					rlOption2.postDelayed(new Runnable() {
						@Override
						public void run() {
							ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
							clipboard.setText(result.getExtra());
							String message = getActivity().getResources().getString(NPFog.d(2078520499));
							int colorSeed = Colors.TOAST_COLOR_GREEN[Colors.currentTheme];
							InoToast.show(getActivity(), message, Colors.TEXT_COLOR_POPUP[Colors.currentTheme], colorSeed, 3000);
							dlgMenu.dismiss();
						}
					}, 200L); // need some delay for ripple effect
				}
			});
			// Shares the link as plain text through a system chooser.
			// FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET marks the launched activity to be cleared from
			// the task when the task is reset.
			rlOption3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					rlOption3.postDelayed(new Runnable() {
						@Override
						public void run() {
							Intent sendIntent = new Intent();
							sendIntent.setAction(Intent.ACTION_SEND);
							sendIntent.setType("text/plain");
							sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
							sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Share URL");
							sendIntent.putExtra(Intent.EXTRA_TEXT, result.getExtra());
							getActivity().startActivity(Intent.createChooser(sendIntent,
									getActivity().getResources().getString(NPFog.d(2078521041))));
							dlgMenu.dismiss();
						}
					}, 200L); // need some delay for ripple effect
				}
			});
			dlgMenu.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					pageActivity.orientationChanged(InoReaderApp.getScreenOrientation(getActivity()), false);
				}
			});
			dlgMenu.show();
			return(true);
        }
        // Hit types other than images and links, such as plain text or empty areas, show no menu.
        return(false);
    }

	/**
	 * Sorts the current article's comments in place by their natural order, renders them with
	 * loadCommentBody(-1), and passes the markup to the page's updateComments function. Any
	 * exception is logged and not rethrown, so a failed refresh leaves the old comments on screen.
	 */
	public void refreshWebview(boolean isAlreadyLoaded) {
		Log.i("INOREADER", "=== refreshWebview BEGIN");
		try {
			Collections.sort(InoReaderApp.dataManager.mArticle.inoComments);
			String loadCommentsData = loadCommentBody(-1);
			if (htmlContent != null)
				htmlContent.loadUrl("javascript:updateComments('" + loadCommentsData.replace('\'', '\"') + "')");
			// The value is captured now, so a change to latestComment during the 100 ms delay does
			// not change which comment is scrolled to.
			final int finalLatestComment = latestComment;
			// Only an already loaded page is asked for the comment's position, after a 100 ms
			// delay that gives updateComments time to run first.
			if (isAlreadyLoaded) new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Log.i("INOREADER", "=== refreshWebview postDelay BEGIN");
					try {
						if ((finalLatestComment != 0) && (htmlContent != null)) {
							htmlContent.loadUrl("javascript:getCommentY(" + finalLatestComment + ")");
						}
					} catch (Exception e) {
						Log.e("INOREADER", "refreshWebview postDelay exception: " + e.toString());
					}
					Log.i("INOREADER", "=== refreshWebview postDelay END");
				}
			}, 100L);
		} catch (Exception e) {
			Log.e("INOREADER", "refreshWebview exception: " + e.toString());
		}
		Log.i("INOREADER", "=== refreshWebview END");
	}

    /**
     * An orientation change is handled only by running jsOnFinish.
     */
    void setOrientation(int newOrientation){
		jsOnFinish();
    }

    /**
     * Builds a script that replaces the innerHTML of the page element InoTranslateLink. Status 0
     * shows an underlined link, status 1 shows a plain message, and any other status shows a
     * message formatted with translationLang followed by an underlined link.
     */
    void setTranslateText(InoFeedArticle mArticle){
        String strTranslate = "javascript:setTimeout(function() {";
		strTranslate += "var tagTranslate = document.getElementById('InoTranslateLink'); tagTranslate.innerHTML=";
        String translateMessage;
        if (mArticle.translationStatus == 0) {
            translateMessage = "<u>" + getResources().getString(NPFog.d(2078520259)) + "</u>";
        } else if (mArticle.translationStatus == 1) {
            translateMessage = getResources().getString(NPFog.d(2078520257));
        } else {
            String message = getResources().getString(NPFog.d(2078520258));
            translateMessage = String.format(message, mArticle.translationLang) + " <u>" + getResources().getString(NPFog.d(2078520188)) + "</u>";
        }
        // The text is placed in a single-quoted JavaScript literal, and the 1 ms setTimeout defers
        // the update until the page's current script has finished.
        strTranslate += "'" + translateMessage + "';}, 1);";
        htmlContent.loadUrl(strTranslate);
    }

    /**
     * Runs on the WebView's message queue. After the activity toggles full screen, it reads the
     * decor flags again and shows both bars when SYSTEM_UI_FLAG_FULLSCREEN is clear, or hides them
     * when it is set. Then it calls checkFullScreen, and any exception is only logged.
     */
    void toggleFullScreen(){
        htmlContent.post(new Runnable()
        {
            @Override
            public void run() {
                try {
					pageActivity.toggleFullScreen();
                    int systemUIVisibilityFlags = pageActivity.getWindow().getDecorView().getSystemUiVisibility();
                    if ((systemUIVisibilityFlags & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
						pageActivity.showTopBar();
						pageActivity.showButtonBar();
                    } else {
						pageActivity.hideTopBar();
						pageActivity.hideButtonBar();
                    }
					checkFullScreen();
                } catch (Exception e) {
                    Log.e("INOREADER", "ContentFragment onSingleTapUp post exception: " + e.toString());
                }
            }
        });
    }

	/**
	 * Returns 0 when there is no article or no activity. It returns 1 for plain layouts, for
	 * articles without a card image, and when there is no WebView. Otherwise the opacity is the
	 * fraction of the title distance scrolled, clamped to the range 0 to 1.
	 */
	public float topBarOpacity(boolean isFullScreen) {
		if (InoReaderApp.dataManager.mArticle == null) return (0f);
		float opacity = 0;
		InoFeedArticle tmpArticle = InoReaderApp.dataManager.mArticle;
		if (InoReaderApp.dataManager.mArticle == null) return (opacity);
		if (getActivity() == null) return (opacity);
		float scale = getActivity().getResources().getDisplayMetrics().density;
		if ((htmlContent == null)||(!tmpArticle.enhancedLayout)||
				(tmpArticle.cardImageUrl == null)||(tmpArticle.cardImageUrl.length() <= 0)) opacity = 1f;
		else {  // enhanced layout
			// Example: at density 2 with a WebView scale of 2, pageScale is 1. A topImageHeight of
			// 299 gives an imageHeight of 300, and a 112 px top bar gives 56. titleLength is then
			// 244, so a scrollY of 244 px (122 dp) yields 0.5, and anything past 488 px yields 1.
			float pageScale = htmlContent.getScale() / scale;
			float imageHeight = (topImageHeight + 1) * pageScale;
			float displayHeight = pageActivity.topBar.getHeight() / scale;
			float titleLength = displayHeight;
			// If the image is shorter than the bar, the bar height itself is used as the scroll
			// distance.
			if (imageHeight >= displayHeight) titleLength = imageHeight - displayHeight;
			float curPosition = htmlContent.getScrollY() / scale;
			opacity = (curPosition > titleLength) ? 1f : (float) curPosition / titleLength;
			if (opacity < 0) opacity = 0;
		}
		// Only in full screen does the opacity repaint the top bar's alpha and fade the back form
		// inversely; otherwise the value is just returned.
		if (isFullScreen) {
			pageActivity.topBar.setBackgroundColor(Colors.withAlpha(Colors.TOPBAR_COLOR[Colors.currentTheme], opacity));
			pageActivity.llTopBackForm.setAlpha(1f - opacity);
		}
		return(opacity);
	}
}
