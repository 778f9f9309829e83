/*
 * Runnable that starts the frame animation held as an ImageView's background; if that background
 * is not an AnimationDrawable, the cast throws ClassCastException.
 */
package mpp.bon.android.main;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

final class AnimationStarter implements Runnable {

    final ImageView imageView;

    AnimationStarter(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void run() {
        AnimationDrawable frameAnimation =
                (AnimationDrawable) imageView.getBackground();
        frameAnimation.start();
    }
}
