// Library code that R8 merged into unnamed.MultiAdapter; kept here out of the build: no app job reaches it.
package unnamed.librarycases

import android.content.ContentProviderClient
import android.content.Context
import android.database.Cursor
import android.media.browse.MediaBrowser
import android.net.Uri
import android.os.Parcel
import android.os.RemoteException
import android.service.media.MediaBrowserService
import android.util.Log
import android.view.Window
import android.widget.TextView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser.Reader.EndOfFileException
import java.io.InputStream
import java.nio.charset.Charset
import java.util.ArrayDeque
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.ContinuationImpl

class MultiAdapterCases {
    companion object {
        @Volatile
        @JvmField
        var instance: MultiAdapter? = null

        @JvmField
        val fallbackFactory = BasicInfoFactory(1)
    }

    /**
     * The value depends on kind. Kind 1 looks up a protobuf factory by reflection, 9 starts an
     * unset AtomicBoolean, 10 an empty record pool, and every other kind an empty HashSet. Kind 1
     * is then wrapped in a provider, so the bare factory never stays in value.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            // Any failure of the reflective lookup falls back to fallbackFactory, so construction
            // does not throw here. That covers a missing class, a missing getInstance or a failed
            // cast.
            1 -> value = try {
                val factory = Class.forName("com.google.protobuf.DescriptorMessageInfoFactory")
                val m = factory.getDeclaredMethod("getInstance")
                m.invoke(null) as SchemaInfoFactory
            } catch (exc: Exception) {
                fallbackFactory
            }
            9 -> value = AtomicBoolean(false)
            10 -> value = ArrayDeque<ArticleRecord>(0)
            else -> value = HashSet<Any>()
        }

        when (kind) {
            1 -> {
                // The provider gets BasicInfoFactory.shared first and the looked-up or fallback
                // factory second.
                val provider = TypeAdapterProvider(
                    arrayOf<SchemaInfoFactory>(BasicInfoFactory.shared, value as SchemaInfoFactory)
                )
                val charset: Charset = CharsetHolder.charset
                value = provider
            }
        }
    }

    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    constructor(node: ExpressionNode) {
        this.kind = 24
        // Copying into a new HashMap before wrapping means later changes to node.entries do not
        // show through this read-only map.
        value = Collections.unmodifiableMap(HashMap(node.entries))
    }

    constructor(textView: TextView) {
        this.kind = 20
        value = TextViewHelper(textView)
    }

    constructor(context: Context, resolver: Uri) {
        this.kind = 22
        // The unstable client can be null when no provider serves the URI. close and query both
        // use safe calls, so that case means nothing to release and no cursor.
        value = context.contentResolver.acquireUnstableContentProviderClient(resolver)
    }

    override fun collectValue(source: ValueCollector, continuation: ContinuationImpl): Any? {
        val result = (value as ValueFlow).collect(androidx.datastore.core.e(source), continuation)
        // A suspended result is returned unchanged so the caller suspends. Any finished result is
        // replaced by CompletionMarker.instance.
        if (result === COROUTINE_SUSPENDED) {
            return result
        }
        return CompletionMarker.instance
    }

    override fun close() {
        (value as ContentProviderClient?)?.release()
    }

    override fun appendNodeText(i: Int, node: org.jsoup.nodes.d) {
        val accum = value as StringBuilder
        // Text nodes are written straight into the shared builder. For elements, this method adds
        // no space to an empty builder, and endsWithSpace keeps spaces from doubling.
        if (node is PlainTextNode) {
            org.jsoup.nodes.a.I(accum, node)
        } else if (node is org.jsoup.nodes.a) {
            val c = node
            // block elements and <br> are separated from the preceding text by a space
            if (accum.length > 0 && ((c.o.o and 4) != 0 || c.s("br"))) {
                if (!PlainTextNode.endsWithSpace(accum)) accum.append(' ')
            }
        }
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: Array<String>?): Cursor? {
        // The selection clause is fixed, so the selection array only supplies its argument. A
        // RemoteException is logged and gives a null cursor, the same result as having no client.
        return try {
            (value as ContentProviderClient?)?.query(uri,
                projection,
                "query = ?",
                selection,
                null,
                null)
        } catch (e: RemoteException) {
            Log.w("FontsProvider", "Unable to query the content provider", e)
            null
        }
    }

    override fun showMenu(menu: PanelMenu, closeAll: Boolean) {
        (value as WindowDelegate).closeMenu(menu)
    }

    override fun get() = ContextComponent((value as Logger2).context as Context, FirebaseComponentFactory(14), FirebaseComponentFactory(10), 10)

    override fun prependSpace(i: Int, node: org.jsoup.nodes.d) {
        val sb = value as StringBuilder

        if (node is org.jsoup.nodes.a) {
            val e = node
            val c = node.u()
            // Only a block element can add a space here. A following text node or non-block
            // element gets one. A following block element, another node type or a null next node
            // returns early, because null is not an instance of org.jsoup.nodes.a.
            if ((e.o.o and 4) == 0) return

            // a block element is followed by a space unless the next node is itself a block element
            if (c is PlainTextNode) {
            } else if (c !is org.jsoup.nodes.a) return
            else if ((c.o.o and 4) != 0) return

            if (!PlainTextNode.endsWithSpace(sb)) sb.append(' ')
        }
    }

    override fun onResult(result: Any?) {
        val activityResult = result as ActivityResultData?
        val manager = value as FragmentManagerCompat
        // pollLast takes the most recently queued record. With an empty queue the result is logged
        // and dropped.
        val c = (manager.pendingResults.pollLast() ?: run {
            Log.w("FragmentManager", "No Activities were started for result for $this");
            return
        }) as ActivityRecord
        val who = c.who;
        val requestCode = c.requestCode;
        val frag = manager.fragmentStore.findByWho(who)
        if (frag == null) {
            Log.w("FragmentManager", "Activity result delivered for unknown Fragment $who")
            return
        }
        // The record is already removed at this point, so it is used up even when the fragment is
        // unknown or a null result makes the !! throw.
        frag.deliverResult(requestCode, activityResult!!.resultCode, activityResult.data)
    }

    override fun readShort(): Short {
        // InputStream.read gives 0 to 255, or -1 at the end, so the returned short holds one
        // unsigned byte and is never negative.
        val ch1 = (value as InputStream).read()
        if (ch1 == -1) throw EndOfFileException();
        return ch1.toShort();
    }

    override fun buildTransition(source: DataSource, isFirstResource: Boolean): TransitionEffect {
        if (source == DataSource.MEMORY_CACHE) {
            return Transitions.none
        }
        var effect = value as ViewEffect?
        if (effect == null) {
            effect = ViewEffect(7)
            value = effect
        }
        return effect
    }

    override fun readInt(): Int {
        val ch1 = readShort().toInt();
        val ch2 = readShort().toInt();
        // The first byte becomes the high half. Bytes 0x12 then 0x34 give 0x1234, so the result
        // stays within 0 to 65535.
        return ((ch1 shl 8) or ch2);
    }

    override fun readFully(i: Int, bs: ByteArray?): Int {
        var n = 0;
        var count = 0;
        // Reading continues until i bytes have arrived or the stream ends. Asking for 10 with 4
        // left returns 4. Only a stream that ends before any byte throws, and with i of 0 it
        // returns 0 at once.
        while (n < i) {
            count = (value as InputStream).read(bs, n, i - n);
            if (count < 0) break
            n += count;
        }
        if ((n == 0) && (count == -1)) throw EndOfFileException();
        return n;
    }

    override fun skip(requested: Long): Long {
        var count: Long;
        val inputStream = (value as InputStream);
        if (requested < 0) return 0;
        var remaining = requested;
        while (remaining > 0) {
            val skipped = inputStream.skip(remaining);
            // When skip makes no progress, one read tells a stalled stream from an ended one. A
            // byte read counts as one skipped, and -1 stops the loop. Asking for 100 with 30 left
            // returns 30.
            if (skipped <= 0) {
                if (inputStream.read() == -1) break
                count = 1;
            } else count = skipped;
            remaining -= count;
        }
        return (requested - remaining);
    }

    override fun openOptionsMenu(menu: PanelMenu): Boolean {
        val callback: Window.Callback? = (value as WindowDelegate).window.callback
        callback?.onMenuOpened(108, menu)
        return true
    }

    /**
     * This locks on the set itself but returns a read-only view rather than a copy, so later
     * additions show through it.
     */
    fun snapshot() = synchronized(value!!) { Collections.unmodifiableSet(value as MutableSet<Any>) }

