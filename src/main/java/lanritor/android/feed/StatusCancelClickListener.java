package lanritor.android.feed;

import android.content.DialogInterface;

class StatusCancelClickListener implements DialogInterface.OnClickListener {
    final BaseStatusActivity activity;

    StatusCancelClickListener(BaseStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Cancelling only clears the place; no picker is opened.
        activity.clearPlace();
    }
}
