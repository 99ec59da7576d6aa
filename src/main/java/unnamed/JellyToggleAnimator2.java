/*
 * Animates a jelly-style toggle. updatePosition slides four parts together along the track.
 * updateShape splits each transition into five consecutive phases, lasting 0.135, 0.204, 0.204,
 * 0.069 and 0.388 of progress, and stretches or shifts single parts. LEFT_TO_RIGHT runs on t and
 * RIGHT_TO_LEFT on 1 − t, so the same phase boundaries play in reverse. At rest, updatePosition
 * pins every part to 0 or to the half width.
 */
package unnamed;

import com.obroto.inoreader.jellytogglebutton.EaseTypes.EaseType;
import com.obroto.inoreader.jellytogglebutton.State;

public class JellyToggleAnimator2 extends JellyAnimation {

    @Override
    public final void updatePosition(AnimatedPart partA, AnimatedPart partB, AnimatedPart partC, AnimatedPart partD, float toggleWidthHalf, float toggleDeltaPosition, float t, State state, EaseType easeType) {
        if (state.equals(State.LEFT_TO_RIGHT)) {
            // Movement happens only between t = 0.135 and t = 0.612, where the ease input goes
            // from 0 to 1 (0.135 + 0.477). Outside that window the input falls below 0 or above 1,
            // so the result is passed through EaseMath.clamp with the half width as bound.
            float position_X = easeType.getOffset((t - 0.135f) / 0.477f) * toggleWidthHalf;
            position_X = EaseMath.clamp(position_X, toggleWidthHalf);

            partA.setPosition(position_X);
            partB.setPosition(position_X);
            partC.setPosition(position_X);
            partD.setPosition(position_X);
        } else if (state.equals(State.RIGHT_TO_LEFT)) {
            float position_X = easeType.getOffset(((1 - t) - 0.135f) / 0.477f) * toggleWidthHalf;
            position_X = EaseMath.clamp(position_X, toggleWidthHalf);
            // Measures the eased distance back from toggleWidthHalf + toggleDeltaPosition, so the
            // parts travel leftward as t rises.
            position_X = toggleWidthHalf + toggleDeltaPosition - position_X;

            partA.setPosition(position_X);
            partB.setPosition(position_X);
            partC.setPosition(position_X);
            partD.setPosition(position_X);
        } else if (state.equals(State.LEFT)) {
            partA.setPosition(0);
            partB.setPosition(0);
            partC.setPosition(0);
            partD.setPosition(0);
        } else if (state.equals(State.RIGHT)) {
            partA.setPosition(toggleWidthHalf);
            partB.setPosition(toggleWidthHalf);
            partC.setPosition(toggleWidthHalf);
            partD.setPosition(toggleWidthHalf);
        }
    }

    @Override
    public final float mapProgress(float t) {
        // Progress passes through unmapped.
        return t;
    }

