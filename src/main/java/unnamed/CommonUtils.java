/*
 * Gathers static helpers for Material text-field end icons, disk cache sizing, scale-type mapping,
 * tagged logging and null checks. The two tint helpers resolve a stateful ColorStateList against
 * the combined drawable states of a TextInputLayout and its CheckableImageButton. They then apply
 * the resolved value as a single-color tint on a mutated drawable. debugLog and errorLog both
 * build their tag through logTag, so every tag gets the same prefix and the same pre-O length cap.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.StatFs;
import android.util.Log;
import android.view.View;
import android.widget.EdgeEffect;
import android.widget.ImageView;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;
import java.util.stream.Stream;

/**
 * Shared static helpers.
 */
public abstract class CommonUtils {


    public static final Object LOCK = new Object();

    public static final StringBuilder SHARED_BUILDER;

    static {
        SHARED_BUILDER = new StringBuilder();
    }

    /**
     * The drawable is mutated first so tinting does not reach other drawables sharing its constant
     * state. A null or non-stateful list is applied as is; a stateful one is reduced to the single
     * color for the merged state set.
     */
    public static void applyIconTint(TextInputLayout layout, CheckableImageButton button, ColorStateList tintList, PorterDuff.Mode tintMode) {
        Drawable drawable = button.getDrawable();
        if ( drawable != null ) {
            drawable = drawable.mutate();
            if ( tintList == null || !tintList.isStateful() ) {
                drawable.setTintList( tintList );
            } else {
                int[] layoutState = layout.getDrawableState();
                int[] buttonState = button.getDrawableState();
                int layoutStateLength = layoutState.length;
                // copyOf pads to the combined length and arraycopy fills the tail, so layout
                // states come first: layout [focused] plus button [checked] gives [focused,
                // checked].
                int[] mergedState = Arrays.copyOf( layoutState, layoutState.length + buttonState.length );
                System.arraycopy( buttonState, 0, mergedState, layoutStateLength, buttonState.length );
                int color = tintList.getColorForState( mergedState, tintList.getDefaultColor() );
                drawable.setTintList( ColorStateList.valueOf( color ) );
            }
            if ( tintMode != null ) {
                drawable.setTintMode( tintMode );
            }
        }
        // Reinstalls the drawable only when mutate returned a different instance, or when the
        // button had no drawable and null is compared.
        if ( button.getDrawable() != drawable ) {
            button.setImageDrawable( drawable );
        }
    }

    /**
     * Uses 1/50 of the volume's total bytes, clamped to 5 MiB through 50 MiB. A 32 GiB volume
     * gives about 655 MiB, cut to 50 MiB; a 100 MiB volume gives 2 MiB, raised to 5 MiB. If StatFs
     * throws IllegalArgumentException, the size falls back to 5 MiB.
     */
    public static long computeDiskCacheSize(File directory) {
        long size;
        try {
            StatFs statFs = new StatFs( directory.getAbsolutePath() );
            long blockCount = statFs.getBlockCount();
            long blockSize = statFs.getBlockSize();
            size = blockCount * blockSize / 0x32;
        } catch ( IllegalArgumentException e ) {
            size = 0x500000;
        }
        return Math.max( Math.min( size, 0x3200000 ), 0x500000 );
    }

    /**
     * Maps 0 through 6 in order onto FIT_XY, FIT_START, FIT_CENTER, FIT_END, CENTER, CENTER_CROP
     * and CENTER_INSIDE. Any other value, negatives included, yields CENTER, the same as 4.
     */
    public static ImageView.ScaleType scaleTypeFromInt(int scaleType) {
        switch (scaleType) {
            case 0: {
                return ImageView.ScaleType.FIT_XY;
            }
            case 1: {
                return ImageView.ScaleType.FIT_START;
            }
            case 2: {
                return ImageView.ScaleType.FIT_CENTER;
            }
            case 3: {
                return ImageView.ScaleType.FIT_END;
            }
            case 4: {
                return ImageView.ScaleType.CENTER;
            }
            case 5: {
                return ImageView.ScaleType.CENTER_CROP;
            }
            case 6: {
                return ImageView.ScaleType.CENTER_INSIDE;
            }
            default: {
                return ImageView.ScaleType.CENTER;
            }
        }
    }

