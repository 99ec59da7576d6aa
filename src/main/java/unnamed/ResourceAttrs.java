/*
 * Attribute id arrays for styled-attribute lookups; TypedArray results follow each array's order,
 * so reordering shifts every index.
 */
package unnamed;

/**
 * Styleable attribute arrays.
 */
public abstract class ResourceAttrs {

    public static final int[] stateAttrs = {
            2130903800,
            2130904336
    };

    public static final int[] layoutAttrs = {
            android.R.attr.layout_gravity,
            2130903819,
            2130903820,
            2130903821,
            2130903870,
            2130903880,
            2130903881
    };
}
