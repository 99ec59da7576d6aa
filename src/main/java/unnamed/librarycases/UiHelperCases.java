/*
 * Gathers static helpers for Android UI and library plumbing: wake-lock bookkeeping around started
 * services and tasks, TextView spacing and text-measuring parameters, theme-overlay context
 * wrapping, action-mode callback wrapping, coroutine channel construction, sorted-array search,
 * XML animator inflation, reflective resource-cache flushing, image header sniffing and an
 * instant-app check. The wake-lock methods share one lazily created helper guarded by
 * WAKE_LOCK_SYNC. An acquisition is recorded by setting a boolean extra on the intent, and
 * completeWakefulIntent releases only when that extra is set, clearing it first. Animator
 * inflation enters at parseAnimatorSet, which recurses into nested sets and calls parseAnimator
 * and createPropertyValuesHolder for each element. Image sniffing tries each parser in list order
 * on the same stream or buffer, rewinding between tries, and the abstract members leave error,
 * result and future-state handling to subclasses.
 */
package unnamed.librarycases;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.LongSparseArray;
import android.util.TypedValue;
import android.util.Xml;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.InflateException;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.bumptech.glide.load.ImageHeaderParser.ImageType;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;
import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.info.InfoActivity;
import com.obroto.inoreader.inotypes.InoCategory;
import com.obroto.inoreader.inotypes.InoFeedArticle;
import com.obroto.inoreader.jellytogglebutton.JellyToggleButton;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.channels.BufferedChannel;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.*;

// Library code that R8 merged into unnamed.UiHelper; kept here out of the build: no app job reaches it
// unnamed.UiHelper was declared "public abstract class UiHelper implements StateCallbacks"; the members below
// (its StateCallbacks and future-helper members among them) are the library part
abstract class UiHelperCases implements StateCallbacks {

