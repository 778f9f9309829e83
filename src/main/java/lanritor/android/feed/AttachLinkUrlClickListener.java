/*
 * Handles the confirm button of a link dialog. It checks the entered text against the platform's
 * web URL pattern and shows a toast if nothing matches. Otherwise it logs an analytics screen for
 * the activity's status type and passes the URL to showLink.
 */
package lanritor.android.feed;

import android.content.DialogInterface;
import android.util.Patterns;
import android.widget.EditText;

import app.bon.android.util.AnalyticsTracker;
import app.bon.android.util.ReportDialogs;

class AttachLinkUrlClickListener implements DialogInterface.OnClickListener {
    final oldStatusActivity activity;
    final EditText urlText;

    AttachLinkUrlClickListener(oldStatusActivity activity, EditText urlText) {
        this.activity = activity;
        this.urlText = urlText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Validate the user's entry
        String url = urlText.getText().toString();
        // find() matches anywhere in the text, so any entry that merely contains a URL passes, and
        // the whole text goes to showLink.
        if (!Patterns.WEB_URL.matcher(url).find()) {
            ReportDialogs.showLongCenterToast("Please enter a valid URL");
        }
        else {
            // A status type not listed here logs nothing, but the link is still shown.
            switch (activity.statusType) {
                case HOME:
                    AnalyticsTracker.trackScreen("/User/Home/Status/Link");
                    break;
                case CHECKIN:
                    AnalyticsTracker.trackScreen("/User/Home/Status/Checkin/Link");
                    break;
                case USER:
                    AnalyticsTracker.trackPageWithId("/User/__ABCXYZ__/Status/Link", activity.userId);
                    break;
                case PAGE:
                    AnalyticsTracker.trackPageWithId("/Page/__ABCXYZ__/Status/Link", activity.pageId);
                    break;
            }
            activity.showLink(url);
        }
    }
}
