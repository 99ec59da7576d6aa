/*
 * Positions four animated views of a jelly-style toggle from a state and a progress value.
 * applyState gives all four views one shared horizontal position. applyProgress splits progress
 * from 0 to 1 into five phases that move the inner and outer views separately, with vertical
 * offsets on the outer views in the two middle phases. A right-to-left move flips progress and
 * reuses the same phase boundaries with negated offsets.
 */
package unnamed;

import com.obroto.inoreader.jellytogglebutton.EaseTypes.EaseType;
import com.obroto.inoreader.jellytogglebutton.State;

public class JellyToggleAnimation2 extends ToggleAnimation {

    @Override
    public final float interpolate(float input){
        return input;
    }

    @Override
    public final void applyState(AnimatedView leftInnerView, AnimatedView leftOuterView, AnimatedView rightInnerView, AnimatedView rightOuterView, float circleSize, float circleGloatSize, float radiusCoefficient, State state, EaseType easeType){
        // In every state, all four views receive the same x value.
        if(state.equals(State.LEFT_TO_RIGHT)){
            // 0.477 is the span 0.612 − 0.135 of applyProgress's middle phases, so
            // radiusCoefficient is rescaled from that span to 0..1. For example, 0.3735 gives
            // (0.3735 − 0.135) / 0.477 = 0.5 before easing.
            float interpolated = easeType.getOffset((radiusCoefficient - 0.135F)/0.477F);
            float cX = interpolated * circleSize;
            cX = MathUtil.limit(cX, circleSize);
            leftInnerView.adjustX(cX);
            leftOuterView.adjustX(cX);
            rightInnerView.adjustX(cX);
            rightOuterView.adjustX(cX);
        } else if(state.equals(State.RIGHT_TO_LEFT)){
            // Mirrors the left-to-right case by using 1 − radiusCoefficient, then measures x back
            // from circleSize + circleGloatSize.
            float interpolated = easeType.getOffset((1.F - radiusCoefficient - 0.135F)/0.477F);
            float cX = circleSize + circleGloatSize - MathUtil.limit(interpolated * circleSize, circleSize);
            leftInnerView.adjustX(cX);
            leftOuterView.adjustX(cX);
            rightInnerView.adjustX(cX);
            rightOuterView.adjustX(cX);
        } else if(state.equals(State.LEFT)){
            // In the resting states, LEFT puts every view at x 0 and RIGHT puts every view at
            // circleSize.
            leftInnerView.adjustX(0f);
            leftOuterView.adjustX(0f);
            rightInnerView.adjustX(0f);
            rightOuterView.adjustX(0f);
        } else if(state.equals(State.RIGHT)){
            leftInnerView.adjustX(circleSize);
            leftOuterView.adjustX(circleSize);
            rightInnerView.adjustX(circleSize);
            rightOuterView.adjustX(circleSize);
        }
    }

