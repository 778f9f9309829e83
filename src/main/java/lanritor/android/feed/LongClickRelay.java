/*
 * Forwards a long press on any view it is attached to as a long click on the activity's status
 * edit field.
 */
package lanritor.android.feed;

import android.view.View;

/**
 * Relays long clicks to the activity's view
 */
class LongClickRelay implements View.OnLongClickListener {
    final oldStatusActivity activity;

    LongClickRelay(oldStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View view) {
        activity.views.statusEdit.performLongClick();
        // Returning true marks the long click as consumed by this listener.
        return true;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
