/*
 * Reads a selector XML resource that maps view state sets to shape appearances, and holds the
 * result along with optional per-corner state sizes. create parses the resource through
 * parseStates into a StateShapeBuilder and returns a selector only if at least one item was added;
 * otherwise it returns null. buildDefaultShape and hasCustomCorners then report, without parsing
 * again, the stateless shape and whether anything varies with state.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.Xml;

import com.obroto.inoreader.R;

import java.io.IOException;
import java.util.Objects;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class StateShapeSelector {
  public final int stateCount;
  public final ShapeAppearance defaultShape;
  public final int[][] stateSets;
  public final ShapeAppearance[] shapes;
  public final StateCornerSize topLeftCorner;
  public final StateCornerSize topRightCorner;
  public final StateCornerSize bottomLeftCorner;
  public final StateCornerSize bottomRightCorner;
  /**
   * The arrays are assigned, not copied, so the selector shares them with the builder.
   */
  public StateShapeSelector(StateShapeBuilder builder) {
    this.stateCount = builder.stateCount;
    this.defaultShape = builder.defaultShape;
    this.stateSets = builder.stateSets;
    this.shapes = builder.shapes;
    this.topLeftCorner = builder.topLeftCorner;
    this.topRightCorner = builder.topRightCorner;
    this.bottomLeftCorner = builder.bottomLeftCorner;
    this.bottomRightCorner = builder.bottomRightCorner;
  }
  public static StateShapeSelector create(Context context, TypedArray a, int index) {
    int selectorResId = a.getResourceId(index, 0);
    // Returns null when the attribute is unset or points at a resource that is not of XML type,
    // such as a dimension, so only selector files are parsed.
    if (selectorResId == 0 || !Objects.equals(
            context.getResources().getResourceTypeName(selectorResId),
            "xml"))
      return null;

    StateShapeBuilder builder = new StateShapeBuilder();
    builder.reset();

    try {
      try(XmlResourceParser parser = context.getResources().getXml(selectorResId) ) {
        AttributeSet attrs = Xml.asAttributeSet(parser);

        int type;
        // Skips the prolog, comments and whitespace up to the root element. Reaching the end of
        // the document first means it has no root.
        while ((type = parser.next()) != XmlPullParser.START_TAG &&        type != XmlPullParser.END_DOCUMENT) {
          // Empty loop.
        }

        if (type != XmlPullParser.START_TAG) {
          throw new XmlPullParserException("No start tag found");
        }

        String rootName = parser.getName();
        // A root element other than selector is ignored, which leaves the builder empty and the
        // result null.
        if (rootName.equals("selector"))
          parseStates(builder, context, parser, attrs, context.getTheme());
      }
    } catch (XmlPullParserException | IOException | Resources.NotFoundException e) {
      // Any parse failure clears the states already added, so a partly read selector is discarded
      // rather than returned.
      builder.reset();
    }

    if (builder.stateCount != 0)
      return new StateShapeSelector(builder);

    return null;
  }

  public static void parseStates(
          StateShapeBuilder builder,
          Context context,
          XmlResourceParser parser,
          AttributeSet attrs,
          Resources.Theme theme) throws IOException, XmlPullParserException {

    // Depth walk: the loop runs until the end tag that closes the selector. Only start tags named
    // item, exactly one level below it, are handled, so nested elements are skipped.
    int innerDepth = parser.getDepth()+1;
    int depth;
    int type;
    while (( (type = parser.next()) != XmlPullParser.END_DOCUMENT )
            && ( ( (depth = parser.getDepth()) >= innerDepth)
            || (type != XmlPullParser.END_TAG)) ) {

      if ( (type != XmlPullParser.START_TAG) || (depth > innerDepth) ||
              !parser.getName().equals("item"))
        continue;

      Resources r = context.getResources();
      TypedArray a;

      // Without a theme, the attributes are resolved from resources alone; with a theme, theme
      // attributes can be resolved as well.
      if (theme == null)
        a = r.obtainAttributes(attrs, StyleableAttrs.shapeItem);
      else
        a = theme.obtainStyledAttributes(attrs, StyleableAttrs.shapeItem, 0, 0);

      // Indexes 0 and 1 of StyleableAttrs.shapeItem are read as the appearance and overlay
      // resources, with 0 when absent. Corner sizes that are not set fall back to a fixed 0.
      int shapeAppearanceResId = a.getResourceId(0, 0);
      int shapeAppearanceOverlayResId = a.getResourceId(1, 0);

      ShapeAppearance shape = ShapeAppearance
                .builder(context, shapeAppearanceResId, shapeAppearanceOverlayResId, new FixedCornerSize(0.0F))
                .build();

      // Recycled only after both ids are read; the TypedArray must not be used after this point.
      a.recycle();

      int attrIndex = 0, j, K;

      // Every attribute except the two shape attributes becomes a state id, negated when its value
      // is false, which StateSet reads as "not in this state". Example: state_pressed="true",
      // state_enabled="false" and shapeAppearance give K = 3, states {pressed, -enabled, 0} and
      // attrIndex 2, which trims to {pressed, -enabled}.
      int[] states = new int[K = attrs.getAttributeCount()];

      for (j = 0; j < K; j++) {
        int stateResId = attrs.getAttributeNameResource(j);
        if ((stateResId != R.attr.shapeAppearance)
                && (stateResId != R.attr.shapeAppearanceOverlay)) {

          final boolean hasState = attrs.getAttributeBooleanValue(j, false);
          if (!hasState)
            stateResId = -stateResId;
          states[attrIndex++] = stateResId;
        }
      }
      builder.addState( StateSet.trimStateSet(states, attrIndex), shape);
    }
  }

  public final ShapeAppearance buildDefaultShape() {
    ShapeAppearance defaultShape = this.defaultShape;
    StateCornerSize _bottomRightCorner = this.bottomRightCorner;
    StateCornerSize _bottomLeftCorner = this.bottomLeftCorner;
    StateCornerSize _topRightCorner = this.topRightCorner;
    StateCornerSize _topLeftCorner = this.topLeftCorner;

    // Only corners that have a state selector are replaced, each with its defaultCornerSize. When
    // there are no corner selectors, the stored default shape itself is returned.
    if ((_topLeftCorner != null) || (_topRightCorner != null) || (_bottomLeftCorner != null) || (_bottomRightCorner != null)) {
      ShapeAppearanceBuilder builder = defaultShape.toBuilder();
      if (_topLeftCorner != null)
        builder.topLeftCornerSize = _topLeftCorner.defaultCornerSize;

      if (_topRightCorner != null)
        builder.topRightCornerSize = _topRightCorner.defaultCornerSize;

      if (_bottomLeftCorner != null)
        builder.bottomLeftCornerSize = _bottomLeftCorner.defaultCornerSize;

      if (_bottomRightCorner != null)
        builder.bottomRightCornerSize = _bottomRightCorner.defaultCornerSize;

      return builder.build();
    }
    return defaultShape;
  }

  public final boolean hasCustomCorners() {
    // True when there is more than one state shape; otherwise true only if some corner has more
    // than one state. Example: one shape plus a top-right corner with stateCount 2 gives true.
    if (stateCount <= 1) {
      StateCornerSize _topLeftCorner;
      return ( ((_topLeftCorner = topLeftCorner) != null)
              && (_topLeftCorner.stateCount > 1))
              || ( ((_topLeftCorner = topRightCorner) != null)
              && (_topLeftCorner.stateCount > 1))
              || ( ((_topLeftCorner = bottomLeftCorner) != null)
              && (_topLeftCorner.stateCount > 1))
              || ( ((_topLeftCorner = bottomRightCorner) != null)
              && (_topLeftCorner.stateCount > 1) );
    } else {
      return true;
    }
  }

}
