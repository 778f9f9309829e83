/*
 * Maps the chosen row of EventFilterDialog to the matching callback of the dialog's listener,
 * passing the dialog's anchor along.
 */
package mpp.bon.android.message;

import android.content.DialogInterface;

/**
 * Item listener of EventFilterDialog: 0 shows all events, 1 future events, 2 past events.
 */
class RecurringEventDialogListener implements DialogInterface.OnClickListener {
	final EventFilterDialog dialog;

	RecurringEventDialogListener(EventFilterDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface di, int which) {
		// Any other index is ignored, so an added row needs its own case here.
		switch (which) {
			case 0:
				dialog.listener.onAllEvents(dialog.anchor);
				break;
			case 1:
				dialog.listener.onFutureEvents(dialog.anchor);
				break;
			case 2:
				dialog.listener.onPastEvents(dialog.anchor);
				break;
		}
	}
}
