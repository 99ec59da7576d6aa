/*
 * Loads pictures into ImageViews for article cards, article and source thumbnails, avatars and
 * subscription icons along three paths: Picasso requests, Glide bitmap requests with a cross-fade,
 * and an in-house pipeline. The in-house pipeline records each view's wanted URL in viewUrls,
 * serves a memory-cache hit at once, and otherwise has loadImageAsync queue one ImageDownloadTask
 * per URL on the shared pool. loadBitmapFromDiskOrNetwork fetches a bitmap through the disk cache,
 * and applyLoadedBitmap hands a bitmap, or its absence, to every view still bound to that URL.
 * viewPlaceholderFlags marks views showing a drawn letter, so a failed load leaves that letter in
 * place.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.obroto.inoreader.DataManager;
import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.inotypes.Categories;
import com.obroto.inoreader.inotypes.CategoriesChild;
import com.obroto.inoreader.inotypes.InoFeedArticle;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Each instance holds one set of objects in these slots, and methods cast the same slot to
 * different types: workExecutor is an ExecutorService for the image loads but a LinearLayout in
 * fadeOutPanel. Only call the methods that match how the slots were filled, or the casts throw
 * ClassCastException. The session's loader (ReaderSession.imageLoader) is built by the
 * constructor below.
 */
public final class ArticleImageLoader {
    // Untyped slots; each method casts them to the type it needs.
    public Object bitmapCache;
    /**
     * Holds an ImageDiskCache; file paths are built from the static ImageDiskCache.cacheDirectory
     * rather than from this instance.
     */
    public Object diskCache;
    /**
     * View-to-URL bindings; a view's last bound URL decides whether a finished download still
     * belongs to it, and iterating the map needs a lock on it.
     */
    public Object viewUrls;
    /**
     * Views currently showing a generated letter placeholder; applyLoadedBitmap leaves these alone
     * when a download yields no bitmap.
     */
    public Object viewPlaceholderFlags;
    /**
     * URLs already queued for download; Set.add returning false is what stops a second task for
     * the same URL.
     */
    public Object pendingUrls;
    /**
     * Per-URL times in milliseconds that loadImageAsync compares against the clock before queuing
     * a fetch.
     */
    public Object urlTimestamps;
    public Object workExecutor;
    public Object wallClock;
    /**
     * One drawable shared by every view that uses it, so each setColorFilter call recolours it
     * wherever it is shown.
     */
    public Object placeholderDrawable;

    /**
     * The session's picture loader: a memory cache, the disk cache under the app's cache folder,
     * the view-to-URL bindings (weak keys, so recycled rows don't stay alive), five download
     * threads and the main-thread handler that hands results back to the views.
     */
    public ArticleImageLoader(Context context) {
        this.bitmapCache = new BitmapCache();
        this.diskCache = new ImageDiskCache(context);
        // A synchronizedMap only locks single calls, so applyLoadedBitmap holds the map's own
        // monitor while it walks the entry set.
        this.viewUrls = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
        this.viewPlaceholderFlags = Collections.synchronizedMap(new WeakHashMap<ImageView, Boolean>());
        this.pendingUrls = Collections.synchronizedSet(new java.util.HashSet<String>());
        this.urlTimestamps = new ConcurrentHashMap<String, Long>();
        this.workExecutor = Executors.newFixedThreadPool(5);
        this.wallClock = new Handler(Looper.getMainLooper());
        // The same resource id is used as the fallback icon in applyLoadedBitmap and
        // displaySubscriptionIconOrLetter.
        this.placeholderDrawable = AppCompatResources.getDrawable(context, 2131166166);
    }

