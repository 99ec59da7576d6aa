/*
 * Drives a four-part animation from one 0..1 progress value by calling setValue and addOffset on
 * four AnimatedView objects. The timeline is split at 0.135, 0.339, 0.543 and 0.612. For each
 * segment after the first, animate first calls itself with that segment's start fraction, so every
 * earlier segment is replayed, and then applies the current segment. RIGHT_TO_LEFT mirrors the
 * timeline through 1 − fraction, and setStateValues sets all four views directly for a state.
 */
package unnamed;

import com.obroto.inoreader.jellytogglebutton.EaseTypes.EaseType;
import com.obroto.inoreader.jellytogglebutton.State;

public class JellyToggleEase2 extends ToggleEaseBase {

    /**
     * Identity mapping, so all shaping of the motion happens inside animate.
     */
    @Override
    public final float interpolate(float fraction) {
        return fraction;
    }

    @Override
    public final void animate(AnimatedView v1, AnimatedView v2, AnimatedView v3, AnimatedView v4,
                           float radius, float valueRange, float minValue, float maxValue, float fraction,
                           State state) {

        float stretchRate = radius / 3f;
        float stretchRateHalt = radius * 0.5f;

        // A fraction outside 0..1, or the LEFT state, matches no branch, so no view is touched.
        if (state.equals(State.LEFT_TO_RIGHT)) {
            if (0f <= fraction && fraction <= 0.135f) {
                // Linear ramp over the first segment: at fraction 0.0675, halfway through, v2 gets
                // radius / 2, v1 is shifted by −radius / 8 and v3 by +radius / 8.
                v2.setValue(radius * (fraction - 0f) / 0.135f);
                v1.addOffset(-radius / 4f * (fraction - 0f) / 0.135f);
                v3.addOffset(radius / 4f * (fraction - 0f) / 0.135f);
            } else if (0.135f < fraction && fraction <= 0.339f) {
                // Replays the first segment at its end, 0.135, before this segment's value for v3
                // is computed with v1 passed in.
                animate(v1, v2, v3, v4, radius, valueRange, minValue, maxValue, 0.135f, state);
                v3.setValue(JellyMath.interpolateSegment(fraction, 0.135f, stretchRateHalt, 0.20399998f, v1));
            } else if (0.339f < fraction && fraction <= 0.543f) {
                animate(v1, v2, v3, v4, radius, valueRange, minValue, maxValue, 0.339f, state);
                float l = JellyMath.interpolateSegment(fraction, 0.339f, stretchRateHalt, 0.204f, v1);
                v3.setValue(l);
                v4.setValue(l);
            } else if (0.543f < fraction && fraction <= 0.612f) {
                animate(v1, v2, v3, v4, radius, valueRange, minValue, maxValue, 0.543f, state);
                v1.addOffset(JellyMath.interpolateTail(
                        stretchRateHalt, fraction - 0.543f, 0.069000006f,
                        v4, radius, 4f, fraction - 0.543f, 0.069000006f));
                // The segment width is 0.612 − 0.543 = 0.069, so at fraction 0.5775 v3 is shifted
                // by −radius / 8, the opposite sign of its first-segment shift.
                v3.addOffset(-radius / 4f * (fraction - 0.543f) / 0.069000006f);
            } else if (0.612f < fraction && fraction <= 1f) {
                animate(v1, v2, v3, v4, radius, valueRange, minValue, maxValue, 0.612f, state);
                // The lerp factor runs from 0 at fraction 0.612 to 1 at fraction 1, with
                // stretchRate and 0 as endpoints.
                v2.setValue(MathUtil.lerp((fraction - 0.612f) / 0.388f, stretchRate, 0f));
            }
        } else if (state.equals(State.RIGHT_TO_LEFT)) {
            // Mirrored timeline: fraction 0.9 gives fraction2 0.1, which falls in the first
            // segment.
            float fraction2 = (1f - fraction);
            if (0f <= fraction2 && fraction2 <= 0.135f) {
                v1.addOffset(JellyMath.interpolateTail(
                        -radius, fraction2 - 0f, 0.135f,
                        v4, -radius, 4f, fraction2 - 0f, 0.135f));
                v3.addOffset(radius / 4f * (fraction2 - 0f) / 0.135f);
            } else if (0.135f < fraction2 && fraction2 <= 0.339f) {
                // Replay arguments are 1 minus each segment start because the recursive call
                // mirrors again: 0.865 gives fraction2 0.135, 0.661 gives 0.339, 0.457 gives 0.543
                // and 0.388 gives 0.612.
                animate(v1, v2, v3, v4, radius, valueRange, minValue, maxValue, 0.865f, state);
                v3.setValue(JellyMath.interpolateSegment(fraction2, 0.135f, -stretchRateHalt, 0.20399998f, v1));
            } else if (0.339f < fraction2 && fraction2 <= 0.543f) {
                animate(v1, v2, v3, v4, radius, valueRange, minValue, maxValue, 0.661f, state);
                float l = JellyMath.interpolateSegment(fraction2, 0.339f, -stretchRateHalt, 0.204f, v1);
                v3.setValue(l);
                // v2 and v4 swap roles relative to the left-to-right branch: v2 takes the shared
                // value here, and v4 is set in the last segment with its sign negated.
                v2.setValue(l);
            } else if (0.543f < fraction2 && fraction2 <= 0.612f) {
                animate(v1, v2, v3, v4, radius, valueRange, minValue, maxValue, 0.45700002f, state);
                v1.addOffset(JellyMath.interpolateTail(
                        -stretchRateHalt, fraction2 - 0.543f, 0.069000006f,
                        v2, radius, 4f, fraction2 - 0.543f, 0.069000006f));
                v3.addOffset(-radius / 4f * (fraction2 - 0.543f) / 0.069000006f);
            } else if (0.612f < fraction2 && fraction2 <= 1f) {
                animate(v1, v2, v3, v4, radius, valueRange, minValue, maxValue, 0.388f, state);
                v4.setValue(-MathUtil.lerp((fraction2 - 0.612f) / 0.388f, stretchRate, 0f));
            }
        } else if (state.equals(State.RIGHT)) {
            v1.setValue(radius);
            v2.setValue(radius);
            v3.setValue(radius);
            v4.setValue(radius);
        }
    }

