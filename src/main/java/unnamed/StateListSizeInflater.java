/*
 * Reads the direct item children of a state-list element into parallel arrays: stateSets[i] holds
 * item i's state set and sizes[i] its size spec, with count as the number filled. Each item's size
 * change is read from attribute index 0 of the size-change styleable. Its other attributes become
 * a signed state set. defaultSize ends up as the first item, or the last item with no states.
 * stateSets and sizes must be non-null before inflate runs, since growth copies from them and the
 * constructor allocates neither.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.TypedValue;

import com.google.android.material.shape.StateListSizeChange$SizeChangeType;
import com.obroto.inoreader.R;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the item tags of a size-change state list: for each item its size
 * change (in pixels or as a fraction) and the state set it applies to.
 */
public final class StateListSizeInflater {
    public int count;
    public MultiTaskHandler defaultSize;
    public int[][] stateSets;
    public MultiTaskHandler[] sizes;

    public StateListSizeInflater() {
    }

    public final void inflate(Context context, XmlResourceParser parser, AttributeSet attrs, Resources.Theme theme) throws XmlPullParserException, IOException {
        // Depth of the current element's children; only tags at this depth are treated as items.
        final int topIteratorDepth = parser.getDepth() + 1;

        while (true) {
            // Iterate over item tags / state sets
            int type;
            int depth;
            // Stops at end of document or at an end tag shallower than the children, the parent's
            // closing tag. Short-circuiting means depth is only read when the document has not
            // ended.
            while (((type = parser.next()) != XmlPullParser.END_DOCUMENT)
                    && (((depth = parser.getDepth()) >= topIteratorDepth)
                    || (type != XmlPullParser.END_TAG))) {
                // Nested tags inside an item, and non-item tags, are skipped.
                if ((type == XmlPullParser.START_TAG) &&
                        (depth <= topIteratorDepth) &&
                        parser.getName().equals("item")) {
                    StateListSize sizeSpec = null;

                    final Resources res = context.getResources();
                    final TypedArray a;

                    // Without a theme, attributes resolve from resources alone; with one, theme
                    // attributes are resolved as well.
                    if (theme == null) {
                        a = res.obtainAttributes(attrs, StyleableAttrs.SIZE_CHANGE);
                    } else {
                        a = theme.obtainStyledAttributes(attrs, StyleableAttrs.SIZE_CHANGE, 0, 0);
                    }

                    // A dimension becomes a rounded pixel size stored as a float; a fraction uses
                    // base 1, so 50% gives 0.5. Any other type or a missing value leaves sizeSpec
                    // null.
                    final TypedValue changeValueValue = a.peekValue(0);
                    if (changeValueValue != null) {
                        if (changeValueValue.type == TypedValue.TYPE_DIMENSION) {
                            final float value = TypedValue.complexToDimensionPixelSize(
                                    changeValueValue.data, a.getResources().getDisplayMetrics());
                            sizeSpec = new StateListSize(StateListSizeChange$SizeChangeType.PIXELS, value);
                        } else if (changeValueValue.type == TypedValue.TYPE_FRACTION) {
                            final float value = changeValueValue.getFraction(1.0f, 1.0f);
                            sizeSpec = new StateListSize(StateListSizeChange$SizeChangeType.PERCENT, value);
                        }
                    }

                    // Recycled only after every value has been read from it.
                    a.recycle();

                    // Parse all unrecognized attributes as state specifiers.
                    int j = 0;
                    // Every attribute except widthChange becomes a state: true gives the positive
                    // id, false the negative id. For widthChange, state_pressed=true and
                    // state_enabled=false the result is [pressed, -enabled], trimmed to j = 2
                    // entries.
                    int[] states = new int[attrs.getAttributeCount()];
                    for (int i = 0; i < states.length; i++) {
                        final int stateResId = attrs.getAttributeNameResource(i);
                        if (stateResId != R.attr.widthChange) {
                            states[j++] = attrs.getAttributeBooleanValue(i, false)
                                    ? stateResId : -stateResId;
                        }
                    }
                    states = StateSet.trimStateSet(states, j);
                    MultiTaskHandler holder = new MultiTaskHandler(14, false);
                    holder.payload = sizeSpec;
                    // The first item always becomes the default, and any later item with an empty
                    // state set replaces it.
                    if (this.count == 0 || states.length == 0) {
                        defaultSize = holder;
                    }

                    // When full, both arrays grow to count + 10 and keep their first count
                    // entries: empty arrays at count 0 become length 10.
                    if (this.count >= this.stateSets.length) {
                        int[][] stateSetsTmp = new int[this.count + 10][];
                        System.arraycopy(this.stateSets, 0, stateSetsTmp, 0, this.count);
                        this.stateSets = stateSetsTmp;

                        MultiTaskHandler[] sizesTmp = new MultiTaskHandler[this.count + 10];
                        System.arraycopy(this.sizes, 0, sizesTmp, 0, this.count);
                        this.sizes = sizesTmp;
                    }

                    this.stateSets[this.count] = states;
                    this.sizes[this.count] = holder;
                    this.count++;
                }
            }
            // Returns once the loop ends, so the outer while(true) runs a single pass.
            return;
        }
    }
}
