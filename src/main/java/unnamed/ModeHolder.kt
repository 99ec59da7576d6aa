/*
 * Adapts many unrelated callback and I/O interfaces onto one object whose behavior is chosen by
 * the integer kind and the untyped delegate. Most methods cast delegate to the type they need, so
 * calling one that casts to a type the delegate does not have fails with ClassCastException. The
 * mode constructor picks a starting delegate, while the EditText constructor fixes kind 23 around
 * a TextChangeFlow. Some methods build on others: readUnsignedShort calls readByte twice, and
 * readFully and skip drain the same InputStream delegate, so their calls must run in stream order.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.EditText
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser.Reader.EndOfFileException
import com.obroto.inoreader.InoReaderApp
import com.obroto.inoreader.R
import com.obroto.inoreader.activities.MainActivity
import com.obroto.inoreader.activities.PageActivity
import com.obroto.inoreader.inotypes.InoFeedArticle
import com.obroto.inoreader.rules.RuleEditActivity
import com.obroto.inoreader.userlanding.DiscoverSearchActivity
import java.io.InputStream
import java.net.URLEncoder
import java.nio.charset.Charset
import java.util.ArrayDeque
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max
import kotlin.math.min

class ModeHolder(
    @JvmField val kind: Int,
    @JvmField var delegate: Any?
) : ReloadListener, CompletionListener, KeyboardRequestListener, PageCallback, SearchQueryListener, LoadMoreListener,
    ValueFlow, MenuCallback, HeaderReader, LoaderFactory, EngineSupplier, ScrollChangeListener, DrawableOpener,
    RegistrySupplier, AcknowledgeListener, Clearable, ListCallback {

    /**
     * The delegate follows from the mode: for example, mode 10 gets AtomicBoolean(false), while an
     * unlisted mode such as 5 gets an empty HashSet.
     */
    constructor(holderMode: Int) : this(holderMode, initialDelegate(holderMode))

    /**
     * emitValue later casts the delegate back to this TextChangeFlow.
     */
    constructor(editText: EditText) : this(23, TextChangeFlow(editText))

    companion object {
        @JvmField
        val sharedLock = SharedGuard(1)

        // Used by mode 2 when the protobuf descriptor factory cannot be obtained by reflection.
        @JvmField
        val fallbackInfo = InfoFactories(1)

        // Volatile, so a write from one thread is seen by reads on other threads without locking.
        @Volatile
        @JvmField
        var instance: ModeHolder? = null

        // Builds the delegate each mode starts with; mode 3 starts without one.
        private fun initialDelegate(holderMode: Int): Any? {
            when (holderMode) {
                1 -> return HashMap<Any?, Any?>()
                2 -> {
                    var factory: InfoFactory?
                    try {
                        // invoke(null) calls the static getInstance. A missing class or method, or
                        // a failed cast, lands in the catch, which substitutes fallbackInfo.
                        factory = Class.forName("com.google.protobuf.DescriptorMessageInfoFactory")
                            .getDeclaredMethod("getInstance").invoke(null) as InfoFactory?
                    } catch (e: Exception) {
                        factory = fallbackInfo
                    }
                    // The standard factory is placed first in the array and the reflected or
                    // fallback one second.
                    val factories = arrayOf<InfoFactory?>(InfoFactories.standard, factory)
                    val composite = CompositeInfoFactory(factories)
                    val charset: Charset = Encoding.defaultCharset
                    return composite
                }
                3 -> return null
                10 -> return AtomicBoolean(false)
                // This deque starts empty and grows as recycle offers requests into it.
                11 -> return ArrayDeque<Any>(0)
                // createDecoder's default branch casts this PurchaseCallback back out for
                // CachedLoader.
                28 -> return PurchaseCallback()
                else -> return HashSet<Any?>()
            }
        }
    }

    private fun noOp() {
    }

    private fun ignore() {
    }

    /**
     * Declares Drawable as the handled type, matching the cast in write.
     */
    override fun getResourceType(): Class<out Any> {
        return Drawable::class.java
    }

    override fun reloadList() {
        // Kind 7 clears the pending refresh and filter before reloading, so the reload does not
        // see stale values. Every other kind treats the delegate as an ArticleListPager.
        if (kind == 7) {
            val session = InoReaderApp.appState
            session.refreshPending = false
            session.pendingFilter = ""
            val mainSwipeListener = delegate as MainSwipeHandler
            mainSwipeListener.reload()
        } else {
            val articleListPagerAdapter = delegate as ArticleListPager
            if (SearchState.searchMode) {
                // With an empty query in search mode, nothing reloads.
                if (InoReaderApp.appState.searchQuery != "") {
                    // The shared start index is reset to 0 before each new stream load.
                    ArticleListPager.startIndex = 0
                    // The one-argument encode uses the platform default charset and turns spaces
                    // into '+', so "tech news" becomes "search/tech+news".
                    articleListPagerAdapter.loadStream("search/" + URLEncoder.encode(InoReaderApp.appState.searchQuery))
                }
            } else {
                // The category read from the fragment arguments is stored in app state before it
                // is encoded into the stream path.
                val category = articleListPagerAdapter.arguments.getString("")
                InoReaderApp.appState.categoryName = category
                ArticleListPager.startIndex = 0
                articleListPagerAdapter.loadStream("category/" + URLEncoder.encode(InoReaderApp.appState.categoryName))
            }
        }
    }

    override fun onDone() {
        // Kinds 7 and 9 ignore completion. Any other kind finishes loading on the page activity
        // only when it is non-null.
        if (kind != 7 && kind != 9) {
            val activity = (delegate as ArticleFragment).pageActivity
            activity?.finishLoading()
        }
    }

    override fun clear() {
        val memoryCache = delegate as Clearable
        memoryCache.clear()
    }

    // Nothing to release; only checks the type.
    override fun write(w: Any?) {
        val drawable = w as Drawable?
    }

    override suspend fun emitValue(collector: ValueCollector) {
        (delegate as TextChangeFlow).emitValue(androidx.datastore.core.e(collector))
    }

    override fun setMenuState(menuId: OptionsMenu, isOpen: Boolean) {
        // isOpen is not read, so every call closes the menu.
        val appCompatActivity = delegate as ActivityDelegate
        appCompatActivity.closeMenu(menuId)
    }

    override fun onFailed() {
        // Kind 9 stops the load-more indicator and then requests more articles. Other kinds treat
        // the failure on an article page.
        if (kind == 9) {
            val articleListFragment = delegate as ArticleListFragment
            articleListFragment.swipeLayout.setLoadingMore(false)
            articleListFragment.loadMoreArticles()
        } else {
            val articleFragment = delegate as ArticleFragment
            try {
                // With in-app reading, a valid current index while online moves to the next
                // article, but only inside a PageActivity. If the index is out of range, for
                // example 5 with 5 articles, the indicator just stops.
                if (InoReaderApp.config.inAppReading) {
                    if (InoReaderApp.isNetworkConnected()) {
                        val session = InoReaderApp.appState
                        if (!session.offline) {
                            val position = session.currentIndex
                            if (position >= 0 && position < session.articles.size) {
                                if (articleFragment.hostActivity() is PageActivity) {
                                    articleFragment.pageActivity.openNextArticle()
                                }
                                return
                            }
                            articleFragment.swipeLayout.setLoadingMore(false)
                            return
                        }
                    }
                    // Reached when there is no network or the session is offline. The toast stays
                    // for 3000 ms, in colors picked by the current theme index.
                    articleFragment.swipeLayout.setLoadingMore(false)
                    BottomToast.show(
                        articleFragment.hostActivity(),
                        articleFragment.hostActivity().resources.getString(R.string.articles_available_online_mode),
                        ThemeColors.toastBackground[ThemeColors.index],
                        ThemeColors.toastText[ThemeColors.index],
                        3000
                    )
                } else {
                    // Remember whether the page was in fullscreen before leaving for the browser.
                    articleFragment.fullscreen =
                        (articleFragment.hostActivity().window.decorView.systemUiVisibility and 4) != 0
                    InoReaderApp.browserOpened = true
                    val hostActivity = articleFragment.hostActivity()
                    val session = InoReaderApp.appState
                    // Opens the current article's canonical URL outside the app.
                    EaseMath.openUrl(
                        hostActivity,
                        (session.articles.get(session.currentIndex) as InoFeedArticle).canonical
                    )
                    articleFragment.swipeLayout.setLoadingMore(false)
                }
            } catch (e: Exception) {
                // Exceptions are logged and not rethrown, so callers never see a failure from
                // here.
                LogUtil.logException(e, StringBuilder("EXCEPTION 6: "), "INOREADER")
            }
        }
    }

    override fun get(): Any {
        // A new LoaderRegistry is built on each call from the application context held by the
        // ContextHolder; nothing is cached.
        val appContext = (delegate as ContextHolder).value as Context
        val imageType = ModeFactory(14)
        val eformat = ModeFactory(10)
        return LoaderRegistry(appContext, imageType, eformat, 10)
    }

    override fun onPurchaseAcknowledged(result: PurchaseResult) {
        LogUtil.logValue(StringBuilder("onAcknowledgePurchaseResponse: "), result.code, "===---===")
        // Only non-negative result codes acknowledge the purchase, so a code of -1 is only logged.
        if (result.code >= 0) {
            InoReaderApp.billing.onAcknowledged((delegate as PurchaseInfo).purchase)
        }
    }

    override fun loadFromResources(resources: Resources?, resourceId: Int, theme: Resources.Theme?): Any {
        // The resources argument is not read; the drawable is resolved through the delegate
        // Context with the given theme.
        val ctx = delegate as Context
        return EaseMath.getDrawable(ctx, ctx, resourceId, theme)
    }

    @Throws(EndOfFileException::class)
    override fun readByte(): Short {
        val ch = (delegate as InputStream).read()
        // InputStream.read returns 0..255 or -1, so only real bytes reach the Short conversion.
        if (ch == -1)
            throw EndOfFileException()
        return ch.toShort()
    }

    override fun setSearchQuery(query: String?) {
        // The search reruns only when the query differs from lastQuery. A repeated query,
        // including null after null, does nothing.
        if ((delegate as DiscoverSearchActivity).lastQuery != query) {
            (delegate as DiscoverSearchActivity).query = query
            (delegate as DiscoverSearchActivity).runSearch(true)
        }
    }

    override fun createEngine(): Any {
        val pair = delegate as ValuePair
        // Unpacks the pair's first and second values and passes them in that order.
        return com.bumptech.glide.load.engine.a(pair.first as CacheSource?, pair.second as LoaderRegistry?)
    }

    @Throws(EndOfFileException::class)
    override fun readUnsignedShort(): Int {
        val b1 = readByte().toInt()
        // Big-endian: bytes 0x12 then 0x34 give (0x12 shl 8) or 0x34 = 0x1234 = 4660. The masks
        // keep each byte unsigned.
        val i1 = (b1 and 255) shl 8
        val b2 = readByte().toInt()
        return b2 and 255 or i1
    }

    override fun createDecoder(registry: LoaderRegistry?): DataLoader {
        // The registry argument is not used. Kind 19 passes this holder to DrawableLoader, and
        // every other kind wraps the PurchaseCallback delegate.
        return when (kind) {
            19 -> {
                DrawableLoader(delegate as Context?, this)
            }
            else -> {
                CachedLoader(delegate as PurchaseCallback?)
            }
        }
    }

    override fun onDimensionsChanged(w: Int, h: Int) {
        val fragment = delegate as ArticleViewFragment
        // The timestamp is set before any early return, so it updates even when scroll tracking is
        // off.
        fragment.lastScrollTime = System.currentTimeMillis()
        if (!fragment.scrollTracking)
            return
        if (fragment.hostActivity() == null || fragment.host == null) {
            return
        }

        var activity: Activity? = null
        // activity stays null unless the host is a MainActivity, which keeps the top-bar moves
        // below from running for other hosts.
        if (fragment.hostActivity() is MainActivity)
            activity = fragment.hostActivity() as MainActivity

        // Show the top bar while not in fullscreen and the page is not scrolled through.
        if ((fragment.hostActivity().window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 &&
            fragment.scrollProgress(true) < 1.0
        ) {
            fragment.host.topBar.y = 0f
            // A non-null tag on the bottom bar blocks automatic showing and hiding throughout this
            // method.
            if (fragment.host.bottomBar.visibility != View.VISIBLE && fragment.host.bottomBar.tag == null) {
                fragment.host.showBottomBar()
            }
        } else {
            val topY = fragment.host.topBar.y
            val topH = fragment.host.topBar.height.toFloat()
            // Move the top bar with the scroll and show or hide the bottom bar.
            if (w < h && InoReaderApp.appState.selectedIndex == fragment.position) {
                if (topY < 0f && activity != null &&
                    (activity.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0
                ) {
                    fragment.host.topBar.y = min(topY + h - w, 0f)
                }
                if (fragment.host.bottomBar.visibility != View.VISIBLE && fragment.host.bottomBar.tag == null &&
                    (w != 0 || fragment.reachedTop)
                ) {
                    fragment.host.showBottomBar()
                }
            } else if (w > h && InoReaderApp.appState.selectedIndex == fragment.position) {
                if (topY > -topH && activity != null &&
                    (activity.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0
                ) {
                    // With topY -40 and topH 100, w 30 and h 10 give max(-60, -100) = -60; a bar
                    // already at -100 stays hidden.
                    fragment.host.topBar.y = max(topY + h - w, -topH)
                }
                if (fragment.host.bottomBar.visibility != View.GONE && fragment.host.bottomBar.tag == null && h != 0) {
                    fragment.host.hideBottomBar()
                }
            }
        }
    }

    fun getSnapshot(): Set<*> {
        // Works only when the delegate is a HashSet, as with the default mode. Writers must lock
        // the same set object for the copy to be consistent.
        val hashSet = delegate as HashSet<*>
        // The set is copied under its lock, so later changes to the set are not visible through
        // the result.
        return synchronized(hashSet) { Collections.unmodifiableSet(HashSet<Any?>(hashSet)) }
    }

    @Throws(EndOfFileException::class)
    override fun readFully(byteCount: Int, buffer: ByteArray?): Int {
        var read1 = 0
        var read2 = 0
        // Reads repeatedly because a single read may return fewer bytes than asked.
        while (read1 < byteCount) {
            read2 = (delegate as InputStream).read(buffer, read1, byteCount - read1)
            if (read2 == -1) {
                break
            }
            read1 += read2
        }
        // A short read returns its count; for example, 4 bytes left with byteCount 10 returns 4.
        // Only a stream at end before any byte throws. A byteCount of 0 skips the loop and returns
        // 0.
        if (read1 == 0 && read2 == -1)
            throw EndOfFileException()
        return read1
    }

    override fun requestKeyboard(rowView: InputRow) {
        // Kind 4 shows the keyboard through the rule list adapter's activity, and other kinds go
        // through the rule controller's owner activity.
        if (kind == 4)
            (delegate as RuleListAdapter).activity.showKeyboard(rowView.input)
        else
            ((delegate as RuleController).owner as RuleEditActivity).showKeyboard(rowView.input)
    }

    override fun skip(n: Long): Long {
        if (n < 0) {
            return 0L
        }
        var remaining = n
        // Returns the bytes actually skipped. With n 5 and only 3 bytes left while skip keeps
        // returning 0, three single reads succeed, the fourth hits -1, and the result is 5 - 2 =
        // 3.
        while (remaining > 0) {
            val bytesSkipped = (delegate as InputStream).skip(remaining)
            if (bytesSkipped <= 0) {
                // No progress from skip: read a single byte instead.
                if ((delegate as InputStream).read() != -1) {
                    remaining--
                } else {
                    return n - remaining
                }
            } else {
                remaining -= bytesSkipped
            }
        }
        return n - remaining
    }

    override fun openOptionsMenu(rulesId: OptionsMenu): Boolean {
        val window = (delegate as ActivityDelegate).window
        val callback = window.callback
        // 108: support action bar feature id
        callback?.onMenuOpened(108, rulesId)
        // Returns true even when the window has no callback.
        return true
    }

    fun refreshTabs() {
        (delegate as TabScreen).controller.refresh()
    }

    @Synchronized
    fun recycle(ar: PooledRequest) {
        // Clearing source and target keeps a queued request from holding references while it waits
        // for reuse.
        ar.source = null
        ar.target = null
        val arQueue = delegate as ArrayDeque<PooledRequest>
        arQueue.offer(ar)
    }
}