    @Override
    public final void setStateValues(AnimatedView v1, AnimatedView v2, AnimatedView v3, AnimatedView v4,
                               float radius, float valueRange, float minValue, State state,
                               EaseType easeType) {

        if (state.equals(State.LEFT_TO_RIGHT)) {
            // Maps minValue over the span 0.135..0.612 (width 0.477) onto 0..1 before easing:
            // minValue 0.3735 gives 0.5, so every view gets easeType.ease(0.5) * radius.
            float tmp = easeType.ease((minValue - 0.135f) / 0.477f) * radius;
            tmp = MathUtil.limit(tmp, radius);

            v1.setValue(tmp);
            v2.setValue(tmp);
            v3.setValue(tmp);
            v4.setValue(tmp);
        } else if (state.equals(State.RIGHT_TO_LEFT)) {
            float tmp = easeType.ease((1f - minValue - 0.135f) / 0.477f) * radius;
            tmp = MathUtil.limit(tmp, radius);
            // The result is measured back from radius + valueRange: with radius 30, valueRange 100
            // and a limited value of 10, every view gets 120.
            tmp = radius + valueRange - tmp;

            v1.setValue(tmp);
            v2.setValue(tmp);
            v3.setValue(tmp);
            v4.setValue(tmp);
        } else if (state.equals(State.LEFT)) {
            // LEFT and RIGHT pin every view to 0 and to radius; any other state leaves the views
            // unchanged.
            v1.setValue(0f);
            v2.setValue(0f);
            v3.setValue(0f);
            v4.setValue(0f);
        } else if (state.equals(State.RIGHT)) {
            v1.setValue(radius);
            v2.setValue(radius);
            v3.setValue(radius);
            v4.setValue(radius);
        }
    }
}
