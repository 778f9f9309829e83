/*
 * Touch listener that never consumes an event, returning false so normal touch handling still
 * runs.
 */
package app.bon.android.util;

import android.view.MotionEvent;
import android.view.View;

final class IgnoreTouchListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