    // Each phase first replays the previous phases up to its start, then applies its own offset.
    @Override
    public final void applyProgress(AnimatedView leftInnerView, AnimatedView leftOuterView, AnimatedView rightInnerView, AnimatedView rightOuterView, float circleSize, float circleGloatSize, float radiusCoefficient, float lastYCoefficient, float progress, State state){
        // These are phase starts on the 0..1 progress scale. The phase lengths are 0.135, 0.204,
        // 0.204, 0.069 and 0.388, and the divisors below are those lengths as floats; 0.20399998
        // is 0.339 − 0.135.
        float startLIRX = 0;
        float lIRX      = 0.135F;
        float startLILX = 0.339F;
        float startRIRX = 0.543F;
        float startRILX = 0.612F;

        if(state.equals(State.LEFT_TO_RIGHT)) {
            if(startLIRX <= progress && progress <= lIRX){
                // Phase one moves only the left outer view, passing progress, phase start 0,
                // circleSize and phase length 0.135 to moveByProgress.
                ErrorLogger.moveByProgress(progress, startLIRX, circleSize, lIRX, leftOuterView);
            } else if(lIRX < progress && progress <= startLILX){
                // Recursing with progress 0.135 reproduces the end of phase one before this phase
                // adds its own offsets.
                applyProgress(leftInnerView, leftOuterView, rightInnerView, rightOuterView, circleSize, circleGloatSize, radiusCoefficient, lastYCoefficient, lIRX, state);
                float deltaProgress = progress - lIRX;
                // The inner views advance by up to half a circle. At progress 0.237, deltaProgress
                // is 0.102, so the offset is circleSize / 2 × 0.5 = circleSize / 4.
                float offset = circleSize/2f * deltaProgress / 0.20399998F;
                leftInnerView.adjustX(offset);
                rightInnerView.adjustX(offset);
                // The vertical offset of the outer views grows with the same fraction, scaled by
                // radiusCoefficient, circleGloatSize and lastYCoefficient.
                float glooptiness = radiusCoefficient * circleGloatSize * lastYCoefficient * deltaProgress / 0.20399998F;
                leftOuterView.adjustY(glooptiness);
                rightOuterView.adjustY(glooptiness);
            } else if(startLILX < progress && progress <= startRIRX){
                applyProgress(leftInnerView, leftOuterView, rightInnerView, rightOuterView, circleSize, circleGloatSize, radiusCoefficient, lastYCoefficient, startLILX, state);
                float deltaProgress = progress - startLILX;
                float offset = circleSize/2f * deltaProgress / 0.204F;
                leftInnerView.adjustX(offset);
                rightInnerView.adjustX(offset);
                // The sign is negative here, so the vertical offset runs opposite to phase two's,
                // and the right outer view also moves with the inner views.
                float glooptiness = -radiusCoefficient * circleGloatSize * lastYCoefficient * deltaProgress / 0.204F;
                leftOuterView.adjustY(glooptiness);
                rightOuterView.adjustY(glooptiness);
                rightOuterView.adjustX(offset);
            } else if(startRIRX < progress && progress <= startRILX){
                applyProgress(leftInnerView, leftOuterView, rightInnerView, rightOuterView, circleSize, circleGloatSize, radiusCoefficient, lastYCoefficient, startRIRX, state);
                // In this short phase of length 0.069, only the right outer view moves, with
                // circleSize / 2 passed to moveByProgress.
                ErrorLogger.moveByProgress(progress, startRIRX, circleSize/2F, 0.069000006F, rightOuterView);
            } else if(startRILX < progress && progress <= 1f) {
                applyProgress(leftInnerView, leftOuterView, rightInnerView, rightOuterView, circleSize, circleGloatSize, radiusCoefficient, lastYCoefficient, startRILX, state);
                // coef runs from 0 at progress 0.612 to 1 at progress 1, and the left outer view's
                // x is blended between circleSize / 3 and 0 by it.
                float coef = (progress - startRILX) / 0.388F;
                leftOuterView.adjustX(MathUtil.blend(coef, circleSize/3f, 0f));
            }
        }

        else if(state.equals(State.RIGHT_TO_LEFT)) {
            // Mirrored: phases are measured from the end of the animation.
            progress = 1f - progress;
            if(0f <= progress && progress <= lIRX){
                ErrorLogger.moveByProgress(progress, 0f, -circleSize, lIRX, rightOuterView);
            } else if(lIRX < progress && progress <= startLILX){
                // Recursive calls pass 1 minus the phase boundary, such as 0.865 = 1 − 0.135. The
                // callee flips progress again, so it lands on the boundary itself.
                applyProgress(leftInnerView, leftOuterView, rightInnerView, rightOuterView, circleSize, circleGloatSize, radiusCoefficient, lastYCoefficient, 0.865F, state);
                float deltaProgress = progress - lIRX;
                // Offsets are negated so that movement runs leftwards, and the left and right
                // outer views swap roles compared with the left-to-right branch.
                float offset = -circleSize/2f * deltaProgress / 0.20399998F;
                leftInnerView.adjustX(offset);
                rightInnerView.adjustX(offset);
                float glooptiness = radiusCoefficient * circleGloatSize * lastYCoefficient * deltaProgress / 0.20399998F;
                leftOuterView.adjustY(glooptiness);
                rightOuterView.adjustY(glooptiness);
            } else if(startLILX < progress && progress <= startRIRX){
                applyProgress(leftInnerView, leftOuterView, rightInnerView, rightOuterView, circleSize, circleGloatSize, radiusCoefficient, lastYCoefficient, 0.661F, state);
                float deltaProgress = progress - startLILX;
                float offset = -circleSize/2f * deltaProgress / 0.204F;
                leftInnerView.adjustX(offset);
                rightInnerView.adjustX(offset);
                float glooptiness = -radiusCoefficient * circleGloatSize * lastYCoefficient * deltaProgress / 0.204F;
                leftOuterView.adjustY(glooptiness);
                rightOuterView.adjustY(glooptiness);
                leftOuterView.adjustX(offset);
            } else if(startRIRX < progress && progress <= startRILX){
                applyProgress(leftInnerView, leftOuterView, rightInnerView, rightOuterView, circleSize, circleGloatSize, radiusCoefficient, lastYCoefficient, 0.45700002F, state);
                ErrorLogger.moveByProgress(progress, startRIRX, -circleSize/2F, 0.069000006F, leftOuterView);
            } else if(startRILX < progress && progress <= 1f){
                // 0.388 is 1 − 0.612, so after the flip the callee replays everything up to the
                // start of the last phase.
                applyProgress(leftInnerView, leftOuterView, rightInnerView, rightOuterView, circleSize, circleGloatSize, radiusCoefficient, lastYCoefficient, 0.388F, state);
                float coef = (progress - startRILX) / 0.388F;
                rightOuterView.adjustX(-MathUtil.blend(coef, circleSize / 3f, 0f));
            }
        } else if(state.equals(State.LEFT)){

        } else if(state.equals(State.RIGHT)){
            // RIGHT places all four views at circleSize, as in applyState, while LEFT leaves them
            // unchanged.
            leftInnerView.adjustX(circleSize);
            leftOuterView.adjustX(circleSize);
            rightInnerView.adjustX(circleSize);
            rightOuterView.adjustX(circleSize);
        }
    }
}
