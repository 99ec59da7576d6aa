/*
 * Resets a path from an offset of width times position, then adds one line.
 */
package unnamed;

public final class ArcTransformation extends HtmlSelector {

    public ArcTransformation() {
        super(0);
    }

    @Override
    public void applyTransform(final CornerPath page, final float position, final float width) {
        final float offsetX = width * position;

        page.reset(offsetX, 180.0f, 90.0f);
        // sin 90° is 1 and sin 0° is 0, so position 0.5 with width 200 ends the line at (100, 0).
        page.lineTo(
                (float) (Math.sin(Math.toRadians(90.0)) * offsetX),
                (float) (Math.sin(Math.toRadians(0.0)) * offsetX)
        );
    }

}
