/*
 * Gathers precondition checks, focus-search geometry and a few standalone utilities. The focus
 * helpers take a direction code of 17, 33, 66 or 130, the Android View values for left, up, right
 * and down, and compare a focused rectangle with candidates. overlapsInDirection tests the
 * perpendicular band, the two distance methods measure gaps, and isBetterFocusCandidate combines
 * them. Instances hold a SideSheetBehavior and a mode and compute offsets from its fields. The
 * remaining statics report coroutine exceptions to the thread's uncaught-exception handler, search
 * okio segments, decode zigzag ints, delete file trees and adjust typeface weight.
 */
package unnamed.librarycases;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.internal.auth.zzdh;
import com.google.android.material.sidesheet.SideSheetBehavior;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import kotlinx.coroutines.internal.DiagnosticCoroutineContextException;

import okio.SegmentedByteString;

import unnamed.*;

/**
 * Library code that R8 merged into unnamed.ArticleParser; kept here out of the build: no app job
 * reaches it. The merged class also implemented Lifecycle (the side sheet's) for the members below
 * that work on a SideSheetBehavior: a preconditions helper, focus-search geometry, zigzag and
 * index checks, a coroutine exception reporter and an okio segment search.
 */
public final class ArticleParserCases implements Lifecycle {
    public static final Level2 DEFAULT_LEVEL = new Level2(2);

    public static final MultiTaskHandler CLOSED_EMPTY_STATE = new MultiTaskHandler(15, "CLOSED_EMPTY");

    public static volatile zzdh sharedClient;

    /**
     * Passes the exception to every handler in ExceptionHandlerRegistry.handlers. A handler that
     * throws is reported at once to the current thread's uncaught-exception handler, wrapped
     * unless it rethrew the same exception, and the loop goes on. Afterwards the exception itself
     * always goes to that uncaught-exception handler, even after registry handlers ran.
     */
    public static final void handleCoroutineException(ExpressionNode context, Throwable exception) {
        for (ExceptionHandler handler : (List<ExceptionHandler>) ExceptionHandlerRegistry.handlers) {
            try {
                handler.handle(exception);
            } catch (Throwable handlerException) {
                Throwable reported;
                if (exception == handlerException) {
                    reported = exception;
                } else {
                    reported = new RuntimeException("Exception while trying to handle coroutine exception", handlerException);
                    ToastUtil.addSuppressed(reported, exception);
                }
                Thread currentThread = Thread.currentThread();
                currentThread.getUncaughtExceptionHandler().uncaughtException(currentThread, reported);
            }
        }
        try {
            // Attaches the context as a DiagnosticCoroutineContextException so the report shows
            // it; a failure while attaching is swallowed so the report still goes out.
            ToastUtil.addSuppressed(exception, new DiagnosticCoroutineContextException(context));
        } catch (Throwable ignored) {
        }
        Thread currentThread = Thread.currentThread();
        currentThread.getUncaughtExceptionHandler().uncaughtException(currentThread, exception);
    }

    /**
     * Mode 0 selects the first formula in each offset method; every other value selects the
     * second.
     */
    public final int mode;

    public final SideSheetBehavior sheetBehavior;

    public ArticleParserCases(SideSheetBehavior sideSheetBehavior, int mode) {
        this.mode = mode;
        this.sheetBehavior = sideSheetBehavior;
    }

    /**
     * Mode 0 returns n plus o, and any other mode returns m minus l minus o; both are floored at
     * 0. For example, m 1080, l 300 and o 16 give 764, and a negative result gives 0.
     */
    public final int getMaxOffset() {
        switch (this.mode) {
            case 0:
                SideSheetBehavior sideSheetBehavior = this.sheetBehavior;
                return Math.max(0, sideSheetBehavior.n + sideSheetBehavior.o);
            default:
                SideSheetBehavior rightSheetBehavior = this.sheetBehavior;
                return Math.max(0, rightSheetBehavior.m - rightSheetBehavior.l - rightSheetBehavior.o);
        }
    }

    /**
     * Unlike getMaxOffset, this is not floored: mode 0 gives the negated sum of l and o, and any
     * other mode gives m as it is.
     */
    public final int getMinOffset() {
        switch (this.mode) {
            case 0:
                SideSheetBehavior sideSheetBehavior = this.sheetBehavior;
                return (-sideSheetBehavior.l) - sideSheetBehavior.o;
            default:
                return this.sheetBehavior.m;
        }
    }

