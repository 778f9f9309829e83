package app.util;

import android.view.View;

public class ViewAnimations {

	/**
	 * Property names are plain strings, so a misspelling shows up only at run time.
	 */
	public static void translateX(View view, float toX, int duration) {
		com.c.a.d animSet = new com.c.a.d();
		animSet.a(com.c.a.q.a(view, "translationX", toX));
		animSet.b(duration).a();
	}

	public static void translateXAndFade(View view, float toX, int duration) {
		com.c.a.d animSet = new com.c.a.d();
		animSet.a(com.c.a.q.a(view, "translationX", toX), com.c.a.q.a(view, "alpha", 100.0F));
		animSet.b(duration).a();
	}

}
