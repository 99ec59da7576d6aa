/*
 * Positions and skews four AnimatedView arguments along a toggle track of trackLength. applyState
 * snaps all four to one eased position derived from a step value. computeFrame builds a frame from
 * a time fraction in four phases split at 0.251, 0.502 and 0.750; each later phase first replays
 * the previous phase's end by recursion and then applies its own moves and skews. Right-to-left
 * runs the same phases on a flipped time fraction, and interpolate leaves time unchanged.
 */
package unnamed;

import com.obroto.inoreader.jellytogglebutton.EaseTypes.EaseType;
import com.obroto.inoreader.jellytogglebutton.State;

public class JellyTogglePositionEffect extends ToggleAnimation {

    @Override
    public final void applyState(AnimatedView vw, AnimatedView vh, AnimatedView mw, AnimatedView mh, float trackLength, float mw_length, float step, State currentState, EaseType easeType) {

        if (currentState.equals(State.LEFT_TO_RIGHT)) {

            // Maps step from 0.251..1 onto 0..1 before easing; e.g. step 0.6255 gives x = 0.3745 /
            // 0.749 = 0.5, and a step under 0.251 gives a negative x.
            float x = (step - 0.251f) / (1.0f - 0.251f);
            float currentPosition = MathUtil.clamp(trackLength * (easeType.ease(x)), trackLength);

            // set current position
            vw.setPosition(currentPosition);
            vh.setPosition(currentPosition);
            mw.setPosition(currentPosition);
            mh.setPosition(currentPosition);

        } else if (currentState.equals(State.RIGHT_TO_LEFT)) {

            // Uses 1 - step, so step 0.749 gives x = 0; the eased distance is then measured back
            // from trackLength + mw_length.
            float x = (1.0f - step - 0.251f) / (1.0f - 0.251f);
            float currentPosition = MathUtil.clamp(trackLength * (easeType.ease(x)), trackLength);
            currentPosition = (trackLength + mw_length) - currentPosition;

            // set current position
            vw.setPosition(currentPosition);
            vh.setPosition(currentPosition);
            mw.setPosition(currentPosition);
            mh.setPosition(currentPosition);

        } else if (currentState.equals(State.LEFT)) {

            // set position
            vw.setPosition(0.0f);
            vh.setPosition(0.0f);
            mw.setPosition(0.0f);
            mh.setPosition(0.0f);

        } else if (currentState.equals(State.RIGHT)) {

            // set position
            vw.setPosition(trackLength);
            vh.setPosition(trackLength);
            mw.setPosition(trackLength);
            mh.setPosition(trackLength);

        }

    }

