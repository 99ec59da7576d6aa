/*
 * Positions the four AnimatedParts of a toggle, either for a resting state or at a point of the
 * move between sides. applyState shifts all four parts together by one eased horizontal amount.
 * applyProgress splits the move into five progress windows, and each window after the first calls
 * itself with its own start value to lay down the earlier windows' result before adding its own
 * offsets. RIGHT_TO_LEFT runs the same windows on a flipped progress with the horizontal shifts
 * negated.
 */
package unnamed;

import com.obroto.inoreader.jellytogglebutton.EaseTypes.EaseType;
import com.obroto.inoreader.jellytogglebutton.State;

/**
 * An animator that uses {@link EaseType} to apply animation to
 * JellyToggles.
 */
@SuppressWarnings("WeakerAccess")
public class JellyToggleAnimator extends JellyAnimation {

    @Override
    public final float ease(float fraction){
        // Identity curve: a fraction of 0.25 comes back as 0.25.
        return fraction;
    }

    @Override
    public final void applyState(AnimatedPart topLeft, AnimatedPart middleLeft, AnimatedPart middleRight, AnimatedPart bottomRight, float width, float height, float offset, State state, EaseType easeType){
        if(state.equals(State.LEFT_TO_RIGHT)){
            // The move is squeezed into offsets 0.135 to 0.612 (0.135 + 0.477), the span of
            // applyProgress's middle windows: offset 0.3735 gives (0.3735 - 0.135) / 0.477 = 0.5
            // before easing, then it is multiplied by width and passed to EaseMath.limit with
            // width as the bound.
            float translate = EaseMath.limit(easeType.apply((offset - 0.135F) / 0.477F) * width, width);
            topLeft.setOffsetX(translate);
            middleLeft.setOffsetX(translate);
            middleRight.setOffsetX(translate);
            bottomRight.setOffsetX(translate);
        }else if(state.equals(State.RIGHT_TO_LEFT)){
            // Mirror of the forward case: it uses 1 - offset and subtracts the result from width.
            float translate = width - EaseMath.limit(easeType.apply((1.0F - offset - 0.135F) / 0.477F) * width, width);
            topLeft.setOffsetX(translate);
            middleLeft.setOffsetX(translate);
            middleRight.setOffsetX(translate);
            bottomRight.setOffsetX(translate);
        }else if(state.equals(State.LEFT)){
            topLeft.setOffsetX(0.0F);
            middleLeft.setOffsetX(0.0F);
            middleRight.setOffsetX(0.0F);
            bottomRight.setOffsetX(0.0F);
        }else if(state.equals(State.RIGHT)){
            topLeft.setOffsetX(width);
            middleLeft.setOffsetX(width);
            middleRight.setOffsetX(width);
            bottomRight.setOffsetX(width);
        }
    }


