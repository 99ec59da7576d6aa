/*
 * Transform with three behaviours selected by kind. Kind 0 prunes a preferences snapshot so that
 * each set-valued entry keeps only today's date, then updates a count key. Kind 1 builds a
 * one-item list holding a migration for the given context and the storage's name. Any other kind,
 * including the mutex constructor's kind 2, calls e with null on the captured mutex and returns
 * UnitValue.INSTANCE.
 */
package unnamed;

import android.content.Context;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class PreferencesFunction implements Transform {
    public final int kind;
    public final Object target;

    /**
     * The waiter is not stored; only the mutex is kept, under kind 2.
     */
    public PreferencesFunction(kotlinx.coroutines.sync.a mutex, Waiter waiter) {
        this.kind = 2;
        this.target = mutex;
    }

    public PreferencesFunction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object apply(Object obj) {
        int type = this.kind;
        Object captured = this.target;
        switch (type) {
            case 0:
                PreferenceStore preferenceStore = (PreferenceStore) captured;
                androidx.datastore.preferences.core.a preferences = (androidx.datastore.preferences.core.a) obj;
                PreferenceKey countKey = PreferenceStore.countKey;
                Map preferenceMap = preferences.a();
                Map mutableMap = preferences.a_2;
                long count = 0;
                // Reduce each set entry to today's value, drop entries without it, and count the kept ones
                for (Map.Entry next : (Set<Map.Entry>) preferenceMap.entrySet()) {
                    // Entries whose value is not a Set are left alone, including the Long that
                    // this code writes under countKey.
                    if (!(next.getValue() instanceof Set)) {
                        continue;
                    }
                    PreferenceKey preferenceKey = (PreferenceKey) next.getKey();
                    Set values = (Set) next.getValue();
                    // Computed per entry, so entries examined on either side of midnight can be
                    // compared against different dates.
                    String today = preferenceStore.formatDate(System.currentTimeMillis());
                    if (!values.contains(today)) {
                        preferences.b();
                        mutableMap.remove(preferenceKey);
                        continue;
                    }
                    HashSet hashSet = new HashSet(1);
                    Object element = today;
                    Objects.requireNonNull(element);
                    if (!hashSet.add(element)) {
                        FirebaseComponentFactory.failWithValue(element, "duplicate element: ");
                        return null;
                    }
                    // Replaces the set with a one-element unmodifiable set. For example, a set
                    // holding yesterday and today becomes just today, while a set holding only
                    // yesterday was removed above.
                    preferences.c(preferenceKey, Collections.unmodifiableSet(hashSet));
                    count++;
                }
                // If no entry still holds today, countKey is removed entirely rather than stored
                // as zero. Otherwise it holds the number of kept entries as a Long.
                if (count == 0) {
                    preferences.b();
                    mutableMap.remove(countKey);
                } else {
                    preferences.c(countKey, Long.valueOf(count));
                }
                return null;
            case 1:
                com.google.firebase.datastorage.a dataStorage = (com.google.firebase.datastorage.a) captured;
                Context context = (Context) obj;
                // getClass throws NullPointerException on a null context before any migration is
                // built.
                context.getClass();
                String str = dataStorage.a;
                LinkedHashSet linkedHashSet = androidx.datastore.preferences.b.a;
                linkedHashSet.getClass();
                return CollectionsHelper.listOf(new androidx.datastore.migrations.a(context, str, androidx.datastore.preferences.b.b(linkedHashSet), androidx.datastore.preferences.b.a()));
            default:
                kotlinx.coroutines.sync.a mutex = (kotlinx.coroutines.sync.a) captured;
                Throwable throwable = (Throwable) obj;
                // The throwable is ignored; only the captured mutex is touched.
                mutex.e(null);
                return UnitValue.INSTANCE;
        }
    }
}
