/*
 * Static wrappers that route calls to Android framework and java.util.stream APIs through one
 * class, several of them APIs introduced at API level 24. Most methods forward a single call
 * unchanged. The logic sits in the three shutdown helpers at the end. Each one skips the
 * ForkJoinPool common pool when SDK_INT is above 23; otherwise it asks the executor to stop and
 * blocks until it terminates. On the first interrupt it escalates to shutdownNow and restores the
 * thread's interrupt flag afterwards. shutdownPool stops the wrapper itself but waits on its
 * delegate through awaitExecutorShutdown.
 */
package unnamed;

import android.app.Activity;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.icu.text.DateFormat;
import android.os.Build;
import android.os.LocaleList;
import android.text.Html;
import android.text.Spanned;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.EditText;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collector;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public abstract class CompatUtils2 {
    public static boolean isImportantForAccessibility(AccessibilityNodeInfo nodeInfo) {
        return nodeInfo.isImportantForAccessibility();
    }

    public static boolean isInMultiWindowMode(Activity activity) {
        return activity.isInMultiWindowMode();
    }

    public static void forEachElement(Stream stream, Consumer consumer) {
        stream.forEach(consumer);
    }

    public static Stream filterStream(Stream stream, FilterPredicate predicate) {
        return stream.filter(predicate);
    }

    public static Stream mapStream(Stream stream, MapFunction function) {
        return stream.map(function);
    }

    /**
     * The list is the receiver, so this is LocaleList.equals with obj as the argument, and obj may
     * be of any type.
     */
    public static boolean equalsLocales(Object obj, LocaleList locales) {
        return locales.equals(obj);
    }

    public static LocaleList getLocales(Configuration configuration) {
        return configuration.getLocales();
    }

    public static LocaleList forLanguageTags(String str) {
        return LocaleList.forLanguageTags(str);
    }

    public static Spanned fromHtml(String str) {
        return Html.fromHtml(str, 0);
    }

    public static int getMinSdkVersion(ApplicationInfo applicationInfo) {
        return applicationInfo.minSdkVersion;
    }

    public static Context createDeviceProtectedContext(Context context) {
        return context.createDeviceProtectedStorageContext();
    }

    public static AccessibilityNodeInfo.AccessibilityAction getSetProgressAction() {
        return AccessibilityNodeInfo.AccessibilityAction.ACTION_SET_PROGRESS;
    }

    /**
     * Only wraps the IOException; the caller decides whether to throw the result.
     */
    public static UncheckedIOException toUnchecked(IOException iOException) {
        return new UncheckedIOException(iOException);
    }

    public static Object get(Supplier supplier) {
        return supplier.get();
    }

    public static Object collect(Stream stream, Collector collector) {
        return stream.collect(collector);
    }

    public static Stream filterElements(Stream stream, FilterPredicate predicate) {
        return stream.filter(predicate);
    }

    public static Comparator comparingInt(IntKeyExtractor keyExtractor) {
        return Comparator.comparingInt(keyExtractor);
    }

    public static Collector toCollection(CollectionSupplier supplier) {
        return Collectors.toCollection(supplier);
    }

    /**
     * Unchecked cast: an object that is not a Supplier fails here with ClassCastException.
     */
    public static Supplier asSupplier(Object obj) {
        return (Supplier) obj;
    }

    public static void setLocales(Configuration configuration, LocaleList locales) {
        configuration.setLocales(locales);
    }

    public static void setDefaultLocales(LocaleList locales) {
        LocaleList.setDefault(locales);
    }

    public static void setImeHintLocales(EditText editText, LocaleList locales) {
        editText.setImeHintLocales(locales);
    }

    public static String formatDate(DateFormat dateFormat, Date date) {
        return dateFormat.format(date);
    }

    public static String toLanguageTags(LocaleList locales) {
        return locales.toLanguageTags();
    }

    /**
     * Same effect as sortListWithComparator; the two differ only in the declared comparator type.
     */
    public static void sortList(ArrayList arrayList, ListComparator comparator) {
        arrayList.sort(comparator);
    }

    public static void sortListWithComparator(ArrayList arrayList, Comparator comparator) {
        arrayList.sort(comparator);
    }

    public static void noOp() {
    }

    /**
     * Termination is read from the wrapped delegate, while shutdown is sent to the wrapper before
     * waiting on that delegate.
     */
    public static void shutdownPool(DelegatingExecutor forkJoinPool) {
        // The common pool is never shut down on API levels above 23
        if (Build.VERSION.SDK_INT > 23 && forkJoinPool == ForkJoinPool.commonPool()) {
            return;
        }
        // An already-terminated delegate needs neither shutdown nor a wait, so the call returns at
        // once.
        if (!forkJoinPool.delegate.isTerminated()) {
            forkJoinPool.shutdown();
            awaitExecutorShutdown(forkJoinPool.delegate);
        }
    }

    /**
     * Blocks until the executor terminates and never gives up after a time limit.
     */
    public static void awaitExecutorShutdown(ExecutorService executorService) {
        if (Build.VERSION.SDK_INT > 23 && executorService == ForkJoinPool.commonPool()) {
            return;
        }
        boolean terminated = executorService.isTerminated();
        if (!terminated) {
            // Stops new submissions; already queued tasks still run unless an interrupt escalates
            // below.
            executorService.shutdown();
            boolean pending = false;
            while (!terminated) {
                try {
                    // The one-day timeout only bounds each single wait; the loop keeps waiting
                    // until termination is reported.
                    terminated = executorService.awaitTermination(1, TimeUnit.DAYS);
                } catch (InterruptedException e) {
                    // Only the first interrupt triggers shutdownNow, and later ones are absorbed.
                    // Example: two interrupts during the wait give one shutdownNow and one
                    // restored interrupt.
                    if (!pending) {
                        executorService.shutdownNow();
                        pending = true;
                    }
                }
            }
            // The catch swallowed the interrupt, so the flag is set again for the caller to see.
            if (pending) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Same steps as awaitExecutorShutdown, applied to a ManagedExecutor.
     */
    public static void awaitShutdown(ManagedExecutor executorService) {
        if (Build.VERSION.SDK_INT > 23 && executorService == ForkJoinPool.commonPool()) {
            return;
        }
        boolean terminated = executorService.isTerminated();
        if (!terminated) {
            executorService.shutdown();
            boolean pending = false;
            while (!terminated) {
                try {
                    terminated = executorService.awaitTermination(1, TimeUnit.DAYS);
                } catch (InterruptedException e) {
                    if (!pending) {
                        executorService.shutdownNow();
                        pending = true;
                    }
                }
            }
            if (pending) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
