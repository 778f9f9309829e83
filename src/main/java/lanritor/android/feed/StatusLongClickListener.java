/*
 * Redirects a long press on its view to the status edit field in the activity's layout, and
 * returns whether that field handled the long click.
 */
package lanritor.android.feed;

import android.view.View;

class StatusLongClickListener implements View.OnLongClickListener {
    final BaseStatusActivity activity;

    StatusLongClickListener(BaseStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        return activity.layout.statusEdit.performLongClick();
    }
}
