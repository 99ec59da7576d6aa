/*
 * One object fills several small roles, and it picks the role by which interface method is called.
 * Only get() uses the index: it reads the configuration value for that index. The listener,
 * continuation, encoder and transcoder methods ignore the index. FLAG_ZERO to FLAG_TWENTY_ONE are
 * preset instances for indices 0 to 21. The values get() returns have different types: Boolean,
 * String, Integer, or a raw Long in the default branch.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * A caller holding any instance can use the non-get methods, because their behaviour is the same
 * for every index.
 */
public final class FlagHolder2 implements ValueProvider, Supplier2, ResourceEncoder, ResourceTransformer, ResourceDecoder, TaskContinuation {
    public static final FlagHolder2 FLAG_ZERO = new FlagHolder2(0);
    public static final FlagHolder2 FLAG_ONE = new FlagHolder2(1);
    public static final FlagHolder2 FLAG_TWO = new FlagHolder2(2);
    public static final FlagHolder2 FLAG_THREE = new FlagHolder2(3);
    public static final FlagHolder2 FLAG_FOUR = new FlagHolder2(4);
    public static final FlagHolder2 FLAG_FIVE = new FlagHolder2(5);
    public static final FlagHolder2 FLAG_SIX = new FlagHolder2(6);
    public static final FlagHolder2 FLAG_SEVEN = new FlagHolder2(7);
    public static final FlagHolder2 FLAG_EIGHT = new FlagHolder2(8);
    public static final FlagHolder2 FLAG_NINE = new FlagHolder2(9);
    public static final FlagHolder2 FLAG_TEN = new FlagHolder2(10);
    public static final FlagHolder2 FLAG_ELEVEN = new FlagHolder2(11);
    public static final FlagHolder2 FLAG_TWELVE = new FlagHolder2(12);
    public static final FlagHolder2 FLAG_THIRTEEN = new FlagHolder2(13);
    public static final FlagHolder2 FLAG_FOURTEEN = new FlagHolder2(14);
    public static final FlagHolder2 FLAG_FIFTEEN = new FlagHolder2(15);
    public static final FlagHolder2 FLAG_SIXTEEN = new FlagHolder2(16);
    public static final FlagHolder2 FLAG_SEVENTEEN = new FlagHolder2(17);
    public static final FlagHolder2 FLAG_EIGHTEEN = new FlagHolder2(18);
    public static final FlagHolder2 FLAG_NINETEEN = new FlagHolder2(19);
    public static final FlagHolder2 FLAG_TWENTY = new FlagHolder2(20);
    public static final FlagHolder2 FLAG_TWENTY_ONE = new FlagHolder2(21);
    /**
     * Selects the branch in get(): 14 throws, and 20, 21 or any value not listed fall through to
     * the default branch.
     */
    public final int index;

    public FlagHolder2(int n) {
        this.index = n;
    }

