/*
 * Groups standalone helpers: escaping a byte string into backslash-escaped text, walking and
 * extending a lock-free linked list of numbered segments, and version-dependent wrappers for edge
 * effects and theme rebasing. It also builds a typed node stream, runs a block in a scope that is
 * always restored, and retries a compare-and-set while the field still holds the expected value.
 * An abstract attach and detach lifecycle, with default reset and disposal answers, closes the
 * class.
 */
package unnamed.librarycases;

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
import androidx.datastore.preferences.protobuf.ByteString;
import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;
import java.util.stream.Stream;

import unnamed.*;

// Library code that R8 merged into unnamed.CommonUtils; kept here out of the build: no app job reaches it
// (CommonUtils was the abstract base of an Attachable: onAttach/onDetach/onReset/isDisposed below)
final class CommonUtilsCases {

    /**
     * This is a sentinel compared by identity. findSegment returns the marker held on CommonUtils
     * when a next pointer equals it.
     */
    public static final MultiTaskHandler CLOSED_MARKER = new MultiTaskHandler( 15, "CLOSED" );

    public static String escapeBytes(ByteString bytes) {
        // Capacity starts at one char per byte, and escapes grow the builder as needed.
        StringBuilder builder = new StringBuilder( bytes.size() );
        for ( int index = 0; index < bytes.size(); index++ ) {
            byte value = bytes.d( index );
            // Quote, apostrophe and backslash are tested before the printable range, because all
            // three lie inside 0x20 to 0x7e and would otherwise pass through unescaped.
            switch ( value ) {
                case 34: {
                    builder.append( "\\\"" );
                    break;
                }
                case 39: {
                    builder.append( "\\'" );
                    break;
                }
                case 92: {
                    builder.append( "\\\\" );
                    break;
                }
                default: {
                    switch ( value ) {
                        case 7: {
                            builder.append( "\\a" );
                            break;
                        }
                        case 8: {
                            builder.append( "\\b" );
                            break;
                        }
                        case 9: {
                            builder.append( "\\t" );
                            break;
                        }
                        case 10: {
                            builder.append( "\\n" );
                            break;
                        }
                        case 11: {
                            builder.append( "\\v" );
                            break;
                        }
                        case 12: {
                            builder.append( "\\f" );
                            break;
                        }
                        case 13: {
                            builder.append( "\\r" );
                            break;
                        }
                        default: {
                            if ( value >= 0x20 && value <= 0x7e ) {
                                builder.append( (char)value );
                            } else {
                                // Non-printable bytes become a three-digit octal escape
                                builder.append( '\\' );
                                // Bytes are signed, so >>> works on the sign-extended int, and the
                                // masks keep two, three and three bits. For example, byte -128
                                // (0x80) yields the digits 2, 0, 0, written \200, and byte 0
                                // yields \000.
                                builder.append( (char)( ( ( value >>> 6 ) & 3 ) + 0x30 ) );
                                builder.append( (char)( ( ( value >>> 3 ) & 7 ) + 0x30 ) );
                                builder.append( (char)( ( value & 7 ) + 0x30 ) );
                            }
                        }
                    }
                }
            }
        }
        return builder.toString();
    }

    // Walks the linked segments until one with an id of at least the requested one is found,
    // appending new segments where the list ends; returns the closed marker if the list was closed.
    public static final Object findSegment(PointerCountedNode segment, long id, ContinuationBlock createNewSegment) {
        while ( true ) {
            PointerCountedNode current = segment;
            while ( true ) {
                // A segment qualifies only if its address reaches the requested id and it is not
                // removed, so removed segments are skipped even when their address matches.
                if ( current.address >= id && !current.isRemoved() ) {
                    return current;
                }
                Object next = UnsafeHolder.UNSAFE.getObjectVolatile( current, LockFreeListNode.nextOffset );
                MultiTaskHandler closed = CommonUtils.CLOSED_MARKER;
                // The closed marker ends the walk: no segment is returned and none is appended.
                if ( next == closed ) {
                    return closed;
                }
                segment = (PointerCountedNode)next;
                if ( segment != null ) {
                    break;
                }
                // At the end of the list, a candidate with the next address is built from the
                // current segment and offered by CAS.
                PointerCountedNode newSegment = (PointerCountedNode)createNewSegment.invoke( current.address + 1L, current );
                do {
                    if ( UnsafeHolder.UNSAFE.compareAndSwapObject( current, LockFreeListNode.nextOffset, null, newSegment ) ) {
                        // If current was removed while the new segment was being linked, remove()
                        // is called on it now that it has a successor.
                        if ( current.isRemoved() ) {
                            current.remove();
                        }
                        current = newSegment;
                        break;
                    }
                } while ( UnsafeHolder.UNSAFE.getObjectVolatile( current, LockFreeListNode.nextOffset ) == null );
            }
        }
    }

