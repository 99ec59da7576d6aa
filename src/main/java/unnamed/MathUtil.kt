/*
 * Combines an abstract chained-append base type with a companion of static helpers for colour
 * blending, theme and text-appearance enforcement, permission checks and requests, cached
 * ColorStateList loading, motion-easing parsing and continuation reuse. Most helpers stand alone.
 * obtainThemedAttributes runs ensureThemeAttributes and checkTextAppearance before it reads
 * attributes, and missing attributes are reported through FirebaseComponentFactory.fail. The HSV
 * branch of interpolateColor converts with colorToCartesian and inverts the conversion inline, and
 * resolveMotionEasing relies on isFunctionCall and parseControlPoint. getOrCreateState claims or
 * allocates a ResumableContinuation through Unsafe volatile access, and completeCoroutine turns
 * such a continuation's final state into a Result and resumes the target.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import android.animation.TimeInterpolator
import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.Path
import android.os.Build
import android.os.Process
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.util.SparseArray
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import android.view.animation.AnimationUtils
import android.view.animation.PathInterpolator
import com.obroto.inoreader.R
import com.obroto.inoreader.jellytogglebutton.ColorChangeTypes.ColorChangeType
import sun.misc.Unsafe
import java.util.Arrays
import java.util.HashSet
import kotlin.Result
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * The append methods return the receiver so calls can chain. createEncoder builds BuilderEncoder,
 * a concrete subtype that must supply every abstract member, including the view-related ones
 * declared at the end.
 */
abstract class MathUtil {
    
    abstract fun appendChar(c: Char): MathUtil
    
    abstract fun appendString(obj: String): MathUtil
    
    abstract fun appendChars(cArr: CharArray, i2: Int): MathUtil
    
