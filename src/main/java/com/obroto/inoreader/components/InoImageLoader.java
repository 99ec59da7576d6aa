/*
 * Loads and shows images for the app's lists, cards and menus, using three paths: Glide for
 * article cards and sized or rounded images, Picasso for article, category and log images, and a
 * small built-in loader for feed and category icons. The built-in loader maps each ImageView to
 * the last URL asked for it, serves hits from a memory cache, and otherwise queues a task on a
 * five-thread pool. The task reads a file cache or downloads into it, then posts the bitmap back
 * through a Handler. Before and after the download, and again before display, the task checks the
 * map so that a recycled view never shows an outdated image.
 */
package com.obroto.inoreader.components;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.DataManager;
import com.obroto.inoreader.inotypes.Categories;
import com.obroto.inoreader.inotypes.CategoriesChild;
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.inotypes.InoFeedArticle;
import com.obroto.inoreader.inotypes.InoRuleLog;
import com.obroto.inoreader.inotypes.InoTagSubscription;
import com.obroto.inoreader.utils.Log;
import com.obroto.inoreader.utils.MiscUtils;
import com.obroto.inoreader.utils.URLSpanNoUnderline;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class InoImageLoader
{

    MemoryCache memoryCache = new MemoryCache();
    FileCache fileCache;
    DisplayImageOptions options;
    DisplayImageOptions optionsFade;
    /**
     * Weak keys let a discarded ImageView be collected without a manual removal; the map is
     * synchronized because pool threads read it while the UI thread writes it. Each entry holds
     * the latest URL asked for that view, which imageViewReused compares against.
     */
    private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    ExecutorService executorService;
    /**
     * Created with no Looper argument, so it posts to the thread that constructed the loader; the
     * loader must be built on a thread with a Looper, normally the main thread, or this
     * initializer throws.
     */
    Handler handler = new Handler();

    Drawable placeholder;
    RoundedBitmapDrawable roundedPlaceholder;

    public InoImageLoader(Context context){
        fileCache = new FileCache(context);
        // A fixed pool of five threads means at most five icon downloads run at once; further
        // queuePhoto calls wait in the executor's queue.
        executorService=Executors.newFixedThreadPool(5);
        placeholder = AppCompatResources.getDrawable(context, 2131166157);
        final float scale = context.getResources().getDisplayMetrics().density;
        Resources res = context.getResources();
        Bitmap scrimBitmap = BitmapFactory.decodeResource(res, 2131166157);
        roundedPlaceholder = RoundedBitmapDrawableFactory.create(res, scrimBitmap);
        // The corner radius is given in dp and converted with the screen density, e.g. density 3.0
        // gives 6 * 3.0 = 18 px.
        roundedPlaceholder.setCornerRadius(6 * scale);
        options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .showImageForEmptyUri(placeholder)
                .showImageOnFail(placeholder)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .postProcessor(null)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        optionsFade = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .showImageForEmptyUri(placeholder)
                .showImageOnFail(placeholder)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .postProcessor(null)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(250))
                .build();
    }

    /**
     * Returns null when the file cannot be opened or read; a missing cache file throws
     * FileNotFoundException, which is an IOException, so getBitmap reads a null result as a cache
     * miss and goes to the network.
     */
    private Bitmap decodeFile(File f){
        Bitmap b = null;
        try {
            //Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            FileInputStream fis = new FileInputStream(f);
            BitmapFactory.decodeStream(fis, null, o);
            fis.close();

            FileInputStream fisb = new FileInputStream(f);
            b = BitmapFactory.decodeStream(fisb, null, null);
            fisb.close();
        } catch(IOException ex) {
        }
        return b;
    }

    private Bitmap getBitmap(String url){
        // The cache file name is a fixed prefix plus the MD5 of the URL, so the same URL always
        // maps to the same file and any URL yields a safe file name.
        String filename = "cimg_" + DataManager.md5(url);
        File f = fileCache.getFile(filename);
        //from file cache
        Bitmap b = decodeFile(f);
        // A readable cached file wins, so once an image is downloaded, later loads never touch the
        // network until clearCache removes the file.
        if(b != null)
            return b;
        //from web
        try {
            Bitmap bitmap = null;
            URL imageUrl = new URL(url);
            // Both timeouts are thirty seconds, so a stalled server holds one of the five pool
            // threads for at most about that long per phase.
            HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setInstanceFollowRedirects(true);
            try {
                InputStream is = conn.getInputStream();
                try {
                    // The response is streamed into the cache file first and decoded from that
                    // file afterwards, so the download also fills the file cache for the next
                    // request.
                    OutputStream os = new FileOutputStream(f);
                    try {
                        Utils.CopyStream(is, os);
                    } finally {
                        os.close();
                    }
                } finally {
                    is.close();
                }
            } finally {
                conn.disconnect();
            }
            bitmap = decodeFile(f);
            return bitmap;
        } catch (Throwable ex) {
            if (ex instanceof OutOfMemoryError)
                memoryCache.clear();
            return null;
        }
    }

    // Task for the queue
    private class PhotoToLoad
    {
        public String url;
        public ImageView imageView;
        public PhotoToLoad(String u, ImageView i){
            url=u;
            imageView=i;
        }
    }

    /**
     * Picasso transformation that scales an image so its longer side matches the given maximum
     * while keeping the aspect ratio.
     */
    public class BitmapTransform implements Transformation {

        int maxWidth;
        int maxHeight;

        public BitmapTransform(int maxWidth, int maxHeight) {
            this.maxWidth = maxWidth;
            this.maxHeight = maxHeight;
        }

        @Override
        public String key() {
            // Picasso uses this key to tell cached results apart, so two transforms with the same
            // bounds share cached output and different bounds do not.
            return maxWidth + "x" + maxHeight;
        }

        @Override
        public Bitmap transform(Bitmap source) {
            int targetWidth = 0;
            int targetHeight = 0;

            // For a wider image the width is fixed, e.g. bounds 400x400 and source 800x600 give
            // width 400 and height 400 * 0.75 = 300; a square or tall image fixes the height
            // instead, e.g. 600x800 gives 300x400.
            if (source.getWidth() > source.getHeight()) {
                targetWidth = maxWidth;
                double aspectRatio = (double) source.getHeight() / (double) source.getWidth();
                targetHeight = (int) (targetWidth * aspectRatio);
            } else {
                targetHeight = maxHeight;
                double aspectRatio = (double) source.getWidth() / (double) source.getHeight();
                targetWidth = (int) (targetHeight * aspectRatio);
            }

            Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
            // Picasso requires the source to be recycled when a new bitmap is returned; when the
            // scale leaves the size unchanged the same object comes back and must stay alive.
            if (result != source) {
                source.recycle();
            }
            return result;
        }
    }

    /**
     * Shows an article's card image, or the article text in the TextView when there is no image,
     * an earlier load failed, or setup throws. Both views are hidden first so a recycled card
     * shows neither stale content nor a blank image while the request runs.
     */
    public void DisplayArticleCard(InoFeedArticle inoItem, ImageView imageView, int desiredSize, TextView tv)
    {
        tv.setText("");
        // Once imageFailed is set by a failed load, later binds of the same article skip straight
        // to the text branch instead of retrying the URL.
        if(inoItem.imageFailed == false && inoItem.cardImageUrl.length() > 0)
        {
            tv.setVisibility(View.INVISIBLE);
            imageView.setVisibility(View.INVISIBLE);

            try {
                String dUrl = inoItem.cardImageUrl;
                // local file?
                if((inoItem.flags & 1) != 0) {
                    File dir = new File(InoReaderApp.appContext.getFilesDir(), "/InoReader/" + Long.toString(inoItem.id));
                    if (dir.exists() && dir.isDirectory()) {
                        dUrl = "file://" + dir.getAbsolutePath() + "/art_card_image";
                    }
                }
                else if (InoReaderApp.dataManager.isProfessionalUser() && InoReaderApp.dataManager.userInfo != null &&
                        InoReaderApp.dataManager.userInfo.imageProxyEnabled.equals("1")) {
                    // Only signed-in professional users whose account has the image proxy switched
                    // on get the proxied URL; the null check on userInfo must come before the
                    // field access.
                    dUrl = DataManager.encodeImageUrlCamo(inoItem.cardImageUrl, 0);
                }

                if (desiredSize <= 0) {
                    // Density is rounded before multiplying, e.g. density 2.75 rounds to 3 and
                    // gives 600 px; density 1.5 rounds to 2 and gives 400 px.
                    desiredSize = 200 * Math.round(InoReaderApp.appContext.getResources().getDisplayMetrics().density);
                }
                // For a positive size this equals desiredSize itself, e.g. 300 gives sqrt(90000) =
                // 300, so the request is bounded by a desiredSize by desiredSize box.
                int square = (int) Math.ceil(Math.sqrt(desiredSize * desiredSize));

                LightingColorFilter cf = new LightingColorFilter(Colors.placeholderForeColor[Colors.currentTheme].intValue(), Colors.placeholderForeColor[Colors.currentTheme].intValue());
                placeholder.setColorFilter(cf);
                // Clearing the view first stops a recycled card from briefly showing the previous
                // article's image before the cross-fade.
                imageView.setImageDrawable(null);

                RequestOptions options = new RequestOptions()
                        .fitCenter()
                        .override(square, square);

                Glide.with(InoReaderApp.appContext)
                        .asBitmap()
                        .apply(options)
                        .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        Log.e("ZZZ", "Error loading image");
                        try {
                            // show the text instead, limited to the card height
                            int max_height = (int) (InoReaderApp.appContext.getResources().getDisplayMetrics().density * 188.0f);
                            int line_height = tv.getLineHeight();
                            int numberLines = max_height / line_height;
                            tv.setMaxLines(numberLines);
                            tv.setText(inoItem.textContent);
                            tv.setTextColor(Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme]);
                            tv.setBackgroundColor(Colors.TOPBAR_COLOR[Colors.currentTheme]);
                        } catch (Exception e1) {
                            Log.e("INOREADER", "stripUnderlines exception: " + e1.toString());
                        }
                        imageView.setVisibility(View.INVISIBLE);
                        tv.setVisibility(View.VISIBLE);
                        // Setting the flag on the article means rebinding this article later takes
                        // the no-image branch; returning false lets Glide go on with its own
                        // failure handling for the target.
                        inoItem.imageFailed = true;
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                }).load(dUrl)
                   .transition(BitmapTransitionOptions.withCrossFade())
                   .into(imageView);
                // Visibility is restored right after the request is queued, while the TextView
                // stays invisible unless the failure listener reveals it.
                imageView.setVisibility(View.VISIBLE);
            } catch (Exception ex) {
                // Setup failed before or while building the request, so the card falls back to
                // text and removes the image from layout with GONE rather than INVISIBLE.
                try {
                    int max_height = (int) (InoReaderApp.appContext.getResources().getDisplayMetrics().density * 188.0f);
                    int line_height = tv.getLineHeight();
                    int numberLines = max_height / line_height;
                    tv.setMaxLines(numberLines);
                    tv.setText(inoItem.textContent);
                } catch (Exception e1) {
                    Log.e("INOREADER", "stripUnderlines exception: " + e1.toString());
                }
                imageView.setVisibility(View.GONE);
                tv.setVisibility(View.VISIBLE);
            }
        }
        else {
            // no image
            try {
                int max_height = (int) (InoReaderApp.appContext.getResources().getDisplayMetrics().density * 188.0f);
                int line_height = tv.getLineHeight();
                int numberLines = max_height / line_height;
                tv.setMaxLines(numberLines);
                tv.setText(inoItem.textContent);
            } catch (Exception e1) {
                Log.e("INOREADER", "stripUnderlines exception: " + e1.toString());
            }
            imageView.setVisibility(View.GONE);
            tv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both branches tint the shared placeholder drawable for the current theme before it is used;
     * any exception is only logged, leaving the view as it was.
     */
    public void DisplayArticleImage(InoFeedArticle inoItem, ImageView imageView)
    {
        try {
            if (!inoItem.hrefImageUrl.isEmpty()) {
                LightingColorFilter cf = new LightingColorFilter(Colors.placeholderForeColor[Colors.currentTheme], Colors.placeholderForeColor[Colors.currentTheme]);
                placeholder.setColorFilter(cf);

                // With a URL, Picasso shows the tinted placeholder while loading and again if the
                // load fails.
                Picasso.with(InoReaderApp.appContext)
                        .load(inoItem.hrefImageUrl)
                        .placeholder(placeholder)
                        .error(placeholder)
                        .into(imageView);
            } else {
                LightingColorFilter cf = new LightingColorFilter(Colors.placeholderForeColor[Colors.currentTheme], Colors.placeholderForeColor[Colors.currentTheme]);
                placeholder.setColorFilter(cf);

                // With no URL, the request is still made through Glide so the view ends up showing
                // the tinted placeholder rather than a previous row's image.
                RequestOptions options = new RequestOptions()
                        .placeholder(placeholder);

                Glide.with(InoReaderApp.appContext)
                        .load("http://")
                        .apply(options)
                        .into(imageView);
            }
        } catch (Exception e) {
            Log.e("INOREADER", "DisplayArticleImage exception: " + e.toString());
        }
    }

    public void DisplayCategories(Categories inoItem, ImageView imageView)
    {
        // The size query parameter is appended to every category icon URL before loading.
        String dUrl = inoItem.iconUrl + "?s=380";

        Drawable previousDrawable = imageView.getDrawable();

        // Reusing the drawable already in the view as the placeholder avoids a blank frame when
        // the view is rebound; on success the shown drawable is kept on the category object.
        if (previousDrawable != null) {
           Picasso.with(InoReaderApp.appContext)
                    .load(dUrl)
                    .placeholder(previousDrawable)
                    .into(imageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            // let's cache image
                            inoItem.image = imageView.getDrawable();
                        }

                        @Override
                        public void onError() {
                        }
                    });
        } else {
            Picasso.with(InoReaderApp.appContext).load(dUrl).into(imageView);
        }
    }

    /**
     * Prefers imageUrl and falls back to iconUrl when imageUrl is null or empty; either way the
     * view is registered first so a load already queued for an older URL is dropped.
     */
    public void DisplayCategoriesChild(CategoriesChild inoItem, ImageView imageView)
    {
        if(!MiscUtils.isNullOrEmpty(inoItem.imageUrl)) {
            imageViews.put(imageView, inoItem.imageUrl);
            Bitmap bitmap = memoryCache.get(inoItem.imageUrl);
            if (bitmap != null)
                imageView.setImageBitmap(bitmap);
            else
                queuePhoto(inoItem.imageUrl, imageView);
        }
        else {
            imageViews.put(imageView, inoItem.iconUrl);
            Bitmap bitmap = memoryCache.get(inoItem.iconUrl);
            if (bitmap != null)
                imageView.setImageBitmap(bitmap);
            else
                queuePhoto(inoItem.iconUrl, imageView);
        }
    }

    /**
     * Tries bigImageUrl, then imageUrl, then iconUrl, taking the first that is not null or empty,
     * and uses the same memory-cache-or-queue path as DisplayCategoriesChild.
     */
    public void DisplayCategoriesChildBig(CategoriesChild inoItem, ImageView imageView)
    {
        // bigImageUrl, imageUrl, iconUrl
        if(!MiscUtils.isNullOrEmpty(inoItem.bigImageUrl)) {
            imageViews.put(imageView, inoItem.bigImageUrl);
            Bitmap bitmap = memoryCache.get(inoItem.bigImageUrl);
            if (bitmap != null)
                imageView.setImageBitmap(bitmap);
            else
                queuePhoto(inoItem.bigImageUrl, imageView);
        }
        else if(!MiscUtils.isNullOrEmpty(inoItem.imageUrl)) {
            imageViews.put(imageView, inoItem.imageUrl);
            Bitmap bitmap = memoryCache.get(inoItem.imageUrl);
            if (bitmap != null)
                imageView.setImageBitmap(bitmap);
            else
                queuePhoto(inoItem.imageUrl, imageView);
        }
        else {
            imageViews.put(imageView, inoItem.iconUrl);
            Bitmap bitmap = memoryCache.get(inoItem.iconUrl);
            if (bitmap != null)
                imageView.setImageBitmap(bitmap);
            else
                queuePhoto(inoItem.iconUrl, imageView);
        }
    }

    /**
     * Chooses an icon for a menu entry. Checks run in order and the first match wins: label
     * entries by type, then built-in entries by iconUrl, feed type or id, and only the final
     * branch loads the icon URL.
     */
    public void DisplayImage(InoTagSubscription inoItem, ImageView imageView)
    {
        // Any id containing the label path returns here, so later checks never see folders, tags
        // or saved searches; an unknown type leaves the view empty.
        if (inoItem.id.contains("/label/")) {
            if (inoItem.type.equals("folder")) {
                imageView.setImageResource(2131165553);
                imageView.setColorFilter(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
            } else if (inoItem.type.equals("tag")) {
                imageView.setImageResource(2131166200);
                imageView.setColorFilter(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
            } else if (inoItem.type.equals("active_search")) {
                imageView.setImageResource(2131166237);
                imageView.setColorFilter(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
            } else {
                imageView.setImageDrawable(null);
            }
            return;
        }
        // left menu
        if (inoItem.iconUrl.equals("all_items")) {
            imageView.setImageDrawable(null);
        } else if (inoItem.iconUrl.equals("star")) {
            imageView.setImageDrawable(null);
        } else if (inoItem.iconUrl.equals("saved_web_pages")) {
            imageView.setImageDrawable(null);
        } else if (inoItem.iconUrl.equals("tag_list")) {
            imageView.setImageResource(2131165996);
            imageView.setColorFilter(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
            // rounded background
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(Colors.SELECTOR_COLOR[Colors.currentTheme]);
            // Half the layout height as the corner radius turns the background into a pill or
            // circle, e.g. a 48 px tall view gets a 24 px radius.
            shape.setCornerRadius(imageView.getLayoutParams().height / 2.0f);
            imageView.setBackground(shape);
        } else if (inoItem.iconUrl.equals("tags")) {
            imageView.setImageResource(2131165995);
            imageView.setColorFilter(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        } else if (inoItem.iconUrl.equals("searches")) {
            imageView.setImageResource(2131166239);
            imageView.setColorFilter(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
            // rounded background
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(Colors.SELECTOR_COLOR[Colors.currentTheme]);
            shape.setCornerRadius(imageView.getLayoutParams().height / 2.0f);
            imageView.setBackground(shape);
        } else if (inoItem.feedType.equals("user_newsletter")) {
            imageView.setImageResource(2131166119);
            imageView.setColorFilter(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        } else if (inoItem.feedType.equals("keyword")) {
            imageView.setImageResource(2131166136);
            imageView.setColorFilter(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        } else if (inoItem.id.equals("user/-/state/com.google/broadcast")) {
            imageView.setImageResource(2131165905);
            imageView.setColorFilter(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        } else if (inoItem.id.equals("item_automation_rules")) {
            imageView.setImageResource(2131165885);
            imageView.setColorFilter(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        } else if (inoItem.id.equals("item_automation_highlighters")) {
            imageView.setImageResource(2131166118);
            imageView.setColorFilter(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        } else if (inoItem.iconUrl.equals("")) {
            queuePhoto(inoItem.iconUrl, imageView);
            imageView.setImageResource(2131166157);
            imageView.setColorFilter(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
        } else if (InoReaderApp.settings.GetUseDefaultIcons() == true && inoItem.id.startsWith("feed/")) {
            imageView.setImageResource(2131166157);
            imageView.setColorFilter(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        } else {
            // The tint is cleared because recycled rows may carry a tint from one of the
            // bundled-icon branches above, which would recolor the downloaded favicon.
            imageView.setColorFilter(null);
            imageViews.put(imageView, inoItem.iconUrl);
            Bitmap bitmap = memoryCache.get(inoItem.iconUrl);
            if (bitmap != null)
                imageView.setImageBitmap(bitmap);
            else
                queuePhoto(inoItem.iconUrl, imageView);
        }
    }

    /**
     * Uses the same pattern as DisplayArticleImage, with the rule log's cover image as the URL.
     */
    public void DisplayLogImage(InoRuleLog inoItem, ImageView imageView)
    {
        try {
            if (!inoItem.cover_image.isEmpty()) {
                LightingColorFilter cf = new LightingColorFilter(Colors.placeholderForeColor[Colors.currentTheme], Colors.placeholderForeColor[Colors.currentTheme]);
                placeholder.setColorFilter(cf);

                Picasso.with(InoReaderApp.appContext)
                        .load(inoItem.cover_image)
                        .placeholder(placeholder)
                        .error(placeholder)
                        .into(imageView);
            } else {
                LightingColorFilter cf = new LightingColorFilter(Colors.placeholderForeColor[Colors.currentTheme], Colors.placeholderForeColor[Colors.currentTheme]);
                placeholder.setColorFilter(cf);

                RequestOptions options = new RequestOptions()
                        .placeholder(placeholder);
                Glide.with(InoReaderApp.appContext)
                        .load("http://")
                        .apply(options)
                        .into(imageView);
            }
        } catch (Exception e) {
            Log.e("INOREADER", "DisplayArticleImage exception: " + e.toString());
        }
    }

    public void DisplayRoundedUrl(String dUrl, ImageView imageView, int desiredRadius)
    {

        Log.i("PIC", "===DisplayImage: " + dUrl);
        LightingColorFilter cf = new LightingColorFilter(Colors.placeholderForeColor[Colors.currentTheme], Colors.placeholderForeColor[Colors.currentTheme]);
        placeholder.setColorFilter(cf);

        // The request box is twice the radius, e.g. radius 24 gives a 48x48 bitmap, which is then
        // cropped to a circle.
        RequestOptions options = new RequestOptions()
                .fitCenter()
                .optionalCircleCrop()
                .override(desiredRadius * 2, desiredRadius * 2);

        Glide.with(InoReaderApp.appContext)
                .asBitmap()
                .apply(options)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        Log.e("ZZZ", "Error loading image");
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .load(dUrl)
                .transition(BitmapTransitionOptions.withCrossFade())
                .into(imageView);

    }

    /**
     * A null or empty URL does nothing, so the view keeps whatever it already shows.
     */
    public void DisplayUrl(String dUrl, ImageView imageView)
    {
        if(dUrl != null && dUrl.length() > 0) {
            Picasso.with(InoReaderApp.appContext).load(dUrl).into(imageView);
        }
    }

    /**
     * Unlike DisplayRoundedUrl, the value is used directly as the side length of the request box,
     * e.g. 64 gives 64x64; the view is cleared first so the cross-fade starts from empty.
     */
    public void DisplayUrlAnimated(String dUrl, ImageView imageView, int desiredRadius)
    {
        if(dUrl != null && dUrl.length() > 0) {
            imageView.setImageDrawable(null);

            RequestOptions options = new RequestOptions()
                    .fitCenter()
                    .override(desiredRadius, desiredRadius);

            Glide.with(InoReaderApp.appContext)
                    .asBitmap()
                    .apply(options)
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .load(dUrl)
                    .transition(BitmapTransitionOptions.withCrossFade())
                    .into(imageView);
        }
    }

    /**
     * Loads any URL through the built-in loader, clearing a leftover tint and registering the view
     * before checking the memory cache.
     */
    public void DisplayUrlIntoImage(String url, ImageView imageView)
    {
        imageView.setColorFilter(null);
        imageViews.put(imageView, url);
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null)
            imageView.setImageBitmap(bitmap);
        else
            queuePhoto(url, imageView);
    }

    /**
     * The caller's Picasso Target receives the bitmap or the failure, so no view is touched here.
     */
    public void DisplayUrlWithTarget(String dUrl, com.squareup.picasso.Target target)
    {
        Picasso.with(InoReaderApp.appContext).load(dUrl).into(target);
    }

    /**
     * A view may have been targeted by either library, so both are cancelled; each call is guarded
     * separately so a failure in one still lets the other run.
     */
    public void cancelPendingLoads(ImageView imageView) {
        try {
            Picasso.with(InoReaderApp.appContext).cancelRequest(imageView);
        } catch (Throwable e) {
            // ignored
        }
        try {
            Glide.with(InoReaderApp.appContext).clear(imageView);
        } catch (Throwable e) {
            // ignored
        }
    }

    //Task for the queue
    private void queuePhoto(String url, ImageView imageView )
    {
        PhotoToLoad p = new PhotoToLoad(url, imageView);
        executorService.submit(new PhotosLoader(p));
    }

    private void stripUnderlines(TextView textView) {
        // Each link span is replaced by a URLSpanNoUnderline over the same range, keeping the link
        // target but drawing it without an underline; the text is then set again so the view picks
        // up the new spans.
        Spannable s = new SpannableString(textView.getText());
        URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
        for (URLSpan span: spans) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            s.removeSpan(span);
            span = new URLSpanNoUnderline(span.getURL());
            s.setSpan(span, start, end, 0);
        }
        textView.setText(s);
    }


    //Clear cache
    public void clearCache() {
        // Empties both caches, so every later built-in load goes back to the network.
        memoryCache.clear();
        fileCache.clear();
    }

    //task for one image
    class PhotosLoader implements Runnable
    {
        PhotoToLoad photoToLoad;
        PhotosLoader(PhotoToLoad photoToLoad)
        {
            this.photoToLoad = photoToLoad;
        }

        @Override
        public void run()
        {
            try{
                // The first check skips the download when the view was rebound while the task
                // waited in the queue; the second skips display when it was rebound during the
                // download.
                if(imageViewReused(photoToLoad))
                    return;
                Bitmap bmp=getBitmap(photoToLoad.url);
                // The result is cached under the URL before the reuse check, so a download
                // finished for a rebound view still serves the next request for that URL.
                memoryCache.put(photoToLoad.url, bmp);
                if(imageViewReused(photoToLoad))
                    return;

                BitmapDisplayer bd = new BitmapDisplayer(bmp, photoToLoad);
                // Display must happen on the Handler's thread because views may only be changed
                // there.
                handler.post(bd);
            }catch(Throwable th)
            {
            }
        }
    }

    //Used to display bitmap in the UI thread
    class BitmapDisplayer implements Runnable
    {
        Bitmap bitmap;
        PhotoToLoad photoToLoad;
        public BitmapDisplayer(Bitmap b, PhotoToLoad p)
        {
            bitmap = b;
            photoToLoad = p;
        }

        @Override
        public void run()
        {
            // A view that now belongs to another URL gets the tinted placeholder instead of this
            // bitmap.
            if(imageViewReused(photoToLoad)) {
                photoToLoad.imageView.setImageResource(2131166157);
                photoToLoad.imageView.setColorFilter(Colors.placeholderForeColor[Colors.currentTheme]);
                return;
            }
            // A null bitmap means the cache read and the download both failed, so the tinted
            // placeholder is shown instead.
            if(bitmap != null)
                photoToLoad.imageView.setImageBitmap(bitmap);
            else {
                photoToLoad.imageView.setImageResource(2131166157);
                photoToLoad.imageView.setColorFilter(Colors.placeholderForeColor[Colors.currentTheme]);
            }
            // Set after every display, whether bitmap or placeholder, so the shared data manager
            // knows menu icons have changed.
            InoReaderApp.dataManager.reloadMainIcons = true;
        }
    }

    boolean imageViewReused(PhotoToLoad photoToLoad)
    {
        String tag = imageViews.get(photoToLoad.imageView);
        // True when the view has no entry or was last asked for a different URL, e.g. a view asked
        // for A and then B makes the task for A see B and drop its result.
        if (tag == null || !tag.equals(photoToLoad.url))
            return true;
        return false;
    }

    /**
     * Reads Universal Image Loader's singleton memory cache, not this loader's own cache; it scans
     * every key and stops at the first one that starts with the given prefix.
     */
    public static boolean isImageAvailableInCache(String urlPrefix) {
        boolean availableInCache = false;
        final com.nostra13.universalimageloader.cache.memory.MemoryCache memoryCache = ImageLoader.getInstance().getMemoryCache();
        // When that loader has no memory cache, the method answers false.
        if (memoryCache != null) {
            for (String key : memoryCache.keys()) {
                if (key.startsWith(urlPrefix)) {
                    availableInCache = true;
                    break;
                }
            }
        }
        return availableInCache;
    }

}
