/*
 * Moves four shape points of a toggle. applyOffset shifts all four by one x chosen by the current
 * State, and applyShape moves subsets of them to deform the shape as trackRight runs from 0 to 1.
 * applyShape splits that progress into segments ending at 0.135, 0.339, 0.543, 0.612 and 1.0. Each
 * segment first recurses with its start value to apply every earlier segment in full, then adds
 * its own partial move. RIGHT_TO_LEFT mirrors this using 1 minus trackRight and negated distances,
 * and adjustValue returns its input unchanged.
 */
package unnamed;

import com.obroto.inoreader.jellytogglebutton.EaseTypes.EaseType;
import com.obroto.inoreader.jellytogglebutton.State;

public class JellyToggleAnimation extends ToggleAnimation {
    @Override
    public final void applyOffset(ShapePoint handLeft, ShapePoint handRight, ShapePoint circleLeft, ShapePoint circleRight, float currentRight, float sliderWidth, float radius, State lastState, EaseType easeType) {
        if (lastState.equals(State.LEFT_TO_RIGHT)) {
            // Maps radius from the window 0.135 to 0.612 (0.477 wide) onto 0 to 1 before easing,
            // e.g. radius 0.3735 gives 0.5; the eased value is scaled by currentRight and passed
            // through MathUtil.limit with currentRight.
            float x = MathUtil.limit(easeType.ease((radius - 0.135f) / 0.477f) * currentRight, currentRight);
            handLeft.moveX(x);
            handRight.moveX(x);
            circleLeft.moveX(x);
            circleRight.moveX(x);
        } else if (lastState.equals(State.RIGHT_TO_LEFT)) {
            // Same window, mirrored by using 1 minus radius, and subtracted from sliderWidth plus
            // currentRight.
            float x = sliderWidth + currentRight - MathUtil.limit(easeType.ease(((1.0f - radius) - 0.135f) / 0.477f) * currentRight, currentRight);
            handLeft.moveX(x);
            handRight.moveX(x);
            circleLeft.moveX(x);
            circleRight.moveX(x);
        } else if (lastState.equals(State.LEFT)) {
            // At rest the points sit at 0 on the left or at currentRight on the right.
            handLeft.moveX(0.0f);
            handRight.moveX(0.0f);
            circleLeft.moveX(0.0f);
            circleRight.moveX(0.0f);
        } else if (lastState.equals(State.RIGHT)) {
            handLeft.moveX(currentRight);
            handRight.moveX(currentRight);
            circleLeft.moveX(currentRight);
            circleRight.moveX(currentRight);
        }
    }