    companion object {
        @JvmField
        val RESUME_TOKEN = MultiTaskHandler(15, "RESUME_TOKEN")
        /**
         * Indexed by nibble value, so index 11 gives 'B' here and 'b' in the lower-case table.
         */
        @JvmField
        val HEX_DIGITS_UPPER = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F')
        @JvmField
        val HEX_DIGITS_LOWER = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f')
        /**
         * Single-attribute arrays for checkThemeStyle, which fails when the current theme gives
         * the attribute no value.
         */
        @JvmField
        val COLOR_PRIMARY_ATTRS = intArrayOf(R.attr.colorPrimary)
        @JvmField
        val COLOR_PRIMARY_VARIANT_ATTRS = intArrayOf(R.attr.colorPrimaryVariant)
        
        /**
         * Mode 1 is chosen when ErrorLogger.isCompatible accepts the builder, otherwise mode 0.
         */
        @JvmStatic
        fun createEncoder(sb: java.lang.StringBuilder): MathUtil =
            if (ErrorLogger.isCompatible(sb)) {
                BuilderEncoder(sb, 1)
            } else {
                BuilderEncoder(sb, 0)
            }
        
        
        /**
         * The RGB branch blends each channel as c1 + (c2 - c1) * f2, truncated toward zero. For
         * example, red 100 to 200 at f2 = 0.25 gives 125, and 200 to 100 gives 175. f2 is not
         * clamped. Any type other than RGB or HSV yields 0.
         */
        @JvmStatic
        fun interpolateColor(color1: Int, color2: Int, f2: Float, colorChangeType: ColorChangeType): Int =
            if (colorChangeType == ColorChangeType.RGB) {
                Color.argb(
                    Color.alpha(color1) + ((Color.alpha(color2) - Color.alpha(color1)) * f2).toInt(),
                    Color.red(color1) + ((Color.red(color2) - Color.red(color1)) * f2).toInt(),
                    Color.green(color1) + ((Color.green(color2) - Color.green(color1)) * f2).toInt(),
                    Color.blue(color1) + ((Color.blue(color2) - Color.blue(color1)) * f2).toInt()
                )
            } else if (colorChangeType == ColorChangeType.HSV) {
                // Hue and saturation become a point in the plane, so blending never has to jump
                // across the 0/360 hue seam. Each of the three components is blended by
                // ErrorLogger.lerp.
                val colorToCartesian = colorToCartesian(color1)
                val colorToCartesian2 = colorToCartesian(color2)
                val floatArray =
                    floatArrayOf(ErrorLogger.lerp(colorToCartesian2[0], colorToCartesian[0], f2, colorToCartesian[0]), ErrorLogger.lerp(colorToCartesian2[1], colorToCartesian[1], f2, colorToCartesian[1]), ErrorLogger.lerp(colorToCartesian2[2], colorToCartesian[2], f2, colorToCartesian[2]))
                val fArr = FloatArray(3)
                // The saturation of the blend is its distance from the origin.
                fArr[1] = sqrt((floatArray[0] * floatArray[0] + floatArray[1] * floatArray[1]).toDouble()).toFloat()
                var f3 = 0.0f
                // Below 0.001 the colour is treated as grey with hue 0, which also avoids dividing
                // by a near-zero radius.
                if (!(fArr[1] < 0.001f)) {
                    f3 = (atan2((floatArray[1] / fArr[1]).toDouble(), (floatArray[0] / fArr[1]).toDouble()) * 180.0 / 3.141592653589793).toFloat()
                }
                fArr[0] = f3
                // atan2 returns degrees in -180..180; for example -90 is shifted to 270 so
                // HSVToColor gets a hue in 0..360.
                if (fArr[0] < 0.0f) {
                    fArr[0] = fArr[0] + 360.0f
                }
                fArr[2] = floatArray[2]
                Color.HSVToColor(fArr)
            } else {
                0
            }
        
        /**
         * The enforcement flag is read and the TypedArray recycled before any theme lookup. When
         * the flag is set and isMaterialTheme is unresolved, or resolves to type 18 with data 0,
         * colorPrimaryVariant is required. colorPrimary is required in every case.
         */
        @JvmStatic
        fun ensureThemeAttributes(context: Context, attributeSet: AttributeSet?, i2: Int, i3: Int) {
            val obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, StyleableAttrs.THEME_ENFORCEMENT, i2, i3)
            val z = obtainStyledAttributes.getBoolean(1, false)
            obtainStyledAttributes.recycle()
            if (z) {
                val typedValue = TypedValue()
                if (!context.theme.resolveAttribute(R.attr.isMaterialTheme, typedValue, true) || (typedValue.type == 18 && typedValue.data == 0)) {
                    checkThemeStyle(context, COLOR_PRIMARY_VARIANT_ATTRS, "Theme.MaterialComponents")
                }
            }
            checkThemeStyle(context, COLOR_PRIMARY_ATTRS, "Theme.AppCompat")
        }
        
        @JvmStatic
        fun checkParallelism(i2: Int) {
            // For example, 0 is reported as "Expected positive parallelism level, but got 0".
            if (i2 < 1) {
                FirebaseComponentFactory.reject(ViewUtils2.appendInt("Expected positive parallelism level, but got ", i2))
            }
        }
        
        /**
         * Below API 33 POST_NOTIFICATIONS is answered from whether notifications are enabled,
         * using the same 0 and -1 that checkPermission returns for granted and denied. Any other
         * permission goes to checkPermission for this process.
         */
        @JvmStatic
        fun checkSelfPermission(context: Context, str: String?): Int {
            if (str == null) {
                SwitchingHelper.failNull("permission must be non-null")
                return 0
            } else if (Build.VERSION.SDK_INT < 33 && TextUtils.equals("android.permission.POST_NOTIFICATIONS", str)) {
                return if (NotificationAccessChecker(context).areNotificationsEnabled()) 0 else -1
            } else {
                return context.checkPermission(str, Process.myPid(), Process.myUid())
            }
        }
        
