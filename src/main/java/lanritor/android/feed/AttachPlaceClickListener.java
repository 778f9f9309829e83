/*
 * Dialog button handler that logs an analytics screen for the activity's status type, clears any
 * chosen place, then opens the nearby-place picker for a result.
 */
package lanritor.android.feed;

import android.content.DialogInterface;

import app.bon.android.util.AnalyticsTracker;
import app.bon.android.util.NavigationHelper;

class AttachPlaceClickListener implements DialogInterface.OnClickListener {
    final oldStatusActivity activity;

    AttachPlaceClickListener(oldStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (activity.statusType) {
            case HOME:
                AnalyticsTracker.trackScreen("/User/Home/Status/Place");
                break;
            case CHECKIN:
                AnalyticsTracker.trackScreen("/User/Home/Status/Checkin/Place");
                break;
            case USER:
                AnalyticsTracker.trackPageWithId("/User/__ABCXYZ__/Status/Place", activity.userId);
                break;
            case PAGE:
                AnalyticsTracker.trackPageWithId("/Page/__ABCXYZ__/Status/Place", activity.pageId);
                break;
        }

        // The previous place is cleared before the picker opens.
        activity.clearPlace();
        // The request code is ATTACH_EVENT's code, 3, so the activity's result handling must check
        // for that value.
        NavigationHelper.openNearbyPlaceForResult(activity, AttachType2.ATTACH_EVENT.getCode());
    }
}
