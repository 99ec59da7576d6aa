/*
 * Holds three generic slots (owner, key, cachedValue) and a boolean, whose types depend on the
 * constructor used, so each group of methods serves a different job: editing an entry of a
 * FileCache, writing a node tree with line breaks and indentation, registering a network callback,
 * resolving a messaging auto-init setting, and caching one string from SharedPreferences. Each
 * method casts the slots to the types its own job expects, so calling a method on an instance
 * built for another job throws ClassCastException. In the tree-writing job, onNodeHead and
 * onNodeTail are called for each node in document order, and initialized marks a stretch in which
 * indentation and formatting flags are turned off.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.BaseBundle;
import android.util.Log;

import com.google.firebase.concurrent.UiExecutor;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executor;

import org.jsoup.helper.ValidationException;

public class ConnectivityMonitor2 implements NodeVisitCallback, StateListener {
    /**
     * Depending on the constructor: the FileCache, the OutputOptions, the SyncState, the network
     * callback or the FirebaseMessaging instance.
     */
    public Object owner;
    /**
     * Depending on the job: the CacheEntry being edited, the root node, which is never indented,
     * an event subscriber, or the preference key.
     */
    public Object key;
    /**
     * Depending on the job: per-index written flags, the TextAccumulator output, a CachedSupplier
     * of ConnectivityManager, the resolved auto-init Boolean, or the cached preference string.
     */
    public Object cachedValue;
    /**
     * Means "active network seen", "inside a bit-64 element", "auto-init resolved" or "preference
     * loaded", according to the job.
     */
    public boolean initialized;

    public ConnectivityMonitor2() {
    }

    public ConnectivityMonitor2(FileCache cache, CacheEntry editor) {
        owner = cache;
        key = editor;
        // A readable entry needs no tracking, so the array is left null; otherwise there is one
        // written flag per value of the cache.
        cachedValue = editor.readable ? null : new boolean[cache.valueCount];
    }

    public ConnectivityMonitor2(org.jsoup.nodes.d key, TextAccumulator cachedValue, OutputOptions owner) {
        this.key = key;
        this.cachedValue = cachedValue;
        this.owner = owner;
    }

    public ConnectivityMonitor2(SyncState owner, String key) {
        this.owner = owner;
        // The key must not be empty; the check runs before it is stored.
        ArticleParser.checkNotEmpty(key);
        this.key = key;
    }

    /**
     * Removes the callback that isReady registered with the same ConnectivityManager.
     */
    @Override
    public void onStart() {
        ((ConnectivityManager) ((CachedSupplier) this.cachedValue).get()).unregisterNetworkCallback((NetworkStateCallback) this.owner);
    }

    @Override
    public boolean isReady() {
        ConnectivityMonitor2 obj = this;
        CachedSupplier supplier = (CachedSupplier) obj.cachedValue;
        Network activeNetwork = ((ConnectivityManager) supplier.get()).getActiveNetwork();
        // Records whether a network was active when registration was tried; this is kept even if
        // registration then fails.
        obj.initialized = activeNetwork != null;
        try {
            ((ConnectivityManager) supplier.get()).registerDefaultNetworkCallback((NetworkStateCallback) obj.owner);
            return true;
        } catch (RuntimeException e) {
            // Level 5 is Log.WARN, so the failure is logged only when warnings are enabled for
            // this tag.
            boolean isLoggable = Log.isLoggable("ConnectivityMonitor", 5);
            if (isLoggable) {
                Log.w("ConnectivityMonitor", "Failed to register callback", e);
            }
            return false;
        }
    }

    public void requestUpdate() throws IOException {
        ConnectivityMonitor2 obj = this;
        FileCache cache = (FileCache) obj.owner;
        // Ends this edit through the owning cache, passing false.
        cache.finishEdit(obj, false);
    }

    @Override
    public void onNodeHead(int i, org.jsoup.nodes.d node) {
        if (node.getClass() == TextContentNode.class) {
            TextContentNode textNode = (TextContentNode) node;
            int flags = 0;
            // While initialized is set, flags stays 0 and no indent is written, so the text goes
            // out with only bit 1 set.
            boolean initialized = this.initialized;
            if (!initialized) {
                boolean inlineContext = hasInlineContext(textNode.c);
                flags = 4;
                if (inlineContext) {
                    org.jsoup.nodes.d previous = textNode.C();
                    org.jsoup.nodes.d next = textNode.u();
                    // Bit 8 is added (12 in all) when no earlier sibling exists, or when it is a
                    // non-text node that would itself be indented, unless it is an
                    // org.jsoup.nodes.a without inline context.
                    if (!(previous instanceof org.jsoup.nodes.a) || hasInlineContext(previous)) {
                        if (previous == null || (!(previous instanceof TextContentNode) && shouldIndent(previous))) {
                            flags = 12;
                        }
                    }
                    // Bit 16 is set when no next sibling exists or it would be indented; otherwise
                    // blank text siblings are skipped and bit 16 is set only if the next real text
                    // begins with whitespace.
                    if (next != null && ((next instanceof TextContentNode) || !shouldIndent(next))) {
                        while (isBlankTextNode(next)) {
                            next = next.u();
                        }
                        if ((next instanceof TextContentNode) && StringHelper.isWhitespace(((ContentNode) next).getValue().codePointAt(0))) {
                            flags |= 16;
                        }
                    } else {
                        flags |= 16;
                    }
                }
                boolean isBlank = StringHelper.isBlank(textNode.getValue());
                // Only non-blank text gets a new indented line, and only when both its parent and
                // the text itself pass the checks.
                if (!isBlank && hasInlineContext(textNode.c) && shouldIndent(textNode)) {
                    appendIndent(i);
                }
            }
            org.jsoup.nodes.b.c((TextAccumulator) this.cachedValue, textNode.getValue(), (OutputOptions) this.owner, flags | 1);
        } else {
            boolean isElement = node instanceof org.jsoup.nodes.a;
            if (isElement) {
                org.jsoup.nodes.a element = (org.jsoup.nodes.a) node;
                if (shouldIndent(element)) {
                    appendIndent(i);
                }
                element.z((TextAccumulator) this.cachedValue, (OutputOptions) this.owner);
                // Entering an element with bit 64 switches indentation off until onNodeTail closes
                // the outermost such element.
                boolean hasPre = element.o.b(64);
                if (hasPre) {
                    this.initialized = true;
                }
            } else {
                org.jsoup.nodes.d leafNode = (ContentNode) node;
                if (shouldIndent(leafNode)) {
                    appendIndent(i);
                }
                leafNode.z((TextAccumulator) this.cachedValue, (OutputOptions) this.owner);
            }
        }
    }

    /**
     * Returns false for null and for anything that is not an org.jsoup.nodes.a. An element with
     * bit 4 of o.o set returns true. With bit 1 clear, it returns true when its parent is an
     * HtmlDocument, or when any of up to five elements reached from P() through t() has bit 4 set
     * or bit 1 clear. With bit 1 set and bit 4 clear, it returns false.
     */
    public boolean hasInlineContext(org.jsoup.nodes.d node) {
        if (node != null && (node instanceof org.jsoup.nodes.a)) {
            org.jsoup.nodes.a element = (org.jsoup.nodes.a) node;
            int i = element.o.o;
            if ((i & 4) != 0) {
                return true;
            }
            boolean isBlock = (i & 1) == 0;
            if (isBlock) {
                boolean isDocument = element.c instanceof HtmlDocument;
                if (!isDocument) {
                    // Look at up to five related elements for one that qualifies
                    org.jsoup.nodes.a candidate = element.P();
                    for (int i2 = 0; i2 < 5 && candidate != null; candidate = candidate.t(), i2++) {
                        int i3 = candidate.o.o;
                        if ((i3 & 4) != 0) {
                            return true;
                        }
                        if ((i3 & 1) == 0) {
                            return true;
                        }
                    }
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    // Starts a new line indented by the given depth, capped at 30 spaces
    public void appendIndent(int i) {
        TextAccumulator accumulator = ((TextAccumulator) this.cachedValue).appendChar('\n');
        String[] padding = StringHelper.paddingCache;
        if (i < 0) {
            // A negative depth throws only after the newline has already been appended.
            throw new ValidationException("width must be >= 0");
        }
        // Example: depth 25 becomes 25 spaces built from a char array; depth 40 is capped to 30.
        // Widths under 21 come from paddingCache, which must hold entries 0 to 20.
        int width = Math.min(i, 30);
        String[] padding2 = StringHelper.paddingCache;
        String string = width < 21 ? padding2[width] : String.valueOf(new char[width]).replace((char) 0, ' ');
        accumulator.append(string);
    }

    public boolean shouldIndent(org.jsoup.nodes.d node) {
        // Never indents null, the root held in key, blank text, or anything while inside a bit-64
        // element.
        boolean canIndent = node != null && node != ((org.jsoup.nodes.d) this.key) && !this.initialized && !isBlankTextNode(node);
        if (canIndent) {
            if (!hasInlineContext(node)) {
                org.jsoup.nodes.d previous;
                // Steps back through blank text siblings until it reaches a non-blank node or
                // null.
                for (previous = node.C(); isBlankTextNode(previous); previous = previous.C()) {
                }
                if (!hasInlineContext(previous)) {
                    org.jsoup.nodes.a parent = node.c;
                    // With the node and its previous sibling both failing the check, the decision
                    // falls to the parent, which must pass and lack bit 8.
                    if (hasInlineContext(parent) && !parent.o.b(8)) {
                        org.jsoup.nodes.d child = parent.p();
                        // Looks at no more than the parent's first five children. The first
                        // non-text one decides, based on the previous sibling found above; if all
                        // five are text, the answer is false.
                        for (int i = 0; i < 5 && child != null; child = child.u(), i++) {
                            if (!(child instanceof TextContentNode)) {
                                return previous == null
                                        || !(previous instanceof TextContentNode) && (hasInlineContext(previous) || !(previous instanceof org.jsoup.nodes.a));
                            }
                        }
                        return false;
                    }
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public static boolean isBlankTextNode(org.jsoup.nodes.d node) {
        boolean isTextNode = node instanceof TextContentNode;
        // Only TextContentNode can count as blank; null and any other node give false.
        return isTextNode && StringHelper.isBlank(((TextContentNode) node).getValue());
    }

    @Override
    public void onNodeTail(int i, org.jsoup.nodes.d node) {
        if (node instanceof org.jsoup.nodes.a) {
            org.jsoup.nodes.a element = (org.jsoup.nodes.a) node;
            org.jsoup.nodes.d child = element.p();
            // Skips leading blank text so that an element's closing tag is indented only when its
            // first real child was; an empty element gives null, so no indent.
            while (isBlankTextNode(child)) {
                child = child.u();
            }
            boolean shouldIndent = shouldIndent(child);
            if (shouldIndent) {
                appendIndent(i);
            }
            element.S((TextAccumulator) this.cachedValue, (OutputOptions) this.owner);
            if (this.initialized && element.o.b(64)) {
                boolean hasPreAncestor = false;
                // Leaves preformatted mode only when no ancestor also carries bit 64, so a nested
                // bit-64 element closing inside another keeps the flag set.
                for (org.jsoup.nodes.a ancestor = element.c; ancestor != null; ancestor = ancestor.c) {
                    if ((ancestor.o.o & 64) != 0) {
                        hasPreAncestor = true;
                        break;
                    }
                }
                if (hasPreAncestor) {
                    return;
                }
                this.initialized = false;
            }
        }
    }

    public File getTempFile() {
        File file;
        FileCache cache = (FileCache) this.owner;
        // Everything runs under the cache's lock so the editor check and the flag write cannot
        // race with other edits of the same cache.
        synchronized (cache) {
            CacheEntry entry = (CacheEntry) this.key;
            // Only the entry's current editor may write; a stale editor gets
            // IllegalStateException.
            if (entry.currentEditor != this) {
                throw new IllegalStateException();
            }
            if (!entry.readable) {
                ((boolean[]) this.cachedValue)[0] = true;
            }
            // Always hands out index 0 and creates the cache directory, so the caller can write
            // the temp file straight away.
            file = entry.tempFiles[0];
            ((FileCache) this.owner).directory.mkdirs();
        }
        return file;
    }

    public synchronized void ensureInitialized() {
        if (this.initialized) {
            return;
        }
        // The value is resolved once and then reused; null means neither the stored preference nor
        // the manifest sets it.
        Boolean bool = readAutoInitFromMetadata();
        this.cachedValue = bool;
        if (bool == null) {
            FirebaseComponentFactory firebaseComponentFactory = new FirebaseComponentFactory(24);
            EventDispatcher eventDispatcher = (EventDispatcher) ((EventSubscriber) this.key);
            Executor executor = UiExecutor.INSTANCE;
            // When nothing is configured, a listener is subscribed on the UI executor.
            eventDispatcher.subscribe(executor, firebaseComponentFactory);
        }
        this.initialized = true;
    }

    /**
     * An explicit setting wins; otherwise the app's data-collection setting decides.
     */
    public synchronized boolean isAutoInitEnabled() {
        ensureInitialized();
        boolean enabled;
        Boolean bool = (Boolean) this.cachedValue;
        if (bool != null) {
            enabled = bool.booleanValue();
        } else {
            enabled = ((FirebaseMessaging) this.owner).a.isDataCollectionEnabled();
        }
        return enabled;
    }

    public Boolean readAutoInitFromMetadata() {
        AppContextHolder app = ((FirebaseMessaging) this.owner).a;
        app.ensureActive();
        Context context = app.context;
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.google.firebase.messaging", 0);
        // A value saved in SharedPreferences takes priority over the manifest meta-data.
        if (sharedPreferences.contains("auto_init")) {
            return sharedPreferences.getBoolean("auto_init", false);
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                // 128 is PackageManager.GET_META_DATA, without which metaData would not be filled
                // in.
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 128);
                if (applicationInfo != null) {
                    BaseBundle metaData = applicationInfo.metaData;
                    if (metaData != null) {
                        boolean autoInitByMetadata = metaData.containsKey("firebase_messaging_auto_init_enabled");
                        if (autoInitByMetadata) {
                            boolean z = applicationInfo.metaData.getBoolean("firebase_messaging_auto_init_enabled");
                            return Boolean.valueOf(z);
                        }
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Reached when no setting exists or the package lookup fails.
        return null;
    }

    public String getStoredValue() {
        boolean z = this.initialized;
        if (!z) {
            this.initialized = true;
            // Loaded from preferences only on the first call, defaulting to null; later changes
            // made outside setStoredValue are not seen.
            this.cachedValue = ((SyncState) this.owner).getPreferences().getString((String) this.key, null);
        }
        return (String) this.cachedValue;
    }

    public void setStoredValue(String str) {
        SharedPreferences.Editor edit = ((SyncState) this.owner).getPreferences().edit();
        edit.putString((String) this.key, str);
        // apply updates the in-memory preferences at once and writes to disk in the background;
        // the cache is updated to match.
        edit.apply();
        this.cachedValue = str;
    }
}
