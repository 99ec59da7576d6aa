package unnamed.librarycases;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Library code that R8 merged into unnamed.ViewDragCallback; kept here out of the build: no app job reaches it
 * (jsoup's node walk, Play services' instant-app check, Glide's bitmap size, a coroutine undispatched start).
 */
final class ViewDragCallbackCases {
    public static Boolean isInstantApp;
    public static Context applicationContext;

    /**
     * Iterative depth-first walk: head on entering each node, tail on leaving it, with depth 0 at
     * root. The visitor may remove or replace the current node in head, and the walk keeps its
     * place.
     */
    public static void traverseNodes(NodeTraversalVisitor nodeVisitor, org.jsoup.nodes.d root) {
        org.jsoup.nodes.d node = root;
        int depth = 0;

        while (node != null) {
            org.jsoup.nodes.a parent = node.c; // remember parent to find nodes that get replaced in head
            // Child count and successor are taken before head runs, because afterwards the node
            // may be detached and no longer lead anywhere.
            int origSize = parent != null ? parent.p.size() : 0;
            org.jsoup.nodes.d next = node.u();

            nodeVisitor.head(depth, node);

            if (parent != null && node.c == null) { // the visitor removed or replaced the node
                if (origSize == parent.p.size()) { // replaced: continue with the node now at the same index
                    int x = node.F();
                    node = (org.jsoup.nodes.d) parent.o().get(x);
                    continue;
                }
                // removed
                if (next == null) { // last one, go up
                    // Climbs out of finished parents, giving each its tail, until one has a
                    // successor or the walk reaches root.
                    while (true) {
                        depth--;
                        nodeVisitor.tail(depth, parent);
                        if (parent != root) {
                            if (parent.u() != null) {
                                node = parent.u();
                                break;
                            }
                            parent = parent.c;
                            if (parent != null) {
                                continue;
                            }
                        }
                        node = parent;
                        break;
                    }
                    if (node != root && node != null) {
                        continue;
                    }
                    return;
                }
                node = next;
                continue;
            }

            if (node.j() > 0) { // descend
                node = (org.jsoup.nodes.d) node.o().get(0);
                depth++;
                continue;
            }
            // no more children: ascend while there are no siblings
            for (; node.u() == null && depth > 0; node = node.c, depth--) {
                nodeVisitor.tail(depth, node);
            }
            nodeVisitor.tail(depth, node);
            // Ending at root after its tail means nodes beyond root are never visited.
            if (node == root)
                break;
            node = node.u();
        }
    }

    /**
     * The answer is cached per application context, and a different context recomputes it.
     * Synchronized so the two statics are always read and written together.
     */
    public synchronized static boolean isInstantAppContext(Context context) {
        Context appContext = context.getApplicationContext();

        if (applicationContext != null && isInstantApp != null && applicationContext == appContext) {
            return isInstantApp;
        }

        // Cleared first, so a lookup that throws leaves null and the next call recomputes instead
        // of returning the old context's answer.
        isInstantApp = null;

        if (PlatformVersionCheck.supportsInstantAppApi()) {
            isInstantApp = appContext.getPackageManager().isInstantApp();
        } else {
            // Older platforms lack the API, so the presence of the instant apps runtime class on
            // the class loader is the signal.
            try {
                context.getClassLoader().loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
                isInstantApp = true;
            } catch (ClassNotFoundException e) {
                isInstantApp = false;
            }
        }
        applicationContext = appContext;
        return isInstantApp;
    }

    /**
     * Never negative: a negative count is passed to MessageFormatter.format and 0 is returned
     * instead.
     */
    public static int bitmapByteSize(Bitmap bitmap) {
        int size = bitmap.getByteCount();
        if(size >= 0) {
            return size;
        }
        MessageFormatter.format(bitmap, "Negative size: ");
        return 0;
    }

    // Runs the block with the given context's thread state, restoring the previous state afterwards.
    public static final Object runUndispatched(CoroutineCtx context, Object value, Object countOrElement, SuspendBlock block, CoroutineContinuation completion) {
        Object oldState = ThreadContextUtil.updateThreadContext(context, countOrElement);
        Object result;
        try {
            UndispatchedFrame frame = new UndispatchedFrame(completion, context);
            result = block.invoke(value, frame);
        } finally {
            // Restored in finally so the thread's previous state comes back even when block
            // throws.
            ThreadContextUtil.restoreThreadContext(context, oldState);
        }
        return result;
    }
}
