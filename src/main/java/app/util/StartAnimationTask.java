/*
 * A Runnable that starts the AnimationDrawable set as an ImageView's background;
 * LoadingIndicator.applyStyle posts it.
 */
package app.util;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

/**
 * Starts an animation on a view
 */
final class StartAnimationTask implements Runnable {

    final ImageView view;

    StartAnimationTask(ImageView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // A background that is not an AnimationDrawable throws ClassCastException here.
        AnimationDrawable animation = (AnimationDrawable) view.getBackground();
        if(animation != null) {
            animation.start();
        }
    }

}