    /**
     * Callers must cast the result to the type their index yields, for example Boolean for 0,
     * String for 1 and 19, and Integer for 3, 7, 9, 13, 15 and 18.
     */
    @Override
    public Object get() {
        // every case touches the flag registry first so the flag classes are loaded
        switch (this.index) {
            case 0: {
                List list = FlagRegistry.flags;
                com.google.android.gms.internal.measurement.d1.m.c.a();
                return (Boolean) RolloutFlags.enabled.get();
            }
            case 1: {
                List list = FlagRegistry.flags;
                com.google.android.gms.internal.measurement.o0.m.a();
                return (String) MeasurementConfig.text.get();
            }
            case 2: {
                List list = FlagRegistry.flags;
                com.google.android.gms.internal.measurement.u0.m.c.a();
                return (Boolean) ExperimentFlags.enabled.get();
            }
            case 3: {
                List list = FlagRegistry.flags;
                com.google.android.gms.internal.measurement.p0.m.c.a();
                // The Long flag is narrowed with a plain cast, so a stored value outside int range
                // wraps. The same holds for the other int-returning cases.
                return (int) ((Long) LimitFlags.limit.get()).longValue();
            }
            case 4: {
                List list = FlagRegistry.flags;
                com.google.android.gms.internal.measurement.m0.m.c.a();
                return (Boolean) ToggleFlags.enabled.get();
            }
            case 5: {
                List list = FlagRegistry.flags;
                com.google.android.gms.internal.measurement.q0.m.c.a();
                return (Boolean) OverrideFlags.enabled.get();
            }
            case 6: {
                List list = FlagRegistry.flags;
                com.google.android.gms.internal.measurement.a1.m.a();
                return (Boolean) FeatureFlags.available.get();
            }
            case 7: {
                List list = FlagRegistry.flags;
                com.google.android.gms.internal.measurement.o0.m.a();
                return (int) ((Long) MeasurementConfig.limit.get()).longValue();
            }
            case 8: {
                List list = FlagRegistry.flags;
                com.google.android.gms.internal.measurement.a1.m.a();
                return (Boolean) FeatureFlags.supported.get();
            }
            case 9: {
                List list = FlagRegistry.flags;
                com.google.android.gms.internal.measurement.o0.m.a();
                return (int) ((Long) MeasurementConfig.threshold.get()).longValue();
            }
            case 10: {
                List list = FlagRegistry.flags;
                com.google.android.gms.internal.measurement.a1.m.a();
                return (Boolean) FeatureFlags.allowed.get();
            }
            case 11: {
                List list = FlagRegistry.flags;
                com.google.android.gms.internal.measurement.b1.m.c.a();
                return (Boolean) SessionStitchingFlags.sessionStitchingClientDevFlag.get();
            }
            case 12: {
                List list = FlagRegistry.flags;
                com.google.android.gms.internal.measurement.a1.m.a();
                return (Boolean) FeatureFlags.active.get();
            }
            case 13: {
                List list = FlagRegistry.flags;
                com.google.android.gms.internal.measurement.o0.m.a();
                return (int) ((Long) MeasurementConfig.count.get()).longValue();
            }
            // Index 14 has no flag behind it, so asking it for a value throws
            // IllegalStateException instead of returning.
            case 14:
                throw new IllegalStateException();
            case 15: {
                List list = FlagRegistry.flags;
                com.google.android.gms.internal.measurement.o0.m.a();
                return (int) ((Long) MeasurementConfig.bound.get()).longValue();
            }
            case 16: {
                List list = FlagRegistry.flags;
                com.google.android.gms.internal.measurement.a1.m.a();
                return (Boolean) FeatureFlags.permitted.get();
            }
            case 17: {
                List list = FlagRegistry.flags;
                com.google.android.gms.internal.measurement.v0.m.c.a();
                return (Boolean) SwitchFlags.enabled.get();
            }
            case 18: {
                List list = FlagRegistry.flags;
                com.google.android.gms.internal.measurement.o0.m.a();
                return (int) ((Long) MeasurementConfig.cap.get()).longValue();
            }
            case 19: {
                List list = FlagRegistry.flags;
                com.google.android.gms.internal.measurement.o0.m.a();
                return (String) MeasurementConfig.label.get();
            }
            // Indices 20, 21 and any other unlisted index return the Long without narrowing it to
            // int.
            default: {
                List list = FlagRegistry.flags;
                com.google.android.gms.internal.measurement.o0.m.a();
                return (Long) MeasurementConfig.rawValue.get();
            }
        }
    }

    /**
     * Removal needs no work, because addListener keeps no reference to the listener.
     */
    @Override
    public void removeListener(LifecycleListenerManager listener) {
    }

    /**
     * Maps the incoming Bundle to a result. A bundle that carries the "google.messenger" key gives
     * a null result, and so does a null bundle, which passes through as null. Any other bundle is
     * passed through unchanged.
     */
    @Override
    public StreamReader then(Object object) {
        Bundle bundle = (Bundle) object;
        int state = MessengerIpc.state;
        if (bundle != null && bundle.containsKey("google.messenger")) {
            return ExternalLinks.forResult(null);
        }
        return ExternalLinks.forResult(bundle);
    }

    /**
     * Starts the listener at once and does not store it for later lifecycle events.
     */
    @Override
    public void addListener(LifecycleListenerManager listener) {
        listener.onStart();
    }

    /**
     * Writes the ByteBuffer to the file. An IOException makes the method return false; it is not
     * thrown.
     */
    @Override
    public boolean encode(Object object, File file, EncodeSource encodeSource) {
        ByteBuffer buffer = (ByteBuffer) object;
        try {
            ByteBufferFiles.writeToFile(buffer, file);
            return true;
        }
        catch (IOException e) {
            // Level 3 is Log.DEBUG, so the failure is logged only when debug logging is enabled
            // for this tag.
            if (Log.isLoggable("ByteBufferEncoder", 3)) {
                Log.d("ByteBufferEncoder", "Failed to write data", e);
            }
            return false;
        }
    }

    /**
     * Converts a Bitmap resource into JPEG bytes at quality 100 and returns them wrapped in a new
     * ByteArrayResource.
     */
    @Override
    public WrappedResource transcode(WrappedResource wrappedResource, EncodeSource encodeSource) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        ((Bitmap) wrappedResource.get()).compress(Bitmap.CompressFormat.JPEG, 100, stream);
        // recycle() runs only after compress has finished reading the bitmap. The caller must not
        // use the input resource afterwards.
        wrappedResource.recycle();
        return new ByteArrayResource(stream.toByteArray());
    }
}