    /**
     * Mode 0 measures from the view's right edge plus o; any other mode measures from its left
     * edge minus o.
     */
    public final int getViewOffset(View view) {
        switch (this.mode) {
            case 0:
                return view.getRight() + this.sheetBehavior.o;
            default:
                return view.getLeft() - this.sheetBehavior.o;
        }
    }

    /**
     * Binary-searches the first o.length entries of p, which must be sorted ascending, for pos +
     * 1; a hit returns its index and a miss the insertion point. With entries 3 and 7, pos 2
     * searches 3 and gives 0, pos 3 searches 4 and gives 1, and pos 6 searches 7 and gives 1. So
     * pos maps to the first entry greater than pos.
     */
    public static final int segmentIndexFor(SegmentedByteString segmentedByteString, int pos) {
        int binarySearch = Arrays.binarySearch(segmentedByteString.p, 0, segmentedByteString.o.length, pos + 1);
        return binarySearch >= 0 ? binarySearch : ~binarySearch;
    }

    /**
     * Checks only the first length entries and names the first null one; a length above
     * array.length throws ArrayIndexOutOfBoundsException.
     */
    public static void checkElementsNotNull(Object[] array, int length) {
        for (int index = 0; index < length; index++) {
            if (array[index] == null) {
                throw new NullPointerException("at index " + index);
            }
        }
    }

    /**
     * Maps 0, 1, 2, 3 to 0, -1, 1, -2. The low bit picks the sign by making -(value & 1) all ones
     * or zero, and the unsigned shift keeps large inputs right, so 0xFFFFFFFF decodes to
     * Integer.MIN_VALUE.
     */
    public static int zigzagDecode(int value) {
        return (-(value & 1)) ^ (value >>> 1);
    }

    /**
     * Valid when 0 <= index < size. A negative index is reported before size is looked at, so a
     * negative size raises IllegalArgumentException only for an index of at least 0. Index 5 with
     * size 5 gives "index (5) must be less than size (5)".
     */
    public static void checkElementIndex(int index, int size) {
        String badPositionIndex;
        if (index < 0 || index >= size) {
            if (index < 0) {
                badPositionIndex = AppUtils2.lenientFormat("%s (%s) must not be negative", "index", index);
            } else if (size >= 0) {
                badPositionIndex = AppUtils2.lenientFormat("%s (%s) must be less than size (%s)", "index", index, size);
            } else {
                throw new IllegalArgumentException("negative size: " + size);
            }
            throw new IndexOutOfBoundsException(badPositionIndex);
        }
    }

    /**
     * Valid when 0 <= start <= end <= size. The message blames start first, then end, then their
     * order: start 3, end 2, size 5 gives "end index (2) must not be less than start index (3)".
     */
    public static void checkPositionIndexes(int start, int end, int size) {
        String lenientFormat;
        if (start < 0 || end < start || end > size) {
            if (start < 0 || start > size) {
                lenientFormat = badPositionIndex(start, size, "start index");
            } else if (end < 0 || end > size) {
                lenientFormat = badPositionIndex(end, size, "end index");
            } else {
                lenientFormat = AppUtils2.lenientFormat("end index (%s) must not be less than start index (%s)", Integer.valueOf(end), Integer.valueOf(start));
            }
            throw new IndexOutOfBoundsException(lenientFormat);
        }
    }

    /**
     * Builds the message only; it throws itself just for a negative size with a non-negative
     * index.
     */
    public static String badPositionIndex(int index, int size, String description) {
        if (index < 0) {
            return AppUtils2.lenientFormat("%s (%s) must not be negative", description, Integer.valueOf(index));
        } else if (size >= 0) {
            return AppUtils2.lenientFormat("%s (%s) must not be greater than size (%s)", description, Integer.valueOf(index), Integer.valueOf(size));
        } else {
            throw new IllegalArgumentException("negative size: " + size);
        }
    }

