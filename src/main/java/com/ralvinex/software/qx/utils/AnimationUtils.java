/*
 * Builds a disappearing animation for a view that shrinks it to nothing, or grows it to double
 * size when clicked, while fading it out over a given duration with deceleration.
 */
package com.ralvinex.software.qx.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;

public class AnimationUtils {

	public static Animation bindItemAnimation(View child, boolean isClicked,
			long durationMillis, final boolean flg) {
		// The returned set is also attached to the child, so the caller can add listeners to it or
		// start it.
		Animation animation = createItemDisapperAnimation(durationMillis,
				isClicked, flg);
		child.setAnimation(animation);
		return animation;
	}

	private static Animation createItemDisapperAnimation(long duration,
			boolean isClicked, boolean isComplete) {
		AnimationSet set = new AnimationSet(true);
		// Scales about the view's centre (0.5 of its own size on each axis): isClicked gives 1 to
		// 2 on both axes, otherwise 1 to 0.
		Animation animation = new ScaleAnimation(1.0f, isClicked ? 2.0f : 0.0f,
				1.0f, !isClicked ? 0.0f : 2.0f, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		set.addAnimation(animation);

		animation = new AlphaAnimation(1.0f, 0.0f);
		set.addAnimation(animation);

		set.setDuration(duration);
		set.setInterpolator(new DecelerateInterpolator());
		// When true, the view keeps the last frame, faded out; when false it returns to its normal
		// look once the animation ends.
		set.setFillAfter(isComplete);
		return set;
	}

}
