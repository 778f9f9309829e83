/*
 * Click listener that opens its stored URL in the in-app site viewer, started from the activity it
 * was built with.
 */
package app.bon.android.util;

import android.app.Activity;
import android.view.View;

import mpp.bon.android.website.SiteViewerActivity;

final class SiteLinkClickListenerTwo implements View.OnClickListener {

    final String url;
    final Activity activity;

    SiteLinkClickListenerTwo(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        SiteViewerActivity.launch(activity, url);
    }
}