    /**
     * Decides whether candidateRect should replace currentBestRect. The candidate can win only
     * when it overlaps the focused band and the current best does not. It then wins if the current
     * best is not fully past the focused edge in that direction. Otherwise left and right still go
     * to the candidate, while up and down compare distances.
     */
    public static boolean isBetterFocusCandidate(int direction, Rect focusedRect, Rect candidateRect, Rect currentBestRect) {
        boolean candidateOverlaps = overlapsInDirection(direction, focusedRect, candidateRect);
        if (overlapsInDirection(direction, focusedRect, currentBestRect) || !candidateOverlaps) {
            return false;
        }
        // A current best that does not lie fully in the direction loses to an overlapping candidate
        switch (direction) {
            case 17:
                if (focusedRect.left < currentBestRect.right) {
                    return true;
                }
                break;
            case 33:
                if (focusedRect.top < currentBestRect.bottom) {
                    return true;
                }
                break;
            case 66:
                if (focusedRect.right > currentBestRect.left) {
                    return true;
                }
                break;
            case 130:
                if (focusedRect.bottom > currentBestRect.top) {
                    return true;
                }
                break;
            default:
                FirebaseComponentFactory.fail("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
                return false;
        }
        if (direction == 17 || direction == 66) {
            return true;
        }
        int candidateDistance = getDistanceInDirection(direction, focusedRect, candidateRect);
        // Distance to the far edge of the current best (only up or down here)
        int farEdgeDistance = direction == 33
                ? focusedRect.top - currentBestRect.top
                : currentBestRect.bottom - focusedRect.bottom;
        // For down with the focused bottom at 100, a candidate top at 120 is 20 away, and a
        // current best spanning 130 to 150 has a far edge 50 away; 20 < 50, so the candidate wins.
        // max(1, ...) keeps a zero or negative far-edge distance from ruling out a candidate at
        // distance 0.
        return candidateDistance < Math.max(1, farEdgeDistance);
    }

    /**
     * Left and right test whether the vertical spans overlap, up and down the horizontal spans.
     * Shared edges count as overlap: a candidate ending at y 100 overlaps a focused rect starting
     * at y 100.
     */
    public static boolean overlapsInDirection(int direction, Rect focusedRect, Rect candidateRect) {
        switch (direction) {
            case 17:
            case 66:
                return candidateRect.bottom >= focusedRect.top && candidateRect.top <= focusedRect.bottom;
            case 33:
            case 130:
                return candidateRect.right >= focusedRect.left && candidateRect.left <= focusedRect.right;
            default:
                FirebaseComponentFactory.fail("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
                return false;
        }
    }

    public static void checkArgumentWithMessage(String msg, boolean expression) {
        if (!expression) {
            FirebaseComponentFactory.fail(msg);
        }
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Compares the calling thread's Looper with the handler's; a calling thread with no Looper is
     * named "null current looper" in the message.
     */
    public static void checkHandlerThread(Handler handler) {
        Looper currentLooper = Looper.myLooper();
        if (currentLooper != handler.getLooper()) {
            String currentThreadName = currentLooper != null ? currentLooper.getThread().getName() : "null current looper";
            String handlerThreadName = handler.getLooper().getThread().getName();
            StringBuilder sb = new StringBuilder();
            ErrorLogger.appendAll(sb, "Must be called on ", handlerThreadName, " thread, but got ", currentThreadName);
            CallbackNoop.append(sb, ".");
            throw new IllegalStateException(sb.toString());
        }
    }

    public static void checkMainThread(String message) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            FirebaseComponentFactory.failState(message);
        }
    }

    public static void checkNotEmptyWithMessage(String value, String message) {
        if (TextUtils.isEmpty(value)) {
            FirebaseComponentFactory.fail(message);
        }
    }

    public static void checkNotMainThread(String message) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            FirebaseComponentFactory.failState(message);
        }
    }

    public static void checkNotNull(Object reference) {
        if (reference == null) {
            SwitchingHelper.throwNullPointer("null reference");
        }
    }

    public static void checkNotNullWithMessage(Object reference, String message) {
        if (reference == null) {
            SwitchingHelper.throwNullPointer(message);
        }
    }

    /**
     * Tests only expression, not the current thread: false reaches
     * FirebaseComponentFactory.failState with message.
     */
    public static void checkMainThreadWithFlag(String message, boolean expression) {
        if (!expression) {
            FirebaseComponentFactory.failState(message);
        }
    }

    /**
     * Returns min for values below it and max for values above it; e.g. clamp(1200, 1, 1000) is
     * 1000.
     */
    public static int clamp(int value, int min, int max) {
        return value < min ? min : value > max ? max : value;
    }

    /**
     * For a directory, processes each child depth-first and returns false when listFiles gives
     * null or any child returns false; the directory entry itself is left in place. A
     * non-directory is passed to delete and reported as true.
     */
    public static boolean deleteRecursively(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            boolean allDeletedSuccessfully = true;
            if (children == null) {
                return false;
            } else {
                for (File child : children) {
                    // The recursive call comes before the &&, so later children are still
                    // processed after an earlier failure.
                    allDeletedSuccessfully = deleteRecursively(child) && allDeletedSuccessfully;
                }
            }
            return allDeletedSuccessfully;
        } else {
            file.delete();
            return true;
        }
    }

    /**
     * True when candidateRect lies beyond the focused rect in the direction. For left, its left
     * edge must be strictly left of the focused left edge. Its right edge must also be left of the
     * focused right edge, or at or left of the focused left edge.
     */
    public static boolean isFirstCandidateInDirection(int direction, Rect focusedRect, Rect candidateRect) {
        switch (direction) {
            case 17:
                return (focusedRect.right > candidateRect.right || focusedRect.left >= candidateRect.right) && focusedRect.left > candidateRect.left;
            case 33:
                return (focusedRect.bottom > candidateRect.bottom || focusedRect.top >= candidateRect.bottom) && focusedRect.top > candidateRect.top;
            case 66:
                return (focusedRect.left < candidateRect.left || focusedRect.right <= candidateRect.left) && focusedRect.right < candidateRect.right;
            case 130:
                return (focusedRect.top < candidateRect.top || focusedRect.bottom <= candidateRect.top) && focusedRect.bottom < candidateRect.bottom;
            default:
                FirebaseComponentFactory.fail("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
                return false;
        }
    }

    /**
     * Gap between the facing edges, 0 when they touch or overlap; for left, a focused left of 200
     * and a candidate right of 150 give 50.
     */
    public static int getDistanceInDirection(int direction, Rect focusedRect, Rect candidateRect) {
        switch (direction) {
            case 17:
                return Math.max(0, focusedRect.left - candidateRect.right);
            case 33:
                return Math.max(0, focusedRect.top - candidateRect.bottom);
            case 66:
                return Math.max(0, candidateRect.left - focusedRect.right);
            case 130:
                return Math.max(0, candidateRect.top - focusedRect.bottom);
            default:
                FirebaseComponentFactory.fail("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
                return 0;
        }
    }

    /**
     * Returns null, meaning no change, below API 31, when fontWeightAdjustment is
     * Integer.MAX_VALUE or 0, or when typeface is null. Otherwise the weight plus the adjustment
     * is clamped to 1..1000, so 400 with +300 gives weight 700, and italic is kept.
     */
    public static Typeface adjustTypefaceWeight(Configuration configuration, Typeface typeface) {
        if (Build.VERSION.SDK_INT < 31 || configuration.fontWeightAdjustment == Integer.MAX_VALUE || configuration.fontWeightAdjustment == 0 || typeface == null) {
            return null;
        }
        int weight = clamp(typeface.getWeight() + configuration.fontWeightAdjustment, 1, 1000);
        boolean isItalic = typeface.isItalic();
        return Typeface.create(typeface, weight, isItalic);
    }

    /**
     * Distance between the centers along the other axis: vertical centers for left and right,
     * horizontal centers for up and down, using integer halves of height or width.
     */
    public static int getCenterDistanceInDirection(int direction, Rect focusedRect, Rect candidateRect) {
        switch (direction) {
            case 17:
            case 66:
                return Math.abs((focusedRect.top + (focusedRect.height() / 2)) - (candidateRect.top + (candidateRect.height() / 2)));
            case 33:
            case 130:
                return Math.abs((focusedRect.left + (focusedRect.width() / 2)) - (candidateRect.left + (candidateRect.width() / 2)));
            default:
                FirebaseComponentFactory.fail("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
                return 0;
        }
    }
}