    @Override
    public final void computeFrame(AnimatedView vw, AnimatedView vh, AnimatedView mw, AnimatedView mh, float trackLength, float mw_length, float trackScale, float delta, float timeFraction, State currentState) {

        if (currentState.equals(State.LEFT_TO_RIGHT)) {
            // Phase one, up to 0.251, moves only vh, through AnimationHelper.
            if (0.0f <= timeFraction && timeFraction <= 0.251f) {
                AnimationHelper.applyTransformation(timeFraction,  0.0f, trackLength, 0.251f, vh);
            }
            else if (0.251f < timeFraction && timeFraction <= 0.502f) {
                // Replaying the frame at 0.251 first leaves vh where phase one ended before this
                // phase adds its own changes.
                computeFrame(vw, vh, mw, mh, trackLength, mw_length, trackScale, delta, 0.251f, currentState);
                float timeFractionOffset = timeFraction - 0.251f;
                // Progress within the phase runs 0..1; e.g. time 0.3765 gives 0.1255 / 0.251 =
                // 0.5, which puts vw and mw at trackLength / 4 and the skew at half of trackScale
                // * mw_length * delta.
                float interpolatedTimeOffset = timeFractionOffset / 0.251f;
                float _position = (trackLength/2.0f) * interpolatedTimeOffset;

                vw.setPosition(_position);
                mw.setPosition(_position);

                float _toRightSkew = trackScale * mw_length * delta * interpolatedTimeOffset;
                vh.setSkew(_toRightSkew);
                mh.setSkew(_toRightSkew);

            }
            else if (0.502f < timeFraction && timeFraction <= 0.750f) {
                computeFrame(vw, vh, mw, mh, trackLength, mw_length, trackScale, delta, 0.502f, currentState);
                // The recursive call at 0.502 runs phase two at full progress; this phase then
                // sets vw and mw again from 0 toward trackLength / 2 over a span of 0.248, applies
                // the opposite skew and moves mh up to a quarter of the track.
                float timeFractionOffset = timeFraction - 0.502f;
                float interpolatedTimeOffset = timeFractionOffset / (0.750f - 0.502f);
                float _position = (trackLength/2.0f) * interpolatedTimeOffset;
                vw.setPosition(_position);
                mw.setPosition(_position);
                float _backToNormal = -trackScale * mw_length * delta * interpolatedTimeOffset;
                vh.setSkew(_backToNormal);
                mh.setSkew(_backToNormal);
                float _overShot = trackLength * 0.25f * interpolatedTimeOffset;
                mh.setPosition(_overShot);
            }
            else if (0.750f < timeFraction && timeFraction <= 1.0f) {
                // In the last phase, after the replay at 0.750, only mh is handed to
                // AnimationHelper, with 0.750, 3 * trackLength / 4 and 0.250.
                computeFrame(vw,vh,mw,mh,trackLength,mw_length,trackScale,delta, 0.750f, currentState);
                AnimationHelper.applyTransformation(timeFraction, 0.750f, 3.0f * trackLength / 4.0f, 0.250f, mh);
            }
        }
        else if (currentState.equals(State.RIGHT_TO_LEFT)) {
            // Right-to-left reuses the phase bounds on 1 - timeFraction, so a fraction of 0 runs
            // the last phase.
            timeFraction = 1.0f - timeFraction;
            if (0.0f <= timeFraction && timeFraction <= 0.251f) {
                AnimationHelper.applyTransformation(timeFraction, 0.0f, -trackLength, 0.251f, mh);
            }
            else if (0.251f < timeFraction && timeFraction <= 0.502f) {
                // Recursive calls pass pre-flipped values: 0.749, 0.49800003 and 0.25 flip back to
                // 0.251, 0.502 and 0.750, the end of the previous phase.
                computeFrame(vw, vh, mw, mh, trackLength, mw_length, trackScale, delta, 0.749f, currentState);
                float timeFractionOffset = timeFraction - 0.251f;
                float interpolatedTimeOffset = timeFractionOffset/(0.502f - 0.251f);
                float _position = -(trackLength/2.0f) * interpolatedTimeOffset;
                vw.setPosition(_position);
                mw.setPosition(_position);
                float _toLeftSkew = trackScale * mw_length * delta * interpolatedTimeOffset;
                vh.setSkew(_toLeftSkew);
                mh.setSkew(_toLeftSkew);
            }
            else if (0.502f < timeFraction && timeFraction <= 0.750f) {
                computeFrame(vw,vh,mw,mh,trackLength,mw_length,trackScale,delta, 0.49800003f, currentState);
                float timeFractionOffset = timeFraction - 0.502f;
                float interpolatedTimeOffset = timeFractionOffset/(0.750f - 0.502f);
                float _position = -(trackLength/2.0f) * interpolatedTimeOffset;
                vw.setPosition(_position);
                mw.setPosition(_position);
                float _backToNormal = -trackScale * mw_length * delta * interpolatedTimeOffset;
                vh.setSkew(_backToNormal);
                mh.setSkew(_backToNormal);
                // In this direction vh, not mh, follows the phase position.
                vh.setPosition(_position);
            }
            else if (0.750f < timeFraction && timeFraction <= 1.0f) {
                computeFrame(vw,vh,mw,mh,trackLength,mw_length,trackScale,delta, 1.0f - 0.750f, currentState);
                AnimationHelper.applyTransformation(timeFraction, 0.750f, -(trackLength/2.0f), 0.250f, vh);
            }
        }
        else if (currentState.equals(State.RIGHT)) {
            // Only RIGHT snaps the views here; LEFT and any other state leave them untouched, as
            // does a timeFraction outside 0..1.
            vw.setPosition(trackLength);
            vh.setPosition(trackLength);
            mw.setPosition(trackLength);
            mh.setPosition(trackLength);
        }

    }

    @Override
    public final float interpolate(float input) {
        // Identity mapping, so time reaches the effect linearly.
        float value = input;
        return value;
    }



}
