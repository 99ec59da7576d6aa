/*
 * Caches one loader per content Uri and loads that provider's rows into a map the first time a
 * flag is read. getInstance and clearCache share the class lock, so creating, caching and tearing
 * down loaders never interleave. Each loader registers its observer when it is built, and
 * clearCache unregisters every cached loader's observer before emptying the cache.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Binder;
import android.os.StrictMode;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

public final class ContentFlagLoader {
  public static final SwatchMap cache = new SwatchMap(0);
  public static final String[] PROJECTION = { "key", "value" };
  public volatile Map values;
  public final ChangeObserver observer = new ChangeObserver(1, this);
  public final Object lock = new Object();
  public final ArrayList listeners = new ArrayList<>();
  public final ContentResolver resolver;
  public final Uri uri;

  public ContentFlagLoader(final ContentResolver resolver, final Uri uri) {
    // Calling getClass on each argument throws NullPointerException for a null resolver or uri
    // before anything is registered.
    resolver.getClass();
    uri.getClass();
    this.resolver = resolver;
    this.uri = uri;
    resolver.registerContentObserver(uri, false, this.observer);
  }

  public static ContentFlagLoader getInstance(final ContentResolver contentResolver, final Uri uri) {
    ContentFlagLoader loader;
    synchronized (ContentFlagLoader.class) {
      final SwatchMap cache = ContentFlagLoader.cache;
      loader = (ContentFlagLoader) cache.get(uri);
      if (loader == null) {
        try {
          loader = new ContentFlagLoader(contentResolver, uri);
          cache.put(uri, loader);
        }
        catch (SecurityException ex) {
          // A provider that refuses the observer yields no loader
        }
      }
    }
    // Null when registration threw SecurityException; nothing is cached in that case, so the next
    // call tries again.
    return loader;
  }

  public static synchronized void clearCache() {
    for (final Object value : ContentFlagLoader.cache.values()) {
      final ContentFlagLoader contentFlagLoader = (ContentFlagLoader) value;
      contentFlagLoader.resolver.unregisterContentObserver(contentFlagLoader.observer);
    }
    ContentFlagLoader.cache.clear();
  }

  public final Object getFlagValue(final String s) {
    Map flagMap = this.values;
    // Double-checked locking: the unlocked volatile read is the fast path, and the second read
    // under the lock stops two threads from both querying the provider.
    if (flagMap == null) {
      synchronized (this.lock) {
        flagMap = this.values;
        if (flagMap == null) {
          final StrictMode.ThreadPolicy allowThreadDiskReads = StrictMode.allowThreadDiskReads();
          try {
            final IndexedSupplier query = new IndexedSupplier(24, this);
            Object loaded;
            try {
              loaded = query.supply();
            }
            catch (SecurityException ex) {
              // Retry with the caller's identity cleared
              final long clearCallingIdentity = Binder.clearCallingIdentity();
              try {
                loaded = query.supply();
              }
              finally {
                // Restoring in finally puts the caller identity back even when the retry throws,
                // which then falls to the outer catch.
                Binder.restoreCallingIdentity(clearCallingIdentity);
              }
            }
            flagMap = (Map) loaded;
          }
          catch (SecurityException | SQLiteException | IllegalStateException ex) {
            Log.e("ConfigurationContentLdr", "PhenotypeFlag unable to load ContentProvider, using default values");
            flagMap = null;
          }
          finally {
            StrictMode.setThreadPolicy(allowThreadDiskReads);
          }
          // A failed load stores null, so the next call queries the provider again instead of
          // keeping the defaults.
          this.values = flagMap;
        }
      }
    }
    // Without a map every lookup returns null, the same result as a key the provider does not
    // supply.
    return (String) (flagMap == null ? Collections.EMPTY_MAP : flagMap).get(s);
  }
}