    /**
     * Cache for isInstantApp: the answer in cachedInstantApp holds only for the application
     * context stored here, and both are read and written inside that synchronized method.
     */
    public static Context cachedAppContext;
    public static Boolean cachedInstantApp;
    /**
     * Shared wake-lock helper, created on first use by ensureWakeHelper and not replaced
     * afterwards; both starting methods reach it only while holding WAKE_LOCK_SYNC.
     */
    public static WakeLockHelper wakeHelper;
    public static Field reflectedField;
    public static boolean reflectedFieldResolved;
    /**
     * Reflection results for clearThemedResourceCache: each resolved flag turns true after the
     * first lookup even when that lookup failed, so a missing class or field is logged once and
     * skipped on later calls, with the null class or field acting as the skip signal.
     */
    public static Class themedResourceCacheClass;
    public static boolean themedResourceCacheResolved;
    public static Field unthemedEntriesField;
    public static boolean unthemedEntriesResolved;
    public static Field otherReflectedField;
    public static boolean otherReflectedFieldResolved;
    public static final int[] EMPTY_INT_ARRAY = new int[0];
    public static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];
    /**
     * Order matters: wrapContextWithStyles prefers index 0, the platform theme attribute, and
     * falls back to index 1 only when index 0 resolves to no resource.
     */
    public static final int[] THEME_ATTRS = {android.R.attr.theme, R.attr.theme};
    /**
     * Single-attribute array read at index 0 to find the overlay style id; 0 means no overlay and
     * leaves the context unwrapped.
     */
    public static final int[] MATERIAL_THEME_OVERLAY_ATTRS = {R.attr.materialThemeOverlay};
    /**
     * Monitor for the wake-lock bookkeeping, so reading and setting the wakeful extra, acquiring
     * and releasing happen as one step relative to other callers of these methods.
     */
    public static final Object WAKE_LOCK_SYNC = new Object();

    /**
     * Starts a task for the intent while holding a wake lock; passing an intent that already
     * carries the wakeful extra takes no second acquisition.
     */
    public static void startWakefulService(Context context, WakefulTaskClient client, Intent intent) {
        synchronized (WAKE_LOCK_SYNC) {
            ensureWakeHelper(context);
            // Read before writing: the old value tells whether this intent already owns an
            // acquisition, and after this line the extra is always true, which is what
            // completeWakefulIntent checks before releasing.
            boolean isAlreadyWakeful = intent.getBooleanExtra("com.google.firebase.iid.WakeLockHolder.wakefulintent", false);
            intent.putExtra("com.google.firebase.iid.WakeLockHolder.wakefulintent", true);
            
            if (!isAlreadyWakeful) {
                wakeHelper.acquire();
            }
            
            // The task is started inside the monitor, so the extra and the lock are already in
            // place when it begins; the completion listener is built with this same intent object.
            client.startTask(intent).addOnCompleteListener(new CompletionCallback(8, intent));
        }
    }

    /**
     * Moves the first baseline to topSpacing pixels below the view's top edge. API 28 and later
     * delegate to the platform helper; older versions adjust top padding from the font metrics,
     * using top when font padding is included and ascent otherwise. The value is passed to
     * checkNonNegative first.
     */
    public static void setTextTopSpacing(TextView tv, int topSpacing) {
        ReaderUtils.checkNonNegative(topSpacing);
        
        if (Build.VERSION.SDK_INT >= 28) {
            TextApi28Helper.setBaselineTop(tv, topSpacing);
        } else {
            Paint paint = tv.getPaint();
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            int metricsValue = tv.getIncludeFontPadding() ? fontMetrics.top : fontMetrics.ascent;
            
            // Metrics above the baseline are negative, so topSpacing 20 with top -15 gives padding
            // 20 + (-15) = 5 and a baseline 20 px down; when topSpacing is not larger than the
            // metric's size the padding is left as it was.
            if (topSpacing > Math.abs(metricsValue)) {
                int delta = topSpacing + metricsValue;
                tv.setPadding(tv.getPaddingLeft(), delta, tv.getPaddingRight(), tv.getPaddingBottom());
            }
        }
    }

    /**
     * Sets the distance from the last baseline to the bottom edge through bottom padding, using
     * bottom when font padding is included and descent otherwise; unlike the top variant it has no
     * API 28 branch.
     */
    public static void setTextBottomSpacing(TextView tv, int bottomSpacing) {
        ReaderUtils.checkNonNegative(bottomSpacing);
        
        Paint paint = tv.getPaint();
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        int metricsValue = tv.getIncludeFontPadding() ? fontMetrics.bottom : fontMetrics.descent;
        
        // Metrics below the baseline are positive: bottomSpacing 20 with descent 5 gives padding
        // 20 - 5 = 15, while spacing no larger than the metric leaves the padding as it was.
        if (bottomSpacing > Math.abs(metricsValue)) {
            int delta = bottomSpacing - metricsValue;
            tv.setPadding(tv.getPaddingLeft(), tv.getPaddingTop(), tv.getPaddingRight(), delta);
        }
    }

    /**
     * Makes the distance between baselines equal lineSpacing by adding the difference to the
     * font's own line height, which getFontMetricsInt(null) returns, and keeping the multiplier at
     * 1.
     */
    public static void setTextLineSpacing(TextView tv, int lineSpacing) {
        ReaderUtils.checkNonNegative(lineSpacing);
        
        Paint paint = tv.getPaint();
        int current = paint.getFontMetricsInt(null);
        
        // Equal values change nothing; for lineSpacing 24 and a font height of 19, 5 px of extra
        // spacing is added, and a smaller target gives a negative extra.
        if (lineSpacing != current) {
            float mult = 1.0f;
            float add = (float) (lineSpacing - current);
            tv.setLineSpacing(add, mult);
        }
    }

    /**
     * Starts a service with the wakeful extra set and acquires the wake lock only after the
     * platform returns a component name; when startService returns null no lock is taken and null
     * is returned. An intent that already carried the extra takes no second acquisition.
     */
    public static ComponentName startWakefulComponent(Context context, Intent intent) {
        synchronized (WAKE_LOCK_SYNC) {
            ensureWakeHelper(context);
            boolean isWakeful = intent.getBooleanExtra("com.google.firebase.iid.WakeLockHolder.wakefulintent", false);
            intent.putExtra("com.google.firebase.iid.WakeLockHolder.wakefulintent", true);
            
            ComponentName name = context.startService(intent);
            if (name == null) {
                return null;
            }
            
            if (!isWakeful) {
                wakeHelper.acquire();
            }
            
            return name;
        }
    }

    /**
     * Inverse of wrapActionModeCallback: on API 26 and later a CallbackWrapper gives back the
     * callback it holds, and any other callback, or null, comes back unchanged.
     */
    public static ActionMode.Callback unwrapActionModeCallback(ActionMode.Callback callback) {
        if (callback instanceof CallbackWrapper && Build.VERSION.SDK_INT >= 26) {
            return ((CallbackWrapper) callback).callback;
        }
        return callback;
    }

    /**
     * Same as wrapContextWithStyles with no appearance attributes, so only the overlay and the
     * theme attributes are applied.
     */
    public static Context wrapContext(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        return wrapContextWithStyles(context, attrs, defStyleAttr, defStyleRes, new int[0]);
    }

    /**
     * Wraps the context in an OverlayContextWrapper whose theme gets the overlay style, then each
     * appearance style, then the view's theme attribute, each applied with force so later styles
     * override earlier ones. The original context is returned when no overlay is set or it is
     * already wrapped with the same overlay.
     */
    public static Context wrapContextWithStyles(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, int[] appearanceAttrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, MATERIAL_THEME_OVERLAY_ATTRS, defStyleAttr, defStyleRes);
        int overlayId = ta.getResourceId(0, 0);
        ta.recycle();
        
        boolean alreadyWrapped = false;
        if (context instanceof OverlayContextWrapper) {
            OverlayContextWrapper wrapper = (OverlayContextWrapper) context;
            // Comparing the overlay id keeps a second wrapper with the same overlay from being
            // stacked on a context that already carries it.
            if (wrapper.themeResId == overlayId) {
                alreadyWrapped = true;
            }
        }
        
        if (overlayId != 0 && !alreadyWrapped) {
            OverlayContextWrapper wrapper = new OverlayContextWrapper(context, overlayId);
            
            // Appearance resource ids are all collected from the original context before any style
            // is applied, and entries that resolve to 0 are skipped below.
            int[] styleAttrsUsed = new int[appearanceAttrs.length];
            
            if (appearanceAttrs.length > 0) {
                TypedArray ta2 = context.obtainStyledAttributes(attrs, appearanceAttrs, defStyleAttr, defStyleRes);
                for (int i = 0; i < appearanceAttrs.length; i++) {
                    styleAttrsUsed[i] = ta2.getResourceId(i, 0);
                }
                ta2.recycle();
            }
            
            for (int i = 0; i < styleAttrsUsed.length; i++) {
                int appearanceId = styleAttrsUsed[i];
                if (appearanceId != 0) {
                    Resources.Theme theme = wrapper.getTheme();
                    theme.applyStyle(appearanceId, true);
                }
            }
            
            // The theme attributes are read from the given attribute set alone, with no default
            // style or default style resource.
            TypedArray ta3 = context.obtainStyledAttributes(attrs, THEME_ATTRS);
            int ta3Id0 = ta3.getResourceId(0, 0);
            int ta3Id1 = ta3.getResourceId(1, 0);
            ta3.recycle();
            
            // Platform theme first, app theme second: ids A and B give A, while 0 and B give B; if
            // both are 0 no theme style is applied.
            int finalThemeId = ta3Id0 != 0 ? ta3Id0 : ta3Id1;
            if (finalThemeId != 0) {
                Resources.Theme theme = wrapper.getTheme();
                theme.applyStyle(finalThemeId, true);
            }
            
            return wrapper;
        }
        return context;
    }

    /**
     * Wraps the callback only on API 26 and 27; other versions, an existing CallbackWrapper and
     * null are returned as given, so wrapping never nests.
     */
    public static ActionMode.Callback wrapActionModeCallback(ActionMode.Callback callback, TextView textView) {
        if (Build.VERSION.SDK_INT < 26) {
            return callback;
        }
        
        if (Build.VERSION.SDK_INT > 27) {
            return callback;
        }
        
        if (callback instanceof CallbackWrapper) {
            return callback;
        }
        
        if (callback != null) {
            callback = new CallbackWrapper(callback, textView);
        }
        return callback;
    }

    /**
     * Checks if the given byte is a UTF-8 lead byte.
     *
     * @param whichByte the byte to check
     * @return `true` if the argument is a valid lead byte of a UTF-8 byte sequence, `false` otherwise.
     */
    public static boolean isUtf8LeadByte(byte whichByte) {
        // As signed bytes the UTF-8 continuation bytes 0x80 to 0xBF are -128 to -65, so anything
        // above -65, an ASCII byte or a multi-byte lead, begins a character.
        return whichByte > -65;
    }

    /**
     * Builds a coroutine channel from a capacity code and an overflow policy; when bit 2 of
     * defaultsMask is set the passed policy is ignored and SUSPEND is used instead.
     */
    public static BufferedChannel createChannel(int capacity, BufferOverflow onBufferOverflow, int defaultsMask) {
        BufferOverflow suspend = BufferOverflow.SUSPEND;
        if ((defaultsMask & 2) != 0) {
            onBufferOverflow = suspend;
        }
        
        // -2 buffered, -1 conflated, 0 rendezvous, Integer.MAX_VALUE unlimited
        switch (capacity) {
            // Buffered: SUSPEND gets the shared default capacity, and any other policy gets a
            // one-slot OverflowChannel, e.g. -2 with DROP_LATEST gives OverflowChannel(1,
            // DROP_LATEST).
            case -2:
                if (onBufferOverflow == suspend) {
                    return new BufferedChannel(ChannelDefaults.defaultCapacity);
                }
                return new OverflowChannel(1, onBufferOverflow);
            // Conflated is a one-slot channel that drops the oldest element; it accepts only
            // SUSPEND, and any other policy goes to the fail call, with null returned if that call
            // returns.
            case -1:
                if (onBufferOverflow == suspend) {
                    return new OverflowChannel(1, BufferOverflow.DROP_OLDEST);
                }
                FirebaseComponentFactory.fail("CONFLATED capacity cannot be used with non-default onBufferOverflow");
                return null;
            // Rendezvous keeps no buffer under SUSPEND; with a dropping policy it gets one slot so
            // there is an element to drop, e.g. 0 with DROP_OLDEST gives OverflowChannel(1,
            // DROP_OLDEST).
            case 0:
                if (onBufferOverflow == suspend) {
                    return new BufferedChannel(0);
                }
                return new OverflowChannel(1, onBufferOverflow);
            // Unlimited capacity never fills, so the policy is ignored here.
            case Integer.MAX_VALUE:
                return new BufferedChannel(Integer.MAX_VALUE);
            // Any other capacity value is used as the buffer size, with an OverflowChannel only
            // when the policy is not SUSPEND.
            default:
                if (onBufferOverflow == suspend) {
                    return new BufferedChannel(capacity);
                }
                return new OverflowChannel(capacity, onBufferOverflow);
        }
    }

    /**
     * Searches the first size entries of an ascending array. Returns the index of a match or, on a
     * miss, ~insertionPoint, which is always negative; e.g. [2, 5, 9] with key 6 ends with low 2
     * and returns ~2 = -3, and size 0 returns -1. With duplicate keys any matching index may come
     * back.
     */
    public static final int binarySearchInts(int size, int key, int[] array) {
        int high = size - 1;
        int low = 0;
        while (low <= high) {
            // Precedence makes this (low + high) >>> 1; the unsigned shift keeps the midpoint
            // correct even when the sum passes Integer.MAX_VALUE.
            int mid = low + high >>> 1;
            int midValue = array[mid];
            if (midValue < key) {
                low = mid + 1;
            } else if (midValue <= key) {
                return mid;
            } else {
                high = mid - 1;
            }
        }
        return ~low;
    }

    /**
     * Long twin of binarySearchInts with the array as the first argument; the same ~insertionPoint
     * rule applies on a miss.
     */
    public static final int binarySearchLongs(long[] array, int size, long key) {
        int high = size - 1;
        int low = 0;
        while (low <= high) {
            int mid = low + high >>> 1;
            long midValue = array[mid];
            if (midValue < key) {
                low = mid + 1;
            } else if (midValue <= key) {
                return mid;
            } else {
                high = mid - 1;
            }
        }
        return ~low;
    }

    /**
     * Creates the shared helper on first call and sets its referenceCounted flag under the
     * helper's own lock. It holds no class lock itself; both starting methods call it inside
     * WAKE_LOCK_SYNC, while completeWakefulIntent never creates a helper.
     */
    public static void ensureWakeHelper(Context context) {
        if (wakeHelper == null) {
            WakeLockHelper helper = new WakeLockHelper(context);
            wakeHelper = helper;
            synchronized (helper.lock) {
                helper.referenceCounted = true;
            }
        }
    }

    /**
     * Releases the wake lock taken for this intent. Only an intent whose extra is true releases,
     * and the extra is cleared first, so a second call with the same intent releases nothing; with
     * no helper yet nothing happens.
     */
    public static void completeWakefulIntent(Intent intent) {
        synchronized (WAKE_LOCK_SYNC) {
            if (wakeHelper != null && intent.getBooleanExtra("com.google.firebase.iid.WakeLockHolder.wakefulintent", false)) {
                intent.putExtra("com.google.firebase.iid.WakeLockHolder.wakefulintent", false);
                wakeHelper.release();
            }
        }
    }

    /**
     * Reads child elements until the end tag at the starting depth or the end of the document,
     * building each animator, recursing into nested sets and applying property holder elements to
     * the animator just built. When animatorSet is given, the collected children play together for
     * ordering 0 and one after another otherwise. The return value is the last animator built, or
     * null if none was.
     */
    public static Animator parseAnimatorSet(Context context, Resources resources, Resources.Theme theme, XmlPullParser xmlPullParser, AttributeSet attributeSet, AnimatorSet animatorSet, int ordering) throws IOException, XmlPullParserException {
        int depth = xmlPullParser.getDepth();
        Animator animator = null;
        ArrayList<Animator> childAnimators = null;
        while (true) {
            int next = xmlPullParser.next();
            // Holder elements modify the previous animator instead of adding a new child
            boolean isHolder = false;
            // Event 3 is END_TAG and 1 is END_DOCUMENT; an end tag deeper than the starting depth
            // belongs to a child element and does not stop the loop.
            if (next == 3 && xmlPullParser.getDepth() <= depth || next == 1) {
                // With no animatorSet, or no children collected, nothing is attached and only the
                // last animator is returned.
                if (animatorSet != null && childAnimators != null) {
                    Animator[] animatorArr = new Animator[childAnimators.size()];
                    int size = childAnimators.size();
                    for (int index = 0; index < size; index++) {
                        animatorArr[index] = childAnimators.get(index);
                    }
                    if (ordering == 0) {
                        animatorSet.playTogether(animatorArr);
                        return animator;
                    }
                    animatorSet.playSequentially(animatorArr);
                }
                return animator;
            }
            // Only START_TAG events (2) begin elements; text and other events are passed over.
            if (next != 2) {
                continue;
            }
            String name = xmlPullParser.getName();
            // The ObjectAnimator is handed to parseAnimator to be filled in place, while the plain
            // animator branch lets parseAnimator create a ValueAnimator.
            if (name.equals("objectAnimator")) {
                ObjectAnimator objectAnimator = new ObjectAnimator();
                parseAnimator(context, resources, theme, attributeSet, objectAnimator, xmlPullParser);
                animator = objectAnimator;
            } else if (name.equals("animator")) {
                animator = parseAnimator(context, resources, theme, attributeSet, null, xmlPullParser);
            } else if (name.equals("set")) {
                AnimatorSet childSet = new AnimatorSet();
                TypedArray setAttributes = ToastUtil.obtainAttributes(resources, theme, attributeSet, PoolFactory2.SET_ATTRS);
                // The ordering attribute is read only when present in the XML, so a nested set
                // without it plays its children together; the child set is filled completely
                // before it is added at this level.
                parseAnimatorSet(context, resources, theme, xmlPullParser, attributeSet, childSet,
                        xmlPullParser.getAttributeValue("http://schemas.android.com/apk/res/android", "ordering") != null
                        ? setAttributes.getInt(0, 0) : 0);
                animator = childSet;
                setAttributes.recycle();
            } else if (name.equals("propertyValuesHolder")) {
                AttributeSet holderAttrs = Xml.asAttributeSet(xmlPullParser);
                ArrayList<PropertyValuesHolder> holderList = null;
                // Loops over consecutive holder elements until an end tag or end of document; each
                // holder is built from its keyframes or, when it has none, from its from and to
                // attribute entries.
                while (true) {
                    int eventType = xmlPullParser.getEventType();
                    if (eventType == 3 || eventType == 1) {
                        break;
                    }
                    if (eventType != 2) {
                        xmlPullParser.next();
                        continue;
                    }
                    if (xmlPullParser.getName().equals("propertyValuesHolder")) {
                        TypedArray holderAttributes = ToastUtil.obtainAttributes(resources, theme, holderAttrs, PoolFactory2.HOLDER_ATTRS);
                        String propertyName = ToastUtil.getNamedString(holderAttributes, xmlPullParser, "propertyName", 3);
                        int valueType;
                        if (xmlPullParser.getAttributeValue("http://schemas.android.com/apk/res/android", "valueType") != null) {
                            // Value type 4 acts as unspecified: it is resolved from the first
                            // keyframe's value, or later inside createPropertyValuesHolder.
                            valueType = holderAttributes.getInt(2, 4);
                        } else {
                            valueType = 4;
                        }
                        int[] keyframeAttrs = PoolFactory2.KEYFRAME_ATTRS;
                        int keyframeValueType = valueType;
                        ArrayList<Keyframe> keyframes = null;
                        while (true) {
                            int nextKeyframe = xmlPullParser.next();
                            if (nextKeyframe == 3 || nextKeyframe == 1) {
                                break;
                            }
                            if (xmlPullParser.getName().equals("keyframe")) {
                                // While the type is still unspecified, the first keyframe settles
                                // it: a color value gives 3, anything else 0, and later keyframes
                                // reuse that choice.
                                if (keyframeValueType == 4) {
                                    TypedArray typeAttributes = ToastUtil.obtainAttributes(resources, theme, Xml.asAttributeSet(xmlPullParser), keyframeAttrs);
                                    TypedValue peekValue = ToastUtil.hasAttributeValue(xmlPullParser, "value") ? typeAttributes.peekValue(0) : null;
                                    keyframeValueType = peekValue != null && isColorType(peekValue.type) ? 3 : 0;
                                    typeAttributes.recycle();
                                }
                                TypedArray keyframeAttributes = ToastUtil.obtainAttributes(resources, theme, Xml.asAttributeSet(xmlPullParser), keyframeAttrs);
                                // -1 marks a keyframe with no fraction; those are filled in after
                                // all keyframes of the holder are read.
                                float fraction = -1.0F;
                                if (ToastUtil.hasAttributeValue(xmlPullParser, "fraction")) {
                                    fraction = keyframeAttributes.getFloat(3, -1.0F);
                                }
                                TypedValue keyframeValue = ToastUtil.hasAttributeValue(xmlPullParser, "value") ? keyframeAttributes.peekValue(0) : null;
                                boolean hasValue = keyframeValue != null;
                                int type;
                                if (keyframeValueType == 4) {
                                    type = hasValue && isColorType(keyframeValue.type) ? 3 : 0;
                                } else {
                                    type = keyframeValueType;
                                }
                                Keyframe keyframe;
                                if (hasValue) {
                                    // Types 1 and 3 give integer keyframes, type 0 gives float
                                    // ones, and any other type gives no keyframe.
                                    if (type != 0) {
                                        if (type != 1 && type != 3) {
                                            keyframe = null;
                                        } else {
                                            keyframe = Keyframe.ofInt(fraction,
                                                    xmlPullParser.getAttributeValue("http://schemas.android.com/apk/res/android", "value") != null
                                                    ? keyframeAttributes.getInt(0, 0) : 0);
                                        }
                                    } else {
                                        keyframe = Keyframe.ofFloat(fraction,
                                                xmlPullParser.getAttributeValue("http://schemas.android.com/apk/res/android", "value") != null
                                                ? keyframeAttributes.getFloat(0, 0.0F) : 0.0F);
                                    }
                                } else if (type == 0) {
                                    keyframe = Keyframe.ofFloat(fraction);
                                } else {
                                    keyframe = Keyframe.ofInt(fraction);
                                }
                                int interpolatorId;
                                if (xmlPullParser.getAttributeValue("http://schemas.android.com/apk/res/android", "interpolator") != null) {
                                    interpolatorId = keyframeAttributes.getResourceId(1, 0);
                                } else {
                                    interpolatorId = 0;
                                }
                                // Resource id 0 means no interpolator was given.
                                if (interpolatorId > 0) {
                                    keyframe.setInterpolator(AnimationUtils.loadInterpolator(context, interpolatorId));
                                }
                                keyframeAttributes.recycle();
                                if (keyframe != null) {
                                    if (keyframes == null) {
                                        keyframes = new ArrayList<>();
                                    }
                                    keyframes.add(keyframe);
                                }
                                xmlPullParser.next();
                            }
                        }
                        int size;
                        PropertyValuesHolder holder;
                        // Keyframes must span 0 to 1: an unset end fraction is pinned to its
                        // bound, and a set one short of the bound gets an extra valueless keyframe
                        // of the same type at the bound, which increases size.
                        if (keyframes != null && (size = keyframes.size()) > 0) {
                            Keyframe firstKeyframe = keyframes.get(0);
                            Keyframe lastKeyframe = keyframes.get(size - 1);
                            float lastFraction = lastKeyframe.getFraction();
                            if (lastFraction < 1.0F) {
                                if (lastFraction < 0.0F) {
                                    lastKeyframe.setFraction(1.0F);
                                } else {
                                    keyframes.add(keyframes.size(),
                                            lastKeyframe.getType() == float.class ? Keyframe.ofFloat(1.0F)
                                            : lastKeyframe.getType() == int.class ? Keyframe.ofInt(1.0F)
                                            : Keyframe.ofObject(1.0F));
                                    size++;
                                }
                            }
                            float firstFraction = firstKeyframe.getFraction();
                            if (firstFraction != 0.0F) {
                                if (firstFraction < 0.0F) {
                                    firstKeyframe.setFraction(0.0F);
                                } else {
                                    keyframes.add(0,
                                            firstKeyframe.getType() == float.class ? Keyframe.ofFloat(0.0F)
                                            : firstKeyframe.getType() == int.class ? Keyframe.ofInt(0.0F)
                                            : Keyframe.ofObject(0.0F));
                                    size++;
                                }
                            }
                            Keyframe[] keyframeArray = new Keyframe[size];
                            keyframes.toArray(keyframeArray);
                            // Spread keyframes without a fraction evenly between their neighbours
                            for (int index = 0; index < size; index++) {
                                Keyframe current = keyframeArray[index];
                                if (current.getFraction() < 0.0F) {
                                    if (index == 0) {
                                        current.setFraction(0.0F);
                                    } else {
                                        int lastIndex = size - 1;
                                        if (index == lastIndex) {
                                            current.setFraction(1.0F);
                                        } else {
                                            // Finds the run of unset fractions before the next set
                                            // one and spaces them evenly; e.g. fractions 0, -1,
                                            // -1, 0.9 give endIndex 2 and gap (0.9 - 0) / 3 = 0.3,
                                            // so the run becomes 0.3 and 0.6.
                                            int endIndex = index;
                                            for (int k = index + 1; k < lastIndex && !(keyframeArray[k].getFraction() >= 0.0F); k++) {
                                                endIndex = k;
                                            }
                                            float gap = (keyframeArray[endIndex + 1].getFraction()
                                                    - keyframeArray[index - 1].getFraction()) / (endIndex - index + 2);
                                            for (int k = index; k <= endIndex; k++) {
                                                keyframeArray[k].setFraction(keyframeArray[k - 1].getFraction() + gap);
                                            }
                                        }
                                    }
                                }
                            }
                            holder = PropertyValuesHolder.ofKeyframe(propertyName, keyframeArray);
                            // Color-typed keyframes get the shared ColorEvaluator.
                            if (keyframeValueType == 3) {
                                holder.setEvaluator(ColorEvaluator.instance);
                            }
                        } else {
                            holder = null;
                        }
                        if (holder == null) {
                            // Without keyframes the holder comes from entries 0 and 1 of the
                            // holder attributes, passing the original valueType so an unspecified
                            // type is resolved there.
                            holder = createPropertyValuesHolder(holderAttributes, valueType, 0, 1, propertyName);
                        }
                        if (holder != null) {
                            if (holderList == null) {
                                holderList = new ArrayList<>();
                            }
                            holderList.add(holder);
                        }
                        holderAttributes.recycle();
                    }
                    xmlPullParser.next();
                }
                PropertyValuesHolder[] holders;
                if (holderList != null) {
                    int count = holderList.size();
                    holders = new PropertyValuesHolder[count];
                    for (int index = 0; index < count; index++) {
                        holders[index] = holderList.get(index);
                    }
                } else {
                    holders = null;
                }
                // Holders replace the values of the most recent animator only when it is a
                // ValueAnimator, and with no earlier animator they are dropped; isHolder stops
                // that animator from being added to the set a second time.
                if (holders != null && animator instanceof ValueAnimator) {
                    ((ValueAnimator) animator).setValues(holders);
                }
                isHolder = true;
            } else {
                // Any other element name aborts inflation.
                throw new RuntimeException("Unknown animator name: " + xmlPullParser.getName());
            }
            if (animatorSet != null && !isHolder) {
                if (childAnimators == null) {
                    childAnimators = new ArrayList<>();
                }
                childAnimators.add(animator);
            }
        }
    }

    /**
     * Empties the unthemed-entries map inside the given cache object by reflection. Class and
     * field are looked up once each; a lookup or read failure is logged, later calls then skip the
     * work, and a null map is left alone.
     */
    public static void clearThemedResourceCache(Object obj) {
        if (!themedResourceCacheResolved) {
            try {
                themedResourceCacheClass = Class.forName("android.content.res.ThemedResourceCache");
            } catch (ClassNotFoundException e) {
                Log.e("ResourcesFlusher", "Could not find ThemedResourceCache class", e);
            }
            themedResourceCacheResolved = true;
        }
        Class cacheClass = themedResourceCacheClass;
        if (cacheClass != null) {
            if (!unthemedEntriesResolved) {
                try {
                    unthemedEntriesField = cacheClass.getDeclaredField("mUnthemedEntries");
                    unthemedEntriesField.setAccessible(true);
                } catch (NoSuchFieldException e) {
                    Log.e("ResourcesFlusher", "Could not retrieve ThemedResourceCache#mUnthemedEntries field", e);
                }
                unthemedEntriesResolved = true;
            }
            Field field = unthemedEntriesField;
            if (field != null) {
                LongSparseArray entries;
                try {
                    entries = (LongSparseArray) field.get(obj);
                } catch (IllegalAccessException e) {
                    Log.e("ResourcesFlusher", "Could not retrieve value from ThemedResourceCache#mUnthemedEntries", e);
                    entries = null;
                }
                if (entries != null) {
                    entries.clear();
                }
            }
        }
    }

    /**
     * Asks each parser in list order for the orientation and returns the first result other than
     * -1, or -1 for a null stream or when no parser finds one. A stream without mark support is
     * wrapped in a pooled buffered stream so every parser can start from the same mark.
     */
    public static int getOrientation(ArrayList list, InputStream inputStream, ByteArrayPool arrayPool) {
        try {
            if (inputStream != null) {
                if (!inputStream.markSupported()) {
                    inputStream = new RecyclableBufferedInputStream(inputStream, arrayPool);
                }
                // 5242880 bytes is 5 MiB, the most a parser may read while reset back to the mark
                // still works.
                inputStream.mark(5242880);
                int size = list.size();
                for (int index = 0; index < size; index++) {
                    HeaderParser parser = (HeaderParser) list.get(index);
                    int orientation;
                    try {
                        orientation = parser.parseOrientation(inputStream, arrayPool);
                    } finally {
                        // Reset runs even when a parser throws, so the stream is back at the mark
                        // for the next parser or the caller.
                        inputStream.reset();
                    }
                    if (orientation != -1) {
                        return orientation;
                    }
                }
            }
            return -1;
        } catch (Throwable thrown) {
            // Any failure, IOException included, leaves as thrown without a throws clause;
            // sneakyThrow never returns, and the throw keyword only lets the method end on this
            // path.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds a holder from the from and to entries of a TypedArray. Type 4 becomes 3 when either
     * value is a color and 0 otherwise; type 2 parses path data, 0 builds floats and any other
     * type builds ints, with ColorEvaluator set for type 3.
     */
    public static PropertyValuesHolder createPropertyValuesHolder(TypedArray a, int valueType, int fromIndex, int toIndex, String propertyName) {
        // peekValue gives null for an absent entry, and an absent entry gets type 0 so it never
        // counts as a color or dimension.
        TypedValue fromValue = a.peekValue(fromIndex);
        boolean hasFrom = fromValue != null;
        int fromType = hasFrom ? fromValue.type : 0;
        TypedValue toValue = a.peekValue(toIndex);
        boolean hasTo = toValue != null;
        int toType = hasTo ? toValue.type : 0;
        if (valueType == 4) {
            if (hasFrom && isColorType(fromType) || hasTo && isColorType(toType)) {
                valueType = 3;
            } else {
                valueType = 0;
            }
        }
        boolean isFloat = valueType == 0;
        PropertyValuesHolder holder = null;
        if (valueType == 2) {
            String fromString = a.getString(fromIndex);
            String toString = a.getString(toIndex);
            PathNode[] fromNodes = EmojiViewHelperBase.parsePathData(fromString);
            PathNode[] toNodes = EmojiViewHelperBase.parsePathData(toString);
            // Morphing needs both strings to parse into compatible nodes, otherwise
            // InflateException is thrown; a single parsed end gives a one-value holder, and no
            // parsed end gives null.
            if (fromNodes != null || toNodes != null) {
                if (fromNodes != null) {
                    PathEvaluator evaluator = new PathEvaluator();
                    if (toNodes != null) {
                        if (!EmojiViewHelperBase.canMorph(fromNodes, toNodes)) {
                            throw new InflateException(" Can't morph from " + fromString + " to " + toString);
                        }
                        return PropertyValuesHolder.ofObject(propertyName, evaluator, fromNodes, toNodes);
                    }
                    return PropertyValuesHolder.ofObject(propertyName, evaluator, new Object[]{fromNodes});
                }
                if (toNodes != null) {
                    return PropertyValuesHolder.ofObject(propertyName, new PathEvaluator(), new Object[]{toNodes});
                }
            }
            return null;
        }
        ColorEvaluator colorEvaluator;
        if (valueType == 3) {
            colorEvaluator = ColorEvaluator.instance;
        } else {
            colorEvaluator = null;
        }
        if (isFloat) {
            if (hasFrom) {
                float fromFloat;
                // Type 5 is TYPE_DIMENSION, read with getDimension so units become pixels; other
                // values go through getFloat.
                if (fromType == 5) {
                    fromFloat = a.getDimension(fromIndex, 0.0F);
                } else {
                    fromFloat = a.getFloat(fromIndex, 0.0F);
                }
                holder = hasTo
                        ? PropertyValuesHolder.ofFloat(propertyName, fromFloat,
                        toType == 5 ? a.getDimension(toIndex, 0.0F) : a.getFloat(toIndex, 0.0F))
                        : PropertyValuesHolder.ofFloat(propertyName, fromFloat);
            } else {
                // With no from value the holder has only the to value; if to is absent too, toType
                // is 0 and getFloat yields its default 0.
                holder = PropertyValuesHolder.ofFloat(propertyName,
                        toType == 5 ? a.getDimension(toIndex, 0.0F) : a.getFloat(toIndex, 0.0F));
            }
        } else if (hasFrom) {
            int fromInt;
            if (fromType == 5) {
                // Integer dimensions are truncated toward zero, e.g. 12.7 px becomes 12; colors
                // are read with getColor and other values with getInt.
                fromInt = (int) a.getDimension(fromIndex, 0.0F);
            } else if (isColorType(fromType)) {
                fromInt = a.getColor(fromIndex, 0);
            } else {
                fromInt = a.getInt(fromIndex, 0);
            }
            if (hasTo) {
                holder = PropertyValuesHolder.ofInt(propertyName, fromInt,
                        toType == 5 ? (int) a.getDimension(toIndex, 0.0F)
                        : isColorType(toType) ? a.getColor(toIndex, 0) : a.getInt(toIndex, 0));
            } else {
                holder = PropertyValuesHolder.ofInt(propertyName, fromInt);
            }
        } else if (hasTo) {
            holder = PropertyValuesHolder.ofInt(propertyName,
                    toType == 5 ? (int) a.getDimension(toIndex, 0.0F)
                    : isColorType(toType) ? a.getColor(toIndex, 0) : a.getInt(toIndex, 0));
        }
        if (holder != null && colorEvaluator != null) {
            holder.setEvaluator(colorEvaluator);
        }
        return holder;
    }

    /**
     * Collects the paint, text direction, break strategy and hyphenation frequency used to
     * precompute text for the view. API 28 and later take the platform parameters directly; older
     * versions copy the paint, so later changes to the view's paint do not reach these parameters,
     * and pick a direction heuristic.
     */
    public static PrecomputedParams createTextFuture(CompatTextView tv) {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 28) {
            return new PrecomputedParams(TextApi28Helper.getTextParams(tv));
        }

        TextPaint paint = new TextPaint(tv.getPaint());
        TextDirectionHeuristic textDir = TextDirectionHeuristics.FIRSTSTRONG_LTR;
        int breakStrategy = TextViewHelper.getBreakStrategy(tv);
        int hyphenationFrequency = TextViewHelper.getHyphenationFrequency(tv);

        // Password fields always measure left to right.
        if (tv.getTransformationMethod() instanceof PasswordTransformationMethod) {
            textDir = TextDirectionHeuristics.LTR;
        } else {
            boolean layoutRtl = true;
            if (sdk >= 28 && (tv.getInputType() & 0x0f) == 3) {
                byte digitDir = Character.getDirectionality(TextApi28Helper.getSampleStrings(LocaleHelper.toLocaleList(tv.getTextLocale()))[0].codePointAt(0));
                if (digitDir != 1 && digitDir != 2) {
                    textDir = TextDirectionHeuristics.LTR;
                } else {
                    textDir = TextDirectionHeuristics.RTL;
                }
            } else {
                // Layout direction 1 is RTL; it only matters when the text direction falls to the
                // default case.
                if (tv.getLayoutDirection() != 1) {
                    layoutRtl = false;
                }
                // Maps View text direction constants: 2 any-RTL, 3 LTR, 4 RTL, 5 locale, 6
                // first-strong LTR kept from the initial value, 7 first-strong RTL; any other
                // value uses first-strong with the layout direction as fallback.
                switch (tv.getTextDirection()) {
                    case 2:
                        textDir = TextDirectionHeuristics.ANYRTL_LTR;
                        break;
                    case 3:
                        textDir = TextDirectionHeuristics.LTR;
                        break;
                    case 4:
                        textDir = TextDirectionHeuristics.RTL;
                        break;
                    case 5:
                        textDir = TextDirectionHeuristics.LOCALE;
                        break;
                    case 6:
                        break;
                    case 7:
                        textDir = TextDirectionHeuristics.FIRSTSTRONG_RTL;
                        break;
                    default:
                        if (layoutRtl) {
                            textDir = TextDirectionHeuristics.FIRSTSTRONG_RTL;
                        }
                        break;
                }
            }
        }

        return new PrecomputedParams(paint, textDir, breakStrategy, hyphenationFrequency);
    }

    /**
     * Same mark, try and reset pattern as getOrientation, returning the first type other than
     * UNKNOWN, or UNKNOWN for a null stream or when no parser recognises the header.
     */
    public static ImageType getImageType(ArrayList list, InputStream inputStream, ByteArrayPool arrayPool) {
        try {
            if (inputStream == null) {
                return ImageType.UNKNOWN;
            }

            if (!inputStream.markSupported()) {
                inputStream = new RecyclableBufferedInputStream(inputStream, arrayPool);
            }

            inputStream.mark(5242880);
            int size = list.size();

            for (int index = 0; index < size; index++) {
                HeaderParser parser = (HeaderParser) list.get(index);
                ImageType imageType;

                try {
                    imageType = parser.parseType(inputStream);
                } finally {
                    inputStream.reset();
                }

                if (imageType != ImageType.UNKNOWN) {
                    return imageType;
                }
            }

            return ImageType.UNKNOWN;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Buffer variant: every parser reads from the buffer as it stands and the position is reset to
     * 0 afterwards even on failure, so the buffer ends at position 0; null or no match gives
     * UNKNOWN.
     */
    public static ImageType getImageTypeFromBuffer(ArrayList list, ByteBuffer byteBuffer) {
        if (byteBuffer == null) {
            return ImageType.UNKNOWN;
        }

        int size = list.size();

        for (int index = 0; index < size; index++) {
            HeaderParser parser = (HeaderParser) list.get(index);
            ImageType imageType;

            try {
                imageType = parser.parseTypeFromBuffer(byteBuffer);
            } finally {
                // Rewind the shared buffer for the next parser
                ((Buffer) byteBuffer).position(0);
            }

            if (imageType != ImageType.UNKNOWN) {
                return imageType;
            }
        }

        return ImageType.UNKNOWN;
    }

    /**
     * TypedValue types 28 to 31 are the color integer forms, so only those count; e.g. 29 is a
     * color and 5, a dimension, is not.
     */
    public static boolean isColorType(int type) {
        boolean result = false;
        if (type >= 28) {
            result = type <= 31;
        }
        return result;
    }

    /**
     * Reports whether the app runs as an instant app, cached per application context, so a
     * different application context triggers a fresh check. With platform support it asks the
     * package manager; otherwise it tests whether the instant-apps runtime class can be loaded.
     */
    public static synchronized boolean isInstantApp(Context context) {
        Context appContext = context.getApplicationContext();
        Context cachedContext = cachedAppContext;
        if (cachedContext != null) {
            Boolean cached = cachedInstantApp;
            if (cached != null && cachedContext == appContext) {
                return cached;
            }
        }

        // The cached answer is cleared before checking, so if the check throws, the next call
        // checks again instead of reusing a value.
        cachedInstantApp = null;
        Boolean result;
        if (ToastUtil.supportsInstantApps()) {
            result = appContext.getPackageManager().isInstantApp();
            cachedInstantApp = result;
        } else {
            try {
                context.getClassLoader().loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
                result = Boolean.TRUE;
                cachedInstantApp = result;
            } catch (ClassNotFoundException ignored) {
                result = Boolean.FALSE;
                cachedInstantApp = result;
            }
        }
        cachedAppContext = appContext;
        return result;
    }

    /**
     * Applies the common animator attributes to a new ValueAnimator or the given ObjectAnimator,
     * plus from and to values and either a property name or path-driven x and y values. Returns
     * null only when the path data cannot be turned into a Path.
     */
    public static ValueAnimator parseAnimator(Context context, Resources resources, Resources.Theme theme, AttributeSet attrs, ObjectAnimator objectAnimator, XmlPullParser parser) {
        TypedArray arr = ToastUtil.obtainAttributes(resources, theme, attrs, PoolFactory2.ANIMATOR_ATTRS);
        TypedArray arr2 = ToastUtil.obtainAttributes(resources, theme, attrs, PoolFactory2.PROPERTY_ATTRS);
        ValueAnimator animator;
        if (objectAnimator == null) {
            animator = new ValueAnimator();
        } else {
            animator = objectAnimator;
        }

        // Each attribute is read only when present in the XML; absent ones get the defaults:
        // duration 300 ms, start offset 0, repeat count 0, repeat mode 1.
        long duration = ToastUtil.hasAttributeValue(parser, "duration") ? arr.getInt(1, 300) : 300;
        long startDelay = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "startOffset") != null
                ? arr.getInt(2, 0) : 0;
        int valueType;
        if (parser.getAttributeValue("http://schemas.android.com/apk/res/android", "valueType") != null) {
            valueType = arr.getInt(7, 4);
        } else {
            valueType = 4;
        }

        // Values are set only when both valueFrom and valueTo are present, and the holder is built
        // with an empty property name.
        if (parser.getAttributeValue("http://schemas.android.com/apk/res/android", "valueFrom") != null
                && parser.getAttributeValue("http://schemas.android.com/apk/res/android", "valueTo") != null) {
            // Resolving type 4 here reaches the same result createPropertyValuesHolder would reach
            // for entries 5 and 6.
            if (valueType == 4) {
                TypedValue fromValue = arr.peekValue(5);
                boolean hasFrom = fromValue != null;
                int fromType = hasFrom ? fromValue.type : 0;
                TypedValue toValue = arr.peekValue(6);
                boolean hasTo = toValue != null;
                int toType = hasTo ? toValue.type : 0;
                if (hasFrom && isColorType(fromType) || hasTo && isColorType(toType)) {
                    valueType = 3;
                } else {
                    valueType = 0;
                }
            }
            PropertyValuesHolder holder = createPropertyValuesHolder(arr, valueType, 5, 6, "");
            if (holder != null) {
                animator.setValues(holder);
            }
        }

        animator.setDuration(duration);
        animator.setStartDelay(startDelay);
        animator.setRepeatCount(parser.getAttributeValue("http://schemas.android.com/apk/res/android", "repeatCount")
                != null ? arr.getInt(3, 0) : 0);
        animator.setRepeatMode(parser.getAttributeValue("http://schemas.android.com/apk/res/android", "repeatMode")
                != null ? arr.getInt(4, 1) : 1);

        // The property attributes apply to the animator as an ObjectAnimator: path data when
        // present, otherwise a plain property name.
        if (arr2 != null) {
            ObjectAnimator target = (ObjectAnimator) animator;
            String pathData = ToastUtil.getNamedString(arr2, parser, "pathData", 1);
            if (pathData != null) {
                String propertyXName = ToastUtil.getNamedString(arr2, parser, "propertyXName", 2);
                String propertyYName = ToastUtil.getNamedString(arr2, parser, "propertyYName", 3);
                // Path data must drive at least one axis, else an InflateException naming the
                // position is thrown.
                if (propertyXName == null && propertyYName == null) {
                    throw new InflateException(arr2.getPositionDescription()
                            + " propertyXName or propertyYName is needed for PathData");
                }
                Path path = new Path();
                PathNode[] nodes = EmojiViewHelperBase.parsePathData(pathData);
                try {
                    EmojiViewHelperBase.nodesToPath(nodes, path);
                } catch (RuntimeException e) {
                    ErrorReporter.report("Error in parsing ".concat(pathData), e);
                    return null;
                }

                // Sample up to 100 points along all contours of the path
                PathMeasure pathMeasure = new PathMeasure(path, false);
                // contourEnds holds cumulative lengths starting from 0, e.g. contours of 10 and 4
                // give 0, 10, 14.
                ArrayList<Float> contourEnds = new ArrayList<>();
                contourEnds.add(Float.valueOf(0.0F));
                float length = 0.0F;
                do {
                    length = pathMeasure.getLength() + length;
                    contourEnds.add(Float.valueOf(length));
                } while (pathMeasure.nextContour());

                PathMeasure pathMeasure2 = new PathMeasure(path, false);
                // One sample per 0.5 units, capped at 100: a length of 10 gives 21 points 0.5
                // apart, and a length of 80 gives 100 points about 0.808 apart.
                int min = Math.min(100, (int) (length / 0.5F) + 1);
                float[] xValues = new float[min];
                float[] yValues = new float[min];
                float[] position = new float[2];
                float step = length / (min - 1);
                float distance = 0.0F;
                int contourIndex = 0;
                for (int index = 0; index < min; index++) {
                    // Subtracting the current contour's start turns the overall distance into a
                    // distance along the contour pathMeasure2 is on.
                    pathMeasure2.getPosTan(distance - contourEnds.get(contourIndex), position, null);
                    xValues[index] = position[0];
                    yValues[index] = position[1];
                    int nextContour = contourIndex + 1;
                    distance += step;
                    // Moves to the next contour once the distance passes the current one's end,
                    // keeping contourIndex in step with pathMeasure2.
                    if (nextContour < contourEnds.size() && distance > contourEnds.get(nextContour)) {
                        pathMeasure2.nextContour();
                        contourIndex = nextContour;
                    }
                }

                PropertyValuesHolder xHolder;
                if (propertyXName != null) {
                    xHolder = PropertyValuesHolder.ofFloat(propertyXName, xValues);
                } else {
                    xHolder = null;
                }
                PropertyValuesHolder yHolder;
                if (propertyYName != null) {
                    yHolder = PropertyValuesHolder.ofFloat(propertyYName, yValues);
                } else {
                    yHolder = null;
                }

                // Only axes with a property name get a holder, and only those holders are set.
                if (xHolder == null) {
                    target.setValues(yHolder);
                } else if (yHolder == null) {
                    target.setValues(xHolder);
                } else {
                    target.setValues(xHolder, yHolder);
                }
            } else {
                target.setPropertyName(ToastUtil.getNamedString(arr2, parser, "propertyName", 0));
            }
        }

        int interpolatorResId;
        if (parser.getAttributeValue("http://schemas.android.com/apk/res/android", "interpolator") != null) {
            interpolatorResId = arr.getResourceId(0, 0);
        } else {
            interpolatorResId = 0;
        }
        // Only a positive resource id loads an interpolator.
        if (interpolatorResId > 0) {
            animator.setInterpolator(AnimationUtils.loadInterpolator(context, interpolatorResId));
        }
        arr.recycle();
        if (arr2 != null) {
            arr2.recycle();
        }
        return animator;
    }

    /**
     * Both lifecycle callbacks do nothing in this class.
     */
    @Override
    public void onStart() {}

    @Override
    public void onStop() {}

    public abstract void onError(Throwable error);

    public abstract void onResult(TaskResult result);

    /**
     * No bodies here: a concrete subclass decides how a future's listener list, waiter list and
     * value are swapped, linked or compared and set.
     */
    public abstract FutureListener swapListeners(PendingFuture future);

    public abstract FutureWaiter swapWaiters(PendingFuture future);

    public abstract void putNext(FutureWaiter waiter, FutureWaiter next);

    public abstract void putThread(FutureWaiter waiter, Thread thread);

    public abstract boolean casListeners(PendingFuture future, FutureListener expect, FutureListener update);

    public abstract boolean casValue(BaseFuture future, Object expect, Object update);

    public abstract boolean casWaiters(BaseFuture future, FutureWaiter expect, FutureWaiter update);

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at run time, so any Throwable, checked or not,
        // leaves as it came; the declared return type only lets callers write throw
        // sneakyThrow(e).
        throw (T) thrown;
    }
}
