/*
 * Slides four views for a toggle. applyState moves all four together along an eased curve, or pins
 * them at 0 or distance. animateProgress splits progress into four bands, and each later band
 * first calls itself at its band start, so earlier moves are set to their end values before the
 * current step runs.
 */
package unnamed;

import com.obroto.inoreader.jellytogglebutton.EaseTypes.EaseType;
import com.obroto.inoreader.jellytogglebutton.State;

public class ToggleSlideAnimation extends ToggleEaseBase {
	public ToggleSlideAnimation() {
	}

	@Override
	public final void applyState(AnimatedView first, AnimatedView second, AnimatedView third, AnimatedView fourth, float distance, float offset, float fraction, State state, EaseType easeType) {
		// The eased input is negative below fraction 0.251 and reaches 1 at fraction 1.0; min caps
		// the result at distance.
		if (state.equals(State.LEFT_TO_RIGHT)) {
			fraction = easeType.apply((fraction - 0.251F) / 0.749F) * distance;
			fraction = MathUtil.min(fraction, distance);
			first.setProgress(fraction);
			second.setProgress(fraction);
			third.setProgress(fraction);
			fourth.setProgress(fraction);
		} else if (state.equals(State.RIGHT_TO_LEFT)) {
			// Mirrors the fraction so the curve runs backwards, then measures the position back
			// from distance plus offset.
			fraction = 1.0F - fraction;
			fraction = easeType.apply((fraction - 0.251F) / 0.749F) * distance;
			offset = distance + offset - MathUtil.min(fraction, distance);
			first.setProgress(offset);
			second.setProgress(offset);
			third.setProgress(offset);
			fourth.setProgress(offset);
		} else if (state.equals(State.LEFT)) {
			first.setProgress(0.0F);
			second.setProgress(0.0F);
			third.setProgress(0.0F);
			fourth.setProgress(0.0F);
		} else if (state.equals(State.RIGHT)) {
			first.setProgress(distance);
			second.setProgress(distance);
			third.setProgress(distance);
			fourth.setProgress(distance);
		}

	}

	@Override
	public final void animateProgress(AnimatedView first, AnimatedView second, AnimatedView third, AnimatedView fourth, float distance, float offset, float width, float height, float progress, State state) {
		float lastStepStart = 0.75F;
		float firstStepEnd = 0.251F;
		if (state.equals(State.LEFT_TO_RIGHT)) {
			// In the first band, lerp is given view first and its result is copied to second and
			// third, so those three move together while fourth waits.
			if (0.0F <= progress && progress <= 0.251F) {
				progress = AnimationSteps.lerp(progress, 0.0F, distance, 0.251F, first);
				second.setProgress(progress);
				third.setProgress(progress);
			} else if (firstStepEnd < progress && progress <= 0.502F) {
				// Replaying at 0.251 fixes the three lead views at their first-band end before
				// fourth takes a quarter-distance step.
				animateProgress(first, second, third, fourth, distance, offset, width, height, firstStepEnd, state);
				AnimationSteps.applyStep(progress, firstStepEnd, 1.0F * distance / 4.0F, firstStepEnd, fourth);
			} else if (0.502F < progress && progress <= 0.75F) {
				// For progress 0.6 this recurses to 0.502, then to 0.251, so band one and fourth's
				// first step are reapplied before this band's step.
				animateProgress(first, second, third, fourth, distance, offset, width, height, 0.502F, state);
				AnimationSteps.applyStep(progress, 0.502F, 1.0F * distance / 4.0F, 0.24800003F, fourth);
			} else if (lastStepStart < progress && progress <= 1.0F) {
				animateProgress(first, second, third, fourth, distance, offset, width, height, lastStepStart, state);
				AnimationSteps.applyStep(progress, lastStepStart, 2.0F * distance / 4.0F, 0.25F, fourth);
			}
		} else if (state.equals(State.RIGHT_TO_LEFT)) {
			// Runs the same bands on 1 - progress: first, fourth and third lead by -distance, and
			// second takes the quarter steps.
			float reversed = 1.0F - progress;
			if (0.0F <= reversed && reversed <= 0.251F) {
				progress = AnimationSteps.lerp(reversed, 0.0F, -distance, 0.251F, first);
				fourth.setProgress(progress);
				third.setProgress(progress);
			} else if (firstStepEnd < reversed && reversed <= 0.502F) {
				// The recursive values 0.749, 0.498 and 0.25 are mirrored again inside, for
				// example 1 - 0.749 = 0.251, the previous band's end.
				animateProgress(first, second, third, fourth, distance, offset, width, height, 0.749F, state);
				AnimationSteps.applyStep(reversed, firstStepEnd, -distance * 1.0F / 4.0F, 0.251F, second);
			} else if (0.502F < reversed && reversed <= lastStepStart) {
				animateProgress(first, second, third, fourth, distance, offset, width, height, 0.49800003F, state);
				AnimationSteps.applyStep(reversed, 0.502F, -distance * 1.0F / 4.0F, 0.24800003F, second);
			} else if (lastStepStart < reversed && reversed <= 1.0F) {
				animateProgress(first, second, third, fourth, distance, offset, width, height, 0.25F, state);
				AnimationSteps.applyStep(reversed, lastStepStart, -distance * 2.0F / 4.0F, 0.25F, second);
			}
		} else if (!state.equals(State.LEFT) && state.equals(State.RIGHT)) {
			first.setProgress(distance);
			second.setProgress(distance);
			third.setProgress(distance);
			fourth.setProgress(distance);
		}

	}

	@Override
	public final float interpolate(float value) {
		return value;
	}
}