    @Override
    public final void applyShape(ShapePoint handLeft, ShapePoint handRight, ShapePoint circleLeft, ShapePoint circleRight, float currentRight, float sliderWidth, float radius, float trackLeft, float trackRight, State lastState) {
        float finalLeft;
        if (lastState.equals(State.LEFT_TO_RIGHT)) {
            // First segment: the value offsetAndGet returns for handLeft is also applied to
            // handRight and circleLeft.
            if (0.0f <= trackRight && trackRight <= 0.135f) {
                finalLeft = ErrorLogger.offsetAndGet(trackRight, 0.0f, currentRight, 0.135f, handLeft);
                handRight.moveX(finalLeft);
                circleLeft.moveX(finalLeft);
            } else if (0.135f < trackRight && trackRight <= 0.339f) {
                applyShape(handLeft, handRight, circleLeft, circleRight, currentRight, sliderWidth, radius, trackLeft, 0.135f, lastState);
                ErrorLogger.offsetPoint(trackRight, 0.135f, (1.0f * currentRight) / 4.0f, 0.20399998f, circleRight);
            } else if (0.339f < trackRight && trackRight <= 0.543f) {
                // Trace for trackRight 0.4: this branch recurses with 0.339, which recurses with
                // 0.135 into the first segment; then circleRight gets offsetPoint at 0.339 and
                // again at 0.4. The literal lengths are segment widths, e.g. 0.339 minus 0.135 is
                // 0.204.
                applyShape(handLeft, handRight, circleLeft, circleRight, currentRight, sliderWidth, radius, trackLeft, 0.339f, lastState);
                ErrorLogger.offsetPoint(trackRight, 0.339f, (1.0f * currentRight) / 4.0f, 0.204f, circleRight);
            } else if (0.543f < trackRight && trackRight <= 0.612f) {
                applyShape(handLeft, handRight, circleLeft, circleRight, currentRight, sliderWidth, radius, trackLeft, 0.543f, lastState);
                ErrorLogger.offsetPoint(trackRight, 0.543f, (2.0f * currentRight) / 4.0f, 0.069000006f, circleRight);
            } else if (0.612f < trackRight && trackRight <= 1.0f) {
                applyShape(handLeft, handRight, circleLeft, circleRight, currentRight, sliderWidth, radius, trackLeft, 0.612f, lastState);
                // The last segment moves handRight and circleRight by interpolating with
                // (trackRight - 0.612) / 0.388 between currentRight / 3 and 0.
                finalLeft = MathUtil.interpolate((trackRight - 0.612f) / 0.388f, currentRight / 3.0f, 0.0f);
                handRight.moveX(finalLeft);
                circleRight.moveX(finalLeft);
            }
        } else if (lastState.equals(State.RIGHT_TO_LEFT)) {
            // The recursive calls below pass 1 minus each boundary (0.865, 0.661, 0.457, 0.388),
            // so reverse equals that boundary inside the call.
            float reverse = 1.0f - trackRight;
            if (0.0f <= reverse && reverse <= 0.135f) {
                finalLeft = ErrorLogger.offsetAndGet(reverse, 0.0f, -currentRight, 0.135f, handLeft);
                circleRight.moveX(finalLeft);
                circleLeft.moveX(finalLeft);
            } else if (0.135f < reverse && reverse <= 0.339f) {
                applyShape(handLeft, handRight, circleLeft, circleRight, currentRight, sliderWidth, radius, trackLeft, 0.865f, lastState);
                // In this direction handRight, not circleRight, takes the per-segment moves, with
                // negative distances.
                ErrorLogger.offsetPoint(reverse, 0.135f, (-1.0f * currentRight) / 4.0f, 0.20399998f, handRight);
            } else if (0.339f < reverse && reverse <= 0.543f) {
                applyShape(handLeft, handRight, circleLeft, circleRight, currentRight, sliderWidth, radius, trackLeft, 0.661f, lastState);
                ErrorLogger.offsetPoint(reverse, 0.339f, (-1.0f * currentRight) / 4.0f, 0.204f, handRight);
            } else if (0.543f < reverse && reverse <= 0.612f) {
                applyShape(handLeft, handRight, circleLeft, circleRight, currentRight, sliderWidth, radius, trackLeft, 0.45700002f, lastState);
                ErrorLogger.offsetPoint(reverse, 0.543f, (-2.0f * currentRight) / 4.0f, 0.069000006f, handRight);
            } else if (0.612f < reverse && reverse <= 1.0f) {
                try {
                    applyShape(handLeft, handRight, circleLeft, circleRight, currentRight, sliderWidth, radius, trackLeft, 0.388f, lastState);
                } catch (Throwable th) {
                    throw th;
                }
                finalLeft = -MathUtil.interpolate((reverse - 0.612f) / 0.388f, currentRight / 3.0f, 0.0f);
                circleRight.moveX(finalLeft);
                handRight.moveX(finalLeft);
            }
        } else if (!lastState.equals(State.LEFT) && lastState.equals(State.RIGHT)) {
            handLeft.moveX(currentRight);
            handRight.moveX(currentRight);
            circleLeft.moveX(currentRight);
            circleRight.moveX(currentRight);
        }
    }

    @Override
    public final float adjustValue(float radius) {
        return radius;
    }
}
