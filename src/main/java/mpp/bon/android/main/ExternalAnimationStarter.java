/*
 * Runnable, built with an ExternalLoginActivity and an ImageView, that starts the frame animation
 * held as the view's background; a background other than an AnimationDrawable makes the cast
 * throw.
 */
package mpp.bon.android.main;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

class ExternalAnimationStarter implements Runnable {

    final ImageView v;
    final ExternalLoginActivity activity;

    ExternalAnimationStarter(ExternalLoginActivity activity, ImageView v) {

        this.activity = activity;
        this.v = v;
    }

    @Override
    public void run() {
        AnimationDrawable frameAnimation =
                (AnimationDrawable) v.getBackground();
        frameAnimation.start();
    }

}