    /**
     * Builds the avatar URL from iconUrl plus the size query ?s=380 and loads it with Picasso.
     */
    public static void loadAvatar(final Categories user, final ImageView imageView) {
        String avatarUrl = ErrorLogger.appendAllToString(new StringBuilder(), user.iconUrl, "?s=380");
        Drawable placeholder = imageView.getDrawable();
        // A view that already shows something keeps it as the placeholder, so the old picture
        // stays until the new one arrives; only this path stores the result back on the category.
        if (placeholder != null) {
            RequestCreator request = Picasso.get().load(avatarUrl);
            request.placeholder(placeholder);
            request.into(imageView, new Callback() {
                @Override
                public void onSuccess() {
                    // The loaded picture is kept on the category for later binds.
                    Drawable loaded = imageView.getDrawable();
                    if (loaded instanceof BitmapDrawable) {
                        user.image = ((BitmapDrawable) loaded).getBitmap();
                    }
                }

                @Override
                public void onError(Exception e) {
                }
            });
        } else {
            // With no existing drawable there is no placeholder and no callback, so user.image is
            // not updated.
            Picasso.get().load(avatarUrl).into(imageView, null);
        }
    }

    /**
     * A null or empty URL returns without touching the view, so whatever it showed before stays.
     */
    public static void loadImage(String str, ImageView imageView) {
        if (str == null || str.length() <= 0) {
            return;
        }
        Picasso.get().load(str).into(imageView, null);
    }