    /**
     * Level 3 is Log.DEBUG. The format string must take one argument, which receives msg, and it
     * is only formatted when the tag is loggable.
     */
    public static void debugLog(Object msg, String tag, String format) {
        String fullTag = CommonUtils.logTag( tag );
        if ( Log.isLoggable( fullTag, 3 ) ) {
            Log.d( fullTag, String.format( format, new Object[] { msg } ) );
        }
    }

    /**
     * Level 6 is Log.ERROR; format is logged as the literal message text, not expanded through
     * String.format.
     */
    public static void errorLog(String tag, String format, Exception throwable) {
        String fullTag = CommonUtils.logTag( tag );
        if ( Log.isLoggable( fullTag, 6 ) ) {
            Log.e( fullTag, format, throwable );
        }
    }





    /**
     * Before Android O, isLoggable rejects tags over 23 characters, so the prefixed tag is
     * truncated. For example, "TRuntime." (9 chars) plus a 20-char tag gives 29 characters, cut to
     * 23. From O onward the full string is kept.
     */
    public static String logTag(String tag) {
        if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.O ) {
            String fullTag = "TRuntime.".concat( tag );
            if ( fullTag.length() > 23 ) {
                return fullTag.substring( 0, 23 );
            }
            return fullTag;
        }
        return "TRuntime.".concat( tag );
    }



    /**
     * Unlike applyIconTint, this does nothing when there is no drawable or the list is null or
     * non-stateful. It also never sets a tint mode and always calls setImageDrawable after
     * tinting.
     */
    public static void applyStatefulTint(TextInputLayout layout, CheckableImageButton button, ColorStateList tintList) {
        int color;
        Drawable drawable = button.getDrawable();
        if ( button.getDrawable() != null && tintList != null && tintList.isStateful() ) {
            int[] layoutState = layout.getDrawableState();
            int[] buttonState = button.getDrawableState();
            int layoutStateLength = layoutState.length;
            int[] mergedState = Arrays.copyOf( layoutState, layoutState.length + buttonState.length );
            System.arraycopy( buttonState, 0, mergedState, layoutStateLength, buttonState.length );
            color = tintList.getColorForState( mergedState, tintList.getDefaultColor() );
            drawable = drawable.mutate();
            drawable.setTintList( ColorStateList.valueOf( color ) );
            button.setImageDrawable( drawable );
        }
    }

    /**
     * The button is clickable and pressable only if it already has a click listener. The
     * long-click listener is not installed here; only its presence sets long-clickable. The button
     * is focusable when either flag holds. Otherwise accessibility importance 2 (no) hides it from
     * accessibility services; when focusable it is 1 (yes).
     */
    public static void setupClickability(CheckableImageButton button, View.OnLongClickListener onLongClickListener) {
        boolean clickable;
        boolean longClickable;
        int importantForAccessibility;
        if ( button.hasOnClickListeners() ) {
            clickable = true;
        } else {
            clickable = false;
        }
        if ( onLongClickListener != null ) {
            longClickable = true;
        } else {
            longClickable = false;
        }
        boolean focusable = false;
        if ( clickable || longClickable ) {
            focusable = true;
        }
        button.setFocusable( focusable );
        button.setClickable( clickable );
        button.setPressable( clickable );
        button.setLongClickable( longClickable );
        if ( !focusable ) {
            importantForAccessibility = 2;
        } else {
            importantForAccessibility = 1;
        }
        button.setImportantForAccessibility( importantForAccessibility );
    }



    /**
     * Checks only the first count elements, so count must not exceed objs.length. At the first
     * null it passes a message built from "at index " and that index to
     * SwitchingHelper.throwNullPointer, then stops.
     */
    public static void checkNoNullElements(Object[] objs, int count) {
        int index = 0;
        while ( index < count ) {
            Object element = objs[index];
            if ( element != null ) {
                ++index;
                continue;
            } else {
                SwitchingHelper.throwNullPointer( ViewUtils2.appendInt( "at index ", index ) );
                break;
            }
        }
    }


}
