/*
 * A single class that takes on several unrelated roles through its interfaces. The mode field,
 * fixed at construction, selects behavior: mode 10 makes the clock use elapsed realtime, and mode
 * 7 makes createFetcher build a Uri-to-ParcelFileDescriptor loader. It also logs profile-installer
 * results, points media readers at an asset's byte range, builds scheduler configuration and
 * SHA-256 digests, and compares resource values. Its static helpers draw a line path, merge maps,
 * test for the main thread and check UTF-8 byte ranges.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Path;
import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.google.android.datatransport.Priority;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig$Flag;
import com.google.android.gms.internal.play_billing.zzgv;
import com.google.android.gms.measurement.AppMeasurementReceiver;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public final class ProfileInstallerOps
        implements ListCallback,
                RetrieverSourceSetter,
                ConfigSupplier,
                ContentResolver2,
                DigestSupplier,
                ComponentFactory {

    /**
     * Set by the constructor: 6 for the View constructor, 18 for the AppMeasurementReceiver one,
     * otherwise the given value. Only 7 and 10 change behavior in the methods here.
     */
    public final int mode;

    /**
     * Builds a path with a single straight segment from (x1, y1) to (x2, y2).
     */
    public static Path createLine(float x1, float y1, float x2, float y2) {
        Path path = new Path();
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
        return path;
    }

    public ProfileInstallerOps(View view) {
        this.mode = 6;
        // API level 30 is the cutoff between the two helper types created for the view.
        if (Build.VERSION.SDK_INT >= 30) {
            new ViewBindingHolder(view);
        } else {
            new ModuleLoader(view);
        }
    }

    /**
     * Returns self unchanged when other is empty; otherwise self is first replaced by the result
     * of a() whenever c() is false, then e() is called and other's entries are copied in, with
     * other's values winning on duplicate keys.
     */
    public static final zzgv mergeMaps(Object self, Object other) {
        zzgv zzgv1 = (zzgv) self;
        zzgv zzgv2 = (zzgv) other;
        if (!zzgv2.isEmpty()) {
            if (!zzgv1.c()) {
                zzgv1 = zzgv1.a();
            }
            zzgv1.e();
            if (!zzgv2.isEmpty()) {
                zzgv1.putAll(zzgv2);
            }
        }
        return zzgv1;
    }

    /**
     * Compares the calling thread's looper with the main looper; a thread with no looper gets null
     * from myLooper and so returns false.
     */
    public static final boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Checks whether bytes from index i up to, but not including, i2 form well-formed UTF-8; an
     * empty range returns true. Worked example: C3 A9 passes, because the lead C3 (-61) is between
     * -62 and -33 and the continuation A9 (-87) is at most -65. C0 80 fails, because -64 is below
     * -62, which rules out overlong two-byte forms.
     */
    public static boolean isValidUtf8(byte[] bArr, int i, int i2) {
        int i3 = i;
        // Skip the leading ASCII run
        while (i3 < i2 && bArr[i3] >= 0) {
            i3++;
        }
        int i4;
        scan:
        {
            while (i3 < i2) {
                int i5 = i3 + 1;
                byte b = bArr[i3];
                if (b >= 0) {
                    i3 = i5;
                    continue;
                }
                // Values from -62 to -33 are two-byte leads. A lead in the last position sets i4
                // to that nonzero byte, so a truncated sequence is reported as invalid.
                if (b < -32) {
                    if (i5 >= i2) {
                        i4 = b;
                        break scan;
                    }
                    // Any continuation byte must lie in 0x80..0xBF, that is, signed -128..-65.
                    if (b >= -62) {
                        i3 += 2;
                        if (bArr[i5] <= -65) {
                            continue;
                        }
                    }
                } else if (b < -16) {
                    // Three-byte leads whose continuation bytes would run past i2 are checked by
                    // Utf8Decoder.decode on the tail, and only a result of 0 counts as valid.
                    if (i5 >= i2 - 1) {
                        i4 = Utf8Decoder.decode(bArr, i5, i2);
                        break scan;
                    }
                    int i6 = i3 + 2;
                    byte b2 = bArr[i5];
                    // After lead E0 (-32) the second byte must be at least A0 (-96) to reject
                    // overlong forms; after ED (-19) it must be below A0 to reject surrogate code
                    // points.
                    if (b2 <= -65
                            && ((b != -32 || b2 >= -96) && (b != -19 || b2 < -96))) {
                        i3 += 3;
                        if (bArr[i6] <= -65) {
                            continue;
                        }
                    }
                } else {
                    if (i5 >= i2 - 2) {
                        i4 = Utf8Decoder.decode(bArr, i5, i2);
                        break scan;
                    }
                    int i7 = i3 + 2;
                    byte b3 = bArr[i5];
                    // This one shift test checks the lead and the second byte together. With lead
                    // F0 (-16), second byte 80 (-128) gives (0 + -16) >> 30 = -1 and is rejected
                    // as overlong, while 90 (-112) gives 0 and passes. Lead F4 with 90 gives
                    // 0x40000000 >> 30 = 1 and is rejected as being above U+10FFFF.
                    if (b3 <= -65
                            && ((b << 28) + (b3 + 112)) >> 30 == 0) {
                        int i8 = i3 + 3;
                        if (bArr[i7] <= -65) {
                            i3 += 4;
                            if (bArr[i8] <= -65) {
                                continue;
                            }
                        }
                    }
                }
                // Any failed range check falls through to here, so the method returns false.
                i4 = -1;
                break scan;
            }
            // The loop finished without a fault, so the whole range is valid.
            i4 = 0;
        }
        return i4 == 0;
    }

    /**
     * Runs the same scan as isValidUtf8; the only difference is the helper called for a truncated
     * three- or four-byte tail.
     */
    public static boolean isValidUtf8Fast(byte[] bArr, int i, int i2) {
        int i3 = i;
        // Skip the leading ASCII run
        while (i3 < i2 && bArr[i3] >= 0) {
            i3++;
        }
        int i4;
        scan:
        {
            while (i3 < i2) {
                int i5 = i3 + 1;
                byte b = bArr[i3];
                if (b >= 0) {
                    i3 = i5;
                    continue;
                }
                if (b < -32) {
                    if (i5 >= i2) {
                        i4 = b;
                        break scan;
                    }
                    if (b >= -62) {
                        i3 += 2;
                        if (bArr[i5] <= -65) {
                            continue;
                        }
                    }
                } else if (b < -16) {
                    if (i5 >= i2 - 1) {
                        i4 = com.google.android.gms.internal.measurement.l0.a(bArr, i5, i2);
                        break scan;
                    }
                    int i6 = i3 + 2;
                    byte b2 = bArr[i5];
                    if (b2 <= -65
                            && ((b != -32 || b2 >= -96) && (b != -19 || b2 < -96))) {
                        i3 += 3;
                        if (bArr[i6] <= -65) {
                            continue;
                        }
                    }
                } else {
                    if (i5 >= i2 - 2) {
                        i4 = com.google.android.gms.internal.measurement.l0.a(bArr, i5, i2);
                        break scan;
                    }
                    int i7 = i3 + 2;
                    byte b3 = bArr[i5];
                    if (b3 <= -65
                            && ((b << 28) + (b3 + 112)) >> 30 == 0) {
                        int i8 = i3 + 3;
                        if (bArr[i7] <= -65) {
                            i3 += 4;
                            if (bArr[i8] <= -65) {
                                continue;
                            }
                        }
                    }
                }
                i4 = -1;
                break scan;
            }
            i4 = 0;
        }
        return i4 == 0;
    }

    /**
     * Returns comparison 0 when both values are zero, -1 when the local value is at least the
     * remote one, and 1 otherwise. For example, local 3 with remote 5 gives 1, while 5 and 5 give
     * -1.
     */
    @Override
    public LoadResult create(Context context, String str, ResourceLookup resourceLookup) {
        LoadResult loadResult = new LoadResult();
        int identifierOrZero = resourceLookup.getIdentifierOrZero(context, str);
        loadResult.localVersion = identifierOrZero;
        int identifier = resourceLookup.getIdentifier(context, str, true);
        loadResult.remoteVersion = identifier;
        if (identifierOrZero == 0 && identifier == 0) {
            loadResult.comparison = 0;
        } else if (identifierOrZero >= identifier) {
            loadResult.comparison = -1;
        } else {
            loadResult.comparison = 1;
        }
        return loadResult;
    }

    /**
     * Mode 10 uses time since boot, which does not jump when the wall clock is changed; every
     * other mode uses wall-clock time.
     */
    public long currentTimeMillis() {
        switch (this.mode) {
            case 10:
                return SystemClock.elapsedRealtime();
            default:
                return System.currentTimeMillis();
        }
    }

    /**
     * Passing the descriptor's start offset and length limits reading to the asset's own byte
     * range inside the shared file.
     */
    @Override
    public void setRetrieverSource(MediaMetadataRetriever mediaMetadataRetriever, Object data) {
        AssetFileDescriptor assetFileDescriptor = (AssetFileDescriptor) data;
        mediaMetadataRetriever.setDataSource(
                assetFileDescriptor.getFileDescriptor(),
                assetFileDescriptor.getStartOffset(),
                assetFileDescriptor.getLength());
    }

    @Override
    public void setExtractorSource(MediaExtractor mediaExtractor, Object obj) throws IOException {
        AssetFileDescriptor assetFileDescriptor = (AssetFileDescriptor) obj;
        mediaExtractor.setDataSource(
                assetFileDescriptor.getFileDescriptor(),
                assetFileDescriptor.getStartOffset(),
                assetFileDescriptor.getLength());
    }

    /**
     * Builds scheduling settings for three priorities. DEFAULT gets 30 seconds and one day,
     * HIGHEST gets one second and one day, and VERY_LOW gets one day and one day plus the
     * DEVICE_IDLE flag. The clock passed in uses mode 14 and so reads wall-clock time.
     */
    @Override
    public Object get() {
        ProfileInstallerOps clock =
                new ProfileInstallerOps(14);
        HashMap hashMap = new HashMap();
        Set emptySet = Collections.EMPTY_SET;
        if (emptySet != null) {
            hashMap.put(
                    Priority.DEFAULT,
                    new ConfigValue(
                            TimeUnit.SECONDS.toMillis(30),
                            TimeUnit.DAYS.toMillis(1),
                            emptySet));
            if (emptySet != null) {
                hashMap.put(
                        Priority.HIGHEST,
                        new ConfigValue(
                                TimeUnit.SECONDS.toMillis(1),
                                TimeUnit.DAYS.toMillis(1),
                                emptySet));
                if (emptySet != null) {
                    Set unmodifiableSet =
                            Collections.unmodifiableSet(
                                    new HashSet(
                                            Arrays.asList(
                                                    new SchedulerConfig$Flag[] {
                                                        SchedulerConfig$Flag
                                                                .DEVICE_IDLE
                                                    })));
                    if (unmodifiableSet != null) {
                        hashMap.put(
                                Priority.VERY_LOW,
                                new ConfigValue(
                                        TimeUnit.DAYS.toMillis(1),
                                        TimeUnit.DAYS.toMillis(1),
                                        unmodifiableSet));
                        Set keySet = hashMap.keySet();
                        // Every Priority value must have an entry, otherwise failState is called
                        // with the message shown.
                        if (keySet.size() >= Priority.values().length) {
                            new HashMap();
                            return new SchedulerConfigImpl(clock, hashMap);
                        }
                        FirebaseComponentFactory.failState("Not all priorities have been configured");
                        return null;
                    }
                    SwitchingHelper.throwNullPointer("Null flags");
                    return null;
                }
                SwitchingHelper.throwNullPointer("Null flags");
                return null;
            }
            SwitchingHelper.throwNullPointer("Null flags");
            return null;
        }
        SwitchingHelper.throwNullPointer("Null flags");
        return null;
    }

    @Override
    public Object createDigest() {
        try {
            return new DigestHolder(MessageDigest.getInstance("SHA-256"));
        } catch (NoSuchAlgorithmException e) {
            SwitchingHelper.rethrowRuntime(e);
            return null;
        }
    }

    /**
     * Mode 7 asks the factory for a Uri-to-ParcelFileDescriptor loader; every other mode wraps a
     * GlideUrl-to-InputStream loader.
     */
    @Override
    public ModelLoader createFetcher(BitmapPalette multiModelLoaderFactory) {
        switch (this.mode) {
            case 7:
                return new UriModelLoader(
                        multiModelLoaderFactory.build(
                                Uri.class, ParcelFileDescriptor.class),
                        0);
            default:
                return new StreamFetcherFactory(
                        multiModelLoaderFactory.build(
                                GlideUrl.class,
                                InputStream.class));
        }
    }

    @Override
    public void onReset() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    /**
     * Turns an installer result code into its name and logs it. Codes 6, 7 and 8 are logged as
     * errors with obj cast to Throwable, so for those codes obj must be a Throwable or null. Code
     * 9 and unknown codes log an empty message.
     */
    @Override
    public void onItemUpdated(int code, Object obj) {
        String str;
        switch (code) {
            case 1:
                str = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                str = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                str = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                str = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                str = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                str = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                str = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                str = "RESULT_PARSE_EXCEPTION";
                break;
            case 9:
            default:
                str = "";
                break;
            case 10:
                str = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                str = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
        }
        if (code == 6 || code == 7 || code == 8) {
            Log.e("ProfileInstaller", str, (Throwable) obj);
        } else {
            Log.d("ProfileInstaller", str);
        }
    }

    public ProfileInstallerOps(AppMeasurementReceiver appMeasurementReceiver) {
        this.mode = 18;
    }

    public ProfileInstallerOps(int mode) {
        this.mode = mode;
    }
}