    @Synchronized
    fun recycle(k: ArticleRecord) {
        // data and state are cleared before pooling so a queued record keeps no references. The
        // lock is on this instance, not on the deque.
        k.data = null;
        k.state = null;
        (value as ArrayDeque<ArticleRecord>).offer(k);
    }

    fun deliverChildren(o: Any?) {
        // A list of parcels becomes a list of items and a single parcel becomes one item. Anything
        // else, null included, is sent as a null result.
        when (o) {
            is List<*> -> {
                val parcelList = o as List<Parcel>
                val results = ArrayList<MediaBrowser.MediaItem>(parcelList.size)
                for (parcels in parcelList) {
                    // Each parcel is rewound to 0 before reading and recycled afterwards, so the
                    // caller must not use these parcels again.
                    parcels.setDataPosition(0)
                    results.add(MediaBrowser.MediaItem.CREATOR.createFromParcel(parcels))
                    parcels.recycle()
                }
                (this.value as MediaBrowserService.Result<List<MediaBrowser.MediaItem>>).sendResult(results)
            }
            is Parcel -> {
                o.setDataPosition(0)
                (this.value as MediaBrowserService.Result<MediaBrowser.MediaItem>)
                    .sendResult(MediaBrowser.MediaItem.CREATOR.createFromParcel(o))
                o.recycle()
            }
            else -> (this.value as MediaBrowserService.Result<Any?>).sendResult(null)
        }
    }
}