        /**
         * Runs only when enforcement index 2 is set. If extra ids are given, every one must
         * resolve to a resource in iArr. The loop ANDs the results, so ids [a, b] with b missing
         * end false. With no ids, index 0 of the enforcement array is checked instead.
         */
        @JvmStatic
        fun checkTextAppearance(context: Context, attributeSet: AttributeSet?, iArr: IntArray, i2: Int, i3: Int, vararg iArr2: Int) {
            var z: Boolean
            val obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, StyleableAttrs.THEME_ENFORCEMENT, i2, i3)
            if (!obtainStyledAttributes.getBoolean(2, false)) {
                obtainStyledAttributes.recycle()
                return
            }
            if (iArr2.isNotEmpty()) {
                val obtainStyledAttributes2 = context.obtainStyledAttributes(attributeSet, iArr, i2, i3)
                var z2 = false
                z = true
                for (i4 in iArr2) {
                    z2 = (obtainStyledAttributes2.getResourceId(i4, -1) != -1) and z
                    z = z2
                }
                // The second TypedArray is recycled before the first, and both are released before
                // the failure is raised.
                obtainStyledAttributes2.recycle()
                z = z2
            } else {
                z = obtainStyledAttributes.getResourceId(0, -1) != -1
                
            }
            obtainStyledAttributes.recycle()
            if (!z) {
                FirebaseComponentFactory.fail("This component requires that you specify a valid TextAppearance attribute. Update your app theme to inherit from Theme.MaterialComponents (or a descendant).")
            }
            
        }
        
        /**
         * Recycles before reporting so the TypedArray is released even if fail throws. For
         * example, str "Theme.AppCompat" yields "...requires your app theme to be Theme.AppCompat
         * (or a descendant)."
         */
        @JvmStatic
        fun checkThemeStyle(context: Context, iArr: IntArray, str: String?) {
            val obtainStyledAttributes = context.obtainStyledAttributes(iArr)
            for (i2 in iArr.indices) {
                if (!obtainStyledAttributes.hasValue(i2)) {
                    obtainStyledAttributes.recycle()
                    FirebaseComponentFactory.fail(
                        ErrorLogger.concat3(
                            "The style on this component requires your app theme to be ",
                            str,
                            " (or a descendant)."
                        )
                    )
                    return
                }
            }
            obtainStyledAttributes.recycle()
        }
        
        /**
         * The cache is keyed by resources and theme, then by resource id, and is read under a
         * lock. A hit counts only when the configuration is equal and the theme hash matches, with
         * 0 standing for a null theme. A stale entry is removed.
         */
        @JvmStatic
        fun loadColorStateList(context: Context, i2: Int): ColorStateList? {
            val resources = context.resources
            val theme = context.theme
            val colorStateListKey = ColorStateListKey(resources, theme)
            val cachedColors = synchronized(ColorStateListCache.lock) {
                val cachedArray = ColorStateListCache.cache[colorStateListKey] as SparseArray<*>?
                if (cachedArray != null && cachedArray.size() > 0) {
                    val themedColorState = cachedArray.get(i2) as ThemedColorState?
                    if (themedColorState != null) {
                        if (themedColorState.configuration == resources.configuration && (theme == null && themedColorState.themeHash == 0 || theme != null && themedColorState.themeHash == theme.hashCode())) {
                            return@synchronized themedColorState.colors
                        }
                        cachedArray.remove(i2)
                    }
                }
                null
            }
            if (cachedColors != null) {
                return cachedColors
            }
            // The TypedValue is reused per thread, so repeated loads on one thread allocate it
            // only once.
            val threadLocal = ColorStateListCache.typedValue
            var typedValue = threadLocal.get()
            if (typedValue == null) {
                typedValue = TypedValue()
                threadLocal.set(typedValue)
            }
            resources.getValue(i2, typedValue, true)
            var element: ColorStateList? = null
            // Types 28 through 31 skip XML inflation. An inflation failure is logged and falls
            // through to the framework lookup below.
            if (typedValue.type < 28 || typedValue.type > 31) {
                val xml = resources.getXml(i2)
                try {
                    element = ColorStateListInflater.inflate(resources, xml, theme)
                } catch (e: Exception) {
                    Log.w("ResourcesCompat", "Failed to inflate ColorStateList, leaving it to the framework", e)
                }
            }
            // Only lists inflated here are cached. Framework results from ResourcesApiHelper are
            // returned without being stored.
            return element?.also {
                ColorStateListCache.put(colorStateListKey, i2, it, theme)
            } ?: ResourcesApiHelper.getColorStateList(resources, i2, theme)
        }
        
        @JvmStatic
        fun isUtf8Boundary(b: Byte): Boolean {
            // Bytes are signed, so 0x80..0xBF map to -128..-65 and give false. ASCII and lead
            // bytes such as 0xC3 (-61) give true.
            return b > -65
        }
        
        @JvmStatic
        fun parseControlPoint(strArr: Array<String>, i2: Int): Float {
            // toFloat throws on malformed text but trims whitespace, so " 0.2" from a comma split
            // parses as 0.2.
            val parseFloat = strArr[i2].toFloat()
            if (parseFloat < 0.0f || parseFloat > 1.0f) {
                // Out-of-range values such as 1.5 are reported, and 0 is returned if failRange
                // returns.
                SwitchingHelper.failRange("Motion easing control point value must be between 0 and 1; instead got: ", parseFloat)
                return 0.0f
            }
            return parseFloat
        }
        
        /**
         * A plain ResultSource always gets a new ResumableContinuation in mode 1. Otherwise the
         * reusable slot is marked claimed, and any instance found there is reused when possible.
         * Mode 2 is used when nothing is reusable.
         */
        @JvmStatic
        fun getOrCreateState(st: ResultSource): ResumableContinuation? {
            if (st !is DispatchingContinuation) {
                return ResumableContinuation(1, st)
            }
            val NONE = CollectionsHelper.REUSABLE_CLAIMED
            val offset = DispatchingContinuation.REUSABLE_OFFSET
            var unsafe: Unsafe = UnsafeAccess.UNSAFE
            var claimed: ResumableContinuation? = null
            // Spin until the reusable slot is either claimed or found empty
            loop@ while (true) {
                unsafe = UnsafeAccess.UNSAFE
                val current = unsafe.getObjectVolatile(st, offset)
                // An empty slot is marked claimed, and no instance is reused.
                if (current == null) {
                    unsafe.putObjectVolatile(st, offset, NONE)
                    claimed = null
                    break
                }
                if (current is ResumableContinuation) {
                    do {
                        unsafe = UnsafeAccess.UNSAFE
                        // If the CAS loses but the slot still holds the same object it is retried;
                        // once the slot changes, the outer loop re-reads it.
                        if (unsafe.compareAndSwapObject(st, DispatchingContinuation.REUSABLE_OFFSET, current, NONE)) {
                            claimed = current
                            break@loop
                        }
                    } while (unsafe.getObjectVolatile(st, offset) === current)
                    continue
                }
                // The claimed marker or a Throwable in the slot keeps the loop spinning; any other
                // object is reported as an inconsistent state.
                if (current !== NONE && current !is Throwable) {
                    SwitchingHelper.failState(current, "Inconsistent state ")
                    return null
                }
            }
            if (claimed != null) {
                val stateOffset = ResumableContinuation.STATE_OFFSET
                val state = unsafe.getObjectVolatile(claimed, stateOffset)
                var reused: ResumableContinuation? = null
                // A claimed instance that already completed with an idempotent resume is detached
                // and not reused. Otherwise its decision word and state are reset to active so it
                // can be resumed again.
                if (state is CompletedState && state.idempotentResume != null) {
                    claimed.detachChild()
                } else {
                    unsafe.putIntVolatile(claimed, ResumableContinuation.DECISION_OFFSET, 536870911)
                    unsafe.putObjectVolatile(claimed, stateOffset, ActiveState.INSTANCE)
                    reused = claimed
                }
                if (reused != null) {
                    return reused
                }
            }
            return ResumableContinuation(2, st)
        }
        
        @JvmStatic
        fun isFunctionCall(value: String, functionName: String): Boolean {
            // For example, "cubic-bezier(0.4,0,0.2,1)" matches "cubic-bezier", while "path" does
            // not match "pathX(1)".
            return value.startsWith("$functionName(") && value.endsWith(")")
        }
        
        @JvmStatic
        fun obtainThemedAttributes(context: Context, attrs: AttributeSet?, styleableRes: IntArray, defStyleAttr: Int, defStyleRes: Int, vararg textAppearanceResIds: Int): TypedArray {
            // The theme checks run first, so a misconfigured theme is reported before attributes
            // are read. The caller owns the returned TypedArray.
            ensureThemeAttributes(context, attrs, defStyleAttr, defStyleRes)
            checkTextAppearance(context, attrs, styleableRes, defStyleAttr, defStyleRes, *textAppearanceResIds)
            return context.obtainStyledAttributes(attrs, styleableRes, defStyleAttr, defStyleRes)
        }
        
        @JvmStatic
        fun requestPermissionsCompat(activity: Activity, permissions: Array<out String?>, requestCode: Int) {
            // Collects indices to drop. A null or empty entry aborts the whole request, and below
            // API 33 every POST_NOTIFICATIONS entry is dropped. For example, [CAMERA,
            // POST_NOTIFICATIONS] on API 32 requests only CAMERA.
            val deniedPermissionIndices = HashSet<Int>()
            for (i in permissions.indices) {
                if (TextUtils.isEmpty(permissions[i])) {
                    FirebaseComponentFactory.fail("Permission request for permissions ${Arrays.toString(permissions)} must not contain null or empty values")
                    return
                }
                if (Build.VERSION.SDK_INT < 33 && TextUtils.equals(permissions[i], "android.permission.POST_NOTIFICATIONS")) {
                    deniedPermissionIndices.add(i)
                }
            }
            val numDeniedPermissions = deniedPermissionIndices.size
            @Suppress("UNCHECKED_CAST")
            val filteredPermissions = if (numDeniedPermissions > 0) {
                arrayOfNulls<String>(permissions.size - numDeniedPermissions)
            } else {
                // With nothing dropped, the original array is passed on as it is, through a cast.
                permissions as Array<String?>
            }
            if (numDeniedPermissions > 0) {
                // If every entry was dropped, no request is made at all.
                if (numDeniedPermissions == permissions.size) {
                    return
                }
                var filteredIndex = 0
                for (permissionIndex in permissions.indices) {
                    if (!deniedPermissionIndices.contains(permissionIndex)) {
                        filteredPermissions[filteredIndex] = permissions[permissionIndex]
                        filteredIndex++
                    }
                }
            }
            PermissionRequester.requestPermissions(activity, filteredPermissions, requestCode)
        }
        
        @JvmStatic
        fun resolveMotionEasing(context: Context, attributeResId: Int, fallbackInterpolator: TimeInterpolator?): TimeInterpolator? {
            val easingValue = TypedValue()
            // If the attribute does not resolve, the caller's fallback is returned unchanged.
            if (!context.theme.resolveAttribute(attributeResId, easingValue, true)) {
                return fallbackInterpolator
            }
            // Interpolator references also resolve to string values. A string in neither function
            // form is loaded through its resourceId.
            if (easingValue.type == TypedValue.TYPE_STRING) {
                val easingString: CharSequence? = easingValue.string
                return easingString.toString().let {
                    if (isFunctionCall(it, "cubic-bezier") || isFunctionCall(it, "path")) {
                        when {
                            isFunctionCall(it, "cubic-bezier") -> {
                                // Index 13 is the length of "cubic-bezier(". For example,
                                // "cubic-bezier(0.4, 0.0, 0.2, 1)" yields four points, while
                                // "cubic-bezier(1,1,1,1,)" also passes because trailing empty
                                // parts are dropped.
                                it.substring(13, it.length - 1).split(",")
                                    .let { parts -> if (parts.size == 1) parts else parts.dropLastWhile { part -> part.isEmpty() } }
                                    .toTypedArray().let { controlPointsStr ->
                                    if (controlPointsStr.size != 4) {
                                        throw IllegalArgumentException("Motion easing theme attribute must have 4 control points if using bezier curve format; instead got: ${controlPointsStr.size}")
                                    } else {
                                        PathInterpolator(
                                            parseControlPoint(controlPointsStr, 0),
                                            parseControlPoint(controlPointsStr, 1),
                                            parseControlPoint(controlPointsStr, 2),
                                            parseControlPoint(controlPointsStr, 3)
                                        )
                                    }
                                }
                            }
                            isFunctionCall(it, "path") -> {
                                val pathData = ViewUtils2.trimSuffix(1, 5, it)
                                val path = Path()
                                val nodes = PathDataParser.parseNodes(pathData)
                                try {
                                    PathDataParser.applyToPath(nodes, path)
                                } catch (e: RuntimeException) {
                                    // A path that fails to parse is reported, and null is returned
                                    // instead of an interpolator.
                                    SwitchingHelper.failCause("Error in parsing ".plus(pathData), e)
                                    return null
                                }
                                PathInterpolator(path)
                            }
                            else -> {
                                FirebaseComponentFactory.fail("Invalid motion easing type: ".plus(it))
                                null
                            }
                        }
                    } else {
                        AnimationUtils.loadInterpolator(context, easingValue.resourceId)
                    }
                }
            }
            // Reached only for non-string values, such as a colour or a dimension.
            FirebaseComponentFactory.fail("Motion easing theme attribute must be an @interpolator resource for ?attr/motionEasing*Interpolator attributes or a string for ?attr/motionEasing* attributes.")
            return null
        }
        
        @JvmStatic
        fun completeCoroutine(c: ResumableContinuation, st: ResultSource, delegateToMachine: Boolean) {
            // The final state is taken once and mapped to a failure if it carries an exception,
            // otherwise to its success value.
            val stateResult = c.takeState()
            val exceptionState = c.exceptionOf(stateResult)
            val result: Result<Any?> = if (exceptionState != null) Result.failure(exceptionState) else Result.success(c.successValueOf(stateResult))
            if (delegateToMachine) {
                // In the delegating case, st must be a DispatchingContinuation. Its inner
                // continuation is resumed with the saved contextState installed as the thread
                // context.
                val dispatched = st as DispatchingContinuation
                val continuation = dispatched.continuation
                val contextState = dispatched.contextState
                val context = continuation.context
                val oldValue = ExternalLinks.updateThreadContext(context, contextState)
                val undispatched = if (oldValue !== ExternalLinks.UNDISPATCHED_RESULT) {
                    UndispatchedSupport.updateUndispatchedCompletion(continuation, context, oldValue)
                } else {
                    null
                }
                try {
                    continuation.resumeWith(result)
                } catch (e: Throwable) {
                    // On failure the context is restored before rethrowing, under the same
                    // condition as the normal path.
                    if (undispatched == null || undispatched.shouldRestoreContext()) {
                        ExternalLinks.restoreThreadContext(context, oldValue)
                    }
                    throw e
                }
                // shouldRestoreContext also clears the completion's holder, so it is called once
                // on each path. A false result means the saved context was already handled.
                if (undispatched != null && !undispatched.shouldRestoreContext()) {
                    return
                }
                ExternalLinks.restoreThreadContext(context, oldValue)
                return
            }
            st.resumeWith(result)
        }
        
        @JvmStatic
        fun clampFloat(f: Float, fromZero: Float): Float {
            var tempFloat = f
            if (!(f > 0.0f)) {
                tempFloat = 0.0f
            }
            return if (tempFloat > fromZero) fromZero else tempFloat
        }
        
        @JvmStatic
        fun colorToCartesian(i: Int): FloatArray {
            val fArr = FloatArray(3)
            Color.colorToHSV(i, fArr)
            val radians = (fArr[0].toDouble() * 3.141592653589793) / 180.0
            return floatArrayOf(cos(radians).toFloat() * fArr[1], sin(radians).toFloat() * fArr[1], fArr[2])
        }
        
        @JvmStatic
        fun dampedSine(f2: Float, f3: Float, f4: Float): Float {
            val f5 = f2 * 5.497787f
            val d = exp((-0.4f * f5).toDouble()) * f3
            return (sin((2.0f * f5 + f4).toDouble()) * d).toFloat()
        }
    }
    
    abstract fun computeMarginOffset(view: View, layoutParams: ViewGroup.MarginLayoutParams): Int
    abstract val count: Int
    abstract fun animateViewProperty(view: View, i2: Int): ViewPropertyAnimator
    abstract val position: Long
}
