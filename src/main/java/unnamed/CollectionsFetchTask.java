package unnamed;

import android.util.Log;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.userlanding.DiscoverSearchActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Directory jobs chosen by kind. 6: scroll the search tabs so the selected tab shows (owner the
 * activity, arg the tab view). 7: fetch the collections, apply and cache them, then run the
 * waiting callbacks (owner the repository, arg the URL). 9: fetch a URL on the executor and hand
 * the response to the callback on the main thread (owner the URL, arg the callback). 10: hand a
 * result to a callback (owner the callback, arg the result).
 */
public final class CollectionsFetchTask implements Runnable {
    public final Object owner;
    public final int kind;
    public final Object arg;

    public CollectionsFetchTask(Object owner, int kind, Object arg) {
        this.owner = owner;
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 6: {
                DiscoverSearchActivity activity = (DiscoverSearchActivity) owner;
                View tab = (View) arg;
                HorizontalScrollView scroll = activity.tabsScroll;
                // Scrolls only as far as needed to bring the whole tab into view.
                int left = tab.getLeft() - scroll.getPaddingLeft();
                int right = tab.getRight() + scroll.getPaddingRight() - scroll.getWidth();
                if (left < scroll.getScrollX())
                    scroll.smoothScrollTo(left, 0);
                else if (right > scroll.getScrollX())
                    scroll.smoothScrollTo(right, 0);
                break;
            }
            case 7: {
                DiscoverRepository repo = (DiscoverRepository) owner;
                String json = DiscoverRepository.request((String) arg, null).body;
                synchronized (repo) {
                    // Only a response holding collections replaces the lists and the disk cache.
                    if (repo.applyJson(json)) {
                        try (FileOutputStream out = new FileOutputStream(new File(InoReaderApp.appContext.getFilesDir(), "discover_collections.json"))) {
                            out.write(json.getBytes(StandardCharsets.UTF_8));
                        } catch (Exception e) {
                            Log.w("IR_TOPICS", "writeCache: " + e);
                        }
                    }
                }
                InoReaderApp.mainHandler.post(new CollectionsFetchTask(repo, 8, null));
                break;
            }
            case 8: {
                // Back on the main thread: the request is over and every waiting callback runs once.
                DiscoverRepository repo = (DiscoverRepository) owner;
                repo.fetching = false;
                ArrayList callbacks = new ArrayList(repo.pendingCallbacks);
                repo.pendingCallbacks.clear();
                for (Object callback : callbacks)
                    ((Runnable) callback).run();
                break;
            }
            case 9: {
                JsonResponse response = DiscoverRepository.request((String) owner, null);
                InoReaderApp.mainHandler.post(new CollectionsFetchTask(arg, 10, response));
                break;
            }
            case 10:
                ((PicturesCallback) owner).onResult(arg);
                break;
        }
    }
}
