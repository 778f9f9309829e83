/*
 * Touch handler that passes each touch event on its view to the view's root and returns whether
 * the root consumed it.
 */
package mpp.bon.android.message.adapter;

import android.view.MotionEvent;
import android.view.View;

class RootTouchListener implements View.OnTouchListener {
    final MessageAdapter adapter;

    RootTouchListener(MessageAdapter a) {
        adapter = a;
    }

    @Override
    public boolean onTouch(View view, MotionEvent e) {
        return view.getRootView().onTouchEvent(e);
    }
}
