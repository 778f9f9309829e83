/*
 * Adapts a Runnable to a view click: each click runs the stored action on the calling thread and
 * ignores the clicked view.
 */
package mpp.bon.android.main;

import android.view.View;

class RunnableClickListener implements View.OnClickListener
{
    final MainActivity activity;
    final Runnable action;

    RunnableClickListener(MainActivity activity, Runnable action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        action.run();
    }
}