    @Override
    public final void applyProgress(AnimatedPart topLeft, AnimatedPart middleLeft, AnimatedPart middleRight, AnimatedPart bottomRight, float width, float normalHeight, float maxFactor, float radiusFactor, float progress, State state){
        if(state.equals(State.LEFT_TO_RIGHT)){
            // Progress below 0 or above 1 matches no window and leaves the parts as they were.
            if(0.0F <= progress && progress <= 0.135F){
                BroadcastUtil.linearStep(progress, 0.0F, width, 0.135F, middleLeft);
                return;
            }
            if(0.135F < progress && progress <= 0.339F){
                // Replaying 0.135 first restores the state at the end of the earlier window, so
                // this window only adds its own share on top.
                applyProgress(topLeft, middleLeft, middleRight, bottomRight, width, normalHeight, maxFactor, radiusFactor, 0.135F, state);
                float elapsed = progress - 0.135F;
                // 0.20399998F is 0.339 - 0.135 in float, so the factor runs from 0 to 1 across the
                // window; with width 100, progress 0.237 gives elapsed 0.102 and a shift of 25.
                float maxTranslate = width / 2.0F * elapsed / 0.20399998F;
                topLeft.setOffsetX(maxTranslate);
                middleRight.setOffsetX(maxTranslate);
                float maxHeight = maxFactor * normalHeight * radiusFactor * elapsed / 0.20399998F;
                middleLeft.setOffsetY(maxHeight);
                bottomRight.setOffsetY(maxHeight);
                return;
            }
            if(0.339F < progress && progress <= 0.543F){
                applyProgress(topLeft, middleLeft, middleRight, bottomRight, width, normalHeight, maxFactor, radiusFactor, 0.339F, state);
                float elapsed = progress - 0.339F;
                float translate = width / 2.0F * elapsed / 0.204F;
                topLeft.setOffsetX(translate);
                middleRight.setOffsetX(translate);
                // The vertical offset now runs negative, from 0 down to minus the peak height
                // reached in the previous window.
                float maxHeight = -maxFactor * normalHeight * radiusFactor * elapsed / 0.204F;
                middleLeft.setOffsetY(maxHeight);
                bottomRight.setOffsetY(maxHeight);
                bottomRight.setOffsetX(translate);
                return;
            }
            if(0.543F < progress && progress <= 0.612F){
                applyProgress(topLeft, middleLeft, middleRight, bottomRight, width, normalHeight, maxFactor, radiusFactor, 0.543F, state);
                // A short 0.069 window (0.612 - 0.543) that acts on bottomRight with half the
                // width.
                BroadcastUtil.linearStep(progress, 0.543F, width / 2.0F, 0.069000006F, bottomRight);
                return;
            }
            if(0.612F < progress && progress <= 1.0F){
                applyProgress(topLeft, middleLeft, middleRight, bottomRight, width, normalHeight, maxFactor, radiusFactor, 0.612F, state);
                // The fraction runs from 0 to 1 over the last 0.388 of progress, so progress 0.806
                // gives 0.5; it goes to EaseMath.interpolate with width / 3 and 0, and the result
                // is applied to middleLeft and bottomRight.
                float translate = EaseMath.interpolate((progress - 0.612F) / 0.388F, width / 3.0F, 0.0F);
                middleLeft.setOffsetX(translate);
                bottomRight.setOffsetX(translate);
                return;
            }
        }else if(state.equals(State.RIGHT_TO_LEFT)){
            // Flipped so the forward windows apply in reverse: progress 0.9 becomes 0.1 and lands
            // in the first window.
            progress = 1.0F - progress;
            if(0.0F <= progress && progress <= 0.135F){
                // Here bottomRight, not middleLeft, takes the first step, toward -width.
                BroadcastUtil.linearStep(progress, 0.0F, -width, 0.135F, bottomRight);
                return;
            }
            if(0.135F < progress && progress <= 0.339F){
                // Replay values are 1 minus each window start because the recursive call flips
                // them again: 0.865 becomes 0.135, and likewise 0.661, 0.457 and 0.388 become
                // 0.339, 0.543 and 0.612.
                applyProgress(topLeft, middleLeft, middleRight, bottomRight, width, normalHeight, maxFactor, radiusFactor, 0.865F, state);
                float elapsed = progress - 0.135F;
                float maxTranslate = -width / 2.0F * elapsed / 0.20399998F;
                topLeft.setOffsetX(maxTranslate);
                middleRight.setOffsetX(maxTranslate);
                float maxHeight = maxFactor * normalHeight * radiusFactor * elapsed / 0.20399998F;
                middleLeft.setOffsetY(maxHeight);
                bottomRight.setOffsetY(maxHeight);
                return;
            }
            if(0.339F < progress && progress <= 0.543F){
                applyProgress(topLeft, middleLeft, middleRight, bottomRight, width, normalHeight, maxFactor, radiusFactor, 0.661F, state);
                float elapsed = progress - 0.339F;
                float translate = -width / 2.0F * elapsed / 0.204F;
                topLeft.setOffsetX(translate);
                middleRight.setOffsetX(translate);
                float maxHeight = -maxFactor * normalHeight * radiusFactor * elapsed / 0.204F;
                middleLeft.setOffsetY(maxHeight);
                bottomRight.setOffsetY(maxHeight);
                middleLeft.setOffsetX(translate);
                return;
            }
            if(0.543F < progress && progress <= 0.612F){
                applyProgress(topLeft, middleLeft, middleRight, bottomRight, width, normalHeight, maxFactor, radiusFactor, 0.45700002F, state);
                BroadcastUtil.linearStep(progress, 0.543F, -width / 2.0F, 0.069000006F, middleLeft);
                return;
            }
            if(0.612F < progress && progress <= 1.0F){
                try{
                    applyProgress(topLeft, middleLeft, middleRight, bottomRight, width, normalHeight, maxFactor, radiusFactor, 0.388F, state);
                }
                catch (Throwable e){
                    throw e;
                }
                float translate = -EaseMath.interpolate((progress - 0.612F) / 0.388F, width / 3.0F, 0.0F);
                bottomRight.setOffsetX(translate);
                middleLeft.setOffsetX(translate);
                return;
            }
        }else if(!state.equals(State.LEFT) && state.equals(State.RIGHT)){
            topLeft.setOffsetX(width);
            middleLeft.setOffsetX(width);
            middleRight.setOffsetX(width);
            bottomRight.setOffsetX(width);
        }
    }
}