    /**
     * Cancels both Picasso and Glide work on the view, each inside its own try, so a throw from
     * one still lets the other run and nothing reaches the caller.
     */
    public static void clearImage(ImageView imageView) {
        try {
            Picasso.get().cancelRequest(imageView);
        } catch (Throwable th) {
        }
        try {
            RequestManager requestManager = Glide.with(InoReaderApp.appContext);
            requestManager.getClass();
            requestManager.clear(imageView);
        } catch (Throwable th2) {
        }
    }
    /**
     * Reads the file twice: the first pass with inJustDecodeBounds fills only the size fields of
     * options, and the second pass decodes the full bitmap with default options.
     */
    public static Bitmap decodeBitmapFile(File file) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (FileInputStream stream = new FileInputStream(file)) {
                BitmapFactory.decodeStream(stream, null, options);
            }
            try (FileInputStream stream2 = new FileInputStream(file)) {
                return BitmapFactory.decodeStream(stream2, null, null);
            }
        } catch (IOException e) {
            // An unreadable file gives null, as does data BitmapFactory cannot decode, so callers
            // treat null as not usable.
            return null;
        }
    }
    public static boolean isHttpUrl(String str) {
        return str != null && (str.regionMatches(true, 0, "http://", 0, 7) || str.regionMatches(true, 0, "https://", 0, 8));
    }
    /**
     * Shows either the article's card picture or, when there is none or setup throws, the article
     * text in the same slot.
     */
    public void displayCardImage(InoFeedArticle article, ImageView imageView, int maxImageSize, TextView textView) {
        textView.setText("");
        if (article.imageFailed || article.cardImageUrl.length() <= 0) {
            try {
                // Fills about 188 dp of height with text: at density 2.0 and a 47 px line height,
                // 376 / 47 gives 8 lines.
                textView.setMaxLines((int) (InoReaderApp.appContext.getResources().getDisplayMetrics().density * 188.0f) / textView.getLineHeight());
                textView.setText(article.textContent);
            } catch (Exception e) {
                ErrorLogger.logException(e, new StringBuilder("stripUnderlines exception: "), "INOREADER");
            }
            imageView.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            return;
        }
        // Both views go INVISIBLE so they keep their layout space while the image loads.
        textView.setVisibility(View.INVISIBLE);
        imageView.setVisibility(View.INVISIBLE);
        try {
            String cardImageUrl = article.cardImageUrl;
            String protectedUrl = "";
            // When bit 1 of flags is set and a directory named after the article id exists under
            // the app's files folder, the card picture is read from the file art_card_image inside
            // it; otherwise the remote URL is kept as given.
            if ((article.flags & 1) != 0) {
                File file = new File(InoReaderApp.appContext.getFilesDir(), "/InoReader/" + Long.toString(article.id));
                if (file.exists() && file.isDirectory()) {
                    cardImageUrl = "file://" + file.getAbsolutePath() + "/art_card_image";
                }
            } else {
                // Outside that case, the main URL is built with the screen size, and a second URL
                // comes either from buildCamoUrl with zero sizes, for signed-in users whose
                // originalImages is "1", or from the raw URL.
                cardImageUrl = ReaderSession.buildCamoUrl(InoReaderApp.screenWidth, InoReaderApp.screenHeight, cardImageUrl);
                String protectedUrl2 = (InoReaderApp.dataManager.isSignedIn() && InoReaderApp.dataManager.userInfo != null && InoReaderApp.dataManager.userInfo.originalImages.equals("1"))
                    ? ReaderSession.buildCamoUrl(0, 0, article.cardImageUrl)
                    : article.cardImageUrl;
                // If the sized URL came out empty, the second URL becomes the main one and there
                // is no fallback; otherwise the second URL is kept as the fallback.
                if (!cardImageUrl.isEmpty()) {
                    protectedUrl = protectedUrl2;
                } else {
                    cardImageUrl = protectedUrl2;
                }
            }
            if (maxImageSize <= 0) {
                // Default box of 200 per rounded density unit: density 2.625 rounds to 3, giving
                // 600 px.
                maxImageSize = Math.round(InoReaderApp.appContext.getResources().getDisplayMetrics().density) * 200;
            }
            // For a positive size this yields the size itself, for example 600 gives 600; the
            // square is int arithmetic, so sizes above 46340 overflow before the root is taken.
            int ceil = (int) Math.ceil(Math.sqrt(maxImageSize * maxImageSize));
            int color = ThemeColors.recommendationsItemColors[ThemeColors.currentTheme].intValue();
            LightingColorFilter lightingColorFilter = new LightingColorFilter(color, color);
            ((Drawable) this.placeholderDrawable).setColorFilter(lightingColorFilter);
            // Clears the previous picture so a recycled row does not show another article's image
            // while this one loads.
            imageView.setImageDrawable(null);
            // Both requests scale the picture to fit inside a square of side ceil.
            RequestOptions option = new RequestOptions().fitCenter().override(ceil, ceil);
            CardImageListener listener = new CardImageListener(textView, article, imageView);
            RequestBuilder<Bitmap> baseRequest = Glide.with(InoReaderApp.appContext).asBitmap().apply(option);
            // The unresized URL, when present, serves as the error fallback request.
            RequestBuilder<Bitmap> loadRequest = (protectedUrl.isEmpty()
                    ? baseRequest.listener(listener)
                    : baseRequest.error(Glide.with(InoReaderApp.appContext).asBitmap().apply(option).listener(listener).load(protectedUrl)))
                    .load(cardImageUrl);
            BitmapTransitionOptions transition = BitmapTransitionOptions.withCrossFade();
            loadRequest
                .transition(transition)
                .into(imageView);
            // The image view turns VISIBLE once the request is started, while the text view stays
            // INVISIBLE.
            imageView.setVisibility(View.VISIBLE);
        } catch (Exception e2) {
            // Any exception while building the request falls back to the same text-only layout as
            // an article with no picture.
            try {
                textView.setMaxLines((int) (InoReaderApp.appContext.getResources().getDisplayMetrics().density * 188.0f) / textView.getLineHeight());
                textView.setText(article.textContent);
            } catch (Exception e3) {
                ErrorLogger.logException(e3, new StringBuilder("stripUnderlines exception: "), "INOREADER");
            }
            imageView.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * A non-empty hrefImageUrl is loaded by Picasso, with the tinted shared drawable as both
     * placeholder and error image.
     */
    public void displayArticleImage(InoFeedArticle article, ImageView imageView) {
        Drawable drawable = (Drawable) this.placeholderDrawable;
        try {
            if (!article.hrefImageUrl.isEmpty()) {
                int i = ThemeColors.recommendationsItemColors[ThemeColors.currentTheme].intValue();
                drawable.setColorFilter(new LightingColorFilter(i, i));
                RequestCreator request = Picasso.get().load(article.hrefImageUrl);
                request.placeholder(drawable);
                request.error(drawable);
                request.into(imageView, null);
            } else {
                int intValue = ThemeColors.recommendationsItemColors[ThemeColors.currentTheme].intValue();
                drawable.setColorFilter(new LightingColorFilter(intValue, intValue));
                RequestOptions options = new RequestOptions().placeholder(drawable);
                // The bare scheme has no host, so this request cannot load, and Glide leaves the
                // placeholder on the view; it also replaces any pending Glide request for that
                // view.
                Glide.with(InoReaderApp.appContext).load("http://").apply(options).into(imageView);
            }
        } catch (Exception exc) {
            // Exceptions, including a null hrefImageUrl, are logged and leave the view as it was.
            ErrorLogger.logException(exc, new StringBuilder("DisplayArticleImage exception: "), "INOREADER");
        }
    }
    /**
     * Prefers imageUrl and falls back to iconUrl when imageUrl is blank.
     */
    public void displayCategoryImage(CategoriesChild child, ImageView imageView) {
        BitmapCache bitmapCache = (BitmapCache) this.bitmapCache;
        if (!ArticleTextUtils.isBlank(child.imageUrl)) {
            ((Map) this.viewUrls).put(imageView, child.imageUrl);
            Bitmap bitmap = bitmapCache.get(child.imageUrl);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                return;
            } else {
                // On a cache miss the view keeps its current content until applyLoadedBitmap runs
                // for this URL.
                loadImageAsync(child.imageUrl);
                return;
            }
        }
        ((Map) this.viewUrls).put(imageView, child.iconUrl);
        Bitmap bitmap2 = bitmapCache.get(child.iconUrl);
        if (bitmap2 != null) {
            imageView.setImageBitmap(bitmap2);
        } else {
            loadImageAsync(child.iconUrl);
        }
    }
    /**
     * Same as the icon-or-letter path with the letter placeholder turned off.
     */
    public void displaySubscriptionIcon(ArticleState subscription, ImageView imageView) {
        displaySubscriptionIconOrLetter(subscription, imageView, false);
    }
    /**
     * Mirrors displayArticleImage, but uses source.author as the image URL.
     */
    public void displaySourceImage(StatsHolder source, ImageView imageView) {
        Drawable drawable = (Drawable) this.placeholderDrawable;
        try {
            if (!source.author.isEmpty()) {
                int i = ThemeColors.recommendationsItemColors[ThemeColors.currentTheme].intValue();
                drawable.setColorFilter(new LightingColorFilter(i, i));
                RequestCreator request = Picasso.get().load(source.author);
                request.placeholder(drawable);
                request.error(drawable);
                request.into(imageView, null);
            } else {
                int intValue = ThemeColors.recommendationsItemColors[ThemeColors.currentTheme].intValue();
                drawable.setColorFilter(new LightingColorFilter(intValue, intValue));
                RequestOptions options = new RequestOptions().placeholder(drawable);
                Glide.with(InoReaderApp.appContext).load("http://").apply(options).into(imageView);
            }
        } catch (Exception exc) {
            ErrorLogger.logException(exc, new StringBuilder("DisplayArticleImage exception: "), "INOREADER");
        }
    }
    /**
     * Tints the shared placeholder, then asks Glide for a bitmap fitted and, where possible,
     * circle-cropped into a square twice maxImageSize: 48 gives 96 by 96.
     */
    public void displayImage(String str, ImageView imageView, int maxImageSize) {
        ViewDragCallback.logInfo("PIC", "===DisplayImage: " + str);
        int intValue = ThemeColors.recommendationsItemColors[ThemeColors.currentTheme].intValue();
        LightingColorFilter filter = new LightingColorFilter(intValue, intValue);
        ((Drawable) this.placeholderDrawable).setColorFilter(filter);
        RequestOptions baseOptions = new RequestOptions().fitCenter()
                .optionalCircleCrop();
        int size = maxImageSize * 2;
        RequestOptions options = baseOptions.override(size, size);
        CardImageListener listener = new CardImageListener();
        RequestBuilder<Bitmap> request = Glide.with(InoReaderApp.appContext).asBitmap().apply(options).listener(listener).load(str);
        BitmapTransitionOptions transition = BitmapTransitionOptions.withCrossFade();
        request.transition(transition).into(imageView);
    }

    /**
     * Starts a fresh thread on each call, outside the shared pool, passing BackgroundTask4 this
     * loader, the id, a one-element int array and the value 1.
     */
    public void startTaskForId(Long id) {
        int[] iArr = new int[1];
        new Thread(new BackgroundTask4(this, id, iArr, 1)).start();
    }

    /**
     * Collects the matching views while holding the map's lock, then updates them after releasing
     * it, so view work never runs under the lock.
     */
    public void applyLoadedBitmap(String str, Bitmap bitmap) {
        ArrayList arrayList = new ArrayList();
        // Touches views, so it must run on the main thread; loadImageAsync calls it directly on
        // its own caller's thread.
        synchronized ((Map) this.viewUrls) {
            for (Map.Entry entry : (Set<Map.Entry>) ((Map) this.viewUrls).entrySet()) {
                if (str.equals(entry.getValue())) {
                    arrayList.add((ImageView) entry.getKey());
                }
            }
        }
        int size = arrayList.size();
        int index = 0;
        while (index < size) {
            ImageView imageView = (ImageView) arrayList.get(index);
            index++;
            if (imageView != null) {
                // A bitmap replaces any tint; without one, only views not showing a letter
                // placeholder get the fallback icon in the theme colour.
                if (bitmap != null) {
                    imageView.setColorFilter(null);
                    imageView.setImageBitmap(bitmap);
                } else if (!((Map) this.viewPlaceholderFlags).containsKey(imageView)) {
                    imageView.setImageResource(2131166166);
                    imageView.setColorFilter(ThemeColors.recommendationsItemColors[ThemeColors.currentTheme].intValue());
                }
            }
        }
        InoReaderApp.dataManager.getClass();
    }

    /**
     * Returns a bitmap for an http or https URL, from the disk cache if a decodable file is there,
     * otherwise by download; any other URL gives null.
     */
    public Bitmap loadBitmapFromDiskOrNetwork(String str) {
        ImageDiskCache diskCache = (ImageDiskCache) this.diskCache;
        if (!isHttpUrl(str)) {
            return null;
        }

        // The cache file name is cimg_ plus the MD5 of the URL, URL-encoded, so each URL maps to
        // exactly one file.
        String cacheName = "cimg_".concat(DataManager.md5(str));
        diskCache.getClass();
        String fileName = URLEncoder.encode(cacheName);
        File file = new File(ImageDiskCache.cacheDirectory, fileName);
        if (file.exists()) {
            Bitmap cached = decodeBitmapFile(file);
            if (cached != null) {
                return cached;
            }
            // A cached file that no longer decodes is deleted and fetched again below.
            file.delete();
        }
        // The download goes to a part file with the thread id appended, so two threads fetching
        // the same URL never write the same file.
        String partName = URLEncoder.encode(new StringBuilder(cacheName).append(".part").append(Thread.currentThread().getId()).toString());
        File file2 = new File(ImageDiskCache.cacheDirectory, partName);
        HttpURLConnection httpURLConnection = null;
        try {
            httpURLConnection = (HttpURLConnection) new URL(str).openConnection();
            // Connect and read each time out after 30 seconds; redirects are followed.
            httpURLConnection.setConnectTimeout(30000);
            httpURLConnection.setReadTimeout(30000);
            httpURLConnection.setInstanceFollowRedirects(true);
            InputStream inputStream = httpURLConnection.getInputStream();
            OutputStream fileOutputStream = new FileOutputStream(file2);
            // A read error mid-stream closes the part file and lands in the catch below, so a
            // partial download is never decoded or cached.
            try {
                byte[] bArr = new byte[1024];
                while (true) {
                    int read = inputStream.read(bArr, 0, 1024);
                    if (read == -1) {
                        break;
                    }
                    fileOutputStream.write(bArr, 0, read);
                }
            } catch (Exception e) {
                fileOutputStream.close();
                throw e;
            }
            fileOutputStream.close();
            inputStream.close();
            httpURLConnection.disconnect();
            Bitmap downloaded = decodeBitmapFile(file2);
            // Only a decodable download is renamed into place; a failed decode or rename deletes
            // the part file, but a bitmap that decoded is returned either way.
            if (downloaded == null || !file2.renameTo(file)) {
                file2.delete();
            }
            return downloaded;
        } catch (Throwable th) {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            file2.delete();
            // On OutOfMemoryError the memory cache is emptied and its size counter reset to zero,
            // so its accounting matches its entries.
            if (th instanceof OutOfMemoryError) {
                BitmapCache bitmapCache = (BitmapCache) this.bitmapCache;
                bitmapCache.getClass();
                try {
                    bitmapCache.entries.clear();
                    bitmapCache.currentSize = 0L;
                } catch (NullPointerException e2) {
                }
            }
            return null;
        }
    }

    /**
     * The end of the fade is handled by AnimEndListener, which is built with the value 3 and the
     * same panel.
     */
    public void fadeOutPanel() {
        // Fades only a panel that is VISIBLE, over 150 ms to alpha 0.
        if (((LinearLayout) this.workExecutor).getVisibility() == View.VISIBLE) {
            ((LinearLayout) this.workExecutor).animate().alpha(0.0f).setDuration(150L).setListener(new AnimEndListener(3, this.workExecutor));
        }
    }

    /**
     * Sets a subscription's icon: a fixed icon for folders, tags, searches and special streams, a
     * generated letter circle when asked, or the remote favicon through the in-house pipeline.
     */
    public void displaySubscriptionIconOrLetter(ArticleState subscription, ImageView imageView, boolean z) {
        Bitmap b;
        BitmapCache bitmapCache = (BitmapCache) this.bitmapCache;
        Map map = (Map) this.viewUrls;
        // Drops the view's old URL binding and letter flag first, so a late download for the row
        // this view showed before is not applied to it.
        map.remove(imageView);
        ((Map) this.viewPlaceholderFlags).remove(imageView);
        imageView.setBackground(null);
        // Order matters: labels are checked before the special source (icon URL) keywords, token (feed type) and
        // label (stream id), and the letter placeholder comes before the plain URL path. An entry matching
        // several rules takes the first one.
        if (subscription.label.contains("/label/")) {
            // Within labels, the thumbnail value picks a folder, tag or active-search icon in the
            // muted colour; any other value leaves the view empty.
            if (subscription.thumbnail.equals("folder")) {
                int intValue = ThemeColors.mutedColors[ThemeColors.currentTheme].intValue();
                imageView.setImageResource(2131165553);
                imageView.setColorFilter(intValue);
                return;
            } else if (subscription.thumbnail.equals("tag")) {
                imageView.setImageResource(2131166209);
                imageView.setColorFilter(ThemeColors.mutedColors[ThemeColors.currentTheme].intValue());
                return;
            } else if (subscription.thumbnail.equals("active_search")) {
                imageView.setImageResource(2131166246);
                imageView.setColorFilter(ThemeColors.mutedColors[ThemeColors.currentTheme].intValue());
                return;
            } else {
                imageView.setImageDrawable(null);
                return;
            }
        } else if (subscription.source.equals("all_items")) {
            imageView.setImageDrawable(null);
            return;
        } else if (subscription.source.equals("star")) {
            imageView.setImageDrawable(null);
            return;
        } else if (subscription.source.equals("saved_web_pages")) {
            imageView.setImageDrawable(null);
            return;
        } else if (subscription.source.equals("tag_list")) {
            // Adds a filled round background whose corner radius is half the layout height, for
            // example 48 for a 96 px tall view; the view needs layout params here.
            imageView.setImageResource(2131166001);
            imageView.setColorFilter(ThemeColors.mutedColors[ThemeColors.currentTheme].intValue());
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(ThemeColors.hintColors[ThemeColors.currentTheme].intValue());
            gradientDrawable.setCornerRadius(imageView.getLayoutParams().height / 2.0f);
            imageView.setBackground(gradientDrawable);
            return;
        } else if (subscription.source.equals("tags")) {
            imageView.setImageResource(2131166000);
            imageView.setColorFilter(ThemeColors.mutedColors[ThemeColors.currentTheme].intValue());
            return;
        } else if (subscription.source.equals("searches")) {
            imageView.setImageResource(2131166248);
            imageView.setColorFilter(ThemeColors.mutedColors[ThemeColors.currentTheme].intValue());
            GradientDrawable gradientDrawable2 = new GradientDrawable();
            gradientDrawable2.setColor(ThemeColors.hintColors[ThemeColors.currentTheme].intValue());
            gradientDrawable2.setCornerRadius(imageView.getLayoutParams().height / 2.0f);
            imageView.setBackground(gradientDrawable2);
            return;
        } else if (subscription.token.equals("user_newsletter")) {
            imageView.setImageResource(2131166123);
            imageView.setColorFilter(ThemeColors.mutedColors[ThemeColors.currentTheme].intValue());
            return;
        } else if (subscription.token.equals("keyword")) {
            imageView.setImageResource(2131166140);
            imageView.setColorFilter(ThemeColors.mutedColors[ThemeColors.currentTheme].intValue());
            return;
        } else if (subscription.label.equals("user/-/state/com.google/broadcast")) {
            imageView.setImageResource(2131165910);
            imageView.setColorFilter(ThemeColors.mutedColors[ThemeColors.currentTheme].intValue());
            return;
        } else if (subscription.label.equals("item_automation_rules")) {
            imageView.setImageResource(2131165890);
            imageView.setColorFilter(ThemeColors.mutedColors[ThemeColors.currentTheme].intValue());
            return;
        } else if (subscription.label.equals("item_automation_highlighters")) {
            imageView.setImageResource(2131166122);
            imageView.setColorFilter(ThemeColors.mutedColors[ThemeColors.currentTheme].intValue());
            return;
        } else if (z && subscription.label.startsWith("feed/") && !InoReaderApp.settings.useDefaultIcons) {
            // Draw a round placeholder with the first letter or digit of the title.
            imageView.setColorFilter(null);
            String str = subscription.link;
            // The size comes from the layout width, falling back to 24 dp when there are no params
            // or the width is zero, MATCH_PARENT (-1) or WRAP_CONTENT (-2).
            int i = imageView.getLayoutParams() != null ? imageView.getLayoutParams().width : 0;
            if (i <= 0) {
                i = AppUtils2.dpToPx(24.0f);
            }
            int i2 = ThemeColors.lightTextColors[ThemeColors.currentTheme];
            String str2 = "";
            if (str != null) {
                String trim = str.trim();
                if (!trim.isEmpty()) {
                    int i3 = 0;
                    int i4 = -1;
                    // Takes the first letter or digit by code point, stepping over surrogate
                    // pairs: "[42] News" gives "4", and a title of only symbols uses its first
                    // symbol.
                    while (true) {
                        if (i3 >= trim.length()) {
                            break;
                        }
                        int codePointAt = trim.codePointAt(i3);
                        if (Character.isLetterOrDigit(codePointAt)) {
                            i4 = codePointAt;
                            break;
                        }
                        i3 += Character.charCount(codePointAt);
                    }
                    if (i4 == -1) {
                        i4 = trim.codePointAt(0);
                    }
                    // Uppercased with Locale.ROOT so the result does not depend on the device
                    // language; a null or blank title leaves the letter empty and only the circle
                    // is drawn.
                    str2 = new String(Character.toChars(i4)).toUpperCase(Locale.ROOT);
                }
            }
            // Keyed by letter, size and colour, so every feed with the same letter, size and theme
            // colour shares one cached bitmap.
            String str3 = str2 + "|" + i + "|" + i2;
            LruCache lruCache = IconCache.bitmaps;
            Bitmap bitmap = (Bitmap) lruCache.get(str3);
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(i, i, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                // The circle uses the text colour at 15 percent of its alpha: alpha 255 gives
                // round(38.25) = 38.
                paint.setColor(Color.argb(Math.round(Color.alpha(i2) * 0.15f), Color.red(i2), Color.green(i2), Color.blue(i2)));
                float f = i / 2.0f;
                canvas.drawCircle(f, f, f, paint);
                if (!str2.isEmpty()) {
                    Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
                    paint2.setColor(i2);
                    Typeface typeface = IconCache.typeface;
                    if (typeface == null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            typeface = Typeface.create(Typeface.SANS_SERIF, 500, false);
                            IconCache.typeface = typeface;
                        } else {
                            typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
                            IconCache.typeface = typeface;
                        }
                    }
                    paint2.setTypeface(typeface);
                    // Text size is half the circle's width.
                    paint2.setTextSize(i * 0.5f);
                    Path path = new Path();
                    paint2.getTextPath(str2, 0, str2.length(), 0.0f, 0.0f, path);
                    RectF rectF = new RectF();
                    path.computeBounds(rectF, true);
                    // Centres the glyph's own bounds horizontally, subtracting its left bearing.
                    float width = ((i - rectF.width()) / 2.0f) - rectF.left;
                    Path path2 = new Path();
                    paint2.getTextPath("H", 0, 1, 0.0f, 0.0f, path2);
                    RectF rectF2 = new RectF();
                    path2.computeBounds(rectF2, true);
                    float f2 = -rectF2.top;
                    float f3 = -rectF.top;
                    // Normally the baseline sits at (size + cap height of H) / 2, so a capital is
                    // centred: size 72 and cap height 26 give a baseline of 49. A glyph taller
                    // than 1.15 times that cap height, or a missing cap height, is centred by its
                    // own bounds instead.
                    canvas.drawText(str2, width, (f2 <= 0.0f || f3 > f2 * 1.15f) ? ((i - rectF.height()) / 2.0f) - rectF.top : (i + f2) / 2.0f, paint2);
                }
                lruCache.put(str3, bitmap);
            }
            imageView.setImageBitmap(bitmap);
            // A non-http source leaves the letter as the final image.
            if (!isHttpUrl(subscription.source)) {
                return;
            }
            map.put(imageView, subscription.source);
            ((Map) this.viewPlaceholderFlags).put(imageView, Boolean.TRUE);
            Bitmap b2 = bitmapCache.get(subscription.source);
            if (b2 != null) {
                imageView.setImageBitmap(b2);
                return;
            } else {
                loadImageAsync(subscription.source);
                return;
            }
        } else if (subscription.source.equals("")) {
            // An empty source gets the fallback icon centred without scaling.
            imageView.setImageResource(2131166166);
            imageView.setColorFilter(ThemeColors.mutedColors[ThemeColors.currentTheme].intValue());
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            return;
        } else if (InoReaderApp.settings.useDefaultIcons && subscription.label.startsWith("feed/")) {
            imageView.setImageResource(2131166166);
            imageView.setColorFilter(ThemeColors.mutedColors[ThemeColors.currentTheme].intValue());
            return;
        } else {
            // An http source is bound and served from memory or queued; any other non-empty source
            // gets the fallback icon in the recommendations colour.
            if (isHttpUrl(subscription.source)) {
                imageView.setColorFilter(null);
                map.put(imageView, subscription.source);
                b = bitmapCache.get(subscription.source);
                if (b != null) {
                    imageView.setImageBitmap(b);
                    return;
                } else {
                    loadImageAsync(subscription.source);
                    return;
                }
            }
            imageView.setImageResource(2131166166);
            imageView.setColorFilter(ThemeColors.recommendationsItemColors[ThemeColors.currentTheme].intValue());
        }
    }

    /** Whether the request's view has been bound to another URL since, so its bitmap is no longer wanted. */
    public boolean isCached(androidx.core.util.Pair<String, ImageView> request) {
        // Also true when the view has no binding at all, since the lookup then returns null.
        return !request.first.equals(((Map) this.viewUrls).get(request.second));
    }

    public boolean needsPlaceholder(androidx.core.util.Pair<String, ImageView> request) {
        // True when the view is not showing a generated letter, so a failed load may put the
        // fallback icon on it.
        return !((Map) this.viewPlaceholderFlags).containsKey(request.second);
    }

    public void loadImageAsync(String str) {
        Long l = (Long) ((ConcurrentHashMap) this.urlTimestamps).get(str);
        // A URL that failed less than ten minutes ago is not fetched again.
        if (l == null || System.currentTimeMillis() - l.longValue() >= 600000) {
            // A URL already queued gets no second task; views bound to it meanwhile are still
            // reached, because applyLoadedBitmap matches views by URL.
            if (((Set) this.pendingUrls).add(str)) {
                ((ExecutorService) this.workExecutor).submit(new ImageDownloadTask(this, str));
            }
        } else {
            // Inside the window the bound views take the no-bitmap path at once: fallback icon, or
            // the letter kept.
            applyLoadedBitmap(str, null);
        }
    }
}