    @Override
    public final void updateShape(AnimatedPart partA, AnimatedPart partB, AnimatedPart partC, AnimatedPart partD, float toggleWidth, float toggleHeight, float buttonHeight, float minStroke, float t, State state) {
        // A t outside 0..1 matches no phase and leaves the parts unchanged.
        if (state.equals(State.LEFT_TO_RIGHT)) {
            float var;

            // Phase 1: var runs from 0 to 0.135, so at its end B sits at toggleWidth and A and C
            // are stretched by −toggleWidth/4 and +toggleWidth/4.
            if (0.0f <= t && t <= 0.135f) {
                var = t - 0.0f;
                float cWidth = toggleWidth * var / 0.135f;
                float dLeft = -toggleWidth / 4f * var / 0.135f;
                float cRight = toggleWidth / 4f * var / 0.135f;
                partB.setPosition(cWidth);
                partA.setStretch(dLeft);
                partC.setStretch(cRight);
            } else if (0.135f < t && t <= 0.339f) {
                // Each later phase first replays the shape at the previous boundary, recursing
                // down to phase 1, and then applies its own change. For example, t = 0.4 calls
                // with 0.339, which calls with 0.135, leaving the phase-1 end values in place
                // before C is moved.
                updateShape(partA, partB, partC, partD, toggleWidth, toggleHeight, buttonHeight, minStroke, 0.135f, state);
                // 0.20399998f equals 0.339 − 0.135 in float, the length of this phase; the next
                // phase uses 0.204 and the fourth uses 0.069000006 (0.612 − 0.543).
                float cRight = BroadcastUtil.phaseOffset(t, 0.135f, toggleWidth / 2f, 0.20399998f, partA);
                partC.setPosition(cRight);
            } else if (0.339f < t && t <= 0.543f) {
                updateShape(partA, partB, partC, partD, toggleWidth, toggleHeight, buttonHeight, minStroke, 0.339f, state);
                float cRight = BroadcastUtil.phaseOffset(t, 0.339f, toggleWidth / 2f, 0.204f, partA);
                partC.setPosition(cRight);
                partD.setPosition(cRight);
            } else if (0.543f < t && t <= 0.612f) {
                updateShape(partA, partB, partC, partD, toggleWidth, toggleHeight, buttonHeight, minStroke, 0.543f, state);
                var = t - 0.543f;

                float dLeft = BroadcastUtil.phaseStretch(toggleWidth / 2f, var, 0.069000006f, partD, toggleWidth, 4f, var, 0.069000006f);
                partA.setStretch(dLeft);
                partC.setStretch(-toggleWidth / 4f * var / 0.069000006f);
            } else if (0.612f < t && t <= 1.0f) {
                updateShape(partA, partB, partC, partD, toggleWidth, toggleHeight, buttonHeight, minStroke, 0.612f, state);
                var = t - 0.612f;
                // Normalised over the last 0.388 of the run, so var goes from 0 to 1; t = 0.806
                // gives 0.5.
                var /= 0.388f;
                float diff_width = toggleWidth / 3f;
                float cRight = EaseMath.interpolate(var, diff_width, 0);
                partB.setPosition(cRight);
            }
        } else if (state.equals(State.RIGHT_TO_LEFT)) {
            // The reverse run measures progress as 1 − t so that the forward phase boundaries
            // apply unchanged.
            float var, togglePositionXhigh = 1 - t;
            if (0.0f <= togglePositionXhigh && togglePositionXhigh <= 0.135f) {
                float negWidth = -toggleWidth;
                var = togglePositionXhigh - 0.0f;
                float dWidth = BroadcastUtil.phaseStretch(negWidth, var, 0.135f, partD, negWidth, 4f, var, 0.135f);
                float cLeft = toggleWidth / 4f * var / 0.135f;
                partA.setStretch(dWidth);
                partC.setStretch(cLeft);
            } else if (0.135f < togglePositionXhigh && togglePositionXhigh <= 0.339f) {
                // Passing 0.865 makes the inner 1 − t equal 0.135, the end of phase 1. Likewise
                // 0.661, 0.45700002 and 0.388 land on 0.339, 0.543 and 0.612.
                updateShape(partA, partB, partC, partD, toggleWidth, toggleHeight, buttonHeight, minStroke, 0.865f, state);
                float cRight = BroadcastUtil.phaseOffset(togglePositionXhigh, 0.135f, -toggleWidth / 2f, 0.20399998f, partA);
                partC.setPosition(cRight);
            } else if (0.339f < togglePositionXhigh && togglePositionXhigh <= 0.543f) {
                updateShape(partA, partB, partC, partD, toggleWidth, toggleHeight, buttonHeight, minStroke, 0.661f, state);
                float cRight = BroadcastUtil.phaseOffset(togglePositionXhigh, 0.339f, -toggleWidth / 2f, 0.204f, partA);
                partC.setPosition(cRight);
                partB.setPosition(cRight);
            } else if (0.543f < togglePositionXhigh && togglePositionXhigh <= 0.612f) {
                updateShape(partA, partB, partC, partD, toggleWidth, toggleHeight, buttonHeight, minStroke, 0.45700002f, state);
                float negWidth = -toggleWidth;
                var = togglePositionXhigh - 0.543f;
                float dWidth = BroadcastUtil.phaseStretch(negWidth / 2f, var, 0.069000006f, partB, toggleWidth, 4f, var, 0.069000006f);
                partA.setStretch(dWidth);
                partC.setStretch(negWidth / 4f * var / 0.069000006f);
            } else if (0.612f < togglePositionXhigh && togglePositionXhigh <= 1.0f) {
                updateShape(partA, partB, partC, partD, toggleWidth, toggleHeight, buttonHeight, minStroke, 0.388f, state);
                var = togglePositionXhigh - 0.612f;
                var /= 0.388f;
                float diff_width = toggleWidth / 3f;
                // Negated so D shifts left, mirroring B's shift in the forward run.
                float cLeft = -EaseMath.interpolate(var, diff_width, 0);
                partD.setPosition(cLeft);
            }
        } else if (state.equals(State.LEFT)) {
            // nothing to update while resting on the left
        } else if (state.equals(State.RIGHT)) {
            // At rest on the right, updateShape sets the full toggleWidth, whereas updatePosition
            // uses toggleWidthHalf; the LEFT state leaves the parts as they are.
            partA.setPosition(toggleWidth);
            partB.setPosition(toggleWidth);
            partC.setPosition(toggleWidth);
            partD.setPosition(toggleWidth);
        }
    }
}