    public static int getBitmapSizeInBytes(Bitmap bitmap) {
        int byteCount = bitmap.getByteCount();
        // Negative byte counts are reported and treated as zero, so callers never get a negative
        // size.
        if ( byteCount >= 0 ) {
            return byteCount;
        }
        CallbackNoop.reportNegativeSize( bitmap, "Negative size: " );
        return 0;
    }

    public static float getEdgeEffectDistance(EdgeEffect edgeEffect) {
        if ( Build.VERSION.SDK_INT >= 31 ) {
            return EdgeEffectApi31.getDistance( edgeEffect );
        }
        // Below API 31 no distance is queried, and zero is returned.
        return 0;
    }

    public static float onEdgePull(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
        if ( Build.VERSION.SDK_INT >= 31 ) {
            return EdgeEffectApi31.onPull( edgeEffect, deltaDistance, displacement );
        }
        EdgeEffectLegacy.onPull( edgeEffect, deltaDistance, displacement );
        // The legacy path returns the requested deltaDistance itself rather than an amount
        // reported by the edge effect.
        return deltaDistance;
    }

    public static void rebaseTheme(Resources.Theme theme) {
        if ( Build.VERSION.SDK_INT >= 29 ) {
            ThemeCompatApi.rebase( theme );
            return;
        }
        Object lock = AppUtils2.lock;
        synchronized ( lock ) {
            // The reflective lookup happens once, under the lock. initialized is set even when the
            // method is missing, so the lookup is never retried.
            if ( !AppUtils2.initialized ) {
                try {
                    Method rebaseMethod = Resources.Theme.class.getDeclaredMethod( "rebase", null );
                    AppUtils2.cachedMethod = rebaseMethod;
                    rebaseMethod.setAccessible( true );
                } catch ( NoSuchMethodException e ) {
                    Log.i( "ResourcesCompat", "Failed to retrieve rebase() method", e );
                }
                AppUtils2.initialized = true;
            }
            Method method = AppUtils2.cachedMethod;
            if ( method != null ) {
                try {
                    method.invoke( theme, null );
                } catch ( IllegalAccessException | InvocationTargetException e ) {
                    Log.i( "ResourcesCompat", "Failed to invoke rebase() method via reflection", e );
                    // Clearing the cached method after a failed call makes later calls skip
                    // reflection entirely, because initialized stays true.
                    AppUtils2.cachedMethod = null;
                }
            }
        }
    }

    public static Stream streamOfType(org.jsoup.nodes.d node, Class type) {
        // The filtering iterator over node and type is wrapped twice, first as an Iterable and
        // then as a Stream.
        return StreamHelper.iterableToStream( StreamHelper.iteratorToIterable( new NodeFilterIterator( node, type ) ) );
    }

    public static final Object withCoroutineContext(ExpressionNode context, Object newContext, Object oldCount, ContinuationBlock block, ResultSource completion) {
        Object result;
        // The previous state returned here goes back to exitScope in the finally block, so the old
        // context is restored even when block throws.
        Object previousState = ExternalLinks.enterScope( context, oldCount );
        try {
            ContinuationWrapper wrapper = new ContinuationWrapper( completion, context );
            // block must take two arguments: the new context and the wrapper that carries the
            // completion.
            CollectionsHelper.checkArity( 2, block );
            result = block.invoke( newContext, wrapper );
        } finally {
            ExternalLinks.exitScope( context, previousState );
        }
        return result;
    }

    public static boolean casUntilChanged(AtomicReferenceFieldUpdater updater, CasTarget target, Object expected, Object update) {
        Object value;
        boolean compareAndSet;
        do {
            compareAndSet = updater.compareAndSet( target, expected, update );
            if ( compareAndSet ) {
                return true;
            }
            value = updater.get( target );
        } while (value == expected || updater.get( target ) == expected );

        return false;
    }

    /**
     * Subclasses supply attach and detach behaviour, while reset defaults to doing nothing and
     * disposal defaults to false.
     */
    public abstract void onAttach();

    public abstract void onDetach();

    public void onReset() {

    }

    public boolean isDisposed() {
        return false;
    }
}
