/*
 * Click handler for a page's join/leave button, where the button's tag_isFriend tag decides the
 * direction. Leaving first asks for confirmation, and LeavePageConfirmListener then starts the
 * JoinPageTask. Joining starts the JoinPageTask at once.
 */
package mpp.bon.android.page.search;

import android.app.Activity;
import android.view.View;

import app.android.json.JSONPageItem;
import app.bon.android.util.ReportDialogs;
import chat.android.R;

final class JoinLeavePageListener implements View.OnClickListener {

    final JSONPageItem item;
    final Activity activity;
    final Runnable callback;

    JoinLeavePageListener(Activity activity, JSONPageItem page, Runnable callback) {
	this.activity = activity;
	this.item = page;
        this.callback = callback;
    }

    @Override
    public void onClick(final View view) {

	// The tag must be set before any click; a missing tag makes this unboxing throw.
	Boolean isFriend = (Boolean) view.getTag(R.string.tag_isFriend);
	if (isFriend) {
	    LeavePageConfirmListener confirmListener = new LeavePageConfirmListener(this, view);

	    ReportDialogs.showConfirmDialog(this.activity, "Are you sure you would like to leave " + (this.item.getDisplayName() == null ? "this fan page" : this.item.getDisplayName()) + "?", confirmListener);
	} else {
	    // Joining passes no callback, so the refresh callback runs only after a confirmed leave.
	    new JoinPageTask(this.activity, view, this.item, null).execute();
	}
    }

}
