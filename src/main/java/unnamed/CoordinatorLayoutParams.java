/*
 * Holds the layout parameters of one CoordinatorLayout child: anchor, keyline, gravity, inset
 * edges and an optional behavior object. The attribute-set constructor reads these from styled
 * attributes. When a behavior class name is given, it turns that name into a full class name,
 * looks up or caches its constructor in a per-thread map, creates the behavior and attaches it to
 * these params. The other constructors pass their source to the superclass constructor and give
 * the fields here their defaults.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public final class CoordinatorLayoutParams extends ViewGroup.MarginLayoutParams
{

    public int anchorId;
    public int anchorGravity;
    public int keyline;
    public int gravity;
    public int widgetResId;
    public int insetEdge;
    public int dodgeInsetEdges;
    public int keylineFlags;
    public CoordinatorBehavior behavior;
    public boolean didBlockBelow;
    public boolean didBlockAbove;
    public View anchorView;
    public View dodgeView;
    public final Rect insetsRect;
    public boolean hasBehavior;


    public CoordinatorLayoutParams (final Context context, final AttributeSet set)
    {
        super(context, set);
        this.hasBehavior = false;
        this.gravity = 0;
        this.keyline = 0;
        this.anchorId = -1;
        this.widgetResId = -1;
        this.anchorGravity = 0;
        this.insetEdge = 0;
        this.insetsRect = new Rect();
        // The indices 0 to 6 below are positions in LayoutStyleables.coordinatorLayoutLayout, not
        // attribute ids. Each read passes the same default the field was just given, so an absent
        // attribute leaves that default in place.
        final TypedArray obtainStyledAttributes = context.obtainStyledAttributes(set, LayoutStyleables.coordinatorLayoutLayout);
        this.gravity = obtainStyledAttributes.getInteger(0, 0);
        this.widgetResId = obtainStyledAttributes.getResourceId(1, -1);
        this.keyline = obtainStyledAttributes.getInteger(2, 0);
        this.anchorId = obtainStyledAttributes.getInteger(6, -1);
        this.anchorGravity = obtainStyledAttributes.getInt(5, 0);
        this.insetEdge = obtainStyledAttributes.getInt(4, 0);
        // hasBehavior records only that the attribute is present. An empty string still sets it,
        // but the name is skipped and behavior stays null.
        this.hasBehavior = obtainStyledAttributes.hasValue(3);
        if (this.hasBehavior)
        {
            String name = obtainStyledAttributes.getString(3);
            CoordinatorBehavior inflated = null;
            if (!TextUtils.isEmpty(name))
            {
                // Relative names resolve against the app package or the widget package
                if (name.startsWith("."))
                {
                    // A leading dot means the name is relative to the app package; for example,
                    // package p.q with ".MyBehavior" gives "p.q.MyBehavior".
                    name = (new StringBuilder()).append(context.getPackageName()).append(name).toString();
                }
                else if (name.indexOf(46) < 0)
                {
                    String s = CoordinatorLayout.WIDGET_PACKAGE_NAME;
                    if (!TextUtils.isEmpty(s))
                        name = (new StringBuilder()).append(s).append('.').append(name).toString();
                }
                try
                {
                    // The constructor cache is one map per thread, so it is filled without
                    // locking; each thread loads a given name once and reuses the cached
                    // constructor afterwards.
                    ThreadLocal constructors = CoordinatorLayout.sConstructors;
                    Map map = (Map) constructors.get();
                    if (map == null)
                    {
                        map = new HashMap();
                        constructors.set(map);
                    }
                    Constructor constructor = (Constructor) map.get(name);
                    if (constructor == null)
                    {
                        // The false argument loads the class without running its static
                        // initializer at this point; creating the instance below still initializes
                        // it.
                        constructor = Class.forName(name, false, context.getClassLoader()).getConstructor(CoordinatorLayout.CONSTRUCTOR_PARAMS);
                        constructor.setAccessible(true);
                        map.put(name, constructor);
                    }
                    // The constructor is called with the context and the attribute set, so
                    // CONSTRUCTOR_PARAMS must describe that signature and the class must produce a
                    // CoordinatorBehavior, or the cast fails.
                    inflated = (CoordinatorBehavior) constructor.newInstance(new Object[] {
                        context, set
                    });
                }
                catch (Exception exception)
                {
                    // Every failure goes to Failures.raise: an unknown class, a missing
                    // constructor, a wrong type or a constructor that throws. The throw null that
                    // follows still leaves the catch if raise returns.
                    Failures.raise("Could not inflate Behavior subclass ".concat(name), exception);
                    throw null;
                }
            }
            this.behavior = inflated;
        }
        obtainStyledAttributes.recycle();
        final CoordinatorBehavior behavior = this.behavior;
        if (behavior != null)
        {
            // The behavior is attached last, after every field has been parsed, so it sees the
            // final values.
            behavior.onAttachedToLayoutParams(this);
        }
    }

    public CoordinatorLayoutParams(final CoordinatorLayoutParams layoutParams)
    {
        super(layoutParams);
        this.hasBehavior = false;
        this.gravity = 0;
        this.keyline = 0;
        this.anchorId = -1;
        this.widgetResId = -1;
        this.anchorGravity = 0;
        this.insetEdge = 0;
        this.insetsRect = new Rect();
    }

    public CoordinatorLayoutParams(final ViewGroup.MarginLayoutParams marginLayoutParams)
    {
        super(marginLayoutParams);
        this.hasBehavior = false;
        this.gravity = 0;
        this.keyline = 0;
        this.anchorId = -1;
        this.widgetResId = -1;
        this.anchorGravity = 0;
        this.insetEdge = 0;
        this.insetsRect = new Rect();
    }

    public CoordinatorLayoutParams(final ViewGroup.LayoutParams layoutParams)
    {
        super(layoutParams);
        this.hasBehavior = false;
        this.gravity = 0;
        this.keyline = 0;
        this.anchorId = -1;
        this.widgetResId = -1;
        this.anchorGravity = 0;
        this.insetEdge = 0;
        this.insetsRect = new Rect();
    }

    public CoordinatorLayoutParams()
    {
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT for both width and height.
        super(-2, -2);
        this.hasBehavior = false;
        this.gravity = 0;
        this.keyline = 0;
        this.anchorId = -1;
        this.widgetResId = -1;
        this.anchorGravity = 0;
        this.insetEdge = 0;
        this.insetsRect = new Rect();
    }

    /**
     * 0 maps to didBlockBelow, 1 to didBlockAbove, and any other value returns false; for example,
     * isBlockingInteraction(1) returns didBlockAbove.
     */
    public final boolean isBlockingInteraction(int n)
    {
        switch (n)
        {
            default:
            {
                return false;
            }
            case 0:
            {
                return didBlockBelow;
            }
            case 1:
            {
                return didBlockAbove;
            }
        }
    }
}
