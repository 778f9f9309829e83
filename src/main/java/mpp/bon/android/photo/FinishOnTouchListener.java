package mpp.bon.android.photo;

import android.view.MotionEvent;
import android.view.View;

/**
 * Implementation of View.OnTouchListener that simply finishes its activity on any touch event.
 */
class FinishOnTouchListener implements View.OnTouchListener {

    FinishOnTouchListener(final GifActivity activity) {
        this.activity = activity;
    }

    final GifActivity activity;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        activity.finish();
        // Returning true consumes the touch, so no other handler sees it after finish.
        return true;
    }
}
