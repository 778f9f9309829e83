/*
 * Runs short property animations on a view through the nineoldandroids library, moving it
 * horizontally and, in one variant, animating its alpha at the same time.
 */
package app.util;

import android.view.View;

public class ViewAnimations {

	public static void translateX(View view, float toX, int duration) {
		com.nineoldandroids.animation.AnimatorSet animSet = new com.nineoldandroids.animation.AnimatorSet();
		// Animates from the view's current translationX to toX over duration milliseconds.
		animSet.playTogether(com.nineoldandroids.animation.ObjectAnimator.ofFloat(view, "translationX", toX));
		animSet.setDuration(duration).start();
	}

	public static void translateXAndFade(View view, float toX, int duration) {
		com.nineoldandroids.animation.AnimatorSet animSet = new com.nineoldandroids.animation.AnimatorSet();
		animSet.playTogether(com.nineoldandroids.animation.ObjectAnimator.ofFloat(view, "translationX", toX), com.nineoldandroids.animation.ObjectAnimator.ofFloat(view, "alpha", 100.0F));
		animSet.setDuration(duration).start();
	}

}
